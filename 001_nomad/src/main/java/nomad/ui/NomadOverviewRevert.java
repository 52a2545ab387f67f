package nomad.ui;

import com.fs.starfarer.api.Global;

import java.util.LinkedHashMap;
import java.util.Map;

import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

/**
 * The allocations as they stood when the Overview opened, and the credits paid for allocations since: Revert puts
 * the allocations back and refunds what was paid. A day later the snapshot is stale, since the stores have moved.
 */
final class NomadOverviewRevert {
    private final Map<String, Float> alloc;
    private final long takenAt;
    private float paid;

    private NomadOverviewRevert(Map<String, Float> alloc, long takenAt) {
        this.alloc = alloc;
        this.takenAt = takenAt;
    }

    static NomadOverviewRevert take(NomadFleetData data) {
        return new NomadOverviewRevert(new LinkedHashMap<String, Float>(data.getAlloc()),
                Global.getSector().getClock().getTimestamp());
    }

    /** The Overview's snapshot while the player stays on it; null otherwise. */
    static NomadOverviewRevert live() {
        NomadIntel intel = NomadIntel.get();
        Object s = intel == null ? null : intel.getRevertSnapshot();
        return s instanceof NomadOverviewRevert ? (NomadOverviewRevert) s : null;
    }

    boolean isStale() { return Global.getSector().getClock().getElapsedDaysSince(takenAt) >= 1f; }

    /** Changed allocations, or credits paid that a revert would refund even where the allocations are back. */
    boolean hasChanges(NomadFleetData data) { return paid > 0f || !alloc.equals(data.getAlloc()); }

    float refund() { return paid; }

    void paid(float credits) { paid += credits; }

    /** Restores the snapshot's allocations and refunds what was paid since; the snapshot then starts afresh. */
    void revert(NomadFleetData data) {
        data.getAlloc().clear();
        data.getAlloc().putAll(alloc);
        Global.getSector().getPlayerFleet().getCargo().getCredits().add(paid);
        paid = 0f;
    }
}
