// Stand-in for the game's API: the members of a fleet.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

public interface FleetDataAPI {
    List<FleetMemberAPI> getMembersListCopy();
    void addFleetMember(FleetMemberAPI member);
    void removeFleetMember(FleetMemberAPI member);
}
