// Stand-in for the game's API: the campaign screen, its dialogs and its core tabs.
package com.fs.starfarer.api.campaign;

public interface CampaignUIAPI {
    boolean isShowingDialog();
    boolean isShowingMenu();
    CoreUITabId getCurrentCoreTab();
    void showCoreUITab(CoreUITabId tab, Object param);
    InteractionDialogAPI getCurrentInteractionDialog();
    boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken target);
}
