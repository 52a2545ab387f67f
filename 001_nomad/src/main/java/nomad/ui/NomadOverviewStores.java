/*
 * Lays out the Overview tab's stores table inside a caller-supplied tooltip. storesHeader adds the
 * label row, commodityRow adds one row per commodity and crewRow adds the residents row; each row
 * is a fixed-height custom panel appended to the parent with addCustom. Inside a row, the stats
 * elements are chained left to right with rightOfTop, while the button cluster starts at an x
 * measured back from the right edge by storesClusterX or crewClusterX. The header labels line up
 * with the rows only because both use the same width constants and gap arithmetic. Hover text is
 * filled from a NomadEconView snapshot by rowTooltip and crewTooltip, and shortageConsequence
 * returns the same shortage sentence as plain text.
 */
package nomad.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;

import java.awt.Color;
import java.util.Map;

import nomad.NomadStrings;
import nomad.campaign.NomadCrew;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadProduction;
import nomad.data.NomadFleetData;

/**
 * Builds the Overview tab's stores panel: the column-header row, one row per
 * commodity (auto toggles, transfer, and raise/lower max buttons, plus a
 * breakdown tooltip), and the residents/crew row with its own transfer
 * buttons.
 */
final class NomadOverviewStores {

    /**
     * Holds static builders only, so it is never instantiated.
     */
    private NomadOverviewStores() {
    }

    /**
     * Row height, which is also the width of the icon column; the button heights below are derived
     * from it.
     */
    private static final float ROW = 34f;
    private static final float NAMEW = 120f;
    private static final float BARW = 84f;
    private static final float NETW = 74f;
    private static final float AUTOW = 42f;
    private static final float BAR_H = 12f;
    /**
     * Gap between the last auto toggle and the first transfer button; it equals GROUP_GAP, which
     * is why storesClusterX can count that gap as GROUP_GAP.
     */
    private static final float TOG_TO_BTN = 10f;
    private static final float GROUP_GAP = 10f;
    /**
     * These counts must match the number of xferButtonTip calls per ladder in commodityRow (four
     * transfer steps, six max steps), or the header spans and the cluster width will drift from
     * the buttons.
     */
    private static final int TRANSFER_BTNS = 4;
    private static final int MAX_BTNS = 6;

    // ---- Table header (column labels) ----

    /** A full-width row of the column labels above the stores table. */
    static void storesHeader(CustomPanelAPI host, TooltipMakerAPI parent, float w) {
        // Recomputes the same x positions that commodityRow reaches by chaining, so each label
        // sits over its group: the auto group is 3*42+2*3 = 132 wide, and the transfer group
        // starts 10 past that, at cl + 142.
        float btnW = NomadColumns.storesBtnW(w);
        float cl = storesClusterX(w, btnW);
        float xfer = cl + 3 * AUTOW + 2 * 3f + GROUP_GAP;
        // The maximum group starts after four buttons, three 3-px gaps and a group gap; with btnW
        // 40 that is xfer + 160 + 9 + 10 = xfer + 179.
        float mx = xfer + TRANSFER_BTNS * btnW + 3 * 3f + GROUP_GAP;
        CustomPanelAPI row = host.createCustomPanel(w, 18f,
                NomadRowChrome.rule(null, NomadUi.base(), 110));
        // ROW + 10 is where the name column begins, after the icon and its 10-px gap.
        col(row, ROW + 10f, NAMEW, "Commodity");
        // Spans the bar, the gap and the net column, starting at 34 + 10 + 120 + 10 = 174. It uses
        // the fixed BARW, so it does not follow a widened bar.
        col(row, ROW + 10f + NAMEW + 10f, BARW + 10f + NETW, "Held / max  \u00b7  Net /mo");
        col(row, cl, 3 * AUTOW + 2 * 3f, "Auto");
        col(row, xfer, TRANSFER_BTNS * btnW + 3 * 3f, "Transfer");
        col(row, mx, MAX_BTNS * btnW + 5 * 3f, "Maximum storage");
        parent.addCustom(row, 3f);
    }

    /** A small gray column label at (x, 0) spanning {@code w}. */
    private static void col(CustomPanelAPI host, float x, float w, String label) {
        // A floor of 24 keeps a label readable even when a computed span is tiny.
        TooltipMakerAPI l = host.createUIElement(Math.max(24f, w), 16f, false);
        l.addPara(label, NomadUi.gray(), 0f);
        host.addUIElement(l).inTL(x, 0f);
    }

    // ---- Commodities (two-line board) ----

    /**
     * A stored commodity: auto, a transfer ladder from fleet cargo, and a
     * raise/lower max-storage ladder. Production, consumption, net and shortage
     * consequences live in the row tooltip.
     */
    static void commodityRow(CustomPanelAPI host, TooltipMakerAPI parent, float w, NomadFleetData data,
            NomadEconView view, EconConstants constants, final String id,
            boolean hasHandle, boolean widened) {
        // Reads all three figures once, and they feed the bar, the text column and the button
        // enablement below.
        float held = NomadOverviewTab.get(view.storage, id);
        float netRow = NomadOverviewTab.get(view.netPerMonth, id);
        float maxHeld = NomadOverviewTab.get(view.storeMax, id);
        CustomPanelAPI row = host.createCustomPanel(w, ROW, NomadUi.consoleRow());
        // One tooltip object is attached to the icon, name, bar and net elements, so hovering any
        // part of the stats shows the same breakdown.
        final NomadTip rowTip = new NomadTip() {
            @Override
            public void createTooltip(final TooltipMakerAPI tip, boolean expanded, Object data) {
                rowTooltip(tip, id, view, constants);
            }
        };
        // Holds the previously placed element so that each next one can be chained with
        // rightOfTop.
        UIComponentAPI last;
        {
            TooltipMakerAPI c = row.createUIElement(ROW, ROW, false);
            NomadUi.icon(c, id, 1, 0f);
            c.addTooltipToPrevious(rowTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).inTL(0f, 1f);
            last = c;
        }
        {
            TooltipMakerAPI c = row.createUIElement(NAMEW, ROW, false);
            c.addPara(NomadUi.commodityName(id), NomadUi.base(), 9f);
            c.addTooltipToPrevious(rowTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).rightOfTop(last, 10f);
            last = c;
        }
        // When widened, the bar grows up to the storage cluster's position.
        float btnW = NomadColumns.storesBtnW(w);
        float cl = storesClusterX(w, btnW);
        // When widened, the bar is stretched so that the net column ends 10 px before the cluster.
        // The stats use three 10-px gaps after the icon, plus one before the cluster, which gives
        // the 4 * TOG_TO_BTN term. Example: cl = 624 gives 624 - 34 - 120 - 74 - 40 = 356. A small
        // cl, such as 224, gives a negative value, so the bar falls back to BARW (84).
        float barW = widened ? Math.max(BARW, cl - ROW - NAMEW - NETW - 4 * TOG_TO_BTN) : BARW;
        {
            TooltipMakerAPI c = row.createUIElement(barW, ROW, false);
            // Held of the total max, how full the commodity is.
            c.addCustom(NomadUi.bar(row, barW, BAR_H,
                    new float[] {NomadOverviewTab.frac(held, maxHeld)}, new Color[] {NomadUi.base()}), 11f);
            c.addTooltipToPrevious(rowTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).rightOfTop(last, 10f);
            last = c;
        }
        {
            TooltipMakerAPI c = row.createUIElement(NETW, ROW, false);
            c.addPara(NomadUi.i(held) + "/" + NomadUi.i(maxHeld), NomadUi.gray(), 2f);
            c.addPara("%s/mo", 0f, NomadUi.colorFor(netRow), NomadUi.signed(netRow));
            c.addTooltipToPrevious(rowTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).rightOfTop(last, 10f);
        }
        // The fleet cargo is only queried when there is a handle; otherwise it counts as empty.
        float playerQty = hasHandle ? NomadOverviewTab.playerQty(id) : 0f;
        // Pulling needs cargo on hand and at least half a unit of room, so a fractional residue
        // such as held 99.6 of 100 already counts as full.
        boolean canPull = hasHandle && playerQty > 0f && held < maxHeld - 0.5f;
        // This setting is used only to word the IN tooltip; with the default 0.5, pctRate shows
        // "50%".
        float pullBelow = NomadSettings.getFloat("nomad_autotransfer_pull_below_frac", 0.5f);
        // Auto toggles: OUT, IN and SELL.
        UIComponentAPI c = autoBox(row, null, cl, "OUT", "ov_autoout*" + id,
                data.isAutoOut(id), NomadStrings.get("nomad_stores", "st_autoout_tip", NomadUi.commodityName(id)));
        c = autoBox(row, c, 0f, "IN", "ov_autoin*" + id,
                data.isAutoIn(id), NomadStrings.get("nomad_stores", "st_autoin_tip",
                        NomadUi.commodityName(id), pctRate(pullBelow)));
        c = autoBox(row, c, 0f, "SELL", "ov_autosell*" + id,
                data.isAutoSell(id),
                "Sell for " + NomadUi.commodityName(id) + ": the Credits allocation may sell this "
                + "good. Each month, up to " + NomadUi.i(constants.creditsSaleUnitsPerAlloc)
                + " unit per Credits allocation is sold from the most expensive good marked SELL that is "
                + "over " + pctRate(constants.creditsSaleMinFillFrac) + " of its effective cap, at "
                + pctRate(constants.creditsSalePriceFrac) + " of base value.");
        // Transfer buttons move the good from fleet cargo into storage.
        String txTip = NomadStrings.get("nomad_stores", "st_transfer_in_tip",
                NomadUi.commodityName(id), NomadUi.i(NomadOverviewTab.get(view.headroom, id)));
        // Each button key joins the action, the commodity id and the step with '*'. The first
        // transfer button is spaced by TOG_TO_BTN from the SELL toggle.
        c = xferButtonTip(row, c, TOG_TO_BTN, "+", "ov_xfer*" + id + "*in1", canPull, btnW, txTip);
        c = xferButtonTip(row, c, 3f, "+10", "ov_xfer*" + id + "*in10", canPull, btnW, txTip);
        c = xferButtonTip(row, c, 3f, "+100", "ov_xfer*" + id + "*in100", canPull, btnW, txTip);
        c = xferButtonTip(row, c, 3f, "+ALL", "ov_xfer*" + id + "*inall", canPull, btnW, txTip);
        // Maximum-storage steps; lowering greys out at the floor.
        boolean canLower = hasHandle && maxHeld > constants.storeMin + 0.5f;
        String lowTip = "Lower " + NomadUi.commodityName(id) + "'s maximum. Below what is held now ("
                + NomadUi.i(held) + "), the excess is discarded, not moved to your cargo. "
                + "Floor " + NomadUi.i(constants.storeMin) + ".";
        String raiseTip = NomadStrings.get("nomad_stores", "st_max_raise_tip", NomadUi.commodityName(id));
        // GROUP_GAP separates the transfer ladder from the max ladder, matching the mx offset in
        // storesHeader. The six buttons run from the largest decrease to the largest increase.
        c = xferButtonTip(row, c, GROUP_GAP, "-100", "ov_smax*" + id + "*-100", canLower, btnW, lowTip);
        c = xferButtonTip(row, c, 3f, "-10", "ov_smax*" + id + "*-10", canLower, btnW, lowTip);
        c = xferButtonTip(row, c, 3f, "-", "ov_smax*" + id + "*-1", canLower, btnW, lowTip);
        c = xferButtonTip(row, c, 3f, "+", "ov_smax*" + id + "*1", hasHandle, btnW, raiseTip);
        c = xferButtonTip(row, c, 3f, "+10", "ov_smax*" + id + "*10", hasHandle, btnW, raiseTip);
        xferButtonTip(row, c, 3f, "+100", "ov_smax*" + id + "*100", hasHandle, btnW, raiseTip);
        // The row is only attached to the parent after all its children are placed; the 2-px gap
        // spaces successive rows.
        parent.addCustom(row, 2f);
    }

    // ---- Residents (on the stores panel) ----

    /** The crew row of stores: transfer ladders, no auto toggles. */
    static void crewRow(CustomPanelAPI host, TooltipMakerAPI parent, float w, NomadFleetData data,
            NomadEconView view, EconConstants constants, boolean hasHandle, boolean widened) {
        // With no handle, aboard is 0, which disables every IN button and shows 0 in the tooltip.
        final int aboard = hasHandle ? NomadOverviewTab.playerCrewCount() : 0;
        // The reserve default of 10 only appears in the tooltip wording here.
        final float reserve = NomadSettings.getFloat("nomad_crew_extract_reserve", 10f);
        final float perHead = NomadCrew.crewBasePrice();
        CustomPanelAPI row = host.createCustomPanel(w, ROW, NomadUi.consoleRow());
        // As with commodity rows, one tooltip is shared by the icon, label, bar and count
        // elements. The values it shows were captured when the row was built.
        final NomadTip crewTip = new NomadTip() {
            @Override
            public void createTooltip(final TooltipMakerAPI tip, boolean expanded, Object data) {
                crewTooltip(tip, view, constants, aboard, reserve, perHead);
            }
        };
        UIComponentAPI last;
        {
            TooltipMakerAPI c = row.createUIElement(ROW, ROW, false);
            NomadUi.icon(c, "crew", 1, 0f);
            c.addTooltipToPrevious(crewTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).inTL(0f, 1f);
            last = c;
        }
        {
            TooltipMakerAPI c = row.createUIElement(NAMEW, ROW, false);
            c.addPara("Residents", NomadUi.base(), 9f);
            c.addTooltipToPrevious(crewTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).rightOfTop(last, 10f);
            last = c;
        }
        // Fill bar: how full the settlement is.
        float btnW = NomadColumns.storesBtnW(w);
        // Uses storesClusterX rather than crewClusterX, so the residents bar is exactly as wide as
        // the commodity bars above it.
        float barW = widened ? Math.max(BARW, storesClusterX(w, btnW) - ROW - NAMEW - NETW - 4 * TOG_TO_BTN) : BARW;
        {
            TooltipMakerAPI c = row.createUIElement(barW, ROW, false);
            c.addCustom(NomadUi.bar(row, barW, BAR_H,
                    new float[] {NomadOverviewTab.frac(view.residents, view.berths)}, new Color[] {NomadUi.base()}), 11f);
            c.addTooltipToPrevious(crewTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).rightOfTop(last, 10f);
            last = c;
        }
        {
            // Two lines: headcount/berths, then the signed monthly delta.
            TooltipMakerAPI c = row.createUIElement(NETW, ROW, false);
            c.addPara(NomadUi.i(view.residents) + "/" + NomadUi.i(view.berths), NomadUi.gray(), 2f);
            c.addPara("%s/mo", 0f, NomadUi.colorFor(view.residentsNetPerMonth),
                    NomadUi.signed(view.residentsNetPerMonth));
            c.addTooltipToPrevious(crewTip, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(c).rightOfTop(last, 10f);
        }
        // The crew cluster is right-aligned like the stores cluster, but it is narrower, holding
        // 132 + 10 + 8 buttons + 7 gaps. With w = 800 and btnW = 40, that gives 800 - 483 = 317.
        float cl2 = crewClusterX(w, btnW);
        // A note in the place of the auto toggles, giving the price per head.
        float noteEnd = cl2 + 3 * AUTOW + 2 * 3f;
        // The note begins either right after the stats (10 past the net column, which is 268 +
        // barW) or at the cluster x, whichever is smaller. It always ends where the auto toggles
        // would end. Example: w = 1200, btnW = 40 and barW = 84 gives min(352, 717) = 352, so the
        // note spans 352 to 849.
        float noteX = Math.min(ROW + 10f + NAMEW + 10f + barW + 10f + NETW + 10f, noteEnd - (3 * AUTOW + 2 * 3f));
        TooltipMakerAPI note = row.createUIElement(noteEnd - noteX, ROW, false);
        note.addPara("no auto, %s a head", 9f, NomadUi.hl(), NomadUi.credits(perHead))
                .setColor(NomadUi.gray());
        row.addUIElement(note).inTL(noteX, 2f);
        // OUT needs room for crew in the fleet; IN needs crew aboard.
        String credBid = NomadUi.credits(perHead);
        boolean canOut = hasHandle && NomadCrew.canTakeCrew(1);
        boolean canIn = hasHandle && aboard > 0;
        String crewAllTip = NomadStrings.get("nomad_stores", "st_crew_out_all_tip",
                credBid, NomadUi.i(reserve));
        // The first crew button chains off the note with a 10-px gap, which matches the 10 counted
        // between the toggle slot and the buttons in crewClusterX.
        UIComponentAPI c = xferButtonTip(row, note, 10f, "-ALL", "ov_crew*-all", canOut, btnW, crewAllTip);
        // Four OUT steps followed by four IN steps make the eight buttons that crewClusterX
        // reserves room for.
        c = xferButtonTip(row, c, 3f, "-100", "ov_crew*-100", canOut, btnW,
                NomadStrings.get("nomad_stores", "st_crew_out_100_tip", credBid));
        c = xferButtonTip(row, c, 3f, "-10", "ov_crew*-10", canOut, btnW,
                NomadStrings.get("nomad_stores", "st_crew_out_10_tip", credBid));
        c = xferButtonTip(row, c, 3f, "-", "ov_crew*-1", canOut, btnW,
                NomadStrings.get("nomad_stores", "st_crew_out_1_tip", credBid));
        c = xferButtonTip(row, c, 3f, "+", "ov_crew*1", canIn, btnW, NomadStrings.get("nomad_stores", "st_crew_in_1_tip"));
        c = xferButtonTip(row, c, 3f, "+10", "ov_crew*10", canIn, btnW, NomadStrings.get("nomad_stores", "st_crew_in_10_tip"));
        c = xferButtonTip(row, c, 3f, "+100", "ov_crew*100", canIn, btnW, NomadStrings.get("nomad_stores", "st_crew_in_100_tip"));
        xferButtonTip(row, c, 3f, "+ALL", "ov_crew*all", canIn, btnW, NomadStrings.get("nomad_stores", "st_crew_in_all_tip"));
        parent.addCustom(row, 2f);
    }

    // ---- Helpers ----

    private static UIComponentAPI autoBox(CustomPanelAPI host, UIComponentAPI prev, float x, String title,
            String key, boolean checked, final String tip) {
        // The checkbox is 2 px narrower and 16 px shorter than its element, leaving a margin
        // inside the 42 x 34 cell.
        TooltipMakerAPI c = host.createUIElement(AUTOW, ROW, false);
        ButtonAPI box = c.addAreaCheckbox(title, key, NomadUi.base(), NomadUi.dark(), NomadUi.bright(), AUTOW - 2, ROW - 16f, 8f);
        box.setChecked(checked);
        c.addTooltipToPrevious(new NomadTip() {
            @Override
            public void createTooltip(final TooltipMakerAPI tip2, boolean expanded, Object data) {
                tip2.addPara(tip, 3f);
            }
        }, TooltipMakerAPI.TooltipLocation.BELOW);
        // With no previous element, the box is pinned at x; otherwise it chains 3 px to the right
        // and x is unused. The placed element is returned so that the caller can chain the next
        // one.
        if (prev == null) {
            host.addUIElement(c).inTL(x, 2f);
        } else {
            host.addUIElement(c).rightOfTop(prev, 3f);
        }
        return c;
    }

    /** The fixed-position storage-button cluster's left x for a header of width
     *  {@code w} ({@code Math.max(0, w - totalW)}), so the header and the
     *  commodity rows share one column. Floored at 0 on a narrow panel. */
    private static float storesClusterX(float w, float btnW) {
        // This must mirror the gaps used when placing the elements: 132 for the toggles, 10, four
        // buttons with 9 px of gaps, 10, and six buttons with 15 px of gaps. That totals 176 +
        // 10*btnW. With w = 800 and btnW = 40, cl = 800 - 576 = 224.
        float clusterW = 3 * AUTOW + 2 * 3f + GROUP_GAP + TRANSFER_BTNS * btnW + 3 * 3f + GROUP_GAP + MAX_BTNS * btnW + 5 * 3f;
        return Math.max(0f, w - clusterW);
    }

    /** The crew row's button-cluster left x for a header of width {@code w}
     *  ({@code Math.max(0, w - totalW)}). Floored at 0 on a narrow panel. */
    private static float crewClusterX(float w, float btnW) {
        float clusterW = 3 * AUTOW + 2 * 3f + GROUP_GAP + 8 * btnW + 7 * 3f;
        return Math.max(0f, w - clusterW);
    }

    /**
     * Places one ladder button to the right of prev after the given gap and returns it for
     * chaining. The button is 14 px shorter than the row.
     */
    private static UIComponentAPI xferButtonTip(CustomPanelAPI host, UIComponentAPI prev, float gap, String text,
            String key, boolean enabled, float btnW, final String tip) {
        TooltipMakerAPI c = host.createUIElement(btnW, ROW, false);
        ButtonAPI b = c.addButton(text, key, NomadUi.text(), NomadUi.dark(), Alignment.MID, CutStyle.NONE, btnW, ROW - 14f, 7f);
        // A disabled button is still placed, so the columns keep the same positions in every row.
        b.setEnabled(enabled);
        c.addTooltipToPrevious(new NomadTip() {
            @Override
            public void createTooltip(final TooltipMakerAPI tip2, boolean expanded, Object data) {
                tip2.addPara(tip, 3f);
            }
        }, TooltipMakerAPI.TooltipLocation.BELOW);
        host.addUIElement(c).rightOfTop(prev, gap);
        return c;
    }

    /**
     * The figures are read again from the view here, not captured from commodityRow, so the
     * tooltip also shows cap and production.
     */
    private static void rowTooltip(final TooltipMakerAPI tip, final String id, final NomadEconView view,
            final EconConstants constants) {
        tip.addPara(NomadUi.commodityName(id), NomadUi.base(), 0f);
        final float held = NomadOverviewTab.get(view.storage, id);
        final float cap = NomadOverviewTab.get(view.cap, id);
        final float net = NomadOverviewTab.get(view.netPerMonth, id);
        final float out = NomadOverviewTab.get(view.production, id);
        final float maxHeld = NomadOverviewTab.get(view.storeMax, id);

        // Highlighted held and max, direction-coloured net, highlighted cap.
        tip.addPara(NomadStrings.get("nomad_stores", "st_row_tip_stores"), 3f, new Color[]{
            NomadUi.hl(), NomadUi.hl(), NomadUi.colorFor(net), NomadUi.hl()}, NomadUi.i(held),
            NomadUi.i(maxHeld), NomadUi.signed(net), NomadUi.i(cap));
        tip.addPara("Produced %s/mo.", 3f,
                NomadUi.hl(), NomadUi.f1(out));

        // A per-consumer breakdown is preferred. When it is absent or empty, the total consumption
        // is shown instead. Anything not above 0.001 counts as no draw, so float dust does not
        // print as a consumer.
        Map<String, Float> consumers = view.consumptionByConsumer.get(id);
        if (consumers != null && !consumers.isEmpty()) {
            tip.addPara("Consumed by:", NomadUi.gray(), 3f);
            for (Map.Entry<String, Float> e : consumers.entrySet()) {
                Float v = e.getValue();
                // A null entry in the map is shown as 0 rather than failing.
                tip.addPara("  %s  %s/mo", 0f, NomadUi.hl(), e.getKey(), NomadUi.f1(v == null ? 0f : v));
            }
        } else {
            float c = NomadOverviewTab.get(view.consumption, id);
            if (c > 0.001f) {
                tip.addPara("Consumed %s/mo.", 3f, NomadUi.hl(), NomadUi.f1(c));
            } else {
                tip.addPara(NomadStrings.get("nomad_stores", "st_row_tip_no_draw"), NomadUi.gray(), 3f);
            }
        }

        // This commodity's sale, if it is the one being sold for credits.
        if (id.equals(view.saleCommodity) && view.saleUnitsPerMonth > 0.001f) {
            tip.addPara(NomadStrings.get("nomad_stores", "st_row_tip_selling"), 3f,
                    NomadUi.hl(), NomadUi.i(view.saleUnitsPerMonth),
                    pctRate(constants.creditsSalePriceFrac), pctRate(constants.creditsSaleMinFillFrac));
        }

        shortageLine(tip, id, constants);
    }

    /** A line saying what a shortfall of this commodity does, with the efficiency
     *  penalty and any attrition rate highlighted as warnings. */
    private static void shortageLine(final TooltipMakerAPI tip, final String id, final EconConstants constants) {
        // The branching here mirrors shortageConsequence; if one changes, the other must change
        // too, or the tooltip and the plain-text sentence will disagree.
        final NomadProduction.ShortageEffect eff = NomadProduction.shortageEffect(id, constants);
        if (eff.hasEffect()) {
            // An attrition rate of zero or below selects the penalty-only wording. The value
            // passed is the remaining efficiency, so a penalty of 0.25 passes 0.75 to effMult.
            if (eff.attritionRate <= 0f) {
                // Efficiency penalty only, no attrition.
                tip.addPara(NomadStrings.get("nomad_stores", "st_shortage_no_attrition"),
                        3f, NomadUi.warn(),
                        NomadOverviewTab.effMult(1f - eff.efficiencyPenalty)).setColor(NomadUi.gray());
            } else {
                // Only food gets an extra closing clause; every other commodity ends the sentence
                // with a period.
                final String tail = "food".equals(id) ? NomadStrings.get("nomad_stores", "st_shortage_food_tail") : ".";
                tip.addPara(NomadStrings.get("nomad_stores", "st_shortage_attrition"),
                        3f, new Color[]{NomadUi.warn(), NomadUi.warn(), NomadUi.gray()},
                        NomadOverviewTab.effMult(1f - eff.efficiencyPenalty), pctRate(eff.attritionRate), tail)
                        .setColor(NomadUi.gray());
            }
        } else {
            tip.addPara(staticShortage(id), NomadUi.gray(),
                    3f);
        }
    }

    /** The shortfall consequence for {@code id} as one sentence, the same text
     *  as the stores-row tooltip's shortage line. */
    static String shortageConsequence(final String id, final EconConstants constants) {
        // Produces the same sentences as shortageLine, but returned as formatted text with no
        // highlight colours.
        final NomadProduction.ShortageEffect eff = NomadProduction.shortageEffect(id, constants);
        if (eff.hasEffect()) {
            if (eff.attritionRate <= 0f) {
                // Efficiency penalty only, no attrition.
                return NomadStrings.get("nomad_stores", "st_shortage_no_attrition",
                        NomadOverviewTab.effMult(1f - eff.efficiencyPenalty));
            }
            final String tail = "food".equals(id) ? NomadStrings.get("nomad_stores", "st_shortage_food_tail") : ".";
            return NomadStrings.get("nomad_stores", "st_shortage_attrition",
                    NomadOverviewTab.effMult(1f - eff.efficiencyPenalty), pctRate(eff.attritionRate), tail);
        }
        return staticShortage(id);
    }

    /** The shortfall consequence for a commodity with no shortage effect. */
    private static String staticShortage(final String id) {
        // Checks run in order by commodity id. Any id that is not listed falls through to the
        // generic no-direct-effect sentence.
        if ("fuel".equals(id)) {
            return NomadStrings.get("nomad_stores", "st_shortage_none");
        }
        // Feedstock goods name the production their shortfall stalls.
        if ("organics".equals(id)) {
            return NomadStrings.get("nomad_stores", "st_shortage_stalls_domestic");
        }
        if ("ore".equals(id)) {
            return NomadStrings.get("nomad_stores", "st_shortage_stalls_metals");
        }
        // Both metal kinds share a single sentence.
        if ("metals".equals(id) || "rare_metals".equals(id)) {
            return NomadStrings.get("nomad_stores", "st_shortage_stalls_supplies_hm");
        }
        if ("rare_ore".equals(id)) {
            return NomadStrings.get("nomad_stores", "st_shortage_stalls_transplutonics");
        }
        if ("volatiles".equals(id)) {
            return NomadStrings.get("nomad_stores", "st_shortage_stalls_fuel");
        }
        return NomadStrings.get("nomad_stores", "st_shortage_no_direct");
    }

    /** Tooltip for the crew row: the headcount, housing and crew aboard, the
     *  crew-out terms, then why the headcount is moving and the net. */
    private static void crewTooltip(final TooltipMakerAPI tip, final NomadEconView view,
            final EconConstants constants, final int aboard,
            final float reserve, final float perHead) {
        tip.addPara("Crew and residents", NomadUi.base(), 0f);
        // The aboard count comes from the value captured when the row was built, not from a fresh
        // query.
        tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_aboard"), 3f, NomadUi.hl(), NomadUi.i(view.residents), NomadUi.i(view.berths), "" + aboard);
        tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_free"),
                NomadUi.gray(), 3f);
        tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_out"), 3f, NomadUi.hl(), NomadUi.credits(perHead), NomadUi.i(reserve));
        crewNetBreakdown(tip, view, constants);
    }

    /** The residents' net broken into its terms (growth, paused decay, food and
     *  supplies attrition), then the net itself. */
    private static void crewNetBreakdown(final TooltipMakerAPI tip, final NomadEconView view,
            final EconConstants constants) {
        // Each term is looked up by a fixed key. Growth is expected to be positive, and the decay
        // and attrition terms negative, so those are negated for display.
        final Map<String, Float> cd = view.residentsDeltaComponents;
        final float growth = NomadOverviewTab.get(cd, "growth");
        final float foodAttrition = NomadOverviewTab.get(cd, "food_attrition");
        final float suppliesAttrition = NomadOverviewTab.get(cd, "supplies_attrition");
        final float pausedDecay = NomadOverviewTab.get(cd, "paused_decay");
        boolean any = false;
        // The 0.001 thresholds keep near-zero terms from producing a line.
        if (growth > 0.001f) {
            tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_growing"), 3f, NomadUi.good(), NomadUi.f1(growth));
            any = true;
        }
        if (pausedDecay < -0.001f) {
            tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_paused"), 3f, NomadUi.bad(), NomadUi.f1(-pausedDecay));
            any = true;
        }
        // When both food and supplies attrition are present, a single combined line is used;
        // otherwise, at most one of the two single lines appears.
        if (foodAttrition < -0.001f && suppliesAttrition < -0.001f) {
            // Both shortages at once share one line.
            tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_hunger_supplies"), 3f, NomadUi.bad(), NomadUi.f1(-foodAttrition), NomadUi.f1(-suppliesAttrition));
            any = true;
        } else if (foodAttrition < -0.001f) {
            tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_hunger"), 3f, NomadUi.bad(), NomadUi.f1(-foodAttrition));
            any = true;
        } else if (suppliesAttrition < -0.001f) {
            tip.addPara(NomadStrings.get("nomad_stores", "st_crew_tip_supplies"), 3f, NomadUi.bad(), NomadUi.f1(-suppliesAttrition));
            any = true;
        }
        // "Holding steady." appears when no term passed its threshold. The net below is read
        // directly from the view, not summed from these terms.
        if (!any) {
            tip.addPara("Holding steady.", NomadUi.gray(), 3f);
        }
        tip.addPara("Net %s/mo.", 3f, NomadUi.colorFor(view.residentsNetPerMonth), NomadUi.signed(view.residentsNetPerMonth));
    }

    /** A fraction as a percent: a whole number when within 0.05 of one, one
     *  decimal otherwise (0.025 -> "2.5%"). */
    static String pctRate(final float frac) {
        // Example: 0.5 gives p = 50, which rounds to itself and prints "50%". For 0.025, p = 2.5
        // is 0.5 away from the rounded 3, so it prints "2.5%" using the default locale's decimal
        // separator.
        final float p = frac * 100f;
        if (Math.abs(p - Math.round(p)) < 0.05f) {
            return Math.round(p) + "%";
        }
        return String.format("%.1f", p) + "%";
    }
}
