/*
 * Holds a data property, the individual it applies to and the value it gives, and renders them in
 * that order inside DataPropertyAssertion(...), separated by single spaces.
 */
package functionalsyntax.impl;

import functionalsyntax.IAssertion;

/**
 * A data type of assertion in Abox.
 * DataPropertyAssertion class means "DataPropertyAssertion(dpURI sourceindividual targetvalue)".
 */
public class DataPropertyAssertion implements IAssertion {

	DataPropertyURI dpURI;
	SourceIndividual sourceindividual;
	TargetValue targetvalue;

	public DataPropertyAssertion(DataPropertyURI dpURI, SourceIndividual sourceindividual, TargetValue targetvalue){
		this.dpURI = dpURI;
		this.sourceindividual = sourceindividual;
		this.targetvalue = targetvalue;
	}

	public DataPropertyURI getDataPropertyURI(){
		return dpURI;
	}

	public SourceIndividual getSourceIndividual(){
		return sourceindividual;
	}

	public TargetValue getTargetValue(){
		return targetvalue;
	}

	/**
	 * Only dpURI is dereferenced here; the other two are concatenated, so a null one prints as
	 * null instead of throwing.
	 */
	public String toString(){
		return "DataPropertyAssertion("+dpURI.toString()+" "+sourceindividual+" "+targetvalue+")";
	}
}
