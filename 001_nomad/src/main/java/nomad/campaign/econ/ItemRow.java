package nomad.campaign.econ;

import org.json.JSONObject;

/** One row of the colony items table (data/config/nomad/items.csv). */
public final class ItemRow {
    public final String id;
    /** The effect text for an item the code has no line of its own for; empty when none. */
    public final String effect;

    public ItemRow(JSONObject r) {
        id = r.getString("id");
        effect = r.optString("effect");
    }
}
