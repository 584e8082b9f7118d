/*
 * Serves the facts of an ontology ABox from a relational source through GAV mappings instead of
 * stored assertions. Each general mapping is split into single-head mappings, which are grouped by
 * the ontology element in their head. Each group becomes either a database view or an inline
 * parenthesized SQL subquery, and the result is recorded in the unfolding map. Ontology queries
 * are preprocessed, rewritten so that each atom names that unfolding, and then run by the data
 * source manager. connectGAVMappings rebuilds the unfolding and functor maps in the constructor
 * and on every change of unfolding type, and the lookups throw until it has run. In view mode,
 * each created view name is logged to a temp file so that views left by an interrupted run are
 * dropped on the next connection.
 */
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
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxCanonicalizer;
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
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.JdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.impl.JdbcGeneralMappedTypedEvaluationResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * ABox backed by mappings: its answers are computed by SQL over the source named by the data
 * source manager, and the assertion-level API is mostly unsupported.
 */
public class GAVMappingABox extends AbstractQuontoBaseDomain implements IABox {
	
	/**
	 * General mappings as given to the constructor; only the getter and toString read them after
	 * splitting, and all the work uses splitted.
	 */
	private Collection<GeneralGAVMapping>		maps;
	/**
	 * Working set of single-head mappings derived from maps. It drives partitioning, view
	 * creation, type collection and isEmpty, and being a HashSet it collapses mappings that are
	 * equal by equals.
	 */
	private Collection<AbstractSingleGAVMapping> 	splitted;
	/**
	 * Range value set of each mapped concept or role attribute, paired with the type string
	 * declared by its ValueMapping; rebuilt by initTypesTable.
	 */
	private HashMap <IBasicValueSet,String> types;
	private AbstractDataSourceManager	manager;
	
	/**
	 * Mapped atomic set to either a view name (view mode) or a parenthesized SQL statement (inline
	 * mode), plus the _equal and _not_equal entries added by setUnfoldingMap.
	 */
	private Map<IAtomicSet, String> unfolding;
	
	/**
	 * true makes connectGAVMappings create one database view per mapped element; false keeps the
	 * SQL inline in the unfolding and makes disconnectGAVMapping a no-op.
	 */
	private boolean useViewInUnfolding = false;
	/**
	 * Set by setUnfoldingMap; getUnfolding and isAMappedSet throw QuontoPreconditionException
	 * while it is false.
	 */
	private boolean isUnfoldingReady = false;
	
	/**
	 * File name, resolved in the platform temp directory, of the crash log holding one created
	 * view name per line.
	 */
	private static final String viewLogFile = "viewTemp.tmp";
	
    /**
     * Assigned at most once through setTBox; supplies the alphabet for bottom-element checks,
     * query alphabet checks and membership lookups.
     */
    private ITBox tbox = null;
    /**
     * Controls the optional steps of preProcessQuery; starts from ALL_DISABLED_CONFIGURATION and
     * is replaced through setOptimizationContext.
     */
    private OptimizationContext optCont = new OptimizationContext(OptimizationContext.ALL_DISABLED_CONFIGURATION);
    
    
    /**
     * Lower-cased table name to a map of lower-cased column name to ordinal position, filled by
     * createFreezingABox and consulted by processEqualAssignment to tell a real column from a
     * literal.
     */
    private HashMap <String,HashMap<String,Integer>> freezingTableWithColumnsList = new HashMap<String,HashMap<String,Integer>>();    
    /**
     * Bare field name to the table it belongs to, used to qualify field references that have no
     * prefix.
     */
    private HashMap<String,String>  fieldToTableAppearingInFrom = new HashMap<String,String>();
    /**
     * Prefix (table name or alias) to table name, used to resolve qualified operands against
     * freezingTableWithColumnsList.
     */
    private HashMap<String,String> fromContent = new HashMap<String,String>(); 
    
    private boolean isMappingMinimized = false;
    private StringBuffer minimizationLog = null;
    
    /**
     * Mapped set to the functor signatures its mappings produce: each array holds one
     * name-plus-arity string per object position. Arrays compare by identity, so every mapping
     * adds its own entry even when the strings repeat.
     */
    private Map<ISet,Set<String[]>> isetToFunctors = null;
    /**
     * Becomes true when singleGAVMappingPartitioning meets a mapping whose head is a bottom
     * concept, role, concept attribute or role attribute; no code here sets it back to false.
     */
    private boolean isInconsistent;

	
	/**
	 * Leaves the mappings, the manager and the TBox unset, so the data-driven methods need the
	 * full constructor or the setters first.
	 */
	public GAVMappingABox (){}
	

	
	/**
	 * Splits the mappings, connects them and collects attribute types. The TBox must be set before
	 * connectGAVMappings, because partitioning compares each head with the alphabet's bottom
	 * elements. The first connection uses inline SQL, since useViewInUnfolding starts false.
	 */
	public GAVMappingABox(IDomainFactory df, Collection<GeneralGAVMapping> maps, AbstractDataSourceManager dataSourceManager, ITBox tbox) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError {
		
		super(df);
		// setTBox only assigns when no TBox is held yet, so on a fresh object this call always
		// takes effect.
		setTBox(tbox);
		
		this.maps	= maps;	
		
		
		// Checked before splitting, so a missing manager fails before any connection work or log
		// file is touched.
		if  (dataSourceManager == null) throw new NullPointerException("The data source manager cannot be null!");
		this.manager = dataSourceManager;
		
		
		// A general mapping can yield several single mappings; all of them are merged into one
		// set, so equal ones from different general mappings count once.
		this.splitted	= new HashSet<AbstractSingleGAVMapping>();
		for (GeneralGAVMapping gm : this.maps)
			splitted.addAll(gm.split());
		

		// connect the mappings to manager
		this.connectGAVMappings();
		
		// initializing type table
		this.initTypesTable();
		
		
	}
	
	
	/*
	 * Internal BOOLEAN used to state if the unfolding has been computed or not
	 */
	
	private void setUnfoldingComputed(boolean flag) {
		// Only setUnfoldingMap passes true, and no path in this class passes false.
		isUnfoldingReady = flag;
	}
	
	private boolean isUnfoldingComputed() {
		return isUnfoldingReady;
	}
	
	/**
	 * Switches between view and inline unfolding. Disconnection must run first, while the old flag
	 * is still in force, so that views built in view mode are released. Reconnecting then builds
	 * the unfolding in the new mode, and the type table is rebuilt after it.
	 */
	public void setUnfoldingType (boolean unfoldingType) throws DataLevelConfigurationException, DataLevelSQLError, SQLException, IOException, ClassNotFoundException {
		
		// disconnect the old mapping
		this.disconnectGAVMapping();
		
		// switching unfolding type 
		this.useViewInUnfolding = unfoldingType;
		
		// connect the mappings to manager
		this.connectGAVMappings();
		
		// initializing type table
		this.initTypesTable();
	}
	
	public boolean getUnfoldingType() {
		return useViewInUnfolding;
	}
	
	/**
	 * Builds a view name for every mapped element: "MASTRO", then an arity digit for unary, binary
	 * or ternary sets, then the element name, then a counter when the lower-cased name is already
	 * taken. Example: a concept Person, with mastro1person busy, gets MASTRO1Person1. If
	 * mastro1person1 is also busy, it gets MASTRO1Person2.
	 */
	private HashMap<IAtomicSet, String> decideViewsName(Set<IAtomicSet> activeMappingAlphabet, AbstractDataSourceManager manager) 
															throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException {
		
		
		HashMap<IAtomicSet, String> result  = new HashMap<IAtomicSet, String>();
		// The busy set is copied so that names reserved in the loop below do not alter the set
		// returned by the manager.
		Set<String>		setOfBusyViews	    = getDataSourceManager().getListOfActiveViews();
		if (setOfBusyViews != null) setOfBusyViews = new HashSet<String>(setOfBusyViews);
		
		/* Make the name for the alphabet atom */
		for (IAtomicSet tempSet :  activeMappingAlphabet) {
			
			// Sets that are none of the three arity interfaces get no digit, only the prefix and
			// their name.
			String proposedName = "MASTRO";  				
			
			if (tempSet instanceof IAtomicUnarySet)
				proposedName += "1";
			
			else if (tempSet instanceof IAtomicBinarySet)
				proposedName += "2";
			
			else if (tempSet instanceof IAtomicTernarySet)
				proposedName	+= "3";

			proposedName += tempSet.getName();
	    	// The counter starts at 1 and is only appended after the plain name has clashed, so
	    	// the first candidate never has a suffix.
	    	int cont = 1;
	    
	    	String tempProposedView = proposedName;
	    	// The busy list is fetched once and compared against the lower-cased candidate. Names
	    	// chosen earlier in this loop are added to it.
	    	while (setOfBusyViews.contains(tempProposedView.toLowerCase())) {
	    		// The suffix is always appended to the base name, not to the last candidate, so
	    		// the names tried run Name1, Name2, Name3 and never Name12.
	    		tempProposedView = proposedName + cont;
	    		cont ++;
	    	}
	    
	    
	    	proposedName = tempProposedView;
	    	setOfBusyViews.add(proposedName.toLowerCase());
	    
	    	result.put(tempSet, proposedName);
		}
	  	
	    return result;
	}
	
	
	/**
	 * Finds the frozen constant for an SQL field in canonicalDB, which maps a table or alias to a
	 * map of field name to constant name. A dotted field such as "t.id" splits at its first dot
	 * into prefix t and field id. A bare field takes its table from fieldToTableAppearingInFrom
	 * and keeps the whole string as the field.
	 */
	private String getFreezingConstantForSqlVariable(String sqlField, HashMap<String, HashMap<String, String>> canonicalDB){
		//canonicalDB is <alias(or tableName),<fieldName,costant.name>>
		
		String tableOrAliasName = null;
		int dotIndex;
		String actualField = sqlField;
		
		//determinate the prefix
		dotIndex = sqlField.indexOf(".");
		// Without a dot, the table comes from the field-to-table map, so a field missing from that
		// map gives a null table key.
		if (dotIndex == -1){
			tableOrAliasName = fieldToTableAppearingInFrom.get(sqlField);
		}
		else{
			// substring at the first dot: for "a.b.c" the prefix is "a" and the field is "b.c".
			tableOrAliasName = sqlField.substring(0,dotIndex);
			actualField = sqlField.substring(dotIndex+1,sqlField.length());
		}
		
		//getting the Hashmap with field informations about the table/alias
		HashMap<String, String> listOfFreezedField = canonicalDB.get(tableOrAliasName);
		//getting the freezed value for the field.
		return listOfFreezedField.get(actualField);
	}
	
	
	
	
	/**
	 * Adds one equality from a mapping body to connectedNodes and reports whether it is still
	 * consistent. Each key is a set of column references known to be equal, and its value is the
	 * literal they are bound to, or null if unbound. Example: a.x = 5 creates {a.x}->"5", and a
	 * later a.x = 6 finds "5" and returns false. Two literals are consistent only when their
	 * strings are equal.
	 */
	private boolean processEqualAssignment(HashMap<HashSet<String>, String> connectedNodes, String firstOperand, String secondOperand){
		
		// lastIndexOf makes the text after the final dot the column name, so "s.t.col" has prefix
		// "s.t" and column "col".
		int firstPrefix  = firstOperand.lastIndexOf(".");
		int secondPrefix = secondOperand.lastIndexOf(".");
		String prefix    = null;
		String field     = null; 
		String eventualAliasToTable = null;
		String actualFirstOper  = firstOperand;
		String actualSecondOper = secondOperand;
		boolean isFirstAValue = false;
		boolean isSecondAValue = false;
		
		
		// With no dot, an operand is a column only if the field-to-table map knows it; otherwise
		// it is a literal such as 5 or 'abc'.
		if (firstPrefix == -1){
			//the first operand is represented by a only label and doesn't have prefix (e.g. MasterData(test1))
			
			String firstOperandLC = firstOperand.toLowerCase();
			
			// Lookup is on the lower-cased name, so Id and id resolve alike; a literal keeps its
			// original case below.
			String tableName = fieldToTableAppearingInFrom.get(firstOperandLC);
			//because in fieldToTableAppearingInFrom we have insert only the name of fields specified in the body
			if (tableName == null){
				//the field isn't present in body, so it's a VALUE
				isFirstAValue = true;
			}
			else{ //the string contains only the field name, we must add the table name
				// A bare column is qualified with its table, for example id becomes person.id, so
				// it matches references written with that prefix.
				actualFirstOper = tableName + "." + firstOperandLC;
			}
			
		}
		else{
			//the first operand has the PREFIX
			String actualFirstOperLC = actualFirstOper.toLowerCase();
			
			// A dotted literal such as 3.5 also reaches this branch: its prefix "3" is not found
			// in fromContent, so it is treated as a value.
			prefix = actualFirstOperLC.substring(0,firstPrefix);
			field  = actualFirstOperLC.substring(firstPrefix+1,actualFirstOperLC.length());
			eventualAliasToTable = fromContent.get(prefix);
			
			// A prefix unknown to fromContent means the operand is not a column of any table in
			// the from clause.
			if (eventualAliasToTable == null){//so the prefix isn't the name of a table present in from
				isFirstAValue = true;
			}
			else {//check on the column name
				
				// The column map is keyed by table name, so an alias prefix is first translated
				// through fromContent.
				HashMap<String,Integer> listOfTableField = freezingTableWithColumnsList.get(eventualAliasToTable);
				
				// A known table with an unknown column is also a literal, not a column reference.
				if (listOfTableField.containsKey(field)){//so the field is present
					actualFirstOper = actualFirstOperLC;
				}
				else
					isFirstAValue = true;
			}
			
		}
		
		
		
		
		
		// Same classification as for the first operand; both must be classified before the
		// equality can be applied.
		if (secondPrefix == -1){
			//the second operand is represented by a only label and doesn't have prefix (e.g. MasterData(test1))
			
			String secondOperandLC = secondOperand.toLowerCase();
			
			String tableName = fieldToTableAppearingInFrom.get(secondOperandLC);
			
			if (tableName == null)//the field isn't present in body, so it's a VALUE
				isSecondAValue = true;
			else //the string contains only the field name, we must add the table name
				actualSecondOper = tableName + "." + secondOperandLC;
			
		}
		else{
			//the second operand has the PREFIX
			String actualSecondOperLC = actualSecondOper.toLowerCase();
			
			prefix = actualSecondOperLC.substring(0,secondPrefix);
			field  = actualSecondOperLC.substring(secondPrefix+1,actualSecondOperLC.length());
			eventualAliasToTable = fromContent.get(prefix);

			if (eventualAliasToTable == null){//so the prefix isn't the name of a table present in from
				isSecondAValue = true;
			}
			else{//check on the column name
				
				HashMap<String,Integer> listOfTableField = freezingTableWithColumnsList.get(eventualAliasToTable);
				
				if (listOfTableField.containsKey(field)){//so the field is present
					actualSecondOper = actualSecondOperLC;
				}
				else
					isSecondAValue = true;
			}
			
		}
		
		// Literal compared with literal: no state changes, and the result is plain string
		// equality, so 5 = 5 is true and 5 = 05 is false.
		if ((isSecondAValue && isFirstAValue)){
			if (actualFirstOper.equals(actualSecondOper))
				return true;
			else
				return false;
		}
		
		boolean isInverseCase;
		Map.Entry<HashSet<String>, String> entry;
		HashSet<String> connectedNodesTemp;
		String assignedValue;
		Set<Map.Entry<HashSet<String>, String>> collection;
		Iterator<Map.Entry<HashSet<String>, String>> iterator;
		
		// The iterator is taken before any branch so both the column-literal and column-column
		// searches below scan the same entry set.
		collection = connectedNodes.entrySet();
		iterator = collection.iterator();
		//inverse case: the first operand is a value and the second one a variable
		isInverseCase = (!isSecondAValue && isFirstAValue);
		
		// Exactly one side is a literal; after the swap the column is always actualFirstOper and
		// the literal actualSecondOper.
		if (( isSecondAValue && !isFirstAValue) || (isInverseCase)){
			if (isInverseCase){
				//swap
				String temp = actualFirstOper; 
				actualFirstOper = actualSecondOper;
				actualSecondOper = temp;
			}
			
			// The column is searched in every equality set. The first set that contains it
			// decides: a bound set must hold the same literal, and an unbound set gets this
			// literal.
			while (iterator.hasNext()){
				entry = iterator.next();
				connectedNodesTemp = entry.getKey();
				assignedValue = entry.getValue();
				if (connectedNodesTemp.contains(actualFirstOper)){
					// A bound set with a different literal means the body asks one column for two
					// values, so the equality is inconsistent.
					if (assignedValue!=null){
						if (assignedValue.equals(actualSecondOper))
							return true;
						else
							return false;
					}
					else{
						//else the set is empty so it's possible to insert a value to be compliant with other comparisons
						//expressed in the query
						connectedNodes.put(connectedNodesTemp, actualSecondOper);
						// Binding an unbound set fixes the literal for every column already known
						// to be equal to this one.
						return true;
					}
				}
			}
			//else the set doesn't exist and we have to create a new one
			HashSet<String> currentTree = new HashSet<String>();
			// A column seen for the first time starts its own set, already bound to the literal.
			currentTree.add(actualFirstOper);
			connectedNodes.put(currentTree, actualSecondOper);
			return true;
			
		}
		//else both operands are variables
		while (iterator.hasNext()){
			entry = iterator.next();
			connectedNodesTemp = entry.getKey();

			// Column-column case: the first set holding either operand absorbs the other, and no
			// literal check is needed because the set keeps its binding.
			if (connectedNodesTemp.contains(actualFirstOper)){
				//so the other operand can be automatic deducted by connection
				connectedNodesTemp.add(actualSecondOper);
				return true;
			}
			if (connectedNodesTemp.contains(actualSecondOper)){
				//so the other operand can be automatic deducted by connection
				connectedNodesTemp.add(actualFirstOper);
				return true;
			}
		}
		//else no operand is present into the existing subTree
		//so I create a new tree
		HashSet<String> currentTree = new HashSet<String>();
		currentTree.add(actualFirstOper);
		currentTree.add(actualSecondOper);
		// A new pair of columns starts an unbound set, ready to take a literal from a later
		// equality.
		connectedNodes.put(currentTree, null);
		return true;
	}
	
	
	/**
	 * Creates a manager for a local database named freezingDbName and mirrors this ABox's tables
	 * into it. It reads the source database's metadata, named by getProperties, and creates each
	 * table with every column as VARCHAR(255). The columns and their ordinal positions are
	 * recorded in freezingTableWithColumnsList. An SQLException is printed and the manager built
	 * so far is still returned.
	 */
	private AbstractDataSourceManager createFreezingABox(String freezingDbName) throws ClassNotFoundException, DataLevelSQLError, DataLevelConfigurationException{
		AbstractDataSourceManager manager = null;
		try {
			manager = 
				new MySqlDataSourceManager (getDomainFactory(), "com.mysql.jdbc.Driver", "jdbc:mysql://localhost/",
						freezingDbName, "quonto", "<password>", true);
			
			// Metadata comes from this ABox's own manager, not from the new one, so the mirrored
			// tables follow the source schema.
			DatabaseMetaData dbmd = getDataSourceManager().getConnection().getMetaData();
			String dbName = getProperties().getProperty("dbName");
			
			ResultSet    rs;
			// Only objects of type TABLE are listed, so views in the source are not mirrored;
			// column 3 of each row is the JDBC TABLE_NAME.
			rs   = dbmd.getTables(dbName, null, "", new String[] { "TABLE" });
			while (rs.next()) {
				// Prints each table found to standard output as it is mirrored.
				System.out.println("TABELLA: "+rs.getString(3));
				HashMap<String,Integer> listOfField = new HashMap<String,Integer>();
				// Table names are lower-cased before use, both for the column lookup and as the
				// key of freezingTableWithColumnsList.
				String tableName = rs.getString(3).toLowerCase();
				ResultSet rs2 = dbmd.getColumns(dbName, null, tableName, "");
				
				String createTable        = "";
				String fields             = "";
				String fieldName          = "";
				int  ordinalPositionOfField	  = 0;
				while (rs2.next()){  
					
				    	fieldName     = rs2.getString(4).toLowerCase();
				    	// Per JDBC, column 4 is COLUMN_NAME and column 17 is ORDINAL_POSITION,
				    	// counted from 1.
				    	ordinalPositionOfField = rs2.getInt(17);
				    	listOfField.put(fieldName, ordinalPositionOfField);
				    	// type name and column size are read but not used: every column becomes VARCHAR(255)
				    	rs2.getString(6);
				    	rs2.getString(7);
				    	fields = fields+fieldName+" "+"VARCHAR(255)"+",";
				    }
				
			    // Drops the trailing comma left by the loop, for example "a VARCHAR(255),b
			    // VARCHAR(255)," becomes the two-column list.
			    fields      = fields.substring(0,fields.length()-1);
			    // IF NOT EXISTS lets a second run against the same freezing database leave
			    // existing tables in place.
			    createTable = "CREATE TABLE IF NOT EXISTS "+tableName+" ("+fields+")";
			    freezingTableWithColumnsList.put(tableName, listOfField);
			    manager.executeUpdate(createTable);
			}
		}
				catch (SQLException e) {
					// The exception is printed and not rethrown, so a caller gets the manager even
					// when mirroring stopped partway.
					e.printStackTrace();
				}
				return manager;
	}
	


	/**
	 * True when the set has an entry in the unfolding, including _equal and _not_equal; calling it
	 * before any connection throws.
	 */
	private boolean isAMappedSet(ISet set) {
		if (isUnfoldingComputed() == true) 
			return unfolding.containsKey(set);
		else throw new QuontoPreconditionException("The unfolding is not computed, yet!"); 
	}

	
	/**
	 * Rebuilds the types map from scratch. For every ValueMapping term of a concept-attribute or
	 * role-attribute mapping, the attribute's range is paired with the declared type. Mappings of
	 * other kinds add nothing. When two mappings of one attribute declare types, the one iterated
	 * last wins, and HashSet order is unspecified.
	 */
	private void initTypesTable ()
	{
		types = new HashMap<IBasicValueSet,String>();
		
		for (AbstractSingleGAVMapping asgm  : splitted)
		{
			String ca = asgm.getHeadAtomName();
			TermMapping[] tm =asgm.getTermMappings();
			
			for (int i=0 ; i<tm.length;i++)
			{
				if (tm[i] instanceof ValueMapping)
				{
					String type = ((ValueMapping) tm[i]).getType();
					
					IBasicValueSet bvs = null;
					
					// A concept attribute is looked up by namespace and local name split from the
					// head name, while a role attribute below is looked up by the full name.
					if (asgm instanceof ConceptAttributeMapping)
						bvs = getDomainFactory().getConceptAttributeRange(getDomainFactory().getConceptAttribute(DomainFactory.extractNamespace(ca), DomainFactory.extractLocalName(ca)));
					
					if (asgm instanceof RoleAttributeMapping)
						bvs = getDomainFactory().getRoleAttributeRange(getDomainFactory().getRoleAttribute(ca));
					
					// bvs stays null for mapping kinds that are neither attribute kind, so their
					// value terms add no type.
					if (bvs != null)
						types.put(bvs, type);
				}
			}
			
		}
	}


	/**
	 * Removes one mapping from the working set. Views are disconnected first because disconnection
	 * looks view names up in the unfolding, and the unfolding is emptied only afterwards.
	 */
	private void deleteSingleMapping(AbstractSingleGAVMapping input) throws DataLevelConfigurationException, DataLevelSQLError, SQLException, IOException, ClassNotFoundException	{
		
		this.disconnectGAVMapping();
		
		this.splitted.remove(input);
		
		if (this.unfolding!=null) this.unfolding.clear();
		
		this.setUnfoldingMap(null);
		
		// connect the mappings to manager
		this.connectGAVMappings();
	}
	
	
	
	/**
	 * Mirror of deleteSingleMapping: disconnect while the old unfolding still names the views,
	 * then change splitted and empty the unfolding.
	 */
	private void addSingleMapping(AbstractSingleGAVMapping input) throws DataLevelConfigurationException, DataLevelSQLError, SQLException, IOException, ClassNotFoundException	{
		
		this.disconnectGAVMapping();
		
		this.splitted.add(input);
		
		if (this.unfolding!=null) this.unfolding.clear();
		
		this.setUnfoldingMap(null);
		
		// connect the mappings to manager
		this.connectGAVMappings();
	}
	
	
	
	/**
	 * Installs map as the unfolding (the reference, not a copy), adds the comparison roles and
	 * marks the unfolding ready. A null map is rejected before any state changes.
	 */
	private void setUnfoldingMap (Map<IAtomicSet, String> map) {
		
		if (map == null) 
			throw new QuontoPreconditionException("The unfolding cannot be a null value");
		
		// _not_equal and _equal map to their own names so that query atoms over them pass
		// isAMappedSet and keep their names after rewriting.
		AtomicRole note = getDomainFactory().getAtomicRole("_not_equal");
		AtomicRole e =    getDomainFactory().getAtomicRole("_equal");
		
		
		this.unfolding = map;
		
		
		unfolding.put(note, "_not_equal");
		unfolding.put(e, "_equal");
		
		setUnfoldingComputed(true);
		
	}
	

	
	
	/**
	 * Returns the live unfolding map, so changes made by a caller affect later rewriting.
	 */
	public Map<IAtomicSet, String> getUnfoldingMap () { return	unfolding; }
	@Override
	public AbstractDataSourceManager getDataSourceManager()   { return 		  manager; }
	public Collection<GeneralGAVMapping> getGeneralGAVMappings() { return 	   maps; } 
	public Collection<AbstractSingleGAVMapping> getSplittedMapping () { return splitted; }


	/**
	 * Undoes view mode. For each mapped element, the first mapping of its group is disconnected
	 * from the view named in the unfolding, and then the crash log is deleted. In inline mode
	 * there are no views, so it returns at once and leaves the log file alone.
	 */
	public void disconnectGAVMapping() throws DataLevelConfigurationException, DataLevelSQLError {
		
		if (useViewInUnfolding == false) return; // empty disconnection!
		
		Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> map;		
		// The groups are recomputed from splitted, so this also refreshes isInconsistent as a side
		// effect.
		map = singleGAVMappingPartitioning ( this.splitted );
		
		for(ISet key : map.keySet())  { 			
			
			LinkedList<AbstractSingleGAVMapping> hash = map.get( key );
			
			if ( hash.size() < 1) continue;
			
			Iterator<AbstractSingleGAVMapping> it = hash.iterator(); 
			
			// Only one mapping per group receives disconnect, with the view name shared by the
			// whole group.
			AbstractSingleGAVMapping mapping = it.next();
			
			ISet setInAtom = mapping.getHead().getAtomicSet();
			
			// Throws if the unfolding has not been computed, so this must not run before the first
			// connection when views are on.
			String associatedViewName = getUnfolding( setInAtom ); 
			
			// disconnect the atomic mapping from its view
			mapping.disconnect( associatedViewName );							
		}
		
		// delete the view log file
		deleteViewTempFile();
		
	}
	
	/**
	 * Reports the flag set during the latest partitioning; it reflects mapping heads only, not
	 * data.
	 */
	@Override
	public boolean isInconsistent () {
		return this.isInconsistent;
	}

	
	// return the map to be used.
	public Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> singleGAVMappingPartitioning ( Collection<AbstractSingleGAVMapping> splittedMapping )
	{
		// Groups single mappings by their head's atomic set, keeping input iteration order within
		// each list; every list it creates holds at least one mapping. It needs tbox to be set,
		// because each head is also compared with the four bottom elements.
		Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> result = new HashMap<IAtomicSet, LinkedList<AbstractSingleGAVMapping>>();
		
		for (AbstractSingleGAVMapping asgm :  splittedMapping) {
			
			IAtom headName = asgm.getHead(); //in this case is simple a setInAtom

			IAtomicSet setInAtom = headName.getAtomicSet();
			
			// A mapping into a bottom element makes the whole ABox inconsistent as soon as that
			// mapping exists, whatever the data holds.
			if (setInAtom.equals(tbox.getAlphabet().getBottomConcept())) isInconsistent = true;
			if (setInAtom.equals(tbox.getAlphabet().getBottomRole())) isInconsistent = true;
			if (setInAtom.equals(tbox.getAlphabet().getBottomConceptAttribute())) isInconsistent = true;
			if (setInAtom.equals(tbox.getAlphabet().getBottomRoleAttribute())) isInconsistent = true;
			
			// Existing groups grow in place; a new head starts a one-element list.
			if ( result.containsKey( setInAtom )) {
				result.get( setInAtom ).add( asgm );
			}
			else {
				LinkedList <AbstractSingleGAVMapping> hash = new LinkedList <AbstractSingleGAVMapping>();
				hash.add( asgm );
				result.put(setInAtom, hash);
			}
		}
		
		return result; 
	}


	/**
	 * Records the functor signature of one mapping under its head set. Each object term gives
	 * functor name plus SQL-variable count, for example functor emp over two variables gives
	 * "emp2". Concepts and concept attributes contribute their first term only, and roles and role
	 * attributes their first two terms. Value sets get an empty entry, which each of their
	 * mappings resets.
	 */
	private void addFunctorsToMappingISet(AbstractSingleGAVMapping mapping) {
		TermMapping[] termMapping = mapping.getTermMappings();
		ISet setInAtom = mapping.getHead().getAtomicSet();
		// isetToFunctors must already be created, which connectGAVMappings does before any mapping
		// is visited.
		Set<String[]> collFunctor = isetToFunctors.get(setInAtom);
		
		//add mapping functors
		if (setInAtom instanceof AtomicConcept || setInAtom instanceof ConceptAttribute){
			//first term
			TermMapping objectTerm = termMapping[0];
			// The first term is cast to ObjectMapping: for these head kinds it is the object
			// position, while any value position is ignored.
			ObjectMapping om = (ObjectMapping) objectTerm;
			String functor = om.getFunctor();
			int functorArity = om.getSqlVariables().length;
			// The arity suffix separates functors sharing a name, so emp over one variable
			// ("emp1") and over two ("emp2") never match.
			functor = functor+functorArity;
			
			// obtain the set of functors AND add the new mapping function
			if (collFunctor == null){
				collFunctor = new HashSet<String[]>();
				collFunctor.add(new String[]{functor});
				isetToFunctors.put(setInAtom, collFunctor);
			}
			else
				collFunctor.add(new String[]{functor});
		}
		else if (setInAtom instanceof AtomicRole || setInAtom instanceof RoleAttribute){
			//first term
			TermMapping objectTerm1 = termMapping[0];
			// Role attributes also take functors only from their first two terms; their third,
			// value, term is not recorded.
			ObjectMapping om1 = (ObjectMapping) objectTerm1;
			String functor1 = om1.getFunctor();
			int functor1Arity = om1.getSqlVariables().length;
			functor1 = functor1+functor1Arity;
			
			//Second term
			TermMapping objectTerm2 = termMapping[1];
			ObjectMapping om2 = (ObjectMapping) objectTerm2;
			String functor2 = om2.getFunctor();
			int functor2Arity = om2.getSqlVariables().length;
			functor2 = functor2+functor2Arity;
			
			// obtain the set of functors AND add the new mapping function
			if (collFunctor == null){
				collFunctor = new HashSet<String[]>();
				collFunctor.add(new String[]{functor1,functor2});
				isetToFunctors.put(setInAtom, collFunctor);
			}
			else
				collFunctor.add(new String[]{functor1,functor2});
		}
		else if (setInAtom instanceof AtomicValueSet){
			// A value set keeps an empty signature set, so it counts as mapped in isetToFunctors
			// but offers no functors to check.
			isetToFunctors.put(setInAtom, new HashSet<String[]>());
		}
	}
	
	/**
	 * Joins the platform temp directory and a file name, adding the separator only if missing.
	 * Example: "/tmp" with viewTemp.tmp gives "/tmp/viewTemp.tmp", and "/tmp/" gives the same.
	 */
	private String getViewFilePath (String viewFileName) {
		
		String tempdir = System.getProperty("java.io.tmpdir"); // getting the platform temp directory
		
		if (tempdir.endsWith("/") == false && tempdir.endsWith("\\") == false) { // adding the separator if needed
			tempdir = tempdir + System.getProperty("file.separator");  
		}
		
		return tempdir + viewFileName;
	}
	
	/**
	 * Returns an open reader on the crash log if one exists, else null. The log survives only when
	 * views were created and never disconnected, since disconnectGAVMapping deletes it. The caller
	 * owns the reader; viewCleaning closes it.
	 */
	private BufferedReader checkForCrash () throws FileNotFoundException {
		
		BufferedReader br = null;
		
		File viewFile = new File (this.getViewFilePath(GAVMappingABox.viewLogFile));
		
		if (viewFile.exists() == true) {
			
			br = new BufferedReader (new FileReader (viewFile));
			return br;
			
		} 
		else return null;
		
	}
	
	/**
	 * Drops every view named in the crash log that the database still reports as active, comparing
	 * names in lower case. Names already gone are skipped, so a partly cleaned log can be
	 * replayed. The reader is closed on every path; the file itself stays until a later connection
	 * in view mode overwrites it.
	 */
	private void viewCleaning (BufferedReader br) throws IOException, DataLevelConfigurationException, DataLevelSQLError, SQLException, ClassNotFoundException {

		
		// A null reader means the caller skipped checkForCrash, so the log is opened here; a
		// missing file then raises FileNotFoundException.
		if (br == null)
			br = new BufferedReader (new FileReader (this.getViewFilePath(GAVMappingABox.viewLogFile)));
		
		try {
		String viewName = br.readLine();
		
		Set<String> busyViews = null;
		
		// The active-view list is fetched only when the log has at least one line.
		if (viewName != null)
			busyViews = getDataSourceManager().getListOfActiveViews();
		
		
		while (viewName != null) { 
			
			// Lower-casing matches the lower-case names the manager lists and the lower-case form
			// decideViewsName reserves.
			viewName = viewName.toLowerCase();
			
			if (busyViews.contains(viewName)) 
				getDataSourceManager().dropView(viewName);
			
			viewName = br.readLine();
			
		}
		
		} finally {
			br.close();
		}
		
	}
	
	
	/**
	 * Removes the crash log once no views remain; the result of delete is not checked.
	 */
	private void deleteViewTempFile() {
		
		File tempFileView = new File(getViewFilePath(GAVMappingABox.viewLogFile));
		if (tempFileView.exists()) tempFileView.delete();
	}
	/**
	 * Re-keys a partitioning by the canonical representative of each element from the TBox
	 * canonicalizer. Every key must appear in the canonical map, or QuontoPreconditionException is
	 * thrown. If two keys share a representative, only one of their lists is kept, whichever the
	 * HashMap iterates last.
	 */
	private Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> canonicalizeMappingPartitioning(Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> map){
		Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> toReturn  = new HashMap<IAtomicSet, LinkedList<AbstractSingleGAVMapping>>();
		
		Set<IAtomicSet> actualMappedAtomicSets = map.keySet(); 
		
		//obtaining the canonicalization map
		TBoxCanonicalizer tboxCanonicalizer = tbox.getTBoxCanonicalizer();
		Map<IAtomicSet, IAtomicSet> canonicalMap = tboxCanonicalizer.getCanonicalMap();
		
		IAtomicSet canonicalIAtomicSet;
		
		for (IAtomicSet atomSet : actualMappedAtomicSets){
			if (!canonicalMap.containsKey(atomSet)){
				throw new QuontoPreconditionException ("The canonical map should contain all the atomic set elements present in the ontology alphabet!");
			}
			canonicalIAtomicSet = canonicalMap.get(atomSet);
			toReturn.put(canonicalIAtomicSet, map.get(atomSet));
		}
		
		return toReturn;
	}
	

	/**
	 * Builds the unfolding from splitted. It partitions the mappings, drops stale views listed in
	 * the crash log and resets the functor map. In view mode, it then names and installs views
	 * before looping, because getUnfolding needs the unfolding ready. Each group becomes a view or
	 * a parenthesized SQL entry, and the final unfolding is installed at the end.
	 */
	private void connectGAVMappings() throws SQLException, DataLevelConfigurationException, IOException, DataLevelSQLError, ClassNotFoundException	{
		
		Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> map;		
		
		// Partitioning also sets isInconsistent when a head is a bottom element.
		map = singleGAVMappingPartitioning ( this.splitted ); 
		
		Map<IAtomicSet, String> unfolding= new HashMap <IAtomicSet,String> ();
		
		// check for crash
		BufferedReader br = checkForCrash();
		
		// Stale views are dropped before names are chosen, so their names count as free when
		// decideViewsName reads the active views.
		if (br != null) 
			viewCleaning (br);	
		
		// The functor map is recreated on every connection, so signatures from removed mappings do
		// not survive a reconnect.
		isetToFunctors = new HashMap<ISet,Set<String[]>>();
		
		if (useViewInUnfolding)  {
			
			// In view mode the local map is replaced by the naming result, which later receives no
			// SQL entries: the lookups below resolve to view names.
			unfolding = decideViewsName ( map.keySet(), manager );
			
			// Installed before the loop because getUnfolding throws until the unfolding is marked
			// ready.
			this.setUnfoldingMap( unfolding );
		}
		
		
		// open the log file for crash recovery 
		PrintWriter viewLogWriter = null;
		
		if (useViewInUnfolding) {
		
			String viewFilePath = getViewFilePath(GAVMappingABox.viewLogFile);
			
			// FileWriter truncates any old log, so the file lists only views created by this
			// connection.
			viewLogWriter = new PrintWriter (new FileWriter (viewFilePath));
		}
		
		try {
		
		
		// Each key maps to a non-empty list, so exactly one of the two branches below runs.
		for(ISet key : map.keySet())  { 
			
			LinkedList<AbstractSingleGAVMapping> hash= map.get(key);
			
			// we have a single atomic mapping 
			if ( hash.size()==1 )   {
				
				Iterator<AbstractSingleGAVMapping> it = hash.iterator(); 
			
				AbstractSingleGAVMapping mapping = it.next();
				
				// A single mapping's own head set is used as the key, which equals the partition
				// key.
				IAtomicSet setInAtom = mapping.getHead().getAtomicSet();
				
				addFunctorsToMappingISet(mapping);
				
				if (useViewInUnfolding) {
				
					// In view mode the single mapping is connected to its reserved view name, and
					// the name is logged for crash recovery.
					String associatedViewName = getUnfolding( setInAtom ); 
					
					// addMapping the	mapping
					mapping.connect( associatedViewName );
					
					// Flushing after each view means a crash leaves the log naming every view made
					// so far.
					viewLogWriter.println(associatedViewName);
					viewLogWriter.flush();
				}
				else {
					// Inline mode: the mapping's SQL is wrapped in parentheses, for example
					// (SELECT ...), so it can be used where a table name is expected.
					unfolding.put (setInAtom, '('+ mapping.getConnectionSQLStatement()+')');
				}
				
			} 
			
			// Similar fuctions have to be or-ed 
			if (hash.size()>1)   {
				
				Iterator<AbstractSingleGAVMapping> it = hash.iterator();
				
				// A set of SQL strings, so identical bodies appear once in the union.
				Set<String> bodies = new HashSet<String>(); 

				AbstractSingleGAVMapping sample = null;
				
				while (it.hasNext()) {
					
					AbstractSingleGAVMapping mapping =  it.next();
					addFunctorsToMappingISet(mapping);
					
					// Every mapping of the group adds its functors, so the containment check sees
					// all signatures of the element.
					bodies.add (mapping.getConnectionSQLStatement()); 	
					sample=mapping;
				}
				
				IAtom atomHeah = sample.getHead();
				
				IAtomicSet setInAtom= atomHeah.getAtomicSet();	
				
				// The manager turns the distinct bodies into one union-distinct statement, shared
				// by the view and inline branches.
				String createUnionDistinct = getDataSourceManager().createUnionDistinct(bodies);
				
				if (useViewInUnfolding) {
				
					String createViewHead = new String();
					String associatedViewName = null;
					
					if (sample == null)
					{
						throw new DataLevelSQLError("Error connecting mappings: cannot create views for multiple GAV mappings!");
					}
						
					
					if (sample instanceof ConceptMapping) {
						
						associatedViewName = getUnfolding( setInAtom );
						// The view's column list follows the head kind: one column for a concept,
						// two for a role or concept attribute, three for a role attribute.
						createViewHead = associatedViewName + "(term)";
					}
					
					if (sample instanceof RoleMapping) {
						
						associatedViewName = getUnfolding( setInAtom ) ;
						createViewHead = associatedViewName  +  "(term1,term2)";
					}
					
					if (sample instanceof ConceptAttributeMapping) {
						
						associatedViewName = getUnfolding( setInAtom ) ;
						createViewHead = associatedViewName + "(term1,term2)";
					}
					
					if (sample instanceof RoleAttributeMapping) {
						
						associatedViewName = getUnfolding( setInAtom ) ;
						createViewHead = associatedViewName + "(term1,term2,term3)";
					}
					
					
					// One view over the union stands for the whole group, so member mappings are
					// not connected one by one.
					getDataSourceManager().createView(createViewHead, createUnionDistinct);
					
					// Logged like single-mapping views, so crash cleanup drops union views too.
					viewLogWriter.println(associatedViewName);
					viewLogWriter.flush();
				}
				else {
					
					// Inline mode stores the parenthesized union as the element's unfolding.
					unfolding.put (setInAtom, '('+ createUnionDistinct +')');
				}
				
				if (useViewInUnfolding) {
				
					// Members of a union view are flagged as connected without a per-mapping
					// connect call.
					Iterator<AbstractSingleGAVMapping> it2 = hash.iterator();
					while (it2.hasNext()) it2.next().setConnected();
				}
			}	
		}
		
		} finally {
			// The log is closed even when a view fails, keeping names already written for crash
			// cleanup.
			if (viewLogWriter!= null) viewLogWriter.close();
		}

		// Installing again adds the comparison roles to the final map and marks the unfolding
		// ready; in inline mode this is the first install.
		this.setUnfoldingMap( unfolding );
		
	}

	
	/**
	 * Returns null for an element with no entry; throws if no connection has run yet.
	 */
	private String getUnfolding(ISet set) {
		if (isUnfoldingComputed() == true)  
			return  unfolding.get(set);
		else throw new QuontoPreconditionException("The unfolding isn't still prepared");
	}
	
	
	/**
	 * Rewrites each CQ of the union against the unfolding into a new union. A CQ that mentions an
	 * unmapped element comes back null and is left out, so an empty result means no CQ could be
	 * expressed over the mappings.
	 */
	public IUnionOfConjunctiveQueries replaceAtomNamesWithViewNamesUCQ(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException{
		IUnionOfConjunctiveQueries newUcq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()){
			IConjunctiveQuery cqr = replaceAtomNamesWithViewNamesCQ(cq);
			if (cqr!=null) newUcq.addQuery(cqr);
		}
		return newUcq;
	}

	/**
	 * Copies the head terms, then rebuilds each body atom over an element of the same kind whose
	 * name is the unfolding string. Example: Person(X) with unfolding MASTRO1Person becomes
	 * MASTRO1Person(X), or in inline mode a concept named (SELECT ...). Operator atoms are copied
	 * unchanged, and atoms of any other class are left out.
	 */
	private IConjunctiveQuery replaceAtomNamesWithViewNamesCQ(IConjunctiveQuery cq) throws UnrecognizedTypeException, OntologyAlphabetException {
		
		IConjunctiveQuery newCq = getDomainFactory().getConjunctiveQuery();
		
		
		
		// Head terms are kept as they are: only predicate names change, so answer columns keep
		// their order.
		for (ITerm term : cq.getHead()) {
			newCq.addHeadTerm(term);
			
		}
		
		for (IAtom atom : cq.getBody().getConjunctedAtoms()) {
				
				
				
				// Case the atom is Unary (concept or valueset)
				if (atom instanceof UnaryAtom) {   
					// Unary atoms over sets other than concepts or value sets pass the mapped
					// check but add no atom.
					UnaryAtom ua = (UnaryAtom) atom;
					IAtom newAtom = null;
					ISet set = ua.getAtomicSet();
					
					// if the atomic set is not mapped 
					if ( isAMappedSet(set) == false ) return null;
					
					// The local name shadows the field; it holds this set's view name or SQL text.
					String unfolding = getUnfolding(set);
										
					if (set instanceof AtomicConcept) {
						newAtom = 
							getDomainFactory().getUnaryAtom(getDomainFactory().getAtomicConcept(unfolding), ua.getTerm());
															
						if (newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
					}
					
					if (set instanceof AtomicValueSet) {
						newAtom = 
							getDomainFactory().getUnaryAtom(getDomainFactory().getAtomicValueSet(unfolding),ua.getTerm());
					
						if (newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
					}
				}
				
				
				
				// Case the atom is Binary  (atomic roles and concept attributes) 
				else if (atom instanceof BinaryAtom) {
					// Binary atoms cover roles and concept attributes, and each keeps both terms
					// in order.
					BinaryAtom ba = (BinaryAtom) atom;
					IAtom newAtom = null;
					ISet set = ba.getAtomicSet();
					
					// if the atomic set is not mapped
					if ( isAMappedSet(set) == false ) return null;
					
					String unfolding = getUnfolding(set);
					
					
					if (set instanceof AtomicRole) {
						newAtom =  
						getDomainFactory().getBinaryAtom(getDomainFactory().getAtomicRole(unfolding), 
								ba.getFirstTerm(), ba.getSecondTerm());
					
						if (newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
					}
						
					if (set instanceof ConceptAttribute) {
						newAtom = 
							getDomainFactory().getBinaryAtom(getDomainFactory().getConceptAttribute(unfolding), 
								ba.getFirstTerm(), ba.getSecondTerm());
				
						if (newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
					}
					
				}
				
				
				// case the atom is role attribute
				else if (atom instanceof TernaryAtom) {
					
					// Ternary atoms are rewritten only for role attributes, keeping all three
					// terms.
					TernaryAtom ta = (TernaryAtom) atom;
					IAtom newAtom = null;
					ISet set = ta.getAtomicSet();
					
					
					// if the atomic set is not mapped
					if ( isAMappedSet(set) == false ) return null;
						
					String unfolding = getUnfolding(set);
					
					if (set instanceof RoleAttribute) {
						newAtom = 
						getDomainFactory().getTernaryAtom(getDomainFactory().getRoleAttribute(unfolding), 
								ta.getFirstTerm(), ta.getSecondTerm(), ta.getThirdTerm());
		
						if (newAtom != null) newCq.addConjunctedQueryAtom(newAtom);
					}
					
				}
				
				
				// Case the atom is operator
				else if (atom instanceof OperatorAtom) {
					
					// Comparison atoms carry no element to unfold, so the original atom object is
					// reused.
					newCq.addConjunctedQueryAtom(atom);
					
				}
			}

		return newCq;
	}
		
	
	
	
	/**
	 * Prunes the union in place before rewriting. It checks the query against the TBox alphabet
	 * and deletes CQs with predefined types. Depending on optCont, it also deletes CQs with
	 * auxiliary roles, drops CQs that no mapping can support by functors, and simplifies by query
	 * containment. Callers that need the original union must copy it first.
	 */
	private void preProcessQuery (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException {
		/* check the query consistency */
		
		if (tbox == null)  throw new OntologyAlphabetException("Cannot find the ontology alphabet!");
		
		// A union that uses names outside the alphabet is rejected here, before any SQL is built.
		if (ucq.checkQueryAlphabet(tbox) == false)
            throw new OntologyAlphabetException ("The union of conjunctive queries is not coherent with the ontology alphabet!");			
		
		// The optimizer works on this same union, so its deletions are visible to the caller.
		UCQOptimizer ucqOptimizer = ucq.getUnionOfConjunctiveQueriesOptimizer();
		
        // Deleting CQs with predefined type 
		ucqOptimizer.deleteCQsWithPredefinedType();
	
        // Deleting CQs with auxiliary ontology alphabet elements
        if (optCont.isAuxiliarRoleOptimizationEnabled()) {
        	ucqOptimizer.deleteCQsWithAuxRoles();	
        }
        
        /* Delete all conjuncts that are not compliant with the mappings function */
        
        if (optCont.isGAVMappingFunctorBasedOptimizationEnabled()){
        	// Functor pruning removes through the iterator, so the union's CQ collection must
        	// allow removal while iterating.
        	Iterator<IConjunctiveQuery> itCQ;
        	IConjunctiveQuery temp;
        	
        	itCQ = ucq.getConjunctiveQueries().iterator();
        	while (itCQ.hasNext()){
        		temp = itCQ.next();
        		// A CQ is dropped when its object constants or mapped elements cannot match the
        		// functor signatures the mappings produce.
        		if (!isCqSupportedByMappings(temp)){
        			itCQ.remove();
        		}
        	}
        }

        /* Optimize UCQ: query containment */
        
        if (optCont.isQueryContainmentOptimizationEnabled()) {
        	// Containment runs after the other deletions, so it compares only the CQs that
        	// survived them.
        	ucqOptimizer.semplifyByComputingQueryContainment();	
        }
        
      
	}

	/**
	 * Answers a non-boolean union: preprocess in place, rewrite to unfoldings, run as SQL and wrap
	 * the rows. When the SQL fails, the mappings of every element in the query are inspected so a
	 * more specific error can be thrown; otherwise the original error is rethrown.
	 */
	@Override
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries expandedUcq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError 	{
		
		// Boolean unions go through evaluateBooleanQuery, which stops at the first CQ that has an
		// answer.
		if (expandedUcq.isBoolean()) 				 
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");
		
		// From here on expandedUcq is the pruned union, and the result below is built on it.
		preProcessQuery(expandedUcq);
		
		IUnionOfConjunctiveQueries unfoldedUCQ = replaceAtomNamesWithViewNamesUCQ(expandedUcq);
		
		long time = System.currentTimeMillis();
	
		ResultSet evaluationResultSet = null;
		
		try {
			// Runs the rewritten union; an empty rewritten union reaches the manager unchanged.
			evaluationResultSet = getDataSourceManager().runQuery(unfoldedUCQ);
		}
		catch (DataLevelSQLError e) {
			
			// Elements are collected from the pruned ontology query, not the rewritten one, so
			// they match the keys of the partitioning.
			Set<IAtomicSet> atomicSetInvolvedInUCQ = new HashSet<IAtomicSet>();
			
			for (IConjunctiveQuery cq : expandedUcq.getConjunctiveQueries()) {
				
				for (IAtom atom : cq.getConjunctedAtoms()) {
					
					if (atom instanceof OperatorAtom) continue;
					
					IAtomicSet atomicSet = atom.getAtomicSet();
					atomicSetInvolvedInUCQ.add(atomicSet);
				}	
			}
			
			// Recomputed from splitted so the diagnosis covers each mapping of each element, and
			// isInconsistent is refreshed as a side effect.
			Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> partitioning = singleGAVMappingPartitioning(this.splitted);
			
			for (IAtomicSet atomicSet : atomicSetInvolvedInUCQ){
				LinkedList<AbstractSingleGAVMapping> listOfAssociatedMapping = partitioning.get(atomicSet);
				
				// Elements without mappings, such as _equal and _not_equal, are skipped.
				if (listOfAssociatedMapping == null) continue;
				
				for (AbstractSingleGAVMapping currentAssociatedMapping : listOfAssociatedMapping)	{
			        	
			        Set<String> setOfWrongMappedSQLVariables = null;
			        
					// First check: a mapped variable missing from its body's SQL signature is
					// reported with the offending mapping.
					try {
						setOfWrongMappedSQLVariables = currentAssociatedMapping.getMappedVariablesNotInSQLSignature();
					} catch (SQLException e1) {
						throw new DataLevelSQLError("The query can't be evaluated: found an SQL syntax error in the body of the following mapping: " + currentAssociatedMapping);
					} catch (ClassNotFoundException e1){
						throw new DataLevelConfigurationException(e1.getMessage());
					} 
			        
			        // A non-empty set means the mapping uses a field its body never selects.
			        if (!setOfWrongMappedSQLVariables.isEmpty()){
			        	throw new DataLevelSQLError("The query can't be evaluated: found mapped fields that are not present in the signature of the body of the following mapping: " + currentAssociatedMapping);
			        }
			        
			        Collection<String> signatureForTheMappingBody = null;
			        try {
						signatureForTheMappingBody = currentAssociatedMapping.getMappingBodySignature();
					} catch (SQLException e1) {
						throw new DataLevelSQLError(e1.getMessage());
					} catch (ClassNotFoundException e1) {
						throw new DataLevelConfigurationException(e1.getMessage());
					}
			        // Second check: a field listed twice in a body's signature, ignoring case,
			        // makes the body ambiguous. Example: a signature listing id and ID fails at
			        // ID.
			        Set<String> signatureForTheMappingBodySet = new HashSet<String>(signatureForTheMappingBody.size());
			        for (String label : signatureForTheMappingBody){
			        	if (signatureForTheMappingBodySet.contains(label.toLowerCase())){
			        		throw new DataLevelSQLError("The body of the mapping \n** " + currentAssociatedMapping + " ** \nis ambiguous: the field "+ label +" appears more than 1 time. Please give the proper aliases to make the query not ambiguous.");
			        	}
			        	signatureForTheMappingBodySet.add(label.toLowerCase());
			        }
				}
			}	
			// If no mapping shows either problem, the original SQL error is rethrown unchanged.
			throw e;
		}
					
		// The result wraps the preprocessed ontology query, so columns are read according to its
		// head.
		IEvaluationResult res = new JdbcGeneralMappedEvaluationResult (expandedUcq, getDomainFactory(), evaluationResultSet);
		
		time = System.currentTimeMillis() - time;

		return res;

		
	}
	
	/**
	 * Checks whether a CQ can match the mapping functors, by query containment. The containing
	 * query copies the CQ's element atoms, with object constants turned into functor signatures
	 * and value constants into "1". The contained query has one atom per recorded signature.
	 * Example: Person("emp(7)") gives emp1, so if Person's mappings only give pers1, Person(pers1)
	 * is not contained and the CQ is dropped.
	 */
	private boolean isCqSupportedByMappings(IConjunctiveQuery cq) throws UnrecognizedTypeException{
		IDomainFactory df = getDomainFactory();
		// One shared constant stands for every value position, in both queries, so value constants
		// never make the check fail.
		Constant valueConstantMapping = df.getValueConstant("1");
		
		
		//Contained is the query generated by mappings
		//Containing is the query with the mapping operator expressions built using the query input.
		IConjunctiveQuery containedQuery = df.getConjunctiveQuery();
		IConjunctiveQuery containingQuery = df.getConjunctiveQuery();
		
		//iteration over the atoms composing the passed query (cq)

		for (IAtom cqAtom : cq.getConjunctedAtoms()){
			// Comparison atoms and other non-TBox atoms take no part in the check.
			if (!(cqAtom instanceof TBoxSetAtom)) continue;
			
			ISet setInAtom = cqAtom.getAtomicSet();
			// Number of object positions: 1 for concepts and concept attributes, 2 for roles and
			// role attributes.
			int howManyFunctors=-1;
			// Arity tells the unary concept case from the binary concept-attribute case, and the
			// binary role case from the ternary role-attribute case.
			int arity = cqAtom.getTermCollection().size();
			
			if (setInAtom instanceof AtomicConcept || setInAtom instanceof ConceptAttribute)
				howManyFunctors = 1;
			else if (setInAtom instanceof AtomicRole || setInAtom instanceof RoleAttribute)
				howManyFunctors = 2;
			else continue; //other atoms don't provide functors to check
			
			
			//Take all the functors (the can be a set)
			Set<String[]> listOfFunctor = isetToFunctors.get(setInAtom);
			
			// No recorded signatures means no mapping feeds this element, so the CQ cannot have
			// answers from the mappings.
			if (listOfFunctor==null){
				//the atomic set is not mapped, so the query is not supported
				return false;
			}
			
			IAtom newAtomToAdd = null;
			
			// The CQ atom is rewritten once per signature, and each signature adds its own atom to
			// the contained query.
			for (String[] functors : listOfFunctor){
				if (howManyFunctors == 1){
					if (arity == 1){
						UnaryAtom currentUnaryAtom = (UnaryAtom) cqAtom;
						ITerm term = currentUnaryAtom.getTerm();
						// An object constant that is not shaped like functor(args) cannot come
						// from any mapping, so the whole CQ is unsupported.
						if (term instanceof Constant){
							String objTermConstant = objectTermConstant2MappingString((Constant) term);
							if (objTermConstant == null)
								return false;
							else{
								// The object constant becomes a value constant holding its
								// signature, for example emp(7) becomes emp1, which is the same
								// form as the recorded signatures.
								term = df.getValueConstant(objTermConstant);
								//Replace the ObjectConstant with the new pure name
								IAtom replace = df.getUnaryAtom((IAtomicUnarySet) currentUnaryAtom.getAtomicSet(), term);
								containingQuery.addConjunctedQueryAtom(replace);
							}
						}
						else
							//ATOM A(X): nothing to substitute
							containingQuery.addConjunctedQueryAtom(currentUnaryAtom);
						
						// Contained-query atom: the element applied to the recorded signature, for
						// example Person(pers1).
						newAtomToAdd = df.getUnaryAtom((IAtomicUnarySet)setInAtom, df.getValueConstant(functors[0]));
					}
					else{
						BinaryAtom currentBinaryAtom = (BinaryAtom) cqAtom;
						
						ITerm firstTerm = currentBinaryAtom.getFirstTerm();
						ITerm secondTerm = currentBinaryAtom.getSecondTerm();

						IAtom replace;
						
						// The second position of a concept attribute holds a value, which becomes
						// the shared constant.
						if (secondTerm instanceof Constant) secondTerm = valueConstantMapping;
						
						if (firstTerm instanceof Constant){
							String objTermConstant = objectTermConstant2MappingString((Constant) firstTerm);
							if (objTermConstant == null)
								return false;
							else{
								firstTerm = df.getValueConstant(objTermConstant);
							}
						}
						
						replace = df.getBinaryAtom((IAtomicBinarySet) currentBinaryAtom.getAtomicSet(), firstTerm, secondTerm);

						containingQuery.addConjunctedQueryAtom(replace);
						
						// The attribute's mapping atom pairs the object signature with the shared
						// value constant.
						newAtomToAdd = df.getBinaryAtom((IAtomicBinarySet)setInAtom, df.getValueConstant(functors[0]), valueConstantMapping);

					}
				}
				else{
					if (arity == 2){
						BinaryAtom currentBinaryAtom = (BinaryAtom) cqAtom;
						
						ITerm term1 = currentBinaryAtom.getFirstTerm();
						ITerm term2 = currentBinaryAtom.getSecondTerm();
						IAtom replace;
						// For roles both positions are objects, and each constant must parse as a
						// functor term.
						if (term1 instanceof Constant){
							String objTerm1Constant = objectTermConstant2MappingString((Constant) term1);
							if (objTerm1Constant == null)
								return false;
							else{
								term1 = df.getValueConstant(objTerm1Constant);
							}
						}
						if (term2 instanceof Constant){
							String objTerm2Constant = objectTermConstant2MappingString((Constant) term2);
							if (objTerm2Constant == null)
								return false;
							else{
								term2 = df.getValueConstant(objTerm2Constant);
							}
						}
						
						replace = df.getBinaryAtom((IAtomicBinarySet) currentBinaryAtom.getAtomicSet(), term1, term2);
						containingQuery.addConjunctedQueryAtom(replace);
						// Role atom over the two recorded signatures, for example worksFor(emp1,
						// dept1).
						newAtomToAdd = df.getBinaryAtom((IAtomicBinarySet)setInAtom, df.getValueConstant(functors[0]), df.getValueConstant(functors[1]));
					}
					else{
						TernaryAtom currentTernaryAtom = (TernaryAtom) cqAtom;
						
						IAtom replace;
						ITerm term1 = currentTernaryAtom.getFirstTerm();
						ITerm term2 = currentTernaryAtom.getSecondTerm();
						ITerm term3 = currentTernaryAtom.getThirdTerm();
						
						// The third position of a role attribute holds a value, so it becomes the
						// shared constant, like concept attribute values.
						if (term3 instanceof Constant){
							term3 = valueConstantMapping;
						}
						
						if (term1 instanceof Constant){
							String objTerm1Constant = objectTermConstant2MappingString((Constant) term1);
							if (objTerm1Constant == null)
								return false;
							else{
								term1 = df.getValueConstant(objTerm1Constant);
							}
						}
						if (term2 instanceof Constant){
							String objTerm2Constant = objectTermConstant2MappingString((Constant) term2);
							if (objTerm2Constant == null)
								return false;
							else{
								term2 = df.getValueConstant(objTerm2Constant);
							}
						}
						
						replace = df.getTernaryAtom((IAtomicTernarySet) currentTernaryAtom.getAtomicSet(), term1, term2, term3);
						containingQuery.addConjunctedQueryAtom(replace);
						// Role-attribute mapping atom: both object signatures plus the shared
						// value constant.
						newAtomToAdd = df.getTernaryAtom((IAtomicTernarySet)setInAtom, df.getValueConstant(functors[0]), df.getValueConstant(functors[1]), valueConstantMapping);
					}
				}
				containedQuery.addConjunctedQueryAtom(newAtomToAdd);
			}
		}
		
		// Containment is delegated to the CQ manager; the CQ is kept only if the mapping atoms are
		// contained in the rewritten query.
		if (!containedQuery.getConjunctiveQueryManager().queryContainedIn(containingQuery)){
		//SO if query is NOT contained so there isn't a valid mapping set inside the GAVMappings
			return false;
		}
		else{
			return true;
		}
	}
	
	
	/**
	 * Turns an object constant written as functor(args) into functor plus argument count, or null
	 * if it is not in that form. Examples: "emp(7,3)" gives "emp2" and "emp()" gives "emp1".
	 * "emp(7,)" gives null, because String.split drops the trailing empty piece and leaves one
	 * part for one comma.
	 */
	private String objectTermConstant2MappingString(Constant objectConstantTerm) {
		String constantName = objectConstantTerm.getName();
		int length = constantName.length();
		// The name must end with a closing parenthesis, so plain names like "john" give null.
		if (constantName.charAt(length-1)!=')')
			return null;
		// A name starting with "(" has no functor name and gives null.
		int firstOpenParenthesis = constantName.indexOf("(");
		//the term mustn't be something like (A, B) because functioner must be well expressed
		if (firstOpenParenthesis==-1 || firstOpenParenthesis==0)
			return null;

		String functor = constantName.substring(0, firstOpenParenthesis);
		// The argument text is everything between the first "(" and the final ")", so nested
		// parentheses stay inside it.
		String argument = constantName.substring(firstOpenParenthesis+1, length-1);

		int occurences = 0;
		for (int j = 0; j < argument.length(); j++) {
	        char tempChar = argument.charAt(j);
	        if (tempChar == ','){
	        	occurences++;
	        }
	    }
		
		String[] argumentsArray = (argument).split(",");
		// The part count must equal commas plus one; this rejects trailing empty arguments that
		// split would otherwise hide.
		if (argumentsArray.length!=(occurences+1))
			return null;
		
		return functor + argumentsArray.length;
	}

	/**
	 * Answers a boolean union. A union with an empty-body CQ is first reduced to that CQ, and the
	 * rest is preprocessed and rewritten as in evaluate. Each CQ is then run as its own query, and
	 * the first one with a row makes the answer true. Every result is closed before moving on, and
	 * false means none had a row.
	 */
	@Override
	public boolean	evaluateBooleanQuery (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException {

		if (ucq.isBoolean() == false)	
			throw new QuontoPreconditionException("Non boolean queries should be processed with the suitable method!");

		preProcessBooleanQuery(ucq);
		
		IUnionOfConjunctiveQueries unfoldedUCQ = replaceAtomNamesWithViewNamesUCQ(ucq);

		
		// Iterates the rewritten CQs; a CQ over an unmapped element is already gone, so an empty
		// rewritten union returns false.
		Iterator it = unfoldedUCQ.getConjunctiveQueries().iterator();
		
		while (it.hasNext())  {
			
			IConjunctiveQuery cqs = (IConjunctiveQuery) it.next();
			
			// Each CQ runs alone so evaluation can stop early without computing the whole union.
			IUnionOfConjunctiveQueries act = getDomainFactory().getNewUnionOfConjunctiveQueries();
			
			act.addQuery( cqs );
			
			long time = System.currentTimeMillis();
			
			ResultSet evaluationResultSet = null;
			try {
				evaluationResultSet = getDataSourceManager().runQuery(act);
			}
			catch (DataLevelSQLError e) {
				
				// Diagnosis uses the original union's elements and the same two checks as evaluate
				// before rethrowing.
				Set<IAtomicSet> atomicSetInvolvedInUCQ = new HashSet<IAtomicSet>();
				
				for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
					
					for (IAtom atom : cq.getConjunctedAtoms()) {
						
						if (atom instanceof OperatorAtom) continue;
						
						IAtomicSet atomicSet = atom.getAtomicSet();
						atomicSetInvolvedInUCQ.add(atomicSet);
					}
				}
				
				Map<IAtomicSet, LinkedList<AbstractSingleGAVMapping>> partitioning = singleGAVMappingPartitioning(this.splitted);
				
				for (IAtomicSet atomicSet : atomicSetInvolvedInUCQ){
					LinkedList<AbstractSingleGAVMapping> listOfAssociatedMapping = partitioning.get(atomicSet);
					
					if (listOfAssociatedMapping == null) continue;
					
					for (AbstractSingleGAVMapping currentAssociatedMapping : listOfAssociatedMapping)	{
				        	
				        Set<String> setOfWrongMappedSQLVariables = null;
				        
						try {
							setOfWrongMappedSQLVariables = currentAssociatedMapping.getMappedVariablesNotInSQLSignature();
						} catch (SQLException e1) {
							throw new DataLevelSQLError("The query can't be evaluated: found an SQL syntax error in the body of the following mapping: " + currentAssociatedMapping);
						} catch (ClassNotFoundException e1){
							throw new DataLevelConfigurationException(e1.getMessage());
						} 
				        
				        if (!setOfWrongMappedSQLVariables.isEmpty()){
				        	throw new DataLevelSQLError("The query can't be evaluated: found mapped fields that are not present in the signature of the body of the following mapping: " + currentAssociatedMapping);
				        }
				        
				        Collection<String> signatureForTheMappingBody = null;
				        try {
							signatureForTheMappingBody = currentAssociatedMapping.getMappingBodySignature();
						} catch (SQLException e1) {
							throw new DataLevelSQLError(e1.getMessage());
						} catch (ClassNotFoundException e1) {
							throw new DataLevelConfigurationException(e1.getMessage());
						}
				        Set<String> signatureForTheMappingBodySet = new HashSet<String>(signatureForTheMappingBody.size());
				        for (String label : signatureForTheMappingBody){
				        	if (signatureForTheMappingBodySet.contains(label.toLowerCase())){
				        		throw new DataLevelSQLError("The body of the mapping \n** " + currentAssociatedMapping + " ** \nis ambiguous: the field "+ label +" appears more than 1 time. Please give the proper aliases to make the query not ambiguous.");
				        	}
				        	signatureForTheMappingBodySet.add(label.toLowerCase());
				        }
					}
				}	
				throw e;
			}

			// Built on ucq rather than the single-CQ query, but only its emptiness is read before
			// it is closed.
			IEvaluationResult res = new JdbcGeneralMappedEvaluationResult (ucq, getDomainFactory(), evaluationResultSet);
			
			time = System.currentTimeMillis() - time;
			
			// Emptiness is read before closing, because close releases the underlying result set.
			boolean isNotEmpty = !res.isEmpty();

			// closing the current resulset!
			res.close();
			
			// if one of the SQL queries returns at least one result,
			// then we can stop the execution
			if (isNotEmpty) return true;

		}
		
		return false;

	}
	
	/**
	 * A CQ with an empty body is true on any data, so when one exists the union is first reduced
	 * to a single such CQ, and then the normal preprocessing runs.
	 */
	private void preProcessBooleanQuery (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException {
		// if some query of the union has an empty body, all the other queries of the union are deleted
				
		Iterator<IConjunctiveQuery> it = ucq.getConjunctiveQueries().iterator();
		
		// The scan stops at the first empty body; its position does not matter, because
		// deleteOtherCQs keeps the first one it meets.
		boolean thereIsAnEmptyBodyCQ = false;
		
		while (it.hasNext()) {
			
			IConjunctiveQuery cq = it.next();
			if (cq.getConjunctedAtoms().isEmpty() == true) {
				thereIsAnEmptyBodyCQ = true;
				break;
			}
			
			
		}
		
		
		if (thereIsAnEmptyBodyCQ == true) {
			deleteOtherCQs(ucq);
		}
		
		preProcessQuery(ucq);
		
	}

	// keeps only the first CQ with an empty body
	private void deleteOtherCQs (IUnionOfConjunctiveQueries ucq) {
		
		// Removal through the iterator changes the caller's union in place.
		Iterator<IConjunctiveQuery> it = ucq.getConjunctiveQueries().iterator();
		
		boolean firstHasPassed = false;
		
		while (it.hasNext()) {
			
			IConjunctiveQuery cq = it.next();
			
			if (cq.getConjunctedAtoms().isEmpty() == true) {
				
				// Later empty-body CQs and, in the else branch, every CQ with atoms are removed,
				// leaving one CQ.
				if (firstHasPassed == true) it.remove();
				
				else firstHasPassed = true;
				
			}
			else 
				it.remove();
		
		}
	}
	

	/**
	 * Returns the live map built by initTypesTable or given to setABoxTypes.
	 */
	@Override
	public Map<IBasicValueSet, String> getABoxTypes() {
		return types;
	}
	
	
	/**
	 * Column count for an empty-table result: 1 for an empty or boolean union, otherwise the head
	 * size.
	 */
	private int getWidthOfResult(IUnionOfConjunctiveQueries ucq){
		
		if (ucq.getConjunctiveQueries().isEmpty()){
			return 1;
		}
		if (ucq.isBoolean()){
			return 1;
		}
		return ucq.getHead().size();
	}
	
	
	/**
	 * Returns the SQL text for a union instead of running it. The width is read before
	 * preprocessing, which can remove every CQ. If nothing survives rewriting, the manager's empty
	 * table of that width is returned.
	 */
	@Override
	public String getDataLevelQuery (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException {
		
		// Must precede preProcessQuery: after pruning, the union may have no CQ left to read a
		// head from.
		int arityOfResult = getWidthOfResult(ucq); //the int to give to getEmptyTable()
		
		preProcessQuery (ucq);
		
		// Rewriting can also empty the union, when each remaining CQ uses an unmapped element.
		ucq = replaceAtomNamesWithViewNamesUCQ(ucq);
		
		String toReturn;
		
		if (ucq.getConjunctiveQueries().isEmpty()){
			toReturn = getDataSourceManager() .getEmptyTable(arityOfResult);
		}
		else
			toReturn = getDataSourceManager() .getDirectMappedSqlQuery(ucq);
		
		return toReturn;
	}

	@Override
	public Properties getProperties() {
		
		Properties prop = new Properties ();
		
		String urlPlusDriver = this.manager.getJDBCUrl();
		
		// A url without a slash is kept whole, with an empty database name.
		int lastIndex = urlPlusDriver.lastIndexOf("/");
		// Both parts come from one lastIndexOf result, so url and dbName always join back into the
		// original string.
		String url    = lastIndex < 0 ? urlPlusDriver : urlPlusDriver.substring(0, lastIndex);
		String dbName 				= lastIndex < 0 ? "" : urlPlusDriver.substring(lastIndex + 1, 
				  			  			urlPlusDriver.length());
		
		
		// Driver and user use setProperty, while URL, password and name use the Hashtable put
		// inherited by Properties.
		prop.setProperty("dbmsJdbcDriverClassName",	manager.getJDBCDriver());
		prop.setProperty("dbmsUser", 				manager.getJDBCUsername());
		prop.put("dbJdbcUrl", 						url);
		prop.put("dbmsPassword", 					manager.getJDBCPassword());
		prop.put("dbName", 							dbName);
		
		return prop;
	}

	@Override
	public void setABoxTypes(HashMap<IBasicValueSet, String> types) {
		this.types = types;
	}

	/**
	 * Connection settings come only from the manager, so they cannot be replaced through
	 * properties.
	 */
	@Override
	public void setProperties(Properties property) {
		throw new UnsupportedOperationException("Set properties not allowed for GAVMappingABox!");
			
	}

	/**
	 * Lists the general mappings, the split mappings and the manager description, one per line,
	 * each with its own heading.
	 */
	@Override
	public String toString() {
		
		String desc = "General Mapping ABox: ";
		
		desc += "\n ---    GAV  mappings    --- ";
		for (GeneralGAVMapping gm : this.maps)
			desc += "\n"+gm;
		
		
		desc += "\n ---  splitted mappings  --- ";
		for (AbstractSingleGAVMapping asgm : this.splitted)
			desc += "\n"+asgm;

		desc += "\n" + getDataSourceManager().toString();
		
		
		return desc;
	}	

	/**
	 * Views are dropped and the crash log removed before the connection closes, because dropping
	 * needs the open connection.
	 */
	@Override
	public void closeABox() throws DataLevelSQLError, DataLevelConfigurationException {
		disconnectGAVMapping();
		getDataSourceManager().closeConnection();
	}
	
	/**
	 * Assertions cannot be added: the data comes only from the mapped source.
	 */
	@Override
	public int addMembershipAssertion(IAtomicSet atomicSet, String[] values) throws DataLevelSQLError, DataLevelConfigurationException 	{
		throw new UnsupportedOperationException("Add assertion is unsupported in GAVMappingABox");
	}

	/**
	 * Lists the tuples of one set by evaluating the set's emptiness-check CQ and reading each row.
	 * Values are the constant names from columns 1 to arity. The set holds arrays, which compare
	 * by identity, so equal rows are not merged. The evaluation is closed before returning.
	 */
	public Set<String[]> getMembershipAssertions(ISet atomicSet) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException {

		if (tbox == null) 
			throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if " + atomicSet + " is a known element in the alphabet!");


		Set<String[]> result = new HashSet<String[]>();

		// Initializing parameters... 	
		int arity = -1;

		if (getDataSourceManager() == null) 
	        throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		
		// Consctructing conjunctive query atoms
		
		IDomainFactory df = getDomainFactory();
		
	    df.getVariable("X");
		df.getVariable("Y");
		df.getVariable("Z");

		IAtom atom            = null;

		// The set supplies its own query, whose answers are exactly its members, for example C(X)
		// for a concept C.
		IConjunctiveQuery   cq  = atomicSet.getEmptinessCheckConjunctiveQuery();

		arity = cq.getArity();

		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();

		ucq.addQuery(cq);

		// Goes through the full evaluate pipeline, so preprocessing and the containment check
		// apply here too.
		IEvaluationResult rs = evaluate(ucq);

		while (rs.nextRow()) {
			String[] tuple = new String [arity];

			for (int i = 0; i< arity ; i++){
				// JDBC columns start at 1, so tuple position i comes from column i+1.
				tuple[i]= rs.getConstantFromColumn(i+1).getName();
			}

			result.add(tuple);
		}

		rs.close();

		return result;
	}
	
	/**
	 * Same as the ISet variant, but it first rejects sets that are not in the TBox alphabet.
	 */
	@Override
	public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException {

		if (tbox == null) 
			throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if " + atomicSet + " is a known element in the alphabet!");


		Set<String[]> result = new HashSet<String[]>();

		// Initializing parameters... 	
		int arity = -1;

		if (getDataSourceManager() == null) 
	        throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		
		// The alphabet check runs before any query, so an unknown set never reaches the database.
		if (!tbox.getAlphabet().getAlphabetAsCollection().contains(atomicSet)) 
			throw new QuontoPreconditionException("The atomic set: " + atomicSet +" does not appear in the ontology alphabet!");
			
		// Consctructing conjunctive query atoms
		
		IDomainFactory df = getDomainFactory();
		
	    df.getVariable("X");
		df.getVariable("Y");
		df.getVariable("Z");

		IAtom atom = null;

		IConjunctiveQuery cq  = atomicSet.getEmptinessCheckConjunctiveQuery();

		arity = cq.getArity();

		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();

		ucq.addQuery(cq);

		IEvaluationResult rs = evaluate(ucq);

		while (rs.nextRow()) {
			String[] tuple = new String [arity];

			for (int i = 0; i< arity ; i++){
				tuple[i]= rs.getConstantFromColumn(i+1).getName();
			}

			result.add(tuple);
		}

		rs.close();

		return result;
	}
	


	/**
	 * Collects the tuples of every concept, role, value set, concept attribute and role attribute
	 * in the alphabet, using one query per element. Each element appears as a key, even when its
	 * tuple set is empty.
	 */
	@Override
	public Map<IAtomicSet, Set<String[]>> getAllMembershipAssertions() throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException {

		Map<IAtomicSet, Set<String[]>> result = new HashMap<IAtomicSet, Set<String[]>>();
		
		
		// Reads the alphabet straight from tbox, so a missing TBox fails here before the null
		// check on the alphabet.
		OntologyAlphabet ontoAlpha = tbox.getAlphabet();

		if (ontoAlpha == null)
			throw new QuontoPreconditionException ("Don't know what's the ontology alphabet: the tBox schema has not been pushed in the DB, yet!");
		
		/* ---- CONCEPTS ------ */
		
		Collection<AtomicConcept> atomicConcept = ontoAlpha.getConcepts();

		// Each element type is looped separately, but all go through the IAtomicSet overload and
		// share the result map.
		for (AtomicConcept ac : atomicConcept)	{
			Set<String[]> associatedTuples = getMembershipAssertions(ac);
			result.put(ac, associatedTuples);
		}
		
		
		/* --- ROLES ---- */
		
		Collection<AtomicRole> atomicRole = ontoAlpha.getRoles();

		for (AtomicRole ac : atomicRole) {
			Set<String[]> associatedTuples = getMembershipAssertions(ac);
			result.put(ac, associatedTuples);
		}		


		/* --- VALUE SETS ---- */
		
		Collection<AtomicValueSet> atomicValueSet = ontoAlpha.getValueSets();

		for (AtomicValueSet ac : atomicValueSet)	{
			Set<String[]> associatedTuples = getMembershipAssertions(ac);
			result.put(ac, associatedTuples);
		}
		
		
		/* --- CONCEPT ATTRIBUTES ---- */

		Collection<ConceptAttribute> atomicConceptAttr = ontoAlpha.getConceptAttributes();

		for (ConceptAttribute ac : atomicConceptAttr)	{
			Set<String[]> associatedTuples = getMembershipAssertions(ac);
			result.put(ac, associatedTuples);
		}


		/* --- ROLE ATTRIBUTES  --- */
		
		Collection<RoleAttribute> atomicRoleAttr = ontoAlpha.getRoleAttributes();

		for (RoleAttribute ac : atomicRoleAttr)	{
			Set<String[]> associatedTuples = getMembershipAssertions(ac);
			result.put(ac, associatedTuples);
		}
			

		return result;

	}

	/**
	 * Returns SQL with caller-chosen column aliases. A boolean union is rejected. When
	 * preprocessing and rewriting leave no CQ, the empty table is built from the copy taken before
	 * preprocessing, together with the aliases and the ontology.
	 */
	@Override
	public String getDataLevelQuery (IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, UnsupportedLanguageException {
		// the copy keeps the query as it was before the preprocessing
		IUnionOfConjunctiveQueries ucqCopy = ucq.duplicate();
		// The copy is made before the boolean check, so it exists even on the path that throws.
		if (ucq.isBoolean())
			throw new DataLevelConfigurationException("For boolean UCQ you should use IABox.getDataLevelQuery(IUnionOfConjunctiveQueries ucq)!");
		
		preProcessQuery (ucq);
		
		ucq = replaceAtomNamesWithViewNamesUCQ(ucq);

		
		String toReturn = null;
		
		// Emptiness is judged after rewriting, so a union made only of unmapped elements also
		// yields the empty table.
		if (ucq.getConjunctiveQueries().isEmpty())
			toReturn = getDataSourceManager() .getEmptyTable(ucqCopy, aliasTerms, ontology);
		else
			toReturn = getDataSourceManager() .getDirectMappedSqlQuery(ucq,aliasTerms);
		
		return toReturn;
		
	}

	/**
	 * Builds an empty result shaped for the union, through the manager's empty result set.
	 */
	@Override
	public IEvaluationResult getEmptyEvaluationResult(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
		return new JdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), getDataSourceManager().getEmptyResultSet(ucq));
	}

	/**
	 * Only the first non-null TBox is kept, and later calls are ignored. A null argument leaves
	 * the field unset, so a later call can still set it.
	 */
	@Override
	public void setTBox(ITBox tbox) {
		if (this.tbox==null)
			this.tbox = tbox;
	}
	
	/**
	 * Replaces the whole context, and it takes effect from the next query preprocessing.
	 */
	@Override
	public void setOptimizationContext(OptimizationContext optCont){
		this.optCont = optCont;
	}

	/**
	 * Evaluates each type-specific union separately and combines the results into one typed
	 * result. The map keys are not read. Each union is preprocessed in place by evaluate, so the
	 * caller's map afterwards holds the pruned unions.
	 */
	@Override
	public IEvaluationResult evaluate(Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq,
						                     IOntology ontology)
			throws UnrecognizedTypeException,
			       OntologyAlphabetException,
			       SQLException,
			       DataLevelConfigurationException,
			       DataLevelSQLError,
			       UnsupportedLanguageException {
		// Getting the collection of UCQs
		Collection<IUnionOfConjunctiveQueries> collUcq = typeSplittedUcq.values();
		// Results are gathered in a set and passed together to the typed result, which is given
		// the ontology as well.
		IEvaluationResult currentResult;
		Set<IEvaluationResult> setResult = new HashSet<IEvaluationResult>();
		
		//For every UCQ considered...
		for (IUnionOfConjunctiveQueries expandedUcq: collUcq){
			currentResult = this.evaluate(expandedUcq);
			setResult.add(currentResult);
		}
		
		JdbcGeneralMappedTypedEvaluationResult resultingEvaluationResult =
			new JdbcGeneralMappedTypedEvaluationResult(setResult,getDomainFactory(),ontology);
		
		return resultingEvaluationResult;
	}

	/**
	 * Swaps the manager without reconnecting, so the unfolding and any views still belong to the
	 * previous manager until a reconnect.
	 */
	@Override
	public void setDataSourceManager(AbstractDataSourceManager man) {
		if (man == null) throw new RuntimeException("Cannot set data source manager: null value found!");
		this.manager = man;
	}

	/**
	 * Emptiness means no single mappings exist; a mapping whose query returns no rows still
	 * counts.
	 */
	@Override
	public boolean isEmpty() {
		if (splitted.size()==0)
			return true;
		return false;
	}

	/**
	 * Delegates to the TBox, so it needs setTBox or the full constructor first.
	 */
	public OntologyAlphabet getAlphabet() {
		return tbox.getAlphabet();
	}

	/**
	 * The per-assertion lookups below all throw UnsupportedOperationException; tuples are read
	 * through getMembershipAssertions instead.
	 */
	@Override
	public Set<ConceptMembershipAssertion> getMemebershipAssertion(
			AtomicConcept concept, boolean inferred) {
		throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");		
	}

	@Override
	public Set<ConceptAttributeMembershipAssertion> getMemebershipAssertion(
			ConceptAttribute attribute, boolean inferred) {
		throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
	}

	@Override
	public Set<RoleMembershipAssertion> getMemebershipAssertion(
			AtomicRole role, boolean inferred) {
		throw new UnsupportedOperationException("This method cannot be used over this kind of ABox!");
	}

	/**
	 * Adding and checking explicit assertions are likewise unsupported here.
	 */
	@Override
	public boolean addMembershipAssertion(IMembershipAssertion ma) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError {
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean addMembershipAssertion(IMembershipAssertion ma, boolean check)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			ValueTypeMismatchException, DataLevelConfigurationException,
			DataLevelSQLError, QuontoSystemErrorException, SQLException,
			UnsupportedLanguageException {
		throw new UnsupportedOperationException();
	}



	@Override
	public boolean isAsserted(IMembershipAssertion ma) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, SQLException, UnsupportedLanguageException {
		throw new UnsupportedOperationException();
	}



	/**
	 * Configuration by properties is refused, like setProperties; the constructor and setters are
	 * the only way to configure.
	 */
	@Override
	public void configure(Properties props) {
		throw new UnsupportedOperationException();
	}
}
