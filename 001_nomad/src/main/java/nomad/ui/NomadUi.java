package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;

import java.awt.Color;

import nomad.campaign.split.NomadSplitter;

/**
 * The console's shared look and small pieces: the palette, number formats, icons, bars and the illustration band,
 * and the two bits of game state every tab asks for (the Flotilla's fleet and the docked market).
 */
public final class NomadUi {
    private NomadUi() {}

    // A calm dark-console palette: teal headings on near-black, amber warnings, a yellow highlight.
    private static final Color BASE = new Color(110, 180, 200), DARK = new Color(18, 38, 46),
            DARK_GREEN = new Color(24, 66, 40), BRIGHT = new Color(200, 235, 245), TEXT = new Color(205, 210, 200),
            GRAY = new Color(128, 138, 140), HL = new Color(235, 215, 90), GOOD = new Color(110, 200, 110),
            BAD = new Color(220, 80, 70), WARN = new Color(230, 160, 60);

    private static final float MARGIN = 20f, WIDE_W = 1000f, BAND_MAX_H = 120f, ICON = 32f;

    public static Color base() { return BASE; }
    public static Color dark() { return DARK; }
    public static Color darkGreen() { return DARK_GREEN; }
    public static Color bright() { return BRIGHT; }
    public static Color text() { return TEXT; }
    public static Color gray() { return GRAY; }
    public static Color hl() { return HL; }
    public static Color good() { return GOOD; }
    public static Color bad() { return BAD; }
    public static Color warn() { return WARN; }

    /** Good above +0.05, bad below -0.05; anything nearer zero reads as no change. */
    public static Color colorFor(float signed) {
        if (signed > 0.05f) return GOOD;
        if (signed < -0.05f) return BAD;
        return GRAY;
    }

    /** Rounded whole number with grouping: 1234.6 gives "1,235". */
    public static String i(float v) { return String.format("%,d", Math.round(v)); }
    public static String f1(float v) { return String.format("%.1f", v); }
    /** A fraction as a whole percent: 0.456 gives "46%". */
    public static String pct(float fraction) { return Math.round(fraction * 100f) + "%"; }

    /** One decimal with its sign: "+1.5", "-2.0". */
    public static String signed(float v) {
        // Rounded first, so -0.04 reads "+0.0" rather than "-0.0".
        float r = Math.round(v * 10f) / 10f;
        return (r >= 0f ? "+" : "") + f1(r);
    }

    public static String credits(float v) { return i(v) + "\u00A2"; }

    /** Whole days; a day partly gone still counts. */
    public static String days(float v) {
        int d = (int) Math.ceil(v);
        return i(d) + (d == 1 ? " day" : " days");
    }

    /** The commodity's name from its spec; the id itself when there is no spec. */
    public static String commodityName(String id) {
        CommoditySpecAPI spec = Global.getSettings().getCommoditySpec(id);
        return spec == null ? id : spec.getName();
    }

    /** The background plugin of a console row: a faint rule under it. */
    public static CustomUIPanelPlugin consoleRow() { return NomadRowChrome.rule(null, DARK, 40); }

    /** A tab body's usable width: the margin keeps clear of the scroller. */
    public static float contentW(float w) { return Math.max(0f, w - MARGIN); }

    public static boolean isWide(float w) { return w >= WIDE_W; }

    /** The illustration band across the width; nothing when the key has no sprite. */
    public static void band(CustomPanelAPI panel, TooltipMakerAPI tt, float width, String key, float pad) {
        float h = bandHeight(key, width);
        if (h > 0f) tt.addImage(Global.getSettings().getSpriteName("illustrations", key), width, h, pad);
    }

    /** The band's height at this width, keeping the sprite's proportions but never above 120; 0 without a sprite. */
    public static float bandHeight(String key, float width) {
        String path = Global.getSettings().getSpriteName("illustrations", key);
        SpriteAPI s = path == null || path.isEmpty() ? null : Global.getSettings().getSprite(path);
        if (s == null || s.getWidth() <= 0f) return 0f;
        return Math.min(BAND_MAX_H, width * s.getHeight() / s.getWidth());
    }

    /** A bar of that size; its plugin holds the segments, each a fraction of the whole in its colour. */
    public static UIComponentAPI bar(CustomPanelAPI parent, float width, float height, float[] fractions, Color[] colors) {
        return parent.createCustomPanel(width, height, new Bar(fractions, colors));
    }

    /** The plugin of a bar: its segments, left to right. */
    public static final class Bar extends BaseCustomUIPanelPlugin {
        public final float[] fractions;
        public final Color[] colors;

        Bar(float[] fractions, Color[] colors) {
            this.fractions = fractions;
            this.colors = colors;
        }
    }

    /** The icon of a commodity or of an "icons" sprite key, count times; nothing when there is none. */
    public static void icon(TooltipMakerAPI tt, String id, int count, float pad) {
        String sprite = iconSprite(id);
        if (sprite == null) return;
        for (int k = 0; k < count; k++) tt.addImage(sprite, ICON, ICON, pad);
    }

    /** The loaded sprite path of an icon id: a commodity's own icon, else the "icons" sprite of that key; or null. */
    public static String iconSprite(String id) {
        CommoditySpecAPI spec = Global.getSettings().getCommoditySpec(id);
        String path = spec != null ? spec.getIconName() : Global.getSettings().getSpriteName("icons", id);
        if (path == null || path.isEmpty()) return null;
        return Global.getSettings().getSprite(path) == null ? null : path;
    }

    /** The picker's Cost cell: the point figure centred in the cell. */
    public static void pointCost(CustomPanelAPI row, TooltipMakerAPI tt, float width, String text, Color color, float pad) {
        tt.addPara(text, color, pad).setAlignment(Alignment.MID);
    }

    /** Enables or disables the button; each caller attaches the tooltip that says why. */
    public static void setEnabledSayingWhy(ButtonAPI button, boolean enabled) { button.setEnabled(enabled); }

    /** The Flotilla's fleet: its own fleet while detached, else the player's; null without a sector. */
    public static CampaignFleetAPI flotillaFleet() { return NomadSplitter.flotillaFleet(); }

    /** The market of the open interaction dialog's target; null when not docked. */
    public static MarketAPI dockedMarket() {
        if (Global.getSector() == null || Global.getSector().getCampaignUI() == null) return null;
        InteractionDialogAPI d = Global.getSector().getCampaignUI().getCurrentInteractionDialog();
        SectorEntityToken target = d == null ? null : d.getInteractionTarget();
        return target == null ? null : target.getMarket();
    }
}
