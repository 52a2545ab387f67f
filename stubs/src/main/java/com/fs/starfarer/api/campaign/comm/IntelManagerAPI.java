// Stand-in for the game's API: the intel items of the campaign.
package com.fs.starfarer.api.campaign.comm;

import java.util.List;

public interface IntelManagerAPI {
    IntelInfoPlugin getFirstIntel(Class<?> c);
    void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage);
    List<IntelInfoPlugin> getIntel();
}
