// Stand-in for the game: a custom panel that records the elements and panels added to it; it draws nothing.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;

import java.util.ArrayList;
import java.util.List;

public class StubPanel implements CustomPanelAPI {
    /** The place and size of a component, in the top-left frame of the panel that holds it. */
    public static class Pos implements PositionAPI {
        public float x, y, w, h;
        /** The panel or element the component was added to; null until added. */
        public UIComponentAPI parent;

        public Pos(float w, float h) { this.w = w; this.h = h; }

        public PositionAPI inTL(float x, float y) { this.x = x; this.y = y; return this; }
        public PositionAPI rightOfTop(UIComponentAPI other, float gap) { return beside(other, gap, 0f); }
        public PositionAPI rightOfMid(UIComponentAPI other, float gap) {
            return beside(other, gap, (other.getPosition().getHeight() - h) / 2f);
        }
        public float getX() { return x; }
        public float getY() { return y; }
        public float getWidth() { return w; }
        public float getHeight() { return h; }

        private PositionAPI beside(UIComponentAPI other, float gap, float dy) {
            PositionAPI p = other.getPosition();
            return inTL(p.getX() + p.getWidth() + gap, p.getY() + dy);
        }
    }

    /** What was added, in order. */
    public final List<UIComponentAPI> children = new ArrayList<UIComponentAPI>();
    private final CustomUIPanelPlugin plugin;
    private final Pos pos;
    /** The intel screen this panel was built for (panels made from it inherit it); null elsewhere. */
    IntelUIAPI intelUI;

    public StubPanel(float width, float height, CustomUIPanelPlugin plugin) {
        this.plugin = plugin;
        this.pos = new Pos(width, height);
    }

    public TooltipMakerAPI createUIElement(float width, float height, boolean withScroller) {
        return new StubElement(width, height, withScroller);
    }

    public PositionAPI addUIElement(TooltipMakerAPI element) { return addComponent(element); }

    public CustomPanelAPI createCustomPanel(float width, float height, CustomUIPanelPlugin plugin) {
        StubPanel p = new StubPanel(width, height, plugin);
        p.intelUI = intelUI;
        return p;
    }

    public PositionAPI addComponent(UIComponentAPI component) {
        children.add(component);
        PositionAPI p = component.getPosition();
        if (p instanceof Pos) ((Pos) p).parent = this;
        return p;
    }

    public void removeComponent(UIComponentAPI component) { children.remove(component); }
    public CustomUIPanelPlugin getPlugin() { return plugin; }
    public PositionAPI getPosition() { return pos; }

    /** Read by the mod through reflection (by this name, no parameters). */
    public IntelUIAPI getIntelUI() { return intelUI; }

    /**
     * Press the button whose data is {@code id} on a panel outside the intel screen: the plugin of the innermost
     * panel holding it hears of it. Returns "" or why nothing happened.
     */
    public static String press(StubPanel root, Object id) {
        ButtonAPI b = StubUiText.button(root, id);
        String refused = refusal(b, id);
        if (refused != null) return refused;
        click(b);
        for (UIComponentAPI c = b; c != null; c = parentOf(c)) {
            if (c instanceof StubPanel && ((StubPanel) c).plugin != null) {
                ((StubPanel) c).plugin.buttonPressed(id);
                return "";
            }
        }
        return "no plugin for " + id;
    }

    /** Why the button can't be pressed, or null when it can. */
    static String refusal(ButtonAPI b, Object id) {
        if (b == null) return "no button " + id;
        if (!b.isEnabled()) return "button " + id + " is disabled";
        return null;
    }

    /** What a click does to the button itself: an area checkbox flips. */
    static void click(ButtonAPI b) {
        if (((StubElement.Button) b).kind == StubElement.Kind.CHECKBOX) b.setChecked(!b.isChecked());
    }

    private static UIComponentAPI parentOf(UIComponentAPI c) {
        PositionAPI p = c.getPosition();
        return p instanceof Pos ? ((Pos) p).parent : null;
    }
}
