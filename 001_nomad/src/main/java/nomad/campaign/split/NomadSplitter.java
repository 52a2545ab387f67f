package nomad.campaign.split;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

import nomad.data.NomadFleetData;

/** Detaching the Flotilla from the player's fleet and rejoining it. */
public final class NomadSplitter {
    private NomadSplitter() {}

    /** The Flotilla's fleet: the detached fleet while detached, else the player's fleet. */
    public static CampaignFleetAPI flotillaFleet() {
        if (Global.getSector() == null) return null;
        if (NomadFleetData.exists() && NomadFleetData.getInstance().isDetached()) {
            return NomadFleetData.getInstance().getDetachedFleet();
        }
        return Global.getSector().getPlayerFleet();
    }

    /** The station the detached Flotilla holds at; empty when none is known. */
    public static String detachedLocation() {
        return NomadFleetData.exists() ? NomadFleetData.getInstance().getDetachedLocation() : "";
    }
}
