// Stand-in for the game's API: the scroller of a scrolling element.
package com.fs.starfarer.api.ui;

public interface ScrollPanelAPI {
    float getYOffset();
    void setYOffset(float offset);
}
