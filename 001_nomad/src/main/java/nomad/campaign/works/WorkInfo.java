/*
 * Produces the display details for each work: illustration key, name, category, sort group and
 * rank, and the one-line tooltip effect. Well-known work ids are matched against fixed cases
 * first. Any other id falls back to its WorkTable CSV row, and then to a humanized id or a default
 * string. type builds on category and typeRank builds on type, so a category change also moves the
 * work's sort position. effectLine reads tuning values from NomadSettings with inline defaults and
 * scales some yields by the EconConstants works multiplier for the current story mode.
 */
package nomad.campaign.works;

import nomad.NomadStrings;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.econ.Work;
import nomad.campaign.econ.WorkRow;

public final class WorkInfo {
    /**
     * Category labels returned by category; CAT_EVENT ("Fortune") is the result for an unlisted
     * work that has no CSV row.
     */
    public static final String CAT_ECONOMY  = "Economy";
    public static final String CAT_CAPACITY = "Capacity";
    public static final String CAT_FLEET    = "Fleet";
    public static final String CAT_COMBAT   = "Combat";
    public static final String CAT_EVENT    = "Fortune";

    /* Type groups used to order buildable works. */
    public static final String TYPE_ECONOMIC = "Economic";
    /**
     * TYPE_FLEET holds the same text as CAT_FLEET, but type and typeRank compare it only against
     * the TYPE_ constants.
     */
    public static final String TYPE_FLEET    = "Fleet";
    public static final String TYPE_FLOTILLA = "Flotilla";
    public static final String TYPE_OTHER    = "Other";

    /**
     * Every member is static, so the private constructor blocks instantiation.
     */
    private WorkInfo() {}

    /* ---- external resource key ----
       The CSV row's illustration if set, else "nomad_work_illus_" + work id. */
    public static String illustrationKey(String workId) {
        // An empty illustration field counts as unset; for example, "refinery" with no row or a
        // blank field yields "nomad_work_illus_refinery".
        WorkRow row = WorkTable.row(workId);
        if (row != null && !row.illustration.isEmpty()) return row.illustration;
        return "nomad_work_illus_" + workId;
    }

    // Display name for the listed works; others fall back to their CSV row.
    public static String name(String workId) {
        // A switch on a null String throws NullPointerException, so callers must pass a non-null
        // id here and in category and effectLine.
        switch (workId) {
            case "hydroponics_ring":       return "Hydroponics Ring";
            case "forge_vat":              return "Forge-Vat";
            case "refinery":               return "Refinery";
            case "fuel_still":             return "Fuel Still";
            case "guild_hall":             return "Guild Hall";
            case "bonded_hold":            return "Bonded Hold";
            case "bonded_berths":          return "Bonded Berths";
            case "chartroom":              return "Chartroom";
            case "quiet_running":          return "Quiet Running";
            case "civilian_band_watch":    return "Civilian-Band Watch";
            case "wayfinding_loft":        return "Wayfinding Loft";
            case "tug_cradles":            return "Tug Cradles";
            // Some display names differ from their ids (watch_officers, damage_control_watch,
            // pursers_kickbacks); effectLine's string keys follow the display names for these.
            case "watch_officers":         return "Elite Education";
            case "militia_gunners":        return "Militia Gunners";
            case "damage_control_watch":   return "Militia Engineers";
            case "pride_of_home":          return "Pride of Home";
            case "round_the_clock_yards":  return "Round-the-Clock Yards";
            case "storm_rider_rig":        return "Storm-Rider Rig";
            case "long_ward":              return "Long Ward";
            case "levy_hall":              return "Levy Hall";
            case "harbor_days":            return "Harbor Days";
            case "pursers_kickbacks":      return "Trade Rebates";
            case "foundry_annex":          return "Foundry Annex";
            case "militia_dedication":     return "Militia Dedication";
            case "tinkering_facilities":   return "Tinkering Facilities";
        }
        // Other works take their name from the CSV; humanized id fallback.
        WorkRow csv = WorkTable.row(workId);
        // A row with an empty name is treated like a missing row and falls through to humanize.
        if (csv != null && !csv.name.isEmpty()) return csv.name;
        return humanize(workId);
    }

    public static String category(String workId) {
        /* Fleet-scoped works -> Fleet. Listed works have fixed categories; the rest use their CSV
           row's category, or Fortune when there is no row. */
        if (Work.FLEET_SCOPED.contains(workId) || isForeignFleetScoped(workId)) return CAT_FLEET;
        switch (workId) {
            // Economy.
            case "hydroponics_ring":
            case "forge_vat":
            case "fuel_still":
            case "guild_hall":
            case "foundry_annex":
            case "refinery":                return CAT_ECONOMY;
            // Capacity.
            case "bonded_hold":
            case "bonded_berths":           return CAT_CAPACITY;
            // Combat.
            case "militia_gunners":
            case "damage_control_watch":
            case "pride_of_home":
            case "storm_rider_rig":
            case "militia_dedication":
            case "tinkering_facilities":    return CAT_COMBAT;
        }
        WorkRow csv = WorkTable.row(workId);
        // The CSV category is returned verbatim; a value matching none of the CAT_ constants lands
        // in TYPE_OTHER in type.
        return csv != null ? csv.category : CAT_EVENT;
    }

    /* True when the work's CSV row is not its own row and is fleet-scoped. */
    private static boolean isForeignFleetScoped(String workId) {
        WorkRow r = WorkTable.row(workId);
        // A row with ownRow false is treated as belonging to another work, and only then does its
        // fleet scope make this work Fleet.
        return r != null && !r.ownRow && r.isFleetScoped();
    }

    // Ordered group for buildable-works sorting: Economic, Fleet, Flotilla, then others last.
    public static String type(String workId) {
        // Economy and Capacity both map to Economic; for example, "bonded_hold" gives Capacity,
        // then Economic, then rank 0.
        String cat = category(workId);
        if (CAT_ECONOMY.equals(cat) || CAT_CAPACITY.equals(cat)) return TYPE_ECONOMIC;
        if (CAT_FLEET.equals(cat)) return TYPE_FLEET;
        if (CAT_COMBAT.equals(cat)) return TYPE_FLOTILLA;
        return TYPE_OTHER;
    }

    /**
     * Lower rank sorts earlier; any category outside the four known ones shares rank 3.
     */
    public static int typeRank(String workId) {
        String t = type(workId);
        if (TYPE_ECONOMIC.equals(t)) return 0;
        if (TYPE_FLEET.equals(t))    return 1;
        if (TYPE_FLOTILLA.equals(t)) return 2;
        return 3;
    }

    /* One human line for the tooltip stating the work's mechanics. */
    public static String effectLine(String workId, EconConstants c) {
        // m depends on story mode and is applied only by the cases that wrap a constant in a
        // NomadProduction.displayScaled* call; foundry_annex shows its raw multiplier.
        float m = c.worksEffectMult(NomadSettings.isStory());
        switch (workId) {
            case "hydroponics_ring":       return "Food yield " + mult(NomadProduction.displayScaledMult(c.hydroYieldMult, m)) + ".";
            case "forge_vat":              return "Supplies yield " + mult(NomadProduction.displayScaledMult(c.forgeVatSuppliesMult, m)) + ".";
            case "fuel_still":             return NomadStrings.get("nomad_works", "wk_effect_fuel_still", mult(NomadProduction.displayScaledMult(c.fuelStillYieldMult, m)), pct(NomadProduction.displayScaledReduction(c.fuelStillVolatilesReduction, m)));
            case "guild_hall":             return "All yields +" + pct(NomadProduction.displayScaledBonus(c.guildHallYieldBonus, m)) + ".";
            // Bonded totals scale with the work's planned space, so a work missing from c.works
            // shows "0".
            case "bonded_hold":            return NomadStrings.get("nomad_works", "wk_effect_bonded_hold", n(bondedTotal(c, "bonded_hold", c.bondedHoldStorageMult)));
            case "bonded_berths":          return "+" + n(bondedTotal(c, "bonded_berths", c.bondedBerthsMult)) + " berths for residents.";
            // The setting stores a multiplier, and the line shows the reduction 1 - mult; the
            // default 0.75 displays as "25%".
            case "chartroom":              return NomadStrings.get("nomad_works", "wk_effect_chartroom", pct(1f - f("nomad_work_chartroom_survey_mult", 0.75f)));
            case "quiet_running":          return "Detected-at range -" + pct(1f - f("nomad_work_quiet_running_detected_mult", 0.75f)) + ".";
            // Percent-style settings here are whole numbers rounded by n; the default 25 prints
            // "25", and the literal "%" is appended.
            case "civilian_band_watch":    return "Sensor range +" + n("nomad_work_civilian_band_watch_sensor_pct", 25) + "%.";
            case "wayfinding_loft":        return NomadStrings.get("nomad_works", "wk_effect_wayfinding", n("nomad_work_wayfinding_loft_reveal_ly", 8));
            case "tug_cradles":            return NomadStrings.get("nomad_works", "wk_effect_tug_cradles", n("nomad_work_tug_cradles_burn", 1));
            case "watch_officers":         return NomadStrings.get("nomad_works", "wk_effect_elite_education", n("nomad_work_watch_officers_bonus", 1));
            case "militia_gunners":        return NomadStrings.get("nomad_works", "wk_effect_militia_gunners", n("nomad_work_militia_gunners_pd_range", 100), n("nomad_work_militia_gunners_pd_damage_pct", 20));
            case "damage_control_watch":   return NomadStrings.get("nomad_works", "wk_effect_militia_engineers", pct(1f - f("nomad_work_damage_control_watch_repair_mult", 0.67f)));
            case "pride_of_home":          return NomadStrings.get("nomad_works", "wk_effect_pride_of_home", pct("nomad_work_pride_of_home_cr", 0.05f));
            case "round_the_clock_yards":  return NomadStrings.get("nomad_works", "wk_effect_yards", n("nomad_work_round_the_clock_yards_cr_recovery_pct", 25), n("nomad_work_round_the_clock_yards_repair_pct", 25));
            case "storm_rider_rig":        return NomadStrings.get("nomad_works", "wk_effect_storm_rider", pct(1f - f("nomad_work_storm_rider_rig_resist_mult", 0.5f)));
            case "long_ward":              return NomadStrings.get("nomad_works", "wk_effect_long_ward", pct("nomad_work_long_ward_crew_return_frac", 0.25f));
            case "levy_hall":              return NomadStrings.get("nomad_works", "wk_effect_levy_hall", n("nomad_work_levy_hall_ground_raid_pct", 25));
            case "harbor_days":            return NomadStrings.get("nomad_works", "wk_effect_harbor_days", n("nomad_work_harbor_days_stability", 2));
            case "pursers_kickbacks":      return NomadStrings.get("nomad_works", "wk_effect_trade_rebates", pct("nomad_work_pursers_kickbacks_rebate_frac", 0.02f));
            case "foundry_annex":          return "Autoforge yield " + mult(c.foundryAnnexAutoforgeMult) + ".";
            case "refinery":               return NomadStrings.get("nomad_works", "wk_effect_refinery", mult(NomadProduction.displayScaledMult(c.refineryYieldMult, m)), pct(NomadProduction.displayScaledReduction(c.refineryInputReduction, m)));
            case "militia_dedication":     return NomadStrings.get("nomad_works", "wk_effect_militia_dedication", n("nomad_work_militia_dedication_ppt_pct", 25));
            case "tinkering_facilities":   return NomadStrings.get("nomad_works", "wk_effect_tinkering", n("nomad_work_tinkering_facilities_stat_pct", 5));
        }
        // Other works read their effect from the CSV row.
        WorkRow csv = WorkTable.row(workId);
        // Without a row or with an empty effect field, the generic Flotilla text is shown.
        return csv != null && !csv.effect.isEmpty() ? csv.effect : "A Flotilla conversion.";
    }

    // ---- string helpers ----
    private static float f(String id, float dflt) { return NomadSettings.getFloat(id, dflt); }
    // Per-space amount times the work's planned space; 0 when the work has no spec.
    private static float bondedTotal(EconConstants c, String workId, float perSpace) {
        // perSpace times the spec's space; for example, 50 per space with space 4 gives 200, shown
        // as "200".
        EconConstants.WorkSpec ws = c.works.get(workId);
        return ws == null ? 0f : perSpace * ws.space;
    }
    private static String n(String id, float dflt) { return n(f(id, dflt)); }
    /**
     * Math.round on a float rounds half up to an int, so 2.5 prints "3".
     */
    private static String n(float v) { return "" + Math.round(v); }
    /**
     * Values within 0.01 of a whole number print without decimals (2.996 gives "x3"); others print
     * one decimal (1.5 gives "x1.5"), using String.format's default-locale separator.
     */
    private static String mult(float m) { return Math.abs(m - Math.round(m)) < 0.01f ? "x" + Math.round(m) : "x" + String.format("%.1f", m); }
    private static String pct(String id, float defFrac) { return pct(f(id, defFrac)); }
    /**
     * Takes a fraction, not a percent: 0.05 gives "5%" and 0.02 gives "2%".
     */
    private static String pct(float frac) { return Math.round(frac * 100f) + "%"; }

    // Title-case fallback name from a snake_case id ("headquarters" -> "Headquarters").
    private static String humanize(String id) {
        StringBuilder sb = new StringBuilder();
        // Empty parts from leading, trailing or doubled underscores are skipped;
        // "civilian_band_watch" becomes "Civilian Band Watch".
        for (String part : id.split("_")) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(' ');
        }
        // trim drops the trailing space left by the last appended part.
        return sb.toString().trim();
    }
}
