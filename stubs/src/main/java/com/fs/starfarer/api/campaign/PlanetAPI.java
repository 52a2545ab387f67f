// Stand-in for the game's API: a planet.
package com.fs.starfarer.api.campaign;

public interface PlanetAPI extends SectorEntityToken {
}
