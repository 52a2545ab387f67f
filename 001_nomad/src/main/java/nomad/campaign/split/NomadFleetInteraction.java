/*
 * Runs the conversation with a detached fleet: init treats the interaction target as a fleet,
 * prints an opening line and a status line, then offers rejoin or leave. Choosing rejoin passes
 * the fleet to NomadSplitter.rejoin, reports it and leaves only Leave, while Leave or escape
 * dismisses the dialog. init sets the dialog and fleet fields that every later call reads, so it
 * must run first.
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
    private static final String OPT_LEAVE  = "nomad_leave";

    private InteractionDialogAPI dialog;
    private CampaignFleetAPI fleet;

    @Override
    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;
        SectorEntityToken target = dialog.getInteractionTarget();
        // When the target is not a fleet, fleet stays null, the ship count reads zero and the
        // flagship check returns false, so the flagship-gone line is shown.
        this.fleet = target instanceof CampaignFleetAPI ? (CampaignFleetAPI) target : null;

        TextPanelAPI text = dialog.getTextPanel();
        text.addPara(NomadStrings.get("nomad_split", "dlg_comm_open"));

        int ships = fleet != null
            ? fleet.getFleetData().getMembersListCopy().size() : 0;
        // With exactly one ship the singular key is used; three ships pick dlg_holding_many with 3
        // as its argument.
        if (hasFlagshipAboard()) {
            text.addPara(NomadStrings.get("nomad_split",
                ships == 1 ? "dlg_holding_one" : "dlg_holding_many", ships));
        } else {
            text.addPara(NomadStrings.get("nomad_split", "dlg_flagship_gone"));
        }

        buildOptions();
    }

    private void buildOptions() {
        OptionPanelAPI options = dialog.getOptionPanel();
        // Clearing first keeps options from stacking if they are rebuilt.
        options.clearOptions();
        options.addOption("Rejoin the fleet", OPT_REJOIN);
        options.addOption("Leave", OPT_LEAVE);
        // Escape carries the same data as Leave, so it reaches the dismiss branch.
        dialog.setOptionOnEscape("Leave", OPT_LEAVE);
    }

    @Override
    public void optionSelected(String optionText, Object optionData) {
        if (OPT_REJOIN.equals(optionData)) {
            dialog.addOptionSelectedText(optionData);
            NomadSplitter.rejoin(fleet);
            dialog.getTextPanel().addPara(
                NomadStrings.get("nomad_split", "dlg_rejoined"));
            OptionPanelAPI options = dialog.getOptionPanel();
            // Dropping the rejoin option means it cannot be chosen twice.
            options.clearOptions();
            options.addOption("Leave", OPT_LEAVE);
            dialog.setOptionOnEscape("Leave", OPT_LEAVE);
        } else if (OPT_LEAVE.equals(optionData)) {
            dialog.dismiss();
        }
    }

    private boolean hasFlagshipAboard() {
        if (fleet == null) {
            return false;
        }
        // The first member whose variant has the nomad_flagship hull mod counts; members with no
        // variant are skipped.
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            if (m.getVariant() != null
                    && m.getVariant().hasHullMod("nomad_flagship")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void optionMousedOver(String optionText, Object optionData) {}

    @Override
    public void advance(float amount) {}

    @Override
    public void backFromEngagement(EngagementResultAPI battleResult) {}

    @Override
    public Object getContext() {
        return null;
    }

    @Override
    public Map<String, MemoryAPI> getMemoryMap() {
        // A new empty map on every call, so this dialog supplies no memory.
        return new HashMap<>();
    }
}
