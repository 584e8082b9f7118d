/*
 * Translates unions of conjunctive queries into unfolder output using GAV mappings loaded from a
 * mapping file. configure reads four boolean flags and the mapping file path from Properties, and
 * setOntology and setDomainFactory must be given values before init runs. init parses the file
 * against the ontology's TBox, splits every general mapping into single mappings, drops
 * duplicates, and indexes them once. unfold and getEstimatedUnfolderSize run init lazily on first
 * use. unfold then hands the index, the data source manager and the flags to Unfolder.unfold.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OptimizedUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

public class QueryUnfolder implements IQueryUnfolder
{
	private IOntology ontology;	
	private NewGAVMappingABox abox;
	private IDomainFactory df;	
	/**
	 * General mappings exactly as returned by the parsed ABox; getGeneralGAVMappings exposes this
	 * same collection.
	 */
	private Collection<GeneralGAVMapping> gavM;
	/**
	 * Single mappings produced by splitting gavM, with equal entries kept only once.
	 */
	private Collection<AbstractSingleGAVMapping> simple;
	/**
	 * Index built from simple by Unfolder and reused by every unfold call.
	 */
	private Map<IAtomicSet,List<AbstractSingleGAVMapping>> map;
	/**
	 * Filled from the parsed ABox in init, which replaces any manager set earlier through
	 * setDataSourceManager.
	 */
	private AbstractDataSourceManager adsm;
	private boolean unfolderPolynomialCleaningFlag;
	private boolean unfolderDistinctFlag;
	private boolean unfolderSingleSQLStatementFlag;
	private boolean unfolderGenerateObjectIdentifierFlag;
	/**
	 * Null if configure was never called or the property is missing.
	 */
	private String aboxFile;
	private static final String unfolderPolynomialCleaningFlagOptionName="it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	private static final String unfolderDistinctFlagOptionName="it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	private static final String unfolderSingleSQLStatementFlagOptionName="it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	private static final String unfolderGenerateObjectIdentifierFlagOptionName="it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	private static final String aboxFileOptionName="input.file.mappings";
	/**
	 * Counts general mappings before splitting, so it can be smaller than simple.size(); 0 until
	 * init succeeds.
	 */
	private int mappingNumber;
	private boolean inited;
	
	
	public QueryUnfolder()
	{
		this.inited=false;
	}
	/**
	 * Supplies the domain factory up front, so a later setDomainFactory call is not needed before
	 * init.
	 */
	public QueryUnfolder(IDomainFactory dom)
	{
		this.df=dom;
		this.inited=false;
	}
	
	/**
	 * Boolean.valueOf is true only for "true" in any case, so "TRUE" gives true while "yes" or a
	 * missing key gives false. inited is not reset here, so calling configure after init changes
	 * the flags used by unfold but not the loaded mappings.
	 */
	public void configure(Properties rops)
			throws QuOntoConfigurationException
	{
		this.unfolderPolynomialCleaningFlag=Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName)).booleanValue();
		this.unfolderDistinctFlag=Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName)).booleanValue();
		this.unfolderSingleSQLStatementFlag=Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName)).booleanValue();
		this.unfolderGenerateObjectIdentifierFlag=Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName)).booleanValue();
		this.aboxFile=rops.getProperty(aboxFileOptionName);
	}
	public void init()
		throws QuOntoUnfolderException
	{
		// inited is set only at the very end, so a failed init leaves it false and the next call
		// starts over.
		if (inited)
			return;
		if (this.ontology==null)
			throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
		if (this.df==null)
			throw new QuOntoUnfolderException("the domain factory is null! call setDomainFactory(..) method before!");
		try
		{
			// Every checked failure from parsing is wrapped in QuOntoUnfolderException, so callers
			// handle a single exception type.
			this.abox=MappingParser.getABox(aboxFile,df,this.ontology.getTbox(),null,new LinkedList<it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition>());
		}
		catch (MappingMalformedException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (DataLevelConfigurationException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (UnrecognizedTypeException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (SQLException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (IOException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (OntologyAlphabetException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (UnsupportedLanguageException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (ClassNotFoundException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (DataLevelSQLError e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (SAXException e1)
		{
			throw new QuOntoUnfolderException(e1);
		}
		catch (TermMappingMalformedException e) {
			throw new QuOntoUnfolderException(e);
		}
		this.adsm=this.abox.getDataSourceManager();
		gavM=abox.getGeneralGAVMappings();
		mappingNumber=abox.getGeneralGAVMappings().size();
		// A fresh list on each full init, so a retry after a failure does not keep stale entries.
		simple=new LinkedList<AbstractSingleGAVMapping>();
		Iterator<GeneralGAVMapping> iter=gavM.iterator();
		while (iter.hasNext())
		{
			GeneralGAVMapping map=iter.next();
			Collection<AbstractSingleGAVMapping> coll;
			try
			{
				// Splitting one general mapping can yield several single mappings, and errors here
				// also abort init.
				coll = map.split();
			}
			catch (MappingMalformedException e)
			{
				throw new QuOntoUnfolderException(e);
			}
			catch (UnrecognizedTypeException e)
			{
				throw new QuOntoUnfolderException(e);
			}
			catch (OntologyAlphabetException e)
			{
				throw new QuOntoUnfolderException(e);
			}
			catch (UnsupportedLanguageException e)
			{
				throw new QuOntoUnfolderException(e);
			}
			Iterator<AbstractSingleGAVMapping> its=coll.iterator();
			while (its.hasNext())
			{
				AbstractSingleGAVMapping current=its.next();
				// contains relies on AbstractSingleGAVMapping equality and scans the list
				// linearly. For example, if two general mappings each split into an equal single
				// mapping, it is stored once.
				if (!this.simple.contains(current))
					this.simple.add(current);
			}
		}
		// Built once here, so mappings added later are not seen by unfold until a new object is
		// initialised.
		this.map=Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(this.simple);
		inited=true;
	}

	/**
	 * Runs init on first use, so the ontology and domain factory must already be set or a
	 * QuOntoUnfolderException follows.
	 */
	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq)
			throws QuOntoUnfolderException
	{
		if (!inited)
			init();
		try
		{
			// The flags are passed in the order distinct, single SQL statement, object identifier,
			// polynomial cleaning, which is not the order of the fields, so keep that order when
			// editing.
			return Unfolder.unfold(this.map, ucq, this.adsm, this.unfolderDistinctFlag, this.unfolderSingleSQLStatementFlag, this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag);
		}
		catch (InterruptedException e)
		{
			throw new QuOntoUnfolderException(e);
		}
	}

	public void setDomainFactory(IDomainFactory dom)
	{
		this.df=dom;
	}

	/**
	 * Does not reset inited, so a new ontology after init does not reload the mappings.
	 */
	public void setOntology(IOntology onto)
			throws QuOntoUnfolderException
	{
		this.ontology=onto;
	}

	/**
	 * Always throws, whatever the argument.
	 */
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q)
	{
		throw new UnsupportedOperationException("The method setUCQForAutomaticBlockCreation is implemented only in QueryMappingRewriter");
	}
	
	public int getMappingNumber() {
		return this.mappingNumber;
	}
	public Collection<GeneralGAVMapping> getGeneralGAVMappings() {
		return this.gavM;
	}
	public AbstractDataSourceManager getDataSourceManager() {
		return this.adsm;
	}
	
    /**
     * Runs init if needed, then builds a fresh String-keyed index on every call and sums the
     * cartesian product size per conjunctive query. For example, two queries with sizes 4 and 6
     * give 10.
     */
    public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq)
    {
		// The method declares no checked exceptions, so an init failure surfaces as an unchecked
		// IllegalStateException.
		if (!inited)
		{
			try
			{
				init();
			}
			catch (QuOntoUnfolderException e)
			{
				throw new IllegalStateException(e);
			}
		}
		Collection<AbstractSingleGAVMapping> mappings=this.simple;
		// This String-keyed index is separate from this.map and is rebuilt on every call, so the
		// cost grows with the number of single mappings each time.
		Map<String,List<AbstractSingleGAVMapping>> map=OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
		long estimated=0;
		// An empty union gives 0.
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
		{
			estimated+=OptimizedUnfolder.getMappingCartesianProductSize(map, cq);
		}
		return estimated;    	
    }
    /**
     * Has lasting effect only when called after init, because init overwrites adsm.
     */
    public void setDataSourceManager(AbstractDataSourceManager sm)
    {
    	this.adsm=sm;
    }
}
