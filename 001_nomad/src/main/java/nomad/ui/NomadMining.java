package nomad.ui;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import nomad.campaign.econ.EconConstants;

/** Mining: the body the attached fleet can dig and what each of its resources yields. */
public final class NomadMining {
    private NomadMining() {}

    /** A resource condition's richness and the multiplier it mines at; the tooltip's legend names the same tiers. */
    private static final String[] RICHNESS = {"sparse", "moderate", "abundant", "rich", "ultrarich"};
    private static final float[] TIER = {0.5f, 1f, 1.5f, 2f, 3f};

    /** Mining as it stands: active, the body worked, and each mined commodity's tier multiplier. */
    public static final class State {
        public boolean active;
        public String bodyName;
        public Map<String, Float> tiers = new LinkedHashMap<String, Float>();
    }

    /**
     * Mining is active with an allocation while the Flotilla travels with the player and a planet with resource
     * conditions lies within mining range; the nearest such planet is worked.
     */
    public static State state(CampaignFleetAPI fleet, boolean detached, float alloc, EconConstants c) {
        State s = new State();
        if (detached || alloc <= 0f || fleet == null || fleet.getContainingLocation() == null) return s;
        PlanetAPI best = null;
        Map<String, Float> bestTiers = null;
        float bestDist = c.miningRange;
        for (PlanetAPI p : fleet.getContainingLocation().getPlanets()) {
            Map<String, Float> t = tiers(p, c);
            float d = Misc.getDistance(fleet, p);
            if (!t.isEmpty() && d <= bestDist) {
                best = p;
                bestTiers = t;
                bestDist = d;
            }
        }
        if (best == null) return s;
        s.active = true;
        s.bodyName = best.getName();
        s.tiers = bestTiers;
        return s;
    }

    /** The colour of a tier in the tooltips: none gray, sparse amber, moderate highlighted, richer good. */
    static Color tierColor(float tierMult) {
        if (tierMult <= 0f) return NomadUi.gray();
        if (tierMult < 1f) return NomadUi.warn();
        return tierMult < 1.5f ? NomadUi.hl() : NomadUi.good();
    }

    /** The richness word of a tier multiplier, as the conditions name it; "none" for no tier. */
    static String tierLabel(float tierMult) {
        for (int i = 0; i < TIER.length; i++) {
            if (Math.abs(TIER[i] - tierMult) < 0.01f) return RICHNESS[i];
        }
        return "none";
    }

    /** The mined commodities a planet's conditions offer, such as "ore_moderate", with their multipliers. */
    private static Map<String, Float> tiers(PlanetAPI p, EconConstants c) {
        Map<String, Float> out = new LinkedHashMap<String, Float>();
        if (p.getMarket() == null) return out;
        for (MarketConditionAPI cond : p.getMarket().getConditions()) {
            for (String comm : c.mined) {
                for (int i = 0; i < RICHNESS.length; i++) {
                    if (cond.getId().equals(comm + "_" + RICHNESS[i])) out.put(comm, TIER[i]);
                }
            }
        }
        return out;
    }
}
