/*
 * Drives the hull mod effects as the refit screen and combat use them: tooltips drawn into a stub
 * element, the applicability checks, stats applied before ship creation, and combat frames. Ship 0
 * is the liner with the flagship mod and ship 1 is the freighter with the hauler mod. One test
 * swaps in settings with the speed handicap off, so the handicap follows whatever settings are
 * current when the effect applies, and the tooltip follows them too.
 */
package nomad.hullmods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.stub.DataSource;
import com.fs.starfarer.api.stub.StubElement;
import com.fs.starfarer.api.stub.StubSettings;
import com.fs.starfarer.api.stub.StubShip;
import com.fs.starfarer.api.stub.StubUiText;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nomad.TestSector;
import nomad.ui.NomadEconView;

import org.junit.Before;
import org.junit.Test;

/** The Nomad hull mods the way the host's refit screen and combat use them. */
public class NomadHullmodsTest {
    private List<FleetMemberAPI> ms;

    @Before
    public void start() { ms = TestSector.start().getPlayerFleet().getMembersListCopy(); }

    private static HullModEffect effect(String id) { return Global.getSettings().getHullModSpec(id).getEffect(); }

    /**
     * Renders the mod's post-description section at a width of 400 for a refit copy of the ship,
     * then prints its text entries.
     */
    private String tooltip(int m, String id) {
        StubShip ship = StubShip.forRefit(ms.get(m));
        StubElement tip = new StubElement(400f, 0f, false);
        effect(id).addPostDescriptionSection(tip, ship.getHullSize(), ship, 400f, false);
        return StubUiText.printEntries(tip, false);
    }

    /** The top speed, after the flagship's handicaps are applied to the stats when asked. */
    private static float speed(StubShip s, boolean apply) {
        if (apply) effect("nomad_flagship").applyEffectsBeforeShipCreation(s.getHullSize(), s.getMutableStats(), "");
        return s.getMutableStats().getMaxSpeed().getModifiedValue();
    }

    @Test
    public void theTooltipProjectsWhatTheEconomyCounts() {
        float space = 0f, berths = 0f;
        for (String t : Arrays.asList(tooltip(0, "nomad_flagship"), tooltip(1, "nomad_hauler"))) {
            // The tooltip's numbers must add up to what the economy counts: 40 + 270 = 310 space
            // and 180 + 4 = 184 berths.
            Matcher x = Pattern.compile("Adds (\\d+) space and (\\d+) berths").matcher(t);
            assertTrue(t, x.find());
            space += Float.parseFloat(x.group(1));
            berths += Float.parseFloat(x.group(2));
        }
        NomadEconView v = NomadEconView.compute(TestSector.founded(100f));
        assertEquals(v.space, space, 0.01f);
        assertEquals(v.berths, berths, 0.01f);
    }

    @Test
    public void aShipCarriesOneNomadHullMod() {
        StubShip ship = StubShip.forRefit(ms.get(0));
        assertTrue(effect("nomad_flagship").isApplicableToShip(ship));
        // The liner already carries a Nomad hull mod, so a second one is refused with a reason.
        assertFalse(effect("nomad_spacer").isApplicableToShip(ship));
        assertNotNull(effect("nomad_spacer").getUnapplicableReason(ship));
    }

    @Test
    public void theSpeedHandicapFollowsItsSetting() {
        // A combat ship already has the handicap applied: 65 × 0.8 = 52.
        assertEquals(65f * 0.8f, speed(StubShip.forCombat(ms.get(0)), false), 0.01f);
        StubShip refit = StubShip.forRefit(ms.get(0));
        // A refit ship gets the handicap only when the effect is applied to its stats.
        assertEquals(65f * 0.8f, speed(refit, true), 0.01f);
        assertTrue(tooltip(0, "nomad_flagship").contains("Top speed reduced by 20%"));

        // Settings are replaced with an extra source that turns the speed handicap off, so the
        // same ships now stay at 65.
        Global.setSettings(new StubSettings(Arrays.asList(DataSource.core(), DataSource.mod(new File(".")),
                DataSource.mod(new File("src/test/resources/no_speed_nerf")))));
        assertEquals(65f, speed(refit, true), 0.01f);
        assertEquals(65f, speed(StubShip.forCombat(ms.get(0)), false), 0.01f);
        // With every handicap off the tooltip draws no handicap block.
        assertFalse(tooltip(0, "nomad_flagship").contains("Handicaps"));
    }

    @Test
    public void aCombatShipOfTheFlotillaGetsItsRunningCombatWorks() {
        // The work is added to the data that the combat ship reads.
        TestSector.founded(100f).getWorks().add("pride_of_home");
        StubShip ship = StubShip.forCombat(ms.get(1));
        // Two frames are advanced to show the bonus does not stack.
        ship.advanceCombat(1f);
        ship.advanceCombat(1f);
        // +0.05 once, however many frames pass.
        assertEquals(0.75f, ship.getMutableStats().getMaxCombatReadiness().getModifiedValue(), 0.001f);
    }
}
