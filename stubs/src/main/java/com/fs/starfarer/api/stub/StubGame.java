// Stand-in for the game: loads the host's data and the mods, makes a new sector and the mods' plugins.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class StubGame {
    private StubGame() {}

    /** Reads the core data and then each mod folder in order; sets the global settings and factory. Returns the mods. */
    public static List<DataSource> load(List<File> modFolders) {
        List<DataSource> mods = new ArrayList<DataSource>();
        for (File f : modFolders) mods.add(DataSource.mod(f));
        List<DataSource> all = new ArrayList<DataSource>();
        all.add(DataSource.core());
        all.addAll(mods);
        Global.setSettings(new StubSettings(all));
        Global.setFactory(new StubFactory());
        return mods;
    }

    /** A sector of one star system with the player's empty fleet at its centre; set as the global sector. */
    public static StubSector newSector() {
        StubLocation system = new StubLocation("Tessaly");
        StubFleet player = new StubFleet("player_fleet", "Your fleet", "player", true);
        system.add(player, 0f, 0f);
        StubSector sector = new StubSector(system, player);
        Global.setSector(sector);
        return sector;
    }

    /** One instance of each mod's plugin class, named by "modPlugin" in its mod_info.json; mods without one give none. */
    public static List<BaseModPlugin> modPlugins(List<DataSource> mods) {
        List<BaseModPlugin> out = new ArrayList<BaseModPlugin>();
        for (DataSource m : mods) {
            String name = new JSONObject(m.text("mod_info.json")).optString("modPlugin", "");
            if (name.isEmpty()) continue;
            try {
                out.add((BaseModPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load mod plugin " + name + " of " + m.id + ": " + e, e);
            }
        }
        return out;
    }
}
