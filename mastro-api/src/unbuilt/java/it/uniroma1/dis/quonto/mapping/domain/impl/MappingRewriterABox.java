/*
 * Answers ontology queries over a relational source by rewriting them into SQL, without storing
 * any membership assertions itself. Each evaluate, boolean-query and data-level-query method
 * follows the same steps. It groups the ontology predicate mappings (blocked mappings included)
 * with MappingRewriter and builds the inclusion-assertion map. It then calls
 * MappingRewriter.unfold with the primitive views, inclusion and disjointness assertions and the
 * data source manager. Finally it either wraps the resulting OutputStructure list in a
 * NewJdbcGeneralMappedEvaluationResult or returns its SQL text. State comes either from a
 * constructor taking ready lists, or from the no-argument constructor followed by
 * configure(Properties), which reads unfolder flags and parses a mapping file. The
 * assertion-editing and direct-lookup methods all throw UnsupportedOperationException.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Extends AbstractQuontoBaseDomain, which supplies getDomainFactory(), used here to build query
 * containers and evaluation results.
 */
public class MappingRewriterABox extends AbstractQuontoBaseDomain implements IABox {

	/**
	 * Used only for one debug message in evaluateWithCustomizableParameters.
	 */
	static Logger logger = LoggerFactory.getLogger("MappingRewriterABox");
	/**
	 * Static, so shared by all instances; evaluateWithCustomizableParameters opens it and writes
	 * to it only while write is true.
	 */
	private static PrintStream scrivi = null;
	/**
	 * When true, evaluateWithCustomizableParameters dumps the query, each generated SQL statement
	 * and their union to a file.
	 */
	private static boolean write = false;

	/**
	 * Mappings from ontology predicates to views; the constructors and init() append the blocked
	 * mappings to this same list, so every unfold and isEmpty() sees both kinds.
	 */
	private List<IOntologyPredicateMapping> opms;
	/**
	 * Filled only by init(); the constructors merge their blocked-mapping argument into opms
	 * without keeping it here.
	 */
	private List<IOntologyPredicateMapping> blockeds;
	/**
	 * Primitive views passed to every unfold call; init() parses them before the inclusion and
	 * disjointness assertions that refer to them.
	 */
	private List<PrimitiveView> pvs;
	private List<PrimitiveViewInclusionAssertion> incs;
	/**
	 * The first constructor sets this to an empty list, so unfolding never receives null from that
	 * path.
	 */
	private List<PrimitiveViewDisjointnessAssertion> disj;
	
	/**
	 * Required non-null by both list constructors and setDataSourceManager; init() replaces it
	 * with the manager named in the mapping file.
	 */
	private AbstractDataSourceManager manager;
	private boolean isInconsistent;
	/**
	 * Replaced wholesale by setOptimizationContext.
	 */
	private OptimizationContext optCont = new OptimizationContext(1);
	/**
	 * Set at most once through setTBox; getMembershipAssertions, getAlphabet and init() read it.
	 */
	private ITBox tbox = null;
	/**
	 * Sum of the per-query mapping cartesian-product sizes from the last estimate, written by
	 * getEstimatedUnfolderSize and evaluateWithCustomizableParameters.
	 */
	private int lastUnfoldedEsimatedSize;
	
	/**
	 * Only stored and returned by reference through setABoxTypes/getABoxTypes.
	 */
	private HashMap<IBasicValueSet, String> types;
	/**
	 * Reset to null at the start of evaluateWithCustomizableParameters and set to its SQL list
	 * only after unfolding succeeds.
	 */
	private List<OutputStructure> lastUnfoldedOutputStructure;

	/**
	 * Path read from the properties in configure() and parsed by every step of init().
	 */
	private String mappingFile;

	/**
	 * The five unfolder flags below are read by configure() and passed to unfold only while
	 * configured is true; otherwise each method uses its own fixed values.
	 */
	private boolean unfolderPolynomialCleaningFlag;

	private boolean unfolderDistinctFlag;

	private boolean unfolderSingleSQLStatementFlag;
	
	private boolean unfolderGenerateObjectIdentifierFlag;
	
	private boolean unfolderInclusionDisjointnessOptimizationFlag;
	
    /**
     * Property keys read by configure(); a missing key gives false, because Boolean.valueOf(null)
     * is false.
     */
    private static final String unfolderPolynomialCleaningFlagOptionName = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	private static final String unfolderDistinctFlagOptionName = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	private static final String unfolderSingleSQLStatementFlagOptionName = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	private static final String mappingFileOptionName = "it.uniroma1.dis.mastro.mappingFile";
	private static final String unfolderInclusionDisjointnessOptimizationFlagOptionName = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";
	/**
	 * Chooses between the configured flags and fixed defaults in the unfolding methods;
	 * configure() sets it before parsing, so it stays true even if parsing then fails.
	 */
	boolean configured;

    /**
     * Leaves every list, the manager and the TBox null; configure() must run before any query or
     * toString(), since those read the lists directly.
     */
    public MappingRewriterABox() {
        configured = false;
    }

    /**
     * Stores the caller's lists by reference, no copies. The TBox is set first, so even a call
     * that later fails on a null manager has already fixed the TBox and merged the blocked
     * mappings.
     */
    public MappingRewriterABox(IDomainFactory df, List<IOntologyPredicateMapping> opmss, List<IOntologyPredicateMapping> blockeds,
			List<PrimitiveView> pvss, List<PrimitiveViewInclusionAssertion> incss,
			AbstractDataSourceManager dataSourceManager, ITBox tbox) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError {
		super(df);
		this.setTBox(tbox);
		this.opms = opmss;
		this.pvs = pvss;
		this.incs = incss;
		// Appends into the caller's own opmss list, so the caller's list also gains the blocked
		// mappings.
		this.opms.addAll(blockeds);
		if (dataSourceManager == null)
			throw new NullPointerException("The data source manager cannot be null!");
		this.manager = dataSourceManager;
		// No disjointness assertions come in through this constructor, so an empty list stands in
		// for them during unfolding.
		this.disj = new LinkedList<PrimitiveViewDisjointnessAssertion>();
        configured = false;
	}
	
	/**
	 * Same as the constructor above, except the caller's disjointness list is kept by reference
	 * instead of an empty one.
	 */
	public MappingRewriterABox(IDomainFactory df, List<IOntologyPredicateMapping> opmss, List<IOntologyPredicateMapping> blockeds, List<PrimitiveView> pvss,
			List<PrimitiveViewInclusionAssertion> incss, List<PrimitiveViewDisjointnessAssertion> disj,
			AbstractDataSourceManager dataSourceManager, ITBox tbox) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError {
		super(df);
		this.setTBox(tbox);
		this.opms = opmss;
		this.pvs = pvss;
		this.incs = incss;
		this.opms.addAll(blockeds);
		if (dataSourceManager == null)
			throw new NullPointerException("The data source manager cannot be null!");
		this.manager = dataSourceManager;
		this.disj = disj;
        configured = false;
	}

	public AbstractDataSourceManager getDataSourceManager() {
		return this.manager;
	}
	/**
	 * The getters return the internal lists themselves, so changes made by callers affect later
	 * unfolding.
	 */
	public List<IOntologyPredicateMapping> getMappings() {
		return opms;
	}
    public List<PrimitiveView> getPrimitiveViews() {
		return pvs;
	}
    public List<PrimitiveViewInclusionAssertion> getPrimitiveViewInclusionAssertion() {
		return incs;
	}
    public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewDisjointnessAssertion(){
    	return disj;
    }

	public boolean isInconsistent() {
		return isInconsistent;
	}

	/**
	 * Rejects boolean queries and returns an open result over the unfolded SQL. The caller must
	 * close the returned result. Mapping and structure errors, and interruption, are turned into
	 * UnrecognizedTypeException, keeping only the message.
	 */
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries expandedUcq) throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, DataLevelSQLError {

		if (expandedUcq.isBoolean())
			throw new QuontoPreconditionException(
					"Boolean queries should be processed with the suitable method!");
		
		// Rebuilt on every call from opms, so mappings added to the list between calls take effect
		// without any reset.
		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate;
		try {
			mappingsByPredicate = MappingRewriter
					.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		} catch (MappingRewriterException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = new LinkedList<OutputStructure>();
		try {
			// Unconfigured defaults, in the order distinct, single statement, object identifiers,
			// polynomial cleaning, inclusion/disjointness optimization: true, false, false, false,
			// true.
			if(configured)
				sql = MappingRewriter.unfold(expandedUcq, this.pvs,
					new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
					this.unfolderDistinctFlag,	this.unfolderSingleSQLStatementFlag, this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag);
			else
				sql = MappingRewriter.unfold(expandedUcq, this.pvs,
						new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
						true, false, false, false, true);
		} catch (MappingRewriterStructureException e) {
			// Only the message is carried over; the original exception is not chained as a cause.
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}

		// The result owns the SQL list and uses the shared manager; the methods below that consume
		// a result close it in a finally block.
		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(expandedUcq, getDomainFactory(), sql,
				this.manager, false, true, false);

		return res;
	}

	/**
	 * Adds up MappingRewriter.getIntMappingCartesianProductSize for each conjunctive query, e.g.
	 * two queries scoring 3 and 4 give 7. The result is stored as the last estimate and returned;
	 * nothing is unfolded or run.
	 */
	public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) throws MappingRewriterException {
		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate = MappingRewriter
		.precomputeDividedOntologyPredicateMappingCollection(this.opms);
        int estimated = 0;
        for(IConjunctiveQuery cq : ucq.getConjunctiveQueries())
        	estimated = estimated + MappingRewriter.getIntMappingCartesianProductSize(mappingsByPredicate, cq);
        lastUnfoldedEsimatedSize = estimated;
        return lastUnfoldedEsimatedSize; 		
	}

	/**
	 * Ignores the configured flags. It always uses distinct=true, single statement=false and
	 * object identifiers=false, and takes polynomial cleaning and optimization from the caller.
	 * Unlike evaluate, the rewriter's checked exceptions propagate unwrapped. It also records the
	 * SQL list and the size estimate for later inspection.
	 */
	public IEvaluationResult evaluateWithCustomizableParameters(IUnionOfConjunctiveQueries expandedUcq, boolean polynomialCleaning, boolean optimization) throws UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelConfigurationException,
			DataLevelSQLError, MappingRewriterStructureException, MappingRewriterException, InterruptedException {
		
		if (write) {
			FileOutputStream test = null;
			try {
				test = new FileOutputStream(
						"MAPPING_REWRITER_ABOX_OUTPUT.txt");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			scrivi = new PrintStream(test);
		}
		
		// Cleared before the boolean check, so even a rejected call wipes the previous call's
		// values.
		this.lastUnfoldedOutputStructure = null;
		this.lastUnfoldedEsimatedSize = 0;
		logger.debug("evaluating with contraction");
		if (expandedUcq.isBoolean())
			throw new QuontoPreconditionException(
					"Boolean queries should be processed with the suitable method!");

		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate = MappingRewriter
				.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = MappingRewriter.unfold(expandedUcq,
				this.pvs, new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate,
				pviaByName, this.manager, true, false, false, polynomialCleaning, optimization);

		// Debug dump: every functor with its SQL, then the distinct SQL strings merged by the
		// manager into one union; a HashSet is used, so the union order is not the list order.
		if (write) {
			scrivi.println("\nUCQ: " + expandedUcq);
			scrivi.println("\nSQL size: " + sql.size());
			System.out.println("\nSQL size: " + sql.size());
			scrivi.println("\nSQL Result:\n");
			Iterator<OutputStructure> it = sql.iterator();
			while (it.hasNext()) {
				OutputStructure current = it.next();
				scrivi.println(current.getFunctor().toString() + "--> "
						+ current.getSQLString() + "\n");
			}

			Set<String> set = new HashSet<String>();
			Iterator<OutputStructure> iter = sql.iterator();
			while (iter.hasNext()) {
				OutputStructure structure = iter.next();
				set.add(structure.getSQLString());
			}
			String unionSql = this.manager.createUnionDistinct(set);
			scrivi.println("Union:\n");
			scrivi.println(unionSql);
		}
		// Stored only after unfold returns; if unfolding throws, the field keeps the null set
		// above.
		this.lastUnfoldedOutputStructure = sql; 

        // Same sum as getEstimatedUnfolderSize, computed here from the map already built instead
        // of calling that method.
        int estimated = 0;
        for(IConjunctiveQuery cq : expandedUcq.getConjunctiveQueries())
        	estimated = estimated + MappingRewriter.getIntMappingCartesianProductSize(mappingsByPredicate, cq);
        this.lastUnfoldedEsimatedSize = estimated;
		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(expandedUcq, getDomainFactory(), sql,
				this.manager , false, true, false);

		return res;
	}

	/**
	 * Requires a boolean query, unfolds it with the same flag choice as evaluate, and returns true
	 * exactly when the result has at least one row. It closes the result before returning.
	 */
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelConfigurationException,
			DataLevelSQLError, SQLException {
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException(
					"Non boolean queries should be processed with the suitable method!");


		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate;
		try {
			mappingsByPredicate = MappingRewriter
					.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		} catch (MappingRewriterException e) {
			throw new UnrecognizedTypeException(" " + e.getMessage());
		}
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = new LinkedList<OutputStructure>();
		try {
			if(configured)
				sql = MappingRewriter.unfold(ucq, this.pvs,
					new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
					this.unfolderDistinctFlag,	this.unfolderSingleSQLStatementFlag, this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag );
			else
				sql = MappingRewriter.unfold(ucq, this.pvs,
						new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
						true, false, false, false, true);
		} catch (MappingRewriterStructureException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}

		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), sql,
				this.manager , false, true, false);

		// Read inside try so the result is closed whether or not isEmpty() throws.
		boolean isNotEmpty;
		try {
			isNotEmpty = !res.isEmpty();
		} finally {
			res.close();
		}
		if (isNotEmpty)
			return true;
		else
			return false;
	}

	/**
	 * Boolean counterpart of evaluateWithCustomizableParameters: the fixed flags are true, false,
	 * false with the caller's cleaning and optimization, and rewriter exceptions propagate
	 * unwrapped.
	 */
	public boolean evaluateBooleanQueryWithCustomizableParameters( IUnionOfConjunctiveQueries ucq, boolean polynomialCleaning, boolean optimization) throws UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelConfigurationException,
			DataLevelSQLError, SQLException, MappingRewriterException, MappingRewriterStructureException, InterruptedException {
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException(
					"Non boolean queries should be processed with the suitable method!");

		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate = MappingRewriter
		.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = MappingRewriter.unfold(ucq, this.pvs,
				new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate,
				pviaByName, this.manager, true, false, false, polynomialCleaning, optimization);

		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), sql,
				this.manager, false, true, false);

		boolean isNotEmpty;
		try {
			isNotEmpty = !res.isEmpty();
		} finally {
			res.close();
		}
		if (isNotEmpty)
			return true;
		else
			return false;
	}
	/**
	 * Returns only the SQL text of the first OutputStructure, or "" when that text is null. If
	 * unfold returns an empty list, get(0) throws IndexOutOfBoundsException.
	 */
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException {
		
		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate;
		try {
			mappingsByPredicate = MappingRewriter
					.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		} catch (MappingRewriterException e) {
			throw new UnrecognizedTypeException(" " + e.getMessage());
		}
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = new LinkedList<OutputStructure>();
		try {
			if(configured)
				sql = MappingRewriter.unfold(ucq, this.pvs,
					new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
					this.unfolderDistinctFlag,	this.unfolderSingleSQLStatementFlag, this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag );
			else
				sql =  MappingRewriter.unfold(ucq, this.pvs,
					new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
					true, true, true, false, true);
		} catch (MappingRewriterStructureException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}

		String output = sql.get(0).getSQLString();
		if (output == null)
			return "";
		else
			return output;
	}
	
	/**
	 * Same as getDataLevelQuery, but always uses true, true, true for the first three flags with
	 * the caller's cleaning and optimization, whatever configure() set.
	 */
	public String getDataLevelQueryWithCustomizableParameters(IUnionOfConjunctiveQueries ucq, boolean polynomialCleaning, boolean optimization) throws UnrecognizedTypeException, OntologyAlphabetException, MappingRewriterException, MappingRewriterStructureException, InterruptedException {
		
		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate = MappingRewriter
				.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = MappingRewriter.unfold(ucq, this.pvs,
					new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
					true, true, true, polynomialCleaning, optimization);

		String output = sql.get(0).getSQLString();
		if (output == null)
			return "";
		else
			return output;
	}

	/**
	 * Lists all mappings, views, inclusion and disjointness assertions, then the manager's own
	 * description; the lists must already be set.
	 */
	public String toString() {
		String desc = "MappingRewriter ABox: ";
		desc = desc + "\n ---    IOntologyPredicateMappings     --- ";
		for (IOntologyPredicateMapping opms : this.opms) {
			desc = desc + "\n" + opms;
		}
		desc = desc + "\n ---  PrimitiveViews  --- ";
		for (PrimitiveView pvs : this.pvs) {
			desc = desc + "\n" + pvs;
		}
		desc = desc + "\n ---  PrimitiveViewInclusionAssertion  --- ";
		for (PrimitiveViewInclusionAssertion incs : this.incs) {
			desc = desc + "\n" + incs;
		}
		desc = desc + "\n ---  PrimitiveViewDisjointnessAssertion  --- ";
		for (PrimitiveViewDisjointnessAssertion disj : this.disj) {
			desc = desc + "\n" + disj;
		}		
		desc = desc + "\n" + this.getDataSourceManager().toString();
		return desc;
	}

	/**
	 * Delegates to the manager, which all query methods share.
	 */
	public void closeABox() throws DataLevelSQLError, DataLevelConfigurationException {
		this.getDataSourceManager().closeConnection();
	}

	public int addMembershipAssertion(IAtomicSet atomicSet, String[] values)
			throws DataLevelSQLError, DataLevelConfigurationException {
		throw new UnsupportedOperationException("MembershipAssertion is unsupported in " + getClass().getName());
	}

	/**
	 * Runs the set's emptiness-check query through evaluate and returns one String array per
	 * result row. Unlike the IAtomicSet overload, it does not check that the set belongs to the
	 * TBox alphabet. Because arrays use identity equality, rows with equal contents are not merged
	 * in the HashSet.
	 */
	@SuppressWarnings("unused")
	public Set<String[]> getMembershipAssertions(ISet atomicSet)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, DataLevelSQLError,
			UnsupportedLanguageException, SQLException {

		// A TBox is required first; this check runs before the manager check.
		if (this.tbox == null)
			throw new QuontoPreconditionException(
					"Don't know what's the ontology alphabet, and don't know if "
							+ atomicSet
							+ " is a known element in the alphabet!");
		Set<String[]> result = new HashSet<String[]>();
		int arity = -1;
		if (this.getDataSourceManager() == null)
			throw new QuontoPreconditionException(
					"Cannot perform getAssertion without a data source manager");

		IDomainFactory df = this.getDomainFactory();
		IConjunctiveQuery cq = atomicSet.getEmptinessCheckConjunctiveQuery();
		// The array size follows the query's arity, so every tuple has one entry per answer
		// variable.
		arity = cq.getArity();
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);

		// Goes through evaluate, so the configured flags or evaluate's defaults apply; a boolean
		// emptiness query is rejected there.
		IEvaluationResult rs = this.evaluate(ucq);
		try {
			while (rs.nextRow()) {
				String[] tuple = new String[arity];
				// Result columns are 1-based: with arity 2, columns 1 and 2 fill tuple[0] and
				// tuple[1] with constant names.
				for (int i = 0; i < arity; i++) {
					tuple[i] = rs.getConstantFromColumn(i + 1).getName();
				}
				result.add(tuple);
			}
		} finally {
			// Closed in finally, so the JDBC result is released even if reading a row fails.
			rs.close();
		}

		return result;
	}

	/**
	 * Same as the ISet overload, plus a check that the atomic set appears in the TBox alphabet
	 * collection, made before any query runs.
	 */
	public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, DataLevelSQLError,
			UnsupportedLanguageException,  SQLException {

		if (this.tbox == null)
			throw new QuontoPreconditionException(
					"Don't know what's the ontology alphabet, and don't know if "
							+ atomicSet
							+ " is a known element in the alphabet!");
		Set<String[]> result = new HashSet<String[]>();
		int arity = -1;
		if (this.getDataSourceManager() == null)
			throw new QuontoPreconditionException(
					"Cannot perform getAssertion without a data source manager");
		if (!this.tbox.getAlphabet().getAlphabetAsCollection().contains(atomicSet))
			throw new QuontoPreconditionException("The atomic set: " + atomicSet
					+ " does not appear in the ontology alphabet!");

		IDomainFactory df = this.getDomainFactory();
		IConjunctiveQuery cq = atomicSet.getEmptinessCheckConjunctiveQuery();
		arity = cq.getArity();
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);

		IEvaluationResult rs = this.evaluate(ucq);
		try {
			while (rs.nextRow()) {
				String[] tuple = new String[arity];
				for (int i = 0; i < arity; i++) {
					tuple[i] = rs.getConstantFromColumn(i + 1).getName();
				}
				result.add(tuple);
			}
		} finally {
			rs.close();
		}
		return result;
	}

	@Override
	public Map<IAtomicSet, Set<String[]>> getAllMembershipAssertions() throws OntologyAlphabetException,
			UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException {
		throw new UnsupportedOperationException("getAllMembershipAssertions() not yet supported by " + getClass().getName());
	}

	/**
	 * Unfolds like getDataLevelQuery, then rewrites the SQL text to insert " AS alias" after each
	 * projected term. Aliases are placed in the order of aliasTerms. With an empty aliasTerms
	 * array the SQL is returned unchanged. With a single alias it is placed just before " FROM".
	 */
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq,
			String[] aliasTerms, IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, UnsupportedLanguageException {

		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate;
		try {
			mappingsByPredicate = MappingRewriter
					.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		} catch (MappingRewriterException e) {
			throw new UnrecognizedTypeException(" " + e.getMessage());
		}
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = new LinkedList<OutputStructure>();
		try {
			if(configured)
				sql = MappingRewriter.unfold(ucq, this.pvs,
					new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
					this.unfolderDistinctFlag,	this.unfolderSingleSQLStatementFlag, this.unfolderGenerateObjectIdentifierFlag, this.unfolderPolynomialCleaningFlag, this.unfolderInclusionDisjointnessOptimizationFlag );
			else
				sql =  MappingRewriter.unfold(ucq, this.pvs,
					new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager,
					true, true, true, false, true);
		} catch (MappingRewriterStructureException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}

		String output = sql.get(0).getSQLString();
		if (output == null)
			return "";
		StringBuilder strb = new StringBuilder();
		// i walks the SQL text one character at a time; alias indexes aliasTerms.
		int i = 0;
		int alias = 0;
		// insert an alias after each projected term of the SELECT clause
		while (alias < aliasTerms.length) {

			// The last alias goes right before the first " FROM" after i; if no " FROM" follows,
			// substring runs past the end and throws StringIndexOutOfBoundsException.
			if (alias >= aliasTerms.length - 1) {
				while (!output.substring(i, i + 5).equals(" FROM")) {
					strb.append(output.substring(i, i + 1));
					i++;
				}
				strb.append(" AS ");
				strb.append(aliasTerms[alias]);
			} else {
				// Copies characters until one of five term-ending markers starts at i; a ", TABLE"
				// directly after a quote does not count as a marker.
				while (!output.substring(i, i + 13).equals("')')), CONCAT")
						&& !output.substring(i, i + 12).equals("')'), CONCAT")
						&& (!output.substring(i, i + 7).equals(", TABLE") || output
								.substring(i - 1, i + 7).equals("', TABLE"))
						&& !output.substring(i, i + 7).equals("+ ')' ,")
						&& !output.substring(i, i + 7).equals("|| ')',")) {
					strb.append(output.substring(i, i + 1));
					i++;
					// Stops with UnsupportedOperationException once fewer than 14 characters
					// remain, so a term whose separator the scan does not recognize fails instead
					// of reading past the end.
					if (i + 7 >= output.length() || i + 12 >= output.length()
							|| i + 13 >= output.length())
						throw new UnsupportedOperationException(
								"Nuova tipologia di query: adattare il metodo getDataLevelQuery alla gestione di questa nuova tipologia!");
				}
				// Keeps the closing "')'))" with the term and then puts the alias before the
				// comma, giving "')')) AS A, CONCAT".
				if (output.substring(i, i + 13).equals("')')), CONCAT")) {
					strb.append(output.substring(i, i + 5));
					i = i + 5;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else if (output.substring(i, i + 12)
						.equals("')'), CONCAT")) {
					strb.append(output.substring(i, i + 4));
					i = i + 4;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else if (output.substring(i, i + 7).equals("+ ')' ,")) {
					strb.append(output.substring(i, i + 5));
					i = i + 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else if (output.substring(i, i + 7).equals("|| ')',")) {
					strb.append(output.substring(i, i + 6));
					i = i + 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else {
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}
				// Copies the separator character (the comma) so the next scan starts after it.
				strb.append(output.substring(i, i + 1));
				i++;
			}
			alias++;
		}
		// Whatever follows the last alias, FROM clause included, is copied unchanged.
		strb.append(output.substring(i, output.length()));
		return strb.toString();
	}
	
	/**
	 * Same alias rewriting as the method above, but the first three unfolder flags are always
	 * true, cleaning and optimization come from the caller, and rewriter exceptions propagate.
	 */
	public String getDataLevelQueryWithCustomizableParameters(IUnionOfConjunctiveQueries ucq,
			String[] aliasTerms, IOntology ontology, boolean polynomialCleaning, boolean optimization)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, UnsupportedLanguageException, MappingRewriterException, MappingRewriterStructureException, InterruptedException {

		Map<String, List<IOntologyPredicateMapping>> mappingsByPredicate = MappingRewriter
		.precomputeDividedOntologyPredicateMappingCollection(this.opms);
		final Map<String, List<PrimitiveViewInclusionAssertion>> pviaByName = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		List<OutputStructure> sql = MappingRewriter.unfold(ucq, this.pvs,
				new LinkedList<String>(), this.incs, this.disj, mappingsByPredicate, pviaByName, this.manager, true,
				true, true, polynomialCleaning, optimization);

		String output = sql.get(0).getSQLString();
		if (output == null)
			return "";
		StringBuilder strb = new StringBuilder();
		int i = 0;
		int alias = 0;
		// insert an alias after each projected term of the SELECT clause
		while (alias < aliasTerms.length) {

			if (alias >= aliasTerms.length - 1) {
				while (!output.substring(i, i + 5).equals(" FROM")) {
					strb.append(output.substring(i, i + 1));
					i++;
				}
				strb.append(" AS ");
				strb.append(aliasTerms[alias]);
			} else {
				while (!output.substring(i, i + 13).equals("')')), CONCAT")
						&& !output.substring(i, i + 12).equals("')'), CONCAT")
						&& (!output.substring(i, i + 7).equals(", TABLE") || output
								.substring(i - 1, i + 7).equals("', TABLE"))
						&& !output.substring(i, i + 7).equals("+ ')' ,")
						&& !output.substring(i, i + 7).equals("|| ')',")) {
					strb.append(output.substring(i, i + 1));
					i++;
					if (i + 7 >= output.length() || i + 12 >= output.length()
							|| i + 13 >= output.length())
						throw new UnsupportedOperationException(
								"Nuova tipologia di query: adattare il metodo getDataLevelQuery alla gestione di questa nuova tipologia!");
				}
				if (output.substring(i, i + 13).equals("')')), CONCAT")) {
					strb.append(output.substring(i, i + 5));
					i = i + 5;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else if (output.substring(i, i + 12)
						.equals("')'), CONCAT")) {
					strb.append(output.substring(i, i + 4));
					i = i + 4;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else if (output.substring(i, i + 7).equals("+ ')' ,")) {
					strb.append(output.substring(i, i + 5));
					i = i + 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else if (output.substring(i, i + 7).equals("|| ')',")) {
					strb.append(output.substring(i, i + 6));
					i = i + 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				} else {
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}
				strb.append(output.substring(i, i + 1));
				i++;
			}
			alias++;
		}
		strb.append(output.substring(i, output.length()));
		return strb.toString();
	}
	

	/**
	 * Builds a result bound to the query and manager without any SQL list.
	 */
	public IEvaluationResult getEmptyEvaluationResult(IUnionOfConjunctiveQueries ucq)
			throws DataLevelSQLError {
		return new NewJdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), this.manager, false, true, false);
	}

	/**
	 * Only the first non-null TBox is kept; later calls are ignored. A null argument leaves it
	 * unset, so a later call can still set it.
	 */
	public void setTBox(ITBox tbox) {
		if (this.tbox == null) {
		     this.tbox = tbox;
		}
	}

	@Override
	public IEvaluationResult evaluate(Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq, IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException, SQLException,
			DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException {
		throw new UnsupportedOperationException("this version of evaluate is not yet supported by " + getClass().getName());
	}

	/**
	 * Unlike the constructors, a null manager raises a plain RuntimeException here.
	 */
	@Override
	public void setDataSourceManager(AbstractDataSourceManager dataSourceManager) {
		if (dataSourceManager == null)
			throw new RuntimeException("Cannot set data source manager: null value found!");
		this.manager = dataSourceManager;		
	}

	/**
	 * Checks only whether mappings exist, blocked ones included; no data is queried.
	 */
	@Override
	public boolean isEmpty() {
		if (opms.size() == 0)
			return true;
		return false;
	}

	/**
	 * Requires a TBox to have been set.
	 */
	public OntologyAlphabet getAlphabet() {
		return this.tbox.getAlphabet();
	}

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
	 * Builds connection properties from the manager's JDBC settings. Properties rejects null
	 * values, so a null driver, user or password from the manager throws NullPointerException.
	 */
	@Override
	public Properties getProperties() {
		Properties prop = new Properties();
		String urlPlusDriver = manager.getJDBCUrl();
		// The JDBC URL is split at its last '/': "prefix/name" gives dbJdbcUrl "prefix" and dbName
		// "name". A URL with no '/' is kept whole, with an empty database name.
		int lastIndex = urlPlusDriver.lastIndexOf("/");
		String url = lastIndex < 0 ? urlPlusDriver : urlPlusDriver.substring(0, lastIndex);
		String dbName = lastIndex < 0 ? "" : urlPlusDriver.substring(lastIndex+1, urlPlusDriver.length());
		prop.setProperty( "dbmsJdbcDriverClassName", this.manager.getJDBCDriver() ); 
		prop.setProperty( "dbmsUser", this.manager.getJDBCUsername() );
		prop.put("dbJdbcUrl", url);
		prop.put( "dbmsPassword", this.manager.getJDBCPassword() );
		prop.put( "dbName", dbName );
		return prop;
	}

	@Override
	public void setOptimizationContext(OptimizationContext optCont) {
		this.optCont = optCont;	
	}

	/**
	 * Settings come in through configure() instead.
	 */
	@Override
	public void setProperties(Properties property) {
		throw new UnsupportedOperationException("Set properties not allowed for MappingRewriterABox!");
	}
	
	@Override
	public Map<IBasicValueSet, String> getABoxTypes() {
		return types;
	}

	@Override
	public void setABoxTypes(HashMap<IBasicValueSet, String> types) {
		this.types = types;		
	}
	
	@Override
	public boolean addMembershipAssertion(IMembershipAssertion ma, boolean check) throws UnrecognizedTypeException,
			OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError,
			QuontoSystemErrorException, SQLException, UnsupportedLanguageException {
		//not yet implemented
		throw new UnsupportedOperationException();		
	}
	
	@Override
	public boolean isAsserted(IMembershipAssertion ma) throws UnrecognizedTypeException,
			OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError,
			QuontoSystemErrorException, SQLException, UnsupportedLanguageException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean addMembershipAssertion(IMembershipAssertion ma) throws UnrecognizedTypeException,
			OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError {		
		//not yet implemented
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Order matters. The manager is parsed first because the mapping and view parsers take it.
	 * Views come before inclusions and disjointness, which are built from them. The TBox must
	 * already be set, since the mappings and views are parsed against it. Blocked mappings are
	 * appended to opms, as the constructors do.
	 */
	private void init() throws ClassNotFoundException, SAXException, IOException, SQLException, DataLevelConfigurationException, DOMException, ParserConfigurationException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, PrimitiveDisjointnessMalformedException{
		this.manager = MappingRewriterParser.getDataSourceManager(getDomainFactory(), mappingFile);
		this.opms = MappingRewriterParser.getOntologyPredicateMappings(getDomainFactory(), mappingFile, tbox, manager);
		this.blockeds = MappingRewriterParser.getBlockedMappings(getDomainFactory(), mappingFile);
		for (IOntologyPredicateMapping m : this.blockeds)
			this.opms.add(m);
		this.pvs = MappingRewriterParser.getPrimitiveViews(getDomainFactory(), mappingFile, tbox, manager);
	    this.incs= MappingRewriterParser.getPrimitiveViewsInclusions(getDomainFactory(), pvs, mappingFile);
	    this.disj = MappingRewriterParser.getPrimitiveViewsDisjointness(getDomainFactory(), pvs, mappingFile);
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so a missing or misspelled
	 * value turns a flag off. The mapping file is then parsed by init().
	 */
	@Override
	public void configure(Properties rops) {
    	    this.unfolderPolynomialCleaningFlag = Boolean.valueOf(rops
					.getProperty(MappingRewriterABox.unfolderPolynomialCleaningFlagOptionName)).booleanValue();
            this.unfolderDistinctFlag = Boolean.valueOf(rops
					.getProperty(MappingRewriterABox.unfolderDistinctFlagOptionName))
      			.booleanValue();
            this.unfolderSingleSQLStatementFlag = Boolean.valueOf(rops
					.getProperty(MappingRewriterABox.unfolderSingleSQLStatementFlagOptionName))
      			.booleanValue();
            this.unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops
					.getProperty(MappingRewriterABox.unfolderGenerateObjectIdentifierFlagOptionName))
      			.booleanValue();
            this.unfolderInclusionDisjointnessOptimizationFlag = Boolean.valueOf(rops
					.getProperty(MappingRewriterABox.unfolderInclusionDisjointnessOptimizationFlagOptionName))
      			.booleanValue();
            this.mappingFile = rops.getProperty(MappingRewriterABox.mappingFileOptionName);
            // Set before parsing, so a failed init() still leaves configured true with whichever
            // fields init() had already replaced.
            configured = true;
            // Each checked parsing, SQL or I/O failure is rethrown as an unchecked
            // UnsupportedOperationException that keeps the original as its cause.
            try{
            	init();
            } catch (ClassNotFoundException e) {
					throw new UnsupportedOperationException(e);
			} catch (DOMException e) {
				throw new UnsupportedOperationException(e);
			} catch (SAXException e) {
				throw new UnsupportedOperationException(e);
			} catch (IOException e) {
				throw new UnsupportedOperationException(e);
			} catch (SQLException e) {
				throw new UnsupportedOperationException(e);
			} catch (DataLevelConfigurationException e) {
				throw new UnsupportedOperationException(e);
			} catch (ParserConfigurationException e) {
				throw new UnsupportedOperationException(e);
			} catch (OntologyPredicateMappingMalformedException e) {
				throw new UnsupportedOperationException(e);
			} catch (MappingRewriterStructureException e) {
				throw new UnsupportedOperationException(e);
			} catch (PrimitiveViewMalformedException e) {
				throw new UnsupportedOperationException(e);
			} catch (MappingMalformedException e) {
				throw new UnsupportedOperationException(e);
			} catch (TermMappingMalformedException e) {
				throw new UnsupportedOperationException(e);
			} catch (UnrecognizedTypeException e) {
				throw new UnsupportedOperationException(e);
			} catch (OntologyAlphabetException e) {
				throw new UnsupportedOperationException(e);
			} catch (UnsupportedLanguageException e) {
				throw new UnsupportedOperationException(e);
			} catch (BlockedMappingMalformedException e) {
				throw new UnsupportedOperationException(e);
			} catch (PrimitiveInclusionMalformedException e) {
				throw new UnsupportedOperationException(e);
			} catch (ViewProjectionMalformedException e) {
				throw new UnsupportedOperationException(e);
			} catch (PrimitiveDisjointnessMalformedException e) {
				throw new UnsupportedOperationException(e);
			}
	}
	
}
