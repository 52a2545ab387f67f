package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import nomad.NomadStrings;
import nomad.campaign.NomadCrew;
import nomad.campaign.NomadEcon;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadBalance;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.split.NomadSplitter;
import nomad.campaign.tables.AllocInfo;
import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

/**
 * The Overview tab: the banner and stat cards, the allocation rows with their steppers and balance buttons, and the
 * stores with their auto toggles, transfers, maximums and the residents' crew row. Its buttons ride "ov_*" ids.
 */
public final class NomadOverviewTab {
    private NomadOverviewTab() {}

    /** Names a contributor on a tooltip line. */
    public interface ContribLabel {
        String of(NomadProduction.Contributor c);
    }

    public static TooltipMakerAPI build(CustomPanelAPI panel, float width, float height, NomadIntel intel,
                                        NomadFleetData data) {
        EconConstants c = NomadEcon.constants();
        NomadEconView v = NomadEconView.compute(data);
        // The revert snapshot is taken when the Overview opens and kept while the player stays on it.
        if (intel.getRevertSnapshot() == null) intel.setRevertSnapshot(NomadOverviewRevert.take(data));
        TooltipMakerAPI body = panel.createUIElement(width, height, true);
        float w = NomadUi.contentW(width);
        boolean wide = NomadUi.isWide(width);

        NomadOverviewHeader.banner(panel, body, w, v);
        NomadOverviewHeader.statCards(panel, body, w, v, c);
        // Docked with the Flotilla aboard, it may be left at the station.
        if (!v.detached && NomadUi.dockedMarket() != null) detachButton(body);

        body.addSectionHeading("Allocations", NomadUi.base(), NomadUi.dark(), Alignment.MID, 10f);
        NomadOverviewAllocs.allocHeader(panel, body, w, v, c, data);
        if (wide) NomadOverviewAllocs.allocStatHeader(panel, body, w);
        for (String comm : c.produced) NomadOverviewAllocs.allocRow(panel, body, w, data, v, c, comm, wide);
        NomadOverviewAllocs.miningRow(panel, body, w, data, v, wide);
        NomadOverviewAllocs.autoforgeRow(panel, body, w, data, v, c, wide);
        NomadOverviewAllocs.creditsRow(panel, body, w, data, v, c, wide);
        for (String id : AllocInfo.ids()) NomadOverviewAllocs.pseudoRow(panel, body, w, data, v, c, id, wide);

        body.addSectionHeading("Stores", NomadUi.base(), NomadUi.dark(), Alignment.MID, 10f);
        // The player's cargo is in reach only while the Flotilla travels with the player.
        boolean hasHandle = !v.detached;
        NomadOverviewStores.storesHeader(panel, body, w);
        for (String comm : c.stored) NomadOverviewStores.commodityRow(panel, body, w, data, v, c, comm, hasHandle, wide);
        NomadOverviewStores.crewRow(panel, body, w, data, v, c, hasHandle, wide);

        panel.addUIElement(body).inTL(0f, 26f);
        return body;
    }

    private static void detachButton(TooltipMakerAPI body) {
        final boolean can = NomadSplitter.canDetach();
        NomadUi.setEnabledSayingWhy(body.addButton("Detach", "ov_detach", NomadUi.base(), NomadUi.dark(), 160f, 22f, 10f), can);
        body.addTooltipToPrevious(new NomadTip() {
            public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
                t.addPara(NomadStrings.get("nomad_overview", "ov_detach_tip", NomadUi.dockedMarket().getName()), 0f);
                if (!can) t.addPara(NomadStrings.get("nomad_overview", "ov_detach_keep"), NomadUi.warn(), 3f);
            }
        }, TooltipMakerAPI.TooltipLocation.BELOW);
    }

    /** Applies one "ov_*" button; false for any other id. */
    public static boolean handle(Object buttonId, NomadIntel intel, NomadFleetData data, IntelUIAPI ui) {
        if (!(buttonId instanceof String) || !((String) buttonId).startsWith("ov_")) return false;
        String[] p = ((String) buttonId).split("\\*");
        EconConstants c = NomadEcon.constants();
        String action = p[0];
        if ("ov_alloc".equals(action) && p.length >= 3) {
            int delta = Integer.parseInt(p[2]);
            if (delta > 0) raise(data, p[1], delta, c);
            else lower(data, p[1], -delta);
        } else if ("ov_balance".equals(action) && p.length >= 2) {
            balance(data, p[1], c, true);
        } else if ("ov_balanceall".equals(action)) {
            // Short goods first, then every other good made for less than it is used; nothing is lowered.
            for (String comm : NomadEconView.compute(data).shortages) balance(data, comm, c, false);
            for (String comm : c.produced) balance(data, comm, c, false);
        } else if ("ov_revert".equals(action)) {
            NomadOverviewRevert rev = NomadOverviewRevert.live();
            if (rev != null && !rev.isStale()) rev.revert(data);
        } else if ("ov_detach".equals(action)) {
            NomadSplitter.detach();
        } else if ("ov_af_manage".equals(action)) {
            intel.setCurrentTab(NomadIntel.TAB_AUTOFORGE);
        } else if ("ov_autoout".equals(action) && p.length >= 2) {
            data.setAutoOut(p[1], !data.isAutoOut(p[1]));
        } else if ("ov_autoin".equals(action) && p.length >= 2) {
            data.setAutoIn(p[1], !data.isAutoIn(p[1]));
        } else if ("ov_autosell".equals(action) && p.length >= 2) {
            data.setAutoSell(p[1], !data.isAutoSell(p[1]));
        } else if ("ov_xfer".equals(action) && p.length >= 3) {
            transferIn(data, p[1], p[2]);
        } else if ("ov_smax".equals(action) && p.length >= 3) {
            setMax(data, p[1], Float.parseFloat(p[2]), c);
        } else if ("ov_crew".equals(action) && p.length >= 2) {
            crew(data, p[1]);
        }
        // Every "ov_" id counts as handled, so the panel redraws.
        return true;
    }

    /** Adds up to that many units, as far as free space and credits reach, paying each unit's price once. */
    private static void raise(NomadFleetData data, String key, float units, EconConstants c) {
        NomadEconView v = NomadEconView.compute(data);
        if (v.assembling) return;
        float fit = (float) Math.floor(Math.min(Math.min(units, allocatable(v, c)), playerCredits() / c.allocCost));
        if (fit < 1f) return;
        Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(fit * c.allocCost);
        NomadOverviewRevert rev = NomadOverviewRevert.live();
        if (rev != null) rev.paid(fit * c.allocCost);
        data.getAlloc().put(key, get(data.getAlloc(), key) + fit);
    }

    /** Takes units away; nothing is refunded. */
    private static void lower(NomadFleetData data, String key, float units) {
        float left = Math.max(0f, get(data.getAlloc(), key) - units);
        if (left <= 0f) data.getAlloc().remove(key);
        else data.getAlloc().put(key, left);
    }

    /** Sets a made commodity's allocation so its output meets what the Flotilla draws of it; raising only, or both. */
    private static void balance(NomadFleetData data, String comm, EconConstants c, boolean lowerToo) {
        NomadEconView v = NomadEconView.compute(data);
        // A row with an input out of stock makes nothing, so more of it can't help.
        for (Map.Entry<String, Float> in : NomadProduction.inputs(comm, v.runningWorks, data.getInstalledItems(), v.story, c).entrySet()) {
            if (in.getValue() > 0f && get(v.storage, in.getKey()) <= 0.001f) return;
        }
        float mem = get(data.getAlloc(), comm);
        float perAlloc = NomadProduction.producibleRates(comm, 1f, v.productionEfficiency, v.runningWorks,
                data.getInstalledItems(), v.story, c).outputPerAllocMonth;
        // Nor can more of a row whose unit makes nothing.
        if (perAlloc <= 0f) return;
        // Output from elsewhere (mining) already covers part of the draw.
        float other = get(v.production, comm) - mem * perAlloc;
        float target = NomadBalance.balancedAlloc(get(v.consumption, comm) - other, perAlloc);
        if (target > mem) raise(data, comm, target - mem, c);
        else if (lowerToo && target < mem) lower(data, comm, mem - target);
    }

    /** Moves a step of a good (or all of it) from the player's cargo into the store, up to the store's headroom. */
    private static void transferIn(NomadFleetData data, String comm, String step) {
        NomadEconView v = NomadEconView.compute(data);
        if (v.detached) return;
        float want = "inall".equals(step) ? Float.MAX_VALUE : Float.parseFloat(step.substring(2));
        float moved = Math.min(want, Math.min(playerQty(comm), get(v.headroom, comm)));
        if (moved <= 0f) return;
        Global.getSector().getPlayerFleet().getCargo().removeCommodity(comm, moved);
        data.getStorage().put(comm, get(data.getStorage(), comm) + moved);
    }

    /** Steps a store's maximum, never below the floor; what it holds over a lowered maximum is discarded. */
    private static void setMax(NomadFleetData data, String comm, float step, EconConstants c) {
        float max = NomadEconView.compute(data).storeMax.get(comm);
        float next = Math.max(c.storeMin, max + step);
        data.getStoreMax().put(comm, next);
        if (get(data.getStorage(), comm) > next) data.getStorage().put(comm, next);
    }

    /**
     * Negative steps move residents into the player's fleet as crew, each paid for at the crew price, keeping the
     * reserve behind; positive steps take crew from the fleet in as residents, up to the free berths.
     */
    private static void crew(NomadFleetData data, String step) {
        NomadEconView v = NomadEconView.compute(data);
        if (v.detached) return;
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        boolean out = step.startsWith("-");
        String size = out ? step.substring(1) : step;
        float want = "all".equals(size) ? Float.MAX_VALUE : Float.parseFloat(size);
        if (out) {
            float reserve = NomadSettings.getFloat("nomad_crew_extract_reserve", 10f);
            float price = NomadCrew.crewBasePrice();
            float room = cargo.getMaxPersonnel() - cargo.getTotalPersonnel();
            float afford = price > 0f ? (float) Math.floor(playerCredits() / price) : Float.MAX_VALUE;
            int n = (int) Math.floor(Math.min(Math.min(want, data.getResidents() - reserve), Math.min(room, afford)));
            if (n <= 0) return;
            cargo.getCredits().subtract(n * price);
            cargo.addCrew(n);
            data.setResidents(data.getResidents() - n);
        } else {
            int n = (int) Math.floor(Math.min(Math.min(want, cargo.getCrew()), v.berths - v.residents));
            if (n <= 0) return;
            cargo.removeCrew(n);
            data.setResidents(data.getResidents() + n);
        }
    }

    /** A map's value; 0 for a missing key or a missing map. */
    static float get(Map<String, Float> map, String key) {
        Float f = map == null ? null : map.get(key);
        return f == null ? 0f : f;
    }

    /** How much of the whole the part is, from 0 to 1; 0 for a whole of 0. */
    static float frac(float part, float whole) {
        return whole <= 0f ? 0f : Math.max(0f, Math.min(1f, part / whole));
    }

    static List<String> allShort(NomadEconView v) { return v.shortages; }

    static float idleResidents(NomadEconView v) { return Math.max(0f, v.activeResidents - v.staffDemand); }

    static boolean efficiencyShort(NomadEconView v) { return v.productionEfficiency < 0.999f; }

    static boolean staffingShort(NomadEconView v) { return v.staffDemand > v.activeResidents + 0.5f; }

    /** No resident is left idle to staff another unit. */
    static boolean staffCapReached(NomadEconView v) { return idleResidents(v) < 1f; }

    /** One line per contributor: its name and its value, a bonus with a leading "+". */
    static void contributorLines(TooltipMakerAPI tt, List<NomadProduction.Contributor> contributors, ContribLabel label) {
        for (NomadProduction.Contributor k : contributors) {
            Color color = k.additive || k.value > 1.001f ? NomadUi.good() : k.value < 0.999f ? NomadUi.bad() : NomadUi.gray();
            tt.addPara(label.of(k) + " %s", 0f, color, (k.additive ? "+" : "") + NomadUi.pct(k.value));
        }
    }

    /** The free space and idle residents a new work or allocation can draw on; with the pool, the stores' share. */
    static void headroomLine(CustomPanelAPI panel, TooltipMakerAPI tt, float contentW, NomadEconView v,
                             EconConstants c, boolean withPool) {
        if (withPool) {
            tt.addPara("Free space %s of %s, %s idle residents, %s for stores.", 3f, NomadUi.hl(),
                    NomadUi.i(Math.max(0f, allocatable(v, c))), NomadUi.i(v.space), NomadUi.i(idleResidents(v)),
                    NomadUi.i(v.pool));
        } else {
            tt.addPara("Free space %s of %s, %s idle residents.", 3f, NomadUi.hl(),
                    NomadUi.i(Math.max(0f, allocatable(v, c))), NomadUi.i(v.space), NomadUi.i(idleResidents(v)));
        }
    }

    /** Space not yet committed to works and allocations; negative when over. */
    static float allocatable(NomadEconView v, EconConstants c) { return v.space - v.committedSpace; }

    static float playerCredits() { return Global.getSector().getPlayerFleet().getCargo().getCredits().get(); }

    static String safeBody(NomadEconView v) { return v.mining.bodyName == null ? "" : v.mining.bodyName; }

    static String commodityNames(List<String> commodityIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : commodityIds) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(NomadUi.commodityName(id));
        }
        return sb.toString();
    }

    /** An efficiency multiplier to two decimals: 0.75, 0.8. */
    static String effMult(float mult) { return "" + Math.round(mult * 100f) / 100f; }

    static float playerQty(String commodityId) {
        return Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity(commodityId);
    }

    static int playerCrewCount() { return Global.getSector().getPlayerFleet().getCargo().getCrew(); }
}
