// Stand-in for the game's API: the place of a component on its panel.
package com.fs.starfarer.api.ui;

public interface PositionAPI {
    PositionAPI inTL(float x, float y);
    PositionAPI rightOfTop(UIComponentAPI other, float gap);
    PositionAPI rightOfMid(UIComponentAPI other, float gap);
    float getX();
    float getY();
    float getWidth();
    float getHeight();
}
