package nomad.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;

import java.awt.Color;
import java.util.List;

import nomad.NomadStrings;
import nomad.campaign.NomadEcon;
import nomad.campaign.econ.EconConstants;
import nomad.data.NomadFleetData;

/**
 * The shared pieces of the allocation rows: the rate columns and strips, the staff and yield cells, the stepper
 * and the per-row balance button.
 */
final class NomadAllocParts {
    private NomadAllocParts() {}

    /** Stepper button ids are PREFIX + allocation key + "*" + step; balance buttons BALANCE + commodity. */
    static final String PREFIX = "ov_alloc*", BALANCE = "ov_balance*";
    private static final int[] STEPS = {-100, -10, -1, 1, 10, 100};
    private static final String[] STEP_LABELS = {"-100", "-10", "-", "+", "+10", "+100"};

    // The stepper: three buttons, the allocation, three buttons; 244 wide, kept 6 off the row's right edge.
    private static final float BTN_W = 30f, BTN_GAP = 2f, VALUE_W = 48f, VALUE_GAP = 4f, STEP_H = 22f,
            STRIP_W = 6 * BTN_W + 4 * BTN_GAP + 2 * VALUE_GAP + VALUE_W, EDGE = 6f;
    // The rate lines: 22 a line in the wide columns, 18 a wrapped line in the narrow strip after a 16 icon.
    private static final float RATE_LINE_H = 22f, STRIP_LINE_H = 18f, SMALL_ICON = 16f, ICON_GAP = 20f,
            CHAR_W = 7f, STAT_H = 46f, BLOCK_H = 34f;

    static float stepperX(float rowWidth) { return Math.max(0f, rowWidth - STRIP_W - EDGE); }

    /** The stepper centred in a row of that height. */
    static float stepperY(float rowHeight) { return Math.max(0f, (rowHeight - STEP_H) / 2f); }

    /** The height the text takes wrapped at that width, measured on an element that is never added. */
    static float textH(CustomPanelAPI panel, String text, float width) {
        TooltipMakerAPI m = panel.createUIElement(width, 0f, false);
        m.addPara(text, 0f);
        return m.getHeightSoFar();
    }

    /** The narrow strip's height for these lines at that width, as rateStrip lays them out. */
    static float stripHeight(List<String> lines, float width) {
        float h = 0f;
        for (String line : lines) h += lineH(line, width);
        return h;
    }

    /** A line's height in the strip: the text after the icon, at an average small-font character width. */
    private static float lineH(String line, float width) {
        return NomadColumns.wrappedHeight(CHAR_W * line.length(), width - ICON_GAP, STRIP_LINE_H);
    }

    /** A rate in a wide column: large figures drop the decimal to fit. */
    static String rateNum(float v) { return Math.abs(v) >= 100f ? NomadUi.i(v) : NomadUi.f1(v); }

    /** Wide rows: one 22-high line per key, its icon and per-100 rate in column 1, its current rate in column 2. */
    static void rateColumns(CustomPanelAPI row, NomadColumns.Layout cols, float y, List<String> keys,
                            List<String> perHundred, List<String> current, List<Color> colors, NomadTip info) {
        for (int i = 0; i < keys.size(); i++) {
            float ly = y + i * RATE_LINE_H;
            smallIcon(row, keys.get(i), cols.x(1), ly + 3f);
            text(row, cols.x(1) + ICON_GAP, ly, cols.w(1) - ICON_GAP, RATE_LINE_H, 3f, perHundred.get(i), colors.get(i), info);
            text(row, cols.x(2), ly, cols.w(2), RATE_LINE_H, 3f, current.get(i), colors.get(i), info);
        }
    }

    /** Narrow rows: the rate lines stacked under the name, each after its icon. */
    static void rateStrip(CustomPanelAPI row, float x, float y, float width, List<String> keys, List<String> lines,
                          List<Color> colors, NomadTip info) {
        for (int i = 0; i < lines.size(); i++) {
            float h = lineH(lines.get(i), width);
            smallIcon(row, keys.get(i), x, y + 1f);
            text(row, x + ICON_GAP, y, width - ICON_GAP, h, 1f, lines.get(i), colors.get(i), info);
            y += h;
        }
    }

    /** Narrow rows: staff on one line, yield and any warning on the next, 34 high. */
    static void statBlock(CustomPanelAPI row, float x, float y, float width, float staffPer100, float totalStaff,
                          String yieldText, Color yieldColor, String warning, Color warningColor, NomadTip info) {
        TooltipMakerAPI el = row.createUIElement(width, BLOCK_H, false);
        el.addPara("Staff %s per 100 alloc, %s total", 0f, NomadUi.hl(), NomadUi.i(staffPer100), NomadUi.i(totalStaff));
        el.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        // A warning follows the yield on the same line, in its own colour.
        if (warning == null) el.addPara("Yield %s", 0f, yieldColor, yieldText);
        else el.addPara("Yield %s   %s", 0f, new Color[]{yieldColor, warningColor}, yieldText, warning);
        el.addTooltipToPrevious(info, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(el).inTL(x, y);
    }

    /** Wide rows: one figure under its column, centred in a 46-high block. */
    static void statCol(CustomPanelAPI row, float x, float width, float y, String text, Color color, NomadTip tip) {
        // A single 16-high line, 15 down, sits in the middle of the block.
        text(row, x, y, width, STAT_H, 15f, text, color, tip);
    }

    /**
     * The stepper: -100, -10, -1, the allocation, +1, +10, +100. Lowering needs something allocated; raising needs a
     * unit of free space and a Flotilla done assembling. Buttons narrow when the row leaves less room than 244.
     */
    static void stepStrip(CustomPanelAPI row, float x, float y, String allocKey, float currentAlloc,
                          NomadEconView view, float rowWidth) {
        boolean canLower = currentAlloc > 0f;
        boolean canRaise = view.space - view.committedSpace >= 1f && !view.assembling;
        float bw = Math.max(16f, Math.min(BTN_W, (rowWidth - x - EDGE - (STRIP_W - 6 * BTN_W)) / 6f));
        UIComponentAPI prev = null;
        for (int k = 0; k < STEPS.length; k++) {
            float gap = BTN_GAP;
            if (k == 3) {
                prev = place(row, prev, x, y, VALUE_GAP, value(row, currentAlloc));
                gap = VALUE_GAP;
            }
            int step = STEPS[k];
            TooltipMakerAPI el = row.createUIElement(bw, STEP_H, false);
            ButtonAPI b = el.addButton(STEP_LABELS[k], PREFIX + allocKey + "*" + step, NomadUi.text(), NomadUi.dark(),
                    Alignment.MID, CutStyle.NONE, bw, STEP_H, 0f);
            NomadUi.setEnabledSayingWhy(b, step < 0 ? canLower : canRaise);
            el.addTooltipToPrevious(stepTip(step, view, canLower), TooltipMakerAPI.TooltipLocation.BELOW);
            prev = place(row, prev, x, y, gap, el);
        }
    }

    private static TooltipMakerAPI value(CustomPanelAPI row, float currentAlloc) {
        TooltipMakerAPI v = row.createUIElement(VALUE_W, STEP_H, false);
        v.addPara(NomadUi.i(currentAlloc), NomadUi.hl(), 3f).setAlignment(Alignment.MID);
        return v;
    }

    private static NomadTip stepTip(final int step, final NomadEconView view, final boolean canLower) {
        return new NomadTip(300f) {
            public void createTooltip(TooltipMakerAPI t, boolean expanded, Object param) {
                String by = NomadUi.i(Math.abs(step));
                if (step < 0) {
                    t.addPara(NomadStrings.get("nomad_parts", "pt_lower_tip"), 0f, NomadUi.hl(), by);
                    if (!canLower) t.addPara(NomadStrings.get("nomad_parts", "pt_lower_none"), NomadUi.warn(), 3f);
                    return;
                }
                t.addPara(NomadStrings.get("nomad_parts", "pt_raise_tip"), 0f, NomadUi.hl(), by,
                        NomadUi.credits(NomadEcon.constants().allocCost));
                // Assembling is named first: no space can be raised while it lasts.
                if (view.assembling) t.addPara(NomadStrings.get("nomad_parts", "pt_raise_assembling"), NomadUi.warn(), 3f);
                else if (view.space - view.committedSpace < 1f) t.addPara(NomadStrings.get("nomad_parts", "pt_raise_no_space"), NomadUi.warn(), 3f);
            }
        };
    }

    /** The row's Balance button, under the stepper; off while an input is missing, since the row then makes nothing. */
    static void balanceButton(CustomPanelAPI row, float x, float y, final String commodity, final boolean missingInputs,
                              final NomadEconView view, List<String> items, final EconConstants c, float rowWidth,
                              NomadFleetData data) {
        float bw = Math.max(40f, Math.min(STRIP_W, rowWidth - x - EDGE));
        TooltipMakerAPI el = row.createUIElement(bw, STEP_H, false);
        ButtonAPI b = el.addButton("Balance", BALANCE + commodity, NomadUi.base(), NomadUi.dark(), Alignment.MID,
                CutStyle.NONE, bw, STEP_H - 2f, 0f);
        NomadUi.setEnabledSayingWhy(b, !missingInputs);
        el.addTooltipToPrevious(new NomadTip(300f) {
            public void createTooltip(TooltipMakerAPI t, boolean expanded, Object param) {
                Float drawn = view.consumption.get(commodity);
                t.addPara(NomadStrings.get("nomad_parts", "pt_balance_tip"), 0f, NomadUi.hl(),
                        NomadUi.f1(drawn == null ? 0f : drawn), NomadUi.credits(c.allocCost));
                if (missingInputs) t.addPara(NomadStrings.get("nomad_parts", "pt_balance_missing"), NomadUi.warn(), 3f);
            }
        }, TooltipMakerAPI.TooltipLocation.BELOW);
        row.addUIElement(el).inTL(x, y);
    }

    /** A text in its own element at (x, y), pad down inside it, with the row's tooltip. */
    private static void text(CustomPanelAPI row, float x, float y, float width, float height, float pad, String text,
                             Color color, NomadTip tip) {
        TooltipMakerAPI el = row.createUIElement(width, height, false);
        el.addPara(text, color, pad);
        el.addTooltipToPrevious(tip, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(el).inTL(x, y);
    }

    private static void smallIcon(CustomPanelAPI row, String key, float x, float y) {
        String sprite = NomadUi.iconSprite(key);
        if (sprite == null) return;
        TooltipMakerAPI el = row.createUIElement(SMALL_ICON, SMALL_ICON, false);
        el.addImage(sprite, SMALL_ICON, SMALL_ICON, 0f);
        row.addUIElement(el).inTL(x, y);
    }

    /** The first piece at (x, y), each later one gap to the right of the one before. */
    private static UIComponentAPI place(CustomPanelAPI row, UIComponentAPI prev, float x, float y, float gap,
                                        TooltipMakerAPI el) {
        if (prev == null) row.addUIElement(el).inTL(x, y);
        else row.addUIElement(el).rightOfTop(prev, gap);
        return el;
    }
}
