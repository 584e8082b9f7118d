package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDOperation_hasParameter_CCDParameter;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

/**
 * Builds an input parameter and links it to the diagram, to its operation and to its type.
 */
public class CCDParameter_Factory {

	/**
	 * Holds the latest created parameter, overwritten on each call.
	 */
	public CCDParameter parameter;
	
	public CCDParameter_Factory() {}
	
	public CCDParameter createInstance(CCDDiagram diagram, CCDOperation operation, 
									   CTType type, String name) {
		this.parameter = new CCDParameter(name);
		this.resolveLinkConstraints(diagram, operation, type);
		return this.parameter;
	}
	
	private void resolveLinkConstraints(CCDDiagram diagram, CCDOperation operation, CTType type) {
		CCDDiagram_isComposedBy_CCDElement.addLink(diagram, this.parameter);
		CCDOperation_hasParameter_CCDParameter.addLink(operation, this.parameter);
		CTType_isTypeOf_CTTypeDefined.addLink(type, this.parameter);
	}
}
