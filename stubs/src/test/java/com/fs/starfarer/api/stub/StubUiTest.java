// Tests of the stand-in for the game: the paragraph filling and the intel screen's confirm flow.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import org.junit.Test;

import java.awt.Color;

import static org.junit.Assert.assertEquals;

public class StubUiTest {
    @Test
    public void highlightsFillInOrderAndAreNotReadAsFormat() {
        StubElement el = new StubElement(100f, 0f, false);
        el.addPara("Pay %s at 50% for %s, %s", 4f, Color.WHITE, "$1,000%s", "x");
        assertEquals("Pay $1,000%s at 50% for x, %s", el.entries.get(0).text);
        // 29 chars of 7 px on 100 px wrap to 3 lines of 16 px, after the pad.
        assertEquals(52f, el.getHeightSoFar(), 0f);
    }

    @Test
    public void confirmWaitsForTheAnswer() {
        final int[] done = {0};
        StubIntelScreen screen = new StubIntelScreen(600f, 400f);
        screen.open(new BaseIntelPlugin() {
            public void createLargeDescription(CustomPanelAPI panel, float w, float h) {
                TooltipMakerAPI el = panel.createUIElement(w, h, false);
                el.addButton("Go", "go", null, null, 80f, 20f, 0f);
                el.addButton("Stop", "stop", null, null, 80f, 20f, 0f).setEnabled(false);
                panel.addUIElement(el);
            }
            public boolean doesButtonHaveConfirmDialog(Object id) { return true; }
            public void createConfirmationPrompt(Object id, TooltipMakerAPI prompt) { prompt.addPara("Sure?", 0f); }
            public void buttonPressConfirmed(Object id, IntelUIAPI ui) { done[0]++; }
        });
        assertEquals("button stop is disabled", screen.press("stop"));
        assertEquals("Sure?\n[Confirm] / [Cancel]", screen.press("go"));
        assertEquals("", screen.answer(false));
        assertEquals(0, done[0]);
        screen.press("go");
        screen.answer(true);
        assertEquals(1, done[0]);
        assertEquals("nothing to confirm", screen.answer(true));
    }
}
