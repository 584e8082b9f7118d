/*
 * Turns a union of conjunctive queries into SQL unfolder output by using mappings parsed from a
 * mapping file, behind the IQueryUnfolder interface. Calls must come in order: configure supplies
 * the flags and the mapping-file path, and the constructor or setDomainFactory and setOntology
 * supply the other inputs, all before init runs. init parses the file once and caches the data
 * source manager, the split mappings, a precomputed String-keyed map of them, and the block
 * definitions. unfold and getEstimatedUnfolderSize call init lazily; unfold can contract each
 * query against the blocks before passing the map and flags to OptimizedUnfolder.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import it.uniroma1.dis.mastro.parsers.MappingParser;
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
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OptimizedUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

public class QueryOptimizedUnfolder implements IQueryUnfolder {
	
	private IOntology ontology;
	
	/**
	 * Read only inside init to derive the cached fields below.
	 */
	private NewGAVMappingABox abox;
	
	private IDomainFactory df;
	
	private Collection<GeneralGAVMapping> gavM;
	
	private Collection<AbstractSingleGAVMapping> simple;
	
	/**
	 * Built from simple in init; the only mapping structure given to unfold and to the size
	 * estimate.
	 */
	private Map<String, List<AbstractSingleGAVMapping>> map;
	
	private AbstractDataSourceManager adsm;
	
	/**
	 * Filled by MappingParser during init and later passed to Contraction when contraction is on.
	 */
	private List<BlockDefinition> blocks;
	
	// config parameters
	
	private boolean unfolderPolynomialCleaningFlag;
	
	private boolean unfolderDistinctFlag; 
		
	private boolean unfolderSingleSQLStatementFlag;
	
	private boolean unfolderGenerateObjectIdentifierFlag;
	
	private boolean contractionFlag;
	
	private String aboxFile;
	
	/**
	 * Counts the general mappings, not the split ones; stays 0 until init succeeds.
	 */
	private int mappingNumber;
	
	private static final String unfolderPolynomialCleaningFlagOptionName="it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	
	private static final String unfolderDistinctFlagOptionName="it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	
	private static final String unfolderSingleSQLStatementFlagOptionName="it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	
	private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	
	private static final String aboxFileOptionName="it.uniroma1.dis.mastro.mappingFile";
	
	private static final String contractionFlagOptionName = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
	
	/**
	 * Set only after every cached field is filled, so a failed init leaves it false and the next
	 * unfold retries the whole parse.
	 */
	private boolean inited;
	
	
	/**
	 * Leaves df null, so setDomainFactory must be called before init or init throws.
	 */
	public QueryOptimizedUnfolder() {
		inited=false;
	}

	
	public QueryOptimizedUnfolder(IDomainFactory dom) {
		df=dom;
		inited=false;
	}
	
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {
		// Boolean.valueOf(String) gives false for a missing key and for any text other than "true"
		// in any case, so every flag defaults to off.
		unfolderPolynomialCleaningFlag= Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
		unfolderDistinctFlag=Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
		unfolderSingleSQLStatementFlag=Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
		unfolderGenerateObjectIdentifierFlag=Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
		contractionFlag = Boolean.valueOf(rops.getProperty(contractionFlagOptionName)).booleanValue();
		// Stays null if the key is absent; init still passes it to the parser.
		aboxFile=rops.getProperty(aboxFileOptionName);
	}

	
	public void init() throws QuOntoUnfolderException {
		// Repeat calls do nothing, so later changes to the ontology or factory are not picked up.
		if (inited) return;
		if (ontology==null) throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
		if (df==null) throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");
		try {
			// A new list on each attempt, so blocks from an earlier failed parse are not kept.
			blocks = new LinkedList<BlockDefinition>();
			abox = MappingParser.getABox(aboxFile, df, ontology.getTbox(), null, blocks);
		} catch (MappingMalformedException e1) {
			// Each checked parser failure is wrapped so callers only ever see
			// QuOntoUnfolderException.
			throw new QuOntoUnfolderException(e1);
		} catch (DataLevelConfigurationException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (UnrecognizedTypeException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (SQLException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (IOException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (OntologyAlphabetException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (UnsupportedLanguageException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (ClassNotFoundException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (DataLevelSQLError e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (SAXException e1) {
			throw new QuOntoUnfolderException(e1);
		} catch (TermMappingMalformedException e1) {
			throw new QuOntoUnfolderException(e1);
		}
		// Everything below reads from the parsed ABox, so it runs only after a successful parse.
		adsm=abox.getDataSourceManager();
		simple=abox.getSplittedMapping();
		gavM=abox.getGeneralGAVMappings();
		mappingNumber=abox.getGeneralGAVMappings().size();
		map=OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);
		inited=true;
		
	}


	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException {
		if (!inited) init();
		// With contraction off, the caller's union is unfolded as it is.
		IUnionOfConjunctiveQueries contracted = ucq;
		if (contractionFlag) {
			// The new union gets one contracted query per input query, added in iteration order.
			contracted = df.getNewUnionOfConjunctiveQueries();
			Iterator<? extends IConjunctiveQuery> it = ucq.getConjunctiveQueries().iterator();
			IConjunctiveQuery cq;
			IConjunctiveQuery newCq;
			while(it.hasNext()) {
				cq = it.next();
				try {
					newCq = Contraction.contract(df, cq, blocks);
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
					// The first failing query aborts the whole call, and no partial union is
					// unfolded.
					throw new QuOntoUnfolderException(e);
				}
			}
		}
		try {
			// The flags go in as distinct, single statement, object identifier, then polynomial
			// cleaning, which is not the order of the fields; the callee's parameter order decides
			// which flag lands where.
			List<OutputStructure> list = OptimizedUnfolder.unfold(map, contracted, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag);
			return list;
		} catch (InterruptedException e) {
			throw new QuOntoUnfolderException(e);
		}
	}


	@Override
	public void setDomainFactory(IDomainFactory dom) {
		// After init this has no effect on cached state, because inited is never reset.
		this.df=dom;
		
	}


	@Override
	public void setOntology(IOntology onto) throws QuOntoUnfolderException {
		ontology=onto;
		
	}
	
	@Override
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		// Always throws; this unfolder has no automatic block creation.
		throw new UnsupportedOperationException("The method setUCQForAutomaticBlockCreation is implemented only in QueryMappingRewriter");
	}


	@Override
	public int getMappingNumber() {
		// Returns 0 if init has not yet run.
		return mappingNumber;
	}
	
	public Collection<GeneralGAVMapping> getGeneralGAVMappings(){
		// Returns null until init has run; this method does not trigger init.
		return gavM;
	}

	@Override
	public AbstractDataSourceManager getDataSourceManager() {
		return adsm;
	}

	/**
	 * Runs init if needed and applies no contraction. It sums per-query mapping products, e.g. two
	 * queries with products 3 and 4 give 7.
	 */
	@Override
	public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) {
		if (!inited) {
			try {
				init();
			} catch (QuOntoUnfolderException e) {
				// The method signature allows no checked exception, so an init failure comes out
				// as an unchecked IllegalStateException.
				throw new IllegalStateException(e);
			}
		}
		// An empty union gives 0.
		int estimated=0;
		for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
			estimated=estimated + OptimizedUnfolder.getMappingCartesianProductSize(map,cq);
		}
		return estimated;
	}


}
