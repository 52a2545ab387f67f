// Stand-in for the game's API: the mutable stats of a ship.
package com.fs.starfarer.api.combat;

public interface MutableShipStatsAPI {
    MutableStat getMaxSpeed();
    MutableStat getBallisticRoFMult();
    MutableStat getEnergyRoFMult();
    MutableStat getMissileRoFMult();
    MutableStat getMaxCombatReadiness();
    MutableStat getPeakCRDuration();
    MutableStat getCombatEngineRepairTimeMult();
    MutableStat getCombatWeaponRepairTimeMult();
    /**
     * Range bonuses here are MutableStat; the game returns StatBonus for both.
     */
    MutableStat getNonBeamPDWeaponRangeBonus();
    MutableStat getBeamPDWeaponRangeBonus();
    MutableStat getDamageToMissiles();
    MutableStat getFluxCapacity();
    MutableStat getFluxDissipation();
    MutableStat getCargoMod();
    MutableStat getMaxCrewMod();
}
