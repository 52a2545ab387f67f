// Stand-in for the game's API: one trade of the player at a market.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class PlayerMarketTransaction {
    private final MarketAPI market;
    private final float creditValue;

    /** The credits the player got: positive for a sale, negative for a purchase. */
    public PlayerMarketTransaction(MarketAPI market, float creditValue) {
        this.market = market;
        this.creditValue = creditValue;
    }

    public MarketAPI getMarket() { return market; }
    public float getCreditValue() { return creditValue; }
}
