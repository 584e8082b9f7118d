/*
 * Rewrites unions of conjunctive queries into unfolder outputs, using mappings read from a mapping
 * file. configure reads the option flags and the file path from properties. The ontology and
 * domain factory must be supplied before init runs. init parses the file into a data source
 * manager, predicate mappings, block definitions, primitive views and their inclusion and
 * disjointness assertions, then precomputes lookup maps. unfold calls init when needed, can
 * contract each query against the block definitions, translates object constants, and hands
 * everything to MappingRewriter; in automatic block creation mode it may rewrite the mapping file
 * and force a later re-init.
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
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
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

public class QueryMappingRewriter implements IQueryUnfolder{

	private boolean unfolderSingleSQLStatementFlag;

	private List<IOntologyPredicateMapping> ontologyPredicateMappings;

	private boolean unfolderGenerateObjectIdentifierFlag;

	private boolean unfolderPolynomialCleaningFlag;

	/**
	 * Threshold for serializing a block mapping in automatic block creation mode; the single
	 * percentage from the unfolding must be at least this value.
	 */
	private double min_percentage_to_serialize;

	private List<PrimitiveView> primitiveViews;

	private boolean contractionFlag;

	private List<BlockDefinition> blockDefinitions;

	/**
	 * Built by init from ontologyPredicateMappings after the blocked mappings are appended; read
	 * by unfold and getEstimatedUnfolderSize.
	 */
	private Map<String, List<IOntologyPredicateMapping>> dividedMappings;

	private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";

	/**
	 * Becomes true only at the end of a fully successful init. unfold resets it after rewriting
	 * the mapping file, so the next unfold or estimate parses the file again.
	 */
	private boolean inited;

	private Map<String, List<PrimitiveViewInclusionAssertion>> primitiveViewInclusionMap;

	private boolean automaticBlockCreation;

	/**
	 * Appended by init into ontologyPredicateMappings, so they are divided and unfolded like the
	 * other mappings.
	 */
	private List<IOntologyPredicateMapping> blockedMappings;

	private static final String automaticBlockCreationPropertyName = "it.uniroma1.dis.mapping.AutomaticBlockCreation";

	private static final String min_percentage_to_serializePropertyName = "it.uniroma1.dis.mapping.tmc.creation.Threshold";

	private static final String contractionFlagOptionName = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";

	private static final String mappingFileOptionName = "input.file.mappings";

	/**
	 * Must be set through setUCQForAutomaticBlockCreation before an automatic-block unfold whose
	 * percentage reaches the threshold, and must then hold exactly one conjunctive query.
	 */
	private IUnionOfConjunctiveQueries ucqForAutomaticBlockCreation;

	private static final String unfolderPolynomialCleaningFlagOptionName = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";

	/**
	 * Size of ontologyPredicateMappings after the blocked mappings are added; stays 0 until init
	 * has run.
	 */
	private int mappingNumber;

	private static final String unfolderDistinctFlagOptionName = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";

	private List<PrimitiveViewInclusionAssertion> inclusions;

	private static final String unfolderSingleSQLStatementFlagOptionName = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";

	private List<PrimitiveViewDisjointnessAssertion> disjointnesses;

	private static final String unfolderInclusionDisjointnessOptimizationFlagOptionName = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";

	private AbstractDataSourceManager dataSourceManager;

	private boolean unfolderInclusionDisjointnessOptimizationFlag;

	private IDomainFactory df;

	private String mappingFile;

	private IOntology ontology;

	private boolean unfolderDistinctFlag;

	/**
	 * Leaves the domain factory null, so setDomainFactory must be called before init or unfold.
	 */
	public QueryMappingRewriter() {
		this.inited=false;
	}

	public QueryMappingRewriter(IDomainFactory dom)
	{
		this.df=dom;
		this.inited=false;
	}

	public void configure(Properties props) throws QuOntoConfigurationException {

		// Each flag defaults to "false" when its property is absent; Boolean.valueOf yields true
		// only for a case-insensitive "true", so any other text also gives false.
		this.unfolderPolynomialCleaningFlag=Boolean.valueOf(props.getProperty(QueryMappingRewriter.unfolderPolynomialCleaningFlagOptionName)!=null?props.getProperty(QueryMappingRewriter.unfolderPolynomialCleaningFlagOptionName):"false");
		this.unfolderDistinctFlag=Boolean.valueOf(props.getProperty(QueryMappingRewriter.unfolderDistinctFlagOptionName)!=null?props.getProperty(QueryMappingRewriter.unfolderDistinctFlagOptionName):"false");
		this.unfolderSingleSQLStatementFlag=Boolean.valueOf(props.getProperty(QueryMappingRewriter.unfolderSingleSQLStatementFlagOptionName)!=null?props.getProperty(QueryMappingRewriter.unfolderSingleSQLStatementFlagOptionName):"false");
		this.unfolderGenerateObjectIdentifierFlag=Boolean.valueOf(props.getProperty(QueryMappingRewriter.unfolderGenerateObjectIdentifierFlagOptionName)!=null?props.getProperty(QueryMappingRewriter.unfolderGenerateObjectIdentifierFlagOptionName):"false");
		this.unfolderInclusionDisjointnessOptimizationFlag=Boolean.valueOf(props.getProperty(QueryMappingRewriter.unfolderInclusionDisjointnessOptimizationFlagOptionName)!=null?props.getProperty(QueryMappingRewriter.unfolderInclusionDisjointnessOptimizationFlagOptionName):"false");
		this.contractionFlag=Boolean.valueOf(props.getProperty(QueryMappingRewriter.contractionFlagOptionName)!=null?props.getProperty(QueryMappingRewriter.contractionFlagOptionName):"false");

		// May be null when the property is missing; it is passed unchanged to the parser and,
		// later, to the serializer.
		this.mappingFile=props.getProperty(QueryMappingRewriter.mappingFileOptionName);

		this.automaticBlockCreation=Boolean.valueOf(props.getProperty(QueryMappingRewriter.automaticBlockCreationPropertyName)!=null?props.getProperty(QueryMappingRewriter.automaticBlockCreationPropertyName):"false");

		// A missing threshold parses as 0.0, so any non-negative percentage passes. A value that
		// is not a number makes Double.valueOf throw NumberFormatException.
		this.min_percentage_to_serialize=Double.valueOf(props.getProperty(QueryMappingRewriter.min_percentage_to_serializePropertyName)!=null?props.getProperty(QueryMappingRewriter.min_percentage_to_serializePropertyName):"0d");
	}

	public void init() throws QuOntoUnfolderException {
		// Repeated calls do nothing once init has succeeded; unfold and getEstimatedUnfolderSize
		// rely on this to call it every time.
		if (inited) return;

		if (this.ontology==null)
			throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
		if (this.df==null)
			throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");

		try {
			// The data source manager is parsed first because the predicate mappings and the
			// primitive views are both read against it.
			this.dataSourceManager = MappingRewriterParser.getDataSourceManager(this.df, this.mappingFile);
			this.ontologyPredicateMappings = MappingRewriterParser.getOntologyPredicateMappings(this.df, mappingFile, this.ontology.getTbox(), this.dataSourceManager);
			this.blockedMappings=MappingRewriterParser.getBlockedMappings(this.df, mappingFile);
			// Adds to the list the parser returned, so that list ends up holding both the plain
			// and the blocked mappings.
			for (IOntologyPredicateMapping predicateMapping: this.blockedMappings)
				this.ontologyPredicateMappings.add(predicateMapping);
			this.blockDefinitions = MappingRewriterParser.getBlockDefinitions(this.df, this.mappingFile, this.ontology.getTbox());
			// Counted after the blocked mappings are added: for example, 5 predicate mappings plus
			// 2 blocked ones give 7.
			this.mappingNumber=ontologyPredicateMappings.size();
			this.primitiveViews  = MappingRewriterParser.getPrimitiveViews(this.df, this.mappingFile, this.ontology.getTbox(),this.dataSourceManager);
			// Inclusions and disjointnesses are resolved against the primitive views parsed just
			// above, so these steps must come after getPrimitiveViews.
			this.inclusions = MappingRewriterParser.getPrimitiveViewsInclusions(this.df, this.primitiveViews, this.mappingFile);
			this.disjointnesses = MappingRewriterParser.getPrimitiveViewsDisjointness(this.df, this.primitiveViews, this.mappingFile);
		}
		catch (DOMException ex) {
			throw new QuOntoUnfolderException(ex);
		} 
		catch (ParserConfigurationException ex) {
			throw new QuOntoUnfolderException(ex);
		} 
		catch (SAXException ex) {
			throw new QuOntoUnfolderException(ex);
		} 
		catch (IOException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		catch (OntologyPredicateMappingMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		catch (MappingRewriterStructureException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		catch (PrimitiveViewMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		catch (MappingMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		catch (TermMappingMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		catch (UnrecognizedTypeException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		catch (BlockedMappingMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		} catch (PrimitiveInclusionMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		}catch (SQLException ex) {
			throw new QuOntoUnfolderException(ex);
		}catch (ClassNotFoundException ex) {
			throw new QuOntoUnfolderException(ex);
		}catch (DataLevelConfigurationException ex) {
			throw new QuOntoUnfolderException(ex);
		}catch (OntologyAlphabetException ex) {
			throw new QuOntoUnfolderException(ex);
		}catch (UnsupportedLanguageException ex) {
			throw new QuOntoUnfolderException(ex);
		}catch (PrimitiveDisjointnessMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		}catch (ViewProjectionMalformedException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		// Computed from the combined list, so blocked mappings are found by the same lookup as the
		// others.
		try {
			this.dividedMappings =
				MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(this.ontologyPredicateMappings);
		}
		catch (MappingRewriterException ex) {
			throw new QuOntoUnfolderException(ex);
		}
		this.primitiveViewInclusionMap =
			MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(this.inclusions);

		// Set only after both precomputations succeed; a failure in either leaves the instance to
		// be re-initialised on the next call.
		this.inited=true;
	}

	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq)
	throws QuOntoUnfolderException {
		// Initialises on first use, and again after a serialization has reset inited.
		if (!this.inited)
			this.init();
		
		// Without contraction the caller's union is passed on unchanged.
		IUnionOfConjunctiveQueries contracted=ucq;
		
		if(this.contractionFlag){
			//first contract the ucq
			contracted = this.df.getNewUnionOfConjunctiveQueries();
			// Each conjunctive query is contracted on its own against the parsed block
			// definitions, and the results are added in the order of the original union.
			for(IConjunctiveQuery cq: ucq.getConjunctiveQueries()){

				try {
					IConjunctiveQuery newCq = Contraction.contract(df, cq,this.blockDefinitions);
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
					// The first query that fails to contract aborts the whole unfold.
					throw new QuOntoUnfolderException(e);
				}
			}
		}
		
		List<OutputStructure> outputs;
		if (this.automaticBlockCreation){
			// Filled by unfoldForTMCMappingsSerialization; the code below acts only when it
			// receives exactly one value.
			List<Double> percentages = new LinkedList<Double>();
			try {
				contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.df, contracted);				
				// An empty block definition list is passed here, so the parsed block definitions
				// take part only in the contraction step above.
				outputs =  MappingRewriter.unfoldForTMCMappingsSerialization(contracted,this.primitiveViews ,new LinkedList<BlockDefinition>(), this.inclusions,
						this.disjointnesses, this.dividedMappings, this.primitiveViewInclusionMap,
						this.dataSourceManager, this.unfolderDistinctFlag, this.unfolderSingleSQLStatementFlag,
						this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag,percentages);
			}
			catch (MappingRewriterStructureException ex) {
				throw new QuOntoUnfolderException(ex);
			}catch (InterruptedException ex){
				throw new QuOntoUnfolderException(ex);
			}

			// Zero or several percentages skip serialization, and the outputs are returned as they
			// are.
			if(percentages.size() == 1){
				double percentage = percentages.get(0);
				// For example, with a threshold of 0.5 a percentage of 0.6 triggers serialization,
				// while 0.4 does not.
				if(percentage>=min_percentage_to_serialize){
					// Checks the query set through setUCQForAutomaticBlockCreation, not the ucq
					// argument; its single conjunctive query is what gets serialized.
					if(this.ucqForAutomaticBlockCreation.getConjunctiveQueries().size()!=1)
						throw new UnsupportedOperationException("the original ucq is composed by more of one cq: the TMC mapping cannot be created!");
					
					try {
						// Reads and writes the same path, so the mapping file is rewritten in
						// place with a block mapping built from the outputs.
						BlockMappingSerializer.serialize(this.mappingFile, this.mappingFile, this.ucqForAutomaticBlockCreation.getConjunctiveQueries().get(0), outputs);
						// Forces the next call to re-parse the rewritten file; this call still
						// returns the outputs computed before the rewrite.
						this.inited=false;
					} catch (SAXException e) {
						throw new QuOntoUnfolderException(e);
					} catch (IOException e) {
						throw new QuOntoUnfolderException(e);
					}
				}
			}
		}else{
			try {
				// Constants are translated after any contraction, matching the automatic branch,
				// so both rewriters get queries in the same form.
				contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.df, contracted);

				outputs =  MappingRewriter.unfold(contracted,this.primitiveViews ,new LinkedList<BlockDefinition>(), this.inclusions,
						this.disjointnesses, this.dividedMappings, this.primitiveViewInclusionMap,
						this.dataSourceManager, this.unfolderDistinctFlag, this.unfolderSingleSQLStatementFlag,
						this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag);
			}catch (InterruptedException ex){
				throw new QuOntoUnfolderException(ex);
			}catch (MappingRewriterStructureException ex) {
				throw new QuOntoUnfolderException(ex);
			}

		}


		return outputs;

	}

	/**
	 * Does not reset inited, so after init a new factory is used for contraction and new query
	 * objects, but the parsed mappings stay as they were.
	 */
	public void setDomainFactory(IDomainFactory dom) {
		this.df=dom;

	}

	/**
	 * Also leaves inited untouched; a new ontology has no effect on the parsed mappings until
	 * something resets inited.
	 */
	public void setOntology(IOntology onto) throws QuOntoUnfolderException {
		this.ontology=onto;
	}

	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries ucq){
		ucqForAutomaticBlockCreation=ucq;
	}

	/**
	 * Returns 0 before init.
	 */
	public int getMappingNumber() {return this.mappingNumber;}

	public AbstractDataSourceManager getDataSourceManager() {
		return this.dataSourceManager;
	}

	/**
	 * Sums, over the conjunctive queries, the size of the cartesian product of their candidate
	 * mappings. For example, two queries with products of 3 and 4 give 7. It uses dividedMappings
	 * as built by init, which it calls itself when needed.
	 */
	public long getEstimatedUnfolderSize(
			IUnionOfConjunctiveQueries ucq) {
		// init failures become IllegalStateException, since this method declares no checked
		// exceptions.
		if (!this.inited) {
			try {
				this.init();
			} catch (QuOntoUnfolderException e) {
				throw new IllegalStateException(e);
			}
		}

		long estimated = 0;
		// An empty union gives an estimate of 0.
		for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
			estimated += MappingRewriter.getMappingCartesianProductSize(
					this.dividedMappings, cq);
		}

		return estimated;

	}

	/**
	 * Returns the live list, including the blocked mappings, or null before init.
	 */
	public List<IOntologyPredicateMapping> getIOntologyPredicateMappings() {
		return this.ontologyPredicateMappings;
	}

	/**
	 * Like the other getters here, returns the field itself, which is null before init.
	 */
	public List<PrimitiveView> getPrimitiveViews() {
		return this.primitiveViews;
	}

	public List<PrimitiveViewInclusionAssertion> getPrimitiveViewInclusionAssertions() {
		return this.inclusions;
	}

	public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewDisjointnessAssertions() {
		return this.disjointnesses;
	}

	public List<BlockDefinition> getBlockDefinitions() {
		return this.blockDefinitions;
	}

	@Override
	public void setDataSourceManager(AbstractDataSourceManager dataSourceManager) {
		// init replaces this manager with the one parsed from the mapping file, so a manager set
		// before the first init does not survive it.
		this.dataSourceManager = dataSourceManager;
	}

}
