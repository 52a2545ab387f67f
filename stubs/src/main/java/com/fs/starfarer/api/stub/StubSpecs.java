// Stand-in for the game: the specs read from the host's and the mods' CSV files.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class StubSpecs {
    private StubSpecs() {}

    static float num(Map<String, String> r, String col) {
        String v = r.get(col);
        return v == null || v.isEmpty() ? 0f : Float.parseFloat(v);
    }

    static String str(Map<String, String> r, String col) {
        String v = r.get(col);
        return v == null || v.isEmpty() ? null : v;
    }

    public static class Commodity implements CommoditySpecAPI {
        private final Map<String, String> r;
        Commodity(Map<String, String> r) { this.r = r; }
        public String getId() { return r.get("id"); }
        public String getName() { return r.get("name"); }
        public float getBasePrice() { return num(r, "base_price"); }
        public String getIconName() { return str(r, "icon"); }
    }

    public static class Item implements SpecialItemSpecAPI {
        private final Map<String, String> r;
        private final Set<String> tags = new HashSet<String>();
        Item(Map<String, String> r) {
            this.r = r;
            for (String t : r.get("tags").split("[ ,]+")) if (!t.isEmpty()) tags.add(t);
        }
        public String getId() { return r.get("id"); }
        public String getName() { return r.get("name"); }
        public boolean hasTag(String tag) { return tags.contains(tag); }
    }

    public static class Hull implements ShipHullSpecAPI {
        private final Map<String, String> r;
        Hull(Map<String, String> r) { this.r = r; }
        public String getHullId() { return r.get("id"); }
        public ShipAPI.HullSize getHullSize() { return ShipAPI.HullSize.valueOf(r.get("size")); }
        public String getHullName() { return r.get("name"); }
        public String getDesignation() { return str(r, "designation"); }
        public String getManufacturer() { return str(r, "manufacturer"); }
        public String getSpriteName() { return str(r, "sprite"); }
        public float getHitpoints() { return num(r, "hitpoints"); }
        public float getArmorRating() { return num(r, "armor"); }
        public float getFluxCapacity() { return num(r, "flux_capacity"); }
        public float getFluxDissipation() { return num(r, "flux_dissipation"); }
        /**
         * The stats argument is ignored and the CSV's op cell is returned as it stands, whereas
         * the game's hull spec adds any ordnance point bonus that the stats carry.
         */
        public int getOrdnancePoints(MutableFleetStatsAPI stats) { return (int) num(r, "op"); }
        public int getFleetPoints() { return (int) num(r, "fleet_pts"); }
        public float getSuppliesPerMonth() { return num(r, "supplies_mo"); }
        public float getMaxCrew() { return num(r, "max_crew"); }
        public float getMinCrew() { return num(r, "min_crew"); }
        public float getCargo() { return num(r, "cargo"); }
        public float getFuel() { return num(r, "fuel"); }
        public float getBaseValue() { return num(r, "base_value"); }
        public ShieldAPI.ShieldType getShieldType() { return ShieldAPI.ShieldType.valueOf(r.get("shield")); }
        public EngineSpecAPI getEngineSpec() {
            return new EngineSpecAPI() { public float getMaxSpeed() { return num(r, "max_speed"); } };
        }
    }

    public static class Weapon implements WeaponSpecAPI {
        private final Map<String, String> r;
        Weapon(Map<String, String> r) { this.r = r; }
        public String getWeaponName() { return r.get("name"); }
        public WeaponSize getSize() { return WeaponSize.valueOf(r.get("size")); }
        public WeaponType getType() { return WeaponType.valueOf(r.get("type")); }
        public DamageType getDamageType() { return str(r, "damage_type") == null ? null : DamageType.valueOf(r.get("damage_type")); }
        /**
         * The stats argument is ignored here as well, so no cost change that the game could take
         * from it is applied.
         */
        public float getOrdnancePointCost(MutableFleetStatsAPI stats) { return num(r, "op"); }
        public float getBaseValue() { return num(r, "base_value"); }
        public String getManufacturer() { return str(r, "manufacturer"); }
        public String getTurretSpriteName() { return str(r, "turret_sprite"); }
        public String getHardpointSpriteName() { return str(r, "hardpoint_sprite"); }
    }

    public static class Wing implements FighterWingSpecAPI {
        private final Map<String, String> r;
        private final StubSettings settings;
        Wing(Map<String, String> r, StubSettings settings) { this.r = r; this.settings = settings; }
        public String getId() { return r.get("id"); }
        public String getWingName() { return r.get("name"); }
        public WingRole getRole() { return WingRole.valueOf(r.get("role")); }
        public String getRoleDesc() { return str(r, "role_desc"); }
        public int getNumFighters() { return (int) num(r, "num"); }
        public float getOpCost(MutableFleetStatsAPI stats) { return num(r, "op"); }
        public float getFleetPoints() { return num(r, "fleet_pts"); }
        public float getBaseValue() { return num(r, "base_value"); }
        public String getManufacturer() { return str(r, "manufacturer"); }
        public ShipVariantAPI getVariant() {
            ShipHullSpecAPI h = settings.getHullSpec(r.get("hull"));
            return h == null ? null : new StubVariant(h);
        }
    }

    /** A hull mod row; its effect class is instantiated by name on first use, as the game does. */
    public static class HullMod implements HullModSpecAPI {
        private final Map<String, String> r;
        private HullModEffect effect;
        HullMod(Map<String, String> r) { this.r = r; }
        public String getId() { return r.get("id"); }
        public String getDisplayName() { return r.get("name"); }
        public String getDescription() { return r.get("desc"); }
        /** Marked "dmod" in its tags column. */
        boolean isDMod() { return String.valueOf(r.get("tags")).contains("dmod"); }
        public HullModEffect getEffect() {
            if (effect == null) {
                try {
                    effect = (HullModEffect) Class.forName(r.get("script")).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot load hull mod " + getId() + ": " + e, e);
                }
            }
            return effect;
        }
    }

    /**
     * Only a width and a height are kept, whereas the game's sprite can also be drawn, coloured
     * and turned.
     */
    public static class Sprite implements SpriteAPI {
        private final float w, h;
        Sprite(float w, float h) { this.w = w; this.h = h; }
        public float getWidth() { return w; }
        public float getHeight() { return h; }
    }
}
