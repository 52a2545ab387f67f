/*
 * Drives the economy through NomadEconView.compute, which turns the Flotilla's data into a view of
 * space, staff, production, stores and credits, and through NomadManager.day, which applies one
 * day of that to the stores, residents, credits and builds. Each test starts from a new sector
 * with the liner and freighter, and a founded Flotilla of 100 residents holding 100 food and 100
 * supplies. It then sets allocations, stores or works on that data before computing. The expected
 * figures rest on the settings loaded from the mod directory, so changing those tables moves these
 * numbers.
 */
package nomad.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.stub.StubEntity;
import com.fs.starfarer.api.stub.StubMarket;
import com.fs.starfarer.api.stub.StubPlanet;
import com.fs.starfarer.api.stub.StubSector;

import java.util.Arrays;

import nomad.TestSector;
import nomad.data.NomadFleetData;
import nomad.ui.NomadEconView;
import nomad.ui.NomadOverviewTab;

import org.junit.Before;
import org.junit.Test;

/** The economy's rules through the mod's real data: space, staff, production, shortages, credits, mining, the day. */
public class EconomyTest {
    private StubSector sector;
    private NomadFleetData data;

    /**
     * Runs before every test, rebuilding the sector and the founded Flotilla so no allocation,
     * store or work carries over from another test.
     */
    @Before
    public void start() {
        sector = TestSector.start();
        data = TestSector.founded(100f);
    }

    @Test
    public void anAllocationMakesItsOutputAndDrawsItsInputsOnlyWhileTheyAreHeld() {
        // 80 ore is held, so the metals row runs: 100 units give 30 metals and draw 50 ore a
        // month, that is 0.3 out and 0.5 in per unit.
        data.getAlloc().put("metals", 100f);
        data.getStorage().put("ore", 80f);
        NomadEconView v = NomadEconView.compute(data);
        assertEquals(30f, v.production.get("metals"), 0.01f);
        assertEquals(50f, v.consumption.get("ore"), 0.01f);
        // The per-consumer breakdown is keyed by the row's display name, not its commodity id.
        assertEquals(50f, v.consumptionByConsumer.get("ore").get("Metals"), 0.01f);

        // With the input gone the row neither makes nor draws anything, and the maps hold no entry
        // at all rather than a zero.
        data.getStorage().put("ore", 0f);
        v = NomadEconView.compute(data);
        assertNull(v.production.get("metals"));
        assertNull(v.consumption.get("ore"));
    }

    @Test
    public void spaceStaffingAndTheStoresPool() {
        data.getAlloc().put("metals", 200f);
        NomadEconView v = NomadEconView.compute(data);
        // Space is the liner's 40 plus the freighter's 270, and berths are 180 plus 4.
        assertEquals(310f, v.space, 0.01f);
        assertEquals(184f, v.berths, 0.01f);
        // 200 units at 0.6 staff against 100 residents: staffing 100/120.
        assertEquals(120f, v.staffDemand, 0.01f);
        assertEquals(100f / 120f, v.productionEfficiency, 0.001f);
        // 110 space left for stores; 200 already stored fills it, so a store's cap is what it holds.
        assertEquals(110f, v.pool, 0.01f);
        // The cap equals what is held, so headroom is 100 − 100 = 0.
        assertEquals(100f, v.cap.get("food"), 0.01f);
        assertEquals(0f, v.headroom.get("food"), 0.01f);
    }

    @Test
    public void theLatestBuiltWorksAreSuspendedWhileCommittedSpaceExceedsSpace() {
        // The works are appended in build order, so the refinery is the latest built and the one
        // suspended first.
        data.getWorks().addAll(Arrays.asList("hydroponics_ring", "refinery"));
        data.getAlloc().put("food", 250f);
        NomadEconView v = NomadEconView.compute(data);
        assertEquals(Arrays.asList("hydroponics_ring"), v.runningWorks);
        assertEquals(Arrays.asList("refinery"), v.suspendedWorks);
        // With only the ring running, 280 committed fits within the 310 space, which is what lets
        // the ring run.
        assertEquals(280f, v.committedSpace, 0.01f);
        // The running hydroponics ring multiplies the food yield.
        assertEquals(1.5f, v.yieldMult.get("food"), 0.001f);
    }

    @Test
    public void aShortageCutsEfficiencyAndWearsResidentsDown() {
        // Emptying the food store is enough to produce a shortage; nothing is allocated, so
        // staffing does not lower efficiency here.
        data.getStorage().put("food", 0f);
        NomadEconView v = NomadEconView.compute(data);
        assertEquals(NomadEconView.Status.SHORT, v.status);
        assertTrue(v.shortages.contains("food"));
        assertEquals(0.75f, v.productionEfficiency, 0.001f);
        assertEquals(-10f, v.residentsDeltaComponents.get("food_attrition"), 0.01f);
        // Growth is held at zero while food is short, so only the attrition term moves residents.
        assertEquals(0f, v.residentsDeltaComponents.get("growth"), 0.001f);
    }

    @Test
    public void theCreditsSaleSellsThePriciestGoodOverItsFillWhileAttached() {
        data.getAlloc().put("nomad_credits", 10f);
        data.getStorage().put("metals", 150f);
        data.getStorage().put("ore", 10f);
        // Both goods are marked for sale, but only one is sold a month, the higher priced one.
        data.setAutoSell("metals", true);
        data.setAutoSell("ore", true);
        NomadEconView v = NomadEconView.compute(data);
        assertEquals("metals", v.saleCommodity);
        assertEquals(10f, v.saleUnitsPerMonth, 0.01f);
        // 10 units at 60% of 32, plus 10 allocation units at 20 credits each.
        assertEquals(192f, v.saleCreditsPerMonth, 0.01f);
        // The monthly total is the sale's 192 plus the allocation's 10 × 20 = 200.
        assertEquals(392f, v.creditsPerMonth, 0.01f);
    }

    @Test
    public void theGuildHallRaisesEveryYieldAndWhatItMakes() {
        data.getAlloc().put("nomad_credits", 10f);
        // A baseline computed before the hall is built, for comparing credits.
        NomadEconView before = NomadEconView.compute(data);
        data.getWorks().add("guild_hall");
        NomadEconView v = NomadEconView.compute(data);
        for (String k : Arrays.asList("food", "nomad_mining", "nomad_autoforge", "nomad_credits")) {
            assertEquals(k, 1.1f, v.yieldMult.get(k), 0.001f);
        }
        // Dividing by the baseline efficiency and multiplying by the new one strips out any
        // efficiency change the hall brings, leaving its 1.1 multiplier.
        assertEquals(before.creditsPerMonth * 1.1f * v.productionEfficiency / before.productionEfficiency,
                v.creditsPerMonth, 0.01f);
    }

    @Test
    public void balancingLeavesARowAloneWhileAUnitOfItMakesNothing() {
        data.getAlloc().put("food", 40f);
        // Without its flagship the Flotilla is paused, and no allocation makes anything.
        FleetDataAPI fleet = sector.getPlayerFleet().getFleetData();
        // Index 0 is the liner carrying the flagship hull mod, since it is added to the fleet
        // first.
        fleet.removeFleetMember(fleet.getMembersListCopy().get(0));
        // The button id is the action and its argument joined by "*"; balancing must leave the 40
        // units as they are.
        NomadOverviewTab.handle("ov_balance*food", null, data, null);
        assertEquals(40f, data.getAlloc().get("food"), 0f);
    }

    @Test
    public void miningWorksTheNearestPlanetWithResourcesByItsTiers() {
        StubPlanet calder = new StubPlanet("calder", "Calder");
        // The planet sits 300 units out; the market built on it carries the conditions that give
        // the mining tiers.
        sector.getSystem().add(calder, 300f, 0f);
        StubMarket m = new StubMarket("calder_market", "Calder", calder);
        m.addCondition("ore_moderate");
        m.addCondition("volatiles_abundant");
        data.getAlloc().put("nomad_mining", 100f);
        NomadEconView v = NomadEconView.compute(data);
        assertTrue(v.mining.active);
        assertEquals("Calder", v.mining.bodyName);
        // The abundant volatiles condition gives a tier of 1.5 for volatiles.
        assertEquals(1.5f, v.mining.tiers.get("volatiles"), 0.001f);
        // 100 mining units with moderate ore yield 30 ore a month.
        assertEquals(30f, v.production.get("ore"), 0.01f);

        // Out of range, nothing is mined.
        ((StubEntity) sector.getPlayerFleet()).moveTo(-2000f, 0f);
        assertFalse(NomadEconView.compute(data).mining.active);
    }

    @Test
    public void aDayMovesStoresResidentsCreditsAndBuilds() {
        // 100 food units and 30 credit units; 30 × 20 credits gives the 600 a month checked below.
        data.getAlloc().put("food", 100f);
        data.getAlloc().put("nomad_credits", 30f);
        // Build progress of 29 is one day short, so the single day below finishes the Chartroom.
        data.getWorksBuildProgress().put("chartroom", 29f);
        // 130 committed leaves 180 for stores; 120 stored leaves food room to grow.
        data.getStorage().put("supplies", 20f);
        // Credits are read before the day so the day's gain can be measured.
        float credits = Global.getSector().getPlayerFleet().getCargo().getCredits().get();
        NomadManager.day(data);
        // Food: +30 made, -10 eaten a month, so +20/30 a day.
        assertEquals(100f + 20f / 30f, data.getStorage().get("food"), 0.01f);
        // Residents grow by 5% a month while fed and below their berths.
        assertEquals(100f + 5f / 30f, data.getResidents(), 0.01f);
        // One day pays a thirtieth of the 600 a month.
        assertEquals(credits + 600f / 30f, Global.getSector().getPlayerFleet().getCargo().getCredits().get(), 0.01f);
        assertTrue(data.getWorks().contains("chartroom"));
        // Finishing a build appends a line to the history, and that line is the last entry.
        assertEquals("Finished building the Chartroom.", data.getHistory().get(data.getHistory().size() - 1));
    }
}
