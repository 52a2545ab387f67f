package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import nomad.campaign.NomadEcon;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.NomadProduction;
import nomad.data.NomadFleetData;

/**
 * The autoforge: a production line funded by its allocation that banks points each day, draws metals, rare metals and
 * heavy machinery for them, and turns them into the queued ships (to the player's fleet) and weapons and fighter
 * wings (to its cargo), in queue order. It builds from the blueprints the player's faction knows.
 */
public final class NomadAutoforge {
    private NomadAutoforge() {}

    /** The most items the queue holds. */
    public static final int QUEUE_CAP = 100;

    public enum LineState { OFF, IDLE, BUILDING, STALLED, PAUSED }

    /** The line as an allocation sets it up: its space, and the works and mode its yield depends on. */
    public static final class Line {
        public final float space;
        final List<String> works;
        final boolean story;

        Line(float space, List<String> works, boolean story) {
            this.space = space;
            this.works = works;
            this.story = story;
        }
    }

    /** What one item costs in points, and how it shows. */
    public static final class Recipe {
        public final String id, type, name, design;
        public final Color nameColor;
        public final float pointCost, baseValue;

        Recipe(String type, String id, String name, String design, float baseValue, float pointCost) {
            this.type = type;
            this.id = id;
            this.name = name;
            this.design = design;
            this.baseValue = baseValue;
            this.pointCost = pointCost;
            this.nameColor = "ship".equals(type) ? NomadUi.bright() : NomadUi.text();
        }

        public boolean isShip() { return "ship".equals(type); }
        public boolean isFighter() { return "fighter".equals(type); }
    }

    /** A run of equal items in the queue. */
    public static final class Stack {
        public final String name, type, id;
        public final int count;

        Stack(String name, String type, String id, int count) {
            this.name = name;
            this.type = type;
            this.id = id;
            this.count = count;
        }
    }

    public static Line line(NomadFleetData data) {
        NomadEconView v = NomadEconView.compute(data);
        return line(v.autoforgeSpace, v.runningWorks, v.story, NomadEcon.constants());
    }

    public static Line line(float autoforgeSpace, List<String> runningWorks, boolean story, EconConstants c) {
        return new Line(autoforgeSpace, runningWorks, story);
    }

    public static boolean lineActive(Line line) { return line.space > 0f; }

    public static LineState state(NomadFleetData data, Line line) {
        if (!lineActive(line)) return LineState.OFF;
        if (data.getAutoforgeQueue().isEmpty()) return LineState.IDLE;
        if (isPaused()) return LineState.PAUSED;
        return shortMaterial(data) != null ? LineState.STALLED : LineState.BUILDING;
    }

    /** The first material a working line needs and the stores don't hold; null while nothing is short. */
    public static String shortMaterial(NomadFleetData data) {
        if (NomadOverviewTab.get(data.getAlloc(), "nomad_autoforge") <= 0f || data.getAutoforgeQueue().isEmpty() || isPaused()) return null;
        for (String m : NomadEcon.constants().rates.get("nomad_autoforge").inputs.keySet()) {
            if (NomadOverviewTab.get(data.getStorage(), m) <= 0.001f) return m;
        }
        return null;
    }

    /** True while the line banks points: it has space, work queued, isn't paused and has its materials. */
    static boolean building(NomadFleetData data) {
        return NomadOverviewTab.get(data.getAlloc(), "nomad_autoforge") > 0f && !data.getAutoforgeQueue().isEmpty() && !isPaused()
                && shortMaterial(data) == null;
    }

    public static boolean isPaused() {
        return NomadFleetData.exists() && NomadFleetData.getInstance().isAutoforgePaused();
    }

    public static void togglePaused() {
        NomadFleetData d = NomadFleetData.getInstance();
        d.setAutoforgePaused(!d.isAutoforgePaused());
    }

    /** Empties the queue; the points banked stay banked for whatever is queued next. */
    public static void clear(NomadFleetData data) { data.getAutoforgeQueue().clear(); }

    public static boolean canQueue(NomadFleetData data) { return data.getAutoforgeQueue().size() < QUEUE_CAP; }

    /** Adds one item to the end of the queue, unless the queue is full or no spec describes the item. */
    public static void queue(NomadFleetData data, String type, String id) {
        if (canQueue(data) && recipeFor(data, type, id) != null) data.getAutoforgeQueue().add(type + "|" + id);
    }

    public static List<Stack> stacks(NomadFleetData data) {
        List<Stack> out = new ArrayList<Stack>();
        List<String> q = data.getAutoforgeQueue();
        for (int i = 0; i < q.size(); ) {
            int j = i;
            while (j < q.size() && q.get(j).equals(q.get(i))) j++;
            String type = NomadAutoforgeTab.typeOf(q.get(i)), id = NomadAutoforgeTab.idOf(q.get(i));
            Recipe r = recipeFor(data, type, id);
            out.add(new Stack(r == null ? id : r.name, type, id, j - i));
            i = j;
        }
        return out;
    }

    /** The item's recipe from its spec; null when no spec describes it. */
    public static Recipe recipeFor(NomadFleetData data, String type, String id) {
        String name, design;
        float value;
        if ("ship".equals(type)) {
            ShipHullSpecAPI h = Global.getSettings().getHullSpec(id);
            if (h == null) return null;
            name = h.getHullName();
            design = h.getManufacturer();
            value = h.getBaseValue();
        } else if ("fighter".equals(type)) {
            FighterWingSpecAPI w = wingSpec(id);
            if (w == null) return null;
            name = w.getWingName();
            design = w.getManufacturer();
            value = w.getBaseValue();
        } else {
            WeaponSpecAPI w = Global.getSettings().getWeaponSpec(id);
            if (w == null) return null;
            name = w.getWeaponName();
            design = w.getManufacturer();
            value = w.getBaseValue();
        }
        EconConstants c = NomadEcon.constants();
        float cut = data.getInstalledItems().contains("dealmaker_holosuite") ? NomadProduction.displayScaledReduction(
                c.itemDealmakerAutoforgeCost, c.itemEffectMult(NomadSettings.isStory())) : 0f;
        return new Recipe(type, id, name, design, value, value * c.autoforgePointsPerCredit * (1f - cut));
    }

    /** Progress of the head item: the points banked over its cost. */
    public static float headFraction(NomadFleetData data) {
        Recipe head = head(data);
        return head == null || head.pointCost <= 0f ? 0f : data.getAutoforgePoints() / head.pointCost;
    }

    private static Recipe head(NomadFleetData data) {
        List<String> q = data.getAutoforgeQueue();
        if (q.isEmpty()) return null;
        return recipeFor(data, NomadAutoforgeTab.typeOf(q.get(0)), NomadAutoforgeTab.idOf(q.get(0)));
    }

    /** The d-mods forged hulls come out with: fewer with a pristine nanoforge, some fewer with a corrupted one. */
    public static int dModsFor(NomadFleetData data) {
        if (data.getInstalledItems().contains("pristine_nanoforge")) return dModsPristine();
        if (data.getInstalledItems().contains("corrupted_nanoforge")) return dModsCorrupted();
        return dModsBase();
    }

    public static int dModsBase() { return Math.round(NomadEcon.constants().autoforgeDmodBase); }
    public static int dModsCorrupted() { return Math.round(NomadEcon.constants().autoforgeDmodCorrupted); }
    public static int dModsPristine() { return Math.round(NomadEcon.constants().autoforgeDmodPristine); }

    public static List<String> knownShipIds() { return sorted(Global.getSector().getPlayerFaction().getKnownShips()); }
    public static List<String> knownWeaponIds() { return sorted(Global.getSector().getPlayerFaction().getKnownWeapons()); }
    public static List<String> knownFighterIds() { return sorted(Global.getSector().getPlayerFaction().getKnownFighters()); }

    private static List<String> sorted(Collection<String> ids) {
        List<String> out = new ArrayList<String>(ids);
        Collections.sort(out);
        return out;
    }

    public static String manufacturer(String type, String id) {
        Recipe r = recipeFor(NomadFleetData.getInstance(), type, id);
        return r == null ? null : r.design;
    }

    public static FighterWingSpecAPI wingSpec(String wingId) {
        return Global.getSettings().getFighterWingSpec(wingId);
    }

    /** Points the line banks per month at the Flotilla's efficiency. */
    public static float pointsPerMonth(NomadFleetData data, Line scale) {
        return NomadProduction.autoforgePointsPerMonth(scale.space, data.getInstalledItems(), scale.works, scale.story,
                NomadEcon.constants()) * NomadEconView.compute(data).productionEfficiency;
    }

    /** The materials the line draws per month while it builds; zero for each while it doesn't. */
    public static Map<String, Float> materialsPerMonth(NomadFleetData data, Line scale) {
        EconConstants c = NomadEcon.constants();
        float points = building(data) ? pointsPerMonth(data, scale) : 0f;
        return NomadProduction.autoforgePointMaterials(points, data.getInstalledItems(), scale.story, c);
    }

    /** Days one item takes on this line. */
    public static float daysFor(NomadFleetData data, Recipe r, Line line) {
        return r.pointCost / (pointsPerMonth(data, line) / 30f);
    }

    /** Days until the head item is done at the current rate. */
    public static float headDaysRemaining(NomadFleetData data, Line line) {
        Recipe head = head(data);
        if (head == null) return 0f;
        return (head.pointCost - data.getAutoforgePoints()) / (pointsPerMonth(data, line) / 30f);
    }

    /**
     * The line's day: while it builds it banks a day of points (the stores pay its materials through the view's
     * consumption) and delivers every queued item its points cover, head first.
     */
    public static void day(NomadFleetData data, NomadEconView v) {
        if (!building(data)) return;
        EconConstants c = NomadEcon.constants();
        float points = NomadProduction.autoforgePointsPerMonth(v.autoforgeSpace, data.getInstalledItems(),
                v.runningWorks, v.story, c) * v.productionEfficiency / 30f;
        data.setAutoforgePoints(data.getAutoforgePoints() + points);
        for (Recipe head = head(data); head != null && data.getAutoforgePoints() >= head.pointCost; head = head(data)) {
            data.setAutoforgePoints(data.getAutoforgePoints() - head.pointCost);
            data.getAutoforgeQueue().remove(0);
            deliver(data, head);
        }
    }

    /** A forged hull comes with its d-mods. */
    private static void deliver(NomadFleetData data, Recipe r) {
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        if (r.isShip()) {
            FleetMemberAPI ship = Global.getFactory().createFleetMember(FleetMemberType.SHIP, r.id);
            DModManager.addDMods(ship.getVariant(), false, dModsFor(data), new Random());
            Global.getSector().getPlayerFleet().getFleetData().addFleetMember(ship);
        } else if (r.isFighter()) {
            cargo.addFighters(r.id, 1);
        } else {
            cargo.addWeapons(r.id, 1);
        }
    }

    /** What the line draws per month at this efficiency while it builds, for the view's consumption. */
    static Map<String, Float> draws(NomadFleetData data, NomadEconView v, float efficiency) {
        if (!building(data)) return new LinkedHashMap<String, Float>();
        EconConstants c = NomadEcon.constants();
        float points = NomadProduction.autoforgePointsPerMonth(v.autoforgeSpace, data.getInstalledItems(),
                v.runningWorks, v.story, c) * efficiency;
        return NomadProduction.autoforgePointMaterials(points, data.getInstalledItems(), v.story, c);
    }

}
