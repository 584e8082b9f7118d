package functionalsyntax.impl;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of FunctionalSyntaxTBox in Tbox.
 * FunctionalSyntaxTBox class includes all of elements in Symbolic language Grammar.
 * e.g.,FunctionalSyntaxAlphabet and a Vector of Class Axioms.
 */
public class FunctionalSyntaxTBox 
{
	/**
	 * ontology holds axioms of any type; alphabet is kept alongside and does not affect toString.
	 */
	Vector<Object> ontology = null;
	FunctionalSyntaxAlphabet alphabet = null;
	
	/**
	 * Creates new TBox, with all subfields set as null.
	 */
	public FunctionalSyntaxTBox() {
		
	}
	
	/**
	 * Creates new TBox with given parameters.
	 * @param ontology The ontology for the TBox to have
	 * @param alphabet The alphabet for the TBox to have
	 */
	public FunctionalSyntaxTBox(Vector<Object> ontology, FunctionalSyntaxAlphabet alphabet)
	{
		this.ontology = ontology;
		this.alphabet = alphabet;
	}
	
	/**
	 * Sets the ontology as a Vector for the TBox
	 * @param ontology The ontology for the TBox to have
	 */
	public void setOntology(Vector<Object> ontology){
		// Replaces the reference without copying, so the caller's later edits to the Vector show
		// up here.
		this.ontology = ontology;
	}
	
	/**
	 * Gets the ontology of the TBox
	 * @return The Vector which is the ontology for this TBox
	 */
	public Vector<Object> getOntology(){
		return ontology;
	}
	
	/**
	 * Sets the alphabet as the given FunctionalSyntaxAlphabet for this TBox
	 * @param alphabet The FunctionalSyntaxAlphabet for this TBox to have
	 */
	public void setAlphabet(FunctionalSyntaxAlphabet alphabet){
		this.alphabet = alphabet;
	}
	
	/**
	 * Gets the alphabet of this TBox
	 * @return The FunctionalSyntaxAlphabet which is the alphabet for this TBox
	 */
	public FunctionalSyntaxAlphabet getAlphabet(){
		return alphabet;
	}
	
	/**
	 * Gets the string representing this TBox. The string is composed of the axioms in the ontology.
	 * @return A String that is the string of this TBox
	 */
	public String toString()
	{
		String output = "";
		// ontology is still null after the no-argument constructor until setOntology is called;
		// toString before that throws NullPointerException.
		Iterator i = ontology.iterator();
		while(i.hasNext())
		{
			Object obj = i.next();
			// Each axiom is followed by a newline; an empty ontology gives "".
			output += obj.toString() + "\n";
		}
		return output;
	}
}
