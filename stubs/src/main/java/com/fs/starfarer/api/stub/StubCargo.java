// Stand-in for the game: a cargo hold of stacks (commodities, special items, weapons, wings), crew and credits.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.MutableValue;

import java.util.ArrayList;
import java.util.List;

public class StubCargo implements CargoAPI {
    private final StubFleet owner;
    private final List<Stack> stacks = new ArrayList<Stack>();
    private final MutableValue credits = new MutableValue(0f);

    /** The cargo of that fleet; a null owner (storage, loose cargo) has unlimited room. */
    public StubCargo(StubFleet owner) { this.owner = owner; }

    /** A stack: commodities carry their id, special items a SpecialItemData, weapons and wings their id. */
    public static class Stack implements CargoStackAPI {
        public final CargoItemType type;
        public final Object data;
        public float size;

        Stack(CargoItemType type, Object data) { this.type = type; this.data = data; }

        public boolean isCommodityStack() { return type == CargoItemType.RESOURCES; }
        public String getCommodityId() { return isCommodityStack() ? (String) data : null; }
        public boolean isSpecialStack() { return type == CargoItemType.SPECIAL; }
        public SpecialItemSpecAPI getSpecialItemSpecIfSpecial() {
            return isSpecialStack() ? Global.getSettings().getSpecialItemSpec(((SpecialItemData) data).getId()) : null;
        }
        public CargoItemType getType() { return type; }
        public Object getData() { return data; }
        public float getSize() { return size; }

        /** The spec's name; the bare id when no spec has it. */
        public String getDisplayName() {
            SettingsAPI g = Global.getSettings();
            String id = data instanceof SpecialItemData ? ((SpecialItemData) data).getId() : (String) data;
            String name = null;
            if (type == CargoItemType.RESOURCES && g.getCommoditySpec(id) != null) name = g.getCommoditySpec(id).getName();
            if (type == CargoItemType.SPECIAL && g.getSpecialItemSpec(id) != null) name = g.getSpecialItemSpec(id).getName();
            if (type == CargoItemType.WEAPONS && g.getWeaponSpec(id) != null) name = g.getWeaponSpec(id).getWeaponName();
            if (type == CargoItemType.FIGHTER_CHIP && g.getFighterWingSpec(id) != null) name = g.getFighterWingSpec(id).getWingName();
            return name != null ? name : id;
        }
    }

    private Stack find(CargoItemType type, Object data) {
        for (Stack s : stacks) if (s.type == type && s.data.equals(data)) return s;
        return null;
    }

    public List<CargoStackAPI> getStacksCopy() { return new ArrayList<CargoStackAPI>(stacks); }

    public float getCommodityQuantity(String id) {
        Stack s = find(CargoItemType.RESOURCES, id);
        return s == null ? 0f : s.size;
    }

    public void addCommodity(String id, float quantity) { addItems(CargoItemType.RESOURCES, id, quantity); }
    public void removeCommodity(String id, float quantity) { removeItems(CargoItemType.RESOURCES, id, quantity); }

    public void addItems(CargoItemType type, Object data, float quantity) {
        if (quantity <= 0) return;
        Stack s = find(type, data);
        if (s == null) stacks.add(s = new Stack(type, data));
        s.size += quantity;
    }

    /** Taking more than is held takes what is held; an emptied stack goes away. */
    public void removeItems(CargoItemType type, Object data, float quantity) {
        Stack s = find(type, data);
        if (s == null) return;
        s.size -= Math.min(quantity, s.size);
        if (s.size <= 0) stacks.remove(s);
    }

    public void addSpecial(SpecialItemData data, float quantity) { addItems(CargoItemType.SPECIAL, data, quantity); }
    public void addWeapons(String id, int count) { addItems(CargoItemType.WEAPONS, id, count); }
    public void addFighters(String wingId, int count) { addItems(CargoItemType.FIGHTER_CHIP, wingId, count); }

    public MutableValue getCredits() { return credits; }
    public int getCrew() { return (int) getCommodityQuantity("crew"); }
    public void addCrew(int count) { addCommodity("crew", count); }
    public void removeCrew(int count) { removeCommodity("crew", count); }

    /** Crew and marines. */
    public float getTotalPersonnel() { return getCommodityQuantity("crew") + getCommodityQuantity("marines"); }

    public float getMaxPersonnel() {
        if (owner == null) return Float.MAX_VALUE;
        float sum = 0;
        for (FleetMemberAPI m : owner.getMembersListCopy())
            sum += m.getHullSpec().getMaxCrew() * m.getStats().getMaxCrewMod().getModifiedValue();
        return sum;
    }

    public float getMaxCapacity() {
        if (owner == null) return Float.MAX_VALUE;
        float sum = 0;
        for (FleetMemberAPI m : owner.getMembersListCopy())
            sum += m.getHullSpec().getCargo() * m.getStats().getCargoMod().getModifiedValue();
        return sum;
    }

    /** One unit of room per unit held; personnel have berths and fuel has tanks, so they take none. */
    public float getSpaceUsed() {
        float used = 0;
        for (Stack s : stacks) {
            boolean own = s.type == CargoItemType.RESOURCES
                    && ("crew".equals(s.data) || "marines".equals(s.data) || "fuel".equals(s.data));
            if (!own) used += s.size;
        }
        return used;
    }

    /** Adds the other hold's stacks (not its credits). */
    public void addAll(CargoAPI other) {
        for (CargoStackAPI s : other.getStacksCopy()) addItems(s.getType(), s.getData(), s.getSize());
    }

    /** Empties the stacks; credits stay. */
    public void clear() { stacks.clear(); }
}
