// Stand-in for the game's API: a text entry field.
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface TextFieldAPI extends UIComponentAPI {
    void setText(String text);
    String getText();
    void setColor(Color color);
    void grabFocus(boolean playSound);
    boolean hasFocus();
}
