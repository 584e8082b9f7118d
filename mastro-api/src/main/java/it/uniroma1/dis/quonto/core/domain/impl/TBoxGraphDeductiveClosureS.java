/*
 * Computes the logical consequences of a TBox's inclusion and reflexivity assertions by turning it
 * into a directed graph in which an edge from X to Y means X is included in Y.
 * computeDeductiveClosure runs the steps in a fixed order. createGraph builds nodes and edges and
 * fills the side maps for qualified existentials and attribute domains. graphClosure makes the
 * graph transitive and reflexive and emits a positive inclusion for each reachable pair.
 * computeGeneralConceptInclusions spreads qualified existentials along that closure, findEmpties
 * derives disjointness and empty nodes from the negative inclusions, and the last two steps turn
 * empties into inclusions and extend reflexivity. All steps share the graph and the instance's
 * working sets, so the result stays cached until reset clears them.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.ITBoxDeductiveClosureProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.BreadthFirstIterator;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class uses a graph representation of the TBox
 * to compute the deductive closure.
 */
public class TBoxGraphDeductiveClosureS implements
		ITBoxDeductiveClosureProcessor {

	static Logger logger = LoggerFactory.getLogger(TBoxGraphDeductiveClosureS.class);

	/**
	 * Set once a computation finishes. While it is true, computeDeductiveClosure returns the
	 * cached collection and ignores its argument, even for a different TBox, until reset.
	 */
	private boolean deductiveClosureComputed = false;

	/**
	 * Union of the positive, negative and unsatisfiability assertions from the last completed run;
	 * empty until then.
	 */
	private Collection<IInclusionAssertion> deductiveClosure = new HashSet<IInclusionAssertion>();

	/**
	 * Inclusion graph: an edge from X to Y stands for X included in Y. After graphClosure it is
	 * transitive and every node has a self-loop, so incomingEdgesOf(Y) yields every node below Y,
	 * Y included, and outgoingEdgesOf(X) yields every node above X.
	 */
	private DefaultDirectedGraph<ISet, DefaultEdge> graph = new DefaultDirectedGraph<ISet, DefaultEdge>(
			org.jgrapht.graph.DefaultEdge.class);

	/**
	 * Asserted inclusions of an attribute range into a value set; findEmpties compares them
	 * pairwise.
	 */
	private Set<IInclusionAssertion> value_domain_assertions = new HashSet<IInclusionAssertion>();

	/**
	 * Asserted positive inclusions plus every inclusion derived from the graph, from role typing
	 * and from qualified existentials.
	 */
	private Set<IInclusionAssertion> positive_inclusions = new HashSet<IInclusionAssertion>();

	/**
	 * Asserted negative inclusions plus the derived disjointness and emptiness assertions,
	 * contrapositives included.
	 */
	private Set<IInclusionAssertion> negative_inclusions = new HashSet<IInclusionAssertion>();

	/**
	 * Asserted reflexivities plus those inherited by roles above them, filled by
	 * computeReflexivityAssertions.
	 */
	private Set<ReflexivityAssertion> reflexivityAssertion = new HashSet<ReflexivityAssertion>();

	/**
	 * For each empty atomic concept, role or attribute, its inclusion into every name of the same
	 * kind in the alphabet.
	 */
	private Set<IInclusionAssertion> unsatisfiability_assertions = new HashSet<IInclusionAssertion>();

	/**
	 * Fillers C of the qualified existentials exists R.C met while building and spreading
	 * inclusions.
	 */
	private Set<IBasicConcept> concepts_in_existentials = new HashSet<IBasicConcept>();

	private DomainFactory dom = DomainFactory.getFactory();

	/**
	 * Role disjointness derived from disjoint unqualified existentials; findEmpties expands it
	 * after the asserted negative inclusions have been processed.
	 */
	private Set<InclusionAssertion> role_negative_assertions = new HashSet<InclusionAssertion>();

	/**
	 * Attribute disjointness derived from disjoint domains and from ranges typed by different
	 * value sets; a later pass of findEmpties expands it.
	 */
	private Set<InclusionAssertion> attribute_negative_assertions = new HashSet<InclusionAssertion>();

	/**
	 * Unqualified existential of each asserted reflexive role, without its inverse. Such a node
	 * contains top, so anything disjoint from it is empty.
	 */
	private Set<ExistentialRole> reflexive_existentials = new HashSet<ExistentialRole>();

	/**
	 * Nodes found empty, of any type. The set only grows during findEmpties and is exposed through
	 * getEmptyNodes.
	 */
	private Set<ISet> empty_node_set = new HashSet<ISet>();

	/**
	 * Empty nodes whose lower nodes have already been propagated, so the backward spread handles
	 * each of them at most once.
	 */
	private Set<ISet> checked_nodes = new HashSet<ISet>();

	/**
	 * Inclusions whose right side is a qualified existential, whether asserted or derived by role
	 * typing and computeGeneralConceptInclusions.
	 */
	private Set<IInclusionAssertion> existential_inclusions = new HashSet<IInclusionAssertion>();

	/**
	 * Maps a filler C to the concepts B for which some inclusion of B into exists R.C is known. If
	 * C becomes empty, each such B must be empty too.
	 */
	private Map<IBasicConcept, Set<IBasicConcept>> existential_concept_pairs = new HashMap<IBasicConcept, Set<IBasicConcept>>();

	/**
	 * Maps a qualified existential exists R.C to the concepts included in it.
	 */
	private Map<QualifiedExistentialConcept, Set<IBasicConcept>> existential_role_pairs = new HashMap<QualifiedExistentialConcept, Set<IBasicConcept>>();

	/**
	 * Maps a qualified attribute domain (attribute U qualified by value set T) to the concepts
	 * included in it.
	 */
	private Map<QualifiedConceptAttributeDomain, Set<IBasicConcept>> attribute_domain_pairs = new HashMap<QualifiedConceptAttributeDomain, Set<IBasicConcept>>();

	/**
	 * Maps an attribute to each value set that qualifies one of its domains on a right-hand side.
	 */
	private Map<ConceptAttribute, Set<AtomicValueSet>> attribute_value_pairs = new HashMap<ConceptAttribute, Set<AtomicValueSet>>();

	@Override
	public Collection<IInclusionAssertion> computeDeductiveClosure(ITBox T)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			InclusionAssertionException {
		// Repeated calls return the same cached collection object; reset must be called before
		// computing for another TBox.
		if (this.deductiveClosureComputed)
			return this.deductiveClosure;

		logger.info("TBoxGraphDeductiveClosureS started...");
		long t = System.currentTimeMillis();

		// Built apart from the fields and assigned only after every step succeeds. If a step
		// throws, the flag stays false and the cached closure is untouched, while the working sets
		// keep their partial data until reset.
		Collection<IInclusionAssertion> closure = new HashSet<IInclusionAssertion>();
		// Must come first: every later step reads the graph and the pair maps it fills.
		this.createGraph(T);
		// Runs before the existential step, because computeGeneralConceptInclusions reads a node's
		// predecessors and successors from its direct edges and needs them complete.
		this.graphClosure();
		
		// Runs before findEmpties so that the pair maps also hold the derived qualified
		// existentials, on which the emptiness checks through fillers depend.
		this.computeGeneralConceptInclusions();

		// Needs the closed graph: the sets of nodes below each side of a negative inclusion come
		// from incoming edges alone.
		this.findEmpties(T);

		// Reads empty_node_set as findEmpties left it. computeReflexivityAssertions needs only the
		// closed graph.
		this.addUnsatisfiabilityAssertions(T);
		this.computeReflexivityAssertions(T);

		// Reflexivity assertions are not part of the returned collection; callers read them
		// through getReflexivityAssertions.
		closure.addAll(this.positive_inclusions);
		closure.addAll(this.negative_inclusions);
		closure.addAll(this.unsatisfiability_assertions);
		this.deductiveClosureComputed = true;
		this.deductiveClosure = closure;
		t = System.currentTimeMillis() - t;
		logger.info("TBoxGraphDeductiveClosureS completed ("+t+" ms).");
		return this.deductiveClosure;
	}

	/**
	 * Turns each positive assertion of the TBox into graph edges and side-map entries. Then it
	 * adds a vertex for every name of the alphabet, with its inverse, existentials, domain and
	 * range, and finally wires in the reflexive roles. Negative inclusions are skipped here,
	 * because findEmpties reads them from the TBox. Vertices and map keys are matched by equals
	 * and hashCode, so the objects built anew here for the same role or attribute rely on equality
	 * with those already present. addVertex on a present vertex and addEdge on a present edge
	 * change nothing.
	 */
	private void createGraph(ITBox tbox) throws UnrecognizedTypeException,
			OntologyAlphabetException, InclusionAssertionException {
		OntologyAlphabet alphabet = tbox.getAlphabet();

		// Add the edges based on the inclusion assertions

		for (IInclusionAssertion assertion : tbox.getInclusionAssertions()) {
			if (assertion.getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) {
				// Case of B1 IS_INCLUDED_IN B2
				if (!assertion.isNegativeInclusion()) {
					// The asserted inclusion is kept as it is, even when its right side is
					// qualified and no edge to that exact node exists.
					positive_inclusions.add(assertion);
					IConcept included = (IConcept) assertion.getIncluded();
					IConcept including = (IConcept) assertion.getIncluding();
						
					// The right side becomes a vertex only in the unqualified case below; a
					// qualified existential or a qualified domain never becomes a node.
					graph.addVertex(included);
					if (including instanceof QualifiedExistentialConcept
							|| including instanceof QualifiedConceptAttributeDomain) {
						// Case of B IS_INCLUDED_IN N.QR

						if (including instanceof QualifiedExistentialConcept) {
							existential_inclusions.add(assertion);
							QualifiedExistentialConcept qualified_existential = (QualifiedExistentialConcept) including;
							IBasicRole br = qualified_existential
									.getBasicRole();
							IBasicConcept ac = qualified_existential
									.getBasicConcept();

							// Adds an edge from B to exists Q, since any member of exists Q.C has
							// a Q-successor; the filler C is tracked only in the maps below. For
							// example, B included in exists Q.C gives the edge B to exists Q, the
							// entry C to {B} in existential_concept_pairs and the entry exists Q.C
							// to {B} in existential_role_pairs.
							ExistentialRole existential = new ExistentialRole(
									dom, br);

							graph.addVertex(existential);
							graph.addEdge(included, existential);
							concepts_in_existentials.add(ac);
							
							// When the included concept is exists R, the typing
							// exists R^- IS_INCLUDED_IN exists R^-.(exists R3) is added

							if (included instanceof ExistentialRole) {
								// Typed with the unqualified exists Q, not with exists Q.C.
								checkRoleTyping(included, existential);
							}

							if (existential_concept_pairs.containsKey(ac)) {
								Set<IBasicConcept> included_concepts = existential_concept_pairs
										.get(ac);
								included_concepts
										.add((IBasicConcept) included);

								existential_concept_pairs.put(ac,
										included_concepts);
							} else {
								Set<IBasicConcept> included_concepts = new HashSet<IBasicConcept>();
								included_concepts
										.add((IBasicConcept) included);

								existential_concept_pairs.put(ac,
										included_concepts);
							}

							if (existential_role_pairs
									.containsKey(qualified_existential)) {
								Set<IBasicConcept> included_concepts = existential_role_pairs
										.get(qualified_existential);
								included_concepts
										.add((IBasicConcept) included);

								existential_role_pairs.put(
										qualified_existential,
										included_concepts);
							} else {
								Set<IBasicConcept> included_concepts = new HashSet<IBasicConcept>();
								included_concepts
										.add((IBasicConcept) included);

								existential_role_pairs.put(
										qualified_existential,
										included_concepts);
							}
						} else if (including instanceof QualifiedConceptAttributeDomain) {
							// Case of B IS_INCLUDED_IN N.QC

							QualifiedConceptAttributeDomain qualified_domain = (QualifiedConceptAttributeDomain) including;

							ConceptAttribute attribute = qualified_domain
									.getQualifiedConceptAttribute();


							AtomicValueSet value_set = qualified_domain
									.getQualifyingDataType();
							// Adds an edge from B to the unqualified domain of U, while the value
							// set T goes only to the side maps. For example, B included in the
							// domain of U qualified by T gives the edge B to domain(U), the entry
							// domain_T(U) to {B} in attribute_domain_pairs and the entry U to {T}
							// in attribute_value_pairs.
							ConceptAttributeDomain domain = new ConceptAttributeDomain(
									dom, attribute);
							graph.addVertex(domain);
							graph.addEdge(included, domain);
							if (attribute_domain_pairs.containsKey(qualified_domain)) {
								Set<IBasicConcept> included_concepts = attribute_domain_pairs
										.get(qualified_domain);
								included_concepts
										.add((IBasicConcept) included);
								attribute_domain_pairs
										.put(qualified_domain, included_concepts);
								
							} else {
								Set<IBasicConcept> included_concepts = new HashSet<IBasicConcept>();
								included_concepts
										.add((IBasicConcept) included);
								attribute_domain_pairs
										.put(qualified_domain, included_concepts);
							}
							if (attribute_value_pairs.containsKey(attribute)) {
								Set<AtomicValueSet> atomic_values = attribute_value_pairs
										.get(attribute);
								atomic_values.add(value_set);
								attribute_value_pairs.put(attribute,
										atomic_values);
							} else {
								Set<AtomicValueSet> atomic_values = new HashSet<AtomicValueSet>();
								atomic_values.add(value_set);
								attribute_value_pairs.put(attribute,
										atomic_values);
							}
						}
					} else {
						// Case of B1 IS_INCLUDED_IN B2
						graph.addVertex(including);
						// Direct edge for an inclusion between two basic concepts; graphClosure
						// adds the transitive edges later.
						graph.addEdge(included, including);

						// When the included concept is exists R, the typing
						// exists R^- IS_INCLUDED_IN exists R^-.B2 is added

						if (included instanceof ExistentialRole) {
							// If the left side is exists R and lies in B2, every R-successor has
							// an inverse link back into B2. checkRoleTyping records this as an
							// inclusion of exists R-inverse into a qualified existential.
							checkRoleTyping(included, including);
						}
					}
				}
			} else if (assertion.getType() == InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
				// Case of R1 IS_INCLUDED_IN R2
				if (!assertion.isNegativeInclusion()) {
					positive_inclusions.add(assertion);
					IBasicRole included = (IBasicRole) assertion.getIncluded();
					IBasicRole including = (IBasicRole) assertion
							.getIncluding();

					// An inclusion between roles also holds between their inverses and between the
					// matching unqualified existentials. For example, R1 included in R2 yields the
					// edges R1 to R2, R1-inverse to R2-inverse, exists R1 to exists R2 and exists
					// R1-inverse to exists R2-inverse.
					IBasicRole inverted_included = included.getInverted();
					IBasicRole inverted_including = including.getInverted();

					graph.addVertex(included);
					graph.addVertex(including);
					graph.addVertex(inverted_included);
					graph.addVertex(inverted_including);

					graph.addEdge(included, including);
					graph.addEdge(inverted_included, inverted_including);

					ExistentialRole exists_included = new ExistentialRole(dom,
							included);
					ExistentialRole exists_including = new ExistentialRole(dom,
							including);

					ExistentialRole exists_inverted_included = new ExistentialRole(
							dom, inverted_included);
					ExistentialRole exists_inverted_including = new ExistentialRole(
							dom, inverted_including);

					graph.addVertex(exists_included);
					graph.addVertex(exists_including);

					graph.addVertex(exists_inverted_included);
					graph.addVertex(exists_inverted_including);

					graph.addEdge(exists_included, exists_including);
					graph.addEdge(exists_inverted_included,
							exists_inverted_including);

					// exists R1 included in exists R2 gives exists R1-inverse included in exists
					// R1-inverse.(exists R2). The second call gives exists R1 included in exists
					// R1.(exists R2-inverse).
					checkRoleTyping(exists_included, exists_including);
					checkRoleTyping(exists_inverted_included,
							exists_inverted_including);
				}
			} else if (assertion.getType() == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) {
				// Case of U1 IS_INCLUDED_IN U2
				if (!assertion.isNegativeInclusion()) {
					positive_inclusions.add(assertion);
					IConceptAttribute included = (IConceptAttribute) assertion
							.getIncluded();
					IConceptAttribute including = (IConceptAttribute) assertion
							.getIncluding();

					// An attribute inclusion carries over to the domains and to the ranges of the
					// two attributes, which gives three edges in all.
					graph.addVertex(included);
					graph.addVertex(including);

					graph.addEdge(included, including);

					// These casts require both attributes to be ConceptAttribute instances, or a
					// ClassCastException is thrown.
					ConceptAttributeDomain domain_included = new ConceptAttributeDomain(
							dom, (ConceptAttribute) included);
					ConceptAttributeDomain domain_including = new ConceptAttributeDomain(
							dom, (ConceptAttribute) including);

					graph.addVertex(domain_included);
					graph.addVertex(domain_including);

					graph.addEdge(domain_included, domain_including);

					ConceptAttributeRange range_included = new ConceptAttributeRange(
							dom, (ConceptAttribute) included);
					ConceptAttributeRange range_including = new ConceptAttributeRange(
							dom, (ConceptAttribute) including);

					graph.addVertex(range_included);
					graph.addVertex(range_including);

					graph.addEdge(range_included, range_including);
				}
			} else if (assertion.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION) {
				// Range of an attribute
				ConceptAttributeRange range = ((ConceptAttributeRange) assertion
						.getIncluded());
				// The attribute, its domain and its range become vertices here as well, alongside
				// the edge from the range to the value set.
				ConceptAttribute attribute = range.getConceptAttribute();
				ConceptAttributeDomain domain = dom
						.getConceptAttributeDomain(attribute);
				// Only a value set on the right is handled; any other value-domain inclusion is
				// passed over with no effect.
				if (assertion.getIncluding() instanceof AtomicValueSet) {
					// Case U RANGE IS_INCLUDED_IN DATATYPE
					value_domain_assertions.add(assertion);
					AtomicValueSet value_type = (AtomicValueSet) assertion
							.getIncluding();
					graph.addVertex(attribute);
					graph.addVertex(domain);
					graph.addVertex(range);
					graph.addVertex(value_type);
					// graphClosure starts no search from an AtomicValueSet node, so no inclusion
					// with a value set on the left is emitted.
					graph.addEdge(range, value_type);
				}
			}
		}
		// add vertices being concepts
		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		// Names never mentioned in an assertion still get a vertex, so each takes part in the
		// closure with at least its self-loop.
		Iterator<AtomicConcept> ic = concepts.iterator();

		while (ic.hasNext()) {
			IConcept concept = (IConcept) ic.next();
			graph.addVertex(concept);

			// We do not add negated concepts, since they are checked on the
			// fly.
		}

		// add vertices being roles and their inverse and the corresponding
		// existentials
		Collection<AtomicRole> roles = alphabet.getRoles();
		// Each role brings its inverse and both unqualified existentials as vertices, so
		// incomingEdgesOf can be called on any of them later.
		Iterator<AtomicRole> ir = roles.iterator();
		while (ir.hasNext()) {
			AtomicRole r = ir.next();
			IBasicRole role = (IBasicRole) r;
			IBasicRole inverse_role = role.getInverted();

			graph.addVertex(role);
			graph.addVertex(inverse_role);

			IConcept exists_role = new ExistentialRole(dom, role);
			IConcept inverse_exists_role = new ExistentialRole(dom, role
					.getInverted());

			graph.addVertex(exists_role);
			graph.addVertex(inverse_exists_role);

			// We do not add negated roles and their existentials, since they are
			// checked on the fly.
		}

		// add conceptattributes, their domains and ranges
		Collection<ConceptAttribute> conceptattributes = alphabet
				.getConceptAttributes();
		// Each attribute brings its domain and its range as vertices.
		Iterator<ConceptAttribute> ica = conceptattributes.iterator();
		while (ica.hasNext()) {
			ConceptAttribute r = ica.next();
			ConceptAttribute conceptattribute = r;
			graph.addVertex(conceptattribute);

			IConcept domain_attribute = new ConceptAttributeDomain(dom,
					conceptattribute);
			ConceptAttributeRange range_attribute = new ConceptAttributeRange(
					dom, conceptattribute);

			graph.addVertex(domain_attribute);
			graph.addVertex(range_attribute);
		}

		// A reflexive role P relates every individual to itself, so the top concept is included in
		// exists P and in exists P-inverse, and every concept node is included in top.
		Set<ReflexivityAssertion> reflex_assertions = tbox
				.getReflexivityAssertions();
		for (ReflexivityAssertion assertion : reflex_assertions) {
			AtomicRole role = assertion.getReflexiveRole();
			ExistentialRole existential = new ExistentialRole(dom, role);

			AtomicRole inverse_role = role.getInverted();
			ExistentialRole inverse_existential = new ExistentialRole(dom,
					inverse_role);

			// A new ontology manager is created for each reflexive assertion only to obtain
			// owl:Thing, whose IRI short form names the top AtomicConcept.
			OWLOntologyManager manager = OWLManager
					.createOWLOntologyManager();
			OWLDataFactory factory = manager.getOWLDataFactory();
			OWLClass owlThing = factory.getOWLThing();

			AtomicConcept top = new AtomicConcept(dom, owlThing.getIRI()
					.getShortForm());

			graph.addVertex(top);
			graph.addVertex(existential);
			graph.addVertex(inverse_existential);
			graph.addEdge(top, existential);
			graph.addEdge(top, inverse_existential);

			// Read after the alphabet vertices are in, so every AtomicConcept or BasicConcept
			// vertex present now gets an edge to top, and top gets a self-loop; nodes of other
			// types get no such edge. Adding edges leaves the vertex set being iterated unchanged.
			Set<ISet> nodes = graph.vertexSet();

			for (ISet node : nodes) {
				if (node instanceof AtomicConcept
						|| node instanceof BasicConcept) {
					graph.addEdge(node, top);
				}
			}

			// Only exists P is recorded, not exists P-inverse; findEmpties checks membership
			// against this set.
			reflexive_existentials.add(existential);
		}
	}

	/**
	 * Given exists R included in X, adds exists R-inverse included in exists R-inverse.X to the
	 * positive and existential inclusions, because whatever R reaches comes from a member of X.
	 * For example, exists R included in A yields exists R-inverse included in exists R-inverse.A,
	 * and A is noted as a filler. The left argument must be an ExistentialRole and X a basic
	 * concept, or the casts fail. The pair maps are left alone here;
	 * computeGeneralConceptInclusions registers the new assertion later through the self-loop
	 * predecessors.
	 */
	private void checkRoleTyping(IConcept included, IConcept including)
	throws InclusionAssertionException {
		ExistentialRole exists = (ExistentialRole) included;

		QualifiedExistentialConcept qualified = dom
				.getNewQualifiedExistentialConcept(exists.getBasicRole()
						.getInverted(), (IBasicConcept) including);
		ExistentialRole inverse_exists = dom.getExistentialRole(exists
				.getBasicRole().getInverted());

		IInclusionAssertion exists_assertion = dom.getInclusionAssertion(
				inverse_exists, qualified);

			positive_inclusions.add(exists_assertion);
			existential_inclusions.add(exists_assertion);

			concepts_in_existentials.add(qualified.getBasicConcept());
		
	}
	/**
	 * Makes the graph transitive and reflexive. From each node except value sets, a breadth-first
	 * search visits every reachable node, the start first, and for each one adds the inclusion of
	 * the source into that node plus a direct edge. For example, edges A to B and B to C yield A
	 * in A, A in B and A in C, with the edges A to A and A to C added. Edges for the same pair are
	 * not duplicated, and adding edges leaves the vertex set, and so this iteration, unchanged.
	 */
	private void graphClosure() throws InclusionAssertionException {
		Set<ISet> nodes = graph.vertexSet();

		Iterator<ISet> iterator = nodes.iterator();
		while (iterator.hasNext()) {
			ISet source = iterator.next();

			if (!(source instanceof AtomicValueSet)) {
				BreadthFirstIterator<ISet, DefaultEdge> i = new BreadthFirstIterator<ISet, DefaultEdge>(
						graph, source);
				while (i.hasNext()) {
					ISet n = i.next();
					positive_inclusions.add(dom.getInclusionAssertion(
							(IIncluded) source, (IIncluding) n));
					graph.addEdge(source, n);
				}
			}
		}
	}


	/**
	 * Derives disjointness and emptiness from the TBox's negative inclusions in passes whose order
	 * matters. First come the asserted negatives, which may queue role and attribute disjointness.
	 * Then come the queued role disjointness, then the value-domain checks, which may queue more
	 * attribute disjointness, then all queued attribute disjointness. Last come emptiness through
	 * qualified existential fillers and a backward spread of emptiness over the graph.
	 */
	private void findEmpties(ITBox tbox) throws InclusionAssertionException {
		InclusionAssertion[] negative_asserted_assertions = tbox
				.getNegativeInclusion();
		for (int i = 0; i < negative_asserted_assertions.length; i++) {
			// The asserted assertion is kept as it is; each branch below also adds its
			// contrapositive.
			negative_inclusions.add(negative_asserted_assertions[i]);

			if (negative_asserted_assertions[i].getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) {
				InclusionAssertion assertion = negative_asserted_assertions[i];

				// For B1 included in not B2, negated_including is B2 itself, the concept inside
				// the negation. The casts need the right side to be a NegatedBasicConcept and the
				// left side a basic concept.
				NegatedBasicConcept including = (NegatedBasicConcept) assertion
						.getIncluding();
				IBasicConcept negated_including = including
						.getNegatedConcept();
				IBasicConcept included = (IBasicConcept) assertion
						.getIncluded();
				NegatedBasicConcept negated_included = (NegatedBasicConcept) dom
						.getNegatedBasicConcept(included);

				// Contrapositive: B2 included in not B1.
				IInclusionAssertion counterpositive = dom
						.getInclusionAssertion(negated_including,
								negated_included);
				negative_inclusions.add(counterpositive); 

				// In the closed graph these incoming edges reach every concept below B1, B1
				// included, and every concept below B2. Both concepts must be vertices, since
				// jgrapht rejects an unknown vertex here.
				Set<DefaultEdge> included_incoming_edges = graph
						.incomingEdgesOf(included);
				Set<DefaultEdge> negated_including_incoming_edges = graph
						.incomingEdgesOf(negated_including);

				Set<IBasicConcept> source_set1 = new HashSet<IBasicConcept>();

				Set<ExistentialRole> existential_role_source_set1 = new HashSet<ExistentialRole>();
				Set<ExistentialRole> existential_role_source_set2 = new HashSet<ExistentialRole>();

				Set<ConceptAttributeDomain> domain_source_set1 = new HashSet<ConceptAttributeDomain>();
				Set<ConceptAttributeDomain> domain_source_set2 = new HashSet<ConceptAttributeDomain>();

				// Existentials and attribute domains below each side are also sorted out, for the
				// role and attribute disjointness derived further down.
				for (DefaultEdge edge : included_incoming_edges) {
					IBasicConcept source = (IBasicConcept) graph
							.getEdgeSource(edge);

					source_set1.add(source);

					if (source instanceof ExistentialRole) {
						existential_role_source_set1
								.add((ExistentialRole) source);
					} else if (source instanceof ConceptAttributeDomain) {
						domain_source_set1
								.add((ConceptAttributeDomain) source);
					}
				}

				Set<IBasicConcept> source_set2 = new HashSet<IBasicConcept>();

				for (DefaultEdge edge : negated_including_incoming_edges) {
					IBasicConcept source = (IBasicConcept) graph
							.getEdgeSource(edge);

					source_set2.add(source);

					if (source instanceof ExistentialRole) {
						existential_role_source_set2
								.add((ExistentialRole) source);
					} else if (source instanceof ConceptAttributeDomain) {
						domain_source_set2
								.add((ConceptAttributeDomain) source);
					}
				}

				// Disjointness is inherited downwards: any pair with one member below B1 and one
				// below B2 is disjoint both ways. For example, A1 below B1 and A2 below B2 give A1
				// in not A2 and A2 in not A1.
				for (IBasicConcept lhc : source_set1) {
					NegatedBasicConcept negated_lhc = (NegatedBasicConcept) dom
							.getNegatedBasicConcept(lhc);

					for (IBasicConcept rhc : source_set2) {
						NegatedBasicConcept negated_rhc = (NegatedBasicConcept) dom
								.getNegatedBasicConcept(rhc);

						IInclusionAssertion negative_inclusion = dom
								.getInclusionAssertion(lhc, negated_rhc);
						IInclusionAssertion ni_counterpositive = dom
								.getInclusionAssertion(rhc, negated_lhc);

						negative_inclusions.add(negative_inclusion);
						negative_inclusions.add(ni_counterpositive);
					}
				}

				// Check if any reflexive roles have also been found
				if (reflexive_existentials.contains(included)) {
					// If it is also in the source set of something
					// disjoint we have an empty reflexive role!

					empty_node_set.addAll(source_set2);

					// B1 is exists P for a reflexive P, which holds everything because top is
					// included in it, so every concept below the disjoint B2 must be empty. For
					// each of them, an assertion pairing it with itself goes into
					// negative_inclusions.
					for (IBasicConcept empty_concept : source_set2) {
						IInclusionAssertion empty_concept_assertion = dom
								.getInclusionAssertion(empty_concept,
										empty_concept);
						negative_inclusions.add(empty_concept_assertion);
					}
				} else if (reflexive_existentials.contains(negated_including)) {

					// Mirror case: B2 is the existential of a reflexive role, so everything below
					// B1 is empty.
					empty_node_set.addAll(source_set1);

					for (IBasicConcept empty_concept : source_set1) {
						IInclusionAssertion empty_concept_assertion = dom
								.getInclusionAssertion(empty_concept,
										empty_concept);
						negative_inclusions.add(empty_concept_assertion);
					}
				}

				// A concept below both B1 and B2 would lie in B2 and in not B2 at once, so it is
				// empty.
				Set<IBasicConcept> empty_concept_set = new HashSet<IBasicConcept>(
						source_set1);
				empty_concept_set.retainAll(source_set2);

				empty_node_set.addAll(empty_concept_set); // TODO - make this
				// order independent!

				Set<QualifiedExistentialConcept> qualified_existentials = existential_role_pairs
						.keySet();

				// Members of exists R.C have an R-successor in C, and that successor lies in
				// exists R-inverse. If C and exists R-inverse are found disjoint here, in either
				// order, every concept included in exists R.C is empty. For example, A included in
				// exists R.C and C included in not exists R-inverse make A empty.
				for (QualifiedExistentialConcept existential : qualified_existentials) {
					IBasicRole role = existential.getBasicRole();
					IBasicRole inverse_role = role.getInverted();
					ExistentialRole inverse_existential = dom
							.getExistentialRole(inverse_role);

					IBasicConcept concept = existential.getBasicConcept();

					if ((source_set1.contains(concept) && source_set2
							.contains(inverse_existential))
							|| (source_set1.contains(inverse_existential) && source_set2
									.contains(concept))) {
						Set<IBasicConcept> included_concepts = existential_role_pairs
								.get(existential);
						empty_node_set.addAll(included_concepts);
					}
				}

				// exists R1 disjoint from exists R2 means the two roles share no subject, so R1 is
				// disjoint from R2 and R1-inverse from R2-inverse. These go to
				// role_negative_assertions for the pass after this loop.
				for (ExistentialRole existential_role1 : existential_role_source_set1) {
					IBasicRole role1 = existential_role1.getBasicRole();
					IBasicRole inverse_role1 = role1.getInverted();

					for (ExistentialRole existential_role2 : existential_role_source_set2) {
						IBasicRole role2 = existential_role2.getBasicRole();
						IBasicRole inverse_role2 = role2.getInverted();

						NegatedBasicRole negated_role2 = new NegatedBasicRole(
								dom, role2);
						NegatedBasicRole negated_inverse_role2 = new NegatedBasicRole(
								dom, inverse_role2);

						InclusionAssertion new_assertion1 = dom
								.getInclusionAssertion(role1, negated_role2);
						InclusionAssertion new_assertion2 = dom
								.getInclusionAssertion(inverse_role1,
										negated_inverse_role2);

						role_negative_assertions.add(new_assertion1);
						role_negative_assertions.add(new_assertion2);
					}
				}

				// Disjoint attribute domains make the attributes themselves disjoint; each pair is
				// queued in attribute_negative_assertions.
				for (ConceptAttributeDomain attribute_domain1 : domain_source_set1) {
					ConceptAttribute attribute1 = attribute_domain1
							.getConceptAttribute();

					for (ConceptAttributeDomain attribute_domain2 : domain_source_set2) {
						ConceptAttribute attribute2 = attribute_domain2
								.getConceptAttribute();

						NegatedConceptAttribute negated_attribute2 = new NegatedConceptAttribute(
								dom, attribute2);

						InclusionAssertion new_assertion = dom
								.getInclusionAssertion(attribute1,
										negated_attribute2);
						attribute_negative_assertions.add(new_assertion);
					}
				}
			} else {
				// Role disjointness R1 included in not R2 follows the same scheme as for concepts,
				// but each derived pair also holds for the inverses, which gives four assertions
				// per pair.
				if (negative_asserted_assertions[i].getType() == InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
					InclusionAssertion assertion = negative_asserted_assertions[i];
					NegatedBasicRole including = (NegatedBasicRole) assertion
							.getIncluding();
					IBasicRole negated_including = including.getNegatedRole();
					IBasicRole included = (IBasicRole) assertion
							.getIncluded();
					NegatedBasicRole negated_included = (NegatedBasicRole) dom
							.getNegatedBasicRole(included);

					IInclusionAssertion counterpositive = dom
							.getInclusionAssertion(negated_including,
									negated_included);
					negative_inclusions.add(counterpositive);

					// The sources are cast to IBasicRole, so every node below a role must be a
					// role.
					Set<DefaultEdge> included_incoming_edges = graph
							.incomingEdgesOf(included);
					Set<DefaultEdge> negated_including_incoming_edges = graph
							.incomingEdgesOf(negated_including);

					Set<IBasicRole> source_set1 = new HashSet<IBasicRole>();

					for (DefaultEdge edge : included_incoming_edges) {
						IBasicRole source = (IBasicRole) graph
								.getEdgeSource(edge);
						source_set1.add(source);
					}

					Set<IBasicRole> source_set2 = new HashSet<IBasicRole>();

					for (DefaultEdge edge : negated_including_incoming_edges) {
						IBasicRole source = (IBasicRole) graph
								.getEdgeSource(edge);
						source_set2.add(source);
					}

					for (IBasicRole lhr : source_set1) {
						IBasicRole inverse_lhr = lhr.getInverted();

						NegatedBasicRole negated_lhr = (NegatedBasicRole) dom
								.getNegatedBasicRole(lhr);
						NegatedBasicRole negated_inverse_lhr = (NegatedBasicRole) dom
								.getNegatedBasicRole(inverse_lhr);

						for (IBasicRole rhr : source_set2) {
							IBasicRole inverse_rhr = rhr.getInverted();

							NegatedBasicRole negated_rhr = (NegatedBasicRole) dom
									.getNegatedBasicRole(rhr);
							NegatedBasicRole negated_inverse_rhr = (NegatedBasicRole) dom
									.getNegatedBasicRole(inverse_rhr);

							IInclusionAssertion negative_inclusion = dom
									.getInclusionAssertion(lhr, negated_rhr);
							IInclusionAssertion ni_counterpositive = dom
									.getInclusionAssertion(rhr, negated_lhr);

							IInclusionAssertion negative_inverse_inclusion = dom
									.getInclusionAssertion(inverse_lhr,
											negated_inverse_rhr);
							IInclusionAssertion ni_inverse_counterpositive = dom
									.getInclusionAssertion(inverse_rhr,
											negated_inverse_lhr);

							negative_inclusions.add(negative_inclusion);
							negative_inclusions.add(ni_counterpositive);
							negative_inclusions
									.add(negative_inverse_inclusion);
							negative_inclusions
									.add(ni_inverse_counterpositive);
						}
					}

					// A role below both sides is empty.
					Set<IBasicRole> empty_role_set = new HashSet<IBasicRole>(
							source_set1);
					empty_role_set.retainAll(source_set2);

					empty_node_set.addAll(empty_role_set);
				} else if (negative_asserted_assertions[i].getType() == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) {
					// Attribute disjointness follows the concept scheme without inverses; the
					// casts require ConceptAttribute on both sides.
					InclusionAssertion assertion = negative_asserted_assertions[i];
					NegatedConceptAttribute including = (NegatedConceptAttribute) assertion
							.getIncluding();
					IConceptAttribute negated_including = including
							.getNegatedConceptAttribute();
					ConceptAttribute included = (ConceptAttribute) assertion
							.getIncluded();
					NegatedConceptAttribute negated_included = (NegatedConceptAttribute) dom
							.getNegatedConceptAttribute(included);

					IInclusionAssertion counterpositive = dom
							.getInclusionAssertion((IIncluded) negated_including,
									negated_included);
					negative_inclusions.add(counterpositive);

					Set<DefaultEdge> included_incoming_edges = graph
							.incomingEdgesOf(included);
					Set<DefaultEdge> negated_including_incoming_edges = graph
							.incomingEdgesOf(negated_including);

					Set<ConceptAttribute> source_set1 = new HashSet<ConceptAttribute>();

					for (DefaultEdge edge : included_incoming_edges) {
						ConceptAttribute source = (ConceptAttribute) graph
								.getEdgeSource(edge);
						source_set1.add(source);
					}

					Set<ConceptAttribute> source_set2 = new HashSet<ConceptAttribute>();

					for (DefaultEdge edge : negated_including_incoming_edges) {
						ConceptAttribute source = (ConceptAttribute) graph
								.getEdgeSource(edge);
						source_set2.add(source);
					}

					for (ConceptAttribute lhc : source_set1) {
						NegatedConceptAttribute negated_lhc = (NegatedConceptAttribute) dom
								.getNegatedConceptAttribute(lhc);

						for (ConceptAttribute rhc : source_set2) {
							NegatedConceptAttribute negated_rhc = (NegatedConceptAttribute) dom
									.getNegatedConceptAttribute(rhc);

							IInclusionAssertion negative_inclusion = dom
									.getInclusionAssertion(lhc, negated_rhc);
							IInclusionAssertion ni_counterpositive = dom
									.getInclusionAssertion(rhc, negated_lhc);

							negative_inclusions.add(negative_inclusion);
							negative_inclusions.add(ni_counterpositive);
						}
					}

					// An attribute below both sides is empty.
					Set<IConceptAttribute> empty_attribute_set = new HashSet<IConceptAttribute>(
							source_set1);
					empty_attribute_set.retainAll(source_set2);

					empty_node_set
							.addAll(empty_attribute_set);
				}
			}
		}

		// Second pass over the role disjointness queued from disjoint existentials, expanded
		// downwards like the asserted ones but without inverse pairs. The inverse pairs were
		// queued as entries of their own.
		for (InclusionAssertion assertion : role_negative_assertions) {
			NegatedBasicRole including = (NegatedBasicRole) assertion
					.getIncluding();
			IBasicRole negated_including = including.getNegatedRole();
			IBasicRole included = (IBasicRole) assertion.getIncluded();
			NegatedBasicRole negated_included = (NegatedBasicRole) dom
					.getNegatedBasicRole(included);

			IInclusionAssertion counterpositive = dom.getInclusionAssertion(
					negated_including, negated_included);
			negative_inclusions.add(counterpositive);

			Set<DefaultEdge> included_incoming_edges = graph
					.incomingEdgesOf(included);
			Set<DefaultEdge> negated_including_incoming_edges = graph
					.incomingEdgesOf(negated_including);

			Set<IBasicRole> source_set1 = new HashSet<IBasicRole>();

			for (DefaultEdge edge : included_incoming_edges) {
				IBasicRole source = (IBasicRole) graph.getEdgeSource(edge);
				source_set1.add(source);
			}

			Set<IBasicRole> source_set2 = new HashSet<IBasicRole>();

			for (DefaultEdge edge : negated_including_incoming_edges) {
				IBasicRole source = (IBasicRole) graph.getEdgeSource(edge);
				source_set2.add(source);
			}

			for (IBasicRole lhc : source_set1) {
				NegatedBasicRole negated_lhc = (NegatedBasicRole) dom
						.getNegatedBasicRole(lhc);

				for (IBasicRole rhc : source_set2) {
					NegatedBasicRole negated_rhc = (NegatedBasicRole) dom
							.getNegatedBasicRole(rhc);

					IInclusionAssertion negative_inclusion = dom
							.getInclusionAssertion(lhc, negated_rhc);
					IInclusionAssertion ni_counterpositive = dom
							.getInclusionAssertion(rhc, negated_lhc);

					negative_inclusions.add(negative_inclusion);
					negative_inclusions.add(ni_counterpositive);
				}
			}

			Set<IBasicRole> empty_role_set = new HashSet<IBasicRole>(source_set1);
			empty_role_set.retainAll(source_set2);

			empty_node_set.addAll(empty_role_set);
		}

		// Pairwise check of range typings. Two assertions with the same value set are skipped. The
		// same range with two different value sets makes the attribute empty, and different ranges
		// with different value sets make the two attributes disjoint, since any two distinct value
		// sets count as disjoint here. For example, range(U) in T1 and range(U) in T2 make U
		// empty, while range(U1) in T1 and range(U2) in T2 queue U1 in not U2.
		for (IInclusionAssertion ie : value_domain_assertions) {
			logger.info(ie.toString());
			
			for (IInclusionAssertion ie2 : value_domain_assertions) {
				if (ie.equals(ie2) || ie.getIncluding().equals(ie2.getIncluding())) {
					continue;
				}

				else if (ie.getIncluded().equals(ie2.getIncluded())) {

					ConceptAttributeRange range = (ConceptAttributeRange) ie
							.getIncluded();
					ConceptAttribute attribute = range.getConceptAttribute();

					NegatedConceptAttribute negated_attribute = new NegatedConceptAttribute(
							dom, attribute);

					// The empty attribute is marked, and U included in not U is recorded.
					empty_node_set.add(attribute);

					IInclusionAssertion empty_attribute_inclusion = dom
							.getInclusionAssertion(attribute, negated_attribute);
					negative_inclusions.add(empty_attribute_inclusion);

				} 
				else {
					ConceptAttributeRange range = (ConceptAttributeRange) ie
							.getIncluded();
					ConceptAttribute attribute1 = range.getConceptAttribute();

					ConceptAttributeRange range2 = (ConceptAttributeRange) ie2
							.getIncluded();
					ConceptAttribute attribute2 = range2.getConceptAttribute();

					NegatedConceptAttribute negated_attribute2 = new NegatedConceptAttribute(
							dom, attribute2);

					IInclusionAssertion disjoint_attributes = dom
							.getInclusionAssertion(attribute1,
									negated_attribute2);
					// Also queued, so that the attribute pass after this loop expands it; that
					// pass must therefore stay after this loop.
					attribute_negative_assertions
							.add((InclusionAssertion) disjoint_attributes);
					negative_inclusions.add(disjoint_attributes);
					
				}
			}

			// A concept included in the domain of U qualified by a value set T, where the range of
			// U lies in a different value set, must be empty. For example, attribute_value_pairs
			// holding U to {T, T2} together with range(U) in T2 marks the concepts stored for
			// domain_T(U). A qualified domain with no recorded concepts gives null and is skipped.
			if (!attribute_value_pairs.isEmpty()) {
				ConceptAttributeRange included_range = (ConceptAttributeRange) ie.getIncluded();
				ConceptAttribute included_attribute = included_range.getConceptAttribute();
				AtomicValueSet including_value_set = (AtomicValueSet) ie.getIncluding();
				logger.debug(attribute_value_pairs.toString());
				logger.debug(included_range.toString());
				logger.debug(included_attribute.toString());
				logger.debug(including_value_set.toString());
				if (attribute_value_pairs.containsKey(included_attribute)) {

					Set<AtomicValueSet> value_set_set = attribute_value_pairs
							.get(included_attribute);
					logger.debug(value_set_set.toString());
					for (AtomicValueSet value_set : value_set_set) {

						if (!value_set.equals(including_value_set)) {

							// Concepts qualified on a value set other than the range are empty
							QualifiedConceptAttributeDomain qualified_domain = dom
									.getNewQualifiedConceptAttributeDomain(
											included_attribute,
											value_set);

							Set<IBasicConcept> empty_concepts = attribute_domain_pairs.get(qualified_domain);
							if (empty_concepts == null) {
								continue;
							}

							for (IBasicConcept empty_concept : empty_concepts) {
								empty_node_set.add(empty_concept);
								NegatedBasicConcept negated_concept = new NegatedBasicConcept(
										dom, empty_concept);

								IInclusionAssertion empty_attribute_inclusion = dom
										.getInclusionAssertion(empty_concept,
												negated_concept);
								negative_inclusions
										.add(empty_attribute_inclusion);
							}

						}
					}
				}
			}
		}

		// Expands the attribute disjointness queued from disjoint domains and from range typings
		// in the same way as the asserted ones: the contrapositive, the pairs below both sides,
		// and attributes shared by both sides marked empty.
		for (InclusionAssertion assertion : attribute_negative_assertions) {
			NegatedConceptAttribute including = (NegatedConceptAttribute) assertion
					.getIncluding();
			IConceptAttribute negated_including = including
					.getNegatedConceptAttribute();
			ConceptAttribute included = (ConceptAttribute) assertion
					.getIncluded();
			NegatedConceptAttribute negated_included = new NegatedConceptAttribute(
					dom, included);

			IInclusionAssertion counterpositive = dom.getInclusionAssertion(
					(IIncluded) negated_including, negated_included);
			negative_inclusions.add(counterpositive);

			Set<DefaultEdge> included_incoming_edges = graph
					.incomingEdgesOf(included);
			Set<DefaultEdge> negated_including_incoming_edges = graph
					.incomingEdgesOf(negated_including);

			Set<IConceptAttribute> source_set1 = new HashSet<IConceptAttribute>();

			for (DefaultEdge edge : included_incoming_edges) {
				IConceptAttribute source = (IConceptAttribute) graph
						.getEdgeSource(edge);
				source_set1.add(source);
			}

			Set<IConceptAttribute> source_set2 = new HashSet<IConceptAttribute>();

			for (DefaultEdge edge : negated_including_incoming_edges) {
				IConceptAttribute source = (IConceptAttribute) graph
						.getEdgeSource(edge);
				source_set2.add(source);
			}

			for (IConceptAttribute lhc : source_set1) {
				NegatedConceptAttribute negated_lhc = (NegatedConceptAttribute) dom
						.getNegatedConceptAttribute((ConceptAttribute) lhc);

				for (IConceptAttribute rhc : source_set2) {
					NegatedConceptAttribute negated_rhc = (NegatedConceptAttribute) dom
							.getNegatedConceptAttribute((ConceptAttribute) rhc);

					IInclusionAssertion negative_inclusion = dom
							.getInclusionAssertion((IIncluded) lhc,
									negated_rhc);
					IInclusionAssertion ni_counterpositive = dom
							.getInclusionAssertion((IIncluded) rhc,
									negated_lhc);

					negative_inclusions.add(negative_inclusion);
					negative_inclusions.add(ni_counterpositive);
				}
			}

			Set<IConceptAttribute> empty_attribute_set = new HashSet<IConceptAttribute>(
					source_set1);
			empty_attribute_set.retainAll(source_set2);

			empty_node_set.addAll(empty_attribute_set);
		}

		// Fillers whose emptiness has already started another round, so each of them starts a new
		// round at most once.
		Set<ISet> existential_checked_empty_nodes = new HashSet<ISet>();

		// Verification of activation of existentials in pairs
		// Concept-inverse_role

		boolean found = true;

		// Fixpoint: if a filler C is empty, each concept B included in some exists R.C is empty,
		// and so is every concept below B. When such a concept is itself a filler not seen before,
		// another round runs with the enlarged empty set. For example, with B in exists R.C, C
		// empty and A below B, both A and B become empty, each with X included in not X recorded.
		while (found) {
			found = false;

			// Recomputed in each round so that fillers made empty in the previous round are
			// caught.
			Set<IBasicConcept> keys = existential_concept_pairs.keySet();
			Set<IBasicConcept> intersection = new HashSet<IBasicConcept>(
					keys);
			intersection.retainAll(empty_node_set);

			for (IBasicConcept empty_concept : intersection) {
				Set<IBasicConcept> includeds = existential_concept_pairs
						.get(empty_concept);

				for (IBasicConcept empty_included : includeds) {
					Set<DefaultEdge> incoming_edges = graph
							.incomingEdgesOf(empty_included);

					for (DefaultEdge edge : incoming_edges) {
						ISet empty = graph.getEdgeSource(edge);

						empty_node_set.add(empty);

						// The sources must be BasicConcept instances for this cast to succeed.
						NegatedBasicConcept negated_empty = new NegatedBasicConcept(
								dom, (BasicConcept) empty);

						IInclusionAssertion empty_concept_assertion = dom
								.getInclusionAssertion((IIncluded) empty,
										negated_empty);
						negative_inclusions.add(empty_concept_assertion);

						// Only a filler key reached for the first time sets found.
						if (existential_concept_pairs.containsKey(empty)) {
							if (!existential_checked_empty_nodes
									.contains(empty)) {
								existential_checked_empty_nodes.add(empty);
								found = true;
							}
						}
					}
				}
			}
		}

		Set<ISet> new_empty_nodes = new HashSet<ISet>();

		boolean cycle = true;

		// The loop runs only if some node is already empty.
		if (empty_node_set.isEmpty()) {
			cycle = false;
		} else {
			cycle = true;
		}

		// Propagate emptiness backwards along the graph edges
		while (cycle) {
			// Each round spreads emptiness from unchecked empty nodes to everything below them and
			// to related nodes: an existential's role, inverse and inverse existential; a domain's
			// attribute and range; a role's inverse and existentials; an attribute's domain and
			// range; and, for a filler, the concepts below its qualified existentials. The loop
			// continues only if one of these typed cases fired in the round.
			cycle = false;

			new_empty_nodes.clear();

			// New nodes gather in new_empty_nodes and join empty_node_set only after the scan,
			// because the set is being iterated.
			for (ISet empty_node : empty_node_set) {

				if (!checked_nodes.contains(empty_node)) {
					Set<DefaultEdge> incoming_edges = graph
							.incomingEdgesOf(empty_node);

					// After graphClosure every node has its self-loop, so this loop runs at least
					// once and the node is marked checked below.
					for (DefaultEdge edge : incoming_edges) {
						ISet source = graph.getEdgeSource(edge);

						// Everything below an empty node is empty; in the closed graph these
						// sources already cover all such nodes.
						new_empty_nodes.add(source);
						if (source instanceof IBasicConcept
								&& existential_concept_pairs
								.containsKey((IBasicConcept) source)) {
							// A source that is itself a filler empties the concepts below each
							// concept included in one of its qualified existentials, as in the
							// earlier fixpoint.
							Set<IBasicConcept> empty_includeds = existential_concept_pairs
									.get((IBasicConcept) source);

							for (IBasicConcept empty_included : empty_includeds) {

								Set<DefaultEdge> incoming_edges2 = graph
										.incomingEdgesOf(empty_included);

								for (DefaultEdge incoming_edge : incoming_edges2) {
									ISet empty_source = graph
											.getEdgeSource(incoming_edge);

									new_empty_nodes.add(empty_source);
								}
							}
							cycle = true;

						}

						// An empty exists R means R has no pairs, so R, its inverse and exists
						// R-inverse are empty as well.
						if (source instanceof ExistentialRole) {
							IBasicRole role = ((ExistentialRole) source)
									.getBasicRole();
							IBasicRole inverse = role.getInverted();
							ExistentialRole existential = new ExistentialRole(
									dom, inverse);

							new_empty_nodes.add(role);
							new_empty_nodes.add(inverse);
							new_empty_nodes.add(existential);

							cycle = true;
						} else if (source instanceof ConceptAttributeDomain) {
							// An empty domain leaves the attribute with no pairs, so the attribute
							// and its range are empty.
							ConceptAttribute attribute = ((ConceptAttributeDomain) source)
									.getConceptAttribute();
							ConceptAttributeRange range = new ConceptAttributeRange(
									dom, attribute);

							new_empty_nodes.add(attribute);
							new_empty_nodes.add(range);

							cycle = true;
						} else if (source instanceof IBasicRole) {
							// Here source is a role below the empty node, so the empty node is
							// taken as a role to build its existential.
							IBasicRole inverse = ((IBasicRole) source)
									.getInverted();
							ExistentialRole existential = new ExistentialRole(
									dom, (IBasicRole) empty_node);
							ExistentialRole inverse_existential = new ExistentialRole(
									dom, inverse);

							new_empty_nodes.add(inverse);
							new_empty_nodes.add(existential);
							new_empty_nodes.add(inverse_existential);

							cycle = true;
						} else if (source instanceof ConceptAttribute) {
							// An empty attribute has an empty domain and an empty range.
							ConceptAttributeDomain domain = new ConceptAttributeDomain(
									dom, (ConceptAttribute) source);
							ConceptAttributeRange range = new ConceptAttributeRange(
									dom, (ConceptAttribute) source);

							new_empty_nodes.add(domain);
							new_empty_nodes.add(range);

							cycle = true;
						}

						checked_nodes.add(empty_node);
					}
				}
			}

			empty_node_set.addAll(new_empty_nodes);

			// Each node gathered in this round gets X included in not X, which needs X to be
			// IIncluded and its negation IIncluding.
			for (ISet empty : new_empty_nodes) {
				NegatedSet negated = dom.getNegatedSet((IIncluded) empty);

				IInclusionAssertion negative_inclusion = dom
						.getInclusionAssertion((IIncluded) empty,
								(IIncluding) negated);
				negative_inclusions.add(negative_inclusion);
			}
			new_empty_nodes.clear();
		}
	}

	/**
	 * An empty name is included in every name of its kind. Each empty AtomicConcept gets an
	 * inclusion into each alphabet concept, each empty AtomicRole into each alphabet role, and
	 * each empty ConceptAttribute into each attribute from getAllPossibleConceptAttributes. For
	 * example, with concepts A, B and C and A empty, A in A, A in B and A in C are added. Empty
	 * nodes of other types, such as existentials or domains, add nothing.
	 */
	private void addUnsatisfiabilityAssertions(ITBox tbox)
	throws InclusionAssertionException, OntologyAlphabetException {
		Set<ISet> unsatisfiables = this.getEmptyNodes();
		OntologyAlphabet alphabet = tbox.getAlphabet();
		for (ISet s : unsatisfiables) {
			if (s instanceof AtomicConcept) {
				Collection<AtomicConcept> atomic_concepts = alphabet
				.getConcepts();
				for (AtomicConcept c : atomic_concepts) {
					this.unsatisfiability_assertions.add((IInclusionAssertion) dom
							.getInclusionAssertion((IIncluded) s, (IIncluding) c));
				}
			} else if (s instanceof AtomicRole) {
				Collection<AtomicRole> atomic_roles = alphabet.getRoles();
				for (AtomicRole r : atomic_roles) {
					this.unsatisfiability_assertions.add((IInclusionAssertion) dom
							.getInclusionAssertion((IIncluded) s, (IIncluding) r));
				}
			} else if (s instanceof ConceptAttribute) {
				Collection<ConceptAttribute> attributes = alphabet
				.getAllPossibleConceptAttributes();
				for (ConceptAttribute ca : attributes) {
					this.unsatisfiability_assertions.add((IInclusionAssertion) dom
							.getInclusionAssertion((IIncluded) s, (IIncluding) ca));
				}
			}
		}
	}

	/**
	 * For e.g. C1 IS_INCLUDED_IN exists R.C2
	 * 
	 */
	private void computeGeneralConceptInclusions()
	throws InclusionAssertionException {
		// Collected apart and merged at the end, because existential_inclusions is being iterated;
		// only the assertions present at the start are spread.
		Set<IInclusionAssertion> new_exist_inclus = new HashSet<IInclusionAssertion>();
		
		// For B included in exists R.C, any A below B, any role above R and any concept above C
		// give A included in exists R2.C2. Predecessors come from incoming edges and successors
		// from outgoing edges of the closed graph, so each set includes the node itself. The
		// asserted inclusion is therefore produced again, which also registers role-typing
		// assertions in the pair maps. For example, A below B, R below S and C below D give, among
		// others, A in exists S.D.
		for (IInclusionAssertion general_inclusion : this.existential_inclusions) {
			IBasicConcept included = (IBasicConcept) general_inclusion.getIncluded();

			QualifiedExistentialConcept including = (QualifiedExistentialConcept) general_inclusion
					.getIncluding();
			IBasicConcept qualified_concept = including.getBasicConcept();

			IBasicRole qualified_role = including.getBasicRole();

			// The qualified role and the filler must be graph vertices, and the casts need every
			// successor of the filler to be a basic concept and every successor of the role a
			// basic role.
			Set<DefaultEdge> included_incoming_edges = graph
					.incomingEdgesOf(included);
			Set<DefaultEdge> including_concept_outgoing_edges = graph
					.outgoingEdgesOf(qualified_concept);
			Set<DefaultEdge> including_role_outgoing_edges = graph
					.outgoingEdgesOf(qualified_role);

			Set<IBasicConcept> included_predecessors = new HashSet<IBasicConcept>();
			Set<IBasicConcept> including_concept_successors = new HashSet<IBasicConcept>();
			Set<IBasicRole> including_role_successors = new HashSet<IBasicRole>();

			for (DefaultEdge edge : included_incoming_edges) {
				IBasicConcept predecessor = (IBasicConcept) graph
						.getEdgeSource(edge);
				included_predecessors.add(predecessor);
			}

			for (DefaultEdge edge : including_concept_outgoing_edges) {
				IBasicConcept successor = (IBasicConcept) graph
						.getEdgeTarget(edge);
				including_concept_successors.add(successor);
			}

			for (DefaultEdge edge : including_role_outgoing_edges) {
				IBasicRole successor = (IBasicRole) graph.getEdgeTarget(edge);
				including_role_successors.add(successor);
			}

			for (IBasicConcept included_concept : included_predecessors) {
				for (IBasicRole including_role : including_role_successors) {
					for (IBasicConcept including_concept : including_concept_successors) {
						QualifiedExistentialConcept new_qualified = dom
								.getNewQualifiedExistentialConcept(
										including_role, including_concept);
						IInclusionAssertion new_general_inclusion = (IInclusionAssertion) dom
								.getInclusionAssertion((IIncluded) included_concept,
										(IIncluding) new_qualified);

						positive_inclusions.add(new_general_inclusion);
						new_exist_inclus
								.add(new_general_inclusion);
						concepts_in_existentials.add(including_concept);

						// Both maps gain the new qualified existential and its filler, which
						// findEmpties uses later to mark concepts empty when a filler is empty.
						if (existential_role_pairs
								.containsKey(new_qualified)) {
							Set<IBasicConcept> included_concepts = existential_role_pairs
									.get(new_qualified);
							included_concepts.add(included_concept);

							existential_role_pairs.put(new_qualified,
									included_concepts);
						} else {
							Set<IBasicConcept> included_concepts = new HashSet<IBasicConcept>();
							included_concepts.add(included_concept);

							existential_role_pairs.put(new_qualified,
									included_concepts);
						}

						if (existential_concept_pairs
								.containsKey(including_concept)) {
							Set<IBasicConcept> included_concepts = existential_concept_pairs
									.get(including_concept);
							included_concepts.add(included_concept);

							existential_concept_pairs.put(including_concept,
									included_concepts);
						} else {
							Set<IBasicConcept> included_concepts = new HashSet<IBasicConcept>();
							included_concepts.add(included_concept);

							existential_concept_pairs.put(including_concept,
									included_concepts);
						}
					}
				}
			}
		}
		this.existential_inclusions.addAll(new_exist_inclus);
	}

	/**
	 * Reflexivity is inherited upwards: each reflexive role and its inverse pass it to every role
	 * above them in the closed graph, themselves included through the self-loop. For example, P
	 * reflexive and P included in Q make Q reflexive. The targets are cast to AtomicRole, so each
	 * role above must be one. The new assertions are added to the set returned by the TBox and
	 * then copied into reflexivityAssertion.
	 */
	private void computeReflexivityAssertions(ITBox t) {
		Set<ReflexivityAssertion> reflexivities = t.getReflexivityAssertions();

		Set<AtomicRole> reflexive_roles = new HashSet<AtomicRole>();
		Set<ISet> target_nodes = new HashSet<ISet>();

		for (ReflexivityAssertion r : reflexivities) {
			AtomicRole role = r.getReflexiveRole();
			reflexive_roles.add(role);
			reflexive_roles.add(role.getInverted());
		}

		for (AtomicRole role : reflexive_roles) {
			Set<DefaultEdge> outgoing_edges = graph.outgoingEdgesOf(role);
			for (DefaultEdge edge : outgoing_edges) {
				target_nodes.add(graph.getEdgeTarget(edge));
			}
		}
		for (ISet node : target_nodes) {
			reflexivities.add(dom.getReflexivityAssertion((AtomicRole) node));
		}
		this.reflexivityAssertion.addAll(reflexivities);
	}


	/**
	 * Returns the working set itself, not a copy; computeDeductiveClosure fills it and reset
	 * empties it.
	 */
	public Set<IInclusionAssertion> getPositiveInclusionAssertions() {
		return this.positive_inclusions;
	}

	public Set<IInclusionAssertion> getNegativeInclusionAssertions() {
		return this.negative_inclusions;
	}

	/**
	 * Inclusions of each empty name into every name of its kind.
	 */
	public Set<IInclusionAssertion> getPositiveInclusionAssertionsFromEmpties() {
		return this.unsatisfiability_assertions;
	}

	/**
	 * Asserted and derived inclusions into qualified existentials.
	 */
	public Set<IInclusionAssertion> getGeneralInclusionAssertions() {
		return this.existential_inclusions;
	}

	/**
	 * Vertices are added only during createGraph, and reset replaces the graph.
	 */
	public int getVertexSetSize() {
		return this.graph.vertexSet().size();
	}

	/**
	 * Counted after closure, so the result includes one self-loop per searched node and every
	 * transitive edge.
	 */
	public int getEdgeSetSize() {
		return this.graph.edgeSet().size();
	}

	/**
	 * The same set that getEmpties returns; it holds nodes of any type found empty.
	 */
	public Set<ISet> getEmptyNodes() {
		return this.empty_node_set;
	}

	@Override
	public Set<ISet> getEmpties() {
		return this.getEmptyNodes();
	}

	@Override
	public Set<ReflexivityAssertion> getReflexivityAssertions() {
		// Filled by computeReflexivityAssertions and empty before the first computation or after
		// reset.
		return this.reflexivityAssertion;
	}

	/**
	 * Clears the cached result and the flag, the graph and all working sets, so a later
	 * computation starts afresh.
	 */
	@Override
	public void reset() {
		this.deductiveClosureComputed = false;
		this.deductiveClosure = new HashSet<IInclusionAssertion>();
		// The graph is replaced rather than cleared. The working sets keep their identity, so sets
		// returned earlier by the getters are emptied as well.
		this.graph = new DefaultDirectedGraph<ISet, DefaultEdge>(DefaultEdge.class);
		this.value_domain_assertions.clear();
		this.positive_inclusions.clear();
		this.negative_inclusions.clear();
		this.reflexivityAssertion.clear();
		this.unsatisfiability_assertions.clear();
		this.concepts_in_existentials.clear();
		this.role_negative_assertions.clear();
		this.attribute_negative_assertions.clear();
		this.reflexive_existentials.clear();
		this.empty_node_set.clear();
		this.checked_nodes.clear();
		this.existential_inclusions.clear();
		this.existential_concept_pairs.clear();
		this.existential_role_pairs.clear();
		this.attribute_domain_pairs.clear();
		this.attribute_value_pairs.clear();
	}
}
