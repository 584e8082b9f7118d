/*
 * Holds a set of TBox atomic concepts regarded as equivalent, plus a representative drawn from
 * them. Instances are created from one concept, from a copied set, or by merging two groups, and
 * can report size, membership and a short or long text form. equals and hashCode depend on the
 * member set alone, keeping the two consistent for hash-based collections.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** Represent a set of equivalent tbox concepts.
 *
 * This class overrides hashCode() and equals() methods: two EquivalentConcepts are equals if they contains the exactly
 * the same set of AtomicConcepts (the representative is not important for equality). */
public class EquivalentConcepts implements Serializable {
    private Set<AtomicConcept> eq;
    /**
     * Ignored by equals and hashCode; null only when built from an empty set.
     */
    private AtomicConcept representative;

    public EquivalentConcepts(AtomicConcept ac) {
        eq = new HashSet<AtomicConcept>();
        representative = ac;
        eq.add(ac);
    }

    public String getCompactDescription() {
        if (eq.size() == 1) {
            for (AtomicConcept ac : eq) {
                return ac.getName().trim();
            }
        }

        String compact = "{ ";
        for (AtomicConcept ac : eq) {
            compact += ac.getName().trim() + ", ";
        }
        // Cuts the trailing ", " so that concepts A and B print as "{ A, B}".
        compact = compact.substring(0, compact.length() - 2);
        compact += "}";
        return compact.trim();
    }

    public int getSize() {
        return eq.size();
    }

    public AtomicConcept getRepresentative() {
        return representative;
    }

    /**
     * Representative is the first element the given set yields, whose order may be arbitrary for a
     * hash set.
     */
    public EquivalentConcepts(Set<AtomicConcept> eq) {
        this.eq = new HashSet<AtomicConcept>();
        boolean first = true;
        for (AtomicConcept ac : eq) {
            if (first) {
                representative = ac;
                first = false;
            }
            this.eq.add(ac);
        }
    }

    /**
     * Union of the two member sets, keeping eq1's representative; both inputs stay unchanged.
     */
    public EquivalentConcepts(EquivalentConcepts eq1, EquivalentConcepts eq2) {
        eq = new HashSet<AtomicConcept>();
        representative = eq1.getRepresentative();
        for (AtomicConcept ac : eq1.eq) {
            eq.add(ac);
        }
        for (AtomicConcept ac : eq2.eq) {
            eq.add(ac);
        }
    }

    public String toString() {
        String descr = "Equivalent = ";
        descr = descr + eq.toString();
        descr = descr.replace("[", "{");
        // Turns the set's square brackets, and any inside member strings, into braces.
        descr = descr.replace("]", "}");
        return descr;
    }

    public int hashCode() {
        return eq.hashCode();
    }

    public boolean contains(AtomicConcept c) {
        return eq.contains(c);
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (!o.getClass().equals(getClass()))
            return false;
        EquivalentConcepts that = (EquivalentConcepts) o;
        return this.eq.equals(that.eq);
    }
}
