package nomad.ui;

import com.fs.starfarer.api.campaign.BaseCustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import nomad.intel.NomadIntel;

/**
 * Hosts the Flotilla's console outside the intel screen (on the management screen): it draws the intel item's
 * console into a panel of its own, routes the console's buttons to the intel item as the intel screen would (asking
 * first where the item wants a press confirmed), and redraws when the item asks to.
 */
public class NomadConsolePanel extends BaseCustomUIPanelPlugin implements IntelUIAPI {
    /** The console shown outside the intel screen, if one is. */
    private static NomadConsolePanel live;
    /** True while a routed button redraws the console. */
    private static boolean liveRebuild;

    private final CustomPanelAPI host;
    private final float width, height;
    private CustomPanelAPI body;
    /** The prompt asking to confirm a press, and the press it holds back; null while none is asked. */
    private CustomPanelAPI prompt;
    private Object pending;
    private static final String CONFIRM = "console_confirm", CANCEL = "console_cancel";

    private NomadConsolePanel(CustomPanelAPI host, float width, float height) {
        this.host = host;
        this.width = width;
        this.height = height;
    }

    /** Shows the console in the host panel and makes it the one buttons are routed to. */
    public static NomadConsolePanel show(CustomPanelAPI host, float width, float height) {
        live = new NomadConsolePanel(host, width, height);
        live.rebuild();
        return live;
    }

    static boolean isLiveRebuild() { return liveRebuild; }

    /** Routes a button to the shown console; nothing happens while none is shown. */
    static void routeButton(String buttonId) {
        if (live != null) live.buttonPressed(buttonId);
    }

    @Override
    public void buttonPressed(Object buttonId) {
        NomadIntel intel = NomadIntel.get();
        if (intel == null) return;
        if (prompt != null) {
            // Any press while the prompt is up answers it: only its confirm button lets the held press through.
            host.removeComponent(prompt);
            prompt = null;
            if (!CONFIRM.equals(buttonId)) return;
            buttonId = pending;
        } else if (intel.doesButtonHaveConfirmDialog(buttonId)) {
            ask(intel, buttonId);
            return;
        }
        // The intel item handles the press as it would on the intel screen and asks this panel to redraw.
        liveRebuild = true;
        try {
            intel.buttonPressConfirmed(buttonId, this);
        } finally {
            liveRebuild = false;
        }
    }

    /** Shows the item's confirmation prompt over the console, with its confirm and cancel labels. */
    private void ask(NomadIntel intel, Object buttonId) {
        pending = buttonId;
        prompt = host.createCustomPanel(width, height, this);
        TooltipMakerAPI el = prompt.createUIElement(width, height, false);
        intel.createConfirmationPrompt(buttonId, el);
        el.addButton(intel.getConfirmText(buttonId), CONFIRM, NomadUi.base(), NomadUi.dark(), 160f, 20f, 10f);
        el.addButton(intel.getCancelText(buttonId), CANCEL, NomadUi.base(), NomadUi.dark(), 160f, 20f, 3f);
        prompt.addUIElement(el).inTL(0f, 0f);
        host.addComponent(prompt);
    }

    public void updateUIForItem(IntelInfoPlugin item) { rebuild(); }

    private void rebuild() {
        NomadIntel intel = NomadIntel.get();
        if (intel == null) return;
        if (body != null) host.removeComponent(body);
        body = host.createCustomPanel(width, height, this);
        intel.createLargeDescription(body, width, height);
        host.addComponent(body);
    }
}
