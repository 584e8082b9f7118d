/*
 * Translates the class expression from an object property domain or range axiom into DL-Lite
 * inclusion assertions, and each assertion built here has the existential of that property P on
 * its left. getInclusionAssertions checks the side, stores the property and the side in fields,
 * clears the result and lets the description dispatch itself to one override of the inner visitor.
 * Each override builds the right-hand side from the restriction kind, the cardinality and whether
 * the property or filler is named. It then stores a result holding the assertions, the factory's
 * alphabet, an unsolved axiom and a translation grade. Anonymous operands of intersections and
 * complements are replaced by fresh auxiliary class names from a per-instance counter, and each
 * such operand is kept in the unsolved axiom as the definition of its auxiliary class.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.net.URI;
import java.util.Collection;
import java.util.HashSet;

import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataAllRestriction;
import org.semanticweb.owl.model.OWLDataExactCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLDataMaxCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataMinCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataPropertyExpression;
import org.semanticweb.owl.model.OWLDataRange;
import org.semanticweb.owl.model.OWLDataSomeRestriction;
import org.semanticweb.owl.model.OWLDataValueRestriction;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLObjectAllRestriction;
import org.semanticweb.owl.model.OWLObjectComplementOf;
import org.semanticweb.owl.model.OWLObjectExactCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectIntersectionOf;
import org.semanticweb.owl.model.OWLObjectMaxCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectMinCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectOneOf;
import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;
import org.semanticweb.owl.model.OWLObjectPropertyInverse;
import org.semanticweb.owl.model.OWLObjectSelfRestriction;
import org.semanticweb.owl.model.OWLObjectSomeRestriction;
import org.semanticweb.owl.model.OWLObjectUnionOf;
import org.semanticweb.owl.model.OWLObjectValueRestriction;
import org.semanticweb.owl.util.OWLDescriptionVisitorAdapter;

/**
 * Turns the description of an object property domain or range axiom into inclusion assertions, one
 * visit per call. The property, the axiom side and the result live in fields shared with the inner
 * visitor, so calls on one instance must not overlap.
 */
public class ComplexObjPropertyDomainRangeAxiomSolver {

	/**
	 * Prefix of every auxiliary class name, to which getNewClassName appends the counter, as in
	 * Aux_Class_C4.
	 */
	private static final String AUX = "Aux_Class_C";

	/**
	 * Overwritten on each getInclusionAssertions call. The visitor reads it instead of a parameter
	 * and names the atomic role P after its toString form, so it must be set before accept runs.
	 */
	private OWLObjectProperty property = null;
	/**
	 * Built once in the constructor and reused for every call. As an inner class it keeps no state
	 * of its own and works only through this solver's fields.
	 */
	private RestrictionVisitor restrictionVisitor;
	/**
	 * Builds every role, concept and assertion used below. It is also where each visit fetches the
	 * alphabet that goes into its result.
	 */
	private IDomainFactory dom = null;
	/**
	 * Holds DOMAIN or RANGE once getInclusionAssertions has checked the argument. Every override
	 * tests it in two separate ifs, and at most one of them matches.
	 */
	private int typeOfAxiom;
	/**
	 * Written by whichever visit override runs and returned by getInclusionAssertions. It stays
	 * null if no override runs.
	 */
	private SolveAxiomResult solveAxiomResult;

	/**
	 * Never reset between calls, so every auxiliary name from one instance has a distinct number.
	 */
	private int auxCnt = 0;

	/**
	 * Base of the URI given to each auxiliary OWL class.
	 */
	private URI ontologyURI;
	/**
	 * Used only to create the auxiliary OWLClass objects.
	 */
	private OWLDataFactory factory;
	
	/**
	 * Only getNewClassName reads this alphabet. New auxiliary names are added to the alphabet
	 * fetched from dom in each visit, and across calls on one instance uniqueness comes from the
	 * ever-growing counter rather than from this lookup.
	 */
	private OntologyAlphabet alfa;

	/**
	 * alphabet is only consulted when choosing auxiliary names, and the assertions are built
	 * through domFactory. ontURI and dataFactory only serve to create the auxiliary OWL classes,
	 * named as the ontology URI plus "#" plus the auxiliary name.
	 */
	public ComplexObjPropertyDomainRangeAxiomSolver(OntologyAlphabet alphabet,
			IDomainFactory domFactory, URI ontURI, OWLDataFactory dataFactory) {

		alfa = alphabet;
		ontologyURI = ontURI;
		factory = dataFactory;		
		// The visitor is created here so that it is bound to this solver instance and shares its
		// fields.
		restrictionVisitor = new RestrictionVisitor();
		dom = domFactory;
	}

	/**
	 * Returns null when the description kind has no visit override below. The range side differs
	 * from the domain side only in the true argument passed for the left-hand existential of P.
	 */
	public SolveAxiomResult getInclusionAssertions(OWLObjectProperty owlProperty, OWLDescription desc, int type)
			throws OWL2DLLiteAException {

		// 10 selects the domain, 11 the range
		if (type == UnsolvedOWLAxiom.DOMAIN)
			typeOfAxiom = UnsolvedOWLAxiom.DOMAIN;
		else if (type == UnsolvedOWLAxiom.RANGE)
			typeOfAxiom = UnsolvedOWLAxiom.RANGE;
		else
			throw new OWL2DLLiteAException(
					"Error, getInclusionAssertions(OWLObjectProperty owlProperty, OWLDescription desc, int type): 'type' must be DOMAIN or RANGE ");

		// Set before dispatch, because every override builds the left-hand existential from this
		// field.
		property = owlProperty;
		// Clearing the result before visiting matters. Only the overrides below write it, so a
		// description kind with no override here, a named class for instance, returns null rather
		// than the previous call's result.
		solveAxiomResult = null;
		// Dispatches on the runtime kind of desc. A RuntimeException thrown by the intersection or
		// complement visit after an alphabet failure passes through this call unchanged, and
		// solveAxiomResult then stays null.
		desc.accept(restrictionVisitor);

		// Callers must handle null here, both for description kinds without an override and when a
		// visit aborted.
		return solveAxiomResult;

	}


	/**
	 * Returns AUX followed by the next free counter value. The first call on a new instance tries
	 * Aux_Class_C1.
	 */
	private String getNewClassName(){
		
		/*
		 * Name = AUX + counter
		 * The method loops until a class name not yet in the alphabet is created
		 */
		
		auxCnt++;
		// The counter is raised before the first candidate is built, so a number is used at most
		// once, even when its name was rejected by the loop.
		String name = AUX + auxCnt;
		// The loop skips names the alphabet already holds. With Aux_Class_C1 and Aux_Class_C2
		// present and auxCnt at 0, it returns Aux_Class_C3 and leaves auxCnt at 3.
		while (alfa.contains(name, OntologyAlphabet.CONCEPT)) {
			// Each rejected name consumes a counter value, so skipped numbers are never retried
			// later.
			auxCnt++;
			name = AUX + auxCnt;
		}
		// The name is not registered anywhere here. Callers add it to their result's alphabet only
		// after the matching assertion has been built.
		return name;
	}

	

	
	/**
	 * Each override builds a fresh assertion set and unsolved axiom, then stores a new result in
	 * the outer field. Reading the alphabet from dom happens before any branch can add to it.
	 */
	private class RestrictionVisitor extends OWLDescriptionVisitorAdapter {

		/**
		 * Handles a minimum cardinality on object property Q. A count of 0 is graded
		 * untranslatable, and a count of 1 with a named Q gives ∃P ⊑ ∃Q, since at least one
		 * Q-successor is exactly an unqualified existential.
		 */
		public void visit(OWLObjectMinCardinalityRestriction desc) {

			// This override never adds to the unsolved axiom, so it is returned empty.
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			// Fetched before any branch, so the result carries this alphabet even when nothing is
			// emitted.
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// Type 1 is the default. Only the branches below change it, to 3 when nothing is
			// emitted for the case.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			/* 0 */
			if (desc.getCardinality() == 0) {
				// No assertion is added for 0, so the result has an empty set with this grade.
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			/* 1 */
			if (desc.getCardinality() == 1) {

				// Domain side: P's plain existential on the left.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					// The cast lets isAnonymous reject property expressions that are not a plain
					// named property, such as an inverse. Only a named Q can be looked up by its
					// string form.
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Both roles are looked up by the toString form of their OWL objects,
							// so P and Q must be spelled in the dom alphabet the same way the OWL
							// API prints them.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString())),
											dom
													.getExistentialRole(dom
															.getAtomicRole(((OWLObjectPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							// On failure the set stays empty and the grade drops to
							// untranslatable.
							e.printStackTrace();
							typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
						}
					} else {
						// An anonymous restricted property gets no assertion here.
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				// Range side. Only the true flag on P's existential differs from the domain branch
				// above.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Builds the range form of ∃P ⊑ ∃Q, passing true to the left-hand
							// getExistentialRole.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString()), true),
											dom
													.getExistentialRole(dom
															.getAtomicRole(((OWLObjectPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							// Here a build failure is only printed, and the set stays empty.
							e.printStackTrace();
						}
					} else {
						// An inverse or other anonymous Q yields no assertion on the range side
						// either.
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

			}

			// The result is stored whatever branch ran, replacing the null set by
			// getInclusionAssertions.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Handles a maximum cardinality on object property Q. A count of 0 forbids any Q-successor
		 * and gives ∃P ⊑ ¬∃Q, while a count of 1 is graded untranslatable with no assertion.
		 */
		public void visit(OWLObjectMaxCardinalityRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// Stays at the exact grade for a count of 0 with a named Q.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			/* 0 */
			if (desc.getCardinality() == 0) {

				// Domain side of the count-0 case.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Negating ∃Q through getNegatedBasicConcept turns "at most 0
							// Q-successors" into "no Q-successor", which DL-Lite can express.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString())),
											dom
													.getNegatedBasicConcept(dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectPropertyExpression) desc
																			.getProperty())
																			.toString())))));
						} catch (InclusionAssertionException e) {
							// A failure is printed and the set stays empty.
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				// Range side of the count-0 case, with true on P's existential.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Same ¬∃Q right side as the domain form.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString()), true),
											dom
													.getNegatedBasicConcept(dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectPropertyExpression) desc
																			.getProperty())
																			.toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						// Anonymous Q gives no assertion.
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			/* 1 */
			if (desc.getCardinality() == 1) {
				// At most one Q-successor is a functionality-style bound, which is not emitted
				// here.
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}

			// The unsolved axiom is always empty for this kind.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Handles an exact cardinality on object property Q. A count of 0 gives the same ∃P ⊑ ¬∃Q
		 * as a maximum of 0. A count of 1 keeps only the at-least-one half, ∃P ⊑ ∃Q, and marks it
		 * approximated because the at-most-one half is dropped.
		 */
		public void visit(OWLObjectExactCardinalityRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();

			// Recupero l'ontology alphabet
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// Exact grade, kept for a count of 0 with a named Q.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			/* 0 */
			if (desc.getCardinality() == 0) {

				// Count 0, domain side.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Exactly zero Q-successors is the same as none, hence the negated
							// existential.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString())),
											dom
													.getNegatedBasicConcept(dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectPropertyExpression) desc
																			.getProperty())
																			.toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				// Count 0, range side, with true on P's existential.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Same right side as the domain form just above.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString()), true),
											dom
													.getNegatedBasicConcept(dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectPropertyExpression) desc
																			.getProperty())
																			.toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			/* 1 */
			if (desc.getCardinality() == 1) {

				// Count 1, domain side.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Only the at-least-one part survives as ∃P ⊑ ∃Q.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString())),
											dom
													.getExistentialRole(dom
															.getAtomicRole(((OWLObjectPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
						// Set after the try block, so it applies whenever Q is named.
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				// Count 1, range side, with true on P's existential.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					if (!((OWLObjectPropertyExpression) desc.getProperty())
							.isAnonymous()) {
						try {
							// Range form of ∃P ⊑ ∃Q.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom
													.getExistentialRole(dom
															.getAtomicRole(property
																	.toString()), true),
											dom
													.getExistentialRole(dom
															.getAtomicRole(((OWLObjectPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
						// Approximated for the same reason as the domain branch.
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			// Result stored for every cardinality. Counts other than 0 and 1 leave the set empty.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Neither the property nor the filler is inspected.
		 */
		public void visit(OWLObjectAllRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// A universal restriction emits nothing and is marked type 3.
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;

			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Handles an existential restriction on object property Q with a filler. A Thing filler
		 * gives ∃P ⊑ ∃Q, a named class A gives the qualified ∃P ⊑ ∃Q.A, and an anonymous filler is
		 * reduced to ∃Q. When Q is an inverse, the same three cases use the inverse forms of the
		 * role.
		 */
		public void visit(OWLObjectSomeRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// Stays exact unless the filler is anonymous or the property expression is neither
			// named nor an inverse.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			// Domain side. P's existential carries no flag.
			if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
				// A named Q is looked up directly. Anonymous expressions go to the inverse branch
				// below.
				if (!desc.getProperty().isAnonymous()) {

					// A Thing filler adds nothing, so it gives the plain existential of Q. A named
					// filler gives the qualified existential over that class.
					if (((OWLDescription) desc.getFiller()).isOWLThing()) {
						try {
							// With a Thing filler the restriction says nothing beyond having some
							// Q-successor.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom.getExistentialRole(dom
															.getAtomicRole(((OWLObjectProperty) property)
																	.toString())),
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectPropertyExpression) desc
																			.getProperty())
																			.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
							// Only this build failure lowers the grade to untranslatable. The
							// other catches in this method only print.
							typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
						}
					} else if (!((OWLDescription) desc.getFiller()).isOWLThing()) {

						// A named filler can be turned into an atomic concept by its string form.
						if (!((OWLDescription) desc.getFiller()).isAnonymous()) {
							try {
								// Builds ∃P ⊑ ∃Q.A, with Q taken as an atomic role and A as an
								// atomic concept.
								inclusionAssertionSet
										.add(dom
												.getInclusionAssertion(
														dom
																.getExistentialRole(dom
																		.getAtomicRole(((OWLObjectProperty) property)
																				.toString())),
														dom
																.getNewQualifiedExistentialConcept(
																		dom
																				.getAtomicRole(((OWLObjectPropertyExpression) desc
																						.getProperty())
																						.toString()),
																		dom
																				.getAtomicConcept(((OWLDescription) desc
																						.getFiller())
																						.toString()))));
							} catch (InclusionAssertionException e) {
								// A failure leaves the set empty and the grade exact.
								e.printStackTrace();
							}
						} else {
							try {
								inclusionAssertionSet
										.add(dom
												.getInclusionAssertion(
														dom
																.getExistentialRole(dom
																		.getAtomicRole(((OWLObjectProperty) property)
																				.toString())),
														dom
																.getExistentialRole(dom
																		.getAtomicRole(((OWLObjectPropertyExpression) desc
																				.getProperty())
																				.toString()))));
								// An anonymous filler is dropped, so only the unqualified ∃Q is
								// kept. Type 0 is set inside the try, so it holds only when that
								// assertion was built.
								typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}

						}
					}
				} else {
					// The only anonymous property handled is an inverse. Its plain existential
					// uses the true flag of getAtomicRole, while the qualified form inverts the
					// atomic role with getInverted. Any other anonymous expression gives type 3
					// and no assertion.
					if (desc.getProperty() instanceof OWLObjectPropertyInverse) {

						// The inverse wraps the property that is actually named. Its toString
						// gives the name used for the atomic role lookups below.
						OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse) desc
								.getProperty();
						// The Thing filler with an inverse gives the plain existential of the
						// inverse, built with the true flag of getAtomicRole.
						if (((OWLDescription) desc.getFiller()).isOWLThing()) {
							try {
								// The left side is P's existential as usual, and only the right
								// side involves the inverse.
								inclusionAssertionSet
										.add(dom
												.getInclusionAssertion(
														dom.getExistentialRole(dom
																.getAtomicRole(((OWLObjectProperty) property)
																		.toString())),
														dom
																.getExistentialRole(dom
																		.getAtomicRole(invR
																				.getInverse()
																				.toString(),
																				true))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
						}
						else if (!((OWLDescription) desc.getFiller())
								.isOWLThing()) {

							// A named filler with an inverse property gives the qualified form
							// over the inverted role.
							if (!((OWLDescription) desc.getFiller())
									.isAnonymous()) {
								try {
									// The qualified concept takes a role object, so the inverse is
									// built with getInverted on the named role instead of the true
									// flag used for plain existentials.
									inclusionAssertionSet
											.add(dom
													.getInclusionAssertion(
															dom
																	.getExistentialRole(dom
																			.getAtomicRole(((OWLObjectProperty) property)
																					.toString())),
															dom
																	.getNewQualifiedExistentialConcept(
																			dom
																					.getAtomicRole(invR
																							.getInverse()
																							.toString())
																					.getInverted(),
																			dom
																					.getAtomicConcept(((OWLDescription) desc
																							.getFiller())
																							.toString()))));
								} catch (InclusionAssertionException e) {
									e.printStackTrace();
								}
							} else {
								// An anonymous filler with an inverse keeps only the unqualified
								// inverse existential, as in the named-property branch.
								try {
									inclusionAssertionSet
											.add(dom
													.getInclusionAssertion(
															dom
																	.getExistentialRole(dom
																			.getAtomicRole(((OWLObjectProperty) property)
																					.toString())),
															dom
																	.getExistentialRole(dom
																			.getAtomicRole(invR
																					.getInverse()
																					.toString(),
																					true))));
									// Approximated because the filler was dropped.
									typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
								} catch (InclusionAssertionException e) {
									e.printStackTrace();
								}

							}
						}
					} else {
						// Neither named nor an inverse, so nothing is emitted.
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			// Same case split as the domain branch, with true on the left-hand existential of P.
			if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
				// Named Q on the range side.
				if (!desc.getProperty().isAnonymous()) {

					// Thing filler: plain ∃Q on the right.
					if (((OWLDescription) desc.getFiller()).isOWLThing()) {
						try {
							// Range form of ∃P ⊑ ∃Q.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom.getExistentialRole(dom
															.getAtomicRole(((OWLObjectProperty) property)
																	.toString()), true),
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectPropertyExpression) desc
																			.getProperty())
																			.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else if (!((OWLDescription) desc.getFiller()).isOWLThing()) {

						// Named filler: qualified ∃Q.A.
						if (!((OWLDescription) desc.getFiller()).isAnonymous()) {
							try {
								// The true flag is on P's existential only, and the qualified
								// right side is built as in the domain branch.
								inclusionAssertionSet
										.add(dom
												.getInclusionAssertion(
														dom
																.getExistentialRole(dom
																		.getAtomicRole(((OWLObjectProperty) property)
																				.toString()),true),
														dom
																.getNewQualifiedExistentialConcept(
																		dom
																				.getAtomicRole(((OWLObjectPropertyExpression) desc
																						.getProperty())
																						.toString()),
																		dom
																				.getAtomicConcept(((OWLDescription) desc
																						.getFiller())
																						.toString()))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
						} else {
							// Anonymous filler: ∃Q kept, filler dropped.
							try {
								inclusionAssertionSet
										.add(dom
												.getInclusionAssertion(
														dom
																.getExistentialRole(dom
																		.getAtomicRole(((OWLObjectProperty) property)
																				.toString()),true),
														dom
																.getExistentialRole(dom
																		.getAtomicRole(((OWLObjectPropertyExpression) desc
																				.getProperty())
																				.toString()))));
								// Set inside the try, as in the domain branch.
								typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}

						}
					}
				} else {
					// Inverse Q on the range side.
					if (desc.getProperty() instanceof OWLObjectPropertyInverse) {

						OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse) desc
								.getProperty();
						if (((OWLDescription) desc.getFiller()).isOWLThing()) {
							// Range form with the inverse existential built through the true flag
							// of getAtomicRole.
							try {
								inclusionAssertionSet
										.add(dom
												.getInclusionAssertion(
														dom.getExistentialRole(dom
																.getAtomicRole(((OWLObjectProperty) property)
																		.toString()),true),
														dom
																.getExistentialRole(dom
																		.getAtomicRole(invR
																				.getInverse()
																				.toString(),true))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
						}
						else if (!((OWLDescription) desc.getFiller())
								.isOWLThing()) {

							if (!((OWLDescription) desc.getFiller())
									.isAnonymous()) {
								// Named filler with inverse Q: the qualified concept again uses
								// getInverted.
								try {
									inclusionAssertionSet
											.add(dom
													.getInclusionAssertion(
															dom
																	.getExistentialRole(dom
																			.getAtomicRole(((OWLObjectProperty) property)
																					.toString()),true),
															dom
																	.getNewQualifiedExistentialConcept(
																			dom
																					.getAtomicRole(invR
																							.getInverse()
																							.toString())
																					.getInverted(),
																			dom
																					.getAtomicConcept(((OWLDescription) desc
																							.getFiller())
																							.toString()))));
								} catch (InclusionAssertionException e) {
									e.printStackTrace();
								}
							} else {
								// Anonymous filler with inverse Q: only the inverse existential
								// remains.
								try {
									inclusionAssertionSet
											.add(dom
													.getInclusionAssertion(
															dom
																	.getExistentialRole(dom
																			.getAtomicRole(((OWLObjectProperty) property)
																					.toString()),true),
															dom
																	.getExistentialRole(dom
																			.getAtomicRole(invR
																					.getInverse()
																					.toString(),true))));
									// Approximated, since the filler was dropped.
									typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
								} catch (InclusionAssertionException e) {
									e.printStackTrace();
								}

							}
						}
					} else {
						// Other anonymous property expressions yield no assertion on the range
						// side.
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			// One result per visit. On this path the unsolved axiom stays empty.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * The property and the individual in the restriction are not read.
		 */
		public void visit(OWLObjectValueRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// A value restriction emits nothing and is marked type 3.
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;

			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Handles a minimum cardinality on data property U. A count of 1 gives inclusion in U's
		 * attribute domain, and a count of 0 adds nothing.
		 */
		public void visit(OWLDataMinCardinalityRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// Kept as exact for a count of 1 with a named U.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			/* 0 */
			if (desc.getCardinality() == 0) {
				// Only an anonymous property sets type 3 here. A named one leaves an empty result
				// with type 1, unlike the object form where a minimum of 0 always gives 3.
				if (desc.getProperty().isAnonymous()) {
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}

			/* 1 */
			if (desc.getCardinality() == 1) {
				// At least one value of U becomes inclusion in the attribute domain of U.
				// Cardinalities of 2 or more fall through with no assertion and type 1.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					if (!desc.getProperty().isAnonymous()) {
						try {
							// Builds ∃P ⊑ δ(U), looking up the attribute by U's string form and
							// wrapping it with getConceptAttributeDomain.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom.getExistentialRole(dom
													.getAtomicRole(((OWLObjectProperty) property)
															.toString())),
											dom
													.getConceptAttributeDomain(dom
															.getConceptAttribute(((OWLDataPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					// Range side with true on P's existential.
					if (!desc.getProperty().isAnonymous()) {
						try {
							// Same attribute-domain right side as the domain form.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom.getExistentialRole(dom
													.getAtomicRole(((OWLObjectProperty) property)
															.toString()),true),
											dom
													.getConceptAttributeDomain(dom
															.getConceptAttribute(((OWLDataPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						// An anonymous data property gives no assertion.
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

			}

			// The unsolved axiom is empty for data restrictions.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Handles a maximum cardinality on data property U. A count of 0 means no U value at all
		 * and gives ∃P ⊑ ¬δ(U), while a count of 1 is graded untranslatable.
		 */
		public void visit(OWLDataMaxCardinalityRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			// Recupero l'ontology alphabet
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			/* 0 */
			if (desc.getCardinality() == 0) {
				// Count 0, domain side.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					if (!desc.getProperty().isAnonymous()) {
						try {
							// The attribute domain of U is negated through getNegatedBasicConcept,
							// the same way ¬∃Q is built for object properties.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectProperty) property)
																			.toString())),
													dom
															.getNegatedBasicConcept(dom
																	.getConceptAttributeDomain(dom
																			.getConceptAttribute(((OWLDataPropertyExpression) desc
																					.getProperty())
																					.toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				// Count 0, range side, with true on P's existential.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					if (!desc.getProperty().isAnonymous()) {
						try {
							// Same negated attribute domain as the domain form.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectProperty) property)
																			.toString()),true),
													dom
															.getNegatedBasicConcept(dom
																	.getConceptAttributeDomain(dom
																			.getConceptAttribute(((OWLDataPropertyExpression) desc
																					.getProperty())
																					.toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			/* 1 */
			if (desc.getCardinality() == 1) {
				// At most one U value is not emitted here.
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}

			// Result stored with whatever the branches produced.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);
		}

		/**
		 * Handles an exact cardinality on data property U. A count of 0 matches the data maximum
		 * of 0, and a count of 1 keeps only ∃P ⊑ δ(U) and marks it approximated.
		 */
		public void visit(OWLDataExactCardinalityRestriction desc) {

			// Unsolved
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();

			// Recupero l'ontology alphabet
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// Exact for a count of 0 with a named U.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			/* 0 */
			if (desc.getCardinality() == 0) {

				// Count 0, domain side.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					if (!desc.getProperty().isAnonymous()) {
						try {
							// Exactly zero values of U means none, so the attribute domain is
							// negated.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectProperty) property)
																			.toString())),
													dom
															.getNegatedBasicConcept(dom
																	.getConceptAttributeDomain(dom
																			.getConceptAttribute(((OWLDataPropertyExpression) desc
																					.getProperty())
																					.toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				// Count 0, range side.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					if (!desc.getProperty().isAnonymous()) {
						try {
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectProperty) property)
																			.toString()),true),
													dom
															.getNegatedBasicConcept(dom
																	.getConceptAttributeDomain(dom
																			.getConceptAttribute(((OWLDataPropertyExpression) desc
																					.getProperty())
																					.toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			/* 1 */
			if (desc.getCardinality() == 1) {

				// Count 1, domain side.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
					if (!desc.getProperty().isAnonymous()) {
						try {
							// Only the at-least-one-value half is emitted.
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom.getExistentialRole(dom
													.getAtomicRole(((OWLObjectProperty) property)
															.toString())),
											dom
													.getConceptAttributeDomain(dom
															.getConceptAttribute(((OWLDataPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
						// Set outside the try, so it holds whenever U is named.
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}

				// Count 1, range side, with true on P's existential.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
					if (!desc.getProperty().isAnonymous()) {
						try {
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom.getExistentialRole(dom
													.getAtomicRole(((OWLObjectProperty) property)
															.toString()),true),
											dom
													.getConceptAttributeDomain(dom
															.getConceptAttribute(((OWLDataPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
						// Approximated for the same reason as the domain branch.
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					} else {
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
			}

			// Other counts leave the set empty with the exact grade.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Neither the data property nor the range is inspected.
		 */
		public void visit(OWLDataAllRestriction desc) {

			// Unsolved
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();

			// Recupero l'ontology alphabet
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// A data universal restriction emits nothing and is marked type 3.
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);
			
		}

		/**
		 * Handles an existential restriction on data property U with a data range filler. An
		 * untyped literal filler gives ∃P ⊑ δ(U), and any other filler gives a domain of U
		 * qualified by a value set.
		 */
		public void visit(OWLDataSomeRestriction desc) {

			
			// Unsolved
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();

			// Recupero l'ontology alphabet
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// No branch in this method changes the grade.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
            
			
			// Domain side. P's existential has no flag.
			if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
				if (!desc.getProperty().isAnonymous()) {

					// The filler is matched by its string form. "Literal" gives the unqualified
					// attribute domain of U. Any other filler gives the qualified domain over a
					// value set named by the filler's string. An anonymous data property adds
					// nothing and leaves type 1.
					if (desc.getFiller().toString().equals("Literal")) {
						try {
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom.getExistentialRole(dom
													.getAtomicRole(((OWLObjectProperty) property)
															.toString())),
											dom
													.getConceptAttributeDomain(dom
															.getConceptAttribute(((OWLDataPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else if (!desc.getFiller().toString().equals("Literal")) {
						try {
							// The filler is cast to OWLDataRange and its string form names the
							// atomic value set, so a datatype such as an XML Schema integer is
							// passed by its printed name.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectProperty) property)
																			.toString())),
													dom
															.getNewQualifiedConceptAttributeDomain(
																	dom
																			.getConceptAttribute(((OWLDataPropertyExpression) desc
																					.getProperty())
																					.toString()),
																	dom
																			.getAtomicValueSet(((OWLDataRange) desc
																					.getFiller())
																					.toString()))));
						} catch (InclusionAssertionException e) {
							// A failure is printed and the set stays empty.
							e.printStackTrace();
						}

					}
				}
			}
			
			// Same split as the domain branch, with true on the left-hand existential of P.
			if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {
				// Range side with the same Literal test. An anonymous property again adds nothing.
				if (!desc.getProperty().isAnonymous()) {

					if (desc.getFiller().toString().equals("Literal")) {
						try {
							// Range form of ∃P ⊑ δ(U).
							inclusionAssertionSet.add(dom
									.getInclusionAssertion(
											dom.getExistentialRole(dom
													.getAtomicRole(((OWLObjectProperty) property)
															.toString()),true),
											dom
													.getConceptAttributeDomain(dom
															.getConceptAttribute(((OWLDataPropertyExpression) desc
																	.getProperty())
																	.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					} else if (!desc.getFiller().toString().equals("Literal")) {
						try {
							// Range form of the qualified attribute domain.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom
															.getExistentialRole(dom
																	.getAtomicRole(((OWLObjectProperty) property)
																			.toString()),true),
													dom
															.getNewQualifiedConceptAttributeDomain(
																	dom
																			.getConceptAttribute(((OWLDataPropertyExpression) desc
																					.getProperty())
																					.toString()),
																	dom
																			.getAtomicValueSet(((OWLDataRange) desc
																					.getFiller())
																					.toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}

					}
				}
			}
		

			// One result per call, with the grade left at exact.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);
		}

		/**
		 * The data property and the literal value are not read.
		 */
		public void visit(OWLDataValueRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// A data value restriction emits nothing and is marked type 3.
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * The listed individuals are not inspected.
		 */
		public void visit(OWLObjectOneOf desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// An enumeration emits nothing and is marked type 3.
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
            solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);
		}

		/**
		 * Splits an intersection into one assertion per operand. Named operands become ∃P ⊑ A
		 * directly. Each anonymous operand is replaced by a fresh auxiliary class, whose
		 * definition is left in the unsolved axiom for later translation.
		 */
		public void visit(OWLObjectIntersectionOf desc) {
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// No branch in this method changes the grade, even when auxiliary classes are
			// introduced.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			// Each operand gives its own assertion with the same left side, so ∃P ⊑ A1 ⊓ A2
			// becomes ∃P ⊑ A1 and ∃P ⊑ A2. With no operands the result is empty and the type stays
			// 1.
			for (OWLDescription op : desc.getOperands()) {
				// Operands are taken in the iteration order of getOperands, which decides which
				// anonymous operand gets which auxiliary number.
				if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {

					// A named operand is looked up as an atomic concept by its string form.
					if (!op.isAnonymous()) {
						try {
							// Builds ∃P ⊑ A for this operand.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom.getExistentialRole(dom
															.getAtomicRole(((OWLObjectProperty) property)
																	.toString())),
													dom
															.getAtomicConcept(((OWLDescription) op)
																	.toString())));
						} catch (InclusionAssertionException e) {
							// Failure drops only this operand, and the loop continues.
							e.printStackTrace();
						}

					}
					else {
						// An anonymous operand gets a fresh auxiliary class name. ∃P is included
						// in that name, and the unsolved axiom pairs the auxiliary class with the
						// operand so it can be handled later. The name is also added to the
						// result's alphabet. If building the assertion throws, none of the later
						// steps run for this operand, but the counter has already moved on.
						try {
							// Creazione di un nome d classe univoco e non in
							// collisione con quelli dell'ontologia
							String clazz = getNewClassName();
							
							// Nuovi insiemi di assiomi inclusione
							InclusionAssertion auxAssertion =
									(dom
											.getInclusionAssertion(
													dom.getExistentialRole(dom
															.getAtomicRole(((OWLObjectProperty) property)
																	.toString())),
													dom
															.getAtomicConcept(clazz)));

							// Creo la classe aux
							OWLClass auxClass = factory.getOWLClass(URI
									.create(ontologyURI + "#" + clazz));

							// Setto l'unsolved
							newUnsolved.addUnsolvedAxiomClassDef(auxClass, op,
									UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);

							// Aggiungo all'ontalfa la nuova classe
							ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
							// Added last, so an operand whose earlier steps throw contributes no
							// assertion.
							inclusionAssertionSet.add(auxAssertion);

						} catch (OWL2DLLiteAException e) {
							// A failure here is printed, and the operand is dropped without
							// aborting the loop.
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
							// An alphabet failure aborts the whole visit as an unchecked
							// exception. The other failures are only printed and drop this
							// operand, and the loop carries on with the rest.
							throw new RuntimeException(e.getMessage());
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}

				}

				// Range side of the same per-operand split, with true on the left-hand existential
				// of P.
				if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {

					// Named operand on the range side.
					if (!op.isAnonymous()) {
						try {
							// Range form of ∃P ⊑ A.
							inclusionAssertionSet
									.add(dom
											.getInclusionAssertion(
													dom.getExistentialRole(dom
															.getAtomicRole(((OWLObjectProperty) property)
																	.toString()),true),
													dom
															.getAtomicConcept(((OWLDescription) op)
																	.toString())));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}

					}
					else {
						// Same order of steps as the domain branch: name, assertion, OWL class,
						// unsolved definition, alphabet entry, then the assertion is added.
						try {
							// Creazione di un nome d classe univoco e non in
							// collisione con quelli dell'ontology alphabet
							String clazz = getNewClassName();

							// Nuovi insiemi di assiomi inclusione
							InclusionAssertion auxAssertion =
									(dom
											.getInclusionAssertion(
													dom.getExistentialRole(dom
															.getAtomicRole(((OWLObjectProperty) property)
																	.toString()),true),
													dom
															.getAtomicConcept(clazz)));

							// Creo la classe aux
							OWLClass auxClass = factory.getOWLClass(URI
									.create(ontologyURI + "#" + clazz));

							// Setto l'unsolved
							newUnsolved.addUnsolvedAxiomClassDef(auxClass, op,
									UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);

							// Aggiungo all'ontAlfa
							ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
							// As on the domain side, the assertion is stored only when every step
							// before it succeeded.
							inclusionAssertionSet.add(auxAssertion);

						} catch (OWL2DLLiteAException e) {
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
							// Alphabet failures abort the visit here too, leaving solveAxiomResult
							// null.
							throw new RuntimeException(e.getMessage());
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}

				}

			}
			// The unsolved axiom gathers one definition per anonymous operand. On a fresh instance
			// whose alphabet holds no auxiliary names, ∃P ⊑ A ⊓ C1 ⊓ C2 with C1 and C2 anonymous
			// gives ∃P ⊑ A, ∃P ⊑ Aux_Class_C1 and ∃P ⊑ Aux_Class_C2.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * The operands are not inspected at all.
		 */
		public void visit(OWLObjectUnionOf desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// A union emits nothing and is marked type 3.
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;

			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * Handles a complement. ∃P ⊑ ¬A for a named A, or ∃P ⊑ ¬Aux for an anonymous operand,
		 * whose definition goes into the unsolved axiom.
		 */
		public void visit(OWLObjectComplementOf desc) {
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// No branch changes the grade.
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;

			// A named operand A gives inclusion in the negation of A. An anonymous operand gets an
			// auxiliary class whose negation is used instead, and the operand is recorded as that
			// class's unsolved definition.
			if (typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {

				if (!desc.getOperand().isAnonymous()) {
					try {
						// Builds ∃P ⊑ ¬A from the operand's string form.
						inclusionAssertionSet
								.add(dom
										.getInclusionAssertion(
												dom.getExistentialRole(dom
														.getAtomicRole(((OWLObjectProperty) property)
																.toString())),
												dom
														.getNegatedBasicConcept(dom
																.getAtomicConcept(((OWLDescription) desc
																		.getOperand())
																		.toString()))));
					} catch (InclusionAssertionException e) {
						e.printStackTrace();
					}
				}
				else {
					try {
						// The counter advances here, before anything that can fail.
						String clazz = getNewClassName();

						// The negation wraps the auxiliary concept rather than the operand itself.
						InclusionAssertion auxAssertion = (dom.getInclusionAssertion(
								dom.getExistentialRole(dom
										.getAtomicRole(((OWLObjectProperty) property)
												.toString())),
								dom.getNegatedBasicConcept(dom
										.getAtomicConcept(clazz))));

						// Creo la classe aux
						OWLClass auxClass = factory.getOWLClass(URI
								.create(ontologyURI + "#" + clazz));

						// Setto l'unsolved
						newUnsolved.addUnsolvedAxiomClassDef(auxClass, desc
								.getOperand(), UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);

						// Aggiungo all'ontology alphabet la classe
						ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
						// Added only after the unsolved definition and the alphabet entry succeed.
						inclusionAssertionSet.add(auxAssertion);

					} catch (OWL2DLLiteAException e) {
						e.printStackTrace();
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
						// Alphabet failures abort the visit here as well. Other failures are only
						// printed and leave the result without this assertion.
						throw new RuntimeException(e.getMessage());
					} catch (InclusionAssertionException e) {
						e.printStackTrace();
					}
				}
			}

			// Same as the domain branch, with true on the left-hand existential of P.
			if (typeOfAxiom == UnsolvedOWLAxiom.RANGE) {

				// Named operand on the range side.
				if (!desc.getOperand().isAnonymous()) {
					try {
						// Range form of ∃P ⊑ ¬A.
						inclusionAssertionSet
								.add(dom
										.getInclusionAssertion(
												dom.getExistentialRole(dom
														.getAtomicRole(((OWLObjectProperty) property)
																.toString()),true),
												dom
														.getNegatedBasicConcept(dom
																.getAtomicConcept(((OWLDescription) desc
																		.getOperand())
																		.toString()))));
					} catch (InclusionAssertionException e) {
						e.printStackTrace();
					}
				}
				else {
					try {
						// Fresh auxiliary name for the anonymous operand on the range side.
						String clazz = getNewClassName();

						// Range form of ∃P ⊑ ¬Aux, with true on P's existential.
						InclusionAssertion auxAssertion = (dom.getInclusionAssertion(
								dom.getExistentialRole(dom
										.getAtomicRole(((OWLObjectProperty) property)
												.toString()),true),
								dom.getNegatedBasicConcept(dom
										.getAtomicConcept(clazz))));

						// Creo la classe aux
						OWLClass auxClass = factory.getOWLClass(URI
								.create(ontologyURI + "#" + clazz));

						// Setto l'unsolved
						newUnsolved.addUnsolvedAxiomClassDef(auxClass, desc
								.getOperand(), UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);

						// Aggiungo all'ontology alphabet la classe
						ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
						// Stored last, as on the domain side.
						inclusionAssertionSet.add(auxAssertion);

					} catch (OWL2DLLiteAException e) {
						e.printStackTrace();
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
						// Aborts the visit, and the result stays null.
						throw new RuntimeException(e.getMessage());
					} catch (InclusionAssertionException e) {
						e.printStackTrace();
					}
				}
			}

			// With an anonymous operand, the unsolved axiom holds exactly the one auxiliary
			// definition.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

		/**
		 * The property in the restriction is not read.
		 */
		public void visit(OWLObjectSelfRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();

			// A self restriction emits nothing and is marked type 3.
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;

			// Stored with an empty set and an empty unsolved axiom.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet,
					ontAlfa, newUnsolved, typeOfTranslation);

		}

	}
}
