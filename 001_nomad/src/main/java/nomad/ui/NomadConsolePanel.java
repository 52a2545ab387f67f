package nomad.ui;

import com.fs.starfarer.api.campaign.BaseCustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;

import nomad.intel.NomadIntel;

/**
 * Hosts the Flotilla's console outside the intel screen (on the management screen): it draws the intel item's
 * console into a panel of its own, routes the console's buttons to the intel item as the intel screen would, and
 * redraws when the item asks to.
 */
public class NomadConsolePanel extends BaseCustomUIPanelPlugin implements IntelUIAPI {
    /** The console shown outside the intel screen, if one is. */
    private static NomadConsolePanel live;
    /** True while a routed button redraws the console. */
    private static boolean liveRebuild;

    private final CustomPanelAPI host;
    private final float width, height;
    private CustomPanelAPI body;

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
        // The intel item handles the press as it would on the intel screen and asks this panel to redraw.
        liveRebuild = true;
        try {
            intel.buttonPressConfirmed(buttonId, this);
        } finally {
            liveRebuild = false;
        }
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
