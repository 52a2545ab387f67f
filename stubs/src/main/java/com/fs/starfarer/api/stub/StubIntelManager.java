// Stand-in for the game: the campaign's intel items, in the order they were added.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;

import java.util.ArrayList;
import java.util.List;

public class StubIntelManager implements IntelManagerAPI {
    private final List<IntelInfoPlugin> intel = new ArrayList<IntelInfoPlugin>();

    /** The first item of exactly that class, or null. */
    public IntelInfoPlugin getFirstIntel(Class<?> c) {
        for (IntelInfoPlugin i : intel) if (i.getClass() == c) return i;
        return null;
    }

    public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage) {
        if (!intel.contains(plugin)) intel.add(plugin);
    }

    public List<IntelInfoPlugin> getIntel() { return new ArrayList<IntelInfoPlugin>(intel); }
}
