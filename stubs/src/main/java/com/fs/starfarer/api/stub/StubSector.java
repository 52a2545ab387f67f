// Stand-in for the game: the running campaign, with its clock, scripts, plugins, intel, UI and one star system.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubSector implements SectorAPI {
    private final Map<String, Object> persistentData = new LinkedHashMap<String, Object>();
    private final List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
    private final List<CampaignPlugin> plugins = new ArrayList<CampaignPlugin>();
    private final StubClock clock = new StubClock();
    private final StubIntelManager intel = new StubIntelManager();
    private final StubCampaignUI ui = new StubCampaignUI();
    private final StubFaction playerFaction = new StubFaction("player");
    private final StubLocation system;
    private final StubFleet playerFleet;
    private final StubDynamicStats playerStats = new StubDynamicStats();
    private final List<CampaignEventListener> listeners = new ArrayList<CampaignEventListener>();

    public StubSector(StubLocation system, StubFleet playerFleet) {
        this.system = system;
        this.playerFleet = playerFleet;
    }

    public StubIntelManager getIntelManager() { return intel; }
    public StubCampaignUI getCampaignUI() { return ui; }
    public Map<String, Object> getPersistentData() { return persistentData; }
    public StubFleet getPlayerFleet() { return playerFleet; }
    public StubDynamicStats getPlayerStats() { return playerStats; }
    public StubFaction getPlayerFaction() { return playerFaction; }
    public StubClock getClock() { return clock; }
    public StubLocation getSystem() { return system; }

    public void addScript(EveryFrameScript script) { scripts.add(script); }

    /** Whether a script of exactly that class runs. */
    public boolean hasScript(Class<?> scriptClass) {
        for (EveryFrameScript s : scripts) if (s.getClass() == scriptClass) return true;
        return false;
    }

    public void registerPlugin(CampaignPlugin plugin) { plugins.add(plugin); }
    public void addTransientListener(CampaignEventListener listener) { listeners.add(listener); }

    /** A battle: the player fleet loses that crew (as much as it has), then the battle's end is reported. */
    public void battle(int crewLost) {
        final int lost = Math.min(crewLost, playerFleet.getCargo().getCrew());
        playerFleet.getCargo().removeCrew(lost);
        EngagementResultAPI result = new EngagementResultAPI() {
            public int getCrewLost(CampaignFleetAPI fleet) { return fleet == playerFleet ? lost : 0; }
        };
        for (CampaignEventListener l : new ArrayList<CampaignEventListener>(listeners)) l.reportPlayerEngagement(result);
    }

    /**
     * The player buys (a positive quantity) or sells (a negative one) a commodity at the market at its base price,
     * as far as credits or the cargo reach, and the trade is reported. Returns the credits the player got.
     */
    public float trade(MarketAPI market, String commodity, float quantity) {
        float price = Global.getSettings().getCommoditySpec(commodity).getBasePrice();
        StubCargo cargo = playerFleet.getCargo();
        float qty = quantity > 0 ? Math.min(quantity, (float) Math.floor(cargo.getCredits().get() / price))
                : -Math.min(-quantity, cargo.getCommodityQuantity(commodity));
        if (qty > 0) cargo.addCommodity(commodity, qty);
        else cargo.removeCommodity(commodity, -qty);
        float got = -qty * price;
        cargo.getCredits().add(got);
        PlayerMarketTransaction t = new PlayerMarketTransaction(market, got);
        for (CampaignEventListener l : new ArrayList<CampaignEventListener>(listeners)) l.reportPlayerMarketTransaction(t);
        return got;
    }

    /** One frame: the clock moves, then every script advances; finished scripts are dropped. */
    public void advance(float seconds) {
        clock.advance(seconds);
        for (EveryFrameScript s : new ArrayList<EveryFrameScript>(scripts)) {
            if (!s.isDone()) s.advance(seconds);
            if (s.isDone()) scripts.remove(s);
        }
    }

    /** Runs that many days in frames of one second. */
    public void advanceDays(float days) {
        int frames = Math.round(days * StubClock.SECONDS_PER_DAY);
        for (int i = 0; i < frames; i++) advance(1f);
    }

    /** The dialog plugin of the highest-priority pick among the registered plugins (the first on a tie), or null. */
    public InteractionDialogPlugin pickDialog(SectorEntityToken target) {
        PluginPick<InteractionDialogPlugin> best = null;
        for (CampaignPlugin p : plugins) {
            PluginPick<InteractionDialogPlugin> pick = p.pickInteractionDialogPlugin(target);
            if (pick != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) best = pick;
        }
        return best == null ? null : best.plugin;
    }
}
