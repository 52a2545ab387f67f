// Stand-in for the game's API: hears the campaign's events.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.EngagementResultAPI;

public interface CampaignEventListener {
    void reportPlayerEngagement(EngagementResultAPI result);
    void reportPlayerMarketTransaction(PlayerMarketTransaction transaction);
}
