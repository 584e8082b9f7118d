package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;
import java.util.Vector;

/**
 * Atom over a ternary atomic set with three ordered terms. Equality, hashing and unification all
 * compare the atomic set first and then the terms position by position, so p(a,b,c) and p(b,a,c)
 * are different atoms.
 */
public class TernaryAtom extends TBoxSetAtom {

	// the name of the three columns of the corresponding SQL table
	// in the Direct-Mapped version of the database
	private static final String DIRECT_MAPPED_SQL_FIRST_COLUMN_NAME = "term1";

	private static final String DIRECT_MAPPED_SQL_SECOND_COLUMN_NAME = "term2";

	private static final String DIRECT_MAPPED_SQL_THIRD_COLUMN_NAME = "term3";
	
	/**
	 * the first term of the ternary atom
	 */
	private ITerm firstTerm;

	/**
	 * the second term of the ternary atom
	 */
	private ITerm secondTerm;
	
	/**
	 * the third term of the ternary atom
	 */
	private ITerm thirdTerm;
	
	/**
	 * constructor
	 * @param domainFactory the domain factory that created the ternary atom
	 * @param set the atomic set associated with the predicate of the atom
	 * @param ft the first term of the TernaryAtom
	 * @param st the second term of the TernaryAtom
	 * @param tt the third term of the TernaryAtom
	 */
	public TernaryAtom(IDomainFactory domainFactory, IAtomicTernarySet set, ITerm ft, ITerm st, ITerm tt) {
		super(domainFactory, set);
		this.firstTerm = ft;
		this.secondTerm = st;
		this.thirdTerm = tt;
	}
	
	/**
	 * @return the fisrt term of the ternary atom
	 */
	public ITerm getFirstTerm() {
		return this.firstTerm;
	}

	/**
	 * @return the second term of the ternary atom
	 */
	public ITerm getSecondTerm() {
		return this.secondTerm;
	}
	
	/**
	 * @return the third term of the ternary atom
	 */
	public ITerm getThirdTerm() {
		return this.thirdTerm;
	}
	
	/**
	 * change the first term of the ternary atom
	 * @param ft the new first term
	 */
	public void setFirstTerm(ITerm ft) {
		this.firstTerm = ft;
	}

	/**
	 * change the second term of the ternary atom
	 * @param st the second term of the ternary atom
	 */
	public void setSecondTerm(ITerm st) {
		this.secondTerm = st;
	}

	/**
	 * change the third term of the ternary atom
	 * @param tt the third term of the ternary atom
	 */
	public void setThirdTerm(ITerm tt) {
		this.thirdTerm = tt;
	}
	
	/**
	 * this method is used to produce the SQL query
	 * corresponding to a CQ when the database of the data sources is in the
	 * Direct-Mapped version.
	 * It adds the table of this atom, with its alias, to the fromBuffer
	 * and the equality conditions on the three columns to the whereBuffer
	 * @param fromBuffer the contents of a the from part of the generated SQL query
	 * @param whereBuffer the contents of the where part of the generated SQL query
	 * @param symbolTable is used to build the equality conditions on the terms of the atom
	 * @param tableAlias the SQL alias used for this occurrence of the SQL table associated with
	 * the predicate of the atom
	 */
	@Override
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer, StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
	
		// The separator goes only before a second or later table, so the first table in the FROM
		// list has no leading comma.
		if (fromBuffer.length() > 0) {
			fromBuffer.append(", ");
		}
		
		fromBuffer.append(XMLABox2DB.formatTableName(getAtomicSet().getName()));
		fromBuffer.append(" ");
		fromBuffer.append(tableAlias);
		fromBuffer.append(" ");
		// 'term1' must be equal to the wrapped first term
		// -----------
		// in the whereBuffer must be added,
		// " AND ", if whereBuffer.length() > 0, and
		// tableAlias as SQL table alias
		// '.term1'
		// " = ", and
		// the wrapped value of the first term

		 
		boolean appendAND = (whereBuffer.length() > 0);
		
		// appendAND is recomputed from the current buffer length before each condition, so the
		// flag reflects whatever the previous call appended, and a condition never starts with a
		// stray AND.
		String sqlFirstAttributeName = tableAlias+"."+DIRECT_MAPPED_SQL_FIRST_COLUMN_NAME;
		
		whereBuffer.append(symbolTable.getEqualWhereString(this.firstTerm, sqlFirstAttributeName, appendAND));

		
		// 'term2' must be equal to the wrapped second term
		// -----------
		// in the whereBuffer must be added,
		// " AND ", if whereBuffer.length() > 0, and
		// tableAlias as SQL table alias
		// '.term2'
		// " = ", and
		// the wrapped value of the second term
		
		 
		appendAND = (whereBuffer.length() > 0);

		String sqlSecondAttributeName = tableAlias+"."+DIRECT_MAPPED_SQL_SECOND_COLUMN_NAME;

		whereBuffer.append(symbolTable.getEqualWhereString(this.secondTerm, sqlSecondAttributeName, appendAND));
		
		
		// 'term3' must be equal to the wrapped third term
		// -----------
		// in the whereBuffer must be added,
		// " AND ", if whereBuffer.length() > 0, and
		// tableAlias as SQL table alias
		// '.term3'
		// " = ", and
		// the wrapped value of the third term
		
		 
		appendAND = (whereBuffer.length() > 0);

		String sqlThirdAttributeName = tableAlias+"."+DIRECT_MAPPED_SQL_THIRD_COLUMN_NAME;

		whereBuffer.append(symbolTable.getEqualWhereString(this.thirdTerm, sqlThirdAttributeName, appendAND));
		
	}
	
	/**
	 * @return the number of occurrences of the subject term
	 * in this ternary atom
	 */
	@Override
	public int countTermOccurences(ITerm term) {

		int c = 0;
		
		// Each position is counted separately, so for p(x,x,y) the count for x is 2 and for z is
		// 0.
		if (this.firstTerm.equals(term)) {
			c++;
		}
		if (this.secondTerm.equals(term)) {
			c++;
		}
		if (this.thirdTerm.equals(term)) {
			c++;
		}

		return c;
		
	}
	
	/**
	 * @return a new TernaryAtom object that is identical to this object 
	 * (which instead is not to be modified)
	 * and the terms are copies of the terms of this object
	 */
	@Override
	public IAtom duplicateAtom() {
		// The atomic set object is shared with this atom; only the three terms are copied.
		return getDomainFactory().getTernaryAtom((IAtomicTernarySet)this.getAtomicSet(), this.firstTerm.copy(), this.secondTerm.copy(), this.thirdTerm.copy());
	}
	
	
	/**
	 * @param unifier a UnificationResult that represents a most general unifier substitution
	 * @return a new TernaryAtom object that is identical to this object 
	 * (which instead is not to be modified)
	 * and the terms are copies of the terms of this object on which has been applied the substitution unifier
	 */
	@Override
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		// The substitution is applied to each term on its own. This atom keeps its original terms.
		return getDomainFactory().getTernaryAtom((IAtomicTernarySet)this.getAtomicSet(), this.firstTerm.applySubstitution(unifier), this.secondTerm.applySubstitution(unifier), this.thirdTerm.applySubstitution(unifier));
	}
	
	/**
	 * @param atom the atom to be compared with this atom
	 * @param substitution a set of renamings of variables
	 * @return true if the atom is a ternary atom with the same name of the
	 * atomic set, and the corresponding terms are equal to the corresponding
	 * terms of this, renaming the variables according to the substitution
	 */
	@Override
	public boolean equalsWithVariableRenaming(IAtom atom, SimpleVariableSubstitution substitution) {
		// The atomic sets must be equal first. The three terms are then compared in order under
		// the same substitution, and the check stops at the first pair that does not match.
		if (atom instanceof TernaryAtom) {
			TernaryAtom ternaryAtom = (TernaryAtom)atom;
			if (!this.getAtomicSet().equals(ternaryAtom.getAtomicSet())) {
				return false;
			}
			if (this.firstTerm.equalsWithVariableRenaming(ternaryAtom.getFirstTerm(), substitution)) {
				if (this.secondTerm.equalsWithVariableRenaming(ternaryAtom.getSecondTerm(), substitution)) {
					if (this.thirdTerm.equalsWithVariableRenaming(ternaryAtom.getThirdTerm(), substitution)) {
						return true;
					}
				}
			}
			return false;
		}
		
		// if the atom is not a ternary atom, it is obviously not equal
		// to this atom
		return false;
	}
	
	
	/**
	 * @param atom the atom to be checked with respect to this atom
	 * @param query A conjunctive query where all atoms that have a term in common 
	 * with the ternary atom to be checked, have the corresponding term marked as
	 * unbound.
	 * @return true if
	 * the given atom is a ternary atom with the same atomic set
	 * of this ternary atom and
	 * the first terms are equals or the first term of this ternary atom is a variable
	 * that is marked as unbound in the query and the first term 
	 * of the ternary atom to be checked is an unbound variable too or the other is bound
	 * and the second terms are equals or the second term of this ternary atom is a variable
	 * that is marked as unbound in the query and the second term 
	 * of the ternary atom to be checked is an unbound variable too or the other is bound and
	 * the third terms are equals or the third term of this ternary atom is a variable
	 * that is marked as unbound in the query and the third term 
	 * of the ternary atom to be checked is an unbound variable too or the other is bound 
	 */
	@Override
	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query) {
		// Every position must pass equalsOrTheOtherUnbound. A single failing position, a different
		// atomic set or a non-ternary atom gives false.
		boolean isMoreSpecific = false;
		if (atom instanceof TernaryAtom) {
			TernaryAtom ternaryAtom = (TernaryAtom)atom;
			if (this.getAtomicSet().equals(ternaryAtom.getAtomicSet())) {
				if (this.firstTerm.equalsOrTheOtherUnbound(ternaryAtom.getFirstTerm(), query)) {
					if (this.secondTerm.equalsOrTheOtherUnbound(ternaryAtom.getSecondTerm(), query)) {
						if (this.thirdTerm.equalsOrTheOtherUnbound(ternaryAtom.getThirdTerm(), query)) {
							isMoreSpecific = true;
						}
					}
				}
			}
		}

		return isMoreSpecific;
	}
	/**
	 * @param query a conjunctive query
	 * @return a new ternary atom with the same atomic set whose three terms
	 * are all new variables
	 */
	@Override
	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		// The copy keeps the atomic set, but its three copied terms are thrown away at once and
		// replaced by fresh variables from the domain factory.
		TernaryAtom newAtom = (TernaryAtom)this.duplicateAtom();
		IDomainFactory df = getDomainFactory();
		// Direct field writes are possible because newAtom is also a TernaryAtom.
		newAtom.firstTerm = df.getNewVariable();
		newAtom.secondTerm = df.getNewVariable();
		newAtom.thirdTerm = df.getNewVariable();
		return newAtom;
	}
	
	/**
	 * @param atom2 the ternary atom o be unified with this ternary atom
	 * @param query A conjunctive query where all atoms that have a term in common 
	 * with the two ternary atoms to be unified and/or the ternary atom (this) associated 
	 * with this method, have the corresponding term marked as unbound.
	 * This is needed in order to check that two terms can be unified if one is a variable and
	 * the other one is either a constant or a variable: in any case,
	 * the unification works without problems if the term that is a (unbound) variable
	 * is replaced by the term (constant or variable) that is in the other atom  
	 * @return the unification result of this with atom2 if they are both ternary atoms and
	 * the corresponding terms can be unified together with the same substitution, 
	 * a failed unification result in other cases
	 */
	@Override
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		
		// first check if atom2 is an ternary atom
		// the unification cannot succeed if it is not
		if (!(atom2 instanceof TernaryAtom)) {
			return UnificationResult.getUnificationFailed();
		}
		
		TernaryAtom ternaryAtom2 = (TernaryAtom)atom2;

		// the predicates of the two atoms must be equal
		if (!this.getAtomicSet().equals(ternaryAtom2.getAtomicSet())) {
			return UnificationResult.getUnificationFailed();
		}
		
		// Every term unification receives this same result object, and it is this object that is
		// returned, not the last partial result.
		UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();
		UnificationResult partialUnification = null;
		
		
		// For each position, the term on which unify is called is the one to be replaced, as the
		// method comment describes. If both terms are variables, an unbound one is replaced first.
		// Otherwise the variable names decide.
		boolean isFirstTermVariable = this.firstTerm instanceof Variable;
		boolean isOtherFirstTermVariable = ternaryAtom2.firstTerm instanceof Variable;
		if (isFirstTermVariable && isOtherFirstTermVariable) {
			if (query.isUnbound(ternaryAtom2.firstTerm)) {
				partialUnification = ternaryAtom2.firstTerm.unify(this.firstTerm, unification);
			} else if (query.isUnbound(this.firstTerm)) {
				partialUnification = this.firstTerm.unify(ternaryAtom2.firstTerm, unification);
			} else {
				// the order to be applied here is important!
				// first: because it ensures to substitutes
				// quantified variables in all their occurrences
				// second: because it ensures to preserve
				// the original distinguished variables names
				if (this.firstTerm.getName().compareTo(ternaryAtom2.firstTerm.getName()) > 0) {
					partialUnification = this.firstTerm.unify(ternaryAtom2.firstTerm, unification);
				} else {
					partialUnification = ternaryAtom2.firstTerm.unify(this.firstTerm, unification);
				}
			}
		} else if (isFirstTermVariable) {
			partialUnification = this.firstTerm.unify(ternaryAtom2.firstTerm, unification);
			if (!partialUnification.isSuccessful()) {
				return partialUnification;
			}
		} else {
			partialUnification = ternaryAtom2.firstTerm.unify(this.firstTerm, unification);
			if (!partialUnification.isSuccessful()) {
				return partialUnification;
			}
		}
		
		
		
		
		// The second position follows the same rules as the first.
		boolean isSecondTermVariable = this.secondTerm instanceof Variable;
		boolean isOtherSecondTermVariable = ternaryAtom2.secondTerm instanceof Variable;
		if (isSecondTermVariable && isOtherSecondTermVariable) {
			if (query.isUnbound(ternaryAtom2.secondTerm)) {
				partialUnification = ternaryAtom2.secondTerm.unify(this.secondTerm, unification);
			} else if (query.isUnbound(this.secondTerm)) {
				partialUnification = this.secondTerm.unify(ternaryAtom2.secondTerm, unification);
			} else {
				// the order to be applied here is important!
				// first: because it ensures to substitutes
				// quantified variables in all their occurrences
				// second: because it ensures to preserve
				// the original distinguished variables names
				if (this.secondTerm.getName().compareTo(ternaryAtom2.secondTerm.getName()) > 0) {
					partialUnification = this.secondTerm.unify(ternaryAtom2.secondTerm, unification);
				} else {
					partialUnification = ternaryAtom2.secondTerm.unify(this.secondTerm, unification);
				}
			}
		} else if (isSecondTermVariable) {
			partialUnification = this.secondTerm.unify(ternaryAtom2.secondTerm, unification);
			if (!partialUnification.isSuccessful()) {
				return partialUnification;
			}
		} else {
			partialUnification = ternaryAtom2.secondTerm.unify(this.secondTerm, unification);
			if (!partialUnification.isSuccessful()) {
				return partialUnification;
			}
		}

		
		// The third position follows the same rules as the first, and a failure is returned at
		// once from every branch.
		boolean isThirdTermVariable = this.thirdTerm instanceof Variable;
		boolean isOtherThirdTermVariable = ternaryAtom2.thirdTerm instanceof Variable;
		if (isThirdTermVariable && isOtherThirdTermVariable) {
			if (query.isUnbound(ternaryAtom2.thirdTerm)) {
				partialUnification = ternaryAtom2.thirdTerm.unify(this.thirdTerm, unification);
				if (!partialUnification.isSuccessful()) {
					return partialUnification;
				}
			} else if (query.isUnbound(this.thirdTerm)) {
				partialUnification = this.thirdTerm.unify(ternaryAtom2.thirdTerm, unification);
				if (!partialUnification.isSuccessful()) {
					return partialUnification;
				}
			} else {
				// the order to be applied here is important!
				// first: because it ensures to substitutes
				// quantified variables in all their occurrences
				// second: because it ensures to preserve
				// the original distinguished variables names
				if (this.thirdTerm.getName().compareTo(ternaryAtom2.thirdTerm.getName()) > 0) {
					partialUnification = this.thirdTerm.unify(ternaryAtom2.thirdTerm, unification);
					if (!partialUnification.isSuccessful()) {
						return partialUnification;
					}
				} else {
					partialUnification = ternaryAtom2.thirdTerm.unify(this.thirdTerm, unification);
					if (!partialUnification.isSuccessful()) {
						return partialUnification;
					}
				}
			}
		} else if (isThirdTermVariable) {
			partialUnification = this.thirdTerm.unify(ternaryAtom2.thirdTerm, unification);
			if (!partialUnification.isSuccessful()) {
				return partialUnification;
			}
		} else {
			partialUnification = ternaryAtom2.thirdTerm.unify(this.thirdTerm, unification);
			if (!partialUnification.isSuccessful()) {
				return partialUnification;
			}
		}		

		
		// Return the result accumulated across all three positions.
		return unification;
	}

	
	
	/**
	 * @return true if obj is a ternary atom having the same name
	 * as this and the first, second and third term are the same
	 * of this, false otherwise
	 */
	@Override
	public boolean equals(Object obj){

		// The atomic set is compared before the terms, and the terms are compared position by
		// position, in the same order hashCode uses them.
		if (!(obj instanceof TernaryAtom)) {
			return false;
		}
		
		TernaryAtom other = (TernaryAtom)obj;
		
		if (!this.getAtomicSet().equals(other.getAtomicSet())) {
			return false;
		}

		if (!this.firstTerm.equals(other.firstTerm)) {
			return false;
		}
		
		if (!this.secondTerm.equals(other.secondTerm)) {
			return false;
		}
		
		if (!this.thirdTerm.equals(other.thirdTerm)) {
			return false;
		}
		
		return true;
	}

	/**
	 * @return a suitable hash code for this ternary atom
	 */
	@Override
	public int hashCode() {
		
		// The multipliers are powers of 31 (31, 31*31 = 961, 31*31*31 = 29791), so the terms weigh
		// by position. The hash uses the same four parts as equals, which keeps the two
		// consistent. Integer overflow just wraps.
		return this.getAtomicSet().hashCode() + 31*this.firstTerm.hashCode() + 961*this.secondTerm.hashCode() + 29791*this.thirdTerm.hashCode();
	}
	
	/**
	 * @return a string representation of the atom
	 */
	@Override
	public String toString(){
		// Gives for example R(x,y,z), using the atomic set name and each term's own toString.
		return getAtomicSet().getName()+"("+firstTerm+","+secondTerm+","+thirdTerm+")";
	}
	
	/**
	 * @return the collection of the values of this atom
	 */
	@Override
	public Collection<ITerm> getTermCollection() {
		// A new Vector is built on each call, in position order, and duplicates are kept: p(x,x,y)
		// gives three entries. Changing the returned collection does not change the atom.
		Collection<ITerm> terms = new Vector<ITerm>();
		terms.add(this.firstTerm);
		terms.add(this.secondTerm);
		terms.add(this.thirdTerm);
		return terms;
	}

	@Override
	public IAtom getNewAtomByName(String newAtomName) {
		// Unlike duplicateAtom, the terms are passed as they are, so the new atom shares the term
		// objects with this one.
		return getDomainFactory().getTernaryAtom((IAtomicTernarySet)this.getAtomicSet().changeAtomicSetName(newAtomName), this.firstTerm, this.secondTerm, this.thirdTerm);
	}
	
}
