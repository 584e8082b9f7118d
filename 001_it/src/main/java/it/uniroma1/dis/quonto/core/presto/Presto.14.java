package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Builds SQL text from decomposed datalog rules; every method is static.
 */
public class Presto {
	
	private static boolean isRedundantRA(IDatalogProgram dp,SimplePredicate ra){
		
		// it returns true if ra is redundant, false otherwise.
		// A RA is said to be redundant if it appears only once in the head of a 
		// rule with one (and one only) atom in the body and that atom has
		// the same number of terms (variables or constant) in each of the arguments (0,1 or 2).
		
		if((getDRwithName(dp.getRules(),ra.getName()).size()==1)&&(!ra.getName().equals("Q"))){
			
			IDatalogRule dr= getDRwithSimplePredicateInHead(dp,ra);
			Iterator<IDatalogAtom> itBody = dr.getBody().iterator();
			if(dr.getBody().size()==1){
				IDatalogAtom va = itBody.next();
				if((dr.getHead().getTerms().size()==0)&&(va.getArity()==0)){
					return true;
				}
				else{
					if((dr.getHead().getTerms().size()==1)&&(va.getArity()==1)){
						return true;
					}
					else{
					    if((dr.getHead().getTerms().size()==2)&&(va.getArity()==2)){
					    	// For binary atoms, the first head term must also be equal to the
					    	// first body term; arities 0 and 1 need no term check.
					    	if(dr.getHead().getTerms().get(0).equals(va.getTerms().get(0))){
					    		return true;
					    	}else{
					    		return false;
					    	}
					    	
					    }
					}	
				}	
			}
		}
		return false;
	}
	
	/**
	 * Builds the join and equality conditions implied by variables shared within and across the
	 * body atoms. Constants and 0-arity atoms produce none.
	 */
	private static List<String> getConditionsVariables(List<IDatalogAtom> body){
		// returns a list of conditions on variables from a list of datalog atoms
		List<String> result = new LinkedList<String>();
		String condition = "";
		List<Integer> lt = new LinkedList<Integer>();
		List<ITerm> lterm = new LinkedList<ITerm>();
		Iterator<IDatalogAtom> itbody = body.iterator();
		while(itbody.hasNext()){
			IDatalogAtom da= itbody.next();
			lterm = da.getTerms();
			if(lterm.size()==0){
				continue;
			}else{
			Iterator<ITerm> itTerm = lterm.iterator();
			// processed is reset for each atom, so a variable repeated within one atom is handled
			// once, with all its positions covered through getPositions.
			Set<Variable> processed = new HashSet<Variable>();
			while(itTerm.hasNext()){
				ITerm term= itTerm.next();
				if(term instanceof Constant){
					continue;
				}else{
					Variable v = (Variable)term;
					if(processed.contains(v)){
						continue;
					}
					else{
						processed.add(v);
			    		// A single occurrence can only join to another atom. Several occurrences
			    		// also produce equalities between the atom's own columns when no other
			    		// atom shares the variable.
			    		int num= da.countTermOccurences(v);
			    		if(num==1){
				
			    			int pos1= da.getPosition(v);
			    			if(da.getTerms().size()==1){
			    				IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body,v,da);
			    				if(newDA==null){
			    					//do nothing;
			    				}else{
			    					if(newDA.getTerms().size()==1){
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + "=" + newVA.stampaSQL() + ".term";
			    						}
			    						else{ 
			    							if(da.getPredicate() instanceof OperatorPredicate){
			    								// It is a operator predicate
			    								//do nothing
			    								
			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + "=" + newDA.getPredicate().stampaSQL() + ".term";
					    					}
			    							
			    						}
					    				// The same join is found once from each atom that shares
					    				// the variable, as A.term=B.term and later B.term=A.term;
					    				// checking for the inverse keeps only the first of the
					    				// two.
					    				if(!result.contains(getInverse(condition))){
					    					result.add(condition);
					    				} 
			    					}
			    					if(newDA.getTerms().size()>1){
			    						int pos2 = newDA.getPosition(v);
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + "=" + newVA.stampaSQL() + ".term" + pos2;
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								// It is a operator predicate
			    								//do nothing
			    								
			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
					    					}
			    							
			    						}
			    						// condition starts empty, so nothing is added until some
			    						// branch has built a condition.
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
			    						}
			    						    
			    					}
			    				}
			    			}else{
			    				IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body,v,da);
			    				if(newDA==null){
			    					//do nothing;
			    				}else{
			    					if(newDA.getTerms().size()==1){
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								// It is a operator predicate
			    								//do nothing
			    								
			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
					    					}
			    							
			    						}
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
			    						}
			    					}else{
			    						int pos2 = newDA.getPosition(v);
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term"+ pos2;
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								//It is a operator predicate
			    								//Do nothing

			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term"+ pos2;
					    					}
			    							
			    						}
			    						
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
			    						}
			    					}
			    				}
			    			}
			    			
			    		}
			    		if(num> 1){

			    			// num>1 guarantees that at least two positions exist, so the next()
			    			// below cannot fail.
			    			lt= da.getPositions(v);
			    			Iterator<Integer> itPositions= lt.iterator();
			    			// The first position of a repeated variable is the anchor, and each
			    			// other position is equated to it. For positions [1,3] this gives
			    			// "X.term3=X.term1", and the pair pos==pos1 is skipped.
			    			int pos= itPositions.next();
			    			itPositions = lt.iterator();
			    			while(itPositions.hasNext()){
			    				int pos1 = itPositions.next();
			    				// newDA does not depend on pos1, so every occurrence of the
			    				// variable is joined to the same other atom, giving one condition
			    				// per occurrence position.
			    				IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body,v,da);
			    				if(newDA==null){
			    					if(pos!=pos1){
				    					if(da.getPredicate() instanceof OntologyAnnotatedPredicate){
				    						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
				    						condition = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() + ".term" + pos;
				    					}
				    					else{
				    						if(da.getPredicate() instanceof OperatorPredicate){
			    								//It is a operator predicate
			    								//Do nothing
				    							
				    						}else{
				    							condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + da.getPredicate().stampaSQL() + ".term" + pos ;
				    						}
				    						
				    					}
				    					if(!condition.equals("")){
				    						if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
				    					}
			    					}
			    				}else{
			    					if(newDA.getTerms().size()==1){
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								//It is a operator predicate
			    								//Do nothing			    							
				    						}else{
			    							condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
				    						}
			    						}
			    						if(!result.contains(getInverse(condition))){
					    					result.add(condition);
					    				}
				    					
			    					}else{
			    						int pos2 = newDA.getPosition(v);
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								//It is a operator predicate
			    								//Do nothing
			    								
				    						}else{
			    							condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
				    						}
			    							
			    						}
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				} 
			    						}
			    						
			    					}
				    			}
			    			}
			    			
			    		}
					}
				}
			}
			}			
		}
		return result;
	}
	
	/**
	 * Returns one EXISTS condition per 0-arity atom in the body, in body order.
	 */
	private static List<String> getConditionsDR0Arg(List<IDatalogAtom> body, String[] translation){
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> itBody = body.iterator();
		while(itBody.hasNext()){
			IDatalogAtom ra = itBody.next();
			String name = ra.getPredicate().stampaSQL();
	    	int length = name.length();
	    	// Everything after the first two characters of the predicate's SQL name must parse as
	    	// a decimal integer; it is used as an index into translation, so a name with "12"
	    	// after its two-character prefix reads translation[12]. The parse runs before the
	    	// arity check, so every atom in the body must have such a name, not only the 0-arity
	    	// ones, or a NumberFormatException is thrown.
	    	int index = Integer.parseInt(name.substring(2,length));
			if(ra.getTerms().size()==0){
				// It is a decomposed rule with Datalog atoms with 0 arity
				String condition = "EXISTS (" + translation[index] + ")";
				result.add(condition);
				
			}
		}
		return result;
	}
	
	/**
	 * Translates one rule whose body has no ontology-annotated atoms into a SELECT DISTINCT query,
	 * built as a select list, then FROM, then an optional WHERE.
	 */
	private static String translateDRwithSimpleAtomsToExpanded(ITBox tbox, IDatalogProgram dp, IDatalogRule dr,String[] translation) throws QuontoDatalogException{
		
		// It is assumed that the dr is already decomposed.
		
		String result = "SELECT DISTINCT ";
		List<IDatalogAtom> body= dr.getBody();
		List<ITerm> head = dr.getHead().getTerms();
		
		Iterator<ITerm> ithead= head.iterator();
		int atoms0Arg = dr.getNumAtoms0Arg();
		int size = dr.getBody().size() - atoms0Arg - dr.getNumOperatorPredicate(); // size is the number of body atoms that are neither 0-arity atoms nor operator predicates.
		List<String> conditionsVariables = new LinkedList<String>();
		List<String> conditionOperators = new LinkedList<String>();
		List<String> conditionsDR0Arg;
		conditionsDR0Arg = new LinkedList<String>();
		int cont = 1;
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		if(size > 0){
			if(head.isEmpty()){	
				if(dr.getHead().getPredicate().getName().equals("Q")){
					result = result + "'true'";
				}
				result = result + "*";
				
						
			}else{
				
				// Heads with several terms name their columns term1..termN, while a one-term head
				// uses plain "term". The join conditions follow the same rule, using ".term" for
				// one-argument atoms and ".termN" otherwise.
				if(head.size()!=1){
					while(ithead.hasNext()){
						ITerm t= ithead.next();
						if(t instanceof Constant){
							Constant c =(Constant)t;
							result = result + c + " AS " + "term" + cont;
						}else{

							result = result + getAtomWithTerm(t,body) + " AS " + "term" + cont;
							
						}
						if(cont < head.size()){
							result = result + ",";
						}
								
						cont = cont + 1;
					
					}
					
				}
				else{
					ITerm t= ithead.next();
					if(t instanceof Constant){
						Constant c =(Constant)t;
						result = result + c + " AS " + "term";
					}else{
						result = result + getAtomWithTerm(t,body) + " AS " + "term";
						
					}
					
				}
			}
		
			result = result + "\n" + "FROM " ; 
			
	    	Iterator<IDatalogAtom> itbody = body.iterator();
	    	cont= 1;
	    	while(itbody.hasNext()){
	    		IDatalogAtom da= itbody.next();
	    		if(da.getPredicate() instanceof OperatorPredicate){
	    			//It is a Operator Predicate
	    			// do nothing
	    		}else{
	    			
	    		
	    		SimplePredicate ra= (SimplePredicate)da.getPredicate();
		    	String name = ra.stampaSQL();
		    	
		    	// A redundant atom is not wrapped as a subquery; its single defining rule's body
		    	// atom is read straight from the ontology predicate's table, or through
		    	// getIncludedSQL when noSubsumption is false.
		    	if(isRedundantRA(dp,ra)){
		    		
		    		IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp,ra);
		    		// isRedundantRA guarantees exactly one body atom here; the cast requires that
		    		// atom to carry an OntologyAnnotatedPredicate.
		    		IDatalogAtom va = drWithRA.getBody().iterator().next();
		    		if(noSubsumption(dp,(OntologyAnnotatedPredicate)va.getPredicate())){

			    		ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
			    		if(is instanceof ExistentialRole){
			    			ExistentialRole er = (ExistentialRole)is;
			    			// An existential role keeps one column, term1 for the direct role and
			    			// term2 for the inverse, renamed to term so it joins like a
			    			// one-argument atom.
			    			if(!er.isInverse()){
				    			result = result + "(SELECT term1 AS term FROM " + er.getName() + ")" + " AS " + name;
				    		}else{
				    			result = result + "(SELECT term2 AS term FROM " + er.getName() + ")" + " AS " + name;
				    		}
			    			
			    			
			    			
			    		}else{
				    		result = result + is.getName() + " AS " + name;

			    		}	
		    		}else{
		    			result = result + getIncludedSQL((OntologyAnnotatedPredicate)va.getPredicate(),listOnto) + " AS " + name;

		    		}
		    		
		    		// size counts only the atoms that are emitted in FROM, because 0-arity and
		    		// operator atoms add no item and do not advance cont. This keeps trailing
		    		// commas out of the list.
		    		if(cont < size){
			    		result = result + "," + "\n" ;
			    	}	
		    		cont = cont + 1;
		    		
		    		
		    	}else {
		    		int length = name.length();
			    	int index = Integer.parseInt(name.substring(2,length));
		    		// 0-arity atoms add nothing to FROM; getConditionsDR0Arg turns each one into
		    		// an EXISTS condition in WHERE.
		    		if(da.getTerms().size()==0) {
			    		// 0-arity atoms are handled in the WHERE conditions
		    		}else{
		    			
		    			result = result + "(" + translation[index] + ")" +  " AS " + name;
		    			if(cont < size){
			    			result = result + "," + "\n" ;
			    		}
		    			cont= cont+1;
		    		}
		    		
				    
		    	}
	    	}
	    	}
	    	
	    	if(dr.containsVariablesInBody()){
	    		conditionsVariables = getConditionsVariables(body);
	    	}
	    	
	    	if(dr.containsAtoms0Arg()){
	    		conditionsDR0Arg = getConditionsDR0Arg(body,translation);
	    	}

	    	if(dr.containsOperatorPredicate()){
	    		conditionOperators = getConditionsOperator(body);
	    	}
	    	
	    	int numCond=0;
	    	cont = 1;
	    	
	    	if(!conditionsVariables.isEmpty()){
	    		numCond = numCond + conditionsVariables.size();
	    	}
	    	if(!conditionsDR0Arg.isEmpty()){
	    		numCond = numCond + conditionsDR0Arg.size();
	    	}
	    	if(!conditionOperators.isEmpty()){
	    		numCond = numCond + conditionOperators.size();
	    	}
	    	
	    	if(numCond>0){
	    		result = result + "\n" + "WHERE " ;
	    	}
	    	if(!conditionsVariables.isEmpty()){
	    		Iterator<String> itVariables = conditionsVariables.iterator();
	    		while(itVariables.hasNext()){
	    			result = result + itVariables.next();
	    			// cont is shared by all three condition lists and is compared with their
	    			// combined count, so AND goes between every pair and never after the last. For
	    			// example, two variable conditions and one EXISTS give "c1 AND c2 AND e1".
	    			if(cont < numCond ){
	    				result = result + " AND ";
	    			}
	    			cont = cont+1;

	    		}
	    		
	    	}
	    	if(!conditionsDR0Arg.isEmpty()){
	    		Iterator<String> itDR0Arg = conditionsDR0Arg.iterator();
	    		while(itDR0Arg.hasNext()){
	    			result = result + itDR0Arg.next();
	    			if(cont < numCond ){
	    				result = result + " AND ";
	    			}
	    			cont = cont+1;
	    		}
	    	}
	    
	    	if(!conditionOperators.isEmpty()){
	    		Iterator<String> itOperators = conditionOperators.iterator();
	    		while(itOperators.hasNext()){
	    			result = result + itOperators.next();
	    			if(cont < numCond ){
	    				result = result + " AND ";
	    			}
	    			cont = cont+1;
	    		}
	    	
	    	}
	    	return result;
		}else{
			// This branch is reached when the body holds only 0-arity and operator atoms. For Q
			// every head term must be a Constant, or the cast throws ClassCastException; an empty
			// head selects 'true'.
			if(dr.getHead().getPredicate().getName().equals("Q")){
				// It is the decomposition of a query with at least one atom in the body with 0 Arg	
				if(head.isEmpty()){	
					result = result + "'true'";
							
				}else{
					
					if(head.size()!=1){
						while(ithead.hasNext()){
							ITerm t= ithead.next();
							Constant c =(Constant)t;
							result = result + c;
							
							if(cont < head.size()){
								result = result + ",";
							}
							cont = cont + 1;
						}
						
					}else{
						ITerm t= ithead.next();
						Constant c =(Constant)t;
						result = result + c;
							
					}
				}
				
				result = result + "\n" + "FROM";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
		    	cont= 1;
		    	
		    	while(itbody.hasNext()){
		    		IDatalogAtom da= itbody.next();
		    		if(da.getPredicate() instanceof OperatorPredicate){
		    			//It is a Operator Predicate
		    		}else{
			    		// This branch takes the index from getName rather than stampaSQL, so the
			    		// index must sit after the first two characters of that name as well.
			    		String name = da.getPredicate().getName();
				    	int length = name.length();
				    	int index = Integer.parseInt(name.substring(2,length));
		    			result = result + "(" + translation[index] + ")" + " AS " + name;
		    			// Commas are counted against atoms0Arg because only 0-arity atoms reach
		    			// FROM in this branch.
		    			if(cont < atoms0Arg){
			    			result = result + "," + "\n" ;
			    		}
		    			cont = cont + 1;
		    		}
		    	}
				return result;
			}else{
				result = result + "*" + "\n" + "FROM ";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
		    	cont= 1;
		    	
		    	while(itbody.hasNext()){
		    		IDatalogAtom da= itbody.next();
		    		if(da.getPredicate() instanceof OperatorPredicate){
		    			//It is a Operator Predicate
		    		}else{
			    		String name = da.getPredicate().getName();
				    	int length = name.length();
				    	int index = Integer.parseInt(name.substring(2,length));
				    	result = result + "(" + translation[index] + ")" + " AS " + name;
				    	
				    	if(cont < atoms0Arg){
			    			result = result + "," + "\n" ;
			    		}
				    	cont = cont + 1;
		    		}
		    		
		    		
		    	}
				return result;
			}
		}    
	}
	/**
	 * Rules are joined with UNION, so duplicate rows from different rules are removed. An empty
	 * list yields an empty string.
	 */
	private static String translateListOfDRNew(IDomainFactory df, IDatalogProgram dp, List<IDatalogRule> ldr, String[] translation, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) throws QuontoDatalogException{
		
		// It returns the Presto SQL translation of a list of decomposed datalog rules.
		
		String result = "";
		Iterator<IDatalogRule> itRules = ldr.iterator();
		int cont = 1;
		int size = ldr.size();
		while(itRules.hasNext()){
			IDatalogRule dr = itRules.next();
			// Rules with ontology-annotated atoms are translated by translateDRwithOAPredicates;
			// the rest go through the expanded translation.
			if(dr.containsOAPredicate()){
				result = result + translateDRwithOAPredicates(df,dp,dr,tbox,tboxISA0Arg,translation);
			}else{
				result = result + translateDRwithSimpleAtomsToExpanded(tbox,dp,dr,translation);
			}
			if(cont < size){
				result = result + "\n" +"UNION " + "\n";
			}
			cont = cont+1;
		}
		return result;
	}

}
