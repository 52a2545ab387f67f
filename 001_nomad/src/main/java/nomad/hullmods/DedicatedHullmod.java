package nomad.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import nomad.NomadStrings;
import nomad.campaign.NomadCapacityUtil;

/** What the Nomad hull mods share; each differs only by its id, which names its settings. */
abstract class DedicatedHullmod extends NomadHullmodBase {
    private final String id;

    DedicatedHullmod(String id) { this.id = id; }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String modId) {
        applyHandicaps(stats);
    }

    /** The same settings the economy's capacity reads, so the refit projection is what the Flotilla counts. */
    @Override
    protected float[] dedicationFor(MutableShipStatsAPI stats, ShipVariantAPI variant) {
        return NomadCapacityUtil.dedication(id);
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) { return !carriesOtherNomadMod(ship, id); }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        return carriesOtherNomadMod(ship, id) ? NomadStrings.get("nomad_hullmods", "hm_one_per_ship") : null;
    }

    /** The description names the berths share first, then the space share. */
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return pct(id + "_spacer_pct", 0f);
        if (index == 1) return pct(id + "_hauler_pct", 0f);
        return null;
    }
}
