package it.uniroma1.dis.mastro.ws.api;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import java.util.List;

import org.semanticweb.owlapi.model.IRI;

public class MastroWSWrapperStatic {

	public static MastroAPI mastro;
	static boolean ready = false;

	
	public static int mtq_hasErrors(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_hasErrors " + query_id);
		if (ready)
			try {
				return mastro.mtq_hasErrors(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static int mtq_stopRequested(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_stopRequested " + query_id);
		if (ready)
			try {
				return mastro.mtq_stopRequested(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	/**
	 * mtq_deleteQuery: deletes a query execution
	 */
	public static int mtq_deleteQuery(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_deleteQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_deleteQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
		
	}
	/**
	 * getFilteredLogLines: returns size log lines, starting from start, that match the given filter
	 */
	public static List<String> getFilteredLogLines(int start, int size, String filter) {
		addLogMessage("MWS", "CALL", "getFilteredLogLines start " + start + ", size " + size + ", FILTER: " + filter);
		if (ready)
			try {
				return mastro.getFilteredLogLines(start, size, filter);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}	
	/**
	 * getFilteredLogSize: returns the number of log lines that match the given filter
	 */
	public static int getFilteredLogSize(String filter) {
		addLogMessage("MWS", "CALL", "getFilteredLogSize FILTER: " + filter);
		if (ready)
			try {
				return mastro.getFilteredLogSize(filter);
				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getManagedPrefixes() {
		addLogMessage("MWS", "CALL", "getFilteredLogSize FILTER");
		if (ready)
			try {
				return mastro.getManagedPrefixes();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static int addManagedPrefix(String prefix, String namespace) {
		addLogMessage("MWS", "CALL", "addManagedPrefix " + prefix + " " + namespace);
		if (ready)
			try {
				return mastro.addManagedPrefixes(prefix, namespace);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static int removeManagedPrefix(String prefix) {
		addLogMessage("MWS", "CALL", "removeManagedPrefix " + prefix);
		if (ready)
			try {
				return mastro.removeManagedPrefix(prefix);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	/**
	 * runGenericService: runs a User-defined WebService
	 */
	public static String runGenericService(String environmentName, String serviceName, String inputJSON) {
		try {
			ICustomWebServiceProvider provider = (ICustomWebServiceProvider) Class.forName(environmentName).newInstance();
			provider.setReasoner(mastro);
			return provider.runService(serviceName, inputJSON);
		}
		catch(Exception e) {
			throw new RuntimeException("Error executing generic service for environment \"" + environmentName + "\": " + e.getMessage(), e);
		}
	}
	/**
	 * getPrefixes: returns all the prefixes currently known
	 */
	public static String getPrefixes() {
		addLogMessage("MWS", "CALL", "getPrefixes " );
		if (ready)
			try {
				return mastro.getPrefixes();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getOntologyPredicateDescription(String predicateIri, String predicateType) {
		addLogMessage("MWS", "CALL", "getOntologyPredicateDescription " + predicateIri);
		if (ready)
			try {
				int type = -1;
				if (predicateType.toLowerCase().trim().equals("concept")) type = 0;
				if (predicateType.toLowerCase().trim().equals("role")) type = 1;
				if (predicateType.toLowerCase().trim().equals("attribute")) type = 2; 
				return mastro.getOntologyPredicateDescription(predicateIri, type);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getExtendedIri(String predicateIri) {
		addLogMessage("MWS", "CALL", "getExtendedIri " + predicateIri);
		if (ready)
			try {
				return mastro.getExtendedIri(predicateIri);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getShortIri(String predicateIri) {
		addLogMessage("MWS", "CALL", "getShortIri " + predicateIri);
		if (ready)
			try {
				return mastro.getShortIri(predicateIri);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}

	public static String getJSONOntologyDocumentationPage(String predicateIri, int predicateType) {
		addLogMessage("MWS", "CALL", "getJSONOntologyDocumentationPage " + predicateIri + ", " + predicateType);
		if (ready)
			try {
				return mastro.getJSONOntologyDocumentationPage(predicateIri, predicateType);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	

	public static String getJSONOntologyDocumentationPageWithExpressions(String predicateIri, int predicateType) {
		addLogMessage("MWS", "CALL", "getJSONOntologyDocumentationPage " + predicateIri + ", " + predicateType);
		if (ready)
			try {
				return mastro.getJSONOntologyDocumentationPageWithExpressions(predicateIri, predicateType);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	
	public static String getJSONClassesTree() {
		addLogMessage("MWS", "CALL", "getJSONClassesTree ");
		if (ready)
			try {
				return mastro.getTreeBuilder().getJSONConceptsTree();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getJSONObjectPropertiesTree() {
		addLogMessage("MWS", "CALL", "getJSONObjectPropertiesTree ");
		if (ready)
			try {
				return mastro.getTreeBuilder().getJSONRolesTree();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getJSONDataPropertiesTree() {
		addLogMessage("MWS", "CALL", "getJSONDataPropertiesTree ");
		if (ready)
			try {
				return mastro.getTreeBuilder().getJSONAttributesTree();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getConsistencyCheckConstraints() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckConstraints");
		if (ready)
			try {
				return mastro.getJSONConsistencyCheckConstraints();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String setConsistencyCheckRunFilter(String jsonIds) {
		addLogMessage("MWS", "CALL", "setConsistencyCheckRunFilter " + jsonIds);
		if (ready)
			try {
				return mastro.setJSONConsistencyCheckRunFilter(jsonIds);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getConsistencyCheckStatus() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckStatus");
		if (ready)
			try {
				return mastro.getJSONConsistencyCheckStatus();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getConsistencyCheckResult() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckResult");
		if (ready)
			try {
				return mastro.getJSONConsistencyCheckResult();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMappingDefinedByTemplates(String id) {
		addLogMessage("MWS", "CALL", "getMappingDefinedByTemplates " + id);
		if (ready)
			try {
				String r = mastro.getMappingDefinedByTemplates(id); 
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryCatalogByUser(String user) {
		addLogMessage("MWS", "CALL", "getQueryCatalogByUser " + user);
		if (ready)
			try {
				String r = mastro.getQueryCatalogByUser(user);
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int deleteQueryInQueryCatalog(String user, String queryID) {
		addLogMessage("MWS", "CALL", "deleteQueryInQueryCatalog " + user + ", " + queryID);
		if (ready)
			try {
				int r = mastro.deleteQueryInQueryCatalog(user, queryID);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int saveQueryInQueryCatalog(String utente, String queryID, String queryCode, String queryDescr) {
		addLogMessage("MWS", "CALL", "saveQueryInQueryCatalog " + utente + ", " + queryID + ", " + queryCode + ", " + queryDescr);
		if (ready)
			try {
				int r = mastro.saveQueryInQueryCatalog(utente, queryID, queryCode, queryDescr);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int deleteQueryCatalog(String user) {
		addLogMessage("MWS", "CALL", "deleteQueryCatalog " + user);
		if (ready)
			try {
				int r = mastro.deleteQueryCatalog(user);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int createNewJsonQueryCatalog() {
		addLogMessage("MWS", "CALL", "createNewJsonQueryCatalog ");
		if (ready)
			try {
				int r = mastro.createNewJsonQueryCatalog();
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static  int initJsonQueryCatalog(String content) {
		addLogMessage("MWS", "CALL", "initJsonQueryCatalog ");
		if (ready)
			try {
				int r = mastro.initJsonQueryCatalog(content);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String mtq_getExecutionsInfos(String id) {
		addLogMessage("MWS", "CALL", "mtq_getExecutionsInfos " + id);
		if (ready) 
			try {
				return mastro.mtq_getExecutionsInfos(id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean addRDFFileToModel(String modelID, String filePath) {
		addLogMessage("MWS", "CALL", "addRDFFileToModel " + modelID + " path " + filePath);
		if (ready) 
			try {
				return mastro.addRDFFileToModel(modelID, filePath);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}


	public static String getInstanceLabelType(String modelID, String iri) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				return mastro.getInstanceLabelType(modelID, iri).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getInstanceSubjectTrips(String modelID, String iri, int page) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				return mastro.getInstanceSubjectTrips(modelID, iri, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getInstanceObjectTrips(String modelID, String iri, int page) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				return mastro.getInstanceObjectTrips(modelID, iri, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSubjectPredicatePage(String modelID, String subject, String predicate, int page) {
		addLogMessage("MWS", "CALL", "getSubjectPredicatePage " + modelID + " subject " + subject + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getSubjectPredicatePage(modelID, subject, predicate, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getObjectPredicatePage(String modelID, String object, String predicate, int page) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePage " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePage(modelID, object, predicate, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	
	public static String getInstanceSubjectTripsGroup(String modelID, String iri) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				return mastro.getInstanceSubjectTripsGroup(modelID, iri).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getInstanceObjectTripsGroup(String modelID, String iri) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				return mastro.getInstanceObjectTripsGroup(modelID, iri).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSubjectPredicatePageType(String modelID, String subject, String predicate, String type, int page) {
		addLogMessage("MWS", "CALL", "getSubjectPredicatePage " + modelID + " subject " + subject + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getSubjectPredicatePageType(modelID, subject, predicate, type, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getObjectPredicatePageType(String modelID, String object, String predicate, String type, int page) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePage " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePageType(modelID, object, type, predicate, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getSubjectPredicatePageNumber(String modelID, String subject, String predicate) {
		addLogMessage("MWS", "CALL", "getSubjectPredicatePageNumber " + modelID + " subject " + subject + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getSubjectPredicatePageNumber(modelID, subject, predicate);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getObjectPredicatePageNumber(String modelID, String object, String predicate) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePageNumber " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePageNumber(modelID, object, predicate);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	
	
	public String getResource(String iri, String modelID, String lang) {
		addLogMessage("MWS", "CALL", "getResource " + modelID + " " + iri + " lang:" + lang);
		if (ready) 
			try {
				return mastro.getResource(iri, modelID, lang);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}


	public int containsIri(String iri, String modelID, String ip) {
		addLogMessage("MWS", "CALL", "containsIri " + modelID + " " + iri);
		if (ready) 
			try {
				return mastro.containsIri(modelID, iri, ip) ? 1 : 0;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public int containsShortOntologyPredicate(String shortIri) {
		addLogMessage("MWS", "CALL", "containsShortOntologyPredicate " + shortIri);
		if (ready) 
			try {
				PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
				String iri = PrefixManager.getExtendedIRI(IRI.create(shortIri), pm);
				if (mastro.getConcepts().contains(iri)) return 1;
				if (mastro.getRoles().contains(iri)) return 1;
				if (mastro.getConceptAttributes().contains(iri)) return 1;
				return 0;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getObjectPredicatePageTypeVariato(String modelID, String object, String predicate, String type, String variato, int page) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePageVariato " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePageTypeVariato(modelID, object, type, predicate, variato, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	
}
