// Stand-in for the game: a tooltip element that records its paragraphs, headings, buttons, fields, images and panels.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.ScrollPanelAPI;
import com.fs.starfarer.api.ui.TextFieldAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class StubElement implements TooltipMakerAPI {
    public enum Kind { PARA, TITLE, HEADING, BUTTON, CHECKBOX, FIELD, IMAGE, CUSTOM }

    /** One thing added to the element, with the tooltip attached to it, if any. */
    public static class Entry implements UIComponentAPI {
        public final Kind kind;
        public final float pad;
        public String text;
        /** The sprite of an image. */
        public String sprite;
        /** The nested component of a custom entry. */
        public UIComponentAPI component;
        public TooltipCreator tip;
        public TooltipLocation tipLocation;
        final StubPanel.Pos pos;

        Entry(Kind kind, String text, float w, float h, float pad) {
            this.kind = kind;
            this.text = text;
            this.pad = pad;
            this.pos = new StubPanel.Pos(w, h);
        }

        public PositionAPI getPosition() { return component != null ? component.getPosition() : pos; }
        public String getText() { return text; }
    }

    public static class Label extends Entry implements LabelAPI {
        public Color color;
        public Alignment alignment;
        public String[] highlights = new String[0];
        public Color[] highlightColors = new Color[0];

        Label(Kind kind, String text, Color color, float w, float h, float pad) {
            super(kind, text, w, h, pad);
            this.color = color;
        }

        public void setAlignment(Alignment alignment) { this.alignment = alignment; }
        public void setColor(Color color) { this.color = color; }
        public void setHighlight(String... highlights) { this.highlights = highlights; }
        public void setHighlightColors(Color... colors) { this.highlightColors = colors; }
    }

    /** A button, or an area checkbox when its kind says so. */
    public static class Button extends Entry implements ButtonAPI {
        public final Object data;
        public boolean enabled = true, checked;

        Button(Kind kind, String text, Object data, float w, float h, float pad) {
            super(kind, text, w, h, pad);
            this.data = data;
        }

        public void setChecked(boolean checked) { this.checked = checked; }
        public boolean isChecked() { return checked; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public boolean isEnabled() { return enabled; }
        public Object getCustomData() { return data; }
    }

    public static class Field extends Entry implements TextFieldAPI {
        public Color color;
        public boolean focus;

        Field(float w, float h, float pad) { super(Kind.FIELD, "", w, h, pad); }

        public void setText(String text) { this.text = text; }
        public void setColor(Color color) { this.color = color; }
        public void grabFocus(boolean playSound) { focus = true; }
        public boolean hasFocus() { return focus; }
        /** Read by the mod through reflection (by this name, one parameter). */
        public void releaseFocus(Object event) { focus = false; }
    }

    private static class Scroller implements ScrollPanelAPI {
        private float offset;
        public float getYOffset() { return offset; }
        public void setYOffset(float offset) { this.offset = offset; }
    }

    public final List<Entry> entries = new ArrayList<Entry>();
    public final boolean scrolls;
    public String codexEntryId;
    private final StubPanel.Pos pos;
    private final Scroller scroller;

    public StubElement(float width, float height, boolean withScroller) {
        this.pos = new StubPanel.Pos(width, height);
        this.scrolls = withScroller;
        this.scroller = withScroller ? new Scroller() : null;
    }

    public LabelAPI addPara(String text, float pad) { return addPara(text, null, pad); }
    public LabelAPI addPara(String text, Color color, float pad) { return para(text, color, pad, new Color[0]); }

    public LabelAPI addPara(String format, float pad, Color hl, String... highlights) {
        Color[] colors = new Color[highlights == null ? 0 : highlights.length];
        java.util.Arrays.fill(colors, hl);
        return addPara(format, pad, colors, highlights);
    }

    public LabelAPI addPara(String format, float pad, Color[] hl, String... highlights) {
        Label l = para(fill(format, highlights), null, pad, hl);
        if (highlights != null) l.highlights = highlights;
        return l;
    }

    public LabelAPI addTitle(String text, Color color) { return add(new Label(Kind.TITLE, text, color, width(), 22f, 0f)); }
    public LabelAPI addSectionHeading(String text, Alignment align, float pad) { return addSectionHeading(text, null, null, align, pad); }

    /**
     * Only the text color and alignment are kept; the background color is ignored in this stub,
     * unlike the game, which fills the heading's bar with it.
     */
    public LabelAPI addSectionHeading(String text, Color textColor, Color bgColor, Alignment align, float pad) {
        Label l = add(new Label(Kind.HEADING, text, textColor, width(), 20f, pad));
        l.alignment = align;
        return l;
    }

    /**
     * The base and background colors are ignored in this stub, which only records the text, data
     * and size; the game draws the button in those colors.
     */
    public ButtonAPI addButton(String text, Object data, Color base, Color bg, float width, float height, float pad) {
        return add(new Button(Kind.BUTTON, text, data, width, height, pad));
    }

    /**
     * The alignment, cut style and colors are dropped here, so this overload records the same
     * button as the shorter one, while the game uses them to lay out and draw the button.
     */
    public ButtonAPI addButton(String text, Object data, Color base, Color bg, Alignment align, CutStyle style,
                               float width, float height, float pad) {
        return addButton(text, data, base, bg, width, height, pad);
    }

    public ButtonAPI addAreaCheckbox(String text, Object data, Color base, Color bg, Color bright,
                                     float width, float height, float pad) {
        return add(new Button(Kind.CHECKBOX, text, data, width, height, pad));
    }

    /**
     * The font argument is ignored in this stub, while the game sets the field's text in that
     * font.
     */
    public TextFieldAPI addTextField(float width, float height, String font, float pad) {
        return add(new Field(width, height, pad));
    }

    public void addTooltipToPrevious(TooltipCreator tooltip, TooltipLocation location) {
        // With nothing added yet there is nothing for the tooltip to belong to.
        if (entries.isEmpty()) return;
        Entry last = entries.get(entries.size() - 1);
        last.tip = tooltip;
        last.tipLocation = location;
    }

    public UIComponentAPI addCustom(UIComponentAPI component, float pad) {
        Entry e = new Entry(Kind.CUSTOM, null, 0f, 0f, pad);
        PositionAPI p = component.getPosition();
        // Components of the stand-in learn where they sit; others keep their own place.
        if (p instanceof StubPanel.Pos) {
            ((StubPanel.Pos) p).inTL(0f, getHeightSoFar() + pad);
            ((StubPanel.Pos) p).parent = this;
        }
        entries.add(e);
        e.component = component;
        return component;
    }

    public void addImage(String spriteName, float width, float height, float pad) {
        add(new Entry(Kind.IMAGE, null, width, height, pad)).sprite = spriteName;
    }

    /**
     * A fixed 7 px per character in this stub, whatever the text or font; the game measures the
     * string with the tooltip's actual font, so widths there vary by glyph.
     */
    public float computeStringWidth(String text) { return text == null ? 0f : 7f * text.length(); }

    public float getHeightSoFar() {
        float h = 0f;
        for (Entry e : entries) h += e.pad + e.getPosition().getHeight();
        return h;
    }

    public void setCodexEntryId(String id) { codexEntryId = id; }
    public ScrollPanelAPI getExternalScroller() { return scroller; }
    public PositionAPI getPosition() { return pos; }

    /** The format with each {@code %s} replaced, in order, by the highlights; extra {@code %s} stay as written. */
    static String fill(String format, String[] highlights) {
        if (format == null || highlights == null) return format;
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (String h : highlights) {
            int at = format.indexOf("%s", from);
            if (at < 0) break;
            sb.append(format, from, at).append(h);
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }

    private Label para(String text, Color color, float pad, Color[] hl) {
        float w = width();
        // A paragraph wraps at the element's width, 16 px a line.
        int lines = w <= 0f ? 1 : Math.max(1, (int) Math.ceil(computeStringWidth(text) / w));
        Label l = add(new Label(Kind.PARA, text, color, w, 16f * lines, pad));
        if (hl != null) l.highlightColors = hl;
        return l;
    }

    private float width() { return pos.w; }

    private <T extends Entry> T add(T e) {
        e.pos.inTL(0f, getHeightSoFar() + e.pad);
        e.pos.parent = this;
        entries.add(e);
        return e;
    }
}
