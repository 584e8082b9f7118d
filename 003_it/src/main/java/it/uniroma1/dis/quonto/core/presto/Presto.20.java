package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Presto {

	private static String translateDRwithSimpleAtomsToExpanded(
			ITBox tbox, IDatalogProgram dp, IDatalogRule dr, String[] translation) throws QuontoDatalogException{
		String result="SELECT DISTINCT ";
		List<IDatalogAtom> body = dr.getBody();
		
		//calcolo testa
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<ITerm> ithead = head.iterator();
		int cont;
		int atoms0Arg = dr.getNumAtoms0Arg();
		// This counts only atoms that become FROM entries, leaving out zero-argument atoms and
		// operators, so the comma placement at line 124 and line 137 is right.
		int size = dr.getBody().size()-atoms0Arg-dr.getNumOperatorPredicate();
		List<String> conditionsVariables=new LinkedList<String>();
		List<String> conditionOperators = new LinkedList<String>();
		List<String> conditionsDR0Arg=new LinkedList<String>();
		cont=1;
		
		//creo l'ontologia come lista di regole
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto=createListOnto(dp);
		
		//ho almeno un atomo nel body 
		if (size>0){
			//calcolo testa
			if(head.isEmpty()){
				if(dr.getHead().getPredicate().getName().equals("Q")){
					result+="'true'";
				}
				else{
					result+="*";
				}
			}
			else if(head.size()!=1){
				// With several head terms each column is aliased term1..termN, while a single term
				// gets the bare alias "term".
				while(ithead.hasNext()){
					ITerm t = ithead.next();
					if(t instanceof Constant){
						Constant c = (Constant) t;
						result+=c+ " AS term"+cont; 
					}
					// the column of the body atom holding the term t (i.e. "M1.term1")
					else{
						result+=getAtomWithTerm(t, body)+" AS term"+cont; 
					}
					if(cont<head.size()){
						result+=",";
					}
					cont++;
				}
			}
			//head contains only one term
			else{
				ITerm t = ithead.next();
				if(t instanceof Constant){
					Constant c = (Constant) t;
					result+=c+ " AS term"; 
				}
				// the column of the body atom holding the term t (i.e. "M1.term1")
				else{
					result+=getAtomWithTerm(t, body)+" AS term"; 
				}
			}
			result+="\n"+"FROM ";
			
			//ora costruisco il corpo
			Iterator<IDatalogAtom> itbody = body.iterator();
			cont=1;
			while(itbody.hasNext()){
				IDatalogAtom da = itbody.next();
				if(!(da.getPredicate() instanceof OperatorPredicate)){
					//testo del corpo
					SimplePredicate ra = (SimplePredicate) da.getPredicate();
					String name=ra.stampaSQL();
					
					//controllo se l'atomo può essere reso con un concetto/ruolo atomico
					if(isRedundantRA(dp, ra)){
						IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp, ra);
						IDatalogAtom va = drWithRA.getBody().iterator().next();

						//check if this OntologyAnnotatePredicate has subsumed dependencies
						if(noSubsumption(dp, (OntologyAnnotatedPredicate) va.getPredicate())){
							ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
							if(!(is instanceof ExistentialRole)){
								result+=is.getName()+" AS "+name;
							}
							else{
								ExistentialRole er=(ExistentialRole) is;
								if(!er.isInverse()){
									// A non-inverse existential role keeps its first column and an
									// inverse one keeps its second; both are renamed "term" so the
									// role reads as a one-column relation.
									result+="(SELECT term1 AS term FROM "+er.getName()+")"+" AS "+name;
								}
								else{
									result+="(SELECT term2 AS term FROM "+er.getName()+")"+" AS "+name;
								}
							}
						}
						else{
							//returns the SQL of the included predicates
							result+=getIncludedSQL((OntologyAnnotatedPredicate) va.getPredicate(), listOnto)+ " AS "+name;
						}
						if(cont<size){
							result+=","+"\n";
						}
						cont++;
					}
					//altrimenti uso la traduzione della regola referenziata
					else{
						// The index after the "dr" prefix is a slot in translation. For "dr12"
						// that is translation[12], which must already hold SQL.
						int length=name.length();
						//name è in formato dr+int (e.g. dr1, dr2, dr3...)
						int index=Integer.parseInt(name.substring(2, length));
						//gli atomi senza termini (DR0Arg) vanno scritti solo dopo la WHERE
						if(da.getTerms().size()!=0){
							// Nested subqueries are inlined in full, so the SQL grows with each
							// level of reference.
							result+="("+translation[index]+")"+" AS "+name;
							if(cont<size){
								result+=","+"\n";
							}
							cont++;
						}
					}
				}
			}
			//ora che ho completato la FROM, devo inserire le condizioni nella WHERE
			if(dr.containsVariablesInBody()){
				conditionsVariables=getConditionsVariables(body);
			}
			if(dr.containsAtoms0Arg()){
				conditionsDR0Arg=getConditionsDR0Arg(body, translation);
			}
			if(dr.containsOperatorPredicate()){
				conditionOperators=getConditionsOperator(body);
			}
			int numCond=0;
			// One counter runs across all three condition lists, so "AND" goes between any two
			// conditions and never after the last one. With 2 variable conditions and 1 operator
			// condition, numCond is 3 and two ANDs are written.
			cont=1;
			if(!conditionsVariables.isEmpty()){
				numCond+=conditionsVariables.size();
			}
			if(!conditionsDR0Arg.isEmpty()){
				numCond+=conditionsDR0Arg.size();
			}
			if(!conditionOperators.isEmpty()){
				numCond+=conditionOperators.size();
			}
			if(numCond>0){
				result+="\n"+"WHERE ";
			}
			if(!conditionsVariables.isEmpty()){
				Iterator<String> variableIt=conditionsVariables.iterator();
				while(variableIt.hasNext()){
					result+=variableIt.next();
					if(cont<numCond){
						result+=" AND ";
					}
					cont++;
				}
			}
			if(!conditionsDR0Arg.isEmpty()){
				Iterator<String> dr0ArgIt=conditionsDR0Arg.iterator();
				while(dr0ArgIt.hasNext()){
					result+=dr0ArgIt.next();
					if(cont<numCond){
						result+=" AND ";
					}
					cont++;
				}
			}
			if(!conditionOperators.isEmpty()){
				Iterator<String> operatorIt=conditionOperators.iterator();
				while(operatorIt.hasNext()){
					result+=operatorIt.next();
					if(cont<numCond){
						result+=" AND ";
					}
					cont++;
				}
			}
			return result;
		}
		else{//la regola considerata non ha atomi nel body
			//struttura differente per regole di query (i.e. regole riguardanti Q)
			if(dr.getHead().getPredicate().getName().equals("Q")){
				
				// With no FROM atoms, a Q head may hold only constants; the cast below throws
				// ClassCastException on a variable.
				if(head.isEmpty()){
					result+="'true'";
				}
				else if(head.size()!=1){
					while(ithead.hasNext()){
						ITerm t = ithead.next();
						Constant c = (Constant) t;
						result+=c; 
						if(cont<head.size()){
							result+=",";
						}
						cont++;
					}
				}
				//head contains only one term
				else{
					ITerm t = ithead.next();
					Constant c = (Constant) t;
					result+=c; 
				}

				result+="\n"+"FROM";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
				cont=1;
				while(itbody.hasNext()){
					IDatalogAtom da = itbody.next();
					/*
					 * the OperatorsPredicates are not managed here: if we are here, the only other atoms
					 * contained in this rule are the atoms0Arg, whose subqueries are put in the FROM.
					 */
					if(!(da.getPredicate() instanceof OperatorPredicate)){
						String name = da.getPredicate().getName();
						int length=name.length();
						int index=Integer.parseInt(name.substring(2, length));
						
						result+="("+translation[index]+")"+" AS "+name;
						// Here every non-operator atom is a zero-argument one, so atoms0Arg sets
						// where the commas go.
						if(cont<atoms0Arg){
							result+=","+"\n";
						}
						cont++;
					}
				}
				return result;
			}
			else{
				result+=("*")+"\n"+"FROM ";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
				cont=1;
				while(itbody.hasNext()){
					IDatalogAtom da = itbody.next();
					if(!(da.getPredicate() instanceof OperatorPredicate)){
						String name = da.getPredicate().getName();
						int length=name.length();
						int index=Integer.parseInt(name.substring(2, length));
		
						result+="("+translation[index]+")"+" AS "+name;
						if(cont<atoms0Arg){
							result+=","+"\n";
						}
						cont++;
					}
				}
				return result;
			}
		}
	}
	
	private static String translateListOfDRNew(
			IDomainFactory df, IDatalogProgram dp, List<IDatalogRule> ldr, 
			String[] translation, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) throws QuontoDatalogException{
		String result="";
		Iterator<IDatalogRule> ruleIt=ldr.iterator();
		int cont=1;
		int size=ldr.size();
		while(ruleIt.hasNext()){
			IDatalogRule dr=ruleIt.next();
			if(dr.containsOAPredicate()){
				result+=translateDRwithOAPredicates(df, dp, dr, tbox, tboxISA0Arg, translation);
			}
			else{
				result+=translateDRwithSimpleAtomsToExpanded(tbox, dp, dr, translation);
			}
			// Rules sharing a head name become one UNION; the separator goes only between rules,
			// so a single rule gives no UNION.
			if(cont<size){
				result+="\n"+"UNION "+"\n";
			}
			cont++;
		}
		return result;
	}
	
	public static String translateInSQL(IDatalogProgram dp, ITBox tbox, 
			IDomainFactory df, ZeroArgumentTBox tboxISA0Arg) 
					throws QuontoDatalogException{
		int cont;
		
		List<IDatalogRule> setDR=dp.getRules();
		Iterator<IDatalogRule> ruleIt=setDR.iterator();
		// Any rule with an EnnaryPredicate aborts the whole translation before anything is built.
		while(ruleIt.hasNext()){
			IDatalogRule currentRule=ruleIt.next();
			if(currentRule.containsEnnaryPredicate()){
				throw new UnsupportedOperationException("translateInSQL method exception: the DatalogProgram contains rules with EnnaryPredicates, used in the contraction step: so mappings are necessary " +
						"to query the DBMS, and the direct translation of the DatalogProgram in SQL is not possible!");
			}
		}
		// Slot 0 holds the Q rules and slot i holds the rules named "dr"+i, so the array has one
		// entry per group in lldr.
		cont = countDRtoTranslate(dp);
		//list of set of rules: each list is the set of rules with the same name
		List<List<IDatalogRule>> lldr=new LinkedList<List<IDatalogRule>>();
		// the first elemnt is the specific rule of the rewritten query Q
		lldr.add(getDRwithName(setDR, "Q"));//NOTA: la getDRwithName rende una lista
		int num=countDRtoTranslate(dp);
		for(int i=1; i<num; i++){
			lldr.add(getDRwithName(setDR, "dr"+i));
		}

		String[] translation=new String[cont];
		// Rules are translated from the highest index down to 0, so translation[i] of every drK
		// referenced inside a rule must already be filled; this assumes a rule only references dr
		// names with a higher index than its own.
		while(cont>0){
			List<IDatalogRule> ldr=lldr.get(cont-1);
			translation[cont-1]=translateListOfDRNew(df, dp, ldr, translation, tbox, tboxISA0Arg);
			cont--;
		}
		// Slot 0 is the SQL for the Q rules, so it holds the full query once all referenced
		// subqueries are inlined.
		return translation[0];
	}

	/**
	 * This method substitutes, in the body of the IDatalogRule in input, the occurrencies of the Variable "original"
	 * with the Variable "toReplace", and returns the same rule.<br>
	 * This method is used by replaceAllVariableInTheList to replace all the specified variables.
	 * @param original the Variable to replace
	 * @param toReplace the Variable to put instead of the occurrencies of original
	 * @param rule the IDatalogRule to work on 
	 * @return the IDatalogRule in input, whose body has the occurrencies of the Variable "original"
	 * substitued by Variable "toReplace".
	 * @throws QuontoPrestoException 
	 * @throws QuontoDatalogException 
	 */
	private static IDatalogRule replaceVariable(Variable original, Variable toReplace, IDatalogRule rule) throws QuontoPrestoException, QuontoDatalogException{
		// The body is copied first because substituteAtomFromBody changes the rule while the atoms
		// are being walked.
		List<IDatalogAtom> app=new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> ita=rule.getBody().iterator();
		while(ita.hasNext()){
			app.add(ita.next());
		}
		Iterator<IDatalogAtom> atomIt=app.iterator();
		int cont=0;
		while(atomIt.hasNext()){
			IDatalogAtom atom=atomIt.next();
			IDatalogAtom atomcopy = new DatalogAtom(atom.getPredicate(), atom.getTerms());
			ITerm or=original;
			if(atom.getTerms().contains(or)){
				Iterator<ITerm> itt=atom.getTerms().iterator();
				while(itt.hasNext()){
					ITerm current=itt.next();
					if(current.equals(or)){
						atomcopy.substituteTerm(original, toReplace);
					}
				}
				// The rule passed in is changed in place and is also the one returned.
				rule.substituteAtomFromBody(atom, atomcopy);
			}
			cont++;
		}
		return rule;
	}
	
	/**
	 * This method creates and returns a new IDatalogRule identical to the one in input but containing a copy of the body
	 * without occurrencies of the variables in "list" substitued by Variable "toReplace".
	 * @param list list of the variables to replace
	 * @param toReplace the Variable to put instead of the occurrencies of the variables in the list
	 * @param rule the IDatalogRule to work on
	 * @return the new IDatalogRule identical to the one in input but containing a copy of the body
	 * without occurrencies of the variables in "list" substitued by Variable "toReplace".
	 * @throws QuontoPrestoException 
	 * @throws QuontoDatalogException 
	 */
	public static IDatalogRule replaceAllVariableInTheList(List<Variable> list, Variable toReplace, IDatalogRule rule) throws QuontoPrestoException, QuontoDatalogException{
		List<IDatalogAtom> app=new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> iter=rule.getBody().iterator();
		while(iter.hasNext()){
			app.add(iter.next());
		}
		// The rule copy gets its own body list, so swapping atoms does not touch the input rule's
		// list.
		IDatalogRule rulecopy=new DatalogRule(rule.getHead(), app, rule.getContractionState());
		Iterator<Variable> varIt=list.iterator();
		// Replacements run in list order, each on the result of the one before.
		while(varIt.hasNext()){
			Variable v=varIt.next();
			rulecopy=replaceVariable(v, toReplace, rulecopy);
		}
		return rulecopy;
	}
	
	/**
	 * This method calculates the partial combinatory product of a list of variables. That list should not contain redundancies.<br>
	 * Given a list of variables of length <i>n</i> (e.g. [x,y,z,...]), it calculates the partial combinatory product 
	 * (in order) of this elements: the method returns a List<List<Variable>> (a list of list of variables).<br>
	 * The method is recursive and has a counter. At the first call, it should be invoked with cont equal to 1, 
	 * and after each call cont is increased. The combinatoryProduct method is called exactly <i>n</i> times.
	 * 
	 * @param toSubstitute the list containing the variable to put in the product
	 * @param cont keep track of the number of elements to put in the product for every iteration
	 * @return the partial combinatory product of the list of variables
	 */
	public static List<List<Variable>> combinatoryProduct(List<Variable> toSubstitute, int cont){
		// toSubstitute must be non-empty and cont must lie between 1 and its size; otherwise cont
		// never equals the size and the recursion does not end. Lists compare by order, so [x,y]
		// and [y,x] are kept apart.
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		//caso terminale
		if(cont==toSubstitute.size()){
			List<Variable> sublist=new LinkedList<Variable>();
			Iterator<Variable> varIt=toSubstitute.iterator();
			while(varIt.hasNext()){
				sublist.add(varIt.next());
			}
			if(!out.contains(sublist)){
				out.add(sublist);
			}
			return out;
		}
		
		//caso non terminale
		
		//per ogni posizione della lista
		for(int index=0; index<toSubstitute.size(); index++){
			// Each pass takes cont elements in a row from index on, then the same run with one
			// later element added. For [x,y,z] and cont 1 this gives
			// [x],[x,y],[x,z],[y],[y,z],[z]; cont 2 adds [x,y,z], so the product is partial rather
			// than every subset.
			List<Variable> sublist=new LinkedList<Variable>();
			int termIndex;
			//calcola sottoliste prendendo cont<n> elementi in successione in toSubstitute 
			for(termIndex=index; termIndex<cont+index && termIndex<toSubstitute.size(); termIndex++){
				sublist.add(toSubstitute.get(termIndex));
			}
			if(!out.contains(sublist)){
				out.add(sublist);
			}
			//per ogni elemento restante di toSubstitute aggiunge come ultimo elemento alla sottolista
			for(; termIndex<toSubstitute.size(); termIndex++){
				List<Variable> app=new LinkedList<Variable>();
				app.addAll(sublist);
				app.add(toSubstitute.get(termIndex));
				if(!out.contains(app)){
					out.add(app);
				}
			}
		}
		
		// Results from larger runs are appended after this level's results, leaving out
		// duplicates.
		List<List<Variable>> app=combinatoryProduct(toSubstitute, cont+1);
		Iterator<List<Variable>> itapp=app.iterator();
		while(itapp.hasNext()){
			List<Variable> listVar=itapp.next();
			if(!out.contains(listVar)){
				out.add(listVar);
			}
		}
		return out;
	}
	
	/**
	 * This method is used after the call to the combinatoryProduct method, and orders the lists of variables
	 * it returned by their size.
	 * 
	 * @param toOrder List of list of variables to order by the size
	 * @return the outlist of list of variables reordered from the size 0 to the maximum size (N)
	 */
	public static List<List<Variable>> orderCombinatoryProductList(List<List<Variable>> toOrder){
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		int max=0;
		Iterator<List<Variable>> listIt=toOrder.iterator();
		while(listIt.hasNext()){
			List<Variable> current=listIt.next();
			if(max<current.size()){
				max=current.size();
			}
		}
		// Every size from 0 to max is scanned in turn, so lists of equal size keep their input
		// order. An empty input gives an empty result.
		for(int cont=0; cont<=max; cont++){
			Iterator<List<Variable>> sizeIt=toOrder.iterator();
			while(sizeIt.hasNext()){
				List<Variable> current=sizeIt.next();
				if(current.size()==cont){
					out.add(current);
				}
			}
		}
		return out;
	}
}
