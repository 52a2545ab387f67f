// Stand-in for the game's API: a fleet in the campaign.
package com.fs.starfarer.api.campaign;

public interface CampaignFleetAPI extends SectorEntityToken {
    FleetDataAPI getFleetData();
    CargoAPI getCargo();
    void despawn();
}
