// Stand-in for the game's API: font names.
package com.fs.starfarer.api.ui;

public class Fonts {
    public static final String DEFAULT_SMALL = "graphics/fonts/default_small.fnt";
}
