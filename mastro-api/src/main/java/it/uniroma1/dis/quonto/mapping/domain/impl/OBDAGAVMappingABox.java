package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.CheckConstraint;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.DisjointnessResidual;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.ForeignKeyConstraint;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.ForeignKeyResidual;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.PrimaryKeyConstraint;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.PrimaryKeyResidual;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.Residual;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.UniquenessConstraint;
import it.uniroma1.dis.quonto.mapping.jods.dependencies.impl.DisjointnessDependency;
import it.uniroma1.dis.quonto.mapping.jods.partialevaluation.PartialEvaluation;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.AuxSQLMapping;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.QueryEvaluator;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.IMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant2;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxSetAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.optimizer.UCQOptimizer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.OracleDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.MultipleResultSet;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.JdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.impl.JdbcGeneralMappedTypedEvaluationResult;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An ABox is characterized by a set of GeneralOBDAGAVMappings, that is,
 * GAV mappings that associate the view to the database with an atom over the domain alphabet.
 * The ABox is virtually empty, since the evaluation of a query requires the unfolding of a query
 * and the replacement of the atom with the view associated to its name.
 */
public class OBDAGAVMappingABox extends AbstractQuontoBaseDomain implements IABox,ClipboardOwner{

	private Collection<GeneralGAVMapping>           maps;        // the collection of general OBDA mapping
	private Collection<AbstractSingleGAVMapping>    splitted;    // the mappings obtained by splitting the previous ones, each with no more than one atom in the head
	private HashMap<IBasicValueSet, String>         types;
	private AbstractDataSourceManager             manager;
	// maps each atomic set to its view name or SQL statement
	private Map<IAtomicSet,String>                  unfolding;
	// true if the unfolding uses views created on the DBMS
  private boolean useViewInUnfolding = false;
	// true if the unfolding is computed
	private boolean isUnfoldingReady = false;
	// unfoldingViewLogFile: memorize on a file the logs of the op	
  private static final String  viewLogFile      = "viewTemp.tmp";
	// the logic layer for data level alphabet
	private OntologyAlphabet  alphabet = null;
	private ITBox tbox = null;
	private QueryEvaluator ev = null;
	private OptimizationContext optCont = new OptimizationContext(OptimizationContext.ALL_DISABLED_CONFIGURATION);
	int count = 0 ;
	// a logger, to log useful information about the process
	private Logger log = LoggerFactory.getLogger(getClass());
	//-----------------------------------------------------------------------------
	// From a valid IISet identifier, associate its valid functor labels
	// Used to speed up the computing of the queryContainment
	//-----------------------------------------------------------------------------
	private Map<ISet, Set<String[]>>          isetToFunctors 	  = null;
	//-----------------------------------------------------------------------------
	// Create a map wrt to the atomic set name, the mappings with that head
	//-----------------------------------------------------------------------------
	private Map<String, List<AbstractSingleGAVMapping>>   mappingsIndex = null;
	
	
	//-----------------------------------------------------------------------------
	// Create a map wrt the old body, the new body modified adding elements to speed up the query execution
	//-----------------------------------------------------------------------------	
	private Map<String, String>   modifiedBodyIndex = null;
	
	//-----------------------------------------------------------------------------
	// Number of query to evaluate
	//-----------------------------------------------------------------------------	
	private int nrOfQueries = 0;
	
	//------------------------------------------------------------------------------
	// Passed to the SQLAuxPredicateManager
	//------------------------------------------------------------------------------
	private Map<AbstractSingleGAVMapping, Vector<AbstractSingleGAVMapping>> replacementCandidates = null;
	
	private Map<Integer, Vector<TermMapping>> containmentIndex = null;
	
	//------------------------------------------------------------------------------
	// Map an int index for each mapping that appear in the mappings
	//------------------------------------------------------------------------------
	private Map<String, Integer> aliasForMappings = null;
	
	private Map<String, List<Object[]>> containmentIndexForAtoms = null;
	
	//------------------------------------------------------------------------------
	// The list of the atoms in the mapping
	//------------------------------------------------------------------------------
	private List<IAtom> atoms = null;
	
	//------------------------------------------------------------------------------
	// Numer of threads to use
	//------------------------------------------------------------------------------
	private Integer nrOfThreads = 1;
	
	//----------------------------------------------------------------------------
	// This class is necessary to keep the assignment <SQL, AuxPredicate>
	// between the same mapping in different queries
	//----------------------------------------------------------------------------
	private SQLAuxPredicateManager auxPredicateManager = null;
	
	//----------------------------------------------------------------
	// HERE STARTS THE CODE FOR CONSTRAINTS
	//----------------------------------------------------------------
	private QuontoConfiguration config;
	
		private ArrayList<ForeignKeyConstraint> fkconstraints = null;
		private ArrayList<PrimaryKeyConstraint> pkconstraints = null;
		private ArrayList<UniquenessConstraint> uqconstraints = null;
		private ArrayList<CheckConstraint> checkconstraints = null;
		private ArrayList<DisjointnessDependency> disjointnessconstraints = null;
	
	// Map from SQLquery (rapresented through the assigned auxpredicate) 
	// and the residual corresponding to that mapping
	private Map<String, List<Residual>> residualAtomIndex = null;
	
  //----------------------------------------------------------------
  // HERE ENDS THE CODE FOR CONSTRAINTS
  //----------------------------------------------------------------
	
	public OBDAGAVMappingABox(QuontoConfiguration config){
		this.config=config;	
	}

	/**
	 * Order matters here. split must fill splitted before connect, types and the indexes read it.
	 * createMappingIndex and generateReplacementCandidateList must run before
	 * SQLAuxPredicateManager, which receives replacementCandidates and aliasForMappings.
	 * createResiduals comes last because it asks that manager for aux predicates.
	 */
	public OBDAGAVMappingABox(QuontoConfiguration   config,
			                      IDomainFactory        df, 
			                      Collection<GeneralGAVMapping> maps, 
			                      AbstractDataSourceManager manager, 
			                      ITBox tbox) 
	                                          throws MappingMalformedException,
			                                           DataLevelConfigurationException,
			                                           UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException,
			                                           UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError {
		super(df);
		this.config=config;

		// nrOfThreads becomes the CountDownLatch count of every evaluation. It must be non-null
		// and at least 0, and 0 lets await return at once.
		if(this.config!=null)
	      nrOfThreads = config.getCurrentIntegerValueFor("quonto.abox.jods.pe.threads.unfolding");
		else
			nrOfThreads = 1;

		this.maps = maps;
		if(manager == null) throw new NullPointerException("The data source manager cannot be null!");
		this.manager = manager;
		// all the mappings are managed in a one-comand
		this.manager.setAutoCommit       (false);
		// speed up the jdbc caching of the rowset
		// here the rowset is not updatable to speed up the calculus of the resultset!
		this.manager.setResultSetConcur  (ResultSet.CONCUR_READ_ONLY);
		// Mappings are only read, so read-only forward-only cursors are enough, and autocommit is
		// off so the views created by connect share one transaction.
		this.manager.setResultSetType    (ResultSet.TYPE_FORWARD_ONLY);
		// Fetch size 100 is a JDBC hint for the number of rows fetched per round trip.
		this.manager.setFetchSize        (100);

		// start by creating the collection of mappings
		splitted         = new HashSet<AbstractSingleGAVMapping>();
		Iterator<GeneralGAVMapping> 				 ger = this.maps.iterator();
		while(ger.hasNext()){
		  splitted.addAll(ger.next().split());
		}

		// connection of the mappings to the DB
		connectGAVMappings();
		// at this point unfolding is computed
		// type table is initilizated
		initTypesTable();
		// create the index for the mapping and modify the body of the queries
		createMappingIndex(splitted);

		// Method responsible for creating the list of mappings which can replace another one.
		generateReplacementCandidateList();
		// Every query considered has an alias to represent its body.
		auxPredicateManager = new SQLAuxPredicateManager(replacementCandidates, aliasForMappings, getDomainFactory());
		
		//================================================================================================
		// Prepare on faster way residual atoms
		//================================================================================================
		createResiduals();
		//================================================================================================
	}

  // the unfolding of a query reflects the connection between
  // the set of mappings and the set of views, once they are prepared,
  // na ABOX is ready to be created
	private void setUnfoldingComputed(boolean flag){
		isUnfoldingReady = flag;
	}

	private boolean isUnfoldingComputed(){
		return isUnfoldingReady;
	}

	/**
	 * Switches the unfolding type and reconnects the mappings
	 */
	public void setUnfoldingType(boolean unfoldingType) throws DataLevelConfigurationException, DataLevelSQLError, SQLException, IOException, ClassNotFoundException{
		// Disconnect runs under the old mode, so views are dropped only if the old mode used them.
		// Connect then runs under the new mode and the types table is rebuilt.
		disconnectGAVMapping();
		useViewInUnfolding = unfoldingType;
		connectGAVMappings();
		initTypesTable();
	}

  /**
   * method to get the actual type of unfolding (using views or not...)
   * @return true if using views, false otherwise
   */
	public boolean getUnfoldingType(){
		return useViewInUnfolding;
	}

  /**
   * Allow the generation of a safe view name, that is where a view
   * with that name does not collide with an already declared view
   * @param activeMappingAlphabet
   * @param manager
   * @return a Map from an ISet to the view name connected
   * @throws SQLException
   * @throws DataLevelConfigurationException
   * @throws DataLevelSQLError
   * @throws ClassNotFoundException
   */
	private HashMap<IAtomicSet, String> decideViewsName(Set<IAtomicSet> activeMappingAlphabet, AbstractDataSourceManager manager) throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException{
		// View name is "MASTRO", then 1, 2 or 3 by arity, then the set name. If the DBMS already
		// has a view with that name (compared in lower case), a counter is appended. Example: with
		// mastro1person taken, Person gets MASTRO1Person1, and with that one also taken,
		// MASTRO1Person2.
		HashMap<IAtomicSet, String> result = new HashMap<IAtomicSet,String>();

		//get the set of views which exists in the data source
		Set<String> setOfBusyViews = getDataSourceManager().getListOfActiveViews();
		if (setOfBusyViews != null) setOfBusyViews = new HashSet<String>(setOfBusyViews);
		Iterator<IAtomicSet> iteratorAlph = activeMappingAlphabet.iterator();
		IAtomicSet tempSet = null;
		String viewName = null;

		while(iteratorAlph.hasNext()){
			tempSet = iteratorAlph.next();
			String proposedName = "MASTRO"; 
			if (tempSet instanceof IAtomicUnarySet) {
			  proposedName += "1";
			} else if (tempSet instanceof IAtomicBinarySet) {
			  proposedName += "2";
			} else if (tempSet instanceof IAtomicTernarySet) {
			  proposedName += "3";
			}
			proposedName += tempSet.getName();
			int cont = 1;
			String tempProposedView = proposedName;
			//while there is a view with the same name...
			while (setOfBusyViews.contains(tempProposedView.toLowerCase())) {
				//...try another name
				tempProposedView = proposedName + cont;
				cont ++;
			}
			viewName = tempProposedView;
			setOfBusyViews.add(viewName.toLowerCase());
			result.put(tempSet, viewName);
		}
		return result;
	}

	/**
	 * Check if the set passed as argument is a mapping
	 * @param set the set
	 * @return true if is mapped, false otherwise
	 */
	private boolean isAMappedSet(ISet set){
		if(isUnfoldingComputed())
			return unfolding.containsKey(set);
		else 
			throw new QuontoPreconditionException("The unfolding is not computed, yet!");
	}

	/**
	 * Initializes the typing table
	 */
	private void initTypesTable() {
	  // For each value-producing term, the range of the head's concept or role attribute is mapped
	  // to the SQL type. When several mappings type the same range, the last one iterated is kept.
	  types = new HashMap<IBasicValueSet, String>();
	  Iterator<AbstractSingleGAVMapping> it = splitted.iterator();
	  AbstractSingleGAVMapping asgm = null;
	  while (it.hasNext()) {
	    asgm = it.next();
	    String ca = asgm.getHeadAtomName();
	    TermMapping[] tm = asgm.getTermMappings();
	    for(int i =0; i<tm.length; i++) {
	      if (tm[i] instanceof ValueMapping) {
	        String type = ((ValueMapping)tm[i]).getType();
	        IBasicValueSet bvs = null;
	        if (asgm instanceof ConceptAttributeMapping) 
	          bvs = getDomainFactory().getConceptAttributeRange(getDomainFactory().getConceptAttribute(DomainFactory.extractNamespace(ca), DomainFactory.extractLocalName(ca)));
	        if (asgm instanceof RoleAttributeMapping)
	          bvs = getDomainFactory().getRoleAttributeRange(getDomainFactory().getRoleAttribute(ca));
	        if (bvs != null)
	          types.put(bvs, type);
	      }
	    }
	  }
	}

	/**
	 * Any time the unfolding is set, the op is ready to serialize and send
	 * the queries to the backend, receiving back the proper results
	 * @param map
	 */
	private void setUnfoldingMap(Map<IAtomicSet, String> map) {
	  if(map == null) throw new QuontoPreconditionException("The unfolding cannot be a null value");
	  // The comparison roles _equal and _not_equal are mapped to their own names. isAMappedSet
	  // then accepts them and unfolding leaves them as they are. The given map is changed in place
	  // and becomes the field.
	  AtomicRole note = getDomainFactory().getAtomicRole("_not_equal");
    AtomicRole e    = getDomainFactory().getAtomicRole("_equal");
	  unfolding = map;
	  unfolding.put(note, "_not_equal");
	  unfolding.put(e, "_equal");
	  setUnfoldingComputed(true);
	}

	/**
	 * Simply display the connection between the elements in T^D
	 * @return the map between the ISets(T^D) and the strings (table name/view)
	 */
	public Map<IAtomicSet,String> getUnfoldingMap() {
		return unfolding;
	}

	/**
	 * Get the datasource manager
	 * @return the data source manager
	 */
	@Override
	public AbstractDataSourceManager getDataSourceManager() {
		return manager;
	}

	/**
	 * Get the set of general gav mapping
	 * @return the collection of general GAV mapping
	 */
	public Collection<GeneralGAVMapping> getGeneralGAVMappings(){
		return maps;
	}

	/**
	 * Get the set of splitted mapping
	 * @return the collection of splitted mapping
	 */
	public Collection<AbstractSingleGAVMapping> getSplittedMapping(){
		return splitted;
	}

  /**
   * disconnect the set of splitted mapping from the DBMS
   * @throws DataLevelConfigurationException
   */
	public void disconnectGAVMapping() throws DataLevelConfigurationException, DataLevelSQLError{
		// Without views nothing was created on the DBMS, so there is nothing to drop.
		if(!useViewInUnfolding)
			return;
		Map<IAtomicSet,LinkedList<AbstractSingleGAVMapping>> map=singleGAVMappingPartitioning(splitted);
		for(ISet key:map.keySet()) {
		  LinkedList<AbstractSingleGAVMapping>hash =map.get(key);
		  if(hash.size()>=1) {
		    Iterator<AbstractSingleGAVMapping> it1 =hash.iterator();
		    // One disconnect per atomic set is enough, since all mappings of a set share one view.
		    AbstractSingleGAVMapping mapping = it1.next();
		    ISet setInAtom = mapping.getHead().getAtomicSet();
		    String associatedViewName = getUnfolding(setInAtom);
		      mapping.disconnect(associatedViewName);
		  }
		}
		// Removing the log marks a clean shutdown, so the next connect has no views to clean.
		deleteViewTempFile();
	}

  /**
   * Partition the collection of splitted mappings in sets grouped by the headname
   * @param splittedMapping
   * @return the partition of splitted mappings
   */
	public Map<IAtomicSet,LinkedList<AbstractSingleGAVMapping>> singleGAVMappingPartitioning(Collection<AbstractSingleGAVMapping> splittedMapping) {
		Map<IAtomicSet,LinkedList<AbstractSingleGAVMapping>> result=new HashMap<IAtomicSet,LinkedList<AbstractSingleGAVMapping>>();
		Iterator<AbstractSingleGAVMapping> it =splittedMapping.iterator();
	    while(it.hasNext()){
	      AbstractSingleGAVMapping asgm=it.next();
	      IAtom headName=asgm.getHead();
	      IAtomicSet setInAtom=headName.getAtomicSet();
	      if(result.containsKey(setInAtom)) 
	        result.get(setInAtom).add(asgm);
	        else {
	          LinkedList<AbstractSingleGAVMapping> hash= new LinkedList<AbstractSingleGAVMapping>();
	          hash.add(asgm);
	          result.put(setInAtom,hash);
	      }
	    }
	    return result;
	}

  /**
   * Records the functor labels (functor name plus arity) used by the head of the given mapping
   * @param mapping
   */
  private void addFunctorsToMappingISet(AbstractSingleGAVMapping mapping) {
	// Records the labels (functor plus SQL variable count) that this mapping's head can produce,
	// for isCqSupportedByMappings. Example: functor pers over 2 SQL variables gives "pers2".
	// Concepts and concept attributes record the first term's label. Roles and role attributes
	// record the first two as a pair.
	TermMapping[] termMapping = mapping.getTermMappings();  
	ISet setInAtom = mapping.getHead().getAtomicSet();
	// String[] uses identity equality, so this Set keeps every array added, even when the labels
	// are the same.
	Set<String[]> collFunctor = isetToFunctors.get(setInAtom);
	ObjectMapping objectTerm;
	if((setInAtom) instanceof AtomicConcept ||(setInAtom) instanceof ConceptAttribute ) {
		objectTerm=(ObjectMapping)termMapping[0];
		String functor = objectTerm.getFunctor() ;
		int  functorArity = objectTerm.getSqlVariables().length;
        functor = functor + functorArity; 
        if(collFunctor==null) {
        	collFunctor = new HashSet<String[]>();
        	collFunctor.add(new String[]{functor});
        	isetToFunctors.put(setInAtom, collFunctor);
        } else {
          	collFunctor.add(new String[]{functor});
        } 
    } else if((setInAtom) instanceof AtomicRole || (setInAtom) instanceof RoleAttribute) {
        int functor1Arity,functor2Arity;
    	TermMapping objectTerm1 = termMapping[0];
    	ObjectMapping om1 = (ObjectMapping)objectTerm1;
    	String functor1 = om1.getFunctor() ;
    	functor1Arity = om1.getSqlVariables().length;
    	functor1 = functor1 + functor1Arity;
        TermMapping objectTerm2 = termMapping[1];
        ObjectMapping om2 = (ObjectMapping)objectTerm2;
        String functor2 = om2.getFunctor() ;
        functor2Arity = om2.getSqlVariables().length;
        functor2 = functor2 + functor2Arity;
        if(collFunctor==null) {
          collFunctor = new HashSet<String[]>();
          collFunctor.add(new String[]{functor1,functor2});
          isetToFunctors.put(setInAtom, collFunctor);
        } else {
          collFunctor.add(new String[]{functor1,functor2});
        } 
    } else if((setInAtom) instanceof AtomicValueSet) {
    	 // A value set replaces any earlier entry with an empty set.
    	 isetToFunctors.put(setInAtom, new HashSet<String[]>()); // empty set of values
    }   
	}
	
	/**
	 * Return the path of the temp file where viewLogFile is written
	 */
	private String getViewFilePath(String viewFileName) {
		// Example: java.io.tmpdir "/tmp" gives "/tmp/viewTemp.tmp". A trailing / or \ is not
		// doubled.
		String tempdir= System.getProperty("java.io.tmpdir");
		if(!tempdir.endsWith("/") && !tempdir.endsWith("\\"))
		  tempdir+=System.getProperty("file.separator");
		return tempdir+viewFileName;
	}
	
	/**
	 * Try to check if there is a unfoldingViewLogFile on disk (created and not removed) 
	 * respect to a previous execution. If yes returns a buffered reader.
	 * @return null if not needed
	 * @throws FileNotFoundException
	 */
	private BufferedReader checkForCrash() throws FileNotFoundException {
		BufferedReader br = null;
			File viewFile = new File(getViewFilePath(viewLogFile));
			// A log file left on disk means an earlier run created views and never reached
			// disconnectGAVMapping, which deletes it. The returned reader is closed by
			// viewCleaning.
			if (viewFile.exists()) {
			 br = new BufferedReader(new FileReader(viewFile));
			 return br;
			}
		return null;
	}
	
	/**
	 * Drop from the data source all the views matching those listed in the given buffered reader
	 * @param br
	 * @throws IOException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	private void viewCleaning(BufferedReader br) throws IOException, DataLevelConfigurationException, DataLevelSQLError, SQLException, ClassNotFoundException {
		// if no reader is given, open the view log file
				if (br == null)
				 br = new BufferedReader(new FileReader(getViewFilePath(viewLogFile)));
				
				try {
				// read the view file names to be dropped...
				String viewName = br.readLine();
				
				// see if there are already existing views with such names
				Set<String> busyViews = null;
				// Active views are fetched only if the log lists at least one name. Names are
				// lower-cased to match how decideViewsName compares them.
				if (viewName != null)
				  busyViews = getDataSourceManager().getListOfActiveViews();
				//... and if so, drop'em
				while (viewName != null) {
					viewName = viewName.toLowerCase();
					if(busyViews.contains(viewName))
					  getDataSourceManager().dropView(viewName);
				  viewName = br.readLine();
				}
				} finally {
				// close reading stream
				br.close();
				}
	}
	
	/**
	 * Delete the temp view file
	 */
	private void deleteViewTempFile() {
    File tempFileView = new File(getViewFilePath(viewLogFile));
    if(tempFileView.exists())
     tempFileView.delete();
	}
	
  /**
   * Connects the set of mapping
   * @throws SQLException
   * @throws DataLevelConfigurationException
   * @throws IOException
   * @throws DataLevelSQLError
   * @throws ClassNotFoundException
   */
	private void connectGAVMappings() throws SQLException,DataLevelConfigurationException, IOException, DataLevelSQLError, ClassNotFoundException{
		// Builds the unfolding in three stages. First, views logged by an earlier run that never
		// reached disconnect are dropped. Then names are chosen and published, so getUnfolding
		// already works inside the loop. Finally each atomic set is connected, either as a DBMS
		// view or as a parenthesised SQL text used as a derived table.
		Map<IAtomicSet,LinkedList<AbstractSingleGAVMapping>> map=singleGAVMappingPartitioning(splitted);
		// This local map shadows the field. In view mode it is replaced by the chosen view names.
		// Otherwise it collects "(sql)" strings and is published only at the end.
		Map<IAtomicSet,String> unfolding = new HashMap<IAtomicSet, String>();
		
		// try to detect problems into the last unfolding operations on DBMS
		// by reading the log file statements and sending a drop view to the DBMS
	    BufferedReader br = checkForCrash();
	    if(br!=null)
	      viewCleaning(br);
	    
	    // Functor labels are rebuilt on every connect, because the mappings are walked again
	    // below.
	    isetToFunctors = new HashMap<ISet, Set<String[]>>();
		// setUnfoldingMap must run before the loop, because getUnfolding throws until the
		// unfolding is marked computed.
		if(useViewInUnfolding) {
			unfolding = decideViewsName(map.keySet(),manager);
			setUnfoldingMap(unfolding);
		}

		// Preparing the log for the view creation
		PrintWriter viewLogWriter = null;
		if(useViewInUnfolding) {
		  String viewFilePath = getViewFilePath(viewLogFile);
	      // FileWriter truncates the log, so it only ever lists views created by this connect.
	      viewLogWriter = new PrintWriter(new FileWriter(viewFilePath));
		}

		// Start the view creation, list by list...
		try {
		for(ISet key:map.keySet()) {
		  LinkedList<AbstractSingleGAVMapping> hash =map.get(key);
		  // if the list has only one element, then it corresponds to a single mapping
		  if(hash.size()==1) {
			Iterator<AbstractSingleGAVMapping> it1 =hash.iterator();
		    AbstractSingleGAVMapping mapping = it1.next();
			IAtomicSet setInAtom = mapping.getHead().getAtomicSet();
			addFunctorsToMappingISet(mapping);
		    if(useViewInUnfolding) {
		      // get the view name associated with this atomicset
		      String associatedViewName = getUnfolding(setInAtom);
		      mapping.connect(associatedViewName);
			  // at this point a view has been created and commited, instantly flush the logging point
			  viewLogWriter.println(associatedViewName);
			  viewLogWriter.flush();
		    } else {
		      // otherwise a map of (atomicset, string)
		      unfolding.put(setInAtom,"(" + mapping.getConnectionSQLStatement()+ ")" );
		    }
		  }
		  if(hash.size()>1) {
		    //if a list contains more than one mapping, then try to make a union of them
			Iterator<AbstractSingleGAVMapping> it1 =hash.iterator();
			// A Set removes identical SQL bodies, so a body shared by several mappings appears
			// once in the UNION.
			Set<String> bodies = new HashSet<String>(); // the same atom could occur more than once
			AbstractSingleGAVMapping sample =null; 
			while(it1.hasNext()) {
			  AbstractSingleGAVMapping mapping = it1.next();
			  addFunctorsToMappingISet(mapping);
			  bodies.add(mapping.getConnectionSQLStatement());
			  // All mappings in a group share one head set, so the last one is enough to read the
			  // head and pick the view's column list.
			  sample = mapping; // sample is necessary to reach HEADNAME!!!
			}
		    IAtom atomHeah = sample.getHead();
			IAtomicSet setInAtom = atomHeah.getAtomicSet();

			String createUnionDistinct = manager.createUnionDistinct(bodies);
		    if(useViewInUnfolding) {
      		  String createViewHead = new String();
	  		  String associatedViewName = null;
		      if(sample==null) throw new DataLevelSQLError("Error connecting mappings: cannot create views for multiple GAV mappings!");
			  // View columns follow head arity: term for concepts, term1,term2 for roles and
			  // concept attributes, and term1..term3 for role attributes.
			  if(sample instanceof ConceptMapping){
		  		associatedViewName = getUnfolding(setInAtom);
		        createViewHead     = associatedViewName + "(term)";
			  }
			  if(sample instanceof RoleMapping){
		  		associatedViewName = getUnfolding(setInAtom);
		        createViewHead     = associatedViewName + "(term1,term2)";
			  }
			  if(sample instanceof ConceptAttributeMapping) {
		  		associatedViewName = getUnfolding(setInAtom);
		        createViewHead     = associatedViewName + "(term1,term2)";
			  }
			  if(sample instanceof RoleAttributeMapping){
		  		associatedViewName = getUnfolding(setInAtom);
		        createViewHead     = associatedViewName + "(term1,term2,term3)";
			  }
			  manager.createView(createViewHead,createUnionDistinct);
			  // Each name is flushed right after its view is created, so the next connect can drop
			  // the view through checkForCrash if the process dies before disconnect.
			  viewLogWriter.println(associatedViewName);
			  viewLogWriter.flush();
		    } else {
			  unfolding.put(setInAtom, "(" + createUnionDistinct + ")");
		    }
		    if(useViewInUnfolding) {
	  		  // In the union case the views are created here rather than by mapping.connect, so
	  		  // each mapping is marked connected explicitly.
	  		  it1 =hash.iterator();
	  		  while(it1.hasNext())
          	    it1.next().setConnected();
          	  }
		  }
		}
		} finally {
		if (viewLogWriter != null)
		  viewLogWriter.close();
		}
		// In view mode this re-publishes the same map. In either mode it adds the _equal and
		// _not_equal entries.
		setUnfoldingMap(unfolding);
	}

	/**
	 * Get a string from a set (which is a T^D)
	 * @param set the set to identify the string
	 * @return the string connected to the set
	 */
	private String getUnfolding(ISet set) {
		if(isUnfoldingComputed()) {
			return unfolding.get(set);
		}
		throw new QuontoPreconditionException("The unfolding isn't still prepared");
	}

	/**
	 * Map atomic set in atom with the connected view
	 * @param ucq the theUnionOfConjunctiveQueries for atomic set name
	 * @return the theUnionOfConjunctiveQueries for view name
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 */
	public IUnionOfConjunctiveQueries replaceAtomNamesWithViewNamesUCQ(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException,OntologyAlphabetException {
		IUnionOfConjunctiveQueries newUcq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		Collection<IConjunctiveQuery> listOfCqueries = ucq.getConjunctiveQueries();
		for(IConjunctiveQuery cq:listOfCqueries) {
			IConjunctiveQuery cqr = replaceAtomNamesWithViewNamesCQ(cq);
			if (cqr!=null) {
				newUcq.addQuery(cqr);
			}
		}
		return newUcq;
	}

  /**
   * Map atomic set in atom with the connected view for a conj query
   * @param cq
   * @return the theConjunctiveQuery for view name
   * @throws UnrecognizedTypeException
   * @throws OntologyAlphabetException
   */
	private IConjunctiveQuery replaceAtomNamesWithViewNamesCQ(IConjunctiveQuery cq) throws UnrecognizedTypeException, OntologyAlphabetException {
		IConjunctiveQuery newCq = getDomainFactory().getConjunctiveQuery();
		for(ITerm term : cq.getHead()) {
			newCq.addHeadTerm(term);
		}
		Collection<IAtom> listOfAtoms = cq.getBody().getConjunctedAtoms();
		IAtom newAtom = null;
		for (IAtom atom: listOfAtoms) {
			if (atom instanceof UnaryAtom) {
				UnaryAtom ua        = (UnaryAtom)atom;
				newAtom             = null;
				ISet set            = ua.getAtomicSet();
				// A conjunct over an unmapped set can match no row, so the whole CQ is dropped.
				// replaceAtomNamesWithViewNamesUCQ skips the null.
				if(!isAMappedSet(set))
					return null;
				String unfolding    = getUnfolding(set);
				if (set instanceof AtomicConcept) {
					newAtom = getDomainFactory().getUnaryAtom(getDomainFactory().getAtomicConcept(unfolding), ua.getTerm());
						if(newAtom!=null)
					       newCq.addConjunctedQueryAtom(newAtom);
				}
				if (set instanceof AtomicValueSet) {
					newAtom = getDomainFactory().getUnaryAtom(getDomainFactory().getAtomicValueSet(unfolding), ua.getTerm());
						if(newAtom!=null)
					       newCq.addConjunctedQueryAtom(newAtom);
				}
			}
			else if (atom instanceof BinaryAtom) {
				BinaryAtom ba       = (BinaryAtom)atom;
				newAtom             = null;
				ISet set            = ba.getAtomicSet();
				if(!isAMappedSet(set))
					return null;
				String unfolding    = getUnfolding(set);
				if (set instanceof AtomicRole) {
					newAtom = getDomainFactory().getBinaryAtom(getDomainFactory().getAtomicRole (unfolding), ba.getFirstTerm(), ba.getSecondTerm());
					if(newAtom!=null)
					   newCq.addConjunctedQueryAtom(newAtom);
				}
				if (set instanceof ConceptAttribute) {
					newAtom = getDomainFactory().getBinaryAtom(getDomainFactory().getConceptAttribute(unfolding), ba.getFirstTerm(), ba.getSecondTerm());
					if(newAtom!=null)
					   newCq.addConjunctedQueryAtom(newAtom);
				}
			}
			else if (atom instanceof TernaryAtom) {
				TernaryAtom ta      = (TernaryAtom)atom;
				newAtom             = null;
				ISet set            = ta.getAtomicSet();
				if(!isAMappedSet(set))
					return null;
				String unfolding    = getUnfolding(set);
				if (set instanceof RoleAttribute) {
					newAtom = getDomainFactory().getTernaryAtom(getDomainFactory().getRoleAttribute(unfolding), ta.getFirstTerm(), ta.getSecondTerm(), ta.getThirdTerm());
					if(newAtom!=null)
					   newCq.addConjunctedQueryAtom(newAtom);
				}
			}
			else if(atom instanceof OperatorAtom) {
				// Operator atoms have no view and are copied unchanged. Atoms of any other kind,
				// or over sets not handled above, are left out of the new CQ.
				newCq.addConjunctedQueryAtom(atom);
			}
		}
		return newCq;
	}

	/**
   * This method must be implemented by concrete instances of IABox
   * It performs useful computation to the passed UCQ
   * That is, preprocessing of it needed by the specific kind of ABox
   * Examples of such operations could be the semplification of a UCQ via containment
   * and/or optimization of JOIN operations.
   * @param ucq
   * @throws UnrecognizedTypeException
   * @throws OntologyAlphabetException
   */
	private void preProcessQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException,OntologyAlphabetException {
		// Needs setAlphabet and setTBox first. Cheap deletions run before containment, so the
		// quadratic containment check sees fewer CQs.
		if(this.alphabet == null)
			throw new OntologyAlphabetException("Cannot find the ontology alphabet!");
		if(!ucq.checkQueryAlphabet(this.tbox))
			throw new OntologyAlphabetException("The union of conjunctive queries is not coherent with the ontology alphabet!");

		UCQOptimizer ucqOptimizer = ucq.getUnionOfConjunctiveQueriesOptimizer();
		// empty queries are always deleted (since they are useless!)
		ucqOptimizer.deleteCQsWithPredefinedType();
		if(this.optCont.isAuxiliarRoleOptimizationEnabled())
			ucqOptimizer.deleteCQsWithAuxRoles();
		if(this.optCont.isGAVMappingFunctorBasedOptimizationEnabled()) {
			Iterator<IConjunctiveQuery> itCQ = ucq.getConjunctiveQueries().iterator();
			while(itCQ.hasNext()){
				IConjunctiveQuery temp = itCQ.next();
				// Removal goes through the iterator of ucq.getConjunctiveQueries(), so that
				// collection must be the UCQ's own list.
				if(!isCqSupportedByMappings(temp))
					itCQ.remove();
			}
		}
		if(this.optCont.isQueryContainmentOptimizationEnabled())
			ucqOptimizer.semplifyByComputingQueryContainment();
	}

	/**
   *	This method must be implemented by concrete instances of IABox
   * 	It returns the set of tuples that satisfy the given ucq in the ABox
   * @param expandedUcq the union of conjunctive queries to be processed
   * @return an iterator over the set of tuples
   * @throws UnrecognizedTypeException
   * @throws OntologyAlphabetException
   * @throws DataLevelConfigurationException
   */
	@Override
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries expandedUcq) throws UnrecognizedTypeException,OntologyAlphabetException,	DataLevelConfigurationException,DataLevelSQLError{

	  // Boolean UCQs must go through evaluateBooleanQuery.
	  if (expandedUcq.isBoolean()) {
	    throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");
	  }
		System.currentTimeMillis();
      
		// to check if the type of evaluation is right, QueryEvaluator class has been inserted here
      MultipleResultSet res = null;
	  // await blocks until the evaluator counts the latch down nrOfThreads times, so errors are
	  // checked only after all unfolding threads have finished. ev is replaced on every call, so
	  // it holds only the latest evaluation.
	  CountDownLatch latch = new CountDownLatch(nrOfThreads);
	  try{
        log.debug("Starting query unfolding..");
        ev = new QueryEvaluator(this, expandedUcq, latch, new MultipleResultSet(this.getDomainFactory(), expandedUcq, manager), nrOfThreads, residualAtomIndex);                     
        latch.await();
        if(ev.hasErrorOccurred()){
            Exception e = ev.getThrownExcetption();
            if(e instanceof SQLException)
              throw new DataLevelSQLError(e.getMessage());
            else
              throw new DataLevelConfigurationException(e.getMessage(), e);
        }
        log.debug("Starting execution threads...");
        CountDownLatch latch2 = new CountDownLatch(1);//only 1 countdown must occur for qt completed.
        ev.startExecution(latch2);
        if(ev.hasErrorOccurred()){
            Exception e = ev.getThrownExcetption();
            throw new DataLevelSQLError(e.getMessage());
        }
        res = ev.getResultSet();
	  }catch(Exception e){
		  // Every failure, including the DataLevelSQLError thrown just above, reaches the caller
		  // wrapped in DataLevelConfigurationException.
		  throw new DataLevelConfigurationException("ERROR: ", e);
	  }
	  return res;
	}
	
	/**
   * @param cq
	 * @return true if the mapping set allows the creation of a CQ with that structure
	 * @throws UnrecognizedTypeException
	 */
	private boolean isCqSupportedByMappings(IConjunctiveQuery cq) throws UnrecognizedTypeException {
		IDomainFactory df = getDomainFactory();
		// Decides whether the mapped functors can produce a CQ of this shape at all, so CQs that
		// cannot have answers are pruned before SQL is generated. Two queries are built. The
		// contained one holds, for every functor-label set recorded in isetToFunctors, one ground
		// atom made of those labels. The containing one holds the CQ's own atoms, with each object
		// constant turned into its label. Every value position is set to this single constant "1",
		// so values never affect the outcome and only object functors do.
		Constant valueConstantMapping = df.getValueConstant("1");
		// containedQuery contains the atoms of candidate query with constants replaced by functors
		IConjunctiveQuery containedQuery = df.getConjunctiveQuery();
		// containingQuery contains the atoms of the candidate query with constants turned into functor labels
		IConjunctiveQuery containingQuery = df.getConjunctiveQuery();
		Collection<IAtom> cqAtoms = cq.getConjunctedAtoms();
		for(IAtom cqAtom:cqAtoms) {
		  if(!(cqAtom instanceof TBoxSetAtom))
		  	continue;
		  // currentAtom.of ISet
		  ISet          setInAtom = cqAtom.getAtomicSet();
		  int howManyFunctors = -1;
		  int arity = cqAtom.getTermCollection().size();
		  if(setInAtom instanceof AtomicConcept || setInAtom instanceof ConceptAttribute) {
		  	howManyFunctors = 1;
		  } else if(setInAtom instanceof AtomicRole || setInAtom instanceof RoleAttribute) {
		  	howManyFunctors = 2;
		  } else 						
		    continue;

		  // A set with no recorded labels has no mapping, so no source row can produce this atom
		  // and the whole CQ is unsupported.
		  Set<String[]> listOfFunctor = isetToFunctors.get(setInAtom);
		  // the ISet is not mapped
		  if(listOfFunctor==null) return false;
		  IAtom newAtomToAdd = null;

		  // build the atoms used by the query containment check
		  for(String[] functors  :  listOfFunctor) {
			if(howManyFunctors==1) {
			  if(arity==1) {
			  	UnaryAtom currentUnaryAtom = (UnaryAtom)cqAtom;
			  	ITerm    term              = currentUnaryAtom.getTerm();
			  	if(term instanceof Constant) {
			   	  // An object constant such as pers(3) is compared through its label pers1. A
			   	  // constant that is not in functor form has no label, so the CQ is rejected.
			   	  String objTermConstant = objectTermConstant2MappingString((Constant)term);
			      if (objTermConstant==null) return false;
			      term = df.getObjectConstant(objTermConstant);
		          IAtom replace =  df.getUnaryAtom((IAtomicUnarySet)currentUnaryAtom.getAtomicSet(),term);
		          containingQuery.addConjunctedQueryAtom(replace);
			    } else {
			  	  containingQuery.addConjunctedQueryAtom(currentUnaryAtom);
			    }
		  	    newAtomToAdd = df.getUnaryAtom((IAtomicUnarySet)setInAtom,df.getValueConstant(functors[0]));
			  } else {
			  	BinaryAtom currentBinaryAtom = (BinaryAtom)cqAtom;
			  	ITerm    firstTerm              = currentBinaryAtom.getFirstTerm();
			  	ITerm    secondTerm             = currentBinaryAtom.getSecondTerm();
			    // Second position of a concept attribute holds a value, so any constant there is
			    // folded into the shared value constant.
			    if(secondTerm instanceof Constant) {
			    	secondTerm = valueConstantMapping;
			    }
			    if(firstTerm instanceof Constant) {
			   	  String objTermConstant = objectTermConstant2MappingString((Constant)firstTerm);
			   	  if (objTermConstant==null) return false;
			   	  firstTerm = df.getObjectConstant(objTermConstant);
			    }
		       IAtom replace =  df.getBinaryAtom((IAtomicBinarySet)currentBinaryAtom.getAtomicSet(),firstTerm,secondTerm);
			   containingQuery.addConjunctedQueryAtom(replace);
		  	   newAtomToAdd = df.getBinaryAtom((IAtomicBinarySet)setInAtom,df.getObjectConstant(functors[0]),valueConstantMapping);
			  }

			} else {
				// howManyFunctors == 2
			  if(arity==2) {
				BinaryAtom currentBinaryAtom = (BinaryAtom)cqAtom;
				ITerm term1 = currentBinaryAtom.getFirstTerm();
				ITerm term2 = currentBinaryAtom.getSecondTerm();
				if(term1 instanceof Constant) {
				  String objTerm1Constant = objectTermConstant2MappingString((Constant)term1);
				  if (objTerm1Constant==null) return false;
					term1 = df.getObjectConstant(objTerm1Constant);
				}
				if(term2 instanceof Constant) {
								  String objTerm2Constant = objectTermConstant2MappingString((Constant)term2);
								  if (objTerm2Constant==null) return false;
								  term2 = df.getValueConstant(objTerm2Constant);
								}
				IAtom replace =  df.getBinaryAtom((IAtomicBinarySet)currentBinaryAtom.getAtomicSet(),term1,term2);
			    containingQuery.addConjunctedQueryAtom(replace);
			    newAtomToAdd = df.getBinaryAtom((IAtomicBinarySet)setInAtom,df.getValueConstant(functors[0]),df.getValueConstant(functors[1]));
			  } else {
				TernaryAtom currentTernaryAtom = (TernaryAtom)cqAtom;
				ITerm term1 = currentTernaryAtom.getFirstTerm();
				ITerm term2 = currentTernaryAtom.getSecondTerm();
				ITerm term3 = currentTernaryAtom.getThirdTerm();
			    // Third position of a role attribute holds a value, so any constant there is
			    // folded into the shared value constant.
			    if(term3 instanceof Constant) {
			    	term3 = valueConstantMapping;
			    }
				if(term1 instanceof Constant) {
				  String objTerm1Constant = objectTermConstant2MappingString((Constant)term1);
				  if (objTerm1Constant==null) return false;
				  term1 = df.getValueConstant(objTerm1Constant);
				}
				if(term2 instanceof Constant) {
				  String objTerm2Constant = objectTermConstant2MappingString((Constant)term2);
				  if (objTerm2Constant==null) return false;
				  term2 = df.getValueConstant(objTerm2Constant);
				}
				IAtom replace = df.getTernaryAtom((IAtomicTernarySet)currentTernaryAtom.getAtomicSet(),term1,term2,term3);
				containingQuery.addConjunctedQueryAtom(replace);
		        newAtomToAdd = df.getTernaryAtom((IAtomicTernarySet)setInAtom,df.getValueConstant(functors[0]),df.getValueConstant(functors[1]),valueConstantMapping);
		      } // aritycheck if ends
			} // 2nary if end 
		  containedQuery.addConjunctedQueryAtom(newAtomToAdd);
		  } // final for loop 
		}// for loop
		// True when the CQ's rewritten atoms can be matched onto the label atoms, that is, when
		// some combination of mapped functors yields the shape the CQ asks for.
		if (!(containedQuery.getConjunctiveQueryManager().queryContainedIn(containingQuery))) {
			return false;
		} else {
		  return true;
		}
		
	}

	  /**
	 * Converts an object constant like ID(a,b[,..]) to the functor name followed by the number of arguments (e.g. ID2)
     * @param objectConstantTerm
	 * @return the functor label, or null if the constant is not well formed
	 */
	private String objectTermConstant2MappingString(Constant objectConstantTerm) {
	  // Label of an object constant: the functor text before the first "(" followed by the
	  // argument count. Examples: "pers(a,b)" gives "pers2", and "f(g(a),b)" gives "f2", because
	  // only top-level text is split. A name not ending in ")" returns null, as does one starting
	  // with "(" or one with no "(". The name must not be empty, or charAt(-1) throws.
	  String constantName = objectConstantTerm.getName();
	  int length = constantName.length();
	  if(constantName.charAt(length-1)!=')') return null;
	  int firstOpenParenthesis = constantName.indexOf("(");
	  if (firstOpenParenthesis==-1 || firstOpenParenthesis==0)  return null;
	  String functor  = constantName.substring(0,firstOpenParenthesis);
	  String argument = constantName.substring(firstOpenParenthesis+1,length-1);
	  int occurences=0;
	  char tempChar;
	  // Commas are counted separately because String.split drops trailing empty strings. For
	  // "pers(a,)" that gives 1 part against 2 expected, so null is returned. "pers()" has one
	  // empty part and no comma, so it yields "pers1".
	  for (int j=0;j<argument.length();j++) {
		tempChar = argument.charAt(j);
		if (tempChar == ',') 
		  occurences ++;
	  }
	  String[] argumentsArray = argument.split(",");
	  if(argumentsArray.length!=occurences+1)
		return null;
	  return functor+argumentsArray.length;
	}

	@Override
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError {
		if (!ucq.isBoolean()) {
			throw new QuontoPreconditionException("Non boolean queries should be processed with the suitable method!");
		}
		boolean hasNext = false;
		IEvaluationResult iter = null;
		try {
			CountDownLatch latch = new CountDownLatch(nrOfThreads);
			ev = new QueryEvaluator(this, ucq, latch, new MultipleResultSet(this.getDomainFactory(), ucq, manager), nrOfThreads, residualAtomIndex);
			latch.await();
			if(ev.hasErrorOccurred()){
				Exception e = ev.getThrownExcetption();
				if(e instanceof SQLException)
					throw new DataLevelSQLError(e.getMessage());
				else
					throw new DataLevelConfigurationException(e.getMessage(), e);
			}
			CountDownLatch latch2 = new CountDownLatch(1);//only 1 countdown must occur for qt completed.
			ev.startExecution(latch2);
			iter = ev.getResultSet();
			// Only the first row is read: any answer makes the boolean query true.
			hasNext = iter.nextRow();
			iter.close();
			iter = null;
		} catch (Exception e) {
			// Every failure is wrapped in DataLevelConfigurationException.
			throw new DataLevelConfigurationException(e.getMessage(), e);
		}
		return hasNext;
	}
  
	@Override
	public Map<IBasicValueSet, String> getABoxTypes() {
		return types;
	}
  
	@SuppressWarnings("unused")
	private int getWidthOfResult(IUnionOfConjunctiveQueries ucq){
		if(ucq.getConjunctiveQueries().isEmpty()) return 1;
		if(ucq.isBoolean()) return 1;
		return ucq.getHead().size();
	}

	@Override
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException {
		try{
		CountDownLatch latch = new CountDownLatch(nrOfThreads);
		ev = new QueryEvaluator(this, ucq, latch, new MultipleResultSet(this.getDomainFactory(), ucq, manager), nrOfThreads, residualAtomIndex);
		latch.await();
		if(ev.hasErrorOccurred()){
			Exception e = ev.getThrownExcetption();
			if(e instanceof SQLException)
				throw new DataLevelSQLError(e.getMessage());
			else
				throw new DataLevelConfigurationException(e.getMessage(), e);
		}	
		return ev.getFinalSQLQuery();
		}catch(Exception e){
			e.printStackTrace();
			// Every failure is rethrown as OntologyAlphabetException with only its message, and
			// the trace goes to stderr.
			throw new OntologyAlphabetException(e.getMessage());
		}
	}

	@Override
	public Properties getProperties() {
	  Properties prop  = new Properties();
	  String urlPlusDriver = manager.getJDBCUrl();
	  // A url without a slash is kept whole, with an empty database name.
	  int lastIndex = urlPlusDriver.lastIndexOf("/");
	  String url = lastIndex < 0 ? urlPlusDriver : urlPlusDriver.substring(0,lastIndex);
	  String dbName = lastIndex < 0 ? "" : urlPlusDriver.substring(lastIndex+1,urlPlusDriver.length());

	  prop.setProperty("dbmsJdbcDriverClassName",manager.getJDBCDriver());

	  prop.setProperty("dbmsUser",manager.getJDBCUsername());
	  prop.put("dbJdbcUrl", url);
	  prop.put("dbmsPassword", manager.getJDBCPassword());
	  prop.put("dbName", dbName);
      return prop;
	}

	@Override
	public void setABoxTypes(HashMap<IBasicValueSet, String> types) {
		this.types=types;
	}

	@Override
	public void setProperties(Properties property) {
		throw new UnsupportedOperationException("Set properties not allowed for GAVMappingABox!");
	}
  
	/**
	 * Display mappings in an ascii way
	 */
	@Override
	public String toString() {
		String desc = "General Mapping ABox: ";
		desc += "\n ---    GAV  mappings    --- ";
		Iterator<GeneralGAVMapping> 				 ger = maps.iterator();
		Iterator<AbstractSingleGAVMapping> 	 asger;
		while(ger.hasNext()){
			desc += ("\n" + ger.next());
		}
		desc += "\n ---  splitted mappings  --- ";
		asger = splitted.iterator();
		while(asger.hasNext()){
			desc += ("\n" + asger.next());
		}
		desc += "\n" + getDataSourceManager().toString();
		return desc;
	}

	@Override
	public void closeABox() throws DataLevelSQLError, DataLevelConfigurationException {
		// Views are dropped before the connection is closed, since dropping them needs that
		// connection.
		disconnectGAVMapping();
		getDataSourceManager().closeConnection();
	}

	public int addMembershipAssertion(
			IAtomicSet atomicSet, 
			String[] values, 
			Map<IBasicValueSet, String> types)
			throws DataLevelSQLError, DataLevelConfigurationException {
		throw new UnsupportedOperationException("Add assertion is unsupported in GAVMappingABox");
	}

	public Set<String[]> getMembershipAssertions(ISet atomicSet) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException {
		// Needs setAlphabet first. The query is the set's emptiness-check CQ, evaluated through
		// evaluate.
		if (alphabet==null)
			throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if " + atomicSet + " is a known element in the alphabet!");
		Set<String[]> result = new HashSet<String[]>();
		int arity = -1;
		if (getDataSourceManager()==null)
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		IDomainFactory df = getDomainFactory();
		df.getVariable("X");
		df.getVariable("Y");
		df.getVariable("Z");

		IAtom atom        = null;
		IConjunctiveQuery cq      = atomicSet.getEmptinessCheckConjunctiveQuery();
		arity = cq.getArity();
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		
		IEvaluationResult rs = evaluate(ucq);
		String[] tuple;
		while(rs.nextRow()){
			tuple = new String[arity];
			// Result columns are 1-based, so tuple slot i reads column i+1.
			for(int i=0; i < arity; i++){
				tuple[i] = rs.getConstantFromColumn(i+1).getName();
			}
			// Arrays compare by identity, so equal rows are not merged in this Set.
			result.add(tuple);
		}
		rs.close();
		return result;
	}

	@Override
	public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException {
		if (alphabet==null)
			throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if " + atomicSet + " is a known element in the alphabet!");
		Set<String[]> result = new HashSet<String[]>();
		int arity = -1;
		if (getDataSourceManager()==null)
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		// Unlike the ISet overload, this one rejects sets outside the alphabet before querying.
		if (!alphabet.getAlphabetAsCollection().contains(atomicSet))
		    throw new QuontoPreconditionException("The atomic set: " + atomicSet + " does not appear in the ontology alphabet!");
		IDomainFactory df = getDomainFactory();
		df.getVariable("X");
		df.getVariable("Y");
		df.getVariable("Z");

		IAtom atom        = null;
		IConjunctiveQuery cq      = atomicSet.getEmptinessCheckConjunctiveQuery();
		arity = cq.getArity();
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		
		IEvaluationResult rs = evaluate(ucq);
		String[] tuple;
		while(rs.nextRow()){
			tuple = new String[arity];
			for(int i=0; i < arity; i++){
				tuple[i] = rs.getConstantFromColumn(i+1).getName();
			}
			result.add(tuple);
		}
		rs.close();
		return result;
	}

	@Override
	public Map<IAtomicSet, Set<String[]>> getAllMembershipAssertions() throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException{
		Map<IAtomicSet,Set<String[]>> result = new HashMap<IAtomicSet, Set<String[]>>();
		Set<String[]> associatedTuples = null;

		// Issues one query per concept, role, value set, concept attribute and role attribute of
		// the alphabet.
		OntologyAlphabet ontoAlpha=getAlphabet();
		if(ontoAlpha==null) throw new QuontoPreconditionException("Don't know what's the ontology alphabet: the tBox schema has not been pushed in the DB, yet!");

		Collection<AtomicConcept> atomicConcept  = ontoAlpha.getConcepts();
		Iterator<AtomicConcept>     i2 = atomicConcept.iterator();
		AtomicConcept ac;
		while(i2.hasNext()){
			ac = i2.next();
			associatedTuples = getMembershipAssertions(ac);
			result.put(ac, associatedTuples);
		}

		Collection<AtomicRole> atomicRole = ontoAlpha.getRoles();
		Iterator<AtomicRole>     i3 = atomicRole.iterator();
		AtomicRole ar;
		while(i3.hasNext()){
			ar = i3.next();
			associatedTuples = getMembershipAssertions(ar);
			result.put(ar, associatedTuples);
		}

		Collection<AtomicValueSet> atomicValueSet = ontoAlpha.getValueSets();
		Iterator<AtomicValueSet>        i6 = atomicValueSet.iterator();
		AtomicValueSet avs;
		while(i6.hasNext()){
			avs = i6.next();
			associatedTuples = getMembershipAssertions(avs);
			result.put(avs, associatedTuples);
		}

		Collection<ConceptAttribute> atomicConceptAttr = ontoAlpha.getConceptAttributes();
		Iterator<ConceptAttribute>  i7 = atomicConceptAttr.iterator();
		ConceptAttribute ca;
		while(i7.hasNext()){
			ca = i7.next();
			associatedTuples = getMembershipAssertions(ca);
			result.put(ca, associatedTuples);
		}

		Collection<RoleAttribute> atomicRoleAttr = ontoAlpha.getRoleAttributes();
		Iterator<RoleAttribute>  i8 = atomicRoleAttr.iterator();
		RoleAttribute ra;
		while(i8.hasNext()){
			ra = i8.next();
			associatedTuples = getMembershipAssertions(ra);
			result.put(ra, associatedTuples);
		}
		return result;
	}

	@Override
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, UnsupportedLanguageException{
	    if (ucq.isBoolean()) {
	      throw new DataLevelConfigurationException("For boolean UCQ you should use IABox.getDataLevelQuery(IUnionOfConjunctiveQueries ucq)!");
	    } else {
	      return getDataLevelQuery(ucq);
	    }
	}

	@Override
	public IEvaluationResult getEmptyEvaluationResult(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError{
		return new JdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), getDataSourceManager().getEmptyResultSet(ucq));
	}

	public void setAlphabet(OntologyAlphabet alphabet) {
		// Only the first non-null alphabet is kept; later calls are ignored.
		if(this.alphabet == null)
			this.alphabet = alphabet;
	}

	@Override
	public void setOptimizationContext(OptimizationContext optCont) {
		this.optCont = optCont;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {}

	@Override
	public IEvaluationResult evaluate(Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException {
		// Keys are not used. Each UCQ is evaluated on its own, and the results are combined in a
		// HashSet, so their order is not kept.
		Collection<IUnionOfConjunctiveQueries> collUcq = typeSplittedUcq.values();

		Set<IEvaluationResult> setResult = new HashSet<IEvaluationResult>();
		IEvaluationResult currentResult;

		for (IUnionOfConjunctiveQueries expandedUcq : collUcq){
			currentResult = evaluate(expandedUcq);
			setResult.add(currentResult);
		}

		JdbcGeneralMappedTypedEvaluationResult resultingEvaluationResult = new JdbcGeneralMappedTypedEvaluationResult(setResult, getDomainFactory(), ontology);

		return resultingEvaluationResult;
	}

	@Override
	public void setDataSourceManager(AbstractDataSourceManager man) {
		// The new manager does not receive the autocommit, concurrency, type and fetch-size
		// settings the constructor applies, and the mappings are not reconnected.
		if(man==null)throw new RuntimeException("Cannot set data source manager: null value found!");
		manager = man;
	}

	@Override
	public boolean isEmpty() {
	  // Empty means no split mappings, so no atom can have rows.
	  if(splitted.size() == 0)
	    return true;
	  return false;
	}
	
	public OntologyAlphabet getAlphabet() {
		return alphabet;
	}
	
	/**
	 * Create the structures to allow a fast access to the mappings
	 * @param mappings
	 */
	private void createMappingIndex(Collection<AbstractSingleGAVMapping> mappings) {
		// mappingsIndex maps each head name to all mappings with that head, in array order. atoms
		// keeps the head of the first mapping seen for each name. modifyBody runs for every
		// mapping, including ones whose name was already indexed.
		mappingsIndex = new HashMap<String, List<AbstractSingleGAVMapping>>();
		modifiedBodyIndex = new HashMap<String, String>();
		atoms = new Vector<IAtom>();
		Vector<String> alreadyIndexed = new Vector<String>();
		
		AbstractSingleGAVMapping[] maps = new AbstractSingleGAVMapping[mappings.size()];
		maps = mappings.toArray(maps);
		for(int i = 0; i < maps.length; i++) {
			
			// create a vector for each head
			String name = maps[i].getHead().getAtomicSet().getName();
			if(!alreadyIndexed.contains(name)) {
				atoms.add(maps[i].getHead());
				ArrayList<AbstractSingleGAVMapping> list = new ArrayList<AbstractSingleGAVMapping>();
				list.add(maps[i]);
				for(int j = i+1; j < maps.length; j++) {
					String h2 = maps[j].getHead().getAtomicSet().getName();
					if(h2.equals(name))
						list.add(maps[j]);
				}
				alreadyIndexed.add(name);
				mappingsIndex.put(name, list);
				Object[] os = {name, list.size()};
			}
			// modify the body of each query
			modifyBody(maps[i]);
		}		
		return;
	}
	
	/**
	 * Modify the body of a mapping by putting "distinct" or anything in order to optimize query execution
	 * @param map
	 */
	private void modifyBody(AbstractSingleGAVMapping map) {
		// When quonto.abox.jods.pe.putdistinct is set, bodies are rewritten to SELECT DISTINCT,
		// keyed by the original body text. The rewrite assumes the body starts with "select " (7
		// chars) or "select all " (11 chars) followed by a single space. Examples: "select a from
		// t" becomes "SELECT DISTINCT a from t", and "SELECT ALL a from t" becomes "SELECT
		// DISTINCT a from t". A body that is already distinct is stored in its lower-cased form.
		Boolean aux = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.putdistinct");
		if (aux==null) aux = new Boolean(false);

		if (aux) {
			String sql = map.getBody().toLowerCase();

			if( (sql.startsWith("select distinct ")) || (sql.startsWith("select distinctrow "))) {
				this.modifiedBodyIndex.put(map.getBody(), sql);
			} else if ((this.getDataSourceManager() instanceof OracleDataSourceManager) && (sql.startsWith("select unique "))) {
				this.modifiedBodyIndex.put(map.getBody(), sql);
			} else {
				if (sql.startsWith("select all ")) {
				  
					// ALL!
					String tmp = "SELECT DISTINCT " + map.getBody().substring(11);
					this.modifiedBodyIndex.put(map.getBody(), tmp);
				} else {
					// PLAIN 
					String tmp = "SELECT DISTINCT " + map.getBody().substring(7);
					this.modifiedBodyIndex.put(map.getBody(), tmp);
				}
			}
		} else {
			// we don't do anything!
			this.modifiedBodyIndex.put(map.getBody(), map.getBody());
		}
	}
	
	@Override
	public int addMembershipAssertion(IAtomicSet atomicSet, String[] values) throws DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException {
		// Returns 0 and stores nothing, because this ABox is only a view over the mapped sources.
		return 0;
	}

	@Override
	public void setTBox(ITBox tbox) {
		this.tbox  = tbox;
	}
	
	/**
	 * Create the candidates to possibly substitute a mapping in the phase of replacing a query
	 */
	private void generateReplacementCandidateList() {
		// Replacement candidates of a mapping are all other mappings whose body text is equal to
		// it by String.equals, so differences in spacing or case keep two bodies apart. Each
		// distinct body gets an integer alias, numbered from 0 in the iteration order of splitted.
		replacementCandidates = new HashMap<AbstractSingleGAVMapping, Vector<AbstractSingleGAVMapping>>();
		aliasForMappings = new HashMap<String, Integer>();
		Iterator<AbstractSingleGAVMapping> first_It = splitted.iterator();
		AbstractSingleGAVMapping map1, map2;
		int count = 0;
		while(first_It.hasNext()) {
			map1 = first_It.next();
			Vector<AbstractSingleGAVMapping> tmp = new Vector<AbstractSingleGAVMapping>();
			Iterator<AbstractSingleGAVMapping> second_It = splitted.iterator();
			
			while(second_It.hasNext()) {
				map2 = second_It.next();
				if(map1 != map2)
					if(map1.getBody().equals(map2.getBody()))
						tmp.add(map2);
			}
			
			this.replacementCandidates.put(map1, tmp);
			if(!aliasForMappings.containsKey(map1.body)) {
				this.aliasForMappings.put(map1.body, count);
				count++;
			}
		}
	}
	
	/**
	 * Responsible for getting the list of AbstractMappings
	 * @return
	 */
	public Collection<AbstractSingleGAVMapping> getSplitted() {
		return splitted;
	}

	public Map<String, List<AbstractSingleGAVMapping>> getMappingsIndex() {
		return mappingsIndex;
	}

	public Map<String, String> getModifiedBodyIndex() {
		return modifiedBodyIndex;
	}

	public Map<AbstractSingleGAVMapping, Vector<AbstractSingleGAVMapping>> getReplacementCandidates() {
		return replacementCandidates;
	}
	
	public Map<String, Integer> getAliasForMappings() {
		return aliasForMappings;
	}
	
	public List<IAtom> getAtoms() {
		return atoms;
	}

	@Override
	public boolean isInconsistent() {
		return false;
	}
	
	public SQLAuxPredicateManager getAuxPredicateManager(){
    return auxPredicateManager;
  }
	
	/**
	 * Class to inject a constraint without using a declaration in the model
	 */
	public class UserDisjoindnessConstraint {
		/**
		 * Holds two SQL queries and their variable lists: q1 becomes the candidate and q2 the
		 * container. It is an inner class, so an instance needs an enclosing ABox.
		 */
		private String candidate             = null;
		private String container             = null;
		private String[] variablesOfCandidate= null;
		private String[] variablesOfContainer= null;
		
		public UserDisjoindnessConstraint(String q1, String q2, String[] q1Var, String[] q2Var) {
			this.candidate = q1;
			this.container = q2;
			this.variablesOfCandidate = q1Var;
			this.variablesOfContainer = q2Var;
		}
		
		public String getCandidate() {
			return candidate;
		}
		
		public String getContainer() {
			return container;
		}
		
		public String[] getVariablesOfCandidate() {
			return variablesOfCandidate;
		}
		
		public String[] getVariablesOfContainer() {
			return variablesOfContainer;
		}
		
	}


	public QuontoConfiguration getConfig() {
		return config;
	}

	public int getNrOfSplittedMappings() {
		return splitted.size();
	}

	
//	--------------------------------------------------------------
//	HERE STARTS THE CODE FOR CONSTRAINTS
//	--------------------------------------------------------------
	
	public ArrayList<ForeignKeyConstraint> getForeignKeyConstraints() {
		return fkconstraints;
	}
	
	public void setForeignKeyConstraints(ArrayList<ForeignKeyConstraint> fkconstraints){
    this.fkconstraints = fkconstraints;
	}
	
	public ArrayList<PrimaryKeyConstraint> getPrimaryKeyConstraints() {
		return pkconstraints;
	}
	
	public void setPrimaryKeyConstraints(ArrayList<PrimaryKeyConstraint> pkconstraints){
		this.pkconstraints = pkconstraints;
	}
	
	
	public ArrayList<UniquenessConstraint> getUniquenessConstraints() {
		return uqconstraints;
	}
	
	public void setUniquenessConstraints(ArrayList<UniquenessConstraint> uqconstraints){
	    this.uqconstraints = uqconstraints;
	}
	
	
	public ArrayList<CheckConstraint> getCheckConstraints() {
		return checkconstraints;
	}
	
	public void setCheckConstraints(ArrayList<CheckConstraint> disconstraints){
	    this.checkconstraints = disconstraints;
	}
	
	
	public ArrayList<DisjointnessDependency> getDisjointnessconstraints() {
		return disjointnessconstraints;
	}
	
	public void setDisjointnessconstraints(ArrayList<DisjointnessDependency> disjointnessconstraints){
	    this.disjointnessconstraints = disjointnessconstraints;
	}
	
	/**
	 * Indexes residual atoms by the aux predicate name of their source SQL. At construction the
	 * constraint lists are still null, so the index is empty. Calling this again after the
	 * constraint setters rebuilds it. It needs auxPredicateManager, which is set only in the full
	 * constructor.
	 */
	public void createResiduals() {
		this.residualAtomIndex = new HashMap<String, List<Residual>>();
		
		if(pkconstraints!=null) {
			Iterator<PrimaryKeyConstraint> it1 = pkconstraints.iterator();
			
			while(it1.hasNext()){
				PrimaryKeyConstraint pkc = it1.next();
				
				// Get the right aux predicate
				String sqlquery = pkc.getSourceQuery().toString();
				// Every constraint's SQL must already have an aux predicate, or aux is null and
				// getName throws.
				AuxPredicate aux = auxPredicateManager.getAuxPredicateForSQLQuery(sqlquery);
				List<Residual> list = residualAtomIndex.get(aux.getName());
				if(list==null) {
					list = new ArrayList<Residual>();
				}
				
				// Get the relative atom
				AuxSQLMapping auxMap = auxPredicateManager.getMappingFor(aux.getName());
				int size = auxMap.getSQLVariables().length;
				NaryAtom n = createNaryAtom(aux, size);
				
				// get the variables used in the PK keys
				Iterator<String> tit = pkc.getTerms().iterator();
				
				Vector<Integer> modifiedPos = new Vector<Integer>();
				
				while(tit.hasNext()) {
					String t = tit.next();
					// Get the position in the auxmapping
					int pos = auxMap.getPositionOf(t);
					if(pos > -1) {
						
						String candidate   = n.getTermsAt(pos).elementAt(0).getName();
						String replacement = aux.getName() + "_" + pos + "_1";
						n.replaceVariableTerm(pos, candidate, replacement);
						modifiedPos.add(pos);
					} else 
						System.out.println("ERROR: variable not found in AuxSQLMapping");
				}
				
				// HERE I SHOULD HAVE ALL THE FUNCTIONAL DEPENDENCIES
				for(int i = 0; i < size; i++){
					if(!modifiedPos.contains(i)) {
						ITerm t = n.getTermsAt(i).elementAt(0);
						String var = aux.getName() + "_" + i + "_1";
						ITerm firstTerm = n.getDomainFactory().getVariable(var);
						EqualAtom ea = n.getDomainFactory().getEqualAtom(firstTerm, t);
						Residual ra  = new PrimaryKeyResidual(ea, n, modifiedPos, i); 
						list.add(ra);
					}
				}
				
				residualAtomIndex.put(aux.getName(), list);
			}
		}
		
		if(fkconstraints!=null) {
			Iterator<ForeignKeyConstraint> it2 = fkconstraints.iterator();
			while(it2.hasNext()) {
				ForeignKeyConstraint fkc     = it2.next();
				String sqlContainee          = fkc.getSourceQueryOne().toString();
				String sqlContainer          = fkc.getSourceQueryTwo().toString();
				
				
				List<String> termsContainee  = fkc.getTermsOfQueryOne();
				List<String> termsContainer  = fkc.getTermsOfQueryTwo();
				
				AuxPredicate auxContainee = auxPredicateManager.getAuxPredicateForSQLQuery(sqlContainee);
				AuxSQLMapping auxMapContainee = auxPredicateManager.getMappingFor(auxContainee.getName());
				NaryAtom nacontainee = createNaryAtom(auxContainee, auxMapContainee.getSQLVariables().length);
				List<Residual> list   = residualAtomIndex.get(auxContainee.getName());
				if(list==null)
					list = new ArrayList<Residual>();
				
				AuxPredicate auxContainer = auxPredicateManager.getAuxPredicateForSQLQuery(sqlContainer);
				AuxSQLMapping auxMapContainer = auxPredicateManager.getMappingFor(auxContainer.getName());
				int size      = auxMapContainer.getSQLVariables().length;
				NaryAtom n = createNaryAtom(auxContainer, size);
				
				// terms and the variables used as arguments for the residuals
				Iterator<String> it1 = termsContainer.iterator();
				Vector<Integer> modifiedPosContainee = new Vector<Integer>();
				Vector<Integer> modifiedPosContainer = new Vector<Integer>();
				int c = 0;
				// Terms of both sides are paired by list index c. The containee list must be at
				// least as long as the container list, or get(c) throws. Each matched container
				// column takes the variable of the paired containee column, so the atoms join on
				// the key.
				while(it1.hasNext()) {
					String t = it1.next();
					int pos = auxMapContainer.getPositionOf(t);
					if(pos>-1) {
						// get the variable
						String t2 = termsContainee.get(c);
						int posContainee = auxMapContainee.getPositionOf(t2);
						if(posContainee>-1){
							ITerm replacement = nacontainee.getTermsAt(posContainee).get(0);
							String candidate = n.getTermsAt(pos).get(0).getName();
							n.replaceVariableTerm(pos, candidate, replacement.toString());
							modifiedPosContainee.add(posContainee);
						} else System.out.println("ERROR: variable " + t2 + " not foucd. --ForeignkeyConstraint-- ");
						// match is found in the Container
						modifiedPosContainer.add(pos);
					} else System.out.println("ERROR: variable " + t + " not foucd. -ForeignkeyConstraint-");
					c++;
				}
				// HERE I SHOULD HAVE ALL THE FUNCTIONAL DEPENDENCIES
				// make the ObjectConstants
				// aritaget vars
				int arity = nacontainee.getTermCollection().size();
				String[] vars = new String[arity];
				Collection<ITerm> col = nacontainee.getTermCollection();
				Iterator<ITerm> colit = col.iterator();
				int co = 0;
				while(colit.hasNext()) {
					vars[co] = colit.next().getName();
					co++;
				}
					
				// Every position not among the paired container positions gets the term f<i>(all
				// containee variables) in the container atom.
				for(int i = 0; i < size; i++) {
					if(!modifiedPosContainer.contains(i)) {
						
	// REMAINS DOUBT ON HOW TO INJECT OBJECT CONSTANT AS PALCEHOLDER FOR ALL THE VARIABLES!!!
					  ITerm[] terms = new ITerm[vars.length];
            for (int k = 0; k < vars.length; k++) {
              IDomainFactory df = n.getDomainFactory();
              terms[k] = df.getVariable(vars[k]);
            }
	
						ObjectConstant2 ob = new ObjectConstant2(n.getDomainFactory(), "f"+i, arity, terms, true);
						Vector<ITerm> aux = new Vector<ITerm>();
						aux.add(ob);
						n.updateTerms(i, aux);
					}
				}
				
				Residual ra = new ForeignKeyResidual(n, modifiedPosContainer, modifiedPosContainee);
				list.add(ra);
				// The foreign-key residual is filed under the containee's aux name, next to any
				// primary-key residuals already there.
				residualAtomIndex.put(auxContainee.getName(), list);
			}
		}
		
		if(disjointnessconstraints!=null) {
			Iterator<DisjointnessDependency> it3 = disjointnessconstraints.iterator();
			
			while(it3.hasNext()){
				DisjointnessDependency dep = it3.next();
				
				String sql1 = dep.getSourceQueryOne().toString();
				String sql2 = dep.getSourceQueryTwo().toString();
				
				List<String> termsMap1 = dep.getTermsOfQueryOne();
				List<String> termsMap2 = dep.getTermsOfQueryTwo();
				
				AuxPredicate aux1 = auxPredicateManager.getAuxPredicateForSQLQuery(sql1);
				AuxSQLMapping auxMap1 = auxPredicateManager.getMappingFor(aux1.getName());
				NaryAtom na1 = createNaryAtom(aux1, auxMap1.getSQLVariables().length);
				AuxPredicate aux2 = auxPredicateManager.getAuxPredicateForSQLQuery(sql2);
				AuxSQLMapping auxMap2 = auxPredicateManager.getMappingFor(aux2.getName());
				NaryAtom na2 = createNaryAtom(aux2,  auxMap2.getSQLVariables().length);
				
				List<Residual> list1 = residualAtomIndex.get(aux1.getName());
				
				if (list1 == null)
					list1 = new ArrayList<Residual>();
				
				// Each disjointness dependency yields two residuals, one filed under each side's
				// aux name. Each holds the other side's atom, with the paired columns renamed to
				// this side's variables. Example: with Q1(_x_0) and Q2(_x_1) paired on column 0,
				// the entry under Q1 holds Q2(_x_0).
				Vector<Integer> modifiedPos = new Vector<Integer>();
				
				// 1st residual
				Iterator<String> it5 = termsMap1.iterator();
				int c = 0;
				
				while(it5.hasNext()) {
					String t1 = it5.next();
					int post1 = auxMap1.getPositionOf(t1);
					
					if(post1>-1) {
						String t2 = termsMap2.get(c);
						int post2 = auxMap2.getPositionOf(t2);
						if(post2>-1) {
							String candidate   = na2.getTermsAt(post2).get(0).toString();
							String replacement = na1.getTermsAt(post1).get(0).toString();
							na2.replaceVariableTerm(post2, candidate, replacement);
							modifiedPos.add(post2);
						} else
							System.out.println("ERROR: variable not foucd");	
					} else 
						System.out.println("ERROR: variable not foucd");
					
					c++;
				}
				
				Residual ra = new DisjointnessResidual(na2, modifiedPos, dep);
				list1.add(ra);
				residualAtomIndex.put(aux1.getName(), list1);
				
				// Fresh copies are needed because na1 and na2 are already captured, and na2
				// already altered, in the first residual.
				NaryAtom na3 = createNaryAtom(aux1, auxMap1.getSQLVariables().length);
				NaryAtom na4 = createNaryAtom(aux2, auxMap2.getSQLVariables().length);
				
				List<Residual> list2 = residualAtomIndex.get(aux2.getName());
				
				if (list2== null)
					list2 = new ArrayList<Residual>();
				
				Vector<Integer> mod = new Vector<Integer>();
				
				// 2nd residual
				Iterator<String> it6 = termsMap2.iterator();
				c = 0;
				
				while(it6.hasNext()) {
					String t1 = it6.next();
					int post4 = auxMap2.getPositionOf(t1);
					
					if(post4>-1) {
						String t2 = termsMap1.get(c);
						int post3 = auxMap1.getPositionOf(t2);
						if(post3>-1) {
							String candidate = na3.getTermsAt(post3).get(0).toString();
							String replacement = na4.getTermsAt(post4).get(0).toString();
							na3.replaceVariableTerm(post3, candidate, replacement);
							mod.add(post3);
						} else
							System.out.println("ERROR: variable not foucd");	
					} else 
						System.out.println("ERROR: variable not foucd");
						
						c++;
					}
				
				Residual ra2 = new DisjointnessResidual(na3, mod, dep);
				list2.add(ra2);
				residualAtomIndex.put(aux2.getName(), list2);
				}
			}
		}
		
		private NaryAtom createNaryAtom(AuxPredicate aux, int size){
      NaryAtom atom = aux.createFreshNaryAtom(size);
      // count is an instance field that is never reset. Variable names therefore stay unique
      // across every atom built by this ABox, even across repeated createResiduals calls. Example:
      // two 2-column atoms get _x_0,_x_1 and then _x_2,_x_3.
      for(int pos = 0; pos < size; pos++){
        String var = "_x_" + count;
        count++;
        atom.updateVariableTerm(pos, var);
      }
      return atom;
    }
		
		public int getNumberOfSQLQueries(IUnionOfConjunctiveQueries ucq) throws OntologyAlphabetException{
			
	    try{
	      CountDownLatch latch = new CountDownLatch(nrOfThreads);
		    ev = new QueryEvaluator(this, ucq, latch, new MultipleResultSet(this.getDomainFactory(), ucq, manager), nrOfThreads, residualAtomIndex);
      
	      latch.await();
		    if(ev.hasErrorOccurred()){
		      Exception e = ev.getThrownExcetption();
		      if(e instanceof SQLException)
		        throw new DataLevelSQLError(e.getMessage());
		      else
		        throw new DataLevelConfigurationException(e.getMessage(), e);
		    }   
	      // Runs only the unfolding phase, without execution, and returns the evaluator's SQL
	      // query count. Failures come back as OntologyAlphabetException.
	      return ev.getNumberOfSQLQueries();
	    }
	    catch(Exception e){
        e.printStackTrace();
	      throw new OntologyAlphabetException(e.getMessage());
	    }
		}
		
		/**
		 * Adds the number of mappings for each atom's set name. A set named twice is counted
		 * twice, and names with no mappings add nothing.
		 */
		public int getNrOfInvolvedMappings(IUnionOfConjunctiveQueries ucq){
		  int nr = 0;
		  List<IConjunctiveQuery> set = ucq.getConjunctiveQueries();
		  Iterator<IConjunctiveQuery> it1 = set.iterator();
		  while(it1.hasNext()){
		    IConjunctiveQuery q = it1.next();
		    Collection<IAtom> atoms = q.getConjunctedAtoms();
		    Iterator<IAtom> ait = atoms.iterator();
		    while(ait.hasNext()){
		      IAtom atom = ait.next();
		      List<AbstractSingleGAVMapping> maps = mappingsIndex.get(atom.getAtomicSet().getName());
		      if (maps!=null)
		        nr += maps.size();
		    }
		  } 
		  return nr;
		}
		
		public Collection<PartialEvaluation> getPartialEvaluation(IUnionOfConjunctiveQueries ucq) throws DataLevelConfigurationException{
		  try{
	      CountDownLatch latch = new CountDownLatch(nrOfThreads);
		    ev = new QueryEvaluator(this, ucq, latch, new MultipleResultSet(this.getDomainFactory(), ucq, manager), nrOfThreads, residualAtomIndex);
      
	      latch.await();
		    if(ev.hasErrorOccurred()){
		      Exception e = ev.getThrownExcetption();
		      if(e instanceof SQLException)
            throw new DataLevelSQLError(e.getMessage());
          else
            throw new DataLevelConfigurationException(e.getMessage(), e);
		    }
		    // Runs only the unfolding phase and returns the partial evaluations; every failure is
		    // wrapped in DataLevelConfigurationException.
		    return ev.getPartialEvaluation();
		  }
		  catch(Exception e){
		    throw new DataLevelConfigurationException(e.getMessage(), e);
		  }
		}
		
		@Override
		public Set<ConceptMembershipAssertion> getMemebershipAssertion(AtomicConcept concept,
			boolean inferred) {
		  throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
		}
	
		@Override
		public Set<ConceptAttributeMembershipAssertion> getMemebershipAssertion(
			ConceptAttribute attribute, boolean inferred) {
		  throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
		}
	
		@Override
		public Set<RoleMembershipAssertion> getMemebershipAssertion(AtomicRole role,
			boolean inferred) {
		  throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
	
		}
	
		@Override
		public boolean addMembershipAssertion(IMembershipAssertion ma)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			ValueTypeMismatchException, DataLevelConfigurationException,
			DataLevelSQLError {
			
			throw new UnsupportedOperationException();
		}
	
		@Override
		public boolean addMembershipAssertion(IMembershipAssertion ma,
			boolean check) throws UnrecognizedTypeException,
			OntologyAlphabetException, ValueTypeMismatchException,
			DataLevelConfigurationException, DataLevelSQLError,
			QuontoSystemErrorException, SQLException, UnsupportedLanguageException {
			
			throw new UnsupportedOperationException();
		}
	
		@Override
		public boolean isAsserted(IMembershipAssertion ma)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			ValueTypeMismatchException, DataLevelConfigurationException,
			DataLevelSQLError, QuontoSystemErrorException, SQLException,
			UnsupportedLanguageException {
			
			throw new UnsupportedOperationException();
		}
	
		@Override
		public void configure(Properties props) {
			throw new UnsupportedOperationException();
		}
	
	
//	--------------------------------------------------------------
//	HERE ENDS THE CODE FOR CONSTRAINTS
//	--------------------------------------------------------------
	
}
