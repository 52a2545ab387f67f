package nomad.campaign.tables;

import com.fs.starfarer.api.Global;

import java.util.ArrayList;
import java.util.List;

import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;

import org.json.JSONObject;

/**
 * The staffing-only allocation categories (data/config/nomad/alloc_categories.csv), merged across the loaded mods:
 * residents allocated to one of them work for it, take its space and make nothing the economy counts.
 */
public final class AllocInfo {
    private AllocInfo() {}

    public static List<String> ids() {
        List<String> out = new ArrayList<String>();
        for (JSONObject r : NomadSettings.table(EconConstants.CATEGORIES_PATH)) out.add(r.getString("id"));
        return out;
    }

    private static JSONObject row(String id) {
        for (JSONObject r : NomadSettings.table(EconConstants.CATEGORIES_PATH)) {
            if (r.getString("id").equals(id)) return r;
        }
        return new JSONObject();
    }

    public static String name(String workId) {
        String n = row(workId).optString("name");
        return n.isEmpty() ? workId : n;
    }

    public static String effect(String workId) { return row(workId).optString("effect"); }

    /** The name of the mod the category comes from; empty for this mod's own. */
    public static String sourceMod(String workId) {
        JSONObject r = row(workId);
        if (!r.has("fs_rowSource") || NomadSettings.ownRow(r)) return "";
        return Global.getSettings().getModManager().getModSpec(r.getString("fs_rowSource")).getName();
    }

    public static String iconKey(String workId) { return row(workId).optString("icon"); }
}
