/*
 * Models an identification constraint, a basic concept plus a list of paths, and turns it into one
 * conjunctive query for consistency checking. getConsistencyCheckUcq asks for two instances a and
 * b of the concept that differ but are joined by the atoms every path yields over a and b. The
 * Ontology check reads a true answer to that query as a violation. The query is built only when
 * some path is simple, and is kept in cq so that hasMentionFor can later test which atomic sets it
 * touches. Equality and hashing treat the paths as a set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class IdConstraint extends AbstractQuontoBaseDomain implements
		IIdConstraint {

	/**
	 * Null until setIdConcept; toString, equals, hashCode and getConsistencyCheckUcq all
	 * dereference it, so it must be set first.
	 */
	private IBasicConcept IdConcept;
	private Path simplePath;
	private LinkedList<Path> ListPath = new LinkedList<Path>();
	/**
	 * Set only by getConsistencyCheckUcq, and replaced on every call; hasMentionFor reads it.
	 */
	private IConjunctiveQuery cq;

	/**
	 * Field initializers run after super(myDf), so the domain factory is already available here.
	 */
	private Variable varA = this.getDomainFactory().getVariable("a");
	private Variable varB = this.getDomainFactory().getVariable("b");
	
	IdConstraint(IDomainFactory myDf) {
	super(myDf);
	}
	
	@Override
	public void setIdConcept(IBasicConcept myIdConcept) {
		this.IdConcept = myIdConcept;
	}

	@Override
	public void addPath(Path path) throws MalformedIdCException {
		// Empty paths are rejected. Duplicates are kept, and only the first simple path is
		// remembered.
		if(path.getLength() == 0)
			throw new MalformedIdCException(
						"Can't add a path with length 0");			
		if(path.isSimple() && simplePath == null){
			simplePath = path;
		}
		this.ListPath.addLast(path);	
	}

	@Override
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws MalformedIdCException {
		Set<IAtom> atoms;
		// cq is replaced before the locality check, so a non-local constraint still leaves an
		// empty query behind, and hasMentionFor then returns false for any set.
		this.cq = this.getDomainFactory().getConjunctiveQuery();

		if(isLocal() != true) {
			throw new MalformedIdCException("The " +
			"identification constraint "+ (this) + " is " +
			"not local!");
		}
		// The concept's atoms are added once for a and once for b, so both variables are
		// constrained to be instances of it.
		atoms = IdConcept.getAtom(varA,null);
		for(IAtom atom : atoms){
			cq.addConjunctedQueryAtom(atom);
		}
		atoms = IdConcept.getAtom(varB,null);
		for(IAtom atom : atoms){
			cq.addConjunctedQueryAtom(atom);
		}
		// Without this inequality a single instance paired with itself would satisfy the query and
		// report a violation for every instance.
		cq.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varA, varB));
		Path pi;
		Iterator<Path> itPath = ListPath.iterator();
		// Every path contributes, simple or not, in the order addPath stored them.
		while(itPath.hasNext()){
			pi = itPath.next();
			Iterator<IAtom> itAtom = pi.getCQAtoms(varA, varB).getConjunctedAtoms().iterator();
			while(itAtom.hasNext()){
				cq.addConjunctedQueryAtom(itAtom.next());
			}			
		}			
		IUnionOfConjunctiveQueries consCheckUcq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		consCheckUcq.addQuery(cq);
		return consCheckUcq;
	}

	@Override
	public String toString(){
		String result = new String();
		result = "(id "+IdConcept.toString()+" ";
		Iterator<Path> itPath = ListPath.iterator();
		while(itPath.hasNext()){
			result+=itPath.next().toString();
			if(itPath.hasNext())
				result += ",";
			else
				result += ")";
		}
		return result;		
	}

	@Override
	public boolean equals(Object obj){
		if(obj ==null) return false;
		if(getClass() != obj.getClass()) return false;
		// Compares paths as sets, ignoring order. Because only sizes are compared otherwise,
		// [p,p,q] equals [p,q,q].
		if(ListPath.size() != ((IdConstraint)obj).ListPath.size())
			return false;
		if(IdConcept.equals(((IdConstraint)obj).IdConcept) == false)
			return false;
		if(ListPath.containsAll(((IdConstraint)obj).ListPath) && 
		((IdConstraint)obj).ListPath.containsAll(ListPath))
			return true;
		return false;		
	}	
	
	@Override
	public Collection<Path> getPathsCollection(){
		// Returns a copy, so changes to it do not reach this constraint.
		return new LinkedList<Path>(ListPath);
	}
	
	@Override
	public boolean isLocal() {
		Iterator<Path> itPath = ListPath.iterator();
		while(itPath.hasNext()){
			Path tempPath = itPath.next();
			if(tempPath.isSimple())
				return true;
		}
		return false;
	}

	@Override
	public Path getFirstSimplePath() throws MalformedIdCException {
		Iterator iterator = ListPath.iterator();
		
		while (iterator.hasNext()) {
			Path p = (Path) iterator.next();
			if (p.isSimple())
				return p;
		}
		
		throw new MalformedIdCException("The " +
			"identification constraint "+ (this) + " is " +
			"not local!");
	}

	@Override
	public boolean isSimple() {
		Iterator<Path> itPath = ListPath.iterator();
		while(itPath.hasNext()){
			Path tempPath = itPath.next();
			if(tempPath.isSimple() != true)
			return false;
		}
		return true;
	}

	/**
	 * Summing the hashes of the distinct paths ignores order and repeats, which keeps it
	 * consistent with equals.
	 */
	@Override
	public int hashCode(){
		int hscode = IdConcept.hashCode();
		Iterator<Path> it1 = new HashSet<Path>(ListPath).iterator();
		while(it1.hasNext()){
			hscode+= 31*it1.next().hashCode();
		}
		return hscode;
	}

	
	@Override
	public IBasicConcept getIdConcept() {
		return this.IdConcept;
	}

	

	@Override
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		return new HashSet<IConjunctiveQuery>();
	}

	@Override
	public boolean concursInQueryRewriting() {
		return false;
	}

	@Override
	public boolean concursInConsistencyCheck() {
		return true;
	}

	@Override
	public boolean isAsserted() {
		return false;
	}

	@Override
	public boolean hasMentionFor(IAtomicSet set) {
		// Requires a prior getConsistencyCheckUcq call. An atom whose getAtomicSet throws
		// (operator atoms do) is skipped, and the atoms after it are still examined.
		Iterator iterator = cq.getConjunctedAtoms().iterator();
		
		while (iterator.hasNext()) {
			IAtom atom = (IAtom) iterator.next();
			try {
				IAtomicSet atomSet = atom.getAtomicSet();
				if (atomSet.equals(set))
					return true;
			}
			catch (Throwable e) {
				continue;
			}
		}
		
		return false;
	}
	

}
