/*
 * Builds primary-key residual atoms from a stored head and body, where the head must be an
 * EqualAtom and the body a NaryAtom. For each incoming atom, key positions take its terms, the
 * other positions take the body's terms, and the equality is rebuilt against the incoming term
 * found at posOfEquality.
 */
package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;

import java.util.Vector;

public class PrimaryKeyResidual extends Residual {
    
    int posOfEquality = -1;
    
    public PrimaryKeyResidual(IAtom h, IAtom b, Vector<Integer> keyPos, int pos) {
        super(h,b,keyPos);  
        posOfEquality = pos;
    }
    
    public NaryAtom getNewResidualAtom(NaryAtom na) {
        int arity = body.getTermCollection().size();
        NaryAtom n = new NaryAtom(
                na.getDomainFactory(),
                na.getAtomicSet(),
                arity
        );
        ITerm firstTerm = null;
        ITerm secondTerm = ((EqualAtom)(head)).getSecondTerm();
        NaryAtom b = (NaryAtom) body;
        // Example with keyPositions {0}, posOfEquality 2 and arity 3: n gets na's terms at 0 and
        // the body's at 1 and 2, and the equality pairs na's first term at 2 with the head's
        // second term.
        for (int i = 0; i < arity; i++) {
            if (keyPositions.contains(i)) {
                n.updateTerms(i, na.getTermsAt(i));
            } else {
                // the equality position keeps the body's term; the given atom's term becomes the equality's first term
                if (i == posOfEquality) {
                    n.updateTerms(i, b.getTermsAt(i));
                    firstTerm = na.getTermsAt(i).get(0);
                } else {
                    n.updateTerms(i, b.getTermsAt(i));
                }               
            }
        }
        EqualAtom ea =
            na.getDomainFactory().getEqualAtom(firstTerm, secondTerm);
        return new PrimaryKeyResidualAtom(ea,n, arity, this, keyPositions);
    }

    public Vector<Integer> getPosOfInterest() {
        return keyPositions;
    }

}
