package it.uniroma1.dis.quonto.mapping.domain.impl;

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
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxCanonicalizer;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewGAVMappingABox extends AbstractQuontoBaseDomain implements IABox{

	/* ----------------------------------------------------------------------- *
	 *                              VARIABLES                                  *
	 * ----------------------------------------------------------------------- */
	
	static Logger logger = LoggerFactory.getLogger("NewGAVMappingABox");
	private Collection<GeneralGAVMapping> maps;     //general mappings
	private Collection<AbstractSingleGAVMapping> splitted;  //splitted maps
	private HashMap<IBasicValueSet, String> types;
	private AbstractDataSourceManager manager;
	private Map<IAtomicSet, String> unfolding;
	private boolean useViewInUnfolding = false;
	private boolean isUnfoldingReady = false;
	/**
	 * All instances use this single file in the system temp directory. Any connect drops the views
	 * listed there that are still active.
	 */
	final private static String viewLogFile = "viewTemp.tmp";
	private ITBox tbox = null;
	private OptimizationContext optCont = new OptimizationContext(OptimizationContext.ALL_DISABLED_CONFIGURATION);
	private Map<ISet, Set<String[]>> isetToFunctors = null;
	private boolean isInconsistent;
	
	//This field contains the last unfolded list of outputStructure
	//it is reset to NULL at the start of each evaluation with contraction
	private List<OutputStructure> lastUnfoldedOutputStructure;

	//If someone is asking about unfoldings for the last query and
	//the unfolder was not used this integer will be equal to 0.
	private int lastUnfoldedEsimatedSize;
	
	/* ----------------------------------------------------------------------- *
	 *                              CONFIGURATION FLAGS                        *
	 * ----------------------------------------------------------------------- */	
	private boolean unfolderPolynomialCleaningFlag;
	private boolean unfolderDistinctFlag;
	private boolean unfolderSingleSQLStatementFlag;
	private boolean unfolderGenerateObjectIdentifierFlag;

	private static final String unfolderPolynomialCleaningFlagOptionName =
		"it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	private static final String unfolderDistinctFlagOptionName =
		"it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	private static final String unfolderSingleSQLStatementFlagOptionName =
		"it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	private static final String unfolderGenerateObjectIdentifierFlagOptionName =
		"it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	boolean configured;
	
	
	
	/* ----------------------------------------------------------------------- *
	 *                              CONSTRUCTOR                                *
	 * ----------------------------------------------------------------------- */	
	
	/**
	 * this constructor is used to create an empty mapping ABox.
	 * Further mappings can be added using addBlockedMappings
	 */
	public NewGAVMappingABox() {
		super();
		configured = false;
	}
	
	public NewGAVMappingABox( IDomainFactory df,
							  Collection<GeneralGAVMapping> maps, 
					          AbstractDataSourceManager dataSourceManager,
							  ITBox tbox)   
							  throws MappingMalformedException, 
									 DataLevelConfigurationException, 
									 UnrecognizedTypeException, 
									 SQLException, 
									 IOException,
									 OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError  {
		super(df);
		// The TBox is set before the mappings are partitioned, because partitioning reads the
		// bottom elements from its alphabet.
		setTBox(tbox);
		this.maps = maps;

		if(dataSourceManager == null) {
			throw new NullPointerException("The data source manager cannot be null!");
		}
		// The manager must be set before connectGAVMappings, which asks it for the active views.
		this.manager= dataSourceManager;
		
		//splits mappings into atomic mappings
		splitted = new HashSet<AbstractSingleGAVMapping>();
		for (GeneralGAVMapping gm : this.maps) {
			// splitted is a HashSet, so single mappings that are equal are kept once.
			splitted.addAll(gm.split());
		}

		//connects all the GAV mappings into the data source manager
		//according to the kind of unfolding (views or inline bodies)
		connectGAVMappings();
		initTypesTable();
		// Until configure is called, unfolding uses each method's built-in default flags.
		configured = false;
	}
	/**
	 * splitted exists only after the four-argument constructor. Blocked mappings join the
	 * collection read by the unfolder, but the unfolding map and any views are not rebuilt.
	 */
	public void addBlockedMappings (List<BlockedGAVMapping> blocked) {
		splitted.addAll(blocked);
	}
	public List<BlockedGAVMapping> getBlockedMappings(){
		List<BlockedGAVMapping> list= new LinkedList<BlockedGAVMapping>();
		for(AbstractSingleGAVMapping split: splitted) {
			if(split instanceof BlockedGAVMapping)
				list.add((BlockedGAVMapping)split);
		}
		return list;
	}

	/* ---------------------------------------------------------------------------- *
	 *                              UNFOLDING METHODS  / SET                        *
	 * ---------------------------------------------------------------------------- */	
	private void setUnfoldingComputed(boolean flag){
		isUnfoldingReady = flag;
	}

	private boolean isUnfoldingComputed(){
		return this.isUnfoldingReady;
	}

	public void setUnfoldingType(boolean unfoldingType) 
		throws DataLevelConfigurationException, DataLevelSQLError, SQLException, IOException, ClassNotFoundException {
		// Disconnection must run under the old flag, because it drops views only when views were
		// in use. After the switch, the mappings are reconnected and the types are rebuilt.
		disconnectGAVMapping();
		useViewInUnfolding = unfoldingType;
		connectGAVMappings();
		initTypesTable();
	}

	public boolean getUnfoldingType(){
		return useViewInUnfolding;
	}
	
	/* ----------------------------------------------------------------------------------------- *
	 *                              UTILITY METHODS (HELPERS)                                    *
	 * ----------------------------------------------------------------------------------------- */
	
	/* ---------------------------------------------------------------------------------- *
	 * decideViewsName                                                                    *
	 * ---------------------------------------------------------------------------------- *
	 * The method name tries to give an understandable name to the views of each          *
	 * table that will be represent the mapped classes.                                   *
	 * In order to retrieve the already active views on the connected                     *
	 * JdbcConnectionManager the method getListOfActiveViews is	called.                   *
	 * ---------------------------------------------------------------------------------- */
	private HashMap<IAtomicSet, String> decideViewsName (
			Set<IAtomicSet> activeMappingAlphabet,
			AbstractDataSourceManager manager) 
			throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException{
		
		HashMap<IAtomicSet, String> result = new HashMap<IAtomicSet, String>();
		
		//Let's retrieve the views existing in the current connection
		Set<String> setOfBusyViews = getDataSourceManager().getListOfActiveViews();
		if(setOfBusyViews != null) setOfBusyViews = new HashSet<String>(setOfBusyViews);
		
		//this is a little algorithm to avoid views 
		//that have the name as an already defined view
		for(IAtomicSet tempSet : activeMappingAlphabet){
			// The name is "MASTRO" plus a digit for the set's arity plus the set name. For
			// example, a binary set "worksFor" gives "MASTRO2worksFor". If "mastro2worksfor" is
			// already an active view, the names "MASTRO2worksFor1", "MASTRO2worksFor2" and so on
			// are tried in order.
			String proposedName ="MASTRO";
			if(tempSet instanceof IAtomicUnarySet)
				proposedName+=1;
			else if(tempSet instanceof IAtomicBinarySet)
				proposedName+=2;
			else if(tempSet instanceof IAtomicTernarySet)
				proposedName+=3;
			
			proposedName+=tempSet.getName();
			
			int cont = 1;
			String tempProposedView = proposedName;
			//Here in order to generate an available name
			//we append an increasing counter to the name
			while(setOfBusyViews.contains(tempProposedView.toLowerCase())) {
				tempProposedView = proposedName + cont;
				cont++;
			}
			proposedName = tempProposedView;
			setOfBusyViews.add(proposedName.toLowerCase());
			
			result.put(tempSet, proposedName);
		}
		
		return result;
	}
		
	/* ---------------------------------------------------------------------------------- *
	 * isAMappedSet                                                                       *
	 * ---------------------------------------------------------------------------------- *
	 * Checks if a given set of data (Assertions) is mapped or not.                       *
	 * ---------------------------------------------------------------------------------- */
	private boolean isAMappedSet(ISet set){
		// Throws QuontoPreconditionException until an unfolding has been installed.
		if(isUnfoldingComputed()) return unfolding.containsKey(set);
		throw new QuontoPreconditionException("The unfolding is not computed, yet!");
	}

	/* ---------------------------------------------------------------------------------- *
	 * initTypesTable                                                                     *
	 * ---------------------------------------------------------------------------------- *
	 * initialize an hashMap that associates every mapped value atom with a INTERNAL      *
	 * mastro type.                                                                       *
	 * ---------------------------------------------------------------------------------- *
	 * Named field: range (IBasicValueSet) - type (String)                                * 
	 * ---------------------------------------------------------------------------------- */
	private void initTypesTable () {
		
		// Each attribute range maps to the SQL type of a value term in one of its mappings. If
		// several mappings give a range different types, the mapping visited last wins.
		types = new HashMap<IBasicValueSet, String>();
		//populating values table

		for(AbstractSingleGAVMapping asgm : splitted) {
			String headAtomName = asgm.getHeadAtomName();
			
			TermMapping[] tm = asgm.getTermMappings();
			//for each value
			for(int i = 0; i<tm.length; i++) {
				if(tm[i] instanceof ValueMapping) {
					//get type of the value mapping
					String type = ((ValueMapping)tm[i]).getType();
					IBasicValueSet bvs = null;
					//if assertion is a conceptAttributeMapping
					if(asgm instanceof ConceptAttributeMapping) {
						//get its range
						bvs = this.getDomainFactory().getConceptAttributeRange(getDomainFactory().getConceptAttribute(DomainFactory.extractNamespace(headAtomName), DomainFactory.extractLocalName(headAtomName)));
					}
					//if assertion is a roleAttributeMapping
					if(asgm instanceof RoleAttributeMapping) {
						//get its range
						bvs = this.getDomainFactory().getRoleAttributeRange(getDomainFactory().getRoleAttribute(headAtomName));
					}
					
					if(bvs!=null)
						types.put(bvs, type);
				}//end of value mapping
			}//end of term mapping cycle
		}//end of scanning splitted mappings
	}
	
	/* ---------------------------------------------------------------------------------- *
	 * setUnfoldingMap	                                                                  *
	 * ---------------------------------------------------------------------------------- *
	 * when the unfolding is ready, the actual object is encapsuled in a Map              *
	 * ---------------------------------------------------------------------------------- */
	private void setUnfoldingMap(Map<IAtomicSet, String> map){
		// The map is stored as given, not copied. The two entries added here are therefore also
		// added to the caller's map.
		if(map == null) throw new QuontoPreconditionException("The unfolding cannot be a null value");

		AtomicRole notEqualRole = getDomainFactory().getAtomicRole("_not_equal");
		AtomicRole equalRole = getDomainFactory().getAtomicRole("_equal");
		//these two entries keep track of
		//NOT EQUALS AND EQUALS ASSERTIONS
		unfolding = map;
		// "_not_equal" and "_equal" map to themselves so that atoms using these built-in roles
		// count as mapped in isAMappedSet and keep their names.
		unfolding.put(notEqualRole, "_not_equal");
		unfolding.put(equalRole, "_equal");
		
		setUnfoldingComputed(true);
	}

	public Map<IAtomicSet, String> getUnfoldingMap(){
		return unfolding;
	}
	
	/* ----------------------------------------------------------------------------------------- *
	 *                              Databases Connections Method                                    *
	 * ----------------------------------------------------------------------------------------- */
	
	@Override
	public AbstractDataSourceManager getDataSourceManager() {
		return manager;
	}

	public Collection<GeneralGAVMapping> getGeneralGAVMappings() {
		return maps;
	}

	public Collection<AbstractSingleGAVMapping> getSplittedMapping() {
		return splitted;
	}

	/* ---------------------------------------------------------------------------------- *
	 * DisconnectGAVMapping 															  *				                                                             
	 * ---------------------------------------------------------------------------------- *
	 * In this method we removed the connection of the virtual abox with the database.    *
	 * ---------------------------------------------------------------------------------- */
	public void disconnectGAVMapping()
			throws DataLevelConfigurationException, DataLevelSQLError {

		//Without views in the unfolding there is nothing to disconnect.
		if(!useViewInUnfolding) return;

		// One view exists per mapped set, so dropping it through the first mapping of each
		// partition is enough. getUnfolding requires the view-mode map, which connect installs
		// before creating views.
		Map<IAtomicSet, LinkedList< AbstractSingleGAVMapping > > map = this.singleGAVMappingPartitioning(splitted);
		//we scan all the possible elements of the parting
		for(ISet key: map.keySet()) {
			//retrieving the relative splitted mappings collection
			LinkedList<AbstractSingleGAVMapping> hash = map.get(key);
			
			//we enter if and only if we have something to check
		    if(hash.size()>= 1) {
		    	Iterator<AbstractSingleGAVMapping> it1 = hash.iterator();
		    	
		    	//one view per set: disconnecting the first mapping is enough
		    	AbstractSingleGAVMapping mapping = it1.next();

		    	ISet setInAtom = null;
	    		
		    	//getting the tables associated
		    	setInAtom = mapping.getHead().getAtomicSet();
		    		
		    	String associatedViewName = getUnfolding(setInAtom);
		    	mapping.disconnect(associatedViewName);
		    }
		}
		//After deleting the relation view <=> table
		//We have to clean the View Log File
		deleteViewTempFile ();
		return;
	}

	@Override
	public boolean isInconsistent() {
		return isInconsistent;
	}

	//partitioning the List of Mappings according to the different set atoms
	public Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> singleGAVMappingPartitioning (Collection<AbstractSingleGAVMapping> splittedMapping) {
		Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> result = new HashMap<IAtomicSet, LinkedList<AbstractSingleGAVMapping>>();
		for(AbstractSingleGAVMapping asgm : splittedMapping){
			IAtom headName = asgm.getHead();
			
			IAtomicSet setInAtom = headName.getAtomicSet();
			
			// Building a partition has a side effect. A mapping whose head is any bottom concept,
			// role or attribute marks the ABox inconsistent, and nothing here clears the flag
			// again. tbox must already be set.
			if  (setInAtom.equals(tbox.getAlphabet().getBottomConcept()))
				isInconsistent = true;
			if (setInAtom.equals(tbox.getAlphabet().getBottomRole()))
				isInconsistent = true;
			if (setInAtom.equals(tbox.getAlphabet().getBottomConceptAttribute()))
				isInconsistent = true;
			if (setInAtom.equals(tbox.getAlphabet().getBottomRoleAttribute()))
				isInconsistent = true;
			//Hashing algorithm
			if(result.containsKey(setInAtom)){
				result.get(setInAtom).add(asgm);
			}
			else{
				LinkedList<AbstractSingleGAVMapping> hash = new LinkedList<AbstractSingleGAVMapping>();
				hash.add(asgm);
				result.put(setInAtom, hash);
			}
		}
		return result;
	}

	//Add functors to the set inside the splitted mapping
	private void addFunctorsToMappingISet(AbstractSingleGAVMapping mapping){
		TermMapping[] termMapping = mapping.getTermMappings();
		String functor1, functor2;
		ISet setInAtom = mapping.getHead().getAtomicSet();
		Set<String[]> collFunctor = isetToFunctors.get(setInAtom);
		if(setInAtom instanceof AtomicConcept || setInAtom instanceof ConceptAttribute){
			TermMapping objectTerm = termMapping[0];

			String functor;
			int functorArity;
			ObjectMapping om = (ObjectMapping)objectTerm;

			functor = om.getFunctor();
			functorArity = om.getSqlVariables().length;
			functor += functorArity;

			if(collFunctor == null){
				// The entries are arrays, and arrays hash by identity. Identical functor pairs
				// from different mappings are therefore kept as separate entries.
				collFunctor = new HashSet<String[]>();
				collFunctor.add(new String[]{functor});
				isetToFunctors.put(setInAtom, collFunctor);
			}
			else
				collFunctor.add(new String[]{functor});
		}
		else if(setInAtom instanceof AtomicRole || setInAtom instanceof RoleAttribute){
			TermMapping objectTerm1 = termMapping[0];

			ObjectMapping om1 = (ObjectMapping)objectTerm1;

			functor1 = om1.getFunctor();

			int functor1Arity = om1.getSqlVariables().length;
			functor1 += functor1Arity;

			TermMapping objectTerm2 = termMapping[1];

			ObjectMapping om2 = (ObjectMapping)objectTerm2;

			functor2 = om2.getFunctor();

			int functor2Arity = om2.getSqlVariables().length;
			functor2 += functor2Arity;

			if(collFunctor == null){
				collFunctor = new HashSet<String[]>();
				collFunctor.add(new String[]{functor1,functor2});
				isetToFunctors.put(setInAtom, collFunctor);
			}
			else{
				collFunctor.add(new String[]{functor1,functor2});
			}
		}
		else if(setInAtom instanceof AtomicValueSet)
			isetToFunctors.put(setInAtom, new HashSet<String[]>());
	}

	// viewFileName is the fileName of the file to be get 
	// the view file path is the default temp directory from the system dir
	private String getViewFilePath (String viewFileName) {
		// A separator is added only when the temp directory lacks one. For example, "/tmp" gives
		// "/tmp/viewTemp.tmp", while "/tmp/" stays "/tmp/viewTemp.tmp".
		String tempdir = System.getProperty("java.io.tmpdir");
		if( ! (tempdir.endsWith("/") || tempdir.endsWith("\\"))) {
			tempdir += System.getProperty("file.separator");
		}

		return tempdir + viewFileName;
	}
	
	/*
	 *  This method checks if the viewTemp.tmp file does exist.
	 *  If it does, the file has one line for each view
	 *  created by a previous connection that was not cleaned up.
	 */
	private BufferedReader checkForCrash () throws FileNotFoundException{
		
		BufferedReader br = null;
		
		/*
		 * The file is stored in the system temp directory as viewTemp.tmp
		 */
		File viewFile = new File(getViewFilePath(viewLogFile));
		if(viewFile.exists()){
			br = new BufferedReader(new FileReader(viewFile));
			return br;
		}
		else
			return null;
	}
	/**
	 * Drops every view named in the log that is still active, matching names in lower case. The
	 * active list is fetched only if the log has at least one line. A null reader means the log is
	 * opened here, and it throws FileNotFoundException if the log is absent.
	 */
	private void viewCleaning (BufferedReader br) throws IOException, DataLevelConfigurationException, DataLevelSQLError, SQLException, ClassNotFoundException{
		Set<String> busyViews = null;
		
		if(br == null)
			br = new BufferedReader(new FileReader(getViewFilePath(viewLogFile)));
		
		try {
		String viewName = br.readLine();
		if(viewName != null)
			busyViews = getDataSourceManager().getListOfActiveViews();
		//for each view in this list let's clean it on the database
		while(viewName != null) {
			viewName = viewName.toLowerCase();
			//check if we have to clean it with a drop view if that exists
			if(busyViews.contains(viewName))
				getDataSourceManager().dropView(viewName);
			//let's read the new line
			viewName = br.readLine();
		}
		
		} finally {
			br.close();
		}
	}
	
	/*
	 * Deletes the view log file, 
	 * in order to avoid to be found and mis-leading the user. 
	 */
	private void deleteViewTempFile (){
		File tempFileView = new File(getViewFilePath(viewLogFile));
		
		if(tempFileView.exists())
			tempFileView.delete();
	}
	
	/**
	 * Re-keys the partition by each set's canonical set in the TBox. If two mapped sets share a
	 * canonical set, only the list of whichever is visited last is kept. Every mapped set must
	 * appear in the canonical map.
	 */
	private Map<IAtomicSet,LinkedList<AbstractSingleGAVMapping>> canonicalizeMappingPartitioning(
			Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> map)
	{
		Map<IAtomicSet, LinkedList< AbstractSingleGAVMapping>> toReturn= new HashMap<IAtomicSet, LinkedList<AbstractSingleGAVMapping>>();
		Set<IAtomicSet> actualMappedAtomicSets= map.keySet();
		IAtomicSet canonicalIAtomicSet;
		TBoxCanonicalizer tboxCanonicalizer = tbox.getTBoxCanonicalizer();
		Map<IAtomicSet,IAtomicSet> canonicalMap= tboxCanonicalizer.getCanonicalMap();
		for (IAtomicSet atomSet: actualMappedAtomicSets)
		{
			//if the atomic set is not a key of the canonicalMap, then we raise an exception.
			if (!canonicalMap.containsKey(atomSet))
				throw new QuontoPreconditionException("The canonical map should contain all the atomic set elements present in the ontology alphabet!");
			canonicalIAtomicSet= canonicalMap.get(atomSet);
			//else, we identify the canonical elements of tbox with mappings 
			toReturn.put(canonicalIAtomicSet, map.get(atomSet));
		}
		
		return toReturn;
	}
	
	/**
	 * Builds the unfolding, which maps every mapped atomic set to either a view name (view mode)
	 * or a parenthesised SQL body (inline mode). In view mode it also creates the views. Leftover
	 * views from an earlier run are dropped first so that their names become free before new names
	 * are chosen.
	 */
	private void connectGAVMappings()
		throws SQLException,
			   DataLevelConfigurationException,
			   IOException,
			   DataLevelSQLError, ClassNotFoundException {
		
		//here we scan every mapping in splitted file
		Map< IAtomicSet, LinkedList<AbstractSingleGAVMapping> > map =
			this.singleGAVMappingPartitioning(splitted);
		
		
		//FIRST WE COMPUTE THE TRANSLATION
		Map<IAtomicSet, String> unfolding= new HashMap<IAtomicSet, String>();
		//Before doing anything we verify that a previous call has not left
		//an unwanted set of views by checking for a
		//viewTemp.tmp file in the system temp directory.
		BufferedReader br = this.checkForCrash();
		// Must run before decideViewsName. Otherwise names still held by stale views would push
		// every new view to a numbered name.
		if(br != null)
			viewCleaning(br);
		
		//Now we create new data structures
		isetToFunctors = new HashMap<ISet, Set<String[]>>();
		//we decide which name of views will be used if there are,
		//for any concepts.
		if(useViewInUnfolding){
			// In view mode the map is installed right away, because getUnfolding below throws
			// until setUnfoldingMap has run. This local map shadows the field.
			unfolding = decideViewsName(map.keySet(),manager);
			//We obtain a map associating every atom with a name
			//of the table/view representing it
			setUnfoldingMap(unfolding);
		}
		
		//We open a log text file in order to keep track of any 
		//view we create on the database
		PrintWriter viewLogWriter = null;
		
		// The log is rewritten from scratch. Each created view name is written and flushed
		// immediately, so an interrupted connect still leaves a record that the next connect can
		// clean up.
		if(useViewInUnfolding){
			String viewFilePath = getViewFilePath(viewLogFile);
			//we assume that the viewTemp.tmp file does not exist; 
			viewLogWriter = new PrintWriter(new FileWriter(viewFilePath));
		}
		
		//Mappings of the same set are combined with UNION DISTINCT
		
		try {
		//looking for duplicates in mapping of the same set 
		for (ISet key: map.keySet()){
		
			//retrieving the relative splitted mappings collection
			LinkedList<AbstractSingleGAVMapping> hash = map.get(key);
			
			//In hash the mappings for the current set are collected.
			//If there is only one we do not have to unify anything, otherwise
			//their bodies are unioned.
			if(hash.size()==1){
				//retrieve iterator
				Iterator<AbstractSingleGAVMapping> it1 = hash.iterator();
				//retrieve the only one mapping element
				AbstractSingleGAVMapping mapping = it1.next();
				
				IAtomicSet setInAtom = mapping.getHead().getAtomicSet();
				
				// Functors are recorded in both modes, since isetToFunctors is rebuilt on every
				// connect.
				addFunctorsToMappingISet(mapping);
				if(useViewInUnfolding){
					//connection and creation of view directly in mapping
					//we have only one mapping associated to this set
					String associatedViewName = getUnfolding(setInAtom);
					mapping.connect(associatedViewName);
					//Logging the view so that it can be dropped later
					viewLogWriter.println(associatedViewName);
					viewLogWriter.flush();
				}
				else{
					//we will compute the body and its associate unfolding 
					//will be the body itself
					unfolding.put(
							setInAtom,
							"(" + mapping.getConnectionSQLStatement() + ")");
				}
			}
			if(hash.size()>1){
							
				//retrieve an iterator for the hash list
				Iterator<AbstractSingleGAVMapping> it1 = hash.iterator();
				// Bodies are deduplicated by exact SQL text only. Two mappings whose statements
				// differ by whitespace are both kept in the union.
				Set<String> bodies = new HashSet<String>();
				AbstractSingleGAVMapping sample = null;
				//Scanning the list and adding elements to the set
				//The insertion of the string representation of the body
				//in a set operates as list duplicate elimination
				
				//HERE WE COMPUTE THE FUNCTORS
				while(it1.hasNext()) {
					//we consider the next object of the hash
					AbstractSingleGAVMapping mapping = it1.next();
					addFunctorsToMappingISet(mapping);
					bodies.add(mapping.getConnectionSQLStatement());
					sample = mapping;
				}
				//Retrieve what is in sample and retrieving its head		
				IAtom atomHeah = sample.getHead();
				IAtomicSet setInAtom = atomHeah.getAtomicSet();

				// The union is built in both modes. In view mode it becomes the view body; in
				// inline mode it becomes the inline unfolding.
				String createUnionDistinct = getDataSourceManager().createUnionDistinct(bodies);

				//creating the view or table linked to each assertion
				if(useViewInUnfolding){
					String createViewHead = new String();
					String associatedViewName = null;
					if(sample == null){
						throw new DataLevelSQLError("Error connecting mappings: cannot create views for multiple GAV mappings!");
					}
					// The view column list follows the arity of the mapped set. Concepts get one
					// column, roles and concept attributes get two, and role attributes get three.
					if(sample instanceof ConceptMapping){
						associatedViewName = getUnfolding(setInAtom);
						createViewHead = associatedViewName +"(term)";
					}

					if(sample instanceof RoleMapping){
						//Retrieve the name Of the currrent view
						//belonging to the associations
						associatedViewName = getUnfolding(setInAtom);
						createViewHead = associatedViewName +"(term1,term2)";
					}
					if(sample instanceof ConceptAttributeMapping){
						associatedViewName = getUnfolding(setInAtom);
						createViewHead = associatedViewName +"(term1,term2)";
					}
					if(sample instanceof RoleAttributeMapping){
						associatedViewName = getUnfolding(setInAtom);
						createViewHead = associatedViewName +"(term1,term2,term3)";
					}
					getDataSourceManager().createView(createViewHead, createUnionDistinct);

					//Logging the view so that it can be dropped later
					viewLogWriter.println(associatedViewName);
					viewLogWriter.flush();
				}
				else{
					unfolding.put(setInAtom,"(" + createUnionDistinct + ")");
				}	

				//setting mapping such that they are connected
				if(useViewInUnfolding)	{
					// In this branch the view is created here rather than through mapping.connect.
					// So every mapping of the set is only marked connected.
					Iterator<AbstractSingleGAVMapping> it2 = hash.iterator();
					while (it2.hasNext())
						it2.next().setConnected();
				}
			}
		}
		} finally {
			if(viewLogWriter != null)		viewLogWriter.close();
		}
		// In inline mode this is the only place where the unfolding becomes available. In view
		// mode it reinstalls the same map.
		setUnfoldingMap(unfolding);
	}
	
	private String getUnfolding(ISet set){
		if(isUnfoldingComputed()) return unfolding.get(set);
		throw new QuontoPreconditionException("The unfolding isn't still prepared");
	} 


	/**
	 * Queries touching unmapped sets are dropped, so the result may hold no queries at all.
	 */
	public IUnionOfConjunctiveQueries replaceAtomNamesWithViewNamesUCQ(IUnionOfConjunctiveQueries ucq)
			throws UnrecognizedTypeException, OntologyAlphabetException{
		IUnionOfConjunctiveQueries newUcq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		IConjunctiveQuery cqr;
		for(IConjunctiveQuery cq : ucq.getConjunctiveQueries()){
			cqr = replaceAtomNamesWithViewNamesCQ(cq);
			//the replaceAtomNamesWithViewNamesCQ returns null only if the query contains an non-mapped set
			//so we can remove it.
			if(cqr != null) newUcq.addQuery(cqr);
		}
		return newUcq;
	} 

	/**
	 * Replaces each atom's set with a set of the same kind named by its unfolding entry. Operator
	 * atoms are copied unchanged. Returns null as soon as any atom uses a set with no unfolding.
	 * Atoms of other kinds or set types are left out of the new query.
	 */
	private IConjunctiveQuery replaceAtomNamesWithViewNamesCQ(IConjunctiveQuery cq)
		throws UnrecognizedTypeException, OntologyAlphabetException{
		IConjunctiveQuery newCq = getDomainFactory().getConjunctiveQuery();
		for(ITerm term :  cq.getHead()){
			newCq.addHeadTerm(term);
		}

		for(IAtom atom : cq.getBody().getConjunctedAtoms()){
			if(atom instanceof UnaryAtom){
				UnaryAtom ua = (UnaryAtom) atom;
				IAtom newAtom = null;
				
				ISet set = ua.getAtomicSet();
				if(!isAMappedSet(set)) {
					//the query contains a non-mapped set, so it is dropped
					return null;
				}
				
				String unfolding = getUnfolding(set);
				if(set instanceof AtomicConcept){
					newAtom = getDomainFactory().getUnaryAtom(getDomainFactory().getAtomicConcept(unfolding),ua.getTerm());
					if(newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
					
				}
				if(set instanceof AtomicValueSet){
					newAtom = getDomainFactory().getUnaryAtom(getDomainFactory().getAtomicValueSet(unfolding),ua.getTerm());
					if(newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
				}
			}
			else if(atom instanceof BinaryAtom){
				BinaryAtom ba = (BinaryAtom) atom;
				IAtom newAtom = null;
				
				ISet set = ba.getAtomicSet();
				if(!isAMappedSet(set)) {
					//the query contains a non-mapped set, so it is dropped
					return null;
				}
				String unfolding = getUnfolding(set);
				if(set instanceof AtomicRole ){
					newAtom = getDomainFactory().getBinaryAtom(getDomainFactory().getAtomicRole(unfolding),ba.getFirstTerm(),ba.getSecondTerm());
					if(newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
				}
				if(set instanceof ConceptAttribute){
					newAtom = getDomainFactory().getBinaryAtom(getDomainFactory().getConceptAttribute(unfolding),ba.getFirstTerm(),ba.getSecondTerm());
					if(newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
				}
			}
			else if(atom instanceof TernaryAtom){
				TernaryAtom ta = (TernaryAtom) atom;
				IAtom newAtom = null;
				
				ISet set = ta.getAtomicSet();
				if(!isAMappedSet(set)) {
					//the query contains a non-mapped set, so it is dropped
					return null;
				}
				String unfolding = getUnfolding(set);
				if(set instanceof RoleAttribute){
					newAtom = getDomainFactory().getTernaryAtom(getDomainFactory().getRoleAttribute(unfolding),ta.getFirstTerm(),ta.getSecondTerm(),ta.getThirdTerm());
					if(newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
				}
			}
			else if(atom instanceof OperatorAtom)
				newCq.addConjunctedQueryAtom(atom);
		}
		return newCq;
	}
	
	@Override
	public IEvaluationResult evaluate (IUnionOfConjunctiveQueries expandedUcq) 
		throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError {
		
		// Interruption during unfolding is turned into an unchecked exception, because these
		// interface methods do not declare InterruptedException.
		try {
			return evaluateWithContraction(expandedUcq);
		} catch (InterruptedException e) {
			throw new UnsupportedOperationException(e);
		}
	}

	
	
/* *************************************************************************** *
 *                              UNFOLDER METHODS
 * *************************************************************************** */
	
	public List<String> getLastUnfoldedSQLQuerySet(){
		List<String> strs = new LinkedList<String>();
		if(lastUnfoldedOutputStructure != null){
			for(OutputStructure os : lastUnfoldedOutputStructure){
				strs.add(os.getSQLString());
			}
			return strs;
		}
		else
			return strs;
	}

	/**
	 * Also stores the estimate, so a later read reflects this query even if nothing was unfolded.
	 */
	public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq){
		Collection<AbstractSingleGAVMapping> mappings = getSplittedMapping();
		Map<String, List<AbstractSingleGAVMapping>> map = 
				OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
		int estimated = 0;
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
		{
			estimated += OptimizedUnfolder.getMappingCartesianProductSize(map,cq);
		}

		lastUnfoldedEsimatedSize = estimated;
		return lastUnfoldedEsimatedSize;
	}

	public List<String> getDataLevelQueryListWithContraction(
			IUnionOfConjunctiveQueries expandedContractedUcq) 
			throws InterruptedException {

		logger.debug("evaluating with contraction");
		List<String> list = new LinkedList<String>();
			
		if(expandedContractedUcq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");

		
		
		Collection<AbstractSingleGAVMapping> mappings = getSplittedMapping();
		// the mappings are precomputed to lighten the computational cost of the
		// building phase of the algorithm.
		Map<String, List<AbstractSingleGAVMapping>> map = 
				OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);

		//		------------------------------------------------------
		//			UnfoldingContraction
		//		------------------------------------------------------

		List<OutputStructure> sql;
		// Without configure, the defaults are: distinct on, single statement off, object
		// identifiers off, polynomial cleaning on.
		if(configured) {
			sql = OptimizedUnfolder.unfold(map, 
										  expandedContractedUcq,
										  manager,
									      unfolderDistinctFlag,
									      unfolderSingleSQLStatementFlag,
									      unfolderGenerateObjectIdentifierFlag,
									      unfolderPolynomialCleaningFlag);
		}
		else 
			sql = OptimizedUnfolder.unfold(map,expandedContractedUcq,manager,true,false,false,true);
		//		------------------------------------------------------
		//			Collecting the SQL strings
		//		------------------------------------------------------
		for(OutputStructure os : sql){
			list.add(os.getSQLString());
		}
		return list;
	}

	public IEvaluationResult evaluateWithContraction (
												  IUnionOfConjunctiveQueries expandedUcq,
												  boolean queryContainment,
												  Map<String, String> outValues) 
		throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException {

		long unfoldingTime;
		// Statistics are reset first, so a failed unfold leaves a null structure list and a size
		// of 0 rather than stale values.
		lastUnfoldedOutputStructure = null;
		lastUnfoldedEsimatedSize = 0;
		logger.debug("evaluating with contraction");
			
		if(expandedUcq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");

		
		
		Collection<AbstractSingleGAVMapping> mappings = getSplittedMapping();
		// the mappings are precomputed to lighten the computational cost of the
		// building phase of the algorithm.
		Map<String, List<AbstractSingleGAVMapping>> map = 
				OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);

		//		------------------------------------------------------
		//			UnfoldingContraction
		//		------------------------------------------------------
		unfoldingTime = System.currentTimeMillis();
		List<OutputStructure> sql;
		if(configured) {
			sql = OptimizedUnfolder.unfold(map, 
										  expandedUcq,
										  manager,
									      unfolderDistinctFlag,
									      unfolderSingleSQLStatementFlag,
									      unfolderGenerateObjectIdentifierFlag,
									      unfolderPolynomialCleaningFlag);
		}
		else 
			sql = OptimizedUnfolder.unfold(map,expandedUcq,manager,true,false,false,queryContainment);
		unfoldingTime = System.currentTimeMillis() - unfoldingTime;
		
		// Times are in milliseconds. Both entries are written only when a map is supplied.
		if (outValues!=null) {
			outValues.put("Unfolding Time", new Long (unfoldingTime).toString());
		}
		if (outValues!=null)
			outValues.put("Unfolding Size", new Integer(sql.size()).toString());

		//additions to last unfolded statistics....
		lastUnfoldedOutputStructure = sql;
		// The estimate sums, over the conjunctive queries, the size of the cartesian product of
		// their candidate mappings. For example, two queries with 3×2 and 4 candidates give 10.
		int estimated = 0;
		for (IConjunctiveQuery cq : expandedUcq.getConjunctiveQueries())
		{
			estimated += OptimizedUnfolder.getMappingCartesianProductSize(map,cq);
		}
		lastUnfoldedEsimatedSize = estimated;
		
		//		------------------------------------------------------
		//			Creating JdbcMappedEvaluationResult
		//		------------------------------------------------------

		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(
											expandedUcq,
											getDomainFactory(),
											sql,
											manager,
											false,
											true,
											false);
		
		return res;
	}

	public IEvaluationResult evaluateWithContraction (
												  IUnionOfConjunctiveQueries expandedUcq) 
		throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException {

		lastUnfoldedOutputStructure = null;
		lastUnfoldedEsimatedSize = 0;
		logger.debug("evaluating with contraction");
			
		if(expandedUcq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");

		
		
		Collection<AbstractSingleGAVMapping> mappings = getSplittedMapping();
		// the mappings are precomputed to lighten the computational cost of the
		// building phase of the algorithm.
		Map<String, List<AbstractSingleGAVMapping>> map = 
				OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);

		//		------------------------------------------------------
		//			UnfoldingContraction
		//		------------------------------------------------------

		List<OutputStructure> sql;
		if(configured) {
			sql = OptimizedUnfolder.unfold(map, 
										  expandedUcq,
										  manager,
									      unfolderDistinctFlag,
									      unfolderSingleSQLStatementFlag,
									      unfolderGenerateObjectIdentifierFlag,
									      unfolderPolynomialCleaningFlag);
		}
		else 
			sql = OptimizedUnfolder.unfold(map,expandedUcq,manager,true,false,false,true);	
		//additions to last unfolded statistics....
		lastUnfoldedOutputStructure = sql;
		int estimated = 0;
		for (IConjunctiveQuery cq : expandedUcq.getConjunctiveQueries())
		{
			estimated += OptimizedUnfolder.getMappingCartesianProductSize(map,cq);
		}
		lastUnfoldedEsimatedSize = estimated;
		
		//		------------------------------------------------------
		//			Creating JdbcMappedEvaluationResult
		//		------------------------------------------------------

		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(
											expandedUcq,
											getDomainFactory(),
											sql,
											manager,
											false,
											true,
											false);
		
		return res;
	}
	
	@Override
	public boolean evaluateBooleanQuery (IUnionOfConjunctiveQueries ucq) 
	throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException{
	
		try {
			return evaluateBooleanQueryWithContraction(ucq);
		} catch (InterruptedException e) {
			throw new UnsupportedOperationException(e);
		}
}

	public boolean evaluateBooleanQueryWithContraction (IUnionOfConjunctiveQueries ucq) 
		throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, InterruptedException{
		
		//		------------------------------------------------------
		//			Preconditions controll
		//		------------------------------------------------------

		if(!ucq.isBoolean())
			throw new QuontoPreconditionException("Non boolean queries should be processed with the suitable method!");
		
		//		------------------------------------------------------
		//			Preliminary operators and variables
		//		------------------------------------------------------

		Collection<AbstractSingleGAVMapping> mappings = getSplittedMapping();
		// the mappings are precomputed to lighten the computational cost of the
		// building phase of the algorithm.
		Map<String, List<AbstractSingleGAVMapping>> map = 
			OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);

		//		------------------------------------------------------
		//			Unfolder
		//		------------------------------------------------------

		List<OutputStructure> sql;
		
		if(configured) {
			sql = OptimizedUnfolder.unfold(map, 
										   ucq,
										   manager,
										   unfolderDistinctFlag,
										   unfolderSingleSQLStatementFlag,
										   unfolderGenerateObjectIdentifierFlag,
										   unfolderPolynomialCleaningFlag);
		}
		else 
			sql = OptimizedUnfolder.unfold(map,ucq,manager,true,false,false,true); 

		//		------------------------------------------------------
		//			Creating the IEvaluationResult
		//		------------------------------------------------------

		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(
								ucq,
								getDomainFactory(),
								sql,
								manager,
								false,
								true,
								false);
		
		// Emptiness is read before closing, so the result is released whichever way the answer
		// goes.
		boolean isNotEmpty = !res.isEmpty();
		res.close();
		
		if(isNotEmpty) return true;

		return false;
	}
	@Override
	public Map<IBasicValueSet, String> getABoxTypes(){
		return types;
	}

	@Override
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq) 
		throws UnrecognizedTypeException, OntologyAlphabetException {
		
		try {
			return getDataLevelQueryWithContraction(ucq);
		} catch (InterruptedException e) {
			throw new UnsupportedOperationException(e);
		}
	}
	
	
	public String getDataLevelQueryWithContraction(IUnionOfConjunctiveQueries ucq) 
	throws UnrecognizedTypeException, OntologyAlphabetException, InterruptedException{
		

		//		------------------------------------------------------
		//			Preliminary operators and variables
		//		------------------------------------------------------

		Collection<AbstractSingleGAVMapping> mappings = getSplittedMapping();
		// the mappings are precomputed to lighten the computational cost of the
		// building phase of the algorithm.
		Map<String, List<AbstractSingleGAVMapping>> map = 
			OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);

		//		------------------------------------------------------
		//			Unfolder
		//		------------------------------------------------------
		List<OutputStructure> sql;
		
		if(configured) {
			sql = OptimizedUnfolder.unfold(map, 
											ucq, 
											manager, 
											unfolderDistinctFlag,
											unfolderSingleSQLStatementFlag,
											unfolderGenerateObjectIdentifierFlag,
											unfolderPolynomialCleaningFlag);
		}
		else 
			sql = OptimizedUnfolder.unfold(map,
											ucq,
											manager,
											true,
											true,
											true,
											true);
		//-----------------------------------------------------------
		//			If is empty
		//-----------------------------------------------------------
		
		String output = sql.get(0).getSQLString();
		
		// Only the first output structure's SQL is returned. A null SQL string gives "".
		if(output == null)
			return "";
		
		return output;
	}
	
	@Override
	public Properties getProperties ()
	{
		Properties prop = new Properties();
		String urlPlusDriver = manager.getJDBCUrl();
		int lastIndex = urlPlusDriver.lastIndexOf("/");
		// A url without a slash is kept whole, with an empty database name.
		String url = lastIndex < 0 ? urlPlusDriver : urlPlusDriver.substring(0,lastIndex);
		String dbName = lastIndex < 0 ? "" : urlPlusDriver.substring(lastIndex+1, urlPlusDriver.length());
		prop.setProperty("dbmsJdbcDriverClassName", manager.getJDBCDriver());
		prop.setProperty("dbmsUser", manager.getJDBCUsername());
		prop.put("dbJdbcUrl", url);
		prop.put("dbmsPassword",manager.getJDBCPassword());
		prop.put("dbName", dbName);
		return prop;
	}

	@Override
	public void setABoxTypes(HashMap<IBasicValueSet, String> types){
		this.types = types;
	}

	
	//Properties come from the data source manager and cannot be changed here
	@Override
	public void setProperties(Properties property) {
		throw new UnsupportedOperationException("Set properties not allowed for GAVMappingABox!");
	}

	@Override
	public String toString () {
		
		String desc = "General Mapping ABox: ";
		desc+="\n ---    GAV  mappings    --- ";
		for (GeneralGAVMapping gm: maps) 
			desc+= "\n" + gm;
		
		desc+="\n ---  splitted mappings  --- ";
		for (AbstractSingleGAVMapping asgm: splitted)
			desc+="\n" + asgm;
		
		desc+="\n" + getDataSourceManager().toString();
		return desc;
	}
	
	@Override
	public void closeABox() throws DataLevelSQLError, DataLevelConfigurationException {

		// Views are dropped before the connection closes, since dropping them needs it.
		this.disconnectGAVMapping();
		this.getDataSourceManager().closeConnection();
	}
	
	/**
	 * Adding assertions is not supported by this mapping ABox.
	 */
	@Override
	public int addMembershipAssertion(IAtomicSet atomicSet, String[] values) 
			throws DataLevelSQLError, DataLevelConfigurationException {
		
		throw new UnsupportedOperationException("MembershipAssertion is unsupported in " + this.getClass().getName());
	}
	
	/**
	 * Unlike the IAtomicSet overload, this method does not check that the set is in the ontology
	 * alphabet.
	 */
	public Set<String[]> getMembershipAssertions(ISet atomicSet) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException {

		//		------------------------------------------------------
		//			Preconditions controll
		//		------------------------------------------------------

		if(tbox == null)
			throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if "+atomicSet +" is a known element in the alphabet!");
		
		//		------------------------------------------------------
		//			Working Objects
		//		------------------------------------------------------
		
		Set<String[]> result = new HashSet<String[]>();
		int arity = -1;
		if(getDataSourceManager() == null)
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
	
		IDomainFactory df = getDomainFactory();

		//		------------------------------------------------------
		//			Build the emptyness check query for the empty set
		//		------------------------------------------------------
		IConjunctiveQuery cq = atomicSet.getEmptinessCheckConjunctiveQuery();
		// The arity of the emptiness-check query sets the tuple width. Result columns are read
		// 1-based.
		arity = cq.getArity();

		//		------------------------------------------------------
		//			Get the producing query
		//		------------------------------------------------------
		
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);

		//		------------------------------------------------------
		//			Execute the query and return the result
		//		------------------------------------------------------
		
		IEvaluationResult rs = this.evaluate(ucq);
		try {
		while(rs.nextRow()) {
			String[] tuple = new String[arity];
			for(int i = 0; i< arity; i++) {
				tuple[i] = rs.getConstantFromColumn(i+1).getName();
			}
			//adds one row to the result
			result.add(tuple);
		}
		} finally {
			rs.close();
		}
		return result;
	}
	

	@Override
	public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet) 
			throws UnrecognizedTypeException,
					OntologyAlphabetException, 
					DataLevelConfigurationException,
					DataLevelSQLError, UnsupportedLanguageException, SQLException {

		//		------------------------------------------------------
		//			Preconditions controll
		//		------------------------------------------------------

		if(tbox == null)
			throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if "+atomicSet +" is a known element in the alphabet!");
				
		//		------------------------------------------------------
		//			Working Objects
		//		------------------------------------------------------
		
		Set<String[]> result = new HashSet<String[]>();
		int arity = -1;
		if(getDataSourceManager() == null)
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
	
		// Rejects sets outside the alphabet before any SQL is run.
		if(!tbox.getAlphabet().getAlphabetAsCollection().contains(atomicSet))
			throw new QuontoPreconditionException("The atomic set: "+ atomicSet+" does not appear in the ontology alphabet!");
		
		IDomainFactory df = getDomainFactory();

		//		------------------------------------------------------
		//			Build the emptyness check query for the empty set
		//		------------------------------------------------------
		IConjunctiveQuery cq = atomicSet.getEmptinessCheckConjunctiveQuery();
		arity = cq.getArity();

		//		------------------------------------------------------
		//			Get the producing query
		//		------------------------------------------------------
		
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);

		//		------------------------------------------------------
		//			Execute the query and return the result
		//		------------------------------------------------------
		
		IEvaluationResult rs = this.evaluate(ucq);
		while(rs.nextRow()) {
			String[] tuple = new String[arity];
			for(int i = 0; i< arity; i++) {
				tuple[i] = rs.getConstantFromColumn(i+1).getName();
			}
			//adds one row to the result
			result.add(tuple);
		}
		rs.close();
		return result;
	}

	
	@Override
	public Map<IAtomicSet, Set < String [] > >  getAllMembershipAssertions() 
			throws OntologyAlphabetException,
					UnrecognizedTypeException, 
					DataLevelConfigurationException, 
					DataLevelSQLError, 
					UnsupportedLanguageException {
		throw new UnsupportedOperationException("getAllMembershipAssertions() not yet supported by " + this.getClass().getName());
	}

	@Override
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology)
		throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, UnsupportedLanguageException {
		try {
			return getDataLevelQueryWithContraction(ucq, aliasTerms, ontology);
		} catch (InterruptedException e) {
			throw new UnsupportedOperationException(e);
		}
	}
	
	/**
	 * Rewrites the SQL built from the UCQ so that each output column carries the matching name
	 * from aliasTerms. It does this by scanning the generated text for fixed markers. The arity of
	 * the first conjunctive query must equal aliasTerms.length, or a QuontoPreconditionException
	 * is thrown.
	 */
	public String getDataLevelQueryWithContraction(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology)
		throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, UnsupportedLanguageException, InterruptedException {
		
		//		------------------------------------------------------
		//			Precondition controll
		//		------------------------------------------------------
		
		if(ucq.getConjunctiveQueries().get(0).getArity() != aliasTerms.length)
			throw new QuontoPreconditionException("The aliasTerms must be of the same arity of the UCQ");
		
		//		------------------------------------------------------
		//			Preliminary operators and variables
		//		------------------------------------------------------

		Collection<AbstractSingleGAVMapping> mappings = getSplittedMapping();
		// the mappings are precomputed to lighten the computational cost of the
		// building phase of the algorithm.
		Map<String, List<AbstractSingleGAVMapping>> map = 
			OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);

		//		------------------------------------------------------
		//			Unfolder
		//		------------------------------------------------------
		List<OutputStructure> sql;
		
		// The unconfigured defaults here are all true, unlike the evaluate methods. This asks the
		// unfolder for a single SQL statement, and only that first statement is rewritten below.
		if(configured) {
			sql = OptimizedUnfolder.unfold(map, 
										   ucq, 
										   manager,
										   unfolderDistinctFlag,
										   unfolderSingleSQLStatementFlag,
										   unfolderGenerateObjectIdentifierFlag,
										   unfolderPolynomialCleaningFlag);
		}
		else 
			sql = OptimizedUnfolder.unfold(map,
										   ucq,
										   manager,
										   true,
										   true,
										   true,
										   true);
		
		//-----------------------------------------------------------
		//		If is empty
		//-----------------------------------------------------------
		
		String output = sql.get(0).getSQLString();
		
		// A null SQL string gives an empty result without any alias rewriting. Only the first
		// output structure is ever inspected.
		if(output == null)
			return "";
		
		//-----------------------------------------------------------
		//		Start to "repair" the output by adding the aliases
		//-----------------------------------------------------------
		
		StringBuilder strb = new StringBuilder();
		int i = 0;
		
		for(int alias = 0; alias < aliasTerms.length; alias++){
			//if we are on the last alias
			if(alias >= aliasTerms.length - 1){
				for(;!output.substring(i, i+5).equals(" FROM");i++){
					strb.append(output.substring(i, i+1));
				}
				strb.append(" AS ");
				strb.append(aliasTerms[alias]);
			}
			else{
				// Each non-last alias needs a column boundary. The scan copies one character at a
				// time until it reaches a CONCAT boundary ("')')), CONCAT" or "')'), CONCAT"), a
				// ", TABLE" not preceded by a quote, "+ ')' ," or "|| ')',". When the markers are
				// 7, 12 or 13 characters from the end, it gives up with
				// UnsupportedOperationException.
				while( !(						output.substring(i, i+13).equals("')')), CONCAT") 
												|| output.substring(i, i+12).equals("')'), CONCAT") 
										 )) 

												{
						if( 
							(output.substring(i, i+7)).equals(", TABLE")
										    && !((output.substring(i - 1,i+7)).equals("', TABLE")))
											break;

							    else if(			   (output.substring (i, i+7).equals("+ ')' ,")))
										    {
										           break;
										    }
										    else if (output.substring(i, i+7).equals("|| ')'," )){
										           break;
										    }

				    	strb.append(output.substring(i, i+1));
					i++;
					if(i+7 >= output.length())
						 throw new UnsupportedOperationException("Nuova tipologia di query: adattare il metodo getDataLevelQuery alla gestione di questa nuova tipologia!");
					if(i+12 >= output.length())
						 throw new UnsupportedOperationException("Nuova tipologia di query: adattare il metodo getDataLevelQuery alla gestione di questa nuova tipologia!");
					if(i+13 >= output.length())
						 throw new UnsupportedOperationException("Nuova tipologia di query: adattare il metodo getDataLevelQuery alla gestione di questa nuova tipologia!");
				}
				// Keeps the closing "')'))" (5 characters), then inserts the alias before the
				// comma. For example, "...')')), CONCAT" becomes "...')')) AS t1, CONCAT".
				if((output.substring(i, i+13).equals("')')), CONCAT")))
				{
					strb.append(output.substring(i, i+5));
					i+=5;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}
				else if((output.substring(i, i+12).equals("')'), CONCAT")))
				{
					// Same as above for the shorter "')')" closing (4 characters). For example,
					// "...')'), CONCAT" becomes "...')') AS t1, CONCAT".
					strb.append(output.substring(i, i+4));
					i+=4;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}
				else if(output.substring (i, i+7).equals("+ ')' ,")){
					// Copies "+ ')'" (5 characters) but advances 6, which drops the space before
					// the comma. For example, "x + ')' ," becomes "x + ')' AS t1,".
					strb.append(output.substring(i, i+5));
					i+=6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}
				else if(output.substring (i, i+7).equals("|| ')',")){
					// Copies "|| ')'" (6 characters) and advances 6, so the comma comes next. For
					// example, "x || ')'," becomes "x || ')' AS t1,".
					strb.append(output.substring(i, i+6));
					i+=6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}
				else{
					// A ", TABLE" boundary: the alias goes right before the comma with nothing
					// else copied.
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}
				// Copies the separating comma after the alias, so the next scan starts inside the
				// following column.
				strb.append(output.substring(i, i+1));
				i++;
			}
		}
		strb.append(output.substring(i, output.length()));

		return strb.toString();
	}

	@Override
	public IEvaluationResult getEmptyEvaluationResult(
			IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError{
		return new NewJdbcGeneralMappedEvaluationResult(ucq, 
				getDomainFactory(), 
				manager,
				false,
				true,
				false);
	}

	@Override
	public void setTBox(ITBox tbox) {
		// Only the first non-null TBox sticks; later calls are ignored.
		if(this.tbox == null)
			this.tbox = tbox;
	}

	@Override
	public void setOptimizationContext(OptimizationContext optCont) {
		this.optCont = optCont;
	}

	@Override
	public IEvaluationResult evaluate(
			Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq,
			IOntology ontology) throws UnrecognizedTypeException,
			OntologyAlphabetException, SQLException,
			DataLevelConfigurationException, DataLevelSQLError,
			UnsupportedLanguageException {

		throw new UnsupportedOperationException("this version of evaluate is not yet supported by " + this.getClass().getName());
	}
	@Override
	public void setDataSourceManager(AbstractDataSourceManager man) {
		if(man == null)
			throw new RuntimeException("Cannot set data source manager: null value found!");
		manager = man;
	}

	@Override
	public boolean isEmpty() {
		// Blocked mappings count, so an ABox holding only blocked mappings is not empty.
		if(splitted.size() == 0)
			return true;
		return false;
	}
	public OntologyAlphabet getAlphabet() {
		return tbox.getAlphabet();
	}

	@Override
	public Set<ConceptMembershipAssertion> getMemebershipAssertion(AtomicConcept concept, boolean inferred) {
		throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
	}
	
	@Override
	public Set<ConceptAttributeMembershipAssertion> getMemebershipAssertion(ConceptAttribute attribute, boolean inferred) {
		throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
	}
	
	@Override
	public Set<RoleMembershipAssertion> getMemebershipAssertion(AtomicRole role, boolean inferred) {
		throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
	}
	@Override
	public boolean addMembershipAssertion(IMembershipAssertion ma,
			boolean check) throws UnrecognizedTypeException,
			OntologyAlphabetException, ValueTypeMismatchException,
			DataLevelConfigurationException, DataLevelSQLError,
			QuontoSystemErrorException, SQLException,
			UnsupportedLanguageException {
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
	public boolean addMembershipAssertion(IMembershipAssertion ma)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			ValueTypeMismatchException, DataLevelConfigurationException,
			DataLevelSQLError {
		throw new UnsupportedOperationException();
		
	}
	
	
	/**
	 * A missing option reads as false, because Boolean.valueOf(null) is false. From then on all
	 * four flags replace the per-method defaults.
	 */
	@Override
	public void configure(Properties rops) {
		//getting values from the map
		unfolderPolynomialCleaningFlag = Boolean.valueOf(rops.getProperty(NewGAVMappingABox.unfolderPolynomialCleaningFlagOptionName));
		unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(NewGAVMappingABox.unfolderDistinctFlagOptionName));
		unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(NewGAVMappingABox.unfolderSingleSQLStatementFlagOptionName));
		unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(NewGAVMappingABox.unfolderGenerateObjectIdentifierFlagOptionName));
		//now we can confirm that the options has been obtained;
		configured = true;
	}
}
