// Stand-in for the game's API: an element that stacks paragraphs, headings, buttons, images and panels.
package com.fs.starfarer.api.ui;

import java.awt.Color;

/**
 * Only a small share of the game's tooltip maker methods is declared here.
 */
public interface TooltipMakerAPI extends UIComponentAPI {
    enum TooltipLocation { LEFT, RIGHT, ABOVE, BELOW }

    interface TooltipCreator {
        boolean isTooltipExpandable(Object tooltipParam);
        float getTooltipWidth(Object tooltipParam);
        void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam);
    }

    LabelAPI addPara(String text, float pad);
    LabelAPI addPara(String text, Color color, float pad);
    LabelAPI addPara(String format, float pad, Color hl, String... highlights);
    LabelAPI addPara(String format, float pad, Color[] hl, String... highlights);
    LabelAPI addTitle(String text, Color color);
    LabelAPI addSectionHeading(String text, Alignment align, float pad);
    LabelAPI addSectionHeading(String text, Color textColor, Color bgColor, Alignment align, float pad);
    ButtonAPI addButton(String text, Object data, Color base, Color bg, float width, float height, float pad);
    ButtonAPI addButton(String text, Object data, Color base, Color bg, Alignment align, CutStyle style,
                        float width, float height, float pad);
    ButtonAPI addAreaCheckbox(String text, Object data, Color base, Color bg, Color bright,
                              float width, float height, float pad);
    TextFieldAPI addTextField(float width, float height, String font, float pad);
    void addTooltipToPrevious(TooltipCreator tooltip, TooltipLocation location);
    UIComponentAPI addCustom(UIComponentAPI component, float pad);
    void addImage(String spriteName, float width, float height, float pad);
    float computeStringWidth(String text);
    float getHeightSoFar();
    void setCodexEntryId(String id);
    ScrollPanelAPI getExternalScroller();
}
