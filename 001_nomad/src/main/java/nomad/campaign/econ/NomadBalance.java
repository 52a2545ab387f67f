package nomad.campaign.econ;

/** Whether new space demands fit, and how much allocation balances a commodity. */
public final class NomadBalance {
    private NomadBalance() {}

    /** A demand fits when it is no more than the space still available. */
    public static boolean fitsInSpace(float addsSpace, float available) {
        return addsSpace <= available + 0.01f;
    }

    /**
     * The allocation that makes a commodity's output meet what the Flotilla draws of it: the draw divided by what one
     * unit makes, rounded up; none when a unit makes nothing.
     */
    public static float balancedAlloc(float consumption, float outputPerAlloc) {
        if (outputPerAlloc <= 0f) return 0f;
        return (float) Math.ceil(consumption / outputPerAlloc - 0.001f);
    }
}
