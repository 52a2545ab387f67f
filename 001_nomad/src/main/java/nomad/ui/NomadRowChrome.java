package nomad.ui;

import com.fs.starfarer.api.campaign.BaseCustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;

import java.awt.Color;

/** The chrome of a table row: an optional background fill and a rule under the row. */
final class NomadRowChrome {
    private NomadRowChrome() {}

    /** What the game draws behind a row; the plugin only holds it. */
    static final class Rule extends BaseCustomUIPanelPlugin {
        /** Null for no fill. */
        final Color background, rule;
        /** The rule's opacity, 0 to 255. */
        final int alpha;

        Rule(Color background, Color rule, int alpha) {
            this.background = background;
            this.rule = rule;
            this.alpha = alpha;
        }

        /** A row's button reaches the console that hosts it outside the intel screen, if one does. */
        @Override
        public void buttonPressed(Object buttonId) {
            if (buttonId instanceof String) NomadConsolePanel.routeButton((String) buttonId);
        }
    }

    static CustomUIPanelPlugin rule(Color background, Color ruleColor, int alpha) {
        return new Rule(background, ruleColor, alpha);
    }
}
