// Stand-in for the game's API: fleet-wide stats (only passed through).
package com.fs.starfarer.api.fleet;

public interface MutableFleetStatsAPI {
}
