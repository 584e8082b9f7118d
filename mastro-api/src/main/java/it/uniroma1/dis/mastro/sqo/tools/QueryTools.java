package it.uniroma1.dis.mastro.sqo.tools;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitution;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.model.Variable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueryTools {

	/**
	 * Creates a new query by renaming each occurrence of a variable V in the given query body with a new variable V_id, where id is a special number equal for each Vi 
	 * @param smRename the SymbolManager used to create the renamed variables
	 * @param q the Query to rename
	 * @param id a special number to be used in the renaming
	 * @return a renamed query
	 */
	public static Query renameQueryVariables(SymbolManager smRename, Query q, int id){
		
		// Both arguments must be non-null; otherwise a RuntimeException is thrown.
		if(smRename==null)
			throw new RuntimeException("SymbolManager cannot be null.");
		
		if(q==null)
			throw new RuntimeException("Query cannot be null.");
		
		TermSubstitution ts;
	
		TermSubstitutionSet renamingTss=new TermSubstitutionSet();
		for(Atom a:q.getBody()){
			for(Term t:a.getTerms()){
				if(t instanceof Variable){
					// With id 3, X becomes X_3; a variable occurring several times adds a
					// substitution once per occurrence.
					ts=new TermSubstitution(t, smRename.createVariable(t.toString()+"_"+id));
					// The result of addSub is kept, so each step works on the set returned by the
					// previous call.
					renamingTss=renamingTss.addSub(ts);
				}
			}
		}

		return renamingTss.applyTo(q,  smRename);

		
	}
	
	
	
	/**
	 * Finds all bound variables in the given query (body), i.e. variables occurring more than once.
	 * @param q the query to get bound variables
	 * @return a set of bound variables for the given query. If there are no bounded variables in the given query, return an empty set.
	 */
	public static Set<Term> getBoundVariables(Query q){
			
		Set<Variable> allVar=new HashSet<Variable>();
		Set<Term> bound= new HashSet<Term>();
		
		// q must not be null, and only body occurrences are counted, never head ones.
		List<Atom> body=q.getBody();
		
		for(Atom a:body){
			for(Term t:a.getTerms()){
				if(t instanceof Variable){
					// add returns false on a repeat sighting, so body p(X,Y), r(Y,Z) gives {Y}; a
					// variable repeated within one atom counts too.
					if(!allVar.add((Variable)t))
						bound.add(t);
				}
			}
		}
				
		return bound;
	}
	
	
	/**
	 * Checks whether the given atom contains bounded variables (based on the given Term Set) or not. 
	 * @param a the atom to check
	 * @param boundVariables a Set of Terms that represent bounded variables
	 * @return true if at least one term of the atom is in the given set
	 */
	public static boolean containsBoundVariables(Atom a, Set<Term> boundVariables){
		
		// Any term found in the set matches, not only variables; an atom with no terms gives
		// false.
		for(Term t:a.getTerms()){
			if(boundVariables.contains(t))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Prints the UCQ queries in a readable format
	 * @param ucq the queries to print
	 */
	public static void printUCQ(Set<? extends Query> ucq){
	    
		// One line per query, prefixed by two tabs, in the set's iteration order.
		for(Query qu:ucq){
			System.out.println("\t\t"+qu);
		}
	}
	
}
