// Stand-in for the game's API: a hull's spec.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

public interface ShipHullSpecAPI {
    interface EngineSpecAPI {
        float getMaxSpeed();
    }

    String getHullId();
    ShipAPI.HullSize getHullSize();
    String getHullName();
    String getDesignation();
    String getManufacturer();
    String getSpriteName();
    float getHitpoints();
    float getArmorRating();
    float getFluxCapacity();
    float getFluxDissipation();
    /**
     * Takes fleet stats here; the game's version takes the commander's MutableCharacterStatsAPI.
     */
    int getOrdnancePoints(MutableFleetStatsAPI stats);
    int getFleetPoints();
    float getSuppliesPerMonth();
    float getMaxCrew();
    float getMinCrew();
    float getCargo();
    float getFuel();
    float getBaseValue();
    ShieldAPI.ShieldType getShieldType();
    EngineSpecAPI getEngineSpec();
}
