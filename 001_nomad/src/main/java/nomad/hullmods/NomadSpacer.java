package nomad.hullmods;

/** A ship given over mostly to berths for the Flotilla's residents. */
public class NomadSpacer extends DedicatedHullmod {
    public NomadSpacer() { super("nomad_spacer"); }
}
