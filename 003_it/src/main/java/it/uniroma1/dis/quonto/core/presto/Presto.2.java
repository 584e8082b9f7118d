package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.BooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

public class Presto
{
	/**
	 * A single factory is shared by all calls to build the assertions and derived sets used in the
	 * lookups.
	 */
	private static final IDomainFactory df = DomainFactory.getFactory();
	
	// Tells whether the candidate atom is implied by the test atom under the inclusions of the TBox.
	private static boolean isRedundant(IDatalogAtom candidate, IDatalogAtom test, ITBox tbox, ZeroArgumentTBox tZero) throws InclusionAssertionException, QuontoDatalogException, QuontoPrestoException
	{
		if(candidate.getPredicate() instanceof OntologyAnnotatedPredicate && test.getPredicate() instanceof OntologyAnnotatedPredicate)
		{
			OntologyAnnotatedPredicate candidatePredicate = (OntologyAnnotatedPredicate)candidate.getPredicate();
			OntologyAnnotatedPredicate testPredicate = (OntologyAnnotatedPredicate)test.getPredicate();
			int cPredArity = candidatePredicate.getTermsNumber();
			ISet cSet = candidatePredicate.getOntologyPredicate();
			ISet tSet = testPredicate.getOntologyPredicate();
			int tPredArity = testPredicate.getTermsNumber();
			
			// Candidate arities other than 0, 1 and 2 match no case and reach the final false.
			switch(cPredArity)
			{
				// A candidate with no terms is judged only by the zero-argument TBox. A
				// BooleanImplication from the test's name to the candidate's name is looked up
				// whatever the test's arity, and terms are not compared.
				case 0:
				{
					if(tPredArity == 0)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
					else if(tPredArity == 1)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
					else if(tPredArity == 2)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
				}
				break;
				case 1:
				{
					// A test with no terms is also checked only against the zero-argument TBox, by
					// name.
					if(tPredArity == 0)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
					else if(tPredArity == 1)
					{
						if(cSet instanceof AtomicConcept)
						{
							// Unary atoms must share their only term. Otherwise no inclusion is
							// consulted.
							if(tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet, (AtomicConcept)cSet);
								// Only inclusions indexed under the test's set are searched. The
								// assertion built by the factory has to be equal to the stored one
								// for contains to match.
								if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass)) return true;
							}
							if(tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = (ExistentialRole)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept)cSet);
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
							}
							if(tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = (ConceptAttributeDomain)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof ExistentialRole)
						{
							if(tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass)) return true;
							}
							if(tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = (ExistentialRole)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
							}
							if(tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = (ConceptAttributeDomain)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof ConceptAttributeDomain)
						{
							if(tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass)) return true;
							}
							if(tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = (ExistentialRole)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
							}
							if(tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = (ConceptAttributeDomain)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
					}
					else if(tPredArity == 2)
					{
						// A binary test role implies a unary candidate through one of its
						// existentials. If the candidate's term sits at position 0, the plain
						// existential (flag false) is used. If it sits at position 1, the inverse
						// existential (flag true) is used. When both test terms equal the
						// candidate's term, both are tried.
						if(cSet instanceof ExistentialRole)
						{
							if(tSet instanceof AtomicRole)
							{
								if(candidate.getTerm(0).equals(test.getTerm(0)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
								if(candidate.getTerm(0).equals(test.getTerm(1)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
							}
							// For attributes only the domain side is checked, so only a match at
							// test position 0 counts.
							if(tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof AtomicConcept)
						{
							if(tSet instanceof AtomicRole)
							{
								if(candidate.getTerm(0).equals(test.getTerm(0)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
								if(candidate.getTerm(0).equals(test.getTerm(1)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
							}
							if(tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof ConceptAttributeDomain)
						{
							if(tSet instanceof AtomicRole)
							{
								if(candidate.getTerm(0).equals(test.getTerm(0)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
								if(candidate.getTerm(0).equals(test.getTerm(1)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
							}
							if(tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
					}
				}
				break;
				case 2:
				{
					// A binary candidate can only be implied by a binary test atom. Any other test
					// arity gives false.
					if(tPredArity == 2)
					{
						if(tSet instanceof AtomicRole && cSet instanceof AtomicRole)
						{
							// With the same term order, a direct role inclusion from the test role
							// to the candidate role is enough.
							if(candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole)tSet, (AtomicRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded((AtomicRole)tSet).contains(ass)) return true;
							}
							// swapped terms: test against the inverse of the candidate role
							if(candidate.getTerm(0).equals(test.getTerm(1)) && candidate.getTerm(1).equals(test.getTerm(0)))
							{
								String roleName = ((AtomicRole)cSet).getName();
								AtomicRole cRole = null;
								// The inverse role is rebuilt from the candidate's name, from the
								// bare name or from namespace plus local name. The factory then
								// returns an assertion that can equal the one stored in the TBox.
								if(DomainFactory.isLocalName(roleName))
								{
									cRole = df.getAtomicRole(roleName, true);
								}
								else
								{
									String ns = DomainFactory.extractNamespace(roleName);
									String n = DomainFactory.extractLocalName(roleName);
									cRole = df.getAtomicRole(ns,n, true);
								}
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole)tSet, cRole);
								if(tbox.getInclusionsCollectionByIncluded((AtomicRole)tSet).contains(ass)) return true;
							}
						}
						// Attributes are compared only in the same term order. Swapped terms never
						// make an attribute atom redundant.
						if(tSet instanceof ConceptAttribute && cSet instanceof ConceptAttribute)
						{
							if(candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((ConceptAttribute)tSet, (ConceptAttribute)cSet);
								if(tbox.getInclusionsCollectionByIncluded((ConceptAttribute)tSet).contains(ass)) return true;
							}
						}
					}
					else return false;
				}
				break;
			}
		}
		return false;
	}

}
