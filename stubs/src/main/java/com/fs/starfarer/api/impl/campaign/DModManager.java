// Stand-in for the game's API: adds d-mods to a ship's variant, picked among the loaded hull mods marked as d-mods.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.stub.StubSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DModManager {
    /** Adds up to num d-mods the variant doesn't carry yet; fewer when no more are left to pick. */
    public static void addDMods(ShipVariantAPI variant, boolean canAddDestroyedMods, int num, Random random) {
        List<String> left = new ArrayList<String>();
        for (String id : ((StubSettings) Global.getSettings()).dModIds()) if (!variant.hasHullMod(id)) left.add(id);
        for (int i = 0; i < num && !left.isEmpty(); i++) variant.addMod(left.remove(random.nextInt(left.size())));
    }
}
