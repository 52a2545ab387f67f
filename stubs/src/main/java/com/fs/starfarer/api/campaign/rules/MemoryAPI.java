// Stand-in for the game's API: a memory map of a dialog.
package com.fs.starfarer.api.campaign.rules;

public interface MemoryAPI {
}
