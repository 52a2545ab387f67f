// Stand-in for the game: a faction and the ship, weapon and fighter blueprints it knows.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.FactionAPI;

import java.util.LinkedHashSet;
import java.util.Set;

public class StubFaction implements FactionAPI {
    private final String id;
    private final Set<String> ships = new LinkedHashSet<String>();
    private final Set<String> weapons = new LinkedHashSet<String>();
    private final Set<String> fighters = new LinkedHashSet<String>();

    public StubFaction(String id) { this.id = id; }

    public String getId() { return id; }
    /** Mutable: the host adds blueprints here. */
    public Set<String> getKnownShips() { return ships; }
    public Set<String> getKnownWeapons() { return weapons; }
    public Set<String> getKnownFighters() { return fighters; }
}
