// Stand-in for the game: the intel screen showing one intel item's large description, driven from text commands.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.ScrollPanelAPI;
import com.fs.starfarer.api.ui.TextFieldAPI;

public class StubIntelScreen implements IntelUIAPI {
    private final float width, height;
    private IntelInfoPlugin item;
    private StubPanel root;
    /** The press waiting for its confirm dialog's answer. */
    private Object pendingId;
    private boolean pending;

    public StubIntelScreen(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void open(IntelInfoPlugin item) {
        pending = false;
        updateUIForItem(item);
    }

    /** The screen closed: it shows no item until one is opened. */
    public void close() {
        item = null;
        pending = false;
    }

    /** The item asked to be drawn again: its large description is built afresh. */
    public void updateUIForItem(IntelInfoPlugin item) {
        this.item = item;
        root = new StubPanel(width, height, null);
        root.intelUI = this;
        item.createLargeDescription(root, width, height);
    }

    public IntelInfoPlugin getItem() { return item; }
    public StubPanel getRoot() { return root; }

    /** Press the button with this data; a button with a confirm dialog returns its prompt and waits for answer. */
    public String press(Object id) {
        ButtonAPI b = StubUiText.button(root, id);
        String refused = StubPanel.refusal(b, id);
        if (refused != null) return refused;
        StubPanel.click(b);
        if (item.doesButtonHaveConfirmDialog(id)) {
            StubElement prompt = new StubElement(400f, 0f, false);
            item.createConfirmationPrompt(id, prompt);
            pendingId = id;
            pending = true;
            String text = StubUiText.printEntries(prompt, false);
            return (text.isEmpty() ? "" : text + "\n") + "[" + item.getConfirmText(id) + "] / [" + item.getCancelText(id) + "]";
        }
        item.buttonPressConfirmed(id, this);
        return "";
    }

    /** Accept or cancel the press waiting for confirmation. */
    public String answer(boolean accept) {
        if (!pending) return "nothing to confirm";
        pending = false;
        if (accept) item.buttonPressConfirmed(pendingId, this);
        return "";
    }

    /** The first text field takes the keyboard focus and the text. */
    public String type(String text) {
        TextFieldAPI f = StubUiText.textField(root);
        if (f == null) return "no text field";
        f.grabFocus(false);
        f.setText(text);
        return "";
    }

    public void advance(float amount) {
        // A plugin may rebuild the screen while it advances, so all plugins are listed before the first runs.
        for (CustomUIPanelPlugin p : StubUiText.plugins(root)) p.advance(amount);
    }

    /** Scroll the first scrolling element (the active tab's body) to this offset. */
    public String scroll(float y) {
        ScrollPanelAPI s = StubUiText.scroller(root);
        if (s == null) return "no scroller";
        s.setYOffset(y);
        return "";
    }

    public String print(boolean expandTooltips) {
        return root == null ? "" : StubUiText.print(root, expandTooltips);
    }
}
