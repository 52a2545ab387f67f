// Stand-in for the game's API: a combat listener advanced every combat frame.
package com.fs.starfarer.api.combat.listeners;

public interface AdvanceableListener {
    void advance(float amount);
}
