/*
 * Loads the game with the 001_nomad mod and starts a sector. It then puts a loomhall carrying the
 * nomad_flagship hull mod into the player fleet, marks the fleet founded, and opens the nomad
 * intel on its History tab in a 1200 by 800 intel screen. With no entries logged, the printed
 * screen must hold this part's placeholder text.
 */
package nomad.ui;

import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.stub.StubGame;
import com.fs.starfarer.api.stub.StubIntelScreen;

import java.io.File;
import java.util.Arrays;

import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

import org.junit.Test;

/** With this part first on the class path, the console's History tab is this part's. */
public class HistoryTabTest {

    @Test
    public void anEmptyLogShowsThisPartsPlaceholder() {
        StubGame.load(Arrays.asList(new File("../001_nomad")));
        StubGame.newSector();
        FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, "loomhall");
        m.getVariant().addMod("nomad_flagship");
        Global.getSector().getPlayerFleet().getFleetData().addFleetMember(m);
        NomadFleetData.getInstance().setFounded(true);
        NomadIntel intel = new NomadIntel();
        // The tab is chosen before the screen opens, so the first draw is already the History tab.
        intel.setCurrentTab(NomadIntel.TAB_HISTORY);
        StubIntelScreen screen = new StubIntelScreen(1200f, 800f);
        screen.open(intel);
        assertTrue(screen.print(false).contains("暂无记录。"));
    }
}
