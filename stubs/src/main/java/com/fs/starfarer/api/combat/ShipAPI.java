// Stand-in for the game's API: a ship in combat or in the refit screen.
package com.fs.starfarer.api.combat;

import java.util.List;

public interface ShipAPI {
    enum HullSize { DEFAULT, FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP }

    ShipVariantAPI getVariant();
    MutableShipStatsAPI getMutableStats();
    HullSize getHullSize();
    void addListener(Object listener);
    <T> List<T> getListeners(Class<T> type);
}
