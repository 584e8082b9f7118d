package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;

import java.util.Collection;

/**
 * Class that contains the result of an axiom solving procedure. Instances of
 * this class contain
 * + a set of inclusion assertion found during the execution of the 
 *   solving axiom procedure check {@link #getInclusionAssertions()};
 * + the new ontology alphabet {@link #getNewAlphabet()}
 * + the unsolved OWL Axiom {@link #getNewUnsolvedAxiom()}
 * + and the type of translation {@link #getTypeOfTranslation()}.
 */

public class SolveAxiomResult {
	/**
	 * Type of translations that generates the inclusion assertions into the  
	 * {@link SolveAxiomResult} object. The translation type 
	 * {@value SolveAxiomResult#APPROXIMATED_TRANSLATION} indicates that the 
	 * inclusion assertions are translated in an approximated way.
	 * @see SolveAxiomResult
	 */
	public static final int APPROXIMATED_TRANSLATION = 0;
	/**
	 * Type of translations that generates the inclusion assertions into the  
	 * {@link SolveAxiomResult} object. The translation type 
	 * {@value SolveAxiomResult#NO_APPROXIMATED_TRANSLATION} indicates that the 
	 * inclusion assertions are translated in mode NOT approximated way.
	 * @see SolveAxiomResult
	 */
	public static final int NO_APPROXIMATED_TRANSLATION = 1;
	/**
	 * Type of translations that generates the inclusion assertions into the  
	 * {@link SolveAxiomResult} object. The translation type 
	 * {@value SolveAxiomResult#UNTRANSLATABLE} indicates that the 
	 * inclusion assertions are have NOT translated.
	 * @see SolveAxiomResult
	 */
	public static final int UNTRANSLATABLE = 3;
	
	/**
	 * The four fields hold the constructor arguments as given. The collection is not copied, so
	 * later changes to the caller's set show up here.
	 */
	private Collection<InclusionAssertion> inclusionAssertions = null;
	private OntologyAlphabet elaboratedOntAlfa = null;
	private int typeOfTrans;
	private UnsolvedOWLAxiom newUnsolved;

	
	/**
	 * Construct a SolveAxiomResult object with Set of inclusion assertions, 
	 * new ontology alphabet, new unsolved axiom set and type of translation
	 */
	public SolveAxiomResult(Collection<InclusionAssertion> inclusionAssertionSet, OntologyAlphabet elaboratedOntAlphabet, UnsolvedOWLAxiom newUnsolvedAxioms, int typeOfTranslation){
		// No argument is checked. typeOfTranslation is stored even if it matches none of the three
		// constants, and null arguments are accepted here but break equals and hashCode.
		inclusionAssertions = inclusionAssertionSet;
		elaboratedOntAlfa = elaboratedOntAlphabet;
		typeOfTrans = typeOfTranslation;
		newUnsolved = newUnsolvedAxioms;
	}
	/**
	 * Return the Collection of InclusionAssertion of the ontology.
	 * @return the Collection of {@link InclusionAssertion} of the ontology
	 */
	public Collection<InclusionAssertion> getInclusionAssertions() {
		return inclusionAssertions;
	}
	/**
	 * Return the new OntologyAlphabet of the ontology.
	 * @return the new {@link OntologyAlphabet} of the ontology
	 */
	public OntologyAlphabet getNewAlphabet() {
		return elaboratedOntAlfa;
	}
	/**
	 * Return the type of translation of the inclusion assertions present 
	 * in this object.
	 * @return the type of translation {@value SolveAxiomResult#APPROXIMATED_TRANSLATION},
	 *         {@value SolveAxiomResult#NO_APPROXIMATED_TRANSLATION} or {@value SolveAxiomResult#UNTRANSLATABLE}.
	 */
	public int getTypeOfTranslation(){
		return typeOfTrans;
	}
	/**
	 * Return the new unsolved axiom of the ontology.
	 * @return the {@link UnsolvedOWLAxiom} of the ontology.
	 */
	public UnsolvedOWLAxiom getNewUnsolvedAxiom() {
		return newUnsolved;
	}
	
	/**
	 * Compares all four fields. The other object's getters are dereferenced, so comparing against
	 * a result built with a null argument throws NullPointerException. Subclass instances pass the
	 * instanceof test.
	 */
	public boolean equals(Object o){
		if(!(o instanceof SolveAxiomResult)){
			return false;
		}else{
			SolveAxiomResult obj = (SolveAxiomResult)o;
			if(!obj.getInclusionAssertions().equals(inclusionAssertions)){
				return false;
			}
			if(!obj.getNewAlphabet().equals(elaboratedOntAlfa)){
				return false;
			}
			if(!obj.getNewUnsolvedAxiom().equals(newUnsolved)){
				return false;
			}
			if(obj.getTypeOfTranslation()!= typeOfTrans){
				return false;
			}else{
				return true;
			}
		}
	}
	/**
	 * Nests the fields with multiplier 31, giving a + 31*(b + 31*(c + 31*t)). For example, hashes
	 * 1, 2 and 3 with type 0 give 1 + 31*(2 + 31*3) = 1 + 31*95 = 2946. Any null object field
	 * throws NullPointerException.
	 */
	public int hashCode( ) {
		return	     this.inclusionAssertions.hashCode( ) 
		         + 31*(this.elaboratedOntAlfa.hashCode()
		         + 31*(this.newUnsolved.hashCode()
		         + 31*this.typeOfTrans));
	}
}
