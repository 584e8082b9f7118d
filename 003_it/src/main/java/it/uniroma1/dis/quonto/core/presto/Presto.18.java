package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto {

	
	/**
	 * This method returns the "SQL string" corresponding to the set of conditions relative to
	 * the atoms of a body with constants: it searches, in the rule body, all the atoms terms and for
	 * each atom term which is a constant (c at time) it assigns the string "N.termI = c" or
	 * "N.term = c", where I is the position of the constant in the atom (if the predicate has
	 * arity one, then the condition string is "N.term = c", since the pair    (N, term)
	 * represents an unambiguous SQL expression.
	 */
	
	private static List<String> getConditionsConstantsNew(List<IDatalogAtom> sda, IDatalogProgram dp) {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = sda.iterator();
		String str = "";
		while (it1.hasNext()) {
			IDatalogAtom da = it1.next();
			if (da.containsConstants()) {
				Set<Constant> sc = da.getConstants();
				Iterator<Constant> itc = sc.iterator();
				while (itc.hasNext()) {
					Constant c = itc.next();
					int num = da.countTermOccurences(c);
					if (num == 1) { // the constant c appears only once
						if (da.getTerms().size() == 1) { // atom with unary arity
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								ISet is = va.getOntologyPredicate();
								if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
									ExistentialRole er = (ExistentialRole) is;
									if (er.isInverse())
										str = va.stampaSQL() + ".term2=" + c;
									else
										str = va.stampaSQL() + ".term1=" + c;
								} else
									str = va.stampaSQL() + ".term=" + c;
							} else
								if (!(da.getPredicate() instanceof OperatorPredicate))
									str = da.getPredicate().stampaSQL() + ".term=" + c;
						}
						else {
							int pos = da.getPosition(c);
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								str = va.stampaSQL() + ".term" + pos + "=" + c;
							} else
								if (!(da.getPredicate() instanceof OperatorPredicate))
									str = da.getPredicate().stampaSQL() + ".term" + pos + "=" + c;
						}
						result.add(str);
					} // end if (is num == 1 ...)
					else { // the constant c appears more than one		    
						List<Integer> lt = da.getPositions(c);
						Iterator<Integer> itlt = lt.iterator();
						while (itlt.hasNext()) {
							int pos = itlt.next();
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								str = va.stampaSQL() + ".term" + pos + "=" + c;
							} else
								if (!(da.getPredicate() instanceof OperatorPredicate))
									str = da.getPredicate() + ".term" + pos + "=" + c;
							result.add(str);
						}
					} // end else
				} // end while terms
			} // end if (da.containsConstants());
		} // end while atoms
		return result;
	}

	
	/**
	 * This method returns the "SQL string" corresponding to an atom (occurring in a datalog rule as a part 
	 * of the rule body) of arity 0 and having an include which is a basic concept
	 */
	
	private static String createViewSQL0Arg(IDomainFactory df, ZeroArgumentTBox tboxISA0Arg, ITBox tbox, IDatalogAtom va) {
		String result = "";
		ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
		if (is instanceof BasicConcept) { // first if
			IBasicConcept bc = (BasicConcept) is;
			if (bc instanceof AtomicConcept) { // second if
				result += "(SELECT term" + "\n" + "FROM AUXTABLE" + "\n" + "WHERE EXISTS (" + "\n" + 
				"SELECT DISTINCT term FROM " + bc.getName() + "\n";
			} // end second if
			else if (bc instanceof ExistentialRole) {
			ExistentialRole er = (ExistentialRole) bc;
			result += "(SELECT term" + "\n" + "FROM AUXTABLE" + "\n" + "WHERE EXISTS (" + "\n" +
				"SELECT DISTINCT term1 AS term FROM " + bc.getName() + "\n";
			if (er.isInverse()) {
				AtomicRole ar = df.getAtomicRole(er.getName());
				bc = df.getExistentialRole(ar, false);
			}
			}
			List<IBooleanImplication> assertions = tboxISA0Arg.getImplications();
			Iterator<IBooleanImplication> it1 = assertions.iterator();
			while (it1.hasNext()) {
				IBooleanImplication i = it1.next();
				if (i.getIncluding().equals(bc.getName()) && 
						!(i.getIncluded().equals(i.getIncluding()))) {
					Set<IBasicConcept> concepts = tbox.getAlphabet().getAllPossibleBasicConcepts();
					Iterator<IBasicConcept> itc = concepts.iterator();
					boolean concept = false;
					boolean role = false;
					boolean attribute = false;
					
					while (itc.hasNext()) {
						if (itc.next().getName().equals(i.getIncluded())) {
							concept = true;
						}
					}
					if (!concept) {
						Set<IBasicRole> roles = tbox.getAlphabet().getAllPossibleBasicRoles();
						Iterator<IBasicRole> itr = roles.iterator();
						while (itr.hasNext()) {
							if (itr.next().getName().equals(i.getIncluded())) {
								role = true;
							}
						}
					}
					if (!concept && !role) {
						Set<ConceptAttribute> roles = tbox.getAlphabet().getAllPossibleConceptAttributes();
						Iterator<ConceptAttribute> itr = roles.iterator();
						while (itr.hasNext()) {
							if (itr.next().getName().equals(i.getIncluded())) {
								attribute = true;
							}
						}
					}
					if (concept) {
						result += "UNION " + "\n" + "SELECT DISTINCT term" + "\n" 
							+ "FROM " + i.getIncluded() + "\n";
					} else if (role) {
							result += "UNION " + "\n" + "SELECT DISTINCT term1 AS term" + "\n" 
								+ "FROM " + i.getIncluded() + "\n";
					} else if (attribute) {
						result += "UNION " + "\n" + "SELECT DISTINCT term1 AS term" + "\n" 
							+ "FROM " + i.getIncluded() + "\n";
					}
				} // end first if
			} // end while (IMPLICATIONS)
			result += "))";
		} // end if (is instanceof BasicConcept)
		return result;
	}

	
	/**
	 * This method returns the "SQL string" corresponding to the set of conditions relative to
	 * the atoms of arity 0, occurring in a datalog rule body 
	 */
	
	private static List<String> getConditionsView0ArgNew(IDomainFactory df, List<IDatalogAtom> body, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (va.getArity() == 0) {

				String str = "EXISTS (SELECT * FROM " + "" + createViewSQL0Arg(df, tboxISA0Arg, tbox, va) + 
				" AS " + va.getPredicate().stampaSQL() + ")";

				result.add(str);
			}
		}
		return result;
	}

	
	/**
	 * This method returns the "SQL string" corresponding to the set of conditions relative to
	 * the operator predicates occurring in the rule body 
	 */
	
	private static List<String> getConditionsOperator(List<IDatalogAtom> body) throws QuontoDatalogException {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		// string which comes from string rappresentation of "first" term (let me consider "<" predicate)
		String first = ""; 
		// string which comes from string rappresentation of "second" term (let me consider "<" predicate)
		String second = "";
		
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (va.getPredicate() instanceof OperatorPredicate) {
				// va is the atom with the operator predicate
				OperatorPredicate p = (OperatorPredicate) (va.getPredicate());
				first = "";
				second = "";
				// it2 analyzes the rule body (for each atom it evaluates if it is different from the predicate
				// operator, and, in that case, it checks if it includes the terms of the atom with operator predicate 
				// analyzed before
				Iterator<IDatalogAtom> it2 = body.iterator();
				while (it2.hasNext() && (first.equals("") || second.equals(""))) {
					IDatalogAtom va2 = it2.next();
					if (!(va2.getPredicate() instanceof OperatorPredicate)) {
						if (va2.getPredicate() instanceof OntologyAnnotatedPredicate) {
							if (va2.getArity() == 1) {
								if (va2.getTerm(0).equals(va.getTerm(0)))
									first = va2.getPredicate().stampaSQL() + ".term";
								if (va2.getTerm(0).equals(va.getTerm(1))) {
									second = va2.getPredicate().stampaSQL() + ".term";
								}
							}
							if (va2.getArity() == 2) {
								if (va2.getTerm(0).equals(va.getTerm(0))) {
									first = va2.getPredicate().stampaSQL() + ".term1";
								}
								if (va2.getTerm(1).equals(va.getTerm(1)))
									second = va2.getPredicate().stampaSQL() + ".term2";
								if (va2.getTerm(0).equals(va.getTerm(1)))
									first = va2.getPredicate().stampaSQL() + ".term2";
								if (va2.getTerm(1).equals(va.getTerm(0)))
									second = va2.getPredicate().stampaSQL() + ".term1";
							}
						}
					}
				}
				String str = first + p.getOperator() + second;
				result.add(str);
			}
		}
		return result;
	}
	
	
	/**
	 * This method returns the "SQL string" corresponding to a datalog rule:
	 * a SELECT DISTINCT clause over the head terms, a FROM clause over the body
	 * atoms and a WHERE clause over the conditions derived from the body.
	 */
	
	private static String translateDRwithOAPredicates(IDomainFactory df, IDatalogProgram dp, IDatalogRule dr, ITBox tbox, ZeroArgumentTBox tboxISA0Arg, 
			String[] translation) throws QuontoDatalogException {
		String result = "SELECT DISTINCT ";
		List<IDatalogAtom> body = dr.getBody();
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<ITerm> ithead = head.iterator();
		List<String> conditionsVariables = new LinkedList<String>();
		List<String> conditionsConstants = new LinkedList<String>();
		List<String> conditionsView0Arg = new LinkedList<String>();
		List<String> conditionsOperator = new LinkedList<String>();
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		int cont = 1;
		int sizeBody = dr.getBody().size();
		// size is the number of predicate to consider in the FROM SQL clause (it does not take into account neither
		// predicates of arity 0 and neither the operator predicates)
		int size = sizeBody - dr.getNumAtoms0Arg() - dr.getNumOperatorPredicate();
		if (size > 0) {
			if (head.isEmpty()) {
				result += "'TRUE'";
			} else if (!isRedundantDR(dp, dr))
					while (ithead.hasNext()) {
						// We analyze every term of the head of the rule
						ITerm t = ithead.next();
						if (t instanceof Constant) { 
							Constant c = (Constant) t;
							result += c;
						} else
							result += getAtomWithTermNew(t, body, dp);
						if (head.size() == 1)
							result += " AS term";
						else
							result += " AS term" + cont;
						if (cont < head.size())
							result += ",";
						cont++;
					} // end while
				else {
					if (head.size() == 1) {
						IDatalogAtom va = dr.getBody().iterator().next();
						if (va.getTerms().size() == 2)
							result += " term1";
						else
							result += " term";
					}
					else {
						result += " term1,term2";
					}
				}
			result += "\n" + "FROM ";
			Iterator<IDatalogAtom> itbody = body.iterator();
			cont = 1;
			while (itbody.hasNext()) { // we analyze every atom
				IDatalogAtom da = itbody.next();
				if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
					OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
					if (va.getTermsNumber() != 0) {
						if (noSubsumption(dp, va)) {
							result = result + va.getOntologyPredicate().getName() + " AS " + va.stampaSQL();
						}
						else {
							result += getIncludedSQL(va, listOnto) + " AS " + va.stampaSQL();
						}
						if (cont < size) {
							result += ",";
						}
						cont++;
					}
				} 
				else if (!(da.getPredicate() instanceof OperatorPredicate)) {
					SimplePredicate ra = (SimplePredicate) da.getPredicate();
					String name = ra.stampaSQL();
					if (isRedundantRA(dp, ra)) {
						IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp, ra);
						IDatalogAtom va = drWithRA.getBody().iterator().next();
						if (noSubsumption(dp, (OntologyAnnotatedPredicate) va.getPredicate())) {
							ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
							if (!(is instanceof ExistentialRole)) {
								result += is.getName() + " AS " + name; 
							} else {
								ExistentialRole er = (ExistentialRole) is;
								if (!er.isInverse())
									result += "(SELECT term1 AS term FROM " + er.getName() + ") AS " + name;
								else
									result += "(SELECT term2 AS term FROM " + er.getName() + ") AS " + name;
							}
						}
						else {
							result += getIncludedSQL((OntologyAnnotatedPredicate) va.getPredicate(), listOnto) + " AS " + name;
						}
						if (cont < size)
							result += "," + "\n";
						cont++;
					}
					else {
						// the predicate name carries, from its third character on, the index of its translation
						int length = name.length();
						int index = Integer.parseInt(name.substring(2, length));
						if (da.getTerms().size() != 0) {
							result += "(" + translation[index] + ")" + " AS " + name;
							if (cont < size)
								result += "," + "\n";
							cont++;
						}
					}
				}
			}
			if (dr.containsVariablesInBody()) {
				conditionsVariables = getConditionsVariablesNew(body, dp);
			}
			if (dr.containsConstantsInBody()) {
				conditionsConstants = getConditionsConstantsNew(body, dp);
			}
			if (dr.containsAtoms0Arg()) {
				conditionsView0Arg = getConditionsView0ArgNew(df, body, tbox, tboxISA0Arg);
			}
			if (dr.containsOperatorPredicate()) {
				conditionsOperator = getConditionsOperator(body);
			}
			int numCond = 0;
			cont = 1;
			if (!conditionsVariables.isEmpty())
				numCond += conditionsVariables.size();
			if (!conditionsConstants.isEmpty())
				numCond += conditionsConstants.size();
			if (!conditionsView0Arg.isEmpty())
				numCond += conditionsView0Arg.size();
			if (!conditionsOperator.isEmpty())
				numCond += conditionsOperator.size();
			if (numCond > 0)
				result += "\n" + "WHERE ";
			if (!conditionsVariables.isEmpty()) {
				Iterator<String> it1 = conditionsVariables.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
			if (!conditionsConstants.isEmpty()) {
				Iterator<String> it1 = conditionsConstants.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
			if (!conditionsView0Arg.isEmpty()) {
				Iterator<String> it1 = conditionsView0Arg.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
			if (!conditionsOperator.isEmpty()) {
				Iterator<String> it1 = conditionsOperator.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
		} else { // dr has all predicates with arity 0
			result = "SELECT *\n" +
			"FROM AUXTABLE \n" +
			"WHERE ";
			conditionsView0Arg = getConditionsView0ArgNew(df, body, tbox, tboxISA0Arg);
			cont = 1;
			int numCond = conditionsView0Arg.size();
			Iterator<String> it1 = conditionsView0Arg.iterator();
			while (it1.hasNext()) {
				result += it1.next();
				if (cont < numCond)
					result += " AND ";
				cont++;
			}
		}
		return result;
	}

}
