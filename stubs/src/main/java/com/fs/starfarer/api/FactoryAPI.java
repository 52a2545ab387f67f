// Stand-in for the game's API: creates cargo, fleets and fleet members.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

public interface FactoryAPI {
    CargoAPI createCargo(boolean unlimitedStacks);
    CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode);
    FleetMemberAPI createFleetMember(FleetMemberType type, String hullId);
}
