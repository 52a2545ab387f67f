package nomad.hullmods;

/** The Flotilla's flagship: it founds the Flotilla and must sail with it. */
public class NomadFlagship extends DedicatedHullmod {
    public NomadFlagship() { super("nomad_flagship"); }
}
