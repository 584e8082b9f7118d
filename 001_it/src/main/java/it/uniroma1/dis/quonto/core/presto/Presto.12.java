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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto {

    /*CHECKS WHETHER THE ONTOLOGY-ANNOTATED PREDICATE IS THE HEAD OF EXACTLY ONE RULE*/
    private static boolean noSubsumption(IDatalogProgram dp, OntologyAnnotatedPredicate a) {
        // createListOnto is called on every check, so each call scans the whole program's rule
        // list.
        List<IDatalogRule> listOnto = new LinkedList<>();
        listOnto = createListOnto(dp);
        int cont = 0;
        Iterator<IDatalogRule> listit = listOnto.iterator();
        while (listit.hasNext()) {
            IDatalogRule rule = (IDatalogRule) listit.next();
            // Every rule in the list is expected to have an OntologyAnnotatedPredicate head, or
            // the cast fails. Zero rules with head a give false, and so do several.
            if (((OntologyAnnotatedPredicate) rule.getHead().getPredicate()).equals(a)) {
                cont++;
            }
        }
        if (cont == 1) {
            return true;
        } else {
            return false;
        }
    }

    /*GETS THE SQL COLUMN OF THE FIRST ATOM CONTAINING THE TERM*/
    private static String getAtomWithTermNew(ITerm t, List<IDatalogAtom> sda, IDatalogProgram dp) {
        // Operator atoms are passed over, so the column comes from the first non-operator atom
        // holding the term. If there is none, the result is "".
        Iterator<IDatalogAtom> it1 = sda.iterator();
        List<Integer> lt = new LinkedList<>();
        while (it1.hasNext()) {
            IDatalogAtom da = (IDatalogAtom) it1.next();
            int num = da.countTermOccurences(t);
            if (num == 1) {
                int position = da.getPosition(t);
                if (da.getTerms().size() == 1) {
                    if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
                        OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
                        ISet is = va.getOntologyPredicate();
                        // This makes the same column choice as the join conditions. A single-rule
                        // inverse existential role printed as "r" gives "r.term2". A subsumed one
                        // gives "r.term".
                        if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
                            ExistentialRole er = (ExistentialRole) is;
                            if (er.isInverse()) {
                                return va.stampaSQL() + ".term2";
                            } else {
                                return va.stampaSQL() + ".term1";
                            }
                        } else {
                            return va.stampaSQL() + ".term";

                        }
                    } else {
                        if (da.getPredicate() instanceof OperatorPredicate) {

                        } else {
                            return da.getPredicate().stampaSQL() + ".term";

                        }
                    }
                } else {
                    if (da.getPredicate() instanceof OperatorPredicate) {

                    } else {
                        // For an atom of arity above one, the column is named by the term's
                        // position, as in "p.term2".
                        return da.getPredicate().stampaSQL() + ".term"  + position;
                    }

                }
            }
            if (num > 1) {
                if (da.getPredicate() instanceof OperatorPredicate) {

                } else {
                    lt = da.getPositions(t);
                    // A term repeated within one atom is read from its first position.
                    int position = (int) lt.get(0);
                    return da.getPredicate().stampaSQL() + ".term" + position;
                }
            }
        }
        return "";
    }

    /*GETS THE SQL QUERY DEFINING INCLUDED PREDICATES IN RULES*/
    private static String getIncludedSQL(OntologyAnnotatedPredicate va, List<IDatalogRule> listOnto) {
        String result = "";
        Iterator<IDatalogRule> it1 = listOnto.iterator();
        while (it1.hasNext()) {
            IDatalogRule rule = (IDatalogRule) it1.next();
            if (rule.getHead().getPredicate() instanceof OntologyAnnotatedPredicate && rule.getHead().getPredicate().equals(va)) {
                // The first matching rule opens the parenthesis and each later one is joined with
                // UNION. The substring is only taken once result is non-empty, and it checks the
                // last 8 characters. Two rules over concepts A and B give "(SELECT DISTINCT term
                // \nFROM A\n\nUNION\nSELECT DISTINCT term \nFROM B\n)".
                if (!result.equals("") && !result.substring(result.length() - 8, result.length()).contains("UNION\n")) {
                    result += "\n" + "UNION" + "\n";
                } else {
                    result = result + "(";
                }
                List<IDatalogAtom> body = rule.getBody();
                // Only the first body atom is read, and its predicate is expected to be an
                // ExtensionalPredicate; otherwise the cast fails.
                IDatalogAtom atom = (IDatalogAtom) body.iterator().next();
                ISet is = ((ExtensionalPredicate) atom.getPredicate()).getOntologyPredicate();
                if (is instanceof BasicConcept) {
                    IBasicConcept bc = (BasicConcept) is;
                    if (bc instanceof AtomicConcept) {
                        result += "SELECT DISTINCT term " + "\n" + "FROM " + bc.getName() + "\n";
                    }
                } else if (is instanceof AtomicRole) {
                    BasicRole br = (BasicRole) is;
                    List<ITerm> termsHead = rule.getHead().getTerms();
                    List<ITerm> termsBody = ((IDatalogAtom) rule.getBody().iterator().next()).getTerms();
                    if (termsHead.size() == 1 && termsBody.size() == 2) {
                        // "_" marks a body position that the head drops. For A(x) :- P(x,_) the
                        // first column is kept and renamed, giving SELECT DISTINCT term1 as term
                        // FROM P.
                        if (((ITerm) termsBody.get(1)).getName().equals("_")) {
                            result += "SELECT DISTINCT term1 as term" + "\n" + "FROM " + br.getName() + "\n";
                        }
                        else if (((ITerm) termsBody.get(0)).getName().equals("_")) {
                            result += "SELECT DISTINCT term2 as term" + "\n" + "FROM " + br.getName() + "\n";
                        }
                    }
                    if (termsHead.size() == 2 && termsBody.size() == 2) {
                        // When the head arguments are the body's in reverse order, the two columns
                        // are swapped. So R(x,y) :- P(y,x) reads term2 as term1 and term1 as
                        // term2. Any other pairing copies the columns as they are.
                        if(((ITerm) termsHead.get(0)).equals((ITerm) termsBody.get(1)) && ((ITerm) termsHead.get(1)).equals((ITerm) termsBody.get(0))) {
                            result +=  "SELECT DISTINCT term2 as term1, term1 as term2" + "\n" + "FROM " + br.getName() + "\n";
                        }
                        else {
                            result +=  "SELECT DISTINCT term1,term2" + "\n" + "FROM " + br.getName() + "\n";
                        }
                    }
                }
                // This is a separate check, not an else branch of the concept and role tests.
                // Attributes follow the same column rules as roles.
                if (is instanceof ConceptAttribute) {
                    ConceptAttribute attr = (ConceptAttribute) is;
                    List<ITerm> termsHead = rule.getHead().getTerms();
                    List<ITerm> termsBody = ((IDatalogAtom) rule.getBody().iterator().next()).getTerms();
                    if (termsHead.size() == 1 && termsBody.size() == 2) {
                        if (((ITerm) termsBody.get(1)).getName().equals("_")) {
                            result += "SELECT DISTINCT term1 as term" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                        else if (((ITerm) termsBody.get(0)).getName().equals("_")) {
                            result += "SELECT DISTINCT term2 as term" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                    }
                    if (termsHead.size() == 2 && termsBody.size() == 2) {
                        if(((ITerm) termsHead.get(0)).equals((ITerm) termsBody.get(1)) && ((ITerm) termsHead.get(1)).equals((ITerm) termsBody.get(0))) {
                            result +=  "SELECT DISTINCT term2 as term1, term1 as term2" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                        else {
                            result +=  "SELECT DISTINCT term1,term2" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                    }
                }
            }
        }
        // The closing parenthesis is always appended. If no rule has va as its head, the result is
        // ")" alone.
        result += ")";
        return result;
    }

    /*GETS THE FIRST ATOM OTHER THAN A THAT CONTAINS THE TERM T*/
    private static IDatalogAtom getAtomWithTermsDifferentFromA(List<IDatalogAtom> sda, ITerm t, IDatalogAtom a) {

        // The order of sda decides which partner is picked. A null result means t appears in no
        // atom other than a.
        Iterator<IDatalogAtom> it1 = sda.iterator();

        while (it1.hasNext()) {
            IDatalogAtom da = (IDatalogAtom) it1.next();
            if (da.contains(t)) {
                if (!da.equals(a)) {
                    return da;
                }
            }
        }
        return null;

    }

    /*GETS THE INVERSE OF A CONDITION IN THE WHERE CLAUSE: term1=term2-> term2=term1*/
    private static String getInverse(String str) {

        // str must contain "=". It is split at the first one, so "a.term1=b.term" becomes
        // "b.term=a.term1".
        int num = str.indexOf("=");
        int length = str.length();

        String part1 = str.substring(0, num);
        String part2 = str.substring(num + 1, length);

        return part2 + "=" + part1;


    }

    /*GETS THE JOIN CONDITIONS IN THE WHERE CLAUSE FOR THE VARIABLES OF THE BODY ATOMS*/
    private static List<String> getConditionsVariablesNew(List<IDatalogAtom> body, IDatalogProgram dp) {
        // For each variable in each atom, one equality is produced that links it to the first
        // other atom holding it, in the form "<table>.term<k>=<table>.term<j>". Unary atoms use
        // "term" with no index.
        List<String> result = new LinkedList<>();
        String str = "";
        List<Integer> lt = new LinkedList<>();
        IDatalogAtom da;
        OntologyAnnotatedPredicate va;
        IDatalogAtom newDA;
        OntologyAnnotatedPredicate newVA;
        ISet is;
        ISet newis;
        String cond = "";
        String newcond = "";
        List<ITerm> lterm = new LinkedList<>();

        Iterator<IDatalogAtom> itbody = body.iterator();
        while (itbody.hasNext()) {
            da = (IDatalogAtom) itbody.next();
            lterm = da.getTerms();
            // Atoms without terms contribute no columns.
            if (lterm.size() == 0) {
                continue;
            }
            Iterator<ITerm> itTerm = lterm.iterator();
            // Each variable is handled once per atom, at its first occurrence. Its further
            // occurrences are covered by the num > 1 branch.
            Set<Variable> processed = new HashSet<Variable>();
            while (itTerm.hasNext()) {
                ITerm term = itTerm.next();
                // CONTROL IF IT'S CONSTANT
                if (term instanceof Constant) {
                    continue;
                }
                // Every term that is not a Constant is expected to be a Variable.
                Variable v = (Variable) term;
                if (processed.contains(v)) {
                    continue;
                }
                processed.add(v);
                int num = da.countTermOccurences(v);
                if (num == 1) {
                    int pos1 = da.getPosition(v);
                    if (da.getTerms().size() == 1) {
                        newDA = getAtomWithTermsDifferentFromA(body, v, da);
                        // The variable appears only in this atom, so there is nothing to join it
                        // with.
                        if (newDA == null) continue;
                        if (newDA.getTerms().size() == 1) {
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                is = va.getOntologyPredicate();
                                newis = newVA.getOntologyPredicate();
                                cond = "";
                                newcond = "";
                                if (is instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) is;
                                    if (er.isInverse()) {
                                        cond = va.stampaSQL() + ".term2";
                                    } else {
                                        cond = va.stampaSQL() + ".term1";
                                    }
                                }
                                if (newis instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) newis;
                                    if (er.isInverse()) {
                                        newcond = newVA.stampaSQL() + ".term2";
                                    } else {
                                        newcond = newVA.stampaSQL() + ".term1";
                                    }
                                }

                                // A unary atom over an existential role defined by exactly one
                                // rule is read from the role's column: term2 when inverse and
                                // term1 otherwise. In every other case it is read from its own
                                // "term" column. Each side of the equality follows this choice on
                                // its own.
                                if (noSubsumption(dp, va) && noSubsumption(dp, newVA) && (is instanceof ExistentialRole || newis instanceof ExistentialRole)) {

                                    if (is instanceof ExistentialRole && newis instanceof ExistentialRole) {

                                        str = "" + cond + "=" + newcond;


                                    } else {
                                        if (is instanceof ExistentialRole && !(newis instanceof ExistentialRole)) {
                                            str = "" + cond + "=" + newVA.stampaSQL() + ".term";

                                        } else {
                                            str = va.stampaSQL() + ".term=" + newcond;

                                        }
                                    }

                                }


                                else {
                                    if (noSubsumption(dp, va) && !noSubsumption(dp, newVA) && is instanceof ExistentialRole) {
                                        str = "" + cond + "=" + newVA.stampaSQL() + ".term";

                                    }

                                    else {
                                        if (!noSubsumption(dp, va) && noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
                                            str = va.stampaSQL() + ".term" + "=" + newcond;

                                        } else {
                                            str = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term";
                                        }
                                    }
                                }

                            } else {
                                // No condition is built when either side is an operator atom.
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term";
                                }
                            }
                            // a=b and b=a are the same join, so a condition is dropped if its
                            // mirror was already emitted from the other atom. With p.term1=q.term
                            // present, visiting q builds q.term=p.term1. Its inverse is found, so
                            // it is not added again.
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }

                        }
                        if (newDA.getTerms().size() > 1) {
                            int pos2 = newDA.getPosition(v);
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                is = va.getOntologyPredicate();
                                cond = "";
                                if (is instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) is;
                                    if (er.isInverse()) {
                                        cond = va.stampaSQL() + ".term2";
                                    } else {
                                        cond = va.stampaSQL() + ".term1";
                                    }
                                }
                                // Only this atom's side can map to an existential-role column
                                // here. The other atom has several terms and is always read by
                                // position.
                                if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
                                    str = "" + cond + "=" + newVA.stampaSQL() + ".term" + pos2;

                                } else {
                                    str = va.stampaSQL()  + ".term" + "=" + newVA.stampaSQL() + ".term" + pos2;
                                }
                            } else {
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
                                }
                            }
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }
                        }

                    }
                    else {
                        newDA = getAtomWithTermsDifferentFromA(body, v, da);
                        if (newDA == null) continue;
                        if (newDA.getTerms().size() == 1) {
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                newis = newVA.getOntologyPredicate();
                                newcond = "";

                                if (newis instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) newis;
                                    if (er.isInverse()) {
                                        newcond = newVA.stampaSQL() + ".term2";
                                    } else {
                                        newcond = newVA.stampaSQL() + ".term1";
                                    }
                                }

                                // Here the roles are reversed: this atom is read by position, and
                                // only the unary partner can map to an existential-role column.
                                if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
                                } else {
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
                                }
                            } else {
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
                                }
                            }
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }
                        }
                        else {
                            int pos2 = newDA.getPosition(v);
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                // When both atoms have several terms, both sides are read by
                                // position and no existential-role mapping applies.
                                str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
                            } else {
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
                                }
                            }
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }
                        }
                    }
                }
                // The variable repeats inside this atom, so its first position becomes the anchor
                // for every occurrence.
                if (num > 1) {
                    lt = da.getPositions(v);
                    Iterator<Integer> it1 = lt.iterator();
                    // The anchor is the first listed position. The loop below starts over from the
                    // beginning, so the anchor is visited too.
                    int pos = it1.next();
                    it1 = lt.iterator();
                    while (it1.hasNext()) {
                        int pos1 = it1.next();
                        newDA = getAtomWithTermsDifferentFromA(body, v, da);
                        if (newDA == null) {
                            // When no other atom holds the variable, each later occurrence is
                            // equated with the anchor in the same table, and the anchor itself is
                            // skipped. Positions 1 and 3 in p give "p.term3=p.term1".
                            if (pos != pos1) {
                                if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                    va = (OntologyAnnotatedPredicate) da.getPredicate();
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() + ".term" + pos;

                                } else {
                                    if (da.getPredicate() instanceof OperatorPredicate) {
                                    }
                                    else {
                                        str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + da.getPredicate().stampaSQL() + ".term" + pos;
                                    }
                                }
                                result.add(str);
                            }

                        } else {
                            // With a partner atom, every occurrence position is joined to that
                            // partner. The partner is the same atom on each pass.
                            if (newDA.getTerms().size() == 1) {
                                if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                    va = (OntologyAnnotatedPredicate) da.getPredicate();
                                    newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                    newis = newVA.getOntologyPredicate();
                                    newcond = "";

                                    if (newis instanceof ExistentialRole) {
                                        ExistentialRole er = (ExistentialRole) newis;
                                        if (er.isInverse()) {
                                            newcond = newVA.stampaSQL() + ".term2";
                                        } else {
                                            newcond = newVA.stampaSQL() + ".term1";
                                        }
                                    }

                                    if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
                                        str = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
                                    } else {
                                        str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
                                    }
                                } else {
                                    if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                    }
                                    else {
                                        str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
                                    }
                                }
                                if (!str.equals("") && !result.contains(getInverse(str))) {
                                    result.add(str);
                                }
                            } else {
                                int pos2 = newDA.getPosition(v);
                                if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                    va = (OntologyAnnotatedPredicate) da.getPredicate();
                                    newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
                                } else {
                                    if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                    }
                                    else {
                                        str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
                                    }
                                }
                                if (!str.equals("") && !result.contains(getInverse(str))) {
                                    result.add(str);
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
