// Stand-in for the game's API: miscellaneous helpers.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.stub.StubEntity;

import java.awt.Color;

public class Misc {
    public static Color getHighlightColor() { return new Color(255, 200, 0); }
    public static Color getNegativeHighlightColor() { return new Color(255, 70, 70); }
    public static Color getTextColor() { return new Color(210, 225, 230); }
    public static Color getGrayColor() { return new Color(140, 140, 140); }
    public static Color getPositiveHighlightColor() { return new Color(100, 230, 100); }

    public static String ucFirst(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Units of distance in a light-year. */
    private static final float UNITS_PER_LIGHT_YEAR = 2000f;

    /** Distance in light-years between two entities of the same location. */
    public static float getDistanceLY(SectorEntityToken a, SectorEntityToken b) {
        return StubEntity.distance(a, b) / UNITS_PER_LIGHT_YEAR;
    }

    /** Distance between two entities of the same star system. */
    public static float getDistance(SectorEntityToken a, SectorEntityToken b) {
        return StubEntity.distance(a, b);
    }
}
