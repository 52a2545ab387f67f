package nomad.campaign.econ;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Built-in facts about the works and colony items, for when the tables say nothing. */
public final class Work {
    private Work() {}

    /** The mod's own works whose effect reaches the whole fleet rather than the Flotilla's economy. */
    public static final Set<String> FLEET_SCOPED = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "chartroom", "quiet_running", "civilian_band_watch", "wayfinding_loft", "tug_cradles",
            "watch_officers", "round_the_clock_yards", "long_ward")));

    /** The colony items the Flotilla can install, used while the items table is empty. */
    public static final List<String> ITEMS = Collections.unmodifiableList(Arrays.asList(
            "soil_nanites", "biofactory_embryo", "synchrotron", "catalytic_core", "corrupted_nanoforge",
            "pristine_nanoforge", "fullerene_spool", "orbital_fusion_lamp", "mantle_bore", "plasma_dynamo",
            "cryoarithmetic_engine", "coronal_portal", "dealmaker_holosuite", "drone_replicator",
            "alpha_core", "beta_core", "gamma_core"));
}
