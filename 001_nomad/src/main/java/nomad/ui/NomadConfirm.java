package nomad.ui;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

import nomad.data.NomadFleetData;

/** The console's confirmed buttons: Scrap and Cancel on the Works tab, Clear on the Autoforge tab. */
public final class NomadConfirm {
    private NomadConfirm() {}

    public static boolean needed(Object buttonId) {
        return NomadWorksTab.needsConfirm(buttonId) || NomadAutoforgeTab.needsConfirm(buttonId);
    }

    public static void prompt(Object buttonId, TooltipMakerAPI prompt, NomadFleetData data) {
        if (NomadWorksTab.needsConfirm(buttonId)) NomadWorksTab.confirmPrompt(buttonId, prompt, data);
        else NomadAutoforgeTab.confirmPrompt(buttonId, prompt, data);
    }

    /** The accept button's label, naming the action. */
    public static String acceptLabel(Object buttonId) {
        String id = String.valueOf(buttonId);
        if (id.startsWith(NomadWorksTab.PREFIX + "scrap*")) return "Scrap";
        if (id.startsWith(NomadWorksTab.PREFIX + "cancel*")) return "Stop building";
        if (NomadAutoforgeTab.needsConfirm(buttonId)) return "Clear the queue";
        return "Confirm";
    }
}
