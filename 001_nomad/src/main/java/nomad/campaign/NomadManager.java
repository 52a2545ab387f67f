package nomad.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nomad.NomadStrings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.works.WorkInfo;
import nomad.campaign.works.WorksEffects;
import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;
import nomad.ui.NomadAutoforge;
import nomad.ui.NomadEconView;

/**
 * The Flotilla's clock: it founds the Flotilla once a ship carrying the flagship hull mod is in the player's fleet,
 * and runs its economy once a game day.
 */
public class NomadManager implements EveryFrameScript {
    /** Every Nomad hull mod; a ship carries at most one. */
    public static final List<String> ALL_HULLMOD_IDS = Collections.unmodifiableList(Arrays.asList(
            "nomad_flagship", "nomad_spacer", "nomad_hauler"));

    private static final float DAYS_PER_MONTH = 30f;

    public boolean isDone() { return false; }

    public boolean runWhilePaused() { return false; }

    public void advance(float amount) {
        NomadFleetData data = NomadFleetData.getInstance();
        if (!data.isFounded()) {
            if (!carriesFlagship(Global.getSector().getPlayerFleet())) return;
            found(data);
        }
        NomadIntel.ensureExists(data);
        data.setDayProgress(data.getDayProgress() + Global.getSector().getClock().convertToDays(amount));
        while (data.getDayProgress() >= 1f) {
            data.setDayProgress(data.getDayProgress() - 1f);
            day(data);
        }
    }

    /** True when a ship of the fleet carries the Nomad flagship hull mod. */
    public static boolean carriesFlagship(CampaignFleetAPI fleet) {
        if (fleet == null) return false;
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            if (m.getVariant() != null && m.getVariant().hasHullMod("nomad_flagship")) return true;
        }
        return false;
    }

    /** The Flotilla is founded: its first residents come aboard and it starts assembling. */
    private static void found(NomadFleetData data) {
        EconConstants c = NomadEcon.constants();
        data.setFounded(true);
        data.setNeedsFoundingDialog(true);
        data.setAssemblyDaysLeft(c.assemblyDays);
        data.setResidents(c.startResidents);
    }

    /**
     * One game day: builds advance; while assembling only the count-down runs; otherwise the stores and residents
     * move by a day of their monthly net, credits are paid, and the automatic transfers act while attached.
     */
    public static void day(NomadFleetData data) {
        EconConstants c = NomadEcon.constants();
        NomadEconView v = NomadEconView.compute(data);
        data.setCachedBerths(v.berths);
        for (String id : new ArrayList<String>(data.getWorksBuildProgress().keySet())) {
            float done = data.getWorksBuildProgress().get(id) + 1f;
            data.getWorksBuildProgress().put(id, done);
            if (done < c.workBuildDays) continue;
            data.getWorksBuildProgress().remove(id);
            data.getWorks().add(id);
            NomadHistory.add(data, NomadStrings.get("nomad_history", "hist_work_built", WorkInfo.name(id)));
        }
        // The works built today act from today.
        WorksEffects.apply(NomadEconView.compute(data));
        if (v.assembling) {
            data.setAssemblyDaysLeft(Math.max(0f, data.getAssemblyDaysLeft() - 1f));
            return;
        }
        // The autoforge banks its day on the stores as they stood; the stores below pay its materials.
        NomadAutoforge.day(data, v);
        Map<String, Float> storage = data.getStorage();
        for (String k : c.stored) {
            float held = v.storage.get(k) + (v.effectiveProduction.get(k) - get(v.consumption, k)) / DAYS_PER_MONTH;
            // A store never goes below empty, and what no longer fits its cap is discarded.
            storage.put(k, Math.max(0f, Math.min(v.cap.get(k), held)));
        }
        data.setResidents(Math.max(0f, v.residents + v.residentsNetPerMonth / DAYS_PER_MONTH));
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        cargo.getCredits().add(v.creditsPerMonth / DAYS_PER_MONTH);
        if (!v.detached) autoTransfers(data, v, cargo, c);
    }

    /** OUT moves a store's goods into the fleet's cargo; IN fills a store from it up to the pull-below share. */
    private static void autoTransfers(NomadFleetData data, NomadEconView v, CargoAPI cargo, EconConstants c) {
        float pullBelow = NomadSettings.getFloat("nomad_autotransfer_pull_below_frac", 0.5f);
        Map<String, Float> storage = data.getStorage();
        for (String k : c.stored) {
            float held = get(storage, k);
            if (data.isAutoOut(k) && held > 0f) {
                float moved = Math.min(held, Math.max(0f, cargo.getMaxCapacity() - cargo.getSpaceUsed()));
                cargo.addCommodity(k, moved);
                held -= moved;
            }
            float target = pullBelow * v.cap.get(k);
            if (data.isAutoIn(k) && held < target) {
                float taken = Math.min(target - held, cargo.getCommodityQuantity(k));
                cargo.removeCommodity(k, taken);
                held += taken;
            }
            storage.put(k, held);
        }
    }

    private static float get(Map<String, Float> m, String k) {
        Float f = m.get(k);
        return f == null ? 0f : f;
    }
}
