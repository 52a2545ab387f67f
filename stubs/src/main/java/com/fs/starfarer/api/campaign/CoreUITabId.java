// Stand-in for the game's API: the core screens.
package com.fs.starfarer.api.campaign;

public enum CoreUITabId { INTEL, CARGO, FLEET, REFIT }
