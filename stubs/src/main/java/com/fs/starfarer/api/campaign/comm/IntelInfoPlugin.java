// Stand-in for the game's API: an intel item.
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.Set;

public interface IntelInfoPlugin {
    enum ListInfoMode { INTEL, MAP_TOOLTIP, IN_DESC, MESSAGE }
    enum IntelSortTier { TIER_0, TIER_1, TIER_2, TIER_3, TIER_4 }

    String getName();
    String getIcon();
    void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode);
    boolean hasSmallDescription();
    boolean hasLargeDescription();
    void createLargeDescription(CustomPanelAPI panel, float width, float height);
    String getSmallDescriptionTitle();
    boolean isHidden();
    Set<String> getIntelTags(SectorMapAPI map);
    IntelSortTier getSortTier();
    String getSortString();
    boolean shouldRemoveIntel();
    void buttonPressConfirmed(Object buttonId, IntelUIAPI ui);
    boolean doesButtonHaveConfirmDialog(Object buttonId);
    void createConfirmationPrompt(Object buttonId, TooltipMakerAPI prompt);
    String getConfirmText(Object buttonId);
    String getCancelText(Object buttonId);
}
