// Stand-in for the game's API: settings, texts, sprites, specs and the mods' merged data files.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.List;

import org.json.JSONArray;

public interface SettingsAPI {
    /** A text from data/strings/strings.json. */
    String getString(String category, String id);
    /** A sprite path from the graphics section of data/config/settings.json. */
    String getSpriteName(String category, String id);
    SpriteAPI getSprite(String path);
    float getFloat(String key);
    boolean getBoolean(String key);
    /** Whether any loaded settings.json sets this key. */
    boolean has(String key);
    /** The rows of a CSV from every loaded mod, merged by the id column; each row carries "fs_rowSource". */
    JSONArray getMergedSpreadsheetDataForMod(String idColumn, String path, String masterMod);

    ShipHullSpecAPI getHullSpec(String hullId);
    WeaponSpecAPI getWeaponSpec(String weaponId);
    FighterWingSpecAPI getFighterWingSpec(String wingId);
    CommoditySpecAPI getCommoditySpec(String commodityId);
    SpecialItemSpecAPI getSpecialItemSpec(String itemId);
    HullModSpecAPI getHullModSpec(String modId);
    ModManagerAPI getModManager();
}
