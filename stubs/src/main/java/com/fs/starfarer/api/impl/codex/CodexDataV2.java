// Stand-in for the game's API: codex entry ids.
package com.fs.starfarer.api.impl.codex;

public class CodexDataV2 {
    public static String getShipEntryId(String hullId) { return "codex_hull_" + hullId; }
    public static String getFighterEntryId(String wingId) { return "codex_fighter_" + wingId; }
    public static String getWeaponEntryId(String weaponId) { return "codex_weapon_" + weaponId; }
}
