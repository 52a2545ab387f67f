package nomad.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nomad.NomadStrings;
import nomad.campaign.NomadSettings;
import nomad.campaign.econ.EconConstants;
import nomad.campaign.econ.ItemRow;
import nomad.campaign.econ.NomadProduction;
import nomad.campaign.econ.Work;
import nomad.campaign.tables.ItemTable;
import nomad.data.NomadFleetData;

/**
 * Colony-item logic: which items the Flotilla uses, where the player holds them,
 * installing them, and the text describing their effects.
 *
 * Items are grouped by id (not by cargo stack), so an item shows once however
 * many stacks hold it.
 */
public final class NomadItems {
    private NomadItems() {}

    /**
     * The colony items the Flotilla uses: the ids from the items table, or the
     * built-in {@code Work.ITEMS} while the table is empty.
     */
    public static List<String> effective() {
        List<String> t = ItemTable.ids();
        return t.isEmpty() ? Work.ITEMS : t;
    }

    /**
     * The three AI cores. These are game-defined commodities rather than special
     * items, so they are listed in code.
     */
    public static final List<String> CORES = Arrays.asList("alpha_core", "beta_core", "gamma_core");

    /** One-shot log for the case where another mod stripped the colony-item tag from an item we load. */
    private static volatile boolean untaggedNoted = false;

    /** True for the AI cores (commodity items), as opposed to special items. */
    public static boolean isCore(String id) { return CORES.contains(id); }

    /**
     * True if this is a colony item the mod treats as one: a row in the items table,
     * or, while the table is empty, an entry in the built-in list.
     */
    public static boolean isEffective(String id) {
        // A table row always wins. Once the table has any rows, the built-in list is ignored
        // entirely.
        if (ItemTable.row(id) != null) return true;
        // Table loaded but the id is not in it.
        if (!ItemTable.isEmpty()) return false;
        // Table not loaded: fall back to the built-in list.
        return Work.ITEMS.contains(id);
    }

    /** True if this item is already installed in the Flotilla. */
    public static boolean isInstalled(NomadFleetData data, String id) {
        return data.getInstalledItems().contains(id);
    }

    /** The effective items not yet installed. */
    public static List<String> installable(NomadFleetData data) {
        List<String> out = new ArrayList<>();
        // Keeps the order of effective().
        for (String id : effective()) {
            if (!isInstalled(data, id)) out.add(id);
        }
        return out;
    }

    // ────────────────────── ownership ──────────────────────

    /**
     * Where an owned item sits: the player fleet's cargo, the detached flotilla
     * fleet's cargo, the flotilla's own cargo, or a docked market's storage.
     */
    public enum Where { FLEET, DETACHED, FLOTILLA, STORAGE }

    /** One installable item: where it lives, which market (if storage), and whether it is an effective item. */
    public static final class Owned {
        /**
         * marketName is set only for STORAGE and is null elsewhere. effective is false for items
         * counted only through their tags.
         */
        public final String id;
        public final Where where;
        public final String marketName;
        public final boolean effective;
        Owned(String id, Where where, String marketName, boolean effective) {
            this.id = id; this.where = where; this.marketName = marketName; this.effective = effective;
        }
    }

    /**
     * Every colony item held across the given cargos and not yet installed, deduped
     * by id (the first place found wins).
     */
    public static List<Owned> ownedIn(NomadFleetData data, CargoAPI fleet, CargoAPI detached,
                                      CargoAPI flotilla, CargoAPI storage, String marketName) {
        // LinkedHashMap keeps first-found order, so the returned list follows scan order rather
        // than hash order.
        Map<String, Owned> found = new LinkedHashMap<>();
        scan(fleet, Where.FLEET, null, data, found);
        scan(detached, Where.DETACHED, null, data, found);
        scan(flotilla, Where.FLOTILLA, null, data, found);
        scan(storage, Where.STORAGE, marketName, data, found);
        return new ArrayList<>(found.values());
    }

    /**
     * Every installable colony item across every place it is held: the player fleet's
     * cargo, the detached flotilla fleet's cargo, the flotilla's own cargo, and the
     * docked market's storage.
     */
    public static List<Owned> owned(NomadFleetData data) {
        // Each missing source (no sector, no player fleet, no flotilla fleet, not docked) becomes
        // a null cargo, which scan ignores.
        CampaignFleetAPI pf = Global.getSector() == null
                ? null : Global.getSector().getPlayerFleet();
        CargoAPI fleet = pf == null ? null : pf.getCargo();
        CampaignFleetAPI detached = NomadUi.flotillaFleet();
        // If the flotilla fleet is the player fleet, its cargo was already scanned as FLEET.
        // Scanning it again could only repeat ids that are already found.
        CargoAPI detachedCargo = (detached != null && detached != pf) ? detached.getCargo() : null;
        CargoAPI flotilla = data.getFlotillaCargo();
        MarketAPI docked = NomadUi.dockedMarket();
        SubmarketAPI store =
                docked == null ? null : docked.getSubmarket("storage");
        CargoAPI storage = null;
        // A failing storage lookup leaves storage null, so the market's storage is just not
        // scanned.
        try { if (store != null) storage = store.getCargo(); } catch (Exception ignored) {}
        String marketName = docked == null ? null : docked.getName();
        return ownedIn(data, fleet, detachedCargo, flotilla, storage, marketName);
    }

    private static void scan(CargoAPI cargo, Where where, String marketName,
                             NomadFleetData data, Map<String, Owned> found) {
        if (cargo == null) return;
        for (CargoStackAPI st : cargo.getStacksCopy()) {
            String id = idOf(st);
            // Installed items are skipped, and an id already found in an earlier scan is not
            // replaced. The call order in ownedIn therefore decides where a duplicate is reported:
            // fleet, then detached, then flotilla, then storage.
            if (id == null || isInstalled(data, id) || found.containsKey(id)) continue;
            found.put(id, new Owned(id, where, marketName, isEffective(id)));
        }
    }

    /**
     * Commodity stacks count only for the three AI cores. Special items count if the mod treats
     * them as colony items, whatever their tags, or if they carry either colony-item tag. Returns
     * null for everything else.
     */
    private static String idOf(CargoStackAPI st) {
        if (st.isCommodityStack()) {
            String id = st.getCommodityId();
            return (id != null && isCore(id)) ? id : null;
        }
        if (st.isSpecialStack() && st.getSpecialItemSpecIfSpecial() != null) {
            SpecialItemSpecAPI spec = st.getSpecialItemSpecIfSpecial();
            String id = spec.getId();
            // A colony item the mod treats as one counts regardless of its tags.
            if (isEffective(id)) { noteUntagged(spec, id); return id; }
            // Otherwise only special items tagged as colony items count.
            if (spec.hasTag("colony_item") || spec.hasTag("nomad_colony_item")) return id;
            return null;
        }
        return null;
    }

    /**
     * Logs once when an item recognised from the items table no longer carries a
     * colony-item tag.
     */
    private static void noteUntagged(SpecialItemSpecAPI spec, String id) {
        // The flag is shared by all ids, so only the first untagged item found is ever logged.
        if (untaggedNoted || spec.hasTag("colony_item") || spec.hasTag("nomad_colony_item")) return;
        untaggedNoted = true;
        Global.getLogger(NomadItems.class).info("Nomad Flotilla: another mod has altered the item data for '" + id
                + "', which no longer carries the colony-item tag; the Flotilla recognised it from its own items table and it works normally.");
    }

    // ────────────────────── installation ──────────────────────

    /**
     * Install this item into the Flotilla: find it among the owned places, remove one
     * copy from that cargo and mark it installed.
     * @return true if the item was installed.
     */
    public static boolean install(NomadFleetData data, String itemId) {
        // Tagged items outside the table or list are listed by owned() with effective false, but
        // they are refused here.
        if (itemId == null || !isEffective(itemId) || isInstalled(data, itemId)) return false;
        // owned() holds at most one entry per id, so there is exactly one place to take the item
        // from. A failed removal there ends the attempt.
        for (Owned o : owned(data)) {
            if (!itemId.equals(o.id)) continue;
            if (takeOne(cargoFor(data, o), itemId)) {
                // The item is marked installed only after a copy was actually removed, so an
                // install can never come without its cost.
                data.getInstalledItems().add(itemId);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Re-resolves the cargo from the recorded place at install time. FLEET falls through to the
     * player fleet's cargo. Null here makes takeOne fail.
     */
    private static CargoAPI cargoFor(NomadFleetData data, Owned o) {
        if (o.where == Where.FLOTILLA) return data.getFlotillaCargo();
        if (o.where == Where.STORAGE) {
            MarketAPI docked = NomadUi.dockedMarket();
            SubmarketAPI store =
                    docked == null ? null : docked.getSubmarket("storage");
            try { return store == null ? null : store.getCargo(); } catch (Exception e) { return null; }
        }
        if (o.where == Where.DETACHED) {
            CampaignFleetAPI fl = NomadUi.flotillaFleet();
            return fl == null ? null : fl.getCargo();
        }
        return (Global.getSector() != null && Global.getSector().getPlayerFleet() != null)
                ? Global.getSector().getPlayerFleet().getCargo() : null;
    }

    private static boolean takeOne(CargoAPI cargo, String itemId) {
        if (cargo == null) return false;
        // Only one copy is taken, from the first matching stack, even when several stacks hold the
        // item.
        for (CargoStackAPI st : cargo.getStacksCopy()) {
            if (!itemId.equals(idOf(st))) continue;
            // Commodities are removed by id. Special items are removed by type plus the stack's
            // own data, so the copy taken matches the stack that was found.
            if (st.isCommodityStack()) cargo.removeCommodity(itemId, 1f);
            else cargo.removeItems(st.getType(), st.getData(), 1f);
            return true;
        }
        return false;
    }

    // ────────────────────── presentation ──────────────────────

    /** Display name from the game's commodity or special item spec; falls back to the id. */
    public static String displayName(String id) {
        // Any exception from the spec lookup falls back to the raw id, as does a missing spec.
        try {
            if (isCore(id)) {
                CommoditySpecAPI c = Global.getSettings().getCommoditySpec(id);
                return c != null ? c.getName() : id;
            }
            SpecialItemSpecAPI s = Global.getSettings().getSpecialItemSpec(id);
            return s != null ? s.getName() : id;
        } catch (Exception e) { return id; }
    }

    /**
     * True if the id resolves to a commodity (for the AI cores) or special item
     * defined in the loaded game data.
     */
    public static boolean gameDefines(String id) {
        // Lookup errors count as not defined.
        try {
            if (isCore(id)) return Global.getSettings().getCommoditySpec(id) != null;
            return Global.getSettings().getSpecialItemSpec(id) != null;
        } catch (Exception e) { return false; }
    }

    /**
     * Human-readable effect of an item, as a sentence, built from the
     * {@link EconConstants} values and scaled by the story-mode item effect multiplier.
     */
    public static String effectLine(String id, EconConstants ec) {
        // Only the values passed through displayScaledBonus or displayScaledReduction use the
        // story-mode multiplier. Efficiency, berths, staffing and core values are shown as stored.
        float sf = ec.itemEffectMult(NomadSettings.isStory());
        if ("soil_nanites".equals(id))
            return "Food yield +" + NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemSoilNanitesFood, sf)) + ".";
        if ("biofactory_embryo".equals(id))
            return NomadStrings.get("nomad_items", "it_effect_biofactory", NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemBiofactoryFood, sf)), NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemBiofactoryLuxury, sf)));
        if ("synchrotron".equals(id))
            return "Fuel volatiles input -" + NomadUi.pct(NomadProduction.displayScaledReduction(ec.itemSynchrotronFuelInput, sf)) + ".";
        if ("catalytic_core".equals(id))
            return "Ore and transplutonic ore inputs -" + NomadUi.pct(NomadProduction.displayScaledReduction(ec.itemCatalyticCoreOreInput, sf)) + ".";
        if ("corrupted_nanoforge".equals(id))
            return "Supplies yield +" + NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemCorruptedNanoforgeSupplies, sf))
                    + ", autoforge yield +" + NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemCorruptedNanoforgeAutoforge, sf))
                    + "; autoforge ships have " + dmods(ec.autoforgeDmodCorrupted) + ".";
        if ("pristine_nanoforge".equals(id))
            return "Supplies yield +" + NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemPristineNanoforgeSupplies, sf))
                    + ", autoforge yield +" + NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemPristineNanoforgeAutoforge, sf))
                    + ", global efficiency +" + NomadUi.pct(ec.itemPristineNanoforgeEfficiency)
                    + "; autoforge ships have " + dmods(ec.autoforgeDmodPristine) + ".";
        if ("fullerene_spool".equals(id))
            return NomadStrings.get("nomad_items", "it_effect_fullerene", NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemFullereneSpoolStorage, sf)), NomadUi.pct(ec.itemFullereneSpoolEfficiency));
        if ("orbital_fusion_lamp".equals(id))
            return "Berths +" + NomadUi.pct(ec.itemOrbitalFusionLampBerths) + " fleet-wide.";
        if ("mantle_bore".equals(id))
            return "Mining yield +" + NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemMantleBoreMining, sf)) + ".";
        if ("plasma_dynamo".equals(id))
            return "Volatiles mining +" + NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemPlasmaDynamoVolatiles, sf)) + ".";
        if ("cryoarithmetic_engine".equals(id))
            return NomadStrings.get("nomad_items", "it_effect_cryoarithmetic", NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemCryoarithmeticAutoforgeSpeed, sf)), NomadUi.pct(ec.itemCryoarithmeticEfficiency));
        if ("coronal_portal".equals(id))
            return "Global efficiency +" + NomadUi.pct(ec.itemCoronalPortalEfficiency) + ".";
        if ("dealmaker_holosuite".equals(id))
            return NomadStrings.get("nomad_items", "it_effect_dealmaker", NomadUi.pct(NomadProduction.displayScaledBonus(ec.itemDealmakerCredits, sf)), NomadUi.pct(NomadProduction.displayScaledReduction(ec.itemDealmakerAutoforgeCost, sf)));
        if ("drone_replicator".equals(id))
            return NomadStrings.get("nomad_items", "it_effect_drone_replicator", NomadUi.pct(ec.itemDroneReplicatorStaff));
        if ("alpha_core".equals(id)) return "Total staffing demand -" + NomadUi.pct(ec.itemCoreStaffAlpha) + ".";
        if ("beta_core".equals(id))  return "Total staffing demand -" + NomadUi.pct(ec.itemCoreStaffBeta) + ".";
        if ("gamma_core".equals(id)) return "Total staffing demand -" + NomadUi.pct(ec.itemCoreStaffGamma) + ".";
        // Other items use the effect text from the items table, if it has one.
        ItemRow row = ItemTable.row(id);
        if (row != null && !row.effect.isEmpty()) return row.effect;
        return NomadStrings.get("nomad_items", "it_effect_none");
    }

    /** "1 d-mod" / "2 d-mods", rounded and never negative. */
    private static String dmods(float n) {
        // Rounds to nearest: 1.4 gives "1 d-mod", 1.5 gives "2 d-mods", and -0.6 rounds to -1 and
        // is clamped to "0 d-mods".
        int k = Math.max(0, Math.round(n));
        return k + (k == 1 ? " d-mod" : " d-mods");
    }
}
