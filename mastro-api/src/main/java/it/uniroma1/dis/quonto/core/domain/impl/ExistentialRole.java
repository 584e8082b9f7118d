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
 * Implementation of the Existential
 * representing an unqualified exists of the type R and R^-
 */
public class ExistentialRole extends BasicConcept {

    private IBasicRole basicRole;

    /**
     * Constructor with an explicit representation of isInverted
     *
     * @param domainFactory the factory used to build the domain objects
     * @param atomicRole    the role whose namespace and local name are used
     * @param isInverted    boolean that says if the role is inverted
     */
    public ExistentialRole(IDomainFactory domainFactory, AtomicRole atomicRole, boolean isInverted) {
        super(domainFactory);
        // Only namespace and local name are taken from atomicRole; the direction comes from
        // isInverted alone.
        basicRole = new AtomicRole(domainFactory, atomicRole.getNamespace(), atomicRole.getLocalName(), isInverted);
    }

    /**
     * Simple constructor
     *
     * @param domainFactory the factory used to build the domain objects
     * @param basicRole     role of the concept
     */
    public ExistentialRole(IDomainFactory domainFactory, IBasicRole basicRole) {
        super(domainFactory);
        this.basicRole = basicRole;
    }

    /**
     * @return the basic role of the concept
     */
    public IBasicRole getBasicRole() {
        return basicRole;
    }

    /**
     * @return boolean that says if the role is inverted
     */
    public boolean isInverse() {
        return basicRole.isInverse();
    }

    /**
     * @see IBasicConcept#getName()
     */
    public String getName() {
        return basicRole.getName();
    }

    /**
     * @see IBasicConcept#getAtom(ITerm, IConjunctiveQueryBody)
     */
    public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
        IAtom resultingAtom = null;

        // Role R gives R(term, _); its inverse gives R(_, term) on the inverted role. Every "_" is
        // a new variable.
        if (basicRole instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) basicRole;
            if (!atomicRole.isInverse())
                resultingAtom = getDomainFactory().getBinaryAtom(atomicRole, term, getDomainFactory().getNewVariable());
            else
                resultingAtom = getDomainFactory().getBinaryAtom(atomicRole.getInverted(), getDomainFactory().getNewVariable(), term);
        } else {
            // Any basic role that is not an AtomicRole is cast to RoleAttributeDomain and throws
            // ClassCastException otherwise. The third position is always a new variable.
            RoleAttributeDomain RADomain = (RoleAttributeDomain) basicRole;
            if (!RADomain.isInverse())
                resultingAtom = getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), term, getDomainFactory().getNewVariable(),
                        getDomainFactory().getNewVariable());
            else
                resultingAtom = getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), getDomainFactory().getNewVariable(), term,
                        getDomainFactory().getNewVariable());
        }
        return Collections.singleton(resultingAtom);
    }

    /**
     * NOTE: accordingly to the specification of<br>
     * {@link IBasicConcept#isAppliable(IAtom, IConjunctiveQuery)}<br>
     * <p/>
     * returns false unless the param 'atom' is a role atom (BinaryAtom) or a
     * role attribute atom (TernaryAtom) matching the kind of the basic role.
     * <p/>
     */
    public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
        ISet atomSet = null;

        if (atom instanceof BinaryAtom && basicRole instanceof AtomicRole) {
            BinaryAtom binaryAtom = (BinaryAtom) atom;
            atomSet = binaryAtom.getAtomicSet();
            if (!(atomSet instanceof AtomicRole))
                return false;

            // Operator precedence: && binds before ||. The position opposite the propagated term
            // must be unbound in the query.
            if (!basicRole.isInverse() && !query.isUnbound(binaryAtom.getSecondTerm())
                    || basicRole.isInverse() && !query.isUnbound(binaryAtom.getFirstTerm()))
                return false;
        } else {
            // A BinaryAtom with a non-AtomicRole basic role also lands here and is rejected.
            if (!(atom instanceof TernaryAtom && basicRole instanceof RoleAttributeDomain))
                return false;

            TernaryAtom ternaryAtom = (TernaryAtom) atom;
            atomSet = ternaryAtom.getAtomicSet();
            if (!(atomSet instanceof RoleAttribute))
                return false;

            boolean isThirdUnbound = query.isUnbound(ternaryAtom.getThirdTerm());
            // Besides the position opposite the propagated term, the value position (third) must
            // also be unbound.
            if (!basicRole.isInverse() && !(query.isUnbound(ternaryAtom.getSecondTerm()) && isThirdUnbound)
                    || basicRole.isInverse() && !(query.isUnbound(ternaryAtom.getFirstTerm()) && isThirdUnbound))
                return false;
        }

        // Matching shape and unbound positions is not enough; the set name must equal the role's
        // name too.
        return getName().equals(atomSet.getName());
    }

    /**
     * @see IBasicConcept#getPropagatedTerm(IAtom)
     */
    public ITerm getPropagatedTerm(IAtom atom) {
        // Returns the term this existential is about: the first position, or the second when
        // inverted. It mirrors the positions used in getAtom.
        if (atom instanceof BinaryAtom && basicRole instanceof AtomicRole) {
            BinaryAtom binaryAtom = (BinaryAtom) atom;
            return basicRole.isInverse() ? binaryAtom.getSecondTerm() : binaryAtom.getFirstTerm();
        }

        if (atom instanceof TernaryAtom && basicRole instanceof RoleAttributeDomain) {
            TernaryAtom ternaryAtom = (TernaryAtom) atom;
            return basicRole.isInverse() ? ternaryAtom.getSecondTerm() : ternaryAtom.getFirstTerm();
        }

        throw new QuontoPreconditionException("This should be a role atom or a role attribute atom" +
                "with the proper unbound term");
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ExistentialRole))
            return false;

        ExistentialRole other = (ExistentialRole) obj;
        // Consistent with hashCode: both rely only on basicRole.
        return basicRole.equals(other.basicRole);
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        return basicRole.hashCode();
    }

    public String toString() {
        return new StringBuilder().append("Exists(").append(basicRole).append(")").toString();
    }

    /**
     * Builds q(X) with the single atom from getAtom(X) as body, so its answers are the instances
     * of this existential.
     */
    public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
        IDomainFactory df = getDomainFactory();
        IConjunctiveQuery cq = df.getConjunctiveQuery();
        Variable v = df.getVariable("X");
        Set<IAtom> atoms = getAtom(v, cq.getBody());
        for (IAtom atom : atoms)
            cq.addConjunctedQueryAtom(atom);
        cq.addHeadTerm(v);
        return cq;
    }

}
