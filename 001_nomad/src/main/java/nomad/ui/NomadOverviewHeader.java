/*
 * Builds the header of a flotilla overview. It has two parts: a banner, with status chips, an
 * optional illustration, a title and a subtitle, and a row of three stat cards for residents,
 * cargo space and global efficiency. Each entry point lays out a child panel of the given parent
 * and hands the finished block to the tooltip through addCustom. All figures come from one
 * NomadEconView snapshot, with EconConstants used for stock totals and NomadOverviewTab helpers
 * deciding shortages, idle counts and fill fractions. Hover tooltips are anonymous NomadTip
 * instances that rebuild their text from the same snapshot when they are shown.
 */
package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nomad.NomadStrings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadProduction;

/**
 * Holds only static layout helpers; the private constructor keeps it from being instantiated.
 */
final class NomadOverviewHeader {
    private NomadOverviewHeader() {}

    /**
     * The three space-segment colours are shared by the card text, the stacked bar and the space
     * tooltip, so each legend entry matches its bar segment.
     */
    private static final Color GOLD = new Color(190, 165, 110), BLUE = new Color(120, 180, 205),
                               STORAGE = new Color(130, 190, 140);

    /**
     * Stacks rows top to bottom: chips at 0, the sprite at chipH + gap = 25, the title after the
     * sprite and the subtitle 26 below the title. Without a sprite, titleY = 25, subY = 51 and
     * totalH = 95.
     */
    static void banner(CustomPanelAPI parent, TooltipMakerAPI tt, float w, NomadEconView v) {
        String sprite = Global.getSettings().getSpriteName("illustrations", "nomad_illus_flotilla");
        boolean hasSprite = (sprite != null) && !sprite.isEmpty();
        // The sprite is never narrower than 120, even when w is smaller, so it can extend past a
        // narrow block.
        float spriteW = Math.max(120f, w);
        float spriteH = NomadUi.bandHeight("nomad_illus_flotilla", spriteW);
        float chipH = 22f, titleH = 26f, subH = 44f, gap = 3f;
        float spriteY = chipH + gap;
        // With no sprite the title moves up to the sprite's slot, and no extra gap is reserved.
        float titleY = spriteY + (hasSprite ? spriteH + gap : 0f);
        float subY = titleY + titleH;
        float totalH = subY + subH;
        CustomPanelAPI block = parent.createCustomPanel(w, totalH, NomadUi.consoleRow());

        TooltipMakerAPI chips = block.createUIElement(w, chipH, false);
        chipStrip(chips, v);
        block.addUIElement(chips).inTL(0f, 0f);

        if (hasSprite) {
            TooltipMakerAPI sp = block.createUIElement(spriteW, spriteH, false);
            sp.addImage(sprite, spriteW, spriteH, 0f);
            block.addUIElement(sp).inTL(0f, spriteY);
        }

        TooltipMakerAPI titleEl = block.createUIElement(w, titleH, false);
        titleEl.addTitle("The Flotilla", NomadUi.bright());
        block.addUIElement(titleEl).inTL(0f, titleY);

        TooltipMakerAPI sub = block.createUIElement(w, subH, false);
        sub.addPara(NomadStrings.get("nomad_overview", "ov_banner_subtitle"), NomadUi.text(), 0f);
        block.addUIElement(sub).inTL(0f, subY);

        tt.addCustom(block, 10f);
    }

    /**
     * While assembling, a single ASSEMBLING chip replaces everything, including the mining chip,
     * and the method returns early.
     */
    private static void chipStrip(TooltipMakerAPI tt, NomadEconView v) {
        if (v.assembling) {
            tt.addPara("%s", 0f, NomadUi.warn(), "ASSEMBLING");
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Color> colors = new ArrayList<>();
        // SHORT still reads as OPERATIONAL, followed by one warning chip per commodity that
        // allShort reports.
        switch (v.status) {
            case PAUSED:   labels.add("PAUSED");                colors.add(NomadUi.bad());  break;
            case DETACHED: labels.add("DETACHED");              colors.add(NomadUi.warn()); break;
            case SHORT:
                labels.add("OPERATIONAL");                       colors.add(NomadUi.good());
                for (String cid : NomadOverviewTab.allShort(v)) {
                    labels.add(NomadUi.commodityName(cid).toUpperCase() + " SHORT");
                    colors.add(NomadUi.warn());
                }
                break;
            default: labels.add("OPERATIONAL");                 colors.add(NomadUi.good()); break;
        }
        // The mining chip appends the body name only when it is non-null and non-empty.
        if (v.mining.active) {
            String t = (v.mining.bodyName == null || v.mining.bodyName.isEmpty())
                    ? "MINING" : "MINING \u00b7 " + v.mining.bodyName;
            labels.add(t); colors.add(NomadUi.bright());
        }

        // All chips go into one paragraph separated by four spaces. labels and colors are filled
        // in lockstep, so the colour at index i belongs to label i when the highlights are
        // applied.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) sb.append("    ");
            sb.append(labels.get(i));
        }
        LabelAPI l = tt.addPara(sb.toString(), 0f);
        l.setHighlight(labels.toArray(new String[0]));
        l.setHighlightColors(colors.toArray(new Color[0]));
    }

    /**
     * Splits the width into three equal cards with two 10-unit gaps, e.g. w = 620 gives cardW =
     * 200. Each line and bar on a card reattaches the card's tooltip, so hovering any part shows
     * it.
     */
    static void statCards(CustomPanelAPI parent, TooltipMakerAPI tt, float w,
                          NomadEconView v, EconConstants ec) {
        float gap = 10f;
        float cardW = (w - 2f * gap) / 3f;
        float cardH = 112f;
        CustomPanelAPI row = parent.createCustomPanel(w, cardH, NomadUi.consoleRow());

        NomadTip resTip = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object c) {
            residentsTooltip(t);
        }};
        TooltipMakerAPI res = row.createUIElement(cardW, cardH, false);
        res.addPara("RESIDENTS", NomadUi.base(), 0f);
        res.addTooltipToPrevious(resTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        int residents = Math.round(v.residents), berths = Math.round(v.berths);
        int demand = Math.round(v.staffDemand);
        // Working staff are capped at demand, so extra active residents never show as more than
        // 100% working.
        int working = Math.round(Math.min(v.activeResidents, v.staffDemand));
        // Two wordings. When active residents cover demand, the spare count comes from
        // idleResidents. Otherwise unfilled jobs = demand − active, e.g. demand 50 with active 38
        // gives "38/50 working, 12 jobs unfilled".
        String detail = v.activeResidents >= v.staffDemand
                ? residents + "/" + berths + " berths, " + working + "/" + demand + " working, "
                  + Math.round(NomadOverviewTab.idleResidents(v)) + " idle"
                : residents + "/" + berths + " berths, " + working + "/" + demand + " working, "
                  + Math.round(v.staffDemand - v.activeResidents) + " jobs unfilled";
        res.addPara(detail, NomadUi.text(), 3f);
        res.addTooltipToPrevious(resTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        // The first bar shows berth occupancy, residents against berths, as computed by frac.
        barInto(parent, res, cardW - 6f,
                new float[]{NomadOverviewTab.frac(v.residents, v.berths)}, new Color[]{NomadUi.base()});
        res.addTooltipToPrevious(resTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        // Work bar: staffing filled against staffing demand; full when there is no demand.
        float staffFrac = v.staffDemand <= 0f ? 1f
                : Math.min(1f, v.activeResidents / v.staffDemand);
        // Green when there is no demand or staffing is effectively full (≥ 0.999), red below 0.6,
        // amber in between; 38/50 = 0.76 is amber.
        Color workColor = (v.staffDemand <= 0f || staffFrac >= 0.999f) ? NomadUi.good()
                : staffFrac < 0.6f ? NomadUi.bad() : NomadUi.warn();
        barInto(parent, res, cardW - 6f, new float[]{staffFrac}, new Color[]{workColor});
        res.addTooltipToPrevious(resTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(res).inTL(0f, 0f);

        // Over capacity only when committed space exceeds total space by more than half a unit.
        // The flag is computed once and captured by the tooltip, so the card and the tooltip
        // agree.
        final boolean overCap = v.committedSpace > v.space + 0.5f;
        NomadTip spaceTip = new NomadTip() { public void createTooltip(TooltipMakerAPI t, boolean e, Object c) {
            spaceTooltip(t, v, overCap, ec);
        }};
        TooltipMakerAPI sp = row.createUIElement(cardW, cardH, false);
        sp.addPara("SPACE", NomadUi.base(), 0f);
        sp.addTooltipToPrevious(spaceTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        // This sum of four allocations is repeated in spaceTooltip; both must list the same terms.
        float alloc = v.allocSpace + v.miningSpace + v.autoforgeSpace + v.creditsSpace;
        float stored = NomadProduction.totalStock(v.storage, v.trivial, ec);
        // Headline usage is committed plus stored over total. The four colours apply in order to
        // the four %s values, and the first turns amber when over capacity.
        sp.addPara("%s. %s alloc \u00b7 %s works \u00b7 %s stored", 3f,
                new Color[]{ overCap ? NomadUi.warn() : NomadUi.hl(), GOLD, BLUE, STORAGE },
                NomadUi.i(v.committedSpace + stored) + "/" + NomadUi.i(v.space), NomadUi.i(alloc), NomadUi.i(v.worksSpace), NomadUi.i(stored))
          .setColor(NomadUi.text());
        sp.addTooltipToPrevious(spaceTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        // Flooring the divisor at 1 avoids division by zero when space is 0. The segments are
        // fractions of total space, stacked in the order alloc, works, stored.
        float max = Math.max(1f, v.space);
        barInto(parent, sp, cardW - 6f,
                new float[]{ alloc / max, v.worksSpace / max, stored / max },
                new Color[]{ GOLD, BLUE, STORAGE });
        sp.addTooltipToPrevious(spaceTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        sp.addPara(NomadStrings.get("nomad_overview", "ov_space_card_pool"), 3f, NomadUi.hl(), NomadUi.i(v.pool));
        sp.addTooltipToPrevious(spaceTip, TooltipMakerAPI.TooltipLocation.RIGHT);
        // Cards are chained left to right with rightOfTop, each one gap after the previous card.
        row.addUIElement(sp).rightOfTop(res, gap);

        TooltipMakerAPI eff = row.createUIElement(cardW, cardH, false);
        eff.addPara("GLOBAL EFFICIENCY", NomadUi.base(), 0f);
        // Red when efficiencyShort reports a shortfall, green above 0.999, amber otherwise.
        eff.addPara("%s", 4f,
                NomadOverviewTab.efficiencyShort(v) ? NomadUi.bad()
                        : (v.productionEfficiency > 0.999f ? NomadUi.good() : NomadUi.warn()),
                NomadUi.pct(v.productionEfficiency));
        eff.addTooltipToPrevious(new NomadTip() {
            public void createTooltip(TooltipMakerAPI t, boolean e, Object c) {
                efficiencyTooltip(t, v, ec);
            }
        }, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(eff).rightOfTop(sp, gap);

        tt.addCustom(row, 3f);
    }

    private static void residentsTooltip(TooltipMakerAPI tt) {
        tt.addPara("Residents", NomadUi.base(), 0f);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_residents_tip_growth"), 3f);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_residents_tip_migrants"), NomadUi.gray(), 3f);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_residents_tip_crew"), NomadUi.gray(), 3f);
    }

    /**
     * The staffing line appears only when staffingShort holds. Contributor lines are labelled by
     * EFF_LABEL, and the net line uses the same red-or-highlight rule as the card.
     */
    static void efficiencyTooltip(TooltipMakerAPI tt, NomadEconView v, EconConstants ec) {
        tt.addPara("Global efficiency", NomadUi.base(), 0f);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_efficiency_tip_what"), 3f);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_efficiency_tip_curve"), 3f);
        // One line for the staff shortfall: demand and active residents.
        if (NomadOverviewTab.staffingShort(v))
            tt.addPara(NomadStrings.get("nomad_overview", "ov_efficiency_tip_staffing",
                    NomadUi.i(v.staffDemand), NomadUi.i(v.activeResidents)),
                    NomadUi.bad(), 3f);
        NomadOverviewTab.contributorLines(tt, v.efficiencyContributors, EFF_LABEL);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_efficiency_tip_net"), 3f,
                NomadOverviewTab.efficiencyShort(v) ? NomadUi.bad() : NomadUi.hl(),
                NomadUi.pct(v.productionEfficiency));
    }

    /** Short labels for the efficiency tooltip. */
    private static final NomadOverviewTab.ContribLabel EFF_LABEL = new NomadOverviewTab.ContribLabel() {
        // Maps a contributor id to a short label. The staffing label depends on whether its value
        // is below 1, item ids use the item's display name, and any other id is treated as a
        // commodity and shown as "<name> short".
        @Override public String of(NomadProduction.Contributor c) {
            String id = c.id;
            if ("nomad_eff_staffing".equals(id))
                return c.value < 1f ? "Staffing shortage" : "Staffing";
            if ("nomad_eff_story".equals(id))    return "Story";
            if ("nomad_eff_trivial".equals(id))  return "Trivial";
            if ("nomad_tally_board".equals(id))
                return NomadStrings.get("nomad_crossmod", "cq_name");
            if (NomadItems.isEffective(id))                 return NomadItems.displayName(id);
            return NomadUi.commodityName(id) + " short";
        }
    };

    /**
     * overCap is passed in rather than recomputed, so the tooltip matches the card's headline
     * colour.
     */
    private static void spaceTooltip(TooltipMakerAPI tt, NomadEconView v, boolean overCap, EconConstants ec) {
        tt.addPara("Space", NomadUi.base(), 0f);
        float alloc = v.allocSpace + v.miningSpace + v.autoforgeSpace + v.creditsSpace;
        float stored = NomadProduction.totalStock(v.storage, v.trivial, ec);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_space_tip_used"), 3f, NomadUi.hl(),
                NomadUi.i(v.committedSpace + stored), NomadUi.i(v.space));
        tt.addPara("Allocations: %s.", 0f, GOLD, NomadUi.i(alloc));
        tt.addPara("Works: %s.", 0f, BLUE, NomadUi.i(v.worksSpace));
        tt.addPara(NomadStrings.get("nomad_overview", "ov_space_tip_stored"), 0f, STORAGE, NomadUi.i(stored));
        // overCap looks only at committed space, so stored stock can still push usage past space.
        // The free figure is therefore clamped at 0.
        if (overCap) {
            tt.addPara(NomadStrings.get("nomad_overview", "ov_space_tip_overcap"), NomadUi.warn(), 3f);
        } else {
            // Unreserved cargo space.
            float unreserved = Math.max(0f, v.space - v.committedSpace - stored);
            tt.addPara(NomadStrings.get("nomad_overview", "ov_space_tip_free"), 3f, NomadUi.hl(), NomadUi.i(unreserved));
        }
        tt.addPara(NomadStrings.get("nomad_overview", "ov_space_tip_pool"), 3f, NomadUi.hl(), NomadUi.i(v.pool));
        tt.addPara(NomadStrings.get("nomad_overview", "ov_space_tip_fill"), NomadUi.gray(), 3f);
        tt.addPara(NomadStrings.get("nomad_overview", "ov_space_tip_discard"), NomadUi.warn(), 3f);
    }

    /**
     * Bars are 10 high with a 3 pad, and their width is floored at 20 so very narrow cards still
     * get a visible bar.
     */
    private static void barInto(CustomPanelAPI p, TooltipMakerAPI tt, float width,
                                float[] fracs, Color[] colors) {
        tt.addCustom(NomadUi.bar(p, Math.max(20f, width), 10f, fracs, colors), 3f);
    }
}
