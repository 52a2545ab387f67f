/*
 * Draws the Works tab of the nomad intel screen and handles the clicks on its buttons. build sorts
 * every roster work into built, under construction or available, orders each group by type rank
 * and then name, and draws one table per non-empty group, with the header and rows sharing one
 * column layout. Each button carries a string id of the form prefix, action, '*', work id.
 * needsConfirm and confirmPrompt put scrap and cancel behind a modal, and handle sends each action
 * to buildWork, scrapWork or cancelBuild, which change the fleet data and the player's credits.
 */
package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nomad.NomadStrings;
import nomad.campaign.NomadEcon;
import nomad.campaign.NomadHistory;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadBalance;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.works.WorkInfo;
import nomad.campaign.works.WorksEffects;
import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

/**
 * The Works tab: three tables (built, under construction, available), each row
 * carrying its own actions (scrap, cancel, build).
 */
public final class NomadWorksTab {

    /**
     * Every button id starts with this prefix, and handle rejects any listener that lacks it, so
     * other tabs' events fall through; a work id must not contain '*', since only the segment
     * after the first '*' is read back as the id.
     */
    static final String PREFIX = "wk_";
    private static final String DASH = "-";

    // spacing / column widths
    private static final float OPAD = 10f, PAD = 3f, LP = 8f, GAP = 10f;
    /**
     * Fixed cell widths for the table; only the Work column takes the remaining width, so widening
     * any of these narrows the name and effect text.
     */
    private static final float THUMB_W = 96f, THUMB_H = 60f, TYPE_W = 80f,
            STATIC_W = 78f, PCT_W = 98f, TOTAL_W = 66f, STAFF_W = 52f, ACTION_W = 210f;
    private static final float BTN_W = 204f;
    /**
     * A row is the thumbnail height plus 28, so 88 with a 60-high thumbnail.
     */
    private static final float NUMCELL_H = 22f, ROW_H = THUMB_H + 28f;
    private static final float HEAD_H = 38f;

    /**
     * Cell indices matching the order in which worksCols adds columns: 0 thumbnail, 1 work, then
     * type, static, percent and, only on wide panels, total.
     */
    private static final int C_TYPE = 2, C_STATIC = 3, C_PCT = 4, C_TOTAL = 5;

    private NomadWorksTab() {
    }

    /**
     * Draws the whole tab into {@code panel}: the title, the band art, the headroom line
     * and the three work sections.
     */
    public static TooltipMakerAPI build(CustomPanelAPI panel, float width, float height,
                                        NomadIntel parent, NomadFleetData data) {
        // The constants, the economy view and the current credits are read once here and passed
        // down, so every row judges affordability and space against the same snapshot.
        EconConstants c = NomadEcon.constants();
        NomadEconView v = NomadEconView.compute(data);
        float credits = Global.getSector().getPlayerFleet().getCargo().getCredits().get();
        // The wide flag decides whether the Total space column exists; it goes to both header and
        // rows so their layouts match.
        final boolean total = NomadUi.isWide(width);

        final TooltipMakerAPI body = panel.createUIElement(width, height, true);
        // Page heading, then the decorative band strip
        float W = NomadUi.contentW(width);
        CustomPanelAPI heading = panel.createCustomPanel(W, 26f, null);
        TooltipMakerAPI head = heading.createUIElement(W, 26f, false);
        head.addTitle("Works", NomadUi.base());
        heading.addUIElement(head).inTL(0, 0);
        body.addCustom(heading, OPAD);
        NomadUi.band(panel, body, NomadUi.contentW(width), "nomad_illus_habring", PAD);
        NomadOverviewTab.headroomLine(panel, body, NomadUi.contentW(width), v, c, false);

        List<String> built = new ArrayList<String>();
        List<String> building = new ArrayList<String>();
        List<String> available = new ArrayList<String>();
        // Each roster id falls into exactly one list: membership in the works set wins, a
        // non-negative days-left value means it is under construction, and anything else is
        // available; ids outside the roster are never shown.
        for (String id : c.roster) {
            if (data.getWorks().contains(id)) {
                built.add(id);
            } else if (NomadProgress.buildDaysLeft(data, id) >= 0) {
                building.add(id);
            } else {
                available.add(id);
            }
        }
        // Orders by ascending type rank and, on a tie, by display name ignoring case, so two works
        // of the same type appear alphabetically.
        Comparator<String> byType = new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int ta = typeOrder(a), tb = typeOrder(b);
                if (ta != tb) return ta - tb;
                return NomadWorks.displayName(a).compareToIgnoreCase(NomadWorks.displayName(b));
            }
        };
        Collections.sort(built, byType);
        Collections.sort(building, byType);
        Collections.sort(available, byType);

        // Each section band-headed in the middle of the panel, its table below it.
        tableSection(panel, body, width, data, v, credits, c, "Built", built, true, false, total);
        tableSection(panel, body, width, data, v, credits, c, "Under construction", building,
                false, true, total);
        tableSection(panel, body, width, data, v, credits, c, "Available", available,
                false, false, total);
        panel.addUIElement(body).inTL(0, 26f);
        return body;
    }

    /**
     * Solves the shared columns (the total column only on wide panels).
     */
    private static NomadColumns.Layout worksCols(float W, boolean total) {
        // The order of these adds fixes the cell indices used by C_TYPE through C_TOTAL, cStaff
        // and cAction, so inserting or removing a column means updating all of them; the layout is
        // solved inside a left pad of LP on each side with GAP between columns.
        List<NomadColumns.Column> cols = new ArrayList<NomadColumns.Column>();
        cols.add(NomadColumns.Column.fixed(null, THUMB_W, NomadColumns.Align.LEFT));
        cols.add(NomadColumns.Column.remainder("Work", 120f, NomadColumns.Align.LEFT));
        cols.add(NomadColumns.Column.fixed("Type", TYPE_W, NomadColumns.Align.MID));
        cols.add(NomadColumns.Column.fixed("Static space", STATIC_W, NomadColumns.Align.MID));
        cols.add(NomadColumns.Column.fixed("% of total", PCT_W, NomadColumns.Align.MID));
        if (total) {
            cols.add(NomadColumns.Column.fixed("Total space", TOTAL_W, NomadColumns.Align.MID));
        }
        cols.add(NomadColumns.Column.fixed("Staff", STAFF_W, NomadColumns.Align.MID));
        cols.add(NomadColumns.Column.fixed(null, ACTION_W, NomadColumns.Align.LEFT));
        return NomadColumns.solve(LP, W - 2 * LP, GAP,
                cols.toArray(new NomadColumns.Column[cols.size()]));
    }

    // the staff / action cells shift one left when the total column is off
    private static int cStaff(boolean total) {
        // With the total column the staff cell is 6 and the action cell 7; without it both move
        // down to 5 and 6.
        return total ? 6 : 5;
    }

    private static int cAction(boolean total) {
        return total ? 7 : 6;
    }

    /** The work's type label; see {@link WorkInfo}. */
    private static String workType(String id) {
        return WorkInfo.type(id);
    }

    /** Sort rank by work type; see {@link WorkInfo}. */
    private static int typeOrder(String id) {
        return WorkInfo.typeRank(id);
    }

    /** One section: a band heading, the table header row and its work rows. */
    private static void tableSection(CustomPanelAPI panel, TooltipMakerAPI parent, float width, NomadFleetData data,
                                     NomadEconView v, float credits, EconConstants c, String title, List<String> ids,
                                     boolean built, boolean building, boolean total) {
        // An empty group draws nothing at all, not even its heading.
        if (ids.isEmpty()) {
            return;
        }
        // heading in the middle of the panel, its section directly below it
        parent.addSectionHeading(title, NomadUi.base(), NomadUi.dark(), Alignment.MID, OPAD);
        // Only the Available section gets the intro with credits on hand, build time and refund
        // rate.
        if (!built && !building) {
            availableIntro(parent, credits, c);
        }
        tableHeader(panel, parent, width, total);
        for (String id : ids) {
            workRow(panel, parent, width, data, v, credits, id, built, building, c, total);
        }
    }

    /** Intro under the Available heading: the credits on hand, the percentage note,
     *  then the build time and the scrap refund. */
    private static void availableIntro(TooltipMakerAPI parent, float credits, EconConstants c) {
        parent.addPara("Credits %s", PAD, NomadUi.hl(), NomadUi.credits(credits));
        parent.addPara(NomadStrings.get("nomad_works", "wk_intro_pct"), NomadUi.gray(), PAD);
        parent.addPara(NomadStrings.get("nomad_works", "wk_intro_timing"), PAD, NomadUi.hl(),
                NomadUi.i(c.workBuildDays), NomadUi.pct(c.workScrapRefund));
    }

    /** The table header row. */
    private static void tableHeader(CustomPanelAPI panel, TooltipMakerAPI parent, float width, boolean total) {
        float W = NomadUi.contentW(width);
        // The header is solved from the same worksCols call that each row makes, which keeps the
        // header labels aligned over the cells.
        NomadTable.header(panel, parent, worksCols(W, total), W, HEAD_H, 0f, PAD);
    }

    private static void workRow(CustomPanelAPI panel, TooltipMakerAPI parent, float width, NomadFleetData data,
                                NomadEconView v, float credits, String id, boolean built, boolean building,
                                EconConstants c, boolean total) {
        float W = NomadUi.contentW(width);
        NomadColumns.Layout cl = worksCols(W, total);
        boolean buildable = !built && !building;
        // Cost, staff, drone savings, static space and percentage all come from the shared
        // constants, so rows and handlers agree on these values.
        int cost = NomadWorks.cost(id, c);
        int staffing = NomadWorks.staff(id, c);
        float shed = NomadProduction.droneReplicatorStaffSavedForWork(id, data.getInstalledItems(), c);
        int staticSpace = NomadWorks.fixedSpace(id, c);
        float pct = NomadWorks.pctOfTotal(id, c);
        // a percentage work's share grows with the stations you add, so "does it fit"
        // is judged on the post-build total, not the current static sum
        float addsSpace = NomadWorks.marginalSpace(id, data.getWorks(), v.space, c);
        // The space still free to allocate, compared with the space this work would add in order
        // to decide whether it fits.
        float avail = NomadOverviewTab.allocatable(v, c);

        boolean canAfford = credits >= cost;
        boolean fits = NomadBalance.fitsInSpace(addsSpace, avail);
        // The Build button is only enabled when the work is neither built nor building, is
        // affordable and fits; the two failing reasons are kept apart so the row can explain each
        // one.
        boolean canBuild = buildable && canAfford && fits;

        // under-construction rows are marked in the highlight colour
        Color rowBg = building ? NomadUi.hl() : null;
        NomadTable.Row row = NomadTable.row(panel, parent, cl, W, ROW_H,
                NomadRowChrome.rule(rowBg, NomadUi.dark(), 55), PAD);

        // thumbnail in its own cell
        addThumb(row, id, 14f);

        // work info: name + effect
        TooltipMakerAPI info = row.cell(1, ROW_H - 16f);
        info.addTitle(NomadWorks.displayName(id), NomadUi.bright());
        String effect = NomadWorks.effectLine(id, c);
        NomadTable.highlightNumbers(info.addPara(effect, NomadUi.text(), 2f),
                effect, NomadUi.hl());
        row.place(info, 1, LP);

        numCell(row, workType(id), NomadUi.gray(), C_TYPE);
        // The percentage share in space units, with a negative total clamped to zero; for example
        // a 5% work in a fleet with 400 space shows a share of 20.
        float totalShare = pct * Math.max(0f, v.space);
        numCell(row, NomadUi.i(staticSpace), NomadUi.text(), C_STATIC);
        // the % column also shows the space that share amounts to
        if (pct > 0f) {
            numCell(row, NomadUi.pct(pct) + " (" + NomadUi.i(totalShare) + ")", NomadUi.text(), C_PCT);
        } else {
            numCell(row, DASH, NomadUi.gray(), C_PCT);
        }
        if (total) {
            // Static space plus the share, so 30 static and a 20 share give 50.
            numCell(row, NomadUi.i(staticSpace + totalShare), NomadUi.text(), C_TOTAL);
        }
        // Staff shown net of the drone replicator saving, for example 40 needed minus 10 saved
        // shows 30, in the good colour when the saving exceeds 0.01.
        numCell(row, NomadUi.i(staffing - shed), shed > 0.01f ? NomadUi.good() : NomadUi.text(), cStaff(total));

        // action column: status + build/scrap/cancel + the progress bar
        TooltipMakerAPI actionEl = row.cell(cAction(total), ROW_H - 16f);
        if (built) {
            // Whether a built work is suspended comes from the economy view, not from the fleet
            // data directly.
            builtControl(actionEl, id, v.suspendedWorks.contains(id), c);
        } else if (building) {
            buildingControl(panel, actionEl, data, id, c);
        } else {
            availableControl(actionEl, id, cost, addsSpace, staffing, canAfford, fits, canBuild,
                    Math.max(0f, cost - credits), Math.max(0f, addsSpace - avail), c);
        }
        row.place(actionEl, cAction(total), LP);
        row.end();
    }

    /** One centered value cell. */
    private static void numCell(NomadTable.Row row, String text, Color color,
                                int col) {
        // Value cells are NUMCELL_H tall and placed 33 down, which roughly centres them against
        // the taller thumbnail and info cells.
        TooltipMakerAPI e = row.cell(col, NUMCELL_H);
        e.addPara(text, color, 0f).setAlignment(Alignment.MID);
        row.place(e, col, 33f);
    }

    private static void builtControl(TooltipMakerAPI el, String id, boolean suspended,
                                     EconConstants c) {
        // A suspended work still gets the scrap button; only the status label and its tooltip
        // differ.
        if (suspended) {
            el.addPara("Suspended", NomadUi.warn(), OPAD);
            el.addTooltipToPrevious(new NomadTip() {
                public void createTooltip(TooltipMakerAPI tt, boolean expanded, Object x) {
                    tt.addPara(NomadStrings.get("nomad_works", "wk_suspended_tip"), 0f, NomadUi.hl(),
                            NomadWorks.displayName(id));
                }
            }, TooltipMakerAPI.TooltipLocation.BELOW);
        } else {
            el.addPara("Running", NomadUi.good(), OPAD);
        }
        // The refund is the price times workScrapRefund, rounded, for example 50000 at 0.25 gives
        // 12500; the same formula is used in the cancel control, the confirm prompt and both
        // handlers, so the amount shown matches the amount paid.
        final int refund = Math.round(NomadWorks.cost(id, c) * c.workScrapRefund);
        el.addButton("Scrap: refund " + NomadUi.credits(refund), PREFIX + "scrap*" + id,
                NomadUi.warn(), NomadUi.dark(), BTN_W, 22f, 6f);
        el.addTooltipToPrevious(new NomadTip() {
            public void createTooltip(TooltipMakerAPI tt, boolean expanded, Object x) {
                tt.addPara(NomadStrings.get("nomad_works", "wk_scrap_tip"), 0f, NomadUi.hl(),
                        NomadWorks.displayName(id), NomadUi.credits(refund), NomadUi.pct(c.workScrapRefund));
            }
        }, TooltipMakerAPI.TooltipLocation.BELOW);
    }

    private static void buildingControl(CustomPanelAPI panel, TooltipMakerAPI el, NomadFleetData data, String id,
                                        EconConstants c) {
        float total = c.workBuildDays;
        float left = NomadProgress.buildDaysLeft(data, id);
        // The finished fraction is (total minus left) over total, clamped to 0..1, so 30 build
        // days with 12 left gives 0.6; a non-positive build time shows an empty bar rather than
        // dividing by zero.
        float frac = total > 0f ? Math.max(0f, Math.min(1f, (total - left) / total)) : 0f;
        el.addPara("Building %s, %s days left", 6f, NomadUi.warn(), NomadUi.pct(frac), NomadUi.i(left));
        el.addCustom(NomadUi.bar(panel, BTN_W, 8f, new float[]{frac}, new Color[]{NomadUi.hl()}), 4f);
        final int refund = Math.round(NomadWorks.cost(id, c) * c.workScrapRefund);
        el.addButton("Cancel: refund " + NomadUi.credits(refund), PREFIX + "cancel*" + id,
                NomadUi.warn(), NomadUi.dark(), BTN_W, 22f, 6f);
        el.addTooltipToPrevious(new NomadTip() {
            public void createTooltip(TooltipMakerAPI tt, boolean expanded, Object x) {
                tt.addPara(NomadStrings.get("nomad_works", "wk_cancel_tip"), 0f, NomadUi.hl(),
                        NomadWorks.displayName(id), NomadUi.credits(refund), NomadUi.pct(c.workScrapRefund));
            }
        }, TooltipMakerAPI.TooltipLocation.BELOW);
    }

    private static void availableControl(TooltipMakerAPI el, String id, int cost, float marginal,
                                         int staffing, boolean afford, boolean fits, boolean canBuild,
                                         float credShort, float spaceShort,
                                         EconConstants c) {
        // The price turns to the bad colour when the player cannot pay it.
        el.addPara("%s", LP, afford ? NomadUi.hl() : NomadUi.bad(),
                NomadUi.credits(cost));
        // Only one warning fits beside the button, and the credit shortfall takes precedence; the
        // tooltip below lists both when both apply.
        if (!afford) {
            el.addPara("short %s", 1f, NomadUi.bad(), NomadUi.credits(credShort));
        } else if (!fits) {
            el.addPara("no room: %s over", 1f, NomadUi.bad(), NomadUi.i(spaceShort));
        }
        // warnings beside the button, the reason behind it in the tooltip
        ButtonAPI buy = el.addButton("Build", PREFIX + "build*" + id, NomadUi.base(), NomadUi.dark(),
                BTN_W, 22f, 4f);
        // The button is disabled when the work cannot be built, but the tooltip is still attached
        // so the player can read why.
        NomadUi.setEnabledSayingWhy(buy, canBuild);
        el.addTooltipToPrevious(new NomadTip() {
            public void createTooltip(TooltipMakerAPI tt, boolean expanded, Object x) {
                // When building is possible the tooltip states price, added space, staff and build
                // days; otherwise it gives one line for each failing condition.
                if (canBuild) {
                    tt.addPara(NomadStrings.get("nomad_works", "wk_build_tip"), 0f, NomadUi.hl(),
                            NomadWorks.displayName(id), NomadUi.credits(cost), NomadUi.i(marginal),
                            NomadUi.i(staffing), NomadUi.i(c.workBuildDays));
                } else {
                    if (!afford) {
                        tt.addPara(NomadStrings.get("nomad_works", "wk_build_short_credits"), 0f, NomadUi.bad(),
                                NomadUi.credits(credShort));
                    }
                    if (!fits) {
                        tt.addPara(NomadStrings.get("nomad_works", "wk_build_short_space"), 0f, NomadUi.bad(),
                                NomadUi.i(spaceShort));
                    }
                }
            }
        }, TooltipMakerAPI.TooltipLocation.BELOW);
    }

    /** The work thumbnail in cell 0. */
    private static void addThumb(NomadTable.Row row, String id, float padTop) {
        TooltipMakerAPI t = row.cell(0, THUMB_H);
        String sprite = sprite("illustrations", NomadWorks.illustrationKey(id));
        // With no sprite name the cell is left empty but still placed, so the row layout does not
        // shift.
        if (sprite != null && !sprite.isEmpty()) {
            t.addImage(sprite, THUMB_W, THUMB_H, 0f);
        }
        row.place(t, 0, padTop);
    }

    private static String sprite(String category, String key) {
        // Any exception from the sprite lookup becomes null, so a missing illustration leaves the
        // thumbnail blank rather than breaking the whole tab.
        try {
            return Global.getSettings().getSpriteName(category, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Show the confirmation modal? - scrap and cancel ask first. */
    public static boolean needsConfirm(Object listener) {
        // Only scrap and cancel ask first; a build click goes straight to handle.
        if (!(listener instanceof String)) return false;
        String s = (String) listener;
        return s.startsWith(PREFIX + "scrap*") || s.startsWith(PREFIX + "cancel*");
    }

    /** Fills the modal with the necessary information. */
    public static void confirmPrompt(Object listener, TooltipMakerAPI info, NomadFleetData data) {
        EconConstants c = NomadEcon.constants();
        // Splitting "wk_scrap*" plus an id gives the action "scrap" once the prefix is cut off,
        // and the id as the second part; the caller must pass a string id that contains a '*'.
        String[] parts = ((String) listener).split("\\*");
        String action = parts[0].substring(PREFIX.length());
        String id = parts[1];
        // The refund is computed the same way as on the button, so the modal quotes the same sum.
        int refund = Math.round(NomadWorks.cost(id, c) * c.workScrapRefund);
        if ("scrap".equals(action)) {
            info.addPara(NomadStrings.get("nomad_works", "wk_scrap_confirm"), 0f, NomadUi.hl(),
                    NomadWorks.displayName(id), NomadUi.credits(refund), NomadUi.pct(c.workScrapRefund));
        } else if ("cancel".equals(action)) {
            info.addPara(NomadStrings.get("nomad_works", "wk_cancel_confirm"), 0f, NomadUi.hl(),
                    NomadWorks.displayName(id), NomadUi.credits(refund), NomadUi.pct(c.workScrapRefund));
        }
    }

    //--------------------------- event handling ---------------------------

    /** Returns true if the event was handled here. */
    public static boolean handle(Object listener, NomadIntel parent, NomadFleetData data, IntelUIAPI ui) {
        // Returning false for foreign listeners lets the caller offer the event to other handlers.
        if (!(listener instanceof String) || !((String) listener).startsWith(PREFIX)) {
            return false;
        }
        String[] parts = ((String) listener).split("\\*");
        String action = parts[0].substring(PREFIX.length());
        EconConstants c = NomadEcon.constants();
        if ("build".equals(action)) {
            buildWork(data, parts[1], c);
        } else if ("scrap".equals(action)) {
            scrapWork(data, parts[1], c);
        } else if ("cancel".equals(action)) {
            cancelBuild(data, parts[1], c);
        } else {
            // An unknown action under this prefix is reported as not handled.
            return false;
        }
        return true;
    }

    /** Start construction: pay the price and start the build progress. */
    private static void buildWork(NomadFleetData data, String id, EconConstants c) {
        // A work that is already built or already has a progress entry is ignored, so a repeated
        // click cannot charge twice.
        if (data.getWorks().contains(id) || data.getWorksBuildProgress().containsKey(id)) {
            return;
        }
        int cost = NomadWorks.cost(id, c);
        float credits = Global.getSector().getPlayerFleet().getCargo().getCredits().get();
        NomadEconView v = NomadEconView.compute(data);
        // Space and credits are recomputed here rather than taken from the drawn row, since the
        // situation may have changed since the tab was rendered.
        float addsSpace = NomadWorks.marginalSpace(id, data.getWorks(), v.space, c);
        if (credits < cost || !NomadBalance.fitsInSpace(addsSpace, NomadOverviewTab.allocatable(v, c))) {
            return; // the button was disabled, but never trust a stale click
        }
        // Credits are taken first and then a progress entry of 0 is recorded; this map is what the
        // guard above and cancelBuild check.
        Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(cost);
        data.getWorksBuildProgress().put(id, 0f);
    }

    /** Knock down a built work for {@code workScrapRefund} of its price, paid back to the player's credits. */
    private static void scrapWork(NomadFleetData data, String id, EconConstants c) {
        // remove returns false when the work is not built, so a stale scrap click pays no refund
        // and writes no history.
        if (!data.getWorks().remove(id)) {
            return;
        }
        // The same rounded refund as shown on the button and in the confirm modal.
        int refund = Math.round(NomadWorks.cost(id, c) * c.workScrapRefund);
        Global.getSector().getPlayerFleet().getCargo().getCredits().add(refund);
        // The scrap is logged to the fleet history under the work's display name.
        NomadHistory.add(data, NomadStrings.get("nomad_history",
                "hist_work_scrapped", NomadWorks.displayName(id)));
        // The scrapped work stops acting now, not at the next day.
        WorksEffects.apply(NomadEconView.compute(data));
    }

    /** Abort an unfinished build for {@code workScrapRefund} of its price. */
    private static void cancelBuild(NomadFleetData data, String id, EconConstants c) {
        // remove returns null when no build is in progress, so nothing is refunded for a build
        // that has already finished or been cancelled.
        if (data.getWorksBuildProgress().remove(id) == null) {
            return;
        }
        // Cancelling refunds at the same workScrapRefund rate as scrapping, not the full price
        // paid.
        int refund = Math.round(NomadWorks.cost(id, c) * c.workScrapRefund);
        Global.getSector().getPlayerFleet().getCargo().getCredits().add(refund);
        // Only a history entry follows; unlike scrapping, no work effects are reapplied here.
        NomadHistory.add(data, NomadStrings.get("nomad_history",
                "hist_work_cancelled", NomadWorks.displayName(id)));
    }
}
