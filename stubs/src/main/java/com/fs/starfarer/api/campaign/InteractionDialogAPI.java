// Stand-in for the game's API: an open interaction dialog.
package com.fs.starfarer.api.campaign;

public interface InteractionDialogAPI {
    SectorEntityToken getInteractionTarget();
    TextPanelAPI getTextPanel();
    OptionPanelAPI getOptionPanel();
    void setOptionOnEscape(String text, Object data);
    void addOptionSelectedText(Object data);
    void dismiss();
}
