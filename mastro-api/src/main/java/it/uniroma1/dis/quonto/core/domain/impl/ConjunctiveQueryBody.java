/*
 * Keeps the body of a conjunctive query as an ordered list of atoms, plus two sets of the
 * constants and variables those atoms use. addConjunctedAtom is the one way in that fills all
 * three collections together, and the getters hand out copies. computeMinimalEquivalentQuery
 * removes atoms whose predicate repeats, as long as the query without them is still contained in
 * the given query, and rebuilds the term sets after each removal. The other methods compare bodies
 * up to variable renaming, use a TBox to ask whether another body atom is more specific than a
 * given atom, duplicate the body, and render an SQL FROM/WHERE fragment with operator atoms placed
 * last.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**QUONTO[ConjunctiveQueryBody]*/
public class ConjunctiveQueryBody extends AbstractQuontoBaseDomain implements IConjunctiveQueryBody {

	/**
	 * Atoms in insertion order. addConjunctedAtom skips any atom equal to one already held, so
	 * additions through it create no duplicates.
	 */
	private List<IAtom> conjunctedAtoms;
	/**
	 * Built from the atoms' terms; as a set, a constant used by several atoms is held once.
	 */
	private Set<Constant> constantList;	
	private Set<Variable> variableList;
	
	public ConjunctiveQueryBody(IDomainFactory domainFactory) {
		super(domainFactory);
		conjunctedAtoms = new Vector<IAtom>();
		constantList = new HashSet<Constant>();
		variableList = new HashSet<Variable>();
	}
	
	/**
	 * An atom equal to one already present is ignored. A binary atom over an inverse role is
	 * rejected before anything is stored, so a failed call leaves the body unchanged. An atom of
	 * none of the four kinds tested below is stored but adds no terms. Terms that are neither
	 * Constant nor Variable go into neither set.
	 */
	public void addConjunctedAtom(IAtom atom){
		if (!conjunctedAtoms.contains(atom)){
			if (atom instanceof BinaryAtom && ((BinaryAtom) atom).getAtomicSet() instanceof AtomicRole
					&& ((AtomicRole) ((BinaryAtom) atom).getAtomicSet()).isInverse())
				throw new QuontoSystemErrorException("You can't add an inverse of an atomic role!");
			conjunctedAtoms.add(atom);	
			ITerm term1 = null;
			ITerm term2 = null;
			ITerm term3 = null;
			//determino che tipo di atomo e'
			if (atom instanceof UnaryAtom){
				UnaryAtom unary = (UnaryAtom) atom;			
				term1 = unary.getTerm();			
				if (term1 instanceof Constant)
					constantList.add((Constant) term1);
				else
					if (term1 instanceof Variable)
						variableList.add((Variable) term1);			
			} else if (atom instanceof BinaryAtom){
				BinaryAtom binary = (BinaryAtom) atom;
				term1 = binary.getFirstTerm();
				term2 = binary.getSecondTerm();
				if (term1 instanceof Constant)
					constantList.add((Constant) term1);
				else
					if (term1 instanceof Variable)
						variableList.add((Variable) term1);
				if (term2 instanceof Constant)
					constantList.add((Constant) term2);
				else
					if (term2 instanceof Variable)
						variableList.add((Variable) term2);
			} else if (atom instanceof TernaryAtom){
				TernaryAtom ternary = (TernaryAtom) atom;
				term1 = ternary.getFirstTerm();
				term2 = ternary.getSecondTerm();
				term3 = ternary.getThirdTerm();
				if (term1 instanceof Constant)
					constantList.add((Constant) term1);
				else
					if (term1 instanceof Variable)
						variableList.add((Variable) term1);
				if (term2 instanceof Constant)
					constantList.add((Constant) term2);
				else
					if (term2 instanceof Variable)
						variableList.add((Variable) term2);
				if (term3 instanceof Constant)
					constantList.add((Constant) term3);
				else
					if (term3 instanceof Variable)
						variableList.add((Variable) term3);
			} else if (atom instanceof EnnaryAtom){
				// Ennary atoms carry any number of terms, so they are walked through their term
				// list rather than fixed getters.
				EnnaryAtom ennary = (EnnaryAtom) atom;
				Iterator<ITerm> termIterator = ennary.getITermList().iterator();
				ITerm current;
				while (termIterator.hasNext()){
					current = termIterator.next();
					if (current instanceof Constant)
						constantList.add((Constant) current);
					else
						if (current instanceof Variable)
							variableList.add((Variable) current);
				}
			}		
		}
	}
	
	
	/**
	 * The list is copied, so changing the returned list does not change the body; changes must go
	 * through addConjunctedAtom or the removal methods.
	 */
	public List<IAtom> getConjunctedAtoms() {
		return new Vector<IAtom>(conjunctedAtoms);
	}
	
	public Set<Constant> getConstantList(){
		return new HashSet<Constant>(constantList);
	}
	
	public Set<Variable> getVariableList(){
		return new HashSet<Variable>(variableList);
	}
	
	public int getNumberOfAtoms(){
		return conjunctedAtoms.size();
	}
	
	/**
	 * Method computeMinimalEquivalentQuery. It computes the minimal equivalent query of the present CQ.
	 */
	void computeMinimalEquivalentQuery(IConjunctiveQuery cqToMinimize) throws UnrecognizedTypeException{
		// This is an alias, not a copy, so drops made below change the real atom list.
		Collection<IAtom> listOfAtoms= conjunctedAtoms;
		Set<String> listOfAtomsToCheck = new HashSet<String>();
		Set<String> listOfQuerySet = new HashSet<String>();
		IAtom[] arrayOfAtoms = new IAtom[0];
		// The second loop removes atoms from conjunctedAtoms while it runs, so both loops walk
		// this fixed snapshot instead of the live list.
		arrayOfAtoms = listOfAtoms.toArray(arrayOfAtoms);
		// Each atom gets a predicate key: the text of its atomic set, or a fixed name for equal
		// and not-equal atoms. Keys seen more than once go into listOfAtomsToCheck. For example,
		// with A(x), A(y), R(x,y) the query set is {A, R} and the check set is {A}. Any other atom
		// type throws UnrecognizedTypeException before any atom is dropped.
		for(int i = 0; i < arrayOfAtoms.length; i++){
				IAtom atom = arrayOfAtoms[i];
				if(atom instanceof UnaryAtom) {
					String unarySet = ((UnaryAtom)atom).getAtomicSet().toString();
					if(listOfQuerySet.contains(unarySet)){
						listOfAtomsToCheck.add(unarySet);
					}
					listOfQuerySet.add(unarySet);
				}else if(atom instanceof BinaryAtom) {
					String binarySet = ((BinaryAtom)atom).getAtomicSet().toString();
					if(listOfQuerySet.contains(binarySet)){
						listOfAtomsToCheck.add(binarySet);
					}
					listOfQuerySet.add(binarySet);
				}else if(atom instanceof TernaryAtom) {
					String ternarySet = ((TernaryAtom)atom).getAtomicSet().toString();
					if(listOfQuerySet.contains(ternarySet)){
						listOfAtomsToCheck.add(ternarySet);
					}
					listOfQuerySet.add(ternarySet);
				}else if(atom instanceof OperatorAtom) {
					if(atom instanceof NotEqualAtom) {
						String notEqualSet = "_not_equal";
						if(listOfQuerySet.contains(notEqualSet)){
							listOfAtomsToCheck.add(notEqualSet);
						}
						listOfQuerySet.add(notEqualSet);
					}else if(atom instanceof EqualAtom) {
						String equalSet ="_equal";
						if(listOfQuerySet.contains(equalSet)){
							listOfAtomsToCheck.add(equalSet);
						}
						listOfQuerySet.add(equalSet);
					}else throw new UnrecognizedTypeException("Operator atom not recognized!");
				}else throw new UnrecognizedTypeException("Atom not recognized!");
		}
		
		/**If the size of listOfQuerySet is equal to arrayOfAtoms then it is useless to check*/
		if(listOfQuerySet.size() == arrayOfAtoms.length) {
			// Every atom has its own key, so no drop can succeed; this also covers an empty body,
			// where 0 equals 0.
			return;
		}
		
		IConjunctiveQuery temp;
		// temp starts as the query being minimized and moves to each accepted smaller query, so
		// drops build on one another.
		temp = cqToMinimize;
		
		for(int i = 0; i < arrayOfAtoms.length; i++){
			IAtom atomToDrop = arrayOfAtoms[i];
			if(atomToDrop instanceof UnaryAtom)	{
				String unarySet = ((UnaryAtom)atomToDrop).getAtomicSet().toString();
				if(!listOfAtomsToCheck.contains(unarySet)){
					continue;
				}
			}else if(atomToDrop instanceof BinaryAtom){
				String binarySet = ((BinaryAtom)atomToDrop).getAtomicSet().toString();
				if(!listOfAtomsToCheck.contains(binarySet)){
					continue;
				}
			}else if(atomToDrop instanceof TernaryAtom){
				String ternarySet = ((TernaryAtom)atomToDrop).getAtomicSet().toString();
				if(!listOfAtomsToCheck.contains(ternarySet)){
					continue;
				}
			}else if(atomToDrop instanceof OperatorAtom){
				if(atomToDrop instanceof NotEqualAtom){
					String notEqualAtomName ="_not_equal";
					if(!listOfAtomsToCheck.contains(notEqualAtomName)){
						continue;
					}
				}else if(atomToDrop instanceof EqualAtom) {
					String equalAtomName ="_equal";
					if(!listOfAtomsToCheck.contains(equalAtomName)){
						continue;
					}
				}else throw new UnrecognizedTypeException("Operator atom not recognized!");
			}
			
			// Atoms whose predicate is unique were skipped above, so only repeated predicates
			// reach this drop attempt.
			IConjunctiveQuery afterDrop = temp.getNewQueryDropping(atomToDrop);
			
			// Containment is checked against the original cqToMinimize, not against temp. An atom
			// is redundant when the query without it is still contained in the starting query.
			if(afterDrop.getConjunctiveQueryManager().queryContainedIn(cqToMinimize)){
				
				temp = afterDrop;
				
				// The body itself is changed. Without the rebuild, the term sets would still list
				// terms that only the dropped atom used.
				conjunctedAtoms.remove(atomToDrop);
				rebuildTermLists();
			}
		}
	}
	
	/** The term sets are recomputed from the atoms left, so terms of dropped atoms go away. */
	private void rebuildTermLists(){
		// The copy is taken before clearing. Re-adding through addConjunctedAtom keeps the order
		// and refills both term sets from the atoms that are left.
		List<IAtom> atoms = new Vector<IAtom>(conjunctedAtoms);
		conjunctedAtoms.clear();
		constantList.clear();
		variableList.clear();
		for (IAtom atom : atoms)
			addConjunctedAtom(atom);
	}
	
	
	/** Metodo che determina se due object sono uguale*/
	@Override
	public boolean equals(Object obj){
		
		// instanceof is false for null, so null is never equal.
		if (!(obj instanceof ConjunctiveQueryBody))
			return false;
		
		ConjunctiveQueryBody other = (ConjunctiveQueryBody) obj;
		// List equality depends on order: the same atoms in a different order are not equal. The
		// term sets are left out because they are derived from the atoms, and hashCode below
		// agrees with this.
		return (this.conjunctedAtoms.equals(other.conjunctedAtoms));
	}
	
	@Override
	public int hashCode(){
		return conjunctedAtoms.hashCode();
	}
	
	@Override
	public String toString(){
		// Atoms are joined with ", "; an empty body gives the empty string.
		StringBuffer buf = new StringBuffer();
		Iterator i = conjunctedAtoms.iterator();
		while (i.hasNext()){
			IAtom atom = (IAtom) i.next();
			buf.append(atom.toString());
			if (i.hasNext())
				buf.append(", ");	
		}		
		return buf.toString();
	}
	
	/** Metodo che rimuove un atomo dalla lista degli atomi congiunti -  NON USARE*/
	public void removeAtom(IAtom atom){
		// remove drops only the first equal element. Only the atom's constants leave constantList;
		// variableList keeps its variables.
		conjunctedAtoms.remove(atom);
		
		ITerm term1 = null;
		ITerm term2 = null;
		ITerm term3 = null;
		//determino che tipo di atomo e'
		if (atom instanceof UnaryAtom){
			UnaryAtom unary = (UnaryAtom) atom;			
			term1 = unary.getTerm();			
			if (term1 instanceof Constant)
				constantList.remove(term1);
			//non serve fare il remove di variable				
		} else if (atom instanceof BinaryAtom){
			BinaryAtom binary = (BinaryAtom) atom;
			term1 = binary.getFirstTerm();
			term2 = binary.getSecondTerm();
			if (term1 instanceof Constant)
				constantList.remove(term1);
			if (term2 instanceof Constant)
				constantList.remove(term2);
			//non serve fare il remove di variable
			
		} else if (atom instanceof TernaryAtom){
			TernaryAtom ternary = (TernaryAtom) atom;
			term1 = ternary.getFirstTerm();
			term2 = ternary.getSecondTerm();
			term3 = ternary.getThirdTerm();
			if (term1 instanceof Constant)
				constantList.remove(term1);
			if (term2 instanceof Constant)
				constantList.remove(term2);
			if (term3 instanceof Constant)
				constantList.remove(term3);
			//non serve fare il remove di variable			
		} else if (atom instanceof EnnaryAtom){
			EnnaryAtom ennary = (EnnaryAtom) atom;
			Iterator<ITerm> termIterator = ennary.getITermList().iterator();
			ITerm current;
			while (termIterator.hasNext()){
				current = termIterator.next();
				//elimino il termine e non lo correggo rispetto al numero di atomi del body					
				if (current instanceof Constant)
					constantList.remove((Constant) current);
				//non serve fare il remove di variable
			}

		}		
	}
	
	/** <b>QUONTO[counttermOccurrenceinAtoms]</b> */
	public int countTermOccurencesInAtoms(ITerm term) {
		// Sums each atom's own count, so a term used twice in one atom and once in another gives
		// whatever the atoms report, e.g. 2 + 1 = 3.
		int c = 0;

		Iterator<IAtom> i = conjunctedAtoms.iterator();
		while (i.hasNext()) {
			IAtom atom = i.next();
			c += atom.countTermOccurences(term);
		}
		return c;
	}
	
	/** <b>QUONTO[isEqualsWithVariableRenaming]</b> */
	public boolean isEqualsWithVariableRenaming(IConjunctiveQueryBody body, SimpleVariableSubstitution substitution){
		
		//le due liste devono avere la stessa dimensione
		if (conjunctedAtoms.size() != body.getConjunctedAtoms().size())
			return false;
		
		// A copy of the other body's atoms, so removing matched atoms leaves that body untouched.
		// The same substitution object is passed to every atom comparison.
		List<IAtom> otherAtoms = new Vector<IAtom>(body.getConjunctedAtoms());
		Iterator thisAtomsIt = conjunctedAtoms.iterator();
		while(thisAtomsIt.hasNext()){
			IAtom thisAtom = (IAtom) thisAtomsIt.next();
			
			boolean foundEquals = false;
			// Each atom of this body scans the one list taken before the loop, so an atom matched
			// and removed below is not matched again.
			Iterator otherAtomsIt = otherAtoms.iterator();
			while(otherAtomsIt.hasNext()){
				IAtom otherAtom = (IAtom) otherAtomsIt.next();
				
				if (thisAtom.equalsWithVariableRenaming(otherAtom, substitution)){
					otherAtomsIt.remove();
					foundEquals = true;
					break;
				}
			}
			
			// Sizes are equal and each match removes its partner, so returning true means the
			// atoms pair up one to one.
			if (!foundEquals){
				return false;
			}
		}
		return true;
	}
	
	/** <b>QUONTO[hasMoreSpecificAtom]</b> */
	public boolean hasMoreSpecificAtom(IConjunctiveQuery query, IAtom atom, ITBox tbox, boolean enabledSemantic) throws UnrecognizedTypeException, OntologyAlphabetException {
		
		// Builds a query with body = atom and head = the terms of atom that are not unbound in query,
		// then expands it against the TBox
		if (enabledSemantic == false)
		{
			// Non-semantic branch: one query is built with the given atom as its body and, as its
			// head, those of the atom's terms that query does not treat as unbound. It is placed
			// in a union with all optimizations off.
			IUnionOfConjunctiveQueries ucq = getDomainFactory().getNewUnionOfConjunctiveQueries();
			OptimizationContext opt = new OptimizationContext(OptimizationContext.ALL_DISABLED_CONFIGURATION);
			ucq.setOptimizationContext(opt);
			IConjunctiveQuery cq = getDomainFactory().getConjunctiveQuery();
			
			if (atom instanceof UnaryAtom) {
				ITerm term1 = ((UnaryAtom) atom).getTerm();
				if (!query.isUnbound(term1))
					cq.addHeadTerm(term1);
			}

			if (atom instanceof BinaryAtom) {
				ITerm term1 = ((BinaryAtom) atom).getFirstTerm();
				ITerm term2 = ((BinaryAtom) atom).getSecondTerm();

				if (!query.isUnbound(term1))
					cq.addHeadTerm(term1);
				if (!query.isUnbound(term2))
					cq.addHeadTerm(term2);
			}
			
			if (atom instanceof TernaryAtom) {
				ITerm term1 = ((TernaryAtom) atom).getFirstTerm();
				ITerm term2 = ((TernaryAtom) atom).getSecondTerm();
				ITerm term3 = ((TernaryAtom) atom).getThirdTerm();
				
				if (!query.isUnbound(term1))
					cq.addHeadTerm(term1);
				if (!query.isUnbound(term2))
					cq.addHeadTerm(term2);
				if (!query.isUnbound(term3))
					cq.addHeadTerm(term3);
			}
			
			cq.addConjunctedQueryAtom(atom);
			ucq.addQuery(cq);
			
			// The expansion against the TBox's ontology produces the queries whose atoms are
			// compared below.
			ucq.expand(tbox.getDummyOntology());
			
			Iterator<IAtom> i_bodyAtoms = this.conjunctedAtoms.iterator();
			while (i_bodyAtoms.hasNext()) {
				IAtom thisBodyAtom = i_bodyAtoms.next();
				
				// The atom itself is skipped, so it is only compared against the other body atoms.
				if (thisBodyAtom.equals(atom))
					continue;				

				// per ogni elemento dell'espansione controllo se ha un atomo con termini (costanti o variabili) piu specifici
				Iterator<IConjunctiveQuery> i_query = ucq.getConjunctiveQueries().iterator();
				while (i_query.hasNext()) {
					IConjunctiveQuery expandedQuery = i_query.next();
					Iterator<IAtom> i_otherAtoms = expandedQuery.getBody().getConjunctedAtoms().iterator();
					IAtom expandedAtom;

					while (i_otherAtoms.hasNext()) {
						expandedAtom = i_otherAtoms.next();
						// Returns on the first body atom with more specific terms than any atom of
						// any expanded query.
						if (thisBodyAtom.hasMoreSpecificTermsThan(expandedAtom, query)) {
							return true;
						}
					}
				}
			}
			return false;
		}
		else
		{
			// Semantic branch: no expansion is run. Each other body atom is tested against each
			// TBox assertion directly.
			Iterator<IAtom> i_bodyAtoms = this.conjunctedAtoms.iterator();
			while (i_bodyAtoms.hasNext()) {
				IAtom thisBodyAtom = i_bodyAtoms.next();
				
				if (thisBodyAtom.equals(atom))
					continue;				

				Iterator<ITBoxAssertion> i = tbox.getAssertions().iterator();
				while (i.hasNext()) {
					ITBoxAssertion assertion = i.next();

					if (assertion instanceof FunctionalityAssertion) {
						continue;
					}
					// Any assertion that is not a FunctionalityAssertion is cast to
					// InclusionAssertion, so another assertion kind here would throw
					// ClassCastException.
					InclusionAssertion inclAss = (InclusionAssertion) assertion;
					IIncluding including = inclAss.getIncluding();
					if (including instanceof NegatedSet) {
						continue;
					}
					IIncluding includedAsIncluding = (IIncluding) inclAss.getIncluded();

					// the inclusion must apply to atom on its including side and to the
					// other body atom (with all terms unbound) on its included side
					IAtom withUnboundsAtom = thisBodyAtom.getWithAllUnbound(query);

					// True as soon as one inclusion has its including side applicable to atom and
					// its included side applicable to the other atom with all its terms unbound.
					if (including.isAppliable(atom, query) && includedAsIncluding.isAppliable(withUnboundsAtom, query)) {
						return true;
					}

				}
			}
			return false;
		}
	}
	
	/**Duplica il body*/
	public IConjunctiveQueryBody duplicate() {
		// Each atom is copied with duplicateAtom and added through addConjunctedAtom, so the new
		// body's term sets are built from the copies.
		ConjunctiveQueryBody body = new ConjunctiveQueryBody(this.getDomainFactory());
		
		Iterator<IAtom> i = conjunctedAtoms.iterator();
		while (i.hasNext()) {
			IAtom atom = i.next();						
			body.addConjunctedAtom(atom.duplicateAtom());
		}
		
		return body;			
	}
	
	
	/** Metodo che esegue il mapping del CQ in SQL e in ingresso attende la struttura del sistema. */
	public String getDirectMappedSqlFromAndWhereClause(SymbolTable symbolTable) {
		// An empty body cannot produce a FROM clause, so it is rejected with
		// QuontoPreconditionException.
		if(conjunctedAtoms.size() < 1) {
			throw new QuontoPreconditionException("A query must have at least one atom.");
		}else { 
			StringBuffer fromBuffer = new StringBuffer();
			StringBuffer whereBuffer = new StringBuffer();
			int tableAliasesCounter = 0;
			// Operator atoms are held back so that their comparisons are written after every table
			// atom. Because this is a HashSet, operator atoms do not keep their body order among
			// themselves.
			Set<IAtom> lastAtoms = new HashSet<IAtom>();
			Iterator<IAtom> i = conjunctedAtoms.iterator();
			while(i.hasNext()) {
				IAtom atom = i.next();
				if(atom instanceof OperatorAtom) { // Il CONFRONTO ALWAYS VA FATTO PER ULTIMO
					lastAtoms.add(atom);
					continue;
				}
				// One counter numbers aliases for every atom, operator atoms included. For
				// example, R(x,y), x!=y, A(x) gives R alias_0, A alias_1 and != alias_2.
				String tableAlias = new StringBuilder("alias_").append(tableAliasesCounter++).toString();
				atom.addDirectMappedSqlTableAndWhere(fromBuffer, whereBuffer, symbolTable, tableAlias);
			}
			i = lastAtoms.iterator();
			while(i.hasNext()) {
				IAtom atom = i.next();
				String tableAlias = new StringBuilder("alias_").append(tableAliasesCounter++).toString();
				atom.addDirectMappedSqlTableAndWhere(fromBuffer, whereBuffer, symbolTable, tableAlias);
			}
			// The keywords are prepended after all atoms have written their parts. WHERE is added
			// only if some atom wrote a condition.
			fromBuffer.insert(0, "FROM ");
			if(whereBuffer.length() > 0) {
				whereBuffer.insert(0, "WHERE ");
			}
			return new StringBuilder(fromBuffer.toString()).append(whereBuffer.toString()).toString();
		}
	}	
	
}
