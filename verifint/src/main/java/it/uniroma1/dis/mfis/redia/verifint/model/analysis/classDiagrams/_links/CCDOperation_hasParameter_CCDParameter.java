/*
 * Attaches an input parameter to its operation. addLink gives one link to the operation through
 * addInputParameter, then to the parameter. The parameter's setOwnerOperation checks that the link
 * names it and stores the operation, which the parameter's getIdentifierName needs.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDOperation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDParameter;

public class CCDOperation_hasParameter_CCDParameter {
	protected CCDOperation operation;
	protected CCDParameter parameter;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDOperation_hasParameter_CCDParameter(CCDOperation operation, CCDParameter parameter) {
		this.operation = operation;
		this.parameter = parameter;
	}

	public static void addLink(CCDOperation operation, CCDParameter parameter) {
		CCDOperation_hasParameter_CCDParameter link = new CCDOperation_hasParameter_CCDParameter(operation, parameter);
		
		operation.addInputParameter(link);
		parameter.setOwnerOperation(link);
	}
	
	public CCDOperation getOperation() {
		return operation;
	}
	
	public CCDParameter getParameter() {
		return parameter;
	}
}
