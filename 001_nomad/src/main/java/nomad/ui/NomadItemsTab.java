package nomad.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.List;

import nomad.campaign.NomadEcon;
import nomad.campaign.econ.EconConstants;
import nomad.data.NomadFleetData;
import nomad.intel.NomadIntel;

/**
 * The Items tab: the colony items installed in the Flotilla with their effects, and those the player holds (in the
 * fleet's cargo, the detached fleet, the Flotilla's hold or a docked market's storage) with an Install button each.
 */
public final class NomadItemsTab {
    private NomadItemsTab() {}

    private static final String INSTALL = "it_install*";
    private static final float PAD = 3f, OPAD = 10f;

    public static TooltipMakerAPI build(CustomPanelAPI panel, float width, float height, NomadIntel intel,
                                        NomadFleetData data) {
        EconConstants c = NomadEcon.constants();
        TooltipMakerAPI body = panel.createUIElement(width, height, true);

        body.addSectionHeading("Installed", NomadUi.base(), NomadUi.dark(), Alignment.MID, OPAD);
        if (data.getInstalledItems().isEmpty()) body.addPara("No colony item is installed yet.", NomadUi.gray(), PAD);
        for (String id : data.getInstalledItems()) {
            body.addPara(NomadItems.displayName(id), NomadUi.bright(), OPAD);
            body.addPara(NomadItems.effectLine(id, c), NomadUi.text(), PAD);
        }

        body.addSectionHeading("Owned", NomadUi.base(), NomadUi.dark(), Alignment.MID, OPAD);
        List<NomadItems.Owned> owned = NomadItems.owned(data);
        if (owned.isEmpty()) body.addPara("You hold no colony item the Flotilla could install.", NomadUi.gray(), PAD);
        for (NomadItems.Owned o : owned) {
            body.addPara("%s  %s", OPAD, new java.awt.Color[]{NomadUi.bright(), NomadUi.gray()},
                    NomadItems.displayName(o.id), where(o));
            // Items counted only through their tags are shown but can't be installed.
            if (o.effective) {
                body.addPara(NomadItems.effectLine(o.id, c), NomadUi.text(), PAD);
                body.addButton("Install", INSTALL + o.id, NomadUi.base(), NomadUi.dark(), 120f, 22f, PAD);
            } else {
                body.addPara("The Flotilla has no use for this item.", NomadUi.gray(), PAD);
            }
        }
        panel.addUIElement(body).inTL(0f, 26f);
        return body;
    }

    private static String where(NomadItems.Owned o) {
        switch (o.where) {
            case FLEET: return "in your fleet's cargo";
            case DETACHED: return "aboard the detached Flotilla";
            case FLOTILLA: return "in the Flotilla's hold";
            default: return "in storage at " + o.marketName;
        }
    }

    /** Installs one copy of the item; false for any other id. */
    public static boolean handle(Object buttonId, NomadIntel intel, NomadFleetData data, IntelUIAPI ui) {
        if (!(buttonId instanceof String) || !((String) buttonId).startsWith(INSTALL)) return false;
        NomadItems.install(data, ((String) buttonId).substring(INSTALL.length()));
        return true;
    }
}
