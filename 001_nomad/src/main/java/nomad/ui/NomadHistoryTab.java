/*
 * Builds the Flotilla's scrollable log view. It adds a heading and a one-column header, then one
 * ruled row per history string in list order, or a gray placeholder when the history is empty.
 * Header and rows share the layout from NomadColumns.solve, so they line up. The element is
 * attached to the panel 26 units below its top and is also returned.
 */
package nomad.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.List;

import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

public final class NomadHistoryTab {
    private NomadHistoryTab() {}

    private static final float OPAD = 10f;
    private static final float PAD = 3f;
    private static final float HEAD_H = 20f;
    private static final float ROW_H = 22f;

    public static TooltipMakerAPI build(CustomPanelAPI panel, float w, float h,
                                        NomadIntel intel, NomadFleetData data) {
        // The true flag asks for a scroller, so a long log scrolls within height h instead of
        // overflowing.
        TooltipMakerAPI el = panel.createUIElement(w, h, true);

        el.addSectionHeading("The Flotilla's log", NomadUi.base(), NomadUi.dark(),
                Alignment.MID, OPAD);

        List<String> history = data.getHistory();
        float contentW = NomadUi.contentW(w);
        // A single remainder column takes all of the content width that is left over.
        NomadColumns.Layout entryL = NomadColumns.solve(0f, contentW, 0f,
                NomadColumns.Column.remainder("Entry", 120f, NomadColumns.Align.LEFT));
        NomadTable.header(panel, el, entryL, contentW, HEAD_H, 2f, PAD);

        if (history.isEmpty()) {
            el.addPara("No entries yet.", NomadUi.gray(), PAD);
        } else {
            for (String entry : history) {
                NomadTable.Row er = NomadTable.row(panel, el, entryL, contentW, ROW_H,
                        NomadRowChrome.rule(null, NomadUi.dark(), 55), 2f);
                TooltipMakerAPI c = er.cell(0);
                c.addPara(entry, NomadUi.text(), PAD);
                er.place(c, 0, 0f).end();
            }
        }

        panel.addUIElement(el).inTL(0f, 26f);
        return el;
    }
}
