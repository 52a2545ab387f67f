// Stand-in for the game: an interaction dialog that records its text and options, for the host to print and pick.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;

import java.util.ArrayList;
import java.util.List;

public class StubDialog implements InteractionDialogAPI, TextPanelAPI, OptionPanelAPI {
    public static class Option {
        public final String text;
        public final Object data;
        Option(String text, Object data) { this.text = text; this.data = data; }
    }

    private final StubCampaignUI ui;
    private final InteractionDialogPlugin plugin;
    private final SectorEntityToken target;
    private final List<String> lines = new ArrayList<String>();
    private final List<Option> options = new ArrayList<Option>();
    private Option escape;
    private boolean dismissed;

    StubDialog(StubCampaignUI ui, InteractionDialogPlugin plugin, SectorEntityToken target) {
        this.ui = ui;
        this.plugin = plugin;
        this.target = target;
    }

    public SectorEntityToken getInteractionTarget() { return target; }
    public TextPanelAPI getTextPanel() { return this; }
    public OptionPanelAPI getOptionPanel() { return this; }
    public void setOptionOnEscape(String text, Object data) { escape = new Option(text, data); }

    /** Echoes the picked option's text into the dialog, as "> text". */
    public void addOptionSelectedText(Object data) {
        for (Option o : options) if (o.data == null ? data == null : o.data.equals(data)) { lines.add("> " + o.text); return; }
    }

    public void dismiss() {
        dismissed = true;
        ui.closed(this);
    }

    public boolean isDismissed() { return dismissed; }

    public void addPara(String text) { lines.add(text); }
    public void clearOptions() { options.clear(); }
    public void addOption(String text, Object data) { options.add(new Option(text, data)); }
    public List<Option> getOptions() { return new ArrayList<Option>(options); }

    /** Picks an option by its 1-based number or its text (any case). */
    public void choose(String textOrIndex) {
        Option pick = null;
        for (int i = 0; i < options.size(); i++) {
            Option o = options.get(i);
            if (textOrIndex.trim().equals(String.valueOf(i + 1)) || o.text.equalsIgnoreCase(textOrIndex.trim())) { pick = o; break; }
        }
        if (pick == null) throw new IllegalArgumentException("no option '" + textOrIndex + "'");
        plugin.optionSelected(pick.text, pick.data);
    }

    /** Picks the escape option; without one, Escape does nothing, as in the game. */
    public void escape() {
        if (escape != null) plugin.optionSelected(escape.text, escape.data);
    }

    /** The text lines, then the options numbered from 1. */
    public String print() {
        StringBuilder out = new StringBuilder();
        for (String l : lines) out.append(l).append('\n');
        for (int i = 0; i < options.size(); i++) out.append("  ").append(i + 1).append(". ").append(options.get(i).text).append('\n');
        return out.toString();
    }
}
