/*
 * Static checks over a union of conjunctive queries, which report problems by printing to standard
 * output rather than by throwing or returning a status. checkSafeness checks that every head term
 * occurs in some body atom. checkSafenessOperatorAtom checks that every variable inside an
 * operator atom occurs in some non-operator atom of the same query. The two counting methods count
 * only non-operator atoms. No state is shared, so the methods can be called in any order, and
 * millisecondsConversion formats a duration.
 */
package it.uniroma1.dis.quonto.reformulation;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class CheckSafenessUCQ {

	/**
	 * Takes whole hours off first and then whole minutes, so each later unit only sees the
	 * remainder, and leftover milliseconds are dropped; for example 3723500 gives 1 h, then 123500
	 * gives 2 min, then 3500 gives 3 s, producing "01:02:03". Hours are padded to two digits but
	 * never capped.
	 */
	public static String millisecondsConversion(long diff){
		long hours_long = TimeUnit.MILLISECONDS.toHours( diff );
        diff -= TimeUnit.HOURS.toMillis( hours_long );

        long minutes_long = TimeUnit.MILLISECONDS.toMinutes( diff);
        diff -= TimeUnit.MINUTES.toMillis( minutes_long );

        long seconds_long = TimeUnit.MILLISECONDS.toSeconds( diff );

        StringBuilder time = new StringBuilder();
        if(hours_long < 10)
        	time.append("0");
        time.append(hours_long);
        time.append(":");
        
        if(minutes_long < 10)
        	time.append("0");
        time.append(minutes_long);
        time.append(":");
        
        if(seconds_long < 10)
        	time.append("0");
        time.append(seconds_long);
        return time.toString();
	}
	
	/**
	 * Each missing head term produces its own message and scanning goes on, so one query can
	 * report several problems. Operator atoms are included in the search, and matching relies on
	 * the terms' equals.
	 */
	public static void checkSafeness(IUnionOfConjunctiveQueries out){
		Iterator<IConjunctiveQuery> it = out.getConjunctiveQueries().iterator();
		while(it.hasNext()){
			IConjunctiveQuery cq = it.next();
			Collection<ITerm> head = cq.getHead();
			Iterator<ITerm> itt = head.iterator();
			while(itt.hasNext()){
				ITerm current = itt.next();
				// Reset for each head term, so a match for one term cannot carry over to the next.
				boolean found = false;
				Iterator<IAtom> itatom = cq.getBody().getConjunctedAtoms().iterator();
				while(itatom.hasNext()){
					IAtom atom = itatom.next();
					//controllo se nel body espresso dal' atomo c'è la variabile che sta nell'Head
					if(atom.getTermCollection().contains(current)){
						found = true;
						break;
					}
				}
				if(!found){
					System.out.println("Input UCQ problem: the variable "+current+" in the Head must be contained in the body of the query!");
				}
			}
		}
	}



	/**
	 * Queries are numbered from 1 in the order the union's collection returns them.
	 */
	public static void getNumberOfAtom(IUnionOfConjunctiveQueries out){
		Iterator<IConjunctiveQuery> it = out.getConjunctiveQueries().iterator();
		int countcq = 0;
		while(it.hasNext()){
			int contatom = 0;
			IConjunctiveQuery cq = it.next();			
			countcq ++;
			Iterator<IAtom> itatom = cq.getBody().getConjunctedAtoms().iterator();
			while(itatom.hasNext()){
				IAtom atom = itatom.next();
				if(!(atom instanceof OperatorAtom)){
					contatom ++;
				}
			}
			System.out.println("CQ n°"+countcq+" ha n°"+contatom+" atomi.");
		}
	}
	
	/**
	 * Looks only at the first query, so the union must hold at least one.
	 */
	public static int getIntNumberOfAtom(IUnionOfConjunctiveQueries out){
		//primo CQ
		IConjunctiveQuery cq = out.getConjunctiveQueries().get(0);		
		Iterator<IAtom> itatom = cq.getBody().getConjunctedAtoms().iterator();
		int contatom = 0;
		while(itatom.hasNext()){
			IAtom atom = itatom.next();
			if(!(atom instanceof OperatorAtom)){
				contatom ++;
			}
		}
		return contatom;		
	}	
	
	public static void checkSafenessOperatorAtom(IUnionOfConjunctiveQueries out){
		Iterator<IConjunctiveQuery> it = out.getConjunctiveQueries().iterator();
		while(it.hasNext()){
			IConjunctiveQuery cq = it.next();
			Iterator<IAtom> itt = cq.getBody().getConjunctedAtoms().iterator();
			boolean found = false;
			while(itt.hasNext()){
				IAtom current = itt.next();
				// Only operator atoms are checked, and within them only Variable terms, so
				// constants in a filter are never reported.
				if(current instanceof OperatorAtom){
					OperatorAtom op = (OperatorAtom)current;
					Iterator<ITerm> coll = op.getTermCollection().iterator();
					while(coll.hasNext()){
						ITerm t = coll.next();
						if(t instanceof Variable){
							Iterator<IAtom> itatom = cq.getBody().getConjunctedAtoms().iterator();
							while(itatom.hasNext()){
								// This is reset before every atom and the loop breaks as soon as a
								// match is found, so after the loop found is true only if some
								// non-operator atom contains t; a body made only of operator atoms
								// always reports.
								found = false;
								IAtom atom = itatom.next();
								if(!(atom instanceof OperatorAtom)){
									//controllo se nel body espresso dall' atomo c'è la variabile che sta nell'operator atom
									if(atom.getTermCollection().contains(t)){
										found = true;
										break;
									}
								}
							}
							if(!found){
								System.out.println("Input UCQ problem: the variable "+t+" in the FILTER must be contained in the body of the query!");
							}
						}
					}
				}
			}
		}
		
	}
	
}
