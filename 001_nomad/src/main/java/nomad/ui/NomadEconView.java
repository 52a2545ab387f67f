/*
 * Builds one NomadEconView from the Flotilla's saved data in a single static compute call. It sums
 * allocations, fits running works into the ships' space by suspending the latest ones, and sets
 * store caps from the free pool. It then derives efficiency from staffing, mode and items, and
 * runs produce twice: first at base efficiency to find shortages, then at the efficiency those
 * shortages cut. The helpers write straight into the view's public fields and maps, so compute
 * keeps this order: capacity before stores, mining before produce, and shortages before residents
 * and status.
 */
package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nomad.campaign.NomadCapacityUtil;
import nomad.campaign.NomadEcon;
import nomad.campaign.NomadManager;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadCapacity;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.split.NomadSplitter;
import nomad.campaign.tables.AllocInfo;
import nomad.data.NomadFleetData;

/**
 * One computed snapshot of the Flotilla's economy: space, residents and staff, efficiency, what each commodity
 * makes and draws per month, the stores' caps, credits, mining and status. Every tab reads it; the daily tick moves
 * the stores by it.
 */
public class NomadEconView {
    /** ASSEMBLING, else PAUSED (no flagship in the Flotilla fleet), else DETACHED, else SHORT, else OK. */
    public enum Status { ASSEMBLING, PAUSED, DETACHED, SHORT, OK }

    public Status status = Status.OK;
    public boolean assembling;
    public float assemblyDaysLeft;
    public boolean detached;
    public boolean story;
    /** Stores take no space in trivial mode. */
    public boolean trivial;
    public NomadMining.State mining = new NomadMining.State();

    /**
     * Fleet-wide totals; activeResidents is zero while paused, and both staff demands already have
     * the cores' cut applied.
     */
    public float residents, berths, activeResidents, staffDemand, creditsStaffDemand;
    /**
     * pool is space less committed space, never below zero; it is the room the stores share.
     */
    public float space, committedSpace, worksSpace, allocSpace, miningSpace, autoforgeSpace, creditsSpace, pool;
    public float productionEfficiency = 1f;
    public List<NomadProduction.Contributor> efficiencyContributors = new ArrayList<NomadProduction.Contributor>();

    public List<String> runningWorks = new ArrayList<String>();
    public List<String> suspendedWorks = new ArrayList<String>();
    /** Short commodities: needed, not made enough and none held. */
    public List<String> shortages = new ArrayList<String>();

    public Map<String, Float> storage = new LinkedHashMap<String, Float>();
    public Map<String, Float> storeMax = new LinkedHashMap<String, Float>();
    public Map<String, Float> cap = new LinkedHashMap<String, Float>();
    /**
     * cap is the lesser of a store's maximum and what it holds plus the free pool; headroom is cap
     * less held, never negative.
     */
    public Map<String, Float> headroom = new LinkedHashMap<String, Float>();
    /** Gross output per month, and what of it reaches the stores once a full hold throttles it. */
    public Map<String, Float> production = new LinkedHashMap<String, Float>();
    public Map<String, Float> effectiveProduction = new LinkedHashMap<String, Float>();
    /** The part of the output that mining digs. */
    public Map<String, Float> mined = new LinkedHashMap<String, Float>();
    public Map<String, Float> consumption = new LinkedHashMap<String, Float>();
    /**
     * Per commodity, each consumer's draw under a label: a commodity's display name for production
     * rows, or Residents, Autoforge or Credits sale.
     */
    public Map<String, Map<String, Float>> consumptionByConsumer = new LinkedHashMap<String, Map<String, Float>>();
    /**
     * effectiveProduction less consumption, per stored commodity.
     */
    public Map<String, Float> netPerMonth = new LinkedHashMap<String, Float>();
    /**
     * Filled for every produced commodity and for mining, autoforge and credits, even where
     * nothing is allocated.
     */
    public Map<String, Float> yieldMult = new LinkedHashMap<String, Float>();

    /**
     * growth, food_attrition, supplies_attrition and paused_decay, summed into
     * residentsNetPerMonth; all but growth are zero or negative.
     */
    public Map<String, Float> residentsDeltaComponents = new LinkedHashMap<String, Float>();
    public float residentsNetPerMonth;

    public float creditsPerMonth;
    public String saleCommodity;
    /**
     * The one SELL good chosen and what selling it yields; units and credits stay zero while
     * detached.
     */
    public float saleUnitsPerMonth, saleCreditsPerMonth;

    public static NomadEconView compute(NomadFleetData data) {
        EconConstants c = NomadEcon.constants();
        NomadEconView v = new NomadEconView();
        List<String> items = data.getInstalledItems();
        v.story = NomadSettings.isStory();
        v.trivial = NomadSettings.isTrivial();
        v.assemblyDaysLeft = data.getAssemblyDaysLeft();
        v.assembling = v.assemblyDaysLeft > 0f;
        v.detached = data.isDetached();
        CampaignFleetAPI fleet = NomadSplitter.flotillaFleet();
        // Without the flagship aboard, residents count as inactive, growth stops and they decay.
        boolean paused = !NomadManager.carriesFlagship(fleet);

        // Space and berths from the Flotilla fleet's dedicated ships; then works are suspended, latest built
        // first, until what is committed fits.
        Map<String, Float> alloc = data.getAlloc();
        v.miningSpace = NomadOverviewTab.get(alloc, "nomad_mining");
        v.autoforgeSpace = NomadOverviewTab.get(alloc, "nomad_autoforge");
        v.creditsSpace = NomadOverviewTab.get(alloc, "nomad_credits");
        for (String k : c.produced) v.allocSpace += NomadOverviewTab.get(alloc, k);
        for (String k : AllocInfo.ids()) v.allocSpace += NomadOverviewTab.get(alloc, k);
        // Every space allocation: the produced commodities, the AllocInfo ids, mining, autoforge
        // and credits.
        float allocated = v.allocSpace + v.miningSpace + v.autoforgeSpace + v.creditsSpace;
        v.runningWorks.addAll(data.getWorks());
        // capacity runs again on each pass because the bonded hold and bonded berths works add
        // space only while running. Each pass moves the last running work to the front of
        // suspendedWorks, so suspended works keep their build order: running [A, B, C] with room
        // for A alone ends as running [A] and suspended [B, C]. The loop ends once committed space
        // is within half a unit of space, or when no work runs.
        while (true) {
            capacity(v, fleet, items, c);
            v.worksSpace = 0f;
            // A work's share is a fraction of total space, so suspending a bonded work can also
            // shrink what the rest take.
            for (String w : v.runningWorks) v.worksSpace += workSpace(c, w, v.space);
            v.committedSpace = v.worksSpace + allocated;
            if (v.committedSpace <= v.space + 0.5f || v.runningWorks.isEmpty()) break;
            v.suspendedWorks.add(0, v.runningWorks.remove(v.runningWorks.size() - 1));
        }

        // Stores: what is held, the player's maximum, and the cap the free pool leaves each.
        for (String k : c.stored) {
            v.storage.put(k, NomadOverviewTab.get(data.getStorage(), k));
            Float max = data.getStoreMax().get(k);
            v.storeMax.put(k, max == null ? c.storeDefaultMax : max);
        }
        v.pool = Math.max(0f, v.space - v.committedSpace);
        // free is the pool less everything held, and every store's cap counts the same free space,
        // so the caps can add up to more than the pool. Example: pool 100 with 60 held in all
        // gives free 40; food with 30 held and a maximum of 50 gets cap min(50, 70) = 50 and
        // headroom 20.
        float free = Math.max(0f, v.pool - NomadProduction.totalStock(v.storage, v.trivial, c));
        for (String k : c.stored) {
            float held = v.storage.get(k);
            v.cap.put(k, Math.min(v.storeMax.get(k), held + free));
            v.headroom.put(k, Math.max(0f, v.cap.get(k) - held));
        }

        // Staff: demand from allocations and running works, less the cores' share; active residents fill it.
        v.residents = data.getResidents();
        v.activeResidents = paused ? 0f : v.residents;
        float keep = 1f - NomadProduction.coreStaffCut(items, c);
        float demand = 0f;
        // Every allocation draws staff, credits included; creditsStaffDemand below is the credits
        // share alone.
        for (Map.Entry<String, Float> e : alloc.entrySet()) demand += e.getValue() * c.staff(e.getKey());
        for (String w : v.runningWorks) {
            EconConstants.WorkSpec ws = c.works.get(w);
            // A work missing from the table adds no staff.
            if (ws != null) demand += ws.staff - NomadProduction.droneReplicatorStaffSavedForWork(w, items, c);
        }
        v.staffDemand = demand * keep;
        v.creditsStaffDemand = v.creditsSpace * c.staff("nomad_credits") * keep;
        // No demand means full staffing; otherwise 80 active residents against a demand of 100
        // give 0.8.
        float staffing = v.staffDemand <= 0f ? 1f : Math.min(1f, v.activeResidents / v.staffDemand);

        v.efficiencyContributors.add(new NomadProduction.Contributor("nomad_eff_staffing", staffing, false));
        float base = staffing;
        if (v.story) {
            v.efficiencyContributors.add(new NomadProduction.Contributor("nomad_eff_story", c.storyEfficiency, false));
            base *= c.storyEfficiency;
        }
        // Item bonuses add together before they multiply: two items at 0.1 each give a factor of
        // 1.2.
        float bonus = 0f;
        bonus += itemEfficiency(v, items, "pristine_nanoforge", c.itemPristineNanoforgeEfficiency);
        bonus += itemEfficiency(v, items, "fullerene_spool", c.itemFullereneSpoolEfficiency);
        bonus += itemEfficiency(v, items, "cryoarithmetic_engine", c.itemCryoarithmeticEfficiency);
        bonus += itemEfficiency(v, items, "coronal_portal", c.itemCoronalPortalEfficiency);
        base *= 1f + bonus;

        // Set before produce, which reads whether mining is active.
        v.mining = NomadMining.state(fleet, v.detached, v.miningSpace, c);

        // Shortages are judged on what full efficiency would make; their penalties then cut efficiency.
        produce(v, data, c, base);
        for (String k : c.stored) {
            // The 0.001 tolerances keep rounding from flagging a balanced commodity or an emptied
            // store.
            if (NomadOverviewTab.get(v.consumption, k) > NomadOverviewTab.get(v.production, k) + 0.001f && v.storage.get(k) <= 0.001f) {
                v.shortages.add(k);
                NomadProduction.ShortageEffect eff = NomadProduction.shortageEffect(k, c);
                if (eff.efficiencyPenalty > 0f) {
                    v.efficiencyContributors.add(new NomadProduction.Contributor(k, 1f - eff.efficiencyPenalty, false));
                }
            }
        }
        // base already holds staffing, story and item bonuses, so only contributors keyed by a
        // stored commodity, as the shortage penalties are, get multiplied in here.
        float efficiency = base;
        for (NomadProduction.Contributor k : v.efficiencyContributors) {
            if (c.stored.contains(k.id)) efficiency *= k.value;
        }
        v.productionEfficiency = efficiency;
        // The second pass overwrites production and consumption at the cut efficiency; shortages
        // stay as judged at base.
        produce(v, data, c, efficiency);

        for (String k : c.stored) {
            float made = NomadOverviewTab.get(v.production, k), used = NomadOverviewTab.get(v.consumption, k);
            float cap = v.cap.get(k);
            // A full hold that nothing drains keeps only what is drawn from it.
            boolean full = cap > 0f && v.storage.get(k) >= cap * 0.999f;
            boolean drained = data.isAutoOut(k) && !v.detached;
            // Example: a full hold making 10 and drawing 4 keeps 4, so its net is 0 rather than 6.
            v.effectiveProduction.put(k, full && !drained ? Math.min(made, used) : made);
            v.netPerMonth.put(k, v.effectiveProduction.get(k) - used);
        }

        // Residents grow while fed and below their berths; shortages and a missing flagship wear them down.
        boolean hungry = v.shortages.contains("food");
        // Growth never overshoots the berths: 100 residents, 105 berths and a growth rate of 0.1
        // give min(10, 5) = 5.
        float growth = !hungry && !paused && v.residents < v.berths
                ? Math.min(c.growthPerMonth * v.residents, v.berths - v.residents) : 0f;
        v.residentsDeltaComponents.put("growth", growth);
        v.residentsDeltaComponents.put("food_attrition", attrition(v, "food", c));
        v.residentsDeltaComponents.put("supplies_attrition", attrition(v, "supplies", c));
        v.residentsDeltaComponents.put("paused_decay", paused ? -c.pausedDecayPerMonth * v.residents : 0f);
        for (float d : v.residentsDeltaComponents.values()) v.residentsNetPerMonth += d;

        // The first true case wins, in the order the enum's comment gives.
        v.status = v.assembling ? Status.ASSEMBLING : paused ? Status.PAUSED : v.detached ? Status.DETACHED
                : !v.shortages.isEmpty() ? Status.SHORT : Status.OK;
        return v;
    }

    /** Space and berths from the dedicated ships, the capacity works that run, and the items. */
    private static void capacity(NomadEconView v, CampaignFleetAPI fleet, List<String> items, EconConstants c) {
        // Reset first, as compute calls this once per pass of its suspension loop.
        v.space = 0f;
        v.berths = 0f;
        if (fleet != null) {
            for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
                for (String mod : NomadManager.ALL_HULLMOD_IDS) {
                    if (!m.getVariant().hasHullMod(mod)) continue;
                    float[] d = NomadCapacityUtil.dedication(mod);
                    NomadCapacity.Capacity cap = NomadCapacityUtil.forShip(m.getStats(), m.getVariant(), d[0], d[1]);
                    v.space += cap.space;
                    v.berths += cap.berths;
                    // Only the first matching hullmod counts, so each ship adds its capacity once.
                    break;
                }
            }
        }
        // With a total of zero, workSpace gives only the work's fixed space, which the bonded
        // multiplier then scales.
        if (v.runningWorks.contains("bonded_hold")) v.space += c.bondedHoldStorageMult * workSpace(c, "bonded_hold", 0f);
        if (v.runningWorks.contains("bonded_berths")) v.berths += c.bondedBerthsMult * workSpace(c, "bonded_berths", 0f);
        // The spool multiplies space after the bonded hold's space is added, so it scales that
        // too.
        if (items.contains("fullerene_spool")) {
            v.space *= 1f + NomadProduction.displayScaledBonus(c.itemFullereneSpoolStorage, c.itemEffectMult(v.story));
        }
        if (items.contains("orbital_fusion_lamp")) v.berths *= 1f + c.itemOrbitalFusionLampBerths;
    }

    /** Production, consumption and credits at this efficiency, filled afresh. */
    private static void produce(NomadEconView v, NomadFleetData data, EconConstants c, float efficiency) {
        // Cleared because compute calls this twice; yieldMult and mined are overwritten key by key
        // instead.
        v.production.clear();
        v.consumption.clear();
        v.consumptionByConsumer.clear();
        List<String> items = data.getInstalledItems();
        for (String k : c.produced) {
            float a = NomadOverviewTab.get(data.getAlloc(), k);
            v.yieldMult.put(k, NomadProduction.yieldMult(k, v.runningWorks, items, v.story, c));
            if (a <= 0f) continue;
            Map<String, Float> in = NomadProduction.inputs(k, v.runningWorks, items, v.story, c);
            boolean missing = false;
            for (Map.Entry<String, Float> e : in.entrySet()) {
                // An input counts as out of stock when its store holds at most 0.001.
                if (e.getValue() > 0f && v.storage.get(e.getKey()) <= 0.001f) missing = true;
            }
            // A row with an input out of stock makes nothing and draws nothing.
            if (missing) continue;
            NomadProduction.AllocLineRates r = NomadProduction.producibleRates(k, a, efficiency, v.runningWorks, items, v.story, c);
            add(v.production, k, a * r.outputPerAllocMonth);
            // Each input drawn is booked under the produced commodity's display name.
            for (Map.Entry<String, Float> e : r.inputTotalMonth.entrySet()) draw(v, e.getKey(), NomadUi.commodityName(k), e.getValue());
        }
        v.yieldMult.put("nomad_mining", NomadProduction.yieldMult("nomad_mining", v.runningWorks, items, v.story, c));
        v.yieldMult.put("nomad_autoforge", NomadProduction.yieldMult("nomad_autoforge", v.runningWorks, items, v.story, c));
        v.yieldMult.put("nomad_credits", NomadProduction.yieldMult("nomad_credits", v.runningWorks, items, v.story, c));
        if (v.mining.active) {
            for (Map.Entry<String, Float> t : v.mining.tiers.entrySet()) {
                v.mined.put(t.getKey(), NomadProduction.miningProduction(t.getKey(), v.miningSpace, t.getValue(),
                        efficiency, items, v.runningWorks, v.story, c));
                add(v.production, t.getKey(), v.mined.get(t.getKey()));
            }
        }
        for (Map.Entry<String, EconConstants.Rate> e : c.rates.entrySet()) {
            // Per-resident rates use all residents, active or not.
            if (e.getValue().perResident > 0f) draw(v, e.getKey(), "Residents", v.residents * e.getValue().perResident);
        }
        for (Map.Entry<String, Float> e : NomadAutoforge.draws(data, v, efficiency).entrySet()) {
            draw(v, e.getKey(), "Autoforge", e.getValue());
        }

        // Credits: the allocation's own, and the sale of the priciest SELL good over its fill threshold, while
        // the Flotilla travels with the player.
        v.saleCommodity = null;
        v.saleUnitsPerMonth = 0f;
        v.saleCreditsPerMonth = 0f;
        float bestPrice = -1f;
        for (String k : c.stored) {
            float cap = v.cap.get(k);
            // A candidate must be set to sell, have a cap, and be filled to at least
            // creditsSaleMinFillFrac of it.
            if (!data.isAutoSell(k) || cap <= 0f || v.storage.get(k) < c.creditsSaleMinFillFrac * cap) continue;
            float price = Global.getSettings().getCommoditySpec(k).getBasePrice();
            // Strictly greater, so on equal prices the earlier commodity in the stored order keeps
            // the sale; starting bestPrice at -1 lets any price win.
            if (price > bestPrice) {
                bestPrice = price;
                v.saleCommodity = k;
            }
        }
        // A good is still chosen while detached, but nothing is sold.
        if (v.saleCommodity != null && !v.detached) {
            // Example: 10 credits space at 5 units each allows 50, but with 30 held only 30 are
            // sold.
            v.saleUnitsPerMonth = Math.min(v.creditsSpace * c.creditsSaleUnitsPerAlloc, v.storage.get(v.saleCommodity));
            v.saleCreditsPerMonth = v.saleUnitsPerMonth * bestPrice * c.creditsSalePriceFrac;
            if (v.saleUnitsPerMonth > 0f) draw(v, v.saleCommodity, "Credits sale", v.saleUnitsPerMonth);
        }
        v.creditsPerMonth = v.detached ? 0f
                : NomadProduction.creditsProduction(v.creditsSpace, efficiency, items, v.runningWorks, v.story, c) + v.saleCreditsPerMonth;
    }

    /**
     * Records an installed item as a contributor and returns its bonus; returns zero when the item
     * is not installed.
     */
    private static float itemEfficiency(NomadEconView v, List<String> items, String id, float value) {
        if (!items.contains(id)) return 0f;
        v.efficiencyContributors.add(new NomadProduction.Contributor(id, value, true));
        return value;
    }

    /**
     * Negative: a shortage's attrition rate times the residents, or zero without that shortage.
     */
    private static float attrition(NomadEconView v, String commodity, EconConstants c) {
        if (!v.shortages.contains(commodity)) return 0f;
        return -NomadProduction.shortageEffect(commodity, c).attritionRate * v.residents;
    }

    /**
     * Books a draw both in the commodity's total and under its consumer.
     */
    private static void draw(NomadEconView v, String commodity, String consumer, float amount) {
        add(v.consumption, commodity, amount);
        Map<String, Float> by = v.consumptionByConsumer.get(commodity);
        if (by == null) v.consumptionByConsumer.put(commodity, by = new LinkedHashMap<String, Float>());
        add(by, consumer, amount);
    }

    private static void add(Map<String, Float> m, String k, float amount) { m.put(k, NomadOverviewTab.get(m, k) + amount); }


    /** A work's fixed space plus its share of the total; none for a work no table has any more. */
    private static float workSpace(EconConstants c, String workId, float total) {
        EconConstants.WorkSpec ws = c.works.get(workId);
        // Example: fixed space 5 and a share of 0.1 of a total of 200 give 25.
        return ws == null ? 0f : ws.space + ws.pct * total;
    }
}
