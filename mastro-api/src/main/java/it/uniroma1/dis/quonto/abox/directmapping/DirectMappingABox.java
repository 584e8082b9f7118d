/*
 * Stores ABox membership assertions in one database table per atomic set of the ontology alphabet,
 * and answers queries by running SQL straight over those tables with no unfolding step. A TBox
 * must be attached, by constructor or setTBox, before most operations run. A data source manager
 * must be attached, by configure or setDataSourceManager, before any SQL can be built or run.
 * Every path that touches the database renames atomic sets to table names through
 * processAtomicSetString and its cache: table creation, inserts, and query normalization all use
 * it. Queries first go through preProcessQuery, which prunes CQs in place using the optimization
 * flags and the per-set assertion counts that inserts keep up to date. They are then renamed to
 * tables and handed to the manager.
 */
package it.uniroma1.dis.quonto.abox.directmapping;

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
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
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

/**
 * ABox (extensional level) implementation
 * 
 * This class implements an ABox which doesn't perform any unfolding step: it
 * is useful when using direct mapping, that is when every atomic set of the
 * ontology alphabet is stored in its own database table and queries are
 * evaluated directly over these tables.
 * 
 * The data source is configured either through <code>configure(...)</code>
 * with database properties or through <code>setDataSourceManager(...)</code>.
 * 
 */
public class DirectMappingABox extends AbstractQuontoBaseDomain implements IABox {

    /**
     * All SQL is built and run through this manager; it stays null until configure or
     * setDataSourceManager supplies one.
     */
    protected AbstractDataSourceManager manager;
    /**
     * Most public methods throw QuontoPreconditionException while this is null; once set, setTBox
     * never replaces it.
     */
    protected ITBox tbox = null;
    /**
     * Table names (already mapped) created by createDirectMappingABoxDB;
     * deleteAllMembershipAssertion empties these tables and the rollback path drops them.
     */
    private Collection<String> createdTables;
    /**
     * Keeps per-set assertion counts: inserts raise them through updateStatistics, and
     * preProcessQuery reads them to drop CQs over sets with no assertions.
     */
    protected SelectivityOptimizer selOpt = new SelectivityOptimizer(this);
    /**
     * Starts with every optimization enabled; preProcessQuery reads its flags on each call, so
     * replacing it affects the next query.
     */
    protected OptimizationContext optCont = new OptimizationContext(OptimizationContext.ALL_ENABLED_CONFIGURATION);
    /**
     * Maps the full name of an atomic set to its table name; entries are added lazily and never
     * removed, so a set keeps its table name for the life of this object.
     */
    protected Map<String, String> tableNameSecureMap = new HashMap<String, String>();
    /**
     * Next numeric suffix for generated table names; it starts at 1 and only advances when a new
     * name is generated.
     */
    protected int tableNameCounter = 1;
    protected static final String QUONTO_BASE_TABLE_NAME = "QT_TABLE";
    // When true, tables get generated names instead of the atomic set names
    protected boolean enableTableNameMap = false;
    /**
     * Becomes true when an assertion over any bottom concept, role or attribute is added; nothing
     * in this class sets it back to false.
     */
    protected boolean inconsistent;

    public AbstractDataTypeManager getDataTypeManager() {
	// Throws NullPointerException if no data source manager has been attached yet.
	return this.manager.getDataTypeManager();
    }

    /**
     * Keeps the first TBox it receives, but still registers table names for the alphabet of every
     * TBox passed in. For example, calling it with T1 and then T2 leaves tbox as T1 while the name
     * map holds the sets of both.
     */
    @Override
    public void setTBox(ITBox tbox) {
	if (this.tbox == null) {
	    this.tbox = tbox;
	}

	this.computeTableNameMapping(tbox);
    }

    /**
     * Registers a table name for every set in the alphabet so later lookups by name, as in
     * dropABoxDB, find an entry; failures are printed and rethrown as QuontoPreconditionException
     * with no message.
     */
    private void computeTableNameMapping(ITBox tbox) {
	try {
	    for (IAtomicSet set : tbox.getAlphabet().getAlphabetAsCollection())
		this.processAtomicSetString(set);
	} catch (UnrecognizedTypeException e) {
	    e.printStackTrace();
	    throw new QuontoPreconditionException();
	} catch (OntologyAlphabetException e) {
	    e.printStackTrace();
	    throw new QuontoPreconditionException();
	}
    }

    /**
     * Returns the table name for an atomic set, creating it on first sight and reusing it
     * afterwards, so one set always maps to one table. With enableTableNameMap on, the first new
     * name gets QT_TABLE1, the next QT_TABLE2, and a repeat of the first gets QT_TABLE1 again.
     * With it off, the table name is the local name of the set (its full name is an IRI, no SQL
     * name). The counter only grows when a new name is added.
     */
    private String processAtomicSetString(IAtomicSet atomicSet) {
	String atomicSetName = atomicSet.getName();
	String nameMap = tableNameSecureMap.get(atomicSetName);

	if (nameMap != null)
	    return nameMap;

	String map = null;
	if (this.enableTableNameMap)
	    map = new StringBuilder(QUONTO_BASE_TABLE_NAME).append(
		tableNameCounter++).toString();
	else
	    map = atomicSet.getLocalName();

	tableNameSecureMap.put(atomicSetName, map);
	return map;
    }

    /**
     * Gives the set under its table name via changeAtomicSetName, registering that name on first
     * use; table creation and inserts use the result so SQL targets the mapped table.
     */
    protected IAtomicSet getNormalizedAtomicSet(IAtomicSet atomicSet) {
	String mappedName = this.processAtomicSetString(atomicSet);
	return atomicSet.changeAtomicSetName(mappedName);
    }

    @Override
    public boolean isInconsistent() {
	return inconsistent;
    }

    /**
     * Inserts one tuple into the table of the set and returns the row count reported by the
     * manager. Asserting a bottom set marks the ABox inconsistent, and from then on every call
     * returns 1 without inserting anything, even for ordinary sets. Concepts and roles are stored
     * with an empty type string, while attributes use the datatype of their range from the TBox.
     */
    @Override
    public int addMembershipAssertion(IAtomicSet set, String[] values)
	    throws DataLevelSQLError, DataLevelConfigurationException,
	    ValueTypeMismatchException, UnrecognizedTypeException,
	    OntologyAlphabetException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Error while adding the assertion: the tBox schema has not been pushed in the DB, yet!");

	// These four bottom checks run before the alphabet check, so a bottom set never reaches the
	// database.
	if (set.equals(tbox.getAlphabet().getBottomConcept()))
	    inconsistent = true;
	if (set.equals(tbox.getAlphabet().getBottomRole()))
	    inconsistent = true;
	if (set.equals(tbox.getAlphabet().getBottomConceptAttribute()))
	    inconsistent = true;
	if (set.equals(tbox.getAlphabet().getBottomRoleAttribute()))
	    inconsistent = true;

	// Reports one affected row even though nothing is written, and this holds for all later calls
	// as well.
	if (this.inconsistent)
	    return 1;

	if (!this.tbox.getAlphabet().getAlphabetAsCollection().contains(set))
	    throw new QuontoPreconditionException("Cannot add the set " + set
		    + ": it is not in the ontology alphabet!");

	Map<IBasicValueSet, String> types = this.tbox.getTypes();

	// Stays empty for concepts and roles; only attributes get a range datatype below.
	String type = "";
	if (set instanceof ConceptAttribute) {
	    ConceptAttributeRange range = this.getDomainFactory()
		    .getConceptAttributeRange((ConceptAttribute) set);
	    type = types.get(range);
	}
	if (set instanceof RoleAttribute) {
	    RoleAttributeRange range = this.getDomainFactory()
		    .getRoleAttributeRange((RoleAttribute) set);
	    type = types.get(range);
	}

	// A range typed TopD has no concrete datatype, so its values cannot be stored.
	if (type.equals("TopD"))
	    throw new QuontoPreconditionException(
		    "Cannot assert over an abstract attribute!");

	IAtomicSet normalizedSet = this.getNormalizedAtomicSet(set);
	int result = this.getDataSourceManager()
		.addDirectMappingMembershipAssertion(normalizedSet, values,
			type);

	// Statistics are keyed by the original alphabet set, not the renamed one, because
	// preProcessQuery looks up counts on atoms before any renaming.
	if (result > 0)
	    this.selOpt.updateStatistics(set);

	return result;
    }

    @Override
    public AbstractDataSourceManager getDataSourceManager() {
	return manager;
    }

    @Override
    public void setDataSourceManager(AbstractDataSourceManager man) {
	if (man == null)
	    throw new RuntimeException(
		    "Cannot set data source manager: null value found!");

	manager = man;
    }

    /**
     * Table names are not computed here; processAtomicSetString registers them lazily the first
     * time a set is used.
     */
    public DirectMappingABox(IDomainFactory domainFactory) {
	super(domainFactory);
	this.createdTables = new HashSet<String>();
    }

    /**
     * Attaches the TBox directly without building the name map; names are then registered on first
     * use instead of up front as in setTBox.
     */
    public DirectMappingABox(IDomainFactory domainFactory, ITBox tbox)
	    throws OntologyAlphabetException {
	super(domainFactory);
	this.createdTables = new HashSet<String>();
	this.tbox = tbox;
    }

    /**
     * Leaves the domain factory to the no-argument constructor of AbstractQuontoBaseDomain.
     */
    public DirectMappingABox() {
	this.createdTables = new HashSet<String>();
    }

    /**
     * Rewrites the given UCQ in place in this order: drop CQs with predefined types, drop CQs
     * mentioning a set with zero recorded assertions, drop CQs with auxiliary roles, then simplify
     * by query containment. The last three steps run only when enabled in optCont. The result may
     * be a UCQ with no CQs at all, and callers such as getDataLevelQuery check for that.
     */
    protected void preProcessQuery(IUnionOfConjunctiveQueries ucq)
	    throws UnrecognizedTypeException, OntologyAlphabetException,
	    SQLException, DataLevelConfigurationException, DataLevelSQLError,
	    QuontoSystemErrorException, UnsupportedLanguageException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");
	// A UCQ using a predicate outside the TBox alphabet is rejected before any pruning happens.
	if (!ucq.checkQueryAlphabet(this.tbox))
	    throw new OntologyAlphabetException(
		    "The union of conjunctive queries is not coherent with the ontology alphabet!");

	UCQOptimizer ucqOptimizer = ucq.getUnionOfConjunctiveQueriesOptimizer();
	ucqOptimizer.deleteCQsWithPredefinedType();

	if (this.optCont.isSelectivityOptimizationEnabled()) {
	    this.selOpt.initialize();

	    for (Iterator<IConjunctiveQuery> itCQ = ucq.getConjunctiveQueries()
		    .iterator(); itCQ.hasNext();) {
		IConjunctiveQuery cq = itCQ.next();

		for (Iterator<IAtom> itAtom = cq.getConjunctedAtoms()
			.iterator(); itAtom.hasNext();) {

		    IAtom atom = itAtom.next();
		    // Skip technical atoms!
		    if (atom instanceof OperatorAtom)
			continue;

		    IAtomicSet atomicSet = atom.getAtomicSet();
		    // A CQ over an empty predicate can't return any tuple
		    int asserted = this.selOpt.getNumberOfAssertionsFor(atomicSet);
		    if (asserted == 0) {
			// Removes the whole CQ and leaves the atom loop, since Iterator.remove may be called
			// only once per next. For example, with q1 = A(x) and q2 = A(x), B(x,y) where B has a
			// count of 0, only q2 is removed.
			itCQ.remove();
			break;
		    }
		}
	    }

	}

	if (this.optCont.isAuxiliarRoleOptimizationEnabled())
	    ucqOptimizer.deleteCQsWithAuxRoles();

	if (this.optCont.isQueryContainmentOptimizationEnabled())
	    ucqOptimizer.semplifyByComputingQueryContainment();

    }

    /**
     * Evaluates a non-boolean UCQ. The UCQ passed in is pruned in place, a renamed copy is sent to
     * the manager as SQL, and the JDBC result set is wrapped together with the pruned but
     * unrenamed UCQ. Data-level failures are printed and rethrown as QuontoSystemErrorException
     * carrying the original message.
     */
    @Override
    public IEvaluationResult evaluate(IUnionOfConjunctiveQueries expandedUcq)
	    throws QuontoSystemErrorException, UnrecognizedTypeException,
	    OntologyAlphabetException, DataLevelSQLError, SQLException,
	    DataLevelConfigurationException, UnsupportedLanguageException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");

	if (expandedUcq.isBoolean())
	    throw new QuontoPreconditionException(
		    "Boolean queries should be processed with the suitable method!");

	// Pruning must happen before renaming, because the selectivity counts are keyed by alphabet
	// sets and not by table names.
	this.preProcessQuery(expandedUcq);

	ResultSet rs = null;
	try {

	    IUnionOfConjunctiveQueries normalizedUCQ = this
		    .normalizeAtomName(expandedUcq);
	    rs = this.getDataSourceManager().runQuery(normalizedUCQ);

	} catch (DataLevelConfigurationException e) {
	    e.printStackTrace();
	    throw new QuontoSystemErrorException(
		    "Errors occurred when evaluating database queries: "
			    + e.getMessage());
	} catch (DataLevelSQLError e) {
	    e.printStackTrace();
	    throw new QuontoSystemErrorException(
		    "Errors occurred when evaluating database queries: "
			    + e.getMessage());
	}
	// The result is built on the caller's query rather than the renamed one, so its columns are
	// described in ontology terms.
	IEvaluationResult results = new JdbcDirectMappedEvaluationResult(
		expandedUcq, this.getDomainFactory(), rs);
	return results;
    }

    /**
     * Builds a new UCQ with each atom renamed to its table; the input UCQ is not changed. A set
     * that is not mapped yet gets its table name registered on lookup.
     */
    protected IUnionOfConjunctiveQueries normalizeAtomName(
	    IUnionOfConjunctiveQueries ucq) {
	IUnionOfConjunctiveQueries newUCQ = this.getDomainFactory()
		.getNewUnionOfConjunctiveQueries();

	for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {

	    IConjunctiveQuery newCQ = this.getDomainFactory()
		    .getConjunctiveQuery();
	    // Head terms are copied unchanged; only the body atoms are renamed to tables.
	    newCQ.addHeadTerms(cq.getHead());
	    for (IAtom atom : cq.getConjunctedAtoms()) {

		IAtom newAtom = this.getNormalizedAtom(atom);
		newCQ.addConjunctedQueryAtom(newAtom);
	    }

	    newUCQ.addQuery(newCQ);
	}

	return newUCQ;
    }

    /**
     * Operator atoms pass through as they are, since they do not refer to an atomic set; every
     * other atom is rebuilt with the table name via getNewAtomByName.
     */
    private IAtom getNormalizedAtom(IAtom atom) {
	if (atom instanceof OperatorAtom)
	    return atom;

	IAtomicSet atomicSet = atom.getAtomicSet();
	String normalizedName = this.processAtomicSetString(atomicSet);
	
    return atom.getNewAtomByName(normalizedName); }

    /**
     * Checks only that a data source manager is attached.
     */
    protected void validateConfiguration() {
	if (this.manager == null)
	    throw new QuontoPreconditionException(
		    "Data Source Manager not initializaed!");
    }

    /**
     * Splits the JDBC URL at its last slash: dbJdbcUrl is the part before it and dbName the part
     * after. A URL ending in /mydb, for example, gives dbName mydb. A URL with no slash makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    @Override
    public Properties getProperties() {
	Properties prop = new Properties();
	prop.setProperty("dbmsJdbcDriverClassName", manager.getJDBCDriver());
	prop.setProperty("dbmsUser", manager.getJDBCUsername());
	prop.put("dbJdbcUrl",
		manager.getJDBCUrl().substring(0,
			manager.getJDBCUrl().lastIndexOf('/')));
	prop.put("dbmsPassword", manager.getJDBCPassword());
	prop.put(
		"dbName",
		manager.getJDBCUrl().substring(
			manager.getJDBCUrl().lastIndexOf('/') + 1,
			manager.getJDBCUrl().length()));
	return prop;
    }

    @Override
    public void setProperties(Properties property) {
	// Always throws; configuration goes through configure or setDataSourceManager instead.
	throw new UnsupportedOperationException(
		"Setting of properties has been removed for Direct Mapping ABox: use the abstract data source manager fetures instead!");
    }

    /**
     * A CQ with an empty body is always true, so if one exists every other CQ is dropped, leaving
     * just the first empty-body CQ. The usual pruning then runs on what is left.
     */
    private void preProcessBooleanQuery(IUnionOfConjunctiveQueries ucq)
	    throws UnrecognizedTypeException, OntologyAlphabetException,
	    QuontoSystemErrorException, SQLException,
	    DataLevelConfigurationException, DataLevelSQLError,
	    UnsupportedLanguageException {

	// Check if there is a CQ with no degrees of freedom: in this case
	// delete the other CQs.
	Iterator<IConjunctiveQuery> it1 = ucq.getConjunctiveQueries().iterator();
	boolean thereIsAnEmptyBodyCQ = false;
	while (it1.hasNext()) {
	    IConjunctiveQuery cq = it1.next();
	    if (cq.getConjunctedAtoms().isEmpty()) {
		thereIsAnEmptyBodyCQ = true;
		break;
	    }
	}
	if (thereIsAnEmptyBodyCQ) {
	    // Cancel all the CQs, except for the first found with an
	    // empty body.
	    this.deleteOtherCQs(ucq);
	}

	// General pre-processing, identical to the one used for non-boolean
	// queries.
	this.preProcessQuery(ucq);
    }

    /**
     * Keeps only the first CQ with an empty body and removes all others, empty or not. For
     * example, with q1 = A(x), q2 = (), q3 = (), only q2 is left. If no CQ had an empty body it
     * would remove every CQ, which is why it is only called once one is known to exist.
     */
    private void deleteOtherCQs(IUnionOfConjunctiveQueries ucq) {
	Iterator<IConjunctiveQuery> it1 = ucq.getConjunctiveQueries().iterator();
	boolean firstHasPassed = false;
	while (it1.hasNext()) {
	    IConjunctiveQuery cq = it1.next();
	    if (cq.getConjunctedAtoms().isEmpty()) {
		if (!firstHasPassed) {
		    firstHasPassed = true;
		    continue;
		}
		it1.remove();
	    } else
		it1.remove();
	}
    }

    /**
     * Returns true as soon as one remaining CQ yields a row or has an empty body. Otherwise it
     * returns false, including when pruning removed every CQ, because the loop then never runs.
     */
    @Override
    public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries expandedUcq)
	    throws UnrecognizedTypeException, OntologyAlphabetException,
	    SQLException, DataLevelConfigurationException, DataLevelSQLError,
	    QuontoSystemErrorException, UnsupportedLanguageException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");

	if (!expandedUcq.isBoolean())
	    throw new QuontoPreconditionException(
		    "Non-boolean queries should be processed with the suitable method!");

	// Checks that can be done on the exployed union of conjunctive query
	this.preProcessBooleanQuery(expandedUcq);

	ResultSet rs = null;

	Collection<IConjunctiveQuery> queries = expandedUcq.getConjunctiveQueries();

	for (Iterator<IConjunctiveQuery> i = queries.iterator(); i.hasNext();) {
	    // The cast assumes every CQ is a ConjunctiveQuery; any other implementation throws
	    // ClassCastException.
	    ConjunctiveQuery q = (ConjunctiveQuery) (i.next());
	    // If a CQ with no atoms in the body is present, this query is
	    // true.
	    if (q.getConjunctedAtoms().isEmpty())
		return true;
	    // Each CQ is run as its own single-query UCQ so evaluation can stop at the first one that
	    // matches, without building the full union.
	    IUnionOfConjunctiveQueries u = this.getDomainFactory()
		    .getNewUnionOfConjunctiveQueries();
	    u.addQuery(q);

	    IUnionOfConjunctiveQueries normalizedUCQ = this
		    .normalizeAtomName(u);

	    try {
		// SQL text is produced and then executed here, whereas evaluate uses runQuery on the
		// manager.
		String resultingQuery = this.getDataSourceManager()
			.getDirectMappedSqlQuery(normalizedUCQ);

		rs = this.getDataSourceManager().executeQuery(resultingQuery);
	    } catch (DataLevelConfigurationException e) {
		e.printStackTrace();
		throw new QuontoSystemErrorException(
			"Errors occurred when evaluating database queries: "
				+ e.getMessage());
	    } catch (DataLevelSQLError e) {
		e.printStackTrace();
		throw new QuontoSystemErrorException(
			"Errors occurred when evaluating database queries: "
				+ e.getMessage());
	    }
	    IEvaluationResult r = new JdbcDirectMappedEvaluationResult(u,
		    this.getDomainFactory(), rs);

	    // Emptiness is read before close, and each result is closed before the next CQ is tried,
	    // so at most one result set is open at a time.
	    boolean isNotEmpty = !(r.isEmpty());
	    r.close();
	    if (isNotEmpty)
		return true;
	}
	return false;
    }

    @Override
    public Map<IBasicValueSet, String> getABoxTypes() {
	return new HashMap<IBasicValueSet, String>();
    }

    @Override
    public void setABoxTypes(HashMap<IBasicValueSet, String> types) {
	return;
    }

    /**
     * A boolean or empty UCQ yields a single column; otherwise the width is the number of head
     * terms.
     */
    protected int getWidthOfResult(IUnionOfConjunctiveQueries ucq) {
	if (ucq.getConjunctiveQueries().isEmpty())
	    return 1;
	if (ucq.isBoolean())
	    return 1;
	return ucq.getHead().size();
    }

    @Override
    public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq)
	    throws UnrecognizedTypeException, OntologyAlphabetException,
	    SQLException, DataLevelConfigurationException, DataLevelSQLError,
	    QuontoSystemErrorException, UnsupportedLanguageException {

	// The width is taken before preProcessQuery may remove every CQ, so the empty table still has
	// the width of the query as it was asked.
	int widthOfResult = this.getWidthOfResult(ucq);

	this.preProcessQuery(ucq);
	String toReturn = null;
	// With no CQ left there is nothing to translate, so an empty table of the right width stands
	// in for the SQL.
	if (ucq.getConjunctiveQueries().isEmpty()) {

	    toReturn = this.getDataSourceManager().getEmptyTable(widthOfResult);
	} else {
	    toReturn = this.getDataSourceManager().getDirectMappedSqlQuery(
		    this.normalizeAtomName(ucq));
	}

	return toReturn;

    }

    /**
     * Only tables recorded in createdTables by this object are emptied; the first failing DELETE
     * stops the loop and propagates its exception.
     */
    public void deleteAllMembershipAssertion() throws DataLevelSQLError,
	    DataLevelConfigurationException {
	for (String tab : this.createdTables) {
	    String delStmt = this.manager.getDeleteAllFromTableStatement(tab);
	    this.manager.executeUpdate(delStmt);
	}
    }

    // Drops only the concept and role tables.
    public void dropABoxDB() {
	// Without a TBox there are no names to drop. Tables are dropped by the table names of the
	// alphabet concepts and roles. A failing DROP is printed and skipped, so the remaining tables are
	// still tried.
	if (this.tbox == null)
	    return;
	// Makes sure every concept and role name has an entry in the map; otherwise the lookup below
	// would yield null and build DROP TABLE null.
	this.computeTableNameMapping(this.tbox);

	// Each concept name is used as the key into tableNameSecureMap to find its table.
	for (String concept : this.tbox.getAlphabet().getConceptNames()) {
	    String drop = new StringBuilder("DROP TABLE ")
		    .append(this.tableNameSecureMap.get(concept)).toString();
	    try {
		this.manager.executeUpdate(drop);
	    } catch (DataLevelSQLError e) {
		e.printStackTrace();
	    } catch (DataLevelConfigurationException e) {
		e.printStackTrace();
	    }
	}
	for (String role : this.tbox.getAlphabet().getRoleNames()) {
	    String drop = new StringBuilder("DROP TABLE ").append(this.tableNameSecureMap.get(role))
		    .toString();
	    try {
		this.manager.executeUpdate(drop);
	    } catch (DataLevelSQLError e) {
		e.printStackTrace();
	    } catch (DataLevelConfigurationException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Uses the same last-slash split of the JDBC URL as getProperties.
     */
    public String getDbJdbcUrl() {
	return this.getDataSourceManager()
		.getJDBCUrl()
		.substring(
			0,
			this.getDataSourceManager().getJDBCUrl()
				.lastIndexOf('/'));
    }

    /**
     * Takes everything after the last slash of the JDBC URL; a URL ending in a slash gives an
     * empty name.
     */
    public String getDbName() {
	return this.getDataSourceManager()
		.getJDBCUrl()
		.substring(
			this.getDataSourceManager().getJDBCUrl()
				.lastIndexOf('/') + 1,
			this.getDataSourceManager().getJDBCUrl().length());
    }

    public String getDbmsJdbcDriverClassName() {
	return this.getDataSourceManager().getJDBCDriver();
    }

    public String getDbmsPassword() {
	return this.getDataSourceManager().getJDBCPassword();
    }

    public String getDbmsUser() {
	return this.getDataSourceManager().getJDBCUsername();
    }

    @Override
    public void closeABox() throws DataLevelSQLError {
	// Closes the connection of the data source manager
	this.getDataSourceManager().closeConnection();
    }


    /**
     * Builds a map from every concept, role, concept attribute and role attribute of the alphabet
     * to its stored tuples, running one query per set. A set with no tuples maps to an empty set
     * rather than being left out.
     */
    @Override
    public Map<IAtomicSet, Set<String[]>> getAllMembershipAssertions()
	    throws SQLException, OntologyAlphabetException,
	    DataLevelConfigurationException, DataLevelSQLError,
	    UnrecognizedTypeException, QuontoSystemErrorException,
	    UnsupportedLanguageException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");

	Map<IAtomicSet, Set<String[]>> result = new HashMap<IAtomicSet, Set<String[]>>();

	OntologyAlphabet ontoAlpha = this.tbox.getAlphabet();
	if (ontoAlpha == null)
	    throw new QuontoPreconditionException(
		    "Don't know what's the ontology alphabet: the tBox schema has not been pushed in the DB, yet!");

	Collection<AtomicConcept> atomicConcept = ontoAlpha.getConcepts();
	for (AtomicConcept ac : atomicConcept) {
	    Set<String[]> associatedTuples = getMembershipAssertions(ac);
	    result.put(ac, associatedTuples);
	}
	Collection<AtomicRole> atomicRole = ontoAlpha.getRoles();
	for (AtomicRole ac : atomicRole) {
	    Set<String[]> associatedTuples = getMembershipAssertions(ac);
	    result.put(ac, associatedTuples);
	}
	Collection<ConceptAttribute> atomicConceptAttr = ontoAlpha.getConceptAttributes();
	for (ConceptAttribute ac : atomicConceptAttr) {
	    Set<String[]> associatedTuples = getMembershipAssertions(ac);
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
     * Builds a one-atom CQ over the set with head X, X Y or X Y Z according to arity, and runs it
     * through evaluate, so the usual pruning applies. Each row becomes an array holding the
     * constant names of columns 1 through arity. Because arrays compare by identity, the returned
     * set holds one array per row.
     */
    @Override
    public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet)
	    throws DataLevelConfigurationException, DataLevelSQLError,
	    SQLException, QuontoSystemErrorException,
	    UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");

	if (!this.tbox.getAlphabet().getAlphabetAsCollection()
		.contains(atomicSet))
	    throw new QuontoPreconditionException("The atomic set: "
		    + atomicSet + " does not appear in the ontology alphabet!");

	Set<String[]> result = new HashSet<String[]>();
	int arity = -1;

	if (this.getDataSourceManager() == null)
	    throw new QuontoPreconditionException(
		    "Cannot perform getAssertion without a data source manager");
	
	IDomainFactory df = this.getDomainFactory();
	
	Variable xVar = df.getVariable("X");
	Variable yVar = df.getVariable("Y");
	Variable zVar = df.getVariable("Z");
	
	IAtom atom = null;
	IConjunctiveQuery cq = df.getConjunctiveQuery();
	cq.addHeadTerm(xVar);
	
	if (atomicSet instanceof IAtomicUnarySet) { 	    	// unary
	    arity = 1;
	    atom = df.getUnaryAtom((IAtomicUnarySet) atomicSet, xVar);
	} else if (atomicSet instanceof IAtomicBinarySet) {   	// binary
	    arity = 2;
	    atom = df.getBinaryAtom((IAtomicBinarySet) atomicSet, xVar, yVar);
	    cq.addHeadTerm(yVar);
	} else if (atomicSet instanceof IAtomicTernarySet) {	// ternary
	    arity = 3;
	    atom = df.getTernaryAtom((IAtomicTernarySet) atomicSet, xVar, yVar, zVar);
	    cq.addHeadTerm(yVar);
	    cq.addHeadTerm(zVar);
	}
	cq.addConjunctedQueryAtom(atom);
	IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
	ucq.addQuery(cq);
	// This UCQ is local, so the in-place pruning done by evaluate does not affect the caller.
	IEvaluationResult rs = this.evaluate(ucq);

	while (rs.nextRow()) {
	    String[] tuple = new String[arity];
	    for (int i = 0; i < arity; i++) {
		tuple[i] = rs.getConstantFromColumn(i + 1).getName();
	    }
	    result.add(tuple);
	}
	rs.close();
	return result;
    }


	// alias methods
	@Override
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) 
			throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, 
			QuontoSystemErrorException, UnsupportedLanguageException{
		
		// The copy is taken before pruning, so that if every CQ is removed the aliased empty table
		// can still be shaped from the query as it was asked.
		IUnionOfConjunctiveQueries ucqCopy = ucq.duplicate();
		// Boolean queries have no head to alias, so they are sent to the single-argument
		// getDataLevelQuery.
		if (ucq.isBoolean()) throw new DataLevelConfigurationException("For boolean UCQ you should use IABox.getDataLevelQuery(IUnionOfConjunctiveQueries ucq)!");
	
		this.preProcessQuery(ucq);
		String toReturn = null;
			
		// An empty UCQ after pruning yields an aliased empty table instead of SQL over the tables.
		if (ucq.getConjunctiveQueries().isEmpty()) {
			// If no query is left returns an empty table with aliases
			toReturn = this.getDataSourceManager().getEmptyTable(ucqCopy, aliasTerms, ontology);
		}

		else {
			// Build the SQL using alias
			toReturn = this.getDataSourceManager().getDirectMappedSqlQuery(this.normalizeAtomName(ucq), aliasTerms);
		}
		
		return toReturn;

	}
	
    /**
     * Creates one table per concept, role, concept attribute and role attribute, each named
     * through the table-name map and recorded in createdTables. Concepts and roles run first and
     * so are created with the DummyValue type. Attributes use the datatype of their range from the
     * TBox. If a DataLevelSQLError or DataLevelConfigurationException occurs, every table created
     * during this call is dropped and forgotten before the exception is rethrown, leaving earlier
     * tables untouched.
     */
    public void createDirectMappingABoxDB() throws OntologyAlphabetException,
	    UnrecognizedTypeException, DataLevelSQLError,
	    DataLevelConfigurationException, UnsupportedLanguageException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");

	Map<IBasicValueSet, String> types = this.tbox.getTypes();
	OntologyAlphabet alphabet = this.tbox.getAlphabet();

	AbstractDataSourceManager manager = this.getDataSourceManager();
	if (manager == null)
	    throw new NullPointerException(
		    "The data source manager can not be null!");

	String type = "DummyValue";
	// Snapshot taken before any table is created, so the rollback can tell this call's tables
	// apart from earlier ones.
	Collection<String> previousTables = new HashSet<String>(this.createdTables);

	try {
	    if (alphabet == null)
		throw new QuontoSystemErrorException(
			"Cannot find the ontology alphabet of the TBox!");

	    for (String concName : alphabet.getConceptNames()) {
		AtomicConcept concept = this.getDomainFactory()
			.getAtomicConcept(DomainFactory.extractNamespace(concName), DomainFactory.extractLocalName(concName));
		IAtomicSet normalizedAtomicSet = this
			.getNormalizedAtomicSet(concept);
		String statement = manager.getDirectMappedSetTableCreationStatement(
			normalizedAtomicSet, type);
		manager.executeUpdate(statement);

		// Records the mapped table name, not the alphabet name, because DELETE and DROP statements
		// need the table name.
		this.createdTables.add(normalizedAtomicSet.getName());
	    }

	    for (String roleName : alphabet.getRoleNames()) {
		AtomicRole role = this.getDomainFactory().getAtomicRole(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName));
		IAtomicSet normalizedAtomicSet = this
			.getNormalizedAtomicSet(role);
		String statement = manager.getDirectMappedSetTableCreationStatement(
			normalizedAtomicSet, type);
		manager.executeUpdate(statement);

		this.createdTables.add(normalizedAtomicSet.getName());
	    }

	    for (String concAttrName : alphabet.getConceptAttributeNames()) {
		ConceptAttribute conceptAttr = this.getDomainFactory()
			.getConceptAttribute(DomainFactory.extractNamespace(concAttrName), DomainFactory.extractLocalName(concAttrName));
		IAtomicSet normalizedAtomicSet = this
			.getNormalizedAtomicSet(conceptAttr);
		// From here on, type holds the range datatype of the current attribute.
		type = types.get(this.getDomainFactory().getConceptAttributeRange(
			conceptAttr));

		String statement = manager.getDirectMappedSetTableCreationStatement(
			normalizedAtomicSet, type);
		manager.executeUpdate(statement);

		this.createdTables.add(normalizedAtomicSet.getName());

	    }

	    for (String roleAttrName : alphabet.getRoleAttributeNames()) {

		RoleAttribute roleAttr = this.getDomainFactory().getRoleAttribute(
			roleAttrName);
		IAtomicSet normalizedAtomicSet = this
			.getNormalizedAtomicSet(roleAttr);

		type = types.get(this.getDomainFactory().getRoleAttributeRange(
			roleAttr));
		String statement = manager.getDirectMappedSetTableCreationStatement(
			normalizedAtomicSet, type);
		manager.executeUpdate(statement);

		this.createdTables.add(normalizedAtomicSet.getName());
	    }
	} catch (DataLevelSQLError ex) {
	    this.dropTablesCreatedSince(previousTables);
	    throw ex;
	} catch (DataLevelConfigurationException ex) {
	    this.dropTablesCreatedSince(previousTables);
	    throw ex;
	}

    }

    // Only the tables created since previousTables was taken are dropped and forgotten.
    private void dropTablesCreatedSince(Collection<String> previousTables)
	    throws DataLevelSQLError, DataLevelConfigurationException {
	Iterator<String> itTables = this.createdTables.iterator();
	while (itTables.hasNext()) {
	    String table = itTables.next();
	    // Drops only names absent from the snapshot: with a snapshot {A} and created tables {A, B,
	    // C}, B and C are dropped and A is kept. A failing DROP propagates, and the names not yet
	    // reached stay recorded.
	    if (!previousTables.contains(table)) {
		this.manager.executeUpdate(this.manager.getDropTableStatement(table));
		itTables.remove();
	    }
	}
    }

    @Override
    public IEvaluationResult getEmptyEvaluationResult(
	    IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {

	// Wraps an empty result set from the manager so callers get a result shaped like the UCQ
	// without running any query.
	return new JdbcDirectMappedEvaluationResult(ucq, this.getDomainFactory(),
		this.getDataSourceManager().getEmptyResultSet(ucq));
    }

    @Override
    public void setOptimizationContext(OptimizationContext optCont) {
	// The new context applies from the next call to preProcessQuery onward.
	this.optCont = optCont;
    }

    public OptimizationContext getOptimizationContext() {
	return this.optCont;
    }

    /**
     * Evaluates the UCQ of each map value on its own, each pruned in place by evaluate, and
     * combines the partial results into one typed result using the ontology.
     */
    @Override
    public IEvaluationResult evaluate(
	    Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq,
	    IOntology ontology) throws UnrecognizedTypeException,
	    OntologyAlphabetException, SQLException,
	    DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException {
	Collection<IUnionOfConjunctiveQueries> collUcq = typeSplittedUcq.values();
	Set<IEvaluationResult> setResult = new HashSet<IEvaluationResult>();
	// For each expanded ucq in the collection of expanded ucq
	for (IUnionOfConjunctiveQueries expandedUcq : collUcq) {
	    // Evaluate and add the obtained partial result to the set
	    IEvaluationResult currentResult = this.evaluate(expandedUcq);
	    setResult.add(currentResult);
	}
	// Pass the set of result to obtain a new typed evaluation result
	JdbcDirectMappedTypedEvaluationResult resultingEvaluationResult = new JdbcDirectMappedTypedEvaluationResult(
		setResult, this.getDomainFactory(), ontology);
	return resultingEvaluationResult;
    }

    /**
     * Reads every stored tuple of every set until one is found; any failure is printed and
     * rethrown as a RuntimeException carrying only the message.
     */
    @Override
    public boolean isEmpty() {
	try {
	    Map<IAtomicSet, Set<String[]>> allAssertions = this.getAllMembershipAssertions();
	    for (Set<String[]> tuples : allAssertions.values()) {
		if (!tuples.isEmpty())
		    return false;
	    }
	    return true;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RuntimeException(e.getMessage());
	}
    }

    /**
     * Unlike the array overload, asserting a bottom set marks the ABox inconsistent but still goes
     * on to the alphabet check and the insert. Concepts and roles are stored with an empty type,
     * and concept attributes with their range datatype. A role attribute assertion inserts nothing
     * and returns false. Returns true only when the manager reports at least one row, and only
     * then are statistics updated.
     */
    @Override
    public boolean addMembershipAssertion(IMembershipAssertion cma)
	    throws UnrecognizedTypeException, OntologyAlphabetException,
	    ValueTypeMismatchException, DataLevelConfigurationException,
	    DataLevelSQLError {
	boolean rs = false;
	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Error while adding the assertion: the tBox schema has not been pushed in the DB, yet!");

	if (cma.getSet().equals(tbox.getAlphabet().getBottomConcept()))
	    inconsistent = true;
	if (cma.getSet().equals(tbox.getAlphabet().getBottomRole()))
	    inconsistent = true;
	if (cma.getSet().equals(tbox.getAlphabet().getBottomConceptAttribute()))
	    inconsistent = true;
	if (cma.getSet().equals(tbox.getAlphabet().getBottomRoleAttribute()))
	    inconsistent = true;

	if (!this.tbox.getAlphabet().getAlphabetAsCollection()
		.contains(cma.getSet()))
	    throw new QuontoPreconditionException("Cannot add the set "
		    + cma.getSet()
		    + ": it is not in the ontology alphabet!");

	Map<IBasicValueSet, String> types = this.tbox.getTypes();

	String type = "";

	// Create a normalized copy of the set
	IAtomicSet normalizedSet = this.getNormalizedAtomicSet(cma.getSet());
	int result = 0;
	if (cma.getSet() instanceof AtomicConcept) {
	    // The cast relies on a concept set coming with a ConceptMembershipAssertion; any other
	    // assertion class throws ClassCastException.
	    ConceptMembershipAssertion ma = (ConceptMembershipAssertion) cma;
	    String[] values = { ma.getObjectIdentifier() };
	    result = this.getDataSourceManager().addDirectMappingMembershipAssertion(
		    normalizedSet, values, type);
	}
	if (cma.getSet() instanceof AtomicRole) {
	    RoleMembershipAssertion ma = (RoleMembershipAssertion) cma;
	    String[] values = { ma.getDomainObjectIdentifier(),
		    ma.getRangeObjectIdentifier() };
	    result = this.getDataSourceManager().addDirectMappingMembershipAssertion(
		    normalizedSet, values, type);
	}
	if (cma.getSet() instanceof ConceptAttribute) {
	    ConceptAttributeRange range = this.getDomainFactory()
		    .getConceptAttributeRange((ConceptAttribute) cma.getSet());
	    type = types.get(range);
	    // A range typed TopD has no concrete datatype, so the value cannot be stored.
	    if (type.equals("TopD"))
		throw new QuontoPreconditionException(
			"Cannot assert over an abstract attribute! " + cma);
	    ConceptAttributeMembershipAssertion ma = (ConceptAttributeMembershipAssertion) cma;
	    String[] values = { ma.getDomainObjectIdentifier(), ma.getValue() };

	    result = this.getDataSourceManager().addDirectMappingMembershipAssertion(
		    normalizedSet, values, type);

	}
	
	// RoleAttribute assertions are not handled here

	if (type.equals("TopD"))
	    throw new QuontoPreconditionException(
		    "Cannot assert over an abstract attribute! " + cma);

	if (result > 0) {
	    rs = true;
	    selOpt.updateStatistics(cma.getSet());
	}
	
	return rs;
    }

    /**
     * Returns one assertion per individual found in the table of the concept. When inferred is
     * true, the query is first expanded with the TBox, so entailed members are returned as well.
     * The ontology is created on every call, even when it goes unused.
     */
    @Override
    public Set<ConceptMembershipAssertion> getMemebershipAssertion(
	    AtomicConcept concept, boolean inferred)
	    throws UnrecognizedTypeException, OntologyAlphabetException,
	    UnsupportedLanguageException, QuontoSystemErrorException,
	    DataLevelSQLError, SQLException, DataLevelConfigurationException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");
	if (!this.tbox.getAlphabet().getAlphabetAsCollection()
		.contains(concept))
	    throw new QuontoPreconditionException("The atomic set: " + concept
		    + " does not appear in the ontology alphabet!");

	Set<ConceptMembershipAssertion> result = new HashSet<ConceptMembershipAssertion>();

	if (this.getDataSourceManager() == null)
	    throw new QuontoPreconditionException(
		    "Cannot perform getAssertion without a data source manager");
	IDomainFactory df = this.getDomainFactory();
	
	Variable xVar = df.getVariable("X");
	
	IAtom atom = null;
	IConjunctiveQuery cq = df.getConjunctiveQuery();
	cq.addHeadTerm(xVar);

	// unary
	atom = df.getUnaryAtom((IAtomicUnarySet) concept, xVar);
	
	cq.addConjunctedQueryAtom(atom);
	IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
	ucq.addQuery(cq);
	
	IOntology ontology = df.getNewOntology(this.tbox, this);
	if(inferred){
		// Expansion rewrites the UCQ into a union over every set whose members the TBox says
		// belong to this concept; evaluate then prunes and runs that union.
		ucq.expand(ontology);
	}
	
	IEvaluationResult rs = this.evaluate(ucq);

	ConceptMembershipAssertion cma;
	while (rs.nextRow()) {
		 // Rows from expanded queries are still reported under the concept that was asked for.
		 cma  = new ConceptMembershipAssertion(
				df, concept, rs.getConstantFromColumn(1).getName());
	    result.add(cma );

	}
	rs.close();
	return result;
    }

    /**
     * Works like the concept variant with a binary query over the attribute, pairing column 1
     * (individual) with column 2 (value).
     */
    @Override
    public Set<ConceptAttributeMembershipAssertion> getMemebershipAssertion(
	    ConceptAttribute attribute, boolean inferred)
	    throws UnrecognizedTypeException, OntologyAlphabetException,
	    UnsupportedLanguageException, QuontoSystemErrorException,
	    DataLevelSQLError, SQLException, DataLevelConfigurationException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");

	if (!this.tbox.getAlphabet().getAlphabetAsCollection()
		.contains(attribute))
	    throw new QuontoPreconditionException("The atomic set: " + attribute
		    + " does not appear in the ontology alphabet!");

	Set<ConceptAttributeMembershipAssertion > result = new HashSet<ConceptAttributeMembershipAssertion >();
	

	if (this.getDataSourceManager() == null)
	    throw new QuontoPreconditionException(
		    "Cannot perform getAssertion without a data source manager");
	IDomainFactory df = this.getDomainFactory();
	
	Variable xVar = df.getVariable("X");
	Variable yVar = df.getVariable("Y");
	
	IAtom atom = null;
	IConjunctiveQuery cq = df.getConjunctiveQuery();
	cq.addHeadTerm(xVar);
	cq.addHeadTerm(yVar);

	// binary
	atom = df.getBinaryAtom((IAtomicBinarySet) attribute, xVar, yVar);
	cq.addConjunctedQueryAtom(atom);
	IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
	ucq.addQuery(cq);
	
	IOntology ontology = df.getNewOntology(this.tbox, this);
	if(inferred){
		ucq.expand(ontology);
	}
	
	IEvaluationResult rs = this.evaluate(ucq);

	ConceptAttributeMembershipAssertion cama;
	while (rs.nextRow()) {
	    cama = new ConceptAttributeMembershipAssertion(
				df, attribute, rs.getConstantFromColumn(1).getName(),
				rs.getConstantFromColumn(2).getName());
	    result.add(cama);

	}
	rs.close();
	return result;
    }

    /**
     * Works like the concept variant with a binary query over the role, pairing column 1 (domain
     * individual) with column 2 (range individual).
     */
    @Override
    public Set<RoleMembershipAssertion> getMemebershipAssertion(AtomicRole role,
	    boolean inferred) throws UnrecognizedTypeException,
	    OntologyAlphabetException, UnsupportedLanguageException,
	    QuontoSystemErrorException, DataLevelSQLError, SQLException,
	    DataLevelConfigurationException {

	if (this.tbox == null)
	    throw new QuontoPreconditionException(
		    "Cannot find the TBox this ABox is linked to!");

	if (!this.tbox.getAlphabet().getAlphabetAsCollection().contains(role))
	    throw new QuontoPreconditionException("The atomic set: " + role
		    + " does not appear in the ontology alphabet!");

	Set<RoleMembershipAssertion> result = new HashSet<RoleMembershipAssertion>();
	
	if (this.getDataSourceManager() == null)
	    throw new QuontoPreconditionException(
		    "Cannot perform getAssertion without a data source manager");
	IDomainFactory df = this.getDomainFactory();
	
	Variable xVar = df.getVariable("X");
	Variable yVar = df.getVariable("Y");
	
	IAtom atom = null;
	IConjunctiveQuery cq = df.getConjunctiveQuery();
	cq.addHeadTerm(xVar);
	cq.addHeadTerm(yVar);
	
	// binary
	atom = df.getBinaryAtom(role, xVar, yVar);

	cq.addConjunctedQueryAtom(atom);
	IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
	ucq.addQuery(cq);
	
	IOntology ontology = df.getNewOntology(this.tbox, this);
	if(inferred){
		ucq.expand(ontology);
	}
	
	IEvaluationResult rs = this.evaluate(ucq);

	RoleMembershipAssertion rma;
	while (rs.nextRow()) {
		rma  = new RoleMembershipAssertion(
					df, role, rs.getConstantFromColumn(1).getName(), rs.getConstantFromColumn(2).getName());
	    result.add(rma );

	}
	rs.close();
	return result;
    }


	/**
	 * With check set, the assertion is looked up first and, if already present, nothing is
	 * inserted and false is returned; this costs one extra query per insert.
	 */
	@Override
	public boolean addMembershipAssertion(IMembershipAssertion ma, boolean check) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, SQLException, UnsupportedLanguageException{
			
			boolean result = false;
			
			if(check){
				if(isAsserted(ma) == false){
					result = addMembershipAssertion(ma); 
				}
			}else{
				result = addMembershipAssertion(ma);
			}
			
			return result;

	}
    
	
	/**
	 * Tests whether an exact assertion is stored by joining the atom with equality atoms that bind
	 * its variables to the given constants, then checking whether evaluate returns a row. Role
	 * attribute assertions, and any other kind not listed, give false without querying.
	 */
	@Override
	public boolean isAsserted(IMembershipAssertion ma) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, 
	DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, SQLException, UnsupportedLanguageException{

		boolean result = false;
		
		if (this.tbox == null)
			throw new QuontoPreconditionException("Cannot find the TBox this ABox is linked to!");
		
		if(!this.tbox.getAlphabet().getAlphabetAsCollection().contains(ma.getSet()))
			throw new QuontoPreconditionException("The atomic set: " + ma.getSet() + " does not appear in the ontology alphabet!");
		
		if(this.getDataSourceManager() == null)
			throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
		
		IDomainFactory df = this.getDomainFactory();
		
		// Concept Assertion
		if(ma instanceof ConceptMembershipAssertion){
			Variable xVar = df.getVariable("X");
			// unary
			IAtom atom = df.getUnaryAtom((IAtomicUnarySet) ma.getSet(), xVar);
			// Individual identifiers are compared as xs:string constants.
			Constant c = df.getConstant(((ConceptMembershipAssertion) ma).getObjectIdentifier(), "xs:string");
			IAtom equal = df.getEqualAtom(xVar, c);
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			cq.addHeadTerm(xVar);
			cq.addConjunctedQueryAtom(atom);
			cq.addConjunctedQueryAtom(equal);
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
						
			IEvaluationResult rs = this.evaluate(ucq);
			
			if(!rs.isEmpty()) result = true;
			rs.close();
		}
		
		// Role Assertion
		else if(ma instanceof RoleMembershipAssertion){
			Variable xVar = df.getVariable("X");
			Variable yVar = df.getVariable("Y");
			// binary
			IAtom atom = df.getBinaryAtom((IAtomicBinarySet) ma.getSet(), xVar, yVar);
			Constant c1 = df.getConstant(((RoleMembershipAssertion) ma).getDomainObjectIdentifier(), "xs:string");
			Constant c2 = df.getConstant(((RoleMembershipAssertion) ma).getRangeObjectIdentifier(), "xs:string");
			IAtom equal1 = df.getEqualAtom(xVar, c1);
			IAtom equal2 = df.getEqualAtom(yVar, c2);
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			cq.addHeadTerm(xVar);
			cq.addHeadTerm(yVar);
			cq.addConjunctedQueryAtom(atom);
			cq.addConjunctedQueryAtom(equal1);
			cq.addConjunctedQueryAtom(equal2);
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			IEvaluationResult rs = this.evaluate(ucq);
			
			if(!rs.isEmpty()) result = true;
			rs.close();
		}
		
		// Direct Mapped Concept Attribute assertion
		else if(ma instanceof ConceptAttributeMembershipAssertion){
					
			ConceptAttributeRange range = this.getDomainFactory().getConceptAttributeRange((ConceptAttribute) ma.getSet());
			
			Map<IBasicValueSet, String> types = this.tbox.getTypes();
			String type = types.get(range);
			
			Variable xVar = df.getVariable("X");
			Variable yVar = df.getVariable("Y");
			// binary
			IAtom atom = df.getBinaryAtom((IAtomicBinarySet) ma.getSet(), xVar, yVar); 
			Constant c1 = df.getConstant(((ConceptAttributeMembershipAssertion) ma).getDomainObjectIdentifier(), "xs:string");
			// The attribute value is typed with the range datatype from the TBox, so the
			// comparison uses the type of the attribute rather than a string.
			Constant c2 = df.getConstant(((ConceptAttributeMembershipAssertion) ma).getValue(), type);
			IAtom equal1 = df.getEqualAtom(xVar, c1);
			IAtom equal2 = df.getEqualAtom(yVar, c2);
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			cq.addHeadTerm(xVar);
			cq.addHeadTerm(yVar);
			cq.addConjunctedQueryAtom(atom);
			cq.addConjunctedQueryAtom(equal1);
			cq.addConjunctedQueryAtom(equal2);
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			IEvaluationResult rs = this.evaluate(ucq);
			
			if(!rs.isEmpty()) result = true;
			rs.close();
		}
					
		return result;
	}
	
	/**
	 * Needs all four database.jdbc properties; a missing one throws QuontoPreconditionException
	 * naming it. Only null is rejected, so empty values pass. Driver or connection failures are
	 * wrapped in QuontoPreconditionException, and on success any previously attached manager is
	 * replaced.
	 */
	@Override
	public void configure(Properties props) {

		String driver = props.getProperty("database.jdbc.driver");
		if (driver == null)
			throw new QuontoPreconditionException("Missing database.jdbc.driver property");
		
		String url = props.getProperty("database.jdbc.url");
		if (url == null)
			throw new QuontoPreconditionException("Missing database.jdbc.url property");
		
		String username = props.getProperty("database.jdbc.username");
		if (username == null)
			throw new QuontoPreconditionException("Missing database.jdbc.username property");
		
		String password = props.getProperty("database.jdbc.password");
		if (password == null)
			throw new QuontoPreconditionException("Missing database.jdbc.password property");
		
		try {
			this.setDataSourceManager(this.getDomainFactory().getDataSourceManager(driver, url, username, password));
			
		} catch (SQLException e) {
			throw new QuontoPreconditionException(e);
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException(e);
		}
		
	}
	
}
