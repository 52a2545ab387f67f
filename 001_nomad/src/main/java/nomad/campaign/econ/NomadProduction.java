package nomad.campaign.econ;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The production rules of the Flotilla: what an allocation makes and draws, what works and items add, and what a
 * shortage costs. The display helpers apply the story-mode strength to an effect exactly as the economy does.
 */
public final class NomadProduction {
    private NomadProduction() {}

    /** One factor of efficiency or of a yield: its id, its value, and whether it adds rather than multiplies. */
    public static final class Contributor {
        public final String id;
        public final float value;
        public final boolean additive;

        public Contributor(String id, float value, boolean additive) {
            this.id = id;
            this.value = value;
            this.additive = additive;
        }
    }

    /** A produced commodity's rates for one allocation unit and for the whole allocation, per month. */
    public static final class AllocLineRates {
        public final float outputPerAllocMonth;
        public final Map<String, Float> inputPerAllocMonth;
        public final Map<String, Float> inputTotalMonth;

        AllocLineRates(float output, Map<String, Float> perAlloc, Map<String, Float> total) {
            outputPerAllocMonth = output;
            inputPerAllocMonth = perAlloc;
            inputTotalMonth = total;
        }
    }

    /** What running short of a commodity does: an efficiency penalty and a monthly attrition of residents. */
    public static final class ShortageEffect {
        public final float attritionRate;
        public final float efficiencyPenalty;

        ShortageEffect(float attritionRate, float efficiencyPenalty) {
            this.attritionRate = attritionRate;
            this.efficiencyPenalty = efficiencyPenalty;
        }

        public boolean hasEffect() { return attritionRate > 0f || efficiencyPenalty > 0f; }
    }

    /** A yield multiplier at the given strength: 1.5 at strength 2 acts as 2.0. */
    public static float displayScaledMult(float baseMult, float modeMult) {
        return 1f + (baseMult - 1f) * modeMult;
    }

    /** An additive bonus at the given strength. */
    public static float displayScaledBonus(float bonusFrac, float modeMult) {
        return bonusFrac * modeMult;
    }

    /** A cut at the given strength, never more than the whole amount. */
    public static float displayScaledReduction(float reductionFrac, float modeMult) {
        return Math.min(1f, reductionFrac * modeMult);
    }

    /** Space the stores take: a unit a unit, or none in trivial mode. */
    public static float totalStock(Map<String, Float> storage, boolean trivial, EconConstants ec) {
        if (trivial) return 0f;
        float sum = 0f;
        for (Float v : storage.values()) sum += v == null ? 0f : v;
        return sum;
    }

    /** Staff the drone replicator takes off one work while it is installed. */
    public static float droneReplicatorStaffSavedForWork(String workId, List<String> installedItems, EconConstants c) {
        EconConstants.WorkSpec ws = c.works.get(workId);
        if (ws == null || !installedItems.contains("drone_replicator")) return 0f;
        return ws.staff * c.itemDroneReplicatorStaff;
    }

    public static boolean canAfford(float credits, int allocations, EconConstants c) {
        return credits >= allocations * c.allocCost;
    }

    /** The share of staff demand the installed AI cores take over. */
    public static float coreStaffCut(List<String> items, EconConstants c) {
        float cut = 0f;
        if (items.contains("alpha_core")) cut += c.itemCoreStaffAlpha;
        if (items.contains("beta_core")) cut += c.itemCoreStaffBeta;
        if (items.contains("gamma_core")) cut += c.itemCoreStaffGamma;
        return Math.min(1f, cut);
    }

    /**
     * Units of a mined commodity per month: the allocation at the mining rate, times the body's tier multiplier and a
     * second multiplier (the efficiency), times the mining yield of the works and items.
     */
    public static float miningProduction(String commodity, float alloc, float tierMult, float mult2,
                                         List<String> items, List<String> runningWorks, boolean story, EconConstants c) {
        float bonus = yieldMult("nomad_mining", runningWorks, items, story, c) - 1f;
        // The plasma dynamo helps only volatiles.
        if ("volatiles".equals(commodity) && items.contains("plasma_dynamo")) {
            bonus += displayScaledBonus(c.itemPlasmaDynamoVolatiles, c.itemEffectMult(story));
        }
        return alloc * rate(c, "nomad_mining") * tierMult * mult2 * (1f + bonus);
    }

    /** Autoforge points per month for the allocation, at full efficiency. */
    public static float autoforgePointsPerMonth(float alloc, List<String> items, List<String> runningWorks,
                                                boolean story, EconConstants c) {
        return alloc * rate(c, "nomad_autoforge") * yieldMult("nomad_autoforge", runningWorks, items, story, c);
    }

    /** Materials the autoforge draws to bank this many points, by commodity; every material is listed. */
    public static Map<String, Float> autoforgePointMaterials(float pointsPerMonth, List<String> items, boolean story,
                                                             EconConstants c) {
        Map<String, Float> out = new LinkedHashMap<String, Float>();
        for (Map.Entry<String, Float> e : c.rates.get("nomad_autoforge").inputs.entrySet()) {
            out.put(e.getKey(), pointsPerMonth * e.getValue());
        }
        return out;
    }

    /** Credits per month from the Credits allocation, before any sale. */
    public static float creditsProduction(float alloc, float efficiency, List<String> items, List<String> runningWorks,
                                          boolean story, EconConstants c) {
        return alloc * rate(c, "nomad_credits") * efficiency * yieldMult("nomad_credits", runningWorks, items, story, c);
    }

    /** Each input one allocation unit of a commodity draws per month, less the works' and items' cuts. */
    public static Map<String, Float> inputs(String commodity, List<String> works, List<String> items, boolean story,
                                            EconConstants c) {
        Map<String, Float> out = new LinkedHashMap<String, Float>();
        EconConstants.Rate r = c.rates.get(commodity);
        if (r == null) return out;
        float wm = c.worksEffectMult(story), im = c.itemEffectMult(story);
        for (Map.Entry<String, Float> e : r.inputs.entrySet()) {
            String in = e.getKey();
            float keep = 1f;
            boolean fuelFromVolatiles = "fuel".equals(commodity) && "volatiles".equals(in);
            boolean metalsFromOre = ("metals".equals(commodity) || "rare_metals".equals(commodity))
                    && ("ore".equals(in) || "rare_ore".equals(in));
            if (fuelFromVolatiles && works.contains("fuel_still")) keep *= 1f - displayScaledReduction(c.fuelStillVolatilesReduction, wm);
            if (fuelFromVolatiles && items.contains("synchrotron")) keep *= 1f - displayScaledReduction(c.itemSynchrotronFuelInput, im);
            if (metalsFromOre && works.contains("refinery")) keep *= 1f - displayScaledReduction(c.refineryInputReduction, wm);
            if (metalsFromOre && items.contains("catalytic_core")) keep *= 1f - displayScaledReduction(c.itemCatalyticCoreOreInput, im);
            out.put(in, e.getValue() * keep);
        }
        return out;
    }

    /** What an allocation of a commodity makes and draws at this efficiency, whether or not its inputs are held. */
    public static AllocLineRates producibleRates(String commodity, float alloc, float efficiency, List<String> works,
                                                 List<String> items, boolean story, EconConstants c) {
        float out = rate(c, commodity) * yieldMult(commodity, works, items, story, c) * efficiency;
        Map<String, Float> per = new LinkedHashMap<String, Float>(), total = new LinkedHashMap<String, Float>();
        for (Map.Entry<String, Float> e : inputs(commodity, works, items, story, c).entrySet()) {
            per.put(e.getKey(), e.getValue() * efficiency);
            total.put(e.getKey(), e.getValue() * efficiency * alloc);
        }
        return new AllocLineRates(out, per, total);
    }

    /** The works and items that change the yield of an allocation key, each with its scaled value. */
    public static List<Contributor> yieldContributors(String key, List<String> works, List<String> items,
                                                      boolean story, EconConstants c) {
        float wm = c.worksEffectMult(story), im = c.itemEffectMult(story);
        List<Contributor> out = new ArrayList<Contributor>();
        if ("food".equals(key)) {
            mult(out, works, "hydroponics_ring", displayScaledMult(c.hydroYieldMult, wm));
            bonus(out, items, "soil_nanites", displayScaledBonus(c.itemSoilNanitesFood, im));
            bonus(out, items, "biofactory_embryo", displayScaledBonus(c.itemBiofactoryFood, im));
        } else if ("luxury_goods".equals(key)) {
            bonus(out, items, "biofactory_embryo", displayScaledBonus(c.itemBiofactoryLuxury, im));
        } else if ("supplies".equals(key)) {
            mult(out, works, "forge_vat", displayScaledMult(c.forgeVatSuppliesMult, wm));
            bonus(out, items, "corrupted_nanoforge", displayScaledBonus(c.itemCorruptedNanoforgeSupplies, im));
            bonus(out, items, "pristine_nanoforge", displayScaledBonus(c.itemPristineNanoforgeSupplies, im));
        } else if ("fuel".equals(key)) {
            mult(out, works, "fuel_still", displayScaledMult(c.fuelStillYieldMult, wm));
        } else if ("metals".equals(key) || "rare_metals".equals(key)) {
            mult(out, works, "refinery", displayScaledMult(c.refineryYieldMult, wm));
        } else if ("nomad_mining".equals(key)) {
            bonus(out, items, "mantle_bore", displayScaledBonus(c.itemMantleBoreMining, im));
        } else if ("nomad_autoforge".equals(key)) {
            // The foundry annex acts at its raw value, not scaled by story mode.
            mult(out, works, "foundry_annex", c.foundryAnnexAutoforgeMult);
            bonus(out, items, "corrupted_nanoforge", displayScaledBonus(c.itemCorruptedNanoforgeAutoforge, im));
            bonus(out, items, "pristine_nanoforge", displayScaledBonus(c.itemPristineNanoforgeAutoforge, im));
            bonus(out, items, "cryoarithmetic_engine", displayScaledBonus(c.itemCryoarithmeticAutoforgeSpeed, im));
        } else if ("nomad_credits".equals(key)) {
            bonus(out, items, "dealmaker_holosuite", displayScaledBonus(c.itemDealmakerCredits, im));
        }
        // The guild hall adds to every yield: each commodity's, mining's, the autoforge's and the credits'.
        bonus(out, works, "guild_hall", displayScaledBonus(c.guildHallYieldBonus, wm));
        return out;
    }

    private static void mult(List<Contributor> out, List<String> have, String id, float value) {
        if (have.contains(id)) out.add(new Contributor(id, value, false));
    }

    private static void bonus(List<Contributor> out, List<String> have, String id, float value) {
        if (have.contains(id)) out.add(new Contributor(id, value, true));
    }

    /** The product of the multiplying contributors times one plus the sum of the additive ones. */
    public static float yieldMult(String key, List<String> works, List<String> items, boolean story, EconConstants c) {
        float mult = 1f, add = 0f;
        for (Contributor k : yieldContributors(key, works, items, story, c)) {
            if (k.additive) add += k.value;
            else mult *= k.value;
        }
        return mult * (1f + add);
    }

    /** What a shortfall of this commodity does; no effect for goods nothing depends on directly. */
    public static ShortageEffect shortageEffect(String commodity, EconConstants c) {
        EconConstants.Rate r = c.rates.get(commodity);
        return r == null ? new ShortageEffect(0f, 0f) : new ShortageEffect(r.shortageAttrition, r.shortagePenalty);
    }

    private static float rate(EconConstants c, String key) {
        EconConstants.Rate r = c.rates.get(key);
        return r == null ? 0f : r.rate;
    }
}
