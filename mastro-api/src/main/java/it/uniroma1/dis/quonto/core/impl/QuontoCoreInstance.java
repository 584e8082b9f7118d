/*
 * Serves as the entry point for answering unions of conjunctive queries over a DL-Lite ontology.
 * Each public evaluate method first makes sure the ontology is consistent, caching the verdict. It
 * then preprocesses the query against the TBox alphabet and datatype rules, optionally expands it
 * with the ontology, and hands it to the ontology's ABox. One OptimizationContext is shared by the
 * ABox and every preprocessed query, so toggling it here changes how both behave. The
 * WithoutConsistencyCheck variants fake a positive verdict for one call and restore the saved
 * flags afterwards, and an optional type-splitting mode partitions queries by head datatypes
 * before evaluation.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQuontoCoreInstance;
import it.uniroma1.dis.quonto.core.datasourcemanager.DataTypeTools;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoFailedConsistencyCheckException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.optimizer.UCQOptimizer;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QuontoCoreInstance implements IQuontoCoreInstance {

	/**
	 * The ontology whose TBox drives expansion and whose ABox answers every query; setABox
	 * replaces its ABox.
	 */
	private IOntology ontology;
	/**
	 * When true, manageEvaluation splits queries by head datatypes; only
	 * expandAndEvaluateWithTyping sets it, and only for the length of its call.
	 */
	private boolean typeSplitting = false;
	/**
	 * Attached to the expanded copy of a query when enabledSemantic is true, on the expanding
	 * paths only; plain evaluate never uses it.
	 */
	private ITBox semanticAttachmentTbox = null;
	/**
	 * Toggled by setSemanticMinimization; decides whether expanded copies receive the semantic
	 * attachment TBox.
	 */
	boolean enabledSemantic = false;

	/**
	 * Closed and discarded whenever setABox installs a new ABox.
	 */
	private ViewManager vm = null;

	private boolean printInfo = false;

	/**
	 * Built with all optimizations enabled and handed to the ABox in the constructor and in
	 * setABox, and to each query in preProcessQuery, so all of them read this same object.
	 */
	private OptimizationContext optContext = new OptimizationContext(OptimizationContext.ALL_ENABLED_CONFIGURATION);

	/**
	 * Returns the ontology.
	 * 
	 * @return
	 */
	public IOntology getOntology() {

		return this.ontology;
	}

	public OptimizationContext getOptimizationContext() {
		return this.optContext;
	}

	/**
	 * consistent is meaningful only while consistencyChecked is true: consistencyCheck sets both,
	 * setABox clears the flag, and the simulate/restore pair overwrites both for one call and then
	 * puts them back.
	 */
	boolean consistent;
	boolean fmConsistent;
	boolean consistencyChecked = false;
	boolean fmConsistencyChecked = false;


	/**
	 * Returns the cached result of the consistency check, running the check
	 * first if it has not been carried out yet.
	 * 
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws DataLevelSQLError
	 * @throws DataLevelConfigurationException
	 * @throws SQLException
	 * @throws QuontoSystemErrorException
	 * @throws UnsupportedLanguageException 
	 */
	public synchronized boolean isConsistent() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException {
		// Once a check has run, the stored result is returned without asking the ontology again.
		// Only a direct call to consistencyCheck(), or setting a new ABox, refreshes it.
		if(consistencyChecked)
			return consistent;
		return consistencyCheck();
	}

	public ITBox getSemanticAttachmentTBox() {
		return this.semanticAttachmentTbox;
	}

	// ///////////////////////////////////
	// CONSTRUCTOR
	// ///////////////////////////////////

	/*
	 * Constructs an instance of Quonto core with a given ontology. The
	 * ontology must be in the DL-Lite fragment; its ABox gets this
	 * instance's optimization context.
	 */
    public QuontoCoreInstance(IOntology ontology) throws OntologyAlphabetException, UnsupportedLanguageException {
		// The fragment check runs before the ABox is touched, so if it throws, the constructor
		// ends there and the ABox never receives the context.
		this.ontology = ontology;
		this.ontology.checkToBeInDLLiteFragment();
		this.ontology.getAbox().setOptimizationContext(optContext);
	}

	
	// ///////////////////////////////////
	// EVALUATION
	// ///////////////////////////////////

	private void preProcessQuery (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// If checkQueryAlphabet reports the union as incoherent with the TBox, a precondition
		// exception is thrown before any CQ is dropped.
		if (!ucq.checkQueryAlphabet(this.ontology.getTbox()))
			throw new QuontoPreconditionException("The union of conjunctive queries is not coherent with the ontology alphabet!");

		// CQs failing checkSingleAtomCompatibility are removed through the iterator of the
		// collection getConjunctiveQueries returns; callers then test that same union for
		// emptiness.
		Iterator<IConjunctiveQuery>itConQueries = ucq.getConjunctiveQueries().iterator();

		while(itConQueries.hasNext())	{
			IConjunctiveQuery currentCq = itConQueries.next();
			if(!currentCq.checkSingleAtomCompatibility()) {
				itConQueries.remove();
			}
		}
		
		// Datatype rule per CQ: every term of a unary atom over an AtomicValueSet must be bound,
		// and each such variable must also fill the value position of an attribute atom, i.e. the
		// second term of a ConceptAttribute atom or the third term of a RoleAttribute atom.
		// Example: with xsd:string(y) and name(x, y), where name is a concept attribute, y is
		// found and the CQ passes. If y occurs elsewhere only in a binary atom that is not a
		// ConceptAttribute, nothing matches and the exception is thrown.
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			Set<Variable> toCheck = new HashSet<Variable>();
			for (IAtom atom : cq.getConjunctedAtoms()) {
				if (atom instanceof UnaryAtom) {
					UnaryAtom ua = (UnaryAtom) atom;
					IAtomicUnarySet unarySet = (IAtomicUnarySet) ua
							.getAtomicSet();
					if (unarySet instanceof AtomicValueSet) {
						ITerm term = ua.getTerm();
						if (cq.isUnbound(term))
							throw new QuontoPreconditionException(
									"If a variable appear in a datatype atom, then it has to appear\n"
											+ "also in an attribute atom");
						else {
							// Bound constants pass without further checks; only variables go on to
							// the attribute search.
							if (term instanceof Variable) {
								toCheck.add((Variable) term);
							}
						}
					}
				}
			}
			// The search stops at the first matching attribute atom; a variable with no match
			// aborts preprocessing with the same message as an unbound term.
			for (Variable variable : toCheck) {
				boolean found = false;
				for (IAtom atom : cq.getConjunctedAtoms()) {
					if (atom instanceof BinaryAtom) {
						BinaryAtom ba = (BinaryAtom) atom;
						IAtomicBinarySet binarySet = (IAtomicBinarySet) ba
								.getAtomicSet();
						if (binarySet instanceof ConceptAttribute) {
							ITerm secondTerm = ba.getSecondTerm();
							if (secondTerm.equals(variable)) {
								found = true;
								break;
							}
						} 
					} else if(atom instanceof TernaryAtom) {
						TernaryAtom ta = (TernaryAtom) atom;
						IAtomicTernarySet ter = (IAtomicTernarySet)ta.getAtomicSet();
						if(ter instanceof RoleAttribute) {
							if(ta.getThirdTerm().equals(variable)) {
								found = true;
								break;
							}
						}
					}
				}
				if (!found)
					throw new QuontoPreconditionException(
							"If a variable appear in a datatype atom, then it has to appear\n"
									+ "also in an attribute atom");
			}
		}

		// Set last, so only a union that passed every check is tied to the shared context.
		ucq.setOptimizationContext(optContext);

	}

	/**
	 * Common tail of evaluate and expandAndEvaluate. It optionally expands the union and calls the
	 * ABox, either on the whole union or, in type-splitting mode, on a map from head type
	 * configurations to sub-unions.
	 */
	private IEvaluationResult manageEvaluation(
			IUnionOfConjunctiveQueries ucq, boolean isToExpand)
			throws QuontoSystemErrorException, UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelSQLError,
			DataLevelConfigurationException, SQLException, UnsupportedLanguageException{
		if (this.typeSplitting) {
			IDomainFactory df = DomainFactory.getFactory();
			Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq = DataTypeTools
					.splitByType(df, ucq, this.ontology);
			IUnionOfConjunctiveQueries abstractUCQs = DomainFactory.getFactory()
					.getNewUnionOfConjunctiveQueries();
			Set<Map.Entry<String[], IUnionOfConjunctiveQueries>> entrySet = typeSplittedUcq
					.entrySet();
			Iterator iterator = entrySet.iterator();

			while (iterator.hasNext()) {
				Map.Entry<String[], IUnionOfConjunctiveQueries> tempEntry = (Map.Entry<String[], IUnionOfConjunctiveQueries>) iterator
						.next();
				// A head configuration with TopD at any position sends its whole sub-union into
				// abstractUCQs. The entry is removed through the iterator, which drops it without
				// breaking the ongoing iteration. Example: with entries {TopD, xsd:int} and
				// {xsd:string, xsd:int}, only the second stays in the map.
				String[] headConfiguration = tempEntry.getKey();
				IUnionOfConjunctiveQueries currentUcq = tempEntry.getValue();
				for (String type : headConfiguration) {
					if (type.equals("TopD")) {
						abstractUCQs.addQueries(currentUcq
								.getConjunctiveQueries());
						iterator.remove();
						break;
					}
				}
			}

			// The abstract queries and the remaining typed sub-unions are expanded separately.
			// After that, incrementalSplitByType combines abstractUCQs with the map into the map
			// that is finally evaluated.
			if (isToExpand) 
				abstractUCQs.expand(this.ontology);
			Collection<IUnionOfConjunctiveQueries> collSplittedUcq = typeSplittedUcq
					.values();
			if (isToExpand) {
				for (IUnionOfConjunctiveQueries singleUcq : collSplittedUcq) {
					singleUcq.expand(this.ontology);
				}
			}
			typeSplittedUcq = DataTypeTools.incrementalSplitByType(df,
					abstractUCQs, typeSplittedUcq, this.ontology);
			return this.ontology.getAbox().evaluate(typeSplittedUcq,
					this.ontology);
		} else {
			// Untyped path: one expansion if requested, then a single ABox evaluation.
			if (isToExpand)
				ucq.expand(this.ontology);
			return this.ontology.getAbox().evaluate(ucq);
		}

	}

	/**
	 * In the case where the parameter ucq is Boolean, an exception is thrown.
	 * 
	 * @param ucq
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException 
	 * @throws QuontoSystemErrorException 
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 * @throws SQLException 
	 * @throws ConstraintMalformedException 
	 */
	public IEvaluationResult expandAndEvaluate(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException {

		/*
		 * Boolean queries are evaluated by a separate method
		 */
		if (ucq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be evaluated with the suitable method!");

		// Order matters: the consistency verdict is required before preprocessing, so an
		// inconsistent ontology throws before the caller's union is pruned.
		manageConsistencyCheck();

		preProcessQuery(ucq);

		// An empty union here means every CQ failed the single-atom check; the ABox supplies its
		// empty result for ucq instead of evaluating anything.
		if (ucq.getConjunctiveQueries().isEmpty())
			return this.getOntology().getAbox().getEmptyEvaluationResult(ucq);
		
		// Expansion and the semantic attachment are applied to the duplicate, not to ucq.
		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();
		if(this.enabledSemantic) {
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		}
		
		return manageEvaluation(expandedUcq, true);
	}

	public IEvaluationResult expandAndEvaluateWithTyping(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		// The finally block resets the flag even when evaluation throws, so later calls are not
		// split by type.
		this.typeSplitting = true;
		try {
			return this.expandAndEvaluate(ucq);
		} finally {
			this.typeSplitting  = false;
		}
	}
	
	
	/**
	 * Saves the checked flag and the verdict, in that order, then forces both true so
	 * manageConsistencyCheck passes through the cached path in isConsistent. It also disables
	 * in-expansion semantic optimization, which makes evaluate skip deleteNonNecessaryCQs. Callers
	 * pass the array back to restoreConsistencyCheckState in a finally block.
	 */
	private boolean[] simulateSuccessfullConsistencyCheck () {
		boolean[] consCheckState = new boolean[2];
		consCheckState[0] = consistencyChecked;
		consCheckState[1] = consistent;
		consistent = true;
		consistencyChecked = true;
		optContext.disableInExpansionSemanticOptimization();
		return consCheckState;
	}
	
	/**
	 * Puts back the saved flags, so a verdict computed before the call survives, and switches
	 * in-expansion semantic optimization back on.
	 */
	private void restoreConsistencyCheckState(boolean checkedFlag, boolean ccState) {
		consistent = ccState;
		consistencyChecked = checkedFlag;
		optContext.enableInExpansionSemanticOptimization();
	}
	
	
	/**
	 * Expands a duplicate of ucq and evaluates only the CQs the expansion flags as non-grounded,
	 * after minimising them against the grounded ones and against each other.
	 */
	public IEvaluationResult expandAndEvaluateOnlyNonGroundedCQs(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		if (ucq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();

		preProcessQuery(ucq);

		if (ucq.getConjunctiveQueries().isEmpty())
			return this.getOntology().getAbox().getEmptyEvaluationResult(ucq);
		
		// nonGroundedUcq is a duplicate with its CQs cleared, and groundedUcq is a duplicate of
		// that empty union, so both start empty and are filled only by the split below.
		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();
		IUnionOfConjunctiveQueries nonGroundedUcq = ucq.duplicate();
		nonGroundedUcq.getConjunctiveQueries().clear();
		IUnionOfConjunctiveQueries groundedUcq = nonGroundedUcq.duplicate();
		
		if(this.enabledSemantic) {
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		}
		
		expandedUcq.expand(this.ontology);

		//Splitting the CQs of the expanded ucq into non-grounded and grounded ones
		for(Iterator<IConjunctiveQuery> myItNonGrounded=expandedUcq.getConjunctiveQueries().iterator(); myItNonGrounded.hasNext(); ) {
			IConjunctiveQuery temp=myItNonGrounded.next();
			// Each expanded CQ has three outcomes: flagged ones go to the non-grounded union,
			// unflagged ones not derived from reduce go to the grounded union, and unflagged
			// reduce-derived ones are dropped.
			if(temp.isToAddToNonGroundedCQsSet())
				nonGroundedUcq.addQuery(temp);
			else if(!temp.isDerivedFromReduce())
				groundedUcq.addQuery(temp);
		}

		if(nonGroundedUcq.getConjunctiveQueries().isEmpty()) {//if there are no non-grounded CQs in the expanded ucq, there is no need to go on
			return this.getOntology().getAbox().getEmptyEvaluationResult(nonGroundedUcq);
		}
		
		//Structural minimisations to avoid to evaluate redundant uCQs
		UCQOptimizer ucqOptimizer=nonGroundedUcq.getUnionOfConjunctiveQueriesOptimizer();

		// First minimises the non-grounded CQs with respect to the grounded union, then by
		// containment among themselves; the grounded union serves only as the reference here.
		ucqOptimizer.semplifyByComputingQueryContainmentWRT(groundedUcq);
		ucqOptimizer.semplifyByComputingQueryContainment();

		// From here the minimised non-grounded union is what gets evaluated; the full expansion is
		// no longer used.
		expandedUcq = nonGroundedUcq;

		if(expandedUcq.getConjunctiveQueries().isEmpty()) { //if no non-grounded CQ is left after the minimisation, it is not necessary to go on
			return this.getOntology().getAbox().getEmptyEvaluationResult(expandedUcq);
		}
		
		// Diagnostic output of the minimised non-grounded union and the grounded union, written to
		// standard output on every call that reaches this point.
		System.out.println("#(expanded NON GROUND UCQ) = "+expandedUcq.getConjunctiveQueries().size());
		System.out.println("NON GROUNDED UNION OF CONJUNCTIVE QUERIES\n"+expandedUcq+"\n");
		System.out.println("\nGROUNDED UNION OF CONJUNCTIVE QUERIES\n"+groundedUcq+"\n");
		IEvaluationResult res=null;
		res=this.ontology.getAbox().evaluate(expandedUcq);// evaluate only non-grounded CQs
		return res;
	}

	
	/**
	 * Boolean counterpart of the non-grounded evaluation. A false result can also mean nothing was
	 * left to evaluate, whether preprocessing, the split or the minimisation emptied the union.
	 */
	public boolean expandAndEvaluateOnlyBooleanNonGroundedCQs(IUnionOfConjunctiveQueries ucq) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ConstraintMalformedException {
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException("Non-boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();

		preProcessQuery(ucq);

		if (ucq.getConjunctiveQueries().isEmpty())
			return false;
		
		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();
		IUnionOfConjunctiveQueries nonGroundedUcq = ucq.duplicate();
		nonGroundedUcq.getConjunctiveQueries().clear();
		IUnionOfConjunctiveQueries groundedUcq = nonGroundedUcq.duplicate();
		if(this.enabledSemantic) {
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		}
		expandedUcq.expand(this.ontology);

		//Identifing that a CQ in the expanded ucq is not grounded
		for(Iterator<IConjunctiveQuery> myItNonGrounded=expandedUcq.getConjunctiveQueries().iterator(); myItNonGrounded.hasNext(); ) {
			IConjunctiveQuery temp=myItNonGrounded.next();
			if(temp.isToAddToNonGroundedCQsSet())
				nonGroundedUcq.addQuery(temp);
			else if(!temp.isDerivedFromReduce())
				groundedUcq.addQuery(temp);
		}
		if(nonGroundedUcq.getConjunctiveQueries().isEmpty()) {//if there are no non-grounded CQs in the expanded ucq, there is no need to go on
			return false;
		}

		//Structural minimisations to avoid to evaluate redundant uCQs
		UCQOptimizer ucqOptimizer=nonGroundedUcq.getUnionOfConjunctiveQueriesOptimizer();
		ucqOptimizer.semplifyByComputingQueryContainmentWRT(groundedUcq);
		ucqOptimizer.semplifyByComputingQueryContainment();

		expandedUcq = nonGroundedUcq;
		
		if(expandedUcq.getConjunctiveQueries().isEmpty()) { //if no non-grounded CQ is left after the minimisation, it is not necessary to go on
			return false;
		}
		
		boolean res=false;
		res=this.ontology.getAbox().evaluateBooleanQuery(expandedUcq);
		return res;
	}

	public IEvaluationResult expandAndEvaluateOnlyGroundedCQs(IUnionOfConjunctiveQueries ucq) {
		
		return null;
	}


	public boolean expandAndEvaluateOnlyBooleanGroundedCQs(IUnionOfConjunctiveQueries ucq) {

		return false;
	}

	public IEvaluationResult expandAndEvaluateWithoutConsistencyCheck (IUnionOfConjunctiveQueries ucq) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		// The saved state is restored in finally, so a failure inside the evaluation cannot leave
		// the instance marked consistent.
		boolean actualState[] = simulateSuccessfullConsistencyCheck();
		try {
			return this.expandAndEvaluate(ucq);
		} finally {
			this.restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
	}
	
	public boolean expandAndEvaluateBooleanQueryWithoutConsistencyCheck (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException, QuontoSystemErrorException, ConstraintMalformedException {
		boolean actualState[] = simulateSuccessfullConsistencyCheck();
		try {
			return this.expandAndEvaluateBooleanQuery(ucq);
		} finally {
			this.restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
	}
	
	public IEvaluationResult evaluateWithoutConsistencyCheck (IUnionOfConjunctiveQueries ucq) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		// Under the simulation, evaluate neither checks consistency nor prunes with
		// deleteNonNecessaryCQs, because that pruning is gated on the optimization the simulation
		// disables.
		boolean actualState[] = simulateSuccessfullConsistencyCheck();
		try {
			return this.evaluate(ucq);
		} finally {
			this.restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
	}
	
	public boolean evaluateBooleanQueryWithoutConsistencyCheck (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException {
		// Goes straight to the ABox on a duplicate, with no preprocessing, expansion or
		// consistency check. The simulation matters here only through the optimization context the
		// ABox shares, since nothing on this path reads the consistency flags.
		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();		
		boolean actualState[] = simulateSuccessfullConsistencyCheck();		
		try {
			return this.ontology.getAbox().evaluateBooleanQuery(expandedUcq);
		} finally {
			this.restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
	}
	
	/**
	 * Boolean form of expandAndEvaluate without the type-splitting path: the duplicate is expanded
	 * and passed to the ABox directly.
	 */
	public  boolean expandAndEvaluateBooleanQuery (IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException, QuontoSystemErrorException, ConstraintMalformedException {
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException("Non-boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();

		preProcessQuery(ucq);

		if (ucq.getConjunctiveQueries().isEmpty())
			return false;
		
		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();

		if(this.enabledSemantic) {
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		}

		expandedUcq.expand(this.ontology);

		return this.ontology.getAbox().evaluateBooleanQuery(expandedUcq);
	}

	private void manageConsistencyCheck() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException {

		// Uses the cached verdict when one exists, so only the first call after construction or
		// after setABox queries the ontology.
		if (!isConsistent())
			throw new QuontoFailedConsistencyCheckException("Ontology is not consistent, queries cannot have a proper result.\n");

	}

	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException {

		if (ucq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();

		preProcessQuery(ucq);

		if (ucq.getConjunctiveQueries().isEmpty())
			return this.getOntology().getAbox().getEmptyEvaluationResult(ucq);

		// No expansion happens here. When in-expansion semantic optimization is on, ucq itself,
		// not a copy, is pruned with respect to the ontology before evaluation.
		if(this.optContext.isInExpansionSemanticOptimizationEnabled()) {
			ucq.getUnionOfConjunctiveQueriesOptimizer().deleteNonNecessaryCQs(this.getOntology());
		}
		
		return manageEvaluation(ucq, false);

	}

	/**
	 * Boolean form of evaluate; an empty union after preprocessing answers false without touching
	 * the ABox.
	 */
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException("Non-boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();

		preProcessQuery(ucq);

		if (ucq.getConjunctiveQueries().isEmpty())
			return false;

		if(this.optContext.isInExpansionSemanticOptimizationEnabled()) {
			ucq.getUnionOfConjunctiveQueriesOptimizer().deleteNonNecessaryCQs(this.getOntology());
		}
		
		return this.ontology.getAbox().evaluateBooleanQuery(ucq);
	}

	
	/**
	 * Always asks the ontology and overwrites the cache. It is synchronized on this instance, like
	 * isConsistent, so the flag and the verdict are written together.
	 */
	public synchronized boolean consistencyCheck() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException {		
		consistent = this.ontology.consistent();
		consistencyChecked = true;
		return consistent;
	}

	/**
	 * Read only when a query is expanded, where it decides whether the expanded copy receives
	 * semanticAttachmentTbox.
	 */
	public void setSemanticMinimization(boolean enabled) {

		this.enabledSemantic = enabled;
	}
	public boolean useSemanticMinimization() {

		return this.enabledSemantic;
	}

	// ///////////////////////////////////
	// ABOX MANAGEMENT
	// ///////////////////////////////////

	/**
	 * Sets the ABox of this instance; a materialized or virtual ABox can be
	 * provided.
	 * 
	 * @param abox
	 * @throws OntologyAlphabetException
	 */
	public void setABox(IABox abox) throws OntologyAlphabetException {
		// The view manager and the consistency verdict belong to the previous ABox and are dropped
		// when the ABox is replaced; the new ABox gets this instance's optimization context.
		ontology.setABox(abox);
		abox.setOptimizationContext(optContext);
		consistencyChecked = false;
		if (vm != null) {
			vm.close();
			vm = null;
		}

	}

	/**
	 * Closes the underlying ABox.
	 * 
	 * @throws DataLevelSQLError
	 * @throws DataLevelConfigurationException
	 * 
	 */
	public void closeInstance() throws DataLevelSQLError, DataLevelConfigurationException {
		// Closes the ABox currently attached to the ontology, which is the last one set by the
		// constructor's ontology or by setABox.
		this.getOntology().getAbox().closeABox();
	}
}
