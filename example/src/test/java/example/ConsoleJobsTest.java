/*
 * Plays the nomad console's jobs through Host with the 001_nomad mod and the example's extra mod,
 * typing commands the way a person would and matching the printed text. Each test gets a new Host,
 * and so a new sector with the same starting fleet, cargo and 250,000 credits, so the credit
 * figures can be counted from that start. Most tests run eight days first so that assembly is
 * finished.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.stub.StubIntelScreen;

import java.io.File;
import java.util.Arrays;

import nomad.intel.NomadIntel;

import org.junit.Before;
import org.junit.Test;

/** The console's jobs, each played through the host example as a person would type it. */
public class ConsoleJobsTest {
    private Host host;

    @Before
    public void start() throws Exception {
        // The paths are relative to the example folder: the mod sits beside it, and extra_mod sits
        // inside it.
        host = new Host(Arrays.asList(new File("../001_nomad"), new File("extra_mod")));
    }

    /** Runs the commands and returns what the last one printed. */
    private String run(String... commands) {
        String out = "";
        // Each command's output replaces the previous one, so only the last command's output is
        // returned.
        for (String c : commands) out = host.exec(c);
        return out;
    }

    @Test
    public void foundingOpensTheConsoleOnceOnTheManual() {
        String first = run("frame");
        assertTrue(first.contains("(the intel tab opened)"));
        assertTrue(first.contains("[x] Manual <nomad_tab*manual>"));
        // The second frame prints nothing, because the console only opens for an item the screen
        // does not already hold.
        assertEquals("", run("frame"));
    }

    @Test
    public void theIntelRowShowsAssemblyThenResidentsAndStatus() {
        // One day in, six days of assembly remain; another eight days finish it.
        assertTrue(run("day 1", "intel").contains("Assembling: 6 days left."));
        String row = run("day 8", "intel");
        assertTrue(row.contains(" residents in 232 berths."));
        assertTrue(row.contains("Operational, but short of goods."));
    }

    @Test
    public void tabsKeepTheirScrollAndConfirmedButtonsAskFirst() {
        run("day 8", "open", "press nomad_tab*overview", "scroll 300", "press nomad_tab*works");
        // The overview keeps the scroll of 300 it had before the switch to works and back.
        assertTrue(run("press nomad_tab*overview").contains("element 1200x774 scroll 300"));
        // Cancelling a build asks first; the refund of 12,500 is half of a 25,000 price.
        String prompt = run("press nomad_tab*works", "press wk_build*bonded_hold", "press wk_cancel*bonded_hold");
        assertTrue(prompt.startsWith("Stop building Bonded Hold? You get back 12,500¢ (50% of its price).\n[Stop building] / [Cancel]"));
        assertTrue(run("no").contains("[Cancel: refund 12,500¢] <wk_cancel*bonded_hold>"));
        // Once "no" has answered the prompt, "yes" finds nothing pending.
        assertTrue(run("yes").contains("nothing to confirm"));
    }

    @Test
    public void theHeaderChipsFollowStatusAndMining() {
        String shortOfGoods = run("day 8", "open", "press nomad_tab*overview");
        assertTrue(shortOfGoods.contains("OPERATIONAL    FOOD SHORT    SUPPLIES SHORT"));
        // Bringing in all food and supplies clears both shortages, and docking plus 10 units of
        // mining puts Calder in the header.
        String fed = run("press ov_xfer*food*inall", "press ov_xfer*supplies*inall", "dock", "open",
                "press nomad_tab*overview", "press ov_alloc*nomad_mining*10");
        assertTrue(fed.contains("OPERATIONAL    MINING · Calder"));
    }

    @Test
    public void allocationsArePaidForAndRevertRefundsThem() {
        run("day 8", "open", "press nomad_tab*overview", "press ov_xfer*food*inall", "press ov_xfer*supplies*inall");
        // Raising food by 10 takes 1,000 credits, 100 a unit, from the starting 250,000.
        assertEquals("credits 249000", run("press ov_alloc*food*10", "credits"));
        // Balancing food: 60 residents eat 6 a month, at 0.3 a unit that is 20 units.
        assertTrue(run("press ov_balance*food").contains("Credits 248,000¢"));
        // Reverting refunds everything paid for allocations.
        assertTrue(run("press ov_revert").contains("Credits 250,000¢"));
        // Back where it started, a paid allocation still has its refund owed.
        assertTrue(run("press ov_alloc*food*1", "press ov_alloc*food*-1").contains("[Revert] <ov_revert>\n"));
        // The autoforge manage button switches to the Autoforge tab.
        assertTrue(run("press ov_af_manage").contains("[x] Autoforge <nomad_tab*autoforge>"));
    }

    @Test
    public void storesToggleTransferCapAndTradeCrew() {
        run("day 8", "open", "press nomad_tab*overview");
        assertTrue(run("press ov_autosell*metals").contains("[x] SELL <ov_autosell*metals>"));
        // Moving 10 metals from the fleet's 30 into the stores leaves 20 in cargo.
        assertTrue(run("press ov_xfer*metals*in10", "cargo").contains("Metals x20"));
        String lowered = run("press ov_smax*metals*-100", "press ov_smax*metals*-100", "press ov_smax*metals*-100");
        assertTrue(lowered.contains("10/50"));
        // Ten residents leave as crew, paid for at 40 credits a head.
        assertEquals("credits 249600", run("press ov_crew*-10", "credits"));
        assertTrue(run("cargo").contains("crew 310"));
    }

    @Test
    public void aWorkIsBuiltOverDaysThenScrappedForItsRefund() {
        // Thirty days are enough to finish the Chartroom's build.
        run("day 8", "open", "press nomad_tab*works", "press wk_build*chartroom", "day 30");
        String works = run("console");
        assertTrue(works.contains("Running"));
        assertTrue(run("fleet").contains("survey_cost_mult: x0.75 nomad_work_chartroom (Chartroom)"));
        run("press wk_scrap*chartroom", "yes");
        assertEquals("credits 240000", run("credits"));
        // Scrapping takes the Chartroom's survey cost effect off the fleet stats.
        assertTrue(run("fleet").contains("fleet stats: none"));
        String log = run("press nomad_tab*history");
        assertTrue(log.contains("Finished building the Chartroom."));
        assertTrue(log.contains("Scrapped the Chartroom."));
    }

    @Test
    public void anUnaffordableBuildIsDisabledAndSaysWhy() {
        run("day 8", "open", "press nomad_tab*works");
        for (String w : new String[]{"foundry_annex", "guild_hall", "refinery", "round_the_clock_yards"}) {
            run("press wk_build*" + w);
        }
        // 20,000 credits are left: the Chartroom's price is enough, the Forge-Vat's 40,000 is not.
        String tab = run("console");
        assertTrue(tab.contains("[Build] <wk_build*chartroom>\n"));
        // The Forge-Vat's 40,000 against the 20,000 left puts it 20,000 short.
        assertTrue(tab.contains("short 20,000¢"));
        // Host reports a press on a disabled button and does not act on it.
        assertTrue(run("press wk_build*forge_vat").startsWith("button wk_build*forge_vat is disabled"));
    }

    @Test
    public void anItemIsInstalledFromStorageTakingOneCopy() {
        run("day 8", "dock", "open", "press nomad_tab*items");
        String tab = run("press it_install*soil_nanites");
        assertTrue(tab.contains("== Installed ==\n    Soil Nanites\n    Food yield +30%."));
        // Storage held a single copy, so none is left after installing it.
        assertFalse(run("storage").contains("Soil Nanites"));
    }

    @Test
    public void theAutoforgeDeliversWhatIsQueuedAndSaysWhenASearchFindsNothing() {
        String row = run("day 8", "open", "press nomad_tab*overview", "press ov_alloc*nomad_autoforge*10",
                "press nomad_tab*autoforge", "press af_queue*ship*quill", "press nomad_tab*overview");
        // With no metals in store the line makes nothing; at 60% efficiency 100 units would make 180 points a month.
        assertTrue(row.contains("+180\n      element 104x22\n        +0.0\n"));
        // The autoforge allocation is taken back before the stores are filled and the autoforge is
        // funded again.
        run("press ov_alloc*nomad_autoforge*-10");
        for (String m : new String[]{"food", "supplies", "metals", "rare_metals", "heavy_machinery"}) {
            run("press ov_xfer*" + m + "*inall");
        }
        run("press ov_alloc*nomad_autoforge*100", "press nomad_tab*autoforge");
        // A search with no match says so in the tab.
        assertTrue(run("type zzz").contains("No known ship blueprint matches"));
        run("day 20");
        // The five starting ships put the delivered Quill sixth.
        assertTrue(run("fleet").contains("6. Quill 6"));
    }

    @Test
    public void onceTheManualIsSeenAConsoleOpensOnTheOverviewAndAnUnknownTabFallsBackToIt() {
        // This first frame opens the Manual, so a new NomadIntel afterwards starts on the
        // Overview.
        run("frame");
        StubIntelScreen screen = new StubIntelScreen(1200f, 800f);
        NomadIntel fresh = new NomadIntel();
        screen.open(fresh);
        assertTrue(screen.print(false).contains("[x] Overview <nomad_tab*overview>"));
        // An unknown tab id draws the Overview instead of failing.
        fresh.setCurrentTab("no_such_tab");
        screen.updateUIForItem(fresh);
        assertTrue(screen.print(false).contains("[x] Overview <nomad_tab*overview>"));
    }

    @Test
    public void theHistoryTabShowsItsPlaceholderWhileEmpty() {
        // This example's placeholder is the English one, unlike the text that HistoryTabTest
        // expects.
        assertTrue(run("day 8", "open", "press nomad_tab*history").contains("No entries yet."));
    }
}
