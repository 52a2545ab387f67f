package nomad.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nomad.campaign.econ.NomadProduction;
import nomad.data.NomadFleetData;

/**
 * One computed snapshot of the Flotilla's economy: space, residents and staff, efficiency, what each commodity
 * makes and draws per month, the stores' caps, credits, mining and status. Every tab reads it; the daily tick moves
 * the stores by it.
 */
public class NomadEconView {
    /** ASSEMBLING, else PAUSED (no flagship in the Flotilla fleet), else DETACHED, else SHORT, else OK. */
    public enum Status { ASSEMBLING, PAUSED, DETACHED, SHORT, OK }

    public Status status = Status.OK;
    public boolean assembling;
    public float assemblyDaysLeft;
    public boolean detached;
    public boolean story;
    /** Stores take no space in trivial mode. */
    public boolean trivial;
    public NomadMining.State mining = new NomadMining.State();

    public float residents, berths, activeResidents, staffDemand, creditsStaffDemand;
    public float space, committedSpace, worksSpace, allocSpace, miningSpace, autoforgeSpace, creditsSpace, pool;
    public float productionEfficiency = 1f;
    public List<NomadProduction.Contributor> efficiencyContributors = new ArrayList<NomadProduction.Contributor>();

    public List<String> runningWorks = new ArrayList<String>();
    public List<String> suspendedWorks = new ArrayList<String>();
    /** Short commodities: needed, not made enough and none held. */
    public List<String> shortages = new ArrayList<String>();

    public Map<String, Float> storage = new LinkedHashMap<String, Float>();
    public Map<String, Float> storeMax = new LinkedHashMap<String, Float>();
    public Map<String, Float> cap = new LinkedHashMap<String, Float>();
    public Map<String, Float> headroom = new LinkedHashMap<String, Float>();
    /** Gross output per month, and what of it reaches the stores once a full hold throttles it. */
    public Map<String, Float> production = new LinkedHashMap<String, Float>();
    public Map<String, Float> effectiveProduction = new LinkedHashMap<String, Float>();
    public Map<String, Float> consumption = new LinkedHashMap<String, Float>();
    public Map<String, Map<String, Float>> consumptionByConsumer = new LinkedHashMap<String, Map<String, Float>>();
    public Map<String, Float> netPerMonth = new LinkedHashMap<String, Float>();
    public Map<String, Float> yieldMult = new LinkedHashMap<String, Float>();

    public Map<String, Float> residentsDeltaComponents = new LinkedHashMap<String, Float>();
    public float residentsNetPerMonth;

    public float creditsPerMonth;
    public String saleCommodity;
    public float saleUnitsPerMonth, saleCreditsPerMonth;

    public static NomadEconView compute(NomadFleetData data) {
        throw new UnsupportedOperationException("economy not written yet");
    }
}
