package nomad.campaign.econ;

/**
 * The production rules of the Flotilla: what an allocation makes and draws, what works and items add, and what a
 * shortage costs. The display helpers apply the story-mode strength to an effect exactly as the economy does.
 */
public final class NomadProduction {
    private NomadProduction() {}

    /** One factor of efficiency or of a yield: its id, its value, and whether it adds rather than multiplies. */
    public static final class Contributor {
        public final String id;
        public final float value;
        public final boolean additive;

        public Contributor(String id, float value, boolean additive) {
            this.id = id;
            this.value = value;
            this.additive = additive;
        }
    }

    /** A yield multiplier at the given strength: 1.5 at strength 2 acts as 2.0. */
    public static float displayScaledMult(float baseMult, float modeMult) {
        return 1f + (baseMult - 1f) * modeMult;
    }

    /** An additive bonus at the given strength. */
    public static float displayScaledBonus(float bonusFrac, float modeMult) {
        return bonusFrac * modeMult;
    }

    /** A cut at the given strength, never more than the whole amount. */
    public static float displayScaledReduction(float reductionFrac, float modeMult) {
        return Math.min(1f, reductionFrac * modeMult);
    }
}
