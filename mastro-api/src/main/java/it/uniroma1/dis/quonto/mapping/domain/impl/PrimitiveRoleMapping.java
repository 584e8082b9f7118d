/*
 * Pairs a role head (an atomic set with two object terms) with a mapping body, and requires every
 * term of both object terms to appear in the body's head term list. checkSafeness walks the first
 * object term and then the second. It throws MappingRewriterStructureException at the first
 * missing term, labelling the miss as role domain or role range. The check runs in the
 * two-argument constructor and setMappingBody, and in the three-argument constructor only when
 * check is true.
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

public class PrimitiveRoleMapping extends AbstractOntologyPredicateMapping implements IOntologyPredicateMapping, Serializable {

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
    private PrimitiveRoleMappingHead rmh;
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
    public PrimitiveRoleMapping(PrimitiveRoleMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
        super();
        // Nulls are rejected first, so checkSafeness, equals, hashCode and toString can
        // dereference rmh and body unguarded.
        if ((c == null) || (b == null)) {
            throw new MappingRewriterStructureException("PrimitiveRoleMapping constructor exception: a parameter must not be null");
        }
        rmh = c;
        body = b;
        checkSafeness(c, b);
    }

    public PrimitiveRoleMapping(PrimitiveRoleMappingHead c, IMappingBody b, boolean check) throws MappingRewriterStructureException {
        super();
        if ((c == null) || (b == null)) {
            throw new MappingRewriterStructureException("PrimitiveRoleMapping constructor exception: a parameter must not be null");
        }
        rmh = c;
        body = b;
        // With check false no term check runs, so either object term may use terms the body does
        // not export.
        if (check) {
            checkSafeness(c, b);
        }
    }

    /**
     * Both object terms are tested against one list fetched once, matched by equals in any order.
     * A term shared by domain and range needs to appear in it only once. Example: first f(x) and
     * second g(x,y) pass against [x,y] but fail on y against [x].
     */
    private void checkSafeness(PrimitiveRoleMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
        Iterator<ITerm> it1 = c.getFirstObjectTerm().getTermList().iterator();
        List<ITerm> toControl = b.getHeadTermList();
        while (it1.hasNext()) {
            ITerm firstTerm = it1.next();
            if (!toControl.contains(firstTerm)) {
                throw new MappingRewriterStructureException("PrimitiveRoleMapping checkSafeness exception in role domain for mapping head "
                        + c + " in mapping body " + b + ": missing term " + firstTerm + " all the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");
            }
        }
        // The iterator variable is reused for the second object term only after the first is fully
        // checked, so a domain miss is always reported before a range miss.
        it1 = c.getSecondObjectTerm().getTermList().iterator();
        while (it1.hasNext()) {
            ITerm secondTerm = it1.next();
            if (!toControl.contains(secondTerm)) {
                throw new MappingRewriterStructureException("PrimitiveRoleMapping checkSafeness exception in role range for mapping head "
                        + c + " in mapping body " + b + ": missing term " + secondTerm + " all the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");
            }
        }
    }

    public PrimitiveRoleMappingHead getHead() {
        return rmh;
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
        PrimitiveRoleMapping om = (PrimitiveRoleMapping) o;

        // Head is compared before body; hashCode mixes the same two fields, so equal mappings hash
        // alike.
        if (!om.getHead().equals(rmh)) {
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
        // Example with head hash 2 and body hash 4: 37*7+2=261, then 41*261+4=10705; overflow
        // wraps silently.
        hash = 37 * hash + rmh.hashCode();
        hash = 41 * hash + body.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("");
        // Renders as a rule: head, then ':-', then body.
        out.append(rmh.toString());
        out.append(":-");
        out.append(body.toString());
        return out.toString();
    }

    @Override
    public void setMappingBody(IMappingBody head) throws MappingRewriterStructureException {
        // The replacement body is checked against both object terms of the current head.
        body = head;
        checkSafeness(rmh, body);
    }

    @Override
    public IAtomicSet getSet() {
        return rmh.getIAtomicSet();
    }

    @Override
    public IOntologyPredicateMapping duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
        // Head and body are renamed with the same suffix, and the two-argument constructor checks
        // the copy again.
        return new PrimitiveRoleMapping(rmh.duplicateAddingSuffixToVariables(suffix), body.duplicateAddingSuffixToVariables(suffix));
    }
}
