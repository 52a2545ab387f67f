// Stand-in for the game's API: a character's stats, such as the player's as the fleet's commander.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.DynamicStatsAPI;

public interface MutableCharacterStatsAPI {
    DynamicStatsAPI getDynamic();
}
