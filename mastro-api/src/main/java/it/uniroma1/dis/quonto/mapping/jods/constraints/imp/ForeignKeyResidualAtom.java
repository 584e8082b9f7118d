/*
 * Wraps an NaryAtom as the head of a foreign-key residual whose other side is empty, and prints as
 * the head followed by <----{}. Term reads and writes, the predicate and the domain factory
 * forward to the wrapped head, while the arity and both key-position vectors come from the
 * constructor. equals checks the class, then hashCode, then the predicate name and the term names
 * in order. The unification, substitution and SQL methods return null, false or 0, or do nothing.
 */
package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.constraints.ResidualAtom;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**This class implements an atom of the type 
 * 
 *            {}  
 *   ResidualHead --------> fkKeyAtom
 */



public class ForeignKeyResidualAtom extends NaryAtom implements ResidualAtom{



	/**
	 * The wrapped atom. Every term accessor and mutator here forwards to it, so a change made
	 * through this atom is a change to the head.
	 */
	NaryAtom head = null;
	/**
	 * Arity returned by getArity. ForeignKeyResidual passes the head's term count.
	 */
	int size = 0;
	Vector<Integer> keysContainee = null;
	Vector<Integer> keysContainer = null;
	/**
	 * The residual that created this atom, passed unchanged to copies.
	 */
	ForeignKeyResidual residual = null;

	public ForeignKeyResidualAtom(NaryAtom head, int size, Vector<Integer> keyPosContainer, Vector<Integer> keyPosContainee, ForeignKeyResidual fkr){
		super(head.getDomainFactory(), head.getAtomicSet(), size);
		this.head = head;
		this.size = size;

		residual = fkr;
		keysContainer = keyPosContainer;
		keysContainee = keyPosContainee;
	}


	public String toString(){
		return head.toString() +"<----{}";
	}


	public void updateVariableTerm(int pos, String variableName) {
		head.updateVariableTerm(pos, variableName);
	}


	public void replaceVariableTerm(int key, String candidate, String replacement) {
		head.replaceVariableTerm(key, candidate, replacement);
	}

	@Override
	public void replaceConstantTerm(int key, String candidate, String replacement) {
		head.replaceConstantTerm(key, candidate, replacement);
	}


	public void updateConstantTerm(int pos, String constantName) throws Exception {
		head.updateConstantTerm(pos, constantName);
	}


	public void updateTypedConstantTerm(int pos, String constantName, XSDatatype dt) throws Exception {
		head.updateTypedConstantTerm(pos, constantName, dt);
	}


	public void updateTerms(int pos, Vector<ITerm> ts) {
		head.updateTerms(pos, ts);
	}


	public IDomainFactory getDomainFactory() {
		return head.getDomainFactory();
	}


	@Override
	public int hashCode() {
		// If the configuration flag is true, the identity hash is returned. Since equals compares
		// hashes before terms, distinct instances are then unequal except on an identity-hash
		// collision.
		Boolean bool = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
		if (bool!=null && bool)  {
			return System.identityHashCode(this);
		}

		// Otherwise, the sum adds, for each term, the name hash times 11 to the power of the term
		// count times the predicate-name hash, with int wraparound. With three terms the factor is
		// 1331. At nine or more terms, the cast of 11^9 saturates at Integer.MAX_VALUE.
		int aux = 0;
		int name = this.getAtomicSet().getName().hashCode();

		Collection<ITerm> col = this.getTermCollection();
		Iterator<ITerm> it1 = col.iterator();
		int pos = col.size();
		while(it1.hasNext()){
			String term = it1.next().getName();
			int tmp = (int) Math.pow(11.0, pos)* term.hashCode() * name;

			aux += tmp;

		}
		if(aux > Integer.MAX_VALUE){
			System.out.println("aux zu groass");
		}

		return aux;
	}


	/**
	 * Nothing is added to either SQL buffer.
	 */
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
			StringBuffer whereBuffer, SymbolTable symbolTable,
			String tableAlias) {

	}


	public int countTermOccurences(ITerm term) {
		return 0;
	}


	public IAtom duplicateAtom() {
		// Only the head is duplicated. Both key vectors and the residual reference are shared with
		// the original.
		NaryAtom head2 = (NaryAtom) head.duplicateAtom();
		return new ForeignKeyResidualAtom(head2, size, keysContainer, keysContainee, residual);
	}


	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		return null;
	}


	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution substitution) {
		return false;
	}


	public IAtomicSet getAtomicSet() {
		return head.getAtomicSet();
	}


	public IAtom getNewAtomByName(String newAtomName) {
		return null;
	}


	public Collection<ITerm> getTermCollection() {
		return head.getTermCollection();
	}


	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		return null;
	}


	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query) {
		return false;
	}


	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		return null;
	}



	public boolean equals(Object o) {
		// Equality needs the same class and hashCode, and then the same predicate and terms as isEqual checks.
		if (o==null || o.getClass() != this.getClass()) return false;
		else if (o.hashCode()==this.hashCode()) return this.isEqual((NaryAtom) o);
		else return false;
	}


	public Map<Integer, Vector<ITerm>> getTerms() {
		return head.getTerms();

	}


	public Vector<ITerm> getTermsAt(int pos) {

		return head.getTermsAt(pos);
	}


	public Vector<Integer> getPosOfTerm(String name) {
		return head.getPosOfTerm(name);
	}


	public boolean isEqual(NaryAtom atom) {

		// The predicate names must match before any terms are looked at.
		if(!this.getAtomicSet().getName().equals(atom.getAtomicSet().getName())){
			return false;
		}

		Map<Integer, Vector<ITerm>> termsOfNary = this.getTerms();
		Map<Integer, Vector<ITerm>> termsOfAtom = atom.getTerms();

		if(termsOfAtom.size() == termsOfNary.size()){
			boolean equal = true;
			// Positions are fetched by the keys 0 to size minus 1, which must all exist in both
			// maps. The inner loop compares names only. For q(a,b) against q(a,b) every name
			// matches and the result is true. For q(a,b) against q(b,a) it stops at position 0.
			for(int j = 0; j < termsOfAtom.size() && equal; j++){

				Vector<ITerm> vecForNary = termsOfNary.get(j);
				Vector<ITerm> vecForAtom = termsOfAtom.get(j);
				if(vecForAtom.size() != vecForNary.size()){
					equal = false;
				}else{
					for(int k = 0; k < vecForAtom.size() && equal; k++){
						ITerm t1 = vecForAtom.get(k);
						ITerm t2 = vecForNary.get(k);
						if(!t2.getName().equals(t1.getName())){
							equal = false;
						}
					}
				}
			}
			if(equal){
				return true;
			}
		}
		return false;
	}



	/**
	 * Returns the constructor's size rather than asking the head.
	 */
	public int getArity(){
		return size;
	}


	public IAtom getBody() {
		// Returns null, since the body side of this residual is the empty set shown as {}.
		return null;
	}


	public IAtom getHead() {
		return head;
	}


	public Vector<Integer> getKeyPositions() {
		// Returns null. The key positions are read through getKeyPosContainer and getKeyContainee
		// instead.
		return null;
	}


	/**
	 * The same vector object as ForeignKeyResidual's container key positions.
	 */
	public Vector<Integer> getKeyPosContainer() {
		return keysContainer;
	}


	public Vector<Integer> getKeyContainee() {
		return keysContainee;
	}
}
