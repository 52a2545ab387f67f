/*
 * Tests three pieces of the nomad console's UI against stub settings built from the core data and
 * the current folder as a mod: the allocation stepper's six buttons and which of them are enabled,
 * the days left on a work being built, and the text of the mining row. Each test draws through the
 * static helpers into a stub panel and reads the result back as text through StubUiText. Where the
 * code gets its data depends on the working directory, so the tests expect to run from the
 * module's own folder.
 */
package nomad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.stub.DataSource;
import com.fs.starfarer.api.stub.StubMarket;
import com.fs.starfarer.api.stub.StubPanel;
import com.fs.starfarer.api.stub.StubPlanet;
import com.fs.starfarer.api.stub.StubSector;
import com.fs.starfarer.api.stub.StubSettings;
import com.fs.starfarer.api.stub.StubUiText;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

import nomad.TestSector;
import nomad.campaign.NomadEcon;
import nomad.data.NomadFleetData;

import org.junit.BeforeClass;
import org.junit.Test;

public class NomadPartsTest {

    @BeforeClass
    public static void load() {
        // Runs once for the class, before any test, because every helper below reads its data
        // through Global.
        Global.setSettings(new StubSettings(Arrays.asList(DataSource.core(), DataSource.mod(new File(".")))));
    }

    /**
     * Builds a view with only space, committed space and the assembling flag set, then draws the
     * food stepper into a 900 by 72 row, so each case below changes just those three inputs.
     */
    private static StubPanel stepper(float alloc, float space, float committed, boolean assembling) {
        NomadEconView v = new NomadEconView();
        v.space = space;
        v.committedSpace = committed;
        v.assembling = assembling;
        StubPanel row = new StubPanel(900f, 72f, null);
        NomadAllocParts.stepStrip(row, NomadAllocParts.stepperX(900f), 20f, "food", alloc, v, 900f);
        return row;
    }

    /** The stepper's buttons as "id" or "id (off)", in order. */
    private static String buttons(StubPanel row) {
        StringBuilder sb = new StringBuilder();
        // Each button's custom data is its id, and a disabled button gets " (off)" after it; the
        // trailing space is trimmed at the end.
        for (ButtonAPI b : StubUiText.buttons(row)) sb.append(b.getCustomData()).append(b.isEnabled() ? " " : " (off) ");
        return sb.toString().trim();
    }

    @Test
    public void stepperIdsAndEnabling() {
        // With 5 allocated and 100 minus 99 leaving 1 unit free, all six buttons are on, so +10
        // and +100 stay enabled even though they ask for more than is free.
        assertEquals("ov_alloc*food*-100 ov_alloc*food*-10 ov_alloc*food*-1 ov_alloc*food*1 ov_alloc*food*10 ov_alloc*food*100",
                buttons(stepper(5f, 100f, 99f, false)));
        // Nothing allocated: no lowering. Less than a unit free, or still assembling: no raising.
        assertTrue(buttons(stepper(0f, 100f, 50f, false)).startsWith("ov_alloc*food*-100 (off) ov_alloc*food*-10 (off) ov_alloc*food*-1 (off) ov_alloc*food*1 ov"));
        // 100 minus 99.5 leaves half a unit free, which is under one unit, so the raising steps
        // turn off.
        assertTrue(buttons(stepper(5f, 100f, 99.5f, false)).endsWith("ov_alloc*food*10 (off) ov_alloc*food*100 (off)"));
        // While assembling, every raising step is off even with all 100 free, but lowering from 5
        // still works.
        assertTrue(buttons(stepper(5f, 100f, 0f, true)).endsWith("ov_alloc*food*-1 ov_alloc*food*1 (off) ov_alloc*food*10 (off) ov_alloc*food*100 (off)"));
        // Raising tells the price of a unit.
        assertTrue(StubUiText.print(stepper(5f, 100f, 0f, false), true).contains(NomadUi.credits(NomadEcon.constants().allocCost)));
    }

    @Test
    public void buildDaysLeft() {
        NomadFleetData data = new NomadFleetData();
        float total = NomadEcon.constants().workBuildDays;
        // A work with no recorded progress gives -1 rather than the full build time.
        assertEquals(-1f, NomadProgress.buildDaysLeft(data, "refinery"), 0f);
        data.getWorksBuildProgress().put("refinery", 2f);
        // Two days into the build leaves the total minus 2.
        assertEquals(total - 2f, NomadProgress.buildDaysLeft(data, "refinery"), 0.001f);
        data.getWorksBuildProgress().put("refinery", total + 5f);
        // Progress past the total clamps to 0 instead of going negative.
        assertEquals(0f, NomadProgress.buildDaysLeft(data, "refinery"), 0f);
    }

    @Test
    public void theMiningRowShowsWhatIsMinedAlone() {
        StubSector sector = TestSector.start();
        NomadFleetData data = TestSector.founded(100f);
        StubPlanet calder = new StubPlanet("calder", "Calder");
        sector.getSystem().add(calder, 300f, 0f);
        StubMarket m = new StubMarket("calder_market", "Calder", calder);
        m.addCondition("ore_moderate");
        m.addCondition("organics_moderate");
        // Mining and organics both get an allocation, so any organics output that leaked into the
        // mining row would change the count below.
        data.getAlloc().put("nomad_mining", 10f);
        data.getAlloc().put("organics", 10f);
        StubPanel panel = new StubPanel(900f, 200f, null);
        TooltipMakerAPI tip = panel.createUIElement(900f, 200f, false);
        NomadOverviewAllocs.miningRow(panel, tip, 900f, data, NomadEconView.compute(data), false);
        panel.addUIElement(tip);
        // Ore and organics at the same tier mine the same; what the organics allocation makes is not mining's.
        String mined = "+30.0/100 alloc/mo = +3.0/mo (x1.0)";
        // Splitting on the quoted line and subtracting one counts its occurrences; here that is
        // one per resource. The worked figure is 30 a month per 100 allocated, which at 10
        // allocated gives 3.0 a month.
        assertEquals(2, StubUiText.print(panel, false).split(Pattern.quote(mined)).length - 1);
    }
}
