/*
 * Groups TBox concept attributes treated as equivalent, keeping the members in a hash set and one
 * of them as representative. A group comes from one attribute, a copy of a set, or the union of
 * two groups. Equality and hash code use only the member set, so groups with equal members but
 * different representatives are equal.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** Represent a set of equivalent tbox attributes.
 *
 * This class overrides hashCode() and equals() methods: two EquivalentAttributes are equals if they contains the exactly
 * the same set of ConceptAttribute (the representative is not important for equality). */
public class EquivalentAttributes implements Serializable {
    private Set<ConceptAttribute> eq;
    /**
     * Left out of equals and hashCode; stays null if the set constructor gets an empty set.
     */
    private ConceptAttribute representative;

    public EquivalentAttributes(ConceptAttribute ac) {
        eq = new HashSet<ConceptAttribute>();
        representative = ac;
        eq.add(ac);
    }

    /**
     * A single member gives just its trimmed name; otherwise the names come in set order, e.g. a
     * and b give "{ a, b}".
     */
    public String getCompactDescription() {
        if (eq.size() == 1) {
            for (ConceptAttribute ac : eq) {
                return ac.getName().trim();
            }
        }

        String compact = "{ ";
        for (ConceptAttribute ac : eq) {
            compact += ac.getName().trim() + ", ";
        }
        // Removes the last ", " appended by the loop.
        compact = compact.substring(0, compact.length() - 2);
        compact += "}";
        return compact.trim();
    }

    public ConceptAttribute getRepresentative() {
        return representative;
    }

    /**
     * Copies members one by one, so later edits to the caller's set do not show here; the first
     * element iterated becomes representative.
     */
    public EquivalentAttributes(Set<ConceptAttribute> eq) {
        this.eq = new HashSet<ConceptAttribute>();
        boolean first = true;
        for (ConceptAttribute ac : eq) {
            if (first) {
                representative = ac;
                first = false;
            }
            this.eq.add(ac);
        }
    }

    public EquivalentAttributes(EquivalentAttributes eq1, EquivalentAttributes eq2) {
        eq = new HashSet<ConceptAttribute>();
        representative = eq1.getRepresentative();
        for (ConceptAttribute ac : eq1.eq) {
            eq.add(ac);
        }
        for (ConceptAttribute ac : eq2.eq) {
            eq.add(ac);
        }
    }

    public String toString() {
        String descr = "Equivalent = ";
        descr = descr + eq.toString();
        descr = descr.replace("[", "{");
        descr = descr.replace("]", "}");
        return descr;
    }

    public int hashCode() {
        return eq.hashCode();
    }

    public boolean contains(AtomicConcept c) {
        return eq.contains(c);
    }

    public boolean contains(ConceptAttribute a) {
        return eq.contains(a);
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        // Exact class check, so subclass instances are never equal.
        if (!o.getClass().equals(getClass()))
            return false;
        EquivalentAttributes that = (EquivalentAttributes) o;
        return this.eq.equals(that.eq);
    }
}
