// Stand-in for the game's API: the loaded mods.
package com.fs.starfarer.api;

public interface ModManagerAPI {
    ModSpecAPI getModSpec(String modId);
}
