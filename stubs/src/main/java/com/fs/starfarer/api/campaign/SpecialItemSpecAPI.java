// Stand-in for the game's API: a special item's spec.
package com.fs.starfarer.api.campaign;

public interface SpecialItemSpecAPI {
    String getId();
    String getName();
    boolean hasTag(String tag);
}
