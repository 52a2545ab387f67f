// Stand-in for the game's API: a star system and what is in it.
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface LocationAPI {
    String getName();
    List<PlanetAPI> getPlanets();
    List<SectorEntityToken> getJumpPoints();
    void spawnFleet(SectorEntityToken anchor, float xOffset, float yOffset, CampaignFleetAPI fleet);
    void removeEntity(SectorEntityToken entity);
}
