// Stand-in for the game's API: stats kept by name, each a stat that takes named modifiers.
package com.fs.starfarer.api.combat;

public interface DynamicStatsAPI {
    MutableStat getStat(String id);
}
