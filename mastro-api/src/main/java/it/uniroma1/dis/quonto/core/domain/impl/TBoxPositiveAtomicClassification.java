/*
 * Derives the positive inclusions entailed by a TBox from a directed graph whose edges run from
 * each included expression to the expression that includes it. computePositiveClassification
 * drives all the private steps over the shared graph field in a fixed order. The steps load the
 * assertions and the alphabet, add an edge to every reachable node, and bypass and delete the
 * auxiliary existential, attribute-domain, attribute-range and inverse-role nodes. They then
 * collapse mutually including nodes, drop redundant edges and re-link each equivalence class as a
 * cycle. Every edge left then becomes an inclusion assertion. The result is cached in the
 * instance, so reset must run before another TBox is classified.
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

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.BreadthFirstIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes the positive classification of a TBox, based on an in-memory graph.
 */
public class TBoxPositiveAtomicClassification
{
    static Logger logger = LoggerFactory.getLogger(TBoxGraphDeductiveClosureS.class);
    /**
     * Concepts, roles and concept attributes of the TBox alphabet, filled by createGraph and
     * handed out as the same set by getAlphabet.
     */
    private Set<ISet> tbox_alphabet = new HashSet<ISet>();
    /**
     * Once set, computePositiveClassification returns the cached classification without looking at
     * its argument, until reset clears both.
     */
    private boolean classificationComputed = false;
    private Collection<IInclusionAssertion> classification = new HashSet<IInclusionAssertion>();
    /**
     * Working graph shared by all steps; an edge X to Y means X is included in Y.
     * DefaultDirectedGraph keeps at most one edge per ordered pair, so adding an existing edge has
     * no effect, while self-loops are allowed and must be removed explicitly.
     */
    private DefaultDirectedGraph<ISet,DefaultEdge> graph = new DefaultDirectedGraph<ISet,DefaultEdge>(DefaultEdge.class);
    private Set<IInclusionAssertion> positive_inclusions = new HashSet<IInclusionAssertion>();
    private DomainFactory dom = DomainFactory.getFactory();
    /**
     * Maps the representative of each class of mutually including nodes to all its members, itself
     * included; only classes of two or more nodes are stored.
     */
    private HashMap<ISet,Collection<ISet>> equivalence_classes = new HashMap<ISet,Collection<ISet>>();
    /**
     * Side records filled while loading: value-domain assertions with a value-set right side,
     * existential nodes of reflexive roles, and concept inclusions with a qualified existential
     * right side.
     */
    private Set<IInclusionAssertion> value_domain_assertions = new HashSet<IInclusionAssertion>();
    private Set<ExistentialRole> reflexive_existentials = new HashSet<ExistentialRole>();
    private Set<IInclusionAssertion> existential_inclusions = new HashSet<IInclusionAssertion>();
    
    /**
     * The steps depend on their order: closure must come before pruning so paths through removed
     * nodes survive, and equivalence detection needs the closed graph, where equivalent nodes are
     * joined in both directions. If a step throws, classificationComputed stays false.
     */
    public Collection<IInclusionAssertion> computePositiveClassification(ITBox T) throws InclusionAssertionException, OntologyAlphabetException {
    	
        if (classificationComputed)
            return classification;
        
        logger.debug("TBoxGraphDeductiveClosureS started...");
        long t = System.currentTimeMillis();
        
        Collection<IInclusionAssertion> classif = new HashSet<IInclusionAssertion>();
        
     // Creating initial graph
        logger.debug("Starting createGraph");
        this.createGraph(T);
        
     // Computing graph closure
        logger.debug("Starting graphClosure");
        this.graphClosure();
        
     // Pruning nodes
        logger.debug("Starting pruneGraph");
        this.pruneGraph();
        
     // Creating equivalence classes
        logger.debug("Starting createEquivalenceClasses");
        this.createEquivalenceClasses();
     
     // Reduce transitive edges which are not belonging to equivalence_classes, from graph
        logger.debug("Starting reduceAfterClosure");
        this.reduceAfterClosure();
        
     // Restoring equivalences
        logger.debug("Starting reconstructEquivalences");
        this.reconstructEquivalences();
       
     // Translating graph into classification
        logger.debug("Starting translateGraph");
        this.translateGraph();
        
        // The result is a new set holding the assertions of positive_inclusions, so clearing that
        // field in reset leaves the returned collection unchanged.
        classif.addAll(positive_inclusions);
        classificationComputed = true;
        classification = classif;
        t = System.currentTimeMillis() - t;
        logger.debug("TBoxGraphDeductiveClosureS completed (" + t + " ms).");
        
        return classification;
    }
    
    
    // Restore equivalence nodes (equivalence_nodes) into graph
    private void reconstructEquivalences()  
    {
    	// Each stored class becomes a directed cycle through its members in the collection's
    	// iteration order, so every member reaches every other. For a class iterated as A, B, C
    	// the edges are A to B, B to C and C to A; only the representative keeps edges to nodes
    	// outside the class.
    	Set<ISet> keys = equivalence_classes.keySet();
    	ISet last_node = null;
    	ISet first_node = null; 
    	for (ISet key:keys){
    		Collection<ISet> nodes = equivalence_classes.get(key);
    		for (ISet node:nodes){
    			if (last_node == null){
    				last_node = node;
    				first_node = node;
    			} else{
    				graph.addEdge(last_node,node);
    				last_node = node;
    			}
    		}
    		// Closes the cycle from the last member back to the first; stored classes have at
    		// least two members, so this is never a self-loop.
    		graph.addEdge(last_node,first_node);
    		// Cleared so the next class starts its own chain instead of continuing this one.
    		last_node = null; first_node = null;
    	}
    }
    
    // Compute equivalence_nodes: temporary removal of bidirected edges...
    // Only one node per equivalence class involved in graph (isolated in case of equivalence only)
    private void createEquivalenceClasses()
    {
    	// Members already merged into a class; they are skipped as starting nodes so each class is
    	// recorded once, under the first member the loop reaches.
    	Set<ISet> nodes_not_check = new HashSet<ISet>();
    	Set<ISet> nodes = graph.vertexSet();
    	for (ISet node1:nodes){
    		
    		if (!nodes_not_check.contains(node1)){
    			Collection<ISet> equivalent_nodes = new HashSet<ISet>();
    			equivalent_nodes.add(node1);
    			// After closure and pruning the graph is transitively closed with no self-loops,
    			// so the direct successors of node1 are exactly the nodes that include it;
    			// parent_nodes is a copy, so edge removals below do not disturb the loop.
    			Set<DefaultEdge> outgoing_edges = graph.outgoingEdgesOf(node1);
    			Set<ISet> parent_nodes = new HashSet<ISet>();
    			for (DefaultEdge edge:outgoing_edges){
    				parent_nodes.add(graph.getEdgeTarget(edge));
    			}
    			// A successor with an edge back to node1 is equivalent to it. Example: with A to
    			// B, B to A, A to C and B to C, starting at A gives successors B and C; only B
    			// points back, so B joins A's class and is isolated, while A keeps A to C.
    			for (ISet node2:parent_nodes){
    				if (graph.containsEdge(node2,node1)){
    					equivalent_nodes.add(node2);
    					// Removing every incoming and outgoing edge of the merged node loses no
    					// inclusion, because in the closed graph the representative already has
    					// the same edges to nodes outside the class.
    					graph.removeAllEdges(graph.edgesOf(node2));
    					nodes_not_check.add(node2);
    				}
    			}
    			// A node with no equivalent is not recorded.
    			if (equivalent_nodes.size()>1){
    				equivalence_classes.put(node1,equivalent_nodes);
    			}
    		}
       	}
    }
    
    private void reduceAfterClosure()
    {
    	// The vertex and edge sets are live views; loops are gathered first and removed after the
    	// scan so the edge set is not changed while it is iterated.
    	Set<ISet> nodes  = graph.vertexSet();
        Set<DefaultEdge> edges = graph.edgeSet();
        Set<DefaultEdge> edges_to_remove = new HashSet<DefaultEdge>();
        // Removing loops
        for (DefaultEdge edge:edges){
        	if (graph.getEdgeSource(edge).equals(graph.getEdgeTarget(edge)))
        		{
        			edges_to_remove.add(edge);
        		}    
        }
        
        graph.removeAllEdges(edges_to_remove);
        
        // Reducing edges
        for (ISet node:nodes){
        	// Only nodes with two or more direct subsumees can have a redundant incoming edge. For
        	// each ordered pair of distinct sources where child has an edge to other_child, the
        	// edge child to node is dropped, since node stays reachable through other_child.
        	// Example: with A to B, B to C and A to C, node C has sources A and B, and A to B
        	// exists, so A to C goes.
        	if (graph.inDegreeOf(node) > 1){
        		Set<ISet> child_nodes = new HashSet<ISet>();
        		Set<DefaultEdge> incoming_edges = graph.incomingEdgesOf(node);
        		for (DefaultEdge edge:incoming_edges){
        			if (!graph.getEdgeSource(edge).equals(graph.getEdgeTarget(edge))){
        				child_nodes.add(graph.getEdgeSource(edge));
        			}
        		}
        		// child_nodes is a copy, so removing edges into node here does not disturb the
        		// iteration; removing an edge already gone has no effect.
        		for (ISet child:child_nodes){
        			for (ISet other_child:child_nodes){
        				if (!child.equals(other_child)){
        					if (graph.containsEdge(child,other_child))
            		        	graph.removeEdge(child,node);
        				}
        			}
        		}
        		
        	}
        }
    }

    // Execute graph closure by breadth first visit
    private void graphClosure()
    {	
        // Only edges are added while the vertex set is iterated, so this iterator stays valid.
        Set<ISet> nodes  = graph.vertexSet();
        Iterator<ISet> iterator = nodes.iterator();
        while (iterator.hasNext()){
            ISet source = iterator.next();
            // Value-set nodes start no visit, so they get no outgoing edges, not even the
            // self-loop a visit would add.
            if (source instanceof AtomicValueSet) continue;
            // The breadth first search is implemented on the basis of the Jgrapht standard algorithms
            // More efficient implementations could be considered here
            BreadthFirstIterator<ISet,DefaultEdge> reachable_nodes_iterator = new BreadthFirstIterator<ISet,DefaultEdge>(graph,source);
            while (reachable_nodes_iterator.hasNext()){
                ISet reached_node = reachable_nodes_iterator.next();
                // Links source to everything it reaches, itself included, so afterwards every path
                // has a direct edge. Example: with A to B and B to C, the visit from A yields A,
                // B, C and adds A to A and A to C, while A to B already exists and is not
                // duplicated.
                graph.addEdge(source,reached_node);
            }
        }
    }
    
    private void translateGraph() throws InclusionAssertionException
    {
        Set<DefaultEdge> edges = graph.edgeSet();
        for (DefaultEdge edge:edges){
                        
            // Each remaining edge becomes one inclusion with its source as the included side and
            // its target as the including side; every node left must implement IIncluded and
            // IIncluding for these casts, and equal assertions collapse in the set.
            ISet source = graph.getEdgeSource(edge);
            ISet target = graph.getEdgeTarget(edge);
            
            // Creating positive assertions
            positive_inclusions.add(dom.getInclusionAssertion((IIncluded)source,(IIncluding)target));
        }
    }
    
    private void pruneGraph()
    {
    	
        Set<ISet> nodes = graph.vertexSet();
        Set<ISet> nodes_to_remove = new HashSet<ISet>();
        for (ISet node:nodes){
            // These auxiliary nodes take part in the closure but are not kept in the result.
            if (node instanceof ExistentialRole || node instanceof ConceptAttributeDomain || node instanceof ConceptAttributeRange ||
                    (node instanceof AtomicRole && ((AtomicRole)node).isInverse())) {
                // Every predecessor gets an edge to every successor before the node goes, so
                // inclusions passing through it survive. Example: with A to an existential node E
                // and E to B, the pair gives A to B. The closed graph has a loop on the node, so
                // it is among its own predecessors and successors, and those additions hit
                // existing pairs with no effect.
                Set<DefaultEdge> incoming_edges = graph.incomingEdgesOf(node);
                Set<DefaultEdge> outgoing_edges = graph.outgoingEdgesOf(node);
                Set<ISet> parents = new HashSet<ISet>();
                Set<ISet> children = new HashSet<ISet>();
                for (DefaultEdge edge:incoming_edges){
                    ISet parent = graph.getEdgeSource(edge);
                    parents.add(parent);
                }
                for (DefaultEdge edge:outgoing_edges){
                    ISet child = graph.getEdgeTarget(edge);
                    children.add(child);
                }
                for (ISet parent:parents){
                	for(ISet child: children){
                		graph.addEdge(parent,child);
                	}
                }
                // Removal is deferred because the vertex set is being iterated.
                nodes_to_remove.add(node);
            }
        }
        
        // Removing self loops...
        Set<DefaultEdge> edges_to_remove = new HashSet<DefaultEdge>();
        // Gathered after all bypass edges are added, so this catches loops from closure and any
        // formed when a predecessor is also a successor; removing an edge whose vertex was already
        // removed just returns false.
        for (DefaultEdge edge:graph.edgeSet()){
        	if ((graph.getEdgeSource(edge).equals(graph.getEdgeTarget(edge))))
        		edges_to_remove.add(edge);
        }
        for (ISet node:nodes_to_remove)
            graph.removeVertex(node);
        for (DefaultEdge edge:edges_to_remove){
        	graph.removeEdge(edge);
        }
    }
    
    // Here non-simple basic concepts are pruned from the graph, to be introduced again during deductive closure computation
    private void createGraph(ITBox tbox) throws OntologyAlphabetException
    {
        // Every step here only adds vertices and edges; a vertex already present is kept and a
        // repeated edge ignored, so freshly built node objects merge with earlier ones only
        // through their equals and hashCode.
        OntologyAlphabet alphabet = tbox.getAlphabet();
        tbox_alphabet.addAll(alphabet.getConcepts());
        tbox_alphabet.addAll(alphabet.getRoles());
        tbox_alphabet.addAll(alphabet.getConceptAttributes());
        for (IInclusionAssertion assertion:tbox.getInclusionAssertions()){
            // type 0: concept inclusion
            if (assertion.getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION){
                // Negative concept inclusions are skipped; only positive ones become edges.
                if (!assertion.isNegativeInclusion()) {
                    IConcept included = (IConcept)assertion.getIncluded();
                    IConcept including = (IConcept)assertion.getIncluding();
                    graph.addVertex(included);
                    // For a qualified existential or qualified attribute domain on the right, only
                    // the role or attribute is kept: the edge goes to the unqualified existential
                    // or domain node, and the qualification does not enter the graph.
                    if (including instanceof QualifiedExistentialConcept || including instanceof QualifiedConceptAttributeDomain){
                        if (including instanceof QualifiedExistentialConcept){
                            // The whole assertion is kept aside because the edge does not carry
                            // the qualification.
                            existential_inclusions.add(assertion);
                            QualifiedExistentialConcept qualified_existential = (QualifiedExistentialConcept)including;
                            IBasicRole br = qualified_existential.getBasicRole();
                            ExistentialRole existential = new ExistentialRole(dom,br);
                            graph.addVertex(existential);
                            graph.addEdge(included,existential);
                        }
                        else
                            if (including instanceof QualifiedConceptAttributeDomain){
                                QualifiedConceptAttributeDomain qualified_domain = (QualifiedConceptAttributeDomain) including;
                                ConceptAttribute attribute = qualified_domain.getQualifiedConceptAttribute();
                                ConceptAttributeDomain domain = new ConceptAttributeDomain(dom,attribute);
                                graph.addVertex(domain);
                                graph.addEdge(included,domain);
                            }
                    }
                    else {
                        graph.addVertex(including);
                        graph.addEdge(included,including);
                    }
                }
            }
            // type 1: role inclusion
            else if (assertion.getType() == InclusionAssertion.ROLE_INCLUSION_ASSERTION){
                if (!assertion.isNegativeInclusion()){
                    // A role inclusion R included in S yields four edges: R to S, inverse R to
                    // inverse S, exists R to exists S, and exists inverse R to exists inverse S.
                    IBasicRole included = (IBasicRole)assertion.getIncluded();
                    IBasicRole including = (IBasicRole)assertion.getIncluding();
                    IBasicRole inverted_included = included.getInverted();
                    IBasicRole inverted_including = including.getInverted();
                    graph.addVertex(included);
                    graph.addVertex(including);
                    graph.addVertex(inverted_included);
                    graph.addVertex(inverted_including);
                    graph.addEdge(included,including);
                    graph.addEdge(inverted_included,inverted_including);

                    ExistentialRole exists_included = new ExistentialRole(dom,included);
                    ExistentialRole exists_including = new ExistentialRole(dom,including);
                    ExistentialRole exists_inverted_included = new ExistentialRole(dom,inverted_included);
                    ExistentialRole exists_inverted_including = new ExistentialRole(dom,inverted_including);

                    graph.addVertex(exists_included);
                    graph.addVertex(exists_including);
                    graph.addVertex(exists_inverted_included);
                    graph.addVertex(exists_inverted_including);

                    graph.addEdge(exists_included,exists_including);
                    graph.addEdge(exists_inverted_included,exists_inverted_including);
                }
            }
            // type 3: concept attribute inclusion
            else if (assertion.getType() == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION){
                if (!assertion.isNegativeInclusion()){
                    // An attribute inclusion is carried over to the attributes' domain nodes and
                    // range nodes as well.
                    IConceptAttribute included = (IConceptAttribute)assertion.getIncluded();
                    IConceptAttribute including = (IConceptAttribute)assertion.getIncluding();
                    graph.addVertex(included);
                    graph.addVertex(including);
                    graph.addEdge(included,including);
                    ConceptAttributeDomain domain_included = new ConceptAttributeDomain(dom,(ConceptAttribute)included);
                    ConceptAttributeDomain domain_including = new ConceptAttributeDomain(dom,(ConceptAttribute)including);
                    graph.addVertex(domain_included);
                    graph.addVertex(domain_including);
                    graph.addEdge(domain_included,domain_including);
                    ConceptAttributeRange range_included = new ConceptAttributeRange(dom,(ConceptAttribute)included);
                    ConceptAttributeRange range_including = new ConceptAttributeRange(dom,(ConceptAttribute)including);
                    graph.addVertex(range_included);
                    graph.addVertex(range_including);
                    graph.addEdge(range_included,range_including);
                }
            }
            // type 2: concept attribute range inclusion
            else if (assertion.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION) {
                // The included side must be a ConceptAttributeRange for this cast; only assertions
                // whose right side is an atomic value set add edges, and the attribute and domain
                // nodes are added alongside.
                ConceptAttributeRange range = (ConceptAttributeRange)assertion.getIncluded();
                ConceptAttribute attribute = range.getConceptAttribute();
                ConceptAttributeDomain domain = dom.getConceptAttributeDomain(attribute);
                if (assertion.getIncluding() instanceof AtomicValueSet) {
                	 value_domain_assertions.add(assertion);
                	 AtomicValueSet value_type = (AtomicValueSet)assertion.getIncluding();
                     graph.addVertex(attribute);
                     graph.addVertex(domain);
                     graph.addVertex(range);
                     graph.addVertex(value_type);
                     graph.addEdge(range,value_type);
                }
            }
        }

       // Adding the remaining atomic concepts, atomic roles, and simple basic concepts to the graph
       Collection<AtomicConcept> concepts = alphabet.getConcepts();
       // Every alphabet element is added even if no assertion mentions it, so it still appears in
       // the graph; elements already present are unchanged.
       for (Iterator<AtomicConcept> iterator = concepts.iterator(); iterator.hasNext();){
           IConcept concept = iterator.next();
           graph.addVertex(concept);
       }

       Collection<AtomicRole> roles = alphabet.getRoles();
       // Each role brings its inverse and the existential nodes over both directions.
       for (Iterator<AtomicRole> iterator = roles.iterator(); iterator.hasNext();){
           IBasicRole role = iterator.next();
           IBasicRole inverse_role = role.getInverted();
           graph.addVertex(role);
           graph.addVertex(inverse_role);
           IConcept exists_role = new ExistentialRole(dom,role);
           IConcept inverse_exists_role = new ExistentialRole(dom,role.getInverted());
           graph.addVertex(exists_role);
           graph.addVertex(inverse_exists_role);
       }
       Collection<ConceptAttribute> conceptattributes = alphabet.getConceptAttributes();
       // Each attribute brings its domain and range nodes.
       for (Iterator<ConceptAttribute> iterator = conceptattributes.iterator(); iterator.hasNext();){
           ConceptAttribute conceptattribute = iterator.next();
           graph.addVertex(conceptattribute);
           IConcept domain_attribute = new ConceptAttributeDomain(dom,conceptattribute);
           ConceptAttributeRange range_attribute = new ConceptAttributeRange(dom,conceptattribute);
           graph.addVertex(domain_attribute);
           graph.addVertex(range_attribute);
       }
       

       // Handling reflexivity axioms
       
       for (ReflexivityAssertion assertion:tbox.getReflexivityAssertions()) {
           // A reflexive role R makes top included in exists R and exists inverse R, and every
           // atomic or basic concept vertex present gets an edge to top, so after closure each of
           // them reaches both existentials; the loop on top itself is removed during pruning.
           AtomicRole role = assertion.getReflexiveRole();
           ExistentialRole existential = new ExistentialRole(dom,role);
           AtomicRole inverse_role = role.getInverted();
           ExistentialRole inverse_existential = new ExistentialRole(dom,inverse_role);
           // Top is built anew for each reflexive role; the copies are one vertex only through
           // equals.
           AtomicConcept top = new AtomicConcept(dom,"owl:Thing");
           graph.addVertex(top);
           graph.addVertex(existential);
           graph.addVertex(inverse_existential);
           graph.addEdge(top,existential);
           graph.addEdge(top,inverse_existential);
           for (ISet node:graph.vertexSet()){
               if (node instanceof AtomicConcept || node instanceof BasicConcept) {
                   // The following edge is a transitive edge
                   graph.addEdge(node,top);
               }
           }
           reflexive_existentials.add(existential);
       }
    }

    /**
     * Returns the field itself, not a copy; it is empty until a TBox has been loaded and again
     * after reset.
     */
    public Set<ISet> getAlphabet()
    {
        return tbox_alphabet;
    }


    public void reset() {
        // Clears all state so the next computePositiveClassification call rebuilds from its
        // argument; the graph is replaced with a new instance rather than emptied.
        classificationComputed = false;
        classification = new HashSet<IInclusionAssertion>();
        graph = new DefaultDirectedGraph<ISet,DefaultEdge>(DefaultEdge.class);
        positive_inclusions.clear();
        equivalence_classes.clear();
        tbox_alphabet.clear();
        value_domain_assertions.clear();
        reflexive_existentials.clear();
        existential_inclusions.clear();
    }
}
