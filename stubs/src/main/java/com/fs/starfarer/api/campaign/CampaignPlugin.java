// Stand-in for the game's API: a plugin the sector asks which dialog an interaction opens.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public interface CampaignPlugin {
    enum PickPriority { LOWEST, MOD_GENERAL, MOD_SPECIFIC, HIGHEST }

    String getId();
    boolean isTransient();
    PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget);
}
