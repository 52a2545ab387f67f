// Stand-in for the game: a ship's variant, its hull spec and its hull mods.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Only the hull and the mod ids are kept; the game's variant also holds weapons.
 */
public class StubVariant implements ShipVariantAPI {
    private final ShipHullSpecAPI hull;
    private final Set<String> mods = new LinkedHashSet<String>();

    public StubVariant(ShipHullSpecAPI hull) { this.hull = hull; }

    public boolean hasHullMod(String id) { return mods.contains(id); }
    public Collection<String> getHullMods() { return new ArrayList<String>(mods); }
    public void addMod(String id) { mods.add(id); }
    public ShipHullSpecAPI getHullSpec() { return hull; }
}
