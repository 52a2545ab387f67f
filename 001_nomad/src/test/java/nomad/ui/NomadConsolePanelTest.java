package nomad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.stub.StubPanel;
import com.fs.starfarer.api.stub.StubUiText;

import nomad.TestSector;
import nomad.intel.NomadIntel;

import org.junit.Test;

/** Outside the intel screen the console still routes its buttons to the intel item and redraws. */
public class NomadConsolePanelTest {

    @Test
    public void aButtonOnTheHostedConsoleIsHandledAndRedrawn() {
        TestSector.start();
        TestSector.founded(100f);
        NomadIntel intel = new NomadIntel();
        Global.getSector().getIntelManager().addIntel(intel, true);
        intel.setCurrentTab(NomadIntel.TAB_WORKS);
        StubPanel host = new StubPanel(1200f, 800f, null);
        NomadConsolePanel.show(host, 1200f, 800f);
        assertEquals("", StubPanel.press(host, "nomad_tab*items"));
        String shown = StubUiText.print(host, false);
        assertTrue(shown.contains("[x] Items <nomad_tab*items>"));
        assertEquals(1, host.children.size());
    }
}
