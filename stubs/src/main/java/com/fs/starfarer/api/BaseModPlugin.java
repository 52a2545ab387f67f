// Stand-in for the game's API: the base of a mod's plugin, called by the game as it loads.
package com.fs.starfarer.api;

public class BaseModPlugin {
    public void onApplicationLoad() throws Exception {}
    public void onGameLoad(boolean newGame) {}
}
