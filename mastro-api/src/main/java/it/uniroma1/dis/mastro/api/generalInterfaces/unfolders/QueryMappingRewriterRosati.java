/*
 * Answers a union of conjunctive queries with unfolder output lists. It parses a mapping file once
 * and reuses the parsed lists and two precomputed lookup maps on later calls. configure supplies
 * the flags and the file path, and setOntology and setDomainFactory must come before init, which
 * fills every mapping structure and marks the instance ready. unfold calls init lazily, optionally
 * contracts each query against the block definitions, translates object constants and hands
 * everything to MappingRewriterRosati. In automatic block creation mode it may write a new block
 * mapping back into the same file and clear the ready flag, so the next use parses the file again.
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
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterRosati;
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

public class QueryMappingRewriterRosati implements IQueryUnfolder {
        
    //attributes
    private IOntology ontology;
    /**
     * Domain factory used by every parser call, by contraction and to build the contracted union;
     * init refuses to run while it is null.
     */
    private IDomainFactory df;
    /**
     * Filled by init from the mapping file and passed to the parsers of mappings and primitive
     * views, so it is parsed before them.
     */
    private AbstractDataSourceManager adsm;
    /**
     * Only set through setUCQForAutomaticBlockCreation; unfold dereferences it only when automatic
     * block creation decides to serialize, so it must be set with exactly one query before that
     * happens.
     */
    private IUnionOfConjunctiveQueries ucqForAutomaticBlockCreation;
    
    /**
     * These lists and the two maps below belong to each instance; only its own init() sets
     * them.
     */
    private List<IOntologyPredicateMapping> opms;                    //gav mappings
    /**
     * Parsed separately but appended to opms in init, so the lookup map and mappingNumber both
     * include blocked mappings.
     */
    private List<IOntologyPredicateMapping> blockeds;                //blocked mappings
    private  List<PrimitiveView> pvs;
    private  List<PrimitiveViewInclusionAssertion> incs;             //inc assertions
    private  List<PrimitiveViewDisjointnessAssertion> incsd;         //exc assertions
    private List<BlockDefinition> blocks;
    
    /**
     * Built once in init from opms; both unfold and getEstimatedUnfolderSize read it instead of
     * scanning the raw mapping list.
     */
    private Map<String, List<IOntologyPredicateMapping>> map3;                //optimized gav mappings
    /**
     * Built once in init from incs and passed to both unfold paths.
     */
    private Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia;                      //optimized inc.assertions
    
    /**
     * Each flag is true only when its property text equals "true" ignoring case; a missing
     * property leaves it false.
     */
    private boolean unfolderPolynomialCleaningFlag;
    private boolean unfolderDistinctFlag;
    private boolean unfolderSingleSQLStatementFlag;
    private boolean unfolderGenerateObjectIdentifierFlag;
    private boolean unfolderInclusionDisjointnessOptimizationFlag;
    private boolean contractionFlag;
    
    private String mappingFile;
    
    private boolean automaticBlockCreation; //flag used to incrementally create the blocks
    /**
     * Compared against the single percentage reported by the block-creation unfold; configure
     * throws if the property is missing or not numeric.
     */
    private double min_percentage_to_serialize;//the min value for percentage to serialize
    
    //properties strings to retrieve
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
     * Guards init so parsing happens once; it is set only after every step succeeded and cleared
     * again after a block mapping is serialized.
     */
    private boolean inited;
    /**
     * Size of opms after blocked mappings are appended, e.g. 5 GAV plus 2 blocked mappings gives
     * 7; stays 0 before init.
     */
    private int mappingNumber;
    
    //methods
    
    public QueryMappingRewriterRosati() {
        // The domain factory stays null here, so setDomainFactory must be called before init.
        this.inited = false;
    }


    public QueryMappingRewriterRosati(IDomainFactory dom) {
        this.df = dom;
        this.inited = false;
    }

    /**
     * Does not touch inited, so a changed mapping file path takes effect only when init runs
     * again.
     */
    public void configure(Properties rops) throws QuOntoConfigurationException {
        this.unfolderPolynomialCleaningFlag=Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
        this.unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
        this.unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
        this.unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
        this.unfolderInclusionDisjointnessOptimizationFlag = Boolean.valueOf(rops.getProperty(unfolderInclusionDisjointnessOptimizationFlagOptionName));
        this.contractionFlag = Boolean.valueOf(rops.getProperty(contractionFlagOptionName));
        this.mappingFile = rops.getProperty(mappingFileOptionName);
        this.automaticBlockCreation = Boolean.valueOf(rops.getProperty(automaticBlockCreationPropertyName));
        this.min_percentage_to_serialize = Double.valueOf(rops.getProperty(min_percentage_to_serializePropertyName));
    }

    /**
     * Returns at once once inited, so repeated calls from unfold and getEstimatedUnfolderSize cost
     * nothing.
     */
    public void init() throws QuOntoUnfolderException {
        if(this.inited)
            return;
        if (ontology == null) {
            throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
        }
        if (df == null) {
            throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");
        }
        
        try {
            // The data source manager comes first because the mapping and primitive view parsers
            // below take it as an argument.
            this.adsm = MappingRewriterParser.getDataSourceManager(df, mappingFile);
            this.opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingFile, ontology.getTbox(), this.adsm);
            this.blockeds = MappingRewriterParser.getBlockedMappings(df, mappingFile);
            // Blocked mappings are merged into the main list so they are counted and divided
            // together with the GAV mappings.
            for (IOntologyPredicateMapping m : blockeds)
            {
                opms.add(m);
            }
            // Block definitions are used later by Contraction when contractionFlag is set.
            this.blocks = MappingRewriterParser.getBlockDefinitions(df, mappingFile, ontology.getTbox());
            this.mappingNumber = opms.size();
            this.pvs = MappingRewriterParser.getPrimitiveViews(df, mappingFile, ontology.getTbox(), adsm);
            // Inclusion and disjointness assertions are parsed against pvs, so they must follow
            // the primitive view parsing.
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
		
        try {
        	// The divided mapping collection is computed once here instead of on every unfold
        	// call.
        	map3 = MappingRewriterRosati.precomputeDividedOntologyPredicateMappingCollection(opms);
			
		} catch (MappingRewriterException e) {
        	throw new QuOntoUnfolderException(e);
		}
		
        mapPvia = MappingRewriterRosati.precomputePrimitiveViewInclusionAssertionMap(incs);
        
        // Reached only when parsing and both precomputations succeeded.
        this.inited = true;
    }


    public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException{
    	if (!inited) {
            init();
        }
        
        // Without contraction the caller's union is used as it is.
        IUnionOfConjunctiveQueries contracted=ucq; 
        
        if(contractionFlag) {
        	// Builds a fresh union holding one contracted query per input query; the first
        	// ContractionException aborts the whole call.
        	contracted = df.getNewUnionOfConjunctiveQueries();
        	for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
        	{
        		try {
					IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
		        	throw new QuOntoUnfolderException(e);
				}
        	}
        }
        
        List<OutputStructure> list;
        
        //if we must create blocks
        if(automaticBlockCreation)
        {
            // Filled by the block-creation unfold; its size decides whether a block mapping can be
            // written.
            List<Double> percentages = new LinkedList<Double>();
            try {
            	
            	// Both branches translate object constants before unfolding, so the unfolder only
            	// receives the translated union.
            	contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
				
				// Takes the same arguments as the plain unfold path, plus the percentages list to
				// fill.
				list = MappingRewriterRosati.unfoldForTMCMappingsSerialization(contracted, pvs, new LinkedList<>(), incs, incsd, map3, mapPvia, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag, percentages);
			} catch (MappingRewriterStructureException e) {
	        	throw new QuOntoUnfolderException(e);
			} catch (InterruptedException e) {
				throw new QuOntoUnfolderException(e);
			}
            
            // if percentages.size() > 1 ==> the block cannot be created because maybe there are more than one query 
            if(percentages.size() == 1)
            {
                double perc = percentages.get(0);
                // For example, with a threshold of 0.5 a percentage of 0.7 leads to serialization,
                // while 0.3 skips it.
                if(perc >= this.min_percentage_to_serialize)
                    //since there is not more possibility than only one query,
                    //is enought use ucqForAutomaticBlockCreation.getConjunctiveQuery(0);
                {           
                    // The block is written for the first query only, so a union of any other size
                    // is rejected.
                    if(ucqForAutomaticBlockCreation.getConjunctiveQueries().size() != 1)
                        throw new UnsupportedOperationException("the original ucq is composed by more of one cq: the TMC mapping cannot be created!");
                    try {
                        // The mapping file is both input and output, so the new block mapping is
                        // added to the file init parses.
                        BlockMappingSerializer.serialize(mappingFile, mappingFile, ucqForAutomaticBlockCreation.getConjunctiveQueries().get(0), list);
                        // Clearing the flag makes the next unfold or estimate call init again and
                        // pick up the newly written mapping.
                        this.inited = false;
                    } catch (SAXException e) {
                        throw new QuOntoUnfolderException(e);
                    } catch (IOException e) {
                        throw new QuOntoUnfolderException(e);
                    }
                }            
            }            
            

        }
        else
        {
	        try {
	        	contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
				list = MappingRewriterRosati.unfold(contracted, pvs, new LinkedList<>(), incs, incsd, map3, mapPvia, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag);
			} catch (InterruptedException e) {
				throw new QuOntoUnfolderException(e);
			} catch (MappingRewriterStructureException e) {
	        	throw new QuOntoUnfolderException(e);
			}
		}
        // The unfolder output is returned whether or not a block mapping was serialized.
        return list;
    }

    /**
     * Does not reset inited, so a new factory after init is used by unfold but the parsed
     * structures are not rebuilt.
     */
    public void setDomainFactory(IDomainFactory dom) {        
        this.df = dom;
    }
    
    /**
     * Does not reset inited; the ontology's TBox is read only while init parses.
     */
    public void setOntology(IOntology onto) throws QuOntoUnfolderException{
        this.ontology = onto;
    }

	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		this.ucqForAutomaticBlockCreation = q;
	}

	/**
	 * Returns 0 until init has run.
	 */
	public int getMappingNumber() {
		return this.mappingNumber;
	}

	/**
	 * Null before init unless setDataSourceManager was called.
	 */
	public AbstractDataSourceManager getDataSourceManager() {
		return this.adsm;
	}
	
	/**
	 * Sums the mapping cartesian-product size of each CQ, running init first if needed. For
	 * example, CQs of size 6 and 4 give 10. An empty UCQ gives 0.
	 */
	public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq)
	{
		if (!inited) {
			try {
				init();
			} catch (QuOntoUnfolderException e) {
				// Converted to an unchecked exception because this method declares no checked
				// exceptions.
				throw new IllegalStateException(e);
			}
		}
		// Uses a long sum so the products for many queries do not overflow an int.
		long estimated = 0;
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
		{
			// Each query adds the size of its mapping cartesian product taken from the precomputed
			// map3.
			estimated += MappingRewriterRosati.getMappingCartesianProductSize(map3, cq);
		}
		return estimated;
	}

	//********** METHODS FOR MASTRO BLOCK ADD IN MC ***************************//

	public List<IOntologyPredicateMapping> getIOntologyPredicateMappings()
	{
		// Returns the instance's own list, including the appended blocked mappings, not a copy.
		return this.opms;
	}

	public List<PrimitiveView> getPrimitiveViews(){
		return pvs;
	}

	public List<PrimitiveViewInclusionAssertion> getPrimitiveViewInclusionAssertions(){
		return incs;
	}

	public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewDisjointnessAssertions(){
		return incsd;
	}
	
	public List<BlockDefinition> getBlockDefinitions() {
		return this.blocks;
	}
	//********** END METHODS FOR MASTRO BLOCK ADD IN MC ***************************//

	@Override
	public void setDataSourceManager(AbstractDataSourceManager sm) {
		// init assigns adsm from the mapping file, so a manager set before init is replaced, while
		// one set after init stays in use.
		this.adsm = sm;
	}

}
