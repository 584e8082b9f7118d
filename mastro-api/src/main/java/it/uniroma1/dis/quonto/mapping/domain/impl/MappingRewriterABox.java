/*
 * Serves an ABox whose facts live in a relational source reached through mappings. Each query
 * method rebuilds a grouped mapping map and an inclusion map from the current lists. It then
 * translates object constants with ConstantTranslator and calls MappingRewriter.unfold to get SQL
 * output structures. The unfolder flags come from configure when configured is set, and fixed
 * defaults are used otherwise. The SQL comes back as a JDBC-backed evaluation result, as a boolean
 * from result non-emptiness, or as SQL text, optionally with column aliases spliced in. The
 * mapping lists are filled by the constructors, by setup, or by parsing the mapping file in init,
 * and each path merges blocked mappings into the predicate mapping list.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.quavidor.unfold.model.MappingAssertion;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.tool.ConstantTranslator;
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
 * Extends the base domain so that getDomainFactory supplies the factory used both to translate
 * queries and to build results.
 */
public class MappingRewriterABox extends AbstractQuontoBaseDomain implements IABox {
	
	static Logger logger = LoggerFactory.getLogger("MappingRewriterABox");
	/**
	 * Output stream for debug dumps, opened on each call of evaluateWithCustomizableParameters
	 * while write is true; being static, it is shared by every instance.
	 */
	private static PrintStream scrivi = null;
	/**
	 * Gates those dumps; in dump mode the same method also prints the SQL count to standard
	 * output.
	 */
	private static  boolean write = false;
	
    /**
     * Predicate mappings used for unfolding; the constructors, setup and init all append the
     * blocked mappings to this same list, so it is the only mapping list the query methods read.
     */
    private List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
    /**
     * Blocked mappings kept on their own; setup and init fill it, while the constructors merge
     * theirs into opms and leave this empty.
     */
    private List<IOntologyPredicateMapping> blockeds = new LinkedList<IOntologyPredicateMapping>();
    /**
     * Primitive views; these, with the inclusion and disjointness lists below, are passed straight
     * to unfold, and incs also feeds the inclusion map rebuilt on each query.
     */
    private List<PrimitiveView> pvs = new LinkedList<PrimitiveView>();
    private List<PrimitiveViewInclusionAssertion> incs = new LinkedList<PrimitiveViewInclusionAssertion>();
    private List<PrimitiveViewDisjointnessAssertion> disj = new LinkedList<PrimitiveViewDisjointnessAssertion>();
    /**
     * Block definitions kept for getBlockDefinitions; unfold is always handed a fresh empty list
     * instead.
     */
    private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
    /**
     * Complex mapping assertions, filled by the second constructor or setComplexMapping and
     * returned by getComplexMappings.
     */
    private List<MappingAssertion> complex = new LinkedList<MappingAssertion>();
    /**
     * Runs the generated SQL and supplies the JDBC settings; the constructors and
     * setDataSourceManager reject null.
     */
    private AbstractDataSourceManager manager;

    private boolean isInconsistent;
    private OptimizationContext optCont = new OptimizationContext(OptimizationContext.ALL_DISABLED_CONFIGURATION);
    private ITBox tbox = null;
	/**
	 * Sum of per-query cartesian-product estimates from the last estimate or customizable
	 * evaluation; reset to 0 at the start of evaluateWithCustomizableParameters.
	 */
	private int lastUnfoldedEsimatedSize;
	/**
	 * Returned and replaced by reference through getABoxTypes and setABoxTypes, with no copy.
	 */
	private HashMap<IBasicValueSet, String> types = new HashMap<IBasicValueSet, String>();
	/**
	 * SQL structures from the last evaluateWithCustomizableParameters call; null while such a call
	 * runs and after one that throws.
	 */
	private List<OutputStructure> lastUnfoldedOutputStructure = new LinkedList<OutputStructure>();
	
	
	/**
	 * Path read by configure and setup; init parses every mapping list from it.
	 */
	private String mappingFile;
	/**
	 * Unfolder switches read from properties; the query methods use them only when configured is
	 * true.
	 */
	private boolean unfolderPolynomialCleaningFlag;
	private boolean unfolderDistinctFlag;
	private boolean unfolderSingleSQLStatementFlag;
	private boolean unfolderGenerateObjectIdentifierFlag;
	private boolean unfolderInclusionDisjointnessOptimizationFlag;
	
	/**
	 * Property keys for the switches; a missing key or any value other than true yields false
	 * through Boolean.valueOf.
	 */
	private static final String unfolderPolynomialCleaningFlagOptionName = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	private static final String unfolderDistinctFlagOptionName = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";
	private static final String unfolderSingleSQLStatementFlagOptionName = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
    private static final String mappingFileOptionName = "input.file.mappings";
	private static final String unfolderInclusionDisjointnessOptimizationFlagOptionName = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";

    /**
     * Set only by configure; while false, the query methods pass fixed defaults to unfold instead
     * of the switches.
     */
    boolean configured;
	
    /**
     * Leaves the lists empty and the manager null; setup or setDataSourceManager must supply the
     * manager the query methods pass on.
     */
    public MappingRewriterABox(){
        super();
        configured = false;	
    }
    
    /**
     * Stores the caller's lists themselves rather than copies, and appends blockeds to opmss, so
     * the caller's list grows too. setTBox runs before the manager null check, and the
     * disjointness list starts empty.
     */
    public MappingRewriterABox(IDomainFactory df, List<IOntologyPredicateMapping> opmss, List<IOntologyPredicateMapping> blockeds, List<PrimitiveView> pvss,
            List<PrimitiveViewInclusionAssertion> incss, AbstractDataSourceManager dataSourceManager, ITBox tbox)
            throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException,
            IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError {

    	super(df);
    	this.setTBox(tbox);
        opms = opmss;
        this.pvs = pvss;
        this.incs = incss;
        opms.addAll(blockeds);

        if (dataSourceManager == null) {
            throw new NullPointerException("The data source manager cannot be null!");
        }
        this.manager = dataSourceManager;
        disj = new LinkedList<PrimitiveViewDisjointnessAssertion>();
        
        configured = false;

    }

    /**
     * Same as the first constructor, but it also copies compl into the complex list; the manager
     * is checked only after the lists are stored.
     */
    public MappingRewriterABox(IDomainFactory df, List<IOntologyPredicateMapping> opmss, List<IOntologyPredicateMapping> blockeds, List<PrimitiveView> pvss,
            List<PrimitiveViewInclusionAssertion> incss, AbstractDataSourceManager dataSourceManager, ITBox tbox, List<MappingAssertion> compl)
            throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException,
            IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError {

    	super(df);
    	this.setTBox(tbox);
        opms = opmss;
        this.pvs = pvss;
        this.incs = incss;
        opms.addAll(blockeds);
		complex.addAll(compl);
			
        if (dataSourceManager == null) {
            throw new NullPointerException("The data source manager cannot be null!");
        }
        this.manager = dataSourceManager;
        disj = new LinkedList<PrimitiveViewDisjointnessAssertion>();
        
        configured = false;

    }

    /**
     * Variant that keeps the given disjointness list, by reference, instead of an empty one.
     */
    public MappingRewriterABox(IDomainFactory df, List<IOntologyPredicateMapping> opmss, List<IOntologyPredicateMapping> blockeds, List<PrimitiveView> pvss,
            List<PrimitiveViewInclusionAssertion> incss, List<PrimitiveViewDisjointnessAssertion> disj,
            AbstractDataSourceManager dataSourceManager, ITBox tbox) throws MappingMalformedException,
            DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException,
            OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError {

    	super(df);
    	this.setTBox(tbox);
        opms = opmss;
        this.pvs = pvss;
        this.incs = incss;
        opms.addAll(blockeds);

        if (dataSourceManager == null) {
            throw new NullPointerException("The data source manager cannot be null!");
        }
        this.manager = dataSourceManager;
        this.disj = disj;
        
        configured = false;

    }

    /**
     * Adds the mapping only when no equal mapping is present and returns whether the list changed;
     * contains scans the linked list, so each call is linear in the mapping count.
     */
    public boolean addIOntologyPredicateMapping(IOntologyPredicateMapping map) {
        if (opms != null) {
            if (!opms.contains(map)) {
                opms.add(map);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same add-if-absent rule for views, returning false for a duplicate or when the list is null.
     */
    public boolean addPrimitiveView(PrimitiveView pv) {
        if (pvs != null) {
            if (!pvs.contains(pv)) {
                pvs.add(pv);
                return true;
            }
            return false;
        }
        return false;
    }

	/**
	 * Replaces the complex list with a fresh copy, so later changes to compl are not seen here.
	 */
	public void setComplexMapping(List<MappingAssertion> compl){
		complex = new LinkedList<MappingAssertion>();
		complex.addAll(compl);
	}

    /**
     * Returns the live list, so a caller can change it in place.
     */
    public List<MappingAssertion> getComplexMappings(){
    	return complex;
    }
    
    @Override
    public AbstractDataSourceManager getDataSourceManager() {
        return manager;
    }

    /**
     * Includes the blocked mappings merged in by the constructors, setup or init.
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

    public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewDisjointnessAssertion() {
        return disj;
    }

    @Override
    public boolean isInconsistent() {
        return isInconsistent;
    }

    /**
     * Unfolds a non-boolean UCQ into SQL structures and wraps them in a JDBC evaluation result,
     * which the caller must close. Both precomputed maps are rebuilt from the current lists on
     * every call, so mappings added with addIOntologyPredicateMapping take effect on the next
     * query.
     */
    @Override
    public IEvaluationResult evaluate(IUnionOfConjunctiveQueries expandedUcq) throws UnrecognizedTypeException,
            OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError {

        // Boolean UCQs belong to evaluateBooleanQuery; here they raise an unchecked precondition
        // exception.
        if (expandedUcq.isBoolean()) {
            throw new QuontoPreconditionException(
                    "Boolean queries should be processed with the suitable method!");
        }

		// These empty maps only give the variables a value before the try; the precompute results
		// replace them.
		Map<String, List<IOntologyPredicateMapping>> dividedMappings = new HashMap<String, List<IOntologyPredicateMapping>>();
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = new HashMap<String, List<PrimitiveViewInclusionAssertion>>();
		
		try {
			dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		} catch (MappingRewriterException e) {
			// Only the message is carried over into UnrecognizedTypeException; the original
			// exception is not attached as a cause.
			throw new UnrecognizedTypeException(e.getMessage());
		}
		
		mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);
    		
		List<OutputStructure> sql = new LinkedList<OutputStructure>();	
    		
    	// The translated UCQ, not the argument, is what both unfold and the result object receive.
    	expandedUcq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), expandedUcq);
		
		try{
			// The configured branch shows the unfold flag order: distinct, single SQL statement,
			// generate object identifier, polynomial cleaning, inclusion-disjointness
			// optimization. The unconfigured defaults true, false, false, false, true therefore
			// turn distinct and the optimization on and the rest off.
			if(configured){
				sql = MappingRewriter.unfold(expandedUcq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag);
			}else{
				sql = MappingRewriter.unfold(expandedUcq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, false, false, false, true);
			}
		}catch(MappingRewriterStructureException e){
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}
		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(expandedUcq, getDomainFactory(), sql, manager, false, true,false);
		
		return res;
    }

    /**
     * Estimates unfolding size without generating SQL by summing each conjunctive query's mapping
     * cartesian-product size; for example, queries sized 3 and 4 give 7, which is also stored in
     * lastUnfoldedEsimatedSize. Unlike the evaluate methods, it does not translate constants
     * first.
     */
    public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) throws MappingRewriterException{
		Map<String, List<IOntologyPredicateMapping>> dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		int estimated = 0;
		for(IConjunctiveQuery cq: ucq.getConjunctiveQueries()){
			estimated += MappingRewriter.getIntMappingCartesianProductSize(dividedMappings, cq);
		}
		lastUnfoldedEsimatedSize = estimated;
    	return lastUnfoldedEsimatedSize;
    }
    
	/**
	 * Like evaluate, but cleaning and optimization come from the caller, while distinct stays on
	 * and single-statement and identifier generation stay off regardless of configure. Checked
	 * unfolder exceptions propagate unchanged, and the SQL list and size estimate are recorded for
	 * later inspection.
	 */
	public IEvaluationResult evaluateWithCustomizableParameters(IUnionOfConjunctiveQueries expandedUcq, boolean polynomialCleaning, boolean optimization) throws UnrecognizedTypeException,
    OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, MappingRewriterStructureException, MappingRewriterException, InterruptedException{
		
		// Dump mode reopens the output file on each call, and FileOutputStream truncates the
		// previous dump.
		if (write)
		{
			FileOutputStream  test = null;
			try {
			test = new FileOutputStream("MAPPING_REWRITER_ABOX_OUTPUT.txt");
			} catch (FileNotFoundException e) {
			e.printStackTrace();
			}
			scrivi  = new PrintStream(test);
		}
		
		// Cleared first, so a call that throws leaves no results from an earlier call.
		lastUnfoldedOutputStructure = null;
		lastUnfoldedEsimatedSize = 0;
				
		logger.debug("evaluating with contraction");
		
    	if (expandedUcq.isBoolean()) {
            throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");
        }

		Map<String, List<IOntologyPredicateMapping>> dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

		expandedUcq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), expandedUcq);
		
		List<OutputStructure> sql = MappingRewriter.unfold(expandedUcq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, false, false, polynomialCleaning, optimization);
		
		
		if(write){
			
		scrivi.println("\nUCQ: " + expandedUcq);
		scrivi.println("\nSQL size: "+ sql.size());
		
		System.out.println("\nSQL size: "+ sql.size());
		
		scrivi.println("\nSQL Result:\n");
		Iterator<OutputStructure> it1 = sql.iterator();
		while(it1.hasNext()){
			OutputStructure current = it1.next();
			scrivi.println(current.getFunctor().toString() + "--> " + current.getSQLString()+"\n");
		}
		
		// Collects distinct SQL strings, so structures with identical SQL become a single member
		// of the union written to the dump.
		Set<String> set = new HashSet<String>();
		Iterator<OutputStructure> itero = sql.iterator();
 		while(itero.hasNext()){
 			OutputStructure structure = itero.next();
 			set.add(structure.getSQLString());
 		}
 		String distinctSql = manager.createUnionDistinct(set);
 		scrivi.println("Union:\n");
 		scrivi.println(distinctSql);
				
		}
		
		lastUnfoldedOutputStructure = sql;

		// Estimated on the translated UCQ, unlike getEstimatedUnfolderSize, which uses the query
		// as given.
		int estimated = 0;
		for(IConjunctiveQuery cq: expandedUcq.getConjunctiveQueries()){
			estimated += MappingRewriter.getIntMappingCartesianProductSize(dividedMappings, cq);
		}
		lastUnfoldedEsimatedSize = estimated;
		
		return new NewJdbcGeneralMappedEvaluationResult(expandedUcq, getDomainFactory() ,sql, manager, false, true, false);
	}
    
	
	/**
	 * Answers a boolean UCQ by unfolding it as evaluate does and checking whether the result has
	 * any row; the result is closed in finally even when isEmpty throws.
	 */
	@Override
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException {

		if (!ucq.isBoolean()) {
			throw new QuontoPreconditionException(
					"Non boolean queries should be processed with the suitable method!");
		}

		Map<String, List<IOntologyPredicateMapping>> dividedMappings = new HashMap<String, List<IOntologyPredicateMapping>>();
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = new HashMap<String, List<PrimitiveViewInclusionAssertion>>();

		try {
			dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		} catch (MappingRewriterException e) {
			// The message gets a leading space here, unlike in evaluate.
			throw new UnrecognizedTypeException(" " + e.getMessage());
		}

		mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

		List<OutputStructure> sql = new LinkedList<OutputStructure>();
		ucq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), ucq);
		try {
			// Same flag choice as evaluate, including the unconfigured defaults.
			if(configured){
				sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag);
			}else{
				sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, false, false, false, true);
			}
		}catch(MappingRewriterStructureException e){
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}
		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), sql, manager, false, true, false);
		boolean isNotEmpty;
		try {
			isNotEmpty = !res.isEmpty();
		} finally {
			res.close();
		}

		if (isNotEmpty){
			return true;
		}
		return false;
	}

	/**
	 * Boolean counterpart of evaluateWithCustomizableParameters, with the same fixed distinct,
	 * single-statement and identifier flags; it records neither the SQL nor an estimate.
	 */
	public boolean evaluateBooleanQueryWithCustomizableParameters(IUnionOfConjunctiveQueries ucq, boolean polynomialCleaning, boolean optimization) throws UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, MappingRewriterException, MappingRewriterStructureException, InterruptedException {

		if (!ucq.isBoolean()) {
			throw new QuontoPreconditionException(
					"Non boolean queries should be processed with the suitable method!");
		}

		Map<String, List<IOntologyPredicateMapping>> dividedMappings =MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

		ucq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), ucq);
		List<OutputStructure> sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, false, false, polynomialCleaning, optimization);

		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), sql, manager, false, true, false);
		boolean isNotEmpty;
		try {
			isNotEmpty = !res.isEmpty();
		} finally {
			res.close();
		}

		if (isNotEmpty){
			return true;
		}
		return false;
	}

    
	/**
	 * Returns the SQL text for a UCQ without running it. Unconfigured, its defaults also turn on
	 * single-statement and object-identifier generation, unlike those in evaluate.
	 */
	@Override
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException
	{	
			

		Map<String, List<IOntologyPredicateMapping>> dividedMappings = new HashMap<String, List<IOntologyPredicateMapping>>();
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = new HashMap<String, List<PrimitiveViewInclusionAssertion>>();

		try {
			dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		} catch (MappingRewriterException e) {
			throw new UnrecognizedTypeException(" " + e.getMessage());
		}

		mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

    	List<OutputStructure> sql = new LinkedList<OutputStructure>();
    		
    	ucq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), ucq);
		try {
			if(configured){
				sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag);
			}else{
				sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, true, true, false, true);
			}
		}catch(MappingRewriterStructureException e){
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}
		
		
		// Only the first output structure is read, and a null SQL string is returned as the empty
		// string.
		String output = sql.get(0).getSQLString();
		if(output == null)
			return "";
				
		return output;
		
		
		
	}
	
	
	
	/**
	 * Customizable form of the method above: distinct, single-statement and identifier generation
	 * are always on, cleaning and optimization come from the caller, and unfolder exceptions
	 * propagate.
	 */
	public String getDataLevelQueryWithCustomizableParameters(IUnionOfConjunctiveQueries ucq, boolean polynomialCleaning, boolean optimization) throws UnrecognizedTypeException, OntologyAlphabetException, MappingRewriterException, MappingRewriterStructureException, InterruptedException{
		
		Map<String, List<IOntologyPredicateMapping>> dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

    	ucq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), ucq);
		List<OutputStructure> sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, true, true, polynomialCleaning, optimization);
				
		String output = sql.get(0).getSQLString();
		if(output == null)
			return "";
				
		return output;
		
		
		
	}
	
	
	
	/**
	 * Lists predicate mappings, views, inclusions and disjointness assertions by section, then the
	 * data source manager; complex mappings and block definitions are left out.
	 */
	@Override
	public String toString() {

		String desc = "MappingRewriter ABox: ";

		desc += "\n ---    IOntologyPredicateMappings     --- ";
		for (IOntologyPredicateMapping opms : this.opms) {
			desc += "\n" + opms;
		}
		
		desc += "\n ---  PrimitiveViews  --- ";
		for (PrimitiveView pvs : this.pvs) {
			desc += "\n" + pvs;
		}
		
		desc += "\n ---  PrimitiveViewInclusionAssertion  --- ";
		for (PrimitiveViewInclusionAssertion incs : this.incs) {
			desc += "\n" + incs;
		}
		
		desc += "\n ---  PrimitiveViewDisjointnessAssertion  --- ";
		for (PrimitiveViewDisjointnessAssertion disj : this.disj) {
			desc += "\n" + disj;
		}

		desc += "\n" + getDataSourceManager().toString();

		return desc;
	}

    /**
     * Delegates to the data source manager to close its connection.
     */
    @Override
    public void closeABox() throws DataLevelSQLError, DataLevelConfigurationException {
        getDataSourceManager().closeConnection();
    }

    /**
     * Always throws; assertions cannot be inserted into this ABox.
     */
    @Override
    public int addMembershipAssertion(IAtomicSet atomicSet, String[] values) throws DataLevelSQLError,
            DataLevelConfigurationException {
        throw new UnsupportedOperationException("MembershipAssertion is unsupported in " + this.getClass().getName());
    }

    /**
     * Lists a set's tuples by running its emptiness-check conjunctive query through evaluate and
     * reading each row by constant name. It requires a TBox and a manager, but unlike the
     * IAtomicSet overload it does not check that the set is in the alphabet. The HashSet holds
     * arrays, which compare by identity, so every row gets its own entry even when values repeat.
     */
    public Set<String[]> getMembershipAssertions(ISet atomicSet) throws UnrecognizedTypeException,
            OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError,
            UnsupportedLanguageException, SQLException {

    	if(tbox == null){
    		throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if " + atomicSet + " is a known element in the alphabet!");
    	}
  
        Set<String[]> result = new HashSet<String[]>();
        int arity = -1;
        
        if (getDataSourceManager() == null) {
            throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
        }
        IDomainFactory df = getDomainFactory();
        IConjunctiveQuery cq = atomicSet.getEmptinessCheckConjunctiveQuery();
        // The arity fixes both the array length and how many columns are read; columns are
        // 1-based, so column i+1 fills tuple[i].
        arity = cq.getArity();
        IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
        ucq.addQuery(cq);
        IEvaluationResult rs =  evaluate(ucq); 

        try {
            while (rs.nextRow()) {
                String[] tuple = new String[arity];
                for (int i = 0; i < arity; i++) {
                    tuple[i] = rs.getConstantFromColumn(i + 1).getName();
                }
                result.add(tuple);
            }
        } finally {
            // Closed even when reading a row fails.
            rs.close();
        }
        return result;
    }
    
    /**
     * Same as the ISet overload, but it first requires the atomic set to appear in the TBox
     * alphabet, checked with contains on the alphabet collection.
     */
    @Override
    public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet) throws UnrecognizedTypeException,
    OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError,
    UnsupportedLanguageException, SQLException {
    	
    	if(tbox == null){
    		throw new QuontoPreconditionException("Don't know what's the ontology alphabet, and don't know if " + atomicSet + " is a known element in the alphabet!");
    	}
    	
	    Set<String[]> result = new HashSet<String[]>();
	    int arity = -1;
	
	    if (this.getDataSourceManager() == null) {
	        throw new QuontoPreconditionException("Cannot perform getAssertion without a data source manager");
	    }
	    // Needs a TBox with an alphabet; the null check above guarantees the TBox itself.
	    if (!tbox.getAlphabet().getAlphabetAsCollection().contains(atomicSet)) {
	        throw new QuontoPreconditionException("The atomic set: " + atomicSet
	                + " does not appear in the ontology alphabet!");
	    }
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
            UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError,
            UnsupportedLanguageException {

        throw new UnsupportedOperationException("getAllMembershipAssertions() not yet supported by "
                + this.getClass().getName());
    }

	/**
	 * Returns the SQL with an alias after each projected column, with aliasTerms[k] naming the
	 * k-th column in order; the ontology argument is not read. The SQL is produced as in the
	 * one-argument getDataLevelQuery, then walked once, copying characters until a known column
	 * ending and inserting " AS " plus the alias there.
	 */
	@Override
	public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, UnsupportedLanguageException {
		
		Map<String, List<IOntologyPredicateMapping>> dividedMappings = new HashMap<String, List<IOntologyPredicateMapping>>();
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = new HashMap<String, List<PrimitiveViewInclusionAssertion>>();

		try {
			dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		} catch (MappingRewriterException e) {
			throw new UnrecognizedTypeException(" " + e.getMessage());
		}

		mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

		List<OutputStructure> sql = new LinkedList<OutputStructure>();
		ucq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), ucq);
		
		try {
			if(configured){
				sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag);
			}else{
				sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, true, true, false, true);
			}
		}catch(MappingRewriterStructureException e){
			throw new UnrecognizedTypeException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}
		
		String output = sql.get(0).getSQLString();
		if(output == null)
			return "";
		
		StringBuilder strb = new StringBuilder();
		int i = 0;
		// Index i is shared across aliases, so each alias's scan starts where the previous one
		// stopped.
		for(int alias=0; alias<aliasTerms.length;++alias){
			// The last alias goes just before " FROM". For example, SELECT x FROM t with
			// aliasTerms {A} copies SELECT x, appends AS A, and the tail copy then adds FROM t,
			// giving SELECT x AS A FROM t.
			if(alias >= (aliasTerms.length)-1){
				while(!output.substring(i, i + 5).equals(" FROM")){
					strb.append(output.substring(i, i + 1));
					++i;
				}
				strb.append(" AS ");
				strb.append(aliasTerms[alias]);
				
			}else{
				// A non-last column ends at one of five patterns: ')')) or ')') followed by a
				// comma and the next CONCAT, a comma before TABLE, a closing ')' after +, or one
				// after ||. The quote test keeps the text ', TABLE from counting as a separator.
				while(	!output.substring(i, i + 13).equals("')')), CONCAT") && 
						!output.substring(i, i + 12).equals("')'), CONCAT") && 
						(!output.substring(i, i + 7).equals(", TABLE") || output.substring(i-1, i + 7).equals("', TABLE") ) &&
						!output.substring(i, i + 7).equals("+ ')' ,") &&
						!output.substring(i, i + 7).equals("|| ')',") 	){
					strb.append(output.substring(i, i + 1));
					++i;
					// Throws UnsupportedOperationException once fewer than 14 characters remain
					// after i, because the longest pattern check reads 13 characters from i.
					if((i+7 >= output.length()) || (i+12 >= output.length()) || (i+13 >= output.length())){
						throw new UnsupportedOperationException("Nuova tipologia di query: adattare il metodo getDataLevelQuery alla gestione di questa nuova tipologia!");
					}
				}
				// Keeps the five characters ')')) with the value, puts the alias after them and
				// leaves the comma for the copy below; ')')), CONCAT becomes ')')) AS B, CONCAT.
				if(output.substring(i, i + 13).equals("')')), CONCAT")){
					strb.append(output.substring(i, i + 5));
					i += 5;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}else if(output.substring(i, i + 12).equals("')'), CONCAT")){
					// Same for the shorter form: the four characters ')') stay with the value and
					// the alias follows, so ')'), CONCAT becomes ')') AS B, CONCAT.
					strb.append(output.substring(i, i + 4));
					i += 4;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);	
				}else if(output.substring(i, i + 7).equals("+ ')' ,")){
					// Copies the five characters + ')' but advances six, skipping the space before
					// the comma, so + ')' , becomes + ')' AS B,.
					strb.append(output.substring(i, i + 5));
					i += 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);	
				}else if(output.substring(i, i + 7).equals("|| ')',")){
					// Copies the six characters || ')' up to the comma and advances past them, so
					// || ')', becomes || ')' AS B,.
					strb.append(output.substring(i, i + 6));
					i += 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);	
				}else{
					// Only the comma-before-TABLE case reaches here, so the alias goes straight
					// before the comma: x, TABLE becomes x AS B, TABLE.
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);	
				}
				// Copies the separating comma and steps past it, so the next alias's scan starts
				// after it.
				strb.append(output.substring(i, i + 1));
				++i;
			}
		}
		// Everything after the last alias, from " FROM" onward, is copied unchanged.
		strb.append(output.substring(i, output.length()));
			
		return strb.toString();
	}
	
	/**
	 * Customizable form of the aliasing method: distinct, single-statement and identifier
	 * generation are always on, and cleaning and optimization come from the caller; the alias
	 * splice matches the method above.
	 */
	public String getDataLevelQueryWithCustomizableParameters(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology, boolean polynomialCleaning, boolean optimization) throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, UnsupportedLanguageException, MappingRewriterException, MappingRewriterStructureException, InterruptedException
			{
		
	
		Map<String, List<IOntologyPredicateMapping>> dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

		ucq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(this.getDomainFactory(), ucq);
		List<OutputStructure> sql = MappingRewriter.unfold(ucq, pvs, new LinkedList<BlockDefinition>(), incs, disj, dividedMappings, mapPvia, manager, true, true, true, polynomialCleaning, optimization);
		
		String output = sql.get(0).getSQLString();
	
		if(output == null) return "";
			
		StringBuilder strb = new StringBuilder();
		int i = 0;
		for(int alias=0; alias<aliasTerms.length;++alias){
			if(alias >= (aliasTerms.length)-1){
				while(!output.substring(i, i + 5).equals(" FROM")){
					strb.append(output.substring(i, i + 1));
					++i;
				}
				strb.append(" AS ");
				strb.append(aliasTerms[alias]);
			}else{
				while(	!output.substring(i, i + 13).equals("')')), CONCAT") && 
						!output.substring(i, i + 12).equals("')'), CONCAT") && 
						(!output.substring(i, i + 7).equals(", TABLE") || output.substring(i-1, i + 7).equals("', TABLE") ) &&
						!output.substring(i, i + 7).equals("+ ')' ,") &&
						!output.substring(i, i + 7).equals("|| ')',") 	){
					strb.append(output.substring(i, i + 1));
					++i;
					if((i+7 >= output.length()) || (i+12 >= output.length()) || (i+13 >= output.length())){
						throw new UnsupportedOperationException("Nuova tipologia di query: adattare il metodo getDataLevelQuery alla gestione di questa nuova tipologia!");
					}
				}
				if(output.substring(i, i + 13).equals("')')), CONCAT")){
					strb.append(output.substring(i, i + 5));
					i += 5;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);
				}else if(output.substring(i, i + 12).equals("')'), CONCAT")){
							strb.append(output.substring(i, i + 4));
							i += 4;
							strb.append(" AS ");
							strb.append(aliasTerms[alias]);	
				}else if(output.substring(i, i + 7).equals("+ ')' ,")){
					strb.append(output.substring(i, i + 5));
					i += 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);	
				}else if(output.substring(i, i + 7).equals("|| ')',")){
					strb.append(output.substring(i, i + 6));
					i += 6;
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);	
				}else{
					strb.append(" AS ");
					strb.append(aliasTerms[alias]);	
				}
				strb.append(output.substring(i, i + 1));
				++i;
			}
		}
		
		strb.append(output.substring(i, output.length()));
			
		return strb.toString();
	}

	/**
	 * Builds a result over the UCQ with no SQL list, using the same trailing flags as the evaluate
	 * methods.
	 */
	@Override
	public IEvaluationResult getEmptyEvaluationResult(
			IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
		return new NewJdbcGeneralMappedEvaluationResult(ucq, getDomainFactory(), manager, false, true, false);
	}

	/**
	 * Keeps only the first non-null TBox and ignores later calls, so a TBox passed to a
	 * constructor cannot be replaced.
	 */
	@Override
	public void setTBox(ITBox tbox) {
		if(this.tbox == null){
			this.tbox = tbox;
		}
	}
	
	@Override
	public IEvaluationResult evaluate(Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException {
		throw new UnsupportedOperationException("this version of evaluate is not yet supported by " + this.getClass().getName());
	}

	/**
	 * Rejects null with a RuntimeException, so the manager stays non-null once set.
	 */
	@Override
	public void setDataSourceManager(AbstractDataSourceManager man) {
		if(man != null){
			 manager = man;
		}else{
			throw new RuntimeException("Cannot set data source manager: null value found!");
		}
	}
	
	/**
	 * Counts only predicate mappings, blocked ones included; views or assertions alone still leave
	 * it empty.
	 */
	@Override
	public boolean isEmpty() {
		if(opms.size() == 0) return true;
		return false;
	}

	/**
	 * Needs a TBox; with none set, the call on tbox throws NullPointerException.
	 */
	public OntologyAlphabet getAlphabet(){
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

	/**
	 * Rebuilds connection properties from the manager's JDBC settings, splitting the URL at its
	 * last slash: a/b/c gives dbJdbcUrl a/b and dbName c.
	 */
	@Override
	public Properties getProperties() {
		Properties prop = new Properties();
		
		String urlPlusDriver = manager.getJDBCUrl();
		// A url without a slash is kept whole, with an empty database name.
		int lastIndex = urlPlusDriver.lastIndexOf("/");
		String url = lastIndex < 0 ? urlPlusDriver : urlPlusDriver.substring(0, lastIndex);
		String dbName = lastIndex < 0 ? "" : urlPlusDriver.substring(lastIndex+1, urlPlusDriver.length());
		
		
		prop.setProperty("dbmsJdbcDriverClassName", manager.getJDBCDriver());
		prop.setProperty("dbmsUser", manager.getJDBCUsername());
		prop.put("dbJdbcUrl", url);
		prop.put("dbmsPassword", manager.getJDBCPassword());
		prop.put("dbName", dbName);
		return prop;
	}

	@Override
	public void setOptimizationContext(OptimizationContext optCont) {
		this.optCont = optCont;
	}

	/**
	 * Always throws; options come in through configure or setup instead.
	 */
	@Override
	public void setProperties(Properties property) {
		throw new UnsupportedOperationException("Set properties not allowed for MappingRewriterABox!");
	}

	/**
	 * Returns the live map, so a caller's changes affect this ABox.
	 */
	@Override
	public Map<IBasicValueSet, String> getABoxTypes() {
		return types;
	}

	@Override
	public void setABoxTypes(HashMap<IBasicValueSet, String> types) {
		this.types = types;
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
	public boolean addMembershipAssertion(IMembershipAssertion ma)
	throws UnrecognizedTypeException, OntologyAlphabetException,
	ValueTypeMismatchException, DataLevelConfigurationException,
	DataLevelSQLError {
		throw new UnsupportedOperationException();
	}

	/**
	 * Loads everything from mappingFile, which configure or setup must set first. The manager is
	 * parsed first because the predicate mappings and views take it, and the views come before
	 * their inclusion and disjointness assertions, which are parsed against pvs. Every list is
	 * replaced rather than merged, and the blocked mappings are also appended to opms.
	 */
	private void init()  throws ClassNotFoundException, SAXException, IOException,
	 				SQLException, DataLevelConfigurationException, DOMException, ParserConfigurationException, 
					OntologyPredicateMappingMalformedException, MappingRewriterStructureException, 
					PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, 
					UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, PrimitiveDisjointnessMalformedException{

        manager = MappingRewriterParser.getDataSourceManager(getDomainFactory(), mappingFile);
        opms = MappingRewriterParser.getOntologyPredicateMappings(getDomainFactory(), mappingFile, tbox, manager);

       
        blockeds = MappingRewriterParser.getBlockedMappings(getDomainFactory(), mappingFile);
        blocks = MappingRewriterParser.getBlockDefinitions(getDomainFactory(), mappingFile, tbox);
        for(IOntologyPredicateMapping m : blockeds){
        	opms.add(m);
        }
        
        pvs = MappingRewriterParser.getPrimitiveViews(getDomainFactory(), mappingFile, tbox, manager);
        incs = MappingRewriterParser.getPrimitiveViewsInclusions(getDomainFactory(), pvs, mappingFile);
        disj = MappingRewriterParser.getPrimitiveViewsDisjointness(getDomainFactory(), pvs, mappingFile);
	

        }

	/**
	 * Reads the flags and mapping file from rops as configure does, then installs the given
	 * manager and lists, appending _blockeds to the caller's _opms list itself. It leaves
	 * configured unchanged, so the query methods keep using the fixed unfolder defaults until
	 * configure runs.
	 */
	public void setup(Properties rops, AbstractDataSourceManager _manager, List<IOntologyPredicateMapping> _opms, List<IOntologyPredicateMapping> _blockeds, 
			List<PrimitiveView> _pvs, List<PrimitiveViewInclusionAssertion> _incs, List<PrimitiveViewDisjointnessAssertion> _disj,
			List<BlockDefinition> _blocks) throws ClassNotFoundException,
																	SAXException, IOException, SQLException,
																	DataLevelConfigurationException, DOMException,
																	ParserConfigurationException, 
																	OntologyPredicateMappingMalformedException, MappingRewriterStructureException, 
																	PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, 
																	UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, 
																	BlockedMappingMalformedException, PrimitiveInclusionMalformedException,
																	ViewProjectionMalformedException, PrimitiveDisjointnessMalformedException{
		// Boolean.valueOf is true only for the text true in any letter case; a missing key gives
		// false.
		unfolderPolynomialCleaningFlag = Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
		unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
		unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
		unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
		unfolderInclusionDisjointnessOptimizationFlag = Boolean.valueOf(rops.getProperty(unfolderInclusionDisjointnessOptimizationFlagOptionName));
		mappingFile = rops.getProperty(mappingFileOptionName);

        manager = _manager;
        opms = _opms;
        blockeds = _blockeds;
        for(IOntologyPredicateMapping m : blockeds){
        	opms.add(m);
        }
        pvs = _pvs;
        incs = _incs;
        disj = _disj;
        blocks = _blocks;
	}

	/**
	 * Only reads the switches and mapping file path and then sets configured; it loads no
	 * mappings, so the lists already set stay in use.
	 */
	@Override
	public void configure(Properties rops) {
			
		unfolderPolynomialCleaningFlag = Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
		unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
		unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
		unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
		unfolderInclusionDisjointnessOptimizationFlag = Boolean.valueOf(rops.getProperty(unfolderInclusionDisjointnessOptimizationFlagOptionName));
		mappingFile = rops.getProperty(mappingFileOptionName);
		
		configured = true;
			
	}
	
	/**
	 * Live list from setup or init; the query methods do not consult it and pass unfold an empty
	 * block list.
	 */
	public List<BlockDefinition> getBlockDefinitions(){
		return blocks;
	}

}
