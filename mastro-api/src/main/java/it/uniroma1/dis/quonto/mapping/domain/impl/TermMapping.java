package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;

/**
 * Represents the mapping that associates an element of the QuOnto data model and a
 * sequence of variables of the RDBMS which the element is mapped from.
 *
 */
public abstract class TermMapping extends AbstractQuontoBaseDomain implements ITermMapping {
	/* the element of the QuOnto data model */
	private ITerm term; 
	
	/* the sequence of variables of the RDBMS */
	private String[] sqlVars;
	
	/**
	 * Constructs a Term Mapping given the specified parameters and domain factory.
	 * @param df The domain factory.
	 * @param term The QuOnto element.
	 * @param sqlVars The DB variables.
	 * @throws TermMappingMalformedException
	 */
	public TermMapping(IDomainFactory df, ITerm term, String[] sqlVars ) throws TermMappingMalformedException {
		// Both constructors run the same checks; keep them in step.
		super(df);
		
		if(term==null){
			throw new TermMappingMalformedException("The term cannot be null!");
		}
		// A null array fails here with a NullPointerException rather than a
		// TermMappingMalformedException.
		if(sqlVars.length == 0){
			throw new TermMappingMalformedException("The sql variable list cannot be empty!");
		}
		for (int i=0; i<sqlVars.length; i++){
			// Rejects any null or empty entry, so every stored variable is a non-empty string.
			if(sqlVars[i]==null || sqlVars[i].equals("")){
				throw new TermMappingMalformedException("All sql variable must be specified!");
			}
		}
		
		this.term = term;
		// The array is kept as given, and getSqlVariables returns that same array.
		this.sqlVars = sqlVars;
	}
	
	/**
	 * Contructs a Term Mapping given the specified parameters (using default domain factory).
	 * @param term	The QuOnto element.
	 * @param sqlVars The DB variables.
	 * @throws TermMappingMalformedException
	 */
	public TermMapping(ITerm term, String[] sqlVars) throws TermMappingMalformedException{
		// Used when no factory is supplied; a new MappingDomainFactory is created for each
		// mapping.
		super(new MappingDomainFactory());
		
		if(term==null){
			throw new TermMappingMalformedException("The term cannot be null!");
		}
		if(sqlVars.length == 0){
			throw new TermMappingMalformedException("The sql variable list cannot be empty!");
		}
		for (int i=0; i<sqlVars.length; i++){
			if(sqlVars[i]==null || sqlVars[i].equals("")){
				throw new TermMappingMalformedException("All sql variable must be specified!");
			}
		}
		
		this.term = term;
		this.sqlVars = sqlVars;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.mapping.domain.ITermMapping#getTerm()
	 */
	public ITerm getTerm() {
		return this.term;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.mapping.domain.ITermMapping#getSqlVariables()
	 */
	public String[] getSqlVariables() {
		return this.sqlVars;
	}
}
