// Stand-in for the game's API: a ship stat with named flat, percent and multiplier modifiers.
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStat {
    private float base;
    private final Map<String, Float> flat = new LinkedHashMap<String, Float>();
    private final Map<String, Float> percent = new LinkedHashMap<String, Float>();
    private final Map<String, Float> mult = new LinkedHashMap<String, Float>();
    /** Each modifier's label, by its id. */
    private final Map<String, String> descs = new LinkedHashMap<String, String>();

    public MutableStat(float base) { this.base = base; }

    public float getBaseValue() { return base; }
    public void setBaseValue(float base) { this.base = base; }
    public void modifyFlat(String id, float value, String desc) { flat.put(id, value); descs.put(id, desc); }
    public void unmodifyFlat(String id) { flat.remove(id); }
    public void modifyPercent(String id, float value, String desc) { percent.put(id, value); descs.put(id, desc); }
    public void unmodifyPercent(String id) { percent.remove(id); }
    public void modifyMult(String id, float value, String desc) { mult.put(id, value); descs.put(id, desc); }
    public void unmodifyMult(String id) { mult.remove(id); }

    /** (base + flat) x (1 + percent/100) x every multiplier. */
    public float getModifiedValue() {
        float v = base, p = 0f;
        for (float f : flat.values()) v += f;
        for (float f : percent.values()) p += f;
        v *= 1f + p / 100f;
        for (float m : mult.values()) v *= m;
        return v;
    }

    /**
     * Gives plain numbers here; the game's MutableStat maps each id to a StatMod object.
     */
    public Map<String, Float> getFlatMods() { return flat; }
    public Map<String, Float> getPercentMods() { return percent; }
    public Map<String, Float> getMultMods() { return mult; }
    public String getDesc(String id) { return descs.get(id); }
}
