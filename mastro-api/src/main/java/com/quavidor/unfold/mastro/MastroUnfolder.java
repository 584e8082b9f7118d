/*
 * Translates queries over an ontology into SQL by unfolding them through mapping assertions. An
 * init method first gathers predicate mappings, blocked mappings, primitive views, block
 * definitions and complex mappings. It takes them from a mapping file, a MappingRewriterABox or a
 * MappingManager, and MastroUnfolderFactory turns them into the MappingAssertion and
 * ViewDefinition lists held in fields. unfold can first contract each conjunctive query against
 * the block definitions. It then translates each query, unfolds it with RCUnfolder over the shared
 * SymbolManager, optionally optimizes the result, and emits one SQL string with column identifier
 * structures per unfolded query. The ontology must be set and configure called before unfold runs
 * the lazy init.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.tools.RCUnfolder;
import com.quavidor.unfold.tools.Unfolder;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.sqo.modules.Optimizer;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoOptimizerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.IdentifierStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * One unfolding state: the lists built once by init are reused by every later unfold, while the
 * last-query fields are overwritten on each call.
 */
public class MastroUnfolder implements IQueryUnfolder{

	private static final long serialVersionUID = -8005063616206439089L;

	/**
	 * Used to build contracted unions and handed to the optimizer; set only through
	 * setDomainFactory.
	 */
	private IDomainFactory df;

	private IOntology ontology;

	/**
	 * Supplies the SQL dialect for generation; comes from the mapping file, the mapping manager or
	 * setDataSourceManager, and both init methods close it on their error paths.
	 */
	private AbstractDataSourceManager dsManager;

	/**
	 * Shared with the factory, each RCUnfolder and each Optimizer, so every one of them resolves
	 * the same symbols and registered mappings.
	 */
	private SymbolManager manager;

	/**
	 * All translated mapping assertions, complex ones included, so its size is what
	 * getMappingNumber reports.
	 */
	private List<MappingAssertion> mappings;
	
	/**
	 * Only the complex mappings, which also appear in the mappings list.
	 */
	private List<MappingAssertion> complexMappings;
	
	private List<ViewDefinition> views;
	
	/**
	 * Built on the same symbol manager, so the assertions, views and queries it translates share
	 * symbols.
	 */
	private MastroUnfolderFactory factory;

	private Logger logger = LoggerFactory.getLogger(MastroUnfolder.class);
	
	private Unfolder unfolder;

	/**
	 * Decides whether unfold runs Contraction; set only by configure.
	 */
	private Boolean contractionFlag;

	private String mappingFile;

	/**
	 * Block definitions passed to Contraction.contract for every conjunctive query.
	 */
	private List<BlockDefinition> blocks;

	/**
	 * Set only after an init completes without exception, so a failed init is retried on the next
	 * unfold.
	 */
	private boolean inited;

	/**
	 * Caller's union from the latest unfold, exposed through getLastQuery.
	 */
	private IUnionOfConjunctiveQueries last;

	/**
	 * Union actually unfolded in the latest call; the same object as last when contraction is off.
	 */
	private IUnionOfConjunctiveQueries lastContracted;

	private List<Query> lastUnfolded;

	/**
	 * Left false unless configure finds its key with a value of true.
	 */
	private boolean optimizerEnabled;

	/**
	 * Kept from configure so each Optimizer created in unfold is configured with the same options.
	 */
	private Properties properties;

	private MappingManager mapManager;

	private static final String mappingFileOptionName = "input.file.mappings";

	private static final String contractionFlagOptionName = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
	
	public List<MappingAssertion> getMappingAssertions(){
		return mappings;
	}
	
	public List<ViewDefinition> getViewDefinitions(){
		return views;
	}
	
	public List<BlockDefinition> getBlockDefinitions(){
		return blocks;
	}
	
	public MastroUnfolderFactory getMastroUnfolderFactory(){
		return factory;
	}
	
	public MastroUnfolder(){
		// Discards whatever symbol manager was registered under "man" so this instance starts from
		// an empty one instead of inheriting state from an earlier unfolder under that name.
		SymbolManager.destroySymbolManager("man");
		// The lists start empty because init() appends to mappings, views and complexMappings
		// instead of replacing them.
		this.manager = SymbolManager.getSymbolManager("man");
		this.mappings = new LinkedList<MappingAssertion>();
		this.complexMappings = new LinkedList<MappingAssertion>();
		this.views = new LinkedList<ViewDefinition>();
		this.factory = new MastroUnfolderFactory(manager);
	}
	
	/**
	 * The ontology is set before init because init reads its TBox and ABox; the symbol manager
	 * comes from the mapping manager so both share the same symbols.
	 */
	public MastroUnfolder(IOntology ontology, MappingManager mapMan) throws QuOntoUnfolderException, ParsingException, PrefixManagerException{
		setOntology(ontology);
		this.manager = mapMan.getSymbolManager();
		this.mapManager = mapMan;
		this.factory = new MastroUnfolderFactory(manager);
		// Initialization runs eagerly here, so inited is already true and unfold will not call
		// init().
		init(mapMan);
	}
	

	public MappingManager getMappingManager(){
		return this.mapManager;
	}
	public List<MappingAssertion> getTranslatedMappings(){
		return this.mappings;
	}
	public List<ViewDefinition> getTranslatedViews() {
		return views;
	}
	public IUnionOfConjunctiveQueries getLastQuery() {
		return this.last;
	}
	public IUnionOfConjunctiveQueries getLastContractedQuery() {
		return this.lastContracted;
	}
	/**
	 * Holds every query produced by the latest unfold across all its conjunctive queries, after
	 * optimization when that is enabled.
	 */
	public List<Query> getLatUnfolded(){
		return this.lastUnfolded;
	}
	
	// Initializes from mappings already loaded by the given mapping manager
	public void init(MappingManager mapMan) throws QuOntoUnfolderException, ParsingException, PrefixManagerException{
		try{
			List<MappingAssertion> complexMappings = new LinkedList<MappingAssertion>();
			List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
			List<IOntologyPredicateMapping> blockeds = new LinkedList<IOntologyPredicateMapping>();
			List<PrimitiveView> pvs = new LinkedList<PrimitiveView>();
			this.dsManager = mapMan.getDataSourceManager();
			opms = mapMan.getOntologyPredicateMappings(ontology.getTbox(), dsManager);
			blockeds = mapMan.getBlockedMappings();
			// Blocked mappings join the ordinary predicate mappings so that both are translated in
			// one extraction pass.
			for(IOntologyPredicateMapping m : blockeds){
				opms.add(m);
			}
			// The block definitions are later used only by contraction in unfold.
			blocks = mapMan.getBlockDefinitions(ontology.getTbox());
			pvs.addAll(mapMan.getPrimitiveViews(ontology.getTbox(), dsManager));
			
			complexMappings = mapMan.getComplexMappingAssertions(ontology.getTbox(), dsManager);
			
			if (ontology.getAbox() instanceof MappingRewriterABox) {
				MappingRewriterABox abox = (MappingRewriterABox) ontology.getAbox();
				// add other mappings only if not already present.
				for (IOntologyPredicateMapping iopm : abox.getMappings()) {
					if (!opms.contains(iopm))
						opms.add(iopm);
				}
				for (PrimitiveView pv : abox.getPrimitiveViews()) {
					if (!pvs.contains(pv))
						pvs.add(pv);
				}
			}

			// The merged mappings and views are translated here, as in init(), so the ones the ABox
			// adds are kept too; the complex mappings follow them in the list.
			this.mappings = new LinkedList<MappingAssertion>();
			this.views = new LinkedList<ViewDefinition>();
			factory.extractMappingsAndViews(opms, pvs, mappings, views);
			this.complexMappings = new LinkedList<MappingAssertion>();
			this.complexMappings.addAll(complexMappings);
			mappings.addAll(complexMappings);
			
			// The complex mappings are also registered with the symbol manager, since the unfolder
			// resolves atoms through it.
			manager.addMappingAssertions(complexMappings);
			
			logger.debug("Loaded by mapping manager: ");
			for(MappingAssertion m : mappings){
				logger.debug("MAP:  "+m.toString());
			}
			logger.debug("Translated view definitions: ");
			for(ViewDefinition m : views){
				logger.debug("VIEW: "+m.toString());
			}
		}catch(DOMException | ClassNotFoundException | SAXException | IOException | SQLException | DataLevelConfigurationException | ParserConfigurationException | OntologyPredicateMappingMalformedException | MappingRewriterStructureException | PrimitiveViewMalformedException | MappingMalformedException | TermMappingMalformedException | UnrecognizedTypeException | OntologyAlphabetException | UnsupportedLanguageException | BlockedMappingMalformedException e){
			// On a parse or data-level failure the connection is closed before rethrowing; if
			// closing fails, that error is the one thrown and the original cause is lost.
			if(dsManager!=null)
				try {
					dsManager.closeConnection();
				} catch (DataLevelSQLError e1) {
					throw new QuOntoUnfolderException(e1);
				}
			throw new QuOntoUnfolderException(e);
		}
		// Reached only when loading and translation succeed, so an exception leaves inited false.
		inited=true;

	}

	@Override
	public void init() throws QuOntoUnfolderException, ParsingException, PrefixManagerException{
		// Checked first because every path below reads the ontology's TBox or ABox.
		// MastroRuntimeException is thrown after any data source manager set earlier is closed.
		if(ontology==null){	
			if(dsManager!=null)
				try {
					dsManager.closeConnection();
				} catch (DataLevelSQLError e) {
					throw new QuOntoUnfolderException(e);
				}
			throw new MastroRuntimeException("Cannot initialize MastroUnfolder: ontology must set before");
		}
		try {

			// A null or nonexistent path does not fail here; it sends control to the ABox branch.
			File mapFile = mappingFile != null ? new File(mappingFile) : null;

			List<MappingAssertion> complexMappings = new LinkedList<MappingAssertion>();
			List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
			List<IOntologyPredicateMapping> blockeds = new LinkedList<IOntologyPredicateMapping>();
			List<PrimitiveView> pvs = new LinkedList<PrimitiveView>();
			// A readable mapping file takes priority; otherwise everything must come from a
			// MappingRewriterABox, and any other ABox type is rejected.
			if(mapFile != null && mapFile.exists()){
				// The data source manager is read from the mapping file itself and replaces any
				// set earlier through setDataSourceManager.
				this.dsManager = MappingNSParser.getDataSourceManager(mappingFile);
				opms = MappingNSParser.getOntologyPredicateMappings(mappingFile, ontology.getTbox(), dsManager);
				blockeds = MappingNSParser.getBlockedMappings(mappingFile);
				for(IOntologyPredicateMapping m : blockeds){
					opms.add(m);
				}
				blocks = MappingNSParser.getBlockDefinitions(mappingFile, ontology.getTbox());
				pvs.addAll(MappingNSParser.getPrimitiveViews(mappingFile, ontology.getTbox(), dsManager));
				// Complex mappings are parsed with the shared manager and factory so their atoms
				// use the same symbols as the other mappings.
				complexMappings = MappingNSParser.getComplexMappingAssertions(mappingFile, ontology.getTbox(), dsManager, manager, factory);
				
				if (ontology.getAbox() instanceof MappingRewriterABox) {
					MappingRewriterABox abox = (MappingRewriterABox) ontology.getAbox();
					// add other mappings only if not already present.
					for (IOntologyPredicateMapping iopm : abox.getMappings()) {
						if (!opms.contains(iopm))
							opms.add(iopm);
					}
					for (PrimitiveView pv : abox.getPrimitiveViews()) {
						if (!pvs.contains(pv))
							pvs.add(pv);
					}

				}

				
			}else{
				// Without a mapping file the ABox supplies everything, block definitions included,
				// and its mapping list object is used directly as opms.
				if (ontology.getAbox() instanceof MappingRewriterABox) {
					MappingRewriterABox abox = (MappingRewriterABox) ontology.getAbox();
					opms = abox.getMappings();
					pvs.addAll(abox.getPrimitiveViews());
					blocks = abox.getBlockDefinitions();
					complexMappings = abox.getComplexMappings();
					  
					}else{
						if(dsManager!=null)
							try {
								dsManager.closeConnection();
							} catch (DataLevelSQLError e) {
								throw new QuOntoUnfolderException(e);
							}
						// Any other ABox type cannot supply mappings, so initialization stops with
						// a checked exception.
						throw new QuOntoUnfolderException("Mapping unfolder setup via ABox enabled only for MappingRewriterABox");
					}
			}
			// Complex mappings go in before extractMappingsAndViews runs, so they precede the
			// extracted assertions in the mapping list.
			mappings.addAll(complexMappings);
			this.complexMappings.addAll(complexMappings);
			//Populate given mappings
			factory.extractMappingsAndViews(opms, pvs, mappings, views);
			
			logger.debug("Translated mapping assertions: ");
			for(MappingAssertion m : mappings){
				logger.debug("MAP:  "+m.toString());
			}
			logger.debug("Translated view definitions: ");
			for(ViewDefinition m : views){
				logger.debug("VIEW: "+m.toString());
			}
		} catch (DOMException | ClassNotFoundException | SAXException
				| IOException | SQLException | DataLevelConfigurationException
				| ParserConfigurationException
				| OntologyPredicateMappingMalformedException
				| MappingRewriterStructureException
				| PrimitiveViewMalformedException
				| MappingMalformedException
				| TermMappingMalformedException
				| UnrecognizedTypeException
				| OntologyAlphabetException
				| UnsupportedLanguageException | BlockedMappingMalformedException e) {
			if(dsManager!=null)
				try {
					dsManager.closeConnection();
				} catch (DataLevelSQLError e1) {
					throw new QuOntoUnfolderException(e1);
				}
			throw new QuOntoUnfolderException(e);
		}
		// The connection is closed even after a successful init.
		inited=true;
		if(dsManager!=null)
				try {
					dsManager.closeConnection();
				} catch (DataLevelSQLError e) {
					throw new QuOntoUnfolderException(e);
				}
	}
	
	public void printMappings(){
		for(MappingAssertion ma: this.mappings){
			System.out.println(ma);
		}
	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		this.df = df;
	}

	@Override
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException {
		this.ontology = ontology;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {

		// Stored whole because each Optimizer built in unfold is configured from these same
		// properties.
		properties = rops;
		// Absent property means false; Boolean.valueOf is true only for "true" in any letter case,
		// so any other text also yields false.
		this.contractionFlag = Boolean.valueOf(rops
				.getProperty(contractionFlagOptionName) != null ? rops
				.getProperty(contractionFlagOptionName)
				: "false");
		
		// Null when the key is missing, which makes init() take the ABox branch.
		this.mappingFile = rops.getProperty(mappingFileOptionName);

		// The optimizer flag changes only when the key is present, so otherwise it keeps its
		// previous value, false on a new instance.
		if (properties
				.containsKey("mastro.standalone.unfolder.optimization.enabled")) {
			try {
				String optimEnabValue = properties.getProperty(
						"mastro.standalone.unfolder.optimization.enabled",
						"false");

				// A present key whose value is anything but true in any letter case sets the flag
				// to false.
				this.optimizerEnabled = new Boolean(
						optimEnabValue);
			} catch (Throwable t) {
				logger.warn("Cannot parse mastro.standalone.unfolder.optimization.enabled property: using default (false)");
				

			}
		}
	}
	
	@Override
	public List<? extends IUnfolderOutput> unfold(
			IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException, ParsingException, PrefixManagerException {
		// Initialization is lazy; configure must have been called before, because contractionFlag
		// is a Boolean and unboxing it when unset throws a NullPointerException.
		if (!inited)
			init();
		// Recorded before contraction, so getLastQuery shows this input even when contraction
		// throws.
		last=ucq;

		IUnionOfConjunctiveQueries contracted = ucq;

		// Contraction rewrites each query against the block definitions and needs the domain
		// factory from setDomainFactory to build the new union.
		if (contractionFlag) {
			// A fresh union from the domain factory receives the contracted queries in the
			// original order.
			contracted = df.getNewUnionOfConjunctiveQueries();
			logger.debug("Contraction...");
			
			for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {

				try {
					logger.debug("Original   >> " + cq);
					// Each query is contracted on its own. A ContractionException on any one
					// aborts the whole call before lastContracted is updated, so it keeps the
					// previous call's value.
					IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
					logger.debug("Contracted >> " + newCq);
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
					throw new QuOntoUnfolderException(e);
				}

			}

		}
		// The input and contracted unions are kept for getLastQuery and getLastContractedQuery;
		// without contraction both refer to the same object.
		lastContracted=contracted;

		// One entry per unfolded query, ordered by conjunctive query and then by unfolding; for
		// example, two queries unfolding to 3 and 2 queries give 5 entries, the first 3 tied to
		// the first query.
		List<OutputStructure> list = new LinkedList<OutputStructure>();
		List<IConjunctiveQuery> cqs = contracted.getConjunctiveQueries();
		List<Query> optimized = new LinkedList<Query>();

		// Reset on every call so it reflects only this unfold.
		lastUnfolded = new LinkedList<Query>();
		
		for (int i = 0; i < cqs.size(); i++) {
			logger.debug("IConjunctiveQuery: " + cqs.get(i));
			// Translated by the factory so its atoms use the symbols under which the mappings were
			// registered in manager.
			Query q = factory.translateConjunctiveQuery(cqs.get(i));
			logger.debug("Query:             " + q);
			List<Query> unfolded = new LinkedList<Query>();
			// A new RCUnfolder with its own result list per conjunctive query keeps the unfoldings
			// of different queries apart.
			RCUnfolder unfolder = new RCUnfolder(manager,unfolded);

			try {
				logger.debug("Unfolder started...");
				// unfoldAtom fills unfolded as a side effect; if it stays empty, this query adds
				// no OutputStructure.
				unfolder.unfoldAtom(q);
				logger.debug("Unfolder ended: "+unfolded.size()+" query produced!");
			} catch (InterruptedException e) {
				// The interrupt status is restored before wrapping, so code further up can still
				// see that the thread was interrupted.
				Thread.currentThread().interrupt();
				throw new QuOntoUnfolderException(e.getMessage(), e);
			}
			// A new optimizer is configured for every conjunctive query, and its output replaces
			// the unfolded list before SQL generation.
			if (this.optimizerEnabled) {
				logger.info("Optimization enabled...");
					try {
						// Each optimizer gets the same symbol manager, domain factory, ontology
						// and properties as the unfolder before init is called.
						Optimizer opt = new Optimizer();
						opt.setSymbolManager(this.getSymbolManager());
						opt.setDomainFactory(df);
						opt.setOntology(this.ontology);
						opt.configure(this.properties);
						opt.init();
						if (!opt.areAllOptimizationsEnabled())
							logger.warn("Standalone optimization might not work propertly when not all optimizations flag are enabled");
						optimized = opt.optimize(unfolded);
						unfolded = optimized;
					} catch (QuOntoInitializationException e) {
						throw new QuOntoUnfolderException(e.getMessage(), e);
					} catch (QuOntoConfigurationException e) {
						throw new QuOntoUnfolderException(e.getMessage(), e);
					} catch (QuOntoOptimizerException e) {
						throw new QuOntoUnfolderException(e.getMessage(), e);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new QuOntoUnfolderException(e.getMessage(), e);
					}

				}

			
			// Added after optimization, so getLatUnfolded returns exactly the queries the SQL
			// below is generated from.
			lastUnfolded.addAll(unfolded);
			for (int j = 0; j < unfolded.size(); j++) {
				// SQL is produced against the translated views and the data source manager's
				// dialect, and the id structure is computed from the same query head, so both
				// describe the same column order.
				String sql = unfolded.get(j).toSQL(views, manager, dsManager).toString();
				List<IdentifierStructure> ids = getIdStruct(unfolded.get(j));
				// Each output keeps the contracted conjunctive query it came from, not the
				// caller's original one.
				OutputStructure o = new OutputStructure(sql, ids,
						cqs.get(i));
				list.add(o);
			}
		}
		return list;
	}
	
	public SymbolManager getSymbolManager(){
		return this.manager;
	}

	// Maps each head term to the output column positions it occupies
	private List<IdentifierStructure> getIdStruct(Query q) {
		List<IdentifierStructure> ids = new LinkedList<IdentifierStructure>();
		List<Term> headTerms = q.getHead().getTerms();
		// count is the next free output column. A function term of arity n claims n consecutive
		// columns under its function name, and a variable claims one under topd. For example, the
		// head (f(x,y), z) with f of arity 2 gives f with columns [0,1] and topd with [2].
		int count = 0;
		for (int i = 0; i < headTerms.size(); i++) {
			Term actTerm = headTerms.get(i);
			if (actTerm instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm) actTerm;
				String func = ft.getFunction().getName();

				int[] idx = new int[ft.getFunction().getArity()];
				for (int j = 0; j < idx.length; j++) {
					idx[j] = count;
					count++;
				}
				IdentifierStructure is = new IdentifierStructure(func, idx);
				ids.add(is);
			} else if (actTerm instanceof Variable) {
				IdentifierStructure is = new IdentifierStructure("topd",
						new int[] { count });
				count++;
				ids.add(is);
			}
		}
		return ids;
	}

	@Override
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		// Always throws, whatever the argument.
		throw new UnsupportedOperationException("Automatic block creation not supported for MastroUnfolder");
	}

	@Override
	public int getMappingNumber()  {
		
		// Includes the complex mappings, since both init methods add them to this list.
		return this.mappings.size();
	}

	@Override
	public AbstractDataSourceManager getDataSourceManager(){
		return this.dsManager;
	}
	
	@Override
	public void setDataSourceManager(AbstractDataSourceManager sm){
		// Replaced by init() when it reads a mapping file and by init(MappingManager); the ABox
		// branch of init() keeps it.
		this.dsManager = sm;
	}
	
	@Override
	public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) {
		// Returns 0 whenever the unfolder field is null; the ucq argument is not read.
		if(this.unfolder != null) {
			return unfolder.getMaxStepIndex();
		}
		else return 0;
		
	}
	/**
	 * The complex mappings alone; the same assertions are also inside the list from
	 * getMappingAssertions.
	 */
	public List<MappingAssertion> getComplexMappings(){
		return this.complexMappings;
	}

}
