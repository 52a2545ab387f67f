package nomad.campaign;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import nomad.campaign.econ.NomadCapacity;

/** What one ship dedicated to the Flotilla gives it. */
public final class NomadCapacityUtil {
    private NomadCapacityUtil() {}

    /** The hauler share of the ship's cargo capacity as space, and the spacer share of its maximum crew as berths. */
    public static NomadCapacity.Capacity forShip(MutableShipStatsAPI stats, ShipVariantAPI variant, float spacerPct,
                                                 float haulerPct) {
        NomadCapacity.Capacity c = new NomadCapacity.Capacity();
        c.space = variant.getHullSpec().getCargo() * stats.getCargoMod().getModifiedValue() * haulerPct / 100f;
        c.berths = variant.getHullSpec().getMaxCrew() * stats.getMaxCrewMod().getModifiedValue() * spacerPct / 100f;
        return c;
    }

    /** A Nomad hull mod's percents {spacer, hauler}, from the settings the hull mod and the economy both read. */
    public static float[] dedication(String hullModId) {
        return new float[]{NomadSettings.getFloat(hullModId + "_spacer_pct", 0f),
                NomadSettings.getFloat(hullModId + "_hauler_pct", 0f)};
    }
}
