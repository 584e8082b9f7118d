package it.uniroma1.dis.quonto.core.domain.datalog.impl;

import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;

/**
 * Abstract class implementing an atom of a Datalog clauses-based set of rules 
 */
public abstract class AbstractDatalogAtom implements IDatalogAtom{

	
	/***************************************************************************
	 * Defined Constants
	 **************************************************************************/
	/** contained concept predicate */
	public static final int CONCEPT_ATOM=0;
	/** contained role predicate */
	public static final int ROLE_ATOM=1;
	/** contained attribute predicate */
	public static final int ATTRIBUTE_ATOM=2;
	/** contained predicate is not an OntologyAnnotatedPredicate */
	public static final int NOT_ONTOLOGY_PREDICATE=3;
	/** contained BasicConcept */
	public static final int BASIC_CONCEPT=4;
	
}
