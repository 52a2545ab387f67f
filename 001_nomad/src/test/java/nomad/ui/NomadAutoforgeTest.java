/*
 * Exercises NomadAutoforge's queue and build line on a founded Flotilla, with NomadManager.day
 * doing the building, and NomadAutoforgeTab's paging helpers. The queue takes at most 100 entries
 * and refuses unknown hulls. The line reports STALLED and earns no points while a material is
 * missing, turns to BUILDING once stocked, and delivers the finished hull into the player fleet.
 */
package nomad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nomad.TestSector;
import nomad.campaign.NomadManager;
import nomad.data.NomadFleetData;

import org.junit.Before;
import org.junit.Test;

/** The autoforge line: its queue cap, its stall on a missing material, its delivery, and the picker's paging. */
public class NomadAutoforgeTest {
    private NomadFleetData data;

    @Before
    public void start() {
        TestSector.start();
        data = TestSector.founded(100f);
    }

    @Test
    public void theQueueHoldsAtMostItsCapOfKnownItems() {
        // 101 attempts, one over the cap, so the last is dropped.
        for (int i = 0; i < 101; i++) NomadAutoforge.queue(data, "ship", "skerry");
        assertEquals(100, data.getAutoforgeQueue().size());
        assertFalse(NomadAutoforge.canQueue(data));
        data.getAutoforgeQueue().clear();
        // An unknown hull id is never queued.
        NomadAutoforge.queue(data, "ship", "no_such_hull");
        assertTrue(data.getAutoforgeQueue().isEmpty());
    }

    @Test
    public void aLineStallsWithoutAMaterialAndDeliversOnceItHasThem() {
        data.getAlloc().put("nomad_autoforge", 100f);
        data.getStorage().put("metals", 100f);
        data.getStorage().put("heavy_machinery", 100f);
        NomadAutoforge.queue(data, "ship", "skerry");
        NomadAutoforge.Line line = NomadAutoforge.line(data);
        assertEquals(NomadAutoforge.LineState.STALLED, NomadAutoforge.state(data, line));
        // Metals and heavy machinery are stocked, so the short material reported is rare metals.
        assertEquals("rare_metals", NomadAutoforge.shortMaterial(data));
        NomadManager.day(data);
        // A stalled day adds no points.
        assertEquals(0f, data.getAutoforgePoints(), 0.001f);

        // 100 units make 300 points a month, so the 140-point Skerry takes 14 days.
        data.getStorage().put("rare_metals", 100f);
        assertEquals(NomadAutoforge.LineState.BUILDING, NomadAutoforge.state(data, line));
        // 300 points a month is 10 a day: 13 days give 130, still short of 140, so the hull stays
        // queued until the 14th.
        for (int d = 0; d < 13; d++) NomadManager.day(data);
        assertEquals(1, data.getAutoforgeQueue().size());
        NomadManager.day(data);
        assertTrue(data.getAutoforgeQueue().isEmpty());
        List<FleetMemberAPI> fleet = Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy();
        // The liner, the freighter and the new Skerry.
        assertEquals(3, fleet.size());
        // Forged with no nanoforge installed: 2 d-mods.
        assertEquals(2, fleet.get(2).getVariant().getHullMods().size());
        // Building drew metals from the store.
        assertTrue(data.getStorage().get("metals") < 100f);
    }

    @Test
    public void thePickerPagesThirtyRowsAtATime() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 31; i++) rows.add("ship|h" + i);
        // An empty list still counts as one page.
        assertEquals(1, NomadAutoforgeTab.totalPages(0));
        // 31 rows at 30 a page need 2 pages.
        assertEquals(2, NomadAutoforgeTab.totalPages(31));
        // Pages are zero-based, so page 5 of 2 clamps to the last one, 1.
        assertEquals(1, NomadAutoforgeTab.clampPage(5, 2));
        // The second page holds only the 31st row.
        assertEquals(Arrays.asList("ship|h30"), NomadAutoforgeTab.pageSlice(rows, 1));
    }
}
