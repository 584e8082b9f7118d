/*
 * Rewrites a union of conjunctive queries against an ontology's TBox with the Presto routines,
 * returning the result as a UCQ read back from a datalog program. init builds shared state once: a
 * zero-argument TBox, map views, the expanded TBox, a role set and, when a mapping file is
 * configured, block definitions. reformulate and computeUCQForBlockDefinition run init on demand.
 * configure sets the contraction flag, the mapping path and per-call block reloading, and
 * setOntology or a new mapping path forces init to run again. A volatile stop flag is checked
 * between steps and turns a running call into an InterruptedException.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.Presto;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class PrestoMapQueryReformulator extends AbstractQuontoBaseDomain implements IQueryReformulator {

	static Logger logger = LoggerFactory.getLogger("PrestoMapQueryReformulator");
	
	/**
	 * True only after init completes; cleared by setOntology and by configure with a different
	 * mapping path.
	 */
	private boolean inited;
	private IOntology ontology;
	/**
	 * Built from the TBox in init and passed to view creation, prestoAlgorithm and
	 * computeUCQForBlockDefinition.
	 */
	private ZeroArgumentTBox TZ;
	private Map<String,IViewAsUCQ> hm;
	private ITBox tboxExpanded;
	private ITBox tbox;
	/**
	 * Roles returned by getNotInISARoles for the expanded TBox.
	 */
	private Set<IBasicRole> set;
	/**
	 * Marked volatile so that a value written by setStopSemaphore from another thread is seen by a
	 * call already running.
	 */
	private volatile boolean stop;

	private static final String exceptionStopMessage = "The execution has been stopped!";
	/**
	 * Stays null while no mapping file is configured, and is then passed as null to
	 * prestoAlgorithm.
	 */
	private List<BlockDefinition> bds;
	private String blockDefinitionFile;
	private boolean replaceSubqueryFlag;
	private boolean automaticBlockCreation;

	/**
	 * These three keys hold the same strings as REPLACE_SUBQUERY, MAPPING_FILE and
	 * UNFOLDER_AUTOMATIC_BLOCK_CREATION in PropertiesConstants.
	 */
	private static final String replaceSubqueryPropertyName = "it.uniroma1.dis.presto.TMCReplaceSubqueryFlag";
	private static final String blockDefinitionFilePropertyName = "it.uniroma1.dis.mastro.mappingFile";
	private static final String automaticBlockCreationPropertyName = "it.uniroma1.dis.mapping.AutomaticBlockCreation";
	
	/**
	 * Leaves the ontology null, so setOntology must come before init, which reads the TBox from
	 * it.
	 */
	public PrestoMapQueryReformulator() {
	}

	public PrestoMapQueryReformulator(IDomainFactory df) {
		super(df);
	}


	/**
	 * Rejects a null ontology. With init true, init runs inside the constructor, before configure
	 * can be called, so no block definitions are read until configure names the mappings file.
	 */
	public PrestoMapQueryReformulator(IDomainFactory df, IOntology o, boolean init) throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InterruptedException, QuOntoReformulatorException {
		super(df);
		if (o==null) {
			throw new QuontoPrestoException("Cannot instantiate Presto Reformulator with a null ontology");
		}
		ontology = o;
		inited = false;
		if (init) {
			init();
		}
		// The flag is cleared only after the optional init; the field already defaults to false
		// while init runs.
		stop = false;
	}

	/**
	 * Runs only once, and later calls return at once. The order matters: the views need TZ, and
	 * the role set needs the expanded TBox. Block definitions are read from whatever path
	 * configure last set, and not at all while none is set.
	 */
	public void init() throws InterruptedException, QuOntoReformulatorException{

		if (inited) {
			return;
		}

		// Start time for the elapsed milliseconds logged at the end.
		long t = System.currentTimeMillis();
		
		logger.debug("Rewriter init in progress...");

		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		try {
			// Each library exception is wrapped in QuOntoReformulatorException. inited stays false
			// after any throw, so the next call restarts init from the beginning.
			TZ = new ZeroArgumentTBox(ontology.getTbox());
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}
		try {
			hm = Presto.createMapViews(getDomainFactory(), ontology.getTbox(), TZ);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}
		// Keeps the unexpanded TBox for block parsing, prestoAlgorithm and
		// computeUCQForBlockDefinition.
		tbox = ontology.getTbox();
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		try {
			tboxExpanded = ontology.getTbox().getExpansion();
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		set = Presto.getNotInISARoles(tboxExpanded);
		// A null path skips parsing and leaves any earlier bds in place.
		if (blockDefinitionFile != null) {
			try {
				bds = MappingRewriterParser.getBlockDefinitions(getDomainFactory(), blockDefinitionFile, tbox);
			} catch (SAXException e) {
				throw new QuOntoReformulatorException(e);
			} catch (IOException e) {
				throw new QuOntoReformulatorException(e);
			} catch (MappingMalformedException e) {
				throw new QuOntoReformulatorException(e);
			}
		}
		
		t = System.currentTimeMillis() - t;
		logger.debug("init time "+t +" ms");
		
		// Set last, so that a failure or a stop anywhere above leaves nothing marked as done.
		inited = true;
	}

	public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries ucq) throws InterruptedException, QuOntoReformulatorException {

		// On the first call init has just parsed the blocks, so the reload branch runs only on
		// later calls.
		if (!inited) {
			this.init();
		}
		else {
			// with automatic block creation the block definitions are reloaded on every call
			if(automaticBlockCreation){
				try {
					bds = MappingRewriterParser.getBlockDefinitions(getDomainFactory(), blockDefinitionFile, tbox);
				} catch (SAXException e) {
					throw new QuOntoReformulatorException(e);
				} catch (IOException e) {
					throw new QuOntoReformulatorException(e);
				} catch (MappingMalformedException e) {
					throw new QuOntoReformulatorException(e);
				}
			}
		}

		logger.debug("generating datalog program...");
		logger.debug("contraction allowed for TMC Mappings:"+replaceSubqueryFlag);

		IDatalogProgram dp;
		try {
			// Uses the block definitions held in the field, which may be null, together with the
			// contraction flag from configure.
			dp = getPrestoDatalogReformulation(ucq,bds, replaceSubqueryFlag);
		} catch (QuontoDatalogException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (QuontoPrestoException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (InclusionAssertionException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (ContractionException e1) {
			throw new QuOntoReformulatorException(e1);
		}

		// A null program is reported as a failure rather than returned as an empty result.
		if (dp == null) {
			throw new QuOntoReformulatorException("Cannot compute the Presto reformulation");
		}
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		List<IDatalogRule> rules;
		try {
			// The rules are first extracted without CQ inclusion cleaning, then passed through a
			// separate containment-cleaning step.
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		try {
			rules = Presto.queryContainementCleaning(rules);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}
		// The surviving rules are copied into a fresh program so that the UCQ is built only from
		// them.
		Iterator<IDatalogRule> it = rules.iterator();
		IDatalogProgram out = new DatalogProgram();
		while(it.hasNext()){
			IDatalogRule rule = it.next();
			out.addRule(rule);
		}
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		logger.debug("rewriting to UCQ...");
		IUnionOfConjunctiveQueries iucq;
		try {
			iucq = out.getUCQ(getDomainFactory());
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		}
		logger.debug("presto done!");
		return iucq;
	}

	/**
	 * Does not call init, so the caller must have initialized: TZ, hm, set and both TBoxes are
	 * passed straight to prestoAlgorithm. The bds argument is used instead of the field.
	 */
	public IDatalogProgram getPrestoDatalogReformulation(IUnionOfConjunctiveQueries ucq, List<BlockDefinition> bds, boolean contractionFlag) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException, InterruptedException {
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		IDatalogProgram dp = Presto.prestoAlgorithm(getDomainFactory(), tbox, tboxExpanded, ucq, TZ, hm, true, set, bds, contractionFlag);
		return dp;
	}

	/**
	 * Clears inited, so the next init rebuilds its structures from the new ontology.
	 */
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException {

		if (ontology== null) {
			throw new QuOntoReformulatorException("Cannot set a NULL ontology");
		}
		this.ontology = ontology;
		inited = false;
	}

	/**
	 * Boolean.valueOf treats a missing or non-"true" value as false. A missing mapping key leaves
	 * the file path null; a different file clears inited, so the next init reads it.
	 */
	public void configure(Properties rops) throws QuOntoConfigurationException {
		replaceSubqueryFlag = Boolean.valueOf(rops.getProperty(replaceSubqueryPropertyName));
		String file = rops.getProperty(blockDefinitionFilePropertyName);
		if (file != null && !file.equals(blockDefinitionFile)) {
			inited = false;
		}
		blockDefinitionFile = file;
		automaticBlockCreation = Boolean.valueOf(rops.getProperty(automaticBlockCreationPropertyName));
	}

	/**
	 * With true, the next stop check in init, reformulate or getPrestoDatalogReformulation throws.
	 * Only this setter or a new instance clears the flag, so every later call also fails until it
	 * is set back to false.
	 */
	public void setStopSemaphore(boolean value) {
		stop = value;
	}

	public boolean getStopSemaphore() {
		return stop;
	}

	/**
	 * Uses only the two TBoxes and TZ, not the views, the role set or the block definitions. There
	 * is no stop check beyond those inside init.
	 */
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(
			IUnionOfConjunctiveQueries ucq)
			throws QuOntoReformulatorException, InterruptedException {
		if (!inited) {
			this.init();
		}
		try {
			
			// Every exception thrown here is rewrapped in QuOntoReformulatorException, as in
			// reformulate.
			return  Presto.computeUCQForBlockDefinition(getDomainFactory(), tbox, tboxExpanded, ucq, TZ);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}
	}
}
