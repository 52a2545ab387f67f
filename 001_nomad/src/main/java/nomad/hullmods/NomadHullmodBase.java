package nomad.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import nomad.NomadStrings;
import nomad.campaign.NomadCapacityUtil;
import nomad.campaign.NomadManager;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.NomadCapacity;
import nomad.campaign.works.WorksEffects;

/**
 * Base for the Nomad hull mods: the shared handicap block and the dedication contribution
 * tooltip section.
 */
public abstract class NomadHullmodBase extends BaseHullMod {

    // Stable ids so the handicap stat modifiers unapply (replace) cleanly on rebuild.
    public static final String NERF_SPEED_ID = "nomad_nerf_speed";
    public static final String NERF_ROF_ID   = "nomad_nerf_rof";
    public static final String NERF_CR_ID    = "nomad_nerf_cr";
    private static final String HANDICAP_LABEL = "Nomad Flotilla";

    /* ============ works combat buffs ============
       Installs the Works combat-effect listeners on the ship. */
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Runs once the combat ship exists, so the listeners attach to that ship rather than to
        // its stats.
        WorksEffects.addCombatListeners(ship);
    }

    /* ============ handicaps ============ */

    /**
     * Applies each handicap enabled in the Nomad settings (speed and rate-of-fire multipliers,
     * flat max-CR penalty) and removes the disabled ones.
     */
    public static void applyHandicaps(MutableShipStatsAPI stats) {
        // A null stats object is ignored rather than failing.
        if (stats == null) return;
        // A disabled handicap is removed under the same id, so turning a setting off clears a
        // modifier left from an earlier apply.
        if (NomadSettings.nerfSpeed()) {
            stats.getMaxSpeed().modifyMult(NERF_SPEED_ID, NomadSettings.nerfSpeedMult(), HANDICAP_LABEL);
        } else {
            stats.getMaxSpeed().unmodifyMult(NERF_SPEED_ID);
        }
        if (NomadSettings.nerfRoF()) {
            // One id covers all three weapon types, so the unmodify calls below must list the same
            // three stats.
            float rofMult = NomadSettings.nerfRoFMult();
            stats.getBallisticRoFMult().modifyMult(NERF_ROF_ID, rofMult, HANDICAP_LABEL);
            stats.getEnergyRoFMult().modifyMult(NERF_ROF_ID, rofMult, HANDICAP_LABEL);
            stats.getMissileRoFMult().modifyMult(NERF_ROF_ID, rofMult, HANDICAP_LABEL);
        } else {
            stats.getBallisticRoFMult().unmodifyMult(NERF_ROF_ID);
            stats.getEnergyRoFMult().unmodifyMult(NERF_ROF_ID);
            stats.getMissileRoFMult().unmodifyMult(NERF_ROF_ID);
        }
        if (NomadSettings.nerfCr()) {
            // The penalty is a fraction subtracted from max CR; 0.1 removes 10% and is shown as
            // "10%".
            stats.getMaxCombatReadiness().modifyFlat(NERF_CR_ID, -NomadSettings.nerfCrPenalty(), HANDICAP_LABEL);
        } else {
            stats.getMaxCombatReadiness().unmodifyFlat(NERF_CR_ID);
        }
    }

    /**
     * True if this ship carries a Nomad hull mod other than {@code self}.
     */
    protected static boolean carriesOtherNomadMod(ShipAPI ship, String self) {
        if (ship == null || ship.getVariant() == null) return false;
        // Skips its own id so a ship carrying only this mod returns false.
        for (String other : NomadManager.ALL_HULLMOD_IDS) {
            if (!other.equals(self) && ship.getVariant().hasHullMod(other)) return true;
        }
        return false;
    }

    /** The setting's value truncated to a whole number, as a % string. */
    protected static String pct(String id, float defPct) {
        // The setting is printed as a whole percent, truncated and not scaled by 100: 12.9 shows
        // "12%".
        return ((int) NomadSettings.getFloat(id, defPct)) + "%";
    }
    private static String num(float v) {
        return "" + Math.round(v);
    }

    /**
     * The hull's dedication percents {@code { spacerPct, haulerPct }}, or null when there is no
     * contribution to show.
     */
    protected abstract float[] dedicationFor(MutableShipStatsAPI stats, ShipVariantAPI variant);

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize,
                                          ShipAPI ship, float width, boolean isForModSpec) {
        // The contribution needs a real ship; the handicaps always render.
        if (!isForModSpec) {
            renderContribution(tooltip, ship);
        }
        renderHandicaps(tooltip);
    }

    /**
     * Flotilla heading + dedication % + projected space/berths, or nothing without a campaign,
     * ship or dedication values.
     */
    protected void renderContribution(TooltipMakerAPI tooltip, ShipAPI ship) {
        // With no sector loaded there is no campaign to project capacity from, so nothing is
        // drawn.
        if (Global.getSector() == null || ship == null || ship.getVariant() == null) return;
        float[] sd = dedicationFor(ship.getMutableStats(), ship.getVariant());
        if (sd == null) return; // no bar share to show
        NomadCapacity.Capacity cap = NomadCapacityUtil.forShip(ship.getMutableStats(), ship.getVariant(),
                sd[0], sd[1]);
        tooltip.addSectionHeading("Flotilla", Alignment.MID, 6f);
        tooltip.addPara(NomadStrings.get("nomad_hullmods", "hm_dedication"), 4f, Misc.getHighlightColor(),
                (int) sd[0] + "%", (int) sd[1] + "%");
        tooltip.addPara(NomadStrings.get("nomad_hullmods", "hm_contribution"), 2f, Misc.getHighlightColor(),
                num(cap.space), num(cap.berths));
    }

    /**
     * Appends the handicap block. Skips cleanly if nothing is nerf'd.
     */
    protected void renderHandicaps(TooltipMakerAPI tooltip) {
        boolean nerfSpeed = NomadSettings.nerfSpeed();
        boolean nerfRoF = NomadSettings.nerfRoF();
        boolean nerfCr = NomadSettings.nerfCr();
        // With no handicap enabled, not even the heading is drawn.
        if (!nerfSpeed && !nerfRoF && !nerfCr) return;
        tooltip.addSectionHeading("Handicaps", Alignment.MID, 6f);
        if (nerfSpeed) {
            tooltip.addPara(NomadStrings.get("nomad_hullmods", "hm_handicap_speed"), 4f, Misc.getNegativeHighlightColor(),
                    drop(NomadSettings.nerfSpeedMult()));
        }
        if (nerfRoF) {
            // The gap is 2 under a preceding handicap line and 4 when this is the first line under
            // the heading.
            tooltip.addPara(NomadStrings.get("nomad_hullmods", "hm_handicap_rof"), nerfSpeed ? 2f : 4f, Misc.getNegativeHighlightColor(),
                    drop(NomadSettings.nerfRoFMult()));
        }
        if (nerfCr) {
            tooltip.addPara(NomadStrings.get("nomad_hullmods", "hm_handicap_cr"), (nerfSpeed || nerfRoF) ? 2f : 4f, Misc.getNegativeHighlightColor(),
                    pctOf(NomadSettings.nerfCrPenalty()));
        }
    }
    /**
     * Shows the loss from a multiplier: 0.8 shows "20%".
     */
    private static String drop(float mult) { return pctOf(1f - mult); }
    private static String pctOf(float v) {
        return (Math.round(v * 100f)) + "%";
    }

}
