package it.uniroma1.dis.obda;

import java.io.Serializable;
import java.util.List;

import org.semanticweb.owlapi.model.OWLClassExpression;

/**
 * Apart from init, no method here declares a checked exception.
 */
public interface OBDAIntensionalReasoner extends Serializable {

	void computeDeductiveClosure();

	/**
	 * 
	 * Returns the URIs of all asserted root atomic concepts.
	 * 
	 * An atomic concept A is root iff either
	 * 		A is the top concept *, or 
	 * 		A is disjoint with T for some T, or
	 * 		for each atomic concept T, either T is the top concept * or there is no atomic (positive) inclusion from A to T.
	 * 
	 * Note: if all the asserted root atomic concepts are known to be empty, the method
	 * returns the absolute roots.
	 * 
	 * @return the URIs of all root atomic concepts
	 */
	List<String> getRootAtomicConcepts();
	
	/**
	 * 
	 * Returns the URIs of all asserted sub-concepts of a given atomic concept.
	 * 
	 * @param depth
	 * 			the maximum depth of concepts in the hierarchy to be retrieved (-1 for all concepts)
	 */
	List<String> getAssertedSubAtomicConcepts(String conceptIdentifier, int depth);	

    /**
     * Carries no depth rule of its own; only the documented methods state that -1 means all
     * concepts.
     */
    List<String> getAssertedSubConcepts(String conceptIdentifier, int depth);
	

	
	
	
	/**
	 * Asserted and inferred variants share one signature, so swapping one call for the other
	 * changes results without a compile error.
	 */
	List<String> getInferredSubConcepts(String conceptIdentifier, int depth);
	
	/**
	 * 
	 * Returns the URIs of all asserted super-concepts of a given atomic concept.
	 * 
	 * @param depth
	 * 			the maximum depth of concepts in the hierarchy to be retrieved (-1 for all concepts)
	 */
	List<String> getAssertedSuperConcepts(String conceptIdentifier, int depth);

	List<String> getInferredSuperConcepts(String conceptIdentifier, int depth);

	/**
	 * 
	 * Returns the URIs of all atomic concepts that are disjoint with a given atomic concept. 
	 */
	List<String> getDisjointConcepts(String conceptIdentifier);

	List<String> getEquivalentConcepts(String conceptIdentifier);

	/**
	 * Returns the URIs of all asserted root atomic roles.
	 * 
	 * An atomic role R is root iff for each atomic role S, either S is the universal role or
	 * there is no atomic (positive) inclusion from R to S. Note that this definition
	 * takes into account reflexivity of the object property (equivalently role) of an atomic role.
	 * 
	 * Note also that this definition does not take into account whether S is the inverse of R or not.
	 * 
	 * Note: if all the asserted root atomic roles are known to be empty roles, the method returns
	 * the absolute roots. 
	 * 
	 * @return the URIs of all root atomic roles
	 */
	List<String> getRootAtomicRoles();
	
	List<String> getAssertedSubAtomicRoles(String roleIdentifier, int depth);
	
	List<String> getAssertedSubRoles(String roleIdentifier, int depth);

	List<String> getAssertedSuperAtomicRoles(String roleIdentifier, int depth);
	
	List<String> getAssertedSuperRoles(String roleIdentifier, int depth);
	
	List<String> getDisjointRoles(String roleIdentifier);
	
	List<String> getRoleDomain(String roleIdentifier);
	
	/**
	 * Returns the domain as OWL API class expressions, while getRoleDomain returns it as strings.
	 */
	List<OWLClassExpression> getRoleDomainAsOWLAPIObjects(String roleIdentifier);
	
	List<String> getRoleRange(String roleIdentifier);	
	
	List<OWLClassExpression> getRoleRangeAsOWLAPIObjects(String roleIdentifier);	
	
	/**
	 * The attribute methods mirror the concept and role ones, each taking an attribute identifier
	 * string.
	 */
	List<String> getRootAtomicConceptAttributes();
	
	List<String> getAssertedSubAtomicConceptAttributes(String attributeIdentifier, int depth);
	
	List<String> getAssertedSuperAtomicConceptAttributes(String attributeIdentifier, int depth);
	
	List<String> getDisjointConceptAttributes(String attributeIdentifier);
	
	List<String> getConceptAttributeDomain(String attributeIdentifier);
	
	List<OWLClassExpression> getConceptAttributeDomainAsOWLAPIObjects(String attributeIdentifier);
	
	List<String> getConceptAttributeRange(String attributeIdentifier);	
	
	List<String> getInferredSubRoles(String roleIdentifier, int depth);
	
	List<String> getInferredSubConceptAttributes(String attributeIdentifier, int depth);
	
	List<String> getInferredSuperRoles(String roleIdentifier, int depth);
			
	List<String> getInferredSuperAtomicRoles(String roleIdentifier, int depth);

	List<String> getInferredSuperAtomicConceptAttributes(String attributeIdentifier, int depth);	
		
	List<String> getInferredDisjointConcepts(String conceptIdentifier);
	
	List<String> getRelevantRoles(String roleIdentifier);

	List<String> getRelevantAttributes(String attributeIdentifier);	
	
	List<String> getRootEquivalentConcepts();

	List<String> getChildrenEquivalentConcepts(String conceptIdentifier);
	
	List<String> getRootEquivalentRoles();

	List<String> getChildrenEquivalentRoles(String roleIdentifier);

	List<String> getRootEquivalentAttributes();
	
	List<String> getChildrenEquivalentConceptAttributes(String attributeIdentifier);

	boolean isEmptyConcept(String conceptIdentifier);
	
	boolean isEmptyRole(String roleIdentifier);
	
	boolean isEmptyAttribute(String attributeIdentifier);
	
	List<String> getEmptyConcepts();
	
	List<String> getEmptyRoles();
	
	List<String> getEmptyAttributes();
	
	List<String> getRelevantMandatoryRoles(String concept);
	
	List<String> getRelevantMandatoryAttributes(String concept);
	
	List<String> getRelevantOptionalAttributes(String concept);
	
	List<String> getRelevantOptionalRoles(String concept);
		
	/**
	 * resetError and hasError take no identifier, so they cover the reasoner as a whole rather
	 * than a single call.
	 */
	void resetError();
	
	boolean hasError();	
	
	List<String> getInferredSubAtomicConcepts(String concept, int depth);
	
	List<String> getInferredSubAtomicConceptAttributes(String attribute, int depth); 

	List<String> getInferredSubAtomicRoles(String attribute, int depth);
	
	List<String> getInferredSuperAtomicConcepts(String concept, int depth);

	List<String> getAssertedSuperAtomicConcepts(String concept, int depth);	
	
	/**
	 * Takes the enclosing OBDAReasoner and is the only method declaring OBDAReasonerException.
	 */
	void init(OBDAReasoner obdaReasoner) throws OBDAReasonerException;
	
	List<String> getAssertedSubConceptAttributes(String attribute, int depth);

	List<String> getAssertedSuperConceptAttributes(String attribute, int depth);

	List<String> getInferredSuperConceptAttributes(String attribute, int depth);
	

	/**
	 * The classified methods take no depth; the child variants take a single identifier.
	 */
	List<String> getClassifiedConcepts();

	List<String> getClassifiedAttributes();

	List<String> getClassifiedRoles();

	List<String> getClassifiedChildConcepts(String conceptIdentifier);

	List<String> getClassifiedChildAttributes(String attributeIdentifier);

	List<String> getClassifiedChildRoles(String roleIdentifier);
}
