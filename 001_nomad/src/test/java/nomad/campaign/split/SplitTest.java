/*
 * Follows one detach and rejoin end to end. A third ship without a hull mod joins the player
 * fleet, the Flotilla is founded with the tug cradles work, and the plugin is loaded so that its
 * dialog picking and work modifiers take effect. Detaching needs a dialog open on a station with a
 * market. Afterwards the liner and freighter form a separate fleet recorded in NomadFleetData, the
 * view reports DETACHED, and the burn modifier is gone. The campaign then picks the comm dialog
 * only for that fleet, and its rejoin option brings the ships and cargo back and restores the
 * modifier.
 */
package nomad.campaign.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.stub.StubDialog;
import com.fs.starfarer.api.stub.StubEntity;
import com.fs.starfarer.api.stub.StubMarket;
import com.fs.starfarer.api.stub.StubSector;

import nomad.NomadModPlugin;
import nomad.TestSector;
import nomad.data.NomadFleetData;
import nomad.ui.NomadEconView;

import org.junit.Test;

/** Detaching at a station, the comm dialog the campaign plugin picks for that fleet, and rejoining through it. */
public class SplitTest {

    @Test
    public void detachAtTheStationThenRejoinThroughTheCommDialog() {
        StubSector sector = TestSector.start();
        // The rampart carries no Nomad hull mod, so it stays with the player after the split.
        TestSector.ship(sector, "rampart", null);
        NomadFleetData data = TestSector.founded(100f);
        data.getWorks().add("tug_cradles");
        new NomadModPlugin().onGameLoad(true);
        // The burn stat is kept so the tug cradles modifier can be seen leaving and returning.
        MutableStat burn = sector.getPlayerFleet().getStats().getStat("max_burn");
        StubEntity station = new StubEntity("sable_ring", "Sable Ring");
        sector.getSystem().add(station, 3000f, 0f);
        new StubMarket("port_sable", "Port Sable", station);
        // No dialog is open yet, so detaching is refused.
        assertFalse(NomadSplitter.canDetach());

        // Docked: a dialog is open on the station; a dialog on a non-fleet target reports the flagship gone.
        sector.getCampaignUI().showInteractionDialog(new NomadFleetInteraction(), station);
        StubDialog dock = sector.getCampaignUI().getCurrentInteractionDialog();
        assertTrue(dock.print().contains("The Flotilla's flagship is not among these ships."));
        assertTrue(NomadSplitter.canDetach());
        NomadSplitter.detach();
        CampaignFleetAPI fleet = data.getDetachedFleet();
        // Only the rampart is left with the player, while the two Nomad ships sit in the new
        // fleet.
        assertEquals(1, sector.getPlayerFleet().getMembersListCopy().size());
        assertEquals(2, fleet.getFleetData().getMembersListCopy().size());
        assertEquals(sector.getSystem(), fleet.getContainingLocation());
        assertEquals(NomadEconView.Status.DETACHED, NomadEconView.compute(data).status);
        assertEquals("Sable Ring", NomadSplitter.detachedLocation());
        assertFalse(NomadSplitter.canDetach());
        // Detached, the Flotilla's works stop acting on the player's fleet at once, and act again on rejoining.
        assertTrue(burn.getFlatMods().isEmpty());
        dock.escape();
        assertTrue(dock.isDismissed());

        // Neither the station nor the player fleet gets a dialog from the plugin; only the
        // detached fleet does.
        assertNull(sector.pickDialog(station));
        assertNull(sector.pickDialog(sector.getPlayerFleet()));
        sector.getCampaignUI().showInteractionDialog(sector.pickDialog(fleet), fleet);
        StubDialog comm = sector.getCampaignUI().getCurrentInteractionDialog();
        assertTrue(comm.print().contains("2 ships are holding station here, the Flotilla's flagship among them."));
        // Cargo placed in the detached fleet must come back with it on rejoining.
        fleet.getCargo().addCommodity("metals", 5f);
        comm.choose("Rejoin the fleet");
        assertEquals(3, sector.getPlayerFleet().getMembersListCopy().size());
        assertEquals(5f, sector.getPlayerFleet().getCargo().getCommodityQuantity("metals"), 0.01f);
        // The detached fleet is taken out of its location once it rejoins.
        assertNull(fleet.getContainingLocation());
        assertFalse(data.isDetached());
        // On rejoining the tug cradles add +1 burn again, under an id formed from the work's id.
        assertEquals(1f, burn.getFlatMods().get("nomad_work_tug_cradles"), 0.001f);
        // After rejoining, the comm dialog offers only a way out.
        assertEquals(1, comm.getOptions().size());
        assertEquals("Leave", comm.getOptions().get(0).text);
        comm.choose("Leave");
        assertTrue(comm.isDismissed());
    }
}
