/*
 * Exposes two JSON services to the Mastro web-service layer. runService binds the request with
 * Jackson, dispatches by service name, and serializes the returned bean with org.json. The
 * geometry search builds one SPARQL query per requested class and runs it through the reasoner's
 * query channel. It polls until the query reports state "3", turning each row into an instance.
 * The instance page first scans the mappings for properties whose IRI templates can produce the
 * instance, then runs four worker threads that fill the same shared page object, and joins them
 * before returning. setReasoner must be called before any service, since every service reads the
 * stored reasoner.
 */
package com.quavidor.unfold.model.json.magister;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Term;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.ws.api.CustomWebServiceException;
import it.uniroma1.dis.mastro.ws.api.ICustomWebServiceProvider;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagisterWrapper implements ICustomWebServiceProvider{

	/**
	 * Set through setReasoner. getGEOFromConcept checks for a MastroAPI, while getInstancePage and
	 * getMatchingPropertiesMap cast it to MagisterMMSMastroAPI without a check, so another type
	 * fails there with a ClassCastException.
	 */
	private OBDAReasoner reasoner;
	
	/**
	 * Keys of the map built by getMatchingPropertiesMap and read back in getInstancePage; only
	 * their being distinct matters, since the same constants are used on both sides.
	 */
	private final String OBJECT_PROP_SUBJECT_MATCHING = "obj_prop_subj";
	private final String OBJECT_PROP_OBJ_MATCHING = "obj_prop_OBJ";
	private final String DATA_PROP_MATCHING = "data_prop";


	@Override
	public void setReasoner(OBDAReasoner reasoner) 
	{
		this.reasoner = reasoner;
	}

	
	/**
	 * For each class IRI in the request, finds individuals of that class whose WKT geometry
	 * intersects the request's WKT. Each individual's IRI, toponym and geometry go into one list
	 * shared across all classes, so the result is the union over the requested classes.
	 */
	public JSONGEOInstanceSet getGEOFromConcept(JSONGEOInstanceSetRequest request) {

		if(!(this.reasoner instanceof MastroAPI)) throw new RuntimeException("Set MastroAPI in order to use getGEOFromConcept");
		
		MastroAPI mastro = (MastroAPI)reasoner;
		
		JSONGEOInstanceSet ret = new JSONGEOInstanceSet();
		
		List<JSONGEOInstance> instances = new LinkedList<>();
		
		for(String classIri : request.getClassIris()){
		
			// The class IRI is pasted into the query text without quoting, so it is checked here
			// first; the WKT instead sits inside a quoted literal and is escaped.
			if(!isSafeClassIri(classIri)) throw new IllegalArgumentException("Invalid class IRI: " + classIri);
			
			// The select order ?c ?t ?g fixes the column positions that the row loop below reads
			// as indexes 0, 1 and 2; reordering the variables would swap the fields set on each
			// instance.
			String query_code = 
					
					"PREFIX cen: <http://datiopen.istat.it/odi/ontologia/censimento/>\r\n" + 
					"PREFIX owl: <http://www.w3.org/2002/07/owl#>\r\n" + 
					"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\r\n" + 
					"PREFIX geoql: <http://www.uniroma1.it/owl2qlgeo#>\r\n" + 
					"PREFIX magister: <http://www.magister.uniroma1.it/ontology#>\r\n" + 
					"PREFIX geo: <http://www.opengis.net/ont/geosparql#>\r\n" + 
					"PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\r\n" + 
					"PREFIX : <http://www.magister.uniroma1.it/ontology#>\r\n" + 
					"PREFIX xml: <http://www.w3.org/XML/1998/namespace>\r\n" + 
					"PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\r\n" + 
					"PREFIX ter: <http://datiopen.istat.it/odi/ontologia/territorio/>\r\n" + 
					"PREFIX geof: <http://www.opengis.net/def/function/geosparql/>\r\n" + 
					"\r\n" + 
					"select ?c ?t ?g\r\n" + 
					"\r\n" + 
					"where {\r\n" + 
					"\r\n" + 
					"\t?c a " + classIri + ".\r\n" + 
					"\t?c geoql:hasGeometryWKT ?g.\r\n" + 
					"\t?c magister:toponimo ?t.\r\n" + 
					"\r\n" + 
					"\r\n" + 
					"\t\r\n" + 
					"\tFILTER( geof:sfIntersects(?g, '" + escapeSparqlLiteral(request.getWkt()) + "'\t\r\n" + 
					"\t^^geo:wktLiteral ))\r\n" + 
					"\r\n" +
					"\t\r\n" +
					"}";
		
			
			
			// The id is the key for every later mtq_ call on this query, and it is rebuilt for
			// each class from the current millisecond.
			String query_id =  "GEO_QUERY___" + System.currentTimeMillis();
			String query_catalog_id = "GEO_QUERY";
			String query_descr = "Query generated from the map in Mastro Studio";
			// Passed twice to mtq_openQueryChannel, as both result limits, so at most 50000 rows
			// are asked for per class.
			int number_results  = 50000;
			
			String user = "MAGISTER";
			
			long sleepTime = 100;
			// Opening the channel registers the query under query_id; mtq_startQuery must follow
			// before state or rows can be read for that id.
			mastro.mtq_openQueryChannel(query_code, query_id, query_catalog_id, query_descr, 1, 1, 1, number_results, number_results, user);
	
			mastro.mtq_startQuery(query_id);
			
			// Poll for available rows
			while(! mastro.mtq_getQueryState(query_id).equals("3")){
					
				// Each pass sleeps 100 ms, then reads page 0 when rows are available. The loop
				// ends only once the state string equals "3". A JSON parse error or an interrupt
				// is rethrown unchecked, abandoning the whole request, including classes not yet
				// processed.
				try {
					Thread.sleep(sleepTime);
					int rows_number = mastro.mtq_getAvailableRowsCount(query_id);
					if(rows_number == 0)continue;
					List<String> rows = mastro.mtq_getRows(query_id, 0);
					for(int i = 0; i < rows.size(); i++){
						JSONObject row = new JSONObject(rows.get(i));
						JSONArray jsonArray = (JSONArray)row.get("values");
						JSONGEOInstance instance = new JSONGEOInstance();
						
						
						// Columns follow the select order: index 0 is the individual IRI, 1 the
						// toponym, 2 the geometry. Any further columns are ignored, and the
						// concept is set to the requested class string for every row.
						for(int j = 0; j < jsonArray.length(); j++){
							JSONObject result = jsonArray.getJSONObject(j);
							instance.setConcept(classIri);
							if(j == 0) {
								instance.setIri((String)result.get("value"));
							}else if(j == 1) {
								instance.setName((String)result.get("value"));
							}else if(j == 2) {
								instance.setWkt((String)result.get("value"));
							}
						}
						
						instances.add(instance);
						
					}
				} catch (JSONException | InterruptedException e) {
					throw new RuntimeException(e);
				}
				
				
			}
	
			
		}
		
		ret.setInstances(instances);
		
		return ret;
	}
	
	// accepts a full IRI in angle brackets or a prefixed name
	private static boolean isSafeClassIri(String value) {
		if(value == null) return false;
		return value.matches("<[^<>\"{}|^`\\\\\\s]*>") || value.matches("([\\p{L}][\\p{L}\\p{N}_.-]*)?:[\\p{L}\\p{N}_.%:-]*");
	}
	
	// escapes backslashes and single quotes for use inside a single-quoted SPARQL literal
	private static String escapeSparqlLiteral(String value) {
		// A null value stays null, and Java string concatenation then puts the text "null" into
		// the query.
		if(value == null) return null;
		// Backslashes are doubled first so that the backslashes added before quotes are not
		// doubled again; for example, a'b\ becomes a\'b\\.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Builds the description page for one individual. Candidate properties are taken from the
	 * mappings, then the most-specific-class, the two object-property lookups and the
	 * data-property lookup run in parallel threads writing into the shared result.
	 */
	JSONGEOInstancePage getInstancePage(JSONGEOInstancePageRequest request) {
		JSONGEOInstancePage result = new JSONGEOInstancePage();
		
		MagisterMMSMastroAPI mmsMastro = ((MagisterMMSMastroAPI)this.reasoner);
		
		String leastSpecificIRI = "http://www.magister.uniroma1.it/ontology#Luogo";
		
		String instanceIRI = request.getInstanceIri();
		
		// The three sets narrow each property worker to predicates whose mappings could produce
		// this individual's IRI; an empty set gives that worker nothing to query.
		Map<String, Set<String>> propsMap = this.getMatchingPropertiesMap(instanceIRI);
		
		Set<String> objPropSubjSet = propsMap.get(OBJECT_PROP_SUBJECT_MATCHING);
		Set<String> objPropObjSet = propsMap.get(OBJECT_PROP_OBJ_MATCHING);	
		Set<String> dataPropSet = propsMap.get(DATA_PROP_MATCHING);
			
		try {
			// One timestamp is handed to the three property workers, which use it to build their
			// query ids.
			long time = System.currentTimeMillis();
						
			// MSC
			MostSpecificClassThread mscRun = new MostSpecificClassThread(mmsMastro, instanceIRI, result);
			// The threads start before the description and name are set below, so the workers and
			// this thread fill the same page object concurrently.
			Thread mscTh = new Thread(mscRun);
			mscTh.start();

			// Object properties subject
			ObjectPropertySubjectSmartThread subRun = new ObjectPropertySubjectSmartThread(mmsMastro, instanceIRI, result, time, objPropSubjSet);			
			Thread subTh = new Thread (subRun);
			subTh.start();
			
			// Object properties object
			ObjectPropertyObjectSmartThread objRun = new ObjectPropertyObjectSmartThread(mmsMastro, instanceIRI, result, time, objPropObjSet);
			Thread objTh = new Thread (objRun);
			objTh.start();
			
			
			// Data properties
			DataPropertySmartThread dataRun = new DataPropertySmartThread(mmsMastro, instanceIRI, result, time, dataPropSet);
			Thread dataTh = new Thread(dataRun);			
			dataTh.start();
			
			
			// Basic description
			result.setDescription(mmsMastro.getIndividualDescription(instanceIRI));
			
			// Name of the individual
			result.setName(instanceIRI);
			
			// join the threads
			mscTh.join();			
			// All four joins must complete before returning so the page carries every worker's
			// output; an interrupt while waiting is rethrown as MastroRuntimeException.
			subTh.join();
			objTh.join();
			dataTh.join();
			
			return result;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		} catch (PrefixManagerException e) {

			throw new MastroRuntimeException(e);
		}
	}
	
	/**
	 * Collects predicate names from the first-order ABox mappings whose heads use a function
	 * symbol of an IRI template matching the instance, sorted into three sets under the key
	 * constants. A match in the first argument means the instance can be a subject, so the
	 * predicate goes into OBJECT_PROP_OBJ_MATCHING, whose objects are fetched later. A match in
	 * the second argument goes into OBJECT_PROP_SUBJECT_MATCHING, and attribute heads go into
	 * DATA_PROP_MATCHING.
	 */
	private Map<String, Set<String>> getMatchingPropertiesMap(String instanceIRI) {
		
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		
		Set<String> objectPropSubjects = new HashSet<String>();
		Set<String> objectPropObjects = new HashSet<String>();
		Set<String> dataProp = new HashSet<String>();
		
		// the IRI template manager
		IRITemplateManager templateManager = IRITemplateManager.getManager();
		
		// make the cast and obtain the first order mastro reasoner
		MastroAPI foMastro = (MastroAPI) ((MagisterMMSMastroAPI) this.reasoner).getFirstOrderReasoner();
		
		try {
			// Only the function symbols of the returned object terms are kept; every mapping head
			// below is compared against these strings.
			List<PrimitiveObjectTerm> pots = templateManager.getAllMatchingPrimitiveObjectTerms(instanceIRI);
			
			List<String> matchingFunctSymbols = new LinkedList<String>();
			for (PrimitiveObjectTerm pot : pots){
				matchingFunctSymbols.add(pot.getFunctionSymbol());			
			}
			
			// get the abox and cast it
			IABox abox = foMastro.getABox();
			// When the ABox is not a MappingRewriterABox, the scan is skipped and all three sets
			// come back empty rather than null.
			if (abox instanceof MappingRewriterABox){
				MappingRewriterABox mrabox = (MappingRewriterABox) abox;
				
				List<MappingAssertion> complexMappings = mrabox.getComplexMappings();
				List<IOntologyPredicateMapping> mappings = mrabox.getMappings();
				
				for(IOntologyPredicateMapping currMapping : mappings) {
					
					if(currMapping instanceof PrimitiveRoleMapping){
						PrimitiveRoleMapping currRoleMapping = (PrimitiveRoleMapping) currMapping;
						
						PrimitiveRoleMappingHead head = currRoleMapping.getHead();
						PrimitiveObjectTerm firstMapPot = head.getFirstObjectTerm();
						PrimitiveObjectTerm secondMapPot = head.getSecondObjectTerm();
						
						for(String matchingSymbol : matchingFunctSymbols){
							
							// The two checks are independent, so a role whose two ends both use a
							// matching symbol lands in both object-property sets.
							if(firstMapPot.getFunctionSymbol().equals(matchingSymbol)){		
								AtomicRole ar = (AtomicRole)head.getIAtomicSet();
								objectPropObjects.add(ar.getName());
							}
							if(secondMapPot.getFunctionSymbol().equals(matchingSymbol)){			
								AtomicRole ar = (AtomicRole)head.getIAtomicSet();
								objectPropSubjects.add(ar.getName());
								
							}
						}
					} else if (currMapping instanceof PrimitiveConceptAttributeMapping){
						PrimitiveConceptAttributeMapping currAttrMapping = (PrimitiveConceptAttributeMapping) currMapping;
						PrimitiveConceptAttributeMappingHead head = currAttrMapping.getHead();
						PrimitiveObjectTerm mapPot = head.getObjectTerm();
						
						for(String matchingSymbol : matchingFunctSymbols){
							
							// Attribute mappings have a single object term, so a match always
							// means the instance owns a data value through this attribute.
							if(mapPot.getFunctionSymbol().equals(matchingSymbol)){					
								ConceptAttribute ca = (ConceptAttribute)head.getIAtomicSet();
								dataProp.add(ca.getName());							
							}
						}
					} 					
				}
				
				for(MappingAssertion currMapping : complexMappings) {
					List<Term> currTerms = currMapping.getHead().getTerms();
					
					Atom currAtom = currMapping.getHead();
					Predicate currPred = currAtom.getPredicate();
					String currPredExtendedName = currPred.getName();
					
					// Only binary heads are considered. Two function terms mean an object
					// property. A function term followed by any other term is treated as a data
					// property. Every other shape is skipped.
					if(currTerms.size() == 2){
						Term firstTerm = currTerms.get(0);
						Term secondTerm = currTerms.get(1);
						
						if(firstTerm instanceof FunctionTerm && secondTerm instanceof FunctionTerm){
							FunctionTerm ft_1 = (FunctionTerm)firstTerm;
							String ftName_1 = ft_1.getFunction().getName();
							
							FunctionTerm ft_2 = (FunctionTerm)secondTerm;
							String ftName_2 = ft_2.getFunction().getName();
							
							for(String matchingSymbol : matchingFunctSymbols){
								if(ftName_1.equals(matchingSymbol)){
									objectPropObjects.add(currPredExtendedName);
								}
								if(ftName_2.equals(matchingSymbol)){
									objectPropSubjects.add(currPredExtendedName);
								}
							}
							
						} else if(firstTerm instanceof FunctionTerm){
							FunctionTerm ft_1 = (FunctionTerm)firstTerm;
							String ftName_1 = ft_1.getFunction().getName();
							
							for(String matchingSymbol : matchingFunctSymbols){
								if(ftName_1.equals(matchingSymbol)){
									dataProp.add(currPredExtendedName);
								}
							}
						}
					}
					
				}
			}		
		

		
		} catch (MappingRewriterStructureException e) {

			// Checked mapping and type errors surface as the unchecked MastroRuntimeException, so
			// callers see no partial map.
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {

			throw new MastroRuntimeException(e);
		}
		
		result.put(OBJECT_PROP_SUBJECT_MATCHING, objectPropSubjects);
		result.put(OBJECT_PROP_OBJ_MATCHING, objectPropObjects);
		result.put(DATA_PROP_MATCHING, dataProp);
		
		return result;
	}
	
	
	
	
	/**
	 * Reads column 0 of a result row as the property IRI and column 1 as the object IRI.
	 */
	private JSONGEOPropertyObject getJSONGEOPropertyObject(String row) {
		JSONGEOPropertyObject result = new JSONGEOPropertyObject();
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		result.setPeopertyIri(jsonArray.getJSONObject(0).getString("value"));
		result.setObjectIri(jsonArray.getJSONObject(1).getString("value"));
		return result;
	}
	
	private JSONGEOPropertySubject getJSONGEOPropertySubject(String row) {
		JSONGEOPropertySubject result = new JSONGEOPropertySubject();
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		// Here the column order is reversed relative to the other two readers: column 0 is the
		// subject, column 1 the property.
		result.setPeopertyIri(jsonArray.getJSONObject(1).getString("value"));
		result.setSubjectIri(jsonArray.getJSONObject(0).getString("value"));
		return result;
	}
	
	private JSONGEOPropertyValue getJSONGEOPropertyValue(String row) {
		JSONGEOPropertyValue result = new JSONGEOPropertyValue();
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		result.setPeopertyIri(jsonArray.getJSONObject(0).getString("value"));
		result.setValue(jsonArray.getJSONObject(1).getString("value"));
		return result;
	}
	
	/**
	 * Dispatches on the exact service name. Jackson binds the JSON body to the request bean, and
	 * org.json's bean constructor turns the returned bean into a string through its getters. Any
	 * other name throws CustomWebServiceException.
	 */
	@Override
	public String runService(String serviceName, String paramJSON) throws JsonParseException, JsonMappingException, IOException, CustomWebServiceException {
		
		if(serviceName.equals("getInstancePage")) {
			ObjectMapper m = new ObjectMapper();
			JSONGEOInstancePageRequest request = m.readValue(paramJSON, JSONGEOInstancePageRequest.class);
			return new JSONObject(this.getInstancePage(request)).toString();
		}
		
		if(serviceName.equals("getGEOFromConcept")) {
			ObjectMapper m = new ObjectMapper();
			JSONGEOInstanceSetRequest request = m.readValue(paramJSON, JSONGEOInstanceSetRequest.class);
			return new JSONObject(this.getGEOFromConcept(request)).toString();
		}
		
		throw new CustomWebServiceException("Cannot find method " + serviceName + " in custom web service wrapper " + getClass().getName());
	}

}
