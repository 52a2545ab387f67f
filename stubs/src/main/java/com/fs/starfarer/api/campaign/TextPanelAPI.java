// Stand-in for the game's API: the text of a dialog.
package com.fs.starfarer.api.campaign;

public interface TextPanelAPI {
    void addPara(String text);
}
