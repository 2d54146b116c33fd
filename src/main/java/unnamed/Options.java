/*
 * Mutable holder that bundles a kind byte, boolean flags and int values into one object, so they
 * travel together. The constructor only fills the public fields from the matching arguments.
 */
package unnamed;

public final class Options {
    public byte kind;
    public boolean flagE;
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    public boolean flagI;
    public int valueA;
    public int valueB;
    public int valueC;
    public int valueE;

    public Options(byte kind, boolean flagD, boolean flagE, boolean flagF, boolean flagG, boolean flagH, boolean flagI, int valueA, int valueB, int valueC, int valueE) {
        this.kind = kind;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.flagH = flagH;
        this.flagI = flagI;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
        this.valueE = valueE;
    }
}
