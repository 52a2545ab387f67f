// Stand-in for the game's API: a hull mod's spec and its effect class.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.HullModEffect;

public interface HullModSpecAPI {
    String getId();
    String getDisplayName();
    String getDescription();
    HullModEffect getEffect();
}
