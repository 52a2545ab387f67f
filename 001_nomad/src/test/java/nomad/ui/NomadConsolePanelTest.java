/*
 * Hosts the console in a stub panel outside the intel screen and drives it by pressing button ids
 * of the form action*argument, which reach the registered intel item. A scrap press must first
 * show a confirm step: cancel keeps the work and confirm removes it. The host has a single child
 * after each redraw, so redrawing replaces the console instead of adding a new one.
 */
package nomad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.stub.StubPanel;
import com.fs.starfarer.api.stub.StubUiText;

import nomad.TestSector;
import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

import org.junit.Test;

/** Outside the intel screen the console still routes its buttons to the intel item, asks first where it must, and redraws. */
public class NomadConsolePanelTest {

    @Test
    public void aButtonOnTheHostedConsoleIsHandledAndRedrawnAndAScrapIsAskedFirst() {
        TestSector.start();
        NomadFleetData data = TestSector.founded(100f);
        data.getWorks().add("chartroom");
        NomadIntel intel = new NomadIntel();
        // The intel is registered and set to the Works tab before the console is shown.
        Global.getSector().getIntelManager().addIntel(intel, true);
        intel.setCurrentTab(NomadIntel.TAB_WORKS);
        StubPanel host = new StubPanel(1200f, 800f, null);
        NomadConsolePanel.show(host, 1200f, 800f);
        // The press returns an empty string, and the redrawn text marks the Items tab as selected.
        assertEquals("", StubPanel.press(host, "nomad_tab*items"));
        String shown = StubUiText.print(host, false);
        assertTrue(shown.contains("[x] Items <nomad_tab*items>"));
        assertEquals(1, host.children.size());

        StubPanel.press(host, "nomad_tab*works");
        // The first scrap press only asks; the work stays until confirmed.
        StubPanel.press(host, "wk_scrap*chartroom");
        assertTrue(StubUiText.print(host, false).contains("[Scrap] <console_confirm>"));
        StubPanel.press(host, "console_cancel");
        assertTrue(data.getWorks().contains("chartroom"));
        StubPanel.press(host, "wk_scrap*chartroom");
        StubPanel.press(host, "console_confirm");
        assertFalse(data.getWorks().contains("chartroom"));
        assertEquals(1, host.children.size());
    }
}
