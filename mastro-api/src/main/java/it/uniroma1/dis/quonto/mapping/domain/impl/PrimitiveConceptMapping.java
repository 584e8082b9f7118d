/*
 * Pairs a concept head (an atomic set with a single object term) with a mapping body, and requires
 * every term of that object term to appear in the body's head term list. checkSafeness enforces
 * this in the two-argument constructor, in setMappingBody and, when check is true, in the
 * three-argument constructor. It throws MappingRewriterStructureException at the first missing
 * term. Equality and hashing use only the head and the body, and duplicateAddingSuffixToVariables
 * returns a renamed copy that is checked again.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class PrimitiveConceptMapping extends AbstractOntologyPredicateMapping implements IOntologyPredicateMapping, Serializable {

    /**
     * Free text kept alongside the mapping; equals, hashCode and toString ignore it, and
     * duplicates do not carry it.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
    private PrimitiveConceptMappingHead cmh;
    private IMappingBody body;
    private String description;

    /**
     * { This method throws an exception if the head or the body is null }
     *
     * @param c
     * @param b
     * @throws MappingRewriterStructureException {@pre c != null}
     * {@pre b != null}
     */
    public PrimitiveConceptMapping(PrimitiveConceptMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
        super();
        // Nulls are rejected first, so later methods can dereference cmh and body unguarded.
        if ((c == null) || (b == null)) {
            throw new MappingRewriterStructureException("PrimitiveConceptMapping constructor exception: a parameter must not be null");
        }
        cmh = c;
        body = b;
        checkSafeness(c, b);
    }

    public PrimitiveConceptMapping(PrimitiveConceptMappingHead c, IMappingBody b, boolean check) throws MappingRewriterStructureException {
        super();
        if ((c == null) || (b == null)) {
            throw new MappingRewriterStructureException("PrimitiveConceptMapping constructor exception: a parameter must not be null");
        }
        cmh = c;
        body = b;
        // With check false no term check runs, so the head may use terms the body does not export.
        if (check) {
            checkSafeness(c, b);
        }
    }

    /**
     * Only the object term is checked, since a concept head has no value term. Matching uses
     * List.contains, so order does not matter. Example: a head over f(x) passes when the body head
     * terms are [x,z] and fails when they are [z].
     */
    private void checkSafeness(PrimitiveConceptMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
        Iterator<ITerm> it1 = c.getObjectTerm().getTermList().iterator();
        List<ITerm> toControl = b.getHeadTermList();
        while (it1.hasNext()) {
            ITerm term = it1.next();
            if (!toControl.contains(term)) {
                throw new MappingRewriterStructureException("PrimitiveConceptMapping checkSafeness exception for mapping head "
                        + c + " in mapping body " + b + ": missing variable " + term + ". Il the variables/constants appearing in the OBJECT_TERM and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");
            }
        }
    }

    public PrimitiveConceptMappingHead getHead() {
        return cmh;
    }

    /*
     * (non-Javadoc)
     * 
     * @see it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping#getBody()
     */
    @Override
    public IMappingBody getBody() {
        return body;
    }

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
        PrimitiveConceptMapping om = (PrimitiveConceptMapping) o;

        // Head is compared before body; hashCode uses the same two fields, so equal mappings hash
        // alike.
        if (!om.getHead().equals(cmh)) {
            return false;
        }
        if (!om.getBody().equals(body)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Example with head hash 3 and body hash 5: 37*7+3=262, then 41*262+5=10747.
        hash = 37 * hash + cmh.hashCode();
        hash = 41 * hash + body.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("");
        out.append(cmh.toString());
        out.append(":-");
        out.append(body.toString());
        return out.toString();
    }

    @Override
    public void setMappingBody(IMappingBody head) throws MappingRewriterStructureException {
        // The replacement body is checked against the existing head, as in the two-argument
        // constructor.
        body = head;
        checkSafeness(cmh, body);
    }

    @Override
    public IAtomicSet getSet() {
        return cmh.getIAtomicSet();
    }

    @Override
    public IOntologyPredicateMapping duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
        // duplicateAddingSuffixToVarianles turns each head variable x into x_suffix and keeps
        // constants, while the body is renamed with the same suffix. The two-argument constructor
        // then rechecks the copy.
        return new PrimitiveConceptMapping(cmh.duplicateAddingSuffixToVarianles(suffix), body.duplicateAddingSuffixToVariables(suffix));

    }
}
