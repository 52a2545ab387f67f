// Stand-in for the game: makes loose cargo, empty fleets and ships from the loaded hull specs.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

public class StubFactory implements FactoryAPI {
    private int fleets, members;

    /** Loose cargo has no owning fleet, so its room is unlimited either way. */
    public StubCargo createCargo(boolean unlimitedStacks) { return new StubCargo(null); }

    public StubFleet createEmptyFleet(String factionId, String name, boolean aiMode) {
        return new StubFleet("fleet_" + (++fleets), name, factionId, false);
    }

    /** A ship of that hull; only ships are made here. */
    public StubMember createFleetMember(FleetMemberType type, String hullId) {
        ShipHullSpecAPI hull = Global.getSettings().getHullSpec(hullId);
        if (type != FleetMemberType.SHIP || hull == null) throw new IllegalArgumentException("no ship hull " + hullId);
        members++;
        return new StubMember("member_" + members, hull.getHullName() + " " + members, hull);
    }
}
