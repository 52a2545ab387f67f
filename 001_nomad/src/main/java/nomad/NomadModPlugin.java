package nomad;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;

import nomad.campaign.NomadEcon;
import nomad.campaign.NomadManager;
import nomad.campaign.split.NomadCampaignPlugin;
import nomad.campaign.works.WorksEffects;
import nomad.data.NomadFleetData;
import nomad.ui.NomadEconView;

/** The mod's entry point, named by mod_info.json and called by the game as it loads. */
public class NomadModPlugin extends BaseModPlugin {

    @Override
    public void onApplicationLoad() {
        // Reading every number and table at load time makes a broken data file fail here, not mid-campaign.
        NomadEcon.constants();
    }

    @Override
    public void onGameLoad(boolean newGame) {
        // The manager is saved with the sector, so a loaded game already runs it.
        if (!Global.getSector().hasScript(NomadManager.class)) Global.getSector().addScript(new NomadManager());
        // The campaign plugin is transient, not saved, so every load registers it again.
        Global.getSector().registerPlugin(new NomadCampaignPlugin());
        // So is the works' event listener; the fleet works' modifiers are set again at once.
        Global.getSector().addTransientListener(new WorksEffects.EventEffects());
        if (NomadFleetData.exists() && NomadFleetData.getInstance().isFounded()) {
            WorksEffects.apply(NomadEconView.compute(NomadFleetData.getInstance()));
        }
    }
}
