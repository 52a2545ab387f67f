// Stand-in for the game's API: a panel that holds tooltip elements and other panels.
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;

public interface CustomPanelAPI extends UIComponentAPI {
    TooltipMakerAPI createUIElement(float width, float height, boolean withScroller);
    PositionAPI addUIElement(TooltipMakerAPI element);
    CustomPanelAPI createCustomPanel(float width, float height, CustomUIPanelPlugin plugin);
    PositionAPI addComponent(UIComponentAPI component);
    void removeComponent(UIComponentAPI component);
    CustomUIPanelPlugin getPlugin();
}
