// Stand-in for the game's API: the running campaign.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;

import java.util.Map;

public interface SectorAPI {
    IntelManagerAPI getIntelManager();
    CampaignUIAPI getCampaignUI();
    Map<String, Object> getPersistentData();
    CampaignFleetAPI getPlayerFleet();
    MutableCharacterStatsAPI getPlayerStats();
    FactionAPI getPlayerFaction();
    CampaignClockAPI getClock();
    void addScript(EveryFrameScript script);
    boolean hasScript(Class<?> scriptClass);
    void registerPlugin(CampaignPlugin plugin);
    void addTransientListener(CampaignEventListener listener);
}
