package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QueryErrorException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.optimizer.UCQManager;
import it.uniroma1.dis.quonto.core.optimizer.UCQOptimizer;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Models a union of conjunctive queries.
 * <p>
 * <b>Reasoner Services:</b>
 * <ul>
 * <li>Expansion</li>
 * </ul>
 */
public class UnionOfConjunctiveQueries extends AbstractQuontoBaseDomain implements IUnionOfConjunctiveQueries {

	/*
	 * if true the execution of the query on a data source return
	 * non-duplicated tuples.
	 */
	private boolean distinctResults = true;

	private List<IConjunctiveQuery> conjunctiveQueries;

	/**
	 * used for Semantic Attachment optimization
	 */
	private ITBox semanticAttachmentTbox = null;

	/**
	 * true if optimizations during reductions are enable.
	 */
	private boolean embeddedMinimization = false;

	/**
	 * Minus one means no arity has been fixed yet. The first query added fixes it, and later
	 * queries must match it.
	 */
	private int arity = -1; 

	private OptimizationContext optContext = new OptimizationContext(OptimizationContext.DEFAULT_UCQ_CREATION);

	public UnionOfConjunctiveQueries(IDomainFactory domainFactory) {
		super(domainFactory);
		conjunctiveQueries = new Vector<IConjunctiveQuery>(100);
	}

	/**
	 * Use this constructor to specify the use of embedded minimization
	 *
	 * @param embeddedMin
	 */
	public UnionOfConjunctiveQueries(IDomainFactory domainFactory, boolean embeddedMin) {
		super(domainFactory);
		this.conjunctiveQueries = new Vector<IConjunctiveQuery>(100);
		embeddedMinimization = embeddedMin;
	}

	/**
	 * Enables embedded minimization optimization.
	 */
	@Override
	public void useEmbeddedMinimization() {
		embeddedMinimization = true;
	}

	@Override
	public void setOptimizationContext(OptimizationContext optContext) {
		this.optContext = optContext;
	}

	@Override
	public boolean enabledEmbeddedMinimization() {
		return embeddedMinimization;
	}

	@Override
	public void setSemanticAttachment(ITBox semanticAttachmentTbox) {
		this.semanticAttachmentTbox = semanticAttachmentTbox;
	}

	@Override
	public boolean enabledSemanticAttachment() {
		// Semantic attachment is on exactly when a TBox is set; passing null turns it off.
		if (semanticAttachmentTbox != null){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public UCQManager getUnionOfConjunctiveQueriesManager() {
		// A new manager bound to this union is returned on every call.
		return new UCQManager(this);
	}

	@Override
	public UCQOptimizer getUnionOfConjunctiveQueriesOptimizer() {
		return new UCQOptimizer(this);
	}

	@Override
	public boolean isBoolean() {
		if (arity == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method adds a query to the Union of Conjunctive Queries only if it is
	 * not contained in another.
	 * Please Note that if this Union of Conjunctive Queries contains a query that could be
	 * contained in the query passed as parameter, it's just not modified.
	 *
	 * @param conjunctiveQuery
	 * @return true if the query is not contained in the Union of Conjunctive Queries
	 * @throws UnrecognizedTypeException
	 */
	public boolean addNecessaryQuery(IConjunctiveQuery conjunctiveQuery) throws UnrecognizedTypeException {
		// The arity is fixed before the containment check, so it stays set even when the query is
		// not added.
		if (arity == -1) {
			arity = conjunctiveQuery.getArity(); 
		}
		if (arity != conjunctiveQuery.getArity()) {
			throw new QuontoPreconditionException("Single conjunctive queries in the same union of conjunctiv queries shall have the same arity");
		}
		
		// Wraps the single query in a temporary union so the union containment check can be
		// reused; that union has the default context and flags.
		IUnionOfConjunctiveQueries tempUCQ = new UnionOfConjunctiveQueries(getDomainFactory());
		tempUCQ.addQuery(conjunctiveQuery);
		if (tempUCQ.getUnionOfConjunctiveQueriesManager().isUcqContainedIn(this))
			return false;
		return conjunctiveQueries.add(conjunctiveQuery);
	}
	/**
	 * Try to add conjunctive query, if the same query (up to variable renaming) is already present
	 * in the union the query is not added, and the return value is <code>false</code>.
	 *
	 * @param conjunctiveQuery
	 * @return false if a the same query is already present
	 * @throws UnrecognizedTypeException
	 */
	private boolean addNecessaryQuery_OldMethod(IConjunctiveQuery conjunctiveQuery) throws UnrecognizedTypeException {
		if (arity == -1) {
			arity = conjunctiveQuery.getArity(); 
		}
		if (arity != conjunctiveQuery.getArity()) {
			throw new QuontoPreconditionException("Single conjunctive queries in the same union of conjunctiv queries shall have the same arity");
		}
		
		IConjunctiveQuery presentQuery;
		
		for (Iterator i = conjunctiveQueries.iterator(); i.hasNext(); ) {
			presentQuery = (IConjunctiveQuery)i.next();
			
			if (presentQuery.equalsWithVariableRenaming(conjunctiveQuery)) {
				return false;
			}
		}
		
		return conjunctiveQueries.add(conjunctiveQuery);
	}

	/**
	 * With no arity fixed yet the union holds nothing, so the answer is false without scanning.
	 */
	private boolean isPresentWithVariableRenaming(IConjunctiveQuery conjunctiveQuery) {
		IConjunctiveQuery presentQuery;
		
		if (arity == -1) {
			return false;
		}
		if (arity != conjunctiveQuery.getArity()) {
			throw new QuontoPreconditionException("Single conjunctive queries in the same union of conjunctiv queries shall have the same arity");
		}
		for (Iterator i = conjunctiveQueries.iterator(); i.hasNext(); ) {
			presentQuery = (IConjunctiveQuery)i.next();
			if (presentQuery.equalsWithVariableRenaming(conjunctiveQuery)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isPresentWithVariableRenaming(Collection<IConjunctiveQuery> collInput, IConjunctiveQuery conjunctiveQuery) {
		IConjunctiveQuery presentQuery;
		for (Iterator i = collInput.iterator(); i.hasNext(); ) {
			presentQuery = (IConjunctiveQuery)i.next();
			if (presentQuery.equalsWithVariableRenaming(conjunctiveQuery)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method adds a query to the Union of Conjunctive Queries in every case.
	 */
	@Override
	public void addQuery(IConjunctiveQuery conjunctiveQuery) {
		if (arity == -1) {
			arity = conjunctiveQuery.getArity(); 
		}
		if (arity != conjunctiveQuery.getArity()) {
			throw new QuontoPreconditionException("Single conjunctive queries in the same union of conjunctiv queries shall have the same arity");
		}
		// No duplicate check here; equal queries can appear more than once.
		conjunctiveQueries.add(conjunctiveQuery);
	}

	@Override
	public Collection getHead() {
		// The head comes from the first query; all queries share the arity, so every head has the
		// same size.
		if (conjunctiveQueries.isEmpty()) {
			throw new QuontoPreconditionException("There is no conjuncted query.");
		}
		IConjunctiveQuery firstQuery = conjunctiveQueries.iterator().next();
		return firstQuery.getHead();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UnionOfConjunctiveQueries)) return false;
		UnionOfConjunctiveQueries other = (UnionOfConjunctiveQueries)obj;

		// Compares the lists in order, so the same queries in another order are not equal.
		return this.conjunctiveQueries.equals(other.conjunctiveQueries);
	}


	@Override
	public List<IConjunctiveQuery> getConjunctiveQueries() {
		// The live list is returned, so changes made through it skip the arity check.
		return this.conjunctiveQueries;
	}

	private void stampaCollezione(Collection<IConjunctiveQuery> c, String str) {
		Iterator<IConjunctiveQuery> i = c.iterator();
		System.out.println(" ------- " + str + " ------- ");
		while (i.hasNext()) {
			System.out.println(" - " + i.next());
		}
	}


	/**
	 * Checks the queries against the ontology alphabet, applies the enabled optimizations
	 * and checks that all the heads have the same arity.
	 *
	 * @param ontology
	 */
	private void preProcessQuery(IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException {
		if (!checkQueryAlphabet(ontology.getTbox())){
			throw new QuontoPreconditionException("The union of conjunctive queries is not coherent with the ontology alphabet!");
		}
		if (optContext.isQueryContainmentOptimizationEnabled()){
			this.getUnionOfConjunctiveQueriesOptimizer().semplifyByComputingQueryContainment();
		}

		/**
		 * Check for expansion optimization
		 */
		if (optContext.isInExpansionSemanticOptimizationEnabled()) {
			// Every query is taken out through the iterator. Useful ones are minimized and put
			// back through a set, so queries that become equal collapse into one and list order
			// follows the set.
			Iterator<IConjunctiveQuery> itConQueries = this.conjunctiveQueries.iterator();
			Set<IConjunctiveQuery> minimizedQueries = new HashSet<IConjunctiveQuery>(10);
			topWhile:
			while (itConQueries.hasNext()) {
				IConjunctiveQuery cq1 = itConQueries.next();
				if (cq1.getConjunctiveQueryManager().isUselessToExpand(ontology)){
					itConQueries.remove();
					continue topWhile;
				} else {
					itConQueries.remove();
					cq1.getConjunctiveQueryOptimizer().computeMinimalEquivalentQuery();
					minimizedQueries.add(cq1);
				}
			}
			this.conjunctiveQueries.addAll(minimizedQueries);
		}
		// Runs after the optimizations, so it checks only the queries that are left.
		Collection<ITerm> referenceHead = null;
		for (IConjunctiveQuery cq:this.conjunctiveQueries){
			Collection<ITerm> queryHead = cq.getHead();
			if (referenceHead!=null){
				if (referenceHead.size()!=queryHead.size()){
					throw new QuontoPreconditionException(
							"Found heads with different arity in UCQ: " + this);
				}
			} else {
				referenceHead = queryHead;
			}
		}
	}

	/**
	 * Returns false as soon as one atom has a term that is neither in the head nor unbound and
	 * some assertion has the matching set on its right. Unary and operator atoms never prevent
	 * stopping; an atom of any other type is rejected.
	 */
	private boolean canExpansionBeStoppedFor(IConjunctiveQuery query, ITBox tbox) {
		Collection<ITerm> headQuery = query.getHead();
		boolean expansionCanBeStopped = true;

		for (IAtom atom:query.getConjunctedAtoms()){
			if (atom instanceof UnaryAtom) {
				// Unary atoms are skipped
				continue;
			} else if (atom instanceof BinaryAtom) {
				BinaryAtom ba = (BinaryAtom) atom;
				ITerm firstTerm = ba.getFirstTerm();
				ITerm secondTerm = ba.getSecondTerm();

				boolean isAtomicRole = false;
				if (ba.getAtomicSet() instanceof AtomicRole) {
					isAtomicRole = true;
				} else {
					isAtomicRole = false;
				}

				if (!(headQuery.contains(firstTerm) || query.isUnbound(firstTerm))) {
					ISet set = null;
					if (isAtomicRole) {
						set = getDomainFactory().getExistentialRole((AtomicRole) ba.getAtomicSet(), true);
					} else {
						set = getDomainFactory().getConceptAttributeRange((ConceptAttribute) ba.getAtomicSet());
					}
					Set<IInclusionAssertion> applicableISA = tbox.getInclAssHavingOnTheRight(set);
					if (applicableISA.size() > 0) {
						expansionCanBeStopped = false;
						break;
					}
				}

				if (!(headQuery.contains(secondTerm) || query.isUnbound(secondTerm))) {
					ISet set = null;
					if (isAtomicRole) {
						set = getDomainFactory().getExistentialRole((AtomicRole) ba.getAtomicSet(), false);
					} else {
						set = getDomainFactory().getConceptAttributeDomain((ConceptAttribute) ba.getAtomicSet());
					}
					Set<IInclusionAssertion> applicableISA = tbox.getInclAssHavingOnTheRight(set);
					if (applicableISA.size() > 0) {
						expansionCanBeStopped = false;
						break;
					}
				}

			} else if (atom instanceof TernaryAtom) {
				TernaryAtom ta = (TernaryAtom) atom;
				ITerm firstTerm = ta.getFirstTerm();
				ITerm secondTerm = ta.getSecondTerm();
				ITerm thirdTerm = ta.getThirdTerm();
				ISet set = ta.getAtomicSet();

				// Every bound position of a ternary atom is checked against the atom's own set.
				if (!(headQuery.contains(firstTerm) || query.isUnbound(firstTerm))) {
					Set<IInclusionAssertion> applicableISA = tbox.getInclAssHavingOnTheRight(set);
					if (applicableISA.size() > 0) {
						expansionCanBeStopped = false;
						break;
					}
				}

				if (!(headQuery.contains(secondTerm) || query.isUnbound(secondTerm))) {
					Set<IInclusionAssertion> applicableISA = tbox.getInclAssHavingOnTheRight(set);
					if (applicableISA.size() > 0) {
						expansionCanBeStopped = false;
						break;
					}
				}

				if (!(headQuery.contains(thirdTerm) || query.isUnbound(thirdTerm))) {
					Set<IInclusionAssertion> applicableISA = tbox.getInclAssHavingOnTheRight(set);
					if (applicableISA.size() > 0) {
						expansionCanBeStopped = false;
						break;
					}
				}
			} else if (atom instanceof OperatorAtom) {
				// Operator atoms are skipped
				continue;
			} else {
				throw new QuontoPreconditionException("Cannot establish the type of the atom: " + atom + "!");
			}
		}
		return expansionCanBeStopped;
	}



	@Override
	public void expand(IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException {
		// The standard path always runs with reductions enabled.
		if (optContext.isCanonicalExpansionOptimizationEnabled()) {
			alternativeExpansion(ontology);
		} else {
			expand(ontology, true);
		}
	}

	/**
	 * Enlarges this union of conjunctive queries with the rewritings obtained in the transformation (expansion)
	 * step.
	 *
	 * @param ontology
	 * @param enableUnification if true the reductions of the queries are added too
	 */
	private void expand(IOntology ontology, boolean enableUnification) throws UnrecognizedTypeException, OntologyAlphabetException {
		IConjunctiveQuery query;

		this.preProcessQuery(ontology);
		// Nothing to expand if preprocessing left the union empty.
		if (conjunctiveQueries.size() == 0) return;

		int miss = 0;

		ITBox tbox = ontology.getTbox();
		if (!embeddedMinimization) {
			if (optContext.isSemanticConjunctiveQueryOptimizationEnabled()) {
				minimizeQueries(tbox);
			}

			Collection<IConjunctiveQuery> addedQueries = new LinkedList<IConjunctiveQuery>();
			Set<IConjunctiveQuery> expandedQueries = new HashSet<IConjunctiveQuery>();
			expandedQueries.addAll(conjunctiveQueries);

			int count = 0; // just for debug!

			/**
			 * We use here a different Iterator since the loop inside may insert
			 * other queries in the conjunctiveQuery collection
			 */
			for(Iterator<IConjunctiveQuery> first = new HashSet<IConjunctiveQuery>(expandedQueries).iterator(); first.hasNext();){
				query = first.next();

				if (optContext.isInExpansionSemanticOptimizationEnabled()) {
					if (query.getConjunctiveQueryManager().isUselessToExpand(ontology)){
						// This expansion is useless, we delete the query itself
						conjunctiveQueries.remove(query);
						continue;
					} else {
						query.getConjunctiveQueryOptimizer().computeMinimalEquivalentQuery();
					}
				}
				Set<IConjunctiveQuery> firstRewriting = query.singleIterationExpansion(tbox);

				// A query with no one-step rewriting is still reduced, unless none of its bound
				// terms can be produced by an assertion; in that case its reductions are skipped
				// too.
				if (firstRewriting.size() == 0) {
					boolean expansionCanBeStopped = canExpansionBeStoppedFor(query, ontology.getTbox());
					if (expansionCanBeStopped) {
						continue;
					}
				}
				addedQueries.addAll(firstRewriting);

				if (enableUnification) {
					Set<IConjunctiveQuery> collReduce = query.reduce();
					addedQueries.addAll(collReduce);
				}
			}
			expandedQueries.clear();

			// Fixpoint loop. Each round inserts the new queries not already present, then expands
			// only those inserted in this round, and stops when a round yields nothing. Repeats
			// are filtered by equals, not by variable renaming.
			do {
				count ++;

				Iterator<IConjunctiveQuery> added_i = addedQueries.iterator();
				while (added_i.hasNext()) {
					IConjunctiveQuery addedQuery = added_i.next();

					/*- Inserimento query corrente solo se non gia' presente in lista */
					if (!conjunctiveQueries.contains(addedQuery)){
						if (optContext.isInExpansionSemanticOptimizationEnabled()) {
							if (addedQuery.getConjunctiveQueryManager().isUselessToExpand(ontology)){
								continue;
							} else {
								addedQuery.getConjunctiveQueryOptimizer().computeMinimalEquivalentQuery();
							}
						}
						if (optContext.isSemanticConjunctiveQueryOptimizationEnabled()){
							addedQuery.minimize(tbox,false);
						}
						//Controllo per capire se la query e' gia' presente o meno
						if (!conjunctiveQueries.contains(addedQuery)){
							expandedQueries.add(addedQuery);
							conjunctiveQueries.add(addedQuery);
						}
					}
				}
				addedQueries.clear();

				Iterator i_expandedQueries = new LinkedList(expandedQueries).iterator();
				while(i_expandedQueries.hasNext()) {
					query = (IConjunctiveQuery)i_expandedQueries.next();
					addedQueries.addAll(query.singleIterationExpansion(tbox));
					if (enableUnification) {
						Collection<IConjunctiveQuery> collReduce = query.reduce();
						addedQueries.addAll(collReduce);
					}
				}
				expandedQueries.clear();
			} while(!addedQueries.isEmpty());
		} else { // with embedded minimization
			Collection<IConjunctiveQuery> addedQueries = new HashSet<IConjunctiveQuery>();
			Collection<IConjunctiveQuery> expandedQueries = new HashSet<IConjunctiveQuery>();
			expandedQueries.addAll(conjunctiveQueries);

			Set<IConjunctiveQuery> shorterQueries = new HashSet<IConjunctiveQuery>();

			// Runs at least once, so the first round only expands the initial queries.
			do { // eseguito almeno una volta anche se addedQueries.isEmpty()

				Iterator added_i = addedQueries.iterator();
				while (added_i.hasNext()) {
					IConjunctiveQuery addedQuery = (IConjunctiveQuery)added_i.next();
					/*- Inserimento query corrente solo se nessuna gia' presente in lista e'
					 *  uguale ad essa a meno di ridenominazione delle variabili */
					if (addNecessaryQuery_OldMethod(addedQuery)) {
						expandedQueries.add(addedQuery);
					}
				}
				addedQueries.clear();
				Iterator i_expandedQueries = new LinkedList(expandedQueries).iterator();
				while(i_expandedQueries.hasNext()) {
					query = (IConjunctiveQuery) i_expandedQueries.next();
					addedQueries.addAll(((ConjunctiveQuery) query).singleIterationExpansion(tbox, this, shorterQueries));
				}

				// Drops from the new queries those in which another new query is contained, before
				// they are remembered as shorter queries.
				semplifyLightQueryContainment(addedQueries);

				shorterQueries.addAll(addedQueries);

				expandedQueries.clear();
			} while (!addedQueries.isEmpty());

			// Queries of the union that contain one of the shorter queries are removed once
			// expansion is over.
			deleteRedundantCQsWRT(shorterQueries);
		}

		// After expansion, queries flagged as useless for the expanded union are dropped.
		if (optContext.isQueryContainmentOptimizationEnabled()){
			Iterator<IConjunctiveQuery>  myIt = conjunctiveQueries.iterator();
			while (myIt.hasNext()){
				IConjunctiveQuery temp2 = myIt.next();
				if (temp2.isUselessToAddToExpandedUCQ()){
					myIt.remove();
				}
			}
		}

		if (miss > 0) System.out.println(miss);
	}

	@Override
	public boolean checkQueryAlphabet(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException {
		OntologyAlphabet ontoAlpha = tbox.getAlphabet();
		Collection<IAtomicSet> ontAlp = ontoAlpha.getAlphabetAsCollection();
		
		// Data type symbols are merged in only when the TBox is not itself a data type TBox.
		if (tbox.isDataTypeTBox() == false) {
			ontAlp.addAll(tbox.getDataTypesStructure().getAlphabet().getAlphabetAsCollection());
		}

		Iterator<IConjunctiveQuery> itQuery = this.getConjunctiveQueries().iterator();
		while(itQuery.hasNext()) {
			IConjunctiveQuery cq = itQuery.next();
			Iterator<IAtom> itAtom = cq.getConjunctedAtoms().iterator();
			while (itAtom.hasNext()) {
				IAtom atom = itAtom.next();

				// Only TBox set atoms are checked; the method returns false at the first symbol
				// missing from the alphabet.
				if (!(atom instanceof TBoxSetAtom)) {
					continue;
				}

				IAtomicSet atomic = null;							
				if (atom instanceof UnaryAtom) {
					atomic = ((UnaryAtom) atom).getAtomicSet();
				} else if (atom instanceof BinaryAtom) {
					atomic = ((BinaryAtom) atom).getAtomicSet();
				} else if (atom instanceof TernaryAtom) {
					atomic = ((TernaryAtom) atom).getAtomicSet();
				} else {
					throw new QuontoPreconditionException("Cannot establish the type of the TBox set atom: " + atom + "!");
				}
								
				if (!ontAlp.contains(atomic)) {
					return false;
				}
			}
		}		
		return true;
	}

	/**
	 * Removes from this union every query, different from a query of the given set,
	 * in which that query is contained.
	 *
	 * @param shorterQueries
	 */
	private void deleteRedundantCQsWRT(Set<IConjunctiveQuery> shorterQueries) {
		Iterator<IConjunctiveQuery> iShorter =shorterQueries.iterator();
		while(iShorter.hasNext()){
			IConjunctiveQuery tempShorter = iShorter.next();
			Iterator<IConjunctiveQuery> iThisCQs = getConjunctiveQueries().iterator();
			while(iThisCQs.hasNext()){
				IConjunctiveQuery tempThis = iThisCQs.next();
				// A query equal to the shorter one is kept, so the shorter query itself survives.
				if (tempShorter.isContainedIn(tempThis) && !tempThis.equals(tempShorter)){
					iThisCQs.remove();
				}
			}
		}
	}

	/**
	 * Removes from the given collection the queries in which another query of the collection is contained.
	 *
	 * @param addedQueries
	 */
	private static void semplifyLightQueryContainment(Collection<IConjunctiveQuery> addedQueries) {
		// Indexes of queries already removed. A removed query is never used to remove another, so
		// of two queries contained in each other only the first goes: with A at index 0 and B at
		// 1, A is removed because of B, then B is kept because index 0 is skipped.
		HashSet<Integer> eliminate = new HashSet<Integer>();

		Collection<IConjunctiveQuery> thisColl = addedQueries;
		Object[] iResult = thisColl.toArray();

		for(int i = 0; i < iResult.length; i++) {
			IConjunctiveQuery temp = (IConjunctiveQuery)iResult[i];
			for(int j=0; j < iResult.length; j++) {
				if (j != i && !eliminate.contains(j)) {
					IConjunctiveQuery temp2 = (IConjunctiveQuery)iResult[j];
					boolean response = temp2.isContainedIn(temp);
					if (response) {
						thisColl.remove(temp);
						eliminate.add(i);
						break; // esce dal for
					}
				}
			}
		}
	}	

	/**
	 * Adds new queries to this union, skipping those already present up to variable renaming.
	 *
	 * @param conjunctiveQueries the queries to be added to this UCQ
	 * @param tbox
	 * @return the queries that have been added
	 * @throws UnrecognizedTypeException
	 */
	private Collection<IConjunctiveQuery> addAndMinimizeQueries(Collection conjunctiveQueries, ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException{
		Iterator i = conjunctiveQueries.iterator();
		Collection<IConjunctiveQuery> added = new HashSet<IConjunctiveQuery>();
		while(i.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery)i.next();
			if (optContext.isSemanticConjunctiveQueryOptimizationEnabled()){
				query.minimize(tbox, false);
			}
			if (optContext.isQueryContainmentOptimizationEnabled()){
				query.getConjunctiveQueryOptimizer().computeMinimalEquivalentQuery();
			}
			boolean hasBeenAdded = false;
			// Minimization runs first, so the renaming check compares the minimized form.
			hasBeenAdded = addNecessaryQuery_OldMethod(query);
			if (hasBeenAdded){
				added.add(query);
			}
		}
		return added;
	}

	/**
	 * Removes from the queries of this union the atoms having less specific terms than another atom.
	 *
	 * @return The set of queries that have been minimized
	 */
	@SuppressWarnings("unused")
	private Set<IConjunctiveQuery> simpleEmbeddedMinimization(){
		Collection<IConjunctiveQuery> cqs = this.getConjunctiveQueries();
		HashSet<IConjunctiveQuery> result = new HashSet<IConjunctiveQuery>();
		HashSet<Integer> eliminatedAtoms  = new HashSet<Integer>();
		Iterator<IConjunctiveQuery> iCqs = cqs.iterator();
		while(iCqs.hasNext()){
			IConjunctiveQuery cq = iCqs.next();
			boolean minimized = false;
			Collection<IAtom> queryAtoms = cq.getConjunctedAtoms();
			// Atoms are tracked by index in this array, so removing from the query's atom
			// collection does not disturb the scan. The indexes are cleared for each query.
			IAtom[] arrayAtom = queryAtoms.toArray(new IAtom[0]);
			for (int i = 0; i < arrayAtom.length; i++){
				if (!eliminatedAtoms.contains(i)){
					IAtom moreGeneralToCheck = arrayAtom[i];
					for(int j = 0; j < arrayAtom.length; j++){
						if (j != i && !eliminatedAtoms.contains(j)){
							IAtom moreSpecificToCheck = arrayAtom[j];
							if (moreSpecificToCheck.hasMoreSpecificTermsThan(moreGeneralToCheck,cq)){
								minimized = true;
								queryAtoms.remove(moreGeneralToCheck);
								eliminatedAtoms.add(i);
								break;
							}
						}
					}
				}
			}
			if (minimized){
				result.add(cq);
			}
			eliminatedAtoms.clear();
		}
		return result;
	}

	/**
	 * Minimize all the queries of this UCQ removing redundant atoms
	 * @param tbox
	 */
	private void minimizeQueries(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException {
		Iterator<IConjunctiveQuery> i = this.conjunctiveQueries.iterator();
		/**
		 * Loads all the minimized queries in a different collection
		 */
		Set<IConjunctiveQuery> minimizedQueries = new HashSet<IConjunctiveQuery>(this.conjunctiveQueries.size());
		while (i.hasNext()){
			IConjunctiveQuery query = i.next();
			query.minimize(tbox, false);
			minimizedQueries.add(query);
		}
		/**
		 * Clears all the non-minimized queries.
		 */
		this.conjunctiveQueries.clear();
		/*
		 * New minimized queries are now added to "conjunctiveQueries"
		 */
		this.conjunctiveQueries.addAll(minimizedQueries);
	}


	/**
	 * Returns a new UnionOfConjunctiveQueries object that is a duplicate of this one.
	 */
	@Override
	public IUnionOfConjunctiveQueries duplicate() {
		IUnionOfConjunctiveQueries ucq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		if (enabledEmbeddedMinimization()) ucq.useEmbeddedMinimization();

		Iterator i = conjunctiveQueries.iterator();
		while(i.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery)i.next();
			ucq.addQuery(query.duplicate());
		}

		// The same context object is shared, so changing its flags affects both unions. Only the
		// queries, embedded minimization and the context are carried over.
		ucq.setOptimizationContext(this.optContext);

		return ucq;
	}

	@Override
	public void addQueries(Collection conjuctiveQueries) {
		Iterator i = conjuctiveQueries.iterator();
		while(i.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery)i.next();
			this.addQuery(query);
		}
	}

	/**
	 * Throws ArrayStoreException if a query is not a ConjunctiveQuery.
	 */
	public ConjunctiveQuery[] getQueriesArray() {
		return conjunctiveQueries.toArray(new ConjunctiveQuery[0]);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Iterator i = conjunctiveQueries.iterator();
		while(i.hasNext()) {
			buf.append(((IConjunctiveQuery)i.next()).toString());
			if (i.hasNext()) buf.append(System.getProperty("line.separator"));
		}
		return buf.toString();
	}

	/**
	 * Checks the symbols of every conjunctive query against the given TBox.
	 *
	 * @param tbox
	 * @return true
	 * @throws QueryErrorException
	 */
	public boolean checkSymbols(TBox tbox) throws QueryErrorException, OntologyAlphabetException {
		// Always returns true; a bad symbol shows up only as an exception from a query.
		Iterator i = conjunctiveQueries.iterator();
		while(i.hasNext()) ((ConjunctiveQuery)i.next()).checkSymbols(tbox);
		return true;
	}

	@Override
	public void canonicalExpansion(IOntology ontology) {
		TBoxCanonicalizer tboxCanonicalizer = ontology.getTbox().getTBoxCanonicalizer();
		ITBox canonicalTBox = tboxCanonicalizer.getCanonicalTBox();

		UnionOfConjunctiveQueries canonicalUCQ = (UnionOfConjunctiveQueries)tboxCanonicalizer.canonicalizeUCQ(this);
		// The list is replaced directly, so the arity field is not recomputed.
		this.conjunctiveQueries = canonicalUCQ.conjunctiveQueries;

		IOntology dummyCanonicalOntology;
		try {
			dummyCanonicalOntology = canonicalTBox.getDummyOntology();
		} catch (OntologyAlphabetException e) {
			// WARNING. The canonical TBox is built ad-hoc. If some exception is triggered this is an hint of an inner error.
			throw new QuontoPreconditionException(e.getMessage());
		}
		try {
			this.expand(dummyCanonicalOntology);
		} catch (UnrecognizedTypeException e) {
			// WARNING. The canonical TBox is built ad-hoc. If some exception is triggered this is an hint of an inner error.
			throw new QuontoPreconditionException(e.getMessage());			
		} catch (OntologyAlphabetException e) {
			// WARNING. The canonical TBox is built ad-hoc. If some exception is triggered this is an hint of an inner error.
			throw new QuontoPreconditionException(e.getMessage());
		}	
		
	}

	private void alternativeExpansion(IOntology ontology) {
		// Switches canonical expansion off so the nested expand calls take the standard path
		// instead of coming back here; it is switched on again once the auxiliary expansion is
		// done.
		optContext.disableCanonicalExpansionOptimization();
		TBoxCanonicalizer tboxCanonicalizer = ontology.getTbox().getTBoxCanonicalizer();
		/**
		 * The first step is a standard canonical expansion
		 */
		this.canonicalExpansion(ontology);
		// For each key, every other set mapped to it becomes an assertion with that set on the
		// left and the key on the right, so the expansion below can rewrite atoms over a key into
		// atoms over the sets it stands for.
		Map<IAtomicSet, Set<IAtomicSet>> canonicalMap = tboxCanonicalizer.getInverseCanonicalMap();
		InclusionAssertion isa;
		ITBox auxiliaryTBox = getDomainFactory().getNewTBox(ontology.getTbox().getAlphabet());
		for (IAtomicSet keyISet : canonicalMap.keySet()){
			for (IAtomicSet equivalentISet : canonicalMap.get(keyISet)){
				if (!keyISet.equals(equivalentISet)){
					try {
						isa = new InclusionAssertion(getDomainFactory(), (IIncluded)equivalentISet, (IIncluding)keyISet);
					} catch (InclusionAssertionException e) {
						throw new QuontoPreconditionException(e.getMessage());
					}
					try {
						auxiliaryTBox.addAssertion(isa);
					} catch (OntologyAlphabetException e) {
						throw new QuontoPreconditionException(e.getMessage());
					} catch (UnsupportedLanguageException e) {
						throw new QuontoPreconditionException(e.getMessage());
					}
				}
			}
		}
		try {
			// Reductions are off here because the canonical expansion above already ran with them
			// on.
			this.expand(auxiliaryTBox.getDummyOntology(), false);
		} catch (UnrecognizedTypeException e) {
			throw new QuontoPreconditionException(e.getMessage());
		} catch (OntologyAlphabetException e) {
			throw new QuontoPreconditionException(e.getMessage());
		}
		optContext.enableCanonicalExpansionOptimization();
	}

	@Override
	public boolean isDistinct() {
		return this.distinctResults;
	}

	/**
	 * Maximum number of answers; -1 means no limit.
	 */
	private long limit = -1;

	@Override
	public boolean hasLimit() {
		return limit >= 0;
	}

	@Override
	public long getLimit() {
		return limit;
	}

	@Override
	public void setLimit(long limit) {
		this.limit = limit;
	}

	@Override
	public void setDistinct(boolean distinct) {
		distinctResults = distinct;
	}
}
