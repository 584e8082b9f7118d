package it.uniroma1.dis.quonto.core.domain.impl;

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
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This class defines a conjunction of atoms, that is a common definition of
 * the term "body" in logic programming and other research fields.
 */
public class ConjunctiveQueryBody extends AbstractQuontoBaseDomain implements
		IConjunctiveQueryBody {

	// vars --------------------------------------------------------------------
	// -----------------------------------------------------------
	/**
	 * List of the constants inside this ConjunctiveQueryBody.
	 */
	private Set<Constant> constantList;

	/**
	 * List of the variables inside this ConjunctiveQueryBody.
	 */
	private Set<Variable> variableList;
	/**
	 * List of atoms inside this ConjunctiveQueryBody.
	 */
	private List<IAtom> conjunctedAtoms;

	// ctors -------------------------------------------------------------------
	// -----------------------------------------------------------
	/**
	 * Constructor which creates an empty ConjunctiveQueryBody specifying a
	 * DomainFactory
	 * 
	 * @param domainFactory
	 */
	public ConjunctiveQueryBody(IDomainFactory domainFactory) {
		super(domainFactory);
		conjunctedAtoms = new Vector<IAtom>();
		constantList = new HashSet<Constant>();
		variableList = new HashSet<Variable>();
	}

	// methods -----------------------------------------------------------------
	// -----------------------------------------------------------
	public void addConjunctedAtom(IAtom atom) {
		ITerm first_term = null;
		ITerm second_term = null;
		ITerm third_term = null;

		if (!conjunctedAtoms.contains(atom)) {
			// A binary atom whose atomic set is an inverse atomic role raises
			// QuontoSystemErrorException.
			if (atom instanceof BinaryAtom
					&& ((BinaryAtom) atom).getAtomicSet() instanceof AtomicRole
					&& ((AtomicRole) ((BinaryAtom) atom).getAtomicSet()).isInverse()) {
				throw new QuontoSystemErrorException(
						"You can't add an inverse of an atomic role!"); // non
				// consentito
			}
			conjunctedAtoms.add(atom);
			if (atom instanceof UnaryAtom) {
				/*
				 * in this case the atom is a unary atom, so add a single term
				 */
				UnaryAtom unary = (UnaryAtom) atom;
				first_term = unary.getTerm();

				if (first_term instanceof Constant) {
					this.constantList.add((Constant) first_term);
				} else if (first_term instanceof Variable) {
					this.variableList.add((Variable) first_term);
				}
			} else if (atom instanceof BinaryAtom) {
				/*
				 * in this case the atom is a Binary atom, so add two terms
				 */
				BinaryAtom binary = (BinaryAtom) atom;
				first_term = binary.getFirstTerm();
				second_term = binary.getSecondTerm();

				if (first_term instanceof Constant) {
					this.constantList.add((Constant) first_term);
				} else if (first_term instanceof Variable) {
					this.variableList.add((Variable) first_term);
				}

				if (second_term instanceof Constant) {
					this.constantList.add((Constant) second_term);
				} else if (second_term instanceof Variable) {
					this.variableList.add((Variable) second_term);
				}
			} else if (atom instanceof TernaryAtom) {
				TernaryAtom ternary = (TernaryAtom) atom;

				first_term = ternary.getFirstTerm();
				second_term = ternary.getSecondTerm();
				third_term = ternary.getThirdTerm();

				if (first_term instanceof Constant) {
					this.constantList.add((Constant) first_term);
				} else if (first_term instanceof Variable) {
					this.variableList.add((Variable) first_term);
				}

				if (second_term instanceof Constant) {
					this.constantList.add((Constant) second_term);
				} else if (second_term instanceof Variable) {
					this.variableList.add((Variable) second_term);
				}

				if (third_term instanceof Constant) {
					this.constantList.add((Constant) third_term);
				} else if (third_term instanceof Variable) {
					this.variableList.add((Variable) third_term);
				}
			} else if (atom instanceof EnnaryAtom) {
				EnnaryAtom ennary = (EnnaryAtom) atom;
				Iterator<ITerm> it1 = ennary.getITermList().iterator();
				ITerm current;
				while (it1.hasNext()) {
					current = (ITerm) it1.next();
					if (current instanceof Constant) {
						this.constantList.add((Constant) current);
					} else if (current instanceof Variable) {
						this.variableList.add((Variable) current);
					}

				}
			}
		}
	}

	/**
	 * The getters return copies, so callers cannot change this body through the returned
	 * collections.
	 */
	public List<IAtom> getConjunctedAtoms() {
		return new Vector<IAtom>(conjunctedAtoms);
	}

	public Set<Constant> getConstantList() {
		return new HashSet<Constant>(constantList);
	}

	public Set<Variable> getVariableList() {
		return new HashSet<Variable>(variableList);
	}

	public int getNumberOfAtoms() {
		return this.conjunctedAtoms.size();
	}

	/**
	 * Drops atoms of this body whose removal still leaves the reduced query contained in
	 * cqToMinimize.
	 */
	void computeMinimalEquivalentQuery(IConjunctiveQuery cqToMinimize)
			throws UnrecognizedTypeException {
		/* copiamo la lista di atomi del goal di cq */
		Collection<IAtom> listOfAtoms = conjunctedAtoms;

		Set<String> listOfAtomsToCheck = new HashSet<String>();

		/* prepariamo le variabili per il prossimo for */
		IAtom atom;
		String unarySet;
		String binarySet;
		String ternarySet;
		Set<String> listOfQuerySet = new HashSet<String>();
		IAtom atomToDrop;
		IConjunctiveQuery temp;
		IConjunctiveQuery afterDrop;
		IAtom[] arrayOfAtoms = new IAtom[0];
		arrayOfAtoms = listOfAtoms.toArray(arrayOfAtoms);
		/*
		 * prendiamo in considerazione tutti gli atomi nel corpo del goal
		 */
		for (int i1 = 0; i1 < arrayOfAtoms.length; i1++) {
			atom = arrayOfAtoms[i1];
			if (atom instanceof UnaryAtom) {
				unarySet = ((UnaryAtom) atom).getAtomicSet().toString();
				/*
				 * se il set di queste query e` gia acceduto allora siamo certi
				 * di non aver minimizzato la query
				 */
				if (listOfQuerySet.contains(unarySet)) {
					listOfAtomsToCheck.add(unarySet);
				}
				listOfQuerySet.add(unarySet);
			} else if (atom instanceof BinaryAtom) {
				binarySet = ((BinaryAtom) atom).getAtomicSet().toString();
				/*
				 * se il set di queste query e` gia acceduto allora siamo certi
				 * di non aver minimizzato la query
				 */
				if (listOfQuerySet.contains(binarySet)) {
					listOfAtomsToCheck.add(binarySet);
				}
				listOfQuerySet.add(binarySet);
			} else if (atom instanceof TernaryAtom) {
				ternarySet = ((TernaryAtom) atom).getAtomicSet().toString();
				/*
				 * se il set di queste query e` gia acceduto allora siamo certi
				 * di non aver minimizzato la query
				 */
				if (listOfQuerySet.contains(ternarySet)) {
					listOfAtomsToCheck.add(ternarySet);
				}
				listOfQuerySet.add(ternarySet);
			} else if (atom instanceof OperatorAtom) {
				String notEqualName, equalName;
				if (atom instanceof NotEqualAtom) {
					notEqualName = "_not_equal";
					if (listOfQuerySet.contains(notEqualName)) {
						listOfAtomsToCheck.add(notEqualName);
					}
					listOfQuerySet.add(notEqualName);
				} else if (atom instanceof EqualAtom) {

					equalName = "_equal";
					if (listOfQuerySet.contains(equalName)) {
						listOfAtomsToCheck.add(equalName);
					}
					listOfQuerySet.add(equalName);
				} else {
					// un operator atom ma non un EqualAtom o un
					// NotEqualAtom!!!
					throw new UnrecognizedTypeException(
							"Operator atom not recognized!");
				}
			} else {
				// Any other atom kind stops the minimization with UnrecognizedTypeException before
				// anything is removed.
				throw new UnrecognizedTypeException("Atom not recognized!");
			}
		}
		/*
		 * se sono uguali allora esiste una corrispondenza biunivoca tra i due
		 * insiemi quindi la query e` gia minimizzata
		 */
		if (listOfQuerySet.size() == arrayOfAtoms.length) {
			return;
		}

		/*
		 * query temporanea = alla query da minimizzare
		 */
		temp = cqToMinimize;
		/* prendiamo in considerazione tutti gli atomi nel corpo del goal di cq */
		for (int i1 = 0; i1 < arrayOfAtoms.length; i1++) {
			atomToDrop = arrayOfAtoms[i1];

			// Atoms whose key occurs only once are skipped without a containment check.
			if (atomToDrop instanceof UnaryAtom) {

				unarySet = ((UnaryAtom) atomToDrop).getAtomicSet().toString();
				if (!listOfAtomsToCheck.contains(unarySet)) {
					continue;
				}
			} else if (atomToDrop instanceof BinaryAtom) {

				binarySet = ((BinaryAtom) atomToDrop).getAtomicSet().toString();

				if (!listOfAtomsToCheck.contains(binarySet)) {
					continue;
				}
			} else if (atomToDrop instanceof TernaryAtom) {
				ternarySet = ((TernaryAtom) atomToDrop).getAtomicSet()
						.toString();
				if (!listOfAtomsToCheck.contains(ternarySet)) {
					continue;
				}
			} else if (atomToDrop instanceof OperatorAtom) {
				// see no essential differences between EqualAtom or
				// NotEqualAtom in
				// this case...
				String notEqualAtomName;
				String equalAtomName;
				if (atomToDrop instanceof NotEqualAtom) {
					notEqualAtomName = "_not_equal";
					if (!listOfAtomsToCheck.contains(notEqualAtomName)) {
						continue;
					}
				} else if (atomToDrop instanceof EqualAtom) {
					equalAtomName = "_equal";
					if (!listOfAtomsToCheck.contains(equalAtomName)) {
						continue;
					}
				} else {
					// un operator atom ma non un EqualAtom o un
					// NotEqualAtom!!!
					throw new UnrecognizedTypeException(
							"Operator atom not recognized!");
				}
			}
			/* togliamo l'atomo i-esimo alla query temporanea */
			afterDrop = temp.getNewQueryDropping(atomToDrop);

			/*
			 * se quella con meno atomi e' contenuta nella querycompresa degli
			 * atomi che mancano, allora performa-re l'assegnazione temp =
			 * afterDrop e togli l'atomo
			 */
			if (afterDrop.getConjunctiveQueryManager().queryContainedIn(
					cqToMinimize)) {
				temp = afterDrop;
				// The term sets are recomputed from the atoms left, so terms of the dropped
				// atom go away.
				this.conjunctedAtoms.remove(atomToDrop);
				rebuildTermLists();
			}

		}
	}

	private void rebuildTermLists() {
		List<IAtom> atoms = new Vector<IAtom>(conjunctedAtoms);
		this.conjunctedAtoms.clear();
		this.constantList.clear();
		this.variableList.clear();
		for (IAtom atom : atoms)
			addConjunctedAtom(atom);
	}

	/**
	 * Equality and hash follow the atom list, so the same atoms in a different order give unequal
	 * bodies.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ConjunctiveQueryBody)) {
			return false;
		}

		ConjunctiveQueryBody other = (ConjunctiveQueryBody) obj;
		return conjunctedAtoms.equals(other.conjunctedAtoms);
	}

	public int hashCode() {
		return conjunctedAtoms.hashCode();
	}

	/**
	 * Atoms are joined by ", ", and an empty body gives an empty string.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Iterator i = conjunctedAtoms.iterator();

		while (i.hasNext()) {
			IAtom atom = (IAtom) i.next();
			buf.append(atom.toString());
			/*
			 * Fatta naturalmente eccezione per l'ultimo
			 */
			if (i.hasNext()) {
				buf.append(", ");
			}
		}

		return buf.toString();
	}

	/**
	 * The term sets are updated even when the atom was not in the body. Each constant of the atom
	 * leaves constantList even if another atom still holds it, and variableList is never changed.
	 */
	public void removeAtom(IAtom atom) {

		this.conjunctedAtoms.remove(atom);

		ITerm first_term = null;
		ITerm second_term = null;
		ITerm third_term = null;

		/*
		 * if deleted atom contains any constants, remove constants too
		 */
		if (atom instanceof UnaryAtom) {
			/*
			 * in this case the atom is a unary atom, so check a single term
			 */
			UnaryAtom unary = (UnaryAtom) atom;
			first_term = unary.getTerm();

			if (first_term instanceof Constant) {
				this.constantList.remove(first_term);
			}

		} else if (atom instanceof BinaryAtom) {
			/*
			 * in this case the atom is a Binary atom, so check two terms
			 */
			BinaryAtom binary = (BinaryAtom) atom;
			first_term = binary.getFirstTerm();
			second_term = binary.getSecondTerm();

			if (first_term instanceof Constant) {
				this.constantList.remove(first_term);
			}

			if (second_term instanceof Constant) {
				this.constantList.remove(second_term);
			}

		} else if (atom instanceof TernaryAtom) {
			TernaryAtom ternary = (TernaryAtom) atom;

			first_term = ternary.getFirstTerm();
			second_term = ternary.getSecondTerm();
			third_term = ternary.getThirdTerm();

			if (first_term instanceof Constant) {
				this.constantList.remove(first_term);
			}

			if (second_term instanceof Constant) {
				this.constantList.remove(second_term);
			}

			if (third_term instanceof Constant) {
				this.constantList.remove(third_term);
			}
		} else if (atom instanceof EnnaryAtom) {
			EnnaryAtom ennary = (EnnaryAtom) atom;
			Iterator<ITerm> it1 = ennary.getITermList().iterator();
			ITerm current;
			while (it1.hasNext()) {
				current = (ITerm) it1.next();
				if (current instanceof Constant) {
					this.constantList.remove(current);
				}

			}
		}

	}

	/**
	 * This is the sum of the per-atom counts, so an empty body gives zero.
	 */
	public int countTermOccurencesInAtoms(ITerm term) {
		int c = 0;
		Iterator<IAtom> i = conjunctedAtoms.iterator();
		IAtom atom;

		while (i.hasNext()) {
			atom = (IAtom) i.next();
			c += atom.countTermOccurences(term);
		}
		return c;
	}

	/**
	 * This method first check this body to contain the same number of atoms in
	 * the body parameter, then check for each atom of this body if an equal
	 * (modulo variable renaming) exist. If that's true, the variable
	 * substitution used to have such equality is kept in the parameter
	 * substitution.
	 */
	public boolean isEqualsWithVariableRenaming(IConjunctiveQueryBody body,
			SimpleVariableSubstitution substitution) {
		// check for same size
		if (conjunctedAtoms.size() != body.getConjunctedAtoms().size()) {
			return false;
		}

		List<IAtom> otherAtoms = new Vector<IAtom>(body.getConjunctedAtoms());
		Iterator thisAtomsIt = conjunctedAtoms.iterator();
		IAtom thisAtom;
		IAtom otherAtom;
		while (thisAtomsIt.hasNext()) {
			thisAtom = (IAtom) thisAtomsIt.next();
			boolean foundEquals = false;
			// One copy of the other body's atoms is taken before the loop, so the remove below
			// touches only that copy and never the argument.
			Iterator otherAtomsIt = otherAtoms.iterator();
			while (otherAtomsIt.hasNext()) {
				otherAtom = (IAtom) otherAtomsIt.next();

				if (thisAtom.equalsWithVariableRenaming(otherAtom, substitution)) {
					otherAtomsIt.remove();
					foundEquals = true;
					break;
				}
			}
			if (!foundEquals) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tells whether another atom of this body is more specific than atom. Without semantics, it
	 * compares against the expansion of atom over the TBox's dummy ontology. With semantics, it
	 * checks the TBox inclusion assertions directly.
	 */
	public boolean hasMoreSpecificAtom(IConjunctiveQuery query, IAtom atom,
			ITBox tbox, boolean enabledSemantic)
			throws UnrecognizedTypeException, OntologyAlphabetException {

		if (!enabledSemantic) {
			/*
			 * note: this case treats operator atom as a simple atom
			 */
			IUnionOfConjunctiveQueries ucq = getDomainFactory()
					.getNewUnionOfConjunctiveQueries();
			/*
			 * adding optimization for expansion
			 */
			OptimizationContext opt = new OptimizationContext(1);
			ucq.setOptimizationContext(opt);

			IConjunctiveQuery cq = getDomainFactory().getConjunctiveQuery();

			ITerm term1, term2, term3;

			// add to cq terms that are needed by query like unbound
			if (atom instanceof UnaryAtom) {
				term1 = ((UnaryAtom) atom).getTerm();

				if (!query.isUnbound(term1)) {
					cq.addHeadTerm(term1);
				}
			}
			if (atom instanceof BinaryAtom) {
				term1 = ((BinaryAtom) atom).getFirstTerm();
				term2 = ((BinaryAtom) atom).getSecondTerm();

				if (!query.isUnbound(term1)) {
					cq.addHeadTerm(term1);
				}

				if (!query.isUnbound(term2)) {
					cq.addHeadTerm(term2);
				}
			}
			if (atom instanceof TernaryAtom) {
				term1 = ((TernaryAtom) atom).getFirstTerm();
				term2 = ((TernaryAtom) atom).getSecondTerm();
				term3 = ((TernaryAtom) atom).getThirdTerm();

				if (!query.isUnbound(term1)) {
					cq.addHeadTerm(term1);
				}

				if (!query.isUnbound(term2)) {
					cq.addHeadTerm(term2);
				}

				if (!query.isUnbound(term3)) {
					cq.addHeadTerm(term3);
				}
			}

			cq.addConjunctedQueryAtom(atom);
			ucq.addQuery(cq);
			ucq.expand(tbox.getDummyOntology());

			/*
			 * (this area could be improved using indexed data structurs)
			 */
			Iterator<IAtom> i_bodyAtoms = conjunctedAtoms.iterator();
			IAtom thisBodyAtom;
			while (i_bodyAtoms.hasNext()) {
				thisBodyAtom = i_bodyAtoms.next();
				// The atom itself, and any atom equal to it, is skipped, so it cannot count as
				// more specific than itself.
				if (thisBodyAtom.equals(atom)) {
					continue;
				}

				for (Iterator<IConjunctiveQuery> i_query = ucq
						.getConjunctiveQueries().iterator(); i_query.hasNext();) {
					IConjunctiveQuery expandedQuery = i_query.next();
					for (Iterator<IAtom> i_otherAtoms = expandedQuery.getBody()
							.getConjunctedAtoms().iterator(); i_otherAtoms
							.hasNext();) {
						IAtom expandedAtom = i_otherAtoms.next();
						if (thisBodyAtom.hasMoreSpecificTermsThan(expandedAtom,
								query)) {
							return true;
						}
					}
				}
			}
		} else {
			// semantic activated

			/*
			 * (this area could be improved using indexed data structurs)
			 */

			Iterator<IAtom> i_bodyAtoms = conjunctedAtoms.iterator();
			IAtom thisBodyAtom;

			while (i_bodyAtoms.hasNext()) {
				thisBodyAtom = i_bodyAtoms.next();
				if (thisBodyAtom.equals(atom)) {
					continue;
				}

				for (Iterator<ITBoxAssertion> i = tbox.getAssertions()
						.iterator(); i.hasNext();) {
					ITBoxAssertion assertion = i.next();
					/* rule for HP type */
					if (assertion instanceof FunctionalityAssertion) {
						continue;
					}

					InclusionAssertion inclAss = (InclusionAssertion) assertion;
					IIncluding including = inclAss.getIncluding();
					if (including instanceof NegatedSet) {
						continue;
					}
					// Cast inclusion based on Including
					IIncluding includedAsIncluding = (IIncluding) inclAss
							.getIncluded();
					/*
					 * this next step is very important for instance for
					 * unbound vars we cannot check more specificity (atoms with
					 * unbounds are always valid) but to check if there is an
					 * answer, this has to be checked with standard equality
					 * method (so with unbounds...)
					 */
					IAtom withUnboundsAtom = thisBodyAtom
							.getWithAllUnbound(query);

					// This is true when the including side applies to atom and the included side
					// applies to the other body atom as returned by getWithAllUnbound.
					if (including.isAppliable(atom, query)
							&& includedAsIncluding.isAppliable(
									withUnboundsAtom, query)) {
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Atoms are duplicated one by one and re-added through addConjunctedAtom, so the copy rebuilds
	 * its own term sets under the same add rules.
	 */
	public IConjunctiveQueryBody duplicate() {
		ConjunctiveQueryBody body = new ConjunctiveQueryBody(
				getDomainFactory());

		Iterator<IAtom> i = conjunctedAtoms.iterator();

		while (i.hasNext()) {
			IAtom atom = i.next();
			body.addConjunctedAtom(atom.duplicateAtom());
		}

		return body;
	}

	/**
	 * Builds "FROM ..." followed by an optional "WHERE ..." clause. An empty body raises
	 * QuontoPreconditionException.
	 */
	public String getDirectMappedSqlFromAndWhereClause(SymbolTable symbolTable) {
		if (conjunctedAtoms.size() < 1) {
			throw new QuontoPreconditionException(
					"A query must have at least one atom.");
		}

		StringBuffer fromBuffer = new StringBuffer();
		StringBuffer whereBuffer = new StringBuffer();

		int tableAliasesCounter = 0;

		/*
		 * operator atoms are set to last, so that their conditions can refer
		 * to the aliases of the tables introduced by the other atoms.
		 * 
		 * each non operator atom is added as first in from while operator ones
		 * are added as second.
		 */
		Set<IAtom> lastAtoms = new HashSet();

		// Aliases are numbered in body order for non-operator atoms, and the numbering then
		// continues for operator atoms. For R(x,y), x=y, A(x), R gets alias_0, A gets alias_1 and
		// the equality gets alias_2.
		Iterator<IAtom> i = conjunctedAtoms.iterator();
		while (i.hasNext()) {
			IAtom atom = i.next();
			if (atom instanceof OperatorAtom) {
				lastAtoms.add(atom);
				continue;
			}

			String tableAlias = new StringBuilder("alias_").append(
					tableAliasesCounter++).toString();
			atom.addDirectMappedSqlTableAndWhere(fromBuffer, whereBuffer,
					symbolTable, tableAlias);
		}

		i = lastAtoms.iterator();
		while (i.hasNext()) {
			IAtom atom = i.next();

			String tableAlias = new StringBuilder("alias_").append(
					tableAliasesCounter++).toString();
			atom.addDirectMappedSqlTableAndWhere(fromBuffer, whereBuffer,
					symbolTable, tableAlias);
		}

		fromBuffer.insert(0, "FROM ");
		// The WHERE keyword appears only when some atom wrote a condition.
		if (whereBuffer.length() > 0) {
			whereBuffer.insert(0, "WHERE ");
		}

		return new StringBuilder(fromBuffer.toString()).append(
				whereBuffer.toString()).toString();
	}

}
