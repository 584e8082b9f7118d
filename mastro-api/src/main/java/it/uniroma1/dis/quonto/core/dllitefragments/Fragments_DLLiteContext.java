package it.uniroma1.dis.quonto.core.dllitefragments;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.HashSet;
import java.util.Set;

/**
 * This class represents a context in which a DL-Lite_R ontology is seen an
 * ontology of a particular DL-Lite_R fragment.
 */
public abstract class Fragments_DLLiteContext {
	
	/**
	 * The TBox on which operations should be performed
	 */
	protected ITBox tboxToCheck = null;
	
	/**
	 * Filled by manageDataTypesNameSet, which both constructors call. This initializer runs before
	 * either constructor body, so the set is never null when that method runs.
	 */
	protected Set<String> dataTypesNameSet = new HashSet<String>();
	
	/**
	 * Leaves tboxToCheck null. getContextualizedTBox throws until setTBox is called.
	 */
	public Fragments_DLLiteContext(){
		// In Java an overriding method called here runs before the subclass's own field
		// initializers and constructor body. It can rely only on state declared in this class.
		manageDataTypesNameSet();
	}
	
	public Fragments_DLLiteContext(ITBox tbox){
		// The TBox is set before manageDataTypesNameSet, so an override can read tboxToCheck here.
		// With the no-arg constructor it sees null instead.
		this.setTBox(tbox);
		manageDataTypesNameSet();
	}
	
	/**
	 * @return True if the ontology of the context is in the particular DL-Lite_R fragment, false otherwise
	 * @throws UnsupportedLanguageException 
	 */
	public abstract boolean isInTheFragment() throws UnsupportedLanguageException;
	
	/**
	 * This method gives to the context the knowledge of the ontology to consider, which is given as its TBox
	 * @param tbox the TBox of the ontology on which to operate
	 */
	public void setTBox(ITBox tbox){
		// Null is accepted and puts the context back in the unset state, where
		// getContextualizedTBox throws.
		this.tboxToCheck = tbox;
	}
	
	public abstract void accept(ITBoxAssertion ga) throws UnsupportedLanguageException;
	
	/**
	 * @return a TBox consisting of the CMs needed to represent numbers, strings and boolean through the "conceptOf" concept.
	 */
	public abstract ITBox getBuiltInDataTypesTBox();
	
	/**
	 * 
	 * @return the TBox of the ontology managed by this fragment context.
	 */
	public ITBox getContextualizedTBox(){
		// A missing TBox fails here with a message, rather than as a null dereference later in the
		// caller.
		if (this.tboxToCheck==null)
			throw new NullPointerException("The TBox has not been setted!");
		return tboxToCheck;
	}
	
	/**
	 * @param dataType
	 * @return true if the specified value set name represents the name of 
	 * a certain datatype in the set of primitive datatypes of this fragment, false otherwise.
	 */
	public boolean isBuiltInDataType(AtomicValueSet dataType){
		// The built-in TBox is requested on every call. Implementations decide whether that builds
		// a new TBox each time.
		ITBox dataTypesTBox = getBuiltInDataTypesTBox();
		boolean result = false;
		try {
			// Membership uses the equals of the alphabet's elements. A value set counts only if it
			// equals one of the alphabet entries of the built-in TBox.
			result = dataTypesTBox.getAlphabet().getAlphabetAsCollection().contains(dataType);
			return result;
		} catch (UnrecognizedTypeException e) {
			// Both checked exceptions become unchecked. Only the message is carried over, so the
			// original stack trace appears only in the printed output.
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * @param dataTypeCompleteName
	 * @return true if the specified dataTypeCompleteName represents the name of a certain datatype in the set of primitive datatypes, false otherwise.
	 */
	public boolean isBuiltInDataType(String dataTypeCompleteName){
		// This overload does not consult getBuiltInDataTypesTBox. The answer depends only on the
		// predefined types of AbstractDataTypeManager, not on this fragment.
		return AbstractDataTypeManager.isPredefinedType(dataTypeCompleteName);
	}
	
	/**
	 * Called from both constructors, so implementations must cope with tboxToCheck being null and
	 * with subclass fields not yet initialized.
	 */
	protected abstract void manageDataTypesNameSet();
	
	/**
	 * @return the complete name of the predefined top concept
	 */
	public abstract String getTopConcept();
	
	/**
	 * @return the complete name of the predefined top role
	 */
	public abstract String getTopRole();
	
	/**
	 * @return the complete name of the predefined top concept attribute
	 */
	public abstract String getTopConceptAttribute();
	
	/**
	 * @return the complete name of the predefined top role attribute
	 */
	public abstract String getTopRoleAttribute();
	
	/**
	 * @return the complete name of the predefined top value set
	 */
	public abstract String getTopValueSet();
		
	/**
	 * @return the complete name of the predefined bottom concept
	 */
	public abstract String getBottomConcept();
	
	/**
	 * @return the complete name of the predefined bottom role
	 */
	public abstract String getBottomRole();
	
	/**
	 * @return the complete name of the predefined bottom concept attribute
	 */
	public abstract String getBottomConceptAttribute();
	
	/**
	 * @return the complete name of the predefined bottom role attribute
	 */
	public abstract String getBottomRoleAttribute();
	
	/**
	 * @return the complete name of the predefined bottom value set
	 */
	public abstract String getBottomValueSet();
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive basic concepts of a DL-LiteA ontology
	 */
	public abstract Set<IBasicConcept> getAllPossibleBasicConcepts(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive basic roles of a DL-LiteA ontology
	 */
	public abstract Set<IBasicRole> getAllPossibleBasicRoles(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive basic concept attributes of a DL-LiteA ontology
	 */
	public abstract Set<ConceptAttribute> getAllPossibleConceptAttributes(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive basic role attributes of a DL-LiteA ontology
	 */
	public abstract Set<RoleAttribute> getAllPossibleRoleAttributes(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive basic value sets of a DL-LiteA ontology
	 */
	public abstract Set<IBasicValueSet> getAllPossibleBasicValueSets(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive concepts of a DL-LiteA ontology
	 */
	public abstract Set<IConcept> getAllPossiblePositiveGeneralConcepts(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive roles of a DL-LiteA ontology
	 */
	public abstract Set<IRole> getAllPossiblePositiveGeneralRoles(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive concept attributes of a DL-LiteA ontology
	 */
	public abstract Set<IConceptAttribute> getAllPossiblePositiveGeneralConceptAttributes(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive role attributes of a DL-LiteA ontology
	 */
	public abstract Set<IRoleAttribute> getAllPossiblePositiveGeneralRoleAttributes(OntologyAlphabet alphabet);
	
	/**
	 * 
	 * @param alphabet
	 * @return the set of all the possible positive value sets of a DL-LiteA ontology
	 */
	public abstract Set<IValueSet> getAllPossiblePositiveGeneralValueSets(OntologyAlphabet alphabet);

	/**
	 * This method modifies the context's TBox
	 * in order to deal with it according to the
	 * specific classifier we want to use on it.
	 */
	public abstract void prepareTBoxForTheFragment();
	
}
