package it.uniroma1.dis.mastro.api.impl;

import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.mastro.stream.queries.monitor.ConstructQueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.ConstructQueryRecord;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryRunner;
import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryThread;
import it.uniroma1.dis.mastro.rdf.RDFUtilities;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;
import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.jena.rdf.model.Model;
import org.json.JSONObject;
import org.semanticweb.owlapi.model.OWLDataIntersectionOf;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLOntology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroAPI implements IMastroOntologyAPI, Serializable{

	static Logger logger2 = LoggerFactory.getLogger(MastroAPI.class);
	private IABox abox;
	private String aboxFilePathLoaded;
	private List<String> approximatedAxioms;
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	private PropertiesMastroConsistencyCheckThread ccthread;
	private Collection<IInclusionAssertion> closure;
	private IDomainFactory df;
	private Collection<EQLQuery> eqlc;
	private boolean error = false;
	private ITBox externalTBox;
	private boolean externalTboxProvided;
	private boolean hasCCRun = false;
	private Map<String, Model> modelIdToJenaModel = new HashMap<String, Model>();
	private IOBDAQueryMonitor obdaQueryMonitor;
	private IOntology onto;
	private OWLOntology owlOntology;
	private IUnfolderProcessor processor;
	private QuontoCoreInstance quonto;
	private IQueryReformulator reformulator;
	private List<String> rejectedAxioms;
	private OBDAQueryRunner runner;
	private OBDAConstructQueryRunner constructRunner;
	private String schema;
	private ITBox tbox;
	private String tboxFilePathLoaded;
	private List<String> translatedAxioms;
	private IQueryUnfolder unfolder;
//	* Folder used to store the files containing the results of the Construct
//	* queries
	private String constructResultsFolderPath;
	/**
	 * Opening a Construct query channel is refused until this is true.
	 */
	private boolean constructResultsFolderPathIsSet = false;

	/**
	 * Collects the IRIs of the datatypes in the intersection, descending into
	 * nested intersections
	 */
	private List<String> getListFromIntersection(OWLDataIntersectionOf diof){
		List<String> result = new LinkedList<String>();
		Set<OWLDataRange> set = diof.getOperands();
		for(OWLDataRange dr : set){
			// Operands that are neither a datatype nor an intersection are skipped silently.
			// Nested intersections are flattened, and duplicate IRIs are kept.
			if(dr instanceof OWLDatatype){
				OWLDatatype dt = (OWLDatatype) dr;
				result.add(dt.getIRI().toString());
				continue;
			}
			if(dr instanceof OWLDataIntersectionOf){
				result.addAll(getListFromIntersection((OWLDataIntersectionOf) dr));
			}
		}
		return result;
	}

	protected void setABox(IABox abox){
		this.abox = abox;
	}

	protected void setAboxFilePathLoaded(String aboxFilePathLoaded){
		this.aboxFilePathLoaded = aboxFilePathLoaded;
	}

	protected void setApproximatedAxioms(List<String> approximatedAxioms){
		this.approximatedAxioms = approximatedAxioms;
	}

	protected void setBlocks(List<BlockDefinition> blocks){
		this.blocks = blocks;
	}

	protected void setCCThread(PropertiesMastroConsistencyCheckThread ccthread){
		this.ccthread = ccthread;
	}

	protected void setClosure(Collection<IInclusionAssertion> closure){
		this.closure = closure;
	}

	protected void setConsistencyCheckRun(boolean b){
		this.hasCCRun = b;
	}

	protected void setDomainFactory(IDomainFactory factory){
		this.df = factory;
	}

	protected void setEqlc(Collection<EQLQuery> eqlc){
		this.eqlc = eqlc;
	}

	/**
	 * The error is recorded, the error flag is set and the message is logged, in that order;
	 * getMessage() may be null, which is logged as is.
	 */
	protected void setError(Throwable ex){
		this.addError(ex);
		this.error = true;
		logger2.error(ex.getMessage());
		ex.printStackTrace();
	}

	protected void setExternalTBox(ITBox externalTBox){
		this.externalTBox = externalTBox;
	}

	protected void setExternalTboxProvided(boolean externalTboxProvided){
		this.externalTboxProvided = externalTboxProvided;
	}

	protected void setIUnfolderProcesor(IUnfolderProcessor processor){
		this.processor = processor;
	}

	protected void setOntology(IOntology ontology){
		this.onto = ontology;
	}

	protected void setOwlOntology(OWLOntology owlOntology){
		this.owlOntology = owlOntology;
	}

	protected void setQuonto(QuontoCoreInstance quonto){
		this.quonto = quonto;
	}

	protected void setReformulator(IQueryReformulator reformulator){
		this.reformulator = reformulator;
	}

	protected void setRejectedAxioms(List<String> rejectedAxioms){
		this.rejectedAxioms = rejectedAxioms;
	}

	protected void setSchema(String schema){
		this.schema = schema;
	}

	protected void setTBox(ITBox tbox){
		this.tbox = tbox;
	}

	protected void setTboxFilePathLoaded(String tboxFilePathLoaded){
		this.tboxFilePathLoaded = tboxFilePathLoaded;
	}

	protected void setTranslatedAxioms(List<String> translatedAxioms){
		this.translatedAxioms = translatedAxioms;
	}

	protected void setUnfolder(IQueryUnfolder unfolder){
		this.unfolder = unfolder;
	}

	public String getConstructResultsFolderPath(){
		return this.constructResultsFolderPath;
	}


	////////////////////////////////////////////////////////////////////////////////////////// Monitor Tables methods			
	@Override
	public String mtq_constructOpenQueryChannel(String query_code, String rdf_lang, String query_catalog_id, String query_descr, String user){
		// Both checks run before any record is created, so a rejected request leaves no entry in
		// the monitor.
		if(constructResultsFolderPathIsSet == false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: Construct result folder not defined");
			throw new MastroRuntimeException("Cannot open Construct query channel: Construct result folder not defined");
		}
		boolean legalRDFLang = RDFUtilities.isAllowedRDFSyntax(rdf_lang);
		if(legalRDFLang==false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed");
			throw new MastroRuntimeException("Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed. "
					+ "Use method mtq_getAllowedRDFSyntaxes() to get the list of legal syntax identifiers.");
		}


		// The id is built from user and catalog id, so repeated opens of the same catalog query by
		// one user get "___1", "___2"… suffixes.
		String query_id = this.getConstructReexecuteNewId(user+"_"+query_catalog_id);
		// The open and enabled-open variants differ only in this flag argument, 0 here and 1
		// there.
		int res = this.obdaQueryMonitor.createNewConstructQueryRecord(query_code, rdf_lang, query_descr, query_id, query_catalog_id, 0, user);
		// Returns null rather than throwing when the monitor reports no record created (result 0
		// or less).
		return res>0?query_id:null;
	}


	@Override
	public String mtq_constructOpenEnabledQueryChannel(String query_code, String rdf_lang, String query_catalog_id, String query_descr, String user){
		if(constructResultsFolderPathIsSet == false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: Construct result folder not defined");
			throw new MastroRuntimeException("Cannot open Construct query channel: Construct result folder not defined");
		}
		boolean legalRDFLang = RDFUtilities.isAllowedRDFSyntax(rdf_lang);
		if(legalRDFLang==false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed");
			throw new MastroRuntimeException("Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed. "
					+ "Use method mtq_getAllowedRDFSyntaxes() to get the list of legal syntax identifiers.");
		}

		String query_id = this.getConstructReexecuteNewId(user+"_"+query_catalog_id);
		// Same as mtq_constructOpenQueryChannel except this flag is 1.
		int res = this.obdaQueryMonitor.createNewConstructQueryRecord(query_code, rdf_lang, query_descr, query_id, query_catalog_id, 1, user);
		return res>0?query_id:null;
	}

	/**
	 * Returns an id, derived from the given one, that no Construct query uses yet
	 * @param selectedQueryId
	 * @return the new id
	 */
	protected String getConstructReexecuteNewId(String selectedQueryId){
		String newId = selectedQueryId;
		int idx = newId.lastIndexOf("___");
		// No "___" in the id: "bob_q1" stays "bob_q1" if free, else becomes "bob_q1___1", then
		// "bob_q1___2", and so on.
		if(idx==-1){
			int i=0;
			while(this.obdaQueryMonitor.isConstructIdDuplicated(newId)){
				newId = selectedQueryId+"___"+(++i);
			}
			return newId;
		}
		else{
			// The counter is whatever follows the last "___"; an empty suffix, as in "q___", also
			// goes to the NumberFormatException branch.
			String suff = newId.substring(idx+3,newId.length());
			try{
				int i = Integer.parseInt(suff);
				// A numeric suffix is always bumped at least once, even if the given id is free:
				// "q___3" gives "q___4" first, then "q___5" while taken.
				newId = newId.substring(0, idx+3)+(++i);
				while(this.obdaQueryMonitor.isConstructIdDuplicated(newId)){
					newId = newId.substring(0, idx+3)+(++i);
				}
				return newId;
			}catch(NumberFormatException e){
				// A non-numeric suffix is kept and a new counter is appended to the whole id:
				// "a___x" becomes "a___x___1" when taken.
				int i=0;
				while(this.obdaQueryMonitor.isConstructIdDuplicated(newId)){
					newId = selectedQueryId+"___"+(++i);
				}
				return newId;
			}

		}
	}

	@Override
	public int mtq_constructStartQuery(String query_id){

		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}

		// The monitor record is updated through the id stored on the record, not the id passed by
		// the caller.
		String qid = cqr.getCqid();
		int res = this.obdaQueryMonitor.updateConstructQueryRecord(qid, new String[]{"query_state"}, new String[]{1+""}, new boolean[]{false});
		System.out.println(" --> "+res);
		// The return follows the inverted convention 0 = success, 1 = failure, the reverse of the
		// monitor's row count.
		return res>0?0:1;

	}


	/**
	 * returns the state of a construct query 
	 */
	@Override
	public int mtq_constructGetQueryState(String query_id) {
		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}
		return cqr.getQueryState();
	}

	@Override
	public int mtq_constructHasErrors(String query_id){
		return this.obdaQueryMonitor.constructHasErrors(query_id);
	}

	@Override
	public int mtq_constructIsResultFileAvailable(String query_id){
		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}

		String path = cqr.getResultFilePath();
		// Availability is signalled by the record having a result path (1) or not (0); the file
		// itself is not checked.
		return path==null? 0:1;
	}

	@Override
	public File mtq_constructGetResultFile(String query_id){
		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}
		String path = cqr.getResultFilePath();
		if (path==null){
			throw new MastroRuntimeException("The file containing the answers has not been serialized yet");
		}
		// The path comes from the record as stored; the file is not checked for existence here.
		File result = new File(path);
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public List<String> mtq_getAllowedRDFSyntaxes(){
		return RDFUtilities.getAllowedRDFSyntaxes();
	}

	@Override
	public List<String> mtq_getConstructQueryErrors(String id, int start, int length){
		ConstructQueryRecord qr = this.obdaQueryMonitor.getConstructQueryRecordById(id);
		List<ConstructQueryErrorElement> els = this.obdaQueryMonitor.getConstructQueryErrors(qr.getCqid(), start, length);
		List<String> elsStr = new LinkedList<String>();
		for(ConstructQueryErrorElement e : els){
			// Each error element is returned as its JSON text, one string per element, in the
			// order the monitor gives them.
			JSONObject o = new JSONObject(JSONUtils.getJSONConstructQueryErrorElement(e));
			elsStr.add(o.toString());
		}

		return elsStr;
	}

	@Override
	public int mtq_getConstructQueryErrorsCount(String id){
		ConstructQueryRecord qr = this.obdaQueryMonitor.getConstructQueryRecordById(id);
		return this.obdaQueryMonitor.getConstructQueryErrorsCount(qr.getCqid());
	}

	@Override
	public List<String> mtq_constructGetRows(String id, int page) {
		List<String> rows = this.obdaQueryMonitor.getConstructQueryResultPage(id, page);
		return rows;
	}

	@Override
	public int mtq_constructGetAvailableRowsCount(String id) {
		ConstructQueryRecord qr = this.obdaQueryMonitor.getConstructQueryRecordById(id);
		// While a running thread exists for the query its live count is used; once no thread is
		// found, the count stored by the monitor is returned.
		OBDAConstructQueryThread thread =this.constructRunner.getQueryThread(qr.getCqid());
		if(thread!=null){
			return thread.getAvailableRowsCount();
		}
		else{
			int count = this.obdaQueryMonitor.getConstructAvailableRowsCount(id);
			return count;
		}
	}

	/**
	 * Method to query the navigation interface (pure RDF interface)
	 * @param object name
	 * @param predicate name
	 * @param type name
	 * @param variato true/false
	 * @param modelID id of the RDF graph where you want to perform the queries
	 * @param page is the number of page of results
	 * @return all links you can follow if you want to navigate through the virtual triplets
	 */
	public JSONObject getObjectPredicatePageTypeVariato(String modelID, String object, String type, String predicate, String variato, int page){
		// An unknown model id is an error, not an empty result.
		if(modelIdToJenaModel.containsKey(modelID)){
			Model queriedModel = this.modelIdToJenaModel.get(modelID);
			// The callee takes predicate before type, the reverse of this method's parameter
			// order.
			return RDFInstanceNavigation.getObjectPredicatePageTypeVariato(object, predicate, type, variato, queriedModel, page);
		}
		else{
			throw new MastroRuntimeException("There is no model identified by ID = "+modelID);
		}
	}

	/**
	 * This function returns the results of the execution of the query on the 
	 * jena model associated with the ID
	 * @param query to be executed on the model
	 * @param modelID identifies the jena model that will be queried
	 * @param lang syntax of the returned results
	 * @return String representing the results
	 */
	public String getQueryResultsOnJenaModel(String query, String modelID, String lang){
		if(modelIdToJenaModel.containsKey(modelID)){
			Model queriedModel = this.modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.executeQuery(query, queriedModel, lang);
		}
		else{
			throw new MastroRuntimeException("There is no model identified by ID = "+modelID);
		}
	}

	/**
	 * Stops the query runner and the Construct query runner, if they are running
	 */
	public void shutdown(){
		StringBuffer sb = new StringBuffer();
		sb.append("@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@");
		sb.append("@#@ S H U T D O W N     M A S T R O @#@");
		sb.append("@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@");
		this.addLogMessage(sb.toString());
		// Each runner is stopped only if it exists and is running, so shutdown can be called
		// before either runner was created.
		if(this.runner!=null && this.runner.isRunning()){
			this.runner.exit();
		}
		if(this.constructRunner!=null && this.constructRunner.isRunning()){
			this.constructRunner.exit();
		}
	}

}
