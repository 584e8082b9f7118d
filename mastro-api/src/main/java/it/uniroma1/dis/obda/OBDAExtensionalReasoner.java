/*
 * Contract for instance-level reasoning. Boolean checks test class, object-property and
 * data-property membership, and list methods return class members or property fillers, capped by a
 * results-per-page size.
 */
package it.uniroma1.dis.obda;

import java.io.Serializable;
import java.util.List;

public interface OBDAExtensionalReasoner extends Serializable {

	boolean checkClassAssertion(String className, String individual);

	boolean checkObjectPropertyAssertion(String roleIdentifier, String individual1, String individual2);

	boolean checkDataPropertyAssertion(String attributeIdentifier, String individual, String value, String datatypeIdentifier);

	List<String> getClassIndividuals(String className, int resultsPerPage);
	
	List<String> getFillerObjects(String roleIdentifier, String individualSubject, int resultsPerPage); 

	List<String> getFillerSubjects(String roleIdentifier, String individualObject, int resultsPerPage);	
	
}
