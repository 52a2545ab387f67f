// Stand-in for the game's API: the sector map (only passed through).
package com.fs.starfarer.api.ui;

public interface SectorMapAPI {
}
