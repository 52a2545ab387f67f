package nomad.campaign.econ;

import nomad.campaign.NomadSettings;

import org.json.JSONObject;

/** One row of the works table (data/config/nomad/works.csv), from this mod or another. */
public final class WorkRow {
    public final String id;
    public final String name;
    public final String category;
    public final String effect;
    public final String illustration;
    /** True for a row of this mod's own file. */
    public final boolean ownRow;
    /** Credits to build, staff while running, fixed space, and share of the Flotilla's total space. */
    public final float cost, staff, space, pct;
    private final boolean fleetScoped;

    public WorkRow(JSONObject r) {
        id = r.getString("id");
        name = r.optString("name");
        category = r.optString("category");
        effect = r.optString("effect");
        illustration = r.optString("illustration");
        ownRow = NomadSettings.ownRow(r);
        cost = (float) r.optDouble("cost", 0);
        staff = (float) r.optDouble("staff", 0);
        space = (float) r.optDouble("space", 0);
        pct = (float) r.optDouble("pct", 0);
        fleetScoped = "TRUE".equalsIgnoreCase(r.optString("fleet_scoped"));
    }

    /** The row marks its effect as reaching the whole fleet. */
    public boolean isFleetScoped() { return fleetScoped; }
}
