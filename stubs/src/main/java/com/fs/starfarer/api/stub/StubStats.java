// Stand-in for the game: a ship's mutable stats, each starting from the plain value its hull gives.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class StubStats implements MutableShipStatsAPI {
    /** Each stat by its display name, in the order describe() lists them. */
    private final Map<String, MutableStat> stats = new LinkedHashMap<String, MutableStat>();
    /**
     * Only these fifteen stats exist here, far fewer than in the game's ship stats. Apart from the
     * three that the constructor takes from the hull, each starts from the fixed base given here,
     * whatever the hull.
     */
    private final MutableStat maxSpeed = stat("max speed", 0), ballisticRoF = stat("ballistic rate of fire", 1),
            energyRoF = stat("energy rate of fire", 1), missileRoF = stat("missile rate of fire", 1),
            maxCR = stat("max CR", 0.7f), peakCR = stat("peak CR seconds", 300),
            engineRepair = stat("engine repair time", 1), weaponRepair = stat("weapon repair time", 1),
            nonBeamPD = stat("non-beam PD range bonus", 0), beamPD = stat("beam PD range bonus", 0),
            toMissiles = stat("damage to missiles", 1),
            fluxCapacity = stat("flux capacity", 0), fluxDissipation = stat("flux dissipation", 0),
            cargo = stat("cargo", 1), maxCrew = stat("max crew", 1);

    public StubStats(ShipHullSpecAPI hull) {
        maxSpeed.setBaseValue(hull.getEngineSpec().getMaxSpeed());
        fluxCapacity.setBaseValue(hull.getFluxCapacity());
        fluxDissipation.setBaseValue(hull.getFluxDissipation());
    }

    private MutableStat stat(String name, float base) {
        MutableStat s = new MutableStat(base);
        stats.put(name, s);
        return s;
    }

    public MutableStat getMaxSpeed() { return maxSpeed; }
    public MutableStat getBallisticRoFMult() { return ballisticRoF; }
    public MutableStat getEnergyRoFMult() { return energyRoF; }
    public MutableStat getMissileRoFMult() { return missileRoF; }
    public MutableStat getMaxCombatReadiness() { return maxCR; }
    public MutableStat getPeakCRDuration() { return peakCR; }
    public MutableStat getCombatEngineRepairTimeMult() { return engineRepair; }
    public MutableStat getCombatWeaponRepairTimeMult() { return weaponRepair; }
    public MutableStat getNonBeamPDWeaponRangeBonus() { return nonBeamPD; }
    public MutableStat getBeamPDWeaponRangeBonus() { return beamPD; }
    public MutableStat getDamageToMissiles() { return toMissiles; }
    public MutableStat getFluxCapacity() { return fluxCapacity; }
    public MutableStat getFluxDissipation() { return fluxDissipation; }
    public MutableStat getCargoMod() { return cargo; }
    public MutableStat getMaxCrewMod() { return maxCrew; }

    /** One line per stat that carries a modifier, e.g. "max speed 90 -> 72 (x0.8 nomad_nerf_speed)"; "" when plain. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, MutableStat> e : stats.entrySet()) {
            MutableStat s = e.getValue();
            StringBuilder mods = new StringBuilder();
            for (Map.Entry<String, Float> m : s.getFlatMods().entrySet())
                mods.append(mods.length() > 0 ? ", " : "").append(m.getValue() < 0 ? "" : "+").append(num(m.getValue())).append(' ').append(m.getKey());
            for (Map.Entry<String, Float> m : s.getPercentMods().entrySet())
                mods.append(mods.length() > 0 ? ", " : "").append(m.getValue() < 0 ? "" : "+").append(num(m.getValue())).append("% ").append(m.getKey());
            for (Map.Entry<String, Float> m : s.getMultMods().entrySet())
                mods.append(mods.length() > 0 ? ", " : "").append('x').append(num(m.getValue())).append(' ').append(m.getKey());
            if (mods.length() == 0) continue;
            if (out.length() > 0) out.append('\n');
            out.append(e.getKey()).append(' ').append(num(s.getBaseValue())).append(" -> ")
                    .append(num(s.getModifiedValue())).append(" (").append(mods).append(')');
        }
        return out.toString();
    }

    /** Up to three decimals, trailing zeros dropped. */
    static String num(float v) {
        String s = String.format(Locale.ROOT, "%.3f", v).replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
