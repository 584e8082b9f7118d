package functionalsyntax.impl;

/**
 * A data type of FunctionalSyntaxOntology.
 * FunctionalSyntaxOntology class holds an ontology as a FunctionalSyntaxTBox
 * together with a FunctionalSyntaxDirectMappedABox.
 */

public class FunctionalSyntaxOntology
{
	FunctionalSyntaxDirectMappedABox abox = null;
	FunctionalSyntaxTBox tbox = null;
	
	/**
	 * Both parts are stored as given; either may be null, but then toString throws
	 * NullPointerException.
	 */
	public FunctionalSyntaxOntology(FunctionalSyntaxTBox tbox, FunctionalSyntaxDirectMappedABox abox)
	{
		this.tbox = tbox;
		this.abox = abox;
	}

	/**
	 * Gets the Direct Mapped ABox in an ontology.
	 * @return abox.
	 */
	
	public FunctionalSyntaxDirectMappedABox getABox() 
	{
		return abox;
	}
	
	/**
	 * Gets the Functional TBox in an ontology.
	 * @return tbox.
	 */
	public FunctionalSyntaxTBox getTBox() 
	{
		return tbox;
	}
	
	/**
	 * Gets the string of TBox and ABox in an ontology.
	 * @return string of this class which represents an ontology.
	 */
	public String toString()
	{
		// When the TBox has axioms, its text already ends in a newline, so this leaves a blank
		// line before the ABox text.
		return tbox.toString() + "\n" + abox.toString();
	}
}
