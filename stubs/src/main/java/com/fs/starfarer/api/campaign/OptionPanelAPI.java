// Stand-in for the game's API: the options of a dialog.
package com.fs.starfarer.api.campaign;

public interface OptionPanelAPI {
    void clearOptions();
    void addOption(String text, Object data);
}
