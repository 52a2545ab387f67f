// Stand-in for the game's API: the result of a battle.
package com.fs.starfarer.api.combat;

public interface EngagementResultAPI {
}
