package nomad.campaign.tables;

import java.util.ArrayList;
import java.util.List;

import nomad.campaign.NomadSettings;
import nomad.campaign.econ.ItemRow;

import org.json.JSONObject;

/** The colony items the Flotilla installs, merged across the loaded mods. */
public final class ItemTable {
    public static final String PATH = "data/config/nomad/items.csv";

    private ItemTable() {}

    public static List<String> ids() {
        List<String> out = new ArrayList<String>();
        for (JSONObject r : NomadSettings.table(PATH)) out.add(r.getString("id"));
        return out;
    }

    /** The item's row, or null when no table has it. */
    public static ItemRow row(String id) {
        for (JSONObject r : NomadSettings.table(PATH)) {
            if (r.getString("id").equals(id)) return new ItemRow(r);
        }
        return null;
    }

    public static boolean isEmpty() {
        return NomadSettings.table(PATH).isEmpty();
    }
}
