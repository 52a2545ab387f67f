package nomad.ui;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tables on a solved column layout: a title row, then rows whose cells sit in the columns. */
final class NomadTable {
    private NomadTable() {}

    /** A number as written in a text: an optional sign, digits with grouping or decimals, an optional percent. */
    private static final Pattern NUMBER = Pattern.compile("[+-]?\\d+(?:[.,]\\d+)*%?");

    /** The title row: each titled column's title over it, textTopPad down; untitled columns stay blank. */
    static void header(CustomPanelAPI panel, TooltipMakerAPI parent, NomadColumns.Layout layout, float width,
                       float height, float textTopPad, float pad) {
        CustomPanelAPI row = panel.createCustomPanel(width, height, NomadRowChrome.rule(null, NomadUi.base(), 110));
        for (int i = 0; i < layout.cols.length; i++) {
            NomadColumns.Column c = layout.cols[i];
            if (c.title == null) continue;
            TooltipMakerAPI t = row.createUIElement(layout.w(i), height, false);
            LabelAPI l = t.addPara(c.title, NomadUi.gray(), textTopPad);
            if (c.align == NomadColumns.Align.MID) l.setAlignment(Alignment.MID);
            row.addUIElement(t).inTL(layout.x(i), 0f);
        }
        parent.addCustom(row, pad);
    }

    static Row row(CustomPanelAPI panel, TooltipMakerAPI parent, NomadColumns.Layout layout, float width, float height,
                   CustomUIPanelPlugin chrome, float pad) {
        return new Row(panel.createCustomPanel(width, height, chrome), parent, layout, height, pad);
    }

    /** One row being filled: make a cell per column, place it, then end() adds the row under the parent. */
    static final class Row {
        private final CustomPanelAPI panel;
        private final TooltipMakerAPI parent;
        private final NomadColumns.Layout layout;
        private final float height, pad;

        private Row(CustomPanelAPI panel, TooltipMakerAPI parent, NomadColumns.Layout layout, float height, float pad) {
            this.panel = panel;
            this.parent = parent;
            this.layout = layout;
            this.height = height;
            this.pad = pad;
        }

        TooltipMakerAPI cell(int col) { return cell(col, height); }
        TooltipMakerAPI cell(int col, float h) { return panel.createUIElement(layout.w(col), h, false); }

        Row place(TooltipMakerAPI cell, int col, float padTop) {
            panel.addUIElement(cell).inTL(layout.x(col), padTop);
            return this;
        }

        void end() { parent.addCustom(panel, pad); }
    }

    /** Highlights every number in the label's text. */
    static void highlightNumbers(LabelAPI label, String text, Color hl) {
        List<String> found = new ArrayList<String>();
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        while (m.find()) found.add(m.group());
        Color[] colors = new Color[found.size()];
        Arrays.fill(colors, hl);
        label.setHighlight(found.toArray(new String[0]));
        label.setHighlightColors(colors);
    }

    /** A plain wrapped tip. */
    static NomadTip tip(final String text, final float pad) {
        return new NomadTip() {
            public void createTooltip(TooltipMakerAPI t, boolean expanded, Object param) {
                t.addPara(text, pad);
            }
        };
    }
}
