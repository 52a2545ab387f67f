// Stand-in for the game: the settings, texts, sprites and specs of the host's core data and the loaded mods.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.ModManagerAPI;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubSettings implements SettingsAPI {
    private final List<DataSource> sources;
    private final JSONObject settings = new JSONObject();
    private final JSONObject strings = new JSONObject();
    private final Map<String, StubSpecs.Hull> hulls = new LinkedHashMap<String, StubSpecs.Hull>();
    private final Map<String, StubSpecs.Weapon> weapons = new LinkedHashMap<String, StubSpecs.Weapon>();
    private final Map<String, StubSpecs.Wing> wings = new LinkedHashMap<String, StubSpecs.Wing>();
    private final Map<String, StubSpecs.Commodity> commodities = new LinkedHashMap<String, StubSpecs.Commodity>();
    private final Map<String, StubSpecs.Item> items = new LinkedHashMap<String, StubSpecs.Item>();
    private final Map<String, StubSpecs.HullMod> hullMods = new LinkedHashMap<String, StubSpecs.HullMod>();

    /** Loads the core data first, then each mod in order; a later source overrides an earlier one. */
    public StubSettings(List<DataSource> sources) {
        this.sources = new ArrayList<DataSource>(sources);
        for (DataSource s : this.sources) {
            merge(settings, s.text("data/config/settings.json"));
            merge(strings, s.text("data/strings/strings.json"));
        }
        for (Map<String, String> r : rows("data/campaign/commodities.csv")) commodities.put(r.get("id"), new StubSpecs.Commodity(r));
        for (Map<String, String> r : rows("data/campaign/special_items.csv")) items.put(r.get("id"), new StubSpecs.Item(r));
        for (Map<String, String> r : rows("data/hulls/ship_data.csv")) hulls.put(r.get("id"), new StubSpecs.Hull(r));
        for (Map<String, String> r : rows("data/weapons/weapon_data.csv")) weapons.put(r.get("id"), new StubSpecs.Weapon(r));
        for (Map<String, String> r : rows("data/hulls/wing_data.csv")) wings.put(r.get("id"), new StubSpecs.Wing(r, this));
        for (Map<String, String> r : rows("data/hullmods/hull_mods.csv")) hullMods.put(r.get("id"), new StubSpecs.HullMod(r));
    }

    public List<DataSource> getSources() { return Collections.unmodifiableList(sources); }

    /** Deep merge of a JSON object's keys into the target; nested objects merge, other values replace. */
    private static void merge(JSONObject into, String text) {
        if (text == null) return;
        JSONObject o = new JSONObject(text);
        for (String k : o.keySet()) {
            Object v = o.get(k);
            if (v instanceof JSONObject && into.opt(k) instanceof JSONObject) {
                merge(into.getJSONObject(k), v.toString());
            } else {
                into.put(k, v);
            }
        }
    }

    /** Every source's rows of a CSV, in load order. */
    private List<Map<String, String>> rows(String path) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (DataSource s : sources) {
            String t = s.text(path);
            if (t != null) out.addAll(Csv.parse(t));
        }
        return out;
    }

    public String getString(String category, String id) {
        JSONObject cat = strings.optJSONObject(category);
        if (cat == null || !cat.has(id)) throw new RuntimeException("String [" + id + "] in category [" + category + "] not found");
        return cat.getString(id);
    }

    public String getSpriteName(String category, String id) {
        JSONObject graphics = settings.optJSONObject("graphics");
        JSONObject cat = graphics == null ? null : graphics.optJSONObject(category);
        return cat == null ? null : cat.optString(id, null);
    }

    /** A sprite whose file some source holds, sized from the PNG header; null when none holds it. */
    public SpriteAPI getSprite(String path) {
        if (path == null) return null;
        for (int i = sources.size() - 1; i >= 0; i--) {
            InputStream in = sources.get(i).stream(path);
            if (in == null) continue;
            try {
                // Unlike the game, which loads the whole image as a texture, this stub reads only
                // the first 24 bytes, where a PNG header holds the width (bytes 16 to 19) and
                // height (bytes 20 to 23) as big-endian ints.
                byte[] h = new byte[24];
                int n = 0;
                for (int r; n < 24 && (r = in.read(h, n, 24 - n)) > 0; ) n += r;
                in.close();
                return new StubSpecs.Sprite(readInt(h, 16), readInt(h, 20));
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    public boolean has(String key) { return settings.has(key); }

    public float getFloat(String key) {
        if (!settings.has(key)) throw new RuntimeException("Setting [" + key + "] not found");
        return (float) settings.getDouble(key);
    }

    public boolean getBoolean(String key) {
        if (!settings.has(key)) throw new RuntimeException("Setting [" + key + "] not found");
        return settings.getBoolean(key);
    }

    public JSONArray getMergedSpreadsheetDataForMod(String idColumn, String path, String masterMod) {
        Map<String, JSONObject> byId = new LinkedHashMap<String, JSONObject>();
        for (DataSource s : sources) {
            String t = s.text(path);
            if (t == null) continue;
            for (Map<String, String> r : Csv.parse(t)) {
                String id = r.get(idColumn);
                // Rows without an id are left out; a later mod's row with the same id replaces the earlier one.
                if (id == null || id.isEmpty()) continue;
                JSONObject row = new JSONObject();
                for (Map.Entry<String, String> e : r.entrySet()) row.put(e.getKey(), e.getValue());
                row.put("fs_rowSource", s.id);
                byId.put(id, row);
            }
        }
        return new JSONArray(byId.values());
    }

    /** The loaded mods (and the core) by id; null for an id that is not loaded. */
    public ModManagerAPI getModManager() {
        return new ModManagerAPI() {
            public ModSpecAPI getModSpec(final String modId) {
                for (final DataSource s : sources) {
                    if (!s.id.equals(modId)) continue;
                    return new ModSpecAPI() {
                        public String getId() { return s.id; }
                        public String getName() { return s.name; }
                    };
                }
                return null;
            }
        };
    }

    public ShipHullSpecAPI getHullSpec(String hullId) { return hulls.get(hullId); }
    public WeaponSpecAPI getWeaponSpec(String weaponId) { return weapons.get(weaponId); }
    public FighterWingSpecAPI getFighterWingSpec(String wingId) { return wings.get(wingId); }
    public CommoditySpecAPI getCommoditySpec(String commodityId) { return commodities.get(commodityId); }
    public SpecialItemSpecAPI getSpecialItemSpec(String itemId) { return items.get(itemId); }
    public HullModSpecAPI getHullModSpec(String modId) { return hullMods.get(modId); }

    /** The ids of the hull mods marked as d-mods, in load order. */
    public List<String> dModIds() {
        List<String> out = new ArrayList<String>();
        for (StubSpecs.HullMod m : hullMods.values()) if (m.isDMod()) out.add(m.getId());
        return out;
    }
}
