// Stand-in for the game: stats kept by name (a fleet's, or the player's as its commander); each starts at 1.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.DynamicStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

import java.util.Map;
import java.util.TreeMap;

/**
 * In the game, fleet stats and character stats are separate types; this stub merges them into one
 * class.
 */
public class StubDynamicStats implements DynamicStatsAPI, MutableFleetStatsAPI, MutableCharacterStatsAPI {
    private final Map<String, MutableStat> stats = new TreeMap<String, MutableStat>();

    public DynamicStatsAPI getDynamic() { return this; }

    public MutableStat getStat(String id) {
        MutableStat s = stats.get(id);
        if (s == null) stats.put(id, s = new MutableStat(1f));
        return s;
    }

    /** One line per stat that carries a modifier, e.g. "max_burn: +1 nomad_work_tug_cradles (Tug Cradles)". */
    public String describe() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, MutableStat> e : stats.entrySet()) {
            MutableStat s = e.getValue();
            StringBuilder mods = new StringBuilder();
            for (Map.Entry<String, Float> m : s.getFlatMods().entrySet()) mods.append(mod(s, m, m.getValue() < 0 ? "" : "+", ""));
            for (Map.Entry<String, Float> m : s.getPercentMods().entrySet()) mods.append(mod(s, m, m.getValue() < 0 ? "" : "+", "%"));
            for (Map.Entry<String, Float> m : s.getMultMods().entrySet()) mods.append(mod(s, m, "x", ""));
            if (mods.length() > 0) out.append(out.length() > 0 ? "\n" : "").append(e.getKey()).append(':').append(mods);
        }
        return out.toString();
    }

    private static String mod(MutableStat s, Map.Entry<String, Float> m, String sign, String unit) {
        return " " + sign + StubStats.num(m.getValue()) + unit + " " + m.getKey() + " (" + s.getDesc(m.getKey()) + ")";
    }
}
