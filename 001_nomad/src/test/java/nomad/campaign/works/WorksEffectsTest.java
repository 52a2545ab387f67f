/*
 * Builds six works at once and runs NomadManager.day to place their modifiers on the player fleet
 * and character stats, then raises campaign events through the stub sector: a battle's crew loss
 * and a trade's price, rebate and market stability. Removing a work and ticking again must clear
 * its modifier. Setting a detached fleet and ticking must drop the officer bonus and the battle
 * crew saving, so each day's tick removes effects as well as adds them.
 */
package nomad.campaign.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.stub.StubEntity;
import com.fs.starfarer.api.stub.StubFleet;
import com.fs.starfarer.api.stub.StubMarket;
import com.fs.starfarer.api.stub.StubSector;

import java.util.Arrays;

import nomad.NomadModPlugin;
import nomad.TestSector;
import nomad.campaign.NomadManager;
import nomad.data.NomadFleetData;

import org.junit.Test;

/** The fleet and travel works act on the fleet once built: through the daily tick, and the campaign's events. */
public class WorksEffectsTest {

    @Test
    public void runningWorksActOnTheFleetAndItsEventsUntilScrappedOrDetached() {
        StubSector sector = TestSector.start();
        NomadFleetData data = TestSector.founded(100f);
        new NomadModPlugin().onGameLoad(false);
        StubEntity near = new StubEntity("jp_near", "Near"), far = new StubEntity("jp_far", "Far");
        // The jump points sit 15000 and 17000 units out, which the comment below puts at 7.5 and
        // 8.5 light-years, 2000 units to the light-year.
        sector.getSystem().addJumpPoint(near, 15000f, 0f);
        sector.getSystem().addJumpPoint(far, 17000f, 0f);
        data.getWorks().addAll(Arrays.asList("tug_cradles", "watch_officers", "wayfinding_loft", "long_ward",
                "harbor_days", "pursers_kickbacks"));
        NomadManager.day(data);
        MutableStat burn = sector.getPlayerFleet().getStats().getStat("max_burn");
        assertEquals(1f, burn.getFlatMods().get("nomad_work_tug_cradles"), 0.001f);
        assertEquals("Tug Cradles", burn.getDesc("nomad_work_tug_cradles"));
        // With the works running, officers' maximum level reads 2.
        assertEquals(2f, sector.getPlayerStats().getStat("officer_max_level").getModifiedValue(), 0.001f);
        // 7.5 light-years is within the loft's 8; 8.5 is not.
        assertFalse(near.isDiscoverable());
        assertTrue(far.isDiscoverable());

        sector.getPlayerFleet().getCargo().addCrew(100);
        // A battle costing 40 crew takes only 30 from the 100 while the works run.
        sector.battle(40);
        assertEquals(70, sector.getPlayerFleet().getCargo().getCrew());
        StubMarket market = new StubMarket("port", "Port", new StubEntity("station", "Station"));
        sector.getPlayerFleet().getCargo().getCredits().set(1000f);
        // Buys 10 food at this market.
        sector.trade(market, "food", 10f);
        // Food at 12: 120 paid, 2% of it back.
        assertEquals(882.4f, sector.getPlayerFleet().getCargo().getCredits().get(), 0.01f);
        // The trade leaves the market's stability at 7.
        assertEquals(7f, market.getStability().getModifiedValue(), 0.001f);

        data.getWorks().remove("tug_cradles");
        NomadManager.day(data);
        assertTrue(burn.getFlatMods().isEmpty());
        // Setting the detached fleet directly on the data marks the Flotilla as detached without
        // going through the splitter.
        data.setDetachedFleet(new StubFleet("flotilla", "The Flotilla", "player", false));
        NomadManager.day(data);
        assertTrue(sector.getPlayerStats().getStat("officer_max_level").getFlatMods().isEmpty());
        sector.battle(40);
        // Detached, the battle takes its full 40, leaving 70 − 40 = 30.
        assertEquals(30, sector.getPlayerFleet().getCargo().getCrew());
    }
}
