package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import java.util.Collection;
import java.util.HashSet;

import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLDataPropertyExpression;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;

/**
 * Class that represents the unsolved OWL Axiom found during the 
 * {@link SimpleAxiomsSolver}.
 * Stores the unsolved axioms on classes, object properties and data 
 * properties, including their domain and range definitions.
 */
public class UnsolvedOWLAxiom {

	/**
	 * Constant that indicates that the unsolved axiom contains a super class
	 */
	public static final int SUPER_CLASS_OWL=0;
	/**
	 * Constant that indicates that the unsolved axiom contains equivalent classes
	 */
	public static final int EQUIVALENT_CLASS_OWL =1;
	/**
	 * Constant that indicates that the unsolved axiom contains disjoint classes
	 */
	public static final int DISJOINT_CLASS_OWL  = 2;
	/**
	 * Constant that indicates that the unsolved axiom contains super object property
	 */
	public static final int SUPER_OBJECT_PROPERTYES_OWL = 3;
	/**
	 * Constant that indicates that the unsolved axiom contains equivalent object property
	 */
	public static final int EQUIVALENT_OBJECT_PROPERTYES_OWL = 4;
	/**
	 * Constant that indicates that the unsolved axiom contains disjoint object property
	 */
	public static final int DISJOINT_OBJECT_PROPERTYES_OWL = 5;
	/**
	 * Constant that indicates that the unsolved axiom contains inverse object property
	 */
	public static final int INVERSE_OBJECT_PROPERTYES_OWL = 6;
	/**
	 * Constant that indicates that the unsolved axiom contains super data property
	 */
	public static final int SUPER_DATA_PROPERTYES_OWL = 7;
	/**
	 * Constant that indicates that the unsolved axiom contains equivalent data property
	 */
	public static final int EQUIVALENT_DATA_PROPERTYES_OWL = 8;
	/**
	 * Constant that indicates that the unsolved axiom contains disjoint data property
	 */
	public static final int DISJOINT_DATA_PROPERTYES_OWL = 9;
	
	/**
	 * Constants that indicate a domain or a range definition
	 */
	public static final int DOMAIN = 10;
	/**
	 * DOMAIN and RANGE continue after the axiom codes 0-9, so no value is shared between the two
	 * kinds of code.
	 */
	public static final int RANGE = 11;
	
	
	/**
	 * All five sets start null. The no-arg constructor replaces them with empty HashSets.
	 */
	private Collection<AxiomClassDefinition> noSolvedAxiomsClassSet=null;
	private Collection<AxiomObjectPropertyDomainRangeDefinition> noSolvedObjectPropertyDomainRangeSet=null;
	private Collection<AxiomObjectPropertyDefinition> noSolvedObjectPropertyDefinition=null;
	private Collection<AxiomDataPropertyDomainRangeDefinition> noSolvedDataPropertyDomainRangeSet=null;
	private Collection<AxiomDataPropertyDefinition> noSolvedDataPropertySet=null;
	
	/**
	 * Constructs an empty UnsolvedOWLAxiom.
	 */
	public UnsolvedOWLAxiom(){
		this.noSolvedAxiomsClassSet = new HashSet<AxiomClassDefinition>();
		this.noSolvedObjectPropertyDomainRangeSet = 
			new HashSet<AxiomObjectPropertyDomainRangeDefinition>();
		this.noSolvedObjectPropertyDefinition = 
			new HashSet<AxiomObjectPropertyDefinition>();
		this.noSolvedDataPropertyDomainRangeSet = 
			new HashSet<AxiomDataPropertyDomainRangeDefinition>();
		this.noSolvedDataPropertySet = new HashSet<AxiomDataPropertyDefinition>();
	}
	
	/**
	 * Stores the caller's collections without copying them. Adding through this object changes
	 * them. A null argument makes the add methods, getSize and isEmpty throw NullPointerException.
	 */
	public UnsolvedOWLAxiom(
			Collection<AxiomClassDefinition> unsolvedAxiomsClassSet, 
			Collection<AxiomObjectPropertyDomainRangeDefinition> 
			unsolvedObjectPropertyDomainRangeSet,
			Collection<AxiomObjectPropertyDefinition> 
			unsolvedObjectPropertyDefinition,
			Collection<AxiomDataPropertyDomainRangeDefinition> 
			unsolvedDataPropertyDomainRangeSet,
			Collection<AxiomDataPropertyDefinition> unsolvedDataPropertySet){
		this.noSolvedAxiomsClassSet = unsolvedAxiomsClassSet;
		this.noSolvedObjectPropertyDomainRangeSet = 
			unsolvedObjectPropertyDomainRangeSet;
		this.noSolvedObjectPropertyDefinition = 
			unsolvedObjectPropertyDefinition;
		this.noSolvedDataPropertyDomainRangeSet = 
			unsolvedDataPropertyDomainRangeSet;
		this.noSolvedDataPropertySet = unsolvedDataPropertySet;
	}
	
	/**
	 * Adds an unsolved OWL class Axiom definition.
	 * @param cls
	 * 		the class of the axiom
	 * @param axiom
	 * 		the description related to the class
	 * @param type
	 * 		SUPER_CLASS_OWL, EQUIVALENT_CLASS_OWL or DISJOINT_CLASS_OWL
	 * @throws OWL2DLLiteAException 
	 */
	public void addUnsolvedAxiomClassDef(OWLClass cls, 
			OWLDescription axiom, int type) throws OWL2DLLiteAException{
		// Any other type throws and nothing is added.
		if(type==SUPER_CLASS_OWL){
			this.noSolvedAxiomsClassSet.add(
					new AxiomClassDefinition(cls,axiom,SUPER_CLASS_OWL));	
		}else if (type==EQUIVALENT_CLASS_OWL){
			this.noSolvedAxiomsClassSet.add(
					new AxiomClassDefinition(cls,axiom,EQUIVALENT_CLASS_OWL));	
		}else if(type==DISJOINT_CLASS_OWL){
			this.noSolvedAxiomsClassSet.add(
					new AxiomClassDefinition(cls,axiom,DISJOINT_CLASS_OWL));	
		}else{
			throw new OWL2DLLiteAException("Error, addUnsolvedAxiomClassDef(OWLClass cls, OWLDescription axiom, int type): 'type' must be SUPER_CLASS_OWL, EQUIVALENT_CLASS_OWL or DISJOINT_CLASS_OWL  ");
		}
	}
	
	/**
	 * Adds an unsolved OWL object property axiom definition .
	 * @param role
	 * 		the object property of the axiom
	 * @param axiom
	 * 		the object property expression related to the role
	 * @param type
	 * 		SUPER_OBJECT_PROPERTYES_OWL, EQUIVALENT_OBJECT_PROPERTYES_OWL,
	 * 		INVERSE_OBJECT_PROPERTYES_OWL or DISJOINT_OBJECT_PROPERTYES_OWL
	 * @throws OWL2DLLiteAException 
	 */
	public void addUnsolvedAxiomObjectPropertyDef(OWLObjectProperty role, 
			OWLObjectPropertyExpression axiom, int type) throws OWL2DLLiteAException{
		
		// Accepts exactly 3, 4, 5 and 6, the object property constants. The code is stored
		// unchanged, and any other value throws before anything is added.
		if (type==SUPER_OBJECT_PROPERTYES_OWL){
			this.noSolvedObjectPropertyDefinition.add(
					new AxiomObjectPropertyDefinition(role, axiom, SUPER_OBJECT_PROPERTYES_OWL));
		}else if (type==EQUIVALENT_OBJECT_PROPERTYES_OWL){
			this.noSolvedObjectPropertyDefinition.add(
					new AxiomObjectPropertyDefinition(role, axiom, EQUIVALENT_OBJECT_PROPERTYES_OWL));
		
		}else if (type==INVERSE_OBJECT_PROPERTYES_OWL){
			this.noSolvedObjectPropertyDefinition.add(
					new AxiomObjectPropertyDefinition(role, axiom, INVERSE_OBJECT_PROPERTYES_OWL));
		}else if(type==DISJOINT_OBJECT_PROPERTYES_OWL){
			this.noSolvedObjectPropertyDefinition.add(
					new AxiomObjectPropertyDefinition(role, axiom, DISJOINT_OBJECT_PROPERTYES_OWL));
		}else {
			throw new OWL2DLLiteAException("Error, addUnsolvedAxiomObjectPropertyDef(OWLObjectProperty role, OWLObjectPropertyExpression axiom, int type): 'type' must be SUPER_OBJECT_PROPERTYES_OWL, EQUIVALENT_OBJECT_PROPERTYES_OWL, INVERSE_OBJECT_PROPERTYES_OWL or DISJOINT_OBJECT_PROPERTYES_OWL");

		}	
	}
	
	/**
	 * Adds an unsolved OWL data property axiom  definition.
	 * @param dataProperty
	 * 		the data property of the axiom
	 * @param axiom
	 * 		the data property expression related to the data property
	 * @param type
	 * 		SUPER_DATA_PROPERTYES_OWL, DISJOINT_DATA_PROPERTYES_OWL or
	 * 		EQUIVALENT_DATA_PROPERTYES_OWL
	 * @throws OWL2DLLiteAException 
	 */
	public void addUnsolvedAxiomDataPropertyDef(OWLDataProperty dataProperty, 
			OWLDataPropertyExpression axiom, int type) throws OWL2DLLiteAException{
		
		// Accepts exactly 7, 8 and 9, the data property constants. Any other value throws and
		// nothing is added.
		if(type==SUPER_DATA_PROPERTYES_OWL){
			this.noSolvedDataPropertySet.add(
					new AxiomDataPropertyDefinition(dataProperty, axiom, SUPER_DATA_PROPERTYES_OWL));
		}else if (type==DISJOINT_DATA_PROPERTYES_OWL){
			this.noSolvedDataPropertySet.add(
					new AxiomDataPropertyDefinition(dataProperty, axiom, DISJOINT_DATA_PROPERTYES_OWL));
		}
		else if(type==EQUIVALENT_DATA_PROPERTYES_OWL){
			this.noSolvedDataPropertySet.add(
					new AxiomDataPropertyDefinition(dataProperty, axiom, EQUIVALENT_DATA_PROPERTYES_OWL));
		}
		else{
			throw new OWL2DLLiteAException("Error, addUnsolvedAxiomDataPropertyDef(OWLDataProperty dataProperty, OWLDataPropertyExpression axiom, int type ): 'type' must be SUPER_DATA_PROPERTYES_OWL, DISJOINT_DATA_PROPERTYES_OWL or EQUIVALENT_DATA_PROPERTYES_OWL.");
		}
	}
	
	
	/**
	 * Adds an unsolved OWL object property domain range axiom  definition.
	 * @param role
	 * 		the object property of the axiom
	 * @param axiom
	 * 		the description of the domain or range
	 * @param unSolved
	 * 		DOMAIN or RANGE
	 * @throws OWL2DLLiteAException 
	 */
	public void addUnsolvedAxiomObjectProperyDomainRangeDef(OWLObjectProperty role, 
			OWLDescription axiom, int unSolved) throws OWL2DLLiteAException{
		// Only DOMAIN (10) and RANGE (11) are accepted. Any other value throws and nothing is
		// added.
		if(unSolved == DOMAIN){
			this.noSolvedObjectPropertyDomainRangeSet.add(
					new AxiomObjectPropertyDomainRangeDefinition(role, axiom, DOMAIN));
		}else if(unSolved == RANGE){
			this.noSolvedObjectPropertyDomainRangeSet.add(
					new AxiomObjectPropertyDomainRangeDefinition(role, axiom, RANGE));
		}
		else{
			throw new OWL2DLLiteAException("Error,addUnsolvedAxiomObjectProperyDomainRangeDef(OWLObjectProperty role,OWLDescription axiom, int unSolved): 'unSolved' must be  DOMAIN or RAGE.");
		}
	}
	
	
	
	
	/**
	 * Adds an unsolved OWL data property domain range axiom  definition.
	 * @param conceptAttribute
	 * 		the data property of the axiom
	 * @param axiom
	 * 		the description of the domain or range
	 * @param unSolved
	 * 		DOMAIN or RANGE
	 * @throws OWL2DLLiteAException 
	 */
	public void addUnsolvedAxiomDataProperyDomainRangeDef(OWLDataProperty conceptAttribute, OWLDescription axiom, int unSolved) throws OWL2DLLiteAException{
		// Same rule as for object properties: only 10 or 11, otherwise an exception and no change.
		if(unSolved == DOMAIN){
			this.noSolvedDataPropertyDomainRangeSet.add(
					new AxiomDataPropertyDomainRangeDefinition(conceptAttribute, axiom, DOMAIN));
		
		}else if (unSolved == RANGE){
				this.noSolvedDataPropertyDomainRangeSet.add(
						new AxiomDataPropertyDomainRangeDefinition(conceptAttribute, axiom, RANGE));
		}else{
			throw new OWL2DLLiteAException("Error,addUnsolvedAxiomDataProperyDomainRangeDeff(OWLDataProperty conceptAttribute,OWLDescription axiom, int unSolved): 'unSolved' must be  DOMAIN or RAGE.");
		}
	}
	
	/**
	 * Gives all the unsolved OWL classAxiom definition
	 * @return the collection of {@link AxiomClassDefinition}.
	 */
	public Collection<AxiomClassDefinition> getUnsolvedAxiomClassDef(){
		// Returns the live set, so removals or additions by the caller change getSize and isEmpty.
		return this.noSolvedAxiomsClassSet;
	}
	

	/**
	 * Gives all the unsolved OWL object property definition
	 * @return the collection of {@link AxiomObjectPropertyDefinition}.
	 */
	public Collection<AxiomObjectPropertyDefinition> getUnsolvedAxiomObjectPropertyDef(){
		return  this.noSolvedObjectPropertyDefinition;
	}
	
	
	
	
	/**
	 * Gives all the unsolved OWL data property definition.
	 * @return the collection of {@link AxiomDataPropertyDefinition}.
	 */
	public Collection<AxiomDataPropertyDefinition> getaUnsolvedAxiomDataPropertyDef(){
		return  this.noSolvedDataPropertySet;
	}
	
	
	/**
	 * Gives all the unsolved OWL object property domain range definition
	 * @return the collection of {@link AxiomObjectPropertyDomainRangeDefinition}.
	 */
    public Collection<AxiomObjectPropertyDomainRangeDefinition> 
    getUnsolvedAxiomObjectProperyDomainRangeDef(){
    	return this.noSolvedObjectPropertyDomainRangeSet;
    }

    /**
     * Gives all the unsolved data property domain range definition
     * @return the collection of {@link AxiomDataPropertyDomainRangeDefinition}.
     */
    public Collection<AxiomDataPropertyDomainRangeDefinition> 
    getUnsolvedAxiomDataProperyDomainRangeDef(){
    return this.noSolvedDataPropertyDomainRangeSet;
    }
		
	/**
	 * Removes an unsolved class axiom definition.
	 * @param unSolved
	 * 		the {@link AxiomClassDefinition} to be removed.
	 */
	
	public void removeUnsolvedAxiomClassDef(AxiomClassDefinition unSolved){
			// Only class definitions can be removed. Matching uses the definition's equals, and an
			// absent entry leaves the set unchanged.
			this.noSolvedAxiomsClassSet.remove(unSolved);
	}
	
	/**
	 * Sums the five sets. For example, 2 class definitions plus 1 object property domain/range
	 * definition give 3.
	 */
	public int getSize(){
		return this.noSolvedAxiomsClassSet.size()+this.noSolvedObjectPropertyDomainRangeSet.size()+this.noSolvedObjectPropertyDefinition.size()+this.noSolvedDataPropertyDomainRangeSet.size()+this.noSolvedDataPropertySet.size();
	}
	
	/**
	 * True only when all five sets are empty, which is the same as getSize() == 0.
	 */
	public boolean isEmpty(){
		if(!(this.noSolvedAxiomsClassSet.isEmpty()) || !(this.noSolvedObjectPropertyDomainRangeSet.isEmpty()) || !(this.noSolvedObjectPropertyDefinition.isEmpty()) || !(this.noSolvedDataPropertyDomainRangeSet.isEmpty()) || !(this.noSolvedDataPropertySet.isEmpty())){
			return false;
		}else{
			return true;
		}
	}
}
