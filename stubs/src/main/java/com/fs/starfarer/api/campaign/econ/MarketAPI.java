// Stand-in for the game's API: a market.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.MutableStat;

import java.util.List;

public interface MarketAPI {
    String getId();
    String getName();
    SubmarketAPI getSubmarket(String id);
    List<MarketConditionAPI> getConditions();
    SectorEntityToken getPrimaryEntity();
    MutableStat getStability();
}
