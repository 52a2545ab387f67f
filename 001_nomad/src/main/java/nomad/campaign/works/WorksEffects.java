package nomad.campaign.works;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.DynamicStatsAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.util.Misc;

import java.util.Arrays;
import java.util.List;

import nomad.campaign.NomadSettings;
import nomad.data.NomadFleetData;
import nomad.ui.NomadEconView;

/**
 * The running works' effects, as their WorkInfo effect lines state them: on a ship in combat, on the player fleet's
 * stats (or its commander's), and on the campaign's events. The fleet and event effects don't act while the Flotilla
 * is detached.
 */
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

    /** The works that modify a stat of the player fleet, or of the player as its commander. */
    private static final List<String> FLEET_WORKS = Arrays.asList("chartroom", "quiet_running", "civilian_band_watch",
            "tug_cradles", "watch_officers", "round_the_clock_yards", "storm_rider_rig", "levy_hall");

    /**
     * Each game day, after a game load, and when a scrap, detach or rejoin changes what acts: the fleet works'
     * modifiers, and the Wayfinding Loft's reach.
     */
    public static void apply(NomadEconView v) {
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        DynamicStatsAPI fs = fleet.getStats().getDynamic(), cs = Global.getSector().getPlayerStats().getDynamic();
        for (String work : FLEET_WORKS) {
            // One id per work, so setting again replaces; a work that is not running has its modifiers removed.
            String id = "nomad_work_" + work, label = running(v, work) ? WorkInfo.name(work) : null;
            if ("chartroom".equals(work)) {
                mult(fs.getStat("survey_cost_mult"), id, f("nomad_work_chartroom_survey_mult", 0.75f), label);
            } else if ("quiet_running".equals(work)) {
                mult(fs.getStat("detected_range_mult"), id, f("nomad_work_quiet_running_detected_mult", 0.75f), label);
            } else if ("civilian_band_watch".equals(work)) {
                percent(fs.getStat("sensor_range_mult"), id, f("nomad_work_civilian_band_watch_sensor_pct", 25f), label);
            } else if ("tug_cradles".equals(work)) {
                flat(fs.getStat("max_burn"), id, f("nomad_work_tug_cradles_burn", 1f), label);
            } else if ("watch_officers".equals(work)) {
                flat(cs.getStat("officer_max_level"), id, f("nomad_work_watch_officers_bonus", 1f), label);
            } else if ("round_the_clock_yards".equals(work)) {
                percent(fs.getStat("cr_recovery_rate"), id, f("nomad_work_round_the_clock_yards_cr_recovery_pct", 25f), label);
                percent(fs.getStat("repair_rate"), id, f("nomad_work_round_the_clock_yards_repair_pct", 25f), label);
            } else if ("storm_rider_rig".equals(work)) {
                mult(fs.getStat("storm_damage_mult"), id, f("nomad_work_storm_rider_rig_resist_mult", 0.5f), label);
            } else {
                percent(fs.getStat("ground_raid_strength"), id, f("nomad_work_levy_hall_ground_raid_pct", 25f), label);
            }
        }
        if (!running(v, "wayfinding_loft")) return;
        float reach = f("nomad_work_wayfinding_loft_reveal_ly", 8f);
        for (SectorEntityToken jp : fleet.getContainingLocation().getJumpPoints()) {
            if (jp.isDiscoverable() && Misc.getDistanceLY(fleet, jp) <= reach) jp.setDiscoverable(false);
        }
    }

    /** A null view is no founded Flotilla. */
    private static boolean running(NomadEconView v, String work) {
        return v != null && !v.detached && v.runningWorks.contains(work);
    }

    /** A null label removes the modifier. */
    private static void mult(MutableStat s, String id, float value, String label) {
        if (label != null) s.modifyMult(id, value, label); else s.unmodifyMult(id);
    }

    private static void percent(MutableStat s, String id, float value, String label) {
        if (label != null) s.modifyPercent(id, value, label); else s.unmodifyPercent(id);
    }

    private static void flat(MutableStat s, String id, float value, String label) {
        if (label != null) s.modifyFlat(id, value, label); else s.unmodifyFlat(id);
    }

    /** The works that act on the campaign's events: the Long Ward after a battle, and two on each trade. */
    public static final class EventEffects implements CampaignEventListener {
        public void reportPlayerEngagement(EngagementResultAPI result) {
            CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
            if (!running(view(), "long_ward")) return;
            int back = Math.round(result.getCrewLost(fleet) * f("nomad_work_long_ward_crew_return_frac", 0.25f));
            if (back > 0) fleet.getCargo().addCrew(back);
        }

        public void reportPlayerMarketTransaction(PlayerMarketTransaction transaction) {
            NomadEconView v = view();
            flat(transaction.getMarket().getStability(), "nomad_work_harbor_days",
                    f("nomad_work_harbor_days_stability", 2f), running(v, "harbor_days") ? WorkInfo.name("harbor_days") : null);
            if (running(v, "pursers_kickbacks")) {
                Global.getSector().getPlayerFleet().getCargo().getCredits().add(
                        Math.abs(transaction.getCreditValue()) * f("nomad_work_pursers_kickbacks_rebate_frac", 0.02f));
            }
        }

        /** The founded Flotilla's view, or null. */
        private static NomadEconView view() {
            NomadFleetData data = NomadFleetData.exists() ? NomadFleetData.getInstance() : null;
            return data != null && data.isFounded() ? NomadEconView.compute(data) : null;
        }
    }

    private static float f(String id, float dflt) { return NomadSettings.getFloat(id, dflt); }
}
