package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A concept attribute mapping maps a logical term into a SQL view. <p>
 * Toy examples are the following: </p>
 * <p>hasOriginRegion > DomainRegon(hasOriginRegion.reg, hasOriginRegion.country)</p>
 * <p>Jaguar > JaguarRegon(jaguar.name, jaguar.code)</p>
 */

public class ConceptAttributeMapping extends AbstractSingleGAVMapping{	
	/**
	 * Both term mappings are fixed at construction: the domain object mapping supplies term1 and
	 * the range value mapping supplies term2 of the unfolded view.
	 */
	private ObjectMapping domainObjectMapping;
	private ValueMapping rangeValueMapping;
	private ITBox tbox;
	/**
	 * Holds the last SQL built by getConnectionSQLStatement. It is rebuilt on every call and never
	 * read back as a cache.
	 */
	private String computedUnfolding;
	
	/** Aliases of the two columns of the unfolded view: the domain object and the attribute value. */
	private static final String firstFieldAlias = " AS term1";
	private static final String secondFieldAlias = " AS term2";
	
	
	/**
	 * Set only by checkIllTyping during construction, and false whenever no tbox is given.
	 */
	private boolean isIllTyped;
	
	/**
	 * Constructor of the mapping.
	 * @param df The factory of the domain used in this pair.
	 * @param atom The atom of which the mapping is created.
	 * @param domainObjMap The mapping of the object.
	 * @param rangeValMap The mapping of the value.
	 * @param body The body of the mapping.
	 * @param tbox The ontology associated with this mapping.
	 * @param m The data source manager in charge of executing statements over this mapping.
	 * @throws MappingMalformedException Mapping does not match with the mapped set
	 */
	public ConceptAttributeMapping(IDomainFactory df, BinaryAtom atom, ObjectMapping domainObjMap, ValueMapping rangeValMap, String body, ITBox tbox, AbstractDataSourceManager m) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		super(df, atom, body, m);
		// The casts of the head's set to ConceptAttribute in checkIllTyping rely on this check
		// having passed.
		if(!(atom.getAtomicSet() instanceof ConceptAttribute))
			throw new MappingMalformedException("Concept attribute mappings can be only created over concept attribute! (set found: " + atom.getAtomicSet() + ")");
		
		// The atom's terms must match the term mappings in order: the first term to the object
		// mapping, the second to the value mapping.
		if(!atom.getFirstTerm().equals(domainObjMap.getTerm()))
			throw new MappingMalformedException("Missing concept attribute domain mapping for term " + atom.getFirstTerm() + " of atom " + atom + "! (term found " +  domainObjMap.getTerm() + ")");
	
		if(!atom.getSecondTerm().equals(rangeValMap.getTerm()))
			throw new MappingMalformedException("Missing concept attribute value mapping for term " + atom.getSecondTerm() + " of atom " + atom + "! (term found " +  rangeValMap.getTerm() + ")");
		
		domainObjectMapping = domainObjMap;
		rangeValueMapping = rangeValMap;
		
		this.tbox = tbox;
		// With a null tbox the alphabet check is skipped and the atom is accepted as it stands.
		if(tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE))
			throw new MappingMalformedException("Concept attribute mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + " not present in the ontology alphabet!");

		// Must run after rangeValueMapping is assigned, because it reads that mapping's type.
		checkIllTyping(tbox);
	}
	
	/**
	 * Constructor of the mapping.
	 * @param df The factory of the domain used in this pair.
	 * @param id The identifier of the mapping.
	 * @param atom The atom of which the mapping is created.
	 * @param domainObjMap The mapping of the object.
	 * @param rangeValMap The mapping of the value.
	 * @param body The body of the mapping.
	 * @param tbox The ontology associated with this mapping.
	 * @param m The data source manager in charge of executing statements over this mapping.
	 * @throws MappingMalformedException Mapping does not match with the mapped set
	 */
	public ConceptAttributeMapping(IDomainFactory df, String id, BinaryAtom atom, ObjectMapping domainObjMap, ValueMapping rangeValMap, String body, ITBox tbox, AbstractDataSourceManager m) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// Same checks in the same order as the other constructor. Only the identifier passed to
		// the superclass differs.
		super(df, id, atom, body, m);
		if(!(atom.getAtomicSet() instanceof ConceptAttribute))
			throw new MappingMalformedException("Concept attribute mappings can be only created over concept attribute! (set found: " + atom.getAtomicSet() + ")");
				
		if(!atom.getFirstTerm().equals(domainObjMap.getTerm()))
			throw new MappingMalformedException("Missing concept attribute domain mapping for term " + atom.getFirstTerm() + " of atom " + atom + "! (term found " +  domainObjMap.getTerm() + ")");
	
		if(!atom.getSecondTerm().equals(rangeValMap.getTerm()))
			throw new MappingMalformedException("Missing concept attribute value mapping for term " + atom.getSecondTerm() + " of atom " + atom + "! (term found " +  rangeValMap.getTerm() + ")");
		
		domainObjectMapping = domainObjMap;
		rangeValueMapping = rangeValMap;
		
		this.tbox = tbox;
		if(tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE))
			throw new MappingMalformedException("Concept attribute mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + " not present in the ontology alphabet!");

		checkIllTyping(tbox);
	}

	
	/**
	 * Check if the mapping is well-typed, i.e. if the type of the attribute range in the ontology
	 * matches the type of the value mapping.
	 * 
	 * <b>This function should be invoked <em>only after</em> the creation of the value mapping.</b>
	 *  
	 * @throws UnsupportedLanguageException 
	 */
	private void checkIllTyping(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		if(tbox != null){
			Map<IBasicValueSet, String> types = tbox.getTypes();

			BinaryAtom attributeAtom = (BinaryAtom) getHead();			
			ConceptAttribute concAttr = (ConceptAttribute) attributeAtom.getAtomicSet();
			ConceptAttributeRange range = getDomainFactory().getConceptAttributeRange(concAttr);
			// The range is used as the map key, so the factory's range object must equal the key
			// the tbox map holds.
			String type = types.get(range);

			
			// A range typed "TopD" accepts any value type, so the mapping counts as well typed
			// whatever the value mapping declares.
			if(type.equals("TopD") ){
				 isIllTyped = false;
				 return;
			}
			
			// Type names are compared case-insensitively, so "xsd:string" matches "XSD:STRING".
			if(type.equalsIgnoreCase(rangeValueMapping.getType()))
				isIllTyped = false;
			else
				isIllTyped = true;						
		}
		else{
			// A missing tbox only prints a warning, and the mapping is treated as well typed.
			System.out.println("WARNING: null tbox found in checking ill-typing for concept attribute mapping: " + this);
			isIllTyped = false;
		}
	}
	
	@Override
	public TermMapping[] getTermMappings() {
		// Order matters: the domain object comes first and the value second, matching term1 and
		// term2.
		TermMapping[] tm = {domainObjectMapping, rangeValueMapping };
		return tm;
	}	
	
	@Override
	public String toString(){
		String desc = "";
		desc = getId() + ": " + this.getBody() + " -> " +  ((BinaryAtom)(this.getHead())) + "(" + this.domainObjectMapping + ", " + this.rangeValueMapping + ")";
		return desc;
	}
	
	@Override
	public boolean connect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError{
		String conceptViewHeader = associatedViewName;						//conceptViewHeader is the associated view name for the sql statement
		try {
			// setConnected below is reached only if the view was created. Both failures are
			// rethrown with the attribute name added.
			getDataSourceManager().createView(conceptViewHeader, getConnectionSQLStatement());
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
			throw new DataLevelConfigurationException("Error creating the mapping for concept attribute " + this.getHeadAtomName() + ": " + e.getMessage());
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
			throw new DataLevelSQLError("Error creating the mapping for concept attribute " + this.getHeadAtomName() + ": " + e.getMessage());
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
		// The result has the form SELECT DISTINCT <functor concat> AS term1,"reg" AS term2 FROM
		// (SELECT * FROM R) DummyTable, here with value variable reg and body SELECT * FROM R.
		String unfolding = "SELECT ";
		unfolding += "DISTINCT ";
		unfolding += this.getDataSourceManager().createFunctorConcatStatement(domainObjectMapping.getFunctor(), domainObjectMapping.getSqlVariables());
		unfolding += firstFieldAlias + ",";
		// The value column is double-quoted, so SQL treats its name as case-sensitive, and it must
		// match the body's column label exactly.
		unfolding += "\"" + rangeValueMapping.getSqlVariable() + "\"";
		unfolding += secondFieldAlias;
		
		// The body is wrapped as a derived table. The alias is needed because SQL requires one for
		// a subquery in FROM.
		unfolding += " FROM (" + this.getBody() + ") DummyTable";
	
		computedUnfolding = unfolding;
		return computedUnfolding;
	}

	@Override
	public boolean isAttributeMapping() {
		return true;
	}
	
	@Override
	public boolean isIllTyped(){
		return this.isIllTyped;
	}

	public ConceptMapping getConceptAttributeDomainMapping(AtomicConcept domainAuxiliarConcept) {
		ConceptMapping domain = null;
		try {
			// The term check cannot fail here, since the constructor already required the first
			// term to equal the domain object mapping's term. Note that ConceptMapping takes the
			// manager before the tbox.
			domain = new ConceptMapping(getDomainFactory(), new UnaryAtom(getDomainFactory(), domainAuxiliarConcept, ((BinaryAtom)this.atom).getFirstTerm()), this.domainObjectMapping, this.body, this.manager, this.tbox);
		} catch (MappingMalformedException e) {
			throw new RuntimeException("Malformed Mapping not possible here!");
		}
		return domain;
	}
	
	@Override
	public Set<String> getMappedVariablesNotInSQLSignature() throws SQLException, DataLevelSQLError, ClassNotFoundException{
		Set<String> mappedVariablesNotInSQLSignature = new HashSet<String>();
		Collection<String> mappableLabels = getMappingBodySignature();
		for (String field : this.domainObjectMapping.getSqlVariables()) {
			// Names are lowercased before lookup, so the body signature is expected in lowercase.
			// The reported names are lowercase too, and the set drops duplicates.
			String mappedField = field.toLowerCase();
			if(!mappableLabels.contains(mappedField)) mappedVariablesNotInSQLSignature.add(mappedField);
		}
		// The value variable is checked the same way. An empty result means every mapped variable
		// appears in the body.
		String valueMapped = this.rangeValueMapping.getSqlVariable().toLowerCase();
		if(!mappableLabels.contains(valueMapped)) mappedVariablesNotInSQLSignature.add(valueMapped);
		return mappedVariablesNotInSQLSignature;
	}
}
