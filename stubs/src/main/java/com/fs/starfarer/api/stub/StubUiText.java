// Stand-in for the game: prints what the mod put on the screen as indented text, and finds things in it.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.ScrollPanelAPI;
import com.fs.starfarer.api.ui.TextFieldAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StubUiText {
    private StubUiText() {}

    /** The tree as indented lines, children two spaces in; tooltips are built and shown when asked. */
    public static String print(UIComponentAPI root, boolean expandTooltips) {
        StringBuilder sb = new StringBuilder();
        node(root, "", expandTooltips, sb);
        return trim(sb);
    }

    /** The entries of one element as lines, without the element's own line. */
    public static String printEntries(StubElement el, boolean expandTooltips) {
        StringBuilder sb = new StringBuilder();
        entries(el, "", expandTooltips, sb);
        return trim(sb);
    }

    /** The intel list: visible items by sort tier then sort string, each with its list info indented. */
    public static String printIntelList(List<IntelInfoPlugin> items) {
        List<IntelInfoPlugin> shown = new ArrayList<IntelInfoPlugin>();
        for (IntelInfoPlugin i : items) if (!i.isHidden()) shown.add(i);
        Collections.sort(shown, new Comparator<IntelInfoPlugin>() {
            public int compare(IntelInfoPlugin a, IntelInfoPlugin b) {
                int t = a.getSortTier().compareTo(b.getSortTier());
                return t != 0 ? t : String.valueOf(a.getSortString()).compareTo(String.valueOf(b.getSortString()));
            }
        });
        StringBuilder sb = new StringBuilder();
        for (IntelInfoPlugin i : shown) {
            sb.append("* ").append(i.getName()).append("  [icon ").append(i.getIcon()).append("] tags ")
                    .append(i.getIntelTags(null)).append('\n');
            StubElement el = new StubElement(300f, 0f, false);
            i.createIntelInfo(el, IntelInfoPlugin.ListInfoMode.INTEL);
            entries(el, "  ", false, sb);
        }
        return trim(sb);
    }

    /** Every button and checkbox of the tree, depth first in the order added. */
    public static List<ButtonAPI> buttons(UIComponentAPI root) {
        List<ButtonAPI> out = new ArrayList<ButtonAPI>();
        for (Object c : all(root)) if (c instanceof ButtonAPI) out.add((ButtonAPI) c);
        return out;
    }

    /** The first button whose data equals {@code id}, or null. */
    public static ButtonAPI button(UIComponentAPI root, Object id) {
        for (ButtonAPI b : buttons(root)) if (id == null ? b.getCustomData() == null : id.equals(b.getCustomData())) return b;
        return null;
    }

    public static TextFieldAPI textField(UIComponentAPI root) {
        for (Object c : all(root)) if (c instanceof TextFieldAPI) return (TextFieldAPI) c;
        return null;
    }

    /** The plugin of every panel of the tree that has one. */
    public static List<CustomUIPanelPlugin> plugins(UIComponentAPI root) {
        List<CustomUIPanelPlugin> out = new ArrayList<CustomUIPanelPlugin>();
        for (Object c : all(root)) {
            if (c instanceof StubPanel && ((StubPanel) c).getPlugin() != null) out.add(((StubPanel) c).getPlugin());
        }
        return out;
    }

    /** The scroller of the first scrolling element of the tree, or null. */
    public static ScrollPanelAPI scroller(UIComponentAPI root) {
        for (Object c : all(root)) if (c instanceof StubElement && ((StubElement) c).scrolls) return ((StubElement) c).getExternalScroller();
        return null;
    }

    /** Every panel, element and entry of the tree, depth first in the order added; custom entries give their panel. */
    private static List<Object> all(UIComponentAPI root) {
        List<Object> out = new ArrayList<Object>();
        if (root != null) collect(root, out);
        return out;
    }

    private static void collect(UIComponentAPI c, List<Object> out) {
        out.add(c);
        if (c instanceof StubPanel) for (UIComponentAPI k : ((StubPanel) c).children) collect(k, out);
        if (c instanceof StubElement) {
            for (StubElement.Entry e : ((StubElement) c).entries) {
                if (e.component != null) collect(e.component, out);
                else out.add(e);
            }
        }
    }

    private static void node(UIComponentAPI c, String in, boolean tips, StringBuilder sb) {
        if (c instanceof StubPanel) {
            sb.append(in).append("panel ").append(size(c)).append('\n');
            for (UIComponentAPI k : ((StubPanel) c).children) node(k, in + "  ", tips, sb);
        } else if (c instanceof StubElement) {
            StubElement el = (StubElement) c;
            sb.append(in).append("element ").append(size(c))
                    .append(el.scrolls ? " scroll " + Math.round(el.getExternalScroller().getYOffset()) : "").append('\n');
            entries((StubElement) c, in + "  ", tips, sb);
        } else {
            // A component the stand-in did not make: only its kind can be told.
            sb.append(in).append(c.getClass().getSimpleName()).append('\n');
        }
    }

    private static void entries(StubElement el, String in, boolean tips, StringBuilder sb) {
        for (StubElement.Entry e : el.entries) {
            if (e.component != null) node(e.component, in, tips, sb);
            else sb.append(in).append(line(e)).append('\n');
            if (tips && e.tip != null) {
                sb.append(in).append("~ tip:\n");
                float w = e.tip.getTooltipWidth(null);
                StubElement t = new StubElement(w <= 0f ? 400f : w, 0f, false);
                e.tip.createTooltip(t, false, null);
                entries(t, in + "  ", true, sb);
            }
        }
    }

    private static String line(StubElement.Entry e) {
        switch (e.kind) {
            case TITLE: return "# " + e.text;
            case HEADING: return "== " + e.text + " ==";
            case FIELD: return "[field: \"" + e.text + "\"]";
            case IMAGE: return "<image " + e.sprite + " " + size(e) + ">";
            case BUTTON:
            case CHECKBOX: {
                StubElement.Button b = (StubElement.Button) e;
                String box = e.kind == StubElement.Kind.CHECKBOX ? (b.checked ? "[x] " : "[ ] ") + b.text : "[" + b.text + "]";
                return box + " <" + b.data + ">" + (b.enabled ? "" : " (disabled)");
            }
            default: return e.text;
        }
    }

    private static String size(UIComponentAPI c) {
        return Math.round(c.getPosition().getWidth()) + "x" + Math.round(c.getPosition().getHeight());
    }

    private static String trim(StringBuilder sb) {
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
