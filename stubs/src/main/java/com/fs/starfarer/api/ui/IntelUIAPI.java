// Stand-in for the game's API: the intel screen.
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public interface IntelUIAPI {
    void updateUIForItem(IntelInfoPlugin plugin);
}
