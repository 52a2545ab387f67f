// Stand-in for the game: checks that combat ships get their hull mods as the game applies them, and cargo clamping.
package com.fs.starfarer.api.stub;

import static org.junit.Assert.assertEquals;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.fleet.FleetMemberType;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class StubCampaignTest {
    static float seen;

    /** Halves speed before the ship exists; after, reads the speed the new ship has and adds a listener that counts. */
    public static class Slow extends BaseHullMod {
        public void applyEffectsBeforeShipCreation(ShipAPI.HullSize size, MutableShipStatsAPI stats, String id) {
            stats.getMaxSpeed().modifyMult(id, 0.5f, "test");
        }
        public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
            seen = ship.getMutableStats().getMaxSpeed().getModifiedValue();
            ship.addListener(new AdvanceableListener() {
                public void advance(float amount) { seen += amount; }
            });
        }
    }

    @Test
    public void combatShipAndCargo() throws Exception {
        File mod = Files.createTempDirectory("mod").toFile();
        new File(mod, "data/hullmods").mkdirs();
        Files.write(new File(mod, "mod_info.json").toPath(), "{\"id\":\"t\"}".getBytes("UTF-8"));
        Files.write(new File(mod, "data/hullmods/hull_mods.csv").toPath(),
                ("id,name,script,desc\nslow,Slow," + Slow.class.getName() + ",x\n").getBytes("UTF-8"));
        StubGame.load(Collections.singletonList(mod));
        StubSector sector = StubGame.newSector();

        StubMember m = new StubFactory().createFleetMember(FleetMemberType.SHIP, "skerry");
        m.getVariant().addMod("slow");
        StubShip.forCombat(m).advanceCombat(1f);
        assertEquals(66f, seen, 0.001f);
        // The refit stats are the member's own and stay plain.
        assertEquals("", m.getStats().describe());

        StubCargo cargo = sector.getPlayerFleet().getCargo();
        sector.getPlayerFleet().addFleetMember(m);
        cargo.addCommodity("food", 5);
        cargo.removeCommodity("food", 8);
        assertEquals(0f, cargo.getCommodityQuantity("food"), 0f);
        assertEquals(0, cargo.getStacksCopy().size());
        assertEquals(30f, cargo.getMaxCapacity(), 0f);
    }
}
