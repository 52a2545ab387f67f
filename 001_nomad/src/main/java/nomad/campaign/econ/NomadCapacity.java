package nomad.campaign.econ;

/** What the Flotilla's ships give it. */
public final class NomadCapacity {
    private NomadCapacity() {}

    /** Space for allocations, works and stores, and berths for residents. */
    public static final class Capacity {
        public float space;
        public float berths;
    }
}
