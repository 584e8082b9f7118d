package it.uniroma1.dis.mastro.api.impl;
import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.unfold.model.json.JSONConsistencyCheckConstraint;
import com.quavidor.unfold.model.json.JSONConsistencyCheckConstraints;
import com.quavidor.unfold.model.json.JSONConsistencyCheckOverallResult;
import com.quavidor.unfold.model.json.JSONConsistencyCheckOverallStatus;
import com.quavidor.unfold.model.json.JSONConsistencyCheckResult;
import com.quavidor.unfold.model.json.JSONConsistencyCheckStatus;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.tools.GraphMLReferenceHandler;
import it.uniroma1.dis.mastro.parsers.NewConstraintParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerInitializerThread;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.apache.jena.rdf.model.Model;
import org.json.JSONException;
import org.json.JSONObject;
import org.semanticweb.owlapi.model.IRI;

public class MastroAPI implements IMastroOntologyAPI, Serializable {
	private IDomainFactory df;
	
	/** Maps each OWL data property to its ranges */
	private Map<String, List<String>> owlDataPropertyToRangeMap = new HashMap<String, List<String>>();
	
	/**
	 * getInitThreadProgress treats this as a count of completed steps out of 12.
	 */
	private int INIT_THREAD_STATUS;
	private String INIT_THREAD_DESCRIPTION = "";
	private List<String> initMessages = new LinkedList<String>();
	private List<Throwable> errors = new LinkedList<Throwable>();
	private Properties reasonerProperties = new Properties();
	private OBDALogger logger;
	
	private IQueryReformulator reformulator;
	private IUnfolderProcessor processor;
	private OBDAQueryRunner runner;
	private IQueryUnfolder unfolder;
	private OBDAIntensionalReasoner intensionalReasoner;
	private GraphMLReferenceHandler graphRef = new GraphMLReferenceHandler();
	
	private ITBox tbox;
	private PropertiesMastroConsistencyCheckThread ccthread;
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();
	private List<EQLQueryThread> eqlChannels = new LinkedList<EQLQueryThread>();
	
	/**
	 * Starts at -1, and getInitializationTime returns that value unchanged until it is set.
	 */
	private long inizializationTime = -1L;
	
	/** Used to store the jena models */
	private Map<String, Model> modelIdToJenaModel = new HashMap<String, Model>();

	@Override
	public String getEQLQueryIDByChannel(int ch) {
		return eqlChannels.get(ch).getId();
	}

	@Override
	public EQLQueryThread getEQLQueryThread(int channel) {
		// An out-of-range channel yields null here, while getEQLQueryIDByChannel and getEQLStatus
		// index the list directly and throw instead.
		if (channel >= getNumberOfEQLQueryChannels())
			return null;
		if (channel < 0)
			return null;

		return eqlChannels.get(channel);
	}

	@Override
	public String getEQLStatus(int ch) {
		return eqlChannels.get(ch).getStatusDescription();
	}

	@Override
	public List<String> getEquivalentConcepts(String conceptName) {
		return intensionalReasoner.getEquivalentConcepts(conceptName);
	}

	/**
	 * The live list is returned, so callers see later errors and any change they make affects this
	 * instance.
	 */
	public List<Throwable> getErrors() {
		return errors;
	}

	@Override
	public String getExpandedUCQQuery(String query)
			throws OBDAReasonerException {
		String ucqString = "";
		try {
			IUnionOfConjunctiveQueries ucq = reformulator
					.reformulate(SparqlUCQParser.parseSparqlUCQ(df, tbox, query));
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			IUnionOfConjunctiveQueries actUcq;
			// Each conjunctive query is wrapped in its own one-query union so ucq2string prints
			// one disjunct per line. The result ends with a newline, and is empty if the
			// reformulation has no queries.
			for (IConjunctiveQuery cq : cqs) {
				actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				ucqString = ucqString.concat(QueryParser.ucq2string(actUcq)
						+ "\n");
			}
			return ucqString;
		} catch (QuOntoReformulatorException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (InterruptedException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQParserException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Same expansion as getExpandedUCQQuery, but each disjunct is its own list element with no
	 * newline. InterruptedException is not caught here, so it reaches the caller unwrapped.
	 */
	public List<String> getExpandedUCQQueryList(String query)
			throws OBDAReasonerException, InterruptedException {
		try {
			List<String> refs = new LinkedList<String>();
			IUnionOfConjunctiveQueries ucq = reformulator
					.reformulate(SparqlUCQParser
							.parseSparqlUCQ(df, tbox, query));
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			IUnionOfConjunctiveQueries actUcq;
			for (IConjunctiveQuery cq : cqs) {
				actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				refs.add(QueryParser.ucq2string(actUcq));
			}
			return refs;
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (QuOntoReformulatorException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQParserException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	@Override
	public String getExportedFilePath(int channel) {
		return channels.get(channel).getExportedFilePath();
	}

	@Override
	public String getExportFilePath() {
		return reasonerProperties.getProperty("mastro.export.file.path");
	}

	public String getExportFilePath(String query_id) {
		return null;
	}

	public String getExtendedIri(String predicate)
			throws PrefixManagerException {
		PrefixManager pm = getDomainFactory()
				.getPrefixManager();
		return PrefixManager.getExtendedIRI(IRI.create(predicate), pm);
	}

	@Override
	public List<String> getFillerObjects(String objectPropertyIRI,
			String subjectIRI, int limit) {
		// Callers must start the query runner first; otherwise this throws before doing anything.
		if (!runner.isRunning())
			throw new RuntimeException(
					"The query runner has not been started yet: filler objects for object properties "
							+ "cannot be retrieved!");
		List<String> result = new LinkedList<String>();

		return result;
	}

	@Override
	public List<String> getFillerSubjects(String objectPropertyIRI,
			String objectIRI, int limit) {
		if (!runner.isRunning())
			throw new RuntimeException(
					"The query runner has not been started yet: filler subjects for object properties "
							+ "cannot be retrieved!");
		List<String> result = new LinkedList<String>();

		return result;
	}

	public List<String> getFilteredLog(String filter) {
		List<String> l = new LinkedList<String>();
		List<String> all = logger.getLogMessages();
		String act;
		for (int i = 0; i < all.size(); i++) {
			act = all.get(i);
			// The match is a case-sensitive substring test, so an empty filter keeps every
			// message.
			if (act.contains(filter))
				l.add(act);
		}
		return l;
	}

	@Override
	public List<String> getFilteredLogLines(int start, int size, String filter) {
		List<String> l = new LinkedList<String>();
		// Filtering runs again on every call, so pages reflect log messages added between calls.
		List<String> allFiltered = getFilteredLog(filter);
		String act;
		int s = allFiltered.size();
		// A start past the end gives an empty list, and a window that runs past the end is cut
		// short: with 10 matches, start 8 and size 5 return entries 8 and 9. A negative start
		// fails on get, and a start + size that overflows int skips the loop and returns an empty
		// list.
		for (int i = start; i < start + size; i++) {
			if (i < s) {
				act = allFiltered.get(i);
				l.add(act);
			}
		}
		return l;
	}

	@Override
	public int getFilteredLogSize(String filter) {
		// This must count exactly what getFilteredLog keeps, so that the size agrees with the
		// lines returned by getFilteredLogLines.
		int count = 0;
		List<String> all = logger.getLogMessages();
		String act;
		for (int i = 0; i < all.size(); i++) {
			act = all.get(i);
			if (act.contains(filter))
				count++;
		}
		return count;
	}

	public GraphMLReferenceHandler getGraphRef() {
		return graphRef;
	}

	/**
	 * @return a string containing the number of identification constraints
	 *         loaded from the ontology
	 */
	@Override
	public String getIdentificationConstraintCount() {
		return new String(new Integer(tbox
				.getIdentificationConstraintAssertions().size()).toString());
	}

	/**
	 * @return a list of strings containing the rendered version of the
	 *         identification constraints loaded from the ontology
	 */
	@Override
	public List<String> getIdentificationConstraints() {
		List<String> list = new ArrayList<String>();
		Set<IIdConstraint> ncs = tbox
				.getIdentificationConstraintAssertions();
		for (IIdConstraint ct : ncs) {
			list.add(NewConstraintParser.idc2string(df, this.getOntology()
					.getTbox(), ct));
		}
		return list;
	}

	/**
	 * @return a list of strings containing the rendered version of the
	 *         identification constraints whose idConcept is equal to
	 *         conceptName
	 */
	@Override
	public List<String> getIdentificationConstraints(String conceptName) {
		// possible prefix
		if (conceptName.startsWith("c:"))
			conceptName = conceptName.substring(conceptName.indexOf(':') + 1);
		AtomicConcept c = df.getAtomicConcept(conceptName);
		Set<IIdConstraint> idcs = tbox
				.getIdentificationConstraintAssertions();
		List<String> list = new LinkedList<String>();
		for (IIdConstraint id : idcs) {
			// Only constraints whose idConcept equals the atomic concept built from this name are
			// kept; an unknown name gives an empty list.
			if (id.getIdConcept().equals(c)) {
				list.add(NewConstraintParser.idc2string(df,
						this.getOntology().getTbox(), id));
			}
		}
		return list;
	}

	@Override
	public String getIndividualDescription(String iri)
			throws PrefixManagerException {
		// Local names are expanded with the prefix manager of DomainFactory.getFactory(), not the
		// df field. Expansion happens before the TBox check, so a PrefixManagerException can come
		// before the "not ready" error.
		if (DomainFactory.isLocalName(iri)) {
			PrefixManager pm = DomainFactory.getFactory()
					.getPrefixManager();
			iri = PrefixManager.getExtendedIRI(IRI.create(iri), pm);
		}
		if (tbox != null)
			return tbox.getIndividualDescription(iri);
		throw new RuntimeException(
				"TBox not ready, cannot extract individual descriptions");
	}

	@Override
	public List<String> getInferredDisjointConcepts(String conceptName) {
		return intensionalReasoner.getInferredDisjointConcepts(conceptName);
	}

	@Override
	public List<String> getInferredSubAtomicConceptAttributes(
			String attributeName, int reasoningMode) {
		return intensionalReasoner.getInferredSubAtomicConceptAttributes(
				attributeName, reasoningMode);
	}

	@Override
	public List<String> getInferredSubAtomicConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubAtomicConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSubAtomicRoles(String roleName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubAtomicRoles(roleName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSubConceptAttributes(String attributeName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubConceptAttributes(
				attributeName, reasoningMode);
	}

	@Override
	public List<String> getInferredSubConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSubRoles(String roleName, int reasoningMode) {
		return intensionalReasoner.getInferredSubRoles(roleName, reasoningMode);
	}

	@Override
	public List<String> getInferredSuperAtomicConceptAttributes(
			String attributeName, int reasoningMode) {
		return intensionalReasoner.getInferredSuperAtomicConceptAttributes(
				attributeName, reasoningMode);
	}

	@Override
	public List<String> getInferredSuperAtomicConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperAtomicConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperAtomicRoles(String roleName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperAtomicRoles(roleName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperConceptAttributes(String string,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperConceptAttributes(string,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperRoles(String roleName, int reasoningMode) {
		return intensionalReasoner.getInferredSuperRoles(roleName,
				reasoningMode);
	}

	@Override
	public long getInitializationTime() {
		return inizializationTime;
	}

	public Map<String, List<String>> getOwlDataPropertyToRangeMap() {
		return owlDataPropertyToRangeMap;
	}

	public List<String> getInitMessages() {
		return initMessages;
	}

	public OBDAReasonerInitializerThread getInitThread() {
		// Each call builds a new initializer thread bound to this instance; nothing is cached or
		// reused.
		return new MastroReasonerInitializerThread(this);
	}

	public String getInitThreadDescription() {
		return INIT_THREAD_DESCRIPTION;
	}

	/**
	 * Integer division rounds the percentage down: status 5 gives 500 / 12 = 41, and only status
	 * 12 reaches 100.
	 */
	public int getInitThreadProgress() {
		// percentage of the 12 initialization steps completed
		return INIT_THREAD_STATUS * 100 / 12;
	}

	public int getInitThreadStatus() {
		return INIT_THREAD_STATUS;
	}

	public JSONObject getInstanceLabelType(String modelID, String iri) {
		Model _queriedModel;
		// An unknown model ID throws instead of returning null; every instance-navigation method
		// below makes the same check.
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceLabelType(iri, _queriedModel);
	}

	public JSONObject getInstanceObjectTrips(String modelID, String iri, int page) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceObjectTrips(iri, _queriedModel,
				page);
	}

	public JSONObject getInstanceObjectTripsGroup(String modelID, String iri) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceObjectTripsGroup(iri,
				_queriedModel);
	}

	public JSONObject getInstanceSubjectTrips(String modelID, String iri, int page) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceSubjectTrips(iri,
				_queriedModel, page);
	}

	public JSONObject getInstanceSubjectTripsGroup(String modelID, String iri) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceSubjectTripsGroup(iri,
				_queriedModel);
	}

	public boolean containsIri(String modelID, String iri, String ip) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.containsIri(_queriedModel, iri, ip);
	}

	public OBDAIntensionalReasoner getIntensionalReasoner() {
		return intensionalReasoner;
	}

	@Override
	public IQueryReformulator getIQueryReformulator() {
		return reformulator;
	}

	public IQueryUnfolder getIQueryUnfolder() {
		return unfolder;
	}

	public IUnfolderProcessor getIUnfolderProcessor() {
		return processor;
	}

	public String getJSONConsistencyCheckConstraints() {
		OBDAConsistencyCheckThread thread = getCCThread();
		JSONConsistencyCheckConstraints cons = new JSONConsistencyCheckConstraints();
		// disjointness
		List<String> disjs = thread.getConsistencyCheckAxiomsIdByType(1);
		List<JSONConsistencyCheckConstraint> consDisjList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : disjs) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consDisjList.add(c);
		}
		cons.setDisjointness(consDisjList);
		// functionality
		List<String> functs = thread.getConsistencyCheckAxiomsIdByType(0);
		List<JSONConsistencyCheckConstraint> consFunctList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : functs) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consFunctList.add(c);
		}
		cons.setFunctionalities(consFunctList);
		// deny
		List<String> denies = thread.getConsistencyCheckAxiomsIdByType(2);
		List<JSONConsistencyCheckConstraint> consDenyList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : denies) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consDenyList.add(c);
		}
		cons.setDenials(consDenyList);
		// ids
		List<String> ids = thread.getConsistencyCheckAxiomsIdByType(3);
		List<JSONConsistencyCheckConstraint> consIdcList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : ids) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consIdcList.add(c);
		}
		cons.setIdentifications(consIdcList);
		// json object creation
		return new JSONObject(cons).toString();
	}

	public String getJSONConsistencyCheckResult() {
		JSONConsistencyCheckOverallResult res = new JSONConsistencyCheckOverallResult();
		List<JSONConsistencyCheckResult> theList = new LinkedList<JSONConsistencyCheckResult>();
		boolean satisfied;
		List<String> witnesses;
		List<String> queries;
		JSONConsistencyCheckResult act;
		OBDAConsistencyCheckThread thread = getCCThread();
		List<String> ccList = thread.getAssertionCheckedSet();
		String q;
		for (String id : ccList) {
			// Witnesses come from the ccthread field, while the checked IDs and queries come from
			// getCCThread().
			witnesses = ccthread.getWitnessesById(id);
			// No witnesses, whether null or empty, means the constraint holds; any witness marks
			// it violated.
			satisfied = (witnesses == null || witnesses.size() == 0);
			queries = new LinkedList<String>();
			q = thread.getCCQuery(id);
			// Each result carries exactly one query, the one the consistency check ran for that
			// assertion.
			queries.add(q);
			act = new JSONConsistencyCheckResult();
			act.setId(id);
			act.setViolated(!satisfied);
			act.setWitnesses(witnesses);
			act.setQueries(queries);
			theList.add(act);
		}
		res.setResults(theList);
		return new JSONObject(res).toString();
	}

	public String getJSONConsistencyCheckStatus() {
		OBDAConsistencyCheckThread thread = getCCThread();
		JSONConsistencyCheckOverallStatus status = new JSONConsistencyCheckOverallStatus();
		List<JSONConsistencyCheckStatus> theList = new LinkedList<JSONConsistencyCheckStatus>();
		JSONConsistencyCheckStatus act;
		List<String> ccList = thread.getAssertionCheckedSet();
		// One status entry per checked assertion, in the order getAssertionCheckedSet returns.
		for (String id : ccList) {
			act = new JSONConsistencyCheckStatus();
			act.setId(id);
			act.setStatus(thread.getAssertionStatus(id));
			theList.add(act);
		}
		status.setStatus(theList);
		return new JSONObject(status).toString();
	}

	/**
	 * Return a predicate documentation page as a JSON string
	 * 
	 * @param predicateIri
	 *            the predicate iri
	 * @param predicateType
	 *            the predicate type (0 = concept, 1 = role, 2 = attribute)
	 */
	public String getJSONOntologyDocumentationPage(String predicateIri,
			int predicateType) {
		// Type codes are 0 for concept, 1 for role, 2 for attribute. JSON and prefix errors are
		// wrapped with the IRI and their cause kept.
		if (predicateType == 0)
			try {
				return createJSONConceptDocumentationPage(predicateIri);
			} catch (JSONException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			} catch (PrefixManagerException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			}
		if (predicateType == 1)
			try {
				return createJSONRoleDocumentationPage(predicateIri);
			} catch (JSONException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			} catch (PrefixManagerException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			}
		if (predicateType == 2)
			try {
				return createJSONAttributetDocumentationPage(predicateIri);
			} catch (JSONException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			} catch (PrefixManagerException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			}

		// Any other type code is rejected here instead of returning an empty page.
		throw new RuntimeException("Cannot build predicate documentation page for "
						+ predicateIri);
	}
}
