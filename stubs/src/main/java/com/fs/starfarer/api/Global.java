// Stand-in for the game's API: the static entry points to the running game.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import org.apache.log4j.Logger;

public class Global {
    private static SectorAPI sector;
    private static SettingsAPI settings;
    private static FactoryAPI factory;

    public static SectorAPI getSector() { return sector; }
    public static SettingsAPI getSettings() { return settings; }
    public static FactoryAPI getFactory() { return factory; }
    public static Logger getLogger(Class<?> c) { return Logger.getLogger(c); }

    /** Set by the host when it loads the game and a sector. */
    public static void setSector(SectorAPI s) { sector = s; }
    public static void setSettings(SettingsAPI s) { settings = s; }
    public static void setFactory(FactoryAPI f) { factory = f; }
}
