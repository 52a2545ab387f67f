// Stand-in for the game: a star system and the planets, stations and fleets in it.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.ArrayList;
import java.util.List;

public class StubLocation implements LocationAPI {
    private final String name;
    private final List<StubEntity> entities = new ArrayList<StubEntity>();
    private final List<SectorEntityToken> jumpPoints = new ArrayList<SectorEntityToken>();

    public StubLocation(String name) { this.name = name; }

    public String getName() { return name; }

    /** Places the entity at a point of this system, taking it out of the one it was in. */
    public void add(StubEntity e, float x, float y) {
        if (e.getContainingLocation() != null) e.getContainingLocation().removeEntity(e);
        e.moveTo(x, y);
        e.setContainingLocation(this);
        entities.add(e);
    }

    /** Places a jump point, not yet known to the player. */
    public void addJumpPoint(StubEntity jumpPoint, float x, float y) {
        add(jumpPoint, x, y);
        jumpPoint.setDiscoverable(true);
        jumpPoints.add(jumpPoint);
    }

    public List<SectorEntityToken> getJumpPoints() { return new ArrayList<SectorEntityToken>(jumpPoints); }

    /** The entity with that id, or null. */
    public StubEntity getEntity(String id) {
        for (StubEntity e : entities) if (e.getId().equals(id)) return e;
        return null;
    }

    public List<StubEntity> getEntities() { return new ArrayList<StubEntity>(entities); }

    public List<PlanetAPI> getPlanets() {
        List<PlanetAPI> out = new ArrayList<PlanetAPI>();
        for (StubEntity e : entities) if (e instanceof PlanetAPI) out.add((PlanetAPI) e);
        return out;
    }

    public void spawnFleet(SectorEntityToken anchor, float xOffset, float yOffset, CampaignFleetAPI fleet) {
        StubEntity a = (StubEntity) anchor;
        add((StubEntity) fleet, a.x + xOffset, a.y + yOffset);
    }

    public void removeEntity(SectorEntityToken entity) {
        if (entities.remove(entity)) ((StubEntity) entity).setContainingLocation(null);
    }
}
