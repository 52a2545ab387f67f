package nomad;

import com.fs.starfarer.api.BaseModPlugin;

import nomad.campaign.NomadEcon;

/** The mod's entry point, named by mod_info.json and called by the game as it loads. */
public class NomadModPlugin extends BaseModPlugin {

    @Override
    public void onApplicationLoad() {
        // Reading every number and table at load time makes a broken data file fail here, not mid-campaign.
        NomadEcon.constants();
    }
}
