/*
 * Rewrites unions of conjunctive queries over an ontology into SQL output structures, using the
 * mappings read from a mapping file. configure stores the options, and setOntology and
 * setDomainFactory must run before init. init parses the data source manager, plain and blocked
 * predicate mappings, block definitions, primitive views and their inclusion and disjointness
 * assertions, then precomputes lookup maps. unfold runs init on demand and optionally contracts
 * each query using the block definitions. It then unfolds either normally or in a mode that can
 * write a new block mapping back into the mapping file and forces a reload.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.tool.BlockMappingSerializer;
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

public class QueryMappingRewriter implements IQueryUnfolder {
	
	private IOntology ontology;
	private IDomainFactory df;
	private AbstractDataSourceManager adsm;
	/**
	 * Read only in automatic block creation mode; its single conjunctive query is the one
	 * serialised together with the unfolding result.
	 */
	private IUnionOfConjunctiveQueries ucqForAutomaticBlockCreation;
	
	/**
	 * These collections belong to each instance. Only this instance's init() replaces them.
	 */
	private List<IOntologyPredicateMapping> opms;
	/**
	 * init also appends these blocked mappings to opms.
	 */
	private List<IOntologyPredicateMapping> blockeds;
	private List<PrimitiveView> pvs;
	private List<PrimitiveViewInclusionAssertion> incs;
	private List<PrimitiveViewDisjointnessAssertion> incsd;
	
	private List<BlockDefinition> blocks;
	/**
	 * Built from opms with the blocked mappings included. Both unfolding and
	 * getEstimatedUnfolderSize read it.
	 */
	private Map<String, List<IOntologyPredicateMapping>> map3;
	/**
	 * Built from incs after parsing.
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
	 * Threshold compared with the percentage reported by the automatic-block unfolding; a value at
	 * or above it triggers serialisation.
	 */
	private double min_percentage_to_serialize;
	
	private static final String unfolderPolynomialCleaningFlagOptionName = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	private static final String unfolderDistinctFlagOptionName = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	private static final String unfolderSingleSQLStatementFlagOptionName = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	private static final String mappingFileOptionName = "it.uniroma1.dis.mastro.mappingFile";
	
	private static final String unfolderInclusionDisjointnessOptimizationFlagOptionName = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";
	private static final String contractionFlagOptionName = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
	
	private static final String automaticBlockCreationPropertyName = "it.uniroma1.dis.mapping.AutomaticBlockCreation";
	private static final String min_percentage_to_serializePropertyName = "it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation";
	
	
	private boolean inited;
	/**
	 * Count of plain plus blocked mappings as of the last init.
	 */
	private int mappingNumber;
	
	
	public QueryMappingRewriter() {
		inited = false;
	}
	
	public QueryMappingRewriter(IDomainFactory dom) {
		this.df = dom;
		inited = false;
	}
	

	public void configure(Properties rops) throws QuOntoConfigurationException {
		this.unfolderPolynomialCleaningFlag = Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
		this.unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
		this.unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
		this.unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
		this.unfolderInclusionDisjointnessOptimizationFlag = Boolean.valueOf(rops.getProperty(unfolderInclusionDisjointnessOptimizationFlagOptionName));
		this.contractionFlag = Boolean.valueOf(rops.getProperty(contractionFlagOptionName));
		this.mappingFile = rops.getProperty(mappingFileOptionName);
		this.automaticBlockCreation = Boolean.valueOf(rops.getProperty(automaticBlockCreationPropertyName));
		// Double.valueOf throws when this property is absent or not a number, so it must be
		// present even when automatic block creation is off.
		this.min_percentage_to_serialize = Double.valueOf(rops.getProperty(min_percentage_to_serializePropertyName));
	}


	public void init() throws QuOntoUnfolderException {
		if (inited) {
			return;
		}
		
		// The ontology and factory are checked before any parsing, because every parse step needs
		// the factory and most need the TBox.
		if (ontology == null) {
			throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
		}
		
		if (df == null) {
			throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");
		}
		
		try {
			// The data source manager is read first because the predicate mappings and primitive
			// views are parsed against it.
			this.adsm = MappingRewriterParser.getDataSourceManager(df, mappingFile);
			this.opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingFile, ontology.getTbox(), adsm);
			this.blockeds = MappingRewriterParser.getBlockedMappings(df, mappingFile);
			// Blocked mappings join the same list, so mappingNumber and map3 include them. For
			// example, 5 plain and 2 blocked mappings give mappingNumber 7.
			for (IOntologyPredicateMapping m : blockeds) {
				this.opms.add(m);
			}
					
			this.blocks = MappingRewriterParser.getBlockDefinitions(df, mappingFile, ontology.getTbox());
			this.mappingNumber = this.opms.size();
			
			this.pvs = MappingRewriterParser.getPrimitiveViews(df, mappingFile, ontology.getTbox(), adsm);
			// Inclusion and disjointness assertions refer to the views just parsed, so pvs must be
			// built before them.
			this.incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingFile);
			this.incsd = MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, mappingFile);
		} catch (DOMException e) {
			throw new QuOntoUnfolderException(e);
		} catch (ParserConfigurationException e) {
			throw new QuOntoUnfolderException(e);
		} catch (SAXException e) {
			throw new QuOntoUnfolderException(e);
		} catch (IOException e) {
			throw new QuOntoUnfolderException(e);
		} catch (OntologyPredicateMappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		} catch (MappingRewriterStructureException e) {
			throw new QuOntoUnfolderException(e);
		} catch (PrimitiveViewMalformedException e) {
			throw new QuOntoUnfolderException(e);
		} catch (MappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		} catch (TermMappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoUnfolderException(e);
		} catch (BlockedMappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		} catch (PrimitiveInclusionMalformedException e) {
			throw new QuOntoUnfolderException(e);
		} catch (SQLException e) {
			throw new QuOntoUnfolderException(e);
		} catch (ClassNotFoundException e) {
			throw new QuOntoUnfolderException(e);
		} catch (DataLevelConfigurationException e) {
			throw new QuOntoUnfolderException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoUnfolderException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoUnfolderException(e);
		} catch (PrimitiveDisjointnessMalformedException e) {
			throw new QuOntoUnfolderException(e);
		} catch (ViewProjectionMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		
		// The maps are built only after all parsing succeeded, and inited is set last. Any
		// exception therefore leaves the instance uninitialised, and the next call parses again.
		try {
			this.map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		} catch (MappingRewriterException e) {
			throw new QuOntoUnfolderException(e);
		}
		this.mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(this.incs);
		
		inited = true;
	}


	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException {
		if (!inited) {
			init();
		}
		
		IUnionOfConjunctiveQueries contracted = ucq;
		
		// Without contraction, the caller's union is unfolded as given. With it, a new union gets
		// one contracted query per input query, and any contraction failure aborts the whole
		// unfold.
		if (contractionFlag) {
			contracted = df.getNewUnionOfConjunctiveQueries();
			for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
				IConjunctiveQuery newCq;
				try {
					newCq = Contraction.contract(df, cq, this.blocks);
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
					throw new QuOntoUnfolderException(e);
				}
			}
		}
		
		List<OutputStructure> list;
		
		// In this mode inited is cleared afterwards. The next unfold or estimate therefore re-runs
		// init, re-reads the mapping file including any block written here, and replaces the
		// collections.
		if (this.automaticBlockCreation) {
			
			// The unfolding call fills this list; serialisation is considered only when it holds
			// exactly one value.
			List<Double> percentages = new LinkedList<Double>();
			try {
				list = MappingRewriter.unfoldForTMCMappingsSerialization(contracted, this.pvs, new LinkedList<>(), this.incs, this.incsd, this.map3, mapPvia, this.adsm, this.unfolderDistinctFlag, this.unfolderSingleSQLStatementFlag, this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag, percentages);
			} catch (MappingRewriterStructureException e) {
				throw new QuOntoUnfolderException(e);
			} catch (InterruptedException e) {
				throw new QuOntoUnfolderException(e);
			}
			
			if (percentages.size() == 1) {
				double perc = percentages.get(0);
				
				// With a threshold of 0.5, a reported 0.6 or 0.5 serialises and 0.4 does not.
				if (perc >= this.min_percentage_to_serialize) {
					// The block mapping is written for exactly one conjunctive query.
					// ucqForAutomaticBlockCreation must have been set, and must hold a single
					// query, or an unchecked exception escapes.
					if (this.ucqForAutomaticBlockCreation.getConjunctiveQueries().size() != 1) {
						throw new UnsupportedOperationException("the original ucq is composed by more of one cq: the TMC mapping cannot be created!");
					}
					
					try {
						// The mapping file is both source and destination, so the new block
						// mapping lands in the same file init reads.
						BlockMappingSerializer.serialize(this.mappingFile, this.mappingFile, this.ucqForAutomaticBlockCreation.getConjunctiveQueries().get(0), list);
					} catch (SAXException e) {
						throw new QuOntoUnfolderException(e);
					} catch (IOException e) {
						throw new QuOntoUnfolderException(e);
					}
				} 
			}
			
			//forzo la reinizializzazione per completare il processo
			this.inited = false;
			
		} else {
			try {
				list = MappingRewriter.unfold(contracted, this.pvs, new LinkedList<>(), this.incs, this.incsd, this.map3, mapPvia, this.adsm, this.unfolderDistinctFlag, this.unfolderSingleSQLStatementFlag, this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag);
			} catch (InterruptedException e) {
				throw new QuOntoUnfolderException(e);
			} catch (MappingRewriterStructureException e) {
				throw new QuOntoUnfolderException(e);
			}
		}
		
		return list;
	}


	/**
	 * Only stores the reference. An already initialised instance keeps what it parsed with the
	 * previous factory until init runs again.
	 */
	public void setDomainFactory(IDomainFactory dom) {
		this.df = dom;
	}

	/**
	 * Only stores the reference; the next init reads its TBox.
	 */
	public void setOntology(IOntology onto) throws QuOntoUnfolderException {
		this.ontology = onto;
	}

	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		this.ucqForAutomaticBlockCreation = q;
	}
	/**
	 * Zero until init has run, and refreshed on every later init.
	 */
	public int getMappingNumber() {
		return this.mappingNumber;
	}

	/**
	 * Null until init has run.
	 */
	public AbstractDataSourceManager getDataSourceManager() {
		return this.adsm;
	}

	/**
	 * Sums the per-query mapping product sizes, and an empty union gives 0. Relies on the
	 * precomputed map, running init first if needed.
	 */
	public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) {
		if (!inited) {
			// Init failures are rethrown unchecked, because this method declares no checked
			// exception.
			try {
				init();
			} catch (QuOntoUnfolderException e) {
				throw new IllegalStateException(e);
			}
		}
		int estimated = 0;
		
		for(IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			// Each query adds the size of the Cartesian product of its mappings looked up in map3.
			// For example, queries of sizes 3 and 4 give 7.
			estimated += MappingRewriter.getMappingCartesianProductSize(this.map3, cq);		
		}
		
		return estimated;
	}
	
	/**
	 * Returns this instance's list itself, so changes made by callers affect this instance. It
	 * is null before init.
	 */
	public List<IOntologyPredicateMapping> getIOntologyPredicateMappings() {
		return opms;
	}

	/**
	 * Like the other getters below, returns the live parsed list itself, which is null before
	 * init.
	 */
	public List<PrimitiveView> getPrimitiveViews() {
		return pvs;
	}

	public List<PrimitiveViewInclusionAssertion> getPrimitiveViewInclusionAssertions() {
		return incs;
	}

	public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewDisjointnessAssertions() {
		return incsd;
	}
	
	public List<BlockDefinition> getBlockDefinitions() {
		return this.blocks;
	}
}
