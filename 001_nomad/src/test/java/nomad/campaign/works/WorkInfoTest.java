/*
 * Checks WorkInfo's lookups of works: names, categories, types, sort rank, illustration keys and
 * effect lines. Settings are loaded once for the class from the core data, the mod directory and
 * the example's second mod. Built-in works come with fixed names, categories and order, while rows
 * that appear only in the second mod's CSV take their values from their columns or fall back to
 * defaults.
 */
package nomad.campaign.works;

import static org.junit.Assert.assertEquals;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.stub.DataSource;
import com.fs.starfarer.api.stub.StubSettings;

import java.io.File;
import java.util.Arrays;

import nomad.campaign.NomadEcon;
import nomad.campaign.econ.EconConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/** The works display through the mod's real data and the example's second mod. */
public class WorkInfoTest {

    /**
     * Loaded once for the whole class, since the tests only read settings.
     */
    @BeforeClass
    public static void load() {
        Global.setSettings(new StubSettings(Arrays.asList(DataSource.core(), DataSource.mod(new File(".")),
                DataSource.mod(new File("../example/extra_mod")))));
    }

    @Test
    public void builtInWorksUseTheirFixedNamesCategoriesAndOrder() {
        assertEquals("Elite Education", WorkInfo.name("watch_officers"));
        assertEquals(WorkInfo.CAT_FLEET, WorkInfo.category("chartroom"));
        assertEquals(WorkInfo.TYPE_ECONOMIC, WorkInfo.type("bonded_hold"));
        // Lower ranks sort first; a row with an unknown category gets 3, after pride_of_home's 2.
        assertEquals(2, WorkInfo.typeRank("pride_of_home"));
        assertEquals("nomad_work_illus_refinery", WorkInfo.illustrationKey("refinery"));
    }

    @Test
    public void effectLinesReadTheirNumbersFromSettingsAndSpecs() {
        // Effect lines take the constants built from the loaded settings, so their numbers follow
        // the data rather than the text.
        EconConstants c = NomadEcon.constants();
        assertEquals("Food yield x1.5.", WorkInfo.effectLine("hydroponics_ring", c));
        assertEquals("+100 storage space.", WorkInfo.effectLine("bonded_hold", c));
        assertEquals("Point-defense range +100 and damage to missiles +20% in combat.",
                WorkInfo.effectLine("militia_gunners", c));
        assertEquals("Survey costs -25%.", WorkInfo.effectLine("chartroom", c));
    }

    @Test
    public void rowsOnlyTheTablesHoldComeFromAnotherModsCsv() {
        EconConstants c = NomadEcon.constants();
        // A foreign fleet-scoped row is a Fleet work whatever category it declares.
        assertEquals("Signal Buoys", WorkInfo.name("signal_buoys"));
        assertEquals(WorkInfo.CAT_FLEET, WorkInfo.category("signal_buoys"));
        assertEquals("Buoys strung along the fleet's wake: sensor profile -10%.", WorkInfo.effectLine("signal_buoys", c));
        // A nameless row with an unknown category: humanized name, sorted last, the default effect.
        assertEquals("Ore Sled", WorkInfo.name("ore_sled"));
        assertEquals(3, WorkInfo.typeRank("ore_sled"));
        // A foreign row's illustration key carries its own prefix, unlike the built-in
        // "nomad_work_illus_" keys.
        assertEquals("extras_ore_sled", WorkInfo.illustrationKey("ore_sled"));
        assertEquals("A Flotilla conversion.", WorkInfo.effectLine("ore_sled", c));
    }
}
