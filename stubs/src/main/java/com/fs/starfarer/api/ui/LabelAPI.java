// Stand-in for the game's API: a line of text.
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface LabelAPI extends UIComponentAPI {
    void setAlignment(Alignment alignment);
    void setColor(Color color);
    void setHighlight(String... highlights);
    void setHighlightColors(Color... colors);
    String getText();
}
