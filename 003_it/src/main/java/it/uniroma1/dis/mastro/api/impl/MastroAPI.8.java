package it.uniroma1.dis.mastro.api.impl;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.unfold.model.json.JSONParserResult;
import com.quavidor.unfold.model.json.JSONPrefix;
import com.quavidor.unfold.model.json.JSONPrefixList;
import com.quavidor.unfold.model.json.JSONQueryCatalog;
import com.quavidor.unfold.model.json.JSONUserQueryCatalog;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryUnfolder;
import it.uniroma1.dis.mastro.rdf.thread.impl.RDFDatasetCreationManager;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAOntologyPredicateMapping;
import it.uniroma1.dis.obda.OBDAPVDisjointnessAssertion;
import it.uniroma1.dis.obda.OBDAPVInclusionAssertion;
import it.uniroma1.dis.obda.OBDAPrimitiveView;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDASpecification;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.reformulation.QueryReformulator;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.apache.jena.rdf.model.Model;
import org.json.JSONObject;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Serializable facade over a loaded ontology. It keeps per-predicate axiom strings keyed by
 * predicate name, the OBDA and EQL query channels, and the Jena models that can be browsed by ID.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {

	private OWLOntology owlOntology;

	private String propertiesFilePath;

	private IOntology onto;

	private IDomainFactory df;

	private IQueryUnfolder unfolder;

	/**
	 * All axiom maps below are keyed by predicate name. The getters return the stored list itself,
	 * so a caller that changes it changes this map's contents.
	 */
	private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> roleDLLiteAxiom = new HashMap<String, List<String>>();
	
	private Map<String, List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> attributeNonOwlAxiom = new HashMap<String, List<String>>();

	private IOBDAQueryMonitor obdaQueryMonitor;


	@Override
	public List<String> getMastroDLLiteAxiomsByRole(String roleName, int axiomType, boolean formatted) {
		// Role axiom types: 0 is subclass, subproperty, domain and range axioms; 1 is
		// disjointness; 2 is functionality. Any other value throws before any lookup.
		if (axiomType != 0 &&
				axiomType != 1 &&
				axiomType != 2) {
			throw new MastroRuntimeException("Value " + axiomType + " is not a valid DLLite roles axiom type");
		}
		List<String> ret = new LinkedList<String>();
		if (roleDLLiteAxiom.containsKey(roleName)) {
			List<String> act = roleDLLiteAxiom.get(roleName);
			for (String ax : act) {
				if (axiomType == 0) {
					// Prefixes are matched on the trimmed, lowercased text, so "SubClassOf(" and
					// "subclassof(" both match. The untrimmed original string is what gets added.
					if (ax.trim().toLowerCase().startsWith("subclassof(")) {
						ret.add(ax);
					}
					if (ax.trim().toLowerCase().startsWith("subobjectpropertyof(")) {
						ret.add(ax);
					}
					if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
						ret.add(ax);
					}
					if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
						ret.add(ax);
					}
				}
				if (axiomType == 1) {
					if (ax.trim().toLowerCase().startsWith("disjointobjectproperties(")) {
						ret.add(ax);
					}
				}
				if (axiomType == 2) {
					if (ax.trim().toLowerCase().startsWith("functionalobjectproperty(")) {
						ret.add(ax);
					}
				}
			}
		}
		// escape angle brackets as HTML entities
		List<String> ret2 = new LinkedList<String>();
		for (String r : ret) {
			r = r.replace("<", "&lt;");
			// Worked example: "<a##b>" becomes "&lt;a##[[b]]&gt;". Every "##" gets "[[" after it
			// and every ">" gets "]]" before it, each counted separately.
			r = r.replace("##", "##[[");
			r = r.replace(">", "]]&gt;");
			ret2.add(r);
		}
		return ret2;

	}


	@Override
	public List<String> getNonOwlAxiomsByConcept(String conceptName) {
		// An unknown name gives a new empty list each call, not a shared one.
		if (conceptNonOwlAxiom.containsKey(conceptName)) {
			return conceptNonOwlAxiom.get(conceptName);
		}
		return new LinkedList<String>();	
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNonOwlAxiomsByConceptAttribute(java.lang.String)
	 */
	@Override
	public List<String> getNonOwlAxiomsByConceptAttribute(String attributeName) {
		if (attributeNonOwlAxiom.containsKey(attributeName)) {
			return attributeNonOwlAxiom.get(attributeName);
		}
		return new LinkedList<String>();
	}

	@Override
	public List<String> getNonOwlAxiomsByRole(String roleName) {
		if (roleNonOwlAxiom.containsKey(roleName)) {
			return roleNonOwlAxiom.get(roleName);
		}
		return new LinkedList<String>();
	}
	@Override
	public int getNumberOfEQLQueryChannels() {
		// Counts only the non-null slots, so the count can be smaller than the list size.
		int count = 0;
		for (EQLQueryThread thread: eqlChannels) {
			if (thread != null) {
				count++;
			}
		}
		return count;
	}
	@Override
	public int getNumberOfQueryChannels() {
		int count = 0;
		for (OBDAQueryThread thread: channels) {
			if (thread != null) {
				count++;
			}
		}
		return count;

	}

	public IOBDAQueryMonitor getOBDAQueryMonitor() {
		return obdaQueryMonitor;
	}

	private OBDAQueryRunner runner;

	public OBDAQueryRunner getOBDAQueryRunner() {
		return runner;
	}

	/**
	 * Builds a new specification on every call from the paths last loaded. Properties rejects null
	 * values, so this throws until both paths are set.
	 */
	@Override
	public OBDASpecification getOBDASPecification() {
		//get the path and return
		OBDASpecification spec = new OBDASpecification();
		Properties prop = new Properties();
		prop.put("input.file.tbox", tboxFilePathLoaded);
		prop.put("input.file.mappings", aboxFilePathLoaded);
		spec.setProperties(prop);
		return spec;
	}

	private Map<String, Model> modelIdToJenaModel = new HashMap<String, Model>();

	/**
	 * Unknown model IDs throw instead of returning an empty page. The same rule applies to the two
	 * methods below.
	 */
	public JSONObject getObjectPredicatePage(String modelID, String object, String predicate, int page) {
		if (modelIdToJenaModel.containsKey(modelID)) {
			Model queriedModel = modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.getObjectPredicatePage(object, predicate, queriedModel, page);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID); 
		}

	}

	public int getObjectPredicatePageNumber(String modelID, String object, String predicate) {
		if (modelIdToJenaModel.containsKey(modelID)) {
			Model queriedModel = modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.getObjectPredicatePageNumber(object, predicate, queriedModel);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID); 
		}
	}

	public JSONObject getObjectPredicatePageType(String modelID, String object, String type, String predicate, int page) {
		if (modelIdToJenaModel.containsKey(modelID)) {
			Model queriedModel = modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.getObjectPredicatePageType(object, predicate, type, queriedModel, page);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID); 
		}
	}

	@Override
	public String getObjectPropertyDescription(String iri) throws PrefixManagerException {
		// Local names are expanded with the global factory's prefix manager before the TBox
		// lookup.
		if (DomainFactory.isLocalName(iri)) {
			PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
			iri = PrefixManager.getExtendedIRI(IRI.create(iri), pm);
		}
		// Without a TBox this always throws, even after the name was expanded.
		if (tbox != null) {
			return tbox.getRoleDescription(iri);
		}
		throw new RuntimeException("TBox not ready, cannot extract predicate descriptions");
	}
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOntology()
	 */
	@Override
	public IOntology getOntology() {
		return onto;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOntologyName()
	 */
	@Override
	public String getOntologyName() {
		return "ONTOLOGY_NAME";
	}

	/**
	 * predicateType uses the codes that getPredicateType returns: 0 class, 1 object property, 2
	 * data property. The IRI is expanded with this instance's factory, not the global one.
	 */
	public String getOntologyPredicateDescription(String predicateIri, int predicateType) throws PrefixManagerException {
		predicateIri = PrefixManager.getExtendedIRI(IRI.create(predicateIri), df.getPrefixManager());
		switch (predicateType) {
		case 0:
			return getClassDescription(predicateIri);
		case 1:
			return getObjectPropertyDescription(predicateIri);
		case 2:
			return getDataPropertyDescription(predicateIri);
		default:
			throw new RuntimeException("Cannot recognize predicate type " + predicateType);
		}
	}

	public List<OBDAOntologyPredicateMapping> getOntologyPredicateMappings() {
		List<OBDAOntologyPredicateMapping> out = new LinkedList<OBDAOntologyPredicateMapping>();
		// Only a QueryMappingRewriter can list mappings. Any other unfolder, including none, gets
		// an empty list.
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getOntologyPredicateMappings is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getOntologyPredicateMappings is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<IOntologyPredicateMapping> it = u.getIOntologyPredicateMappings().iterator();
			while (it.hasNext()) {
				IOntologyPredicateMapping current = it.next();
				// Mapping kinds are tested one after another, so a mapping of any other kind is
				// silently left out.
				if (current instanceof PrimitiveConceptMapping) {
					PrimitiveConceptMapping p = (PrimitiveConceptMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
				if (current instanceof PrimitiveRoleMapping) {
					PrimitiveRoleMapping p = (PrimitiveRoleMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
				if (current instanceof PrimitiveConceptAttributeMapping) {
					PrimitiveConceptAttributeMapping p = (PrimitiveConceptAttributeMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
				if (current instanceof PrimitiveBlockMapping) {
					PrimitiveBlockMapping p = (PrimitiveBlockMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
			}
			return out;
		}
		return out;
	}


	public String getOntologyRewriting(String query_id) {
		return null;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByConcept(java.lang.String)
	 */
	@Override
	public List<String> getOwlAxiomsByConcept(String conceptName) {
		if (conceptOwlAxiom.containsKey(conceptName)) {
			return conceptOwlAxiom.get(conceptName);
		}
		return new LinkedList<String>();	
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByConceptAttribute(java.lang.String)
	 */
	@Override
	public List<String> getOwlAxiomsByConceptAttribute(String attributeName) {
		if (attributeOwlAxiom.containsKey(attributeName)) {
			return attributeOwlAxiom.get(attributeName);
		}
		return new LinkedList<String>();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByRole(java.lang.String)
	 */
	@Override
	public List<String> getOwlAxiomsByRole(String roleName) {
		if (roleOwlAxiom.containsKey(roleName)) {
			return roleOwlAxiom.get(roleName);
		}
		return new LinkedList<String>();
	}

	/**
	 * Fields are set up in declaration order. When QueryManager gets this, fields declared further
	 * down, such as channels, eqlChannels, jsonQueryCatalog and reasonerProperties, are still
	 * null.
	 */
	private OBDAQueryManager queryManager = new QueryManager(this);

	private OBDAIntensionalReasoner intensionalReasoner;

	private ITBox tbox;

	private QuontoCoreInstance quonto;

	public OWLOntology getOwlOntology() {
		return owlOntology;
	}
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();

	private List<EQLQueryThread> eqlChannels = new LinkedList<EQLQueryThread>();

	@Override
	public int getPageResultSize(int channel) {
		// A bad channel index throws IndexOutOfBoundsException here. getQueryThread returns null
		// instead.
		return channels.get(channel).getPageResultSize();
	}
	@Override
	public int getPredicateType(String name) {
		try {
			// Alphabet type codes 0, 2 and 3 become the public codes 0, 1 and 2. The first match
			// wins, in the order class, role, attribute.
			if (onto.getTbox().getAlphabet().checkType(name, 0)) {
				return 0;
			}
			if (onto.getTbox().getAlphabet().checkType(name, 2)) {
				return 1;
			}
			if (onto.getTbox().getAlphabet().checkType(name, 3)) {
				return 2;
			}
		} catch (OntologyAlphabetException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", e.getMessage() + "");
		}
		MastroRuntimeException e = new MastroRuntimeException("[ERROR] cannot resolve predicate type for " + name);
		this.setError(e);
		throw e;
	}

	public String getPrefixes() {
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		List<JSONPrefix> prefixes = new LinkedList<JSONPrefix>();
		Set<String> ps = pm.getPrefixes();
		for (String p : ps) {
			// A prefix whose namespace cannot be resolved is printed and left out of the JSON. The
			// other prefixes are still returned.
			try {
				JSONPrefix prefix = new JSONPrefix();
				prefix.setPrefix(p);
				prefix.setNamespace(pm.getNamespace(p));
				prefixes.add(prefix);
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}

		}
		JSONPrefixList pl = new JSONPrefixList();
		pl.setPrefixes(prefixes);
		return new JSONObject(pl).toString();
	}

	public List<OBDAPrimitiveView> getPrimitiveViews() {
		List<OBDAPrimitiveView> out = new LinkedList<OBDAPrimitiveView>();
		// Same unfolder rule as getOntologyPredicateMappings: it throws for the two unsupported
		// unfolders and returns an empty list for any other type.
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getPrimitiveViews is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getPrimitiveViews is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<PrimitiveView> it = u.getPrimitiveViews().iterator();
			while (it.hasNext()) {
				PrimitiveView current = it.next();
				out.add(new PrimitiveViewBean(current.getPViewHead().toString(), current.getSqlQuery()));
			}
			return out;
		}
		return out;
	}

	@Override
	public Properties getProperties() {
		// Returns the live Properties object, not a copy.
		return reasonerProperties;
	}

	public String getPropertiesFilePath() {
		return propertiesFilePath;
	}

	public List<OBDAPVDisjointnessAssertion> getPVDisjointnessAssertions() {
		List<OBDAPVDisjointnessAssertion> out = new LinkedList<OBDAPVDisjointnessAssertion>();
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<PrimitiveViewDisjointnessAssertion> it = u.getPrimitiveViewDisjointnessAssertions().iterator();
			while (it.hasNext()) {
				PrimitiveViewDisjointnessAssertion current = it.next();
				// The bean is filled with the included view's name and index first, then the
				// including view's name and index.
				out.add(new PVDisjointnessAssertionBean(current.getIncluded().getName(), current.getIncluded().getIndex(), current.getIncluding().getName(),current.getIncluding().getIndex()));
			}
			return out;
		}
		return out;
	}

	public List<OBDAPVInclusionAssertion> getPVInclusionAssertions() {
		List<OBDAPVInclusionAssertion> out = new LinkedList<OBDAPVInclusionAssertion>();
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<PrimitiveViewInclusionAssertion> it = u.getPrimitiveViewInclusionAssertions().iterator();
			while (it.hasNext()) {
				PrimitiveViewInclusionAssertion current = it.next();
				out.add(new PVInclusionAssertionBean(current.getIncluded().getName(), current.getIncluded().getIndex(), current.getIncluding().getName(),current.getIncluding().getIndex()));
			}
			return out;
		}
		return out;
	}

	public String getQueryCatalogByUser(String user) throws JsonGenerationException, JsonMappingException, IOException {
		JSONUserQueryCatalog jsonUserQueryCatalog = null;
		// If several catalogs share the user, the last one wins. If none matches, Jackson
		// serializes null, and the result is the string "null".
		for(JSONUserQueryCatalog act:jsonQueryCatalog.getUserCatalogs()) if(user.equals(act.getUser())) jsonUserQueryCatalog = act;
		ObjectMapper m = new ObjectMapper();
		StringWriter stringEmp = new StringWriter();
		m.writeValue( stringEmp, jsonUserQueryCatalog);
		return stringEmp.toString();
	}

	@Override
	public int getQueryChannelByID(String id) {
		// Linear scan. The first channel with this ID wins, and -1 means no channel has it.
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getQueryChannelId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getQueryCode(String id) {
		return queryManager.getQueryCode(id);
	}

	@Override
	public String getQueryCodeByChannel(int channel) {
		return channels.get(channel).getQueryCode();
	}

	@Override
	public String getQueryDescription(String id) {
		return queryManager.getQueryDescription(id);
	}

	public String getQueryEvaluationState(String query_id) {
		return null;
	}

	public String getQueryExpansionState(String query_id) {
		return null;
	}

	public String getQueryFirstUnfoldingState(String query_id) {
		return null;
	}

	public List<String> getQueryHead(String query_id) {
		return null;
	}

	@Override
	public String getQueryIDByChannel(int ch) {
		return channels.get(ch).getQueryChannelId();
	}

	@Override
	public List<String> getQueryIds() {
		return queryManager.getQueryIds();
	}

	public int getQueryIdsCount() {
		return 0;
	}

	public String getQueryInfo(String query_id) {
		return null;
	}

	public List<String> getQueryInfos() {
		return null;
	}

	public String getQueryOptimizerState(String query_id) {
		return null;
	}

	public int getQueryQidById(String query_id) {
		return 0;
	}

	public String getQuerySecondUnfoldingState(String query_id) {
		return null;
	}

	public String getQueryState(String query_id) {
		return null;
	}

	@Override
	public OBDAQueryThread getQueryThread(int channel) {
		// Out-of-range indices give null instead of an exception. The upper bound is the non-null
		// channel count.
		if (channel >= getNumberOfQueryChannels())
			return null; // bad index
		if (channel < 0)
			return null;
		return channels.get(channel);
	}

	public QuontoCoreInstance getQuonto() {
		return quonto;
	}


	private RDFDatasetCreationManager rdfDatasetManager;

	private boolean rdfDatasetCreationManagerInitialized = false;

	public String getRDFDatasetCreationQueryCatId() {
		return "rdf_dataset_cr";
	}

	public String getRDFDatasetPath(String datasetIRI) {
		// Before the manager is initialized, the caller gets a JSON error object with result 1
		// instead of a path. Both cases come back as a plain string.
		if (!rdfDatasetCreationManagerInitialized) {
			JSONParserResult res = new JSONParserResult();
			res.setResult(1);
			res.setMessage("The RDF dataset creation manager has not been initialized yet ");
			JSONObject o = new JSONObject(res);
			return o.toString();			
		}
		return rdfDatasetManager.getRDFDatasetPath(datasetIRI);
	}

	public String[] getRDFManagedSintaxLangs() {
		return RDFDatasetCreationManager.getRDFMangedSintaxLangs();
	}

	@Override
	public QueryReformulator getReformulator() {
		// Always throws; no reformulator is exposed through this method.
		throw new UnsupportedOperationException("getReformulator method not supported in PropertiesMastroOntologyAPI: use getIQueryReformulator!");
	}


	@Override
	public List<String> getRelevantAttributes(String conceptName) {
		return  intensionalReasoner.getRelevantAttributes(conceptName);
	}


	@Override
	public List<String> getRelevantMandatoryAttributes(String conceptName) {
		return  intensionalReasoner.getRelevantMandatoryAttributes(conceptName);
	}


	@Override
	public List<String> getRelevantMandatoryRoles(String conceptName) {
		return  intensionalReasoner.getRelevantMandatoryRoles(conceptName);
	}


	@Override
	public List<String> getRelevantOptionalAttributes(String conceptName) {
		return  intensionalReasoner.getRelevantOptionalAttributes(conceptName);
	}


	@Override
	public List<String> getRelevantOptionalRoles(String conceptName) {
		return  intensionalReasoner.getRelevantOptionalRoles(conceptName);
	}


	@Override
	public List<String> getRelevantRoles(String conceptName) {
		return intensionalReasoner.getRelevantRoles(conceptName);
	}

	/**
	 * These paths are read by getOBDASPecification.
	 */
	private String aboxFilePathLoaded; 
	private String tboxFilePathLoaded;

	private JSONQueryCatalog jsonQueryCatalog;

	/**
	 * Returned directly by getProperties.
	 */
	private Properties reasonerProperties = new Properties();
	
}
