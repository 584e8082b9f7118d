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
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Rewriting helpers that turn a datalog rule into rules in which a chosen join variable is
 * replaced by a single term.
 */
public class Presto {

	/**
	 * Returns copies of the given atoms in which every variable contained in sv is replaced by t.
	 */
	public static Set<IDatalogAtom> replaceVariables(IDomainFactory df, Set<IDatalogAtom> vaToReplace, Set<Variable> sv, ITerm t) throws QuontoPrestoException {
		Set<IDatalogAtom> sva = new HashSet<IDatalogAtom>();
		for(Iterator<IDatalogAtom> it1 = vaToReplace.iterator(); it1.hasNext(); ) {
			IDatalogAtom va = it1.next();
			
			// Operator and n-ary atoms keep their own predicate kind. Every other atom is cast to
			// OntologyAnnotatedPredicate, so any other predicate type fails with
			// ClassCastException.
			if(va.getPredicate() instanceof OperatorPredicate || va.getPredicate() instanceof EnnaryPredicate) {
				if(va.getPredicate() instanceof OperatorPredicate) {
					 if(va.getTerms().size() == 1) {
						 ITerm t1 = (ITerm) va.getTerms().get(0);
						
						 ITerm t1New;
						 if(t1 instanceof Variable) {
							 Variable v1 = (Variable) t1;
							 if(sv.contains(v1)) {
								 t1New = t;
							 }
							 else {
								 t1New = t1;
							 }
						 }
						 else
							 t1New = t1;
						
						 
						 List<ITerm> lt = new LinkedList<ITerm>();
						 lt.add(t1New);
						 IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(), ((OperatorPredicate)(va.getPredicate())).getOperator()), lt);
						 sva.add(vaNew);
					 }
					 else {
						 ITerm t1 = (ITerm) va.getTerms().get(0);
						 ITerm t2 = (ITerm) va.getTerms().get(1);
						 
						 ITerm t1New;
						 if(t1 instanceof Variable) {
							 Variable v1 = (Variable) t1;
							 if(sv.contains(v1)) {
								 t1New = t;
							 }
							 else {
								 t1New = t1;
							 }
						 }
						 else
							 t1New = t1;
						 
						 ITerm t2New;
						 if(t2 instanceof Variable) {
							 Variable v2 = (Variable) t2;
							 if(sv.contains(v2)) {
								 t2New = t;
							 }
							 else {
								 t2New = t2;
							 }
						 }
						 else
							 t2New = t2;
						 
						 List<ITerm> lt = new LinkedList<ITerm>();
						 lt.add(t1New);
						 lt.add(t2New);
						 IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(), ((OperatorPredicate)(va.getPredicate())).getOperator()), lt);
						 sva.add(vaNew);
					 }
				 }
				 else if(va.getPredicate() instanceof EnnaryPredicate) {
					 List<ITerm> lt = new LinkedList<ITerm>();
					 
					 for(Iterator<ITerm> itTerms = va.getTerms().iterator(); itTerms.hasNext(); ) {
						 ITerm current = itTerms.next();
						 ITerm t1New;
						 if(current instanceof Variable) {
							 Variable v1 = (Variable) current;
							 if(sv.contains(v1)) {
								 t1New = t;
							 }
							 else {
								 t1New = current;
							 }
						 }
						 else
							 t1New = current;
						 
						 lt.add(t1New);
					 }
					 
					 // The arity comes from the copied term list, so the new predicate always
					 // matches the rebuilt atom.
					 IDatalogAtom vaNew = new DatalogAtom(new EnnaryPredicate(va.getPredicate().getName(), lt.size()), lt);
					 sva.add(vaNew);
				 }
			 }
			else {
				// Arity is taken from the predicate, not from the term list. Any arity other than
				// 1 is handled as 2.
				if(((OntologyAnnotatedPredicate) va.getPredicate()).getTermsNumber() == 1) {
					ITerm t1 = (ITerm) va.getTerms().get(0);
					
					ITerm t1New;
					if(t1 instanceof Variable) {
						Variable v1 = (Variable) t1;
						if(sv.contains(v1)) {
							t1New = t;
						}
						else {
							t1New = t1;
						}
					}
					else
						t1New = t1;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					
					// The rebuilt predicate is always named "p" but keeps the arity and ontology
					// predicate of the original.
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p", ((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)(va.getPredicate())).getOntologyPredicate()), lt);
					sva.add(vaNew);
				}
				else
				{
					ITerm t1 = (ITerm) va.getTerms().get(0);
					ITerm t2 = (ITerm) va.getTerms().get(1);
					
					ITerm t1New;
					if(t1 instanceof Variable) {
						Variable v1 = (Variable) t1;
						if(sv.contains(v1)) {
							t1New = t;
						}
						else {
							t1New = t1;
						}
					}
					else
						t1New = t1;
					
					ITerm t2New;
					if(t2 instanceof Variable) {
						Variable v2 = (Variable) t2;
						if(sv.contains(v2)) {
							t2New = t;
						}
						else {
							t2New = t2;
						}
					}
					else
						t2New = t2;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					lt.add(t2New);
					
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p", ((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)(va.getPredicate())).getOntologyPredicate()), lt);
					sva.add(vaNew);
				}
			}
		}
		
		// Results go into a set, so two atoms that become equal after substitution may be kept
		// only once.
		return sva;
	}

	/**
	 * Builds one rule for each existential concept that can replace v. These come from
	 * role/concept pairs first, then from qualified existential MGS not yet covered. Returns rules
	 * without duplicates, in order of creation.
	 */
	public static List<IDatalogRule> getDRderivedByDRwithOneJoinVar(Variable v, ITBox tbox, ITBox tboxExpanded, IDomainFactory df,
			IDatalogRule dr, Set<IDatalogAtom> withoutV,
			Set<IBasicRole> predecessorsMGSroles, Set<IBasicConcept> MGSConcepts,
			Set<Variable> differentFromV, ITerm t, ZeroArgumentTBox zeroT, List<BlockDefinition> bds, boolean contractionFlag, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException {
		IBasicRole br;
		Iterator<IBasicRole> itsbr = predecessorsMGSroles.iterator();

		IBasicConcept bc;
		Iterator<IBasicConcept> itsbc = MGSConcepts.iterator();

		List<IDatalogRule> setDR = new LinkedList<IDatalogRule>();

		// Holds each existential of an inverted role already used. The second phase skips these so
		// the same body is not built twice.
		List<ISet> justAnalized = new LinkedList<ISet>();
		while(itsbr.hasNext()) {
			br = itsbr.next();

			while(itsbc.hasNext()) {
				bc = itsbc.next();

				ExistentialRole er = df.getExistentialRole(br);

				// A pair produces a rule only when the existential of br is included in bc in the
				// expanded TBox. The rule's first body atom uses the inverse role.
				if(Presto.verifyInclusionConcepts(tboxExpanded, er, bc)) {
					IBasicRole brNew = br.getInverted();

					ExistentialRole erNew = df.getExistentialRole(brNew);
					if(!justAnalized.contains(erNew))
						justAnalized.add(erNew);	

					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t);	

					List<ITerm> lt1 = new LinkedList<ITerm>();

					List<ITerm> termHead = dr.getHead().getTerms();

					for(Iterator<ITerm> itTerm = termHead.iterator(); itTerm.hasNext(); ) {
						ITerm term = itTerm.next();

						// Head variables in differentFromV are replaced by t, as in the body, so
						// the head stays bound to the rewritten atoms.
						if(term instanceof Variable) {
							Variable var = (Variable)term;
							if(!differentFromV.contains(var))
								lt1.add(var);
							else
								lt1.add(t);
						}
						else {
							// Head terms that are not variables must be Constants, or the cast
							// throws.
							Constant c = (Constant)term;
							lt1.add(c);
						}
					}


					IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);	

					IDatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, erNew), lt);

					Set<IDatalogAtom> sva;
					sva = Presto.replaceVariables(df, withoutV, differentFromV, t);

					List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
					body.add(va);
					body.addAll(sva);

					IDatalogRule drNew = new DatalogRule(head, body);

					IDatalogProgram dp = new DatalogProgram();
					if(drNew.containsUnboundVariables()) {
						dp.addRule(drNew);

						dp = Presto.deleteUnboundVariables(dp);
					}
					else
						dp.addRule(drNew);

					// A single-atom body cannot hold a redundant atom, so only longer bodies get
					// the reduction loop.
					if(dp.getRuleByIndex(0).getBody().size() != 1) {
						IDatalogProgram dp1 = new DatalogProgram();
						// dp1 starts as an empty program, so at least one pass runs. The loop
						// stops only when a full pass of atom and unbound-variable removal leaves
						// the program equal to the previous one.
						while(!dp.equals(dp1)) {
							dp1 = dp;
							dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
							dp = Presto.deleteUnboundVariables(dp);
						}
						
						IDatalogRule out = dp.getRuleByIndex(0);
						
						// replaceSubquery returns a new rule, so the EJV types are computed again
						// on the result.
						if(contractionFlag && bds != null) {
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
							out = replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						}
						
						
						// Different pairs can reduce to the same rule, so only the first copy is
						// kept.
						if(!setDR.contains(out))
							setDR.add(out);
					}
					else {
						
						IDatalogRule out = dp.getRuleByIndex(0);
						
						if(contractionFlag && bds != null) {
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
							out = replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						}
						
						if(!setDR.contains(out))
							setDR.add(out);
					}
				}
			}
			// The concept iterator is used up by the inner loop, so it is reset for the next role.
			itsbc = MGSConcepts.iterator();
		}

		List<IBasicConcept> existentialMGS = dr.getMGSForExistentialQualifiedAssertions(v, tboxExpanded);
		IBasicConcept erNew;
		for(Iterator<IBasicConcept> it1=existentialMGS.iterator(); it1.hasNext(); ) {
			erNew = it1.next();

			// Compared by equals against the existentials recorded in the first phase.
			if(!justAnalized.contains(erNew)) {


				List<ITerm> lt = new LinkedList<ITerm>();
				lt.add(t);	

				List<ITerm> lt1 = new LinkedList<ITerm>();

				List<ITerm> termHead = dr.getHead().getTerms();

				for(Iterator<ITerm> itTerm = termHead.iterator(); itTerm.hasNext(); ) {
					ITerm term = itTerm.next();

					if(term instanceof Variable) {
						Variable var = (Variable)term;
						if(!differentFromV.contains(var))
							lt1.add(var);
						else
							lt1.add(t);
					}
					else {
						Constant c = (Constant)term;
						lt1.add(c);
					}
				}


				IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);			
				IDatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, erNew), lt);

				Set<IDatalogAtom> sva;
				sva = Presto.replaceVariables(df, withoutV, differentFromV, t);



				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				body.add(va);
				body.addAll(sva);

				IDatalogRule drNew = new DatalogRule(head, body);

				IDatalogProgram dp = new DatalogProgram();
				if(drNew.containsUnboundVariables()) {
					dp.addRule(drNew);

					dp = Presto.deleteUnboundVariables(dp);
				}
				else
					dp.addRule(drNew);

				if(dp.getRuleByIndex(0).getBody().size() != 1) {
					IDatalogProgram dp1 = new DatalogProgram();
					while(!dp.equals(dp1)) {
						dp1 = dp;
						dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
						dp = Presto.deleteUnboundVariables(dp);
					}
					
					IDatalogRule out = dp.getRuleByIndex(0);
					
					if(contractionFlag && bds != null) {
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						out = replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
					}
					
					if(!setDR.contains(out))
						setDR.add(out);
				}
				else {
					
					IDatalogRule out = dp.getRuleByIndex(0);
					
					if(contractionFlag && bds != null) {
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						out = replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
					}
					
					if(!setDR.contains(out))
						setDR.add(out);
				}
			}
		}

		return setDR;
	}

	
}
