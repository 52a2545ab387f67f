// Stand-in for the game: a fleet in a star system, its members and its cargo.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.List;

public class StubFleet extends StubEntity implements CampaignFleetAPI, FleetDataAPI {
    private final String factionId;
    private final boolean player;
    private final List<FleetMemberAPI> members = new ArrayList<FleetMemberAPI>();
    private final StubCargo cargo = new StubCargo(this);
    private final StubDynamicStats stats = new StubDynamicStats();

    public StubFleet(String id, String name, String factionId, boolean player) {
        super(id, name);
        this.factionId = factionId;
        this.player = player;
    }

    public String getFactionId() { return factionId; }
    public FleetDataAPI getFleetData() { return this; }
    public StubCargo getCargo() { return cargo; }
    public StubDynamicStats getStats() { return stats; }
    public boolean isPlayerFleet() { return player; }

    public void despawn() {
        if (getContainingLocation() != null) getContainingLocation().removeEntity(this);
    }

    public List<FleetMemberAPI> getMembersListCopy() { return new ArrayList<FleetMemberAPI>(members); }
    public void addFleetMember(FleetMemberAPI member) { if (!members.contains(member)) members.add(member); }
    public void removeFleetMember(FleetMemberAPI member) { members.remove(member); }
}
