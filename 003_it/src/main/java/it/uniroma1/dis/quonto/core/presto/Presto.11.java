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
import it.uniroma1.dis.quonto.core.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto {
	/** 
	 * Derives new Datalog rules from a Datalog rule with one eliminable join variable.
	 *
	 * @param v The join variable.
	 * @param tbox The TBox.
	 * @param tboxExpanded The expanded TBox.
	 * @param df The domain factory.
	 * @param dr The Datalog rule to be derived.
	 * @param zeroT The integral representation of TBox.
	 * @param allowDisjAndFunct IFlag for the optimization (TRUE = Optimization on, FALSE = Optimization off).
	 * @return List of Rules
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 * @throws InclusionAssertionException 
	 * @throws ContractionException 
	 */
	 
	public static List<IDatalogRule> getDRderivedByDRwithOneJoinVar(Variable v, ITBox tbox, ITBox tboxExpanded, IDomainFactory df, IDatalogRule dr, Set<IDatalogAtom> withoutV, Set<IBasicRole> predecessorsMGSroles, Set<IBasicConcept> MGSConcepts, Set<Variable> differentFromV, ITerm t, ZeroArgumentTBox zeroT, List<BlockDefinition> bds, boolean contractionFlag, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		Iterator<IBasicRole> itsbr=predecessorsMGSroles.iterator();
		Iterator<IBasicConcept> itsbc=MGSConcepts.iterator();
		
		List<IDatalogRule> setDR=new LinkedList<IDatalogRule>();//List of new Rules 
		List<ISet> justAnalized = new LinkedList<ISet>();//List of role or concept already considered
		
		while(itsbr.hasNext()){
			IBasicRole br=itsbr.next();
			while(itsbc.hasNext()){
				IBasicConcept bc=itsbc.next();
				ExistentialRole er=df.getExistentialRole(br);
				
				// A rule is derived only when the expanded TBox includes the existential of this
				// role in the concept.
				if(verifyInclusionConcepts(tboxExpanded, er, bc)){
					//EXISTENTIAL QUALIFICATION
					IBasicRole brNew=br.getInverted();
					ExistentialRole erNew=df.getExistentialRole(brNew);
					// The existential of the inverted role is recorded so the qualified-assertion
					// loop below skips a concept that was already turned into a rule here.
					if(!justAnalized.contains(erNew)){
						justAnalized.add(erNew);
					}
						
					List<ITerm> lt=new LinkedList<ITerm>();
					lt.add(t);
					List<ITerm> lt1=new LinkedList<ITerm>();
					
					List<ITerm> termHead=dr.getHead().getTerms();
					Iterator<ITerm> itTerm=termHead.iterator();
					// The head keeps constants and the variables outside differentFromV, and
					// replaces each variable in differentFromV by t. For example, with head q(x,
					// y, 'a'), differentFromV = {y} and t = z, the new head is q(x, z, 'a'). Every
					// non-variable term must be a Constant, or the cast fails.
					while(itTerm.hasNext()){
						ITerm term=(ITerm)itTerm.next();
						if(!(term instanceof Variable)){
							Constant c=(Constant)term;
							lt1.add(c);
						}
						else{
							Variable var=(Variable)term;
							if(differentFromV.contains(var)){
								lt1.add(t);
							}
							else{
								lt1.add(var);
							}
						}
					}
					
					IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);

					// The new unary atom p applies the inverted-role existential to t. It goes
					// first in the body, before the rewritten remaining atoms.
					IDatalogAtom va= new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
					Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);
					List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
					body.add(va);
					body.addAll(sva);
					IDatalogRule drNew=new DatalogRule(head,body);
					
					IDatalogProgram dp=new DatalogProgram();
					
					// Unbound-variable deletion only runs when the new rule actually has unbound
					// variables.
					if(drNew.containsUnboundVariables()){
						dp.addRule(drNew);
						dp=deleteUnboundVariables(dp);
					}
					else
						dp.addRule(drNew);
					
					// The program holds one rule at index 0. A body of a single atom has nothing
					// redundant to remove, so minimization is skipped.
					if(dp.getRuleByIndex(0).getBody().size()!=1){
						IDatalogProgram dp1=new DatalogProgram();
			
						// dp1 starts as an empty program, so this loop runs at least once. It then
						// repeats redundant-atom and unbound-variable deletion until a full pass
						// leaves the program unchanged, because each deletion can enable the
						// other.
						while(!dp.equals(dp1)){
							dp1=dp;
							dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
							dp=deleteUnboundVariables(dp);
						}//end while

						// If the deletions removed every rule, an empty rule is used instead of
						// indexing into an empty program.
						IDatalogRule out=new DatalogRule();
						if(dp.getRules().size()>0)
							out=dp.getRuleByIndex(0);
						
						// Contraction is applied only when the flag is set and block definitions
						// were supplied.
						if(contractionFlag && bds!=null){
							// The classification is computed again after replaceSubquery, because
							// the rule it returns may have a different body.
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
							out=replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						}
						
						// The list is deduplicated through contains, which relies on the rule's
						// equals and costs a linear scan per insert.
						if(!setDR.contains(out)){
							setDR.add(out);
						}
					}
					else{
						IDatalogRule out = dp.getRuleByIndex(0);
						
						if(contractionFlag && bds!=null){
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
							out=replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						}
						
						if(!setDR.contains(out)){
							setDR.add(out);
						}
					}
				}//end if
			}//end while
			// The concept iterator is used up by the inner loop, so it is rebuilt for each role.
			// Without this, only the first role would ever be paired with the concepts.
			itsbc=MGSConcepts.iterator();
		}//end while		
		
		/*
		 * EXISTENTIAL QUALIFIED ASSERTIONS
		 */
		List<IBasicConcept> existentialMGS=dr.getMGSForExistentialQualifiedAssertions(v, tboxExpanded);
		Iterator<IBasicConcept> it1=existentialMGS.iterator();
				
		while(it1.hasNext()){
			IBasicConcept erNew=it1.next();
			// Concepts already produced by the role/concept loop are skipped, so the same body
			// atom is not built twice.
			if(!justAnalized.contains(erNew)){//to avoid to consider the same possibilities
				
				List<ITerm> lt=new LinkedList<ITerm>();
				lt.add(t);
				List<ITerm> lt1=new LinkedList<ITerm>();
				
				List<ITerm> termHead=dr.getHead().getTerms();
				Iterator<ITerm> itTerm=termHead.iterator();
				while(itTerm.hasNext()){
					ITerm term=(ITerm)itTerm.next();
					if(!(term instanceof Variable)){
						Constant c=(Constant)term;
						lt1.add(c);
					}
					else{
						Variable var=(Variable)term;
						if(differentFromV.contains(var)){
							lt1.add(t);
						}
						else{
							lt1.add(var);
						}
					}
				}
				
				IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);
				
				IDatalogAtom va= new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
				Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);
				List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
				body.add(va);
				body.addAll(sva);
				IDatalogRule drNew=new DatalogRule(head,body);
				
				IDatalogProgram dp=new DatalogProgram();
				
				if(drNew.containsUnboundVariables()){
					dp.addRule(drNew);
					dp=deleteUnboundVariables(dp);
				}
				else
					dp.addRule(drNew);
				
				if(dp.getRuleByIndex(0).getBody().size()!=1){
					IDatalogProgram dp1=new DatalogProgram();
		
					while(!dp.equals(dp1)){
						dp1=dp;
						dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
						dp=deleteUnboundVariables(dp);
					}//end while

					IDatalogRule out=new DatalogRule();
					if(dp.getRules().size()>0)
						out=dp.getRuleByIndex(0);
					
					if(contractionFlag && bds!=null){
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						out=replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					}
					
					if(!setDR.contains(out)){
						setDR.add(out);
					}
				}
				else{
					IDatalogRule out = dp.getRuleByIndex(0);
					
					if(contractionFlag && bds!=null){
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						out=replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					}
					
					if(!setDR.contains(out)){
						setDR.add(out);
					}
				}
			}
		}

		return setDR;
	}
	
	/**
	 * This method allows us to derive new Datalog rules from one Datalog rule containing at least two different (non-distinguished or shared) variables.
	 * It splits the rules into connected components, if necessary.
	 * 
	 * @param tbox The TBox.
	 * @param df The domain factory.
	 * @param dr The Datalog rule to be derived.
	 * @param predecessorMGSrole The most general (Role) predecessors.
	 * @param withoutV The MGC without the unified variable.
	 * @param differentFromV Set of variables different from the join variable.
	 * @param t Term t.
	 * @param vEliminated The eliminated variable.
	 * @return An array holding the new Datalog rules and the number of rules added by splitting.
	 * @throws ContractionException 
	 * @throws InclusionAssertionException 
	 * @throws QuontoPrestoException 
	 * @throws QuontoDatalogException 
	 */
	public static Object[] getDRderivedByDRwithMoreJoinVars(ITBox tbox, ITBox tboxExpanded, IDomainFactory df, IDatalogRule dr, Set<IBasicRole> predecessorMGSrole, Set<IBasicConcept> mgsConcepts, Set<IDatalogAtom> withoutV, Set<Variable> differentFromV, ITerm t, Variable vEliminated, int cont, ZeroArgumentTBox zeroT, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		Iterator<IBasicRole> itsbr=predecessorMGSrole.iterator();
		Iterator<IBasicConcept> itsbc=mgsConcepts.iterator();
		List<ISet> justAnalized = new LinkedList<ISet>();
		Object[] array=new Object[2];
		
		List<IDatalogRule> setDR=new LinkedList<IDatalogRule>();
		
		int n=0, num=0, numRules=0;
	
		while(itsbr.hasNext()){
			IBasicRole br=itsbr.next();
			while(itsbc.hasNext()){
				// n holds only the count of extra rules from the current split, so it starts at
				// zero for each concept.
				n=0;
				IBasicConcept bc=itsbc.next();
				ExistentialRole er=df.getExistentialRole(br);

				if(verifyInclusionConcepts(tboxExpanded, er, bc)){
					//EXISTENTIAL QUALIFICATION
					
					IBasicRole brNew=br.getInverted();
					ExistentialRole erNew=df.getExistentialRole(brNew);
					if(!justAnalized.contains(erNew)){
						justAnalized.add(erNew);
					}
					
					List<ITerm> lt=new LinkedList<ITerm>();
					List<ITerm> lt1=new LinkedList<ITerm>();
					
					lt.add(t);
					IDatalogAtom va=new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
					List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
					body.add(va);
					Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);

					List<ITerm> termHead=dr.getHead().getTerms();
					Iterator<ITerm> itTerm=termHead.iterator();
					while(itTerm.hasNext()){
						ITerm term=(ITerm)itTerm.next();
						if(!(term instanceof Variable)){
							Constant c=(Constant)term;
							lt1.add(c);
						}
						else{
							Variable var=(Variable)term;
							if(differentFromV.contains(var)){
								lt1.add(t);
							}
							else{
								lt1.add(var);
							}
						}
					}
					IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);
					
					Iterator<IDatalogAtom> it1=sva.iterator();
					while(it1.hasNext()){
						body.add(it1.next());
					}
											
					IDatalogRule drNew=new DatalogRule(head,body);
					IDatalogProgram dp=new DatalogProgram();
				
					if(drNew.containsUnboundVariables()){
						dp.addRule(drNew);
						dp=deleteUnboundVariables(dp);
					}
					else
						dp.addRule(drNew);
					
					IDatalogRule drNewMinimized;
					
					if(dp.getRuleByIndex(0).getBody().size()!=1){
						
						// Unlike the one-variable case, redundant atoms are removed in a single
						// pass here. Unbound variables are only cleaned again when that pass
						// changed the program.
						IDatalogProgram dp1=dp;

						dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
						if(!(dp.equals(dp1))){
							dp=deleteUnboundVariables(dp);
						}
						
						drNewMinimized=dp.getRuleByIndex(0);
					}
					else{
						drNewMinimized=dp.getRuleByIndex(0);
					}
					
					// Here the join-variable classification is always computed, because the split
					// check below depends on it. In the one-variable case it is computed only
					// under contraction.
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					
					if(contractionFlag && bds!=null){
						drNewMinimized=replaceSubquery(drNewMinimized, bds);
						drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					}
					
					// Splitting into connected components is only considered when at least two
					// eliminable existential join variables remain.
					if(drNewMinimized.getAllEliminableExistentialJoinVariables().size()>=2){
						Set<Set<IDatalogAtom>> newSet = computePreliminaryConnectedComponents(drNewMinimized);
						Set<Set<IDatalogAtom>> newSetMerged = computeConnectedComponents(newSet, drNewMinimized);
						
						if(!isNecessarySplitting(newSetMerged, drNewMinimized)){
							if(!setDR.contains(drNewMinimized)){
								setDR.add(drNewMinimized);
							}
						}
						else{
							// A split into k rules adds k-1 rules. With k = 3, numRules and cont
							// each grow by 2. cont is advanced so later splits in this call number
							// their rules past those already used; the caller's int is not
							// changed.
							IDatalogProgram newDP = split(df, "dr", newSetMerged, drNewMinimized, cont);
							n=newDP.getNumDR()-1;
							num=num+newDP.getNumDR()-1;
							numRules=numRules+newDP.getNumDR()-1;
							cont=cont+n;
							List<IDatalogRule> sDR=newDP.getRules();
							Iterator<IDatalogRule> itsDR=sDR.iterator();
							while(itsDR.hasNext()){
								IDatalogRule dr1=itsDR.next(); 
								// Each split rule has a body different from the rule it came from,
								// so it is classified on its own.
								dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
								if(!setDR.contains(dr1)){
									setDR.add(dr1);
								}
							}
						}
					}
					else{
						if(!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
					}
				}
			}
			itsbc=mgsConcepts.iterator();
		}

		/*
		 * EXISTENTIAL QUALIFIED ASSERTIONS
		 */
		List<IBasicConcept> existentialMGS=dr.getMGSForExistentialQualifiedAssertions(vEliminated, tboxExpanded);
		Iterator<IBasicConcept> iterMGS=existentialMGS.iterator();
		while(iterMGS.hasNext()){
			IBasicConcept erNew=iterMGS.next();
			
			// Same skip as in the one-variable case: concepts already used by the role/concept
			// loop are not rebuilt.
			if(!justAnalized.contains(erNew)){
			
				List<ITerm> lt=new LinkedList<ITerm>();
				List<ITerm> lt1=new LinkedList<ITerm>();
				
				lt.add(t);
				IDatalogAtom va=new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
				List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
				body.add(va);
				Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);
	
				List<ITerm> termHead=dr.getHead().getTerms();
				Iterator<ITerm> itTerm=termHead.iterator();
				while(itTerm.hasNext()){
					ITerm term=(ITerm)itTerm.next();
					if(!(term instanceof Variable)){
						Constant c=(Constant)term;
						lt1.add(c);
					}
					else{
						Variable var=(Variable)term;
						if(differentFromV.contains(var)){
							lt1.add(t);
						}
						else{
							lt1.add(var);
						}
					}
				}
				IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);
				
				Iterator<IDatalogAtom> it1=sva.iterator();
				while(it1.hasNext()){
					body.add(it1.next());
				}
										
				IDatalogRule drNew=new DatalogRule(head,body);
				IDatalogProgram dp=new DatalogProgram();
				
				if(drNew.containsUnboundVariables()){
					dp.addRule(drNew);
					dp=deleteUnboundVariables(dp);
				}
				else
					dp.addRule(drNew);
				
				IDatalogRule drNewMinimized;
				
				if(dp.getRuleByIndex(0).getBody().size()!=1){
					
					IDatalogProgram dp1=dp;

					dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
					if(!(dp.equals(dp1))){
						dp=deleteUnboundVariables(dp);
					}
					
					drNewMinimized=dp.getRuleByIndex(0);
				}
				else{
					drNewMinimized=dp.getRuleByIndex(0);
				}
				
				drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
				
				if(contractionFlag && bds!=null){
					drNewMinimized=replaceSubquery(drNewMinimized, bds);
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
				}
				
				if(drNewMinimized.getAllEliminableExistentialJoinVariables().size()>=2){
					Set<Set<IDatalogAtom>> newSet = computePreliminaryConnectedComponents(drNewMinimized);
					Set<Set<IDatalogAtom>> newSetMerged = computeConnectedComponents(newSet, drNewMinimized);
					
					if(!isNecessarySplitting(newSetMerged, drNewMinimized)){
						if(!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
					}
					else{
						IDatalogProgram newDP = split(df, "dr", newSetMerged, drNewMinimized, cont);
						n=newDP.getNumDR()-1;
						num=num+newDP.getNumDR()-1;
						numRules=numRules+newDP.getNumDR()-1;
						cont=cont+n;
						List<IDatalogRule> sDR=newDP.getRules();
						Iterator<IDatalogRule> itsDR=sDR.iterator();
						while(itsDR.hasNext()){
							IDatalogRule dr1=itsDR.next(); 
							dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
							if(!setDR.contains(dr1)){
								setDR.add(dr1);
							}
						}
					}
				}
				else{
					if(!setDR.contains(drNewMinimized)){
						setDR.add(drNewMinimized);
					}
				}
			}
		}
		
		// array[0] holds the derived rules in insertion order. array[1] holds numRules as an
		// Integer, counting only the rules added by splitting: two splits into 3 and 2 rules give
		// 3.
		array[0]=setDR;
		array[1]=numRules;
		return array;
	}	
	
	
}
