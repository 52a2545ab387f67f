// Stand-in for the game's API: a fighter wing's spec.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

public interface FighterWingSpecAPI {
    enum WingRole { FIGHTER, INTERCEPTOR, BOMBER, ASSAULT, SUPPORT }

    String getId();
    String getWingName();
    WingRole getRole();
    String getRoleDesc();
    int getNumFighters();
    float getOpCost(MutableFleetStatsAPI stats);
    float getFleetPoints();
    float getBaseValue();
    String getManufacturer();
    ShipVariantAPI getVariant();
}
