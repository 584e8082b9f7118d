package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.unification.SingleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QueryErrorException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.optimizer.CQManager;
import it.uniroma1.dis.quonto.core.optimizer.CQOptimizer;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a conjunctive query.
 */
public class ConjunctiveQuery extends AbstractQuontoBaseDomain implements IConjunctiveQuery {

	/**	The body of this CQ. */
	private IConjunctiveQueryBody body = getDomainFactory().getConjunctiveQueryBody();
	/** The head of this CQ. */
	private Collection<ITerm> head = new LinkedList<ITerm>();

	/** This string contains information about type compatibility in this query. 
	 * If it's "This conjunctive query is correctly typed.", it means that the query is correctly typed. */
	private String queryTypeCheckingDescription = "This conjunctive query is correctly typed.";

	/**
	 * reduce() sets this on the queries it creates. duplicate, getNewQueryDropping and
	 * tagQueryAfterRewritingStep pass it on.
	 */
	private boolean isDerivedFromReduce = false;

	// field to store information about reduce. There are two cases:
	// - this query is not derivedFromReduce -> the set is null.
	// - this query is derivedFromReduce -> the set has only one element.
	private Set<IAtom> newAtomGeneratedInReduce = null;
	/**
	 * This is the query reduce() ran on to produce this one, and null otherwise. duplicate copies
	 * it; getNewQueryDropping does not.
	 */
	private IConjunctiveQuery fatherOfReduce = null;
	/**
	 * For a query derived from reduce, setting this makes isUselessToAddToExpandedUCQ false.
	 */
	private boolean isToAddToNonGroundedCQsSet = false;

	private CQManager cqm = null;

	public ConjunctiveQuery(IDomainFactory domainFactory) {
		super(domainFactory);
	}



	/**
	 * headTypes must stay index-aligned with head, so every head term gets its own empty type set
	 * here.
	 */
	public void addHeadTerm(ITerm headTerm) {
		head.add(headTerm);
		headTypes.add(new HashSet<String>()); 
		headTypeComputed = false;
	}
	/**
	 * Returns the head of conjunctive query.
	 */
	public Collection<ITerm> getHead() {
		// This returns the internal list itself. Edits through it change this query but not
		// headTypes.
		return head;
	}
	
	
	/**
	 * The idea of CQManager comes out to avoid to do every time a recomputation
	 * of structure to perform every fiche query manipulation to construct UCQ.
	 * Now with this solution this job is done once for the CQManager 
	 *  that will be use to construct one UCQ.
	 * 
	 * @see CQManager
	 * 
	 * @return the Conjunctive Query Manager.
	 */
	public CQManager getConjunctiveQueryManager() {
		// The manager is built once and then reused. Adding atoms or head terms later does not
		// drop it, so dropConjunctiveQueryManager is needed for it to see a changed query.
		if (cqm == null)
			cqm = new CQManager(this);

		return cqm;
	}
	
	/**
	 * Use this method to drop current Conjunctive Query manager.
	 * 
	 * @see CQManager
	 */
	public void dropConjunctiveQueryManager() {
		this.cqm = null;
	}
	
	/**
	 * 
	 * @return the Conjunctive Query Optimizer.
	 * @see CQOptimizer
	 */
	public CQOptimizer getConjunctiveQueryOptimizer() {
		// This is not cached; each call builds a new optimizer.
		return new CQOptimizer(this);
	}

	public void setIsDerivedFromReduce(boolean isDerivedFromReduce) {
		this.isDerivedFromReduce = isDerivedFromReduce;
	}

	public boolean isDerivedFromReduce() {
		return isDerivedFromReduce;
	}

	public void setToAddToNonGroundedCQsSet(boolean value) {
		isToAddToNonGroundedCQsSet = value;
	}

	public Set<IAtom> getAtomsGeneratedInReduce() {
		return newAtomGeneratedInReduce;
	}

	public void setAtomGeneratedInReduce(Set<IAtom> input) {
		newAtomGeneratedInReduce = input;
	}

	public boolean isToAddToNonGroundedCQsSet() {
		return isToAddToNonGroundedCQsSet;
	}

	public void setFatherOfReducedCQ(IConjunctiveQuery input) {
		fatherOfReduce = input;
	}

	public IConjunctiveQuery getFatherOfReducedCQ() {
		return fatherOfReduce;
	}


	/**
	 * Computes the list of all the Constants in the body of this CQ
	 * 
	 * @return the list of all the Constants in the body of this CQ
	 */
	public Set<Constant> getConstantList() {
		return body.getConstantList();
	}
	

	/**
	 * Computes the list of all the Variables in the body of this Conjunctive
	 * Query
	 * 
	 * @return the list of all the Variables in the body
	 */
	public Set<Variable> getVariableList() {
		return body.getVariableList();
	}


	/**
	 * Returns the description of type compatibility in this query: a message
	 * stating that the query is correctly typed, or otherwise an error related
	 * to mixed terms denoting an object and a value.
	 */
	public String getTypeCheckingDescription() {
		return queryTypeCheckingDescription;
	}

	
	public boolean involveMultiTypedTerms() {
		// headTypes is read as it stands and not computed here. Before computeHeadTypes every set
		// is empty and the answer is false.
		boolean involve = false;
		for (HashSet<String> ct: headTypes){
			if (ct.size()>1){
				return true;
			}
		}
		return involve;
	}
	
	

	/**
	 * Checks if the used symbols in the current conjunctive query are defined in
	 * a user-specified TBox.
	 * 
	 * @return true if all the predicates used in the current conjunctive query are 
	 * already existing in the alphabet. Throws an exception if there is at least
	 * a symbol in this query which is not defined in the ontology's alphabet.   
	 */
	public boolean checkSymbols(ITBox tbox) throws QueryErrorException, OntologyAlphabetException {

		// This returns true or throws, never false. A unary name passes if the alphabet holds it
		// under kind 0 or 1, a binary one under 2 or 3, and a ternary one only under 4. Atoms of
		// other kinds are not checked.
		OntologyAlphabet alphabet = tbox.getAlphabet();

		Collection<IAtom> atoms = this.getBody().getConjunctedAtoms();
		Iterator<IAtom> i = atoms.iterator();
		while (i.hasNext()) {
			IAtom act = i.next();


			if (act instanceof UnaryAtom) {
				UnaryAtom atom = (UnaryAtom) act;
				String name = atom.getAtomicSet().getName();
				if (!alphabet.contains(name, OntologyAlphabet.CONCEPT) && !alphabet.contains(name, OntologyAlphabet.VALUE_SET))
					throw new QueryErrorException("Cannot find unary predicate " + name+ " in ontology!");
			}

			if (act instanceof BinaryAtom) {
				BinaryAtom atom = (BinaryAtom) act;
				String name = atom.getAtomicSet().getName();
				if (!alphabet.contains(name, OntologyAlphabet.ROLE) && !alphabet.contains(name, OntologyAlphabet.CONCEPT_ATTRIBUTE))
					throw new QueryErrorException(
							"Cannot find binary predicate " + name + " in ontology!");
			}
			if (act instanceof TernaryAtom) {
				TernaryAtom atom = (TernaryAtom) act;
				String name = atom.getAtomicSet().getName();
				if (!alphabet.contains(name, OntologyAlphabet.ROLE_ATTRIBUTE))
					throw new QueryErrorException(
							"Cannot find ternary predicate " + name + " in ontology!");
			}
		}
		return true;
	}
	
	/**	Returns the body of this conjunctive query. */
	public IConjunctiveQueryBody getBody() {
		return body;
	}

	/** Adds a collection of terms to the head of this CQ. */
	public void addHeadTerms(Collection headTerm) {
		// Elements are checked one at a time. If a non-term element is found, the terms before it
		// are already in the head when the exception is thrown.
		for (Iterator i = headTerm.iterator(); i.hasNext();) {
			Object element = i.next();
			if (!(element instanceof ITerm))
				throw new QuontoPreconditionException(
						"In the head there can be only Terms");

			addHeadTerm((ITerm) element);
			
		}
	}

	/**	Set containing the computed types of terms in the head of this CQ.
	 * Each element of the set is itself a set; an element may contain more
	 * than one type string if it involves multi-typed terms. */
	private LinkedList<HashSet<String>> headTypes = new LinkedList<HashSet<String>>();
	private boolean headTypeComputed = false;


	
	/** Returns the types of the terms in the head of this CQ, computing them
	 * first if needed ("multi" for a multi-typed term).
	 * This method cannot be used before the query has been checked for type compatibility.	  
	 * It fills in the {@see headTypes} member 
	 * 
	 */
	public String [] getHeadTypesConfiguration(IOntology ontology)  throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		// Types are computed at most once, until addHeadTerm or addConjunctedQueryAtom clears the
		// flag. {"TopC"} gives "TopC" and {"TopC", t} gives "multi". A term in no body atom has an
		// empty set and leaves null in the array.
		if (! headTypeComputed){
			computeHeadTypes(ontology);
		}
		String [] res = new String[this.headTypes.size()];
		for (int i = 0; i < res.length; i++){
			HashSet<String> act = headTypes.get(i);
			if (act.size() > 1) res[i] = "multi";
			else
			for (Iterator<String> it = act.iterator();it.hasNext();){
				res[i] = it.next();
			}
		}
		return res;
	}
	
	
	/**
	 * For each head term, every body atom is scanned, and each position the term occupies adds a
	 * type. Object positions add "TopC": unary atoms, both role positions, the first position of a
	 * concept attribute, and the first two of a role attribute. A value position adds the TBox
	 * type of the attribute's range: the second of a concept attribute, the third of a role
	 * attribute. Types are added to the existing sets without clearing them.
	 */
	public void computeHeadTypes(IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
	// Nota: al momento in testa abbiamo solo variabili
	//capiamo dove sta la variabile in testa all'interno del body (mantenendo anche i duplicati, quindi se significa che si riferisce a piu variabili dentro il body!!)
	//dove sono cosi trovate cerchiamo di distinguere per ogni variabile "dove stanno"

		int termPosition = 0;
		for (ITerm t: head){     // Per ogni termine testa controllo in quali atomi del corpo della query compare
		    Collection<IAtom> atoms = this.body.getConjunctedAtoms();
		    for (IAtom atom: atoms){
	    	     if (atom instanceof UnaryAtom){
			    	   ITerm t1 = ((UnaryAtom)atom).getTerm();
			    	   if (t.equals(t1)){
			    		  headTypes.get(termPosition).add("TopC"); 
			    	   }
		    	    } 
	    	     if (atom instanceof BinaryAtom){
	    	    	 BinaryAtom b = (BinaryAtom)atom;
	    			    // Prima e seconda posizione in ATomo Logico
	    	    	    ITerm t1 = b.getFirstTerm();
	    	    	    ITerm t2 = b.getSecondTerm();
					    
	    	    	    if (b.getAtomicSet() instanceof AtomicRole){
	    			    
			    	    if (t.equals(t1)){
			    		    headTypes.get(termPosition).add("TopC"); 
			    	    }
			    	    if (t.equals(t2)){
			    		    headTypes.get(termPosition).add("TopC"); 
			    	    }

			    	 }
	    	    	 // A binary atom whose set is neither AtomicRole nor ConceptAttribute adds no
	    	    	 // type.
	    	    	 if (b.getAtomicSet() instanceof ConceptAttribute){
	    	    		 ConceptAttribute ca = (ConceptAttribute)b.getAtomicSet();
	    	    		 if (t.equals(t1)){
	    	    			 headTypes.get(termPosition).add("TopC"); 
		    	    	 }
	    	    		 if (t.equals(t2)){
	    	    			 this.headTypes.get(termPosition).add(ontology.getTbox().getType(this.getDomainFactory().getConceptAttributeRange(ca)));
	    	    		 }
		    	     }
			    }
			    if (atom instanceof TernaryAtom){
        	    	    TernaryAtom ta = (TernaryAtom)atom;
        	    	    // first second and third position in logical atom
	    			    ITerm t1 = ta.getFirstTerm();
	    			    ITerm t2 = ta.getSecondTerm();
	    			    ITerm t3 = ta.getThirdTerm();
	    			    if (t.equals(t1)){
	    			    	headTypes.get(termPosition).add("TopC");
	    			    }
	    			    if (t.equals(t2)){
	    			    	headTypes.get(termPosition).add("TopC");
	    			    }
	    			    if (t.equals(t3)){
	    			    	// Every ternary atom is cast to RoleAttribute here.
	    			    	headTypes.get(termPosition).add(ontology.getTbox().getType(
	    			    			this.getDomainFactory().getRoleAttributeRange((RoleAttribute)ta.getAtomicSet())));
	    			    }
			    }
                }
		    termPosition++;
		 }
		 headTypeComputed = true;
	
	}
	
	
	public void addConjunctedQueryAtom(IAtom atom) {
		body.addConjunctedAtom(atom);
		headTypeComputed = false;
	}


	/**
	 * This equals method comes from a LAZY programmer in fact to test the
	 * equaliteness between two queries is verified only these conditions. Two
	 * observations Queries that are up to variable renaming would be never
	 * equals since their variables will never coincide Queries that differ only
	 * for atoms order request a canonical ordering in both the queries.
	 */
	public boolean equals(Object obj) {
		// Head order matters since head is a list. Renamed variables make queries unequal; see
		// equalsWithVariableRenaming.
		if ((obj instanceof ConjunctiveQuery) == false)
			return false;
		ConjunctiveQuery other = (ConjunctiveQuery) obj;

		if (body.equals(other.body) == false)
			return false;

		return head.equals(other.head);
	}

	/**
	 * Fighting Fire with Fire. Building hashcode this way is a safe method for
	 * ensure that equal objects have equal hashcode.
	 */
	public int hashCode() {
		// This uses exactly the two fields equals compares, so equal queries hash alike. Both are
		// mutable, and a query changed after being placed in a HashSet is not found under its new
		// hash.
		return body.hashCode() + 31 * head.hashCode();
	}

	/**
	 * A query prints as q(x,y) :- <body>. and a boolean query as q() :- <body>.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("q(");
		for (Iterator i = getHead().iterator(); i.hasNext();) {
			ITerm headTerm = (ITerm) i.next();

			buf.append(headTerm.toString());
			if (i.hasNext())
				buf.append(",");
		}
		buf.append(") :- ");
		buf.append(body.toString());
		buf.append(".");
		return buf.toString();
	}

	/**
	 * Removes all the redundant atoms in this conjunctive query body. The
	 * resulted body will contain only the most general atoms.
	 * 
	 * @throws UnrecognizedTypeException
	 */
	public void computeMinimalEquivalentQuery() throws UnrecognizedTypeException {
			((ConjunctiveQueryBody) body).computeMinimalEquivalentQuery(this);
	}


	/**
	 * The enabledSemantic argument is always overridden to false. Bodies with fewer than two atoms
	 * are left unchanged.
	 */
	public void minimize(ITBox tbox, boolean enabledSemantic) throws UnrecognizedTypeException, OntologyAlphabetException{
		// force false at the moment!!!!!
		enabledSemantic = false;
		boolean minimizationEnabled = true;
		
		if (this.body.getConjunctedAtoms().size() < 2)
			minimizationEnabled = false;
		
		if (minimizationEnabled) {
				for (Iterator i = body.getConjunctedAtoms().iterator(); i
						.hasNext();) {
					IAtom atom = (IAtom) i.next();
					if (body.hasMoreSpecificAtom(this, atom, tbox, enabledSemantic)) {
						body.removeAtom(atom);
						// isUselessToAddToExpandedUCQ holds only for queries derived from reduce,
						// so the reduce atom set is read only after that check. Removing the very
						// atom reduce generated flags the query for the non-grounded set.
						if (this.isUselessToAddToExpandedUCQ() && this.getAtomsGeneratedInReduce().contains(atom))
							this.setToAddToNonGroundedCQsSet(true);						
					}
				}
		}
	}

	public List<IAtom> getConjunctedAtoms() {
		return body.getConjunctedAtoms();
	}

	public int getBodyCardinality() {
		return body.getNumberOfAtoms();
	}


	/**
	 * One of the aim of the query rewriting technique is to compute a new query
	 * expressed only on abox symbols. This method implements a single iteration
	 * of this expansion process. Given a conjunctive query q and a tbox
	 * assertion A it computes all the possible queries qi that have an
	 * intersection with the query homomorphism set with q.
	 * 
	 * 
	 * @return a set of queries
	 */
	public Collection singleIterationExpansionN(ITBox tbox) {

		// Only assertions that take part in rewriting are applied, and equal derived queries
		// appear once in the HashSet.
		Set derivedQueries = new HashSet();

		// queries are expanded one-by-one using every tbox assertion
		for (Iterator i = tbox.getAssertions().iterator(); i.hasNext();) {
			
			ITBoxAssertion assertion = (ITBoxAssertion) i.next();

			if (assertion.concursInQueryRewriting()==false)
				continue;

			derivedQueries.addAll(assertion.applyToQuery(this));
		}
		return derivedQueries;
	}

	
	
	
	
	/**
	 * Checks if the given IAtom represents a query like TopC(x), or TopD(z), or ...
	 * 
	 * @param atom - the atom to be checked
	 * @param tbox - the TBox that manages and describes the terms used in the CQ
	 * @return <code>true</code> if <code>atom</code> is a TopD, or a TopC, or ...
	 * 		   <code>false</code> otherwise
	 */
	private boolean checkIfAnAtomIsAskingForTop(IAtom atom, ITBox tbox){
		// This test must stay first. An operator atom is neither unary nor binary, and would
		// otherwise reach the last branch and fail the TernaryAtom cast. Any other atom that is
		// neither unary nor binary is taken as ternary.
		if (atom instanceof OperatorAtom) // for dealing with a rare bug
			return false;
		OntologyAlphabet alphabet = tbox.getAlphabet();
		if (atom instanceof UnaryAtom){
			UnaryAtom ua = (UnaryAtom) atom;
			IAtomicUnarySet unarySet = (IAtomicUnarySet) ua.getAtomicSet();
			if (unarySet.equals(alphabet.getTopConcept()) || unarySet.equals(alphabet.getTopValueSet()))
				return true;
		} 
		else if(atom instanceof BinaryAtom){
			BinaryAtom ba = (BinaryAtom) atom;
			IAtomicBinarySet atomicSet = (IAtomicBinarySet) ba.getAtomicSet();
			if (atomicSet.equals(alphabet.getTopRole()) || atomicSet.equals(alphabet.getTopConceptAttribute()))
				return true;
		} else {
			TernaryAtom ta = (TernaryAtom) atom;
			IAtomicTernarySet atomicSet = (IAtomicTernarySet) ta.getAtomicSet();
			if (atomicSet.equals(alphabet.getTopRoleAttribute()))
				return true;
		}
		return false;
	}
	
	/**
	 * One of the aim of the query rewriting technique is to compute a new query
	 * expressed only on abox symbols. This method implements a single iteration
	 * of this expansion process. Given a conjunctive query q and a tbox
	 * assertion A it computes all the possible queries qi that have an
	 * intersection with the query homomorphism set with q.
	 * 
	 * 
	 * @return a set of queries
	 */
	public Set<IConjunctiveQuery> singleIterationExpansion(ITBox tbox) {
		// Results go into a HashSet, so derived queries equal by equals are kept once. Variants
		// that differ only by variable names are not merged.
		Set<IConjunctiveQuery> derivedQueries = new HashSet<IConjunctiveQuery>();

		/*
		 * Next code snippet checks if there is a query like Q(x) :- TopC(x) or
		 * Q(x,y) :- TopR(x,y), or Q(x,y) :- TopU(y,t), or Q(x,y) :- TopV(y,t)
		 * (TopC stands for top concept, TopR for top role, TopU for top concept
		 * attribute, TopV for top role attribute) for dealing with this rare
		 * case in rewriting: the rewriting of the query is the rewriting of the
		 * the same query dropping the atom asking for top.
		 */
		Iterator<IAtom> itAtom = getConjunctedAtoms().iterator();
		while (itAtom.hasNext()) {
			IAtom tempAtom = itAtom.next();

			// I call the expansion on the query without the atom
			// (or return it as a singleton if its body is empty)
			if (checkIfAnAtomIsAskingForTop(tempAtom, tbox) == true) {
				// This returns at once. Results derived from earlier atoms are discarded, and the
				// answer is the expansion of the query without this atom. Each recursive call has
				// one atom fewer, so the recursion ends; a query whose body becomes empty is
				// returned as a singleton.
				IConjunctiveQuery minimizedQuery = this
						.getNewQueryDropping(tempAtom);

				
				return minimizedQuery.getConjunctedAtoms().isEmpty() ? Collections.singleton(minimizedQuery) : minimizedQuery.singleIterationExpansion(tbox);
			}

			// This is collected per atom. Only the positive inclusions in it are applied, in the
			// loop below.
			Set<IInclusionAssertion> necessaryIAs = new HashSet<IInclusionAssertion>();

			if (!(tempAtom instanceof TBoxSetAtom))
				continue;

			ISet relation = null;
			ISet set = null; // temporary auxiliary reference

			if (tempAtom instanceof UnaryAtom) {
				UnaryAtom unAtom = (UnaryAtom) tempAtom;
				set = unAtom.getAtomicSet();
				if (set instanceof AtomicConcept) {
					AtomicConcept ac = (AtomicConcept) set;
					relation = ac;
				} else if (set instanceof AtomicValueSet) {
					AtomicValueSet avs = (AtomicValueSet) set;
					relation = avs;
				}
				// necessaryIas is the assertions involving conceptName (or RoleName) on the right
				necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(relation));
			} 
			else if (tempAtom instanceof BinaryAtom) {
				BinaryAtom binAtom = (BinaryAtom) tempAtom;
				set = binAtom.getAtomicSet();
				ITerm firstTerm = binAtom.getFirstTerm();
				ITerm secondTerm = binAtom.getSecondTerm();

				if (set instanceof AtomicRole) {
					AtomicRole ar = (AtomicRole) set;
					// When R or its inverse is asserted reflexive, an atom R(t,t) is dropped and
					// expansion restarts on the shorter query, discarding earlier results as in
					// the top case. For R(x,t) with x a variable, x is replaced by t throughout
					// and the now reflexive atom is dropped. If neither term is a variable,
					// nothing is derived. No inclusion assertions are collected for the atom in
					// this branch.
					if (isAnAssertedDirectOrInverseReflexiveRole(ar, tbox)) {
						if (firstTerm.equals(secondTerm)) {
							// the query Q(...):   ,writtenRole(authorID,
							// authorID), ... becomes Q(...): ...
							// for reflexivity assertion:
							// ReflClosure(writtenRole) in the TBox
							IConjunctiveQuery derivedQuery = getNewQueryDropping(tempAtom);
							return derivedQuery.getConjunctedAtoms().isEmpty() ? Collections.singleton(derivedQuery) : 
																			derivedQuery.singleIterationExpansion(tbox);
						}
						

						UnificationResult unif = null;
						
						
						if (firstTerm instanceof Variable)
							unif = getUnificationForReflexivityAssertion((Variable)firstTerm, secondTerm);
						else 
							if (secondTerm instanceof Variable)
								unif = getUnificationForReflexivityAssertion((Variable)secondTerm, firstTerm);
							
						
						if (unif != null){
							// The method duplicateAtomWithSubstitution is already
							// available, we can use the UnificationResult...
							IAtom unifiedAtom = tempAtom.duplicateAtomWithSubstitution(unif);

							// The method getNewQueryFromUnifierApplication(unifier
							// unif) is already available
							// ISet unif to the actual query
							IConjunctiveQuery derivedCQ = getNewQueryFromUnifierApplication(unif);

							// The substituted atom must appear in the substituted query, since
							// both come from the same unifier.
							if (derivedCQ.getConjunctedAtoms().contains(unifiedAtom) == false)
								throw new QuontoPreconditionException();

							derivedCQ = derivedCQ.getNewQueryDropping(unifiedAtom);
							derivedQueries.add(derivedCQ);
						}
						
					} else {
						// Each unbound term adds the assertions whose right side is an existential
						// over the role. An unbound first term adds the one built with flag true,
						// and an unbound second term adds the direct one. Both can apply to the
						// same atom.
						relation = ar;
						necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(relation));

						// if the first and the second term are unbound then I
						// expand the atom
						if (isUnbound(firstTerm)) {
							// the inverted existential role is built directly
							// by the factory
							ExistentialRole rightProjection = getDomainFactory().getExistentialRole(ar, true);
							// add the axioms linking the concept projections
							necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(rightProjection));
						}

						if (isUnbound(secondTerm)) {
							ExistentialRole leftProjection = getDomainFactory().getExistentialRole(ar);
							// add the axioms linking the concept projections
							necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(leftProjection));
						}
					}
				} 
				else { // binAtom.getAtomicSet() instanceof ConceptAttribute
					// Any binary set that is not an AtomicRole is cast to ConceptAttribute. An
					// unbound first term adds the range projection, and an unbound second term
					// adds the domain projection.
					ConceptAttribute ca = (ConceptAttribute) set;
					relation = ca;
					necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(relation));

					// if the first and the second term are unbound then I expand the atom
					if (isUnbound(firstTerm)) {
						ConceptAttributeRange rightProjection = getDomainFactory()
								.getConceptAttributeRange(ca);
						necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(rightProjection));
					}

					if (isUnbound(secondTerm)) {
						ConceptAttributeDomain leftProjection = getDomainFactory()
								.getConceptAttributeDomain(ca);
						necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(leftProjection));
					}
				}
			}


			else if (tempAtom instanceof TernaryAtom) {
				TernaryAtom ternAtom = (TernaryAtom) tempAtom;
				set = ternAtom.getAtomicSet();
				ITerm firstTerm = ternAtom.getFirstTerm();
				ITerm secondTerm = ternAtom.getSecondTerm();
				ITerm thirdTerm = ternAtom.getThirdTerm();
				// The projections added depend on which terms are unbound. First and second
				// unbound adds the range. Third unbound adds domain(ra,false). Second and third
				// adds the existential over domain(ra,false). First and third adds the existential
				// over domain(ra,true). For V(x,_,_) with x in the head, the domain and the
				// existential over domain(ra,false) are added.
				RoleAttribute ra = (RoleAttribute) set;
				boolean isFirstTermUnbound = isUnbound(firstTerm);
				boolean isSecondTermUnbound = isUnbound(secondTerm);
				boolean isThirdTermUnbound = isUnbound(thirdTerm);

				relation = ra;
				necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(relation));

				// if the domain and range are unbound I expand R(x,y,z)
				if (isFirstTermUnbound && isSecondTermUnbound) {
					RoleAttributeRange rangeProjection = getDomainFactory()
							.getRoleAttributeRange(ra);
					necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(rangeProjection));
				}

				if (isThirdTermUnbound) {
					RoleAttributeDomain domainProjection = getDomainFactory()
							.getRoleAttributeDomain(ra, false);
					necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(domainProjection));
				}

				if (isSecondTermUnbound && isThirdTermUnbound) {
					RoleAttributeDomain roleAttributeProjection = getDomainFactory()
							.getRoleAttributeDomain(ra, false);
					ExistentialRole leftProjection = getDomainFactory()
							.getExistentialRole(roleAttributeProjection);
					necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(leftProjection));
				}

				if (isFirstTermUnbound && isThirdTermUnbound) {
					RoleAttributeDomain roleAttributeProjection = getDomainFactory()
							.getRoleAttributeDomain(ra, true);
					ExistentialRole leftProjection = getDomainFactory()
							.getExistentialRole(roleAttributeProjection);
					necessaryIAs.addAll(tbox.getInclAssHavingOnTheRight(leftProjection));
				}

			}

			// for each necessary IA
			for (Iterator k = necessaryIAs.iterator(); k.hasNext();) {
				// Every collected assertion must be an InclusionAssertion, or the cast fails. A
				// null rewrite is skipped.
				InclusionAssertion currentIA = (InclusionAssertion) k.next();

				// drop disjoint axioms because they do not contribute to the
				// rewriting
				if (currentIA.isNegativeInclusion())
					continue;

				// rewrite the query using the current IA and the atom with
				// which it unifies
				IConjunctiveQuery rewrited = currentIA.rewriteQuery(this, tempAtom);

				// if there is not a null rewrite correctly add it
				if (rewrited != null)
					derivedQueries.add(rewrited);
			}
		}

		// rewriting using inclusion assertions having exists R.C or
		// exists U.datatype on the right
		
		Set<IInclusionAssertion> existRdotCinclAss = tbox.getIAsHavingExistRdotConTheRight();
		
		// Assertions with an existential restriction on the right are applied to the whole query
		// once per call, after the per-atom loop.
		for (IInclusionAssertion incAss: existRdotCinclAss){
			Set<IConjunctiveQuery> rewritedCQs = incAss.rewritingExistRdotCinclAss(this);
			derivedQueries.addAll(rewritedCQs);
		}
		
		Set<IInclusionAssertion> existCAdotDatatypeinclAss = tbox.getIAsHavingExistCAdotDatatypeOnTheRight();
		
		for (IInclusionAssertion incAss: existCAdotDatatypeinclAss){
			Set<IConjunctiveQuery> rewritedCQs = incAss.rewritingExistCAdotDatatypeinclAss(this);
			derivedQueries.addAll(rewritedCQs);
		}
		
		// This also expands with the datatype structure TBox. The recursion stops there only if
		// that TBox reports isDataTypeTBox.
		if (! tbox.isDataTypeTBox()){
			ITBox dataTypeTBox = tbox.getDataTypesStructure();
			derivedQueries.addAll(this.singleIterationExpansion(dataTypeTBox));
		}
		
		return derivedQueries;
	}
	
	
	
	
	
	private UnificationResult getUnificationForReflexivityAssertion(Variable firstTerm,
			ITerm secondTerm) {
		// For R(x,a), the result maps x to a and turns the atom into R(a,a).
		SingleVariableSubstitution sub = new SingleVariableSubstitution(firstTerm, secondTerm);
		UnificationResult unif = UnificationResult.getEmptyUnificationSuccessful();
		unif.addSubstitution(sub);
		return unif;
	}

	/**
	 * The lookup relies on ReflexivityAssertion equality. An assertion on R or on its inverse is
	 * enough.
	 */
	private boolean isAnAssertedDirectOrInverseReflexiveRole(AtomicRole ar, ITBox tbox) {
		ReflexivityAssertion refl1 = getDomainFactory().getReflexivityAssertion(ar);
		ReflexivityAssertion refl2 = getDomainFactory().getReflexivityAssertion(ar.getInverted());
		Set<ReflexivityAssertion> reflexivityAssertions = tbox.getReflexivityAssertions();
		if (! reflexivityAssertions.contains(refl1) && ! reflexivityAssertions.contains(refl2))
			return false;
		return true;
	}
	
	/**
	 * This method is very simple: it takes as input a NOT minimized query q and
	 * it inspects the query to find pair of body atom p(t,t1), p(t,t2) such
	 * that t1 and t2 is more general than other and p is one or 2. This class
	 * implements little query minimization for unexpanded query.
	 */
	protected boolean simpleQueryMinimization() {
		// Indices refer to a snapshot array, so removing from the body does not shift them.
		// eliminatedAtoms stops a removed atom from being removed again or from removing another.
		// For [p(x,_), p(x,y)], if p(x,y) has more specific terms than p(x,_), index 0 is removed
		// and p(x,y) stays.
		HashSet<Integer> eliminatedAtoms = new HashSet<Integer>();
		IConjunctiveQuery cq = this;
		Collection<IAtom> queryAtoms = cq.getConjunctedAtoms();
		IAtom[] arrayAtom = queryAtoms.toArray(new IAtom[0]);
		boolean minimized = false;
		for (int i = 0; i < arrayAtom.length; i++) {
			if (eliminatedAtoms.contains(i))
				continue;
			IAtom moreGeneralToCheck = arrayAtom[i];

			for (int j = 0; j < arrayAtom.length; j++) {
				if (( j == i) || eliminatedAtoms.contains(j))
					continue;
				IAtom moreSpecificToCheck = arrayAtom[j];
				if (moreSpecificToCheck
						.hasMoreSpecificTermsThan(moreGeneralToCheck, cq)) {
					queryAtoms.remove(moreGeneralToCheck);
					minimized = true;
					eliminatedAtoms.add(i);
					break;
				}
			}
		}
		return minimized;
	}

	
	/**
	 * Functionality assertions and inclusions with a negated right side are skipped; every other
	 * assertion must be an InclusionAssertion. Every body atom must be a TBoxSetAtom or the call
	 * throws. This call can change this query: it may remove it from ucq, and it runs
	 * simpleQueryMinimization on it before reduce.
	 */
	public Set<IConjunctiveQuery> singleIterationExpansion(ITBox tbox, IUnionOfConjunctiveQueries ucq, Set<IConjunctiveQuery> shorterQueries) throws UnrecognizedTypeException {
		boolean minimized = false;
		Set<IConjunctiveQuery> derivedQueries = new HashSet<IConjunctiveQuery>();
		
		for (Iterator ass_i = tbox.getAssertions().iterator(); ass_i.hasNext();) {
			ITBoxAssertion assertion = (ITBoxAssertion) ass_i.next();
			
			if (assertion instanceof FunctionalityAssertion)
				continue;
			
			InclusionAssertion inclAss = (InclusionAssertion)  assertion;
			IIncluding including = inclAss.getIncluding();
			
			if (including instanceof NegatedSet)
				continue;
			
			for (Iterator atoms_i = this.getConjunctedAtoms().iterator(); atoms_i.hasNext();) 
			{
				IAtom atom = (IAtom) atoms_i.next();
				
				if (! (atom instanceof TBoxSetAtom))
					throw new QuontoPreconditionException("The atom " + atom + " cannot be expanded correctly!");
				if (including.isAppliable(atom, this)) {
					
					IConjunctiveQuery derivedQuery = new ConjunctiveQuery(this.getDomainFactory());
					Set<IAtom> expandedAtoms = inclAss.applyToAtom(atom, this);
					derivedQuery.addHeadTerms(this.getHead());
					for (Iterator i_atoms = this.getConjunctedAtoms().iterator(); i_atoms.hasNext();) {
						
						IAtom bodyAtom = (IAtom) i_atoms.next();
						for (Iterator iterator2 = expandedAtoms.iterator(); iterator2
								.hasNext();) {
							IAtom expandedAtom = (IAtom) iterator2.next();
							if (bodyAtom.hasMoreSpecificTermsThan(expandedAtom, this)) {
								
								// This query is removed from ucq's queries whenever a body atom is
								// more specific than an expanded atom.
								ucq.getConjunctiveQueries().remove(this);
								
								derivedQuery.getBody().removeAtom(expandedAtom);
								derivedQuery.addConjunctedQueryAtom(bodyAtom);
								minimized = true;
							} 
							else {
								if (bodyAtom.equals(atom)) {	
									
									// attach expanded atom to the derivedQuery
									// only when it isn't matched agains bodyAtom before
									if (minimized == false)
										derivedQuery.addConjunctedQueryAtom(expandedAtom);
								} else {
									// attach bodyAtom to the derivedQuery
									derivedQuery.addConjunctedQueryAtom(bodyAtom);
								}
							}
						}
						// As soon as one body atom has proved more specific, copying stops. The
						// call then returns the expansion of the partial derived query, discarding
						// everything gathered so far.
						if (minimized)
							break;
					}
					
					if (minimized)
						return derivedQuery.singleIterationExpansion(tbox, ucq, shorterQueries);
					this.simpleQueryMinimization();
					
					derivedQueries.addAll(this.reduce());
					derivedQueries.add(derivedQuery);
				}
			}
		}
		return derivedQueries;
	}

	public boolean isContainedIn(IConjunctiveQuery query) {
		boolean isContained = true;

		// This is a syntactic test with no variable mapping. Arities must match, head terms must
		// be equal position by position, and every body atom of this query must be present in the
		// other body by equals. q(x) :- A(x) is contained in q(x) :- A(x),B(x) but not in q(y) :-
		// A(y).
		if (this.getArity() != query.getArity())
			return false;
		
		for (Iterator<ITerm> iThisHead = this.getHead().iterator(), iOtherHead = query.getHead().iterator(); 
		iThisHead.hasNext(); ) {
			ITerm thisTerm = iThisHead.next();
			ITerm otherTerm = iOtherHead.next();
			if (! thisTerm.equals(otherTerm))
				return false;
		}
		// check all the atoms are mapped correctly, state in the loop as soon
		// one fail to map
		for (Iterator thisAtoms_i = this.getConjunctedAtoms().iterator(); thisAtoms_i.hasNext(); ) {
			IAtom thisAtom = (IAtom) thisAtoms_i.next();
			// check if the better version is contained in query, if not we can 
			// exit this loop. Returns false
			if (query.getConjunctedAtoms().contains(thisAtom) == false)
				return false;
		}
		return isContained;
	}
	
	
	
	
	/**
	 * CQ can be rewrited if:
	 * - The CQ is not involved in reduce, then return true
	 * - The CQ is involved in a reduce, makes a check with the atom that need
	 * to be rewrited. If it is equal to the atom generated in the incestuous
	 * state.
	 */
	public boolean needsToBeExpanded(IAtom atomToRewrite) {

		// A query still waiting on its reduce result may be rewritten only on the atom reduce
		// generated. Only the first element of that set is compared, and it is the sole element
		// when the set came from reduce. Any other query may be rewritten on any atom.
		if(isUselessToAddToExpandedUCQ() == true) {
			if (this.getAtomsGeneratedInReduce().iterator().next().equals(atomToRewrite))
				return true;
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Intuitively the idea can be summarized how:
	 * - A query must be expand if it contains query generated from 
	 * reduce and this node does 
	 * 
	 * @return <b>true</b> if:
	 * <ul>
	 * 	<li> The query is involved in a state of reduce </li>
	 * </ul> 
	 * 
	 */
	public boolean isUselessToAddToExpandedUCQ() {
		// This is true exactly when the query came from reduce and has not been flagged for the
		// non-grounded set.
		if (isDerivedFromReduce() && isToAddToNonGroundedCQsSet() == false)
				return true;
		return false;
	}

	/**
	 * After the execution of a single step rewriting, the conjunctive query
	 * must update some information to avoid any reduce incestuous between his
	 * reduced.
	 */
	public void tagQueryAfterRewritingStep(IConjunctiveQuery queryToRewrite,
			Set<IAtom> atomRewrited, IAtom atomToRewrite,
			IIncluding includingPart) {
		
		// The derived-from-reduce flag is simply copied from the rewritten query; both branches
		// below set it to the same value.
		boolean isDerivedFromReduce = queryToRewrite.isDerivedFromReduce();
		
		if (isDerivedFromReduce == true) {
			setIsDerivedFromReduce(true);
		} else {
			setIsDerivedFromReduce(false);
		}
		
		// care about the cases when you can erase the set of 
		// setToAddToNonGroundedCQsSet in the queryToRewrite's father,
		// having now in the atoms generated in the query the atomToRewrite
		if (queryToRewrite.isToAddToNonGroundedCQsSet()){
			// The flag is inherited. Once the rewritten query carries it, the new query carries it
			// too and none of the reduce bookkeeping below runs.
			setToAddToNonGroundedCQsSet(true);
		} else 
		if (isDerivedFromReduce == true) {
			boolean isInverse = false;
			// Boundness below is judged in the query reduce() started from, not in the rewritten
			// query. isUnbound there throws if a term of atomToRewrite does not occur in that
			// query, unless the term's text starts with "_".
			IConjunctiveQuery fatherOfReduce = queryToRewrite
					.getFatherOfReducedCQ();
			if (includingPart instanceof ExistentialRole) {
				ExistentialRole er = (ExistentialRole) includingPart;
				IBasicRole br = er.getBasicRole();
				isInverse = br.isInverse();
				if (br instanceof AtomicRole) {

					// For a direct role the second term is checked, for an inverse one the first.
					// If that term is bound in the father, the query is flagged. Otherwise it
					// keeps the rewritten query's reduce atom and father, so needsToBeExpanded
					// keeps restricting it.
					BinaryAtom binAtom = (BinaryAtom) atomToRewrite;

					if (! isInverse) {
						if (! fatherOfReduce.isUnbound(binAtom.getSecondTerm())) {
							setToAddToNonGroundedCQsSet(true);
						} else {
							setAtomGeneratedInReduce(queryToRewrite
									.getAtomsGeneratedInReduce());
							setFatherOfReducedCQ(queryToRewrite
									.getFatherOfReducedCQ());
						}
					} else {
						// inverse
						if (! fatherOfReduce.isUnbound(binAtom.getFirstTerm())) {
							setToAddToNonGroundedCQsSet(true);
						} else {
							setAtomGeneratedInReduce(queryToRewrite
									.getAtomsGeneratedInReduce());
							setFatherOfReducedCQ(queryToRewrite
									.getFatherOfReducedCQ());
						}
					}

				} else { // not an atomic role

					// Any basic role other than AtomicRole is handled here and the atom is cast to
					// TernaryAtom. A bound third term flags the query whatever the direction.
					TernaryAtom terAtom = (TernaryAtom) atomToRewrite;

					// controlling if third term is bound in the cq
					boolean wasThirdTermBound = !fatherOfReduce
							.isUnbound(terAtom.getThirdTerm());

					// if thirdTerm is bound (in the query has an object in the
					// third position) you can not put any assumptions on the
					// rewritability for eventually next steps.
					if (wasThirdTermBound) {
						setToAddToNonGroundedCQsSet(true);
					} else {

						// third term is unbound
						if (! isInverse) {

							if (! fatherOfReduce.isUnbound(terAtom.getSecondTerm())) {
								setToAddToNonGroundedCQsSet(true);
							} else {
								setAtomGeneratedInReduce(queryToRewrite
										.getAtomsGeneratedInReduce());
								setFatherOfReducedCQ(queryToRewrite
										.getFatherOfReducedCQ());
							}

						} else {
							// inverse
							if (! fatherOfReduce.isUnbound(terAtom.getFirstTerm())) {
								setToAddToNonGroundedCQsSet(true);
							} else {
								setAtomGeneratedInReduce(queryToRewrite
										.getAtomsGeneratedInReduce());
								setFatherOfReducedCQ(queryToRewrite
										.getFatherOfReducedCQ());
							}

						}
					}
				}
			} else // these are the casses in case of
			// domain(ConceptAttribute),
			// range(ConceptAttribute),
			// domain(RoleAttribute),
			// range(RoleAttribute);
			if (includingPart instanceof ConceptAttributeDomain) {

				BinaryAtom binAtom = (BinaryAtom) atomToRewrite;

				if (! fatherOfReduce.isUnbound(binAtom.getSecondTerm())) {
					setToAddToNonGroundedCQsSet(true);
				} else {
					setAtomGeneratedInReduce(queryToRewrite
							.getAtomsGeneratedInReduce());
					setFatherOfReducedCQ(queryToRewrite
							.getFatherOfReducedCQ());
				}
			} else if (includingPart instanceof ConceptAttributeRange) {

				BinaryAtom binAtom = (BinaryAtom) atomToRewrite;

				if (! fatherOfReduce.isUnbound(binAtom.getFirstTerm())) {
					setToAddToNonGroundedCQsSet(true);
				} else {
					setAtomGeneratedInReduce(queryToRewrite
							.getAtomsGeneratedInReduce());
					setFatherOfReducedCQ(queryToRewrite
							.getFatherOfReducedCQ());
				}
			} else if (includingPart instanceof RoleAttributeDomain) {

				TernaryAtom terAtom = (TernaryAtom) atomToRewrite;
				if (! fatherOfReduce.isUnbound(terAtom.getThirdTerm())) {
					setToAddToNonGroundedCQsSet(true);
				} else {
					setAtomGeneratedInReduce(queryToRewrite
							.getAtomsGeneratedInReduce());
					setFatherOfReducedCQ(queryToRewrite
							.getFatherOfReducedCQ());
				}

			} else if (includingPart instanceof RoleAttributeRange) {

				TernaryAtom terAtom = (TernaryAtom) atomToRewrite;

				// For a role attribute range, a bound first or second term is enough to flag the
				// query.
				if (! fatherOfReduce.isUnbound(terAtom.getFirstTerm())
						|| ! fatherOfReduce.isUnbound(terAtom.getSecondTerm())) {
					setToAddToNonGroundedCQsSet(true);
				} else {
					setAtomGeneratedInReduce(queryToRewrite
							.getAtomsGeneratedInReduce());

					setFatherOfReducedCQ(queryToRewrite
							.getFatherOfReducedCQ());
				}
			} else {
				// valueset
				setToAddToNonGroundedCQsSet(false);
				// update information of father query
				setFatherOfReducedCQ(fatherOfReduce);
				// In the value-set case the flag was just cleared. The rewritten atoms replace the
				// inherited reduce atom set, and the father stays the one of the rewritten query.
				setAtomGeneratedInReduce(atomRewrited);
			}
		} else { // else of !queryToRewrite.isDerivedFromReduce()
			/*
			 * In the case that the query is not generated in the reduce, we
			 * check if after rewriting step, the name of the term is
			 * existentials generated or coming from input.
			 */
			
			boolean isInverse = false;
			// Without reduce, boundness is read from the name alone. A term whose name does not
			// start with "_" flags the query; isUnbound's occurrence count is not used. The reduce
			// atom set and father are never set in this branch.
			if (includingPart instanceof ExistentialRole) {
				ExistentialRole er = (ExistentialRole) includingPart;

				IBasicRole br = er.getBasicRole();
				isInverse = br.isInverse();
				if (br instanceof AtomicRole) {

					BinaryAtom binAtom = (BinaryAtom) atomToRewrite;

					if (! isInverse) {

						if (binAtom.getSecondTerm().getName().startsWith(
								"_") == false) {
							setToAddToNonGroundedCQsSet(true);
						}
					} else {
						// inverse
						if (binAtom.getFirstTerm().getName()
								.startsWith("_") == false) {
							setToAddToNonGroundedCQsSet(true);
						}
					}

				} else { // not an atomic role

					TernaryAtom terAtom = (TernaryAtom) atomToRewrite;

					// controlling if third term is bound in the cq
					boolean isThirdTermInInput = terAtom.getThirdTerm()
							.getName().startsWith("_") == false;

					// if thirdTerm is from input you can not put any
					// assumptions on the rewritability for eventually next
					// steps.
					if (isThirdTermInInput) {
						setToAddToNonGroundedCQsSet(true);
					} else {

						// third term is from the query
						if (! isInverse) {

							if (terAtom.getSecondTerm().getName().startsWith(
									"_") == false) {
								setToAddToNonGroundedCQsSet(true);
							}

						} else {
							// inverse
							if (terAtom.getFirstTerm().getName().startsWith(
									"_") == false) {
								setToAddToNonGroundedCQsSet(true);
							}

						}
					}
				}
			} else // these are the cases in case of
			// domain(ConceptAttribute),
			// range(ConceptAttribute),
			// domain(RoleAttribute),
			// range(RoleAttribute);
			if (includingPart instanceof ConceptAttributeDomain) {

				BinaryAtom binAtom = (BinaryAtom) atomToRewrite;

				if (binAtom.getSecondTerm().getName().startsWith("_") == false) {
					setToAddToNonGroundedCQsSet(true);
				}
			} else if (includingPart instanceof ConceptAttributeRange) {

				BinaryAtom binAtom = (BinaryAtom) atomToRewrite;

				if (binAtom.getFirstTerm().getName().startsWith("_") == false) {
					setToAddToNonGroundedCQsSet(true);
				}
			} else if (includingPart instanceof RoleAttributeDomain) {

				TernaryAtom terAtom = (TernaryAtom) atomToRewrite;
				if (terAtom.getThirdTerm().getName().startsWith("_") == false) {
					setToAddToNonGroundedCQsSet(true);
				}

			} else if (includingPart instanceof RoleAttributeRange) {

				TernaryAtom terAtom = (TernaryAtom) atomToRewrite;

				if (terAtom.getFirstTerm().getName().startsWith("_") == false
						|| terAtom.getSecondTerm().getName().startsWith("_") == false) {
					setToAddToNonGroundedCQsSet(true);
				}
			} else {
				// valueset
				setToAddToNonGroundedCQsSet(false);
				// economy of memory: query yet tagged
			}
		}

	}

	/**
	 * This method is used in the query rewriting to create a new query where
	 * only an atom of the oldQuery changes for expansion
	 */
	public IConjunctiveQuery getNewQueryWithAtomSubstitution(IAtom atomToRemove,
			IAtom atomToAdd) {

		// Every body atom equal to atomToRemove is replaced by atomToAdd itself, not a copy, and
		// the rest are duplicated. Head terms are shared with this query, and no reduce
		// bookkeeping is copied.
		IConjunctiveQuery query = getDomainFactory().getConjunctiveQuery();

		query.addHeadTerms(this.getHead());

		for (Iterator i = this.getConjunctedAtoms().iterator(); i.hasNext();) {
			IAtom atom = (IAtom) i.next();
			// if the two atoms are equals override the atom to rewrite
			// with the rewriting contained in atomToAdd
			if (atomToRemove.equals(atom))
				query.addConjunctedQueryAtom(atomToAdd);
			else
				query.addConjunctedQueryAtom(atom.duplicateAtom());
		}

		return query;
	
	}

	public IConjunctiveQuery getNewQueryWithAtomSubstitution(IAtom atomToRemove,
			Set<IAtom> atomsToAdd) {

		IConjunctiveQuery query = getDomainFactory().getConjunctiveQuery();
		query.addHeadTerms(this.getHead());

		for (Iterator i = this.getConjunctedAtoms().iterator(); i.hasNext();) {
			IAtom atom = (IAtom) i.next();
			// if the two atoms are equals override the atom to rewrite
			// with the rewriting contained in atomToAdd
			if (atomToRemove.equals(atom)) {
				// Atoms are added in atomsToAdd's iteration order, which for a HashSet is not
				// fixed.
				for (Iterator j = atomsToAdd.iterator(); j.hasNext();) {
					IAtom atomToAdd = (IAtom) j.next();
					query.addConjunctedQueryAtom(atomToAdd);
				}
			// atoms not unifying are simply copied in the new query
			} else
				query.addConjunctedQueryAtom(atom.duplicateAtom());
		}

		return query;
	}

	public IConjunctiveQuery getNewQueryDropping(IAtom atomToDrop) {
		// The derived flag, the non-grounded flag and the reduce atom set are carried over, but
		// not the father. Every atom equal to atomToDrop is left out.
		IConjunctiveQuery query = getDomainFactory().getConjunctiveQuery();
		query.addHeadTerms(this.getHead());

		// setting new query information derived from old query
		query.setIsDerivedFromReduce(this.isDerivedFromReduce);
		query.setToAddToNonGroundedCQsSet(this.isToAddToNonGroundedCQsSet);
		query.setAtomGeneratedInReduce(this.newAtomGeneratedInReduce);

		for (Iterator i = this.getConjunctedAtoms().iterator(); i.hasNext();) {
			IAtom atom = (IAtom) i.next();
			if (atomToDrop.equals(atom))
				continue;
			else
				query.addConjunctedQueryAtom(atom.duplicateAtom());
		}

		return query;
	}

	
	/**
	 * Every unordered pair of body atoms is tried once, since j starts after i. A body of 4 atoms
	 * therefore gives at most 6 reduced queries. Operator atoms and pairs of equal atoms are
	 * skipped. Each query kept is tagged as derived from reduce, with this query as father and the
	 * merged atom as its only generated atom; needsToBeExpanded and minimize later read these.
	 */
	public Set<IConjunctiveQuery> reduce()
	{
		// all the queries after the reduce process will be saved here
		Set  reducedQueries = new HashSet();
			
		Collection<IAtom> atomsInCQ = body.getConjunctedAtoms();
		IAtom [] atomsArray = new IAtom[atomsInCQ.size()];
		atomsArray = atomsInCQ.toArray(atomsArray);
		
		// i is the smallest index
		for(int i = 0; i < atomsArray.length; ++i) {
			IAtom atom1 = atomsArray[i];
			if (atom1 instanceof OperatorAtom)
				continue;
			for(int j = i + 1; j < atomsArray.length; ++j) {
				IAtom atom2 = atomsArray[j];	
				
				if (atom2 instanceof OperatorAtom)
					continue;
					
				if (atom1.equals(atom2)) {
					continue;
				}
				else {
						
					UnificationResult result = atom1.unify(atom2,this);
					// if the atoms unify successful
					if (result.isSuccessful()) {
						
						
						boolean printInfo = false;
						
						IAtom newAtom = atom2.duplicateAtomWithSubstitution(result);
						IAtom newAtom2 = atom1.duplicateAtomWithSubstitution(result);
						
						// a boundTerm sometime is replaced with the same unbound
						IAtom toStore = newAtom;
						// If the two substituted atoms still differ, they are merged term by term.
						// The stored atom then keeps a bound term wherever either atom has one.
						if (newAtom.equals(newAtom2) == false) {
							IAtom newLocalAtom = completeLocalUnificationOfAtoms(newAtom, newAtom2);
							toStore = newLocalAtom;
						} 
						
						
						// Both original atoms are replaced by toStore; the other atoms get the
						// unifier applied.
						IConjunctiveQuery temp = getNewQueryFromUnifierApplication(result, atom1, atom2, toStore);
						
						// Queries in which the unification leaves a not-equal atom on a single
						// term are dropped and not returned.
						if (temp.getConjunctiveQueryManager().involvesNotEqualAtomOnTheSameTerm() == false) {
							// setting existing query informations: I set as boolean TRUE the attribute
							temp.setFatherOfReducedCQ(this);
							// This keeps the field's rule that a query derived from reduce has
							// exactly one generated atom.
							temp.setAtomGeneratedInReduce(Collections.singleton(toStore));
							temp.setToAddToNonGroundedCQsSet(false);
							temp.setIsDerivedFromReduce(true);
							
							reducedQueries.add(temp);
						}
						
					}
				}
			}
		}

		return reducedQueries;
	}
	
	/**
	 * Builds a single atom out of two unified atoms over the same set: every
	 * unbound variable ("_") of the first atom is replaced by the corresponding
	 * term of the second one (for unary atoms the atom with the bound term is
	 * returned).
	 */
	private IAtom completeLocalUnificationOfAtoms(IAtom atom1, IAtom atom2) {
		
		// For unary atoms a constant always counts as bound, whatever its name. && binds tighter
		// than ||, so the test reads isConstant1 || (a variable not starting with "_"). atom1 is
		// returned when both terms are bound or both unbound.
		if (atom1 instanceof UnaryAtom && atom2 instanceof UnaryAtom) {
			UnaryAtom unaryAtom1 = (UnaryAtom) atom1;
			UnaryAtom unaryAtom2 = (UnaryAtom) atom2;
			
			ITerm term1 = unaryAtom1.getTerm();
			ITerm term2 = unaryAtom2.getTerm();
			
			boolean isConstant1 = term1 instanceof Constant;
			boolean isConstant2 = term2 instanceof Constant;
			
			if (isConstant1 || !isConstant1 && !term1.getName().startsWith("_")) { //is bound
				return unaryAtom1;
			} else { // unbound
				if (isConstant2 || !isConstant2 && !term2.getName().startsWith("_"))
					return unaryAtom2;
				else
					return unaryAtom1;
			}
		} else if (atom1 instanceof BinaryAtom && atom2 instanceof BinaryAtom) {
			
			BinaryAtom binaryAtom1 = (BinaryAtom )atom1;
			BinaryAtom binaryAtom2 = (BinaryAtom )atom2;
			BinaryAtom result = null;

			
			ITerm firstTerm1 = binaryAtom1.getFirstTerm();
			ITerm secondTerm1 = binaryAtom1.getSecondTerm();
			ITerm firstTerm2 = binaryAtom2.getFirstTerm();
			ITerm secondTerm2 = binaryAtom2.getSecondTerm();
			
			ITerm firstResult = firstTerm1,
			secondResult = secondTerm1;
			
			// Only variables whose name starts with "_" take the other atom's term. R(_,y) merged
			// with R(x,_) gives R(x,y). R(_,y) merged with R(_,z) gives R(_,y). The result always
			// uses atom1's set.
			if (firstTerm1 instanceof Variable && firstTerm1.getName().startsWith("_")) {
				firstResult = firstTerm2;
			}
			 
			if (secondTerm1 instanceof Variable && secondTerm1.getName().startsWith("_")) {
				secondResult = secondTerm2;
			}
			
			result = this.getDomainFactory().getBinaryAtom((IAtomicBinarySet)binaryAtom1.getAtomicSet(), 
					firstResult, secondResult);
			
			return result;
		} else if (atom1 instanceof TernaryAtom && atom2 instanceof TernaryAtom) {
			TernaryAtom ternaryAtom1 = (TernaryAtom) atom1;
			TernaryAtom ternaryAtom2 = (TernaryAtom) atom2;
			TernaryAtom result = null;
			
			ITerm firstTerm1 = ternaryAtom1.getFirstTerm();
			ITerm secondTerm1 = ternaryAtom1.getSecondTerm();
			ITerm thirdTerm1 = ternaryAtom1.getThirdTerm();
			ITerm firstTerm2 = ternaryAtom2.getFirstTerm();
			ITerm secondTerm2 = ternaryAtom2.getSecondTerm();
			ITerm thirdTerm2 = ternaryAtom2.getThirdTerm();
			
			ITerm firstResult = firstTerm1,
			secondResult = secondTerm1, thirdResult = thirdTerm1;
			
			if (firstTerm1 instanceof Variable && firstTerm1.getName().startsWith("_")) {
				firstResult = firstTerm2;
			}
			 
			if (secondTerm1 instanceof Variable && secondTerm1.getName().startsWith("_")) {
				secondResult = secondTerm2;
			}
			
			if (thirdTerm1 instanceof Variable && thirdTerm1.getName().startsWith("_")) {
				thirdResult = thirdTerm2;
			}

			result = this.getDomainFactory().getTernaryAtom((IAtomicTernarySet)ternaryAtom1.getAtomicSet(), 
					firstResult, secondResult, thirdResult);
			
			return result;
		} else 
			throw new RuntimeException("Cannot complete unification of two atoms with different ISet!");
	}
	
	// note: this is a different method wrt getNewQueryFromUnifierApplication(UnificationResult unif)
	/**
	 * This method create a new query applying the unifier to the atoms (it
	 * iterates through the atoms and applies a substitution); the two unified
	 * atoms are replaced by newAtom
	 * 
	 * @param unifier
	 * @return a conjunctive query
	 */
	private IConjunctiveQuery getNewQueryFromUnifierApplication(
			UnificationResult unifier, IAtom oldAtom1, IAtom oldAtom2,
			IAtom newAtom) {
		// Head terms go through the unifier as well, so a head variable bound by the unification
		// is renamed. Every body atom equal to oldAtom1 or oldAtom2 is replaced by newAtom itself,
		// not a copy. When both are present, newAtom is passed to the body twice, and whether both
		// copies are kept depends on addConjunctedAtom. No reduce bookkeeping is set here.
		IConjunctiveQuery query = getDomainFactory().getConjunctiveQuery();
		for (Iterator j = this.getHead().iterator(); j.hasNext();) {
			ITerm headTerm = (ITerm) j.next();
			query.addHeadTerm(headTerm.applySubstitution(unifier));
		}
		for (Iterator i = this.getConjunctedAtoms().iterator(); i.hasNext();) {
			IAtom atom = (IAtom) i.next();
			if ( ! atom.equals(oldAtom1) && ! atom.equals(oldAtom2)) {
				query.addConjunctedQueryAtom(atom.duplicateAtomWithSubstitution(unifier));
			} else {
				query.addConjunctedQueryAtom(newAtom);
			}
		}

		return query;
	}
	 
	/**
	 * Unlike the private variant, every atom is kept and substituted; nothing is replaced or
	 * dropped. The reduce bookkeeping is not copied.
	 */
	public IConjunctiveQuery getNewQueryFromUnifierApplication(
			UnificationResult unif) {
		IConjunctiveQuery query = getDomainFactory().getConjunctiveQuery();
		for (Iterator j = this.getHead().iterator(); j.hasNext();) {
			ITerm t = (ITerm) j.next();
			query.addHeadTerm(t.applySubstitution(unif));
		}
		for (Iterator i = this.getConjunctedAtoms().iterator(); i.hasNext();) {
			IAtom atom = (IAtom) i.next();
			query.addConjunctedQueryAtom(atom.duplicateAtomWithSubstitution(unif));
		}

		return query;
	
	}

	/**
	 * Order matters here. The "_" prefix is tested on toString before the Constant check, so any
	 * term whose text starts with an underscore counts as unbound, constant or not. Otherwise a
	 * term is unbound only if it occurs exactly once across head and body together, and head
	 * occurrences count. In q(x) :- R(x,y), x occurs twice and is bound, while y occurs once and
	 * is unbound. A term found nowhere throws QuontoPreconditionException instead of returning
	 * false.
	 */
	public boolean isUnbound(ITerm term) {
	    // a term equal to _ is always unbound
	    if (term.toString().startsWith("_"))
		    return true;
	    
		
		// if the term is a constant it is not unbound
		if (term instanceof Constant)
			return false;

		int countInHead = countTermOccurrencesInHead(term);
		int countInBody = body.countTermOccurencesInAtoms(term);

		int totalCount = countInHead + countInBody;
		if (totalCount > 1)
			return false;

		if (totalCount == 1)
			return true;

		// totalCount == 0
		throw new QuontoPreconditionException("The term " + term
				+ " is not present in: " + this);
	}

	private int countTermOccurrencesInHead(ITerm term) {
		int c = 0;
		for (Iterator i = head.iterator(); i.hasNext();) {
			ITerm headTerm = (ITerm) i.next();
			if (headTerm.equals(term))
				c++;
		}
		return c;
	}

	public boolean equalsWithVariableRenaming(IConjunctiveQuery query) {
		// One substitution is shared by head and body, so the renaming fixed by the head must also
		// fit the body.
		SimpleVariableSubstitution substitution = new SimpleVariableSubstitution();
		if (isHeadEqualsWithVariableRenaming(query, substitution)) {
			if (body.isEqualsWithVariableRenaming(query.getBody(), substitution))
				return true;
		}
		return false;
	}

	private boolean isHeadEqualsWithVariableRenaming(IConjunctiveQuery query,
			SimpleVariableSubstitution substitution) {
		// The size check keeps the two paired iterators in step.
		if (head.size() != query.getHead().size())
			return false;

		Iterator thisHeadIt = head.iterator();
		Iterator otherHeadIt = query.getHead().iterator();

		while (thisHeadIt.hasNext()) {

			ITerm thisHeadTerm = (ITerm) thisHeadIt.next();
			ITerm otherHeadTerm = (ITerm) otherHeadIt.next();

			if (thisHeadTerm.equalsWithVariableRenaming(otherHeadTerm,
					substitution))
				continue;
			else
				return false;
		}

		return true;
	}

	public IConjunctiveQuery duplicate() {
		// Head terms are shared and body atoms come from body.duplicate(). All four reduce fields,
		// the father included, are copied; the CQManager is not.
		IConjunctiveQuery cq = getDomainFactory()
				.getConjunctiveQuery();

		for (Iterator i = this.getHead().iterator(); i.hasNext();) {
			ITerm term = (ITerm) i.next();
			cq.addHeadTerm(term);
		}

		IConjunctiveQueryBody newBody = body.duplicate();

		for (Iterator i = newBody.getConjunctedAtoms().iterator(); i.hasNext();) {
			IAtom atom = (IAtom) i.next();
			cq.addConjunctedQueryAtom(atom);
		}

		// setting new query attributes equals to the old query
		cq.setIsDerivedFromReduce(this.isDerivedFromReduce);
		cq.setAtomGeneratedInReduce(this.newAtomGeneratedInReduce);
		cq.setToAddToNonGroundedCQsSet(this.isToAddToNonGroundedCQsSet);
		cq.setFatherOfReducedCQ(this.fatherOfReduce);

		return cq;
	}

	public boolean isBoolean() {
		// A query is boolean exactly when its head is empty.
		int count = 0;
		for (Iterator i = this.getHead().iterator(); i.hasNext();) {
			i.next();
			count++;
		}

		if (count != 0) 
			return false;
		
		return true;
	}

	public int getArity() {
		int arity = 0 ;
		for (Iterator i = this.getHead().iterator(); i.hasNext();) {
			i.next();
			arity++;
		}
		return arity;
	}
	
	// ###########################TYPE SYSTEM
	
	public boolean checkTypesCompatibility(it.uniroma1.dis.quonto.core.domain.ITBox tbox) {
		// The check against negative inclusions runs only if every single atom passes.
		boolean res = checkSingleAtomCompatibility();
		if (res) res &= checkTypeCoupleAtomsCompatibility(tbox);
		return res;
	}
	

	public boolean checkTypeCoupleAtomsCompatibility(it.uniroma1.dis.quonto.core.domain.ITBox tbox){
		// TBox assertions like BVS1 SubClassOf BVS2 || BVS1 SubClassOf not(BVS2)
		
		// ?q(x1,..,xn) :- BVS1(x1,A),BVS2(y,B),not(BVS2)(x,B)
		
		IUnionOfConjunctiveQueries bvsNIs = tbox.getExpandedBasicValueSetNIsCCQuery();
		// The TBox's negative-inclusion query is expanded on every call, and its checked
		// exceptions become RuntimeException.
		try {
			bvsNIs.expand(tbox.getDummyOntology());
		} catch (UnrecognizedTypeException e1) {
			e1.printStackTrace();
			throw new RuntimeException("Error not possible here!");
		} catch (OntologyAlphabetException e1) {
			e1.printStackTrace();
			throw new RuntimeException("Error not possible here!");
		}
		
		IUnionOfConjunctiveQueries leftUcq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		// The head is cleared on the copy, so containment compares bodies only and this query
		// keeps its head.
		IConjunctiveQuery booleanizedInstancedQuery = this.duplicate();
		booleanizedInstancedQuery.getHead().clear();

		leftUcq.addQuery(booleanizedInstancedQuery);
		try {
			// A query not contained in the negative-inclusion union is compatible; a contained one
			// returns false.
			if (leftUcq.getUnionOfConjunctiveQueriesManager().isUcqContainedIn(bvsNIs) == false)
				return true;
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
			throw new RuntimeException("Error not possible here!");
		}
		
		return false;
	}
	
	// operator atoms are skipped
	public boolean checkSingleAtomCompatibility(){
		// The loop does not stop at the first bad atom, so the description lists all of them. The
		// initial text marks that no error has been seen: the first failure replaces it and later
		// ones are appended. Nothing resets it, so a second call appends the same atoms again.
		boolean res = true;
		boolean temp = true;
		Collection atoms= body.getConjunctedAtoms();
	
		Object[] a1 = atoms.toArray();
		a1 = atoms.toArray();

		for (int i=0;i<a1.length;i++){
			IAtom atom1 = (IAtom)a1[i];
			if (atom1 instanceof OperatorAtom) continue;
			atom1.getTermCollection().toArray();
			boolean flag = this.singlePredicateTypeCheck(atom1, atom1.getTermCollection());
			if (flag==false){
				if (this.queryTypeCheckingDescription.equals("This conjunctive query is correctly typed.")){
					this.queryTypeCheckingDescription = "There are incompatible types in the conjunctive query: " + this + "\n a term denote an object and a value in Atom: " + atom1;
				}
				else
					this.queryTypeCheckingDescription += "\n a term denote an object and a value in Atom: " + atom1;
				res = false;
			}
		}
		return res;
	}
	
	
	private boolean singlePredicateTypeCheck(IAtom atom1, Collection<ITerm> terms1){
		
		if (! (atom1 instanceof TBoxSetAtom))
			return true;
			
		TBoxSetAtom at1 = (TBoxSetAtom) atom1;
		
		ISet set1 = at1.getAtomicSet();
		
	    
		// These sets use one kind in every position, so a repeated term in them always passes.
		if (((set1 instanceof AtomicConcept )||(set1 instanceof AtomicValueSet)||(set1 instanceof AtomicRole))){
		    return true;
		}
		else{
			Object[] t1 = terms1.toArray();
			Object[] t2 = terms1.toArray();

			for (int i=0;i<t1.length;i++){
				for (int j=i+1;j<t2.length;j++){
					ITerm term1 = (ITerm)t1[i];
					ITerm term2 = (ITerm)t2[j];
					// A concept attribute fails on any repeated term, as in U(x,x). A role
					// attribute fails only when the repeat reaches the third position: V(x,y,x)
					// and V(x,x,x) fail, while V(x,x,y) passes.
					if (term1.equals(term2)){
						if (set1 instanceof ConceptAttribute) return false;
						else
							if (j==2) return false;
					}
				}
			}
			return true;
		}
	    
	}
	
	
	private boolean AtomsTypeCheck(IAtom atom1, int p, IAtom atom2, int q, Map<IBasicValueSet, String> typemap){
		TBoxSetAtom at1 = (TBoxSetAtom) atom1;
		TBoxSetAtom at2 = (TBoxSetAtom) atom2;
		
		ISet set1 = at1.getAtomicSet();
		ISet set2 = at2.getAtomicSet();
		
		if (set1 instanceof AtomicConcept){
			if (set2 instanceof AtomicValueSet) //A(x),Vs(x)
				return false;
			else if (set2 instanceof ConceptAttribute){   // A(x),U(x,y)
				if (p!=q) return false;
				else return true;
			}
			else if (set2 instanceof RoleAttribute){  // A(x),V(x,y,z)
				if (q==2) return false;
			    else return true;
			}
			else return true;                    // A(x),molDev(x,y)
		}
		else if (set1 instanceof AtomicRole){
			if (set2 instanceof AtomicValueSet)  //P(x,y),U(x,t)
				return false;
			else if (set2 instanceof ConceptAttribute){
				if (q==1) return false;  ///   T1-->T2
					else return true;
			}
			else if (set2 instanceof RoleAttribute){
				if (q==2) return false;
			    else return true;
			}
			else return true;             // P(x,y),P(y,z)
		}
		else if (set1 instanceof AtomicValueSet){
			if (set2 instanceof AtomicValueSet) //Vs(x),Vs(x)
				return compatibilityCheck(set1, set2, typemap);
			else if (set2 instanceof AtomicConcept) //Vs(x),A(x)
				return false;
			else if (set2 instanceof AtomicRole)  /// not possbile!
				return false;
			else if (set2 instanceof ConceptAttribute){
				if (p!=q) return false;
				else return compatibilityCheck(set1, set2, typemap);
			}
			else {
		     if (q!=2) return false;
		     return compatibilityCheck(set1, set2, typemap);
			}          
		}
		else if (set1 instanceof ConceptAttribute){
			if (set2 instanceof AtomicConcept){
				if (p==1) return false;
				else                 // T1-->A
					return true;
			}
			else if (set2 instanceof AtomicValueSet){
				if (p==0) return false;
				else               // T1-->T2  
				{
					return compatibilityCheck(set1, set2, typemap);
				}
			}
			else if (set2 instanceof AtomicRole){    //T1-R
				if (p==1) return false;
				else return true;
			}
			else if (set2 instanceof ConceptAttribute){ //T1-->t2
				//here cases T1-->T2 , T2-->T1 , T1-t1 etc
				if (p!=q) return false;
				if (p==0 & q==0) return true;
				else return compatibilityCheck(set1, set2, typemap);
			}
			else{
				//here cases T1-->U(t1,T2) , T1-t1 etc
				//we have to exchange the roles two obtain a more significative name for the predicates p and q 
				if (p==0 && q<2) return true;
				else if (p==0 && q==2) return false;
				else if (p==1 && q<1) return false;		
				else {
					return compatibilityCheck(set1, set2, typemap);
				}
			}	 	    
		}
		else{   //ROLE ATTRIBUTES
			if (set2 instanceof AtomicConcept){     //V1-N
				if (p==2) return false;
				else return true;
			}
			else if (set2 instanceof AtomicValueSet){    //t1-U
				if (p!=2) return false;
				else return compatibilityCheck(set1, set2, typemap);
			}
			else if (set2 instanceof AtomicRole){     //pa-ar
				if (p==2) return false;
				else return true;
			}
			else if (set2 instanceof ConceptAttribute){          //ta-t2
				if (q==1 && p<2) return false;
				if (q==0 && p<2) return true;
				if (q==0 && p==2) return false; //stessa cosa di prima in negativo
					return compatibilityCheck(set1, set2, typemap);
			}
			else{                              //  V1-pa
				//in questo caso p,q possono valere 0 e 1 oppure 2
				if (p<2 && q<2) return true;     // 0-1
				if (p==2 && q<2) return false;   // 2-10-1
				if (q==2 && p<2) return false;   
				else return compatibilityCheck(set1, set2, typemap);
			}
		}
	}

	private boolean compatibilityCheck(ISet set1, ISet set2, Map<IBasicValueSet, String> typemap){
		String type1;
		String type2;
		
		if (set1 instanceof AtomicValueSet){
			type1 = typemap.get(set1);
			if (set2 instanceof AtomicValueSet){
				type2 = typemap.get(set2);
			}
			else if (set2 instanceof ConceptAttribute){
				type2 = typemap.get(this.getDomainFactory().getConceptAttributeRange((ConceptAttribute)set2));
			}else{
				type2 = typemap.get(this.getDomainFactory().getRoleAttributeRange((RoleAttribute)set2));
			}
				
		}
		else{ // set1 instanceof Attribute
			if (set1 instanceof ConceptAttribute){
				type1 = typemap.get(this.getDomainFactory().getConceptAttributeRange((ConceptAttribute)set1));
				if (set2 instanceof AtomicValueSet){
					type2 = typemap.get(set2);
				}
				else if (set2 instanceof ConceptAttribute){
					type2 = typemap.get(this.getDomainFactory().getConceptAttributeRange((ConceptAttribute)set2));
				}else{
					type2 = typemap.get(this.getDomainFactory().getRoleAttributeRange((RoleAttribute)set2));
				}
			}
			else if (set1 instanceof RoleAttribute){
				type1 = typemap.get(this.getDomainFactory().getRoleAttributeRange((RoleAttribute)set1));
				if (set2 instanceof AtomicValueSet){
					type2 = typemap.get(set2);
				}
				else if (set2 instanceof ConceptAttribute){
					type2 = typemap.get(this.getDomainFactory().getConceptAttributeRange((ConceptAttribute)set2));
				}else{
					type2 = typemap.get(this.getDomainFactory().getRoleAttributeRange((RoleAttribute)set2));
				}
			}
			else
				throw new RuntimeException("Cannot decode the ISet type!");
		}
		
		if (type1.equals(type2)) return true;
		if (type1.equals("TopD") || type2.equals("TopD"))
			  return true;
		return false;
	}


}
