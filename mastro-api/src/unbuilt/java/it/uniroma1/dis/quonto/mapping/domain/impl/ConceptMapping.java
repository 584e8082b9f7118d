package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A concept mapping maps a logical term into a SQL view.
 * Toy examples are the following:
 * 
 * <p>"Car" > carMapping(c.code)</p>
 * 
 */

public class ConceptMapping extends AbstractSingleGAVMapping{
	
	/**
	 * The single term mapping, which supplies the only column, term, of the unfolded view.
	 */
	private ObjectMapping objectMapping;
	private String computedUnfolding;
	
	private static final String fieldAlias = " AS term";
	
	/**
	 * Constructor for the concept mapping.
	 * @param df The factory of the domain used in this pair.
	 * @param atom The atom of which the mapping is created.
	 * @param omap The mapping of the object.
	 * @param body The body of the mapping.
	 * @param tbox The ontology associated with this mapping.
	 * @param m The data source manager in charge of executing statements over this mapping.
	 * @throws MappingMalformedException A malformed mapping
	 */
	public ConceptMapping(IDomainFactory df, UnaryAtom atom, ObjectMapping omap, String body, AbstractDataSourceManager m, ITBox tbox) throws MappingMalformedException {
		super(df, atom, body, m);
		// Checked first, so the head of a constructed mapping always holds an atomic concept.
		if(!(atom.getAtomicSet() instanceof AtomicConcept))
			throw new MappingMalformedException("Concept mappings can be only created over atomic atomic! (set found: " + atom.getAtomicSet() + ")");
		
		// The atom's term must be the term the object mapping is built for.
		if(!atom.getTerm().equals(omap.getTerm()))
			throw new MappingMalformedException("Missing object mapping for term " + atom.getTerm() + " of atom " + atom + "! (term found " +  omap.getTerm() + ")");
	
		objectMapping = omap;
		
		// A null tbox skips the alphabet check.
		if(tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), 0))
			throw new MappingMalformedException("Concept mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + " not present in the ontology alphabet!");
	}
	
	/**
	 * Constructor for the concept mapping.
	 * @param df The factory of the domain used in this pair.
	 * @param id The identifier of the mapping.
	 * @param atom The atom of which the mapping is created.
	 * @param omap The mapping of the object.
	 * @param body The body of the mapping.
	 * @param tbox The ontology associated with this mapping.
	 * @param m The data source manager in charge of executing statements over this mapping.
	 * @throws MappingMalformedException A malformed mapping
	 */
	public ConceptMapping(IDomainFactory df, String id, UnaryAtom atom, ObjectMapping omap, String body, AbstractDataSourceManager m, ITBox tbox) throws MappingMalformedException {
		// Same checks in the same order as the other constructor. Only the identifier passed to
		// the superclass differs.
		super(df, id, atom, body, m);
		if(!(atom.getAtomicSet() instanceof AtomicConcept))
			throw new MappingMalformedException("Concept mappings can be only created over atomic atomic! (set found: " + atom.getAtomicSet() + ")");
		
		if(!atom.getTerm().equals(omap.getTerm()))
			throw new MappingMalformedException("Missing object mapping for term " + atom.getTerm() + " of atom " + atom + "! (term found " +  omap.getTerm() + ")");
	
		objectMapping = omap;
		
		if(tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), 0))
			throw new MappingMalformedException("Concept mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + " not present in the ontology alphabet!");
	}

	
	@Override
	public Set<String> getMappedVariablesNotInSQLSignature() throws SQLException, DataLevelSQLError, ClassNotFoundException{
		Set<String> mappedVariablesNotInSQLSignature = new HashSet<String>();
		Collection<String> mappableLabels = getMappingBodySignature();
		// Names are lowercased before lookup, so the body signature is expected in lowercase. An
		// empty result means every variable was found.
		for (String field : this.objectMapping.getSqlVariables()) {
			String mappedField = field.toLowerCase();
			if(!mappableLabels.contains(mappedField)) mappedVariablesNotInSQLSignature.add(mappedField);
		}
		return mappedVariablesNotInSQLSignature;
	}
	
	@Override
	public TermMapping[] getTermMappings() {
		TermMapping[] tm = {objectMapping};
		return tm;
	}	
	
	@Override
	public String toString(){
		String desc = "";
		desc = getId() + ": " + this.getBody() + " -> " + ((UnaryAtom)(this.getHead()))+"("+this.objectMapping + ")" ;
		return desc;
	}
	
	@Override
	public boolean connect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError{
		String conceptViewHeader = associatedViewName;						//conceptViewHeader is the associated view name for the sql statement
		try {
			// setConnected below is reached only if the view was created. Both failures are
			// rethrown with the concept name added.
			getDataSourceManager().createView(conceptViewHeader, getConnectionSQLStatement());
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
			throw new DataLevelConfigurationException("Error creating the mapping for concept " + this.getHeadAtomName() + ": " + e.getMessage());
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
			throw new DataLevelSQLError("Error creating the mapping for concept " + this.getHeadAtomName() + ": " + e.getMessage());
		}
		
		setConnected();
		return isConnected();
	}
	
	@Override
	public boolean disconnect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError{
		// A mapping that is not connected returns false, and nothing is dropped on the data
		// source.
		if(!this.isConnected()) return false;
		getDataSourceManager().dropView(associatedViewName);
		setDisconnected();
		return isConnected();
	}
	
	
	@Override
	public String getConnectionSQLStatement(){
		String[] objectFields = this.objectMapping.getSqlVariables();
		
		// The result has the form SELECT DISTINCT <functor concat> AS term FROM (<body>)
		// DummyTable. DISTINCT keeps each object once even when the body yields repeated rows.
		String unfolding = "SELECT ";
		unfolding += "DISTINCT ";
		unfolding += this.getDataSourceManager().createFunctorConcatStatement(objectMapping.getFunctor(), objectFields);
		
		
		unfolding += fieldAlias;
		unfolding += " FROM (" + this.getBody() + ") DummyTable";
	
		computedUnfolding = unfolding;
		return computedUnfolding;
	}
	
	@Override
	public boolean isAttributeMapping() {
		return false;
	}

	@Override
	public boolean isIllTyped() {
		return false;
	}
}
