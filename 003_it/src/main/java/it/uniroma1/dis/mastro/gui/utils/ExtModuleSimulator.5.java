package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helper that looks for clashes among the atoms of one query body, using the empty
 * predicates and negative inclusions of a TBox.
 */
public class ExtModuleSimulator {

    /**
     * Checks whether there exists some clashes between the query head and the negative inclusion assertions.
     *
     * @param head the query body whose atoms are checked
     * @param tBox the TBox providing the empties, the alphabet and the assertions
     * @return always false; a clash is reported by throwing
     * @throws InclusionAssertionException if two atoms sharing a term clash with a negative inclusion
     * @throws EmptyPredicateException if an atom is an empty predicate
     */
    public static boolean isEmptyWRTTBoxEmptiesAndNegativeInclusions(IConjunctiveQueryBody head, ITBox tBox) throws InclusionAssertionException, EmptyPredicateException {

        List<IAtom> atomsInHead = head.getConjunctedAtoms();

        // An array gives indexed access for the i/j pair loops below.
        IAtom[] headArray = new IAtom[atomsInHead.size()];
        atomsInHead.toArray(headArray);

        Set<ISet> empties = tBox.getEmpties();

        // The branch an atom takes depends on which of these name collections holds its predicate
        // name. An atom whose name is in none of them is never compared.
        Collection<String> concepts = tBox.getAlphabet().getConceptNames();
        Collection<String> roles = tBox.getAlphabet().getRoleNames();
        Collection<String> attributes = tBox.getAlphabet().getConceptAttributeNames();

        Collection assertions = tBox.getAssertions();

        // A hash set makes each candidate lookup constant time instead of a scan over all
        // assertions.
        Collection<String> negativeInclusionAssertions = new HashSet<String>();

        Object tmpAss;
        Iterator iterator = assertions.iterator();

        while (iterator.hasNext()) {
            tmpAss = iterator.next();
            // Only objects whose runtime class is exactly InclusionAssertion pass this name
            // comparison, so subclasses of it are never collected.
            if (tmpAss.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion")) {
                if (((InclusionAssertion) tmpAss).isNegativeInclusion()) {
                    // Assertions are kept by their toString form. Every check below builds the
                    // expected text and looks it up here, so a clash is found only if the built
                    // string matches the stored one character for character.
                    negativeInclusionAssertions.add(tmpAss.toString());
                }
            }
        }

        //manage negative inclusions
            /*
             -----This part is in order to manage empty predicates.
             A query body is empty if it contains an empty atom.*/
        for (int i = 0; i < headArray.length - 1; i++) {
            // An empty atom makes the whole body empty, so it is reported before any pairwise test
            // on atom i.
            if (empties.contains(headArray[i])) {
                // The message carries the position i, not the predicate name.
                throw new EmptyPredicateException("Trying to instantiate empty predicate: " + i + "!");
            }
            // Concept atom: only its first term is used, so a concept atom needs at least one
            // term.
            if (concepts.contains(headArray[i].getAtomicSet().getName())) {

                // The term collection is cast to List for positional access; any other collection
                // type fails here.
                List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
                ITerm tmpTerm = tempAtomTerms.get(0);

                for (int j = i + 1; j < headArray.length; j++) {


                    List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();


                    if (concepts.contains(headArray[j].getAtomicSet().getName()) && nestedtempAtomTerms.contains(tmpTerm)) {
                        // Example: body A(x), B(x) with the stored "inclusion: AtomicConcept(A) C
                        // Negated(AtomicConcept(B))" throws here. Only pairs with j after i are
                        // visited, so both orientations of the disjointness are tested.
                        if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")
                                || negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")) {
                            throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ")");
                        }
                    } else if (roles.contains(headArray[j].getAtomicSet().getName())) {

                        // The role's first argument is the concept's term, so the role is read as
                        // Exists(R).
                        if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {
                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");
                            }
                        }

                        // The role's second argument is the concept's term, so the role is read as
                        // its inverse, Exists(R)-.
                        if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {
                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");
                            }
                        }

                    } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {

                        // An attribute is compared only through its first term, written
                        // CAdomain(U).
                        if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                            if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")
                                    || negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");
                            }

                        }

                    }


                }
            } else if (roles.contains(headArray[i].getAtomicSet().getName())) {

                // Role atom: term 0 is its first argument and term 1 its second, so role atoms
                // must have two terms or get(1) fails.
                List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();

                for (int j = i + 1; j < headArray.length; j++) {
                    List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();


                    // The concept and attribute cases below only need j to contain the role's
                    // first argument. For a role j, the exact position of the shared term picks
                    // which form is tested.
                    if (nestedtempAtomTerms.contains(tempAtomTerms.get(0))) {

                        System.out.println(headArray[i].getAtomicSet().getName() + "   " + headArray[j].getAtomicSet().getName());

                        if (concepts.contains(headArray[j].getAtomicSet().getName())) {


                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ")");
                            }

                        } else if (roles.contains(headArray[j].getAtomicSet().getName())) {


                            // Both roles share their first argument: Exists(R_i) against
                            // Exists(R_j).
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }


                            // The first argument of i is the second argument of j: Exists(R_i)
                            // against Exists(R_j)-.
                            if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {

                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }

                        } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");
                                }

                            }
                        }
                    }


                    // This block runs independently of the one above, so an atom j that shares
                    // both arguments of the role is tested on both sides.
                    if (nestedtempAtomTerms.contains(tempAtomTerms.get(1))) {

                        if (concepts.contains(headArray[j].getAtomicSet().getName())) {

                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ")");
                            }


                        } else if (roles.contains(headArray[j].getAtomicSet().getName())) {

                            // The second argument of i is the first argument of j: Exists(R_i)-
                            // against Exists(R_j).
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1))) {
                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }

                            // Both roles share their second argument: Exists(R_i)- against
                            // Exists(R_j)-.
                            if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(1))) {

                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }
                        } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {

                            // For an attribute j, only its first term is compared with the role's
                            // second argument.
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1))) {
                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }
                        }
                    }


                }


            } else if (attributes.contains(headArray[i].getAtomicSet().getName())) {

                // Attribute atom: only its first term takes part, as CAdomain(U).
                List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
                for (int j = i + 1; j < headArray.length; j++) {
                    List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();
                    if (nestedtempAtomTerms.contains(tempAtomTerms.get(0))) {
                        if (concepts.contains(headArray[j].getAtomicSet().getName())) {


                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")
                                    || negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ")");
                            }


                        } else if (roles.contains(headArray[j].getAtomicSet().getName())) {


                            // The attribute's term is the role's first argument, so the role is
                            // read as Exists(R).
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {


                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }


                            }
                            // The attribute's term is the role's second argument, so the role is
                            // read as Exists(R)-.
                            if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {


                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }


                            }
                        } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {

                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                                // Two attributes on the same term. Both orders are looked up
                                // because each pair is visited once.
                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")
                                        || negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");
                                }


                            }
                        }


                    }


                }

            }
        }


        // Any clash leaves by an exception, so getting here means no visited pair matched a stored
        // negative inclusion.
        return false;

    }

}
