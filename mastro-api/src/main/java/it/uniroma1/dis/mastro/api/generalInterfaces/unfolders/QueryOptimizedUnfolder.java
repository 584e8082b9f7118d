/*
 * Answers a union of conjunctive queries with GAV mappings taken from the ontology's ABox instead
 * of parsing the mappings itself. configure reads the flags, the mapping file path and whether the
 * mapping syntax is R2RML. init needs the ontology and domain factory, and it requires the ABox to
 * be a NewGAVMappingABox. It reads block definitions from the file unless R2RML is used, takes the
 * data source manager and split mappings from the ABox and builds one lookup map. unfold calls
 * init lazily, optionally contracts each query with the blocks, translates object constants and
 * delegates to OptimizedUnfolder.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OptimizedUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.tool.ConstantTranslator;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

public class QueryOptimizedUnfolder implements IQueryUnfolder{
	//attributes
	private IOntology ontology;
	private NewGAVMappingABox abox;
	private IDomainFactory df;
	/**
	 * Kept only for getGeneralGAVMappings; mappingNumber is counted from the ABox's general
	 * mappings.
	 */
	private Collection<GeneralGAVMapping> gavM;
	private Collection<AbstractSingleGAVMapping> simple;
	/**
	 * Divided form of the split mappings, built once in init and used by unfold and
	 * getEstimatedUnfolderSize.
	 */
	private Map<String, List<AbstractSingleGAVMapping>> map;
	private AbstractDataSourceManager adsm;
	private List<BlockDefinition> blocks;
	
	private boolean unfolderPolynomialCleaningFlag;
    private boolean unfolderDistinctFlag;
    private boolean unfolderSingleSQLStatementFlag;
    private boolean unfolderGenerateObjectIdentifierFlag;
    private boolean contractionFlag;
    
    private String aboxFile;
    
    /**
     * True only when the syntax property is exactly "R2RML", compared case-sensitively; it
     * switches off block definition parsing.
     */
    private boolean useR2rmlSyntax;
    
    private int mappingNumber;

    //properties strings to retrieve
    private static final String unfolderPolynomialCleaningFlagOptionName = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
    private static final String unfolderDistinctFlagOptionName = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";
    private static final String unfolderSingleSQLStatementFlagOptionName = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
    private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
    private static final String aboxFileOptionName = "input.file.mappings";
    private static final String contractionFlagOptionName = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
    
    private static final String mappingSyntax = "quonto.ontology.abox.language";
    
    private boolean inited;
    
    //methods
    
    public QueryOptimizedUnfolder() {
        this.inited = false;
    }


    public QueryOptimizedUnfolder(IDomainFactory dom) {
        this.df = dom;
        this.inited = false;
    }

    public void configure(Properties rops) throws QuOntoConfigurationException {
        this.unfolderPolynomialCleaningFlag=Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
        this.unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
        this.unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
        this.unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
        this.contractionFlag = Boolean.valueOf(rops.getProperty(contractionFlagOptionName));
        this.aboxFile = rops.getProperty(aboxFileOptionName);
        
        // A missing syntax property yields false instead of a null dereference.
        this.useR2rmlSyntax = Boolean.valueOf((rops.getProperty(mappingSyntax) != null) ? rops.getProperty(mappingSyntax).equals("R2RML") : false);        
    }

    public void init() throws QuOntoUnfolderException {
		if (this.inited)
            return;
        if (ontology == null) {
            throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
        }
        if (df == null) {
            throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");
        }
        
        try {
        	// Starts from an empty list, which the parser receives as its target list.
        	this.blocks = new LinkedList<BlockDefinition>();
            // The cast throws ClassCastException for any other ABox type, and that exception is
            // not wrapped like the parse errors below.
            abox = (NewGAVMappingABox)this.ontology.getAbox();
            if (this.useR2rmlSyntax)
            	this.blocks = new LinkedList<BlockDefinition>(); //R2RML does not need block definitions
            else
            	this.blocks = MappingParser.getBlockDefinitions(df, this.aboxFile, this.ontology.getTbox(), this.blocks);
        } catch (MappingMalformedException e) {
            throw new QuOntoUnfolderException(e);
        } catch (IOException e) {
            throw new QuOntoUnfolderException(e);
        } catch (SAXException e) {
            throw new QuOntoUnfolderException(e);
        }
        
        // The ABox's data source manager replaces any manager set earlier through
        // setDataSourceManager.
        this.adsm = abox.getDataSourceManager();
        this.simple = abox.getSplittedMapping();
        this.gavM = abox.getGeneralGAVMappings();      
		
        // Counts general mappings, not the split single mappings that unfolding uses.
        this.mappingNumber = abox.getGeneralGAVMappings().size();
        
        // Precomputed once so each unfold call only looks mappings up.
        this.map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);
		
        // Set only after every step succeeded; after a failure the next call runs init again.
        this.inited = true;
	}


    public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException {
    	if (!inited) {
            init();
        }
        
    	IUnionOfConjunctiveQueries contracted=ucq; 
        
        // Replaces each query with its contraction against the blocks, keeping the input order;
        // the first ContractionException aborts the call.
        if(contractionFlag) {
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
        
        try {
        	// Object constants are translated before unfolding on every call, whether or not
        	// contraction ran.
        	contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
        	List<OutputStructure> list = OptimizedUnfolder.unfold(map, contracted, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag);
        	
        	return list;
        } catch (InterruptedException e) {
        	throw new QuOntoUnfolderException(e);
        }
    }

    public void setDomainFactory(IDomainFactory dom) {        
        this.df = dom;
    }
    
    public void setOntology(IOntology onto) throws QuOntoUnfolderException{
        this.ontology = onto;
    }

	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		// Always throws, because automatic block creation exists only in the mapping rewriter
		// unfolder.
		throw new UnsupportedOperationException("The method setUCQForAutomaticBlockCreation is implemented only in QueryMappingRewriter");
	}

	public int getMappingNumber() {
		// Returns 0 until init has run.
		return this.mappingNumber;
	}
	
	public Collection<GeneralGAVMapping> getGeneralGAVMappings() {
		return this.gavM;
	}

	public AbstractDataSourceManager getDataSourceManager() {
		return this.adsm;
	}
	
	/**
	 * Sums the cartesian-product size of each CQ over the split mappings, running init first if
	 * needed. For example, sizes 3 and 5 give 8. An empty UCQ gives 0.
	 */
	public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq)
	{
		if (!inited) {
			try {
				init();
			} catch (QuOntoUnfolderException e) {
				throw new IllegalStateException(e);
			}
		}
		long estimated = 0;
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
		{
			// Each query adds its cartesian-product size computed from the precomputed map.
			estimated += OptimizedUnfolder.getMappingCartesianProductSize(map, cq);
		}
		return estimated;
	}

	/**
	 * Used by unfold, but a later first init overwrites it with the ABox's manager.
	 */
	public void setDataSourceManager(AbstractDataSourceManager sm) {
		this.adsm = sm;
	}

}
