package it.uniroma1.dis.mastro.api.impl;

import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.model.json.JSONParserResult;
import com.quavidor.unfold.model.json.JSONQueryCatalog;
import com.quavidor.unfold.model.json.JSONUtils;
import com.quavidor.unfold.model.json.JSONViewId;
import com.quavidor.unfold.model.json.JSONViewsIdsList;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;
import it.uniroma1.dis.mastro.api.tools.GraphMLReference;
import it.uniroma1.dis.mastro.api.tools.GraphMLReferenceHandler;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.rdf.thread.impl.RDFDatasetCreationManager;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IHeaderSignature;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.mapping.domain.impl.IdentifierStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.SelVar;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONObject;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClassExpression;

/**
 * Implements the ontology API over one loaded tbox, abox and unfolder, along with their reasoner
 * and navigation state. Serializable.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {

	/** loaded abox */
	private IABox abox;
	
	/** path of the file that stores the abox */
	private String aboxFilePathLoaded;
	
	/** approximated axioms to be displayed */
	private List<String> approximatedAxioms;
	
	/** thread in charge of doing consistency checks */
	private PropertiesMastroConsistencyCheckThread ccthread;
	
	/** list of last unfolded query */
	private List<String> currentUnfolding = new LinkedList<String>();
	
	/** quonto domain factory */
	private IDomainFactory df;
	
	/** flags that enables to know if there are errors in the system */
	private boolean error = false;
	
	/** stores references to graphml files */
	private GraphMLReferenceHandler graphRef = new GraphMLReferenceHandler();
	
	/** flag indicating if consistency check has run */
	private boolean hasCCRun = false;
	
	/** the intensional reasoner */
	private OBDAIntensionalReasoner intensionalReasoner;
	
	/** json query catalog that stores queries */
	private JSONQueryCatalog jsonQueryCatalog;
	
	/**
	 * Maps a model ID to its Jena model for the instance navigation methods. IDs not present here
	 * are rejected.
	 */
	private Map<String, Model> modelIdToJenaModel = new HashMap<String, Model>();
	
	/** references to the result of an ontology diff */
	private OntoGap ontoGap = null;
	
	/** properties for configuring the reasoner services */
	private Properties reasonerProperties = new Properties();
	
	/** rejected axioms (they were not approximated) to be displayed */
	private List<String> rejectedAxioms;
	
	/** source db schema, if any */
	private String schema;
	
	/** the tbox of the ontology */
	private ITBox tbox;
	
	private PredicateTreeBuilder treeBuilder;
	
	/** unfolder */
	private IQueryUnfolder unfolder;
	
	/** upload file path of file */
	private String uploadFilePath;
	
	private RDFDatasetCreationManager rdfDatasetManager;
	
	/**
	 * Guards every use of rdfDatasetManager. Until it is true, hasRDFDatasetError answers with an
	 * error JSON.
	 */
	private boolean rdfDatasetCreationManagerInitialized = false;


	/**
	 * An unknown model ID raises MastroRuntimeException rather than reaching the navigation code
	 * with a null model.
	 */
	public String getResource(String iri, String modelID, String lang) {
		
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getResource(iri, queriedModel, lang);
	}

	public int getResultsPerPageSize(String query_id) {
		return 0;
	}

	
	@Override
	public String getRoleCount() {
		// The role count is returned as a decimal string.
		return (new Integer(tbox.getAlphabet().getRoleNames().size())).toString();
	}

	@Override	
	public List<String> getRoleDomain(String roleName) {
		return intensionalReasoner.getRoleDomain(roleName);
	}

	@Override
	public List<OWLClassExpression> getRoleDomainAsOWLAPIObjects(String roleName) {
		return intensionalReasoner.getRoleDomainAsOWLAPIObjects(roleName);
	}

	@Override
	public List<String> getRoleGraphMLLinks(String role) throws PrefixManagerException  {
		 
		// splits the role name and resolves a known prefix to its full namespace,
		// so that the role can be searched in the references structure
		String ns = DomainFactory.extractNamespace(role);
		String n = DomainFactory.extractLocalName(role);
		
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		// Only a registered prefix is expanded; any other namespace is used as given.
		if(pm.getPrefixes().contains(ns))
			ns = pm.getNamespace(ns);
		
		AtomicRole test = df.getAtomicRole(ns, n);
		GraphMLReference refs[] = graphRef.getRoleReferences(test);
		List<String> urls = new LinkedList<String>();
		// A role with no GraphML references yields an empty list.
		for (int i=0; i<refs.length; i++) {
			urls.add(refs[i].toStringUrl());
		}
		return urls;
	}



	
	@Override
	public String getRoleInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		// looks inside the set of inclusions.
		for (IInclusionAssertion inc: incs) {
			// considers positive inclusion only
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				// role inclusion
				if (id instanceof AtomicRole && ig instanceof AtomicRole) {
					count++;
				}
			}
		}
		// Returned as a decimal string; "0" when there are no role inclusions.
		return (new Integer(count)).toString();
	}



	@Override	
	public List<String> getRoleRange(String roleName) {
		return intensionalReasoner.getRoleRange(roleName);
	}

	@Override
	public List<OWLClassExpression> getRoleRangeAsOWLAPIObjects(String roleName) {
		return intensionalReasoner.getRoleRangeAsOWLAPIObjects(roleName);
	}

	@Override
	public List<String> getRoles() {
		List<String> list = new ArrayList<String>();
		for (String name: tbox.getAlphabet().getRoleNames()) {
			list.add(name);
		}
		return list;
	}

	@Override	
	public List<String> getRootAtomicConceptAttributes() {
		return intensionalReasoner.getRootAtomicConceptAttributes();
	}
	
	@Override		
	public List<String> getRootAtomicConcepts() {
		return intensionalReasoner.getRootAtomicConcepts();
	}
	
	@Override	
	public List<String> getRootAtomicRoles() {
		return intensionalReasoner.getRootAtomicRoles();
	}
	
	@Override	
	public List<String> getRootEquivalentAttributes() {
		return intensionalReasoner.getRootEquivalentAttributes();
	}
	
	@Override	
	public List<String> getRootEquivalentConcepts() {
		return intensionalReasoner.getRootEquivalentConcepts();
	}
	
	@Override	
	public List<String> getRootEquivalentRoles() {
		return intensionalReasoner.getRootEquivalentRoles();
	}

	public List<List<String>> getRows(String query_id, int page_number) {
		return null;
	}

	public String getShortIri(String predicate) throws PrefixManagerException {
		PrefixManager pm = getDomainFactory().getPrefixManager();
		return PrefixManager.getShortIRI(IRI.create(predicate), pm);
	}

	@Override
	public String getSourceDatabaseSchema() {
		// Mapping aboxes return the stored schema field. A direct mapping abox asks its data
		// source manager, and on SQLException it logs and returns null. Any other abox kind is
		// rejected.
		if (abox instanceof NewGAVMappingABox || abox instanceof MappingRewriterABox) {
			return schema;
		}
		else if (abox instanceof DirectMappingABox) {
			String schema = null;
			try {
				schema = ( (DirectMappingABox) abox ).getDataSourceManager().getSchemaDbName();
			} catch (SQLException e) {
				addLogMessage("Warning; cannot find schema for ABOX " + aboxFilePathLoaded.getClass().getName());
				e.printStackTrace();
			}
			return schema; 
		}
		else {
			throw new UnsupportedOperationException("getSourceDatabaseSchema not supported for " + abox.getClass());
		}
	}

	@Override
	public String getSourceName() {
		return getIUnfolderProcessor().getDataSourceName();
	}

	@Override
	public String[] getSourceSpecificationByName(String dataSourceName) throws QuOntoReformulatorException{
		return getIUnfolderProcessor().getSourceSpecificationByName(dataSourceName);
	}

	@Override
	public String[][] getSourceSpecificationsList() throws QuOntoReformulatorException{
		return getIUnfolderProcessor().getDataSourceSpecificationsList();
	}
	
	@Override
	public ResultSet getSourceTables() throws SQLException {
		ResultSet tables;
		String schema = getSourceDatabaseSchema();
		// JDBC treats "%" as a match-all pattern, so a null or blank schema lists tables from
		// every schema.
		if (schema == null || schema.trim().equals("")) {
			schema = "%";
		}
		try {
			Connection conn = unfolder.getDataSourceManager().getConnection();
			DatabaseMetaData dbmd = conn.getMetaData();
			// Only TABLE and VIEW entries are listed. The returned ResultSet is read through the
			// open connection, so the caller reads and closes it.
			tables = dbmd.getTables(conn.getCatalog(), schema, "%", new String[] { "TABLE", "VIEW" });
			
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	
		return tables;
	}

	@Override
	public String[][] getSparqlQueryTargetList(String query)
	{
		org.apache.jena.query.Syntax syntax = Syntax.syntaxSPARQL_11; // SPARQL 1.1.
		SPARQLParser parser = SPARQLParser.createParser(syntax) ;
		// A malformed query makes Jena throw its unchecked parse exception, which propagates to
		// the caller.
		Query q  = parser.parse(new  Query() , addPrefix(query)) ;
		List<String> var = q.getResultVars();
		String[][] out = new String[var.size()][2];
		for(int cont =0; cont<var.size();cont++){
			out[cont][0]=var.get(cont);
			// The second column is the 1-based position of the result variable. For example,
			// SELECT ?x ?y gives {{"x","1"},{"y","2"}}.
			out[cont][1]=(cont+1)+"";
		}
		return out;
	}

	@Override
	public String getSQLView(String id) {
		// Only a MastroUnfolder exposes view definitions. The first view whose predicate name
		// equals id is returned as JSON.
		if( getIQueryUnfolder()  instanceof MastroUnfolder ){
			MastroUnfolder unf =(MastroUnfolder)unfolder;
			List<ViewDefinition> maps = unf.getViewDefinitions();
			for(int i=0; i<maps.size();i++){
				if(maps.get(i).getViewPredicate().getName().equals(id)){					
					JSONObject o = new JSONObject(JSONUtils.getJSONViewDefinition(maps.get(i)));
					return o.toString();
				}			
			}
			throw new MastroRuntimeException("Cannot find mapping assertion with ID "+id);
		}
		throw new MastroRuntimeException("Mastro unfolder expected: found "+getIQueryUnfolder().getClass());
	}

	@Override
	public String getSQLViewsIds() {
		// An empty view list still gives a JSON object, with an empty id list.
		if( getIQueryUnfolder()  instanceof MastroUnfolder ){
			MastroUnfolder unf =(MastroUnfolder)unfolder;
			List<ViewDefinition> views = unf.getViewDefinitions();
			List<JSONViewId> ids = new LinkedList<JSONViewId>();
			for( ViewDefinition view : views ){ 
				JSONViewId id = new JSONViewId();
				id.setId(view.getViewPredicate().getName());
				ids.add(id);
			}
			
			JSONViewsIdsList l = new JSONViewsIdsList();
			l.setIds(ids);
			JSONObject o = new JSONObject(l);
			return o.toString();
		}
		throw new MastroRuntimeException("Mastro unfolder expected: found "+getIQueryUnfolder().getClass());
	}

	public String getSQueryCode(String query_id) {
		return null;
	}

	public String getSQueryDescription(String query_id) {
		return null;
	}
	
	public List<Integer> getSQueryIds() {
		return null;
	}
	

	/**
	 * An unknown model ID raises MastroRuntimeException before the page is read.
	 */
	public JSONObject getSubjectPredicatePage(String modelID, String subject, String predicate,
			int page) {
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getSubjectPredicatePage(subject, predicate, queriedModel, page);
	}

	/**
	 * An unknown model ID raises MastroRuntimeException before pages are counted.
	 */
	public int getSubjectPredicatePageNumber(String modelID, String subject, String predicate) {
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getSubjectPredicatePageNumber(subject, predicate, queriedModel);
	}
	
	/**
	 * An unknown model ID raises MastroRuntimeException before the typed page is read.
	 */
	public JSONObject getSubjectPredicatePageType(String modelID, String subject, String predicate,
			String type, int page) {
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getSubjectPredicatePageType(subject, predicate, type,
				queriedModel, page);
	}
	
	@Override
	public ResultSet getTableSchema(String tableName) throws SQLException {
		ResultSet columns;
		try {
			Connection conn = unfolder.getDataSourceManager().getConnection();
			DatabaseMetaData dbmd = conn.getMetaData();
			// The schema pattern "%" searches all schemas. tableName is a JDBC pattern, so "_" and
			// "%" in it act as wildcards. The caller reads and closes the returned ResultSet.
			columns = dbmd.getColumns(conn.getCatalog(), "%", tableName, "%");
			
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	
		return columns;
	}

	public ITBox getTBox() {
		return tbox;
	}


	@Override	
	public List<String> getTranslationApproximatedAxioms() {
		return approximatedAxioms;
	}

	@Override
	public List<String> getTranslationRejectedAxioms() {
		return rejectedAxioms;
	}


	@Override
	public PredicateTreeBuilder getTreeBuilder() {
		return treeBuilder;
	}


	@Override
	public String getUnfoldedEQLQuery(String query) throws OBDAReasonerException {
		addLogMessage("MASTRO", "INIT", "performing EQL unfolding...");
		throw new UnsupportedOperationException();
	}

	
	@Override
	public String getUnfoldedUCQQuery(String query) throws OBDAReasonerException {
		String unfolding = "";
		int count =1;
		// Entries are numbered from 1 and each is followed by a blank line. For example, [A, B]
		// gives "Query 1: A\n\nQuery 2: B\n\n", and an empty list gives "".
		for (String unf: currentUnfolding) {
			unfolding = unfolding.concat("Query "+count+": "+unf+"\n\n");
			count++;
		}
		return unfolding;
	}

	public List<String> getUnfoldedUCQQueryList(String query) throws OBDAReasonerException,
			ParsingException, PrefixManagerException {
		try {
			List<String> unfs = new LinkedList<String>();
			// The query is parsed against the current tbox and then unfolded. Checked parser and
			// unfolder exceptions are rethrown as OBDAReasonerException. Outputs or heads of an
			// unexpected kind raise UnsupportedOperationException instead.
			IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
			List<? extends IUnfolderOutput> unfout = unfolder.unfold(ucq);
			for (IUnfolderOutput o: unfout) {
				if (o instanceof OutputStructure) {
					OutputStructure os = (OutputStructure) o;
					// The field positions of each identifier head index into this list of
					// selection variables.
					List<SelVar> vars = os.getSpjQuery().getSelVarList();
					List<? extends IHeaderSignature> heads = o.getResultSignature();
					String unf = "SELECT ";
					for (IHeaderSignature head: heads) {
						String descr = "";
						if (head instanceof IdentifierStructure) {
							IdentifierStructure hs = (IdentifierStructure) head;
							String funct = hs.getFunctionSymbol();
							int[] pos = hs.getFieldPosition();
							// Each identifier head becomes a CONCAT of its function symbol and the
							// selected columns at its field positions. For example, symbol f,
							// positions [0,2] and columns [a,b,c] give CONCAT('f(', a, c, ')').
							// The columns are joined with no separator, and an empty position
							// array fails at pos[0].
							descr = "CONCAT('"+funct+"(', "+vars.get(pos[0]);
							for (int i=1; i<pos.length; i++) {
								descr += ", "+vars.get(pos[i]);
							}
							descr += ", ')')";
						}
						else {
							throw new UnsupportedOperationException("getUnfoldedUCQQueryList not implemented yet for "+head.getClass());
						}
						unf += descr+", ";
					}
					// Removes the two characters of the trailing ", " left by the loop, then adds
					// one space before the FROM part.
					unf = unf.substring(0, unf.length()-2)+" ";
					// Keeps the source SQL from its first "FROM" onward, so the CONCAT list
					// replaces its select list. If there is no "FROM", indexOf returns -1 and
					// substring throws StringIndexOutOfBoundsException.
					unf += os.getDataSourceString().substring(os.getDataSourceString().indexOf("FROM"));
					unfs.add(unf);
				}
				else {
					throw new UnsupportedOperationException("getUnfoldedUCQQueryList not implemented yet for "+o.getClass());
				}
			}
			return unfs;
		} catch (SparqlUCQParserException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (QuOntoUnfolderException e) {
			throw new OBDAReasonerException(e);
		} catch (SparqlUCQLanguageException e) {
			throw new OBDAReasonerException(e);
		}
	}

	@Override
	public String getUploadFilePath() {
		// Returns a placeholder text rather than null when no path has been set.
		if (uploadFilePath == null) {
			return "UPLOAD FILE PATH NOT SET";
		}
		return uploadFilePath;
	}


	@Override
	public boolean hasAttributeChanged(String attribute) {
		// ontoGap exists only after areOWLFilesDifferent() has run; before that, the query raises
		// MastroRuntimeException.
		if (ontoGap != null) {
			return ontoGap.hasAttributeChanged(attribute);
		}
		else {
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasConceptChanged(String concept) {
		// Same precondition as for attributes: ontoGap must already be built.
		if (ontoGap != null) {
			return ontoGap.hasConceptChanged(concept);
		}
		else {
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasConsistencyCheckRun() {
		return hasCCRun;
	}


	@Override
	public boolean hasError() {
		return error;
	}

	public String hasRDFDatasetError(String datasetIRI) {
		// Before initialization, the reply is a JSON result with code 1 and a message instead of a
		// delegated call.
		if (!rdfDatasetCreationManagerInitialized) {
			JSONParserResult res = new JSONParserResult();
			res.setResult(1);
			res.setMessage("The RDF dataset creation manager has not been initialized yet ");
			JSONObject o = new JSONObject(res);
			return o.toString();
		}
		return rdfDatasetManager.hasRDFDatasetError(datasetIRI);
	}


	@Override
	public boolean hasRoleChanged(String role) {
		// Same precondition as for attributes: ontoGap must already be built.
		if (ontoGap != null) {
			return ontoGap.hasRoleChanged(role);
		}
		else {
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}

	@Override
	public void init() throws QueryReformulatorException {
		// The autoinit flag is set in the properties before propertiesInit runs.
		if (reasonerProperties != null) {
			reasonerProperties.setProperty("mastro.system.autoinit", "true");
		}
		propertiesInit();
	}

	@Override
	public void init(OBDAReasoner reasoner) throws OBDAReasonerException {
		intensionalReasoner.init(this);
	}
	
	public int initJsonQueryCatalog(String content) {
		jsonQueryCatalog = JSONQueryCatalog.load(content);
		return 0;
	}

	public int isBooleanQuery(String query_id) {
		return 0;
	}

	@Override
	public boolean isConsistencyCheckTerminated() {
		return ccthread.resultAvailable();
	}

	@Override
	public boolean isEmptyAttribute(String attributeName) {
		return intensionalReasoner.isEmptyAttribute(attributeName);
	}
	
	@Override
	public boolean isEmptyConcept(String conceptName) {
		return intensionalReasoner.isEmptyConcept(conceptName);
	}

	@Override	
	public boolean isEmptyRole(String roleName) {
		return intensionalReasoner.isEmptyRole(roleName);
	}
	

	public String isExportFileAvailable(String query_id) {
		return null;
	}

	@Override	
	public boolean isFunctionalConceptAttribute(String attributeName) {
		FunctionalityAssertion[] functs;

		// Only the "a:" prefix is stripped, so "a:age" becomes "age". Other prefixed names are
		// looked up unchanged.
		if (attributeName.startsWith("a:"))		
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		
		ConceptAttribute test = df.getConceptAttribute(attributeName);

		functs = tbox.getFunctionalityAssertions();
		for (FunctionalityAssertion funct: functs) {
			// Linear scan that returns true on the first assertion about this attribute.
			if (funct.getFuncArgument().equals(test))
				return true;
		}
		// not found
		return false;
	}

	@Override	
	public boolean isFunctionalRole(String roleName) {
		FunctionalityAssertion[] functs;

		// Only the "r:" prefix is stripped, so "r:owns" becomes "owns". Other prefixed names are
		// looked up unchanged.
		if (roleName.startsWith("r:")) 
			roleName = roleName.substring(roleName.indexOf(':')+1);
		
		AtomicRole test = df.getAtomicRole(roleName);
		functs = tbox.getFunctionalityAssertions();
		for (FunctionalityAssertion funct:functs) {
			if (funct.getFuncArgument().equals(test)) {
				return true;
			}
		}
		// not found
		return false;
	}


}
