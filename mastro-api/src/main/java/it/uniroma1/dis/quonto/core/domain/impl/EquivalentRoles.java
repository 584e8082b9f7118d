/*
 * Represents a group of equivalent TBox atomic roles as a hash set of members with one
 * representative role. Groups start from a single role, a copied set, or the merge of two groups,
 * where the first group's representative wins. Two groups are equal when their member sets are
 * equal, whatever their representatives, and hashCode matches that rule.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** Represent a set of equivalent tbox roles.
 *
 * This class overrides hashCode() and equals() methods: two EquivalentRoles are equals if they contains the exactly
 * the same set of AtomicRoles (the representative is not important for equality). */

public class EquivalentRoles implements Serializable {
    private Set<AtomicRole> eq;
    private AtomicRole representative;

    public EquivalentRoles(AtomicRole ac) {
        eq = new HashSet<AtomicRole>();
        representative = ac;
        eq.add(ac);
    }

    public String getCompactDescription() {
        // With one member the loop returns on its first pass, so only the trimmed name is
        // returned, without braces.
        if (eq.size() == 1) {
            for (AtomicRole ac : eq) {
                return ac.getName().trim();
            }
        }

        String compact = "{ ";
        for (AtomicRole ac : eq) {
            compact += ac.getName().trim() + ", ";
        }
        compact = compact.substring(0, compact.length() - 2);
        compact += "}";
        return compact.trim();
    }

    public AtomicRole getRepresentative() {
        return representative;
    }

    /**
     * Elements are copied rather than the set kept, so changes the caller makes afterwards leave
     * this group as it is.
     */
    public EquivalentRoles(Set<AtomicRole> eq) {
        this.eq = new HashSet<AtomicRole>();
        boolean first = true;
        for (AtomicRole ac : eq) {
            if (first) {
                representative = ac;
                first = false;
            }
            this.eq.add(ac);
        }
    }

    public EquivalentRoles(EquivalentRoles eq1, EquivalentRoles eq2) {
        eq = new HashSet<AtomicRole>();
        representative = eq1.getRepresentative();
        for (AtomicRole ac : eq1.eq) {
            eq.add(ac);
        }
        for (AtomicRole ac : eq2.eq) {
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
        // Delegates to the set's hash, the sum of member hashes, so it agrees with equals.
        return eq.hashCode();
    }

    public boolean contains(AtomicRole c) {
        return eq.contains(c);
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        // Requires the exact same class, not just EquivalentRoles or a subtype.
        if (!o.getClass().equals(getClass()))
            return false;
        EquivalentRoles that = (EquivalentRoles) o;
        return this.eq.equals(that.eq);
    }
}
