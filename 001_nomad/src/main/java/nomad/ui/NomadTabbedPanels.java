package nomad.ui;

import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.ScrollPanelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.List;

/** The console's tab bar along the top of the panel, and the scroll of a tab's body. */
public final class NomadTabbedPanels {
    private NomadTabbedPanels() {}

    /** Tab buttons are "nomad_tab*" + the tab id. */
    private static final String PREFIX = "nomad_tab*";
    private static final float BAR_H = 26f, TAB_MAX_W = 140f;

    /** One area checkbox per tab in a 26-high strip at the top; the active tab's is checked. */
    public static void buildTabBar(CustomPanelAPI panel, float width, List<String> tabIds, List<String> labels, String activeId) {
        CustomPanelAPI strip = panel.createCustomPanel(width, BAR_H, NomadUi.consoleRow());
        float tabW = tabIds.isEmpty() ? 0f : Math.min(TAB_MAX_W, width / tabIds.size());
        for (int i = 0; i < tabIds.size(); i++) {
            String id = tabIds.get(i);
            TooltipMakerAPI el = strip.createUIElement(tabW, BAR_H, false);
            el.addAreaCheckbox(labels.get(i), PREFIX + id, NomadUi.base(), NomadUi.dark(), NomadUi.bright(),
                    tabW - 4f, BAR_H - 4f, 2f).setChecked(id.equals(activeId));
            strip.addUIElement(el).inTL(i * tabW, 0f);
        }
        panel.addComponent(strip).inTL(0f, 0f);
    }

    public static boolean isTabButton(Object buttonId) {
        return buttonId instanceof String && ((String) buttonId).startsWith(PREFIX);
    }

    /** The tab id of a tab button; null for any other button. */
    public static String tabIdOf(Object buttonId) {
        return isTabButton(buttonId) ? ((String) buttonId).substring(PREFIX.length()) : null;
    }

    /** The body's scroll offset; 0 for a body without a scroller. */
    public static float scrollOf(TooltipMakerAPI body) {
        ScrollPanelAPI s = body == null ? null : body.getExternalScroller();
        return s == null ? 0f : s.getYOffset();
    }

    public static void applyScroll(TooltipMakerAPI body, float scroll) {
        ScrollPanelAPI s = body == null ? null : body.getExternalScroller();
        if (s != null) s.setYOffset(scroll);
    }
}
