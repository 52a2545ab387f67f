// Stand-in for the game's API: a fleet in the campaign.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

public interface CampaignFleetAPI extends SectorEntityToken {
    FleetDataAPI getFleetData();
    CargoAPI getCargo();
    MutableFleetStatsAPI getStats();
    void despawn();
}
