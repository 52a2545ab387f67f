/*
 * Stacks settings from the core data, the 001_nomad mod and the example's extra mod, then checks
 * WorkInfo's name, type and effect-line lookups for four work ids. Some of the expected names and
 * lines are in English and some are in this part's own text.
 */
package nomad.campaign.works;

import static org.junit.Assert.assertEquals;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.stub.DataSource;
import com.fs.starfarer.api.stub.StubSettings;

import java.io.File;
import java.util.Arrays;

import nomad.campaign.NomadEcon;

import org.junit.Test;

/** This part's works display reads the same data as 001 with its own texts. */
public class WorkInfoTest {

    @Test
    public void chineseNamesTypesAndFallbacksOverTheSameData() {
        // These paths are relative to this module's folder, and the settings are replaced inside
        // the test itself.
        Global.setSettings(new StubSettings(Arrays.asList(DataSource.core(), DataSource.mod(new File("../001_nomad")),
                DataSource.mod(new File("../example/extra_mod")))));
        assertEquals("精炼厂", WorkInfo.name("refinery"));
        assertEquals(WorkInfo.TYPE_FLEET, WorkInfo.type("signal_buoys"));
        assertEquals(WorkInfo.TYPE_ECONOMIC, WorkInfo.type("bonded_hold"));
        assertEquals("Ore Sled", WorkInfo.name("ore_sled"));
        assertEquals("+100 storage space.", WorkInfo.effectLine("bonded_hold", NomadEcon.constants()));
        assertEquals("船队改装。", WorkInfo.effectLine("ore_sled", NomadEcon.constants()));
    }
}
