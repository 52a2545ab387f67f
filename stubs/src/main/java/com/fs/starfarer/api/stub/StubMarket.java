// Stand-in for the game: a market with its conditions and its storage submarket.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubMarket implements MarketAPI {
    private final String id, name;
    private final StubEntity primary;
    private final List<MarketConditionAPI> conditions = new ArrayList<MarketConditionAPI>();
    private final Map<String, SubmarketAPI> submarkets = new LinkedHashMap<String, SubmarketAPI>();
    private final MutableStat stability = new MutableStat(5f);

    /** A market on the entity, with an empty "storage" submarket. */
    public StubMarket(String id, String name, StubEntity primary) {
        this.id = id;
        this.name = name;
        this.primary = primary;
        primary.setMarket(this);
        // Each stub market starts with a storage submarket, unlike the game, where a market has
        // only the submarkets added to it and getSubmarket gives null until then.
        final StubCargo storage = new StubCargo(null);
        submarkets.put("storage", new SubmarketAPI() { public CargoAPI getCargo() { return storage; } });
    }

    public void addCondition(final String conditionId) {
        conditions.add(new MarketConditionAPI() { public String getId() { return conditionId; } });
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public SubmarketAPI getSubmarket(String id) { return submarkets.get(id); }
    public List<MarketConditionAPI> getConditions() { return new ArrayList<MarketConditionAPI>(conditions); }
    public SectorEntityToken getPrimaryEntity() { return primary; }
    public MutableStat getStability() { return stability; }
}
