package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import nomad.topbar.NomadCoreReflect;

/**
 * The game's own hover tooltip for a ship, wing or weapon, attached to the element's last entry. The API has no call
 * for it, so a method is looked for by name on the tooltip maker's own class; where there is none, the caller
 * attaches the mod's own tooltip.
 */
final class NomadShipHover {
    private NomadShipHover() {}

    /** Set once attaching has failed; from then on nothing is tried and the mod's own tooltips are used. */
    private static boolean broken;

    static boolean attach(TooltipMakerAPI tt, String hullId) { return tryAttach(tt, "addShipTooltipToPrevious", hullId); }
    static boolean attachWing(TooltipMakerAPI tt, String wingId) { return tryAttach(tt, "addWingTooltipToPrevious", wingId); }
    static boolean attachWeapon(TooltipMakerAPI tt, String weaponId) { return tryAttach(tt, "addWeaponTooltipToPrevious", weaponId); }

    private static boolean tryAttach(TooltipMakerAPI tt, String method, String id) {
        if (broken || tt == null) return false;
        try {
            Object m = NomadCoreReflect.methodNamed(tt.getClass(), method, 1);
            if (m == null) throw new NoSuchMethodException("no " + method + "(id) on " + tt.getClass().getName());
            NomadCoreReflect.invokeMethod(m, tt, new Object[]{id});
            return true;
        } catch (Throwable t) {
            // The warning is logged once, on the first failure.
            broken = true;
            Global.getLogger(NomadShipHover.class).warn("Nomad Flotilla: could not attach the game's own ship and"
                    + " weapon tooltips (" + t + "). The autoforge shows its own tooltips instead.");
            return false;
        }
    }
}
