package nomad.topbar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ui.CustomPanelAPI;

import nomad.ui.NomadConsolePanel;

/**
 * The Flotilla's management screen, opened instead of the intel tab where the game offers one. The game's API has no
 * such screen, so it is reached through the game's internals by reflection; where they are not there, it logs once
 * and is not alive, and the console stays on the intel tab.
 */
public final class NomadMgmtInjector {
    private NomadMgmtInjector() {}

    private static final float WIDTH = 1200f, HEIGHT = 800f;
    private static boolean broken;
    private static boolean selectRequested;

    /** True while the game's management screen can be reached. */
    public static boolean isAlive() { return screenPanel() != null; }

    /** The next opening selects the Flotilla's entry on the management screen. */
    public static void requestSelect() { selectRequested = true; }

    /** Opens the management screen with the console on it. */
    public static void openManagementScreen() {
        CustomPanelAPI panel = screenPanel();
        if (panel == null) return;
        NomadConsolePanel.show(panel, WIDTH, HEIGHT);
        selectRequested = false;
    }

    /** The management screen's content panel, read from the campaign UI's internals; null when it can't be. */
    private static CustomPanelAPI screenPanel() {
        if (broken || Global.getSector() == null) return null;
        try {
            Object ui = Global.getSector().getCampaignUI();
            Object m = NomadCoreReflect.methodNamed(ui.getClass(), "getManagementScreenPanel", 0);
            if (m == null) throw new NoSuchMethodException("no getManagementScreenPanel() on " + ui.getClass().getName());
            Object panel = NomadCoreReflect.invokeMethod(m, ui, new Object[0]);
            return panel instanceof CustomPanelAPI ? (CustomPanelAPI) panel : null;
        } catch (Throwable t) {
            broken = true;
            Global.getLogger(NomadMgmtInjector.class).info("Nomad Flotilla: no management screen in this game version ("
                    + t + "); the console opens on the intel tab.");
            return null;
        }
    }
}
