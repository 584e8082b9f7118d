package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import java.util.Iterator;

public class Presto {
    /**
     * One factory is shared by all calls and builds the assertions compared against the TBox.
     */
    private static final IDomainFactory df = DomainFactory.getFactory();

    /**
     * Checks if one conjunctive query atom is made redundant by another atom given the TBox.
     * The candidate is redundant when the TBox holds an inclusion assertion from the
     * predicate of the test atom to the predicate of the candidate atom, and the terms
     * of the two atoms line up accordingly.
     * Operator atoms, n-ary atoms and atoms of any other arity are never redundant.
     *
     * @param candidate
     *            the atom that is going to be eliminated
     * @param test
     *            the atom that was already processed
     * @param tbox
     *            the TBox holding the inclusion assertions
     * @return <code>true</code> iff candidate is implied by test given tbox
     * @throws InclusionAssertionException
     * @throws QuontoPrestoException
     */
    private static boolean isRedundantForCQ(IAtom candidate, IAtom test, ITBox tbox) throws InclusionAssertionException,
            QuontoPrestoException {

        // Operator atoms are comparisons, not TBox predicates, so no inclusion can relate them.
        if (candidate instanceof OperatorAtom || test instanceof OperatorAtom)
            return false;

        // n-ary atoms have no inclusion assertions handled here. They are rejected before arity is
        // read, so an n-ary atom of size 1 or 2 is still not compared.
        if (candidate instanceof EnnaryAtom || test instanceof EnnaryAtom)
            return false;

        // Arity is taken from the number of terms, not from the predicate itself.
        int cPredArity = candidate.getTermCollection().size();
        ISet cSet = candidate.getAtomicSet();
        ISet tSet = test.getAtomicSet();
        int tPredArity = test.getTermCollection().size();

        // Only candidates of arity 1 or 2 are examined. A binary candidate is never made redundant
        // by a unary test, because only the arity-2 test branch exists under case 2.
        switch (cPredArity) {
        case 1:
            if (tPredArity == 1) {
                // Arity 1 was checked, so exactly one term is read.
                ITerm firstCandidate = (ITerm) candidate.getTermCollection().iterator().next();
                ITerm firstTest = (ITerm) test.getTermCollection().iterator().next();
                // Each unary pair is tried only when the single terms are equal. The checks are
                // independent, so the first matching inclusion returns.
                if (cSet instanceof AtomicConcept) {
                    if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (AtomicConcept) cSet);
                        // Inclusions are looked up by their included side, the test predicate. The
                        // freshly built assertion must then equal a stored one under
                        // Collection.contains, so the direction test ⊑ candidate is fixed.
                        if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest)) {
                        ExistentialRole exRole = (ExistentialRole) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof ExistentialRole) {
                    if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest)) {
                        ExistentialRole exRole = (ExistentialRole) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof ConceptAttributeDomain) {
                    if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest)) {
                        ExistentialRole exRole = (ExistentialRole) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
            } else if (tPredArity == 2) {
                ITerm firstCandidate = (ITerm) candidate.getTermCollection().iterator().next();
                // Term order matters here. The first term read must be the predicate's first
                // argument, or the domain and inverse checks swap meaning.
                Iterator<ITerm> termIterator = test.getTermCollection().iterator();
                ITerm firstTest = termIterator.next();
                ITerm secondTest = termIterator.next();
                if (cSet instanceof ExistentialRole) {
                    if (tSet instanceof AtomicRole) {
                        if (firstCandidate.equals(firstTest)) {
                            // The candidate's term matches the role's first term, so the role's
                            // domain is used. For test R(x,y) and candidate A(x), the check
                            // becomes ∃R ⊑ A. Both branches can run when the role's two terms are
                            // equal, as in R(x,x).
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                        if (firstCandidate.equals(secondTest)) {
                            // The candidate's term matches the role's second term, so the role's
                            // range is used. For test R(x,y) and candidate A(y), the check becomes
                            // ∃R⁻ ⊑ A.
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                    }
                    // For an attribute only the first term is compared, and only the attribute's
                    // domain is tested. No range-side check exists, so a candidate on the
                    // attribute's second term is never found redundant.
                    if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof AtomicConcept) {
                    if (tSet instanceof AtomicRole) {
                        if (firstCandidate.equals(firstTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                        if (firstCandidate.equals(secondTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                    }
                    if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof ConceptAttributeDomain) {
                    if (tSet instanceof AtomicRole) {
                        if (firstCandidate.equals(firstTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                        if (firstCandidate.equals(secondTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                    }
                    if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
            }
            // No inclusion matched, so control reaches the shared false result.
            break;
        case 2:
            if (tPredArity == 2) {
                Iterator<ITerm> termIterator = test.getTermCollection().iterator();
                ITerm testFirst = termIterator.next();
                ITerm testSecond = termIterator.next();
                termIterator = candidate.getTermCollection().iterator();
                ITerm candidateFirst = termIterator.next();
                ITerm candidateSecond = termIterator.next();
                // Both atoms must be roles. A role test with an attribute candidate, or the other
                // way round, falls through to false.
                if (tSet instanceof AtomicRole && cSet instanceof AtomicRole) {
                    if (candidateFirst.equals(testFirst) && candidateSecond.equals(testSecond)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, (AtomicRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
                            return true;
                    }
                    // terms swapped: compare against the inverse of the candidate role
                    if (candidateFirst.equals(testSecond) && candidateSecond.equals(testFirst)) {
                        // Only the candidate's name is reused, with the inverse flag set. For test
                        // S(x,y) and candidate R(y,x), the check becomes S ⊑ R⁻, since S(x,y) then
                        // implies R(y,x).
                        AtomicRole cRole = df.getAtomicRole(((AtomicRole) cSet).getName(), true);
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, cRole);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
                            return true;
                    }
                }
                // Attributes are matched only with their terms in the same order. There is no
                // inverse form of an attribute here, so swapped terms never count as redundant.
                if (tSet instanceof ConceptAttribute && cSet instanceof ConceptAttribute) {
                    if (candidateFirst.equals(testFirst) && candidateSecond.equals(testSecond)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((ConceptAttribute) tSet, (ConceptAttribute) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((ConceptAttribute) tSet).contains(ass))
                            return true;
                    }
                }

            }
            break;
        default:
            break;
        }
        return false;
    }

}
