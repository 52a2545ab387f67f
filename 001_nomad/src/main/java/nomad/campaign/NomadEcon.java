package nomad.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;

import nomad.campaign.econ.EconConstants;

/** The economy's numbers, read once per loaded game. */
public final class NomadEcon {
    private NomadEcon() {}

    private static SettingsAPI readFrom;
    private static EconConstants constants;

    public static EconConstants constants() {
        // Settings of a newly loaded game are read afresh; otherwise the same numbers are reused.
        if (constants == null || readFrom != Global.getSettings()) {
            readFrom = Global.getSettings();
            constants = new EconConstants();
        }
        return constants;
    }
}
