/*
 * Turns a work id into display text: a name, a category, a coarser type derived from that
 * category, a sort rank, an illustration key and an effect line. A fixed set of ids is answered by
 * switch cases. Every other id falls back to its WorkTable row, and to a generated default when
 * there is no row or the row field is empty. type() is computed from category() and typeRank()
 * from type(), so changing an id's category also changes its type and rank. Effect lines combine
 * EconConstants values, some scaled by the story-mode works multiplier, with NomadSettings floats,
 * and the private helpers at the end format them.
 */
package nomad.campaign.works;

import nomad.NomadStrings;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.econ.Work;
import nomad.campaign.econ.WorkRow;

/**
 * Pure display metadata for works (name, type/category, effect line,
 * illustration key). WorkTable rows supply these fields for works that are
 * not hardcoded below.
 */
public final class WorkInfo {
    private WorkInfo() {}

    /**
     * Uses the row's illustration only when a row exists and that field is non-empty. Otherwise it
     * builds the key from the id, so "forge_vat" gives "nomad_work_illus_forge_vat" whether or not
     * the id has a case in name().
     */
    public static String illustrationKey(String workId) {
        WorkRow row = WorkTable.row(workId);
        if (row != null && !row.illustration.isEmpty()) {
            return row.illustration;
        }
        return "nomad_work_illus_" + workId;
    }

    /**
     * Hardcoded ids win over any table row. Other ids use a row's non-empty name, or humanize()
     * otherwise, so an unknown id still yields text. workId must not be null, because switching on
     * a null String throws NullPointerException.
     */
    public static String name(String workId) {
        switch (workId) {
            case "hydroponics_ring":      return "水培环";
            case "forge_vat":             return "锻造缸";
            case "fuel_still":            return "燃料蒸馏器";
            case "guild_hall":            return "行会大厅";
            case "bonded_hold":           return "契约货舱";
            case "bonded_berths":         return "契约舱位";
            case "chartroom":             return "海图室";
            case "quiet_running":         return "静默航行";
            case "civilian_band_watch":   return "民用电台哨";
            case "wayfinding_loft":       return "寻路阁";
            case "tug_cradles":           return "拖船支架";
            case "watch_officers":        return "精英学堂";
            case "militia_gunners":       return "民兵炮手";
            case "damage_control_watch":  return "民兵机修";
            case "pride_of_home":         return "家园之傲";
            case "round_the_clock_yards": return "全天候船坞";
            case "storm_rider_rig":       return "驭风暴装置";
            case "long_ward":             return "长期病房";
            case "levy_hall":             return "征募厅";
            case "harbor_days":           return "港湾时光";
            case "pursers_kickbacks":     return "贸易回扣";
            case "foundry_annex":         return "铸造附楼";
            case "militia_dedication":    return "民兵献身";
            case "tinkering_facilities":  return "修理作坊";
            case "refinery":              return "精炼厂";
            default: {
                // Other works carry their display name on the table row.
                WorkRow row = WorkTable.row(workId);
                return row != null && !row.name.isEmpty() ? row.name : humanize(workId);
            }
        }
    }

    /**
     * Category labels returned by category(); type() folds them into the TYPE_ labels below,
     * comparing only against these CAT_ constants.
     */
    public static final String CAT_ECONOMY  = "经济";
    public static final String CAT_CAPACITY = "容量";
    public static final String CAT_FLEET = "舰队";
    public static final String CAT_COMBAT = "战斗";
    public static final String CAT_EVENT = "财运";

    public static final String TYPE_ECONOMIC = "经济类";
    public static final String TYPE_FLEET = "舰队";
    public static final String TYPE_FLOTILLA = "船队";
    public static final String TYPE_OTHER = "其他";

    /**
     * Fleet scope is checked before the switch, so an id in Work.FLEET_SCOPED, or a fleet-scoped
     * row not marked ownRow, is CAT_FLEET even if it has a case below. Uncased ids take the row's
     * category exactly as stored, which may match none of the CAT_ labels. Only ids with no row at
     * all default to CAT_EVENT.
     */
    public static String category(String workId) {
        if (Work.FLEET_SCOPED.contains(workId) || isForeignFleetScoped(workId)) {
            return CAT_FLEET;
        }
        switch (workId) {
            case "hydroponics_ring":
            case "forge_vat":
            case "fuel_still":
            case "guild_hall":
            case "foundry_annex":
            case "refinery":
                return CAT_ECONOMY;
            case "bonded_hold":
            case "bonded_berths":
                return CAT_CAPACITY;

            case "militia_gunners":
            case "damage_control_watch":
            case "pride_of_home":
            case "storm_rider_rig":
            case "militia_dedication":
            case "tinkering_facilities":
                return CAT_COMBAT;
            default: {
                // Other rows carry their category; unknown ids count as events.
                WorkRow row = WorkTable.row(workId);
                return row != null ? row.category : CAT_EVENT;
            }
        }
    }

    /**
     * True only for rows not marked ownRow that report fleet scope, so own rows never become fleet
     * category through this check.
     */
    private static boolean isForeignFleetScoped(String workId) {
        WorkRow row = WorkTable.row(workId);
        return row != null && !row.ownRow && row.isFleetScoped();
    }

    /**
     * Four types come out of this: economy and capacity both become TYPE_ECONOMIC, fleet becomes
     * TYPE_FLEET, and combat becomes TYPE_FLOTILLA. Anything else, including CAT_EVENT or a row's
     * custom category, becomes TYPE_OTHER.
     */
    public static String type(String workId) {
        String category = category(workId);
        if (CAT_ECONOMY.equals(category) || CAT_CAPACITY.equals(category)) {
            return TYPE_ECONOMIC;
        }
        if (CAT_FLEET.equals(category)) {
            return TYPE_FLEET;
        }
        if (CAT_COMBAT.equals(category)) {
            return TYPE_FLOTILLA;
        }
        return TYPE_OTHER;
    }

    /**
     * Sort key from 0 to 3 in the order of the checks. For example, bonded_hold, when not
     * fleet-scoped, goes CAT_CAPACITY to TYPE_ECONOMIC to 0.
     */
    public static int typeRank(String workId) {
        String type = type(workId);
        if (TYPE_ECONOMIC.equals(type)) return 0;
        if (TYPE_FLEET.equals(type)) return 1;
        if (TYPE_FLOTILLA.equals(type)) return 2;
        return 3;
    }

    // Player-facing effect line; most lines are looked up in the nomad_works strings.
    public static String effectLine(String workId, EconConstants constants) {
        // Only lines that pass worksMult to NomadProduction's display helpers are scaled by it.
        // The other lines show settings or constants unscaled, so their text does not change with
        // story mode.
        float worksMult = constants.worksEffectMult(NomadSettings.isStory());
        switch (workId) {
            case "hydroponics_ring":
                return "Food yield "
                        + multiplier(NomadProduction.displayScaledMult(constants.hydroYieldMult, worksMult)) + ".";
            case "forge_vat":
                return "Supplies yield "
                        + multiplier(NomadProduction.displayScaledMult(constants.forgeVatSuppliesMult, worksMult)) + ".";
            case "fuel_still":
                return NomadStrings.get("nomad_works", "wk_effect_fuel_still",
                        multiplier(NomadProduction.displayScaledMult(constants.fuelStillYieldMult, worksMult)),
                        percent(NomadProduction.displayScaledReduction(constants.fuelStillVolatilesReduction, worksMult)));
            case "guild_hall":
                return "All yields +" + percent(NomadProduction.displayScaledBonus(constants.guildHallYieldBonus, worksMult)) + ".";
            case "bonded_hold":
                return NomadStrings.get("nomad_works", "wk_effect_bonded_hold",
                        formatNumber(bondedTotal(constants, "bonded_hold", constants.bondedHoldStorageMult)));
            case "bonded_berths":
                return "+" + formatNumber(bondedTotal(constants, "bonded_berths", constants.bondedBerthsMult))
                        + " berths for residents.";
            case "chartroom":
                return NomadStrings.get("nomad_works", "wk_effect_chartroom",
                        percent(1f - settingFloat("nomad_work_chartroom_survey_mult", 0.75f)));
            case "quiet_running":
                return "Detected-at range -" + percent(1f - settingFloat("nomad_work_quiet_running_detected_mult", 0.75f)) + ".";
            case "civilian_band_watch":
                // This setting already holds percentage points, so it is rounded and given a
                // literal "%" rather than passed through percent(). The 25 fallback shows "25%".
                return "Sensor range +" + formatNumber("nomad_work_civilian_band_watch_sensor_pct", 25f) + "%.";
            case "wayfinding_loft":
                return NomadStrings.get("nomad_works", "wk_effect_wayfinding",
                        formatNumber("nomad_work_wayfinding_loft_reveal_ly", 8f));
            case "tug_cradles":
                return NomadStrings.get("nomad_works", "wk_effect_tug_cradles",
                        formatNumber("nomad_work_tug_cradles_burn", 1f));
            case "watch_officers":
                return NomadStrings.get("nomad_works", "wk_effect_elite_education",
                        formatNumber("nomad_work_watch_officers_bonus", 1f));
            case "militia_gunners":
                return NomadStrings.get("nomad_works", "wk_effect_militia_gunners",
                        formatNumber("nomad_work_militia_gunners_pd_range", 100f),
                        formatNumber("nomad_work_militia_gunners_pd_damage_pct", 20f));
            case "damage_control_watch":
                return NomadStrings.get("nomad_works", "wk_effect_militia_engineers",
                        percent(1f - settingFloat("nomad_work_damage_control_watch_repair_mult", 0.67f)));
            case "pride_of_home":
                return NomadStrings.get("nomad_works", "wk_effect_pride_of_home",
                        percentSetting("nomad_work_pride_of_home_cr", 0.05f));
            case "round_the_clock_yards":
                return NomadStrings.get("nomad_works", "wk_effect_yards",
                        formatNumber("nomad_work_round_the_clock_yards_cr_recovery_pct", 25f),
                        formatNumber("nomad_work_round_the_clock_yards_repair_pct", 25f));
            case "storm_rider_rig":
                return NomadStrings.get("nomad_works", "wk_effect_storm_rider",
                        percent(1f - settingFloat("nomad_work_storm_rider_rig_resist_mult", 0.5f)));
            case "long_ward":
                return NomadStrings.get("nomad_works", "wk_effect_long_ward",
                        percentSetting("nomad_work_long_ward_crew_return_frac", 0.25f));
            case "levy_hall":
                return NomadStrings.get("nomad_works", "wk_effect_levy_hall",
                        formatNumber("nomad_work_levy_hall_ground_raid_pct", 25f));
            case "harbor_days":
                return NomadStrings.get("nomad_works", "wk_effect_harbor_days",
                        formatNumber("nomad_work_harbor_days_stability", 2f));
            case "pursers_kickbacks":
                return NomadStrings.get("nomad_works", "wk_effect_trade_rebates",
                        percentSetting("nomad_work_pursers_kickbacks_rebate_frac", 0.02f));
            case "foundry_annex":
                // Unlike the other yield lines, this multiplier is shown without worksMult
                // scaling.
                return "Autoforge yield " + multiplier(constants.foundryAnnexAutoforgeMult) + ".";
            case "refinery":
                return NomadStrings.get("nomad_works", "wk_effect_refinery",
                        multiplier(NomadProduction.displayScaledMult(constants.refineryYieldMult, worksMult)),
                        percent(NomadProduction.displayScaledReduction(constants.refineryInputReduction, worksMult)));
            case "militia_dedication":
                return NomadStrings.get("nomad_works", "wk_effect_militia_dedication",
                        formatNumber("nomad_work_militia_dedication_ppt_pct", 25f));
            case "tinkering_facilities":
                return NomadStrings.get("nomad_works", "wk_effect_tinkering",
                        formatNumber("nomad_work_tinkering_facilities_stat_pct", 5f));
            default: {
                // Other rows carry their effect blurb on the row; otherwise a
                // generic line is shown.
                WorkRow row = WorkTable.row(workId);
                return row != null && !row.effect.isEmpty() ? row.effect : "船队改装。";
            }
        }
    }

    // Shared effect-line helpers; they read the current NomadSettings values.
    private static float settingFloat(String key, float fallback) {
        return NomadSettings.getFloat(key, fallback);
    }

    /**
     * Returns 0 when no WorkSpec is registered for the id, so the line still renders. For example,
     * mult 2 and space 50 give 100.
     */
    private static float bondedTotal(EconConstants constants, String workId, float mult) {
        EconConstants.WorkSpec spec = constants.works.get(workId);
        return spec == null ? 0f : mult * spec.space;
    }

    private static String formatNumber(String key, float fallback) {
        return formatNumber(settingFloat(key, fallback));
    }

    private static String formatNumber(float value) {
        // Rounds to the nearest whole number, with halves going up: 2.5 becomes "3" and -2.5
        // becomes "-2".
        return "" + Math.round(value);
    }

    private static String multiplier(float value) {
        // Values within 0.01 of a whole number drop the decimal, so 2.004 shows "x2". Other values
        // keep one decimal, so 1.5 shows "x1.5", using the default locale's separator.
        if (Math.abs(value - Math.round(value)) < 0.01f) {
            return "x" + Math.round(value);
        }
        return "x" + String.format("%.1f", value);
    }

    private static String percentSetting(String key, float fallback) {
        return percent(settingFloat(key, fallback));
    }

    private static String percent(float frac) {
        // Converts a fraction to a rounded whole percent: 0.333 gives "33%" and 0.25 gives "25%".
        return Math.round(frac * 100f) + "%";
    }

    /**
     * Splits on underscores, skips the empty parts left by doubled or edge underscores, and
     * capitalises each part's first letter. The parts are joined with spaces and the trailing
     * space is trimmed, so "long__ward_x" becomes "Long Ward X" and an empty id gives "".
     */
    private static String humanize(String id) {
        StringBuilder sb = new StringBuilder();
        for (String part : id.split("_")) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }
}
