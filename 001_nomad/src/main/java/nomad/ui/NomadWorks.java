package nomad.ui;

import java.util.Collection;

import nomad.campaign.econ.EconConstants;
import nomad.campaign.works.WorkInfo;

/** The Works tab's figures for one work: its display texts, and what it costs and takes from its spec. */
final class NomadWorks {
    private NomadWorks() {}

    static String displayName(String workId) { return WorkInfo.name(workId); }
    static String effectLine(String workId, EconConstants c) { return WorkInfo.effectLine(workId, c); }
    static String illustrationKey(String workId) { return WorkInfo.illustrationKey(workId); }

    // A work without a spec costs and takes nothing.
    static int cost(String workId, EconConstants c) {
        EconConstants.WorkSpec s = c.works.get(workId);
        return s == null ? 0 : Math.round(s.cost);
    }

    static int staff(String workId, EconConstants c) {
        EconConstants.WorkSpec s = c.works.get(workId);
        return s == null ? 0 : Math.round(s.staff);
    }

    static int fixedSpace(String workId, EconConstants c) {
        EconConstants.WorkSpec s = c.works.get(workId);
        return s == null ? 0 : Math.round(s.space);
    }

    /** The share of the Flotilla's total space the work takes, as a fraction. */
    static float pctOfTotal(String workId, EconConstants c) {
        EconConstants.WorkSpec s = c.works.get(workId);
        return s == null ? 0f : s.pct;
    }

    /** The space the work takes once built: its fixed space plus its share of the current total. */
    static float marginalSpace(String workId, Collection<String> builtWorks, float currentSpace, EconConstants c) {
        return fixedSpace(workId, c) + pctOfTotal(workId, c) * currentSpace;
    }
}
