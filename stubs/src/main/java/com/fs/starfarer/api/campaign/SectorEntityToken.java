// Stand-in for the game's API: anything that sits in a star system.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface SectorEntityToken {
    String getId();
    String getName();
    LocationAPI getContainingLocation();
    MarketAPI getMarket();
    /** True while the entity is not yet known to the player. */
    boolean isDiscoverable();
    void setDiscoverable(Boolean discoverable);
}
