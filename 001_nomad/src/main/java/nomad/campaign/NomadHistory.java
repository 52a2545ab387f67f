package nomad.campaign;

import nomad.data.NomadFleetData;

/** The Flotilla's log, oldest entry first. */
public final class NomadHistory {
    private NomadHistory() {}

    public static void add(NomadFleetData data, String entry) {
        data.getHistory().add(entry);
    }
}
