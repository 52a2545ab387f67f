package nomad.ui;

import nomad.campaign.NomadEcon;
import nomad.data.NomadFleetData;

/** How far a work under construction has come. */
final class NomadProgress {
    private NomadProgress() {}

    /** Days until the work is built: -1 when it is not under construction, never below 0 while it is. */
    static float buildDaysLeft(NomadFleetData data, String workId) {
        Float done = data.getWorksBuildProgress().get(workId);
        if (done == null) return -1f;
        return Math.max(0f, NomadEcon.constants().workBuildDays - done);
    }
}
