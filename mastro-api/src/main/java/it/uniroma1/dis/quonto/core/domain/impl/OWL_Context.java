package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.ITBox;

/**
 * This class contains all constants and primitives that are common to the various OWL language, but depend on the TBox.
 * OWL has a proper top concept and top role, sufficiently powerful to contain all concepts and roles
 *
 */
public abstract class OWL_Context extends Fragments_DLLiteContext {

	public OWL_Context(ITBox tbox) {
		super(tbox);
	}

	public OWL_Context() {
		super();
	}
	
	
	@Override
	public String getTopConcept() {
		// These accessors return full IRIs from the OWL and RDF Schema vocabularies, not prefixed
		// names.
		return "http://www.w3.org/2002/07/owl#Thing";		
	}

	@Override
	public String getTopRole() {
		return "http://www.w3.org/2002/07/owl#topObjectProperty";		
	}

	@Override
	public String getTopConceptAttribute() {
		return "http://www.w3.org/2002/07/owl#topDataProperty";		
	}

	@Override
	public String getTopRoleAttribute() {
		//OWL has no n-ary forms
		return null;		
	}

	@Override
	public String getTopValueSet() {
		return "http://www.w3.org/2000/01/rdf-schema#Literal";
	}

	@Override
	public String getBottomConcept() {
		return "http://www.w3.org/2002/07/owl#Nothing";
	}

	@Override
	public String getBottomRole() {
		return "http://www.w3.org/2002/07/owl#bottomObjectProperty";		
	}

	@Override
	public String getBottomConceptAttribute() {
		return "http://www.w3.org/2002/07/owl#bottomDataProperty";		
	}

	@Override
	public String getBottomRoleAttribute() {
		// OWL has no n-ary forms
		// actually top and bottom relations do not exist since no n-ary forms are there.
		return null;
	}

	@Override
	public String getBottomValueSet() {
		// it is rather an empty value set
		return "http://www.w3.org/2000/01/rdf-schema#NoLiteral";		
	}

}
