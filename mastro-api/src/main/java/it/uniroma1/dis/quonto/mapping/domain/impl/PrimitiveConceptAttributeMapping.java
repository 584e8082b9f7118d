/*
 * Pairs a concept-attribute head (an atomic set with one object term and one value term) with a
 * mapping body. It requires every term used by the head to appear in the body's head term list.
 * The two-argument constructor and setMappingBody both run checkSafeness, which throws
 * MappingRewriterStructureException at the first missing term; the three-argument constructor can
 * skip the check. Equality and hashing use only the head and the body, and
 * duplicateAddingSuffixToVariables builds a renamed copy that is checked again.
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

public class PrimitiveConceptAttributeMapping extends AbstractOntologyPredicateMapping implements IOntologyPredicateMapping, Serializable {

    /**
     * Free text kept alongside the mapping; equals, hashCode and toString ignore it, and
     * duplicateAddingSuffixToVariables does not copy it.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
    private PrimitiveConceptAttributeMappingHead amh;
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
    public PrimitiveConceptAttributeMapping(PrimitiveConceptAttributeMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
        super();
        // Nulls are rejected before the fields are set, so checkSafeness, equals, hashCode and
        // toString can dereference amh and body without guards.
        if ((c == null) || (b == null)) {
            throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping constructor exception: a parameter must not be null");
        }
        amh = c;
        body = b;
        checkSafeness(c, b);
    }

    public PrimitiveConceptAttributeMapping(PrimitiveConceptAttributeMappingHead c, IMappingBody b, boolean check) throws MappingRewriterStructureException {
        super();
        if ((c == null) || (b == null)) {
            throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping constructor exception: a parameter must not be null");
        }
        amh = c;
        body = b;
        // With check false the mapping is built without the term check, so its head may use terms
        // that the body does not export.
        if (check) {
            checkSafeness(c, b);
        }

    }

    /**
     * Uses List.contains, so each term is matched by equals against the body's head terms, in any
     * order and with repeats allowed; constants are checked as well as variables. Example: object
     * term f(x,y) with value term v passes against [x,y,v] but fails on y against [x,v].
     */
    private void checkSafeness(PrimitiveConceptAttributeMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
        Iterator<ITerm> it1 = c.getObjectTerm().getTermList().iterator();
        List<ITerm> toControl = b.getHeadTermList();
        while (it1.hasNext()) {
            ITerm term = it1.next();
            if (!toControl.contains(term)) {
                throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping checkSafeness exception in object term (domain) for mapping head "
                        + c + " in mapping body " + b + ": missing variable " + term + ". All the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions. Searching " + term + " in " + toControl);
            }
        }
        // The value term holds a single term and is checked only after all object-term terms, so a
        // miss in the object term is always reported first.
        if (!toControl.contains(c.getValueTerm().getTerm())) {
            throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping checkSafeness exception in value term (range) for mapping head "
                    + c + " in mapping body " + b + ": missing variable " + c.getValueTerm().getTerm() + ". All the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions. Searching " + c.getValueTerm().getTerm() + " in " + toControl);
        }
    }

    public PrimitiveConceptAttributeMappingHead getHead() {
        return amh;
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
        PrimitiveConceptAttributeMapping om = (PrimitiveConceptAttributeMapping) o;

        // Head is compared before body; hashCode mixes the same two fields, so equal mappings
        // always hash alike.
        if (!om.getHead().equals(amh)) {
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
        // Example with head hash 1 and body hash 2: 37*7+1=260, then 41*260+2=10662; larger hashes
        // wrap silently in int arithmetic.
        hash = 37 * hash + amh.hashCode();
        hash = 41 * hash + body.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("");
        out.append(amh.toString());
        out.append(":-");
        out.append(body.toString());
        return out.toString();
    }

    @Override
    public void setMappingBody(IMappingBody head) throws MappingRewriterStructureException {
        // The new body is checked against the current head under the same rule the two-argument
        // constructor enforces.
        body = head;
        checkSafeness(amh, body);
    }

    @Override
    public IAtomicSet getSet() {
        return amh.getIAtomicSet();
    }

    @Override
    public IOntologyPredicateMapping duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
        // Head and body are renamed with the same suffix so that their shared variables still
        // match (object-term variable x with suffix 1 becomes x_1). The copy then passes through
        // the checking constructor.
        return new PrimitiveConceptAttributeMapping(amh.duplicateAddingSuffixToVariables(suffix), body.duplicateAddingSuffixToVariables(suffix));
    }
}
