// Stand-in for the game's API: a ship in a fleet.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
    String getId();
    String getShipName();
    String getHullId();
    ShipHullSpecAPI getHullSpec();
    ShipVariantAPI getVariant();
    MutableShipStatsAPI getStats();
}
