/*
 * Runs a line-by-line command loop over a stub campaign. The constructor loads the named mod
 * folders through StubGame, builds a small sector, and then calls each mod plugin's
 * onApplicationLoad and onGameLoad. exec splits each line into a command and an argument and
 * dispatches them through run. After every command it shows the intel console if a mod has
 * switched the campaign to the intel tab on its own. One intel screen is shared by all commands,
 * and it counts as open only while the campaign's core tab is INTEL and the screen holds an item.
 * Runtime errors come back as an "error:" line, so a bad command does not end the loop.
 */
package example;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.stub.DataSource;
import com.fs.starfarer.api.stub.StubCargo;
import com.fs.starfarer.api.stub.StubDialog;
import com.fs.starfarer.api.stub.StubElement;
import com.fs.starfarer.api.stub.StubEntity;
import com.fs.starfarer.api.stub.StubGame;
import com.fs.starfarer.api.stub.StubIntelScreen;
import com.fs.starfarer.api.stub.StubMarket;
import com.fs.starfarer.api.stub.StubPlanet;
import com.fs.starfarer.api.stub.StubSector;
import com.fs.starfarer.api.stub.StubShip;
import com.fs.starfarer.api.stub.StubUiText;
import com.fs.starfarer.api.util.Misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host example: it plays the game's part on the stand-in. It loads the mods named on the command line the way
 * the game does (mod_info.json, then the mod plugin), sets up a small sector, and takes one command a line.
 */
public final class Host {
    /**
     * Set once in the constructor and used by every command.
     */
    private final StubSector sector;
    /**
     * The ring entity that dock, trade and storage all act on.
     */
    private final StubEntity station;
    /**
     * One screen serves the whole session; open and noticeOpenedConsole give it new items instead
     * of replacing it.
     */
    private final StubIntelScreen screen = new StubIntelScreen(1200f, 800f);

    public Host(List<File> modFolders) throws Exception {
        // The mods load before the sector is created, and the sector and its fleet exist before
        // any plugin is called.
        List<DataSource> mods = StubGame.load(modFolders);
        sector = StubGame.newSector();
        station = setUpSector();
        List<BaseModPlugin> plugins = StubGame.modPlugins(mods);
        // Every plugin gets onApplicationLoad before any of them gets onGameLoad, with true passed
        // as the new-game flag.
        for (BaseModPlugin p : plugins) p.onApplicationLoad();
        for (BaseModPlugin p : plugins) p.onGameLoad(true);
    }

    /** A planet with resource conditions, a station market with storage beside it, and the player's fleet. */
    private StubEntity setUpSector() {
        StubPlanet calder = new StubPlanet("calder", "Calder");
        // Calder sits at x 3000 and the ring at 3150, 150 units apart.
        sector.getSystem().add(calder, 3000f, 0f);
        StubMarket ground = new StubMarket("calder_market", "Calder", calder);
        ground.addCondition("ore_moderate");
        ground.addCondition("rare_ore_sparse");
        ground.addCondition("volatiles_abundant");
        StubEntity ring = new StubEntity("sable_ring", "Sable Ring");
        sector.getSystem().add(ring, 3150f, 0f);
        StubMarket port = new StubMarket("port_sable", "Port Sable", ring);
        // The storage submarket holds one of each of two special items, for the item-installing
        // commands.
        port.getSubmarket("storage").getCargo().addSpecial(new SpecialItemData("soil_nanites", null), 1f);
        port.getSubmarket("storage").getCargo().addSpecial(new SpecialItemData("corrupted_nanoforge", null), 1f);
        // Jump points 3, 6 and 9.5 light-years (of 2000 units) from where the fleet starts; docked, the far one is 8.
        String[][] jumpPoints = {{"jp_near", "Near Jump Point", "-6000"}, {"jp_middle", "Middle Jump Point", "-12000"},
                {"jp_far", "Far Jump Point", "19000"}};
        // Each jump point lies on the x axis at the parsed coordinate, with y at 0.
        for (String[] j : jumpPoints) sector.getSystem().addJumpPoint(new StubEntity(j[0], j[1]), Float.parseFloat(j[2]), 0f);
        port.getSubmarket("storage").getCargo().addCommodity("organics", 120f);

        // Pairs of hull id and optional hull mod; this order gives the 1-based numbers that
        // member, hullmod and combat use.
        String[][] ships = {{"loomhall", "nomad_flagship"}, {"drayhorse", "nomad_hauler"},
                {"palisade", "nomad_spacer"}, {"rampart", null}, {"skerry", null}};
        for (String[] s : ships) {
            FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, s[0]);
            if (s[1] != null) m.getVariant().addMod(s[1]);
            sector.getPlayerFleet().addFleetMember(m);
        }
        StubCargo cargo = sector.getPlayerFleet().getCargo();
        // The fleet starts with 250,000 credits and 300 crew; the credit figures in the tests are
        // counted from these.
        cargo.getCredits().set(250000f);
        cargo.addCrew(300);
        String[][] goods = {{"food", "40"}, {"supplies", "60"}, {"fuel", "100"}, {"metals", "30"}, {"rare_metals", "20"}, {"heavy_machinery", "30"}, {"ore", "50"},
                {"gamma_core", "1"}};
        for (String[] g : goods) cargo.addCommodity(g[0], Float.parseFloat(g[1]));
        cargo.addSpecial(new SpecialItemData("pristine_nanoforge", null), 1f);

        // The known ships, weapons and fighters are what the player faction can match when
        // blueprints are looked up.
        sector.getPlayerFaction().getKnownShips().addAll(Arrays.asList("skerry", "quill", "drayhorse", "palisade",
                "loomhall", "rampart"));
        sector.getPlayerFaction().getKnownWeapons().addAll(Arrays.asList("rivet_gun", "spark_lance", "thresher_pod",
                "maul_cannon", "glare_emitter", "sling_rack"));
        sector.getPlayerFaction().getKnownFighters().addAll(Arrays.asList("gnat_wing", "hornbill_wing", "mender_wing"));
        // The ring is returned so that the constructor can keep it as the docking station.
        return ring;
    }

    /** Runs one command and returns what it prints. */
    public String exec(String line) {
        // The limit of 2 keeps any spaces inside the argument, as for "type" and "talk"; an empty
        // line gives an empty command, which run answers with "".
        String[] w = line.trim().split("\\s+", 2);
        String cmd = w[0], arg = w.length > 1 ? w[1] : "";
        try {
            String out = run(cmd, arg);
            // The check runs after every command, so a plugin that opened the intel tab during the
            // command gets its console printed with that command's output.
            return out + noticeOpenedConsole();
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught, for example a bad number passed to parseInt or a
            // ship number out of range.
            return "error: " + e;
        }
    }

    private String run(String cmd, String arg) {
        // Blank lines and lines starting with # print nothing, so command scripts can hold
        // comments.
        if (cmd.isEmpty() || cmd.startsWith("#")) return "";
        if ("frame".equals(cmd)) return frames(arg.isEmpty() ? 1 : Integer.parseInt(arg));
        // A day is 10 frames, and fractional days are rounded: 1.25 days gives 12.5, which rounds
        // to 13 frames.
        if ("day".equals(cmd)) return frames(Math.round((arg.isEmpty() ? 1f : Float.parseFloat(arg)) * 10f));
        if ("intel".equals(cmd)) return StubUiText.printIntelList(sector.getIntelManager().getIntel());
        if ("open".equals(cmd)) return open();
        // Both the campaign tab and the screen are closed, so screenOrNot becomes false.
        if ("close".equals(cmd)) { sector.getCampaignUI().closeCoreTab(); screen.close(); return "console closed"; }
        // The console is rebuilt before printing, and the argument "tips" passes true to print.
        if ("console".equals(cmd)) return screenOrNot() ? redraw().print("tips".equals(arg)) : "no console open";
        if ("press".equals(cmd)) return screenOrNot() ? screen.press(arg) + "\n" + screen.print(false) : "no console open";
        if ("yes".equals(cmd) || "no".equals(cmd)) return screenOrNot() ? screen.answer("yes".equals(cmd)) + "\n" + screen.print(false) : "no console open";
        // One frame runs after typing, so the panel plugins react before the screen is printed.
        if ("type".equals(cmd)) return screenOrNot() ? screen.type(arg) + frames(1) + "\n" + screen.print(false) : "no console open";
        if ("scroll".equals(cmd)) return screenOrNot() ? screen.scroll(Float.parseFloat(arg)) : "no console open";
        if ("dock".equals(cmd)) return dock();
        if ("undock".equals(cmd)) return undock();
        if ("talk".equals(cmd)) return talk(arg);
        if ("choose".equals(cmd)) return dialog() == null ? "no dialog" : chooseIn(arg);
        if ("escape".equals(cmd)) { if (dialog() == null) return "no dialog"; dialog().escape(); return printDialog(); }
        if ("dialog".equals(cmd)) return printDialog();
        if ("fleet".equals(cmd)) return fleet();
        if ("cargo".equals(cmd)) return cargo(sector.getPlayerFleet().getCargo());
        if ("storage".equals(cmd)) return cargo(marketStorage());
        if ("credits".equals(cmd)) return "credits " + Math.round(sector.getPlayerFleet().getCargo().getCredits().get());
        if ("hullmod".equals(cmd)) return hullmod(arg);
        if ("combat".equals(cmd)) return combat(arg);
        if ("battle".equals(cmd)) return battle(Integer.parseInt(arg));
        if ("trade".equals(cmd)) return trade(arg);
        if ("help".equals(cmd)) return HELP;
        return "unknown command '" + cmd + "' (help lists them)";
    }

    private static final String HELP = "frame [n] | day [n] | intel | open | close | console [tips] | press <id> | yes | no"
            + " | type <text> | scroll <y> | dock | undock | talk <entity> [plugin class] | choose <n|text> | escape"
            + " | dialog | fleet | cargo | storage | credits | hullmod <ship#> <mod id> | combat <ship#>"
            + " | battle <crew lost> | trade <commodity> <qty> | quit";

    /** Frames of one second: the sector's scripts, then the open console's panel plugins. */
    private String frames(int n) {
        // The sector advances before the screen, and the screen is checked again each frame, so it
        // stops advancing once it is no longer open.
        for (int i = 0; i < n; i++) {
            sector.advance(1f);
            if (screenOrNot()) screen.advance(1f);
        }
        // Frames print nothing themselves; any output comes from noticeOpenedConsole in exec.
        return "";
    }

    /** The console drawn afresh, as reopening it would. */
    private StubIntelScreen redraw() {
        // Rebuilds the screen for the item it already holds.
        screen.updateUIForItem(screen.getItem());
        return screen;
    }

    /** The console is open while the campaign shows the intel tab. */
    private boolean screenOrNot() {
        // Both conditions are needed: the campaign can be on the intel tab before the screen has
        // been given an item, and the screen keeps its item after another tab is shown.
        return sector.getCampaignUI().getCurrentCoreTab() == CoreUITabId.INTEL && screen.getItem() != null;
    }

    /** A mod that opened the intel tab on its own gets the console shown once, as the game would. */
    private String noticeOpenedConsole() {
        Object param = sector.getCampaignUI().getCoreTabParam();
        // Nothing is added when the tab is not intel, when its parameter is not an intel plugin,
        // or when the screen already holds that very object; the identity check makes each item
        // open at most once, so a second frame after founding prints nothing.
        if (sector.getCampaignUI().getCurrentCoreTab() != CoreUITabId.INTEL || !(param instanceof IntelInfoPlugin)
                || screen.getItem() == param) return "";
        screen.open((IntelInfoPlugin) param);
        return "\n(the intel tab opened)\n" + screen.print(false);
    }

    private String open() {
        List<IntelInfoPlugin> items = sector.getIntelManager().getIntel();
        if (items.isEmpty()) return "no intel";
        // The tab parameter is set to the same item the screen opens, so noticeOpenedConsole
        // treats it as already shown.
        sector.getCampaignUI().showCoreUITab(CoreUITabId.INTEL, items.get(0));
        screen.open(items.get(0));
        return screen.print(false);
    }

    /**
     * The campaign's current interaction dialog, or null when none is open.
     */
    private StubDialog dialog() { return sector.getCampaignUI().getCurrentInteractionDialog(); }

    private String printDialog() {
        StubDialog d = dialog();
        return d == null ? "no dialog" : d.print();
    }

    private String chooseIn(String option) {
        StubDialog d = dialog();
        // Callers check for an open dialog first, so d is not null here.
        d.choose(option);
        // The dialog is printed after the choice; a dismissed one gets a closing note.
        return d.isDismissed() ? d.print() + "(dialog closed)" : d.print();
    }

    /** Docking moves the fleet to the station and opens its market dialog, which stays open until undocking. */
    private String dock() {
        // Docking refuses while any dialog is open, because the market dialog stands for being
        // docked.
        if (dialog() != null) return "a dialog is open";
        // The fleet stops 50 units short of the station on the x axis, at y 0.
        sector.getPlayerFleet().moveTo(((StubEntity) station).x - 50f, 0f);
        sector.getCampaignUI().showInteractionDialog(new MarketDialog(), station);
        return printDialog();
    }

    private String undock() {
        if (dialog() == null) return "not docked";
        // Dismisses whatever dialog is current, not only the market dialog.
        dialog().dismiss();
        return "undocked";
    }

    /** Talks to an entity: the registered campaign plugins pick the dialog, or the named plugin class opens. */
    private String talk(String arg) {
        // The first word is an entity id and the optional second word is a dialog plugin class
        // name.
        String[] a = arg.split("\\s+");
        StubEntity target = sector.getSystem().getEntity(a[0]);
        if (target == null) return "no entity '" + a[0] + "'; here: " + entities();
        if (dialog() != null) return "a dialog is open";
        InteractionDialogPlugin plugin;
        try {
            // A named class is built through its no-argument constructor; otherwise the sector
            // picks a plugin for the target, which may be null.
            plugin = a.length > 1 ? (InteractionDialogPlugin) Class.forName(a[1]).getDeclaredConstructor().newInstance()
                    : sector.pickDialog(target);
        } catch (ReflectiveOperationException e) {
            // Only reflective failures are reported here; a class that is not an
            // InteractionDialogPlugin throws a ClassCastException, which reaches the catch in
            // exec.
            return "no dialog plugin " + a[1];
        }
        if (plugin == null) return target.getName() + " does not answer.";
        sector.getCampaignUI().showInteractionDialog(plugin, target);
        return printDialog();
    }

    private String entities() {
        List<String> ids = new ArrayList<String>();
        for (StubEntity e : sector.getSystem().getEntities()) ids.add(e.getId());
        return ids.toString();
    }

    private String fleet() {
        StringBuilder out = new StringBuilder();
        List<FleetMemberAPI> ms = sector.getPlayerFleet().getMembersListCopy();
        // Ships are numbered from 1, in the order the fleet lists them.
        for (int i = 0; i < ms.size(); i++) {
            FleetMemberAPI m = ms.get(i);
            out.append(i + 1).append(". ").append(m.getShipName()).append(" (").append(m.getHullSpec().getHullName())
                    .append(", ").append(m.getHullSpec().getHullSize()).append(") mods ")
                    .append(m.getVariant().getHullMods()).append('\n');
        }
        out.append("elsewhere: ");
        for (StubEntity e : sector.getSystem().getEntities()) {
            // Every other fleet in the system is listed with its member count, which shows fleets
            // that were split off.
            if (e instanceof com.fs.starfarer.api.campaign.CampaignFleetAPI && e != sector.getPlayerFleet()) {
                out.append(e.getId()).append(" (").append(e.getName()).append(", ")
                        .append(((com.fs.starfarer.api.campaign.CampaignFleetAPI) e).getFleetData().getMembersListCopy().size())
                        .append(" ships) ");
            }
        }
        out.append("\nfleet stats:").append(indent(sector.getPlayerFleet().getStats().describe()));
        out.append("\ncommander stats:").append(indent(sector.getPlayerStats().describe()));
        out.append("\njump points:");
        for (SectorEntityToken jp : sector.getSystem().getJumpPoints()) {
            // Distances use Locale.ROOT so the decimal separator is always a dot; discoverable
            // jump points are printed as unknown.
            out.append(' ').append(jp.getName()).append(" (").append(String.format(Locale.ROOT, "%.1f", Misc.getDistanceLY(sector.getPlayerFleet(), jp)))
                    .append(" LY, ").append(jp.isDiscoverable() ? "unknown" : "known").append(')');
        }
        return out.toString().trim();
    }

    private String battle(int crewLost) {
        int before = sector.getPlayerFleet().getCargo().getCrew();
        // Reports the crew count before and after the sector's battle, showing what the battle
        // changed.
        sector.battle(crewLost);
        return "battle over: crew " + before + " -> " + sector.getPlayerFleet().getCargo().getCrew();
    }

    /** Buys (a positive quantity) or sells (a negative one) at the docked market, at the commodity's base price. */
    private String trade(String arg) {
        if (dialog() == null) return "not docked";
        String[] a = arg.split("\\s+");
        StubMarket market = (StubMarket) station.getMarket();
        // A positive result means credits were received, so a sale; the stability flat mods listed
        // after it show what the trade changed at the market.
        float got = sector.trade(market, a[0], Float.parseFloat(a[1]));
        StringBuilder mods = new StringBuilder();
        for (Map.Entry<String, Float> m : market.getStability().getFlatMods().entrySet()) {
            mods.append(" +").append(Math.round(m.getValue())).append(' ').append(m.getKey())
                    .append(" (").append(market.getStability().getDesc(m.getKey())).append(')');
        }
        return (got > 0 ? "sold for " : "bought for ") + Math.round(Math.abs(got)) + "; credits "
                + Math.round(sector.getPlayerFleet().getCargo().getCredits().get()) + "; " + market.getName()
                + " stability " + Math.round(market.getStability().getModifiedValue()) + mods;
    }

    private static String indent(String lines) {
        // An empty description prints as " none", which is what the "fleet stats: none" check
        // matches; otherwise each line is indented two spaces under its heading.
        return lines.isEmpty() ? " none" : "\n  " + lines.replace("\n", "\n  ");
    }

    private StubCargo marketStorage() {
        return (StubCargo) station.getMarket().getSubmarket("storage").getCargo();
    }

    private static String cargo(StubCargo c) {
        StringBuilder out = new StringBuilder();
        // One line per stack with its rounded size, then a line with crew and credits.
        for (com.fs.starfarer.api.campaign.CargoStackAPI s : c.getStacksCopy()) out.append(s.getDisplayName()).append(" x").append(Math.round(s.getSize())).append('\n');
        out.append("crew ").append(c.getCrew()).append(", credits ").append(Math.round(c.getCredits().get()));
        return out.toString();
    }

    private FleetMemberAPI member(String n) {
        // The number is 1-based; a value out of range throws, and exec reports the error.
        return sector.getPlayerFleet().getMembersListCopy().get(Integer.parseInt(n) - 1);
    }

    /** The refit screen's tooltip of one hull mod on one ship, and whether the mod may go on it. */
    private String hullmod(String arg) {
        String[] a = arg.split("\\s+");
        FleetMemberAPI m = member(a[0]);
        HullModSpecAPI spec = Global.getSettings().getHullModSpec(a[1]);
        if (spec == null) return "no hull mod " + a[1];
        HullModEffect effect = spec.getEffect();
        // The ship is built the way the refit screen sees it, so the applicability checks look at
        // the fleet member's variant.
        ShipAPI ship = StubShip.forRefit(m);
        StubElement tip = new StubElement(400f, 0f, false);
        String desc = spec.getDescription();
        // The description's %s are filled from the mod's description parameters, in order.
        for (int i = 0; desc.contains("%s"); i++) {
            // Parameter i fills the i-th %s; a null parameter prints as "?".
            String p = effect.getDescriptionParam(i, ship.getHullSize());
            // quoteReplacement stops any $ or \ in a parameter from being read as a regex group
            // reference.
            desc = desc.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(p == null ? "?" : p));
        }
        tip.addPara(desc, 0f);
        // The tooltip width of 400 matches the element built above.
        effect.addPostDescriptionSection(tip, ship.getHullSize(), ship, 400f, false);
        String fits = effect.isApplicableToShip(ship) ? "can be installed"
                : "can not be installed: " + effect.getUnapplicableReason(ship);
        return spec.getDisplayName() + " on " + m.getShipName() + " (" + fits + ")\n" + StubUiText.printEntries(tip, false);
    }

    /** A ship of the fleet created for combat, one combat frame run, and its stats. */
    private String combat(String n) {
        // A fresh combat ship is made on each call and runs one second of combat, so effects do
        // not build up across calls.
        StubShip ship = StubShip.forCombat(member(n));
        ship.advanceCombat(1f);
        String d = ship.getMutableStats().describe();
        return member(n).getShipName() + " in combat:\n" + (d.isEmpty() ? "(no stat changed)" : d);
    }

    /** The host's own market dialog while docked. */
    private static final class MarketDialog implements InteractionDialogPlugin {
        /**
         * Kept from init so that optionSelected can dismiss this dialog.
         */
        private InteractionDialogAPI dialog;

        public void init(InteractionDialogAPI dialog) {
            this.dialog = dialog;
            dialog.getTextPanel().addPara("Docked at " + dialog.getInteractionTarget().getMarket().getName() + ".");
            dialog.getOptionPanel().addOption("Undock", "undock");
            // Escape is tied to the same option, so escaping undocks just as choosing does.
            dialog.setOptionOnEscape("Undock", "undock");
        }

        /**
         * The only option is Undock, so any selection closes the dialog.
         */
        public void optionSelected(String optionText, Object optionData) { dialog.dismiss(); }
        public void optionMousedOver(String optionText, Object optionData) {}
        public void advance(float amount) {}
        public void backFromEngagement(EngagementResultAPI battleResult) {}
        public Object getContext() { return null; }
        /**
         * Gives a new empty map on each call; this dialog keeps no memory.
         */
        public Map<String, MemoryAPI> getMemoryMap() { return new HashMap<String, MemoryAPI>(); }
    }

    public static void main(String[] args) throws Exception {
        List<File> mods = new ArrayList<File>();
        // Each argument is a mod folder, loaded in the order given.
        for (String a : args) mods.add(new File(a));
        Host host = new Host(mods);
        PrintStream out = System.out;
        // Input is read as UTF-8, so commands with non-ASCII text reach the mods unchanged.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        out.println("Host ready: " + args.length + " mod(s) loaded. Type help for the commands.");
        for (String line; (line = in.readLine()) != null; ) {
            // quit is handled here and not in run, so it ends the loop without reaching exec.
            if ("quit".equals(line.trim())) break;
            // The command is echoed, so a transcript of piped input reads as a session.
            out.println("> " + line);
            String r = host.exec(line);
            if (!r.isEmpty()) out.println(r);
        }
    }
}
