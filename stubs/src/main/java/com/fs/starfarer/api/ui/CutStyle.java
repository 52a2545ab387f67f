// Stand-in for the game's API: the corner cut of a button.
package com.fs.starfarer.api.ui;

public enum CutStyle { NONE, TL_BR, C2_MENU, ALL }
