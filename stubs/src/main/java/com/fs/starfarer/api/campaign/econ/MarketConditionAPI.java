// Stand-in for the game's API: a condition of a planet's market.
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionAPI {
    String getId();
}
