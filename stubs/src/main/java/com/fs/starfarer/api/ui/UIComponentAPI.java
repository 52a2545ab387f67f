// Stand-in for the game's API: anything placed on a panel.
package com.fs.starfarer.api.ui;

public interface UIComponentAPI {
    PositionAPI getPosition();
}
