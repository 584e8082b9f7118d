/*
 * Computes the deductive closure of a TBox from a directed graph whose vertices are concepts,
 * roles, attributes, their existentials, domains and ranges, and value sets, and whose edges are
 * positive inclusions. computeDeductiveClosure runs four private steps in a fixed order: build the
 * graph, close it transitively with one breadth-first walk per vertex, expand negative inclusions
 * and find unsatisfiable ("empty") nodes, then derive unsatisfiability assertions for empty atomic
 * symbols. The steps talk only through the instance fields, so each one relies on what the earlier
 * ones left there. The result is cached on the instance until reset is called, and the getters
 * expose the intermediate sets after a run.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.ITBoxDeductiveClosureProcessor;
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
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.BreadthFirstIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements an ITBoxDeductiveClosureProcessor that computes
 * the deductive closure of a TBox. The algorithm is based
 * on the directed graph representation of the TBox.
 */
public class TBoxGraphDeductiveClosureS implements ITBoxDeductiveClosureProcessor {

	static Logger logger = LoggerFactory.getLogger(TBoxGraphDeductiveClosureS.class);
	
	/**
	 * Set only after a run has finished; while it is true, every call returns the cached
	 * collection and ignores the TBox passed in.
	 */
	private boolean deductiveClosureComputed = false;
	private Collection<IInclusionAssertion> deductiveClosure = new HashSet<IInclusionAssertion>();
	
	//Directed graph G(T)
	private DefaultDirectedGraph<ISet,DefaultEdge> graph = new DefaultDirectedGraph<ISet,DefaultEdge>(DefaultEdge.class); 
	/**
	 * Type-2 assertions whose right side is an AtomicValueSet; handleNegativeInclusions compares
	 * them pairwise to derive empty or disjoint attributes.
	 */
	private Set<IInclusionAssertion> value_domain_assertions = new HashSet<IInclusionAssertion>(); 
	/**
	 * Filled by graphClosure with one assertion per walked source and non-qualified reachable
	 * node, including source ⊑ source, and later searched to detect X ⊑ ¬Y clashes.
	 */
	private Set<IInclusionAssertion> positive_inclusions = new HashSet<IInclusionAssertion>();
	/**
	 * Asserted and derived negative inclusions; it keeps growing during the empty-node passes,
	 * which add an H ⊑ ¬H entry for nodes they mark empty.
	 */
	private Set<IInclusionAssertion> negative_assertions = new HashSet<IInclusionAssertion>();
	/**
	 * Filled only by addUnsatisfiabilityAssertions and exposed through its getter;
	 * computeDeductiveClosure does not merge it into the returned closure.
	 */
	private Set<IInclusionAssertion> unsatisfiability_assertions = new HashSet<IInclusionAssertion>();
	/**
	 * Qualified existentials that occur as the right side of a positive concept inclusion; their
	 * filler concepts are recorded in concepts_in_existentials.
	 */
	private Set<QualifiedExistentialConcept> qualified_existentials = new HashSet<QualifiedExistentialConcept>();
	private Set<IBasicConcept> concepts_in_existentials = new HashSet<IBasicConcept>();

	/**
	 * Factory used to build every derived assertion and the existential and domain expressions
	 * created in this class.
	 */
	private DomainFactory dom = new DomainFactory();
	
	/**
	 * The test_* objects are never added to the graph; they serve only as class prototypes, so
	 * getClass().equals(test_x.getClass()) checks that a node has exactly that runtime class, and
	 * subclasses do not match.
	 */
	private AtomicConcept test_concept = new AtomicConcept(dom,"test_concept");
	
	private AtomicRole test_role = new AtomicRole(dom,"test_role");
	private ExistentialRole test_existential = new ExistentialRole(dom,test_role);
	
	private ConceptAttribute test_attribute = new ConceptAttribute(dom,"test_attribute");
	private ConceptAttributeDomain test_domain = new ConceptAttributeDomain(dom,test_attribute);

	private QualifiedExistentialConcept test_qualified = dom.getNewQualifiedExistentialConcept(test_role, test_concept);
	private AtomicValueSet test_value_set = dom.getAtomicValueSet("test_value_set");
	
	/**
	 * Negative role inclusions, both copied from the TBox and derived by
	 * verifyExistentialRoleNegation; they are expanded only after every concept negative has been
	 * processed, so the derived ones are included.
	 */
	private Set<InclusionAssertion> role_negative_asserted_assertions = new HashSet<InclusionAssertion>();
	/**
	 * Negative attribute inclusions, copied from the TBox or derived by
	 * verifyAttributeDomainNegation; expanded after the concept and role loops for the same
	 * reason.
	 */
	private Set<InclusionAssertion> attribute_negative_asserted_assertions = new HashSet<InclusionAssertion>();
	
	/**
	 * Nodes found unsatisfiable; it only grows during handleNegativeInclusions and feeds
	 * getEmptyNodes and addUnsatisfiabilityAssertions.
	 */
	private Set<ISet> empty_node_set = new HashSet<ISet>();
	/**
	 * Work set for emptiness caused by qualified existentials; checkEmptyNodes propagates from it
	 * and its content is then merged into empty_node_set.
	 */
	private Set<ISet> qualified_empty_node_set = new HashSet<ISet>();
	/**
	 * Nodes whose predecessors have already been followed, so no node is expanded twice in the
	 * fixpoint loops; it is cleared once, between the plain and the qualified empty-node phases.
	 */
	private Set<ISet> checked_nodes = new HashSet<ISet>();
	
	private Set<QualifiedExistentialConcept> aux_qualified_existentials = new HashSet<QualifiedExistentialConcept>(); 
	private Set<IInclusionAssertion> positive_assertions_with_qualified_existential = new HashSet<IInclusionAssertion>();
	private Set<QualifiedExistentialConcept> all_qualified_existentials = new HashSet<QualifiedExistentialConcept>();
	private Set<QualifiedExistentialConcept> new_qualified_existentials = new HashSet<QualifiedExistentialConcept>();

	@Override
	public Collection<IInclusionAssertion> computeDeductiveClosure(final ITBox T)
			throws UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException {

		// Because of this early return, reset must be called before the same instance is used for
		// a different TBox.
		if (deductiveClosureComputed) { return deductiveClosure; }
		logger.debug("TBoxGraphDeductiveClosureS started...");
		long t = System.currentTimeMillis();
		
		// The steps below must keep this order: graphClosure needs the built graph,
		// handleNegativeInclusions needs the transitive edges and positive_inclusions, and
		// addUnsatisfiabilityAssertions reads the empty nodes found last.
		Collection<IInclusionAssertion> closure = new HashSet<IInclusionAssertion>();

		//Create graph G(T) (positive inclusions)
		createGraph(T);
		
		//Compute transitive closure of G(T) (positive inclusions)
		graphClosure(T);
		
		//Handle negative inclusions
		handleNegativeInclusions(T);
		
		//Add unsatisfiability assertions
		addUnsatisfiabilityAssertions(T);
		
		//Compute final closure as union of positive and negative assertions
		closure.addAll(positive_inclusions);
		// The returned closure holds positive and negative assertions only; empty nodes and
		// unsatisfiability assertions are available only through the getters.
		closure.addAll(negative_assertions);
		
		// The cache flag is set only after all four steps have returned normally, so a step that
		// throws leaves it false.
		deductiveClosureComputed = true;
		deductiveClosure = closure;
		
		t = System.currentTimeMillis() - t;
		logger.debug(new StringBuilder("TBoxGraphDeductiveClosureS completed (").append(t).append(" ms).").toString());
		return deductiveClosure;
	}

	@SuppressWarnings("unchecked")
	private void createGraph(final ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException {
		
		OntologyAlphabet alphabet = tbox.getAlphabet();
		// Only positive inclusions and value-domain assertions shape the graph here; negative ones
		// are read later through tbox.getNegativeInclusion().
		Iterator<IInclusionAssertion> iterator = tbox.getInclusionAssertions().iterator();

		while(iterator.hasNext()) {

			IInclusionAssertion assertion = iterator.next();
			
			//Concept inclusions
			if (assertion.getType() == 0) {
				
				if (! assertion.isNegativeInclusion()) {
					IConcept included = (IConcept) assertion.getIncluded();
					IConcept including = (IConcept) assertion.getIncluding();
					
					// Vertex identity rests on equals and hashCode, so a freshly built expression
					// equal to an existing vertex is treated as that same node.
					if (! graph.containsVertex(included)) { graph.addVertex(included); }
					if (! graph.containsVertex(including)) { graph.addVertex(including); }
					// The graph keeps at most one edge per ordered pair of vertices, so a repeated
					// inclusion adds nothing.
					graph.addEdge(included,including);
					
					//Add edges to depict qualified existential roles
					if (including.getClass().equals(test_qualified.getClass())) {
						IBasicRole br = ((QualifiedExistentialConcept) including).getBasicRole();
						ExistentialRole existential = new ExistentialRole(dom,br);
						
						if (! graph.containsVertex(existential)) { graph.addVertex(existential); }
						graph.addEdge(including,existential);
						// Only qualified existentials found here are checked later for emptiness
						// through their fillers.
						qualified_existentials.add((QualifiedExistentialConcept) including);
						
						//Record concepts in existential quantifications
						concepts_in_existentials.add(((QualifiedExistentialConcept) including).getBasicConcept());
					}
				}
			}
			//Role inclusions
			else if (assertion.getType() == 1) {
				
				// Each role inclusion yields four edges, covering inverses, domains and ranges:
				// for P ⊑ Q the code adds P→Q, P⁻→Q⁻, ∃P→∃Q and ∃P⁻→∃Q⁻.
				if (! assertion.isNegativeInclusion()) {
					IBasicRole included = (IBasicRole) assertion.getIncluded();
					IBasicRole including = (IBasicRole) assertion.getIncluding();
					IBasicRole inverted_included = included.getInverted();
					IBasicRole inverted_including = including.getInverted();
					
					if (! graph.containsVertex(included)) { graph.addVertex(included); }
					if (! graph.containsVertex(including)) { graph.addVertex(including); }
					if (! graph.containsVertex(inverted_included)) { graph.addVertex(inverted_included); }
					if (! graph.containsVertex(inverted_including)) { graph.addVertex(inverted_including); }
					
					graph.addEdge(included,including);
					graph.addEdge(inverted_included, inverted_including);
					
					//Add domain/range of roles
					ExistentialRole exists_included = new ExistentialRole(dom,included);
					ExistentialRole exists_including = new ExistentialRole(dom,including);
					ExistentialRole exists_inverted_included = new ExistentialRole(dom, inverted_included);
					ExistentialRole exists_inverted_including = new ExistentialRole(dom, inverted_including);
					
					if (! graph.containsVertex(exists_included)) { graph.addVertex(exists_included); }
					if (! graph.containsVertex(exists_including)) { graph.addVertex(exists_including); }
					if (! graph.containsVertex(exists_inverted_included)) { graph.addVertex(exists_inverted_included); }
					if (! graph.containsVertex(exists_inverted_including)) { graph.addVertex(exists_inverted_including); }
					
					graph.addEdge(exists_included, exists_including);
					graph.addEdge(exists_inverted_included, exists_inverted_including);

				}
			}
			//Concept attribute inclusions
			else if (assertion.getType() == 3) {
				
				if (! assertion.isNegativeInclusion()) {
					
					// The casts below require both sides to be the concrete ConceptAttribute
					// class; one attribute inclusion yields edges between the attributes, between
					// their domains and between their ranges.
					IConceptAttribute included = (IConceptAttribute) assertion.getIncluded();
					IConceptAttribute including = (IConceptAttribute) assertion.getIncluding();
					
					if (! graph.containsVertex(included)) { graph.addVertex(included); }
					if (! graph.containsVertex(including)) { graph.addVertex(including); }
					
					graph.addEdge(included,including);
					
					//Add attribute domain
					ConceptAttributeDomain domain_included = new ConceptAttributeDomain(dom,(ConceptAttribute) included);
					ConceptAttributeDomain domain_including = new ConceptAttributeDomain(dom,(ConceptAttribute) including);
					
					if (! graph.containsVertex(domain_included)) { graph.addVertex(domain_included);}
					if (! graph.containsVertex(domain_including)) { graph.addVertex(domain_including); }

					graph.addEdge(domain_included,domain_including);
					
					//Add attribute range
					ConceptAttributeRange range_included = new ConceptAttributeRange(dom,(ConceptAttribute) included);
					ConceptAttributeRange range_including = new ConceptAttributeRange(dom,(ConceptAttribute) including);
					
					if (! graph.containsVertex(range_included)) { graph.addVertex(range_included);}
					if (! graph.containsVertex(range_including)) { graph.addVertex(range_including); }
					
					graph.addEdge(range_included,range_including);
				}
			}
			//Concept attribute value domain assertions
			else if (assertion.getType() == 2) {
				
				// The left side must be a ConceptAttributeRange; an assertion whose right side is
				// not an AtomicValueSet is ignored entirely and not recorded.
				ConceptAttributeRange range = (ConceptAttributeRange) assertion.getIncluded();
				
				if (assertion.getIncluding().getClass().equals(test_value_set.getClass())) {
					
					// Only these recorded assertions take part in the value-set disjointness check
					// later.
					value_domain_assertions.add(assertion);
					
					AtomicValueSet value_type = (AtomicValueSet) assertion.getIncluding();
					
					if (! graph.containsVertex(range)) { graph.addVertex(range); }
					if (! graph.containsVertex(value_type)) { graph.addVertex(value_type); }
					
					graph.addEdge(range,value_type);
				}
			}
		}//End assertion loop
		
		//Add sets from alphabet Sig(T)
		//Add atomic concept
		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		// Every symbol of the alphabet becomes a vertex even when no assertion mentions it, so
		// later incomingEdgesOf calls on alphabet symbols find a vertex instead of throwing.
		Iterator<AtomicConcept> ic = concepts.iterator();
		while (ic.hasNext()) {
			IConcept concept = ic.next();
			if (! graph.containsVertex(concept)) { graph.addVertex(concept); }
		}
		
		//Add atomic role
		Collection<AtomicRole> roles = alphabet.getRoles();
		Iterator<AtomicRole> ir = roles.iterator();
		while(ir.hasNext()) {
			IBasicRole role = ir.next();
			// Each alphabet role gets four vertices, the role, its inverse and the existential of
			// each, matching what role inclusions produce.
			IBasicRole inverse_role = role.getInverted();
			if (! graph.containsVertex(role)) { graph.addVertex(role); }
			if (! graph.containsVertex(inverse_role)) { graph.addVertex(inverse_role); }
			
			//Add domain/range of roles
			IConcept exists_role = new ExistentialRole(dom, role);
			IConcept inverse_exists_role = new ExistentialRole(dom, role.getInverted());
			
			if (! graph.containsVertex(exists_role)) { graph.addVertex(exists_role); }
			if (! graph.containsVertex(inverse_exists_role)) { graph.addVertex(inverse_exists_role); }
		}
		
		//Add atomic concept attribute
		Collection<ConceptAttribute> conceptattributes = alphabet.getConceptAttributes();
		Iterator<ConceptAttribute> ica = conceptattributes.iterator();
		while(ica.hasNext()) {
			// Only the attributes themselves are added here; their domain and range vertices exist
			// only if an attribute inclusion or a value-domain assertion created them.
			IConceptAttribute conceptattribute = (IConceptAttribute) ica.next();
			if (! graph.containsVertex(conceptattribute)) {	graph.addVertex(conceptattribute); }
		}
	}
	
	/**
	 * For every vertex, a breadth-first walk lists all vertices reachable from it, and each
	 * reached node n gets an edge source→n; the walk starts at source itself, so a self edge and
	 * source ⊑ source are recorded for every walked source. After this, incomingEdgesOf(x) returns
	 * every walked node that reaches x, and the negative-inclusion step relies on that.
	 */
	private void graphClosure(final ITBox tbox) throws InclusionAssertionException {
		
		//Iterate over nodes to compute closure (positive inclusions)
		Set<ISet> nodes = graph.vertexSet();
		Iterator<ISet> iterator = nodes.iterator();
		while (iterator.hasNext()) {
			ISet source = (ISet) iterator.next();
			
			BreadthFirstIterator<ISet, DefaultEdge> i = new BreadthFirstIterator<ISet, DefaultEdge>(graph, source);
			// Qualified existentials and value sets are never walked as sources, so no positive
			// assertion has one of them on the left and they get no closure edges of their own.
			if (source.getClass().equals(test_qualified.getClass()) || source.getClass().equals(test_value_set.getClass())) {
				continue;
			}
			while(i.hasNext()) {
				ISet n = (ISet) i.next();
				// A reached qualified existential gets an edge but no assertion, so it never
				// appears on the right of positive_inclusions, while incomingEdgesOf can still
				// list every node that reaches it.
				if (! n.getClass().equals(test_qualified.getClass())) {
					//Add positive inclusion assertion
					positive_inclusions.add(dom.getInclusionAssertion((IIncluded) source,(IIncluding) n));
					//Add implicit edge to graph
					DefaultEdge edge = new DefaultEdge();
					// If the edge already exists, addEdge returns false and the graph is left
					// unchanged.
					graph.addEdge(source, n, edge);
				}
				else {
					DefaultEdge edge = new DefaultEdge();
					graph.addEdge(source, n, edge);
				}
			}
		}
	}
	
	/**
	 * Works in stages that must keep this order: concept negatives, which may queue role and
	 * attribute negatives through the two verify helpers; value-set disjointness; role negatives;
	 * attribute negatives; seeding empty nodes from clashes; propagating emptiness along incoming
	 * edges; and finally emptiness caused through qualified existentials.
	 */
	@SuppressWarnings("unchecked")
	private void handleNegativeInclusions(final ITBox tbox) throws InclusionAssertionException {
		
		//Handle negative inclusions (concepts)
		InclusionAssertion[] negative_asserted_assertions = tbox.getNegativeInclusion();
		for(int i=0; i<negative_asserted_assertions.length; i++) {
			if (negative_asserted_assertions[i].getType() == 0) {
				// For an asserted A ⊑ ¬B the code adds B ⊑ ¬A, C ⊑ ¬B and B ⊑ ¬C for every C with
				// an edge into A, and D ⊑ ¬C, C ⊑ ¬D, D ⊑ ¬A and A ⊑ ¬D for every D with an edge
				// into B; the self edges from graphClosure let C and D also be A and B.
				InclusionAssertion assertion = negative_asserted_assertions[i]; 
				
				NegatedBasicConcept including = (NegatedBasicConcept) assertion.getIncluding();
				IBasicConcept negated_including = including.getNegatedConcept();
				IIncluded included = assertion.getIncluded(); 
				NegatedBasicConcept negated_included = new NegatedBasicConcept(dom,(IBasicConcept) included);
				InclusionAssertion counterpositive = dom.getInclusionAssertion(negated_including,negated_included);
				
				//Identify nodes to copy negative edge to
				Set<DefaultEdge> included_incoming_edges = graph.incomingEdgesOf((ISet) included);
				// Both nodes must be graph vertices, otherwise incomingEdgesOf throws
				// IllegalArgumentException; alphabet concepts and the existentials of alphabet
				// roles are always present.
				Set<DefaultEdge> negated_including_incoming_edges = graph.incomingEdgesOf((ISet) negated_including);
			
				//Add negative inclusion assertion and its counterpositive
				negative_assertions.add(assertion);
				verifyExistentialRoleNegation(assertion); //Check for negation of role assertions implied by qualified existential concepts
				verifyAttributeDomainNegation(assertion); //Check for negation of attribute assertions implied by attribute domain
				negative_assertions.add(counterpositive);
				verifyExistentialRoleNegation(counterpositive); //Check for negation of role assertions implied by qualified existential concepts
				verifyAttributeDomainNegation(counterpositive); //Check for negation of attribute assertions implied by attribute domain
				
				//Add implicit negative inclusion assertions
				//(from negative inclusion)
				for(DefaultEdge edge : included_incoming_edges) { 
					ISet source = graph.getEdgeSource(edge);
					// Qualified existential predecessors are left out, so no negative assertion is
					// derived with one of them on the left.
					if (! source.getClass().equals(test_qualified.getClass())) {
		
						InclusionAssertion new_assertion = dom.getInclusionAssertion((IIncluded) source, including);
						negative_assertions.add(new_assertion);
						verifyExistentialRoleNegation(new_assertion);
						verifyAttributeDomainNegation(new_assertion);
						
						NegatedBasicConcept negated_source = new NegatedBasicConcept(dom,(IBasicConcept) source);
						InclusionAssertion new_counterpositive = dom.getInclusionAssertion(negated_including,negated_source);
						negative_assertions.add(new_counterpositive);
						verifyExistentialRoleNegation(new_counterpositive);
						verifyAttributeDomainNegation(new_counterpositive);
						
						// Each subclass C of A is paired with each subclass D of B, so the work
						// grows with the product of the two incoming-edge counts.
						for(DefaultEdge edge2 : negated_including_incoming_edges) { 
							ISet source2 = graph.getEdgeSource(edge2);
							if (! source2.getClass().equals(test_qualified.getClass())) { 
								
								InclusionAssertion new_assertion2 = dom.getInclusionAssertion((IIncluded) source2, negated_source);
								negative_assertions.add(new_assertion2);
								verifyExistentialRoleNegation(new_assertion2);
								verifyAttributeDomainNegation(new_assertion2);
								
								NegatedBasicConcept negated_source2 = new NegatedBasicConcept(dom,(IBasicConcept) source2);
								InclusionAssertion new_counterpositive2 = dom.getInclusionAssertion((IIncluded) source, negated_source2);
								negative_assertions.add(new_counterpositive2);
								verifyExistentialRoleNegation(new_counterpositive2);
								verifyAttributeDomainNegation(new_counterpositive2);
								
								InclusionAssertion new_assertion3 = dom.getInclusionAssertion((IIncluded) source2, negated_included);
								negative_assertions.add(new_assertion3);
								verifyExistentialRoleNegation(new_assertion3);
								verifyAttributeDomainNegation(new_assertion3);
								
								InclusionAssertion new_counterpositive3 = dom.getInclusionAssertion(included, negated_source2);
								negative_assertions.add(new_counterpositive3);	
								verifyExistentialRoleNegation(new_counterpositive3);
								verifyAttributeDomainNegation(new_counterpositive3);
							}
						}	
					}
				}
			}
			//Handle negative inclusions (roles)
			else if (negative_asserted_assertions[i].getType() == 1) {
				// Role and attribute negatives are only collected in this loop and expanded later,
				// once the verify helpers have added whatever the concept negatives imply.
				InclusionAssertion assertion = negative_asserted_assertions[i]; 
				role_negative_asserted_assertions.add(assertion);
			}
			//Handle negative inclusions (attributes)
			else if (negative_asserted_assertions[i].getType() == 3) {
				InclusionAssertion assertion = negative_asserted_assertions[i]; 
				attribute_negative_asserted_assertions.add(assertion);
			}
		}
		
		//Handle disjoint concept attribute value domains
		for(IInclusionAssertion ie : value_domain_assertions) {
			for(IInclusionAssertion ie2 : value_domain_assertions) {
				
				if (! ie.equals(ie2)) {
					if (! ie.getIncluding().equals(ie2.getIncluding())) {
						//Disjoint value domain assertion, propagate negation
						if (ie.getIncluded().equals(ie2.getIncluded())) {
							ConceptAttributeRange range = (ConceptAttributeRange) ie.getIncluded();
							// The attribute is read back from the range, so the left side of every
							// recorded value-domain assertion must be a ConceptAttributeRange.
							ConceptAttribute attribute = range.getConceptAttribute();
							NegatedConceptAttribute negated_attribute = new NegatedConceptAttribute(dom,attribute);
							InclusionAssertion empty_attribute = dom.getInclusionAssertion(attribute,negated_attribute);
							negative_assertions.add(empty_attribute);
						}
						else {
							ConceptAttributeRange range = (ConceptAttributeRange) ie.getIncluded();
							ConceptAttribute attribute1 = range.getConceptAttribute();
							ConceptAttributeRange range2 = (ConceptAttributeRange) ie2.getIncluded();
							ConceptAttribute attribute2 = range2.getConceptAttribute();
							NegatedConceptAttribute negated_attribute1 = new NegatedConceptAttribute(dom,attribute1);
							NegatedConceptAttribute negated_attribute2 = new NegatedConceptAttribute(dom,attribute2);
							InclusionAssertion disjoint_attributes = dom.getInclusionAssertion(attribute1,negated_attribute2);
							InclusionAssertion counterpositive_disjoint_attributes = dom.getInclusionAssertion(attribute2,negated_attribute1);
							negative_assertions.add(disjoint_attributes);
							negative_assertions.add(counterpositive_disjoint_attributes);
						}
					}
				}
			}
		}
		
		//Handle negative inclusions between roles
		for(InclusionAssertion role_assertion : role_negative_asserted_assertions) {
			
			// Same expansion as for concepts, applied to roles: from P ⊑ ¬Q it adds Q ⊑ ¬P and the
			// derived negatives for every node with an edge into P or into Q, this time without
			// skipping any kind of predecessor.
			NegatedBasicRole including = (NegatedBasicRole) role_assertion.getIncluding();
			IBasicRole negated_including = including.getNegatedRole();
			IIncluded included = role_assertion.getIncluded(); 
			NegatedBasicRole negated_included = new NegatedBasicRole(dom,(IBasicRole) included);
			
			InclusionAssertion role_counterpositive = dom.getInclusionAssertion(negated_including,negated_included);
			
			//Identify nodes to copy negative edge to
			Set<DefaultEdge> included_incoming_edges = graph.incomingEdgesOf((ISet) included);
			// The negated role must be a graph vertex as well; alphabet roles and their inverses
			// are always added by createGraph.
			Set<DefaultEdge> negated_including_incoming_edges = graph.incomingEdgesOf((ISet) negated_including);
			
			//Add negative inclusion assertion and its counterpositive
			negative_assertions.add(role_assertion);
			negative_assertions.add(role_counterpositive);
			
			for(DefaultEdge edge : included_incoming_edges) { 
				ISet source = graph.getEdgeSource(edge);	
				InclusionAssertion new_assertion = dom.getInclusionAssertion((IIncluded) source, including);
				negative_assertions.add(new_assertion);
				
				// Every predecessor is cast to IBasicRole, so all nodes with an edge into a role
				// must be roles.
				NegatedBasicRole negated_source = new NegatedBasicRole(dom,(IBasicRole) source);
				InclusionAssertion new_counterpositive = dom.getInclusionAssertion(negated_including,negated_source);
				negative_assertions.add(new_counterpositive);
				
				for(DefaultEdge edge2 : negated_including_incoming_edges) { 
					ISet source2 = graph.getEdgeSource(edge2);

					InclusionAssertion new_assertion2 = dom.getInclusionAssertion((IIncluded) source2, negated_source);
					negative_assertions.add(new_assertion2);
					
					NegatedBasicRole negated_source2 = new NegatedBasicRole(dom,(IBasicRole) source2);
					InclusionAssertion new_counterpositive2 = dom.getInclusionAssertion((IIncluded) source, negated_source2);
					negative_assertions.add(new_counterpositive2);
					
					InclusionAssertion new_assertion3 = dom.getInclusionAssertion((IIncluded) source2, negated_included);
					negative_assertions.add(new_assertion3);
					
					InclusionAssertion new_counterpositive3 = dom.getInclusionAssertion(included, negated_source2);
					negative_assertions.add(new_counterpositive3);	
				}
			}	
		}
		

		//Handle negative inclusions between concept attributes
		for(InclusionAssertion attribute_assertion : attribute_negative_asserted_assertions) {
			
			// Same expansion for concept attributes; the casts require every related node to be a
			// ConceptAttribute.
			NegatedConceptAttribute including = (NegatedConceptAttribute) attribute_assertion.getIncluding();
			IConceptAttribute negated_including = including.getNegatedConceptAttribute();
			IIncluded included = attribute_assertion.getIncluded(); 
			NegatedConceptAttribute negated_included = new NegatedConceptAttribute(dom,(ConceptAttribute) included);
			
			InclusionAssertion attribute_counterpositive = dom.getInclusionAssertion((IIncluded) negated_including,negated_included);
			
			//Identify nodes to copy negative edge to
			Set<DefaultEdge> included_incoming_edges = graph.incomingEdgesOf((ISet) included);
			// This needs the negated attribute to be a vertex; createGraph adds every alphabet
			// attribute.
			Set<DefaultEdge> negated_including_incoming_edges = graph.incomingEdgesOf((ISet) negated_including);
			
			//Add negative inclusion assertion and its counterpositive
			negative_assertions.add(attribute_assertion);
			negative_assertions.add(attribute_counterpositive);
			
			for(DefaultEdge edge : included_incoming_edges) { 
				ISet source = graph.getEdgeSource(edge);	
				InclusionAssertion new_assertion = dom.getInclusionAssertion((IIncluded) source, including);
				negative_assertions.add(new_assertion);
				
				NegatedConceptAttribute negated_source = new NegatedConceptAttribute(dom,(ConceptAttribute) source);
				InclusionAssertion new_counterpositive = dom.getInclusionAssertion((IIncluded) negated_including,negated_source);
				negative_assertions.add(new_counterpositive);
				
				for(DefaultEdge edge2 : negated_including_incoming_edges) { 
					ISet source2 = graph.getEdgeSource(edge2);

					InclusionAssertion new_assertion2 = dom.getInclusionAssertion((IIncluded) source2, negated_source);
					negative_assertions.add(new_assertion2);
					
					NegatedConceptAttribute negated_source2 = new NegatedConceptAttribute(dom,(ConceptAttribute) source2);
					InclusionAssertion new_counterpositive2 = dom.getInclusionAssertion((IIncluded) source, negated_source2);
					negative_assertions.add(new_counterpositive2);
					
					InclusionAssertion new_assertion3 = dom.getInclusionAssertion((IIncluded) source2, negated_included);
					negative_assertions.add(new_assertion3);
					
					InclusionAssertion new_counterpositive3 = dom.getInclusionAssertion(included, negated_source2);
					negative_assertions.add(new_counterpositive3);	
				}
			}	
		}
		
		//Initialize empty node set with negative assertions of the type H is-included by not H
		for(IInclusionAssertion ie : negative_assertions) {
			
			// A negative X ⊑ ¬Y marks X empty when Y is X itself, or when X ⊑ Y is already a
			// positive inclusion; for example A ⊑ B together with A ⊑ ¬B makes A empty. The
			// contains test works only if the factory returns an assertion equal to the stored
			// one, and only type codes 0, 1 and 3 are examined.
			IIncluded included = ie.getIncluded();
			IIncluding including = ie.getIncluding();
			
			//(concepts)
			if (ie.getType() == 0) {
				IBasicConcept negated_including = ((NegatedBasicConcept) including).getNegatedConcept();
				if (included.equals((IIncluded) negated_including)) {
					empty_node_set.add(included);
				}
				else {
					IInclusionAssertion positive_assertion = dom.getInclusionAssertion(included, (IIncluding) negated_including);
					if (positive_inclusions.contains(positive_assertion)) {
						empty_node_set.add(included);
					}
				}
			}
			//(roles)
			else if (ie.getType() == 1) {
				IBasicRole negated_including = ((NegatedBasicRole) including).getNegatedRole();
				if (included.equals((IIncluded) negated_including)) {
					empty_node_set.add(included);
				}
				else {
					IInclusionAssertion positive_assertion = dom.getInclusionAssertion(included, (IIncluding) negated_including);
					if (positive_inclusions.contains(positive_assertion)) {
						empty_node_set.add(included);
					}
				}
			}
			//(attributes)
			else if (ie.getType() == 3) {
				IConceptAttribute negated_including = ((NegatedConceptAttribute) including).getNegatedConceptAttribute();
				if (included.equals((IIncluded) negated_including)) {
					empty_node_set.add(included);
				}
				else {
					IInclusionAssertion positive_assertion = dom.getInclusionAssertion(included, (IIncluding) negated_including);
					if (positive_inclusions.contains(positive_assertion)) {
						empty_node_set.add(included);
					}
				}
			}
		}
	
		//Handle empty nodes (non-qualified)

		//Follow incoming edges of empty nodes to discover all empty nodes
		Set<ISet> new_empty_nodes = new HashSet<ISet>();
		// Fixpoint over the empty nodes: each unchecked empty node is expanded once, all its graph
		// predecessors become empty, and the four node kinds tested below also add their companion
		// nodes together with an H ⊑ ¬H assertion for them.
		boolean cycle = true;
		while (cycle) {
			// Another pass runs only if a kind-specific branch set cycle; nodes reached only
			// through plain concepts are merged into the set but not expanded in a further pass.
			cycle = false;
			new_empty_nodes.clear();
			for (ISet empty_node : empty_node_set) {
				
				if (! checked_nodes.contains(empty_node)) {
		
					//Add negative assertions implied by existential roles and attribute domains
					if (empty_node.getClass().equals(test_existential.getClass())) {
						IBasicRole role = ((ExistentialRole) empty_node).getBasicRole();
						IBasicRole inverse = role.getInverted();
						ExistentialRole existential = new ExistentialRole(dom,inverse);
						new_empty_nodes.add(role);
						new_empty_nodes.add(inverse);
						new_empty_nodes.add(existential);
						NegatedBasicRole negated_role = new NegatedBasicRole(dom,role);
						NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
						NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
						negative_assertions.add(dom.getInclusionAssertion(role,negated_role));
						negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
						negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
						cycle = true;
					}
					else if (empty_node.getClass().equals(test_domain.getClass())) {
						ConceptAttribute attribute = ((ConceptAttributeDomain) empty_node).getConceptAttribute();
						new_empty_nodes.add(attribute);
						NegatedConceptAttribute negated_attribute = new NegatedConceptAttribute(dom,attribute);
						negative_assertions.add(dom.getInclusionAssertion(attribute,negated_attribute));
						cycle = true;

					}
					else if (empty_node.getClass().equals(test_role.getClass())) {
						IBasicRole inverse = ((IBasicRole) empty_node).getInverted();
						ExistentialRole existential = new ExistentialRole(dom,(IBasicRole) empty_node);
						ExistentialRole inverse_existential = new ExistentialRole(dom,inverse);
						new_empty_nodes.add(inverse);
						new_empty_nodes.add(existential);
						new_empty_nodes.add(inverse_existential);
						NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
						NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
						NegatedBasicConcept negated_inverse_existential = new NegatedBasicConcept(dom,inverse_existential);
						negative_assertions.add(dom.getInclusionAssertion(inverse_existential,negated_inverse_existential));
						negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
						negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
						cycle = true;
					}
					else if (empty_node.getClass().equals(test_attribute.getClass())) {
						ConceptAttributeDomain domain = new ConceptAttributeDomain(dom,(ConceptAttribute) empty_node);
						new_empty_nodes.add(domain);
						NegatedBasicConcept negated_domain = new NegatedBasicConcept(dom,domain);
						negative_assertions.add(dom.getInclusionAssertion(domain,negated_domain));
						cycle = true;
					}
					
					// Marked before its predecessors are scanned, so later passes skip it.
					checked_nodes.add(empty_node);
						
					// Companion nodes such as an inverse role or a domain may have no vertex; they
					// are treated as having no predecessors, since incomingEdgesOf would throw for
					// them.
					Set<DefaultEdge> incoming_edges = graph.containsVertex(empty_node) ? graph.incomingEdgesOf((ISet) empty_node) : new HashSet<DefaultEdge>();
					for (DefaultEdge edge : incoming_edges) { 
						ISet source = graph.getEdgeSource(edge);
						new_empty_nodes.add(source);
						
						//Add negative assertions implied by existential roles and attribute domains
						if (source.getClass().equals(test_existential.getClass())) {
							IBasicRole role = ((ExistentialRole) source).getBasicRole();
							IBasicRole inverse = role.getInverted();
							ExistentialRole existential = new ExistentialRole(dom,inverse);
							new_empty_nodes.add(role);
							new_empty_nodes.add(inverse);
							new_empty_nodes.add(existential);
							NegatedBasicRole negated_role = new NegatedBasicRole(dom,role);
							NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
							NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
							negative_assertions.add(dom.getInclusionAssertion(role,negated_role));
							negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
							negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
							cycle = true;
						}
						else if (source.getClass().equals(test_domain.getClass())) {
							ConceptAttribute attribute = ((ConceptAttributeDomain) source).getConceptAttribute();
							new_empty_nodes.add(attribute);
							NegatedConceptAttribute negated_attribute = new NegatedConceptAttribute(dom,attribute);
							negative_assertions.add(dom.getInclusionAssertion(attribute,negated_attribute));
							cycle = true;

						}
						else if (source.getClass().equals(test_role.getClass())) {
							IBasicRole inverse = ((IBasicRole) source).getInverted();
							ExistentialRole existential = new ExistentialRole(dom,(IBasicRole) empty_node);
							ExistentialRole inverse_existential = new ExistentialRole(dom,inverse);
							new_empty_nodes.add(inverse);
							new_empty_nodes.add(existential);
							new_empty_nodes.add(inverse_existential);
							NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
							NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
							NegatedBasicConcept negated_inverse_existential = new NegatedBasicConcept(dom,inverse_existential);
							negative_assertions.add(dom.getInclusionAssertion(inverse_existential,negated_inverse_existential));
							negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
							negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
							cycle = true;
						}
						else if (source.getClass().equals(test_attribute.getClass())) {
							ConceptAttributeDomain domain = new ConceptAttributeDomain(dom,(ConceptAttribute) source);
							new_empty_nodes.add(domain);
							NegatedBasicConcept negated_domain = new NegatedBasicConcept(dom,domain);
							negative_assertions.add(dom.getInclusionAssertion(domain,negated_domain));
							cycle = true;
						}
					}
				}
			}
			// New nodes are merged only after the pass because empty_node_set is being iterated by
			// the for-each loop above.
			empty_node_set.addAll(new_empty_nodes);
		}
		
		//Handle qualified existential roles
		
		new_empty_nodes.clear();
		// checked_nodes is cleared so that nodes reached again through qualified existentials are
		// expanded once more by checkEmptyNodes.
		checked_nodes.clear();
		
		// Seeding: ∃R.C is treated as empty when negative_assertions contains C ⊑ ¬∃R⁻, and then
		// every node with an edge into ∃R.C is empty; these nodes go both into empty_node_set and
		// into the work set that checkEmptyNodes propagates from.
		for (QualifiedExistentialConcept qualified_existential : qualified_existentials) { 
			//Initialize with empty qualified existentials (i.e., nodes pointing to an empty existential role): add them to the empty nodes set
			IBasicConcept concept = qualified_existential.getBasicConcept();
			IBasicRole basic_role = qualified_existential.getBasicRole();
		
			//Get incoming edges to the qualified existential concept
			Set<DefaultEdge> qualified_incoming_edges = graph.incomingEdgesOf(qualified_existential);
			
			//Verify if inverse role is negated
			IBasicRole inverse_role = (IBasicRole) basic_role.getInverted();
			ExistentialRole inverse_existential = new ExistentialRole(dom,inverse_role);
			NegatedBasicConcept negated_inverse_existential = new NegatedBasicConcept(dom,inverse_existential);
			// Linear scan of all negatives for each qualified existential; matching relies on the
			// equals of the freshly built expressions.
			for (IInclusionAssertion negative_assertion : negative_assertions) {
				if (negative_assertion.getIncluded().equals(concept) && negative_assertion.getIncluding().equals(negated_inverse_existential)) {
					for(DefaultEdge e : qualified_incoming_edges) {
						ISet empty = graph.getEdgeSource(e);
						empty_node_set.add(empty);
						qualified_empty_node_set.add(empty);
					}
				}
			}
		}
		// Propagates from the seeds with the same rules as the plain phase, then folds the results
		// into empty_node_set and empties the work set for the next phase.
		checkEmptyNodes(new HashSet<ISet>());
		empty_node_set.addAll(qualified_empty_node_set);
		qualified_empty_node_set.clear();
	
		//Handle empty nodes (qualified)
		boolean found = true;
		// An empty filler C makes ∃R.C and every node pointing to it empty, and such a node may be
		// the filler of another qualified existential. found is raised only when add reports a new
		// filler, so the loop ends once no new filler turns empty. Example: C empty, A ⊑ ∃R.C and
		// B ⊑ ∃S.A; A becomes empty, and B follows in the same or the next pass depending on
		// iteration order.
		while(found) {
			found = false;
			for (QualifiedExistentialConcept qualified_existential : qualified_existentials) { 
				IBasicConcept concept = qualified_existential.getBasicConcept();
				Set<DefaultEdge> qualified_incoming_edges = graph.incomingEdgesOf(qualified_existential);
				if (empty_node_set.contains(concept)) {
					empty_node_set.add(qualified_existential);
					for(DefaultEdge e : qualified_incoming_edges) {
						ISet empty = (ISet) graph.getEdgeSource(e);
						boolean added = empty_node_set.add(empty);
						qualified_empty_node_set.add(empty);
						if (added && concepts_in_existentials.contains(empty)) { found = true; }
					}
				}
			}
		}
		// checked_nodes is not cleared before this call, so nodes already expanded by the first
		// call are skipped.
		checkEmptyNodes(new HashSet<ISet>());
		empty_node_set.addAll(qualified_empty_node_set);	
	}
	
	/**
	 * Same fixpoint as the plain empty-node loop in handleNegativeInclusions, but it iterates
	 * qualified_empty_node_set and merges new nodes back into it after each pass. The argument is
	 * only scratch space and is cleared at the start of every pass, so its initial content is
	 * ignored. It shares checked_nodes with its caller, so a node expanded earlier is not expanded
	 * again.
	 */
	private void checkEmptyNodes(Set<ISet> new_empty_nodes) throws InclusionAssertionException {
		
		boolean cycle = true;
		while (cycle) {
			cycle = false;
			new_empty_nodes.clear();
			for (ISet empty_node : qualified_empty_node_set) {
				
				if (! checked_nodes.contains((ISet) empty_node)) {
					//Add negative assertions implied by existential roles and attribute domains
					if (empty_node.getClass().equals(test_existential.getClass())) {
						IBasicRole role = ((ExistentialRole) empty_node).getBasicRole();
						IBasicRole inverse = role.getInverted();
						ExistentialRole existential = new ExistentialRole(dom,inverse);
						new_empty_nodes.add(role);
						new_empty_nodes.add(inverse);
						new_empty_nodes.add(existential);
						NegatedBasicRole negated_role = new NegatedBasicRole(dom,role);
						NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
						NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
						negative_assertions.add(dom.getInclusionAssertion(role,negated_role));
						negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
						negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
						cycle = true;
					}
					else if (empty_node.getClass().equals(test_domain.getClass())) {
						ConceptAttribute attribute = ((ConceptAttributeDomain) empty_node).getConceptAttribute();
						new_empty_nodes.add(attribute);
						NegatedConceptAttribute negated_attribute = new NegatedConceptAttribute(dom,attribute);
						negative_assertions.add(dom.getInclusionAssertion(attribute,negated_attribute));
						cycle = true;
					}
					else if (empty_node.getClass().equals(test_role.getClass())) {
						IBasicRole inverse = ((IBasicRole) empty_node).getInverted();
						ExistentialRole existential = new ExistentialRole(dom,(IBasicRole) empty_node);
						ExistentialRole inverse_existential = new ExistentialRole(dom,inverse);
						new_empty_nodes.add(inverse);
						new_empty_nodes.add(existential);
						new_empty_nodes.add(inverse_existential);
						NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
						NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
						NegatedBasicConcept negated_inverse_existential = new NegatedBasicConcept(dom,inverse_existential);
						negative_assertions.add(dom.getInclusionAssertion(inverse_existential,negated_inverse_existential));
						negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
						negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
						cycle = true;
					}
					else if (empty_node.getClass().equals(test_attribute.getClass())) {
						ConceptAttributeDomain domain = new ConceptAttributeDomain(dom,(ConceptAttribute) empty_node);
						new_empty_nodes.add(domain);
						NegatedBasicConcept negated_domain = new NegatedBasicConcept(dom,domain);
						negative_assertions.add(dom.getInclusionAssertion(domain,negated_domain));
						cycle = true;
					}
					
					checked_nodes.add(empty_node);
					
					// A node without a vertex is given no predecessors instead of making
					// incomingEdgesOf throw.
					Set<DefaultEdge> incoming_edges = graph.containsVertex(empty_node) ? graph.incomingEdgesOf((ISet) empty_node) : new HashSet<DefaultEdge>();
					for (DefaultEdge edge : incoming_edges) { 
						ISet source = graph.getEdgeSource(edge);
						new_empty_nodes.add(source);
						
						//Add negative assertions implied by existential roles and attribute domains
						if (source.getClass().equals(test_existential.getClass())) {
							IBasicRole role = ((ExistentialRole) source).getBasicRole();
							IBasicRole inverse = role.getInverted();
							ExistentialRole existential = new ExistentialRole(dom,inverse);
							new_empty_nodes.add(role);
							new_empty_nodes.add(inverse);
							new_empty_nodes.add(existential);
							NegatedBasicRole negated_role = new NegatedBasicRole(dom,role);
							NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
							NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
							negative_assertions.add(dom.getInclusionAssertion(role,negated_role));
							negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
							negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
							cycle = true;
						}
						else if (source.getClass().equals(test_domain.getClass())) {
							ConceptAttribute attribute = ((ConceptAttributeDomain) source).getConceptAttribute();
							new_empty_nodes.add(attribute);
							NegatedConceptAttribute negated_attribute = new NegatedConceptAttribute(dom,attribute);
							negative_assertions.add(dom.getInclusionAssertion(attribute,negated_attribute));
							cycle = true;
						}
						else if (source.getClass().equals(test_role.getClass())) {
							IBasicRole inverse = ((IBasicRole) source).getInverted();
							ExistentialRole existential = new ExistentialRole(dom,(IBasicRole) empty_node);
							ExistentialRole inverse_existential = new ExistentialRole(dom,inverse);
							new_empty_nodes.add(inverse);
							new_empty_nodes.add(existential);
							new_empty_nodes.add(inverse_existential);
							NegatedBasicRole negated_inverse = new NegatedBasicRole(dom,inverse);
							NegatedBasicConcept negated_existential = new NegatedBasicConcept(dom,existential);
							NegatedBasicConcept negated_inverse_existential = new NegatedBasicConcept(dom,inverse_existential);
							negative_assertions.add(dom.getInclusionAssertion(inverse_existential,negated_inverse_existential));
							negative_assertions.add(dom.getInclusionAssertion(inverse,negated_inverse));
							negative_assertions.add(dom.getInclusionAssertion(existential,negated_existential));
							cycle = true;
						}
						else if (source.getClass().equals(test_attribute.getClass())) {
							ConceptAttributeDomain domain = new ConceptAttributeDomain(dom,(ConceptAttribute) source);
							new_empty_nodes.add(domain);
							NegatedBasicConcept negated_domain = new NegatedBasicConcept(dom,domain);
							negative_assertions.add(dom.getInclusionAssertion(domain,negated_domain));
							cycle = true;
						}
					}
				}
			}
			// Merged only after the pass because qualified_empty_node_set is the collection being
			// iterated.
			qualified_empty_node_set.addAll(new_empty_nodes);
		}
	}
	
	//Verify if a negative inclusion between two existential roles implies disjointness of the underlying roles (and of their inverses)
	private void verifyExistentialRoleNegation(InclusionAssertion assertion) throws InclusionAssertionException {
		// Precondition: the right side must be a NegatedBasicConcept, or the cast throws
		// ClassCastException; it is called only from the concept-negative loop, where that holds.
		// Example: ∃P ⊑ ¬∃Q queues P ⊑ ¬Q, Q ⊑ ¬P, P⁻ ⊑ ¬Q⁻ and Q⁻ ⊑ ¬P⁻.
		IIncluded included = assertion.getIncluded();
		IIncluding including = assertion.getIncluding();
		IBasicConcept negated_including = ((NegatedBasicConcept) including).getNegatedConcept();	
		// Both sides must be exactly ExistentialRole, so qualified existentials on either side
		// produce nothing.
		if (included.getClass().equals(test_existential.getClass()) && negated_including.getClass().equals(test_existential.getClass())) {
			IBasicRole role1 = ((ExistentialRole) included).getBasicRole();
			IBasicRole role2 = ((ExistentialRole) negated_including).getBasicRole();
			
			NegatedBasicRole negated_role1 = new NegatedBasicRole(dom,role1);
			NegatedBasicRole negated_role2 = new NegatedBasicRole(dom,role2);
			InclusionAssertion new_assertion1 = dom.getInclusionAssertion(role1,negated_role2);
			InclusionAssertion new_assertion2 = dom.getInclusionAssertion(role2,negated_role1);
			// Queued rather than expanded here; the role loop of handleNegativeInclusions runs
			// later and so sees these entries.
			role_negative_asserted_assertions.add(new_assertion1);
			role_negative_asserted_assertions.add(new_assertion2);
			
			//Add inverse
			IBasicRole inverse_role1 = (IBasicRole) role1.getInverted();
			IBasicRole inverse_role2 = (IBasicRole) role2.getInverted();
			NegatedBasicRole negated_role3 = new NegatedBasicRole(dom,inverse_role1);
			NegatedBasicRole negated_role4 = new NegatedBasicRole(dom,inverse_role2);
			InclusionAssertion inverse_new_assertion3 = dom.getInclusionAssertion(inverse_role1,negated_role4);
			InclusionAssertion inverse_new_assertion4 = dom.getInclusionAssertion(inverse_role2,negated_role3);
			role_negative_asserted_assertions.add(inverse_new_assertion3);
			role_negative_asserted_assertions.add(inverse_new_assertion4);	
		}	
	}
	
	//Verify if a negative inclusion between two attribute domains implies disjointness of the underlying attributes
	private void verifyAttributeDomainNegation(InclusionAssertion assertion) throws InclusionAssertionException {
		
		// Same precondition on the right side; example: domain(U) ⊑ ¬domain(V) queues U ⊑ ¬V and V
		// ⊑ ¬U for the attribute loop.
		IIncluding including = assertion.getIncluding();
		IIncluded included = assertion.getIncluded();
		IBasicConcept negated_including = ((NegatedBasicConcept) including).getNegatedConcept();
		if (included.getClass().equals(test_domain.getClass()) && negated_including.getClass().equals(test_domain.getClass())) {
			ConceptAttribute attribute1 = ((ConceptAttributeDomain) included).getConceptAttribute();
			ConceptAttribute attribute2 = ((ConceptAttributeDomain) negated_including).getConceptAttribute();
			
			NegatedConceptAttribute negated_attribute1 = new NegatedConceptAttribute(dom,attribute1);
			NegatedConceptAttribute negated_attribute2 = new NegatedConceptAttribute(dom,attribute2);
			InclusionAssertion new_assertion1 = dom.getInclusionAssertion(attribute1,negated_attribute2);
			InclusionAssertion new_assertion2 = dom.getInclusionAssertion(attribute2,negated_attribute1);
			attribute_negative_asserted_assertions.add(new_assertion1);
			attribute_negative_asserted_assertions.add(new_assertion2);
		}
	}

	@SuppressWarnings("unchecked")
	private void handleQualifiedExistentials(final Set<QualifiedExistentialConcept> qualifiedexistentials, final Set<IBasicConcept> conceptsinexistentials) throws InclusionAssertionException {
		
		new_qualified_existentials.addAll(qualifiedexistentials);
		concepts_in_existentials = conceptsinexistentials;
		
		while (! new_qualified_existentials.isEmpty()) {
			
			aux_qualified_existentials.clear();
			
			Set<DefaultEdge> incoming_edges = new HashSet<DefaultEdge>();
			Set<ISet> incoming_nodes = new HashSet<ISet>();
			
			IBasicRole role;
			IBasicConcept concept;
			Set<DefaultEdge> outgoing_edges_from_role = new HashSet<DefaultEdge>();
			Set<DefaultEdge> outgoing_edges_from_concept = new HashSet<DefaultEdge>();
			
			Set<ISet> reachable_nodes_from_role = new HashSet<ISet>();
			Set<ISet> reachable_nodes_from_concept = new HashSet<ISet>();
			
			for (QualifiedExistentialConcept qualified : new_qualified_existentials) {
				
				incoming_edges = graph.incomingEdgesOf(qualified);
				for (DefaultEdge qualified_edge : incoming_edges) {
					incoming_nodes.add((ISet) graph.getEdgeSource(qualified_edge));
				}
				role = qualified.getBasicRole();
				concept = qualified.getBasicConcept();
				
				concepts_in_existentials.add(concept);
				
				outgoing_edges_from_role = graph.outgoingEdgesOf(role);
				outgoing_edges_from_concept = graph.outgoingEdgesOf(concept);
				
				for (DefaultEdge role_edge : outgoing_edges_from_role) {
					reachable_nodes_from_role.add(graph.getEdgeTarget(role_edge));
				}
				for (DefaultEdge concept_edge : outgoing_edges_from_concept) {
					reachable_nodes_from_concept.add(graph.getEdgeTarget(concept_edge));
				}
				
				//Same role, concepts reachable from the qualifying concept
				for (ISet new_concept : reachable_nodes_from_concept) {
					
					if (! new_concept.getClass().equals(qualified.getClass())) {
						
						QualifiedExistentialConcept new_qualified = dom.getNewQualifiedExistentialConcept(role, (IBasicConcept) new_concept);
						
						if (! qualified.equals(new_qualified)) {
							
							if (! graph.containsVertex(new_qualified)) { 
									graph.addVertex(new_qualified);
									all_qualified_existentials.add(new_qualified);
							}
						
							for (ISet incoming : incoming_nodes) {
								if (! incoming.getClass().equals(qualified.getClass())) {
									positive_assertions_with_qualified_existential.add(dom.getInclusionAssertion((IIncluded) incoming, (IIncluding) new_qualified));
								}
							}
						}	
					}
				}
				
				//Roles reachable from the role, same qualifying concept
				for (ISet new_role : reachable_nodes_from_role) {
					
					if (! new_role.getClass().equals(qualified.getClass())) {
						
						QualifiedExistentialConcept new_qualified = dom.getNewQualifiedExistentialConcept((IBasicRole) new_role, concept);
						
						if (! qualified.equals(new_qualified)) {
							
							if (! graph.containsVertex(new_qualified)) { 
									graph.addVertex(new_qualified);
									all_qualified_existentials.add(new_qualified);
							}
							
							for (ISet incoming : incoming_nodes) {
								if (! incoming.getClass().equals(qualified.getClass())) {
									positive_assertions_with_qualified_existential.add(dom.getInclusionAssertion((IIncluded) incoming, (IIncluding) new_qualified));
								}
							}	
						}								
					}
				}
				
				//Reachable roles combined with reachable concepts
				for (ISet new_role : reachable_nodes_from_role) {
					for (ISet new_concept : reachable_nodes_from_concept) {
						
						if (! new_concept.getClass().equals(qualified.getClass())) {
							
							QualifiedExistentialConcept new_qualified = dom.getNewQualifiedExistentialConcept((IBasicRole) new_role, (IBasicConcept) new_concept);
							
							if (! qualified.equals(new_qualified)) {
								
								if (! graph.containsVertex(new_qualified)) { 
										graph.addVertex(new_qualified);
										aux_qualified_existentials.add(new_qualified);
										all_qualified_existentials.add(new_qualified);
								}
								
								for (ISet incoming : incoming_nodes) {
									if (! incoming.getClass().equals(qualified.getClass())) {
										positive_assertions_with_qualified_existential.add(dom.getInclusionAssertion((IIncluded) incoming, (IIncluding) new_qualified));
									}
								}
							}
						}
					}
				}
			}
			
			new_qualified_existentials.clear();
			new_qualified_existentials.addAll(aux_qualified_existentials);
		}
		for (IInclusionAssertion assertion : positive_assertions_with_qualified_existential) { graph.addEdge((ISet) assertion.getIncluded(), (ISet) assertion.getIncluding()); }
	}
	
	/**
	 * The getters return the live internal sets, so their content is meaningful only after
	 * computeDeductiveClosure and is emptied by reset.
	 */
	public Set<IInclusionAssertion> getPositiveInclusionAssertions() { return positive_inclusions; }
	
	public Set<IInclusionAssertion> getNegativeInclusionAssertions() { return negative_assertions; }
	
	public Set<ISet> getEmptyNodes() { return empty_node_set; }

	public Set<QualifiedExistentialConcept> getAllQualifiedExistentialConcepts() { return all_qualified_existentials; }
	
	public Set<IBasicConcept> getAllConceptsInExistentials() { return concepts_in_existentials; }
  
	public Set<IInclusionAssertion> getUnsatisfiabilityAssertions() { return unsatisfiability_assertions; }
	
	/**
	 * An empty atomic concept s is included in every atomic concept, so s ⊑ c is recorded for each
	 * alphabet concept c; empty atomic roles and attributes are treated the same way against the
	 * roles and getAllPossibleConceptAttributes. With concepts A, B and C and A empty, it records
	 * A ⊑ A, A ⊑ B and A ⊑ C.
	 */
	private void addUnsatisfiabilityAssertions(final ITBox tbox) throws InclusionAssertionException, OntologyAlphabetException {
		Set<ISet> unsatisfiables = getEmptyNodes();
		OntologyAlphabet alphabet = tbox.getAlphabet();
		// Because the class checks below are exact, empty existentials, inverse roles and
		// attribute domains produce no assertions here.
		for(ISet s : unsatisfiables) {
			
			//Handle atomic concept
			if (s.getClass().equals(test_concept.getClass())) {
				Collection<AtomicConcept> atomic_concepts = alphabet.getConcepts();
				for(AtomicConcept c : atomic_concepts) {
					this.unsatisfiability_assertions.add(dom.getInclusionAssertion((IIncluded) s,c));
				}
			}
			//Handle atomic role
			else if(s.getClass().equals(test_role.getClass())) {
				Collection<AtomicRole> atomic_roles = alphabet.getRoles();
				for(AtomicRole r : atomic_roles) {
					this.unsatisfiability_assertions.add(dom.getInclusionAssertion((IIncluded) s,r));
				}
			}
			//Handle atomic attribute
			else if(s.getClass().equals(test_attribute.getClass())) {
				Collection<ConceptAttribute> attributes = alphabet.getAllPossibleConceptAttributes();
				for(ConceptAttribute ca : attributes) {
					this.unsatisfiability_assertions.add(dom.getInclusionAssertion((IIncluded) s,ca));
				}
			}
		}
	}

	/**
	 * Exposes the same live set as getEmptyNodes through the interface.
	 */
	@Override
	public Set<ISet> getEmpties() {
		return this.getEmptyNodes();
	}

	@Override
	public Set<ReflexivityAssertion> getReflexivityAssertions() {
		System.err.println("WARNING: getReflexivityAssertions() has not been implemented jet");
		return new HashSet<ReflexivityAssertion>();
	}

	/**
	 * The graph and the cached closure are replaced by new objects, while the other sets are
	 * cleared in place, so sets obtained earlier from the getters become empty as well.
	 */
	@Override
	public void reset() {
		// The cached result, the graph and the intermediate sets are all dropped.
		deductiveClosureComputed = false;
		deductiveClosure = new HashSet<IInclusionAssertion>();
		graph = new DefaultDirectedGraph<ISet,DefaultEdge>(DefaultEdge.class);
		value_domain_assertions.clear();
		positive_inclusions.clear();
		negative_assertions.clear();
		unsatisfiability_assertions.clear();
		qualified_existentials.clear();
		concepts_in_existentials.clear();
		role_negative_asserted_assertions.clear();
		attribute_negative_asserted_assertions.clear();
		empty_node_set.clear();
		qualified_empty_node_set.clear();
		checked_nodes.clear();
		aux_qualified_existentials.clear();
		positive_assertions_with_qualified_existential.clear();
		all_qualified_existentials.clear();
		new_qualified_existentials.clear();
	}
}
