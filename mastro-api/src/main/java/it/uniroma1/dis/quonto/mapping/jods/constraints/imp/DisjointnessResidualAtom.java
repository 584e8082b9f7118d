/*
 * Wraps an NaryAtom as the body of a disjointness residual whose head side is empty, and prints as
 * {}<---- followed by the body. Term reads and writes, the predicate and the domain factory all
 * forward to the wrapped body, while the arity and key positions come from the constructor. equals
 * checks the class, then hashCode, then the predicate name and the term names position by
 * position, so a configuration flag read in hashCode also shapes equality. The unification,
 * substitution and SQL methods return null, false or 0, or do nothing.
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

 * CreatedTableIdTuple {} <-----  ResidualBody
 */


public class DisjointnessResidualAtom extends NaryAtom implements ResidualAtom{

	
			
	/**
	 * The wrapped atom. Each term accessor and mutator below forwards to it, so changing this
	 * residual atom changes the body. The term storage that the superclass constructor sets up is
	 * not used by those methods.
	 */
	NaryAtom body = null;
	/**
	 * Arity that getArity reports. DisjointnessResidual passes the body's term count here.
	 */
	int size = 0;
	Vector<Integer> keypos = null;
	/**
	 * The residual that produced this atom, handed on unchanged to copies made by duplicateAtom.
	 */
	DisjointnessResidual residual = null;
	
	public DisjointnessResidualAtom(NaryAtom body, int size, Vector<Integer> kp, DisjointnessResidual dr){
		super(body.getDomainFactory(), body.getAtomicSet(), size);
		this.body = body;
		this.size = size;
		keypos = kp;
		residual = dr;
	}
	
	
	public String toString(){
		return "{}<---- "+body.toString();
	}


	@Override
	public void updateVariableTerm(int pos, String variableName) {
		body.updateVariableTerm(pos, variableName);
		
	}

	@Override
	public void replaceVariableTerm(int key, String candidate, String replacement) {
		body.replaceVariableTerm(key, candidate, replacement);
	}
	
	@Override
	public void replaceConstantTerm(int key, String candidate, String replacement) {
		body.replaceConstantTerm(key, candidate, replacement);
	}

	@Override
	public void updateConstantTerm(int pos, String constantName)
			throws Exception {
		body.updateConstantTerm(pos, constantName);
		
	}

	@Override
	public void updateTypedConstantTerm(int pos, String constantName,
			XSDatatype dt) throws Exception {
		body.updateTypedConstantTerm(pos, constantName, dt);
		
	}

	@Override
	public void updateTerms(int pos, Vector<ITerm> ts) {
		body.updateTerms(pos, ts);
		
	}

	@Override
	public IDomainFactory getDomainFactory() {
		return body.getDomainFactory();
	}

	
	@Override
	public int hashCode() {
		// When quonto.abox.jods.pe.hashcode is true, the hash is the object's identity hash.
		// Because equals compares hashes first, two distinct instances are then unequal unless
		// their identity hashes happen to collide.
		Boolean bool = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
		if (bool!=null && bool)  {
			return System.identityHashCode(this);
		}
		
		// Otherwise, each term name's hash is multiplied by 11 raised to the term count and by the
		// predicate name's hash, and the products are summed with int wraparound. For a two-term
		// atom the factor is 121. From nine terms on, 11^9 is beyond the int range, so the cast
		// gives Integer.MAX_VALUE.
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
	 * Writes nothing to the FROM or WHERE buffers.
	 */
	@Override
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
			StringBuffer whereBuffer, SymbolTable symbolTable,
			String tableAlias) {
		
	}


	@Override
	public int countTermOccurences(ITerm term) {
		return 0;
	}


	@Override
	public IAtom duplicateAtom() {
		// The copy wraps body.duplicateAtom(), but it passes on the same key-position vector and
		// the same residual objects.
		NaryAtom body2 = (NaryAtom) body.duplicateAtom();
		return new DisjointnessResidualAtom(body2, size, keypos, residual);
	}


	@Override
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		return null;
	}


	@Override
	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution substitution) {
		return false;
	}


	@Override
	public IAtomicSet getAtomicSet() {
		return body.getAtomicSet();
	}


	@Override
	public IAtom getNewAtomByName(String newAtomName) {
		return null;
	}


	@Override
	public Collection<ITerm> getTermCollection() {
		return body.getTermCollection();
	}


	@Override
	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		return null;
	}


	@Override
	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query) {
		return false;
	}


	@Override
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		return null;
	}
	


	@Override
	public boolean equals(Object o) {
		// Equality requires the same class and hashCode, and then isEqual on predicate and terms,
		// so any change to hashCode changes equality too.
		if (o==null || o.getClass() != this.getClass()) return false;
		else if (o.hashCode()==this.hashCode()) return this.isEqual((NaryAtom) o);
		else return false;
	}


	@Override
	public Map<Integer, Vector<ITerm>> getTerms() {
		return body.getTerms();
		
	}


	@Override
	public Vector<ITerm> getTermsAt(int pos) {
		
		return body.getTermsAt(pos);
	}


	@Override
	public Vector<Integer> getPosOfTerm(String name) {
		return body.getPosOfTerm(name);
	}


	@Override
	public boolean isEqual(NaryAtom atom) {

		// Terms are compared only by name, in order, and types are not checked. The predicate
		// names must match first.
		if(!this.getAtomicSet().getName().equals(atom.getAtomicSet().getName())){
			return false;
		}

		Map<Integer, Vector<ITerm>> termsOfNary = this.getTerms();
		Map<Integer, Vector<ITerm>> termsOfAtom = atom.getTerms();

		if(termsOfAtom.size() == termsOfNary.size()){
			boolean equal = true;
			// The keys are read as 0 up to the map size minus one, so both maps must be keyed by
			// consecutive positions from 0, or the size() call on the missing vector throws. For
			// p(x,y) against p(x,z), position 0 matches and position 1 differs, so the loops stop
			// and the method returns false.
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
	 * Returns the size given to the constructor, not a count taken from the body.
	 */
	public int getArity(){
		return size;
	}


	@Override
	public IAtom getBody() {
		return body;
	}


	@Override
	public IAtom getHead() {
		// Returns null, since this atom's head side is the empty set that toString prints as {}.
		return null;
	}


	@Override
	public Vector<Integer> getKeyPositions() {
		// This is the same vector the creating residual passed in, so any change to it is seen by
		// both.
		return keypos;
	}
}
