package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto {

	// Returns the SQL column ("<predicate>.term" or "<predicate>.term<position>") of the first
	// non-operator atom that contains the given term, or "" if there is none.
	private static String getAtomWithTerm(ITerm t, List<IDatalogAtom> sda) {
		Iterator<IDatalogAtom> it1 = sda.iterator();
		List<Integer> lt = new LinkedList<Integer>();

		while (it1.hasNext()) {
			// Atoms are checked in list order, and operator atoms are skipped, so the column comes
			// from the first ordinary or annotated atom holding the term.
			IDatalogAtom da = (IDatalogAtom) it1.next();
			
			int num = da.countTermOccurences(t);
			
			if (num == 1) {
				int position = da.getPosition(t);
				
				// A single-term atom's column carries no position suffix.
				if (da.getTerms().size() == 1) {
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
						return va.stampaSQL() + ".term";
	   				} else if (!(da.getPredicate() instanceof OperatorPredicate)) { 
	   					return da.getPredicate().stampaSQL() + ".term";
	   				}
				} else {
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
						return va.stampaSQL() + ".term" + position;
	   				} else if (!(da.getPredicate() instanceof OperatorPredicate)) { 
	   					return da.getPredicate().stampaSQL() + ".term" + position;
	   				}
				}
			}
			
			// When the term repeats inside the atom, its first position is used.
			if (num > 1) {
				lt = da.getPositions(t);
				int position = lt.get(0);
				
				if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
					OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
					return va.stampaSQL() + ".term" + position;
	   			} else if (!(da.getPredicate() instanceof OperatorPredicate)) { 
	   				return da.getPredicate().stampaSQL() + ".term" + position;
	   			}												
			}
		}
		return "";
	}
	
	
	
	/**
	 * Matches on the SQL name, not on object identity. If several rules match, the last one wins.
	 * If none match, an empty DatalogRule is returned rather than null.
	 */
	private static IDatalogRule getDRwithSimplePredicateInHead(IDatalogProgram dp, SimplePredicate ra) {
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		IDatalogRule drWithRA = new DatalogRule();
		IDatalogRule dr;
		
		while (it1.hasNext()) {
			dr = it1.next();
			
			if (dr.getHead().getPredicate().stampaSQL().equals(ra.stampaSQL()))
				drWithRA = dr;						
		}
		return drWithRA;
	}
	
	
	private static boolean isRedundantRA(IDatalogProgram dp, SimplePredicate ra) {
		IDatalogRule dr;		
		
		// A rule named "Q" is never reported as redundant, whatever its shape.
		if ((getDRwithName(dp.getRules(), ra.getName()).size() == 1) && (!ra.getName().equals("Q"))) {
			dr = getDRwithSimplePredicateInHead(dp, ra);

			if (dr.getBody().size() == 1) {
				Iterator<IDatalogAtom> it1 = dr.getBody().iterator();

				IDatalogAtom va = it1.next();

				// With one body atom, the rule counts as redundant when head and body arity are
				// both 0 or both 1.
				if (((dr.getHead().getTerms().size() == 0) && (va.getArity() == 0)) || ((dr.getHead().getTerms().size() == 1) && (va.getArity() == 1)))
					return true;
				else if ((dr.getHead().getTerms().size() == 2) && (va.getArity() == 2)) {
					// For arity 2, only the first terms are compared. For example, R(x,y) :-
					// S(x,z) is redundant, while R(x,y) :- S(y,x) is not.
					if (dr.getHead().getTerms().get(0).equals(va.getTerms().get(0)))
						return true;
					else
						return false;
				}
			}
		} 
		// Any other arity, or a body with more than one atom, is not redundant.
		return false;		
	}
	
	
	// Builds the SQL join conditions implied by variables shared between atoms of the body,
	// and by variables repeated inside a single atom.
	private static List<String> getConditionsVariables(List<IDatalogAtom> body) {
		List<String> result = new LinkedList<String>();
		String str = "";
		List<Integer> lt = new LinkedList<Integer>();
		List<ITerm> lterm = new LinkedList<ITerm>();

		Iterator<IDatalogAtom> itbody = body.iterator();
		
		while (itbody.hasNext()) {
			IDatalogAtom da = (IDatalogAtom) itbody.next();
			
			lterm = da.getTerms();
			// Zero-arity atoms have no columns to join; they are turned into EXISTS conditions by
			// getConditionsDR0Arg.
			if (lterm.size() == 0) continue;
			
			Iterator<ITerm> itTerm = lterm.iterator();
			
			// Tracked per atom, so a variable repeated within one atom is processed only once for
			// that atom. The num > 1 branch then covers all of its positions.
			Set<Variable> processed = new LinkedHashSet<Variable>();
			
			while (itTerm.hasNext()) {
				ITerm term = (ITerm) itTerm.next();
				
				// Constants never produce a join condition. Every other term is cast to Variable,
				// so it must be one.
				if (term instanceof Constant) continue;
				Variable v = (Variable) term;
				
				if (processed.contains(v)) continue;
				processed.add(v);
				
				int num = da.countTermOccurences(v);
				
				if (num == 1) {
					int pos1 = da.getPosition(v);
					
					// A single-term atom's column is written as ".term" without a position,
					// matching the naming used in getAtomWithTerm.
					if (da.getTerms().size() == 1) {
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
	                   			   													
						if (newDA != null) {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term";
								} else if (!(da.getPredicate() instanceof OperatorPredicate)){
									str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term";
								}
								
								// The check against getInverse(str) keeps only one of a pair of
								// mirrored conditions. The body is scanned atom by atom, so a
								// variable shared by A and B is met from both sides and would
								// otherwise yield both A=B and B=A.
								if (!(result.contains(getInverse(str)))) result.add(str);
							}
							if (newDA.getTerms().size() > 1) {
								int pos2 = newDA.getPosition(v);
																			
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term" + pos2;
							   	} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
							   		str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
							   	}
								
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) {
									result.add(str);	
								}
							}
						}
					} else {
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
                   			    
						if (newDA != null) {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
								} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
									str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
								}
					    		
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);
							} else {
								int pos2 = newDA.getPosition(v);
											  	
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
							   	} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
							   		str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
							   	}
								
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);
					}
					}
				}
				}
				// For a repeated variable, pos is its first position in the atom. Each occurrence
				// is joined to another atom if one shares the variable. Otherwise each later
				// occurrence is equated to the first, so positions p and q in R give
				// R.termq=R.termp.
				if (num > 1) {
					lt = da.getPositions(v);
					Iterator<Integer> it1 = lt.iterator();
					int pos = ((Integer) it1.next()).intValue();
					
					it1 = lt.iterator();
					while(it1.hasNext()) {
						int pos1 = ((Integer) it1.next()).intValue();

						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						                                               
						if (newDA != null) {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
								} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
									str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
								}
                                   			
								if (!(result.contains(getInverse(str)))) result.add(str);
							} else {
								int pos2 = newDA.getPosition(v);
                                        	
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;				  	
							   	} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
							   		str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
							   	}
						
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);
					}
					}
					else {
						// The variable occurs only in this atom: equate its repeated positions.
						if (pos != pos1) {
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
	
								str = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() + ".term" + pos;
					   		} else if (!(da.getPredicate() instanceof OperatorPredicate)){
					   			str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + da.getPredicate().stampaSQL() + ".term" + pos;
					   		}
							
							if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);						
						}  
					}
					}
				}
			}
		}
		return result;
	}

	
	// Predicate names carry, after a two-character prefix, the index of their translation;
	// each zero-arity atom becomes an EXISTS condition over that translation.
	private static List<String> getConditionsDR0Arg(List<IDatalogAtom> body, String[] translation) {
		List<String> result = new LinkedList<String>();

		Iterator<IDatalogAtom> it1 = body.iterator();

		while (it1.hasNext()) {
			IDatalogAtom ra = (IDatalogAtom) it1.next();

			String name = ra.getPredicate().stampaSQL();
			int length = name.length();

			// The name is parsed for every body atom, not only zero-arity ones, so every predicate
			// name here needs at least two characters followed by a number. For example, "ab12"
			// gives index 12, which must be a valid index into translation.
			int index = Integer.parseInt(name.substring(2, length));

			// Atoms with terms are ignored here; their conditions come from
			// getConditionsVariables.
			if (ra.getTerms().size() == 0) {
				String str = new StringBuilder("EXISTS (").append(translation[index]).append(")").toString();
				result.add(str);
			}
		}
		return result;
	}
}
