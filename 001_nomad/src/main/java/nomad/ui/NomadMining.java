package nomad.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** Mining: the body the attached fleet can dig and what each of its resources yields. */
public final class NomadMining {
    private NomadMining() {}

    /** Mining as it stands: active, the body worked, and each mined commodity's tier multiplier. */
    public static final class State {
        public boolean active;
        public String bodyName;
        public Map<String, Float> tiers = new LinkedHashMap<String, Float>();
    }
}
