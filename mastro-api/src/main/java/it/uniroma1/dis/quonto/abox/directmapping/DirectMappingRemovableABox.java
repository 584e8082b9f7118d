/*
 * Stores ontology membership assertions in database tables and answers queries over them, with one
 * table per atomic set (concept, role, concept attribute, role attribute) and a removable flag on
 * each row. An AbstractDataSourceManager builds and runs all SQL. A TBox must be attached, through
 * the constructor or setTBox, before almost any operation, and a manager must be set before
 * anything touches the database. createDirectMappingRemovableABoxDB then creates the tables and
 * records them. Table creation, insertion and query translation send set names through one
 * memoizing name map, so all three use the same table names. Queries are pruned in place by
 * preProcessQuery, using the optimization context and per-set assertion counts that each
 * successful insert updates, then renamed and run through JDBC result wrappers.
 */
package it.uniroma1.dis.quonto.abox.directmapping;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABoxWithRemovableMA;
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
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableRoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.JdbcDirectMappedEvaluationResult;
import it.uniroma1.dis.quonto.core.impl.JdbcDirectMappedTypedEvaluationResult;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.optimizer.SelectivityOptimizer;
import it.uniroma1.dis.quonto.core.optimizer.UCQOptimizer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DirectMappingRemovableABox extends AbstractQuontoBaseDomain implements IABoxWithRemovableMA{
	

	
	/**
	 * Source of all SQL generation and execution; it stays null until setDataSourceManager is
	 * called, so every method that reaches the database needs it configured first.
	 */
	protected AbstractDataSourceManager manager;

	
	/**
	 * Set once, either by the two-argument constructor or by the first setTBox call; later setTBox
	 * calls leave it unchanged.
	 */
	protected ITBox tbox=null;

	/**
	 * Mapped names of the tables made by createDirectMappingRemovableABoxDB on this instance;
	 * deleteAllMembershipAssertion empties only these, and a failed creation run removes its own
	 * additions from it.
	 */
	private Collection<String> createdTables;

	
	/**
	 * Delegates to the manager, so it throws NullPointerException until setDataSourceManager has
	 * been called.
	 */
	public AbstractDataTypeManager getDataTypeManager(){
		return manager.getDataTypeManager();
	}
	/**
	 * Stores the TBox associated with the current ABox into the ABox, allowing
	 * ABox access to the ontologies and dependencies TBox. The TBox is assigned
	 * only the first time; the table name mapping is computed on every call.
	 * @param tbox
	 */
	public void setTBox(ITBox tbox) {
		if (this.tbox == null) {
			this.tbox = tbox;
		}
		
		// Runs even when the TBox was already set, mapping the names of the passed TBox; names
		// already in the map keep their earlier table names, so repeated calls only add entries.
		this.computeTableNameMapping(tbox);
	}
	

	/**
	 * It contains the optional map between old name of atomic sets and new
	 * name of atomic sets.
	 */
	protected Map<String, String> tableNameSecureMap = new HashMap<String, String>();

	/**
	 * Maps every atomic set of the alphabet up front; alphabet or type errors are printed and
	 * turned into an unchecked QuontoPreconditionException that drops the original message.
	 */
	private void computeTableNameMapping(ITBox tBox) {
		try {
			for (IAtomicSet at : tBox.getAlphabet().getAlphabetAsCollection()) {
				processAtomicSetString(at);
			}
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
			throw new QuontoPreconditionException();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new QuontoPreconditionException();
		}

	}

	
	/**
	 * Returns the table name for a set, creating it on first sight and reusing it afterwards. With
	 * enableTableNameMap false a set maps to its own name; with it true, the first new set, say
	 * Person, becomes QT_TABLE1 and the next new set QT_TABLE2. Because the map is keyed by name
	 * only, two sets with the same name share one table.
	 */
	private String processAtomicSetString(IAtomicSet atomicSet) {
		String atomicSetName = atomicSet.getName();
		// handle mapping
		String nameMap = tableNameSecureMap.get(atomicSetName);
		if (nameMap != null) {
			return nameMap;
		} else {
			String map = null;
			if (enableTableNameMap) {
				map = QUONTO_BASE_TABLE_NAME + (tableNameCounter++);
			} else {
				map = atomicSetName;
			}
			tableNameSecureMap.put(atomicSetName, map);
			return map;
		}
	}
	
	
	
	
	
	
	/**
	 * Gives the set under its mapped table name, registering the mapping on first use; table
	 * creation and inserts go through here so both use the same name.
	 */
	protected IAtomicSet getNormalizedAtomicSet(IAtomicSet atomicSet) {
		String mappedName = processAtomicSetString(atomicSet);
		return atomicSet.changeAtomicSetName(mappedName);
	}
	
	
	
	
	/**
	 * Checks if ABox is inconsistent with respect to its assigned TBox.
	 * 
	 * @return true if ABox is inconsistent, false otherwise.
	 */

	public boolean isInconsistent() {
		// Raised by the add and setRemovable methods when they target a bottom set; no method of
		// this class clears it.
		return inconsistent;
	}
	
	
	/*ABox Evaluation*/
	protected SelectivityOptimizer selOpt = new SelectivityOptimizer(this);
	
	/**
	 * Read at each preProcessQuery call to decide which pruning steps run; starts from
	 * ALL_ENABLED_CONFIGURATION and can be replaced through setOptimizationContext.
	 */
	protected OptimizationContext optCont = new OptimizationContext(OptimizationContext.ALL_ENABLED_CONFIGURATION);
	
	
	

	


	/**
	 * Next suffix for generated table names; starts at 1, only grows, and is advanced only when
	 * enableTableNameMap is true.
	 */
	protected int tableNameCounter = 1;





	/**
	 * Prefix of generated table names, followed by the counter value.
	 */
	protected static final String QUONTO_BASE_TABLE_NAME = "QT_TABLE";
	

	/**
	 * Off by default, so table names equal atomic-set names; it must be set before the first name
	 * is mapped, because stored mappings are never recomputed.
	 */
	protected boolean enableTableNameMap = false;




	/**
	 * Sticky flag for an assertion over a bottom concept, role, concept attribute or role
	 * attribute.
	 */
	protected boolean inconsistent;
	
	
	
	
	
	

	
	public AbstractDataSourceManager getDataSourceManager() {
		return manager;
	}

	
	
	
	/**
	 * Rejects null so later calls can use the manager without checking; swapping managers keeps
	 * createdTables and the name map as they are.
	 */
	public void setDataSourceManager(AbstractDataSourceManager man) {
		if (man == null) {
			throw new RuntimeException("Cannot set data source manager: null value found!");
		}
		this.manager = man;
	}
	
	
	
	/**
	 * Leaves the TBox unset; setTBox must follow before queries or inserts.
	 */
	public DirectMappingRemovableABox(IDomainFactory domainFactory) {
		super(domainFactory);
		createdTables = new HashSet<String>();
	}

	
	/**
	 * Assigns the TBox without computing the name map; each set is then mapped lazily the first
	 * time it is normalized.
	 */
	public DirectMappingRemovableABox(IDomainFactory domainFactory, ITBox tbox)
			throws OntologyAlphabetException {
		super(domainFactory);
		createdTables = new HashSet<String>();
		this.tbox = tbox;
	}
	
	/**
	 * Default constructor
	 */
	public DirectMappingRemovableABox() {
		// Only creates the empty table registry; TBox and manager must be supplied later.
		createdTables = new HashSet<String>();
	}
	
	
	/**
	 * This is a complex operation that performs several task in order to guarantee
	 * data integrity and to remove useless tasks.
	 * @param ucq
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 * @throws QuontoSystemErrorException 
	 * @throws UnsupportedLanguageException 
	 */
	protected void preProcessQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, UnsupportedLanguageException{
		// The UCQ is changed in place: the steps below remove conjunctive queries from it, so it
		// may end empty, which getDataLevelQuery handles by asking for an empty table.
		if(tbox ==null){
			throw new QuontoPreconditionException("Cannot find the TBox this ABox is linked to!");
		}
		
		// Any name outside the TBox alphabet rejects the whole UCQ before pruning starts.
		if(!ucq.checkQueryAlphabet(tbox)){
			throw new OntologyAlphabetException("The union of conjunctive queries is not coherent with the ontology alphabet!");
		}
		
		UCQOptimizer ucqOptimizer = ucq.getUnionOfConjunctiveQueriesOptimizer();
		
		//first at all delete the query with predefined type in the body
		ucqOptimizer.deleteCQsWithPredefinedType();
		
	
		// Selectivity pruning drops a conjunctive query as soon as one of its non-operator atoms
		// names a set with zero recorded assertions, since the conjunction then cannot match; for
		// example q(x) :- A(x), B(x,y) is removed when B has count 0, even if A has rows.
		if(optCont.isSelectivityOptimizationEnabled()){
			//compute the selectivity of the assertions and if triviall
			//unsatisfiable query are found then delete them
			selOpt.initializeRemovable();
			Iterator<IConjunctiveQuery> itCQ = ucq.getConjunctiveQueries().iterator();
			while(itCQ.hasNext()){
				IConjunctiveQuery cq = itCQ.next();
				Iterator<IAtom> itAtom = cq.getConjunctedAtoms().iterator();
				while(itAtom.hasNext()){
					IAtom atom = itAtom.next();
					// Operator atoms are not looked up in the assertion counts.
					if(atom instanceof OperatorAtom){
						continue;
					}
					IAtomicSet atomicSet = atom.getAtomicSet();
					if(selOpt.getNumberOfAssertionsFor(atomicSet) == 0){
						// Removing through the iterator keeps the loop over the UCQ valid; the
						// break stops scanning atoms of the query just removed.
						itCQ.remove();
						break;
					}
				}
			}
		}
			
		if(optCont.isAuxiliarRoleOptimizationEnabled()){
			ucqOptimizer.deleteCQsWithAuxRoles();
		}			
			
		// Containment simplification runs last, so it only compares the queries that survived the
		// earlier deletions.
		if(optCont.isQueryContainmentOptimizationEnabled()){
			ucqOptimizer.semplifyByComputingQueryContainment();
		}
		
	}
	
	

	/**
	 * Needs an attached TBox and a non-boolean UCQ. The SQL is built from a renamed copy, while
	 * the result wrapper gets expandedUcq itself, already pruned in place but still under ontology
	 * names.
	 */
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries expandedUcq)
			throws QuontoSystemErrorException, 
			UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, SQLException, 
			DataLevelConfigurationException, UnsupportedLanguageException {
		
		
		if(tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}	

		// Boolean UCQs belong to evaluateBooleanQuery, which tests each conjunctive query
		// separately.
		if (expandedUcq.isBoolean()) {
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");
		}
		preProcessQuery(expandedUcq);
		
		
		ResultSet rs = null;
		try {
			// Renaming builds a new UCQ, so expandedUcq keeps its ontology names for the result
			// wrapper.
			IUnionOfConjunctiveQueries normalizedUCQ = normalizeAtomName(expandedUcq);
			rs = getDataSourceManager().runQuery(normalizedUCQ);
		} catch (DataLevelConfigurationException e) {
			// Data-level failures are printed and rethrown as QuontoSystemErrorException carrying
			// only the message text.
			e.printStackTrace();
			throw new QuontoSystemErrorException("Errors occurred when evaluating database queries: " + e.getMessage());
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
			throw new QuontoSystemErrorException("Errors occurred when evaluating database queries: " + e.getMessage());
		}
		
		// The ResultSet is not closed here; it stays open inside the returned result.
		IEvaluationResult results = new JdbcDirectMappedEvaluationResult(
				expandedUcq, getDomainFactory(), rs);
		
		return results;
	}
	
	/**
	 * Builds a fresh UCQ with the same heads and with atoms under mapped table names, leaving the
	 * input untouched; mapping an unseen set here also records it in the name map and, when
	 * generated names are on, advances the counter.
	 */
	protected IUnionOfConjunctiveQueries normalizeAtomName(IUnionOfConjunctiveQueries ucq){
		IUnionOfConjunctiveQueries newUCQ = getDomainFactory().getNewUnionOfConjunctiveQueries();
		for(IConjunctiveQuery cq: ucq.getConjunctiveQueries()){
			IConjunctiveQuery newCQ = getDomainFactory().getConjunctiveQuery();
			newCQ.addHeadTerms(cq.getHead());
			for(IAtom atom:cq.getConjunctedAtoms()){
				IAtom newAtom = getNormalizedAtom(atom);
				newCQ.addConjunctedQueryAtom(newAtom);
			}
			newUCQ.addQuery(newCQ);
		}
		
		return newUCQ;
	}
	
	/**
	 * Operator atoms are returned as they are; only atoms over atomic sets get a new name.
	 */
	private IAtom getNormalizedAtom(IAtom atom){
		if(atom instanceof OperatorAtom){
			return atom;
		}
		IAtomicSet atomicSet = atom.getAtomicSet();
		// The name is taken from the map, and a set that has not been mapped yet is mapped here.
		String normalizedName = processAtomicSetString(atomicSet);
		return atom.getNewAtomByName(normalizedName);
	}

	
	/**
	 * Guard for callers that need the data source manager; it checks only for null.
	 */
	protected void validateConfiguration() {
        if (manager == null) {
                throw new QuontoPreconditionException("Data Source Manager not initializaed!");
        }

}

	
	
	public Properties getProperties() {
		Properties prop = new Properties();
		prop.setProperty("dbmsJdbcDriverClassName", manager.getJDBCDriver());
		prop.setProperty("dbmsUser", manager.getJDBCUsername());
		prop.put("dbJdbcUrl",
				manager.getJDBCUrl().substring(0, manager.getJDBCUrl().lastIndexOf('/')));
		prop.put("dbmsPassword", manager.getJDBCPassword());
		prop.put(
				"dbName",
				manager.getJDBCUrl().substring(
						manager.getJDBCUrl().lastIndexOf('/') + 1, manager.getJDBCUrl().length()));

		return prop;
	}

	

	/**
	 * Always throws; connection settings are taken from the data source manager instead.
	 */
	public void setProperties(Properties property) {
		throw new UnsupportedOperationException("Setting of properties has been removed for Direct Mapping ABox: "
				+ "use the abstract data source manager fetures instead!");
	}

	private void preProcessBooleanQuery(IUnionOfConjunctiveQueries ucq)
	throws UnrecognizedTypeException, OntologyAlphabetException, QuontoSystemErrorException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException {
		//if there is at least one query with an empty body (always true) then keep only that one
		
		Iterator<IConjunctiveQuery> it1 = ucq.getConjunctiveQueries()
				.iterator();

		// This pass only looks for an empty-body query; deletion happens in deleteOtherCQs, so the
		// UCQ is untouched when none exists.
		boolean thereIsAnEmptyBodyCQ = false;
		while (it1.hasNext()) {
			IConjunctiveQuery cq = it1.next();

			if (cq.getConjunctedAtoms().isEmpty()) {
				thereIsAnEmptyBodyCQ = true;
				break;
			}
		}

		if (thereIsAnEmptyBodyCQ) {
			deleteOtherCQs(ucq);
		}
		
		// General pruning still runs afterwards; the kept empty-body query has no atoms, so
		// selectivity pruning cannot drop it.
		this.preProcessQuery(ucq);
	}
	
	/**
	 * Keeps only the first query whose body is empty and removes every other query through the
	 * iterator; for [A, {}, B, {}] the result is [{}]. With no empty-body query present every
	 * query would be removed, which is why the caller checks first.
	 */
	private void deleteOtherCQs(IUnionOfConjunctiveQueries ucq) {
		Iterator<IConjunctiveQuery> it1 = ucq.getConjunctiveQueries()
				.iterator();

		boolean firstHasPassed = false;
		while (it1.hasNext()) {
			IConjunctiveQuery cq = it1.next();

			if (cq.getConjunctedAtoms().isEmpty()) {
				if (!firstHasPassed) {
					firstHasPassed = true;
					continue;
				}
				it1.remove();
			}
			else{
				it1.remove();
			}
		}
	}
	
	
	/**
	 * Runs the conjunctive queries one at a time and stops at the first that returns a row,
	 * instead of running the whole union. An empty-body query answers true without touching the
	 * database, and a UCQ pruned to nothing answers false.
	 */
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries expandedUcq) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, UnsupportedLanguageException {
		if(tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}	

		if (!expandedUcq.isBoolean()) {
			throw new QuontoPreconditionException("Non-boolean queries should be processed with the suitable method!");
		}
		
		preProcessBooleanQuery(expandedUcq);
		
		ResultSet rs = null;
		Collection queries = expandedUcq.getConjunctiveQueries();
		Iterator i = queries.iterator();
		while (i.hasNext()) {
			// The cast expects the factory to build ConjunctiveQuery instances; any other
			// implementation raises ClassCastException.
			ConjunctiveQuery q = (ConjunctiveQuery) i.next();
			if (q.getConjunctedAtoms().isEmpty()) {
				return true;
			}
			// Each query goes into its own single-query UCQ so it can be renamed and translated to
			// SQL alone.
			IUnionOfConjunctiveQueries u = getDomainFactory().getNewUnionOfConjunctiveQueries();
			u.addQuery(q);
			IUnionOfConjunctiveQueries normalizedUCQ = normalizeAtomName(u);

			
			try {
				String resultingQuery = getDataSourceManager().getDirectMappedSqlQuery(normalizedUCQ);
				rs = getDataSourceManager().executeQuery(resultingQuery);				
			} catch (DataLevelConfigurationException e) {
				e.printStackTrace();
				throw new QuontoSystemErrorException("Errors occurred when evaluating database queries: " + e.getMessage());
			} catch (DataLevelSQLError e) {
				e.printStackTrace();
				throw new QuontoSystemErrorException("Errors occurred when evaluating database queries: " + e.getMessage());
			}
			IEvaluationResult r = new JdbcDirectMappedEvaluationResult(u,getDomainFactory(),rs);

			// Emptiness is read before close because the result wraps the open ResultSet; closing
			// here releases it before the next query runs.
			boolean isNotEmpty = !r.isEmpty();
			r.close();
			
			if (isNotEmpty) {
				return true;
			}
		}
		return false;
	}

	

	/**
	 * Returns a new empty map on every call; this ABox keeps no type map of its own, and
	 * setABoxTypes ignores its argument.
	 */
	public Map<IBasicValueSet, String> getABoxTypes() {
		return new HashMap<IBasicValueSet, String>();
	}

	public void setABoxTypes(HashMap<IBasicValueSet, String> types) {
	}
	
	
	/**
	 * Column count for an empty-table answer: 1 for an empty or boolean UCQ, otherwise the head
	 * length, so a head (x, y) gives 2.
	 */
	protected int getWidthOfResult(IUnionOfConjunctiveQueries ucq){
		if(ucq.getConjunctiveQueries().isEmpty()){
			return 1;
		}
		
		if(ucq.isBoolean()){
			return 1;
		}
		
		return ucq.getHead().size();
	}
	
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, UnsupportedLanguageException{
		// Width is taken before preProcessQuery, which may delete every conjunctive query; the
		// empty-table SQL then still has the original number of columns.
		int widthOfResult = getWidthOfResult(ucq);
		
		preProcessQuery(ucq);
		String toReturn = null;
		if(ucq.getConjunctiveQueries().isEmpty()){
			toReturn = getDataSourceManager().getEmptyTable(widthOfResult);
		}
		else{
			toReturn = getDataSourceManager().getDirectMappedSqlQuery(normalizeAtomName(ucq));
		}
		return toReturn;
	}
	
	
	
	/**
	 * Deletes all the rows of the tables created for this ABox.
	 * 
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 */
	public void deleteAllMembershipAssertion() throws DataLevelSQLError, DataLevelConfigurationException{
		// Empties only the tables this instance recorded at creation and leaves them in place; a
		// failing statement stops the loop with later tables untouched.
		for(String tab:createdTables){
			String delStmt = manager.getDeleteAllFromTableStatement(tab);	
			manager.executeUpdate(delStmt);			
		}
	}
	
	/**
	 * Always throws; closeABox is the way to release the connection.
	 */
	public void dropABoxDB(){
		throw new UnsupportedOperationException("Cannot remove the ABox database: the connection is still alive!");
	}
	
	/**
	 * Same split as getProperties: everything before the last slash of the JDBC URL.
	 */
	public String getDbJdbcUrl() {
		return getDataSourceManager().getJDBCUrl().substring(0,getDataSourceManager().getJDBCUrl().lastIndexOf('/'));
	}
	
	/**
	 * Returns the name of the current reference database.
	 */
	public String getDbName(){
		return getDataSourceManager().getJDBCUrl().substring(getDataSourceManager().getJDBCUrl().lastIndexOf('/')+1, getDataSourceManager().getJDBCUrl().length());
	}
	
	public String getDbmsJdbcDriverClassName() {
		return getDataSourceManager().getJDBCDriver();
	}
	
	
	public String getDbmsPassword() {
		return getDataSourceManager().getJDBCPassword();
	}
	/**
	 * Returns the name of the user used to connect to the database that contains
	 * the current ABox.
	 */
	public String getDbmsUser() {
		return getDataSourceManager().getJDBCUsername();
	}

	/**
	 * Closes the connection of the data source manager.
	 */
	public void closeABox() throws DataLevelSQLError {
		getDataSourceManager().closeConnection();
	}

	/**
	 * Runs one query per concept, role, concept attribute and role attribute of the alphabet, so
	 * cost grows with alphabet size; a set without rows maps to an empty set.
	 */
	public Map<IAtomicSet, Set<String[]>> getAllMembershipAssertions() throws SQLException, OntologyAlphabetException, DataLevelConfigurationException,
			DataLevelSQLError, UnrecognizedTypeException, QuontoSystemErrorException, UnsupportedLanguageException {
		if(tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}
		
		Map<IAtomicSet, Set<String[]>> result = new HashMap<IAtomicSet, Set<String[]>>();

		OntologyAlphabet ontoAlpha = tbox.getAlphabet();
		if (ontoAlpha == null) {
			throw new QuontoPreconditionException("Don't know what's the ontology alphabet: the tBox schema has not been pushed in the DB, yet!");
		}
		Collection<AtomicConcept> atomicConcept;
		
		atomicConcept = ontoAlpha.getConcepts();
		for (AtomicConcept ac : atomicConcept) {
			Set<String[]> associatedTuples = getMembershipAssertions(ac);			
			result.put(ac, associatedTuples);
			
		}
		
		Collection<AtomicRole> atomicRole;
		atomicRole = ontoAlpha.getRoles();
		for (AtomicRole ac : atomicRole) {
			Set<String[]> associatedTuples =  getMembershipAssertions(ac);	
			result.put(ac, associatedTuples);
			
		}

		Collection<ConceptAttribute> atomicConceptAttr = ontoAlpha.getConceptAttributes();
		for (ConceptAttribute ac : atomicConceptAttr) {
			Set<String[]> associatedTuples =  getMembershipAssertions(ac);	
			result.put(ac, associatedTuples);
			
		}

		Collection<RoleAttribute> atomicRoleAttr = ontoAlpha.getRoleAttributes();
		for (RoleAttribute ac : atomicRoleAttr) {
			Set<String[]> associatedTuples = getMembershipAssertions(ac);	
			result.put(ac, associatedTuples);
			
		}

		return result;
	}

	/**
	 * Reads every row of one set by building q(X) :- C(X), q(X,Y) :- R(X,Y) or q(X,Y,Z) :-
	 * S(X,Y,Z) from the set's arity. The query runs through evaluate, so the same pruning and
	 * renaming apply, and each row becomes a String[] of constant names.
	 */
	public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet)
			throws DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		if(tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}
		
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(atomicSet)) {
			throw new QuontoPreconditionException("The atomic set: " + atomicSet + " does not appear in the ontology alphabet!");
		}

		// a) assign the output of the query to a string array.
		Set<String[]> result = new HashSet<String[]>();

		// b) which query should be used and the number of terms in the set;
		int arity = -1;

		if (getDataSourceManager() == null) {
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		}
		
		IDomainFactory df = getDomainFactory();
		// Fixed variable names suffice because the query holds a single atom.
		Variable x = df.getVariable("X");
		Variable y = df.getVariable("Y");
		Variable z = df.getVariable("Z");
		IConjunctiveQuery cq ;
		IAtom atom=null;
		cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		// In each of the three cases the arity picks both the atom shape and the head, so the head
		// lists the atom's variables in the same order.
		if (atomicSet instanceof IAtomicUnarySet) {
			arity = 1;
			atom=df.getUnaryAtom((IAtomicUnarySet) atomicSet,x);
		} else if (atomicSet instanceof IAtomicBinarySet) {
			arity = 2;
			atom=df.getBinaryAtom((IAtomicBinarySet) atomicSet,x,y);
			cq.addHeadTerm(y);
		} else if (atomicSet instanceof IAtomicTernarySet) {
			arity = 3;
			atom=df.getTernaryAtom((IAtomicTernarySet) atomicSet,x,y,z);
			cq.addHeadTerm(y);
			cq.addHeadTerm(z);
		}
		cq.addConjunctedQueryAtom(atom);
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		IEvaluationResult rs = evaluate(ucq);
		while (rs.nextRow()) {
			// Result columns are read from 1, so column i+1 fills tuple[i]; a role row (a, b)
			// gives {"a", "b"}.
			String[] tuple = new String[arity];
			for (int i = 0; i < arity; i++) {
				tuple[i] = rs.getConstantFromColumn(i + 1).getName();				
			}
			// A HashSet compares String arrays by identity, so repeated rows are each kept rather
			// than merged.
			result.add(tuple);
		}
		rs.close();
		return result;
	}

	
	/**
	 * Like getDataLevelQuery(ucq), but it passes column aliases and the ontology to the manager;
	 * boolean UCQs are refused with DataLevelConfigurationException.
	 */
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq,
			String[] aliasTerms, IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			SQLException, DataLevelConfigurationException, DataLevelSQLError,
			QuontoSystemErrorException, UnsupportedLanguageException {
		
		//protect the method from side effect
		IUnionOfConjunctiveQueries ucqCopy = ucq.duplicate();
				
		
		// The copy above is taken before preProcessQuery mutates ucq, so if pruning leaves
		// nothing, getEmptyTable still sees the original queries to shape the empty table.
		if(ucq.isBoolean()){
			throw new DataLevelConfigurationException("For boolean UCQ you should use IABox.getDataLevelQuery(IUnionOfConjunctiveQueries ucq)!");
		}
		
		preProcessQuery(ucq);
		String toReturn = null;
		if(ucq.getConjunctiveQueries().isEmpty()){			
			toReturn = getDataSourceManager().getEmptyTable(ucqCopy,aliasTerms,ontology);
		}
		else{
			toReturn = getDataSourceManager().getDirectMappedSqlQuery(normalizeAtomName(ucq),aliasTerms);
		}
		return toReturn;
	}
	
	/**
	 * Creates one table per concept, role, concept attribute and role attribute under mapped
	 * names, recording each in createdTables. If a data-level error interrupts, the tables added
	 * during this call are dropped and the error rethrown, so a retry starts from the earlier
	 * state.
	 */
	public void createDirectMappingRemovableABoxDB()
			throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelSQLError,
			DataLevelConfigurationException, UnsupportedLanguageException {
		
		if(tbox  == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}

		Map<IBasicValueSet, String> types = tbox.getTypes();
		OntologyAlphabet alphabet = tbox.getAlphabet();
		AbstractDataSourceManager manager = getDataSourceManager();
		if(manager==null){
			throw new NullPointerException("The data source manager can not be null!");
		}
		
		// The concept and role loops run before the attribute loops, so they always pass this
		// placeholder; each attribute loop then overwrites it with the type the TBox maps that
		// attribute's range to.
		String type="DummyValue";
		// Snapshot of the tables known before this run; the rollback drops only tables missing
		// from it.
		Collection<String> previousTables = new HashSet<String>(createdTables);
		
		
		try {
			//create table for Atomic Concepts
			if (alphabet != null) {
				for (String concName : alphabet.getConceptNames()) {
					AtomicConcept concept = getDomainFactory().getAtomicConcept(
							concName);
					IAtomicSet normalizedAtomicSet = getNormalizedAtomicSet(concept);
					
					
					String str = manager.getDirectMappedRemovableSetTableCreationStatement(normalizedAtomicSet, type);
					manager.executeUpdate(str);
					// Recorded only after the statement succeeds, so a failed creation is never a
					// target of the rollback.
					createdTables.add(normalizedAtomicSet.getName());
				}
				
				for (String roleName : alphabet.getRoleNames()) {					
					AtomicRole role = getDomainFactory().getAtomicRole(
							roleName);
					IAtomicSet normalizedAtomicSet = getNormalizedAtomicSet(role);
					
					String str = manager.getDirectMappedRemovableSetTableCreationStatement(normalizedAtomicSet, type);
					manager.executeUpdate(str);
					createdTables.add(normalizedAtomicSet.getName());
					
				}
				
				for (String concAttrName : alphabet
						.getConceptAttributeNames()) {
					ConceptAttribute conceptAttr = getDomainFactory().getConceptAttribute(
							concAttrName);
					IAtomicSet normalizedAtomicSet = getNormalizedAtomicSet(conceptAttr);
					type = types.get(getDomainFactory().getConceptAttributeRange(
							conceptAttr));
					String str = manager.getDirectMappedRemovableSetTableCreationStatement(normalizedAtomicSet, type);
					manager.executeUpdate(str);
					createdTables.add(normalizedAtomicSet.getName());
					
				}
				
										
				for (String roleAttrName :alphabet
						.getRoleAttributeNames()) {
					RoleAttribute roleAttr = getDomainFactory().getRoleAttribute(
							roleAttrName);
					IAtomicSet normalizedAtomicSet = getNormalizedAtomicSet(roleAttr);
					type =  types
							.get(getDomainFactory().getRoleAttributeRange(roleAttr));
					String str = manager.getDirectMappedRemovableSetTableCreationStatement(normalizedAtomicSet, type);					
					manager.executeUpdate(str);
					createdTables.add(normalizedAtomicSet.getName());
					
				}
				
				
			}
			else{
				// Not caught by the rollback handlers below, and nothing has been created at this
				// point.
				throw new QuontoSystemErrorException("Cannot find the ontology alphabet of the TBox!");
			}
		} catch (DataLevelSQLError ex) {
			// Only the tables created by this run are dropped and forgotten before rethrowing.
			dropTablesCreatedSince(previousTables);
			throw ex;
		} catch (DataLevelConfigurationException ex) {
			dropTablesCreatedSince(previousTables);
			throw ex;
		}
		
	}

	/**
	 * Drops each recorded table missing from the snapshot and removes it from createdTables
	 * through the iterator. A table recorded before the run is kept even if the failed run issued
	 * a create for it, and a failing drop stops the loop with the remaining entries still
	 * recorded.
	 */
	private void dropTablesCreatedSince(Collection<String> previousTables)
			throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelSQLError,
			DataLevelConfigurationException, UnsupportedLanguageException {
		Iterator<String> itTables = createdTables.iterator();
		while (itTables.hasNext()) {
			String table = itTables.next();
			if (!previousTables.contains(table)) {
				manager.executeUpdate(manager.getDropTableStatement(table));
				itTables.remove();
			}
		}
	}

	public IEvaluationResult getEmptyEvaluationResult(IUnionOfConjunctiveQueries ucq)
			throws DataLevelSQLError {
		// Builds an empty result shaped by the manager from ucq, without running any query.
		return new JdbcDirectMappedEvaluationResult(ucq,getDomainFactory(),getDataSourceManager().getEmptyResultSet(ucq));
	}

	

	/**
	 * Replacing the context affects only later preProcessQuery calls.
	 */
	public void setOptimizationContext(OptimizationContext optCont) {
		this.optCont = optCont;
	}
	
	public OptimizationContext getOptimizationContext() {
		return this.optCont;
	}
	

	

	/**
	 * Evaluates each type-split UCQ separately through evaluate, pruning each in place, and merges
	 * the results into one typed result; the map keys are not read.
	 */
	public IEvaluationResult evaluate(
			Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq, IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException {
		Collection<IUnionOfConjunctiveQueries> collUcq = typeSplittedUcq.values();
		Set<IEvaluationResult> setResult = new HashSet<IEvaluationResult>();
		
		for (IUnionOfConjunctiveQueries expandedUcq:collUcq) {
			IEvaluationResult currentResult = this.evaluate(expandedUcq);
			setResult.add(currentResult);
		}
		return new JdbcDirectMappedTypedEvaluationResult(setResult, getDomainFactory(), ontology);
	}
	
	/**
	 * Loads the assertions of every set and returns false at the first non-empty one. Any failure,
	 * including a missing TBox, is printed and rethrown as RuntimeException with only the message.
	 */
	public boolean isEmpty() {
		try {
			for (Set<String[]> tuples : getAllMembershipAssertions().values()) {
				if (!tuples.isEmpty()) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		return true;
	}
	
	
	/**
	 * Add atomic set assertions ((<a, b>, R) or (<a, b, c>, Q) or (a, C)) to the current
	 * ABox.
	 * @return true if the assertion has been stored
	 * @exception UnrecognizedTypeException
	 * @exception OntologyAlphabetException
	 */
	public boolean addMembershipAssertion(IMembershipAssertion cma)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError {
		
		// Unlike addMembershipAssertion(set, values), a bottom-set assertion here only raises the
		// flag and is still stored below.
		boolean rs=false;
		
		if (tbox == null) {
			throw new QuontoPreconditionException(
					"Error while adding the assertion: the tBox schema has not been pushed in the DB, yet!");
		}
		
		//Use bottom concept optimization
		if(cma.getSet().equals(tbox.getAlphabet().getBottomConcept())){
			inconsistent = true;
		}
		if(cma.getSet().equals(tbox.getAlphabet().getBottomRole())){
			inconsistent = true;
		}
		if(cma.getSet().equals(tbox.getAlphabet().getBottomConceptAttribute())){
			inconsistent = true;
		}
		if(cma.getSet().equals(tbox.getAlphabet().getBottomRoleAttribute())){
			inconsistent = true;
		}
		
		// The bottom checks run before this alphabet check, so the flag can be raised even when
		// this check then throws.
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(cma.getSet())) {
			throw new QuontoPreconditionException("Cannot add the set "
					+ cma.getSet()
					+ ": it is not in the ontology alphabet!");
		}
		Map<IBasicValueSet, String> types=tbox.getTypes();
		String type="";
		IAtomicSet normalizedSet = getNormalizedAtomicSet(cma.getSet());
		int result=0;
		
		// The cast follows the set's class, so a concept set needs a
		// RemovableConceptMembershipAssertion, or ClassCastException follows. The removable flag
		// travels as the string true or false in the last value slot.
		if (cma.getSet() instanceof AtomicConcept) {
			RemovableConceptMembershipAssertion ma=(RemovableConceptMembershipAssertion) cma;
			String removable=ma.isRemovable()+"";
			String[] values={ma.getObjectIdentifier(),removable};
			
			result = getDataSourceManager().addDirectMappingRemovableMembershipAssertion(normalizedSet, values, type);
		}  if (cma.getSet() instanceof AtomicRole) {
			// Concept and role rows carry no data type, so type stays empty for them.
			RemovableRoleMembershipAssertion ma=(RemovableRoleMembershipAssertion) cma;
			String removable=ma.isRemovable()+"";
			String[] values=new String[] {ma.getDomainObjectIdentifier(),ma.getRangeObjectIdentifier(),removable};			
			result = getDataSourceManager().addDirectMappingRemovableMembershipAssertion(normalizedSet, values, type);
		} if (cma.getSet() instanceof ConceptAttribute) {
			// Concept attributes pass the type that the TBox type map gives their range.
			ConceptAttributeRange range=getDomainFactory().getConceptAttributeRange((ConceptAttribute)cma.getSet());
			type=types.get(range);
			RemovableConceptAttributeMembershipAssertion ma=(RemovableConceptAttributeMembershipAssertion) cma;
			String removable=ma.isRemovable()+"";
			String[] values=new String[] {ma.getDomainObjectIdentifier(),ma.getValue(),removable};
			result = getDataSourceManager().addDirectMappingRemovableMembershipAssertion(normalizedSet, values, type);

		}
		
		// Statistics are keyed by the unmapped set, the same key preProcessQuery looks up, so a
		// set becomes visible to selectivity pruning after its first successful insert. A
		// role-attribute assertion matches no branch above, keeps result 0 and returns false.
		if(result>0){
			selOpt.updateStatistics(cma.getSet());
			rs=true;
		}
		return rs;
		
	}
		
	

	public Set<ConceptMembershipAssertion> getMemebershipAssertion(
			AtomicConcept concept, boolean inferred) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException,
			DataLevelConfigurationException {
		// Always throws; getRemovableMemebershipAssertion(AtomicConcept) reads concept rows with
		// their flags.
		throw new UnsupportedOperationException("This method is not implemented for the ABox with removable membership assertion");
	}

	
	public Set<ConceptAttributeMembershipAssertion> getMemebershipAssertion(
			ConceptAttribute attribute, boolean inferred)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError,
			SQLException, DataLevelConfigurationException {
		// Always throws; getRemovableMemebershipAssertion(ConceptAttribute) reads attribute rows
		// with their flags.
		throw new UnsupportedOperationException("This method is not implemented for the ABox with removable membership assertion");
	}

	
	public Set<RoleMembershipAssertion> getMemebershipAssertion(AtomicRole role,
			boolean inferred) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException,
			DataLevelSQLError, SQLException, DataLevelConfigurationException {
		// Always throws; getRemovableMemebershipAssertion(AtomicRole) reads role rows with their
		// flags.
		throw new UnsupportedOperationException("This method is not implemented for the ABox with removable membership assertion");
	}

	/**
	 * Stores a plain row of values, with no removable flag added here, for any set kind including
	 * role attributes.
	 */
	public int addMembershipAssertion(IAtomicSet set, String[] values)
			throws DataLevelSQLError, DataLevelConfigurationException,
			ValueTypeMismatchException, UnrecognizedTypeException,
			OntologyAlphabetException {
		
		if (tbox == null) {
			throw new QuontoPreconditionException(
					"Error while adding the assertion: the tBox schema has not been pushed in the DB, yet!");
		}
		
		//Use bottom concept optimization		
		if(set.equals(tbox.getAlphabet().getBottomConcept())){
			inconsistent = true;
		}
		if(set.equals(tbox.getAlphabet().getBottomRole())){
			inconsistent = true;
		}
		if(set.equals(tbox.getAlphabet().getBottomConceptAttribute())){
			inconsistent = true;
		}
		if(set.equals(tbox.getAlphabet().getBottomRoleAttribute())){
			inconsistent = true;
		}
		
		// Once any bottom-set assertion has been seen on this instance, every call returns 1
		// without storing anything or checking the alphabet.
		if(inconsistent){
			return 1;
		}
		
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(set)) {
			throw new QuontoPreconditionException("Cannot add the set "
					+ set
					+ ": it is not in the ontology alphabet!");
		}

		
		Map<IBasicValueSet, String> types=tbox.getTypes();
		String type="";
		if(set instanceof ConceptAttribute){
		 ConceptAttributeRange range=getDomainFactory().getConceptAttributeRange((ConceptAttribute)set);
		 type=types.get(range);
		}
		if(set instanceof RoleAttribute){
			 RoleAttributeRange range=getDomainFactory().getRoleAttributeRange((RoleAttribute)set);
			 type=types.get(range);
		}
		// Concepts and roles reach this check with the empty type; an attribute whose range maps
		// to TopD is refused.
		if (type.equals("TopD")) {
			throw new QuontoPreconditionException(
					"Cannot assert over an abstract attribute!");
		}
		
		IAtomicSet normalizedSet = getNormalizedAtomicSet(set);
		// Values go to the manager in the given order; their count is not checked here.
		int result = getDataSourceManager().addDirectMappingMembershipAssertion(normalizedSet, values, type);
			
		if(result>0){
			// Counts are keyed by the unmapped set, matching the keys preProcessQuery uses.
			selOpt.updateStatistics(set);
		}
			
		return result;
	}

	
	/**
	 * Reads every row of the concept's table as term and removable pairs. The table is addressed
	 * by the concept's own name, not through the name map, so it matches the created table only
	 * while enableTableNameMap is off.
	 */
	public Set<RemovableConceptMembershipAssertion> getRemovableMemebershipAssertion(
			AtomicConcept concept) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException,
			DataLevelConfigurationException {
		
		if (tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(concept)) {
			throw new QuontoPreconditionException("The atomic set: " + concept + " does not appear in the ontology alphabet!");
		}

		// a) assign the output of the query to a string array.
		Set<RemovableConceptMembershipAssertion> result = new HashSet<RemovableConceptMembershipAssertion>();
		RemovableConceptMembershipAssertion cma;
		ResultSet res;
		
		
		if (getDataSourceManager() == null) {
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		}
		
		IDomainFactory df = getDomainFactory();
		// Building the query
		String query="SELECT term,removable FROM "+concept.getName();
		res = getDataSourceManager().executeQuery(query);
		while (res.next()) {
			cma = new RemovableConceptMembershipAssertion(df, concept,
					res.getString("term"), res.getBoolean("removable"));
			result.add(cma);
		}
		res.close();

		return result;
		
	}

	
	/**
	 * Reads the attribute's table columns term1, term2 and removable into assertions, addressing
	 * the table by the attribute's own name as the concept variant does.
	 */
	public Set<RemovableConceptAttributeMembershipAssertion> getRemovableMemebershipAssertion(
			ConceptAttribute attribute) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException,
			DataLevelConfigurationException {
		
		if (tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(attribute)) {
			throw new QuontoPreconditionException("The atomic set: " + attribute + " does not appear in the ontology alphabet!");
		}

		// a) assign the output of the query to a string array.
		Set<RemovableConceptAttributeMembershipAssertion> result = new HashSet<RemovableConceptAttributeMembershipAssertion>();
		RemovableConceptAttributeMembershipAssertion cama;
		ResultSet res;
		
		
		if (getDataSourceManager() == null) {
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		}
		
		IDomainFactory df = getDomainFactory();
		// Building the query
		String query="SELECT term1,term2,removable FROM "+attribute.getName();
		res = getDataSourceManager().executeQuery(query);
		while (res.next()) {
			cama = new RemovableConceptAttributeMembershipAssertion(df, attribute,
					res.getString("term1"), res.getString("term2"), res.getBoolean("removable"));
			result.add(cama);
		}
		res.close();

		return result;
		
	}

	
	/**
	 * Reads the role's table columns term1, term2 and removable into assertions, addressing the
	 * table by the role's own name as the concept variant does.
	 */
	public Set<RemovableRoleMembershipAssertion> getRemovableMemebershipAssertion(
			AtomicRole role) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException,
			DataLevelConfigurationException {
		
		if (tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(role)) {
			throw new QuontoPreconditionException("The atomic set: " + role + " does not appear in the ontology alphabet!");
		}

		// a) assign the output of the query to a string array.
		Set<RemovableRoleMembershipAssertion> result = new HashSet<RemovableRoleMembershipAssertion>();
		RemovableRoleMembershipAssertion rma;
		ResultSet res;
		
		
		if (getDataSourceManager() == null) {
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		}
		
		IDomainFactory df = getDomainFactory();
		// Building the query
		String query="SELECT term1,term2,removable FROM "+role.getName();
		res = getDataSourceManager().executeQuery(query);
		while (res.next()) {
			rma = new RemovableRoleMembershipAssertion(df, role,
					res.getString("term1"), res.getString("term2"), res.getBoolean("removable"));
			result.add(rma);
		}
		res.close();

		return result;
		
	}

	
	/**
	 * Rewrites the removable flag of a stored row through the manager's update statement, with the
	 * same bottom-flag, alphabet and cast rules as addMembershipAssertion. A concept attribute
	 * whose range maps to TopD is refused before its update, role attributes match no branch, and
	 * a positive update count refreshes the selectivity statistics.
	 */
	public void setRemovable(IMembershipAssertion ma) throws UnrecognizedTypeException,
			OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError {
		
		if (tbox == null) {
			throw new QuontoPreconditionException(
					"Error while adding the assertion: the tBox schema has not been pushed in the DB, yet!");
		}
		
		//Use bottom concept optimization
		if(ma.getSet().equals(tbox.getAlphabet().getBottomConcept())){
			inconsistent = true;
		}
		if(ma.getSet().equals(tbox.getAlphabet().getBottomRole())){
			inconsistent = true;
		}
		if(ma.getSet().equals(tbox.getAlphabet().getBottomConceptAttribute())){
			inconsistent = true;
		}
		if(ma.getSet().equals(tbox.getAlphabet().getBottomRoleAttribute())){
			inconsistent = true;
		}
		
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(ma.getSet())) {
			throw new QuontoPreconditionException("Cannot add the set "
					+ ma.getSet()
					+ ": it is not in the ontology alphabet!");
		}
		
		Map<IBasicValueSet, String> types=tbox.getTypes();
		String type="";
		IAtomicSet normalizedSet = getNormalizedAtomicSet(ma.getSet());
		int result=0;
		
		if (ma.getSet() instanceof AtomicConcept) {
			RemovableConceptMembershipAssertion cma=(RemovableConceptMembershipAssertion) ma;
			String removable=cma.isRemovable()+"";
			String[] values={cma.getObjectIdentifier(),removable};
			
			result = getDataSourceManager().updateDirectMappingRemovableMembershipAssertion(normalizedSet, values, type);
		}  if (ma.getSet() instanceof AtomicRole) {
			RemovableRoleMembershipAssertion rma=(RemovableRoleMembershipAssertion) ma;
			String removable=rma.isRemovable()+"";
			String[] values=new String[] {rma.getDomainObjectIdentifier(),rma.getRangeObjectIdentifier(),removable};			
			result = getDataSourceManager().updateDirectMappingRemovableMembershipAssertion(normalizedSet, values, type);
		} if (ma.getSet() instanceof ConceptAttribute) {
			ConceptAttributeRange range=getDomainFactory().getConceptAttributeRange((ConceptAttribute)ma.getSet());
			type=types.get(range);
			if (type.equals("TopD")) {
				throw new QuontoPreconditionException(
						"Cannot assert over an abstract attribute!");
			}
			RemovableConceptAttributeMembershipAssertion cama=(RemovableConceptAttributeMembershipAssertion) ma;
			String removable=cama.isRemovable()+"";
			String[] values=new String[] {cama.getDomainObjectIdentifier(),cama.getValue(),removable};
			result = getDataSourceManager().updateDirectMappingRemovableMembershipAssertion(normalizedSet, values, type);

		}		
		
		if (type.equals("TopD")) {
			throw new QuontoPreconditionException(
					"Cannot assert over an abstract attribute!");
		}
			
		if(result>0){
			selOpt.updateStatistics(ma.getSet());
		}
		
	}
	
	

	

	/**
	 * Looks the assertion up by its terms only, ignoring the stored removable flag, so a matching
	 * row answers true whatever its flag. Assertions of other classes return false, and tables are
	 * addressed by the set's own name.
	 */
	public boolean isAsserted(IMembershipAssertion ma)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			ValueTypeMismatchException, DataLevelConfigurationException,
			DataLevelSQLError, QuontoSystemErrorException, SQLException, UnsupportedLanguageException {
		boolean result = false;
		if (tbox == null) {
			throw new QuontoPreconditionException(
					"Cannot find the TBox this ABox is linked to!");
		}
		if (!tbox.getAlphabet().getAlphabetAsCollection()
				.contains(ma.getSet())) {
			throw new QuontoPreconditionException("The atomic set: " + ma.getSet() + " does not appear in the ontology alphabet!");
		}
		
		ResultSet res;
		
		
		if (getDataSourceManager() == null) {
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		}
		
		if (ma instanceof RemovableConceptMembershipAssertion) {

			RemovableConceptMembershipAssertion cma=(RemovableConceptMembershipAssertion) ma;
			// Building the query
			String query="SELECT term,removable FROM "+cma.getSet().getName()+" WHERE term='"+escapeSqlLiteral(cma.getObjectIdentifier())+"';";
			res = getDataSourceManager().executeQuery(query);
			if (res.first()) {
				result = true;
			}
			res.close();
			
		} else if (ma instanceof RemovableRoleMembershipAssertion) {

			RemovableRoleMembershipAssertion rma=(RemovableRoleMembershipAssertion) ma;
			// Building the query
			String query="SELECT term1,term2,removable FROM "+rma.getSet().getName()+" WHERE term1='"+escapeSqlLiteral(rma.getDomainObjectIdentifier())+"' AND term2='"+escapeSqlLiteral(rma.getRangeObjectIdentifier())+"';";
			res = getDataSourceManager().executeQuery(query);
			if (res.first()) {
				result = true;
			}
			res.close();

		} else if (ma instanceof RemovableConceptAttributeMembershipAssertion) {

			RemovableConceptAttributeMembershipAssertion cama=(RemovableConceptAttributeMembershipAssertion) ma;
			// Building the query
			String query="SELECT term1,term2,removable FROM "+cama.getSet().getName()+" WHERE term1='"+escapeSqlLiteral(cama.getDomainObjectIdentifier())+"' AND term2='"+escapeSqlLiteral(cama.getValue())+"';";
			res = getDataSourceManager().executeQuery(query);
			if (res.first()) {
				result = true;
			}
			res.close();
			
		}
		return result;
	}

	/**
	 * Doubles single quotes so the value can be safely embedded in a quoted SQL literal.
	 */
	private static String escapeSqlLiteral(String value) {
		// Null passes through as null, so the caller's string concatenation puts the text null
		// inside the quotes.
		if (value == null) {
			return null;
		}
		// Each single quote is doubled, so a'b becomes a''b and the value stays a single SQL
		// string literal.
		return value.replace("'", "''");
	}

	
	/*ADD MA WITH CHECK*/
	
	

	public boolean addMembershipAssertion(IMembershipAssertion ma, boolean check)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			ValueTypeMismatchException, DataLevelConfigurationException,
			DataLevelSQLError, QuontoSystemErrorException,
			SQLException, UnsupportedLanguageException {
		
		boolean result = false;
		// With check, the insert happens only when isAsserted finds no row with the same terms,
		// whatever its removable flag, and the insert's outcome is returned.
		if (check) {
			if (!isAsserted(ma)) {
				result=addMembershipAssertion(ma);
			}
		} else {
			addMembershipAssertion(ma);
		}
		return result;
	}



	
	/**
	 * Always throws UnsupportedOperationException; configuration goes through setDataSourceManager
	 * and setTBox.
	 */
	public void configure(Properties props) {
		throw new UnsupportedOperationException();
	}

	
}
