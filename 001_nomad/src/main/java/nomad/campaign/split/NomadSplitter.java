package nomad.campaign.split;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.List;

import nomad.campaign.NomadManager;
import nomad.campaign.works.WorksEffects;
import nomad.data.NomadFleetData;
import nomad.ui.NomadEconView;
import nomad.ui.NomadUi;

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

    /**
     * True when the founded, attached Flotilla may detach here: the player is docked at a market, and the fleet holds
     * a ship carrying a Nomad hull mod and keeps at least one other ship.
     */
    public static boolean canDetach() {
        if (!NomadFleetData.exists()) return false;
        NomadFleetData data = NomadFleetData.getInstance();
        if (!data.isFounded() || data.isDetached() || NomadUi.dockedMarket() == null) return false;
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        int nomad = nomadShips(player).size();
        return nomad > 0 && nomad < player.getFleetData().getMembersListCopy().size();
    }

    /** The ships carrying a Nomad hull mod leave the player's fleet as one fleet parked at the docked market's station. */
    public static void detach() {
        if (!canDetach()) return;
        NomadFleetData data = NomadFleetData.getInstance();
        SectorEntityToken station = NomadUi.dockedMarket().getPrimaryEntity();
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet("player", "The Flotilla", true);
        for (FleetMemberAPI m : nomadShips(player)) {
            player.getFleetData().removeFleetMember(m);
            fleet.getFleetData().addFleetMember(m);
        }
        station.getContainingLocation().spawnFleet(station, 0f, 0f, fleet);
        data.setDetachedFleet(fleet);
        data.setDetachedLocation(station.getName());
        WorksEffects.apply(NomadEconView.compute(data));
    }

    /** The detached Flotilla's ships and cargo merge into the player's fleet, and the parked fleet goes. */
    public static void rejoin(CampaignFleetAPI fleet) {
        // Only the Flotilla's own detached fleet rejoins; a null or any other fleet is left as it is.
        if (fleet == null || !NomadFleetData.exists() || fleet != NomadFleetData.getInstance().getDetachedFleet()) return;
        NomadFleetData data = NomadFleetData.getInstance();
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            fleet.getFleetData().removeFleetMember(m);
            player.getFleetData().addFleetMember(m);
        }
        player.getCargo().addAll(fleet.getCargo());
        fleet.getCargo().clear();
        fleet.despawn();
        data.setDetachedFleet(null);
        data.setDetachedLocation("");
        WorksEffects.apply(NomadEconView.compute(data));
    }

    private static List<FleetMemberAPI> nomadShips(CampaignFleetAPI fleet) {
        List<FleetMemberAPI> out = new ArrayList<FleetMemberAPI>();
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            if (m.getVariant() == null) continue;
            for (String mod : NomadManager.ALL_HULLMOD_IDS) {
                if (m.getVariant().hasHullMod(mod)) { out.add(m); break; }
            }
        }
        return out;
    }
}
