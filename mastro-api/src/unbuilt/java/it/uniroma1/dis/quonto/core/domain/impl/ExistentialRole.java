/*
 * Represents the existential restriction over a basic role, which is either a plain atomic role or
 * a role attribute domain, optionally inverted. getAtom turns it into one query atom over the
 * given term, with fresh variables in the other positions. isAppliable checks whether a query atom
 * has that same shape with those other positions unbound. getPropagatedTerm then picks out the
 * term that carries over. getEmptinessCheckConjunctiveQuery reuses getAtom to build a query with a
 * single head variable. Equality and hash code follow the wrapped basic role alone.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Collections;
import java.util.Set;

/**
 * An ExistentialRole wraps an IBasicRole and builds the atoms for the
 * corresponding domain, as well as the IConjunctiveQuery used for its
 * emptiness check.
 */
public class ExistentialRole extends BasicConcept {

    private IBasicRole basicRole;


    /**
     * Constructs an ExistentialRole given the corresponding
     * IDomainFactory, a role atom and the inversion flag.
     * A new AtomicRole is created with the name of the given role
     * and the given inversion flag.
     * 
     * @param domainFactory the IDomainFactory instance
     * @param atomicRole an AtomicRole instance
     * @param inverse the inversion flag.
     * 
     */
    public ExistentialRole(IDomainFactory domainFactory, AtomicRole atomicRole, boolean inverse) {
        super(domainFactory);
        // Only the name of the given role is kept, so its own inverse flag is ignored and replaced
        // by the explicit inverse argument.
        this.basicRole = new AtomicRole(domainFactory, atomicRole.getName(), inverse);
    }

    /**
     * Constructs an ExistentialRole instance given the corresponding
     * IDomainFactory and a basic role.
     * 
     * @param domainFactory a IDomainFactory instance
     * @param basicRole an IBasicRole instance
     * 
     */
    public ExistentialRole(IDomainFactory domainFactory, IBasicRole basicRole) {
        super(domainFactory);
        this.basicRole = basicRole;
    }


    public IBasicRole getBasicRole() {
        return basicRole;
    }

    public boolean isInverse() {
        return basicRole.isInverse();
    }

    @Override
    public String getName() {
        return basicRole.getName();
    }

    @Override
    public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
        IAtom resultingAtom = null;
        // Two shapes are produced: an AtomicRole yields a binary atom, and any other basic role is
        // cast to RoleAttributeDomain and yields a ternary atom.
        if (basicRole instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) basicRole;
            if (!atomicRole.isInverse()) {
                resultingAtom = getDomainFactory().getBinaryAtom(atomicRole, term, getDomainFactory().getNewVariable());
            } else {
                // An inverse role is written over the non-inverted role with its arguments
                // swapped: inverse R applied to term t gives R(fresh, t).
                resultingAtom = getDomainFactory().getBinaryAtom(atomicRole.getInverted(), getDomainFactory().getNewVariable(), term);
            }
        } else {
            RoleAttributeDomain RADomain = (RoleAttributeDomain) basicRole;
            if (!RADomain.isInverse()) {
                
                // The third position always gets its own fresh variable, whichever direction the
                // role attribute domain has.
                resultingAtom = getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), term, getDomainFactory().getNewVariable(), getDomainFactory().getNewVariable());
               
            } else {
                resultingAtom = getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), getDomainFactory().getNewVariable(), term, getDomainFactory().getNewVariable());
            }
        }
        return Collections.singleton(resultingAtom);
    }

    @Override
    public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
        ISet atomSet = null;
        if (atom instanceof BinaryAtom && basicRole instanceof AtomicRole) {
            BinaryAtom binaryAtom = (BinaryAtom) atom;
            atomSet = binaryAtom.getAtomicSet();
            if (!(atomSet instanceof AtomicRole)) {
                return false;
            }
            // The position opposite the propagated term must be unbound: the second term for a
            // direct role, the first for an inverse one. Otherwise the atom is rejected.
            if (!((!basicRole.isInverse() && query.isUnbound(binaryAtom.getSecondTerm())) || (basicRole.isInverse() && query
                    .isUnbound(binaryAtom.getFirstTerm())))) {
                return false;
            }
        } else  if (atom instanceof TernaryAtom && basicRole instanceof RoleAttributeDomain) {
            TernaryAtom ternaryAtom = (TernaryAtom) atom;
            atomSet = ternaryAtom.getAtomicSet();
            if (!(atomSet instanceof RoleAttribute)) {
                return false;
            }
            boolean isThirdUnbound = query.isUnbound(ternaryAtom.getThirdTerm());
            // For role attributes the third term must also be unbound, in both directions.
            if (!((!basicRole.isInverse() && query.isUnbound(ternaryAtom.getSecondTerm()) && isThirdUnbound) || (basicRole
                    .isInverse() && query.isUnbound(ternaryAtom.getFirstTerm()) && isThirdUnbound))) {
                return false;
            }
        } else {
            return false;
        }
        // After the shape checks, the match comes down to the names alone, since the inverse flag
        // was already used to choose which term must be unbound.
        return getName().equals(atomSet.getName());
    }

    @Override
    public ITerm getPropagatedTerm(IAtom atom) {
        if (atom instanceof BinaryAtom && basicRole instanceof AtomicRole) {
            BinaryAtom binaryAtom = (BinaryAtom) atom;
            // Returns the term in the position getAtom fills with its term argument: the first for
            // a direct role, the second for an inverse one.
            return basicRole.isInverse() ? binaryAtom.getSecondTerm() : binaryAtom.getFirstTerm();
        } else if (atom instanceof TernaryAtom && basicRole instanceof RoleAttributeDomain) {
            TernaryAtom ternaryAtom = (TernaryAtom) atom;
            return basicRole.isInverse() ? ternaryAtom.getSecondTerm() : ternaryAtom.getFirstTerm();
        } else {
            // Reached when the atom and role kinds don't pair up, the same pairs for which
            // isAppliable returns false. Calling this only after isAppliable succeeds avoids the
            // exception.
            throw new QuontoPreconditionException("This should be a role atom or a role attribute atom"
                            + "with the proper unbound term");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null; equality depends only on basicRole, which keeps
        // it consistent with hashCode.
        if (!(obj instanceof ExistentialRole)) {
            return false;
        }
        ExistentialRole other = (ExistentialRole) obj;
        return basicRole.equals(other.basicRole);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return basicRole.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Exists(" + basicRole + ")";
    }

    @Override
    public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
        IDomainFactory df = getDomainFactory();
        IConjunctiveQuery cq = df.getConjunctiveQuery();
        // X is both the head term and the term passed to getAtom. The atom's other positions are
        // fresh variables that stay out of the head.
        Variable v1 = df.getVariable("X");
        Set<IAtom> atoms = getAtom(v1, cq.getBody());
        for (IAtom atom : atoms) {
            cq.addConjunctedQueryAtom(atom);
        }
        cq.addHeadTerm(v1);
        return cq;
    }

}
