package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCustomUIPanelPlugin;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.codex.CodexDataV2;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.Fonts;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.TextFieldAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nomad.NomadStrings;
import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;
import nomad.topbar.NomadCoreReflect;

/**
 * The AUTOFORGE tab of the Nomad Flotilla intel page.
 *
 * <p>It follows the {@code build}, {@code handle}, {@code needsConfirm} and {@code confirmPrompt} shape.
 * Every button routes through an {@code "af_*"} id namespace. The left column is the filtered, paged
 * picker with its search field; the right column is the queue, its Pause and Clear buttons and the
 * allocation state legend.
 */
public final class NomadAutoforgeTab {

    /** The routing namespace prefix every autoforge button rides. */
    static final String P = "af_";

    /**
     * Spacing constants in pixels, shared by the column height sum and the rows it measures.
     */
    private static final float OPAD = 10f;
    private static final float PAD = 4f;
    private static final float COLGAP = 14f;
    private static final float GAP = 6f;

    // Picker row geometry.
    private static final float ROWH = 52f;
    private static final float ROWPAD = 4f;
    private static final float SPRITEW = 34f;
    private static final float POINTW = 104f;
    private static final float DAYSW = 56f;
    private static final float BTNW = 68f;
    private static final float LABELW = 64f;
    private static final float CHIPROWH = 26f;
    private static final float CHIPGAP = 4f;

    // Filter option lists, one parallel token+label pair per chip row.
    private static final String[] HULL_SIZE_TOKENS =
            {"all", "FRIGATE", "DESTROYER", "CRUISER", "CAPITAL_SHIP"};
    private static final String[] HULL_SIZE_LABELS =
            {"All", "Frigate", "Destroyer", "Cruiser", "Capital"};
    private static final String[] MOUNT_SIZE_TOKENS = {"all", "SMALL", "MEDIUM", "LARGE"};
    private static final String[] MOUNT_SIZE_LABELS = {"All", "Small", "Medium", "Large"};
    private static final String[] MOUNT_TYPE_TOKENS = {"all", "BALLISTIC", "ENERGY", "MISSILE"};
    private static final String[] MOUNT_TYPE_LABELS = {"All", "Ballistic", "Energy", "Missile"};
    private static final String[] ROLE_TOKENS =
            {"all", "FIGHTER", "INTERCEPTOR", "BOMBER", "ASSAULT", "SUPPORT"};
    private static final String[] ROLE_LABELS =
            {"All", "Fighter", "Interceptor", "Bomber", "Assault", "Support"};
    private static final String[] CLASS_LABELS = {"All", "Weapons", "Fighters"};

    /** Height of the picker's column header row. */
    private static final float PICKER_HEADH = 18f;

    /** The picker shows this many rows at a time. A longer list pages. */
    private static final int PAGE_SIZE = 30;

    /** Heights of the panel rows summed to size the columns. */
    private static final float SEARCHROW = 30f;
    private static final float PAGERROW = 30f;
    private static final float HEADING = 26f;
    private static final float FILTER = 30f;
    private static final float NOTE = 54f;
    private static final float EMPTY = 44f;
    private static final float HEADCARD = 86f;
    private static final float STACKROW = 26f;
    private static final float BTNROW = 34f;
    private static final float STATEROW = 24f;
    /** The explanatory note under the queue column. */
    private static final float EXPL = 54f;

    private NomadAutoforgeTab() {
    }

    /**
     * Build the whole autoforge tab into {@code panel}, filling {@code w} by {@code h}. Returns the
     * scrolling element the tab was built into.
     */
    public static TooltipMakerAPI build(CustomPanelAPI panel, float w, float h,
                                        NomadIntel intel, NomadFleetData data) {
        // The outer element scrolls, so the fixed-height canvas below can be taller than the tab.
        TooltipMakerAPI scroll = panel.createUIElement(w, h, true);
        NomadAutoforge.Line line = NomadAutoforge.line(data);
        boolean lineActive = NomadAutoforge.lineActive(line);
        // Any browse value other than exactly "weapon", null included, browses ships.
        boolean browseShips = !"weapon".equals(intel.getAutoforgeBrowse());

        NomadUi.band(panel, scroll, NomadUi.contentW(w), "nomad_illus_autoforge", PAD);
        // The heading shows the allocation state.
        NomadAutoforge.LineState state = NomadAutoforge.state(data, line);
        // With no allocated space the heading says so in the warning colour; otherwise it names the state.
        if (state == NomadAutoforge.LineState.OFF) {
            idleBand(scroll);
        } else {
            headerBand(scroll, line, state);
        }

        outputSection(scroll, data);

        float contentW = NomadUi.contentW(w);
        // The design column takes 60% of the width left after the gap, and the queue column takes
        // the rest. For example, a content width of 800 gives round(786 * 0.6) = 472 for design
        // and 314 for the queue.
        float designW = Math.round((contentW - COLGAP) * 0.60f);
        float queueW = contentW - COLGAP - designW;

        // The design chips come from the list before the design filter, so every manufacturer stays
        // selectable.
        List<String> listedIds = filteredIgnoringDesign(intel, browseShips);
        List<String> designChoices = designsIn(listedIds);
        List<String> catalogFull = withDesign(listedIds, intel.getAutoforgeDesign());
        // The page count and the clamp use the list after the design filter, because that is the
        // list being paged.
        int pages = totalPages(catalogFull.size());
        int page = clampPage(intel.getAutoforgePage(), pages);
        // Write the clamp back so a narrowed list cannot leave the page index past the last page.
        if (page != intel.getAutoforgePage()) {
            intel.setAutoforgePage(page);
        }
        // Slice only after the clamp, so the page shown is never past the end of a list narrowed
        // since the last build.
        List<String> catalog = pageSlice(catalogFull, page);
        List<NomadAutoforge.Stack> queue = NomadAutoforge.stacks(data);

        // Both columns share one fixed height computed from the row heights they will paint.
        float colH = columnHeight(catalog.size(), queue.size(), filterRows(intel, browseShips, designW, designChoices));
        // This is null once reaching the intel screen has failed. The search poll then falls back
        // to routing the text as a button event.
        IntelUIAPI intelUi = intelUiOf(panel);

        CustomPanelAPI canvas = panel.createCustomPanel(contentW, colH, null);
        TooltipMakerAPI left = canvas.createUIElement(designW, colH, false);
        buildLeft(canvas, left, intel, data, browseShips, line, designW, catalogFull,
                catalog, page, pages, designChoices, intelUi);
        canvas.addUIElement(left).inTL(0f, 0f);

        TooltipMakerAPI right = canvas.createUIElement(queueW, colH, false);
        buildRight(canvas, right, data, line, queueW, queue, lineActive);
        // The queue column is placed by the top edge of the design column, so both start level.
        canvas.addUIElement(right).rightOfTop(left, COLGAP);
        scroll.addCustom(canvas, PAD);

        // The scroll element is offset by one heading height below the top of the panel.
        panel.addUIElement(scroll).inTL(0f, HEADING);
        return scroll;
    }

    /** The heading shown while no autoforge space is allocated. */
    private static void idleBand(TooltipMakerAPI scroll) {
        scroll.addSectionHeading("Autoforge", NomadUi.base(), NomadUi.dark(), Alignment.LMID, PAD);
        scroll.addPara(NomadStrings.get("nomad_autoforge", "af_idle_band"), NomadUi.warn(), PAD);
    }

    /** The state heading and the allocated space of the line. */
    private static void headerBand(TooltipMakerAPI scroll, NomadAutoforge.Line line,
                                   NomadAutoforge.LineState state) {
        // Any state other than BUILDING, STALLED or PAUSED is headed "Idle".
        boolean building = state == NomadAutoforge.LineState.BUILDING;
        scroll.addSectionHeading(
                building ? "Building" : state == NomadAutoforge.LineState.STALLED ? "Stalled"
                        : state == NomadAutoforge.LineState.PAUSED ? "Paused" : "Idle",
                building ? NomadUi.good() : NomadUi.base(),
                building ? NomadUi.darkGreen() : NomadUi.dark(), Alignment.LMID, PAD);
        scroll.addPara(NomadStrings.get("nomad_autoforge", "af_header_band"), PAD, NomadUi.hl(),
                   NomadUi.i(line.space));
    }

    /** The design column: heading, filter selectors, search field and the picker. */
    private static void buildLeft(CustomPanelAPI canvas, TooltipMakerAPI left, NomadIntel intel,
                                  NomadFleetData data, boolean browseShips, NomadAutoforge.Line line,
                                  float w, List<String> catalogFull,
                                  List<String> catalog, int page, int pages,
                                  List<String> designChoices, IntelUIAPI intelUi) {
        left.addSectionHeading("Build", NomadUi.base(), NomadUi.dark(), Alignment.LMID, 0f);

        filterArea(canvas, left, intel, browseShips, w, designChoices);

        searchBar(canvas, left, intel, w, intelUi);

        // Queue locks only when the queue cap is reached.
        boolean canOrder = NomadAutoforge.canQueue(data);

        // The empty note is chosen from the full filtered list, not the page. The clamp in build
        // keeps the page from being empty while the list has rows.
        if (catalogFull.isEmpty()) {
            left.addPara(emptyListNote(intel, browseShips), NomadUi.gray(), PAD * 2.5f);
        } else {
            NomadColumns.Layout cols = pickerCols(w);
            NomadTable.header(canvas, left, cols, w, PICKER_HEADH, 2f, ROWPAD);

            for (String entry : catalog) {
                NomadAutoforge.Recipe r = NomadAutoforge.recipeFor(data, typeOf(entry), idOf(entry));
                // A ref with no recipe is skipped without a placeholder, so a page can paint fewer
                // rows than the sized height allows.
                if (r == null) {
                    continue;
                }
                pickerRow(canvas, left, data, r, line, canOrder, w, cols);
            }
            // The pager row appears only when there is more than one page.
            if (pages > 1) {
                pager(canvas, left, w, page, pages);
            }
        }
        left.addPara(NomadStrings.get("nomad_autoforge", "af_picker_note"), NomadUi.gray(), PAD * 2.5f);
    }

    /**
     * The search field, a label and a text field on one row whose plugin polls the field for typing.
     *
     * @param intelUi the intel screen, used to refresh the list as the player types, or null to route the
     *                search text as a button event instead
     */
    private static void searchBar(CustomPanelAPI canvas, TooltipMakerAPI left,
                                  NomadIntel intel, float w, IntelUIAPI intelUi) {
        // Only one poll may watch a search field at a time; release the one from the previous build.
        releaseSearchPoll();
        NomadSearchPoll poll = new NomadSearchPoll(intel, intelUi);
        livePoll = poll;
        // The row panel's plugin is the poll itself, so the game calls its advance every frame
        // while the row is shown.
        CustomPanelAPI row = canvas.createCustomPanel(w, SEARCHROW, poll);
        TooltipMakerAPI labelTt = row.createUIElement(LABELW, SEARCHROW, false);
        labelTt.addPara("Search", NomadUi.gray(), PAD);
        row.addUIElement(labelTt).inTL(0f, 0f);
        // The field takes whatever width the label leaves.
        float fieldW = Math.max(80f, w - LABELW - GAP);

        TooltipMakerAPI fieldTt = row.createUIElement(fieldW, SEARCHROW, false);
        TextFieldAPI field = fieldTt.addTextField(fieldW - PAD, 22f, Fonts.DEFAULT_SMALL, PAD / 2f);
        // The field is seeded with the stored search, and the poll starts from the same text.
        // Rebuilding therefore does not count as a change.
        field.setText(nullToEmpty(intel.getAutoforgeSearch()));
        field.setColor(NomadUi.text());
        // Take the keyboard back on a live rebuild or a refilter made while typing, but never once
        // releasing focus has proven broken, since the field could then keep the keys for good.
        if (!focusReleaseBroken && (NomadConsolePanel.isLiveRebuild() || intelRefilterRegrab)) {
            field.grabFocus(false);
        }
        fieldTt.addTooltipToPrevious(tip(NomadStrings.get("nomad_autoforge", "af_search_tip")), TooltipMakerAPI.TooltipLocation.BELOW);
        row.addUIElement(fieldTt).rightOfTop(labelTt, GAP);

        // The poll only starts watching once the field exists. Until then advance returns at once,
        // because field is null.
        poll.attach(field);
        left.addCustom(row, PAD);
    }

    /** Release the live search poll, if any, and its field's keyboard focus. */
    public static void releaseSearchPoll() {
        // Safe to call when no poll is live. Afterwards the slot is null until the next searchBar
        // build.
        if (livePoll == null) {return;}
        livePoll.release();
        livePoll = null;
    }

    /** Set once releasing the field's focus has failed, so the field stops taking focus by itself. */
    private static boolean focusReleaseBroken;

    /**
     * Hand the keyboard focus back from the search field, through its {@code releaseFocus(event)} method
     * found by reflection and called with a null event.
     */
    private static void releaseFieldFocus(TextFieldAPI field) {
        // Only a focused field is released. The reflected method is called with a single null
        // argument, matching the one-parameter lookup.
        if (field == null) {return;}
        try {
            if (!field.hasFocus()) {return;}
            Object m = NomadCoreReflect.methodNamed(field.getClass(), "releaseFocus", 1);
            if (m == null) {throw new NoSuchMethodException("no releaseFocus(event) on " + field.getClass().getName());}
            NomadCoreReflect.invokeMethod(m, field, new Object[]{null});
        } catch (Throwable t) {
            // The warning is logged once; later failures set nothing new and log nothing.
            if (!focusReleaseBroken) {
                focusReleaseBroken = true;
                Global.getLogger(NomadAutoforgeTab.class).warn(
                        "Nomad Flotilla: could not release the autoforge search field's keyboard focus (" + t
                                + "). Likely cause: a game version change. The search field no longer takes"
                                + " focus automatically; click it to type. If the bottom-bar buttons stop"
                                + " responding after using the search, click anywhere to free them.");
            }
        }
    }

    /** Set once reaching or driving the intel screen's refresh has failed; the search then falls back. */
    private static boolean intelRefilterBroken;

    /** Log the refresh failure once and stop trying. */
    private static void warnIntelRefilterBroken(Throwable t) {
        // The flag is set on the first failure and never cleared. From then on intelUiOf returns
        // null without trying, and the poll routes the text as a button event instead.
        if (!intelRefilterBroken) {
            intelRefilterBroken = true;
            Global.getLogger(NomadAutoforgeTab.class).warn(
                    "Nomad Flotilla: could not drive the intel screen's own refresh for the autoforge search ("
                            + t + "). Likely cause: a game version change. On the intel entry the search still"
                            + " works, but the list updates on the next filter or page click instead of as you"
                            + " type.");
        }
    }

    /**
     * The intel screen behind this panel, read through its {@code getIntelUI()} method by reflection, or
     * null when it cannot be read.
     */
    private static IntelUIAPI intelUiOf(CustomPanelAPI panel) {
        // Once the refresh has failed, reflection is not tried again.
        if (intelRefilterBroken || panel == null) {return null;}
        try {
            Object gm = NomadCoreReflect.methodNamed(panel.getClass(), "getIntelUI", 0);
            if (gm == null) {throw new NoSuchMethodException("no getIntelUI() on " + panel.getClass().getName());}
            Object ui = NomadCoreReflect.invokeMethod(gm, panel, new Object[0]);
            // A result that is not an IntelUIAPI is treated the same as not found.
            return ui instanceof IntelUIAPI ? (IntelUIAPI) ui : null;
        } catch (Throwable t) {
            warnIntelRefilterBroken(t);
            return null;
        }
    }

    /** The Prev / page number / Next row under the picker. */
    private static void pager(CustomPanelAPI canvas, TooltipMakerAPI left, float w, int page, int pages) {
        // page is zero-based: Prev is enabled above page 0, and Next is enabled below the last
        // index, which is pages - 1.
        boolean hasPrev = page > 0;
        boolean hasNext = page < pages - 1;
        CustomPanelAPI row = canvas.createCustomPanel(w, PAGERROW, NomadUi.consoleRow());

        TooltipMakerAPI prevTt = row.createUIElement(70f, PAGERROW, false);
        NomadUi.setEnabledSayingWhy(prevTt.addButton("< Prev", P + "prevpage", NomadUi.text(), NomadUi.dark(),
                66f, 22f, 0f), hasPrev);
        prevTt.addTooltipToPrevious(tip(hasPrev ? NomadStrings.get("nomad_autoforge", "af_page_prev_tip")
                : NomadStrings.get("nomad_autoforge", "af_page_first_tip")), TooltipMakerAPI.TooltipLocation.BELOW);
        row.addUIElement(prevTt).inTL(0f, PAD / 2f);

        TooltipMakerAPI pageTt = row.createUIElement(140f, PAGERROW, false);
        // The page number is shown one-based, e.g. index 0 of 3 reads "Page 1 of 3".
        pageTt.addPara("Page " + (page + 1) + " of " + pages, NomadUi.gray(), PAD).setAlignment(Alignment.MID);
        row.addUIElement(pageTt).rightOfTop(prevTt, GAP);

        TooltipMakerAPI nextTt = row.createUIElement(70f, PAGERROW, false);
        NomadUi.setEnabledSayingWhy(nextTt.addButton("Next >", P + "nextpage", NomadUi.text(), NomadUi.dark(),
                66f, 22f, 0f), hasNext);
        nextTt.addTooltipToPrevious(tip(hasNext ? NomadStrings.get("nomad_autoforge", "af_page_next_tip")
                : NomadStrings.get("nomad_autoforge", "af_page_last_tip")), TooltipMakerAPI.TooltipLocation.BELOW);
        row.addUIElement(nextTt).rightOfTop(pageTt, GAP);

        left.addCustom(row, PAD);
    }

    /** Set while a refresh driven by typing rebuilds the tab, so the rebuilt field takes the keyboard back. */
    private static boolean intelRefilterRegrab;
    /** The poll watching the current search field, if any. */
    private static NomadSearchPoll livePoll;

    /**
     * Polls the search field every frame and, on a change, stores the text, resets the page and refreshes
     * the intel entry, or routes the text as an {@code af_search*} event when no intel screen is known.
     */
    private static final class NomadSearchPoll extends BaseCustomUIPanelPlugin {
        private final NomadIntel intel;
        /**
         * volatile, so a release made outside the frame loop is seen by the next advance.
         */
        private volatile boolean released;
        /**
         * This is the text last acted on. A change is detected by comparing against it, so a
         * refresh runs once per edit, not once per frame.
         */
        private String lastSeen;
        private TextFieldAPI field;
        /** The intel screen to refresh as the player types. */
        private WeakReference<IntelUIAPI> intelUi;

        NomadSearchPoll(NomadIntel intel, IntelUIAPI intelUi) {
            this.intel = intel;
            this.intelUi = intelUi == null ? null : new WeakReference<IntelUIAPI>(intelUi);
            lastSeen = nullToEmpty(intel.getAutoforgeSearch());
        }

        /** Start watching the field the row was built with. */
        void attach(TextFieldAPI f) {
            this.field = f;
        }

        /** Stop watching, hand back the field's keyboard focus and drop the references. */
        void release() {
            // Focus is handed back before the field reference is dropped, because
            // releaseFieldFocus needs the field.
            releaseFieldFocus(field);
            released = true;
            field = null;
            intelUi = null;
        }

        @Override
        public void advance(float dt) {
            // The poll does nothing once released, or before attach has given it a field.
            if (released || field == null) {return;}
            String text = nullToEmpty(field.getText());
            if (text.equals(lastSeen)) {return;}
            lastSeen = text;
            intel.setAutoforgeSearch(text);
            // A new search narrows a different list, so start again from the first page.
            intel.setAutoforgePage(0);
            IntelUIAPI ui = intelUi == null ? null : intelUi.get();
            if (ui != null) {
                // The flag is raised only for the length of the refresh. The searchBar rebuilt
                // inside updateUIForItem reads it and regrabs focus if the player was typing.
                intelRefilterRegrab = field.hasFocus();
                try {
                    ui.updateUIForItem(intel);
                } catch (Throwable t) {
                    // After a failed refresh the weak reference is dropped, so later edits take
                    // the button-event path below.
                    intelUi = null;
                    warnIntelRefilterBroken(t);
                } finally {
                    // The flag is cleared in finally, so a build outside a typing refresh never
                    // grabs focus because of a stale flag.
                    intelRefilterRegrab = false;
                }
            } else {
                // The whole text rides in the id after "af_search*". handle reads it before any
                // split on '*'.
                NomadConsolePanel.routeButton(P + "search*" + text);
            }
        }
    }

    /** Column layout for the picker rows. The remainder column takes the width left over. */
    private static NomadColumns.Layout pickerCols(float w) {
        // Columns in order are: sprite, name (the remainder, at least 72), Cost, Days, and the
        // Queue button. pickerRow addresses them by index 0 to 4, so the order is fixed.
        return NomadColumns.solve(0f, w, GAP,
                NomadColumns.Column.fixed(null, SPRITEW, NomadColumns.Align.LEFT),
                NomadColumns.Column.remainder(null, 72f, NomadColumns.Align.LEFT),
                NomadColumns.Column.fixed("Cost", POINTW, NomadColumns.Align.MID),
                NomadColumns.Column.fixed("Days", DAYSW, NomadColumns.Align.MID),
                NomadColumns.Column.fixed(null, BTNW, NomadColumns.Align.LEFT));
    }

    /**
     * The number of chip rows the current filters will paint, wrapped by {@link #chipRowOf} so the column
     * height agrees with what is drawn.
     */
    private static int filterRows(NomadIntel intel, boolean browseShips, float designW,
                                  List<String> designChoices) {
        // This must mirror filterArea branch for branch: the design row only when there are
        // choices, then hull size for ships, or Class then Role for fighters, or Class, Size and
        // Type for weapons. Any drift makes the column height disagree with what is drawn.
        int n = designChoices.isEmpty() ? 0 : chipRows(designLabels(designChoices), designW);
        if (browseShips) {
            return n + chipRows(HULL_SIZE_LABELS, designW);
        }
        n += chipRows(CLASS_LABELS, designW);
        if ("fighter".equals(intel.getAutoforgeClass())) {
            return n + chipRows(ROLE_LABELS, designW);
        }
        return n + chipRows(MOUNT_SIZE_LABELS, designW) + chipRows(MOUNT_TYPE_LABELS, designW);
    }

    /** How many rows a chip set wraps into, read off {@link #chipRowOf}. */
    private static int chipRows(String[] labels, float designW) {
        int[] rowOf = chipRowOf(labels, designW);
        // The last chip's row index plus one is the row count. labels must not be empty; every
        // caller passes a set led by "All".
        return rowOf[rowOf.length - 1] + 1;
    }

    /** The note shown when the picker is empty, named by what it lists. */
    private static String emptyListNote(NomadIntel intel, boolean browseShips) {
        if (browseShips) {
            return NomadStrings.get("nomad_autoforge", "af_no_ships");
        }
        String cls = intel.getAutoforgeClass();
        if ("fighter".equals(cls)) {
            return NomadStrings.get("nomad_autoforge", "af_no_fighters");
        }
        if ("weapon".equals(cls)) {
            return NomadStrings.get("nomad_autoforge", "af_no_weapons");
        }
        // With no class filter, the list mixes weapons and wings, and the note names both.
        return NomadStrings.get("nomad_autoforge", "af_no_weapons_or_fighters");
    }

    /** The filter selectors. */
    private static void filterArea(CustomPanelAPI canvas, TooltipMakerAPI left, NomadIntel intel,
                                   boolean browseShips, float w, List<String> designChoices) {
        // Ships versus Weapons is the top-level browse split, with a side note beside the two checkboxes.
        CustomPanelAPI crow = canvas.createCustomPanel(w, CHIPROWH, NomadUi.consoleRow());
        TooltipMakerAPI na = crow.createUIElement(LABELW + 6f, CHIPROWH, false);
        // Ships and Weapons are checkboxes that act as a pair: exactly one is checked, derived
        // from the same browseShips flag.
        na.addAreaCheckbox("Ships", P + "ships", NomadUi.base(), NomadUi.dark(), NomadUi.bright(), LABELW + 2f, CHIPROWH - 4f, 0f).setChecked(browseShips);
        na.addTooltipToPrevious(tip(NomadStrings.get("nomad_autoforge", "af_filter_ships_tip")), TooltipMakerAPI.TooltipLocation.BELOW);
        crow.addUIElement(na).inTL(0f, 0f);

        TooltipMakerAPI nb = crow.createUIElement(LABELW + 24f, CHIPROWH, false);
        nb.addAreaCheckbox("Weapons", P + "weapons", NomadUi.base(), NomadUi.dark(), NomadUi.bright(), LABELW + 20f, CHIPROWH - 4f, 0f).setChecked(!browseShips);
        nb.addTooltipToPrevious(tip(NomadStrings.get("nomad_autoforge", "af_filter_weapons_tip")), TooltipMakerAPI.TooltipLocation.BELOW);
        crow.addUIElement(nb).rightOfTop(na, PAD);

        // The note gets the width left after the two checkboxes (172 in all), but never less than
        // 60.
        float notesW = Math.max(60f, w - 172f);
        TooltipMakerAPI note = crow.createUIElement(notesW, CHIPROWH, false);
        note.addPara(NomadStrings.get("nomad_autoforge", "af_known_note"), NomadUi.gray(), PAD);
        crow.addUIElement(note).rightOfMid(nb, OPAD);

        left.addCustom(crow, PAD);

        // The design filter is built from the manufacturers actually present in the list.
        designChips(canvas, left, w, intel.getAutoforgeDesign(), designChoices);

        if (browseShips) {
            filterChips(canvas, left, w, "Size", intel.getAutoforgeSize(), P + "size",
                    HULL_SIZE_TOKENS, HULL_SIZE_LABELS);
            return;
        }
        filterChips(canvas, left, w, "Class", intel.getAutoforgeClass(), P + "class",
                classTokens(), CLASS_LABELS);
        if ("fighter".equals(intel.getAutoforgeClass())) {
            // Fighter wings carry a role instead of a mount size and type.
            filterChips(canvas, left, w, "Role", intel.getAutoforgeRole(), P + "role",
                    ROLE_TOKENS, ROLE_LABELS);
            return;
        }
        filterChips(canvas, left, w, "Size", intel.getAutoforgeSize(), P + "size",
                MOUNT_SIZE_TOKENS, MOUNT_SIZE_LABELS);
        filterChips(canvas, left, w, "Type", intel.getAutoforgeType(), P + "type",
                MOUNT_TYPE_TOKENS, MOUNT_TYPE_LABELS);
    }

    /**
     * The manufacturer chip row, led by an "All" chip. Nothing is drawn when the list has no
     * manufacturers.
     */
    private static void designChips(CustomPanelAPI canvas, TooltipMakerAPI left, float w,
                                    String current, List<String> designChoices) {
        if (designChoices.isEmpty()) {
            return;
        }
        // The chip tokens are the manufacturer names themselves, behind an "all" token at index 0.
        // They line up with designLabels, which puts "All" at index 0.
        String[] tokens = new String[designChoices.size() + 1];
        tokens[0] = "all";
        for (int i = 0; i < designChoices.size(); i++) {
            tokens[i + 1] = designChoices.get(i);
        }
        filterChips(canvas, left, w, "Design", current, P + "design", tokens, designLabels(designChoices));
    }

    /** The class axis tokens for the weapon browse. */
    private static String[] classTokens() {
        // The lowercase tokens match the class values that filteredIgnoringDesign and
        // emptyListNote compare against.
        return new String[]{"all", "weapon", "fighter"};
    }

    private static String[] designLabels(List<String> designChoices) {
        String[] labels = new String[designChoices.size() + 1];
        labels[0] = "All";
        for (int i = 0; i < designChoices.size(); i++) {
            labels[i + 1] = designChoices.get(i);
        }
        return labels;
    }

    /** The width a chip gives a label of this length. */
    private static float chipWidth(String label) {
        // The width is estimated from the character count at 7.5 per character plus 12, with a
        // floor of 40. For example, "All" gives 34.5, raised to 40, and "Capital" gives 64.5.
        return Math.max(40f, 7.5f * label.length() + 12f);
    }

    /**
     * The row each chip lands on, by greedy wrap against the width it can have. {@link #filterChips}
     * paints with it and {@link #filterRows} sizes with it.
     */
    private static int[] chipRowOf(String[] labels, float w) {
        int[] rowOf = new int[labels.length];
        // Chips wrap within the width left after the label, but never less than 120. For example,
        // a 472-wide column leaves 404.
        float avail = Math.max(120f, w - LABELW - PAD);
        float x = 0f;
        int row = 0;
        for (int i = 0; i < labels.length; i++) {
            float need = chipWidth(labels[i]);
            // A row wraps only if it already holds a chip. A single chip wider than the row stays
            // on it rather than producing an empty row.
            if (x > 0f && x + need > avail) {
                row++;
                x = 0f;
            }
            rowOf[i] = row;
            // The gap is counted after every chip, including the last one on a row.
            x += need + CHIPGAP;
        }
        return rowOf;
    }

    private static void filterChips(CustomPanelAPI canvas, TooltipMakerAPI left, float w, String label,
                                    String current, String idBase, String[] tokens, String[] labels) {
        // Chips continue to the right on the same row and start past the label on a wrapped row.
        int[] rowOf = chipRowOf(labels, w);
        int rows = rowOf[rowOf.length - 1] + 1;
        CustomPanelAPI row = canvas.createCustomPanel(w, CHIPROWH * rows, NomadUi.consoleRow());
        TooltipMakerAPI ta = row.createUIElement(LABELW, CHIPROWH, false);
        ta.addPara(label, NomadUi.gray(), PAD / 2f);
        row.addUIElement(ta).inTL(0f, 0f);
        TooltipMakerAPI prev = ta;
        int prevRow = 0;
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // With no filter set, the "all" chip is the checked one; otherwise the chip whose
            // token equals the filter is checked.
            boolean on = current == null ? "all".equals(token) : current.equals(token);
            float tileW = chipWidth(labels[i]);
            TooltipMakerAPI tc = row.createUIElement(tileW, CHIPROWH, false);
            // The chip id is idBase, '*' and the token. handle splits on '*' to recover the token.
            tc.addAreaCheckbox(labels[i], idBase + "*" + token, NomadUi.base(), NomadUi.dark(), NomadUi.bright(), tileW - 2f, CHIPROWH - 6f, 0f).setChecked(on);
            if (rowOf[i] == prevRow) {
                // A chip on the same row as the previous one is placed to its right. The first
                // chip on a wrapped row is set at the label's width, so wrapped chips line up
                // under the first chip.
                row.addUIElement(tc).rightOfMid(prev, CHIPGAP);
            } else {
                row.addUIElement(tc).inTL(LABELW + PAD, CHIPROWH * rowOf[i]);
            }
            prev = tc;
            prevRow = rowOf[i];
        }
        left.addCustom(row, PAD);
    }

    /**
     * One picker row: sprite, name and subtitle, point cost, days, and the Queue button.
     */
    private static void pickerRow(CustomPanelAPI canvas, TooltipMakerAPI left, NomadFleetData data,
                                  NomadAutoforge.Recipe r, NomadAutoforge.Line line,
                                  boolean canOrder, float w, NomadColumns.Layout cols) {
        // This is copied into a final local so the tooltip created on hover sees the value from
        // build time.
        final boolean enabled = canOrder;
        CustomPanelAPI row = canvas.createCustomPanel(w, ROWH, NomadUi.consoleRow());
        final NomadTip sayStats = statTip(r, data, line);
        TooltipMakerAPI sp = row.createUIElement(cols.w(0), ROWH, false);
        // The hover is attached to the image just added, so it is skipped when no image was drawn.
        if (rowSprite(sp, r, cols.w(0), ROWH)) {
            rowHover(sp, r, sayStats, TooltipMakerAPI.TooltipLocation.RIGHT);
        }
        row.addUIElement(sp).inTL(cols.x(0), 0f);

        TooltipMakerAPI nt = row.createUIElement(cols.w(1), ROWH, false);
        nt.addPara(r.name, r.nameColor, 2f);
        nt.addPara(subtitle(r), NomadUi.gray(), 0f);
        rowHover(nt, r, sayStats, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(nt).inTL(cols.x(1), 0f);

        TooltipMakerAPI pt = row.createUIElement(cols.w(2), ROWH, false);
        NomadUi.pointCost(row, pt, cols.w(2), pts(r.pointCost), NomadUi.hl(), PAD);
        rowHover(pt, r, sayStats, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(pt).inTL(cols.x(2), 0f);

        TooltipMakerAPI dt = row.createUIElement(cols.w(3), ROWH, false);
        // A line with no space allocated has no day figure, so it shows a dash.
        String days = daysStr(data, r, line);
        dt.addPara(days != null ? days : "-", days != null ? NomadUi.hl() : NomadUi.gray(), PAD * 1.5f)
          .setAlignment(Alignment.MID);
        rowHover(dt, r, sayStats, TooltipMakerAPI.TooltipLocation.RIGHT);
        row.addUIElement(dt).inTL(cols.x(3), 0f);

        TooltipMakerAPI bt = row.createUIElement(cols.w(4), ROWH, false);
        // The id carries the recipe's type and id, split on '*' by handle. For example,
        // "af_queue*weapon*" followed by the weapon id.
        NomadUi.setEnabledSayingWhy(bt.addButton("Queue", P + "queue*" + r.type + "*" + r.id,
                NomadUi.text(), NomadUi.dark(), BTNW - PAD, 22f, 0f), enabled);
        // The tooltip gives the order's cost and days, or why the button is off.
        bt.addTooltipToPrevious(new NomadTip() {
            @Override
            public void createTooltip(TooltipMakerAPI tip, boolean expanded, Object tooltipParam) {
                if (enabled) {
                    tip.addPara("Queue one " + r.name + ".", NomadUi.base(), 0f);
                    tip.addPara(NomadStrings.get("nomad_autoforge", "af_queue_tip_cost"), PAD, NomadUi.hl(), pts(r.pointCost));
                    // Days are recomputed each time the tooltip opens, not taken from the row
                    // built earlier.
                    String queueDays = daysStr(data, r, line);
                    if (queueDays != null) {
                        tip.addPara(NomadStrings.get("nomad_autoforge", "af_queue_tip_days"), PAD, NomadUi.hl(), queueDays);
                    } else {
                        tip.addPara(NomadStrings.get("nomad_autoforge", "af_queue_tip_no_space"), NomadUi.warn(), PAD);
                    }
                    tip.addPara(NomadStrings.get("nomad_autoforge", "af_queue_tip_free"), NomadUi.gray(), PAD);
                } else {
                    // The disabled case explains the cap, the same one the queue heading shows.
                    tip.addPara(NomadStrings.get("nomad_autoforge", "af_queue_tip_full"), 0f, NomadUi.warn(), NomadUi.i(NomadAutoforge.QUEUE_CAP));
                }
            }
        }, TooltipMakerAPI.TooltipLocation.LEFT);
        row.addUIElement(bt).inTL(cols.x(4), 0f);

        left.addCustom(row, PAD);
    }

    /** The queue column, its stacks, the Pause and Clear buttons, and the state legend. */
    private static void buildRight(CustomPanelAPI canvas, TooltipMakerAPI right, NomadFleetData data,
                                   NomadAutoforge.Line line, float w,
                                   List<NomadAutoforge.Stack> queue, boolean lineActive) {
        // The count comes from the raw queue's size, not from the number of stacks listed below
        // it.
        right.addSectionHeading("Queue: " + data.getAutoforgeQueue().size() + " of " + NomadAutoforge.QUEUE_CAP,
                NomadUi.base(), NomadUi.dark(), Alignment.LMID, 0f);

        if (queue.isEmpty()) {
            right.addPara(NomadStrings.get("nomad_autoforge", "af_queue_empty"),
                    NomadUi.gray(), PAD);
        } else {
            // The head stack gets the big card, the rest are compact rows.
            headCard(canvas, right, data, queue.get(0), line, w, lineActive);
            for (int i = 1; i < queue.size(); i++) {
                queuedStackRow(canvas, right, data, queue.get(i), line, w);
            }
        }

        // Pause flips to Resume while paused.
        CustomPanelAPI buttons = canvas.createCustomPanel(w, 28f, NomadUi.consoleRow());
        TooltipMakerAPI pt = buttons.createUIElement(122f, 28f, false);
        // Pause is always enabled; its label and tooltip flip to Resume while paused.
        pt.addButton(NomadAutoforge.isPaused() ? "Resume" : "Pause", P + "pause", NomadUi.base(), NomadUi.dark(), 118f, 22f, 0f);
        pt.addTooltipToPrevious(tip(NomadAutoforge.isPaused() ? NomadStrings.get("nomad_autoforge", "af_paused_tip") : NomadStrings.get("nomad_autoforge", "af_pause_tip")), TooltipMakerAPI.TooltipLocation.BELOW);
        buttons.addUIElement(pt).inTL(0f, PAD/2f);

        TooltipMakerAPI ct = buttons.createUIElement(90f, 28f, false);
        // Clear is disabled on an empty queue, and its tooltip says why.
        NomadUi.setEnabledSayingWhy(ct.addButton("Clear", P + "clear", NomadUi.text(), NomadUi.dark(), 84f, 22f, 0f), !queue.isEmpty());
        ct.addTooltipToPrevious(tip(queue.isEmpty() ? NomadStrings.get("nomad_autoforge", "af_clear_empty_tip") : NomadStrings.get("nomad_autoforge", "af_clear_tip")), TooltipMakerAPI.TooltipLocation.BELOW);
        buttons.addUIElement(ct).rightOfTop(pt, 8f);
        right.addCustom(buttons, OPAD);

        lineStates(canvas, right, data, line, w);
    }

    /**
     * The head card: name with count, days remaining, the progress bar of the head item, and a status
     * line.
     */
    private static void headCard(CustomPanelAPI canvas, TooltipMakerAPI right, NomadFleetData data,
                                 NomadAutoforge.Stack head, NomadAutoforge.Line line, float w, boolean lineActive) {
        // The fraction is clamped to [0, 1] before it drives both the bar and the banked
        // percentage.
        float fraction = clamp01(NomadAutoforge.headFraction(data));
        String name = head.name + (head.count > 1 ? " x" + head.count : "");
        NomadAutoforge.Recipe rec = NomadAutoforge.recipeFor(data, head.type, head.id);

        CustomPanelAPI card = canvas.createCustomPanel(w, HEADCARD, null);

        TooltipMakerAPI na = card.createUIElement(w - 64f, CHIPROWH - 4f, false);
        na.addPara(name, NomadUi.bright(), 0f);
        if (rec != null) {
            rowHover(na, rec, statTip(rec, data, line), TooltipMakerAPI.TooltipLocation.LEFT);
        }
        card.addUIElement(na).inTL(0f, PAD/2f);

        TooltipMakerAPI cd = card.createUIElement(60f, CHIPROWH - 4f, false);
        cd.addPara(headDaysStr(data, line, lineActive), NomadUi.hl(), 0f);
        card.addUIElement(cd).rightOfTop(na, PAD);

        card.addComponent(NomadUi.bar(card, w - PAD * 2f, 12f, new float[]{fraction},
                new Color[]{NomadUi.base()})).inTL(0f, 26f);

        TooltipMakerAPI st = card.createUIElement(w, 44f, false);
        // The status checks run in order: no allocation, then a short material, then the build
        // line for a ship or a weapon. An inactive line shows its banked progress even when a
        // material is also short.
        if (!lineActive) {
            st.addPara("No autoforge allocation yet, %s banked.", 0f, NomadUi.warn(), NomadUi.pct(fraction));
        } else if (NomadAutoforge.shortMaterial(data) != null) {
            st.addPara("Stalled: %s short, %s banked.", 0f, NomadUi.warn(), NomadUi.commodityName(NomadAutoforge.shortMaterial(data)), NomadUi.pct(fraction));
        } else if ("ship".equals(head.type)) {
            // The head always reads as item 1 of the stack's count; the fraction is for that one
            // item.
            st.addPara("Building hull %s of %s, %s.", 0f, NomadUi.hl(), "1", NomadUi.i(head.count), NomadUi.pct(fraction));
        } else {
            st.addPara("Building weapon %s of %s, %s.", 0f, NomadUi.hl(), "1", NomadUi.i(head.count), NomadUi.pct(fraction));
        }
        card.addUIElement(st).inTL(0f, 42f);
        right.addCustom(card, PAD);
    }

    /** A compact row for a stack waiting behind the head. */
    private static void queuedStackRow(CustomPanelAPI canvas, TooltipMakerAPI right, NomadFleetData data,
                                       NomadAutoforge.Stack stack, NomadAutoforge.Line line, float w) {
        NomadAutoforge.Recipe rec = NomadAutoforge.recipeFor(data, stack.type, stack.id);
        Color color = rec != null ? rec.nameColor : NomadUi.base();
        String name = stack.name + (stack.count > 1 ? " x" + stack.count : "");

        CustomPanelAPI row = canvas.createCustomPanel(w, STACKROW - PAD, null);
        TooltipMakerAPI nt = row.createUIElement(w - 70f, STACKROW - PAD, false);
        nt.addPara(name, color, 0f);
        if (rec != null) {
            rowHover(nt, rec, statTip(rec, data, line), TooltipMakerAPI.TooltipLocation.LEFT);
        }
        row.addUIElement(nt).inTL(0f, PAD/2f);

        // A waiting stack shows no day figure, only that it is queued.
        TooltipMakerAPI st = row.createUIElement(LABELW, STACKROW - PAD, false);
        st.addPara("queued", NomadUi.gray(), 0f);
        row.addUIElement(st).rightOfTop(nt, PAD);
        right.addCustom(row, PAD/2f);
    }

    // ===== allocation states =====

    /** All five allocation states with the current one lit, so the legend doubles as a readout. */
    private static void lineStates(CustomPanelAPI canvas, TooltipMakerAPI right,
                                   NomadFleetData data, NomadAutoforge.Line line, float w) {
        NomadAutoforge.LineState state = NomadAutoforge.state(data, line);
        right.addSectionHeading("Allocation state", NomadUi.base(), NomadUi.dark(), Alignment.LMID, OPAD);
        stateRow(canvas, right, w, "Off", "no autoforge space allocated", state == NomadAutoforge.LineState.OFF, NomadUi.warn());
        stateRow(canvas, right, w, "Idle", "nothing queued", state == NomadAutoforge.LineState.IDLE, NomadUi.text());
        stateRow(canvas, right, w, "Building", "working", state == NomadAutoforge.LineState.BUILDING, NomadUi.good());
        String shortMat = NomadAutoforge.shortMaterial(data);
        // The stalled hint names the short commodity only while the state is actually STALLED and
        // a material is known. Otherwise it gives the generic text.
        stateRow(canvas, right, w, "Stalled", state == NomadAutoforge.LineState.STALLED && shortMat != null
                ? NomadUi.commodityName(shortMat) + " short" : "out of a material",
                state == NomadAutoforge.LineState.STALLED, NomadUi.warn());
        stateRow(canvas, right, w, "Paused", "halted by hand", state == NomadAutoforge.LineState.PAUSED, NomadUi.bad());
    }

    private static void stateRow(CustomPanelAPI canvas, TooltipMakerAPI right, float w, String name,
                                 String hint, boolean active, Color color) {
        // Inactive rows use a translucent gray, so only the current state stands out.
        Color nameCol = active ? color : dim();
        Color hintCol = active ? color : dim();
        CustomPanelAPI row = canvas.createCustomPanel(w, STATEROW, null);
        TooltipMakerAPI nt = row.createUIElement(LABELW + 20f, STATEROW, false);
        nt.addPara((active ? "> " : "") + name, nameCol, 0f);
        row.addUIElement(nt).inTL(0f, PAD/2f);
        TooltipMakerAPI ht = row.createUIElement(Math.max(60f, w - 90f), STATEROW, false);
        ht.addPara(hint, hintCol, 0f);
        row.addUIElement(ht).rightOfTop(nt, GAP);
        right.addCustom(row, PAD / 2f);
    }

    /** The output summary: the d-mod counts the forged hulls come out with. */
    private static void outputSection(TooltipMakerAPI scroll, NomadFleetData data) {
        scroll.addSectionHeading("Output", NomadUi.base(), NomadUi.dark(), Alignment.MID, OPAD);
        scroll.addPara(NomadStrings.get("nomad_autoforge", "af_output_note"), PAD,
                NomadUi.hl(),
                      "" + NomadAutoforge.dModsFor(data), "" + NomadAutoforge.dModsBase(),
                      "" + NomadAutoforge.dModsCorrupted(), "" + NomadAutoforge.dModsPristine());
    }

    // ===== event routing =====

    /** Apply one {@code af_*} button. Returns false for any other id. */
    public static boolean handle(Object buttonId, NomadIntel intel, NomadFleetData data, IntelUIAPI intelUi) {
        // Any non-string id, or an id outside the "af_" namespace, is left for other handlers.
        if (!(buttonId instanceof String) || !((String) buttonId).startsWith(P)) {
            return false;
        }
        String id = (String) buttonId;
        // Design chip; "all" clears the design filter.
        if (id.startsWith(P + "design*")) {
            String v = id.substring((P + "design*").length());
            intel.setAutoforgeDesign("all".equals(v) ? null : v);
            intel.setAutoforgePage(0);
            return true;
        }
        // The search text is carried in the id itself, everything after the prefix.
        if (id.startsWith(P + "search*")) {
            intel.setAutoforgeSearch(id.substring((P + "search*").length()));
            intel.setAutoforgePage(0);
            return true;
        }
        String[] p = id.split("\\*");
        String action = p[0];
        // A queue id split on '*' gives action, type and id. A malformed id with fewer parts is
        // consumed without queuing.
        if ((P + "queue").equals(action)) {
            if (p.length >= 3) {
                NomadAutoforge.queue(data, p[1], p[2]);
            }
        } else if ((P + "pause").equals(action)) {
            NomadAutoforge.togglePaused();
        } else if ((P + "clear").equals(action)) {
            NomadAutoforge.clear(data);
        } else if ((P + "ships").equals(action)) {
            // Switching browse clears every attribute filter, class and design included, and
            // returns to page 0. A filter that belongs only to the other browse never carries
            // over.
            intel.setAutoforgeBrowse("ship");
            clearAttributeFilters(intel);
            intel.setAutoforgePage(0);
        } else if ((P + "weapons").equals(action)) {
            intel.setAutoforgeBrowse("weapon");
            clearAttributeFilters(intel);
            intel.setAutoforgePage(0);
        } else if ((P + "size").equals(action)) {
            String v = p.length >= 2 ? p[1] : null;
            // A missing token or "all" both clear the size filter.
            intel.setAutoforgeSize("all".equals(v) || v == null ? null : v);
            intel.setAutoforgePage(0);
        } else if ((P + "type").equals(action)) {
            String v = p.length >= 2 ? p[1] : null;
            intel.setAutoforgeType("all".equals(v) ? null : v);
            intel.setAutoforgePage(0);
        } else if ((P + "class").equals(action)) {
            String v = p.length >= 2 ? p[1] : null;
            // A class change clears size, type and role, since each class offers different axes.
            // It resets the design filter as well, because the manufacturers on offer change with
            // the class.
            intel.setAutoforgeClass("all".equals(v) ? null : v);
            intel.setAutoforgeSize(null);
            intel.setAutoforgeType(null);
            intel.setAutoforgeRole(null);
            // A class change resets the design filter as well.
            intel.setAutoforgeDesign(null);
            intel.setAutoforgePage(0);
        } else if ((P + "role").equals(action)) {
            String v = p.length >= 2 ? p[1] : null;
            intel.setAutoforgeRole("all".equals(v) ? null : v);
            intel.setAutoforgePage(0);
        } else if ((P + "prevpage").equals(action)) {
            // Paging is not bounded here; the next build clamps the index into range and writes it
            // back.
            intel.setAutoforgePage(intel.getAutoforgePage() - 1);
        } else if ((P + "nextpage").equals(action)) {
            intel.setAutoforgePage(intel.getAutoforgePage() + 1);
        }
        // Any "af_" id counts as handled, even one with an action not listed above.
        return true;
    }

    /** Clear every attribute filter when the browse changes. */
    private static void clearAttributeFilters(NomadIntel intel) {
        intel.setAutoforgeSize(null);
        intel.setAutoforgeType(null);
        intel.setAutoforgeClass(null);
        intel.setAutoforgeRole(null);
        intel.setAutoforgeDesign(null);
    }

    /** Whether this button needs a confirmation first; only Clear does. */
    public static boolean needsConfirm(Object buttonId) {
        // A String id equal to "af_clear" is the only one confirmed; any other object compares
        // unequal.
        return (P + "clear").equals(buttonId);
    }

    /** The prompt text for the guarded action. */
    public static void confirmPrompt(Object buttonId, TooltipMakerAPI tt, NomadFleetData data) {
        tt.addPara(NomadStrings.get("nomad_autoforge", "af_clear_confirm"), 0f);
    }

    // ===== filter, search, and paging =====

    /** The listed refs narrowed by every filter, the design included. */
    public static List<String> filtered(NomadIntel intel, boolean browseShips) {
        // This applies the same filters as the tab itself, in the same order: attributes and
        // search first, then design.
        return withDesign(filteredIgnoringDesign(intel, browseShips), intel.getAutoforgeDesign());
    }

    /** The listed refs before the design filter, so the chip row can offer every manufacturer. */
    static List<String> filteredIgnoringDesign(NomadIntel intel, boolean browseShips) {
        String size = intel.getAutoforgeSize();
        String search = normalizeSearch(intel.getAutoforgeSearch());
        List<String> out = new ArrayList<String>();

        // Refs are "type|id". Ships filter by hull size; weapons by mount size and type; wings by role.
        if (browseShips) {
            for (String id : NomadAutoforge.knownShipIds()) {
                if (passesFilter("ship", id, size, null, null, search)) {
                    out.add("ship|" + id);
                }
            }
            return out;
        }

        String cls = intel.getAutoforgeClass();
        boolean wingsOnly = "fighter".equals(cls);
        boolean weaponsOnly = "weapon".equals(cls);
        // The type filter is dropped for wings-only, and the role filter for weapons-only. Wings
        // never receive the size or type filter, and weapons never receive the role filter.
        String type = wingsOnly ? null : intel.getAutoforgeType();
        String role = weaponsOnly ? null : intel.getAutoforgeRole();

        if (!wingsOnly) {
            for (String id : NomadAutoforge.knownWeaponIds()) {
                if (passesFilter("weapon", id, size, type, null, search)) {
                    out.add("weapon|" + id);
                }
            }
        }
        if (!weaponsOnly) {
            for (String id : NomadAutoforge.knownFighterIds()) {
                if (passesFilter("fighter", id, null, null, role, search)) {
                    out.add("fighter|" + id);
                }
            }
        }
        return out;
    }

    /** Narrow to one manufacturer; a null design keeps the list as is. */
    private static List<String> withDesign(List<String> listed, String design) {
        if (design == null) {
            // With no design, the same list is returned rather than a copy.
            return listed;
        }
        List<String> kept = new ArrayList<String>();
        for (String ref : listed) {
            if (design.equals(NomadAutoforge.manufacturer(typeOf(ref), idOf(ref)))) {
                kept.add(ref);
            }
        }
        return kept;
    }

    /** The manufacturers present in the list, sorted. */
    private static List<String> designsIn(List<String> listed) {
        Set<String> seen = new HashSet<String>();
        for (String ref : listed) {
            String m = NomadAutoforge.manufacturer(typeOf(ref), idOf(ref));
            // Null or blank manufacturers get no chip. Their items still list under "All".
            if (m != null && !m.trim().isEmpty()) {
                seen.add(m);
            }
        }
        List<String> out = new ArrayList<String>(seen);
        // The natural String order is used, which is case-sensitive.
        Collections.sort(out);
        return out;
    }

    /** The ids of the filtered refs, without their type. */
    public static List<String> filteredIds(NomadIntel intel, boolean browseShips) {
        List<String> ids = new ArrayList<String>();
        for (String ref : filtered(intel, browseShips)) {
            ids.add(idOf(ref));
        }
        return ids;
    }

    /** The type half of a listed ref; a ref without a type means a ship. */
    public static String typeOf(String ref) {
        int bar = ref == null ? -1 : ref.indexOf('|');
        // A null ref, or one without '|', is read as a ship; the ref itself is then the id (null
        // for a null ref).
        return bar < 0 ? "ship" : ref.substring(0, bar);
    }

    /** The id half of a listed ref, the ref itself when it carries no type. */
    public static String idOf(String ref) {
        int bar = ref == null ? -1 : ref.indexOf('|');
        return bar < 0 ? ref : ref.substring(bar + 1);
    }

    /** The search text trimmed and lowercased, or null when there is nothing to match. */
    private static String normalizeSearch(String raw) {
        if (raw == null) {
            return null;
        }
        String t = raw.trim().toLowerCase();
        // A blank search counts as no search, so whitespace alone does not empty the list.
        return t.isEmpty() ? null : t;
    }

    /**
     * Whether this item passes the current filters. {@code sizeFilter} is a hull size for ships and a
     * mount size for weapons.
     */
    private static boolean passesFilter(String type, String id, String sizeFilter, String typeFilter,
                                        String roleFilter, String search) {
        // An item whose spec cannot be read is never listed.
        if ("ship".equals(type)) {
            ShipHullSpecAPI spec = hullSpec(id);
            if (spec == null) {
                return false;
            }
            // The filter token is compared with the enum constant name, e.g. "CAPITAL_SHIP". An
            // item with no size fails any active size filter.
            if (sizeFilter != null && (spec.getHullSize() == null
                    || !sizeFilter.equals(spec.getHullSize().name()))) {
                return false;
            }
            return matchesSearch(search, id, spec.getHullName());
        }

        if ("fighter".equals(type)) {
            FighterWingSpecAPI wing = NomadAutoforge.wingSpec(id);
            if (wing == null) {
                return false;
            }
            if (roleFilter != null && (wing.getRole() == null
                    || !roleFilter.equals(wing.getRole().name()))) {
                return false;
            }
            return matchesSearch(search, id, wing.getWingName());
        }

        // Anything else is treated as a weapon.
        WeaponSpecAPI spec = weaponSpec(id);
        if (spec == null) {
            return false;
        }

        if (sizeFilter != null && (spec.getSize() == null
                || !sizeFilter.equals(spec.getSize().name()))) {
            return false;
        }
        if (typeFilter != null && (spec.getType() == null
                || !typeFilter.equals(spec.getType().name()))) {
            return false;
        }
        return matchesSearch(search, id, spec.getWeaponName());
    }

    /** Match the normalized search against the item's id and name. */
    private static boolean matchesSearch(String search, String id, String name) {
        if (search == null) {
            return true;
        }
        // The search is already lowercase. Both the id and the display name are lowercased before
        // the substring test, so matching ignores case.
        if (id != null && id.toLowerCase().contains(search)) {
            return true;
        }
        return name != null && name.toLowerCase().contains(search);
    }

    /** The number of pages for this many rows, at least one. */
    public static int totalPages(int count) {
        // This is ceiling division with a floor of one, so an empty list still has one page. For
        // example, 0 gives 1, 30 gives 1 and 31 gives 2.
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** Clamp a page index into the valid range. */
    public static int clampPage(int page, int pages) {
        if (page < 0) {
            return 0;
        }
        // Since pages is at least one, the result is always between 0 and pages - 1.
        return Math.min(page, pages - 1);
    }

    /** The rows on one page, empty when the page lies past the end of the list. */
    public static List<String> pageSlice(List<String> listed, int page) {
        int from = page * PAGE_SIZE;
        int to = Math.min(listed.size(), from + PAGE_SIZE);
        if (from >= to) {
            return new ArrayList<String>();
        }
        // This is a subList view backed by listed, not a copy.
        return listed.subList(from, to);
    }

    // ===== hover tooltips =====

    /**
     * The row hover. The game's own ship, wing or weapon tooltip is attached when possible, otherwise
     * the mod's fallback tooltip.
     */
    private static void rowHover(TooltipMakerAPI tt, NomadAutoforge.Recipe r, NomadTip fallback,
                                 TooltipMakerAPI.TooltipLocation where) {
        // The game's own tooltip is tried first, for ships, wings or weapons by kind. The fallback
        // is attached only when that tooltip could not be attached.
        boolean shown = r.isShip() ? NomadShipHover.attach(tt, r.id)
                : r.isFighter() ? NomadShipHover.attachWing(tt, r.id)
                : NomadShipHover.attachWeapon(tt, r.id);
        if (!shown) {
            tt.addTooltipToPrevious(fallback, where);
        }
    }

    /** The expandable stat tooltip of a recipe, linked to its codex entry. */
    private static NomadTip statTip(final NomadAutoforge.Recipe r, final NomadFleetData data,
                                    final NomadAutoforge.Line line) {
        return new NomadTip(380f) {
            @Override
            public boolean isTooltipExpandable(Object tooltipParam) {
                return true;
            }

            @Override
            public void createTooltip(TooltipMakerAPI tip, boolean expanded, Object tooltipParam) {
                // The codex entry is set after the content. An exception partway through keeps
                // what was already added, then appends the name and hint.
                try {
                    if (r.isShip()) {
                        shipTip(tip, r, data, line, expanded);
                        tip.setCodexEntryId(CodexDataV2.getShipEntryId(r.id));
                    } else if (r.isFighter()) {
                        wingTip(tip, r, data, line, expanded);
                        tip.setCodexEntryId(CodexDataV2.getFighterEntryId(r.id));
                    } else {
                        weaponTip(tip, r, data, line, expanded);
                        tip.setCodexEntryId(CodexDataV2.getWeaponEntryId(r.id));
                    }
                } catch (Exception e) {
                    // A spec that fails to read still leaves the name and the codex hint.
                    tip.addPara(r.name, r.nameColor, 0f);
                    tip.addPara(NomadStrings.get("nomad_autoforge", "af_codex_hint"), NomadUi.gray(), PAD);
                }
            }
        };
    }

    /** A hull's stats read from its spec; the expanded view adds upkeep, crew, cargo, fuel and value. */
    private static void shipTip(TooltipMakerAPI tip, NomadAutoforge.Recipe r,
                                NomadFleetData data, NomadAutoforge.Line line, boolean detail) {
        ShipHullSpecAPI h = hullSpec(r.id);
        tip.addPara(r.name, r.nameColor, 0f);
        if (h == null) {
            return;
        }
        tip.addPara(shipSubtitle(h), NomadUi.gray(), PAD / 2f);
        tip.addPara("Hull integrity %s      Armor rating %s", PAD, NomadUi.hl(),
                    NomadUi.i(h.getHitpoints()), NomadUi.i(h.getArmorRating()));
        tip.addPara("Flux capacity %s      Flux dissipation %s", 0f, NomadUi.hl(),
                    NomadUi.i(h.getFluxCapacity()), NomadUi.i(h.getFluxDissipation()));
        tip.addPara("Top speed %s      Ordnance points %s", 0f, NomadUi.hl(),
                    topSpeed(h), "" + h.getOrdnancePoints(null));
        tip.addPara("Deployment points %s      Defense %s", 0f, NomadUi.hl(),
                    "" + h.getFleetPoints(), shieldLabel(h));
        if (detail) {
            tip.addPara("Maintenance %s supplies/mo", PAD, NomadUi.hl(), NomadUi.i(h.getSuppliesPerMonth()));
            tip.addPara("Crew %s (min %s)      Cargo capacity %s", 0f, NomadUi.hl(),
                        NomadUi.i(h.getMaxCrew()), NomadUi.i(h.getMinCrew()), NomadUi.i(h.getCargo()));
            tip.addPara("Fuel capacity %s      Base value %s", 0f, NomadUi.hl(),
                        NomadUi.i(h.getFuel()), NomadUi.credits(h.getBaseValue()));
        }
        // The cost lines are added last, so they appear under the stats, or right under the name
        // when the spec is missing.
        costLine(tip, r, data, line);
    }

    /** A weapon's damage type and OP cost; the expanded view adds its base value. */
    private static void weaponTip(TooltipMakerAPI tip, NomadAutoforge.Recipe r, NomadFleetData data,
                                  NomadAutoforge.Line line, boolean detail) {
        WeaponSpecAPI w = weaponSpec(r.id);
        tip.addPara(r.name, r.nameColor, 0f);
        if (w == null) {
            return;
        }
        tip.addPara(weaponSubtitle(w), NomadUi.gray(), PAD / 2f);
        // The damage type is omitted when the spec has none; the OP cost always shows.
        if (w.getDamageType() != null) {
            tip.addPara("Damage type %s      OP cost %s", PAD, NomadUi.hl(),
                        pretty(String.valueOf(w.getDamageType())), NomadUi.i(w.getOrdnancePointCost(null)));
        } else {
            tip.addPara("OP cost %s", PAD, NomadUi.hl(), NomadUi.i(w.getOrdnancePointCost(null)));
        }
        if (detail) {
            tip.addPara("Base value %s", 0f, NomadUi.hl(), NomadUi.credits(r.baseValue));
        }
        costLine(tip, r, data, line);
    }

    private static void wingTip(TooltipMakerAPI tip, NomadAutoforge.Recipe r, NomadFleetData data,
                                NomadAutoforge.Line line, boolean detail) {
        FighterWingSpecAPI wing = NomadAutoforge.wingSpec(r.id);
        tip.addPara(r.name, r.nameColor, 0f);
        if (wing == null) {
            return;
        }
        tip.addPara(wingSubtitle(wing), NomadUi.gray(), PAD / 2f);
        tip.addPara("Craft per wing %s      OP cost %s", PAD, NomadUi.hl(),
                "" + wing.getNumFighters(), NomadUi.i(wing.getOpCost(null)));
        if (detail) {
            tip.addPara("Deployment points %s      Base value %s", 0f, NomadUi.hl(),
                    NomadUi.i(wing.getFleetPoints()), NomadUi.credits(r.baseValue));
        }
        costLine(tip, r, data, line);
    }

    /** The fabrication cost and forge-days lines common to every row tip. */
    private static void costLine(TooltipMakerAPI tip, NomadAutoforge.Recipe r,
                                 NomadFleetData data, NomadAutoforge.Line line) {
        tip.addPara(NomadStrings.get("nomad_autoforge", "af_cost_fabrication"), PAD, NomadUi.hl(), pts(r.pointCost));
        // The days line is left out when the line has no space to give a figure.
        String days = daysStr(data, r, line);
        if (days != null) {
            tip.addPara(NomadStrings.get("nomad_autoforge", "af_cost_days"), 0f, NomadUi.hl(), days);
        }

        tip.addPara(NomadStrings.get("nomad_autoforge", "af_codex_hint"), NomadUi.gray(), PAD);
    }

    /** A plain wrapped tip. */
    private static NomadTip tip(final String text) {
        return NomadTable.tip(text, PAD);
    }

    /** A point figure rounded to a whole number with grouping, never below zero. */
    private static String pts(float value) {
        // The cost is rounded, floored at zero, and printed with grouping. For example, 1234.6
        // gives "1,235" and -3 gives "0".
        return String.format("%,d", Math.max(0L, Math.round(value)));
    }

    /**
     * The days one item takes on this line, or {@code null} when the line has no space or the figure is
     * not a positive finite number.
     */
    private static String daysStr(NomadFleetData data, NomadAutoforge.Recipe r, NomadAutoforge.Line line) {
        // No space means no figure, before any rate is computed.
        if (line.space <= 0f) {
            return null;
        }
        // A null data falls back to the shared fleet data instance.
        float d = NomadAutoforge.daysFor(data != null ? data : NomadFleetData.getInstance(), r, line);
        // NaN, infinite, zero or negative day counts all become null, so callers show a dash or
        // skip the line.
        return Float.isNaN(d) || Float.isInfinite(d) || d <= 0f ? null : NomadUi.i(d);
    }

    /** The head card's days remaining, or a dash when inactive or not a positive finite number. */
    private static String headDaysStr(NomadFleetData data, NomadAutoforge.Line line, boolean active) {
        if (!active) {
            return "-";
        }
        float d = NomadAutoforge.headDaysRemaining(data, line);
        // A valid figure gets a " d" suffix; everything else reads "-".
        return Float.isNaN(d) || Float.isInfinite(d) || d <= 0f ? "-" : NomadUi.i(d) + " d";
    }

    // ===== picker display strings =====

    /** The second line under a row's name: what the item is, and its manufacturer. */
    private static String subtitle(NomadAutoforge.Recipe r) {
        return withDesignWord(kindSubtitle(r), r.design);
    }

    /** Append the manufacturer after a middle dot, when there is one. */
    private static String withDesignWord(String base, String design) {
        if (design == null || design.trim().isEmpty()) {
            return base;
        }
        // The manufacturer is joined with a middle dot, e.g. "Small ballistic · " followed by the
        // name.
        return base + " \u00b7 " + design.trim();
    }

    /**
     * The kind of item: a hull's designation or size, a wing's role and craft count, or a weapon's size
     * and type.
     */
    private static String kindSubtitle(NomadAutoforge.Recipe r) {
        if ("ship".equals(r.type)) {
            ShipHullSpecAPI h = hullSpec(r.id);
            if (h != null) {
                String designation = h.getDesignation();
                if (designation != null && !designation.trim().isEmpty()) {
                    // For ships, a non-blank designation is preferred over the size noun.
                    return Misc.ucFirst(designation.trim());
                }
                return hullSizeName(h.getHullSize());
            }
            return "Ship";
        }
        if (r.isFighter()) {
            FighterWingSpecAPI w = NomadAutoforge.wingSpec(r.id);
            return w != null ? wingSubtitle(w) : "Fighter wing";
        }
        WeaponSpecAPI w = weaponSpec(r.id);
        return w != null ? weaponSubtitle(w) : "Weapon";
    }

    /** The display noun for a hull size, "Ship" for anything else. */
    private static String hullSizeName(ShipAPI.HullSize size) {
        if (size == ShipAPI.HullSize.FRIGATE) {
            return "Frigate";
        }
        if (size == ShipAPI.HullSize.DESTROYER) {
            return "Destroyer";
        }
        if (size == ShipAPI.HullSize.CRUISER) {
            return "Cruiser";
        }
        if (size == ShipAPI.HullSize.CAPITAL_SHIP) {
            return "Capital";
        }
        return "Ship";
    }

    /** A weapon's mount size and type. */
    private static String weaponSubtitle(WeaponSpecAPI w) {
        // For example, SMALL and BALLISTIC become "Small ballistic". The trim removes the space
        // left when the size is blank.
        return (pretty(String.valueOf(w.getSize())) + " " + String.valueOf(w.getType()).toLowerCase().replace('_', ' ')).trim();
    }

    /** A wing's role with its craft count. */
    private static String wingSubtitle(FighterWingSpecAPI w) {
        String noun = w.getRoleDesc();
        if (noun == null || noun.trim().isEmpty()) {
            // The role's enum name is used when the wing gives no role description.
            noun = pretty(String.valueOf(w.getRole()));
        }
        return (Misc.ucFirst(noun.trim()) + " x" + w.getNumFighters()).trim();
    }

    /**
     * A hull's subtitle: its designation alongside the size noun, or the size noun alone where the hull
     * has no designation or it repeats the size.
     */
    private static String shipSubtitle(ShipHullSpecAPI h) {
        String size = hullSizeName(h.getHullSize());
        String designation = h.getDesignation();
        // The size alone is shown when the designation is blank or just repeats the size;
        // otherwise the designation comes first, e.g. "Carrier · Cruiser".
        return designation == null || designation.trim().isEmpty() || designation.trim().equalsIgnoreCase(size)
                ? size
                : Misc.ucFirst(designation.trim()) + " \u00b7 " + size;
    }

    /** A hull's top speed from its engine spec, or "-" where it cannot be read. */
    private static String topSpeed(ShipHullSpecAPI h) {
        // An exception while reading the engine spec gives "-" rather than breaking the tooltip.
        try {
            return h.getEngineSpec() == null ? "-"
                    : NomadUi.i(h.getEngineSpec().getMaxSpeed());
        } catch (Exception e) {
            return "-";
        }
    }

    /** A hull's defense system as a label. */
    private static String shieldLabel(ShipHullSpecAPI h) {
        ShieldAPI.ShieldType type = h.getShieldType();
        if (type == ShieldAPI.ShieldType.FRONT) {
            return "Front shield";
        }
        if (type == ShieldAPI.ShieldType.OMNI) {
            return "Omni shield";
        }
        if (type == ShieldAPI.ShieldType.PHASE) {
            return "Phase cloak";
        }
        // Any other shield type, null included, reads "None".
        return "None";
    }

    // ===== row sprite =====

    /**
     * The sprite for a row: a hull's image, the hull image of a wing's craft, or a weapon's turret sprite
     * falling back to its hardpoint sprite. Null where none can be read.
     */
    private static String spriteName(NomadAutoforge.Recipe r) {
        try {
            if (r.isShip()) {
                ShipHullSpecAPI h = hullSpec(r.id);
                return h == null ? null : h.getSpriteName();
            }
            if (r.isFighter()) {
                FighterWingSpecAPI w = NomadAutoforge.wingSpec(r.id);
                return (w != null && w.getVariant() != null && w.getVariant().getHullSpec() != null)
                        ? w.getVariant().getHullSpec().getSpriteName() : null;
            }
            WeaponSpecAPI w = weaponSpec(r.id);
            if (w == null) {
                return null;
            }
            String turret = w.getTurretSpriteName();
            // The turret sprite is preferred, and the hardpoint sprite is the fallback when it is
            // null or empty.
            return turret == null || turret.isEmpty() ? w.getHardpointSpriteName() : turret;
        } catch (Exception e) {
            return null;
        }
    }

    /** Draw the item's sprite at its natural ratio, fitted inside the icon column and centred vertically. */
    private static boolean rowSprite(TooltipMakerAPI tt, NomadAutoforge.Recipe r, float cellW, float rowH) {
        String sprite = spriteName(r);
        if (sprite == null || sprite.isEmpty()) {
            return false;
        }
        try {
            SpriteAPI art = Global.getSettings().getSprite(sprite);
            // The image must fit within the cell width less 2 and the row height less 8. For the
            // 34 by 52 cell that is 32 by 44.
            float maxW = cellW - PAD / 2f;
            float maxH = rowH - PAD * 2f;
            float w = maxW, h = maxH;
            if (art != null && art.getWidth() > 0f && art.getHeight() > 0f) {
                // The one scale factor keeps the aspect ratio. For example, 100 by 200 art scales
                // by min(0.32, 0.22) = 0.22, giving 22 by 44, with (52 - 44) / 2 = 4 above it.
                float scale = Math.min(maxW / art.getWidth(), maxH / art.getHeight());
                w = art.getWidth() * scale;
                h = art.getHeight() * scale;
            }
            // Art with no readable size fills the whole box. The top pad never goes negative.
            tt.addImage(sprite, w, h, Math.max(0f, (rowH - h) / 2f));
            return true;
        } catch (Exception e) {
            // A missing sprite only leaves the cell empty.
            return false;
        }
    }

    // ===== small helpers =====

    private static String pretty(String token) {
        if (token == null || token.isEmpty()) {
            return "";
        }
        // For example, "HIGH_EXPLOSIVE" becomes "High explosive"; null or empty gives "".
        return Misc.ucFirst(token.toLowerCase().replace('_', ' '));
    }

    private static ShipHullSpecAPI hullSpec(String id) {
        try {
            // A lookup that throws is treated as a missing spec, so callers only need a null
            // check.
            return Global.getSettings().getHullSpec(id);
        } catch (Exception e) {
            return null;
        }
    }

    private static WeaponSpecAPI weaponSpec(String id) {
        try {
            return Global.getSettings().getWeaponSpec(id);
        } catch (Exception e) {
            return null;
        }
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /**
     * The height both columns share: the taller of the design column (heading, filter rows, search,
     * picker or empty note, and the note) and the queue column (heading, head card and stacks or the empty
     * note, buttons, the state legend and the note), never below 240.
     *
     * @param visibleRows rows on this page
     * @param nStacks     queued stacks, the head card included
     * @param filterRows  chip rows the filters paint
     */
    private static float columnHeight(int visibleRows, int nStacks, int filterRows) {
        // The design column: heading, one row for Ships and Weapons plus one row per chip row, the
        // search row, and then either the picker header, its rows and the pager, or the empty
        // note. The note and a state row's spacing come last. For example, 30 rows with 2 chip
        // rows gives 26 + 90 + 30 + 1732 + 54 + 24 = 1956.
        float design = HEADING
                + (FILTER + filterRows * FILTER)
                + SEARCHROW + (visibleRows > 0
                ? PICKER_HEADH + ROWPAD + visibleRows * (ROWH + ROWPAD) + PAGERROW
                : EMPTY) + NOTE + STATEROW;

        // The queue column: heading, the head card and one row per further stack plus the buttons
        // (or the empty variant), the legend heading, its five state rows, then the note and a
        // state row's spacing.
        float queue = HEADING
                + (nStacks > 0
                ? HEADCARD + Math.max(0, nStacks - 1) * STACKROW + BTNROW
                : HEADCARD - ROWH + EMPTY)
                + HEADING
                + 5 * STATEROW
                + EXPL + STATEROW;

        // The taller column sets the shared height, never below 240.
        return Math.max(240f, Math.max(design, queue));
    }

    private static Color dim() {
        Color c = NomadUi.gray();
        // Gray at alpha 140 of 255, for the state rows that are not active.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), 140);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
