/*
 * Sets up a two-ship player fleet with a flagship marked by nomad_flagship, founds the fleet, and
 * opens NomadFleetInteraction at a station that has a market. While that dialog is open,
 * NomadSplitter.detach runs and the dialog is escaped. The test then opens the same interaction on
 * the detached fleet held in NomadFleetData. It checks the two options in order, that rejoining
 * brings the player fleet back to two members and leaves one option, and that leaving dismisses
 * the dialog.
 */
package nomad.campaign.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.stub.StubDialog;
import com.fs.starfarer.api.stub.StubEntity;
import com.fs.starfarer.api.stub.StubGame;
import com.fs.starfarer.api.stub.StubMarket;
import com.fs.starfarer.api.stub.StubSector;

import java.io.File;
import java.util.Arrays;

import nomad.data.NomadFleetData;

import org.junit.Test;

/** This part's comm dialog offers its own options and rejoins the detached Flotilla. */
public class FleetInteractionTest {

    @Test
    public void chineseOptionsAndRejoin() {
        StubGame.load(Arrays.asList(new File("../001_nomad"), new File("../example/extra_mod")));
        StubSector sector = StubGame.newSector();
        // Each pair is a hull id and an optional hull mod id; only the loomhall gets a mod.
        for (String[] s : new String[][] {{"loomhall", "nomad_flagship"}, {"rampart", null}}) {
            FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, s[0]);
            if (s[1] != null) m.getVariant().addMod(s[1]);
            sector.getPlayerFleet().addFleetMember(m);
        }
        NomadFleetData.getInstance().setFounded(true);
        StubEntity station = new StubEntity("sable_ring", "Sable Ring");
        sector.getSystem().add(station, 3000f, 0f);
        new StubMarket("port_sable", "Port Sable", station);
        sector.getCampaignUI().showInteractionDialog(new NomadFleetInteraction(), station);
        // The split runs while the station dialog is still the current one.
        NomadSplitter.detach();
        sector.getCampaignUI().getCurrentInteractionDialog().escape();

        // The detached fleet is read back from the fleet data, not from the sector.
        CampaignFleetAPI fleet = NomadFleetData.getInstance().getDetachedFleet();
        sector.getCampaignUI().showInteractionDialog(new NomadFleetInteraction(), fleet);
        StubDialog d = sector.getCampaignUI().getCurrentInteractionDialog();
        assertEquals("重新加入船队", d.getOptions().get(0).text);
        assertEquals("离开", d.getOptions().get(1).text);
        d.choose("重新加入船队");
        // Two members again shows that rejoining put back what the detach took out.
        assertEquals(2, sector.getPlayerFleet().getMembersListCopy().size());
        // After rejoining, the rejoin option is gone and only the leave option remains.
        assertEquals(1, d.getOptions().size());
        d.choose("离开");
        assertTrue(d.isDismissed());
    }
}
