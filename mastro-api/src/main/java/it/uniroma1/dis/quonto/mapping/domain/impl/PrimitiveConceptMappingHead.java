package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;

/**
 * Head atom of a concept mapping, printed as name(objectTerm). Both fields are non-null after
 * construction.
 */
public class PrimitiveConceptMappingHead implements Serializable {

    private IAtomicSet ias;
    private PrimitiveObjectTerm objt;

    /**
     * { This method throws an exception if the atomic set is null or if the
     * term is null }
     *
     * @param n
     * @param o
     * @throws MappingRewriterStructureException {@pre n != null}
     * {@pre o != null}
     */
    public PrimitiveConceptMappingHead(IAtomicSet n, PrimitiveObjectTerm o) throws MappingRewriterStructureException {
        super();
        if ((n == null) || (o == null)) {
            throw new MappingRewriterStructureException("ConceptMappingHead constructor exception: a parameter must not be null");
        }
        ias = n;
        objt = o;
    }

    /**
     * @return the object term of this head
     */
    public PrimitiveObjectTerm getObjectTerm() {
        return objt;
    }

    public String getName() {
        return ias.getName();
    }

    public IAtomicSet getIAtomicSet() {
        return ias;
    }

    /**
     * Equal only when the atomic set and the object term are equal. The classes must match
     * exactly, so a subclass instance never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        // Return true if the objects are identical.
        // (This is just an optimization, not required for correctness.)
        if (o == this) {
            return true;
        }

        // Return false if the other object has the wrong type.
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }

        // Cast to the appropriate type.
        PrimitiveConceptMappingHead om = (PrimitiveConceptMappingHead) o;

        if (!om.getIAtomicSet().equals(ias)) {
            return false;
        }
        if (!om.getObjectTerm().equals(objt)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With set hash a and object term hash o this gives 41*(259+a)+o, wrapping on int
        // overflow.
        int hash = 7;
        hash = 37 * hash + ias.hashCode();
        hash = 41 * hash + objt.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("");
        out.append(this.getName());
        out.append("(");
        out.append(objt);
        out.append(")");
        return out.toString();
    }

    /**
     * Renames the object term's variables only. The atomic set is shared with the copy.
     */
    public PrimitiveConceptMappingHead duplicateAddingSuffixToVarianles(String suffix) throws MappingRewriterStructureException {
        return new PrimitiveConceptMappingHead(ias, objt.duplicateAddingSuffixToVariables(suffix));
    }
}
