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
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto {

	/**
	 * This function returns the datalog rules derived from the application of the ATOM-REWRITE rule to the atom V,
	 * as an array holding the list of rules and the number of extra rules produced by splitting.
	 * If the program has been modified by replacing complex subqueries with plain concept and role atoms then
	 * we need a list of block definitions bds to perform the inverse translation from plain to complex subqueries.
	 */
	public static Object[] getDRderivedByDRwithMoreJoinVars(ITBox tbox, ITBox tboxExpanded, IDomainFactory df, IDatalogRule dr, Set<IBasicRole> predecessorMGSrole, Set<IBasicConcept> mgsConcepts, Set<IDatalogAtom> withoutV, Set<Variable> differentFromV, ITerm t, Variable vEliminated, int cont, ZeroArgumentTBox zeroT, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		Iterator<IBasicRole> itsbr = predecessorMGSrole.iterator();
		Iterator<IBasicConcept> itsbc = mgsConcepts.iterator();
		List<ISet> justAnalized = new LinkedList<ISet>();
		// output[0] holds the List of derived rules and output[1] holds numRules as an Integer.
		Object output[] = new Object[2];
		List<IDatalogRule> setDR = new LinkedList<IDatalogRule>();
		int n = 0;
		int num = 0;
		int numRules = 0;
		// If predecessorMGSrole is empty, only the second phase contributes rules.
		while (itsbr.hasNext()){
			IBasicRole br = itsbr.next();	
			while (itsbc.hasNext()){
				n = 0;
				IBasicConcept bc = itsbc.next();
				ExistentialRole er = df.getExistentialRole(br);
				// A role and concept pair yields a rule only when the expanded TBox shows that the
				// role's existential is included in the concept.
				if (Presto.verifyInclusionConcepts(tboxExpanded, er, bc)){
					IBasicRole brNew = br.getInverted(); 					
					ExistentialRole erNew = df.getExistentialRole(brNew);
					// Records the existential of the inverted role so that the second phase skips
					// any MGS concept equal to it. Without this, the same p(t) rule would be built
					// twice.
					if(!justAnalized.contains(erNew)){
						justAnalized.add(erNew);
					}
					List<ITerm> lt = new LinkedList<ITerm>();
					List<ITerm> lt1 = new LinkedList<ITerm>();
					lt.add(t);
					OntologyAnnotatedPredicate predicate = new OntologyAnnotatedPredicate("p", 1, erNew);	
					IDatalogAtom va = new DatalogAtom(predicate, lt); 	
					List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
					body.add(va);
					Set<IDatalogAtom> sva = replaceVariables(df, withoutV, differentFromV, t);
					List<ITerm> termHead = dr.getHead().getTerms();
					Iterator<ITerm> itTerm = termHead.iterator();
					while(itTerm.hasNext()){
						ITerm term = itTerm.next();
						// Head variables in differentFromV are replaced by t, and the rest are
						// kept. Any head term that is not a Variable must be a Constant, or the
						// cast fails.
						if(term instanceof Variable){
							Variable var = (Variable) term;
							if(!differentFromV.contains(var)) {
								lt1.add(var);
							}
							else{
								lt1.add(t);
							}
						}
						else{
							Constant c = (Constant) term;
							lt1.add(c);
						}
					}
					IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);
					Iterator<IDatalogAtom> it1 = sva.iterator();
					while(it1.hasNext()){
						body.add(it1.next());
					}
					IDatalogRule drNew = new DatalogRule(head, body);	//new rule with more join variables w.r.t. the original one
					IDatalogProgram dp = new DatalogProgram();
					if (drNew.containsUnboundVariables()){
						dp.addRule(drNew);
						dp = Presto.deleteUnboundVariables(dp);
					}
					else dp.addRule(drNew); 
					IDatalogRule drNewMinimized;
					// A body with a single atom has nothing redundant to drop, so minimization is
					// skipped.
					if (dp.getRuleByIndex(0).getBody().size() != 1){
						IDatalogProgram dp1 = dp;
						dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
						// deleteRedundantAtoms may leave variables unbound, so they are removed
						// again only when it returned a program not equal to its input.
						if(!dp.equals(dp1)){				
							dp = Presto.deleteUnboundVariables(dp);				
						}
						drNewMinimized = dp.getRuleByIndex(0);
					}
					else drNewMinimized = dp.getRuleByIndex(0);
					//The new datalog rule taking into account the selection of more join variables w.r.t. the original one
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);	
					// replaceSubquery changes the body, so the join variable types computed above
					// are stale and must be identified again.
					if (contractionFlag && bds!=null){
						drNewMinimized = Presto.replaceSubquery(drNewMinimized, bds);
						drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
					}
					// Splitting is considered only when at least two eliminable existential join
					// variables remain; otherwise the rule is added as is.
					if (drNewMinimized.getAllEliminableExistentialJoinVariables().size() >= 2){
						Set<Set<IDatalogAtom>> newSet = Presto.computePreliminaryConnectedComponents(drNewMinimized);
						Set<Set<IDatalogAtom>> newSetMerged = Presto.computeConnectedComponents(newSet, drNewMinimized);
						if(!Presto.isNecessarySplitting(newSetMerged, drNewMinimized)){		//no splitting needed: the rule is kept as a whole
							// setDR is a list, so duplicates are filtered by equals to keep each
							// rule once.
							if (!setDR.contains(drNewMinimized)){
								setDR.add(drNewMinimized);
							}
							// The rule is kept whole and the loop moves on to the next concept, so
							// none of the counters change.
							continue;		
						}
						IDatalogProgram newDP = Presto.split(df, "dr", newSetMerged, drNewMinimized, cont);
						// split returns the rule plus the pieces cut from it, so the extra rules
						// are getNumDR() - 1. For example, three resulting rules give n = 2, add 2
						// to numRules, and advance cont by 2 before the next split call.
						n = newDP.getNumDR() - 1;
						num = num + newDP.getNumDR() - 1;
						numRules = numRules + newDP.getNumDR() -1;
						cont = cont + n;
						List<IDatalogRule> sDR = newDP.getRules();
						Iterator<IDatalogRule> itsDR = sDR.iterator();
						while(itsDR.hasNext()){
							IDatalogRule dr1 = itsDR.next();
							dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
							if (!setDR.contains(dr1)){
								setDR.add(dr1);
							}
						}
					}
					else{
						if (!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
					}
				}
			}
			// The concept iterator is consumed by the inner loop, so it is recreated here; without
			// this, only the first role would be paired with any concept.
			itsbc = mgsConcepts.iterator();
		}
		// Second phase: existential qualified assertions on the eliminated variable give further
		// MGS concepts, each turned into a rule the same way as above.
		List<IBasicConcept> existentialMGS = dr.getMGSForExistentialQualifiedAssertions(vEliminated, tboxExpanded);	
		//concepts already handled through the role inclusions above are skipped
		Iterator<IBasicConcept> iterMGS = existentialMGS.iterator();
		while (iterMGS.hasNext()){
			IBasicConcept erNew = iterMGS.next();
			if(!justAnalized.contains(erNew)){
				List<ITerm> lt = new LinkedList<ITerm>();
				List<ITerm> lt1 = new LinkedList<ITerm>();
				lt.add(t);
				OntologyAnnotatedPredicate predicate = new OntologyAnnotatedPredicate("p", 1, erNew);	
				IDatalogAtom va = new DatalogAtom(predicate, lt); 	
				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				body.add(va);
				Set<IDatalogAtom> sva = replaceVariables(df, withoutV, differentFromV, t);
				List<ITerm> termHead = dr.getHead().getTerms();
				Iterator<ITerm> itTerm = termHead.iterator();
				while(itTerm.hasNext()){
					ITerm term = itTerm.next();
					if(term instanceof Variable){
						Variable var = (Variable) term;
						if(!differentFromV.contains(var)) {
							lt1.add(var);
						}
						else{
							lt1.add(t);
						}
					}
					else{
						Constant c = (Constant) term;
						lt1.add(c);
					}
				}
				IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);
				Iterator<IDatalogAtom> it1 = sva.iterator();
				while(it1.hasNext()){
					body.add(it1.next());
				}
				IDatalogRule drNew = new DatalogRule(head, body);	//new rule with more join variables w.r.t. the original one
				IDatalogProgram dp = new DatalogProgram();
				if (drNew.containsUnboundVariables()){
					dp.addRule(drNew);
					dp = Presto.deleteUnboundVariables(dp);
				}
				else dp.addRule(drNew); 
				IDatalogRule drNewMinimized;
				if (dp.getRuleByIndex(0).getBody().size() != 1){
					IDatalogProgram dp1 = dp;
					dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
					if(!dp.equals(dp1)){				
						dp = Presto.deleteUnboundVariables(dp);				
					}
					drNewMinimized = dp.getRuleByIndex(0);
				}
				else drNewMinimized = dp.getRuleByIndex(0);
				//The new datalog rule taking into account the selection of more join variables w.r.t. the original one
				drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);	
				if (contractionFlag && bds!=null){
					drNewMinimized = Presto.replaceSubquery(drNewMinimized, bds);
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
				}
				if (drNewMinimized.getAllEliminableExistentialJoinVariables().size() >= 2){
					Set<Set<IDatalogAtom>> newSet = Presto.computePreliminaryConnectedComponents(drNewMinimized);
					Set<Set<IDatalogAtom>> newSetMerged = Presto.computeConnectedComponents(newSet, drNewMinimized);
					if(!Presto.isNecessarySplitting(newSetMerged, drNewMinimized)){		//no splitting needed: the rule is kept as a whole
						if (!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
						// Moves on to the next MGS concept without counting extra rules.
						continue;		
					}
					// Same counting as in the first phase: cont grows by the extra rules so later
					// splits start after them.
					IDatalogProgram newDP = Presto.split(df, "dr", newSetMerged, drNewMinimized, cont);
					n = newDP.getNumDR() - 1;
					num = num + newDP.getNumDR() - 1;
					numRules = numRules + newDP.getNumDR() -1;
					cont = cont + n;
					List<IDatalogRule> sDR = newDP.getRules();
					Iterator<IDatalogRule> itsDR = sDR.iterator();
					while(itsDR.hasNext()){
						IDatalogRule dr1 = itsDR.next();
						dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						if (!setDR.contains(dr1)){
							setDR.add(dr1);
						}
					}
				}
				else{
					if (!setDR.contains(drNewMinimized)){
						setDR.add(drNewMinimized);
					}
				}
			}	
		}
		output[0] = setDR;
		output[1] = numRules;
		return output;
	}

}
