/*
 * Holds the parts of one subquery: head terms, a list of positive atoms, and a list of conjunctive
 * queries recorded as clashes.
 */
package it.uniroma1.dis.quonto.iar.rewriting;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Collection;
import java.util.LinkedList;

public class SubFOLQuery {

	Collection<ITerm> head = new LinkedList<ITerm>();
	LinkedList<IAtom> positive = new LinkedList<IAtom>();
	LinkedList<IConjunctiveQuery>  clash = new LinkedList<IConjunctiveQuery> ();
	
	
	public SubFOLQuery() {
		
	}
	
	/**
	 * Replaces the head with the given collection itself rather than appending to it.
	 */
	public void addHead(Collection<ITerm> headTerm){
		head=headTerm;
	}
	
	public void addPositiveAtom(IAtom a){
		positive.add(a);
	}
	
	public void addClash(IConjunctiveQuery conjunctiveQuery){
		clash.add(conjunctiveQuery);
	}
	
	public Collection<ITerm> getHead(){
		return head;
	}
	
	/**
	 * Returns the internal list, so changes made by the caller alter this object.
	 */
	public LinkedList<IAtom> getPositive(){
		return positive;
	}
	
	public LinkedList<IConjunctiveQuery>  getClash(){
		return clash;
	}
}
