// Stand-in for the game: the campaign screen's open core tab and open interaction dialog.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class StubCampaignUI implements CampaignUIAPI {
    private CoreUITabId tab;
    private Object tabParam;
    private StubDialog dialog;

    public boolean isShowingDialog() { return dialog != null; }
    public boolean isShowingMenu() { return false; }
    public CoreUITabId getCurrentCoreTab() { return tab; }
    /** What the tab was opened with, e.g. the intel item to show. */
    public Object getCoreTabParam() { return tabParam; }

    public void showCoreUITab(CoreUITabId tab, Object param) {
        this.tab = tab;
        this.tabParam = param;
    }

    public void closeCoreTab() {
        tab = null;
        tabParam = null;
    }

    public StubDialog getCurrentInteractionDialog() { return dialog; }

    /** Opens a dialog on the target and lets the plugin fill it; refused while another dialog is open. */
    public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken target) {
        if (dialog != null) return false;
        dialog = new StubDialog(this, plugin, target);
        plugin.init(dialog);
        return true;
    }

    void closed(StubDialog d) {
        if (dialog == d) dialog = null;
    }
}
