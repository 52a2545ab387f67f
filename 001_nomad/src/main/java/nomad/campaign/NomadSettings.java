package nomad.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mod's switches and numbers from data/config/settings.json, and its data tables, merged across the loaded mods.
 */
public final class NomadSettings {
    /** The mod's id in mod_info.json; table rows from this mod are its own rows. */
    public static final String MOD_ID = "nomad";

    private NomadSettings() {}

    /** Tables already read, for the settings they were read from; a new game's settings read them again. */
    private static SettingsAPI tablesFrom;
    private static final Map<String, List<JSONObject>> TABLES = new HashMap<String, List<JSONObject>>();

    public static float getFloat(String id, float dflt) {
        SettingsAPI s = Global.getSettings();
        // A setting that no loaded settings.json holds takes the caller's default.
        return s != null && s.has(id) ? s.getFloat(id) : dflt;
    }

    private static boolean getBoolean(String id, boolean dflt) {
        SettingsAPI s = Global.getSettings();
        return s != null && s.has(id) ? s.getBoolean(id) : dflt;
    }

    /** Story mode: a gentler economy; works and items act with the story multipliers. */
    public static boolean isStory() { return getBoolean("nomad_story_mode", false); }

    /** Trivial mode: the stores take no space. */
    public static boolean isTrivial() { return getBoolean("nomad_trivial_mode", false); }

    public static boolean nerfSpeed() { return getBoolean("nomad_nerf_speed", true); }
    public static float nerfSpeedMult() { return getFloat("nomad_nerf_speed_mult", 0.8f); }
    public static boolean nerfRoF() { return getBoolean("nomad_nerf_rof", false); }
    public static float nerfRoFMult() { return getFloat("nomad_nerf_rof_mult", 0.9f); }
    public static boolean nerfCr() { return getBoolean("nomad_nerf_cr", false); }
    public static float nerfCrPenalty() { return getFloat("nomad_nerf_cr_penalty", 0.1f); }

    /** The rows of one of the mod's CSV tables, merged across every loaded mod by their "id" column. */
    public static List<JSONObject> table(String path) {
        SettingsAPI s = Global.getSettings();
        if (s != tablesFrom) {
            TABLES.clear();
            tablesFrom = s;
        }
        List<JSONObject> rows = TABLES.get(path);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            JSONArray a = s.getMergedSpreadsheetDataForMod("id", path, MOD_ID);
            for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
            TABLES.put(path, rows);
        }
        return rows;
    }

    /** True when the row came from this mod's own file rather than another mod's. */
    public static boolean ownRow(JSONObject row) {
        return MOD_ID.equals(row.optString("fs_rowSource"));
    }
}
