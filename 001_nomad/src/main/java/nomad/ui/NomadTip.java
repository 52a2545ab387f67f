package nomad.ui;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

/** A console tooltip: a fixed width, not expandable unless a subclass says so. */
abstract class NomadTip implements TooltipMakerAPI.TooltipCreator {
    private final float width;

    NomadTip() { this(400f); }

    NomadTip(float width) { this.width = width; }

    public float getTooltipWidth(Object tooltipParam) { return width; }

    public boolean isTooltipExpandable(Object tooltipParam) { return false; }
}
