package nomad.campaign.works;

import java.util.ArrayList;
import java.util.List;

import nomad.campaign.NomadSettings;
import nomad.campaign.econ.WorkRow;

import org.json.JSONObject;

/** The works table, merged across the loaded mods. */
public final class WorkTable {
    public static final String PATH = "data/config/nomad/works.csv";

    private WorkTable() {}

    /** Every row, in table order. */
    public static List<WorkRow> rows() {
        List<WorkRow> out = new ArrayList<WorkRow>();
        for (JSONObject r : NomadSettings.table(PATH)) out.add(new WorkRow(r));
        return out;
    }

    /** The work's row, or null when no loaded table has it. */
    public static WorkRow row(String workId) {
        for (JSONObject r : NomadSettings.table(PATH)) {
            if (r.getString("id").equals(workId)) return new WorkRow(r);
        }
        return null;
    }
}
