/*
 * Builds a directed graph whose edges run from the included side to the including side of each
 * positive inclusion in a T-box. From that graph it derives the implied positive inclusions and a
 * hierarchy of concepts, roles and attributes. computePositiveClassification drives a fixed
 * pipeline over the shared graph field: createGraph, an optional reachability closure, and
 * pruneGraph to bypass existential, domain, range and inverse-role vertices. It then runs
 * createEquivalenceClasses to merge mutually linked atomic vertices, reduceAfterClosure to drop
 * shortcut edges, and translateGraph to turn edges and classes back into assertions. The result is
 * cached until reset, and the getRoot and getChild methods read the reduced graph and equivalence
 * collections from that run, returning empty lists before it.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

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

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.BreadthFirstIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes the positive classification of a T-box by building a graph over its
 * concepts, roles and attributes, closing it and grouping equivalent nodes.
 */

public class TBoxPositiveAtomicClassification2 implements Serializable {

	static Logger logger = LoggerFactory.getLogger(TBoxGraphDeductiveClosureS.class);

	private Set<ISet> tbox_alphabet = new HashSet<ISet>();
	private boolean classificationComputed = false; //to keep track of positive classification computation
	private Collection<IInclusionAssertion> classification = new HashSet<IInclusionAssertion>(); //where to store the computed positive inclusions
	private DefaultDirectedGraph<ISet, DefaultEdge> graph = new DefaultDirectedGraph<ISet, DefaultEdge>(DefaultEdge.class); //the graph on the independent objects of the ontology
	private Set<IInclusionAssertion> positive_inclusions = new HashSet<IInclusionAssertion>(); //the positive inclusions obtained in output to the compute method
	private DomainFactory dom = DomainFactory.getFactory(); //the domain factory object (Singleton pattern)
	/**
	 * Maps the representative vertex of each class with two or more members to all its members in
	 * insertion order, representative first; translateGraph writes each entry as a cycle of
	 * inclusions.
	 */
	private HashMap<ISet, LinkedHashSet<ISet>> equivalence_classes = new HashMap<ISet, LinkedHashSet<ISet>>();
	/**
	 * One entry is added per atomic concept that is kept as a representative, singletons included;
	 * the role and attribute collections below follow the same rule.
	 */
	private Collection<EquivalentConcepts> equivalent_concepts = new HashSet<EquivalentConcepts>();
	private Collection<EquivalentRoles> equivalent_roles = new HashSet<EquivalentRoles>();
	private Collection<EquivalentAttributes> equivalent_attributes = new HashSet<EquivalentAttributes>();
	/**
	 * Filled by createGraph with value-domain assertions of the form range(U) included in an
	 * atomic value set.
	 */
	private Set<IInclusionAssertion> value_domain_assertions = new HashSet<IInclusionAssertion>();
	/**
	 * Unqualified existentials of roles named in reflexivity assertions.
	 */
	private Set<ExistentialRole> reflexive_existentials = new HashSet<ExistentialRole>();
	/**
	 * Concept inclusions whose right side is a qualified existential; the graph keeps only their
	 * unqualified form, so the full assertion is recorded here.
	 */
	private Set<IInclusionAssertion> existential_inclusions = new HashSet<IInclusionAssertion>();


	/**
	 * The steps run in this order because each relies on the previous one: equivalence detection
	 * only checks direct edges in both directions, which closure supplies for longer cycles
	 * (A→B→C→A gains A→C and C→A), and the reduction must see the merged classes.
	 */
	public Collection<IInclusionAssertion> computePositiveClassification(ITBox T)
		throws InclusionAssertionException, OntologyAlphabetException {

		// A second call skips all work and returns the same collection object, whatever T-box is
		// passed, until reset is called.
		if (classificationComputed) {
			return this.classification;
		}
		else {
			logger.debug("TBoxGraphDeductiveClosureS started...");
			long t = System.currentTimeMillis();
			Collection<IInclusionAssertion> classif = new HashSet<IInclusionAssertion>();
			logger.debug("Starting createGraph");
			createGraph(T); 
			logger.debug("Starting graphClosure");
			// When the T-box reports itself closed, the breadth-first closure is skipped and the
			// graph keeps only the edges createGraph added.
			if (!T.isClosed())
				graphClosure();
			logger.debug("Starting pruneGraph");
			pruneGraph();
			logger.debug("Starting createEquivalenceClasses");
			createEquivalenceClasses();
			logger.debug("Starting reduceAfterClosure");
			reduceAfterClosure();
			logger.debug("Starting translateGraph");
			translateGraph();

			// Copying into a fresh set keeps the cached result apart from positive_inclusions,
			// which reset clears.
			classif.addAll(this.positive_inclusions);
			this.classificationComputed = true;
			this.classification = classif;
			t = System.currentTimeMillis() - t;
			logger.debug("TBoxGraphDeductiveClosureS completed (" + t + " ms).");
			return this.classification;
		}
	}

	/**
	 * Walks every vertex once. For each atomic concept, role or attribute not yet absorbed, it
	 * takes the direct successors that also have an edge back to it as its equivalents. Whichever
	 * member the vertex set yields first becomes the representative node1, and the others are
	 * marked so they are never processed as their own class.
	 */
	private void createEquivalenceClasses() {
		Set<ISet> nodes_not_check = new HashSet<ISet>();
		Set<ISet> nodes = graph.vertexSet();
		for (ISet node1 : nodes) {
			if (!nodes_not_check.contains(node1)) {
				// Vertices of other kinds, such as value sets, get no class.
				if (node1 instanceof AtomicConcept) {
					Set<AtomicConcept> equivalents = new LinkedHashSet<AtomicConcept>();
					equivalents.add((AtomicConcept) node1);
					Set<DefaultEdge> outgoing_edges = graph.outgoingEdgesOf(node1);
					// Precondition: after pruning, every successor of an atomic concept must be an
					// atomic concept, or the cast below throws ClassCastException.
					Collection<AtomicConcept> parent_nodes = new HashSet<AtomicConcept>();
					for (DefaultEdge edge : outgoing_edges) {
						parent_nodes.add((AtomicConcept) graph.getEdgeTarget(edge));
					}
					// Successors are copied into parent_nodes first, so the loop below can change
					// node1's edges without iterating over them.
					for (AtomicConcept node2 : parent_nodes) {
						// A reverse edge means the two subsume each other. Example: with A→B and
						// B→A, B joins A's class.
						if(graph.containsEdge(node2, node1)) {
							equivalents.add(node2);
							// add all edges outgoing from node2 to node1 that are not self-loops
							for (DefaultEdge edge : graph.outgoingEdgesOf(node2)) {
								if (!node1.equals(graph.getEdgeTarget(edge))) {
									graph.addEdge(node1, graph.getEdgeTarget(edge));
								}
							}
							// add all edges incoming in node2 to node1 that are not self-loops
							for (DefaultEdge edge : graph.incomingEdgesOf(node2)) {
								if (!node1.equals(graph.getEdgeSource(edge))) {
									graph.addEdge(graph.getEdgeSource(edge), node1);
								}
							}
							// node2 stays in the graph with no edges, so it no longer appears as
							// anyone's child; its relations now live on node1.
							graph.removeAllEdges(graph.edgesOf(node2));
							// Marking node2 stops the outer loop from building a second class
							// around it when it is reached later.
							nodes_not_check.add(node2);
						}
					}
					// Singletons are recorded too, so every unabsorbed atomic concept can later be
					// listed as a root or child.
					EquivalentConcepts eqc = new EquivalentConcepts(equivalents);
					equivalent_concepts.add(eqc);
					// A single vertex needs no equivalence assertions, so only classes of two or
					// more go into equivalence_classes.
					if (equivalents.size() > 1) {
						LinkedHashSet<ISet> equivalent_nodes = new LinkedHashSet<ISet>();
						for (AtomicConcept c : equivalents) {
							equivalent_nodes.add(c);
						}
						equivalence_classes.put(node1, equivalent_nodes);
					}
				}
				else if (node1 instanceof AtomicRole) {
					Set<AtomicRole> equivalents = new LinkedHashSet<AtomicRole>();
					equivalents.add((AtomicRole) node1);
					Set<DefaultEdge> outgoing_edges = graph.outgoingEdgesOf(node1);
					Collection<AtomicRole> parent_nodes = new HashSet<AtomicRole>();
					for (DefaultEdge edge : outgoing_edges) {
						parent_nodes.add((AtomicRole) graph.getEdgeTarget(edge));
					}
					for (AtomicRole node2 : parent_nodes) {
						if(graph.containsEdge(node2, node1)) {
							equivalents.add(node2);
							// Unlike the concept branch, node2's edges are dropped here without
							// being copied to node1, so node1 keeps only its own edges.
							graph.removeAllEdges(graph.edgesOf(node2));
							nodes_not_check.add(node2);
						}
					}
					EquivalentRoles eqr = new EquivalentRoles(equivalents);
					equivalent_roles.add(eqr);
					if (equivalents.size() > 1) {
						LinkedHashSet<ISet> equivalent_nodes = new LinkedHashSet<ISet>();
						for (AtomicRole r : equivalents) {
							equivalent_nodes.add(r);
						}
						equivalence_classes.put(node1, equivalent_nodes);
					}
				}
				else if (node1 instanceof ConceptAttribute) {
					Set<ConceptAttribute> equivalents = new LinkedHashSet<ConceptAttribute>();
					equivalents.add((ConceptAttribute) node1);
					Set<DefaultEdge> outgoing_edges = graph.outgoingEdgesOf(node1);
					Collection<ConceptAttribute> parent_nodes = new HashSet<ConceptAttribute>();
					for (DefaultEdge edge : outgoing_edges) {
						parent_nodes.add((ConceptAttribute) graph.getEdgeTarget(edge));
					}
					for (ConceptAttribute node2 : parent_nodes) {
						if(graph.containsEdge(node2, node1)) {
							equivalents.add(node2);
							graph.removeAllEdges(graph.edgesOf(node2));
							nodes_not_check.add(node2);
						}
					}
					EquivalentAttributes eqa = new EquivalentAttributes(equivalents);
					equivalent_attributes.add(eqa);
					if (equivalents.size() > 1) {
						LinkedHashSet<ISet> equivalent_nodes = new LinkedHashSet<ISet>();
						for (ConceptAttribute a : equivalents) {
							equivalent_nodes.add(a);
						}
						equivalence_classes.put(node1, equivalent_nodes);
					}
				}
			}
		}
	}

	/**
	 * Performs a transitive reduction. Self-loops go first; then, for each vertex with two or more
	 * direct predecessors, the edge from a predecessor is dropped when that predecessor also has
	 * an edge to another predecessor. Example: with A→B, B→C and A→C, C's predecessors are A and
	 * B; A→B exists, so A→C is removed and only A→B→C remains.
	 */
	private void reduceAfterClosure() {
		Set<ISet> nodes = graph.vertexSet();
		Set<DefaultEdge> edges = graph.edgeSet();
		Set<DefaultEdge> edges_to_remove = new HashSet<DefaultEdge>();
		for (DefaultEdge edge : edges) {
			if (graph.getEdgeSource(edge).equals(graph.getEdgeTarget(edge))) {
				edges_to_remove.add(edge);
			}
		}
		graph.removeAllEdges(edges_to_remove);
		for (ISet node : nodes) {
			// A vertex with one predecessor has no redundant incoming edge.
			if (graph.inDegreeOf(node) > 1) {
				// child_nodes is a copy, so removing edges below does not change the set being
				// walked.
				Set<ISet> child_nodes = new HashSet<ISet>();
				Set<DefaultEdge> incoming_edges = graph.incomingEdgesOf(node);
				for (DefaultEdge edge : incoming_edges) {
					if (!graph.getEdgeSource(edge).equals(graph.getEdgeTarget(edge))) {
						child_nodes.add(graph.getEdgeSource(edge));
					}
				}
				// drop the direct edge from a child that reaches node through another child
				inner:for (ISet child : child_nodes) {
					for (ISet other_child : child_nodes) {
						if(!child.equals(other_child) && graph.containsEdge(child, other_child)) {
							graph.removeEdge(child, node);
							continue inner;
						}
					}
				}
			}
		}
	}

	/**
	 * For every vertex except value sets, runs a breadth-first search and adds a direct edge to
	 * each vertex reached, so reachability becomes adjacency: A→B and B→C give A→C. The search
	 * also yields its start vertex, so each searched vertex gets a self-loop, which this graph
	 * type allows and pruneGraph later removes.
	 */
	private void graphClosure() {
		Set<ISet> nodes = graph.vertexSet();
		Iterator<ISet> iterator = nodes.iterator();
		while (iterator.hasNext()) {
			ISet source = iterator.next();
			// createGraph only ever adds value sets as edge targets, so a search from one would
			// reach nothing else.
			if(!(source instanceof AtomicValueSet)) {
				BreadthFirstIterator<ISet, DefaultEdge> i = new BreadthFirstIterator<ISet, DefaultEdge>(graph, source);
				while (i.hasNext()) {
					ISet n = i.next();
					// Adding an edge that already exists has no effect, since this graph type
					// refuses parallel edges.
					graph.addEdge(source, n);
				}
			}
		}
	}

	/**
	 * Turns each non-loop edge into source included-in target through the factory. It then writes
	 * each equivalence class as a cycle in its stored order: members c1..cn give c1⊑c2, …, cn-1⊑cn
	 * and cn⊑c1. These n assertions imply that every member includes every other; {A,B,C} gives
	 * A⊑B, B⊑C, C⊑A.
	 */
	private void translateGraph() throws InclusionAssertionException {
		Set<DefaultEdge> edges = graph.edgeSet();
		for (DefaultEdge edge : edges) {
			ISet source = graph.getEdgeSource(edge);
			ISet target = graph.getEdgeTarget(edge);
			// Every remaining source must implement IIncluded and every target IIncluding, or the
			// casts throw ClassCastException.
			if (!source.equals(target)) positive_inclusions.add(dom.getInclusionAssertion((IIncluded) source, (IIncluding) target));
		}
		ISet last_node = null;
		ISet first_node = null;
		for (ISet n : equivalence_classes.keySet()) {
			Set<ISet> set = equivalence_classes.get(n);
			for (ISet node : set) {
				if (last_node == null) {
					last_node = node;
					first_node = node;
				}
				else {
					positive_inclusions.add(dom.getInclusionAssertion((IIncluded) last_node, (IIncluding) node));
					last_node = node;
				}
			}
			// Every stored class has at least two members, so last_node is set here; both markers
			// are then reset for the next class.
			positive_inclusions.add(dom.getInclusionAssertion((IIncluded) last_node, (IIncluding) first_node));
			last_node = null;
			first_node = null;
		}
	}

	/**
	 * Removes existential, attribute-domain, attribute-range and inverse-role vertices while
	 * keeping the paths through them. Each predecessor of such a vertex gets a direct edge to each
	 * of its successors, so A→∃R→B first adds A→B. All vertices are bypassed before any is
	 * removed, so chains of them still connect whatever order they are visited in.
	 */
	private void pruneGraph() {
		Set<ISet> nodes = graph.vertexSet();
		Set<ISet> nodes_to_remove = new HashSet<ISet>();
		for (ISet node : nodes) {
			if (node instanceof ExistentialRole || node instanceof ConceptAttributeDomain || node instanceof ConceptAttributeRange || 
					(node instanceof AtomicRole && ((AtomicRole) node).isInverse())) {
				Set<DefaultEdge> incoming_edges = graph.incomingEdgesOf(node);
				Set<DefaultEdge> outgoing_edges = graph.outgoingEdgesOf(node);
				// parents holds the sources of incoming edges and children the targets of outgoing
				// ones; copying them first lets addEdge run without walking the vertex's own edge
				// sets.
				Set<ISet> parents = new HashSet<ISet>();
				Set<ISet> children = new HashSet<ISet>();
				for (DefaultEdge edge : incoming_edges) {
					ISet parent = graph.getEdgeSource(edge);
					parents.add(parent);
				}
				for (DefaultEdge edge : outgoing_edges) {
					ISet child = graph.getEdgeTarget(edge);
					children.add(child);
				}
				for (ISet parent : parents) {
					for (ISet child : children) {
						// A vertex found among both predecessors and successors gets a self-loop
						// here, which is collected below.
						graph.addEdge(parent,child);
					}
				}
				nodes_to_remove.add(node);
			}
		}
		// Self-loops from closure and bypassing are collected before any vertex goes; removing a
		// vertex already drops its edges, so some removals below find nothing.
		Set<DefaultEdge> edges_to_remove = new HashSet<DefaultEdge>();
		for (DefaultEdge edge : graph.edgeSet()) {
			if (graph.getEdgeSource(edge).equals(graph.getEdgeTarget(edge))) {
				edges_to_remove.add(edge);
			}
		}
		// Removal waits until here so the vertex set is not changed while the loop above walks it.
		for (ISet node : nodes_to_remove) {
			graph.removeVertex(node);
		}
		for (DefaultEdge edge : edges_to_remove) {
			graph.removeEdge(edge);		}
	}

	/**
	 * Adds a vertex for each side of every positive inclusion and an edge from included to
	 * including, plus the inclusions each kind implies: a role inclusion also links the inverses
	 * and the existentials, and an attribute inclusion also links domains and ranges. Negative
	 * inclusions add nothing. Afterwards every alphabet symbol gets its vertices, so names without
	 * assertions still appear in the hierarchy.
	 */
	private void createGraph(ITBox tbox) throws OntologyAlphabetException {
		// create the graph nodes that represent concept names and role names from the ontology

		OntologyAlphabet alphabet = tbox.getAlphabet();

		this.tbox_alphabet.addAll(alphabet.getConcepts());
		this.tbox_alphabet.addAll(alphabet.getRoles());
		this.tbox_alphabet.addAll(alphabet.getConceptAttributes());

		for (IInclusionAssertion assertion : tbox.getInclusionAssertions()) {
			//CONCEPT INCLUSIONS
			if (assertion.getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) {
				if (!assertion.isNegativeInclusion()) {
					// build a link in the graph from included to including
					IConcept included = (IConcept) assertion.getIncluded();
					IConcept including = (IConcept) assertion.getIncluding();
					graph.addVertex(included);
					// A qualified existential or qualified domain on the right is replaced by its
					// unqualified form, so A ⊑ ∃R.B becomes the edge A→∃R and B does not enter the
					// graph.
					if (!(including instanceof QualifiedExistentialConcept) && !(including instanceof QualifiedConceptAttributeDomain)) {
						graph.addVertex(including);
						graph.addEdge(included, including);
					}
					else {
						if (including instanceof QualifiedExistentialConcept) {
							this.existential_inclusions.add(assertion);
							QualifiedExistentialConcept qualified_existential = (QualifiedExistentialConcept) including;
							IBasicRole br = qualified_existential.getBasicRole();
							ExistentialRole existential = new ExistentialRole(dom, br);
							graph.addVertex(existential);
							graph.addEdge(included, existential);
						}
						else if(including instanceof QualifiedConceptAttributeDomain) {
							QualifiedConceptAttributeDomain qualified_domain = (QualifiedConceptAttributeDomain) including;
							ConceptAttribute attribute = qualified_domain.getQualifiedConceptAttribute();
							ConceptAttributeDomain domain = new ConceptAttributeDomain(dom, attribute);
							graph.addVertex(domain);
							graph.addEdge(included, domain);
						}
					}
				}
			}
			// ROLE INCLUSIONS
			else if (assertion.getType() == InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
				if (!assertion.isNegativeInclusion()) {
					IBasicRole included = (IBasicRole) assertion.getIncluded(); // not possible to have qualified
					IBasicRole including = (IBasicRole) assertion.getIncluding(); // not possible to have qualified
					// For R ⊑ S the graph also gets R⁻ ⊑ S⁻, ∃R ⊑ ∃S and ∃R⁻ ⊑ ∃S⁻, so four edges
					// are added.
					IBasicRole inverted_included = included.getInverted();
					IBasicRole inverted_including = including.getInverted();
					// add nodes
					graph.addVertex(included);
					graph.addVertex(including);
					graph.addVertex(inverted_included);
					graph.addVertex(inverted_including);
					// add edges
					graph.addEdge(included, including);
					graph.addEdge(inverted_included, inverted_including);
					// add nodes
					ExistentialRole exists_included = new ExistentialRole(dom, included);
					ExistentialRole exists_including = new ExistentialRole(dom, including);
					ExistentialRole exists_inverted_included = new ExistentialRole(dom, inverted_included);
					ExistentialRole exists_inverted_including = new ExistentialRole(dom, inverted_including);
					// add nodes
					graph.addVertex(exists_included);
					graph.addVertex(exists_including);
					graph.addVertex(exists_inverted_included);
					graph.addVertex(exists_inverted_including);
					// add edges
					graph.addEdge(exists_included, exists_including);
					graph.addEdge(exists_inverted_included, exists_inverted_including);
				}
			}
			// CONCEPT ATTRIBUTES INCLUSION
			else if (assertion.getType() == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) {
				if (!assertion.isNegativeInclusion()) {
					IConceptAttribute included = (IConceptAttribute) assertion.getIncluded();
					IConceptAttribute including = (IConceptAttribute) assertion.getIncluding();
					// add nodes
					graph.addVertex(included);
					graph.addVertex(including);
					// add edges
					graph.addEdge(included, including);
					// add nodes
					ConceptAttributeDomain domain_included = new ConceptAttributeDomain(dom, (ConceptAttribute) included);
					ConceptAttributeDomain domain_including = new ConceptAttributeDomain(dom, (ConceptAttribute) including);
					// add nodes
					graph.addVertex(domain_included);
					graph.addVertex(domain_including);
					// add edges
					graph.addEdge(domain_included, domain_including);
					// add nodes
					ConceptAttributeRange range_included = new ConceptAttributeRange(dom, (ConceptAttribute) included);
					ConceptAttributeRange range_including = new ConceptAttributeRange(dom, (ConceptAttribute) including);
					// add nodes
					graph.addVertex(range_included);
					graph.addVertex(range_including);
					// add edges
					graph.addEdge(range_included, range_including);
				}
			}
			// VALUE-DOMAIN ASSERTIONS
			else if (assertion.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION) {
				// Only assertions of the form range(U) included in an atomic value set are
				// graphed. The attribute and its domain become vertices too, but without edges.
				if (assertion.getIncluded() instanceof ConceptAttributeRange) {
					ConceptAttributeRange range = (ConceptAttributeRange) assertion.getIncluded();
					ConceptAttribute attribute = range.getConceptAttribute();
					ConceptAttributeDomain domain = this.dom.getConceptAttributeDomain(attribute);
					if (assertion.getIncluding() instanceof AtomicValueSet) {
						this.value_domain_assertions.add(assertion);
						AtomicValueSet value_type = (AtomicValueSet) assertion.getIncluding();
						graph.addVertex(attribute);
						graph.addVertex(domain);
						graph.addVertex(range);
						graph.addVertex(value_type);
						graph.addEdge(range, value_type);
					}
				}
			}
		}

		// create nodes relative to primitive concepts in the alphabet
		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		// Adding a vertex that is already present has no effect, so names already seen in
		// assertions are not duplicated.
		Iterator<AtomicConcept> ic = concepts.iterator();
		while (ic.hasNext()) {
			IConcept concept = ic.next();
			graph.addVertex(concept);
		}

		// create nodes relative to primitive roles in the alphabet ===
		Collection<AtomicRole> roles = alphabet.getRoles();
		Iterator<AtomicRole> ir = roles.iterator();
		while (ir.hasNext()) {
			IBasicRole role = ir.next();
			// Each role brings its inverse and both existentials, the same vertices a role
			// inclusion would add.
			IBasicRole inverse_role = role.getInverted();
			graph.addVertex(role);
			graph.addVertex(inverse_role);
			IConcept exists_role = new ExistentialRole(dom, role); // not using factory
			IConcept inverse_exists_role = new ExistentialRole(dom, role.getInverted()); // not using factory

			graph.addVertex(exists_role);
			graph.addVertex(inverse_exists_role);
		}

		// create nodes relative to primitive attributes ===
		Collection<ConceptAttribute> conceptattributes = alphabet.getConceptAttributes();
		Iterator<ConceptAttribute> ica = conceptattributes.iterator();
		while (ica.hasNext()) {
			ConceptAttribute conceptattribute = ica.next();
			graph.addVertex(conceptattribute);
			IConcept domain_attribute = new ConceptAttributeDomain(dom, conceptattribute);
			ConceptAttributeRange range_attribute = new ConceptAttributeRange(dom, conceptattribute);
			graph.addVertex(domain_attribute);
			graph.addVertex(range_attribute);
		}

		// REFLEXIVITY ASSERTIONS
		for (ReflexivityAssertion assertion : tbox.getReflexivityAssertions()) {
			AtomicRole role = assertion.getReflexiveRole();
			ExistentialRole existential = new ExistentialRole(dom, role); // not using factory
			AtomicRole inverse_role = role.getInverted();
			ExistentialRole inverse_existential = new ExistentialRole(dom, inverse_role); // not using factory
			// For a reflexive role, top gets edges to ∃R and ∃R⁻. Every atomic or basic concept
			// vertex present at this point, top included as a self-loop, gets an edge into top;
			// repeating this for more reflexive roles adds no duplicates.
			AtomicConcept top = new AtomicConcept(dom, "owl:Thing");
			graph.addVertex(top);
			graph.addVertex(existential);
			graph.addVertex(inverse_existential);
			graph.addEdge(top, existential);
			graph.addEdge(top, inverse_existential);
			for (ISet node : graph.vertexSet()) {
				if (node instanceof AtomicConcept || node instanceof BasicConcept) graph.addEdge(node, top);
			}
			this.reflexive_existentials.add(existential);
		}

	}

	/**
	 * Returns the field itself, so callers see the same set that reset empties.
	 */
	public Set<ISet> getAlphabet() {
		return this.tbox_alphabet;

	}

	/**
	 * Clears the flag, the stored result, the graph, positive_inclusions and the
	 * equivalence collections, so the next computation starts from scratch.
	 */
	public void reset() {
		this.classificationComputed = false;
		this.classification = new HashSet<IInclusionAssertion>();
		// The graph is replaced by a new object rather than emptied.
		this.graph = new DefaultDirectedGraph<ISet, DefaultEdge>(DefaultEdge.class);
		this.tbox_alphabet.clear();
		this.positive_inclusions.clear();
		this.equivalence_classes.clear();
		this.equivalent_concepts.clear();
		this.equivalent_roles.clear();
		this.equivalent_attributes.clear();
		this.value_domain_assertions.clear();
		this.reflexive_existentials.clear();
		this.existential_inclusions.clear();
	}

	public Collection<EquivalentConcepts> getEquivalentConcepts() {
		return equivalent_concepts;
	}

	public Collection<EquivalentRoles> getEquivalentRoles() {
		return equivalent_roles;
	}

	public Collection<EquivalentAttributes> getEquivalentAttributes() {
		return equivalent_attributes;
	}

	/**
	 * A class is a root when its representative has no outgoing edge after reduction, meaning
	 * nothing above it among the remaining vertices; each root is reported by its compact
	 * description.
	 */
	public List<String> getRootConcepts() {
		List<String> eqstr = new LinkedList<String>();
		for (EquivalentConcepts eqvc : getEquivalentConcepts()) {
			AtomicConcept repr = eqvc.getRepresentative();
			if (graph.outDegreeOf(repr) == 0) eqstr.add(eqvc.getCompactDescription());
		}
		return eqstr;
	}
	
	/**
	 * Same test as getRootConcepts, applied to the role classes.
	 */
	public List<String> getRootRoles() {
		List<String> eqstr = new LinkedList<String>();
		for (EquivalentRoles eqvr : getEquivalentRoles()) {
			AtomicRole repr = eqvr.getRepresentative();
			if (graph.outDegreeOf(repr) == 0) eqstr.add(eqvr.getCompactDescription());
		}
		return eqstr;
	}
	
	/**
	 * Same test as getRootConcepts, applied to the attribute classes.
	 */
	public List<String> getRootAttributes() {
		List<String> eqstr = new LinkedList<String>();
		for (EquivalentAttributes eqva : getEquivalentAttributes()) {
			ConceptAttribute repr = eqva.getRepresentative();
			if (graph.outDegreeOf(repr) == 0) eqstr.add(eqva.getCompactDescription());
		}
		return eqstr;
	}
	
	/**
	 * Finds the first class whose compact description equals father. For each direct predecessor
	 * of that class's representative in the reduced graph, it reports the class that has the
	 * predecessor as representative. Predecessors matching no representative are skipped, and an
	 * unknown father gives an empty list.
	 */
	public List<String> getChildConcepts(String father) {
		List<String> eqstr = new LinkedList<String>();
		Collection<EquivalentConcepts> eqvcs = getEquivalentConcepts();
		outer:for (EquivalentConcepts eqvc : eqvcs)
			if (eqvc.getCompactDescription().equals(father)) {
				AtomicConcept c = eqvc.getRepresentative();
				Set<DefaultEdge> incoming_edges = graph.incomingEdgesOf(c);
				for(DefaultEdge edge : incoming_edges) {
					AtomicConcept child = (AtomicConcept) graph.getEdgeSource(edge);
					// Each child triggers a full scan of the classes, so the cost grows with
					// children times classes.
					for (EquivalentConcepts eqvc2 : eqvcs) { 
						if (eqvc2.getRepresentative().equals(child))
							eqstr.add(eqvc2.getCompactDescription());
					}
				}
				// Descriptions are taken to be unique, so the search stops at the first match.
				break outer;
			}
		return eqstr;
	}
	
	/**
	 * Same lookup as getChildConcepts over role classes; every predecessor must be an AtomicRole,
	 * or the cast throws ClassCastException.
	 */
	public List<String> getChildRoles(String father) {
		List<String> eqstr = new LinkedList<String>();
		Collection<EquivalentRoles> eqvrs = getEquivalentRoles();
		outer:for (EquivalentRoles eqvr : eqvrs)
			if (eqvr.getCompactDescription().equals(father)) {
				AtomicRole r = eqvr.getRepresentative();
				Set<DefaultEdge> incoming_edges = graph.incomingEdgesOf(r);
				for(DefaultEdge edge : incoming_edges) {
					AtomicRole child = (AtomicRole) graph.getEdgeSource(edge);
					for (EquivalentRoles eqvr2 : eqvrs) { 
						if (eqvr2.getRepresentative().equals(child))
							eqstr.add(eqvr2.getCompactDescription());
					}
				}
				break outer;
			} 
		return eqstr;
	}
	
	/**
	 * Same lookup as getChildConcepts over attribute classes; every predecessor must be a
	 * ConceptAttribute, or the cast throws ClassCastException.
	 */
	public List<String> getChildAttributes(String father) {
		List<String> eqstr = new LinkedList<String>();
		Collection<EquivalentAttributes> eqvas = getEquivalentAttributes();
		outer:for (EquivalentAttributes eqva : eqvas)
			if (eqva.getCompactDescription().equals(father)) {
				ConceptAttribute a = eqva.getRepresentative();
				Set<DefaultEdge> incoming_edges = graph.incomingEdgesOf(a);
				for(DefaultEdge edge : incoming_edges) {
					ConceptAttribute child = (ConceptAttribute) graph.getEdgeSource(edge);
					for (EquivalentAttributes eqva2 : eqvas) { 
						if (eqva2.getRepresentative().equals(child))
							eqstr.add(eqva2.getCompactDescription());
					}
				}
				break outer;
			}
		return eqstr;
	}
}
