// Stand-in for the game's API: a faction and the blueprints it knows.
package com.fs.starfarer.api.campaign;

import java.util.Set;

public interface FactionAPI {
    String getId();
    Set<String> getKnownShips();
    Set<String> getKnownWeapons();
    Set<String> getKnownFighters();
}
