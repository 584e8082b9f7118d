/*
 * Turns unions of conjunctive queries into unfolder output from a mapping file that is parsed
 * once. configure must run first to read the flags and file path, and setOntology and
 * setDomainFactory supply what parsing needs. init runs lazily from unfold or
 * getEstimatedUnfolderSize and fills the shared state: the data source manager, the general
 * mappings, their count and the split-mapping index. Later calls only read that state, so the file
 * is parsed at most once per successful init.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OptimizedUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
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

/**
 * Splits every general mapping itself, drops duplicate split mappings, and unfolds through
 * Unfolder with a map keyed by IAtomicSet. Contraction is never applied here.
 */
public class QueryUnfolder implements IQueryUnfolder {
	
	private IOntology ontology;
	
	private NewGAVMappingABox abox;
	
	private IDomainFactory df;
	
	private Collection<GeneralGAVMapping> gavM;
	
	private Collection<AbstractSingleGAVMapping> simple;
	
	/**
	 * Filled by init from the deduplicated split mappings and read by every unfold call.
	 */
	private Map<IAtomicSet, List<AbstractSingleGAVMapping>> map;
	
	private AbstractDataSourceManager adsm;
	
	// config parameters
	
	private boolean unfolderPolynomialCleaningFlag;
	
	private boolean unfolderDistinctFlag; 
		
	private boolean unfolderSingleSQLStatementFlag;
	
	private boolean unfolderGenerateObjectIdentifierFlag;
	
	private String aboxFile;
	
	private static final String unfolderPolynomialCleaningFlagOptionName="it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	
	private static final String unfolderDistinctFlagOptionName="it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	
	private static final String unfolderSingleSQLStatementFlagOptionName="it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	
	private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	
	private static final String aboxFileOptionName="it.uniroma1.dis.mastro.mappingFile";
	
	/**
	 * Counts the general mappings returned by the parser, before they are split.
	 */
	private int mappingNumber;
	
	/**
	 * Becomes true only at the end of a successful init and is never reset.
	 */
	private boolean inited;
	
	public QueryUnfolder() {
		inited=false;
	}
	
	public QueryUnfolder(IDomainFactory dom) {
		df=dom;
		inited=false;
	}
	
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {
		// Boolean.valueOf gives false for a missing property or any text other than "true" in any
		// case, so each flag defaults to off.
		unfolderPolynomialCleaningFlag= Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
		unfolderDistinctFlag=Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
		unfolderSingleSQLStatementFlag=Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
		unfolderGenerateObjectIdentifierFlag=Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
		// Stays null when the property is absent, and init passes it to the parser as is.
		aboxFile=rops.getProperty(aboxFileOptionName);
	}

	
	/**
	 * Parses the mapping file, splits and deduplicates its general mappings, then builds the
	 * index. Any checked parser or split exception is wrapped in QuOntoUnfolderException.
	 */
	public void init() throws QuOntoUnfolderException {
		// Makes repeated calls cheap: after one success the file is not read again.
		if (inited) return;
		// Checked before parsing because the parser needs the ontology's TBox and the domain
		// factory.
		if (ontology==null) throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
		if (df==null) throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");
		try {
			// The block list is discarded; this class has no use for block definitions.
			abox = MappingParser.getABox(aboxFile, df, ontology.getTbox(), null, new LinkedList<BlockDefinition>());
		} catch (MappingMalformedException e1) {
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
		// These fields are read straight from the parsed ABox.
		adsm=abox.getDataSourceManager();
		gavM=abox.getGeneralGAVMappings();
		mappingNumber=abox.getGeneralGAVMappings().size();
		// Built here by splitting each general mapping rather than taken from
		// abox.getSplittedMapping.
		simple = new LinkedList<AbstractSingleGAVMapping>();
		Iterator<GeneralGAVMapping> iter = gavM.iterator();
		while (iter.hasNext()) {
			// This local map is a general mapping and hides the field of the same name inside the
			// loop; the field is assigned only after the loop.
			GeneralGAVMapping map=iter.next();
			Collection<AbstractSingleGAVMapping> coll;
			try {
				// Any split failure aborts init, leaving inited false so the next call parses the
				// file again.
				coll = map.split();
			} catch (MappingMalformedException e) {
				throw new QuOntoUnfolderException(e);
			} catch (UnrecognizedTypeException e) {
				throw new QuOntoUnfolderException(e);
			} catch (OntologyAlphabetException e) {
				throw new QuOntoUnfolderException(e);
			} catch (UnsupportedLanguageException e) {
				throw new QuOntoUnfolderException(e);
			}
			Iterator<AbstractSingleGAVMapping> its = coll.iterator();
			while (its.hasNext()) {
				AbstractSingleGAVMapping current =its.next();
				// Deduplicates by equals, keeping the first occurrence in order. contains on a
				// LinkedList scans the whole list, so this loop grows quadratically with the
				// number of split mappings.
				if (!simple.contains(current)) simple.add(current);
			}
		}
		// Keyed by IAtomicSet, which is the form Unfolder.unfold expects; it differs from the
		// String-keyed map OptimizedUnfolder uses.
		map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);
		// If an earlier step threw, this line is skipped and the next unfold retries the whole
		// init.
		inited=true;
	}


	@Override
	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException {
		// The first unfold triggers parsing, so a bad mapping file surfaces here as
		// QuOntoUnfolderException.
		if (!inited) this.init();
		try {
			// Flag order matches QueryOptimizedUnfolder: distinct, single statement, object
			// identifier, polynomial cleaning.
			List<OutputStructure> list = Unfolder.unfold(map, ucq, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag);
			return list;
		} catch (InterruptedException e) {
			// The only checked exception Unfolder.unfold is handled for; it is wrapped rather than
			// restoring the interrupt.
			throw new QuOntoUnfolderException(e);
		}
	}


	@Override
	public void setDomainFactory(IDomainFactory dom) {
		// Does not reset inited, so a factory set after init does not affect the mappings already
		// parsed.
		this.df=dom;
		
	}


	/**
	 * Does not reset inited, so an ontology set after init is ignored.
	 */
	@Override
	public void setOntology(IOntology onto) throws QuOntoUnfolderException {
		ontology=onto;
		
	}
	
	@Override
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		// Always throws; this unfolder builds no blocks.
		throw new UnsupportedOperationException("The method setUCQForAutomaticBlockCreation is implemented only in QueryMappingRewriter");
	}


	@Override
	public int getMappingNumber() {
		// Returns 0 until init has run successfully.
		return mappingNumber;
	}
	
	public Collection<GeneralGAVMapping> getGeneralGAVMappings(){
		// Null until init has run.
		return gavM;
	}

	@Override
	public AbstractDataSourceManager getDataSourceManager() {
		// Null until init has run; callers needing it before any unfold should call init first.
		return adsm;
	}

	/**
	 * Calls init if it has not run yet; an init failure is rethrown unchecked.
	 */
	@Override
	public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) {
		if (!inited) {
			try {
				this.init();
			} catch (QuOntoUnfolderException e) {
				throw new IllegalStateException(e);
			}
		}
		// Uses the deduplicated list built in init, so duplicates from different general mappings
		// are counted once.
		Collection<AbstractSingleGAVMapping> mappings = simple;
		Map<String, List<AbstractSingleGAVMapping>> map;
		// Rebuilt on every call because the field map is keyed by IAtomicSet and cannot be passed
		// to OptimizedUnfolder. The estimate therefore uses OptimizedUnfolder counting, not the
		// Unfolder that unfold runs.
		map=OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
		// Sums each query's mapping product; for example, queries with products 2 and 5 give 7,
		// and an empty union gives 0.
		int estimated=0;
		for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
			estimated=estimated + OptimizedUnfolder.getMappingCartesianProductSize(map,cq);
		}
		return estimated;
	}

}
