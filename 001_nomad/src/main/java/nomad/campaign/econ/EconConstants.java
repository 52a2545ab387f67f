/*
 * Builds, in its constructor, every number the economy uses: work specs from the works table,
 * per-key production rates from the production table, staff per allocation category, and many
 * scalar settings read one by one. Production rows are sorted into three commodity lists (made,
 * mined, stored), while the "nomad_" lines stay only in the rates map. All public collections are
 * read-only views, so an instance stays fixed once built. Staff lookups go through staff(), which
 * tries a production row first and then a category.
 */
package nomad.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nomad.campaign.NomadSettings;
import nomad.campaign.works.WorkTable;

import org.json.JSONObject;

/**
 * Every number the Flotilla's economy runs on, read once from data/config/settings.json and the mod's tables
 * (works, production rates, allocation categories). Obtained through NomadEcon.constants().
 */
public final class EconConstants {
    /**
     * Both tables are read through NomadSettings.table, which merges rows from every loaded mod by
     * their "id" column.
     */
    public static final String PRODUCTION_PATH = "data/config/nomad/production.csv";
    public static final String CATEGORIES_PATH = "data/config/nomad/alloc_categories.csv";

    /** What one work costs and takes while it runs. */
    public static final class WorkSpec {
        /**
         * Copied from the work's table row when the constants are built.
         */
        public final float cost, staff, space, pct;

        WorkSpec(WorkRow r) {
            cost = r.cost;
            staff = r.staff;
            space = r.space;
            pct = r.pct;
        }
    }

    /** One production-table row: a commodity, or the mining, autoforge and credits lines. */
    public static final class Rate {
        /** Output per allocation unit per month (units, autoforge points or credits). */
        public final float rate;
        /**
         * Staff per allocation unit; staff() returns this in preference to any category value with
         * the same key.
         */
        public final float staff;
        /** Input drawn per allocation unit per month (per point for the autoforge), by commodity. */
        public final Map<String, Float> inputs;
        /** Dug by mining rather than made by an allocation. */
        public final boolean mined;
        /** Eaten by each resident per month. */
        public final float perResident;
        /**
         * Passed on by NomadProduction.shortageEffect as the efficiency penalty and resident
         * attrition of a shortfall.
         */
        public final float shortagePenalty, shortageAttrition;

        /**
         * Every numeric cell defaults to 0 when blank or absent, so a row with only an id yields a
         * rate that makes, eats and costs nothing.
         */
        Rate(JSONObject r) {
            rate = (float) r.optDouble("rate", 0);
            staff = (float) r.optDouble("staff", 0);
            // Only the text TRUE, in any letter case, marks a mined row; a blank cell or any other
            // text means not mined.
            mined = "TRUE".equalsIgnoreCase(r.optString("mined"));
            perResident = (float) r.optDouble("per_resident", 0);
            shortagePenalty = (float) r.optDouble("shortage_penalty", 0);
            shortageAttrition = (float) r.optDouble("shortage_attrition", 0);
            // Insertion order keeps the inputs in the order the cell lists them.
            Map<String, Float> in = new LinkedHashMap<String, Float>();
            // The inputs cell lists "commodity:amount" pairs separated by spaces.
            for (String pair : r.optString("inputs").trim().split("\\s+")) {
                // A blank cell trims to an empty string and splits into a single empty piece,
                // which this skips, leaving no inputs.
                if (pair.isEmpty()) continue;
                // Each pair needs a colon followed by a parseable number, or building the
                // constants throws; for example "ore:2 volatiles:0.5" gives ore=2.0 and
                // volatiles=0.5.
                String[] kv = pair.split(":");
                in.put(kv[0], Float.parseFloat(kv[1]));
            }
            // Read-only, so callers such as NomadProduction.inputs cannot change the table's
            // amounts.
            inputs = Collections.unmodifiableMap(in);
        }
    }

    /** Every work the Works tab offers, in table order. */
    public final List<String> roster;
    /**
     * Keyed by work id, in the same table order as roster.
     */
    public final Map<String, WorkSpec> works;
    /** Production rows by key: commodity ids, "nomad_mining", "nomad_autoforge", "nomad_credits". */
    public final Map<String, Rate> rates;
    /** Commodities an allocation makes, the ones mining digs, and every one the Flotilla stores. */
    public final List<String> produced, mined, stored;
    /**
     * Only staff() reads this map, as the fallback after the production rows.
     */
    private final Map<String, Float> categoryStaff;

    public final float workBuildDays, workScrapRefund, allocCost;
    public final float creditsSaleUnitsPerAlloc, creditsSalePriceFrac, creditsSaleMinFillFrac;
    public final float storeMin, storeDefaultMax;
    public final float assemblyDays, startResidents, growthPerMonth, pausedDecayPerMonth, miningRange;
    public final float storyEfficiency;
    private final float storyWorksMult, storyItemsMult;

    public final float hydroYieldMult, forgeVatSuppliesMult, fuelStillYieldMult, fuelStillVolatilesReduction,
            guildHallYieldBonus, bondedHoldStorageMult, bondedBerthsMult, foundryAnnexAutoforgeMult,
            refineryYieldMult, refineryInputReduction;

    public final float itemSoilNanitesFood, itemBiofactoryFood, itemBiofactoryLuxury, itemSynchrotronFuelInput,
            itemCatalyticCoreOreInput, itemCorruptedNanoforgeSupplies, itemCorruptedNanoforgeAutoforge,
            itemPristineNanoforgeSupplies, itemPristineNanoforgeAutoforge, itemPristineNanoforgeEfficiency,
            itemFullereneSpoolStorage, itemFullereneSpoolEfficiency, itemOrbitalFusionLampBerths,
            itemMantleBoreMining, itemPlasmaDynamoVolatiles, itemCryoarithmeticAutoforgeSpeed,
            itemCryoarithmeticEfficiency, itemCoronalPortalEfficiency, itemDealmakerCredits,
            itemDealmakerAutoforgeCost, itemDroneReplicatorStaff, itemCoreStaffAlpha, itemCoreStaffBeta,
            itemCoreStaffGamma;

    public final float autoforgeDmodBase, autoforgeDmodCorrupted, autoforgeDmodPristine, autoforgePointsPerCredit;

    /**
     * Tables are read before the scalar settings, so a malformed table row fails before any
     * setting is read.
     */
    public EconConstants() {
        List<String> ids = new ArrayList<String>();
        Map<String, WorkSpec> ws = new LinkedHashMap<String, WorkSpec>();
        // If two rows shared an id, roster would list it twice while works would keep one entry
        // holding the later row's spec.
        for (WorkRow r : WorkTable.rows()) {
            ids.add(r.id);
            ws.put(r.id, new WorkSpec(r));
        }
        roster = Collections.unmodifiableList(ids);
        works = Collections.unmodifiableMap(ws);

        Map<String, Rate> rs = new LinkedHashMap<String, Rate>();
        List<String> made = new ArrayList<String>(), dug = new ArrayList<String>(), kept = new ArrayList<String>();
        // Rows come from the NomadSettings cache, which is read again only when the game's
        // settings object changes.
        for (JSONObject r : NomadSettings.table(PRODUCTION_PATH)) {
            String id = r.getString("id");
            Rate rate = new Rate(r);
            // Every row enters rates, including the mining, autoforge and credits lines skipped
            // below.
            rs.put(id, rate);
            // The mining, autoforge and credits lines are not commodities and are never stored.
            if (id.startsWith("nomad_")) continue;
            kept.add(id);
            // A commodity is in produced only when its rate is above 0; a row with rate 0 and
            // mined TRUE is stored and mined but never made by an allocation.
            if (rate.rate > 0f) made.add(id);
            if (rate.mined) dug.add(id);
        }
        // NomadManager.day walks stored in this order to update each store.
        rates = Collections.unmodifiableMap(rs);
        produced = Collections.unmodifiableList(made);
        mined = Collections.unmodifiableList(dug);
        stored = Collections.unmodifiableList(kept);
        Map<String, Float> cs = new LinkedHashMap<String, Float>();
        // A category without a staff cell counts as 0 staff per unit.
        for (JSONObject r : NomadSettings.table(CATEGORIES_PATH)) cs.put(r.getString("id"), (float) r.optDouble("staff", 0));
        // Kept as a plain map rather than a read-only view; nothing outside this class reaches it.
        categoryStaff = cs;

        // Unlike NomadSettings.getFloat, these reads pass no default, so every key below must be
        // present in the loaded settings.
        workBuildDays = f("nomad_work_build_days");
        workScrapRefund = f("nomad_work_scrap_refund");
        allocCost = f("nomad_alloc_cost");
        creditsSaleUnitsPerAlloc = f("nomad_credits_sale_units_per_alloc");
        creditsSalePriceFrac = f("nomad_credits_sale_price_frac");
        creditsSaleMinFillFrac = f("nomad_credits_sale_min_fill_frac");
        storeMin = f("nomad_store_min");
        storeDefaultMax = f("nomad_store_default_max");
        assemblyDays = f("nomad_assembly_days");
        startResidents = f("nomad_start_residents");
        growthPerMonth = f("nomad_growth_per_month");
        pausedDecayPerMonth = f("nomad_paused_decay_per_month");
        miningRange = f("nomad_mining_range");
        storyEfficiency = f("nomad_story_efficiency");
        // These two are private and reached only through worksEffectMult and itemEffectMult, which
        // return 1 outside story mode.
        storyWorksMult = f("nomad_story_works_effect_mult");
        storyItemsMult = f("nomad_story_item_effect_mult");

        hydroYieldMult = f("nomad_hydro_yield_mult");
        forgeVatSuppliesMult = f("nomad_forge_vat_supplies_mult");
        fuelStillYieldMult = f("nomad_fuel_still_yield_mult");
        fuelStillVolatilesReduction = f("nomad_fuel_still_volatiles_reduction");
        guildHallYieldBonus = f("nomad_guild_hall_yield_bonus");
        bondedHoldStorageMult = f("nomad_bonded_hold_storage_mult");
        bondedBerthsMult = f("nomad_bonded_berths_mult");
        foundryAnnexAutoforgeMult = f("nomad_foundry_annex_autoforge_mult");
        refineryYieldMult = f("nomad_refinery_yield_mult");
        refineryInputReduction = f("nomad_refinery_input_reduction");

        itemSoilNanitesFood = f("nomad_item_soil_nanites_food");
        itemBiofactoryFood = f("nomad_item_biofactory_food");
        itemBiofactoryLuxury = f("nomad_item_biofactory_luxury");
        itemSynchrotronFuelInput = f("nomad_item_synchrotron_fuel_input");
        itemCatalyticCoreOreInput = f("nomad_item_catalytic_core_ore_input");
        itemCorruptedNanoforgeSupplies = f("nomad_item_corrupted_nanoforge_supplies");
        itemCorruptedNanoforgeAutoforge = f("nomad_item_corrupted_nanoforge_autoforge");
        itemPristineNanoforgeSupplies = f("nomad_item_pristine_nanoforge_supplies");
        itemPristineNanoforgeAutoforge = f("nomad_item_pristine_nanoforge_autoforge");
        itemPristineNanoforgeEfficiency = f("nomad_item_pristine_nanoforge_efficiency");
        itemFullereneSpoolStorage = f("nomad_item_fullerene_spool_storage");
        itemFullereneSpoolEfficiency = f("nomad_item_fullerene_spool_efficiency");
        itemOrbitalFusionLampBerths = f("nomad_item_orbital_fusion_lamp_berths");
        itemMantleBoreMining = f("nomad_item_mantle_bore_mining");
        itemPlasmaDynamoVolatiles = f("nomad_item_plasma_dynamo_volatiles");
        itemCryoarithmeticAutoforgeSpeed = f("nomad_item_cryoarithmetic_autoforge_speed");
        itemCryoarithmeticEfficiency = f("nomad_item_cryoarithmetic_efficiency");
        itemCoronalPortalEfficiency = f("nomad_item_coronal_portal_efficiency");
        itemDealmakerCredits = f("nomad_item_dealmaker_credits");
        itemDealmakerAutoforgeCost = f("nomad_item_dealmaker_autoforge_cost");
        itemDroneReplicatorStaff = f("nomad_item_drone_replicator_staff");
        itemCoreStaffAlpha = f("nomad_item_core_staff_alpha");
        itemCoreStaffBeta = f("nomad_item_core_staff_beta");
        itemCoreStaffGamma = f("nomad_item_core_staff_gamma");

        // Read here and used by code outside these files.
        autoforgeDmodBase = f("nomad_autoforge_dmod_base");
        autoforgeDmodCorrupted = f("nomad_autoforge_dmod_corrupted");
        autoforgeDmodPristine = f("nomad_autoforge_dmod_pristine");
        autoforgePointsPerCredit = f("nomad_autoforge_points_per_credit");
    }

    /**
     * Reads the current settings object on each call, the same one NomadEcon compares against to
     * decide whether to rebuild.
     */
    private static float f(String id) {
        SettingsAPI s = Global.getSettings();
        return s.getFloat(id);
    }

    /** Staff per allocation unit: a production row's, else an allocation category's, else none. */
    public float staff(String key) {
        // A production row wins even when its staff is 0: if "food" were both a row with staff 0
        // and a category with staff 2, staff("food") gives 0.
        Rate r = rates.get(key);
        if (r != null) return r.staff;
        Float c = categoryStaff.get(key);
        // A key in neither table, such as a misspelled id, gives 0 staff.
        return c == null ? 0f : c;
    }

    /** How strongly works act: 1, or the story multiplier in story mode. */
    public float worksEffectMult(boolean story) { return story ? storyWorksMult : 1f; }

    /** How strongly colony items act: 1, or the story multiplier in story mode. */
    public float itemEffectMult(boolean story) { return story ? storyItemsMult : 1f; }
}
