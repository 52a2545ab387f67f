// Stand-in for the game's API: the result of a battle.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface EngagementResultAPI {
    /** The crew the fleet lost in the battle. */
    int getCrewLost(CampaignFleetAPI fleet);
}
