/*
 * Adapts a mapping-based query rewriter to the IQueryUnfolder contract. configure reads feature
 * flags, the mapping file path and a threshold from Properties. init then parses that file once
 * into a data source manager, predicate mappings (with blocked mappings appended), block
 * definitions, primitive views and their inclusion and disjointness assertions, and precomputes
 * two lookup maps. unfold runs init lazily, can contract each conjunctive query against the block
 * definitions, translates constants, and hands everything to MappingRewriterLenzerini. Callers
 * must supply the ontology and domain factory, and call configure, before the first init or
 * unfold.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterLenzerini;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.tool.BlockMappingSerializer;
import it.uniroma1.dis.quonto.mapping.tool.ConstantTranslator;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Keeps the parsed mapping state between calls, so one init serves many unfold calls until the
 * inited flag is cleared.
 */
public class QueryMappingRewriterLenzerini implements IQueryUnfolder {

	private IOntology ontology;
	private IDomainFactory df;
	private AbstractDataSourceManager adsm;

	/**
	 * Supplied through setUCQForAutomaticBlockCreation; it must hold exactly one conjunctive query
	 * when a block mapping is written, or unfold throws.
	 */
	private IUnionOfConjunctiveQueries ucqForAutomaticBlockCreation;	

	/**
	 * These collections belong to each instance; only this instance's init() replaces them.
	 */
	private List<IOntologyPredicateMapping> opms;
	/**
	 * Parsed separately from the ordinary mappings and then appended to opms, so both map3 and
	 * mappingNumber include them.
	 */
	private List<IOntologyPredicateMapping> blockeds;
	private List<PrimitiveView> pvs;
	private List<PrimitiveViewInclusionAssertion> incs;
	private List<PrimitiveViewDisjointnessAssertion> incsd;
	private List<BlockDefinition> blocks;

	/**
	 * Built from the combined opms list in init; both unfold and getEstimatedUnfolderSize read it,
	 * so it must exist before either runs.
	 */
	private Map<String, List<IOntologyPredicateMapping>> map3;
	/**
	 * Built from incs in init and passed to every rewriter call next to the raw list.
	 */
	private Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia;

	private boolean unfolderPolynomialCleaningFlag;
	private boolean unfolderDistinctFlag;
	private boolean unfolderSingleSQLStatementFlag;  
	private boolean unfolderGenerateObjectIdentifierFlag;
	private boolean unfolderInclusionDisjointnessOptimizationFlag;
	private boolean contractionFlag;
	private String mappingFile;
	
	private boolean automaticBlockCreation;
	/**
	 * Read with Double.valueOf in configure, so configure needs the property present and numeric;
	 * compared against the single percentage reported in automatic block creation mode.
	 */
	private double min_percentage_to_serialize;

	private static final String unfolderPolynomialCleaningFlagOptionName = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	private static final String unfolderDistinctFlagOptionName = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	private static final String unfolderSingleSQLStatementFlagOptionName = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	private static final String mappingFileOptionName = "input.file.mappings";
	private static final String unfolderInclusionDisjointnessOptimizationFlagOptionName = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";
	private static final String contractionFlagOptionName = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
	
	private static final String automaticBlockCreationPropertyName = "it.uniroma1.dis.mapping.AutomaticBlockCreation";
	private static final String min_percentage_to_serializePropertyName = "it.uniroma1.dis.mapping.tmc.creation.Threshold";
	
	/**
	 * Makes init run its parsing once; unfold clears it after writing a new block mapping, so the
	 * next call parses the updated file.
	 */
	private boolean inited;
	/**
	 * Stays 0 until init has run; it counts ordinary plus blocked mappings.
	 */
	private int mappingNumber;

	/**
	 * Leaves the domain factory null, so setDomainFactory must be called before init, or init
	 * throws.
	 */
	public QueryMappingRewriterLenzerini() {
		inited = false;
	}


	public QueryMappingRewriterLenzerini(IDomainFactory dom) {
		df = dom;
		inited = false;
	}



	/**
	 * An absent boolean property turns into false through Boolean.valueOf; an absent mapping file
	 * path stays null and is passed unchanged to the parser in init.
	 */
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {
		unfolderPolynomialCleaningFlag = Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
		unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
		unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));  
		unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
		unfolderInclusionDisjointnessOptimizationFlag  = Boolean.valueOf(rops.getProperty(unfolderInclusionDisjointnessOptimizationFlagOptionName));
		contractionFlag = Boolean.valueOf(rops.getProperty(contractionFlagOptionName));
		mappingFile = rops.getProperty(mappingFileOptionName);
		automaticBlockCreation =  Boolean.valueOf(rops.getProperty(automaticBlockCreationPropertyName)); 
		min_percentage_to_serialize =  Double.valueOf(rops.getProperty(min_percentage_to_serializePropertyName)); 
	}


	/**
	 * Returns early once inited; otherwise it checks the ontology and domain factory before
	 * reading anything from the mapping file.
	 */
	@Override
	public void init() throws QuOntoUnfolderException {
		if (inited)
			return;
		if (ontology == null)
			throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
		if (df == null)
			throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");
		try {		
			// Parsed first because the predicate mapping and primitive view parsers both take the
			// data source manager; this replaces any manager given earlier through
			// setDataSourceManager.
			adsm = MappingRewriterParser.getDataSourceManager(df,mappingFile);
			opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingFile,ontology.getTbox(),adsm);
			blockeds=MappingRewriterParser.getBlockedMappings(df, mappingFile);

			// blocked mappings are counted and handled as ordinary mappings
			for(IOntologyPredicateMapping m:blockeds){
				opms.add(m);
			}
			
			blocks = MappingRewriterParser.getBlockDefinitions(df, mappingFile, ontology.getTbox());
			
			
			// Counted after the blocked mappings were added, so 5 ordinary and 2 blocked mappings
			// give 7.
			mappingNumber = opms.size();
			pvs = MappingRewriterParser.getPrimitiveViews(df, mappingFile, ontology.getTbox(), adsm);

			// Both assertion lists are resolved against pvs, so the primitive views must be parsed
			// first.
			incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingFile);
			incsd = MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, mappingFile);
		}
		catch (DOMException e) {
			// Every checked parser failure is rethrown as the cause of a QuOntoUnfolderException,
			// and inited stays false so a later call tries again.
			throw new QuOntoUnfolderException(e);
		}
		catch (ParserConfigurationException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (SAXException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (IOException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (OntologyPredicateMappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (MappingRewriterStructureException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (PrimitiveViewMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (MappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (TermMappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (UnrecognizedTypeException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (BlockedMappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (PrimitiveInclusionMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (SQLException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (ClassNotFoundException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (DataLevelConfigurationException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (OntologyAlphabetException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch (UnsupportedLanguageException e) {
			throw new QuOntoUnfolderException(e);
		}
		catch(PrimitiveDisjointnessMalformedException e){
			throw new QuOntoUnfolderException(e);
		}
		catch(ViewProjectionMalformedException e){
			throw new QuOntoUnfolderException(e);
		}

		try {
			// Uses the combined list, so blocked mappings also take part in the divided mapping
			// collection.
			map3 = MappingRewriterLenzerini.precomputeDividedOntologyPredicateMappingCollection(opms);
		} catch (MappingRewriterException e) {
			throw new QuOntoUnfolderException(e);
		}		
		
		mapPvia = MappingRewriterLenzerini.precomputePrimitiveViewInclusionAssertionMap(incs);
		// Set only after every step succeeded; any earlier exception leaves the instance
		// uninitialized.
		inited = true;
	}
	
	@Override
	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException {
		if (!inited)
			init();
		
		// CONTRACTION
		IUnionOfConjunctiveQueries contracted = ucq;
		// With contraction off, contracted is the caller's ucq itself; with it on, each query is
		// contracted against blocks into a new union in the same order, and one failure aborts the
		// whole call.
		if (contractionFlag){
			contracted = df.getNewUnionOfConjunctiveQueries();
			for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
				IConjunctiveQuery newCq;
				try {
					newCq = Contraction.contract(df, cq, blocks);
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
					throw new QuOntoUnfolderException(e);
				}
			}
		}
		
		List<OutputStructure> list;
		//AUTOMATIC BLOCK CREATION
		if (automaticBlockCreation){
			// Filled by unfoldForTMCMappingsSerialization; the code below acts only when it ends
			// up with exactly one value.
			List<Double> percentages = new LinkedList<Double>();
			try {
				//CONSTANT TRANSLATION
				contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
				list =MappingRewriterLenzerini.unfoldForTMCMappingsSerialization(contracted, pvs, new LinkedList<>(), incs, incsd,map3, mapPvia, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag,unfolderInclusionDisjointnessOptimizationFlag, percentages);
			} catch (MappingRewriterStructureException e) {
				throw new QuOntoUnfolderException(e);
			} catch (InterruptedException e) {
				throw new QuOntoUnfolderException(e);
			}
			// serialize the new block mapping only when the threshold is reached
			if (percentages.size() == 1){
				double perc = percentages.get(0);
				if (perc >= min_percentage_to_serialize){
					// The block is built from the query set through
					// setUCQForAutomaticBlockCreation, not from the ucq argument, and it must
					// contain exactly one conjunctive query.
					if (ucqForAutomaticBlockCreation.getConjunctiveQueries().size() != 1){
						throw new UnsupportedOperationException("the original ucq is composed by more of one cq: the TMC mapping cannot be created!");
					}
					try {		
						// Input and output path are the same, so the mapping file is overwritten
						// in place with the new block added.
						BlockMappingSerializer.serialize(mappingFile, mappingFile, ucqForAutomaticBlockCreation.getConjunctiveQueries().get(0),list);
						// Clearing the flag makes the next unfold or size estimate parse the
						// rewritten file again; this call still returns the list computed before
						// the write.
						inited = false;
					} catch (SAXException e) {
						throw new QuOntoUnfolderException(e);
					} catch (IOException e) {
						throw new QuOntoUnfolderException(e);
					}
				}
			}
		}
		else{		
			try {
				//CONSTANT TRANSLATION
				contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
				// Same inputs and flags as the serialization path, but no percentages are
				// collected and nothing is written.
				list = MappingRewriterLenzerini.unfold(contracted, pvs, new LinkedList<>(), incs, incsd,map3, mapPvia, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag);
			} catch (InterruptedException e) {
				throw new QuOntoUnfolderException(e);
			} catch (MappingRewriterStructureException e) {
				throw new QuOntoUnfolderException(e);
			}		
		}
		return list;					
	}
	
	/**
	 * Changing the factory does not clear inited, so mappings parsed earlier stay in use while
	 * contraction and constant translation use the new factory.
	 */
	@Override
	public void setDomainFactory(IDomainFactory dom) {
		df = dom;
	}


	@Override
	public void setOntology(IOntology onto) throws QuOntoUnfolderException {
		ontology = onto;
	}


	@Override
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		ucqForAutomaticBlockCreation = q;
		
	}


	/**
	 * Valid only after init; before that it is 0.
	 */
	@Override
	public int getMappingNumber() {
		return mappingNumber;
	}


	@Override
	public AbstractDataSourceManager getDataSourceManager() {
		return adsm;
	}


	/**
	 * The interface method declares no checked exception, so a failing init surfaces as an
	 * IllegalStateException; for example two queries with product sizes 4 and 6 give 10.
	 */
	@Override
	public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) {
		// Sum of the mapping cartesian product sizes over all conjunctive queries; relies on map3
		// from init(), which runs here when needed.
		if (!inited) {
			try {
				init();
			} catch (QuOntoUnfolderException e) {
				throw new IllegalStateException(e);
			}
		}
		long estimated = 0;
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
			estimated += MappingRewriterLenzerini.getMappingCartesianProductSize(map3, cq);
		return estimated;
	}
	
	
	public List<IOntologyPredicateMapping> getIOntologyPredicateMappings(){
		// Returns this instance's list itself, including blocked mappings.
		return this.opms;
	}
	
	/**
	 * Like the other accessors, this returns the field itself, which is null until init has run
	 * and is replaced by the next parse.
	 */
	public List<PrimitiveView> getPrimitiveViews(){
		return this.pvs;
	}
	
	public List<PrimitiveViewInclusionAssertion> getPrimitiveViewInclusionAssertions(){
		return this.incs;
	}
	
	public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewDisjointnessAssertions(){
		return this.incsd;
	}
	
	public List<BlockDefinition> getBlockDefinitions(){
		return blocks;
	}


	/**
	 * A manager set before init is replaced by the one init parses from the mapping file; one set
	 * after init is used by later unfold calls.
	 */
	@Override
	public void setDataSourceManager(AbstractDataSourceManager sm) {
		adsm = sm;
		
	}

}
