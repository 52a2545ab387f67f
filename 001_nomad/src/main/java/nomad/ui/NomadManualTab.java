/*
 * Builds the Manual tab as one scrolling element holding a heading and ten paragraphs read from
 * the strings table.
 */
package nomad.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import nomad.NomadStrings;
import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

/** The Manual tab: how the Flotilla works, from the strings' nomad_manual paragraphs. */
public final class NomadManualTab {
    private NomadManualTab() {}

    private static final int PARAGRAPHS = 10;

    public static TooltipMakerAPI build(CustomPanelAPI panel, float width, float height, NomadIntel intel,
                                        NomadFleetData data) {
        TooltipMakerAPI body = panel.createUIElement(width, height, true);
        body.addSectionHeading("The Flotilla's manual", NomadUi.base(), NomadUi.dark(), Alignment.MID, 10f);
        // Keys run manual_1 through manual_10 in order, so PARAGRAPHS must match the entries in
        // the nomad_manual strings.
        for (int i = 1; i <= PARAGRAPHS; i++) {
            body.addPara(NomadStrings.get("nomad_manual", "manual_" + i), NomadUi.text(), 10f);
        }
        // Placed 26 down from the panel's top, the same offset the Items tab uses.
        panel.addUIElement(body).inTL(0f, 26f);
        return body;
    }
}
