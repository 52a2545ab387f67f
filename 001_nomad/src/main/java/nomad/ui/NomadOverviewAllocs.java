/*
 * Builds the allocation section of the overview tab from a NomadEconView snapshot and the player's
 * NomadFleetData. The section is a header with efficiency, cost and credits readouts plus "Balance
 * all" and "Revert" buttons, then a column title row, then one custom panel per category: mining,
 * autoforge, credits, staffing-only categories and produced commodities. Each row method reads its
 * allocation from data.getAlloc() and sizes its height from the text it will show. It then creates
 * the row panel, hangs one shared NomadTip on each of its elements, places a stepper at stepperX,
 * and adds the row to the caller's TooltipMakerAPI with 3f padding. Wide rows put their figures in
 * the column plan from allocCols, which allocStatHeader also uses, so titles sit over their
 * numbers. Narrow rows stack text strips and a stat block instead.
 */
package nomad.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nomad.NomadStrings;
import nomad.campaign.NomadEcon;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.tables.AllocInfo;
import nomad.campaign.works.WorkInfo;
import nomad.data.NomadFleetData;

/**
 * Static helpers only; the overview tab calls the row builders in the order it wants rows to
 * appear.
 */
final class NomadOverviewAllocs {

    // allocation rows
    private static final float ALLOC_ROW = 72f, NAME_LINE_H = 18f, ALLOC_ROW_TALL = 98f, ALLOC_HEAD_H = 38f,
            RATE_COL_MIN = 78f, RATE_COL_MAX = 104f, STAFF100_MIN = 76f, STAFF100_MAX = 90f,
            TOTAL_MIN = 72f, TOTAL_MAX = 84f, YIELD_MIN = 40f, YIELD_MAX = 56f, WIDE_LEFT_MIN = 240f;

    /**
     * Private so the holder of static builders is never instantiated.
     */
    private NomadOverviewAllocs() {}

    /* Column plan shared by every wide allocation row and by the column header above them, so titles sit over
     * their figures. */
    private static NomadColumns.Layout allocCols(float x, float contentRight) {
        // Width left for the columns after a 10f right margin before the stepper; e.g. x = 44 and
        // contentRight = 700 leave 646 to share.
        float available = contentRight - x - 10f;
        // Six columns with 10f gaps: index 0 is the untitled name/body column, which takes the
        // rest of the width but at least 240. Indices 1–5 flex between their min and max, and
        // statColumns and pseudoRow read indices 3 (staff per 100), 4 (total staff) and 5 (yield)
        // in this order.
        return NomadColumns.solve(x, available, 10f,
                NomadColumns.Column.remainder(null, WIDE_LEFT_MIN, NomadColumns.Align.LEFT),
                NomadColumns.Column.flex("Per 100 alloc/mo", RATE_COL_MIN, RATE_COL_MAX, NomadColumns.Align.LEFT),
                NomadColumns.Column.flex("Current/mo", RATE_COL_MIN, RATE_COL_MAX, NomadColumns.Align.LEFT),
                NomadColumns.Column.flex("Staff per 100 alloc", STAFF100_MIN, STAFF100_MAX, NomadColumns.Align.LEFT),
                NomadColumns.Column.flex("Total staff required", TOTAL_MIN, TOTAL_MAX, NomadColumns.Align.LEFT),
                NomadColumns.Column.flex("Yield", YIELD_MIN, YIELD_MAX, NomadColumns.Align.LEFT));
    }

    /* The compact header above a column of allocation rows: efficiency, cost per allocation and credits readouts,
     * plus the "Balance all" and "Revert" buttons. */
    static void allocHeader(CustomPanelAPI parent, TooltipMakerAPI top, float w, final NomadEconView view, final EconConstants constants, NomadFleetData data) {
        // Each readout and button element is one 20f line tall.
        float rowHeight = 20f;
        // The button row's y and the header's height both come from the width, so a narrow tab can
        // drop the buttons below the readouts.
        float buttonY = NomadColumns.allocHeaderButtonsY(w);
        float allocHeaderH = NomadColumns.allocHeaderH(w);
        CustomPanelAPI fleetRow = parent.createCustomPanel(w, allocHeaderH, NomadUi.consoleRow());

        TooltipMakerAPI elEff = fleetRow.createUIElement(200f, rowHeight, false);
        // The percentage turns to the bad colour when the tab reports efficiency as short,
        // otherwise it uses the highlight colour.
        elEff.addPara("Global efficiency %s", 0f, NomadOverviewTab.efficiencyShort(view) ? NomadUi.bad() : NomadUi.hl(), NomadUi.pct(view.productionEfficiency));
        // The tooltip body is a callback that captures view and constants, so its text is built
        // only when it is shown.
        elEff.addTooltipToPrevious(new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            NomadOverviewHeader.efficiencyTooltip(t, view, constants);
        }}, TooltipMakerAPI.TooltipLocation.RIGHT);
        // The efficiency readout anchors the chain; cost and credits are placed relative to it
        // rather than at absolute x.
        fleetRow.addUIElement(elEff).inTL(NomadColumns.allocHeaderReadoutsX(), 0f);

        /* Cost and credits, side by side. */
        TooltipMakerAPI elCost = fleetRow.createUIElement(180f, rowHeight, false);
        elCost.addPara("Cost per allocation %s", 0f, NomadUi.hl(), NomadUi.credits(constants.allocCost));
        // rightOfTop keeps cost level with efficiency, 10f to its right; credits chains off cost
        // the same way.
        fleetRow.addUIElement(elCost).rightOfTop(elEff, 10f);
        TooltipMakerAPI elCredits = fleetRow.createUIElement(220f, rowHeight, false);
        elCredits.addPara("Credits %s", 0f, NomadUi.hl(), NomadUi.credits(NomadOverviewTab.playerCredits()));
        fleetRow.addUIElement(elCredits).rightOfTop(elCost, 10f);

        /* Balance all: enabled only while the staff cap is not reached, there is allocation space left and the
         * player can afford at least one allocation. */
        TooltipMakerAPI elBalance = fleetRow.createUIElement(120f, rowHeight, false);
        // The second argument is the button's data, the value a press is told apart by.
        ButtonAPI balanceBtn = elBalance.addButton("Balance all", "ov_balanceall", NomadUi.base(), NomadUi.dark(), Alignment.MID, CutStyle.NONE, 120f, 18f, 0f);
        boolean balanceCapped = NomadOverviewTab.staffCapReached(view);
        float spaceLeft = NomadOverviewTab.allocatable(view, constants);
        // Under half an allocation of room counts as none; e.g. 0.4 space left disables the
        // button.
        boolean noSpace = spaceLeft < 0.5f;
        // Checks affordability of a single allocation, the least a balance could buy.
        boolean noCredits = !NomadProduction.canAfford(NomadOverviewTab.playerCredits(), 1, constants);
        // All three conditions must hold; any one of them disables the button, and each has its
        // own warning line in the tooltip.
        boolean balanceEnabled = !balanceCapped && !noSpace && !noCredits;
        // The enabled flag is passed on as computed; the reasons are spelled out by the tooltip
        // below.
        NomadUi.setEnabledSayingWhy(balanceBtn, balanceEnabled);
        elBalance.addTooltipToPrevious(new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            t.addPara(NomadStrings.get("nomad_allocations", "al_balanceall_tip_what"), 3f);
            t.addPara(NomadStrings.get("nomad_allocations", "al_balanceall_tip_shortages"), 3f);
            t.addPara(NomadStrings.get("nomad_allocations", "al_balanceall_tip_cost"), 3f, NomadUi.hl(), NomadUi.credits(constants.allocCost));
            // Headroom (space and idle residents) is shown only when balancing can run; when it
            // cannot, the matching warnings below explain why, and several may stack.
            if (balanceEnabled) t.addPara(NomadStrings.get("nomad_allocations", "al_balanceall_tip_headroom"), 3f, NomadUi.hl(), NomadUi.i(spaceLeft), NomadUi.i(NomadOverviewTab.idleResidents(view)));
            if (balanceCapped) t.addPara(NomadStrings.get("nomad_allocations", "al_balance_tip_staff_cap"), NomadUi.warn(), 3f);
            if (noSpace) t.addPara(NomadStrings.get("nomad_allocations", "al_balance_tip_no_space"), NomadUi.warn(), 3f);
            // The no-credits warning quotes both the per-allocation cost and the player's current
            // credits.
            if (noCredits) t.addPara(NomadStrings.get("nomad_allocations", "al_balance_tip_no_credits", NomadUi.credits(constants.allocCost), NomadUi.credits(NomadOverviewTab.playerCredits())), NomadUi.warn(), 3f);
        }}, TooltipMakerAPI.TooltipLocation.BELOW);
        // Button x is derived from the width, and buttonY is shared with Revert so the two buttons
        // line up.
        fleetRow.addUIElement(elBalance).inTL(NomadColumns.allocHeaderBalanceX(w), buttonY);

        /* Revert: undo the live changes, refunding what they cost. Disabled when stale or when nothing changed. */
        NomadOverviewRevert rev = NomadOverviewRevert.live();
        // A stale revert is disabled even if it still has changes.
        boolean revertStale = rev != null && rev.isStale();
        // Enabled only with a non-null, non-stale revert whose hasChanges(data) is true.
        boolean canRevert = rev != null && !revertStale && rev.hasChanges(data);
        // Copied into a final local so the tooltip callback can read it; 0 when there is nothing
        // to revert.
        final float revertRefund = rev == null ? 0f : rev.refund();
        TooltipMakerAPI elRevert = fleetRow.createUIElement(120f, rowHeight, false);
        NomadUi.setEnabledSayingWhy(elRevert.addButton("Revert", "ov_revert", NomadUi.base(), NomadUi.dark(), Alignment.MID, CutStyle.NONE, 120f, 18f, 0f), canRevert);
        elRevert.addTooltipToPrevious(new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            t.addPara(NomadStrings.get("nomad_allocations", "al_revert_tip_what"), 3f);
            // The refund line appears only for a positive refund, so a zero-cost change shows no
            // credit figure.
            if (revertRefund > 0) t.addPara(NomadStrings.get("nomad_allocations", "al_revert_tip_refund"), 3f, NomadUi.hl(), NomadUi.credits(revertRefund));
            t.addPara(NomadStrings.get("nomad_allocations", "al_revert_tip_stock"), 3f);
            // Stale wins over "nothing to revert", so at most one of the two warnings appears.
            if (revertStale) t.addPara(NomadStrings.get("nomad_allocations", "al_revert_tip_stale"), NomadUi.warn(), 3f);
            else if (!canRevert) t.addPara(NomadStrings.get("nomad_allocations", "al_revert_tip_nothing"), NomadUi.warn(), 3f);
        }}, TooltipMakerAPI.TooltipLocation.BELOW);
        fleetRow.addUIElement(elRevert).inTL(NomadColumns.allocHeaderRevertX(w), buttonY);

        // The whole header panel is inserted into the caller's tooltip with 3f padding.
        top.addCustom(fleetRow, 3f);
    }

    /* Column header for the allocation rows. Same column plan as allocRow, so its titles sit over their figures. */
    static void allocStatHeader(CustomPanelAPI panel, TooltipMakerAPI tip, float w) {
        // Called with the same left x (44) and right edge (stepperX) as the row builders, so the
        // computed columns match theirs; the header is 38f tall.
        NomadTable.header(panel, tip, allocCols(44f, NomadAllocParts.stepperX(w)), w, ALLOC_HEAD_H, 2f, 3f);
    }

    /* The mining row: status, per-tier "+x/100 alloc/mo" rates like an allocation row, the theoretical rate, the
     * staff stats and the stepper. */
    static void miningRow(CustomPanelAPI panel, TooltipMakerAPI tip, float w, NomadFleetData data, final NomadEconView view, boolean wideRow) {
        // Allocation assigned to mining; 0 or less selects the "no allocation" status below.
        float mem = NomadOverviewTab.get(data.getAlloc(), "nomad_mining");
        // Mining state comes from the view; its active flag and tier map drive most of this row.
        final NomadMining.State m = view.mining;
        final float stepperX = NomadAllocParts.stepperX(w);
        final float leftX = 44f;
        /* The columns run up to the stepper, exactly as on an allocation row. */
        final NomadColumns.Layout mCols = wideRow ? allocCols(leftX, stepperX) : null;
        // Narrow rows use the space up to the stepper minus a 10f gap, but never less than 160.
        float nameW = wideRow ? mCols.w(0) : Math.max(160f, stepperX - leftX - 10f);
        // Theoretical ore output of 100 allocation with unit multipliers and empty work and item
        // lists, so the hint does not depend on the current body.
        float perAlloc = NomadProduction.miningProduction("ore", 100f, 1f, 1f, Collections.emptyList(), Collections.emptyList(), view.story, NomadEcon.constants());
        // Staff for the whole allocation; e.g. 50 allocation at 0.2 staff each needs 10.
        float staff = mem * NomadEcon.constants().staff("nomad_mining");
        String status;
        final Color statusColor;
        // Status is chosen in order: active beats everything, then zero allocation, then detached
        // ("out of range"), otherwise idle; only active is shown in the good colour.
        if (m.active) { status = "active \u00B7 " + NomadOverviewTab.safeBody(view); statusColor = NomadUi.good(); }
        else if (mem <= 0) { status = "no allocation"; statusColor = NomadUi.warn(); }
        else if (view.detached) { status = "out of range"; statusColor = NomadUi.warn(); }
        else { status = "idle"; statusColor = NomadUi.warn(); }

        /* Per-tier output as a "+x/100 alloc/mo = +y/mo (xM)" readout - the same shape as an allocation row. */
        final java.util.List<String> tKeys = new java.util.ArrayList<String>();
        final java.util.List<String> tLines = new java.util.ArrayList<String>();
        final java.util.List<String> tRate = new java.util.ArrayList<String>();
        final java.util.List<String> tGain = new java.util.ArrayList<String>();
        final java.util.List<Color> tColors = new java.util.ArrayList<Color>();
        // Tier lists stay empty while mining is inactive, so no rate lines or columns are drawn
        // then.
        if (m.active) for (Map.Entry<String, Float> tier : m.tiers.entrySet()) {
            String comm = tier.getKey();
            // A null tier multiplier is read as 0, which also picks the lowest tier colour.
            float mult = tier.getValue() == null ? 0f : tier.getValue().floatValue();
            float got = NomadOverviewTab.get(view.mined, comm);
            // Rate per 100 allocation from what was actually mined; e.g. 30 mined with 60
            // allocated gives 50/100 alloc/mo. At or below 0.001 allocation it reads 0 instead of
            // dividing.
            float rateOfComm = mem > 0.001f ? got / mem * 100f : 0f;
            tKeys.add(comm);
            // tLines feeds the narrow strip; tRate and tGain hold the same figures split into the
            // two wide columns.
            tLines.add("+" + NomadUi.f1(rateOfComm) + "/100 alloc/mo = +" + NomadUi.f1(got) + "/mo (x" + NomadUi.f1(mult) + ")");
            tRate.add("+" + NomadAllocParts.rateNum(rateOfComm));
            tGain.add("+" + NomadAllocParts.rateNum(got));
            tColors.add(NomadMining.tierColor(mult));
        }

        // This text is only measured for height; the shown paragraph colours "Mining" and the
        // status separately.
        final String name = "Mining   " + status;
        // The idle explanation differs when the fleet is detached.
        String emptyLine = view.detached
                ? NomadStrings.get("nomad_allocations", "al_mining_idle_detached")
                : NomadStrings.get("nomad_allocations", "al_mining_idle_parked");
        // Measured for height only; the displayed hint is re-added below with the rate as a
        // grey-highlighted argument.
        String hint = NomadStrings.get("nomad_allocations", "al_mining_theoretical", "+" + NomadUi.f1(perAlloc) + "/100 alloc/mo");
        // The name takes at least one 18f line; extra wrapped lines push everything below it down.
        float nH = Math.max(NAME_LINE_H, NomadAllocParts.textH(panel, name, nameW));
        // Details start 20f down plus any extra name height; e.g. a name wrapped to 36f puts them
        // at 38f.
        float detailY = 20f + (nH - NAME_LINE_H);
        // Active wide rows need no detail space because tiers go into columns. Active narrow rows
        // use the strip's height. Idle rows use the empty-state text, at least 18f.
        float detailH = m.active
                ? (wideRow ? 0f : NomadAllocParts.stripHeight(tLines, nameW))
                : Math.max(18f, NomadAllocParts.textH(panel, emptyLine, nameW));
        // The theoretical-rate hint follows directly after the detail block.
        float hintY = detailY + detailH;
        float hintH = Math.max(18f, NomadAllocParts.textH(panel, hint, nameW));
        // The narrow stat block sits 2f under the hint.
        float statY = hintY + hintH + 2f;
        /* The row grows with its tier lines. */
        float rowH = wideRow
                ? Math.max(Math.max(ALLOC_ROW, hintY + hintH + 4f), tRate.size() * 22f + 12f)
                : Math.max(ALLOC_ROW, statY + 34f + 4f);
        /* On a wide row the stat cells are centred in the row's final height; the narrow row stacks them. */
        float statYTop = wideRow ? Math.max(6f, (rowH - 46f) / 2f) : 0f;

        // Height is chosen first. Wide rows take the largest of 72, hint bottom plus 4, and 22 per
        // tier plus 12 (e.g. 4 tiers give 100). Narrow rows take the larger of 72 and the stat
        // block bottom (statY + 34) plus 4.
        CustomPanelAPI row = panel.createCustomPanel(w, rowH, NomadUi.consoleRow());
        // One tooltip shared by the icon, name, detail, hint and stat elements, so hovering
        // anywhere on the row explains mining.
        final NomadTip info = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            miningTooltip(t, view);
        }};
        TooltipMakerAPI elIcon = row.createUIElement(34f, rowH, false);
        // Icon element spans the full row height so the tooltip covers the whole left edge.
        NomadUi.icon(elIcon, "ore", 1, 0f);
        elIcon.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elIcon).inTL(2f, 8f);

        TooltipMakerAPI elName = row.createUIElement(nameW, nH, false);
        // Two colours: base for the label, the status colour chosen above for the state.
        elName.addPara("%s   %s", 0f, new Color[]{NomadUi.base(), statusColor}, "Mining", status);
        elName.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elName).inTL(leftX, 6f);

        if (m.active) {
            // Rate columns are centred vertically: (rowH − tiers × 22) / 2, at least 6; e.g. rowH
            // 100 with 4 tiers gives 6.
            if (wideRow) NomadAllocParts.rateColumns(row, mCols, Math.max(6f, (rowH - tRate.size() * 22f) / 2f),
                    tKeys, tRate, tGain, tColors, info);
            else NomadAllocParts.rateStrip(row, leftX, detailY, nameW, tKeys, tLines, tColors, info);
        } else {
            // Inactive rows show the parked or detached explanation in warning colour where the
            // tiers would go.
            TooltipMakerAPI elEmpty = row.createUIElement(nameW, detailH, false);
            elEmpty.addPara(emptyLine, NomadUi.warn(), 0f);
            elEmpty.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(elEmpty).inTL(leftX, detailY);
        }
        TooltipMakerAPI elHint = row.createUIElement(nameW, hintH, false);
        // The displayed hint passes the rate as a highlighted argument instead of formatting it
        // into the string as the measured copy did.
        elHint.addPara(NomadStrings.get("nomad_allocations", "al_mining_theoretical"), 0f, NomadUi.gray(), "+" + NomadUi.f1(perAlloc) + "/100 alloc/mo");
        elHint.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elHint).inTL(leftX, hintY);

        // Wide rows fill columns 3–5; narrow rows get a stacked block with no warning text (null).
        if (wideRow) statColumns(row, mCols, statYTop, NomadEcon.constants().staff("nomad_mining") * 100f, staff, NomadUi.pct(NomadOverviewTab.get(view.yieldMult, "nomad_mining")), NomadUi.good(), "nomad_mining", view, view.runningWorks, view.suspendedWorks, data.getInstalledItems(), NomadEcon.constants(), info);
        else NomadAllocParts.statBlock(row, leftX, statY, nameW, NomadEcon.constants().staff("nomad_mining") * 100f, staff, NomadUi.pct(NomadOverviewTab.get(view.yieldMult, "nomad_mining")), NomadUi.good(), null, NomadUi.warn(), info);

        // The stepper's y comes from the final row height.
        NomadAllocParts.stepStrip(row, stepperX, NomadAllocParts.stepperY(rowH), "nomad_mining", mem, view, w);
        tip.addCustom(row, 3f);
    }

    /**
     * Tooltip text: what mining does, the current body with one icon and multiplier line per tier,
     * or the idle note, then the tier legend.
     */
    private static void miningTooltip(TooltipMakerAPI tt, NomadEconView view) {
        tt.addPara("Mining", NomadUi.base(), 0f);
        tt.addPara(NomadStrings.get("nomad_allocations", "al_mining_tip_speed"), 3f);
        tt.addPara(NomadStrings.get("nomad_allocations", "al_mining_tip_full_rate"), 3f);
        if (view.mining.active) {
            tt.addPara("Working " + NomadOverviewTab.safeBody(view) + ":", NomadUi.hl(), 3f);
            for (Map.Entry<String, Float> e : view.mining.tiers.entrySet()) {
                float mult = e.getValue() == null ? 0f : e.getValue().floatValue();
                NomadUi.icon(tt, e.getKey(), 1, 2f);
                // Each tier line is coloured by its multiplier and shows name, multiplier and tier
                // label.
                tt.addPara("%s: x%s %s", 0f, NomadMining.tierColor(mult), new String[]{NomadUi.commodityName(e.getKey()), NomadUi.f1(mult), NomadMining.tierLabel(mult)});
            }
        } else {
            tt.addPara(NomadStrings.get("nomad_allocations", "al_mining_tip_idle"), NomadUi.warn(), 3f);
        }
        // The legend pairs six colours with six multiplier labels in the same order.
        tt.addPara(NomadStrings.get("nomad_allocations", "al_mining_tip_tiers"), 3f,
                new Color[]{NomadUi.gray(), NomadUi.warn(), NomadUi.hl(), NomadUi.good(), NomadUi.good(), NomadUi.good()},
                "x0", "x0.5", "x1.0", "x1.5", "x2.0", "x3.0");
    }

    /* The Autoforge row: allocation-funded crafting of the autoforge queue, with its point output and the metals,
     * rare metals and heavy machinery it draws. */
    static void autoforgeRow(CustomPanelAPI panel, TooltipMakerAPI tip, float w, NomadFleetData data, final NomadEconView view,
            final EconConstants constants, boolean wideRow) {
        // Allocation assigned to the autoforge.
        float mem = NomadOverviewTab.get(data.getAlloc(), "nomad_autoforge");
        // Queue length decides the status text and the tooltip's job count.
        final int queued = data.getAutoforgeQueue().size();
        List<String> autoforgeItems = data.getInstalledItems();
        boolean story = view.story;
        float stepperX = NomadAllocParts.stepperX(w);
        float leftX = 44f;
        /* As on mining: the columns run up to the stepper. */
        final NomadColumns.Layout autoCols = wideRow ? allocCols(leftX, stepperX) : null;
        float bodyW = wideRow ? autoCols.w(0) : Math.max(160f, stepperX - leftX - 10f);
        // Output needs allocation, a non-empty queue, an unpaused autoforge and its materials in
        // stock. building ignores the pause, so a paused forge still shows its jobs in highlight
        // while its rate reads 0.
        boolean active = NomadAutoforge.building(data);
        // Points from 100 allocation, scaled by global efficiency; e.g. 40 points at 80%
        // efficiency reads 32.
        float perAlloc = NomadProduction.autoforgePointsPerMonth(100f, autoforgeItems, view.runningWorks, story, constants) * view.productionEfficiency;
        // Scaling line built from the autoforge space in the view; the actual rate and the
        // materials drawn both use it.
        NomadAutoforge.Line scale = NomadAutoforge.line(view.autoforgeSpace, view.runningWorks, story, constants);
        // Materials needed to make perAlloc points, i.e. the per-100-allocation cost of each
        // input.
        Map<String, Float> pointCosts = NomadProduction.autoforgePointMaterials(perAlloc, autoforgeItems, story, constants);
        // Actual points per month, forced to 0 unless the forge is building.
        float rate = active ? NomadAutoforge.pointsPerMonth(data, scale) : 0f;
        // Materials drawn per month, read from the fleet data with the same scale; inactive rows
        // show them in grey.
        Map<String, Float> drawn = NomadAutoforge.materialsPerMonth(data, scale);
        // 0 or fewer jobs reads "queue idle", 1 reads "building 1 job", more reads "building N
        // jobs".
        String jobs = queued <= 0 ? "queue idle" : (queued == 1 ? "building 1 job" : "building " + queued + " jobs");
        // Without allocation the status says so, noting when jobs are waiting; otherwise it shows
        // the job text.
        String status = mem <= 0 ? (queued > 0 ? "queued, no allocation" : "no allocation") : jobs;
        // Controls the status colour only: highlight when allocated with jobs queued, warning
        // otherwise.
        boolean building = mem > 0 && queued > 0;

        /* Output line and per-input costs as the same "x/100 alloc/mo = y/mo" readout an allocation row uses; the
         * wide layout shows all of them as columns. */
        final java.util.List<String> outKeys = new java.util.ArrayList<String>();
        final java.util.List<String> outLines = new java.util.ArrayList<String>();
        final java.util.List<Color> outColors = new java.util.ArrayList<Color>();
        // Two parallel list sets are kept: outKeys and inKeys for the narrow strips, keys, rates,
        // gains and colors for the wide columns. Index 0 of the wide set is always the points
        // output.
        outKeys.add("nomad_autoforge_production");
        outLines.add("+" + NomadUi.f1(perAlloc) + "/100 alloc/mo = +" + NomadUi.f1(rate) + "/mo");
        outColors.add(active ? NomadUi.good() : NomadUi.gray());
        final java.util.List<String> inKeys = new java.util.ArrayList<String>();
        final java.util.List<String> inLines = new java.util.ArrayList<String>();
        final java.util.List<Color> inColors = new java.util.ArrayList<Color>();
        final java.util.List<String> keys = new java.util.ArrayList<String>();
        final java.util.List<String> rates = new java.util.ArrayList<String>();
        final java.util.List<String> gains = new java.util.ArrayList<String>();
        final java.util.List<Color> colors = new java.util.ArrayList<Color>();
        keys.add("nomad_autoforge_production");
        rates.add("+" + NomadAllocParts.rateNum(perAlloc));
        gains.add("+" + NomadAllocParts.rateNum(rate));
        colors.add(active ? NomadUi.good() : NomadUi.gray());
        // Three fixed material inputs, each shown as a cost per 100 allocation and an amount drawn
        // per month.
        for (String comm : new String[]{"metals", "rare_metals", "heavy_machinery"}) {
            inKeys.add(comm);
            inLines.add("-" + NomadUi.f1(NomadOverviewTab.get(pointCosts, comm)) + "/100 alloc/mo = -" + NomadUi.f1(NomadOverviewTab.get(drawn, comm)) + "/mo");
            inColors.add(active ? NomadUi.warn() : NomadUi.gray());
            keys.add(comm);
            rates.add("-" + NomadAllocParts.rateNum(NomadOverviewTab.get(pointCosts, comm)));
            gains.add("-" + NomadAllocParts.rateNum(NomadOverviewTab.get(drawn, comm)));
            colors.add(active ? NomadUi.warn() : NomadUi.gray());
        }
        String detail = NomadStrings.get("nomad_allocations", "al_autoforge_copy");
        // The name is measured with its status so a wrapping status pushes the rates down.
        float nH = Math.max(NAME_LINE_H, NomadAllocParts.textH(panel, "Autoforge   " + status, bodyW));
        float detailH = Math.max(16f, NomadAllocParts.textH(panel, detail, bodyW));
        float outY = 20f + (nH - NAME_LINE_H);
        // Inputs start directly below the output strip.
        float inY = outY + NomadAllocParts.stripHeight(outLines, bodyW);
        // The narrow stat block sits 3f under the input strip.
        float statY = inY + NomadAllocParts.stripHeight(inLines, bodyW) + 3f;
        // Wide rows put the descriptive copy under the name, since the rates live in columns.
        // Narrow rows put it under the stat block, 34f below statY.
        float detailY = wideRow ? outY : statY + 34f;
        /* Both columns grow together with the number of rate lines. */
        float wideColsH = rates.size() * 22f + 12f;
        // At least 98 tall, the taller row height, because of the Manage button under the stepper.
        // The four wide rate lines need 4 × 22 + 12 = 100.
        float rowH = Math.max(ALLOC_ROW_TALL, Math.max(detailY + detailH + 4f, wideRow ? wideColsH : 0f));
        // Wide stat cells are centred in a 46f band; e.g. rowH 100 gives 27.
        float statYTop = wideRow ? Math.max(6f, (rowH - 46f) / 2f) : 0f;

        CustomPanelAPI row = panel.createCustomPanel(w, rowH, NomadUi.consoleRow());
        final NomadTip info = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            // The tooltip only needs the queue length, captured as a final int.
            autoforgeTooltip(t, queued);
        }};
        TooltipMakerAPI elIcon = row.createUIElement(34f, rowH, false);
        NomadUi.icon(elIcon, "nomad_autoforge_production", 1, 0f);
        elIcon.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elIcon).inTL(2f, 8f);

        TooltipMakerAPI elName = row.createUIElement(bodyW, nH, false);
        elName.addPara("%s   %s", 0f, new Color[]{NomadUi.base(), building ? NomadUi.hl() : NomadUi.warn()}, "Autoforge", status);
        elName.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elName).inTL(leftX, 6f);
        // Wide rows show all four lines as columns, centred by line count like the mining row.
        if (wideRow) NomadAllocParts.rateColumns(row, autoCols, Math.max(6f, (rowH - rates.size() * 22f) / 2f),
                keys, rates, gains, colors, info);
        else {
            // Narrow rows draw output and inputs as two strips, at outY and inY.
            NomadAllocParts.rateStrip(row, leftX, outY, bodyW, outKeys, outLines, outColors, info);
            NomadAllocParts.rateStrip(row, leftX, inY, bodyW, inKeys, inLines, inColors, info);
        }

        // Staff for the whole allocation at the autoforge's per-allocation staff need.
        float staffHere = mem * constants.staff("nomad_autoforge");
        if (wideRow) statColumns(row, autoCols, statYTop, constants.staff("nomad_autoforge") * 100f, staffHere,
                NomadUi.pct(NomadOverviewTab.get(view.yieldMult, "nomad_autoforge")), NomadUi.good(),
                "nomad_autoforge", view, view.runningWorks, view.suspendedWorks, autoforgeItems, constants, info);
        else NomadAllocParts.statBlock(row, leftX, statY, bodyW, constants.staff("nomad_autoforge") * 100f, staffHere,
                NomadUi.pct(NomadOverviewTab.get(view.yieldMult, "nomad_autoforge")), NomadUi.good(), null, NomadUi.warn(), info);

        TooltipMakerAPI elDetail = row.createUIElement(bodyW, detailH, false);
        elDetail.addPara(detail, NomadUi.gray(), 0f);
        elDetail.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elDetail).inTL(leftX, detailY);

        // The stepper sits at a fixed y of 20 rather than stepperY(rowH), which leaves room for
        // the Manage button at y 60.
        NomadAllocParts.stepStrip(row, stepperX, 20f, "nomad_autoforge", mem, view, w);

        /* The "Manage" button opening the autoforge queue, under the stepper. */
        TooltipMakerAPI elManage = row.createUIElement(88f, 24f, false);
        // "ov_af_manage" is the button's data.
        elManage.addButton("Manage", "ov_af_manage", NomadUi.base(), NomadUi.dark(), 84f, 20f, 0f);
        elManage.addTooltipToPrevious(new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            t.addPara(NomadStrings.get("nomad_allocations", "al_autoforge_manage_tip"), 3f);
        }}, TooltipMakerAPI.TooltipLocation.BELOW);
        // Placed in the stepper's column; the row's 98f minimum keeps it inside the row.
        row.addUIElement(elManage).inTL(stepperX, 60f);
        tip.addCustom(row, 3f);
    }

    /**
     * Shows the autoforge description, one of idle, one job or the job count, then the scaling
     * note.
     */
    private static void autoforgeTooltip(TooltipMakerAPI tt, int queued) {
        tt.addPara("Autoforge", NomadUi.base(), 0f);
        tt.addPara(NomadStrings.get("nomad_allocations", "al_autoforge_tip_what"), 3f);
        // Idle is a warning; a job count is shown in grey.
        if (queued <= 0) tt.addPara(NomadStrings.get("nomad_allocations", "al_autoforge_tip_idle"), NomadUi.warn(), 3f);
        else tt.addPara(queued == 1 ? NomadStrings.get("nomad_allocations", "al_autoforge_tip_jobs_one")
                : NomadStrings.get("nomad_allocations", "al_autoforge_tip_jobs_many", queued), NomadUi.gray(), 3f);
        tt.addPara(NomadStrings.get("nomad_allocations", "al_autoforge_tip_scale"), NomadUi.gray(), 3f);
    }

    /**
     * Credits row: the credits produced per 100 allocation and the current monthly credits, staff
     * figures, yield and stepper; no balance button.
     */
    static void creditsRow(CustomPanelAPI panel, TooltipMakerAPI tip, float w, NomadFleetData data, final NomadEconView view, final EconConstants constants, boolean wide) {
        // Allocation assigned to credit generation.
        float mem = NomadOverviewTab.get(data.getAlloc(), "nomad_credits");
        // Staff per 100 allocation, computed once for both layouts.
        final float staffPer100 = constants.staff("nomad_credits") * 100f;
        List<String> creditItems = data.getInstalledItems();
        boolean story = view.story;
        final float stepperX = NomadAllocParts.stepperX(w);
        final float columnX = 44f;
        final NomadColumns.Layout creditCols = wide ? allocCols(columnX, stepperX) : null;
        float bodyW = wide ? creditCols.w(0) : Math.max(160f, stepperX - columnX - 10f);
        // Credits from 100 allocation at the current efficiency, with the installed items and
        // running works.
        float creditsPerAlloc = NomadProduction.creditsProduction(100f, view.productionEfficiency, creditItems, view.runningWorks, story, constants);

        /* Per allocation - the same "+x/100 alloc/mo = +y/mo" shape as every other row here. */
        final java.util.List<String> keys = new java.util.ArrayList<String>();
        final java.util.List<String> lines = new java.util.ArrayList<String>();
        final java.util.List<String> rates = new java.util.ArrayList<String>();
        final java.util.List<String> gains = new java.util.ArrayList<String>();
        final java.util.List<Color> colors = new java.util.ArrayList<Color>();
        keys.add("nomad_credits");
        // Credits are formatted as whole numbers with i(), unlike the one-decimal rates on other
        // rows. The monthly figure comes from the view, not from mem.
        lines.add("+" + NomadUi.i(creditsPerAlloc) + "/100 alloc/mo = +" + NomadUi.i(view.creditsPerMonth) + "/mo");
        rates.add("+" + NomadUi.i(creditsPerAlloc));
        gains.add("+" + NomadUi.i(view.creditsPerMonth));
        // Green only while something is allocated, otherwise grey.
        colors.add(mem > 0 ? NomadUi.good() : NomadUi.gray());

        float detailY = 20f;
        // Single-line strip height at the body width.
        float detailH = NomadAllocParts.stripHeight(lines, bodyW);
        // The narrow stat block starts 3f under the strip.
        float mainH = detailY + detailH + 3f;
        // Wide rows need only 34, so they are always 72 tall. Narrow rows take the larger of 72
        // and mainH + 38; e.g. an 18f strip gives mainH 41 and a 79 row.
        float rowH = Math.max(ALLOC_ROW, wide ? 22f + 12f : mainH + 34f + 4f);
        // With a 72 row the wide stat cells start at (72 − 46) / 2 = 13.
        float statYTop = wide ? Math.max(6f, (rowH - 46f) / 2f) : 0f;

        CustomPanelAPI row = panel.createCustomPanel(w, rowH, NomadUi.consoleRow());
        final NomadTip info = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            creditsTooltip(t, view, constants);
        }};
        TooltipMakerAPI elIcon = row.createUIElement(34f, rowH, false);
        NomadUi.icon(elIcon, "nomad_credits", 1, 0f);
        elIcon.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elIcon).inTL(2f, 8f);

        TooltipMakerAPI elName = row.createUIElement(bodyW, NAME_LINE_H, false);
        elName.addPara("Credits", NomadUi.base(), 0f);
        elName.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elName).inTL(columnX, 6f);
        // One rate line, so the columns start at (rowH − 22) / 2; 25 for a 72 row.
        if (wide) NomadAllocParts.rateColumns(row, creditCols, Math.max(6f, (rowH - 22f) / 2f), keys, rates, gains, colors, info);
        else NomadAllocParts.rateStrip(row, columnX, detailY, bodyW, keys, lines, colors, info);
        // Total staff here is the view's credits staff demand, not mem times staff as on other
        // rows.
        if (wide) statColumns(row, creditCols, statYTop, staffPer100, view.creditsStaffDemand, NomadUi.pct(NomadOverviewTab.get(view.yieldMult, "nomad_credits")), NomadUi.good(), "nomad_credits", view, view.runningWorks, view.suspendedWorks, creditItems, constants, info);
        else NomadAllocParts.statBlock(row, columnX, mainH, bodyW, staffPer100, view.creditsStaffDemand, NomadUi.pct(NomadOverviewTab.get(view.yieldMult, "nomad_credits")), NomadUi.good(), null, NomadUi.warn(), info);
        // The stepper's y comes from the final row height.
        NomadAllocParts.stepStrip(row, stepperX, NomadAllocParts.stepperY(rowH), "nomad_credits", mem, view, w);
        tip.addCustom(row, 3f);
    }

    /* Staffing-only categories: name, effect text and staff figures, without production rates or yield. */
    static void pseudoRow(CustomPanelAPI panel, TooltipMakerAPI tip, float w, NomadFleetData data, final NomadEconView view,
            final EconConstants constants, final String workId, boolean wide) {
        // workId both keys the allocation map and names the category for AllocInfo and the
        // stepper.
        float mem = NomadOverviewTab.get(data.getAlloc(), workId);
        float staffPer100 = constants.staff(workId) * 100f;
        // Total staff for this category's allocation.
        float staff = mem * constants.staff(workId);
        float stepperX = NomadAllocParts.stepperX(w);
        float leftX = 44f;
        final NomadColumns.Layout pCols = wide ? allocCols(leftX, stepperX) : null;
        float bodyW = wide ? pCols.w(0) : Math.max(160f, stepperX - leftX - 10f);
        // Name, effect and source text come from AllocInfo; effect and source are tested with
        // isEmpty below, and an empty one is left out.
        final String name = AllocInfo.name(workId);
        final String effect = AllocInfo.effect(workId);
        final String mod = AllocInfo.sourceMod(workId);
        // Name height is estimated from the string's pixel width wrapped into bodyW, starting from
        // one 18f line.
        float nameH = NomadColumns.wrappedHeight(tip.computeStringWidth(name), bodyW, NAME_LINE_H);
        // The effect line moves down by any extra name height.
        float detailY = 20f + (nameH - NAME_LINE_H);
        // One 22f effect line plus 3f before the narrow staff block.
        float mainH = detailY + 22f + 3f;
        // Wide rows are 72 plus any extra name height. Narrow rows take the larger of that and
        // mainH + 38; with a one-line name mainH is 45, so the row is 83.
        float rowH = wide ? Math.max(ALLOC_ROW, 34f) + (nameH - NAME_LINE_H) : Math.max(ALLOC_ROW + (nameH - NAME_LINE_H), mainH + 34f + 4f);
        // Wide staff cells are centred in a 46f band; 13 for a 72 row.
        float statYTop = wide ? Math.max(6f, (rowH - 46f) / 2f) : 0f;

        CustomPanelAPI row = panel.createCustomPanel(w, rowH, NomadUi.consoleRow());
        NomadTip info = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            t.addPara(name, NomadUi.base(), 0f);
            if (!effect.isEmpty()) t.addPara(effect, NomadUi.text(), 3f);
            // The source line appears only when a source is known.
            if (!mod.isEmpty()) t.addPara(NomadStrings.get("nomad_allocations", "al_pseudo_source", mod), NomadUi.gray(), 3f);
        }};
        /* Only show the icon when the category has one with a loaded sprite. */
        String iconId = AllocInfo.iconKey(workId);
        // The icon is drawn only if there is an icon key and its sprite resolves; otherwise the
        // icon slot is left blank.
        if (!iconId.isEmpty() && NomadUi.iconSprite(iconId) != null) {
            TooltipMakerAPI elI = row.createUIElement(34f, rowH, false);
            NomadUi.icon(elI, iconId, 1, 0f);
            elI.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(elI).inTL(2f, 8f);
        }

        TooltipMakerAPI elN = row.createUIElement(bodyW, nameH, false);
        elN.addPara(name, NomadUi.base(), 0f);
        elN.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elN).inTL(leftX, 6f);
        // Without effect text nothing is drawn at detailY. The effect is greyed while nothing is
        // allocated.
        if (!effect.isEmpty()) {
            TooltipMakerAPI elD = row.createUIElement(bodyW, 22f, false);
            elD.addPara(effect, mem > 0 ? NomadUi.text() : NomadUi.gray(), 0f);
            elD.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(elD).inTL(leftX, detailY);
        }
        if (wide) {
            // Only the two staff columns (3 and 4) are filled; rate and yield columns stay empty
            // for these categories.
            NomadAllocParts.statCol(row, pCols.x(3), pCols.w(3), statYTop, NomadUi.i(staffPer100), NomadUi.hl(), info);
            NomadAllocParts.statCol(row, pCols.x(4), pCols.w(4), statYTop, NomadUi.i(staff), NomadUi.hl(), info);
        } else {
            // Narrow rows stack the two staff lines in a 34f block at mainH.
            TooltipMakerAPI elS = row.createUIElement(bodyW, 34f, false);
            elS.addPara("Staff per 100 alloc %s", 0f, NomadUi.hl(), NomadUi.i(staffPer100));
            elS.addPara("Total staff required %s", 0f, NomadUi.hl(), NomadUi.i(staff));
            elS.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
            row.addUIElement(elS).inTL(leftX, mainH);
        }
        // The stepper's y comes from the final row height.
        NomadAllocParts.stepStrip(row, stepperX, NomadAllocParts.stepperY(rowH), workId, mem, view, w);
        tip.addCustom(row, 3f);
    }

    /**
     * Shared credits tooltip: what credits do, the selling rule with its units, price and minimum
     * fill, then one status line.
     */
    static void creditsTooltip(TooltipMakerAPI tt, NomadEconView view, EconConstants constants) {
        tt.addPara("Credits", NomadUi.base(), 0f);
        tt.addPara(NomadStrings.get("nomad_allocations", "al_credits_tip_what"), 3f);
        tt.addPara(NomadStrings.get("nomad_allocations", "al_credits_tip_selling"), 3f, NomadUi.hl(),
                NomadUi.i(constants.creditsSaleUnitsPerAlloc), NomadOverviewStores.pctRate(constants.creditsSalePriceFrac),
                NomadOverviewStores.pctRate(constants.creditsSaleMinFillFrac));
        // Branches in order: actively selling (commodity set and over 0.001 units/mo) shows what,
        // how much and for how many credits. With a commodity but no credits space it reports
        // nothing allocated. With a commodity otherwise it shows the detached text. With no
        // commodity it says nothing qualifies at the minimum fill.
        if (view.saleCommodity != null && view.saleUnitsPerMonth > 0.001f)
            tt.addPara(NomadStrings.get("nomad_allocations", "al_credits_tip_selling_now"), 3f, NomadUi.hl(),
                    NomadUi.commodityName(view.saleCommodity), NomadUi.i(view.saleUnitsPerMonth), NomadUi.credits(view.saleCreditsPerMonth));
        else if (view.saleCommodity != null && view.creditsSpace <= 0f)
            tt.addPara(NomadStrings.get("nomad_allocations", "al_credits_tip_none_allocated"), NomadUi.gray(), 3f);
        else if (view.saleCommodity != null) tt.addPara(NomadStrings.get("nomad_allocations", "al_credits_tip_detached"), NomadUi.gray(), 3f);
        else tt.addPara(NomadStrings.get("nomad_allocations", "al_credits_tip_none_qualifies", NomadOverviewStores.pctRate(constants.creditsSaleMinFillFrac)), NomadUi.gray(), 3f);
    }

    /* One variable-height allocation row for a produced commodity: output and input rates, staff stats, yield,
     * stepper and (except for fuel) a balance button. */
    static void allocRow(CustomPanelAPI panel, TooltipMakerAPI tip, float w, NomadFleetData data, final NomadEconView view, final EconConstants constants, final String comm, boolean wide) {
        // Allocation for this commodity; every later figure depends on it.
        float mem = NomadOverviewTab.get(data.getAlloc(), comm);
        float prodTotal = NomadOverviewTab.get(view.production, comm);
        float consTotal = NomadOverviewTab.get(view.consumption, comm);
        List<String> works = view.runningWorks;
        List<String> rowItems = data.getInstalledItems();
        boolean story = view.story;
        // Inputs per unit for this commodity under the running works and installed items; used for
        // the missing check, the rate lines and the tooltip.
        final Map<String, Float> inputs = NomadProduction.inputs(comm, works, rowItems, story, constants);
        // Empty unless allocated and some positive input has no stock; see missingInputs.
        List<String> missing = missingInputs(view, inputs, mem);
        boolean missingInputs = !missing.isEmpty();
        float cap = NomadOverviewTab.get(view.cap, comm);
        // Full when storage reaches 99.9% of a positive cap; e.g. cap 500 is full from 499.5. A
        // zero cap never counts as full.
        boolean full = cap > 0 && NomadOverviewTab.get(view.storage, comm) >= cap * 0.999f;
        // Auto-out only helps while attached; a detached fleet counts as not automated.
        boolean automated = data.isAutoOut(comm) && !view.detached;
        // Hold-full warning: inputs present, storage full, not automated, and making more than is
        // used.
        final boolean throttled = !missingInputs && full && !automated && prodTotal > consTotal;
        // With inputs missing the gross shown is 0, not the view's effective production.
        float gross = missingInputs ? 0f : NomadOverviewTab.get(view.effectiveProduction, comm);
        Color color = missingInputs ? NomadUi.gray() : NomadUi.base();
        final String name = NomadUi.commodityName(comm);
        float stepperX = NomadAllocParts.stepperX(w);
        float leftX = 44f;
        final NomadColumns.Layout rCols = wide ? allocCols(leftX, stepperX) : null;
        float bodyW = wide ? rCols.w(0) : Math.max(160f, stepperX - leftX - 10f);
        // Measured with the "missing …" suffix when present, since that text shares the name line.
        float nH0 = Math.max(NAME_LINE_H, NomadAllocParts.textH(panel, missingInputs ? name + "   missing " + NomadOverviewTab.commodityNames(missing) : name, bodyW));
        float detailY = 20f + (nH0 - NAME_LINE_H);
        // Rates for the current allocation and efficiency; the output and input per allocation are
        // multiplied by 100 below for the "/100 alloc" figures.
        NomadProduction.AllocLineRates cellRates = NomadProduction.producibleRates(comm, mem, view.productionEfficiency, works, rowItems, story, constants);
        java.util.List<String> cellKeys = new java.util.ArrayList<String>();
        java.util.List<String> cellLines = new java.util.ArrayList<String>();
        java.util.List<String> cellRateText = new java.util.ArrayList<String>();
        java.util.List<String> cellGainText = new java.util.ArrayList<String>();
        java.util.List<Color> cellColors = new java.util.ArrayList<Color>();
        cellKeys.add(comm);
        cellLines.add("+" + NomadUi.f1(cellRates.outputPerAllocMonth * 100f) + "/100 alloc/mo = +" + NomadUi.f1(gross) + "/mo");
        cellRateText.add("+" + NomadAllocParts.rateNum(cellRates.outputPerAllocMonth * 100f));
        cellGainText.add("+" + NomadAllocParts.rateNum(gross));
        cellColors.add(missingInputs ? NomadUi.gray() : NomadUi.good());
        // Each input line shows its per-100-allocation use and its monthly total, as negative
        // figures in the warning colour.
        for (Map.Entry<String, Float> e : inputs.entrySet()) {
            cellKeys.add(e.getKey());
            cellLines.add("-" + NomadUi.f1(NomadOverviewTab.get(cellRates.inputPerAllocMonth, e.getKey()) * 100f) + "/100 alloc/mo = -" + NomadUi.f1(NomadOverviewTab.get(cellRates.inputTotalMonth, e.getKey())) + "/mo");
            cellRateText.add("-" + NomadAllocParts.rateNum(NomadOverviewTab.get(cellRates.inputPerAllocMonth, e.getKey()) * 100f));
            cellGainText.add("-" + NomadAllocParts.rateNum(NomadOverviewTab.get(cellRates.inputTotalMonth, e.getKey())));
            cellColors.add(missingInputs ? NomadUi.gray() : NomadUi.warn());
        }
        // The narrow stat block sits 3f under the rate strip.
        float mainH = detailY + NomadAllocParts.stripHeight(cellLines, bodyW) + 3f;
        float rowH = wide
                ? Math.max(Math.max(ALLOC_ROW, (throttled ? detailY + 16f : 6f + nH0) + 4f), cellRateText.size() * 22f + 12f)
                : Math.max(ALLOC_ROW, mainH + 34f + 4f);
        // Wide stat cells are centred in a 46f band of the final row height.
        float statYTop = wide ? Math.max(6f, (rowH - 46f) / 2f) : 0f;

        // Row height was set above. Wide rows take the largest of 72, the name or hold-full line
        // bottom plus 4, and 22 per rate line plus 12 (e.g. output plus 3 inputs gives 100).
        // Narrow rows take the larger of 72 and mainH + 38.
        CustomPanelAPI row = panel.createCustomPanel(w, rowH, NomadUi.consoleRow());
        final NomadTip info = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            allocTooltip(t, comm, view, inputs, missing, throttled);
        }};
        TooltipMakerAPI elIcon = row.createUIElement(34f, rowH, false);
        NomadUi.icon(elIcon, comm, 1, 0f);
        elIcon.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elIcon).inTL(2f, 8f);

        TooltipMakerAPI elName = row.createUIElement(bodyW, nH0, false);
        // Missing inputs are named in the warning colour after the greyed commodity name.
        if (missingInputs) elName.addPara("%s   %s", 0f, new Color[]{color, NomadUi.warn()}, name, "missing " + NomadOverviewTab.commodityNames(missing));
        else elName.addPara(name, color, 0f);
        elName.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(elName).inTL(leftX, 6f);
        // Rate columns are centred by line count, at least 6 from the top.
        if (wide) NomadAllocParts.rateColumns(row, rCols, Math.max(6f, (rowH - cellRateText.size() * 22f) / 2f), cellKeys, cellRateText, cellGainText, cellColors, info);
        else NomadAllocParts.rateStrip(row, leftX, detailY, bodyW, cellKeys, cellLines, cellColors, info);

        float staffHere = mem * constants.staff(comm);
        String yText = NomadUi.pct(NomadOverviewTab.get(view.yieldMult, comm));
        // Yield is greyed when inputs are missing.
        Color stateColor = missingInputs ? NomadUi.gray() : NomadUi.good();
        if (wide) {
            statColumns(row, rCols, statYTop, constants.staff(comm) * 100f, staffHere, yText, stateColor, comm, view, works, view.suspendedWorks, rowItems, constants, info);
            // On wide rows "hold full" is its own element under the name; narrow rows pass it into
            // the stat block instead.
            if (throttled) {
                TooltipMakerAPI elW = row.createUIElement(bodyW, 16f, false);
                elW.addPara("hold full", NomadUi.warn(), 0f);
                elW.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
                row.addUIElement(elW).inTL(leftX, detailY);
            }
        } else NomadAllocParts.statBlock(row, leftX, mainH, bodyW, constants.staff(comm) * 100f, staffHere, yText, stateColor, throttled ? "hold full" : null, NomadUi.warn(), info);

        // Fuel gets only the stepper at stepperY(rowH); every other commodity gets a stepper and a
        // balance button.
        if ("fuel".equals(comm)) NomadAllocParts.stepStrip(row, stepperX, NomadAllocParts.stepperY(rowH), comm, mem, view, w);
        else {
            // The 48f stepper-plus-button block is centred; e.g. rowH 72 puts the stepper at 12
            // and the button at 38.
            float stepY = Math.max(6f, (rowH - 48f) / 2f);
            NomadAllocParts.stepStrip(row, stepperX, stepY, comm, mem, view, w);
            NomadAllocParts.balanceButton(row, stepperX, stepY + 26f, comm, missingInputs, view, rowItems, constants, w, data);
        }
        tip.addCustom(row, 3f);
    }

    /**
     * Row tooltip: rates, inputs per unit, missing inputs, the backpressure note and, when
     * throttled, the throttling note.
     */
    private static void allocTooltip(TooltipMakerAPI tt, String comm, NomadEconView view, Map<String, Float> inputs, List<String> missing, boolean throttled) {
        tt.addPara(NomadUi.commodityName(comm), NomadUi.base(), 0f);
        float made = NomadOverviewTab.get(view.production, comm);
        float needed = NomadOverviewTab.get(view.consumption, comm);
        float gross = NomadOverviewTab.get(view.effectiveProduction, comm);
        // When throttled it shows effective gross against consumption; otherwise production
        // against consumption.
        if (throttled) tt.addPara(NomadStrings.get("nomad_allocations", "al_row_tip_rates_throttled"), 3f, new Color[]{NomadUi.warn(), NomadUi.hl()}, NomadUi.f1(gross), NomadUi.f1(needed));
        else tt.addPara(NomadStrings.get("nomad_allocations", "al_row_tip_rates"), 3f, NomadUi.hl(), NomadUi.f1(made), NomadUi.f1(needed));
        if (!inputs.isEmpty()) {
            // Joins inputs as "amount name" pairs with commas; a null amount prints as 0.
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, Float> e : inputs.entrySet()) {
                if (!first) sb.append(", ");
                sb.append(NomadUi.f1(e.getValue() == null ? 0f : e.getValue().floatValue())).append(" ").append(NomadUi.commodityName(e.getKey()));
                first = false;
            }
            tt.addPara(NomadStrings.get("nomad_allocations", "al_row_tip_needs", sb.toString()), NomadUi.gray(), 3f);
        }
        // Uses the singular or plural string key by the number of missing commodities.
        if (!missing.isEmpty()) tt.addPara(NomadStrings.get("nomad_allocations", missing.size() > 1 ? "al_row_tip_missing_many" : "al_row_tip_missing_one", NomadOverviewTab.commodityNames(missing)), NomadUi.warn(), 3f);
        tt.addPara(NomadStrings.get("nomad_allocations", "al_row_tip_backpressure"), NomadUi.gray(), 3f);
        // The throttled note quotes the full production rate.
        if (throttled) tt.addPara(NomadStrings.get("nomad_allocations", "al_row_tip_throttled"), 3f, NomadUi.hl(), NomadUi.f1(made));
    }

    /* Yield breakdown: the multiplier, its base, the contributing works and items, and what suspended works would
     * contribute. */
    private static void yieldTooltip(TooltipMakerAPI tt, String key, NomadEconView view, List<String> works,
            List<String> suspendedWorks, List<String> items, EconConstants constants) {
        // Lists the multiplier, the 100% base, contributors from running works and items, then
        // suspended works in grey.
        tt.addPara("Yield", NomadUi.base(), 0f);
        float m = NomadOverviewTab.get(view.yieldMult, key);
        // The multiplier is shown in the good colour only above 100.1%.
        tt.addPara(NomadStrings.get("nomad_allocations", "al_yield_tip_what"), 3f, m > 1.001f ? NomadUi.good() : NomadUi.gray(),
                NomadUi.pct(m));
        tt.addPara("Base %s.", 3f, NomadUi.hl(), NomadUi.pct(1f));
        // Contributors from the running works and installed items.
        java.util.List<NomadProduction.Contributor> feeders = NomadProduction.yieldContributors(key, works, items, view.story, constants);
        NomadOverviewTab.contributorLines(tt, feeders, YIELD_LABEL);
        /* Suspended works are listed separately, greyed out. */
        java.util.List<NomadProduction.Contributor> offline = suspendedContributors(key, works, suspendedWorks, view, constants);
        if (!offline.isEmpty()) {
            tt.addPara(NomadStrings.get("nomad_allocations", "al_yield_tip_suspended_head"), NomadUi.warn(), 3f);
            for (NomadProduction.Contributor c : offline)
                tt.addPara(YIELD_LABEL.of(c) + " " + (c.additive ? "+" + NomadUi.pct(c.value) : NomadUi.pct(c.value)),
                        NomadUi.gray(), 0f);
        }
        // The "none" line appears only when both lists are empty.
        if (feeders.isEmpty() && offline.isEmpty())
            tt.addPara(NomadStrings.get("nomad_allocations", "al_yield_tip_none"), NomadUi.gray(), 0f);
    }

    /* Yield contributors that come from the suspended works: the same calculation run over running plus suspended
     * works, keeping only the suspended ones. */
    private static java.util.List<NomadProduction.Contributor> suspendedContributors(String key, List<String> works,
            List<String> suspended, NomadEconView view, EconConstants constants) {
        // An empty list is returned when there are no suspended works, including when the list is
        // null.
        java.util.List<NomadProduction.Contributor> only = new java.util.ArrayList<NomadProduction.Contributor>();
        if (suspended == null || suspended.isEmpty()) return only;
        // Copies so neither the view's lists nor the caller's are changed by addAll.
        java.util.List<String> defunct = new java.util.ArrayList<String>(suspended);
        java.util.List<String> withDefunct = new java.util.ArrayList<String>(works);
        withDefunct.addAll(defunct);
        // Runs with an empty item list, so only works can appear among the results.
        java.util.List<NomadProduction.Contributor> all = NomadProduction.yieldContributors(key, withDefunct,
                new java.util.ArrayList<String>(), view.story, constants);
        // Keeps only contributors whose id is one of the suspended works.
        for (NomadProduction.Contributor c : all) if (defunct.contains(c.id)) only.add(c);
        return only;
    }

    /**
     * Labels a contributor by its item display name when NomadItems.isEffective accepts the id,
     * otherwise by its work name.
     */
    private static final NomadOverviewTab.ContribLabel YIELD_LABEL = new NomadOverviewTab.ContribLabel() {
        public String of(NomadProduction.Contributor c) {
            return NomadItems.isEffective(c.id) ? NomadItems.displayName(c.id) : WorkInfo.name(c.id);
        }
    };

    /**
     * Lists inputs that are needed but out of stock, in the map's order.
     */
    private static List<String> missingInputs(NomadEconView view, Map<String, Float> inputs, float mem) {
        List<String> missing = new ArrayList<String>();
        // Nothing counts as missing with no allocation (at most 0.001) or no inputs, so an
        // unallocated row is never greyed.
        if (mem <= 0.001f || inputs.isEmpty()) return missing;
        for (Map.Entry<String, Float> e : inputs.entrySet()) {
            // An input counts only with a positive amount (null reads 0) and stock at or below
            // 0.001.
            if ((e.getValue() == null ? 0f : e.getValue().floatValue()) > 0f && NomadOverviewTab.get(view.storage, e.getKey()) <= 0.001f) {
                missing.add(e.getKey());
            }
        }
        return missing;
    }

    /**
     * Fills wide-layout columns 3, 4 and 5 at statYTop. The two staff cells share the row tooltip;
     * the yield cell gets its own breakdown tooltip.
     */
    private static void statColumns(CustomPanelAPI row, NomadColumns.Layout cols, float statYTop, float staffPerHundred,
            float staff, String yText, Color yColor, final String yKey, final NomadEconView view, final List<String> works,
            final List<String> suspended, final List<String> items, final EconConstants constants, NomadTip info) {
        NomadAllocParts.statCol(row, cols.x(3), cols.w(3), statYTop, NomadUi.i(staffPerHundred), NomadUi.hl(), info);
        NomadAllocParts.statCol(row, cols.x(4), cols.w(4), statYTop, NomadUi.i(staff), NomadUi.hl(), info);
        // The yield tooltip is built on hover from the captured key, view, works, items and
        // constants.
        NomadTip yieldInfo = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object a) {
            yieldTooltip(t, yKey, view, works, suspended, items, constants);
        }};
        NomadAllocParts.statCol(row, cols.x(5), cols.w(5), statYTop, yText, yColor, yieldInfo);
    }
}
