// Stand-in for the game's API: anything that sits in a star system.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface SectorEntityToken {
    String getId();
    String getName();
    LocationAPI getContainingLocation();
    MarketAPI getMarket();
}
