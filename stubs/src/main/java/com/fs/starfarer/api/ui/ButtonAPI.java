// Stand-in for the game's API: a button or an area checkbox.
package com.fs.starfarer.api.ui;

public interface ButtonAPI extends UIComponentAPI {
    void setChecked(boolean checked);
    boolean isChecked();
    void setEnabled(boolean enabled);
    boolean isEnabled();
    Object getCustomData();
    String getText();
}
