// Stand-in for the game's API: the plugin behind a custom panel.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.PositionAPI;

public interface CustomUIPanelPlugin {
    void positionChanged(PositionAPI position);
    void renderBelow(float alphaMult);
    void render(float alphaMult);
    void advance(float amount);
    void buttonPressed(Object buttonId);
}
