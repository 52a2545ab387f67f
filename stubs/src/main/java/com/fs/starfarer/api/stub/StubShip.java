// Stand-in for the game: a ship as the refit screen or combat holds it, with its listeners.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

import java.util.ArrayList;
import java.util.List;

public class StubShip implements ShipAPI {
    private final ShipVariantAPI variant;
    private final StubStats stats;
    private final List<Object> listeners = new ArrayList<Object>();

    private StubShip(ShipVariantAPI variant, StubStats stats) {
        this.variant = variant;
        this.stats = stats;
    }

    /** The refit screen's ship: the member's own variant and stats. */
    public static StubShip forRefit(FleetMemberAPI m) { return new StubShip(m.getVariant(), (StubStats) m.getStats()); }

    /** A combat ship: fresh stats, every hull mod's before-creation effect, then every after-creation effect. */
    public static StubShip forCombat(FleetMemberAPI m) {
        StubShip ship = new StubShip(m.getVariant(), new StubStats(m.getHullSpec()));
        for (String id : m.getVariant().getHullMods()) effect(id).applyEffectsBeforeShipCreation(ship.getHullSize(), ship.stats, id);
        for (String id : m.getVariant().getHullMods()) effect(id).applyEffectsAfterShipCreation(ship, id);
        return ship;
    }

    private static HullModEffect effect(String id) {
        HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
        if (spec == null) throw new IllegalStateException("no hull mod " + id + " in any hull_mods.csv");
        return spec.getEffect();
    }

    /** One combat frame for every listener that advances. */
    public void advanceCombat(float amount) {
        for (AdvanceableListener l : getListeners(AdvanceableListener.class)) l.advance(amount);
    }

    public ShipVariantAPI getVariant() { return variant; }
    public StubStats getMutableStats() { return stats; }
    public HullSize getHullSize() { return variant.getHullSpec().getHullSize(); }
    public void addListener(Object listener) { listeners.add(listener); }

    public <T> List<T> getListeners(Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Object l : listeners) if (type.isInstance(l)) out.add(type.cast(l));
        return out;
    }
}
