/*
 * Provides the game's intel entry for the Flotilla and draws its console as a row of tabs above a
 * body that one tab class builds. ensureExists adds a single instance once the Flotilla is
 * founded, and get() finds it again through the intel manager. createLargeDescription picks the
 * body from currentTab and restores that tab's saved scroll. buttonPressConfirmed saves the scroll
 * first, then either switches tabs or hands the click to the tab handlers in turn, refreshing the
 * item when one of them acts. The list row, its colour and the icon all come from the status that
 * NomadEconView computes.
 */
package nomad.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nomad.NomadStrings;
import nomad.campaign.split.NomadSplitter;
import nomad.data.NomadFleetData;
import nomad.topbar.NomadMgmtInjector;
import nomad.ui.NomadAutoforgeTab;
import nomad.ui.NomadConfirm;
import nomad.ui.NomadEconView;
import nomad.ui.NomadHistoryTab;
import nomad.ui.NomadItemsTab;
import nomad.ui.NomadManualTab;
import nomad.ui.NomadOverviewTab;
import nomad.ui.NomadTabbedPanels;
import nomad.ui.NomadUi;
import nomad.ui.NomadWorksTab;

/**
 * Intel entry for the Flotilla: the intel list row plus the large
 * description, which renders the tabbed console. The item is hidden from
 * the list while the management-screen injector is alive.
 */
public class NomadIntel extends BaseIntelPlugin {

    /**
     * getIntelTags adds this tag, so the item shows under its own filter in the intel screen.
     */
    public static final String TAG = "Flotilla";

    // Tab ids
    public static final String TAB_OVERVIEW = "overview";
    /**
     * These ids are matched with equals in tabLabels, activeTab and createLargeDescription, and
     * they come back from the tab bar through tabIdOf, so any change must be made in all those
     * places.
     */
    public static final String TAB_WORKS = "works";
    public static final String TAB_ITEMS = "items";
    public static final String TAB_AUTOFORGE = "autoforge";
    public static final String TAB_HISTORY = "history";
    public static final String TAB_MANUAL = "manual";
    /**
     * This key lives in the sector's persistent data rather than in this object, so it survives
     * even if the intel item is rebuilt.
     */
    private static final String SEEN_MANUAL_KEY = "nomad_seen_manual";

    /**
     * Only the selected tab is saved; autoforge filters, scroll positions,
     * the active body and the revert snapshot are transient.
     */
    private String currentTab;
    /**
     * Because they are transient, these filters are null again after a load, and the autoforge tab
     * reads them through the getters below.
     */
    private transient String autoforgeBrowse;
    private transient String autoforgeSize;
    private transient String autoforgeType;
    private transient String autoforgeClass;
    private transient String autoforgeRole;
    private transient String autoforgeDesign;
    private transient String autoforgeSearch;
    /**
     * Like the filters, it is not saved, so after a load it goes back to 0, the first page.
     */
    private transient int autoforgePage;
    /**
     * createLargeDescription sets this and saveScroll reads it; while it is null, saveScroll does
     * nothing.
     */
    private transient TooltipMakerAPI activeBody;
    /**
     * This stays null after a load and is created on first use by scrollByTab().
     */
    private transient Map<String, Float> scrollByTab;
    private transient Object revertSnapshot;

    /**
     * Returns null when no sector is loaded or no item of this class has been added yet.
     */
    public static NomadIntel get() {
        if (Global.getSector() == null) return null;
        return (NomadIntel) Global.getSector().getIntelManager()
                .getFirstIntel(NomadIntel.class);
    }

    /**
     * Creates and adds the Flotilla intel item if the Flotilla is founded
     * and none exists yet. On the founding frame it also opens the manual
     * tab once.
     */
    public static void ensureExists(NomadFleetData data) {
        // Before founding nothing is created, so get() keeps returning null until then.
        if (Global.getSector() == null || data == null || !data.isFounded()) return;
        IntelManagerAPI intelManager = Global.getSector().getIntelManager();
        NomadIntel intel = get();
        // Repeated calls reuse the existing item, so there is only ever one.
        if (intel == null) {
            intel = new NomadIntel();
            intelManager.addIntel(intel, true);
        }

        // Founding frame only (the flag is one-shot): open the manual tab.
        // Guarded so it never clobbers an already-open menu/dialog.
        if (data.isNeedsFoundingDialog()) {
            CampaignUIAPI ui = Global.getSector().getCampaignUI();
            // The tab opens only when no dialog, menu or core tab is showing.
            if (ui != null && !ui.isShowingDialog() && !ui.isShowingMenu()
                    && ui.getCurrentCoreTab() == null) {
                // This writes the field directly rather than calling setCurrentTab, so any revert
                // snapshot is left as it is.
                intel.currentTab = TAB_MANUAL;
                // Use the management screen when it is available; else
                // the vanilla intel tab.
                if (nomad.topbar.NomadMgmtInjector.isAlive()) {
                    nomad.topbar.NomadMgmtInjector.requestSelect();
                    nomad.topbar.NomadMgmtInjector.openManagementScreen();
                } else {
                    ui.showCoreUITab(CoreUITabId.INTEL, intel);
                }
                // The flag is cleared only when the tab actually opened; if the UI was busy, it
                // stays set and a later call tries again.
                data.setNeedsFoundingDialog(false);
            }
        }
    }

    // =========================================================================
    //  Tabs
    // =========================================================================

    private List<String> tabIds(NomadFleetData data) {
        // This order is the left-to-right order of the tab bar, and activeTab sends any id missing
        // from this list back to the overview.
        List<String> t = new ArrayList<String>();
        t.add(TAB_OVERVIEW);
        t.add(TAB_WORKS);
        t.add(TAB_ITEMS);
        t.add(TAB_AUTOFORGE);
        t.add(TAB_HISTORY);
        t.add(TAB_MANUAL);
        return t;
    }

    private List<String> tabLabels(List<String> ids) {
        // The labels line up with the ids by index, and any id not matched above gets "Manual".
        List<String> l = new ArrayList<String>();
        for (String id : ids) {
            if (TAB_OVERVIEW.equals(id)) l.add("Overview");
            else if (TAB_WORKS.equals(id)) l.add("Works");
            else if (TAB_ITEMS.equals(id)) l.add("Items");
            else if (TAB_AUTOFORGE.equals(id)) l.add("Autoforge");
            else if (TAB_HISTORY.equals(id)) l.add("History");
            else l.add("Manual");
        }
        return l;
    }

    // =========================================================================
    //  Intel list (small description)
    // =========================================================================

    public boolean hasSmallDescription() {
        // Returning false means the list offers no small-description panel; the console is shown
        // only through the large description.
        return false;
    }

    public void createIntelInfo(TooltipMakerAPI info,
            IntelInfoPlugin.ListInfoMode mode) {
        // The title colour changes with the list mode the game passes in.
        Color c = getTitleColor(mode);
        info.addPara(getName(), c, 0f);

        // Without fleet data, only the name is shown.
        if (!NomadFleetData.exists()) return;
        NomadFleetData d = NomadFleetData.getInstance();
        NomadEconView v = NomadEconView.compute(d);

        // While assembling, only the remaining days are shown.
        if (v.assembling) {
            // While assembling, the status line below is never reached, so the ASSEMBLING branches
            // of statusLine and statusColor go unused from this method.
            info.addPara(NomadStrings.get("nomad_intel", "intel_assembling"), 3f,
                    NomadUi.warn(), NomadUi.days(v.assemblyDaysLeft));
            return;
        }

        // Residents are shown next to the cached berth count, both as highlighted integers.
        info.addPara(NomadStrings.get("nomad_intel", "intel_residents"), 3f,
                NomadUi.hl(), NomadUi.i(d.getResidents()),
                NomadUi.i(d.getCachedBerths()));
        info.addPara(statusLine(v.status), statusColor(v.status), 3f);
        // A detached status adds a holding-station line only when the splitter returns a non-empty
        // location.
        if (v.status == NomadEconView.Status.DETACHED) {
            String loc = NomadSplitter.detachedLocation();
            if (!loc.isEmpty()) {
                info.addPara(NomadStrings.get("nomad_intel", "intel_holding_station", loc), NomadUi.gray(), 3f);
            }
        }
    }

    // =========================================================================
    //  Large description (tabbed console)
    // =========================================================================

    public boolean hasLargeDescription() {
        return true;
    }

    @Override
    public boolean isHidden() {
        // While the management-screen injector is alive, the item stays out of the vanilla intel
        // list.
        return nomad.topbar.NomadMgmtInjector.isAlive();
    }

    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        // Before founding, the panel holds only a gray notice, with no tab bar.
        if (!NomadFleetData.exists()) {
            TooltipMakerAPI p = panel.createUIElement(width, height, false);
            p.addPara(NomadStrings.get("nomad_intel", "intel_not_founded"), NomadUi.gray(), 0f);
            panel.addUIElement(p).inTL(0, 0);
            return;
        }
        NomadFleetData data = NomadFleetData.getInstance();
        List<String> ids = tabIds(data);
        String active = activeTab(data);

        // Tab bar on top; body fills the rest.
        NomadTabbedPanels.buildTabBar(panel, width, ids, tabLabels(ids), active);

        // The top 26 pixels are kept for the tab bar; a 600-pixel panel, for example, leaves a
        // 574-pixel body.
        float bodyH = height - 26f;
        // Any id not named here falls through to the overview, and building the manual sets the
        // seen flag every time it is drawn.
        if (TAB_WORKS.equals(active)) activeBody = NomadWorksTab.build(panel, width, bodyH, this, data);
        else if (TAB_ITEMS.equals(active)) activeBody = NomadItemsTab.build(panel, width, bodyH, this, data);
        else if (TAB_AUTOFORGE.equals(active)) activeBody = NomadAutoforgeTab.build(panel, width, bodyH, this, data);
        else if (TAB_HISTORY.equals(active)) activeBody = NomadHistoryTab.build(panel, width, bodyH, this, data);
        else if (TAB_MANUAL.equals(active)) { activeBody = NomadManualTab.build(panel, width, bodyH, this, data); markManualSeen(); }
        else activeBody = NomadOverviewTab.build(panel, width, bodyH, this, data);

        // Restore this tab's saved scroll once the body is built.
        Float saved = scrollByTab().get(active);
        // A tab with no stored scroll keeps the position its builder set.
        if (saved != null) NomadTabbedPanels.applyScroll(activeBody, saved);
    }

    // =========================================================================
    //  Click dispatch
    // =========================================================================

    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        if (!NomadFleetData.exists()) return;
        NomadFleetData d = NomadFleetData.getInstance();
        // This must run before currentTab changes, so the scroll is stored under the tab being
        // left and comes back when the player returns to it.
        saveScroll();

        if (NomadTabbedPanels.isTabButton(buttonId)) {
            // Switching through setCurrentTab drops the revert snapshot whenever the new tab is
            // not the overview.
            setCurrentTab(NomadTabbedPanels.tabIdOf(buttonId));
            ui.updateUIForItem(this);
            return;
        }
        boolean changed = false;
        // The handlers are tried in order, and the first that returns true ends the chain; history
        // and manual clicks reach no handler here, and the item refreshes only when something was
        // handled.
        if (NomadOverviewTab.handle(buttonId, this, d, ui)) changed = true;
        else if (NomadWorksTab.handle(buttonId, this, d, ui)) changed = true;
        else if (NomadItemsTab.handle(buttonId, this, d, ui)) changed = true;
        else if (NomadAutoforgeTab.handle(buttonId, this, d, ui)) changed = true;
        if (changed) ui.updateUIForItem(this);
    }

    @Override
    public boolean doesButtonHaveConfirmDialog(Object buttonId) {
        // NomadConfirm decides per button whether the game shows a confirmation before
        // buttonPressConfirmed runs.
        return NomadConfirm.needed(buttonId);
    }

    @Override
    public void createConfirmationPrompt(Object buttonId, TooltipMakerAPI prompt) {
        // Unlike the other entry points, this calls getInstance without checking exists() first.
        NomadConfirm.prompt(buttonId, prompt, NomadFleetData.getInstance());
    }

    public String getConfirmText(Object buttonId) {
        return NomadConfirm.acceptLabel(buttonId);
    }

    // =========================================================================
    //  State
    // =========================================================================

    private String activeTab(NomadFleetData data) {
        // On the first view, the manual is chosen until it has been built once; after that, the
        // overview.
        if (currentTab == null) {
            // Land on the manual until it has been seen; then the overview.
            currentTab = seenManual() ? TAB_OVERVIEW : TAB_MANUAL;
        }
        // A stored id that the tab list no longer holds is replaced by the overview.
        if (!tabIds(data).contains(currentTab)) currentTab = TAB_OVERVIEW;
        return currentTab;
    }

    public void setCurrentTab(String tab) {
        // The revert snapshot belongs to the overview tab; drop it when the
        // player moves elsewhere.
        if (!TAB_OVERVIEW.equals(tab)) revertSnapshot = null;
        // Saved scroll positions are kept per tab, so switching away does not lose them.
        currentTab = tab;
    }

    public Object getRevertSnapshot() {
        // The overview tab stores this and reads it back; it is null after a load or after leaving
        // that tab.
        return revertSnapshot;
    }

    public void setRevertSnapshot(Object snapshot) {
        revertSnapshot = snapshot;
    }

    public String getAutoforgeBrowse() {
        return autoforgeBrowse;
    }

    public void setAutoforgeBrowse(String b) {
        autoforgeBrowse = b;
    }

    public String getAutoforgeSize() { return autoforgeSize; }

    public void setAutoforgeSize(String s) { autoforgeSize = s; }

    public String getAutoforgeType() { return autoforgeType; }

    public void setAutoforgeType(String t) { autoforgeType = t; }

    public String getAutoforgeClass() { return autoforgeClass; }

    public void setAutoforgeClass(String c) { autoforgeClass = c; }

    public String getAutoforgeRole() { return autoforgeRole; }

    public void setAutoforgeRole(String r) { autoforgeRole = r; }

    public String getAutoforgeDesign() { return autoforgeDesign; }

    public void setAutoforgeDesign(String d) { autoforgeDesign = d; }

    public String getAutoforgeSearch() { return autoforgeSearch; }

    public void setAutoforgeSearch(String s) { autoforgeSearch = s; }

    public int getAutoforgePage() { return autoforgePage; }

    public void setAutoforgePage(int p) { autoforgePage = p; }

    private Map<String, Float> scrollByTab() {
        // A LinkedHashMap keeps tabs in the order they were first scrolled; lookups go by tab id.
        if (scrollByTab == null) scrollByTab = new LinkedHashMap<String, Float>();
        return scrollByTab;
    }

    /** Remember the active body's scroll for the active tab. */
    private void saveScroll() {
        if (activeBody != null && currentTab != null) {
            // This overwrites the earlier value for the tab, so only the latest position is kept.
            scrollByTab().put(currentTab, NomadTabbedPanels.scrollOf(activeBody));
        }
    }

    /** Public access to saveScroll() for callers outside this class. */
    public void saveConsoleScroll() {
        // Lets tab code store the scroll before it refreshes the panel itself, so the position is
        // not lost.
        saveScroll();
    }

    // ---- Seen-manual persistence via sector persistent data ----

    private static boolean seenManual() {
        // Boolean.TRUE.equals treats a missing key, null or any non-Boolean value as not seen.
        Object v = Global.getSector().getPersistentData().get(SEEN_MANUAL_KEY);
        return Boolean.TRUE.equals(v);
    }

    private static void markManualSeen() {
        // Once set, the flag is never cleared here.
        Global.getSector().getPersistentData().put(SEEN_MANUAL_KEY, Boolean.TRUE);
    }

    // =========================================================================
    //  Status
    // =========================================================================

    private static NomadEconView.Status statusFor(NomadFleetData d) {
        // Computes the full economic view only to read its status, and this runs each time the
        // icon is asked for.
        return NomadEconView.compute(d).status;
    }

    private static String statusLine(NomadEconView.Status s) {
        // Any status not listed, including the healthy one, falls to the ok text.
        switch (s) {
            case ASSEMBLING:
                return NomadStrings.get("nomad_intel", "intel_status_assembling");
            case PAUSED:
                return NomadStrings.get("nomad_intel", "intel_status_paused");
            case DETACHED:
                return NomadStrings.get("nomad_intel", "intel_status_detached");
            case SHORT:
                return NomadStrings.get("nomad_intel", "intel_status_short");
            default:
                return NomadStrings.get("nomad_intel", "intel_status_ok");
        }
    }

    private static Color statusColor(NomadEconView.Status s) {
        // PAUSED is the only status shown in the bad colour; assembling, detached and short share
        // the warning colour.
        switch (s) {
            case ASSEMBLING:
                return NomadUi.warn();
            case PAUSED:
                return NomadUi.bad();
            case DETACHED:
                return NomadUi.warn();
            case SHORT:
                return NomadUi.warn();
            default:
                return NomadUi.good();
        }
    }

    // =========================================================================
    //  Labels / tags
    // =========================================================================

    @Override
    public String getName() {
        return "The Flotilla";
    }

    public String getSmallDescriptionTitle() {
        return getName();
    }

    @Override
    public String getIcon() {
        // Without fleet data the icon is the ok one, the same as the default case.
        String key = "nomad_intel_ok";
        if (NomadFleetData.exists()) {
            switch (statusFor(NomadFleetData.getInstance())) {
                case ASSEMBLING:
                    // Assembling uses the base icon key, with no suffix.
                    key = "nomad_intel";
                    break;
                case PAUSED:
                    key = "nomad_intel_paused";
                    break;
                case DETACHED:
                    key = "nomad_intel_detached";
                    break;
                case SHORT:
                    key = "nomad_intel_short";
                    break;
                default:
                    key = "nomad_intel_ok";
                    break;
            }
        }
        // The key is looked up in the "icons" sprite category of the game settings.
        return Global.getSettings().getSpriteName("icons", key);
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // The Flotilla tag is added to whatever tags the base class returns.
        Set<String> tags = super.getIntelTags(map);
        tags.add(TAG);
        return tags;
    }

    public String getSortString() {
        // The list sorts this item by its fixed name.
        return getName();
    }

    public boolean shouldRemoveIntel() {
        // The game is never told to remove this item.
        return false;
    }

    @Override
    public IntelSortTier getSortTier() {
        // Sets the sort tier the intel list uses to place this item among other entries.
        return IntelSortTier.TIER_2;
    }
}
