// Stand-in for the game's API: a submarket, such as a market's storage.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CargoAPI;

public interface SubmarketAPI {
    CargoAPI getCargo();
}
