// Stand-in for the game: a ship of a fleet, with its variant and its refit stats.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class StubMember implements FleetMemberAPI {
    private final String id, shipName;
    private final ShipHullSpecAPI hull;
    private final StubVariant variant;
    private final StubStats stats;

    public StubMember(String id, String shipName, ShipHullSpecAPI hull) {
        this.id = id;
        this.shipName = shipName;
        this.hull = hull;
        this.variant = new StubVariant(hull);
        this.stats = new StubStats(hull);
    }

    public String getId() { return id; }
    public String getShipName() { return shipName; }
    public String getHullId() { return hull.getHullId(); }
    public ShipHullSpecAPI getHullSpec() { return hull; }
    public StubVariant getVariant() { return variant; }
    public StubStats getStats() { return stats; }
}
