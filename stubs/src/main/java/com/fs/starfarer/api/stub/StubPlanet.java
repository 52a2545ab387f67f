// Stand-in for the game: a planet of a star system.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.PlanetAPI;

public class StubPlanet extends StubEntity implements PlanetAPI {
    public StubPlanet(String id, String name) { super(id, name); }
}
