// Stand-in for the game's API: a weapon's spec.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

public interface WeaponSpecAPI {
    enum WeaponSize { SMALL, MEDIUM, LARGE }
    /**
     * The game also has hybrid, composite and universal types.
     */
    enum WeaponType { BALLISTIC, ENERGY, MISSILE }
    enum DamageType { KINETIC, HIGH_EXPLOSIVE, FRAGMENTATION, ENERGY }

    String getWeaponName();
    WeaponSize getSize();
    WeaponType getType();
    DamageType getDamageType();
    float getOrdnancePointCost(MutableFleetStatsAPI stats);
    float getBaseValue();
    String getManufacturer();
    String getTurretSpriteName();
    String getHardpointSpriteName();
}
