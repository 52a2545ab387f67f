// Stand-in for the game's API: what a hull mod does to a ship.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface HullModEffect {
    void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id);
    void applyEffectsAfterShipCreation(ShipAPI ship, String id);
    boolean isApplicableToShip(ShipAPI ship);
    String getUnapplicableReason(ShipAPI ship);
    String getDescriptionParam(int index, ShipAPI.HullSize hullSize);
    void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship,
                                   float width, boolean isForModSpec);
}
