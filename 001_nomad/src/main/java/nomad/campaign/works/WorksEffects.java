package nomad.campaign.works;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;

import java.util.Arrays;
import java.util.List;

import nomad.campaign.NomadSettings;
import nomad.data.NomadFleetData;
import nomad.ui.NomadEconView;

/** The built works' effects on a ship in combat, as their WorkInfo effect lines state them. */
public final class WorksEffects {
    private WorksEffects() {}

    /** The works that act in combat. */
    private static final List<String> COMBAT_WORKS = Arrays.asList("militia_gunners", "damage_control_watch",
            "pride_of_home", "militia_dedication", "tinkering_facilities");

    /** One listener per running combat work of the founded Flotilla; without a Flotilla the ship gets none. */
    public static void addCombatListeners(ShipAPI ship) {
        if (ship == null || !NomadFleetData.exists() || !NomadFleetData.getInstance().isFounded()) return;
        // Works suspended for want of space give nothing in combat either.
        for (String work : NomadEconView.compute(NomadFleetData.getInstance()).runningWorks) {
            if (COMBAT_WORKS.contains(work)) ship.addListener(new WorkEffect(ship, work));
        }
    }

    /** Each combat frame sets one work's modifiers on the ship; one id per work, so setting again replaces. */
    private static final class WorkEffect implements AdvanceableListener {
        private final ShipAPI ship;
        private final String work;

        WorkEffect(ShipAPI ship, String work) {
            this.ship = ship;
            this.work = work;
        }

        public void advance(float amount) {
            MutableShipStatsAPI s = ship.getMutableStats();
            String id = "nomad_work_" + work, label = WorkInfo.name(work);
            if ("militia_gunners".equals(work)) {
                float range = f("nomad_work_militia_gunners_pd_range", 100f);
                s.getNonBeamPDWeaponRangeBonus().modifyFlat(id, range, label);
                s.getBeamPDWeaponRangeBonus().modifyFlat(id, range, label);
                s.getDamageToMissiles().modifyPercent(id, f("nomad_work_militia_gunners_pd_damage_pct", 20f), label);
            } else if ("damage_control_watch".equals(work)) {
                float mult = f("nomad_work_damage_control_watch_repair_mult", 0.67f);
                s.getCombatEngineRepairTimeMult().modifyMult(id, mult, label);
                s.getCombatWeaponRepairTimeMult().modifyMult(id, mult, label);
            } else if ("pride_of_home".equals(work)) {
                s.getMaxCombatReadiness().modifyFlat(id, f("nomad_work_pride_of_home_cr", 0.05f), label);
            } else if ("militia_dedication".equals(work)) {
                s.getPeakCRDuration().modifyPercent(id, f("nomad_work_militia_dedication_ppt_pct", 25f), label);
            } else {
                float pct = f("nomad_work_tinkering_facilities_stat_pct", 5f);
                s.getFluxCapacity().modifyPercent(id, pct, label);
                s.getFluxDissipation().modifyPercent(id, pct, label);
            }
        }
    }

    private static float f(String id, float dflt) { return NomadSettings.getFloat(id, dflt); }
}
