// Stand-in for the game: an entity placed at a point of a star system.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class StubEntity implements SectorEntityToken {
    private final String id;
    private String name;
    private LocationAPI location;
    private MarketAPI market;
    private boolean discoverable;
    public float x, y;

    public StubEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public LocationAPI getContainingLocation() { return location; }
    public void setContainingLocation(LocationAPI location) { this.location = location; }
    public MarketAPI getMarket() { return market; }
    public void setMarket(MarketAPI market) { this.market = market; }

    public boolean isDiscoverable() { return discoverable; }
    public void setDiscoverable(Boolean discoverable) { this.discoverable = Boolean.TRUE.equals(discoverable); }

    public void moveTo(float x, float y) { this.x = x; this.y = y; }

    /** Distance between two entities; entities of different systems are infinitely far apart. */
    public static float distance(SectorEntityToken a, SectorEntityToken b) {
        StubEntity p = (StubEntity) a, q = (StubEntity) b;
        if (p.location == null || p.location != q.location) return Float.MAX_VALUE;
        return (float) Math.hypot(p.x - q.x, p.y - q.y);
    }
}
