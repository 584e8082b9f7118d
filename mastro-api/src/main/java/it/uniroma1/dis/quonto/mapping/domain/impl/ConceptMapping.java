package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A mapping of the Ontology Level's Concept to the Data Level.
 */
public class ConceptMapping extends AbstractSingleGAVMapping implements
		Serializable {

	/**
	 * The only term mapping of this concept mapping. Both constructors check that its term equals
	 * the head atom's term.
	 */
	private ObjectMapping objectMapping;

	/**
	 * Holds the statement last built by getConnectionSQLStatement and is overwritten on every
	 * call.
	 */
	private String computedUnfolding;

	/**
	 * Names the single output column of the connection statement.
	 */
	private final static String fieldAlias = " AS term";
	
	/******
	 * Constructor for concept mappings 
	 *  
	 * @param domainFactory the domain factory
	 * @param atom the concept atom head of the mapping; its term must match the term of the object mapping
	 * @param objMapping the object mapping
	 * @param sqlBody	 the SQL SELECT statement that specifies the source of the mapping
	 * @param dataSourceManager the datasourceManager for the data source
	 * @param tbox the tbox of the ontology (used for check)
	 * @throws MappingMalformedException
	 */
	public ConceptMapping(IDomainFactory domainFactory, UnaryAtom atom, ObjectMapping objMapping, String sqlBody, AbstractDataSourceManager dataSourceManager, ITBox tbox)  throws MappingMalformedException {
		super(domainFactory,atom,sqlBody,dataSourceManager);	

		// Only atoms over an atomic concept are accepted as the head.
		if(!(atom.getAtomicSet() instanceof AtomicConcept))
			throw new MappingMalformedException("Concept mappings can be only created over atomic atomic! (set found: "+atom.getAtomicSet()+")");

		// The head term must be the object mapping's term, so the view column matches the head's
		// variable.
		if(!atom.getTerm().equals(objMapping.getTerm()))
			throw new MappingMalformedException("Missing object mapping for term "+atom.getTerm()+" of atom "+atom +"! (term found "+objMapping.getTerm()+")");
				
		this.objectMapping = objMapping;

		// A null tbox skips the alphabet check. Here the set is looked up by its full name.
		if (tbox != null)
			if (!tbox.getAlphabet().contains(atom.getAtomicSet().getName(),OntologyAlphabet.CONCEPT))
				throw new MappingMalformedException("Concept mapping error: atom "+atom +" refers to the set "+atom.getAtomicSet().getName() + " not present in the ontology alphabet!");
	}

	
	/******
	 * Constructor for concept mappings 
	 * 
	 * @param domainFactory the domain factory
	 * @param id the ID of the mapping
	 * @param atom the concept atom head of the mapping; its term must match the term of the object mapping
	 * @param objMapping the object mapping
	 * @param sqlBody	 the SQL SELECT statement that specifies the source of the mapping
	 * @param dataSourceManager the datasourceManager for the data source
	 * @param tbox the tbox of the ontology (used for check)
	 * @throws MappingMalformedException
	 */

	public ConceptMapping(IDomainFactory domainFactory, String id, UnaryAtom atom, ObjectMapping objMapping, String sqlBody, AbstractDataSourceManager dataSourceManager, ITBox tbox)  throws MappingMalformedException {
		super(domainFactory,id,atom,sqlBody,dataSourceManager);
		
		if(!(atom.getAtomicSet() instanceof AtomicConcept))
			throw new MappingMalformedException("Concept mappings can be only created over atomic atomic! (set found: "+atom.getAtomicSet()+")");

		if(!atom.getTerm().equals(objMapping.getTerm()))
			throw new MappingMalformedException("Missing object mapping for term "+atom.getTerm()+" of atom "+atom +"! (term found "+objMapping.getTerm()+")");
		
		this.objectMapping = objMapping;
		// Same alphabet check as above, but the set is looked up by namespace and local name.
		if (tbox != null)
			if (!tbox.getAlphabet().contains(atom.getAtomicSet().getNamespace(),atom.getAtomicSet().getLocalName(),OntologyAlphabet.CONCEPT))
				throw new MappingMalformedException("[ERROR]["+id+"] Concept mapping error: atom "+atom +" refers to the set "+atom.getAtomicSet().getName() + " not present in the ontology alphabet!");

	}


	@Override
	public Set<String> getMappedVariablesNotInSQLSignature() throws SQLException, DataLevelSQLError, ClassNotFoundException {

		Set<String> mappedVariablesNotInSQLSignature = new HashSet<String>();
		Collection<String> mappableLabels = this.getMappingBodySignature();

		// Each field is lowercased before lookup, so a match needs lowercase signature labels.
		// Missing fields are returned lowercased, each only once, and an empty set means all are
		// present.
		for(String field : objectMapping.getSqlVariables()) {
			field = field.toLowerCase() ;
			if(!mappableLabels.contains(field))
				mappedVariablesNotInSQLSignature.add(field);
		}	

		return mappedVariablesNotInSQLSignature;
	}

	@Override
	public boolean isIllTyped() {
		// Concept mappings always report as well-typed and never as attribute mappings.
		return false;
	}

	@Override
	public boolean isAttributeMapping() {
		return false;
	}

	@Override
	public TermMapping[] getTermMappings() {
		TermMapping[] tm = { this.objectMapping };
		return tm;
	}

	@Override
	public String  toString() {
		return this.getId() + ": "+ this.getBody()  +" -> " + (UnaryAtom)this.getHead() + "(" + this.objectMapping + ")";
	}
	
	@Override
	public boolean connect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError {
		
		String conceptViewHeader = associatedViewName;		
				
		// Failures are rethrown with the concept name and the original message; the cause is only
		// printed. The mapping is marked connected only after the view is created.
		try {
			this.getDataSourceManager().createView(conceptViewHeader, this.getConnectionSQLStatement());
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
			throw new DataLevelConfigurationException("Error creating the mapping for concept "+getHeadAtomName() + ": "+e.getMessage());
		} catch (DataLevelSQLError e){
			e.printStackTrace();
			throw new DataLevelSQLError("Error creating the mapping for concept "+getHeadAtomName() + ": "+e.getMessage());
		}
		this.setConnected();
		return this.isConnected();
	}
	
	
	@Override
	public boolean disconnect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError {
		// Disconnecting a mapping that is not connected drops no view and returns false.
		if(!this.isConnected())
			return false;
		else {
			this.getDataSourceManager().dropView(associatedViewName);			
			this.setDisconnected();
			return this.isConnected();
		}
	}
	

	/**
	 * Returns the SQL statement used for connection
	 * 
	 *  E.g.: SELECT DISTINCT f(...) AS term FROM (body) DummyTable
	 */
	@Override
	public String getConnectionSQLStatement() {
		// For fields {a,b} and body B, the result is "SELECT DISTINCT " + the functor
		// concatenation over a,b + " AS term FROM (B) DummyTable".
		String[] objectFields = objectMapping.getSqlVariables();
		
		String unfolding = "SELECT ";
			
		// DISTINCT collapses body rows that yield the same term into one.
		unfolding += "DISTINCT ";
							
		unfolding += this.getDataSourceManager().createFunctorConcatStatement(this.objectMapping.getFunctor(), objectFields);

		// The body is wrapped as a derived table, and DummyTable gives it the alias that derived
		// tables need.
		unfolding += fieldAlias
				
		+" FROM (" + this.getBody() + ") DummyTable";

		computedUnfolding = unfolding;
		return computedUnfolding;
	}

}
