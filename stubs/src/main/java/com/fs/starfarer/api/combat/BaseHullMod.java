// Stand-in for the game's API: a hull mod that does nothing by default.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseHullMod implements HullModEffect {
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {}
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
    public boolean isApplicableToShip(ShipAPI ship) { return true; }
    public String getUnapplicableReason(ShipAPI ship) { return null; }
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) { return null; }
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship,
                                          float width, boolean isForModSpec) {}
}
