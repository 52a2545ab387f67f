// Stand-in for the game's API: an intel item with plain defaults.
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.Set;

public class BaseIntelPlugin implements IntelInfoPlugin {
    public String getName() { return getClass().getSimpleName(); }
    public String getIcon() { return null; }
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {}
    public boolean hasSmallDescription() { return true; }
    public boolean hasLargeDescription() { return false; }
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {}
    public String getSmallDescriptionTitle() { return getName(); }
    public boolean isHidden() { return false; }
    public Set<String> getIntelTags(SectorMapAPI map) { return new LinkedHashSet<String>(); }
    public IntelSortTier getSortTier() { return IntelSortTier.TIER_3; }
    public String getSortString() { return getName(); }
    public boolean shouldRemoveIntel() { return false; }
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {}
    public boolean doesButtonHaveConfirmDialog(Object buttonId) { return false; }
    public void createConfirmationPrompt(Object buttonId, TooltipMakerAPI prompt) {}
    public String getConfirmText(Object buttonId) { return "Confirm"; }
    public String getCancelText(Object buttonId) { return "Cancel"; }

    protected Color getTitleColor(ListInfoMode mode) { return Misc.getTextColor(); }
}
