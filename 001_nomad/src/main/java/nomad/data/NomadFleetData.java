package nomad.data;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the Flotilla keeps between days, saved with the sector in its persistent data: founding and assembly,
 * residents, allocations, stores, works, installed items, the autoforge line, the log, and the detached fleet.
 */
public class NomadFleetData {
    private static final String KEY = "nomad_fleet_data";

    private boolean founded;
    private boolean needsFoundingDialog;
    private float assemblyDaysLeft;
    private float residents;
    private float cachedBerths;
    private float dayProgress;
    private final List<String> history = new ArrayList<String>();
    /** Built works in the order they were built; the latest are suspended first. */
    private final List<String> works = new ArrayList<String>();
    /** Works under construction and the days of work done on each. */
    private final Map<String, Float> worksBuildProgress = new LinkedHashMap<String, Float>();
    private final List<String> installedItems = new ArrayList<String>();
    private final Map<String, Float> alloc = new LinkedHashMap<String, Float>();
    private final Map<String, Float> storage = new LinkedHashMap<String, Float>();
    private final Map<String, Float> storeMax = new LinkedHashMap<String, Float>();
    private final Set<String> autoOut = new LinkedHashSet<String>();
    private final Set<String> autoIn = new LinkedHashSet<String>();
    private final Set<String> autoSell = new LinkedHashSet<String>();
    /** Queued autoforge items as "type|id", the head first. */
    private final List<String> autoforgeQueue = new ArrayList<String>();
    private float autoforgePoints;
    private boolean autoforgePaused;
    private CargoAPI flotillaCargo;
    private CampaignFleetAPI detachedFleet;
    private String detachedLocation = "";

    /** True once the sector holds the Flotilla's data. */
    public static boolean exists() {
        return Global.getSector() != null && Global.getSector().getPersistentData().get(KEY) instanceof NomadFleetData;
    }

    /** The sector's Flotilla data, made on first use. */
    public static NomadFleetData getInstance() {
        Map<String, Object> pd = Global.getSector().getPersistentData();
        Object d = pd.get(KEY);
        if (!(d instanceof NomadFleetData)) {
            d = new NomadFleetData();
            pd.put(KEY, d);
        }
        return (NomadFleetData) d;
    }

    public boolean isFounded() { return founded; }
    public void setFounded(boolean v) { founded = v; }
    public boolean isNeedsFoundingDialog() { return needsFoundingDialog; }
    public void setNeedsFoundingDialog(boolean v) { needsFoundingDialog = v; }
    public float getAssemblyDaysLeft() { return assemblyDaysLeft; }
    public void setAssemblyDaysLeft(float v) { assemblyDaysLeft = v; }
    public float getResidents() { return residents; }
    public void setResidents(float v) { residents = v; }
    public float getCachedBerths() { return cachedBerths; }
    public void setCachedBerths(float v) { cachedBerths = v; }
    /** The part of a day passed since the last daily tick. */
    public float getDayProgress() { return dayProgress; }
    public void setDayProgress(float v) { dayProgress = v; }

    public List<String> getHistory() { return history; }
    public List<String> getWorks() { return works; }
    public Map<String, Float> getWorksBuildProgress() { return worksBuildProgress; }
    public List<String> getInstalledItems() { return installedItems; }
    public Map<String, Float> getAlloc() { return alloc; }
    /** Units held in the Flotilla's stores, by commodity. */
    public Map<String, Float> getStorage() { return storage; }
    /** Maximum storage set by the player, by commodity; a commodity without one uses the default. */
    public Map<String, Float> getStoreMax() { return storeMax; }

    public boolean isAutoOut(String commodity) { return autoOut.contains(commodity); }
    public boolean isAutoIn(String commodity) { return autoIn.contains(commodity); }
    public boolean isAutoSell(String commodity) { return autoSell.contains(commodity); }
    public void setAutoOut(String commodity, boolean on) { flag(autoOut, commodity, on); }
    public void setAutoIn(String commodity, boolean on) { flag(autoIn, commodity, on); }
    public void setAutoSell(String commodity, boolean on) { flag(autoSell, commodity, on); }

    private static void flag(Set<String> set, String commodity, boolean on) {
        if (on) set.add(commodity);
        else set.remove(commodity);
    }

    public List<String> getAutoforgeQueue() { return autoforgeQueue; }
    /** Points banked toward the head of the queue. */
    public float getAutoforgePoints() { return autoforgePoints; }
    public void setAutoforgePoints(float v) { autoforgePoints = v; }
    public boolean isAutoforgePaused() { return autoforgePaused; }
    public void setAutoforgePaused(boolean v) { autoforgePaused = v; }

    /** The Flotilla's own hold, apart from any fleet's cargo. */
    public CargoAPI getFlotillaCargo() {
        if (flotillaCargo == null) flotillaCargo = Global.getFactory().createCargo(true);
        return flotillaCargo;
    }

    /** The Flotilla's own fleet while it is detached; null while it travels with the player. */
    public CampaignFleetAPI getDetachedFleet() { return detachedFleet; }
    public void setDetachedFleet(CampaignFleetAPI fleet) { detachedFleet = fleet; }
    public boolean isDetached() { return detachedFleet != null; }
    /** The name of the station the detached fleet holds at; empty when none is known. */
    public String getDetachedLocation() { return detachedLocation; }
    public void setDetachedLocation(String v) { detachedLocation = v == null ? "" : v; }
}
