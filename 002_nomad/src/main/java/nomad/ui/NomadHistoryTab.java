/*
 * Builds the history tab as a tooltip element with a scroller, holding a heading, a one-column
 * table header and one ruled row per fleet-log entry. When the log is empty, a gray placeholder
 * line appears instead. The element is attached to the parent at a 26-unit top offset and is also
 * returned.
 */
package nomad.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.List;

import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

// History tab: the flotilla's log as a one-column table ("Entry"), one row per entry.
public final class NomadHistoryTab {

    private static final float OPAD = 10f;

    private static final float PAD = 3f;

    private static final float HEAD_H = 20f;

    private static final float ROW_H = 22f;

    private NomadHistoryTab() {
    }

    public static TooltipMakerAPI build(CustomPanelAPI parent, float w, float h,
                                        NomadIntel intel, NomadFleetData fleetData) {
        TooltipMakerAPI tt = parent.createUIElement(w, h, true);
        tt.addSectionHeading("The Flotilla's log", NomadUi.base(), NomadUi.dark(), Alignment.MID, OPAD);

        List<String> history = fleetData.getHistory();
        float contentW = NomadUi.contentW(w);
        // A single remainder column spans contentW. The header and every row are drawn from this
        // same layout, so their cells line up.
        NomadColumns.Layout layout = NomadColumns.solve(0f, contentW, 0f,
                NomadColumns.Column.remainder("Entry", 120f, NomadColumns.Align.LEFT));
        NomadTable.header(parent, tt, layout, contentW, HEAD_H, 2f, PAD);

        if (history.isEmpty()) {
            tt.addPara("暂无记录。", NomadUi.gray(), PAD);
        } else {
            // Entries appear in list order, one fixed-height row each, each with its own rule
            // chrome.
            for (String entry : history) {
                NomadTable.Row row = NomadTable.row(parent, tt, layout, contentW, ROW_H,
                        NomadRowChrome.rule(null, NomadUi.dark(), 55), 2f);
                TooltipMakerAPI c = row.cell(0);
                c.addPara(entry, NomadUi.text(), PAD);
                row.place(c, 0, 0f).end();
            }
        }

        // Must run after the rows are added, because the element is placed into the parent here.
        parent.addUIElement(tt).inTL(0f, 26f);
        return tt;
    }
}
