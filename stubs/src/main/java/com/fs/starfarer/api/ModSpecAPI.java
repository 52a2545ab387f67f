// Stand-in for the game's API: one loaded mod's mod_info.json.
package com.fs.starfarer.api;

public interface ModSpecAPI {
    String getId();
    String getName();
}
