// Stand-in for the game's API: what a fleet member is.
package com.fs.starfarer.api.fleet;

public enum FleetMemberType { SHIP, FIGHTER_WING }
