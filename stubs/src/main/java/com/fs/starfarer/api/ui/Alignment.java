// Stand-in for the game's API: text alignment.
package com.fs.starfarer.api.ui;

public enum Alignment { LMID, MID, RMID, TL, TMID, TR, BL, BMID, BR }
