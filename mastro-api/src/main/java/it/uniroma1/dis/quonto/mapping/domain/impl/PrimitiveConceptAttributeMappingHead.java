package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Head atom of an attribute mapping, name(objectTerm,valueTerm). All three parts are non-null
 * after construction, and equals, hashCode and toString rely on that.
 */
public class PrimitiveConceptAttributeMappingHead implements Serializable {

    private IAtomicSet ias;
    private PrimitiveObjectTerm objt;
    private PrimitiveValueTerm valueTerm;

    /**
     * This method throws an exception if the IAtomicSet is null or if one of
     * the input terms are null. {@pre n != null} {@pre o != null} {@pre
     * v != null}
     *
     * @param n
     * @param o
     * @param v
     * @throws MappingRewriterStructureException
     */
    public PrimitiveConceptAttributeMappingHead(IAtomicSet n, PrimitiveObjectTerm o, PrimitiveValueTerm v) throws MappingRewriterStructureException {
        super();
        if ((n == null) || (o == null) || (v == null)) {
            throw new MappingRewriterStructureException("AttributeMappingHead constructor exception: a parameter must not be null");
        }
        ias = n;
        objt = o;
        valueTerm = v;
    }

    /**
     * @return the object term of this head.
     */
    public PrimitiveObjectTerm getObjectTerm() {
        return objt;
    }

    public PrimitiveValueTerm getValueTerm() {
        return valueTerm;
    }

    /**
     * Builds a fresh list on each call, with the object term first and then the value term.
     * Changing the returned list does not change this head.
     */
    public List<IPrimitiveTerm> getListIPrimitiveTerm() {
        List<IPrimitiveTerm> list = new LinkedList<IPrimitiveTerm>();
        list.add(objt);
        list.add(valueTerm);
        return list;
    }

    public IAtomicSet getIAtomicSet() {
        return ias;
    }

    public String getName() {
        return ias.getName();
    }

    /**
     * {@inheritDoc }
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
        PrimitiveConceptAttributeMappingHead om = (PrimitiveConceptAttributeMappingHead) o;

        if (!om.getIAtomicSet().equals(ias)) {
            return false;
        }
        if (!om.getObjectTerm().equals(objt)) {
            return false;
        }
        if (!om.getValueTerm().equals(valueTerm)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With set hash a, object term hash o and value hash v this gives 57*(41*(259+a)+o)+v,
        // wrapping on int overflow.
        int hash = 7;
        hash = 37 * hash + ias.hashCode();
        hash = 41 * hash + objt.hashCode();
        hash = 57 * hash + valueTerm.hashCode();
        return hash;
    }

    /**
     * Example: a set named P with object term f(x) and value term v prints as P(f(x),v), using
     * those terms' own toString.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("");
        out.append(this.getName());
        out.append("(");
        out.append(objt);
        out.append(",");
        out.append(valueTerm.toString());
        out.append(")");
        return out.toString();
    }

    /**
     * Only the two terms are renamed. The atomic set is shared with the copy.
     */
    public PrimitiveConceptAttributeMappingHead duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
        return new PrimitiveConceptAttributeMappingHead(ias, objt.duplicateAddingSuffixToVariables(suffix), valueTerm.duplicateAddingSuffixToVariables(suffix));
    }
}
