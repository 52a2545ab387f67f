// Stand-in for the game's API: a ship's loadout, hull mods included.
package com.fs.starfarer.api.combat;

import java.util.Collection;

public interface ShipVariantAPI {
    boolean hasHullMod(String id);
    Collection<String> getHullMods();
    void addMod(String id);
    ShipHullSpecAPI getHullSpec();
}
