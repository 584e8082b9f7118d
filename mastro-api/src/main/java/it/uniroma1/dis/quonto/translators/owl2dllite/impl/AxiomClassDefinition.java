/*
 * Holds one OWL class, an OWL class expression related to it, and a code for the kind of class
 * axiom, accepting only the disjoint, equivalent and superclass codes from UnsolvedOWLAxiom.
 * Instances sit inside the class approximation records, whose own equality and hashing call into
 * these, so equals and hashCode here cover all three fields.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDescription;

/**
 * 
 * <p>
 *-----------------------------------------------------------------------------------------------<br>
 *-----------------------------------------------------------------------------------------------<br>
 * <b><code>AxiomClassDefinition</code></b> OWL translation of class axiom.<br>
 *-----------------------------------------------------------------------------------------------<br>
 */

public class AxiomClassDefinition {
	private OWLClass tCls = null;
	private OWLDescription tAxiom = null;
	private int typeAxiom;
	
	/**
	 * Creates a super class definition object
	 * 
	 * @param cls OWL class
	 * @param axiom OWL description
	 * @param type ID of the type (0, 1 or 2)
	 */
	public AxiomClassDefinition(OWLClass cls, OWLDescription axiom, int type) throws OWL2DLLiteAException{
		this.tCls = cls;
		this.tAxiom = axiom;
		// Any other code makes the constructor throw OWL2DLLiteAException, so every constructed
		// object holds one of the three accepted codes.
		if(type == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL || type == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL || type == UnsolvedOWLAxiom.SUPER_CLASS_OWL)
			this.typeAxiom = type;
		else throw new OWL2DLLiteAException("Error: the value of type must be UnsolvedOWLAxiom.SUPER_CLASS_OWL" +
				"or UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL" +
				"or UnsolvedOWLAxiom.SUPER_CLASS_OWL");
	}
	
	public OWLClass getOWLClass(){return this.tCls;}
	
	public OWLDescription getOWLAxiom(){return this.tAxiom;}
	
	public int getTypeOfAxiom(){ return this.typeAxiom;}
	
	public  boolean equals( Object o){
		if(!(o instanceof AxiomClassDefinition)) return false;
		AxiomClassDefinition obj = (AxiomClassDefinition) o;
		if(!obj.getOWLAxiom().equals(this.tAxiom)) return false;
		if(!obj.getOWLClass().equals(this.tCls)) return false;
		if(!(obj.getTypeOfAxiom() == this.typeAxiom)) return false;
		return true;
	}
	   
	public int hashCode(){
	   // Nests the fields with factor 31: with an expression hash of 10, a class hash of 4 and a
	   // type code of 2, this is 10 + 31 * (4 + 62) = 2056.
	   return this.tAxiom.hashCode() + 31 * (this.tCls.hashCode() + 31 * this.typeAxiom);
	}
}
