// Stand-in for the game's API: one stack in a cargo hold.
package com.fs.starfarer.api.campaign;

public interface CargoStackAPI {
    boolean isCommodityStack();
    String getCommodityId();
    boolean isSpecialStack();
    SpecialItemSpecAPI getSpecialItemSpecIfSpecial();
    CargoAPI.CargoItemType getType();
    Object getData();
    float getSize();
    String getDisplayName();
}
