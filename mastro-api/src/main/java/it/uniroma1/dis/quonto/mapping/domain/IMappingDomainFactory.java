package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

/**
 * The Interface IMappingDomainFactory should expose all the methods 
 * needed to create the mapping domain objects
 *
 */
public interface IMappingDomainFactory extends IDomainFactory{
	
	/**
	 * Instantiates a new object mapping
	 * 
	 * @param constant the constant name to map
	 * @param query the sql query needed to extract the data 
	 * 			from the data source to produce the ObjectMapping
	 * @param vars the variables involved in the sql query
	 * @return a new ObjectMapping object
	 * @throws TermMappingMalformedException thrown if the term is malformed
	 */
	public ObjectMapping getObjectMapping(ITerm constant, String query, String[] vars) throws TermMappingMalformedException;
	
	/**
	 * Instantiates a new value mapping
	 * 
	 * @param constant the constant name to map
	 * @param query the sql query needed to extract the data 
	 * 			from the data source to produce the ValueMapping
	 * @param type the type (IRI or RDF:PlainLiteral) of the ValueMapping
	 * @return a new ValueMapping object
	 * @throws TermMappingMalformedException thrown if the term is malformed
	 * @throws UnrecognizedTypeException 
	 */
	public ValueMapping getValueMapping(ITerm constant, String query, String type) throws TermMappingMalformedException, UnrecognizedTypeException;
	
	/**
	 * Instantiates a new general GAV mapping
	 * 
	 * @param body query part of this mapping
	 * 			mapping. The body will contain the name of the predicate which will appear in this 
	 * 			mapping.
	 * @param queries the queries needed to evaluate the body of this mappings
	 * @param id the unique id of this mapping
	 * @param tbox the TBox needed for the transformation from the data obtained by the data source 
	 * 		and the concept extension expressed by this mapping
	 * @param adsm the data source manager
	 * @return a new GAV Mapping object
	 * @throws MappingMalformedException thrown if the mapping is malformed
	 * @throws UnrecognizedTypeException 
	 * @throws OntologyAlphabetException 
	 * @throws UnsupportedLanguageException 
	 */
	public IMapping getGeneralGAVMapping(IConjunctiveQueryBody body, ITermMapping[] queries, String id, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;

	/**
	 * Instantiates a new general GAV mapping
	 * 
	 * @param name the name of the predicate to add in the head of this mapping
	 * @param body query part of this mapping
	 * 			mapping. The body will contain the name of the predicate which will appear in this 
	 * 			mapping.
	 * @param queries the queries needed to evaluate the body of this mappings
	 * @param id the unique id of this mapping
	 * @param tbox 	the TBox needed for the transformation from the data obtained by the data source 
	 * 		and the concept extension expressed by this mapping
	 * @param adsm the data source manager
	 * @return a new GAV Mapping object
	 * @throws MappingMalformedException thrown if the mapping is malformed
	 * @throws UnrecognizedTypeException 
	 * @throws OntologyAlphabetException 
	 * @throws UnsupportedLanguageException 
	 */
	public IMapping getGeneralGAVMapping(String name, IConjunctiveQueryBody body, ITermMapping[] queries, String id, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	
	/**
	 * Instantiates a new concept mapping
	 * 
	 * @param id The unique identifier of this mapping
	 * @param concept a concept which must appear in this mapping body
	 * @param subject the ObjectMapping which represents the value to substitute to the subject of such concept constructed with the objectMappingName 
	 * 			this mapping. The subject mapping will have the variable needed to compose the query and to 
	 * 			perform the execute the query without any problems (collisions, etc.)
	 * @param description a description of this mapping
	 * @param tbox the tbox
	 * @param adsm the adsm
	 * @return a new concept mapping object
	 * @throws MappingMalformedException the mapping malformed exception
	 */
	public IMapping getConceptMapping(String id, AtomicConcept concept, ObjectMapping subject, String description, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException;

	/**
	 * Instantiates a new role mapping
	 * 
	 * @param id the unique identifier of this mapping
	 * @param role the atomic role involved in this mapping
	 * @param subject the subject mapping of this mapping
	 * @param object the object mapping of this mapping
	 * @param description a description of this mapping
	 * @param tbox the tbox related to this mapping
	 * @param adsm the data source manager to use
	 * @return a new role mapping object
	 * @throws MappingMalformedException the mapping malformed exception
	 */
	public IMapping getRoleMapping(String id, AtomicRole role, ObjectMapping subject, ObjectMapping object, String description, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException;
	
	/**
	 * Instantiates a new concept attribute mapping
	 * 
	 * @param id the unique identifier of this mapping
	 * @param attribute the attribute involved in this mapping
	 * @param subject the subject of this mapping
	 * @param value the value to associate to this mapping
	 * @param description a description of this mapping
	 * @param tbox the tbox related to this mapping
	 * @param adsm the data source manager
	 * @return a new concept attribute mapping object
	 * @throws MappingMalformedException
	 */
	public IMapping getConceptAttributeMapping(String id, ConceptAttribute attribute, ObjectMapping subject, ValueMapping value, String description, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	
}
