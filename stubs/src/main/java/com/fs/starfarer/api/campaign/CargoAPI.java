// Stand-in for the game's API: a cargo hold with commodities, items, weapons, wings, crew and credits.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.util.MutableValue;

import java.util.List;

public interface CargoAPI {
    enum CargoItemType { RESOURCES, WEAPONS, FIGHTER_CHIP, SPECIAL }

    List<CargoStackAPI> getStacksCopy();
    float getCommodityQuantity(String id);
    void addCommodity(String id, float quantity);
    void removeCommodity(String id, float quantity);
    void addItems(CargoItemType type, Object data, float quantity);
    void removeItems(CargoItemType type, Object data, float quantity);
    void addSpecial(SpecialItemData data, float quantity);
    void addWeapons(String id, int count);
    void addFighters(String wingId, int count);
    MutableValue getCredits();
    int getCrew();
    void addCrew(int count);
    void removeCrew(int count);
    float getMaxPersonnel();
    float getTotalPersonnel();
    float getMaxCapacity();
    float getSpaceUsed();
    void addAll(CargoAPI other);
    void clear();
}
