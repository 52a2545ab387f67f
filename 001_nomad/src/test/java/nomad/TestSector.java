package nomad;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.stub.StubGame;
import com.fs.starfarer.api.stub.StubSector;

import java.io.File;
import java.util.Arrays;

import nomad.data.NomadFleetData;

/** A fresh sector with the mod and the example's second mod loaded, for the tests. */
public final class TestSector {
    private TestSector() {}

    /** The player's fleet holds a liner carrying the flagship hull mod (space 40, berths 180) and a freighter
     *  carrying the hauler hull mod (space 270, berths 4). */
    public static StubSector start() {
        StubGame.load(Arrays.asList(new File("."), new File("../example/extra_mod")));
        StubSector s = StubGame.newSector();
        ship(s, "loomhall", "nomad_flagship");
        ship(s, "drayhorse", "nomad_hauler");
        return s;
    }

    public static FleetMemberAPI ship(StubSector s, String hull, String hullMod) {
        FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, hull);
        if (hullMod != null) m.getVariant().addMod(hullMod);
        s.getPlayerFleet().addFleetMember(m);
        return m;
    }

    /** A founded Flotilla done assembling, with these residents and 100 food and supplies in store. */
    public static NomadFleetData founded(float residents) {
        NomadFleetData d = NomadFleetData.getInstance();
        d.setFounded(true);
        d.setResidents(residents);
        d.getStorage().put("food", 100f);
        d.getStorage().put("supplies", 100f);
        return d;
    }
}
