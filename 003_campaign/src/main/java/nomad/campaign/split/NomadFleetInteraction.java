/*
 * Runs the conversation dialog that opens on a split-off fleet. init stores the dialog and the
 * target fleet, which is null when the target is not a fleet. It then prints a greeting and either
 * a member-count line or a flagship-gone line, and offers the rejoin and leave options. Choosing
 * rejoin passes the fleet to NomadSplitter.rejoin, reports the result and narrows the options to
 * leave only; choosing leave dismisses the dialog. The fleet field is set only in init and is read
 * by hasFlagshipAboard and optionSelected, so init must run before any option is chosen.
 */
package nomad.campaign.split;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.HashMap;
import java.util.Map;

import nomad.NomadStrings;

public class NomadFleetInteraction implements InteractionDialogPlugin {

    private static final String OPT_REJOIN = "nomad_rejoin";
    private static final String OPT_LEAVE = "nomad_leave";

    private InteractionDialogAPI dialog;
    private CampaignFleetAPI fleet;

    @Override
    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;
        SectorEntityToken target = dialog.getInteractionTarget();
        // A target that is not a fleet leaves fleet null, so the member count below is 0 and
        // hasFlagshipAboard returns false.
        this.fleet = (target instanceof CampaignFleetAPI) ? (CampaignFleetAPI) target : null;

        TextPanelAPI text = dialog.getTextPanel();
        text.addPara(NomadStrings.get("nomad_split", "dlg_comm_open"));
        int n = (fleet != null) ? fleet.getFleetData().getMembersListCopy().size() : 0;
        if (hasFlagshipAboard()) {
            // The count picks the string key: n = 1 uses dlg_holding_one, while n = 3 uses
            // dlg_holding_many and passes 3 as its argument.
            text.addPara(NomadStrings.get("nomad_split", n == 1 ? "dlg_holding_one" : "dlg_holding_many", n));
        } else {
            text.addPara(NomadStrings.get("nomad_split", "dlg_flagship_gone"));
        }

        buildOptions();
    }

    /** Whether any member of the split fleet carries the flagship hull mod. */
    private boolean hasFlagshipAboard() {
        if (fleet == null) return false;
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            // Members with a null variant are skipped rather than dereferenced.
            if (m.getVariant() != null && m.getVariant().hasHullMod("nomad_flagship")) return true;
        }
        return false;
    }

    private void buildOptions() {
        OptionPanelAPI options = dialog.getOptionPanel();
        options.clearOptions();
        options.addOption("重新加入船队", OPT_REJOIN);
        options.addOption("离开", OPT_LEAVE);
        // Pressing Escape is treated as choosing leave.
        dialog.setOptionOnEscape("离开", OPT_LEAVE);
    }

    @Override
    public void optionSelected(String optionText, Object optionData) {
        if (OPT_REJOIN.equals(optionData)) {
            dialog.addOptionSelectedText(optionData);
            // The fleet passed here may be null if the dialog target was not a fleet.
            NomadSplitter.rejoin(fleet);
            dialog.getTextPanel().addPara(NomadStrings.get("nomad_split", "dlg_rejoined"));
            // Only the leave option remains after rejoining.
            OptionPanelAPI options = dialog.getOptionPanel();
            options.clearOptions();
            options.addOption("离开", OPT_LEAVE);
            dialog.setOptionOnEscape("离开", OPT_LEAVE);
        } else if (OPT_LEAVE.equals(optionData)) {
            dialog.dismiss();
        }
    }

    @Override public void optionMousedOver(String optionText, Object optionData) {}
    @Override public void advance(float amount) {}
    @Override public void backFromEngagement(EngagementResultAPI battleResult) {}
    @Override public Object getContext() { return null; }
    /**
     * A new empty map is returned on every call.
     */
    @Override public Map<String, MemoryAPI> getMemoryMap() { return new HashMap<>(); }
}
