// Stand-in for the game's API: fleet-wide stats.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.combat.DynamicStatsAPI;

public interface MutableFleetStatsAPI {
    DynamicStatsAPI getDynamic();
}
