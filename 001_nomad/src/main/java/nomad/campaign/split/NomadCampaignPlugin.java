package nomad.campaign.split;

import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import nomad.data.NomadFleetData;

/** Hands the game the Flotilla's comm dialog when the player interacts with its detached fleet. */
public class NomadCampaignPlugin extends BaseCampaignPlugin {
    @Override
    public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget) {
        // Any target but the Flotilla's detached fleet is left to the game's own dialogs.
        if (interactionTarget == null || !NomadFleetData.exists()
                || interactionTarget != NomadFleetData.getInstance().getDetachedFleet()) return null;
        return new PluginPick<InteractionDialogPlugin>(new NomadFleetInteraction(), PickPriority.MOD_SPECIFIC);
    }
}
