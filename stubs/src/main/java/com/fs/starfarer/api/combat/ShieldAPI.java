// Stand-in for the game's API: a ship's shield.
package com.fs.starfarer.api.combat;

public interface ShieldAPI {
    enum ShieldType { NONE, FRONT, OMNI, PHASE }
}
