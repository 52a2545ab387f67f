/*
 * Maps a work key to the names, categories, sort ranks and effect text that the works screen
 * shows. Built-in keys are answered from literal switch tables. Keys those tables do not list fall
 * back to their WorkTable CSV row, and then to a value derived from the key itself. category feeds
 * type, which in turn feeds typeRank, so one category lookup decides all three. effectLine builds
 * its numbers from EconConstants fields scaled by the story-mode factor, or from nomad_work_*
 * settings that have hard-coded defaults.
 */
package nomad.campaign.works;

import nomad.NomadStrings;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.econ.Work;
import nomad.campaign.econ.WorkRow;

/**
 * Per-work presentation metadata: display name, illustration, category, type and an effect line
 * that reads {@link NomadSettings} at call time and applies story-mode scaling.
 */
public final class WorkInfo {

    /** Filter categories. */
    public static final String CAT_ECONOMY = "经济";
    /**
     * type() compares categories by equals, so a CSV category matching none of these constants is
     * shown as TYPE_OTHER.
     */
    public static final String CAT_CAPACITY = "容量";
    public static final String CAT_FLEET = "舰队";
    public static final String CAT_COMBAT = "战斗";
    public static final String CAT_EVENT = "财运";

    /**
     * CAT_FLEET and TYPE_FLEET hold the same text, but category and type results are separate
     * values and are never compared with each other.
     */
    public static final String TYPE_ECONOMIC = "经济类";
    public static final String TYPE_FLEET = "舰队";
    public static final String TYPE_FLOTILLA = "船队";
    public static final String TYPE_OTHER = "其他";

    /**
     * The class holds only static helpers and cannot be instantiated.
     */
    private WorkInfo() {}

    /** The illustration-settings key for a work: the CSV's entry, else one derived from the work key. */
    public static String illustrationKey(String key) {
        WorkRow row = WorkTable.row(key);
        // A blank CSV illustration counts as absent, so a row for refinery with that column empty
        // yields nomad_work_illus_refinery.
        if (row != null && !row.illustration.isEmpty()) return row.illustration;
        return "nomad_work_illus_" + key;
    }

    /** Display name — built-in literal, otherwise the CSV name, otherwise humanised from the key. */
    public static String name(String key) {
        // The literals take precedence, so a CSV row for a built-in key cannot change its
        // displayed name.
        switch (key) {
            case "hydroponics_ring": return "水培环";
            case "forge_vat": return "锻造缸";
            case "fuel_still": return "燃料蒸馏器";
            case "guild_hall": return "行会大厅";
            case "bonded_hold": return "契约货舱";
            case "bonded_berths": return "契约舱位";

            case "chartroom": return "海图室";
            case "quiet_running": return "静默航行";
            case "civilian_band_watch": return "民用电台哨";
            case "wayfinding_loft": return "寻路阁";
            case "tug_cradles": return "拖船支架";

            case "watch_officers": return "精英学堂";
            case "militia_gunners": return "民兵炮手";
            case "damage_control_watch": return "民兵机修";
            case "pride_of_home": return "家园之傲";

            case "round_the_clock_yards": return "全天候船坞";
            case "storm_rider_rig": return "驭风暴装置";
            case "long_ward": return "长期病房";

            case "levy_hall": return "征募厅";
            case "harbor_days": return "港湾时光";
            case "pursers_kickbacks": return "贸易回扣";

            case "foundry_annex": return "铸造附楼";
            case "militia_dedication": return "民兵献身";
            case "tinkering_facilities": return "修理作坊";
            case "refinery": return "精炼厂";
            default: {
                // The CSV can add works the literals don't know yet — fall back to its name, then
                // a humanised key.
                WorkRow row = WorkTable.row(key);
                // An unlisted key such as deep_core_tap with no CSV name is shown as Deep Core
                // Tap.
                return (row != null && !row.name.isEmpty()) ? row.name : humanize(key);
            }
        }
    }

    /**
     * The filter category for a work. Fleet-scoped works (including foreign fleet-scoped CSV rows)
     * are always {@link #CAT_FLEET}; the rest use the built-in table, then the CSV category, else
     * {@link #CAT_EVENT}.
     */
    public static String category(String key) {
        // This check runs before the switch, so a key in Work.FLEET_SCOPED gets CAT_FLEET even
        // when a case below lists it. Keys that have a name but no case here, such as chartroom,
        // reach the default branch unless this check catches them first.
        if (Work.FLEET_SCOPED.contains(key) || isForeignFleetScoped(key)) return CAT_FLEET;
        switch (key) {
            case "hydroponics_ring": case "forge_vat": case "fuel_still": case "guild_hall":
                return CAT_ECONOMY;
            case "bonded_hold": case "bonded_berths":
                return CAT_CAPACITY;
            case "militia_gunners": case "damage_control_watch": case "pride_of_home":
            case "storm_rider_rig": case "militia_dedication": case "tinkering_facilities":
                return CAT_COMBAT;
            case "foundry_annex": case "refinery": return CAT_ECONOMY;
            default: {
                // CSV rows not in the literals above: use their declared category, else CAT_EVENT.
                WorkRow r = WorkTable.row(key);
                // Only keys that are neither in the literals nor in the CSV get CAT_EVENT.
                return r != null ? r.category : CAT_EVENT;
            }
        }
    }

    /** A CSV row that isn't one of our own rows but carries a fleet-scoped effect. */
    private static boolean isForeignFleetScoped(String key) {
        WorkRow row = WorkTable.row(key);
        // Our own rows are excluded because their fleet scope is decided by Work.FLEET_SCOPED, not
        // by the row's effect.
        return row != null && !row.ownRow && row.isFleetScoped();
    }

    /** The displayed work type — collapses the category into one of four types. */
    public static String type(String key) {
        String cat = category(key);
        // Economy and capacity both collapse to the economic type, combat maps to the flotilla
        // type, and event or any unknown category maps to other.
        if (CAT_ECONOMY.equals(cat) || CAT_CAPACITY.equals(cat)) return TYPE_ECONOMIC;
        if (CAT_FLEET.equals(cat)) return TYPE_FLEET;
        if (CAT_COMBAT.equals(cat)) return TYPE_FLOTILLA;
        return TYPE_OTHER;
    }

    /** Sort rank for {@link #type} — 经济类 < 舰队 < 船队 < 其他. */
    public static int typeRank(String key) {
        // For example, bonded_hold is in the capacity category, so its type is economic and its
        // rank is 0.
        String t = type(key);
        if (TYPE_ECONOMIC.equals(t)) return 0;
        if (TYPE_FLEET.equals(t)) return 1;
        if (TYPE_FLOTILLA.equals(t)) return 2;
        return 3;
    }

    /** The static effect line with live, formatted numbers and story-mode scaling. */
    public static String effectLine(String key, EconConstants consts) {
        // sm only affects the works whose values pass through the NomadProduction display helpers.
        // Setting-driven lines and foundry_annex are shown unscaled.
        float sm = consts.worksEffectMult(NomadSettings.isStory());
        switch (key) {
            case "hydroponics_ring":
                // The scaled multiplier is formatted by multiplier(), so a scaled value of 1.5
                // prints as x1.5.
                return "食品产量 " + multiplier(NomadProduction.displayScaledMult(consts.hydroYieldMult, sm)) + "。";
            case "forge_vat":
                return "补给产量 " + multiplier(NomadProduction.displayScaledMult(consts.forgeVatSuppliesMult, sm)) + "。";
            case "fuel_still":
                return NomadStrings.get("nomad_works", "wk_effect_fuel_still",
                        multiplier(NomadProduction.displayScaledMult(consts.fuelStillYieldMult, sm)),
                        percent(NomadProduction.displayScaledReduction(consts.fuelStillVolatilesReduction, sm)));
            case "guild_hall":
                return "全部产量 +" + percent(NomadProduction.displayScaledBonus(consts.guildHallYieldBonus, sm)) + "。";
            case "bonded_hold":
                return NomadStrings.get("nomad_works", "wk_effect_bonded_hold",
                        rounded(bondedTotal(consts, "bonded_hold", consts.bondedHoldStorageMult)));
            case "bonded_berths":
                return "+" + rounded(bondedTotal(consts, "bonded_berths", consts.bondedBerthsMult)) + " 居民舱位。";

            case "chartroom":
                return NomadStrings.get("nomad_works", "wk_effect_chartroom",
                        percent(1f - floatSetting("nomad_work_chartroom_survey_mult", 0.75f)));
            case "quiet_running":
                return "被侦测距离 -" + percent(1f - floatSetting("nomad_work_quiet_running_detected_mult", 0.75f)) + "。";
            case "civilian_band_watch":
                // Settings ending in _pct already hold percent values, so they are only rounded,
                // not multiplied by 100.
                return "传感器范围 +" + rounded("nomad_work_civilian_band_watch_sensor_pct", 25f) + "%。";
            case "wayfinding_loft":
                return NomadStrings.get("nomad_works", "wk_effect_wayfinding",
                        rounded("nomad_work_wayfinding_loft_reveal_ly", 8f));
            case "tug_cradles":
                return NomadStrings.get("nomad_works", "wk_effect_tug_cradles",
                        rounded("nomad_work_tug_cradles_burn", 1f));

            case "watch_officers":
                return NomadStrings.get("nomad_works", "wk_effect_elite_education",
                        rounded("nomad_work_watch_officers_bonus", 1f));
            case "militia_gunners":
                return NomadStrings.get("nomad_works", "wk_effect_militia_gunners",
                        rounded("nomad_work_militia_gunners_pd_range", 100f),
                        rounded("nomad_work_militia_gunners_pd_damage_pct", 20f));
            case "damage_control_watch":
                return NomadStrings.get("nomad_works", "wk_effect_militia_engineers",
                        percent(1f - floatSetting("nomad_work_damage_control_watch_repair_mult", 0.67f)));
            case "pride_of_home":
                return NomadStrings.get("nomad_works", "wk_effect_pride_of_home",
                        percent("nomad_work_pride_of_home_cr", 0.05f));

            case "round_the_clock_yards":
                return NomadStrings.get("nomad_works", "wk_effect_yards",
                        rounded("nomad_work_round_the_clock_yards_cr_recovery_pct", 25f),
                        rounded("nomad_work_round_the_clock_yards_repair_pct", 25f));
            case "storm_rider_rig":
                return NomadStrings.get("nomad_works", "wk_effect_storm_rider",
                        percent(1f - floatSetting("nomad_work_storm_rider_rig_resist_mult", 0.5f)));
            case "long_ward":
                return NomadStrings.get("nomad_works", "wk_effect_long_ward",
                        percent("nomad_work_long_ward_crew_return_frac", 0.25f));

            case "levy_hall":
                return NomadStrings.get("nomad_works", "wk_effect_levy_hall",
                        rounded("nomad_work_levy_hall_ground_raid_pct", 25f));
            case "harbor_days":
                return NomadStrings.get("nomad_works", "wk_effect_harbor_days",
                        rounded("nomad_work_harbor_days_stability", 2f));
            case "pursers_kickbacks":
                return NomadStrings.get("nomad_works", "wk_effect_trade_rebates",
                        percent("nomad_work_pursers_kickbacks_rebate_frac", 0.02f));

            case "foundry_annex":
                // This raw EconConstants multiplier bypasses the story-mode scaling that the other
                // economy works apply.
                return "锻造炉产量 " + multiplier(consts.foundryAnnexAutoforgeMult) + "。";
            case "refinery":
                return NomadStrings.get("nomad_works", "wk_effect_refinery",
                        multiplier(NomadProduction.displayScaledMult(consts.refineryYieldMult, sm)),
                        percent(NomadProduction.displayScaledReduction(consts.refineryInputReduction, sm)));
            case "militia_dedication":
                return NomadStrings.get("nomad_works", "wk_effect_militia_dedication",
                        rounded("nomad_work_militia_dedication_ppt_pct", 25f));
            case "tinkering_facilities":
                return NomadStrings.get("nomad_works", "wk_effect_tinkering",
                        rounded("nomad_work_tinkering_facilities_stat_pct", 5f));
            default: {
                WorkRow row = WorkTable.row(key);
                // Any key without a case uses the CSV effect text, and falls back to a fixed
                // generic line when there is no row or the text is empty.
                return (row != null && !row.effect.isEmpty()) ? row.effect : "船队改装。";
            }
        }
    }

    /** A {@code nomad_work_*} setting read as a float. */
    private static float floatSetting(String key, float fallback) {
        // The fallback is the hard-coded default handed to NomadSettings.getFloat.
        return NomadSettings.getFloat(key, fallback);
    }

    /** A bonded work's total = rate × the work's allocated space (0 if the work has no spec). */
    private static float bondedTotal(EconConstants consts, String workKey, float ratePerSpace) {
        EconConstants.WorkSpec spec = consts.works.get(workKey);
        // A missing WorkSpec makes the total 0, so the effect line prints 0 instead of failing.
        return spec == null ? 0f : ratePerSpace * spec.space;
    }

    /** A setting rounded to a whole number. */
    private static String rounded(String settingKey, float fallback) {
        return rounded(floatSetting(settingKey, fallback));
    }

    private static String rounded(float value) {
        // Math.round on a float rounds half up to an int, so 2.5 prints as 3 and 2.4 prints as 2.
        return "" + Math.round(value);
    }

    /** Multiplier display — whole value as {@code x2}, fractional as {@code x1.3}. */
    private static String multiplier(float value) {
        // Values within 0.01 of a whole number print without decimals, so 1.996 prints as x2.
        // Other values use one decimal place with half-up rounding in the default locale, so 1.25
        // prints as x1.3.
        return Math.abs(value - Math.round(value)) < 0.01f
                ? "x" + Math.round(value) : "x" + String.format("%.1f", value);
    }

    /** A fractional setting rendered as a whole percent. */
    private static String percent(String settingKey, float fraction) {
        return percent(floatSetting(settingKey, fraction));
    }

    private static String percent(float fraction) {
        // The fraction is scaled to a percent before rounding: 0.05 prints as 5% and 0.333 prints
        // as 33%.
        return Math.round(fraction * 100f) + "%";
    }

    /** Title-case {@code snake_key} with spaces. */
    private static String humanize(String key) {
        StringBuilder sb = new StringBuilder();
        // Doubled or leading underscores produce empty pieces, which are skipped, so tug__cradles
        // becomes Tug Cradles. The rest of each word keeps its case, and trim removes the trailing
        // space.
        for (String word : key.split("_")) {
            if (word.isEmpty()) continue;
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }
}
