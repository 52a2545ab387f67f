package nomad.hullmods;

/** A ship given over mostly to space for the Flotilla's works and stores. */
public class NomadHauler extends DedicatedHullmod {
    public NomadHauler() { super("nomad_hauler"); }
}
