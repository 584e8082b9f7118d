/*
 * Answers unions of conjunctive queries over the ontology's ABox, either as given or after
 * expanding them with the ontology. The usual query path checks that the query is boolean or not
 * as the method expects, passes the cached consistency check, and validates and prunes the query
 * in preProcessQuery. It then hands the query to manageEvaluation or straight to the ABox. The
 * consistent/consistencyChecked pair caches the ontology's consistency until consistencyCheck is
 * called again or setABox clears it. The "WithoutConsistencyCheck" wrappers fake a passed check
 * and turn off the shared OptimizationContext's in-expansion optimization, then restore both in a
 * finally block. That context is attached to the ABox at construction and in setABox, and to each
 * query once it passes validation.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQuontoCoreInstance;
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
import it.uniroma1.dis.quonto.datasourcemanager.DataTypeTools;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QuontoCoreInstance implements IQuontoCoreInstance {

	private IOntology ontology;
	/**
	 * Only expandAndEvaluateWithTyping sets this, and only for its own call; it selects the
	 * type-splitting branch of manageEvaluation.
	 */
	private boolean typeSplitting = false;
	private ITBox semanticAttachmentTbox=null;
	/**
	 * When true, the expanding methods attach semanticAttachmentTbox to their duplicated query
	 * before expansion.
	 */
	boolean enabledSemantic=false;
	private ViewManager vm = null;
	
	private boolean printInfo = false;
	
	/**
	 * Shared by this instance, its ABox and every validated query; the wrappers that skip the
	 * consistency check toggle its in-expansion semantic optimization flag.
	 */
	private OptimizationContext optContext = new OptimizationContext(0);
	
	public IOntology getOntology()
	{
		return this.ontology;
	}
	
	@Override
	public OptimizationContext getOptimizationContext() {
		return optContext;
	}

	public synchronized boolean isConsistent() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException
	{
		// Answers from the cached result once any check has run, so the ontology is queried for
		// consistency at most once unless consistencyCheck is called directly or a new ABox is set.
		if (consistencyChecked)
			return consistent;
		else
			return consistencyCheck();
	}
	
	public ITBox getSemanticAttachmentTBox()
	{
		return this.semanticAttachmentTbox;
	}

	/**
	 * The DL-Lite fragment check runs first, so an unsupported ontology is rejected before its
	 * ABox receives the optimization context.
	 */
	public QuontoCoreInstance(IOntology ontology) throws OntologyAlphabetException, UnsupportedLanguageException {
		
		this.ontology = ontology;
		this.ontology.checkToBeInDLLiteFragment();
		this.ontology.getAbox().setOptimizationContext(optContext);
	}	

	
	/**
	 * Changes ucq in place: CQs that fail single-atom compatibility are removed, so callers must
	 * test for emptiness afterwards. It throws QuontoPreconditionException if the query's alphabet
	 * does not match the TBox, or if a datatype-atom variable is not covered by an attribute atom.
	 */
	private void preProcessQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		if (!ucq.checkQueryAlphabet(this.ontology.getTbox()))
			throw new QuontoPreconditionException("The union of conjunctive queries is not coherent with the ontology alphabet!");

		//first, I remove all queries which do not have type splitting at a single atom level

		Iterator<IConjunctiveQuery> itConQueries = ucq.getConjunctiveQueries().iterator();
		// Removing through the iterator rather than through the collection avoids a
		// ConcurrentModificationException during the loop.
		while (itConQueries.hasNext()) {
			IConjunctiveQuery cq = itConQueries.next();
			
			if (cq.checkSingleAtomCompatibility() == false)
				itConQueries.remove();
		}

		//then, for any remaining CQ, I check whether the variable occurring in attributes which
		//*do not* occur in attribute atoms
		
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
		{
			//maybe you can improve efficiency if you consider the map <String, IAterm>, and its reverse, once 
			//for all. Then you need to change much

			Set<Variable> toCheck=new HashSet<Variable>();

			//look at atoms for data-atom
			
			for (IAtom atom : cq.getConjunctedAtoms()) {
				// Only unary atoms over an AtomicValueSet count as datatype atoms here; the
				// variables found in them go into toCheck.
				if (atom instanceof UnaryAtom)
					{
						UnaryAtom ua = (UnaryAtom)atom;
						IAtomicUnarySet unarySet = (IAtomicUnarySet)ua.getAtomicSet();
						
						if (unarySet instanceof AtomicValueSet)
						{
							ITerm term = ua.getTerm();
							
							// An unbound term in a datatype atom is rejected at once, before the
							// attribute-atom search below.
							if (cq.isUnbound(term)) {
							
								throw new QuontoPreconditionException("If a variable appear in a datatype atom, then it has to appear\nalso in an attribute atom");
							}
							
							// Constants need no attribute atom, so only variables are queued for
							// the coverage check.
							if (term instanceof Variable)
								{
									toCheck.add((Variable)term);
								}
						}
					}
			}

			//for any variable in data-atom, I check it is present in an attribute atom!
			
			for (Variable var : toCheck)
			{
				// A variable counts as covered only as the second term of a ConceptAttribute atom
				// or the third term of a RoleAttribute atom. For example, val(y) with roleAttr(a,
				// b, y) passes, but y appearing only as the first term of an attribute atom fails.
				boolean found=false;
				
			loop:	for (IAtom atom : cq.getConjunctedAtoms())
					{
						if (atom instanceof BinaryAtom)
							{
								BinaryAtom ba=(BinaryAtom)atom;
								IAtomicBinarySet binarySet = (IAtomicBinarySet)ba.getAtomicSet();
								if (binarySet instanceof ConceptAttribute) {
									ITerm secondTerm = ba.getSecondTerm();
									if (secondTerm.equals(var))
										{
											found=true;
											// The labelled break leaves the atom scan at the first
											// covering atom; other variables in toCheck are still
											// checked.
											break loop;
										}
								}
							}
						else
							{
								if (atom instanceof TernaryAtom)
									{	
										TernaryAtom ta=(TernaryAtom)atom;
										IAtomicTernarySet ter = (IAtomicTernarySet)ta.getAtomicSet();
										if (ter instanceof RoleAttribute) {
											if (ta.getThirdTerm().equals(var))
												{
													found=true;
													break loop;
												}
										}
									}
							}
					}
			
				if (!found)
					throw new QuontoPreconditionException("If a variable appear in a datatype atom, then it has to appear\nalso in an attribute atom");
			}
		}
		
		// The context is attached only after every check passes, so a rejected query never
		// receives it.
		ucq.setOptimizationContext(this.optContext);
	}
	
	/**
	 * When type splitting is on, the query is split by head type configuration. Groups whose
	 * configuration contains "TopD" are merged into abstractUCQs and removed from the map. Both
	 * parts are expanded if requested, the abstract CQs are split again into the typed map, and
	 * the whole map is evaluated. Otherwise the single UCQ is optionally expanded and evaluated.
	 */
	private IEvaluationResult manageEvaluation(IUnionOfConjunctiveQueries ucq, boolean isToExpand) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, UnsupportedLanguageException {
		
		if (this.typeSplitting)
		{
						
			IDomainFactory df = new DomainFactory();

			Map<String[],IUnionOfConjunctiveQueries> typeSplittedUcq = DataTypeTools.splitByType(df, ucq, ontology);

			IUnionOfConjunctiveQueries abstractUCQs = new DomainFactory().getNewUnionOfConjunctiveQueries();
			Set<java.util.Map.Entry<String[], IUnionOfConjunctiveQueries>> entrySet = typeSplittedUcq.entrySet();
			for (java.util.Iterator iterator =  entrySet.iterator(); iterator.hasNext();) {
				java.util.Map.Entry<String[], IUnionOfConjunctiveQueries> tempEntry = (java.util.Map.Entry<String[], IUnionOfConjunctiveQueries>) iterator.next();
				String[] headConfiguration = tempEntry.getKey();
				IUnionOfConjunctiveQueries currentUcq = tempEntry.getValue();
				
				for (String type : headConfiguration)
				{
					if (type.equals("TopD"))
					{
						abstractUCQs.addQueries(currentUcq.getConjunctiveQueries());
						// Breaking after the removal matters: another "TopD" in the same
						// configuration would otherwise add the CQs twice and call remove a second
						// time, which throws IllegalStateException.
						iterator.remove(); //I perform a safe remove only using an iterator
						break;
					}
				}
			}
			
			// The abstract CQs are expanded before the incremental re-split, so their rewritings
			// are typed too.
			if (isToExpand)
				abstractUCQs.expand(this.ontology);			
			Collection<IUnionOfConjunctiveQueries> collSplittedUcq = typeSplittedUcq.values();
			for (IUnionOfConjunctiveQueries singleUcq: collSplittedUcq) {
				if (isToExpand)
					singleUcq.expand(this.ontology);
			}
			
			typeSplittedUcq = DataTypeTools.incrementalSplitByType(df, abstractUCQs, typeSplittedUcq, ontology);

			return this.ontology.getAbox().evaluate(typeSplittedUcq, this.ontology);
			
		} else {
			
			if (isToExpand)
				ucq.expand(this.ontology);
			
			return this.ontology.getAbox().evaluate(ucq);
		}
		
	}
	
	@Override
	public IEvaluationResult expandAndEvaluate(IUnionOfConjunctiveQueries ucq)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		
		if (ucq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();

		preProcessQuery(ucq);
		
		// Preprocessing may have removed every CQ; an empty result is then returned without
		// touching the ABox.
		if (ucq.getConjunctiveQueries().isEmpty())
			return getOntology().getAbox().getEmptyEvaluationResult(ucq);

		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();
		
		if (enabledSemantic)
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		
		return manageEvaluation(expandedUcq, true);
	}

	public IEvaluationResult expandAndEvaluateWithTyping(IUnionOfConjunctiveQueries ucq)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, DataLevelSQLError,
			QuontoSystemErrorException, DataLevelConfigurationException,
			SQLException, ConstraintMalformedException {
		
		typeSplitting=true;		
		// The finally block resets the flag even when evaluation throws, so later calls on this
		// instance do not split by type.
		try {
			IEvaluationResult res = expandAndEvaluate(ucq);
			return res;
		} finally {
			typeSplitting=false;
		}
		
	}
	
	@Override
	public IEvaluationResult expandAndEvaluateOnlyNonGroundedCQs(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException{
			
		if (ucq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();

		preProcessQuery(ucq);
		
		if (ucq.getConjunctiveQueries().isEmpty())
			return getOntology().getAbox().getEmptyEvaluationResult(ucq);

		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();
		// Duplicating ucq and then clearing it gives an empty UCQ built from the same source.
		// Duplicating that empty UCQ gives a second one, so both start with no CQs.
		IUnionOfConjunctiveQueries nonGroundedUcq = ucq.duplicate();
		nonGroundedUcq.getConjunctiveQueries().clear();
		IUnionOfConjunctiveQueries groundedUcq = nonGroundedUcq.duplicate();
		
		if (enabledSemantic)
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		
		expandedUcq.expand(ontology);
		
		//now I'll filter non-grounded CQs 
		//OSS: !!!ASSUMPTION!!! : I assume that no attribute atoms, filler atoms or reduce atoms are to be added to the expanded UCQS
		Iterator<IConjunctiveQuery> myItNonGrounded = expandedUcq.getConjunctiveQueries().iterator();
		while (myItNonGrounded.hasNext()){
			IConjunctiveQuery temp = myItNonGrounded.next();
			if (temp.isToAddToNonGroundedCQsSet()) {
				nonGroundedUcq.addQuery(temp);
			}
			else if (!(temp.isDerivedFromReduce())) {
				groundedUcq.addQuery(temp);
			}
		}
		
		//Now I check containment between non-grounded CQS and grounded ones
		if (nonGroundedUcq.getConjunctiveQueries().isEmpty())
			return getOntology().getAbox().getEmptyEvaluationResult(nonGroundedUcq);
		// The non-grounded set is first simplified against the grounded set, then against itself.
		// This may empty it, so emptiness is tested again below.
		UCQOptimizer ucqOptimizer =  nonGroundedUcq.getUnionOfConjunctiveQueriesOptimizer();
		ucqOptimizer.semplifyByComputingQueryContainmentWRT(groundedUcq);
		ucqOptimizer.semplifyByComputingQueryContainment();
		
		expandedUcq = nonGroundedUcq;
		if (expandedUcq.getConjunctiveQueries().isEmpty())
			return getOntology().getAbox().getEmptyEvaluationResult(expandedUcq);
		
		// These prints go to standard output on every call, including the full text of both UCQs.
		System.out.println("#(expanded NON GROUND UCQ) = "+expandedUcq.getConjunctiveQueries().size());
		System.out.println("NON GROUNDED UNION OF CONJUNCTIVE QUERIES\n"+expandedUcq+"\n");
		System.out.println("\nGROUNDED UNION OF CONJUNCTIVE QUERIES\n"+groundedUcq+"\n");
			IEvaluationResult res = null;
			res = this.ontology.getAbox().evaluate(expandedUcq);
			
			return res;
	}
	
	@Override
	public IEvaluationResult expandAndEvaluateOnlyGroundedCQs(IUnionOfConjunctiveQueries ucq) {
		return null;
	}
	
	@Override
	public boolean expandAndEvaluateOnlyBooleanNonGroundedCQs(IUnionOfConjunctiveQueries ucq) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ConstraintMalformedException{
		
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
		
		if (enabledSemantic)
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		
		expandedUcq.expand(ontology);
		
		//now I'll filter non-grounded CQs 
		//OSS: ASSUMPTION : I assume that no attribute atoms, filler atoms or reduce atoms are to be added to the expanded UCQS
		Iterator<IConjunctiveQuery> myItNonGrounded = expandedUcq.getConjunctiveQueries().iterator();
		while (myItNonGrounded.hasNext()){
			IConjunctiveQuery temp = myItNonGrounded.next();
			if (temp.isToAddToNonGroundedCQsSet())
				nonGroundedUcq.addQuery(temp);
			else if (!(temp.isDerivedFromReduce()))
				groundedUcq.addQuery(temp);
		}
		
		//Now I check containment between non-grounded CQS and grounded ones
		if (nonGroundedUcq.getConjunctiveQueries().isEmpty())
			return false;
		UCQOptimizer ucqOptimizer =  nonGroundedUcq.getUnionOfConjunctiveQueriesOptimizer();
		ucqOptimizer.semplifyByComputingQueryContainmentWRT(groundedUcq );
		ucqOptimizer.semplifyByComputingQueryContainment();
		
		
		expandedUcq = nonGroundedUcq;
		if (expandedUcq.getConjunctiveQueries().isEmpty())
			return false;
			
		boolean res = false;

			res = ontology.getAbox().evaluateBooleanQuery(expandedUcq);
			
			return res;
	}
	
	@Override
	public boolean expandAndEvaluateOnlyBooleanGroundedCQs(IUnionOfConjunctiveQueries ucq) {
		return false;
	}

	/**
	 * Saves the flags as {consistencyChecked, consistent}, marks the ontology as checked and
	 * consistent so manageConsistencyCheck passes without querying it, and disables in-expansion
	 * semantic optimization.
	 */
	private boolean[] simulateSuccessfullConsistencyCheck()
	{
		boolean[] consCheckState = new boolean[2];
		
		consCheckState[0] = this.consistencyChecked;
		consCheckState[1] = this.consistent;
		
		this.consistent = true;
		this.consistencyChecked = true;
		
		optContext.disableInExpansionSemanticOptimization();
		
		return consCheckState;
	}
	
	/**
	 * Restores the saved flags and turns the optimization flag back on, whatever it was before the
	 * simulation.
	 */
	private void restoreConsistencyCheckState(boolean checkedFlag, boolean ccState)
	{
		this.consistent = ccState;
		this.consistencyChecked = checkedFlag;
		optContext.enableInExpansionSemanticOptimization();
	}
	
	@Override
	public IEvaluationResult expandAndEvaluateWithoutConsistencyCheck(IUnionOfConjunctiveQueries ucq) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		
		// Restoring in finally keeps any earlier real check result and, even when evaluation
		// throws, never leaves the instance claiming consistency.
		boolean[] actualState = simulateSuccessfullConsistencyCheck();	
		IEvaluationResult result;
		try {
			result = expandAndEvaluate(ucq);
		} finally {
			restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
		
		return result;
	}

	@Override
	public boolean expandAndEvaluateBooleanQueryWithoutConsistencyCheck(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException, QuontoSystemErrorException, ConstraintMalformedException
	{
		boolean[] actualState = simulateSuccessfullConsistencyCheck();	
		boolean result;
		try {
			result = expandAndEvaluateBooleanQuery(ucq);
		} finally {
			restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
		
		return result;		

	}	
	
	@Override
	public IEvaluationResult evaluateWithoutConsistencyCheck(IUnionOfConjunctiveQueries ucq) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException {
		
		boolean[] actualState = simulateSuccessfullConsistencyCheck();	
		IEvaluationResult result;
		try {
			result = evaluate(ucq);
		} finally {
			restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
		
		return result;
	}

	@Override
	public boolean evaluateBooleanQueryWithoutConsistencyCheck(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException  {
		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();
		boolean[] actualState = simulateSuccessfullConsistencyCheck();	
		boolean result;
		try {
			result = this.ontology.getAbox().evaluateBooleanQuery(expandedUcq);
		} finally {
			restoreConsistencyCheckState(actualState[0], actualState[1]);
		}
		
		return result;
	}
	
	public boolean expandAndEvaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException, QuontoSystemErrorException, ConstraintMalformedException {
		
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException("Non-boolean queries should be evaluated with the suitable method!");
		
		manageConsistencyCheck();
		preProcessQuery(ucq);
		
		if (ucq.getConjunctiveQueries().isEmpty())
			return false;

		IUnionOfConjunctiveQueries expandedUcq = ucq.duplicate();
		
		if (enabledSemantic)
			expandedUcq.setSemanticAttachment(semanticAttachmentTbox);
		
		expandedUcq.expand(this.ontology);
		return this.ontology.getAbox().evaluateBooleanQuery(expandedUcq);
	}

	/**
	 * Turns a negative cached or fresh consistency result into
	 * QuontoFailedConsistencyCheckException, so no query is answered over an inconsistent
	 * ontology.
	 */
	private void manageConsistencyCheck() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException{

		if (!isConsistent())
		{
			throw new QuontoFailedConsistencyCheckException("Ontology is not consistent, queries cannot have a proper result.\n");
		}

	}

	@Override
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException {

		if (ucq.isBoolean())
			throw new QuontoPreconditionException("Boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();
		preProcessQuery(ucq);
		
		if (ucq.getConjunctiveQueries().isEmpty())
			return getOntology().getAbox().getEmptyEvaluationResult(ucq);
		
		// Pruning runs only while the optimization flag is on; it is off inside
		// evaluateWithoutConsistencyCheck.
		if (optContext.isInExpansionSemanticOptimizationEnabled())
			ucq.getUnionOfConjunctiveQueriesOptimizer().deleteNonNecessaryCQs(getOntology());
		
		return manageEvaluation(ucq, false);
	}

	@Override
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException {

		if (!ucq.isBoolean())
			throw new QuontoPreconditionException("Non-boolean queries should be evaluated with the suitable method!");

		manageConsistencyCheck();
		preProcessQuery(ucq);
		
		if (ucq.getConjunctiveQueries().isEmpty())
			return false;
		
		if (optContext.isInExpansionSemanticOptimizationEnabled())
			ucq.getUnionOfConjunctiveQueriesOptimizer().deleteNonNecessaryCQs(getOntology());
		
		return ontology.getAbox().evaluateBooleanQuery(ucq);
	}
	
	/**
	 * consistent is meaningful only while consistencyChecked is true.
	 */
	boolean consistent;
	boolean fmConsistent;
	boolean consistencyChecked=false;
	boolean fmConsistencyChecked=false;
	
	@Override
	public synchronized boolean consistencyCheck() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException  {

		consistent = ontology.consistent();
		consistencyChecked=true;
		return consistent;

	}

	@Override
	public void setSemanticMinimization(boolean enabled) {
		
		this.enabledSemantic=enabled;

	}

	@Override
	public boolean useSemanticMinimization() {
		
		return enabledSemantic;
	}
	
	/**
	 * Clears the consistency cache so the next query re-checks against the new data; the context
	 * is attached after ontology.setABox accepts the ABox.
	 */
	public void setABox(IABox abox) throws OntologyAlphabetException
	{
		ontology.setABox(abox);
		abox.setOptimizationContext(optContext);
		consistencyChecked = false;
		vm = null;
	}

	@Override
	public void closeInstance() throws DataLevelSQLError, DataLevelConfigurationException {
		getOntology().getAbox().closeABox();
		
	}

}
