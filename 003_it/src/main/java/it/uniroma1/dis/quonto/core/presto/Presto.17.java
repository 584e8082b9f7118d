package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Presto Class.
 */
public class Presto {
	
	/* Builds the UNION of SELECT DISTINCT queries for the rules whose head is va */
	private static String getIncludedSQL(OntologyAnnotatedPredicate va, List<IDatalogRule> listOnto) {
		// Builds the UNION of SELECT DISTINCT queries for the rules whose head is va.
		String result = "";
		Iterator<IDatalogRule> iter = listOnto.iterator();
		while (iter.hasNext()) {
			IDatalogRule rule = iter.next();	
			if (rule.getHead().getPredicate() instanceof OntologyAnnotatedPredicate) {
				if (rule.getHead().getPredicate().equals(va)) {
					// The first query opens with "(" and each later one is preceded by UNION. The
					// result reads "(SELECT ...\nUNION\nSELECT ...)".
					if (!result.equals("") && !result.substring(result.length()-8, result.length()).contains("UNION\n")) {
						result = result + "\n" + "UNION" + "\n";
					}
					else {
						result = result + "("; 
					}
					List<IDatalogAtom> body = rule.getBody();
					// Only the first body atom is read, and its predicate must be an
					// ExtensionalPredicate or the cast fails.
					IDatalogAtom atom = body.iterator().next();
					ISet is = ((ExtensionalPredicate)atom.getPredicate()).getOntologyPredicate();
					if (is instanceof BasicConcept) {
						IBasicConcept bc = (BasicConcept)is; 
						if (bc instanceof AtomicConcept) {
							result = result + "SELECT DISTINCT term " + "\n";
							result = result + "FROM " + bc.getName() + "\n"; 
						}
					}
					else if (is instanceof AtomicRole) {
						BasicRole br = (BasicRole)is;
						List<ITerm> termsHead = rule.getHead().getTerms(); 
						List<ITerm> termsBody = rule.getBody().iterator().next().getTerms(); 
						if (termsHead.size() == 1 && termsBody.size() == 2) {
							// "_" marks the body position that is not kept, so the other column is
							// projected and renamed to the single head column "term".
							if (termsBody.get(1).getName().equals("_")) {
								result = result + "SELECT DISTINCT term1 as term" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
							else if (termsBody.get(0).getName().equals("_")) {
								result = result + "SELECT DISTINCT term2 as term" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
						}	
						if (termsHead.size() == 2 && termsBody.size() == 2) {
							// Head terms in swapped order relative to the body swap the two
							// columns back.
							if (termsHead.get(0).equals(termsBody.get(1)) && termsHead.get(1).equals(termsBody.get(0))) {
								result = result + "SELECT DISTINCT term2 as term1, term1 as term2" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
							else {
								result = result + "SELECT DISTINCT term1,term2" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
						}
					}
					if (is instanceof ConceptAttribute) {
						ConceptAttribute attr = (ConceptAttribute)is;
						List<ITerm> termsHead = rule.getHead().getTerms(); 
						List<ITerm> termsBody = rule.getBody().iterator().next().getTerms();
						if (termsHead.size() == 1 && termsBody.size() == 2) {
							if (termsBody.get(1).getName().equals("_")) {
								result = result + "SELECT DISTINCT term1 as term" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
							else if (termsBody.get(0).getName().equals("_")) {
								result = result + "SELECT DISTINCT term2 as term" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
						}	
						if (termsHead.size() == 2 && termsBody.size() == 2) {
							if (termsHead.get(0).equals(termsBody.get(1)) && termsHead.get(1).equals(termsBody.get(0))) {
								result = result + "SELECT DISTINCT term2 as term1, term1 as term2" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
							else {
								result = result + "SELECT DISTINCT term1,term2" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
						}
					}
				}
			}
		}
		// The closing parenthesis is always appended, so with no rule whose head equals va the
		// result is just ")".
		result = result + ")"; 
		return result;
	}
	
	/**
	 * Returns the first atom in list order that contains t and is not equal to a, or null when
	 * there is none. An atom equal to a is skipped even if it is a separate entry.
	 */
	private static IDatalogAtom getAtomWithTermsDifferentFromA (List<IDatalogAtom> sda, ITerm t, IDatalogAtom a) {
		Iterator<IDatalogAtom> iter = sda.iterator();
		while (iter.hasNext()) {
			IDatalogAtom da = iter.next();
			if (da.contains(t)) {
				if (!da.equals(a)) {
					return da;
				}
			}
		}
		return null;
	}
	
	/**
	 * Swaps the two sides around the first "=", for example "A.term1=B.term" gives
	 * "B.term=A.term1". The condition must contain "=", otherwise indexOf returns -1 and substring
	 * throws.
	 */
	private static String getInverse (String condition) {
		int num = condition.indexOf("=");
		int length = condition.length();
		String part1 = condition.substring(0, num);
		String part2 = condition.substring(num + 1, length);
		return part2 + "=" + part1;
	}
	
	/* Builds the SQL join conditions for the variables shared among the atoms of the body */
	private static List<String> getConditionsVariablesNew(List<IDatalogAtom> body, IDatalogProgram dp) {	
		List<String> result = new LinkedList<String>();
		String condition = "";
		List<Integer> positions = new LinkedList<Integer>();
		List<ITerm> terms = new LinkedList<ITerm>();
		IDatalogAtom da;
		Iterator<IDatalogAtom> itbody = body.iterator();
		ITerm term;
		Variable v;
		while (itbody.hasNext()) {
			da = itbody.next();
			terms = da.getTerms();
			// Atoms without terms take part in no join.
			if (terms.size() == 0) {
				continue;
			}
			Iterator<ITerm> itTerm = terms.iterator();
			// Reset for each atom, so a variable is handled once per atom even when it appears
			// several times in it.
			Set<Variable> processed = new LinkedHashSet<Variable>();
			while (itTerm.hasNext()) {
				term = itTerm.next();
				if (term instanceof Constant) {
					continue;
				}
				// Every term that is not a Constant is assumed to be a Variable.
				v = (Variable) term;				
				if (processed.contains(v)) {
					continue;
				}				
				processed.add(v);

				int num = da.countTermOccurences(v);
				if (num == 1) {
					int pos1 = da.getPosition(v); 
					// Unary atoms expose a single column named "term" with no position suffix,
					// while wider atoms use "term" followed by the position.
					if (da.getTerms().size() == 1) {
						// Only the first other atom holding v in body order is joined. For three
						// atoms A, B, C sharing v, this gives A to B, B to A (dropped as a mirror)
						// and C to A, so all three stay linked.
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						if (newDA == null) {
							continue;
						}
						else {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet is = va.getOntologyPredicate();
									ISet newis = newVA.getOntologyPredicate();
									String cond = ""; String newcond = "";
									// An existential role joins on term1, or on term2 when it is
									// inverse. This applies only in the branches below where
									// noSubsumption holds for that predicate; otherwise the plain
									// "term" column is used.
									if (is instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)is;
										if (er.isInverse()) {
											cond = va.stampaSQL() + ".term2";
										}
										else {
											cond = va.stampaSQL() + ".term1"; 
										}
									}
									if (newis instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)newis;
										if (er.isInverse()) {
											newcond = newVA.stampaSQL() + ".term2";
										}
										else {
											newcond = newVA.stampaSQL() + ".term1"; 
										}
									}
									if ((noSubsumption(dp, va) && noSubsumption(dp, newVA)) && (is instanceof ExistentialRole || newis instanceof ExistentialRole)) {
										if (is instanceof ExistentialRole && newis instanceof ExistentialRole) {
											condition = cond + "=" + newcond;
										}
										else if (is instanceof ExistentialRole && !(newis instanceof ExistentialRole)) {
											condition = cond + "=" + newVA.stampaSQL() + ".term";
										}
										else {
											condition = va.stampaSQL() + ".term" + "=" + newcond;
										}
									}
									else if ((noSubsumption(dp, va) && !noSubsumption(dp, newVA)) && (is instanceof ExistentialRole)) {
										condition = cond + "=" + newVA.stampaSQL() + ".term";
									}
									else if ((!noSubsumption(dp, va) && noSubsumption(dp, newVA)) && (newis instanceof ExistentialRole)) {
										condition = va.stampaSQL() + ".term" + "=" + newcond;
									}
									else 
										condition = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term";
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term=" +
											newDA.getPredicate().stampaSQL() +
											".term";
								}	
								if (!condition.equals("")) {
									// Only the mirrored form is checked, so a join found again
									// from the other atom is dropped. For example,
									// "A.term1=B.term2" added while at A makes "B.term2=A.term1",
									// met at B, be skipped.
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
							if (newDA.getTerms().size() > 1) {
								int pos2 = newDA.getPosition(v);
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet is = va.getOntologyPredicate();
									String cond = "";
									if (is instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)is;
										if (er.isInverse()) {
											cond = va.stampaSQL() + ".term2";
										}
										else {
											cond = va.stampaSQL() + ".term1"; 
										}
									}
									if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
										condition = cond + "=" + newVA.stampaSQL() + ".term" + pos2;
									}
									else {
										condition = va.stampaSQL() + ".term" + "=" + newVA.stampaSQL() + ".term" + pos2;
									}
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term=" +
											newDA.getPredicate().stampaSQL() +
											".term" + pos2;
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
						}
					}
					else {
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						if (newDA == null) {
							continue;
						}
						else {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet newis = newVA.getOntologyPredicate();
									String newcond = "";
									if (newis instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)newis;
										if (er.isInverse()) {
											newcond = newVA.stampaSQL() + ".term2";
										}
										else {
											newcond = newVA.stampaSQL() + ".term1"; 
										}
									}
									if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
									}
									else {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
									}
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term";
								}	
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
							else {
								int pos2 = newDA.getPosition(v);
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() +
											".term" + pos2;
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term" + pos2;
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
						}
					}
				}
				// The variable repeats inside this atom. The first position is the anchor, and the
				// iterator is recreated so every position, the anchor included, is visited again.
				if (num > 1) {

					positions = da.getPositions(v);
					Iterator<Integer> positionIter = positions.iterator();
					int pos = positionIter.next();
					positionIter = positions.iterator();
					while (positionIter.hasNext()) {
						int pos1 = positionIter.next();
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						if (newDA == null) {
							// With no other atom, each later position is equated to the anchor
							// within the same table. For positions 1 and 3 this gives
							// "X.term3=X.term1", and the anchor itself is skipped.
							if (pos != pos1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									condition = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() +
											".term" + pos;
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											da.getPredicate().stampaSQL() +
											".term" + pos;
								}	
								// Added without the empty or mirror check used in the other
								// branches.
								result.add(condition);
							}
						}	
						else {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet newis = newVA.getOntologyPredicate();
									String newcond = "";
									if (newis instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)newis;
										if (er.isInverse()) {
											newcond = newVA.stampaSQL() + ".term2";
										}
										else {
											newcond = newVA.stampaSQL() + ".term1"; 
										}
									}
									if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
									}
									else {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
									}
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term";
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
							else {
								int pos2 = newDA.getPosition(v);
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() +
											".term" + pos2;
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term" + pos2;
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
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
}
