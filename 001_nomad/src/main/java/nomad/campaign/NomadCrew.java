package nomad.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;

/** Residents and the player's crew: the price of a head and the room for more crew. */
public final class NomadCrew {
    private NomadCrew() {}

    /** What one crew member costs: the crew commodity's base price. */
    public static float crewBasePrice() {
        CommoditySpecAPI spec = Global.getSettings().getCommoditySpec("crew");
        return spec == null ? 0f : spec.getBasePrice();
    }

    /** Whether the player's fleet has berths for this many more crew. */
    public static boolean canTakeCrew(int count) {
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        return cargo.getTotalPersonnel() + count <= cargo.getMaxPersonnel();
    }
}
