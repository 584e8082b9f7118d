package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

/**
 * It represents the interface of a domain factory for the mapping module. It extends the interface that is required for the core functionalities and
 * add specific methods needed by the system to mantain mapping information.
 *
 */
public interface IMappingDomainFactory extends IDomainFactory {
	
	/**
	 * Takes as parameters an instance of ITerm and required informations about the mapping and create an instance of ObjectMapping
	 * 
	 * @param term
	 * @param sqlQuery
	 * @param orderedSQLVariables
	 * @return ObjectMapping
	 * @throws TermMappingMalformedException
	 */
	public ObjectMapping getObjectMapping(ITerm term, String sqlQuery, String[] orderedSQLVariables) throws TermMappingMalformedException;
	
	/**
	 * Takes as parameters an instance of ITerm and required informations about the mapping and create an instance of ValueMapping
	 * @param term
	 * @param sqlQuery
	 * @param valueType
	 * @return ValueMapping
	 * @throws TermMappingMalformedException
	 * @throws UnrecognizedTypeException
	 */
	public ValueMapping getValueMapping(ITerm term, String sqlQuery, String valueType) throws TermMappingMalformedException, UnrecognizedTypeException;
	
	/**
	 * Takes as parameters an instance of IConjunctiveQueryBody and creates a new mapping from it
	 * @param instance
	 * @param termMappings
	 * @param sqlQuery
	 * @param tbox
	 * @param adsm
	 * @return IMapping
	 * @throws MappingMalformedException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 */
	public IMapping getGeneralGAVMapping(IConjunctiveQueryBody instance, ITermMapping[] termMappings, String sqlQuery, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	
	/**
	 * Creates a new mapping from a conjunctive query body. Unlike the overload above, it takes an
	 * identifier and a description and no SQL query string. It declares the same exceptions as
	 * that overload. The term mappings give, for terms of the body, the SQL variables that
	 * identify them in the retrieved tuples.
	 */
	public IMapping getGeneralGAVMapping(String id, IConjunctiveQueryBody body, ITermMapping[] termMappings, String description, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	
	/**
	 * Creates a new mapping for the concept assertion specified, taking as parameters an AtomicConcept, an ObjectMapping that points to its instances and the required informations for the mapping
	 * @param id
	 * @param concept
	 * @param instanceMapping
	 * @param description
	 * @param tbox
	 * @param adsm
	 * @return IMapping
	 * @throws MappingMalformedException
	 */
	public IMapping getConceptMapping(String id, AtomicConcept concept, ObjectMapping instanceMapping, String description, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException;
	
	/**
	 * Creates a new mapping for the role assertion specified, taking as parameters an AtomicRole, an ObjectMapping that points to its left instances, a ObjectMapping that points to its right instances and the required informations for the mapping
	 * @param id
	 * @param role
	 * @param sourceMapping
	 * @param valueMapping
	 * @param description
	 * @param tbox
	 * @param adsm
	 * @return IMapping
	 * @throws MappingMalformedException
	 */
	public IMapping getRoleMapping(String id, AtomicRole role, ObjectMapping sourceMapping, ObjectMapping valueMapping, String description, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException;
	
	/**
	 * Creates a new mapping for the attribute assertion specified, taking as parameters a ConceptAttribute, an ObjectMapping that point to its instances, a ValueMapping that points to the values for the attribute and the required informations for the mapping
	 * @param id
	 * @param readAttribute
	 * @param subjectMapping
	 * @param valueMapping
	 * @param description
	 * @param tbox
	 * @param adsm
	 * @return IMapping
	 * @throws MappingMalformedException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 */
	public IMapping getConceptAttributeMapping(String id, ConceptAttribute readAttribute, ObjectMapping subjectMapping, ValueMapping valueMapping, String description, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
}
