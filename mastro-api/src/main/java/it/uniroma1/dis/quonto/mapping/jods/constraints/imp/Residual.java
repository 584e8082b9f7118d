package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;

import java.util.Vector;

/**
 * This abstract class represents a residual in general
 */

public abstract class Residual {

    /**
     * Fields are stored as given, without copying; subclasses and the atoms they build share them.
     */
    protected IAtom head = null;
    protected IAtom body = null;
    protected Vector<Integer> keyPositions = null;

    public Residual(IAtom h, IAtom b, Vector<Integer> keyPos) {
        head = h;
        body = b;
        keyPositions = keyPos;
    }
    
    public String toString() {
        return head.toString() + " <--- " + body.toString();
    }

    /**
     * Returns a new residual atom built from the given atom
     */
    public abstract NaryAtom getNewResidualAtom(NaryAtom na);

    /**
     * Positions a subclass relies on when building residual atoms.
     */
    public abstract Vector<Integer> getPosOfInterest();
    
}
