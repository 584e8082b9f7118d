/*
 * Holds a Datalog program as an ordered list of rules that callers read, search and grow, and
 * rewrites that program by eliminating existential join variables against a TBox. eliminateJoinVar
 * is the core: for one rule and one variable it picks a case from how the variable occurs
 * (reflexive roles, an existential role, only unary atoms, a single join variable, or several),
 * builds the rewritten rules, cleans them with the Presto helpers and appends each one only if it
 * is not already present. Every appended rule is first classified with identifyEJVType, and
 * optionally contracted with replaceSubquery against the block definitions. defineAtomView then
 * adds rules that define ontology-annotated body predicates through the views' extensional atoms.
 * The rule list is shared state: getRules returns it and replaceRule installs the caller's list,
 * so outside changes to either list change the program.
 */
package it.uniroma1.dis.quonto.core.domain.datalog.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.Presto;
import it.uniroma1.dis.quonto.core.presto.domain.IAtomView;
import it.uniroma1.dis.quonto.core.presto.domain.IPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Implements a <tt>IDatalogProgram</tt>: interface for a Datalog 
 * program that is a set of <tt>IDatalogRule</tt>. This implementation allows 
 * multiple rules with the same head (it allows to express unions of conjunctive queries)
 * and represents the rules occurrences in the order they appear within the
 * program. The ordering induced on the rules has not a 
 * theoretical relevance, so also different orderings in the representation 
 * of the rules within a program represent the same program.
 *  
 */
public class DatalogProgram extends AbstractDatalogProgram {

	/**
	 * Rules in program order. Duplicates are allowed here; the rewriting methods avoid them by
	 * calling contains before addRule. Being a LinkedList, each index lookup walks the list.
	 */
	private List<IDatalogRule> rules;
	
	/**
	 * Constructs a new empty program.
	 */
	public DatalogProgram() {
		rules = new LinkedList<IDatalogRule>();
	}	

	/**
	 * Returns the rule having specified index in the program.
	 * @param index rule index.
	 * @return the rule having specified index in the program.
	 * @throws QuontoDatalogException if given index is greater than the 
	 * number of rules of the program.
	 */
	public IDatalogRule getRuleByIndex(int index) throws QuontoDatalogException {
		// Only the upper bound is checked here; a negative index reaches LinkedList.get, which
		// throws IndexOutOfBoundsException instead of the checked exception.
		if (index >= getRulesNumber())
			throw new QuontoDatalogException("Rule index out of program size");
		return rules.get(index);
	}

	/**
	 * Same count as getNumDR.
	 */
	public int getRulesNumber() {
		return rules.size();
	}

	/**
	 * Adds an already built rule to this program.
	 * @param rule rule to be added to the program.
	 */
	public void addRule(IDatalogRule rule) {
		// Appends at the end without a duplicate check; callers that must keep rules unique test
		// contains first.
		rules.add(rule);
	}
	
	@Override
	/**
	 * @return <tt>DatalogProgram</tt> string representation of this datalog program.
	 */
	public String toString() {
		// An empty program gives an empty string.
		String program = rules.isEmpty() ? "" : rules.get(0).toString();
		// Rules are joined by newlines with no trailing newline, so rules r1 and r2 print as
		// "r1\nr2".
		for (int i=1; i<rules.size(); i++) 
			program = program.concat("\n" + rules.get(i));
	
		return program;
	}

	// stampo il programma come un programma quonto
	@Override
	public String toDatalogString() {
		// Expects at least one rule: an empty program throws IndexOutOfBoundsException.
		String program = rules.get(0).toDatalogString();
		for (int i=1; i<rules.size(); i++) 
			program = program.concat("\n" + rules.get(i).toDatalogString());
	
		return program;
	}

	/**
	 * Returns <code>TRUE</code> iff some atom in the body of a rule matches 
	 * the head predicate of a rule that precedes it in the ordered program.
	 */
	public boolean isRecursive() {
		// The check runs on the program as reordered by Presto.orderRule, so "preceding" refers to
		// that order and not to insertion order.
		IDatalogProgram ordered = Presto.orderRule(this);
		List<IDatalogRule> lt = ordered.getRules();
		int size = lt.size();
		IDatalogRule t1=null,t2=null;
		IDatalogAtom b;
		int minindex=Integer.MAX_VALUE,j;
		// For each rule i, each body atom is compared with the heads of rules i-1 down to 0. Rule
		// 0 has no earlier rules, and a rule's own head is never compared with its own body. For
		// example, with the ordered rules q(x) :- r(x) and then r(x) :- q(x), the body atom q of
		// rule 1 matches the head of rule 0 and the method returns true.
		for(int i=0;i<size;i++)
		{
			t1=lt.get(i);
			List<IDatalogAtom> body = t1.getBody();
			Iterator<IDatalogAtom> itb = body.iterator();
			while(itb.hasNext())
			{
				b = itb.next();
				for(j=i;j>0;j--)
				{
					t2 = lt.get(j-1);
					// A head with an ontology-annotated predicate matches only annotated body
					// atoms that wrap an equal ontology predicate. Any other body atom skips this
					// earlier rule.
					if(t2.getHead().getPredicate() instanceof OntologyAnnotatedPredicate)
					{
						if(!(b.getPredicate() instanceof OntologyAnnotatedPredicate))
							continue;
						if (((OntologyAnnotatedPredicate)
								(t2.getHead().getPredicate())).getOntologyPredicate().equals(
								((OntologyAnnotatedPredicate)(b.getPredicate())).getOntologyPredicate()))
						{

							if(j-1<minindex)
							{
								return true;
							}
						}
					}
					else if(	(t2.getHead().getPredicate() instanceof SimplePredicate)&&
								(!(t2.getHead().getPredicate() instanceof OntologyAnnotatedPredicate))&&
								(b.getPredicate() instanceof SimplePredicate) &&
								(!(b.getPredicate() instanceof ExtensionalPredicate)))
					{
						if (((SimplePredicate)(t2.getHead().getPredicate())).getName().equals(
								((SimplePredicate)(b.getPredicate())).getName()))
						{
							if(j-1<minindex)
							{
								return true;
							}
						}
					}
				}
		
			}
		}
		
		return false;
	}
	
	
	
	

	/**
	 * Needs a non-empty program in which every rule is a conjunctive query and all heads share one
	 * predicate. For example, q(x) :- a(x) together with q(x) :- b(x) qualifies; adding r(x) :-
	 * a(x) does not. An empty program returns false.
	 */
	public boolean isUnionOfConjunctiveQueries() throws QuontoDatalogException {
		if (getRulesNumber() == 0)
			return false;
		
		// Acquisisce il predicato della testa della prima regola
		// e verifica che tutte le regole siano query congiuntive con lo stesso predicato di testa.
		if (!getRuleByIndex(0).isConjunctiveQuery())
			return false;
		// Heads are compared with IPredicate.equals against the first rule's head, so the
		// predicate's own equality decides whether two heads match.
		IPredicate first = getRuleByIndex(0).getHead().getPredicate();
		for (int i=1; i<getRulesNumber(); i++) {
			IDatalogRule actRule = getRuleByIndex(i);
			if (!actRule.isConjunctiveQuery())
				return false;
			IPredicate actPred = actRule.getHead().getPredicate();
			if (!actPred.equals(first))
				return false;
		}
		return true;
	}

	
	
	/**
	 * Returns the same value as getRulesNumber.
	 */
	public int getNumDR() {
	
		return rules.size();
	}


	
	/**
	 * Returns the live list and not a copy, so adding to or removing from it changes this program
	 * directly.
	 */
	public List<IDatalogRule> getRules() {
	
	
		return rules;
	}


	
	/**
	 * Collects, in program order, the rules that report at least one eliminable existential join
	 * variable. The result is a new list; the rules in it are the same objects as in the program.
	 */
	public List<IDatalogRule> getRuleswithEliminableEJV() {
	
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogRule next; 
		List<IDatalogRule> out = new LinkedList<IDatalogRule>();
		while(it1.hasNext())
		{
			next = it1.next();
			if(next.getAllEliminableExistentialJoinVariables().size()>0)
				out.add(next);
		}
		return out;
	}



	/**
	 * Checks whether this program already contains the specified rule.
	 * @param rule given rule to check.
	 * @return <code>true</code> if this program already contains the specified rule, 
	 * <code>false</code> otherwise.
	 */
	public boolean contains(IDatalogRule rule) {
	
		// Linear scan using IDatalogRule.equals, so the cost grows with program size. Every
		// rewriting step below calls this before each addRule.
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogRule d; 
		while(it1.hasNext())
		{
			d=it1.next();
			if (d.equals(rule))
				return true;
		}
	
		return false;
	}



	
	/**
	 * Rewrites rule drI to remove variable v and appends the resulting rules to this program. K is
	 * the recursion depth: at K==0 reflexive-role substitutions are tried first, then the method
	 * recurses with K+1, and only the deeper call runs the case analysis below. cont numbers the
	 * rules that splitting creates. When contractionFlag is set and bds is not null, each produced
	 * rule is passed through replaceSubquery. The int returned counts only what each branch
	 * explicitly adds to numRules, not every rule appended.
	 */
	public int eliminateJoinVar(IDatalogRule drI, Variable v, IDomainFactory df,
			ITBox tbox, ITBox tboxExpanded, int cont,
			ZeroArgumentTBox tz, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, 
			int K, List<BlockDefinition> bds, boolean contractionFlag, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException {
		int numRules = 0;
		// Base case: v no longer occurs in any atom. The rule is classified and kept once, and 1
		// is returned.
		if(drI.existAtomThatContainsV(v)==false)
		{
			drI.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
			if(!contains(drI))
				addRule(drI);
			return numRules+1;			
		}	
		// The helpers used below belong to DatalogRule, so drI must actually be a DatalogRule
		// instance.
		DatalogRule dr = (DatalogRule)drI; 
		if(K==0)
		{
			// Check for eliminable variables of type EJV_ER: partial computation of reflexive assertions for existential qualified expressions.
			 Set<String> setReflexive = Presto.getAllReflexiveRoleName(tboxExpanded);
			 // The reflexive role names are collected from the expanded TBox, and this branch runs
			 // only when v occurs in such a role.
			 if(dr.isVariableContainedInReflexiveRole(v, tboxExpanded, setReflexive))
			 {	
				 // Each combination from combinatoryProduct gives one substitution list for v, and
				 // each list yields one candidate rule. When there is more than one combination,
				 // they are first sorted by Presto.orderCombinatoryProductList.
				 List<Variable> listv = dr.getSetEJVarToSobstitute(tboxExpanded,setReflexive);
				 List<List<Variable>> cp = Presto.combinatoryProduct(listv,1); 
				 int size = cp.size();
				 if(size>1)
				 	cp = Presto.orderCombinatoryProductList(cp);
				 Iterator<List<Variable>> iter = cp.iterator(); 
				 while(iter.hasNext())
				 {
					 List<Variable> currentList = iter.next();
					 IDatalogRule rule = Presto.replaceAllVariableInTheList(currentList, v, dr);
					 // Unbound variables are removed both before and after redundant atoms are
					 // deleted, because deleting an atom can leave other variables unbound.
					 rule = Presto.deleteUnboundVariablesfromARule(rule);
					 rule = Presto.deleteRedundantAtoms(rule, tboxExpanded, tz, allowDisjAndFunct);	
					 rule = Presto.deleteUnboundVariablesfromARule(rule);
					 if(contractionFlag && bds!=null)
					 {
						// The rule is classified before replaceSubquery and classified again after
						// it, because contraction changes the atoms the classification is based
						// on.
						rule.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
						rule = Presto.replaceSubquery(rule, bds);
						rule.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
					 }
					 // Only candidates in which v is still eliminable are processed further. If
					 // the substitution already removed every atom with v, the original rule is
					 // marked not eliminable for v before the recursion adds the candidate.
					 if(rule.isEliminable(df, v, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA,1, allowDisjAndFunct))
					 {
						if(!rule.existAtomThatContainsV(v))
						 {
							drI.becameNotEliminable(v);
						 } 
						 numRules += eliminateJoinVar(rule,v,df,tbox,tboxExpanded,cont,tz, RoleInclusionOptimizationFlag, notInISA,K+1,bds,contractionFlag, allowDisjAndFunct);
					 }
				 }
				 return numRules;
			 }
			 // No reflexive role contains v, so the same rule goes straight to the K>0 case
			 // analysis.
			 numRules += eliminateJoinVar(drI,v,df,tbox,tboxExpanded,cont,tz,RoleInclusionOptimizationFlag, notInISA,K+1,bds,contractionFlag, allowDisjAndFunct);
			 return numRules;
		}
		
		// Marks v as not eliminable on the input rule itself, which is the same object as drI,
		// before any rules are derived from it.
		dr.becameNotEliminable(v);
		// checks if the variable is contained in an existential role
		List<IDatalogAtom> listExR = dr.getExistentialRoleAtomWithV(v);
		if(listExR.size()>0)
		{
			// The most general subsumers are computed over these atoms. Each one becomes a unary
			// atom on the other term and replaces the atoms that mention v.
			Set<IBasicConcept> MGS = Presto.getMGSExistentialRole(listExR, tboxExpanded);
			List<IDatalogAtom> applistRule =  new LinkedList<IDatalogAtom>();
			Iterator<IDatalogAtom> iter = dr.getBody().iterator(); 
			while(iter.hasNext())
				applistRule.add(iter.next());
			IDatalogAtom role = null;
			// Of the first two atoms in the list, the binary one is taken as the role. Its term
			// that is not v is kept: for R(v,y) that term is y.
			if(listExR.get(0).getArity()==2 && listExR.get(1).getArity()==1)
				role = listExR.get(0);
			else if(listExR.get(0).getArity()==1 && listExR.get(1).getArity()==2)
				role = listExR.get(1); 
			ITerm otherTerm = null; 
			if((role.getTerm(0)).equals(v))
				otherTerm = role.getTerm(1);
			else 
				otherTerm = role.getTerm(0);
			// The body is a copy, so removing both atoms here does not change dr. Every new rule
			// starts from this shortened body.
			applistRule.remove(listExR.get(0));
			applistRule.remove(listExR.get(1));
			List<ITerm> newTermList = new LinkedList<ITerm>();
			newTermList.add(otherTerm);
			// one new rule for each most general subsumer
			Iterator<IBasicConcept> itbs = MGS.iterator();
			while (itbs.hasNext())
			{
				List<IDatalogAtom> applistRuleNew =  new LinkedList<IDatalogAtom>();
				applistRuleNew.addAll(applistRule);
				IBasicConcept currentMgs = itbs.next();
				// Each new atom carries the subsumer concept on a predicate named "p" with arity
				// 1, applied to the surviving term.
				IDatalogAtom NewAtom = new DatalogAtom(new OntologyAnnotatedPredicate("p",1,currentMgs), newTermList);
				applistRuleNew.add(NewAtom);
				IDatalogRule NewRule = new DatalogRule(dr.getHead(), applistRuleNew);
				NewRule.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
				if(contractionFlag && bds!=null)
				{
					NewRule = Presto.replaceSubquery(NewRule, bds);
					NewRule.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
				}
				// Added and counted only when not already present.
				if(!contains(NewRule))
				{
					addRule(NewRule);
					numRules++;
				}
			}
			return numRules;
			
		}
		// num is used only by the splitting path in the several-join-variables branch.
		int num=0;
		
		// if there are only unary atoms with v in this atoms: computes the most specific concepts
		if(dr.containsOnlyUnaryAtomsWithV(v)) 
		{
			// Unary-only case: the concepts asserted on v, plus the domains of any attributes
			// found in v's binary attribute atoms, are reduced to their most general subsumers.
			// The most general subsumers for existential qualified assertions are then added to
			// that set.
			Set<IBasicConcept> sbc = dr.getConceptDR(v);
			Set<IDatalogAtom> withoutV = dr.getAtomsWithoutVar(v);
		
			Set<IDatalogAtom> sba = dr.getBinaryAtomsDR(v);
			Set<IConceptAttribute> att = dr.getAttributeOfSetDatalogAtoms(sba, v); // attribute of set of atoms
			if(att.size()!=0)
			{
				Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att,df);
				Iterator<IBasicConcept> it1 = app.iterator();
				while(it1.hasNext())
					sbc.add(it1.next());

			}
			Set<IBasicConcept> conceptMGS = Presto.getMGSconcepts(sbc, tboxExpanded);
			List<IBasicConcept> listMGSForReflexiveAssertions = dr.getMGSForExistentialQualifiedAssertions(v,tboxExpanded);
			conceptMGS.addAll(listMGSForReflexiveAssertions);

			Iterator<IBasicConcept> itConceptMGS = conceptMGS.iterator(); 
			IBasicConcept bc;
			while(itConceptMGS.hasNext())
			{
				bc = itConceptMGS.next();
				List<ITerm> lt = new LinkedList<ITerm>(); 
				IDatalogAtom va, head;
				List<ITerm> termHead = (dr.getHead()).getTerms();
				lt.addAll(termHead);
				// The head is rebuilt as a SimplePredicate with the same name and a copy of the
				// terms, so any annotation on the original head predicate is dropped.
				head = new DatalogAtom(new SimplePredicate(
						(dr.getHead()).getPredicate().getName()),
						lt);
				List<ITerm> lt1 = new LinkedList<ITerm>();
				// v is replaced by a zero-argument atom for concept bc, so the new body is that
				// atom followed by every atom that does not mention v.
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 0, bc), lt1);
				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				body.add(va);
				body.addAll(withoutV);
				IDatalogRule drNew = new DatalogRule(head,body);
				IDatalogProgram dp = new DatalogProgram();
				dp.addRule(drNew);
				if(drNew.containsUnboundVariables())
					dp = Presto.deleteUnboundVariables(dp);
				// With only one body atom there is nothing redundant to delete. Otherwise cleanup
				// repeats until a pass leaves the program unchanged. Comparing against an empty
				// program guarantees at least one pass, because dp holds one rule.
				if(dp.getRuleByIndex(0).getBody().size()!=1)
				{
					IDatalogProgram dp1 = new DatalogProgram();
					while(dp.equals(dp1)==false)
					{
						dp1=dp;
						dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, tz, allowDisjAndFunct);
						dp = Presto.deleteUnboundVariables(dp);
					}
				}
				
				IDatalogRule a = dp.getRuleByIndex(0);
				a.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
				if(contractionFlag&& bds!=null)
				{
					a = Presto.replaceSubquery(a, bds);
					a.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
				}
				if(!contains(a))
					addRule(a);
			}
		
			return numRules;
		}
		
		// Single-join-variable case. The attributes found among v's binary atoms decide which
		// sub-case applies.
		if(dr.isUniqueJoinVar(v))
		{
			// if there are only binary atoms: computes the most specific roles for atoms
			Set<IDatalogAtom> sba = dr.getBinaryAtomsDR(v);
			Set<IConceptAttribute> att = dr.getAttributeOfSetDatalogAtoms(sba, v); // attribute of set of atoms
			
			// Only binary atoms on v and no attributes: one rule is made per most general role,
			// using the existential of that role's inverse.
			if(dr.containsOnlyBinaryAtomsWithV(v)&& att.size()==0)
			{	
				Set<IBasicRole> sbr = dr.getRoleDR(v);
				Set<IDatalogAtom> withoutV = dr.getAtomsWithoutVar(v);
				Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
				
				Set<Constant> sc = dr.getConstantsOfBinaryAtomsWithV(v);
				Set<Variable> varDifferentFromV = dr.getVariablesDifferentFromV(sba, v);
				Iterator<Constant> itc = sc.iterator();
				Iterator<Variable> itv = varDifferentFromV.iterator();

				ITerm t;
				// If the binary atoms on v hold exactly one constant, it replaces v's partners.
				// Otherwise the first variable that iteration yields from varDifferentFromV is
				// used.
				if(sc.size()==1)
				{
					Constant c = itc.next(); 
					t= c;
				}
				else
				{
					Variable vnj = itv.next(); 
					t= vnj;
				}
				Iterator<IBasicRole> itRoleMGS = mgsRole.iterator();
				while(itRoleMGS.hasNext())
				{
					IBasicRole br = itRoleMGS.next();

					IBasicRole brNew = br.getInverted(); 
					
					ExistentialRole er = df.getExistentialRole(brNew);
				
					List<ITerm> lt = new LinkedList<ITerm>(); 
					lt.add(t);
					IDatalogAtom va, head;
					List<ITerm> lt1 = new LinkedList<ITerm>();
					List<ITerm> termHead = (dr.getHead()).getTerms();
					Iterator<ITerm> itTerm = termHead.iterator();
					// Head variables that were partners of v are replaced by t, and all other head
					// terms are copied. For example, with partners {y,z} and t = y, the head
					// q(x,z) becomes q(x,y).
					while(itTerm.hasNext())
					{
						ITerm term =itTerm.next();
						
						if(term instanceof Variable)
						{
							Variable var =(Variable)term;
							if(varDifferentFromV.contains(var)==false)
							{
								lt1.add(var);
								continue;
							}
							lt1.add(t);
							continue;
						}
						Constant c =(Constant)term;
						
						lt1.add(c);
					}

					// Atoms that do not mention v get the same replacement of partners by t, so
					// the body stays consistent with the rewritten head.
					Set<IDatalogAtom> sva = Presto.replaceVariables(df,
							withoutV, varDifferentFromV, t);
					head = new DatalogAtom(new SimplePredicate(
							(dr.getHead()).getPredicate().getName()),
							lt1);
					
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, er), lt);
					List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
					body.add(va);
					body.addAll(sva);
													
					IDatalogRule drNew = new DatalogRule(head,body);
					IDatalogProgram dp = new DatalogProgram();
					if(drNew.containsUnboundVariables())
					{
						dp.addRule(drNew);
						dp = Presto.deleteUnboundVariables(dp);				
					}
					else 
						dp.addRule(drNew);
					// The same cleanup loop runs as in the unary case: redundant atoms and unbound
					// variables are removed until a pass changes nothing.
					if(dp.getRuleByIndex(0).getBody().size()!=1)
					{
						IDatalogProgram dp1 = new DatalogProgram();
						while(dp.equals(dp1)==false)
						{
							dp1=dp;
							dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, tz, allowDisjAndFunct);
							dp = Presto.deleteUnboundVariables(dp);			
						}
					}
				
					IDatalogRule a = dp.getRuleByIndex(0);
					a.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
					if(contractionFlag && bds!=null)
					{
						a = Presto.replaceSubquery(a, bds);
						a.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
					}
					if(!contains(a))
						addRule(a);
				
				}
				
				return numRules;
			}
			
		
			// Mixed unary and binary atoms on a single join variable: after the same concept and
			// attribute-domain collection, the rules are built by
			// Presto.getDRderivedByDRwithOneJoinVar. This method then only classifies each
			// returned rule and adds the ones not already present.
			Set<IBasicRole> sbr = dr.getRoleDR(v);
			Set<IBasicConcept> sbc = dr.getConceptDR(v);
			if(att.size()!=0)
			{
				Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att,df);
				Iterator<IBasicConcept> it1 = app.iterator();
				while(it1.hasNext())
					sbc.add(it1.next());

			}
			Set<IDatalogAtom> withoutV = dr.getAtomsWithoutVar(v);
			
			Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
			Set<IBasicConcept> mgsConcept = Presto.getMGSconcepts(sbc, tboxExpanded);
			// The roles passed on are the predecessors in the expanded TBox of the most general
			// roles, not those roles themselves.
			Set<IBasicRole> predecessorsMGSroles = Presto.getPredecessorsOfMGSroles(tboxExpanded,mgsRole);
			Set<Variable> varDifferentFromV = dr.getVariablesDifferentFromV(sba,v);
			Set<Constant> sc = dr.getConstantsOfBinaryAtomsWithV(v);
			Iterator<Constant> itc = sc.iterator();
			Iterator<Variable> itv = varDifferentFromV.iterator();
			
			ITerm t;

			if(sc.size()==1)
			{
				Constant c = itc.next(); 
				t= c;
			}
			else
			{
				Variable vnj = itv.next(); 
				t= vnj;
			}
			List<IDatalogRule> setDR = Presto.getDRderivedByDRwithOneJoinVar(v,tbox,tboxExpanded,df,dr,withoutV,predecessorsMGSroles,mgsConcept,varDifferentFromV,t, tz,bds,contractionFlag, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);

			Iterator<IDatalogRule> itSetDR = setDR.iterator();
			while(itSetDR.hasNext())
			{
				IDatalogRule r = itSetDR.next();
				r.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
				if(!contains(r))
				{				
					addRule(r);
				}
	
			}
			
			
			
			return numRules;
		}
		else
 	 {
		// v joins several atoms. If it has no unary atoms and no attributes, roles alone drive the
		// rewriting; otherwise the mixed path at the end is used.
		Set<IDatalogAtom> sua = dr.getUnaryAtomsDR(v);
		Set<IDatalogAtom> sba = dr.getBinaryAtomsDR(v);
		Set<IConceptAttribute> att = dr.getAttributeOfSetDatalogAtoms(sba, v); // attribute of set of atoms
		Set<IDatalogAtom> withoutV = dr.getAtomsWithoutVar(v);
		if(sua.size()==0 && att.size()==0)
		{
			Set<IBasicRole> sbr = dr.getRoleOfSetDatalogAtoms(sba, v);
			Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
			// Here constants are taken from all of v's binary atoms together, and t is chosen from
			// them by the same one-constant rule as above.
			Set<Constant> sc = dr.getConstantsOfSetOfBinaryAtoms(sba);
			Iterator<Constant> itc = sc.iterator();
			Set<Variable> varDifferentFromV = dr.getVariablesDifferentFromV(sba, v);
			Iterator<Variable> itv = varDifferentFromV.iterator();
			ITerm t;
			if(sc.size()==1)
			{
				Constant c = itc.next(); 
				t= c;
			}
			else
			{
				Variable vnj = itv.next(); 
				t= vnj;
			}
			Iterator<IBasicRole> itRoleMGS = mgsRole.iterator();
			while(itRoleMGS.hasNext())
			{
				// num is reset for each role so that it holds only the rules that this role's
				// split adds.
				num=0;
				IBasicRole br = itRoleMGS.next();
				IBasicRole brNew = br.getInverted(); 
				ExistentialRole er = df.getExistentialRole(brNew);
				List<ITerm> lt = new LinkedList<ITerm>();
				List<ITerm> lt1 = new LinkedList<ITerm>();
				lt.add(t);
				IDatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, er), lt);
				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				body.add(va);
				Set<IDatalogAtom> sva = Presto.replaceVariables(df,
						withoutV, varDifferentFromV, t);
				List<ITerm> termHead = (dr.getHead()).getTerms();
				Iterator<ITerm> itTerm = termHead.iterator();
				while(itTerm.hasNext())
				{
					ITerm term =itTerm.next();
					if(term instanceof Variable)
					{
						Variable var =(Variable)term;
						if(varDifferentFromV.contains(var)==false)
						{
							lt1.add(var);
							continue;
						}
						lt1.add(t);
						continue;
					}
					Constant c =(Constant)term;
					lt1.add(c);
				}
				IDatalogAtom head;
				head = new DatalogAtom(new SimplePredicate((dr.getHead()).getPredicate().getName()), lt1);
				Iterator<IDatalogAtom> it1 = sva.iterator();
				while(it1.hasNext())
					body.add(it1.next());
				IDatalogRule drNew = new DatalogRule(head,body);
				IDatalogProgram dp = new DatalogProgram();
				if(drNew.containsUnboundVariables())
				{
					dp.addRule(drNew);
					dp = Presto.deleteUnboundVariables(dp);				
				}
				else 
					dp.addRule(drNew);
				if(dp.getRuleByIndex(0).getBody().size()!=1)
				{
					IDatalogProgram dp1 = new DatalogProgram();
					while(dp.equals(dp1)==false)
					{
						dp1=dp;
						dp = Presto.deleteRedundantAtoms(dp,tboxExpanded,tz, allowDisjAndFunct);
						dp = Presto.deleteUnboundVariables(dp);			
					}
				}
				IDatalogRule drNewMinimized = dp.getRuleByIndex(0);
				drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
				if(contractionFlag && bds!=null)
				{
					drNewMinimized = Presto.replaceSubquery(drNewMinimized, bds);
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
				}
				// A rewritten rule that still has two or more eliminable join variables is checked
				// for independent connected components. If no split is needed, it is kept whole.
				if(drNewMinimized.getAllEliminableExistentialJoinVariables().size()>=2)
				{								
					Set<Set<IDatalogAtom>> newSet = Presto.computePreliminaryConnectedComponents(drNewMinimized) ;
					Set<Set<IDatalogAtom>> newSetMerged = Presto.computeConnectedComponents(newSet, drNewMinimized);
					if(Presto.isNecessarySplitting(newSetMerged, drNewMinimized)==false)
					{
						drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
						if(!contains(drNewMinimized))
						{
							addRule(drNewMinimized);
						}
						continue;
					}
					// Splitting produces a program of new rules named with prefix "dr" and
					// numbered from cont. Every rule after the first counts as added, so a split
					// into 3 rules adds 2 to numRules and advances cont by 2 for the next split.
					IDatalogProgram newDP = Presto.split(df, "dr", newSetMerged, drNewMinimized,cont);
						
					num = newDP.getNumDR()-1;
					numRules += newDP.getNumDR()-1;
					cont += num;
					List<IDatalogRule> setDR = newDP.getRules();
					Iterator<IDatalogRule> itSetDR = setDR.iterator();
					while(itSetDR.hasNext())
					{
						IDatalogRule dr1 = itSetDR.next();
						dr1.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
						if(!contains(dr1))
						{
							addRule(dr1);
						}
	
					}
					continue;
				}
				// A rule that did not need the component check is classified and kept whole.
				drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
				if(!contains(drNewMinimized))
				{
					addRule(drNewMinimized);
				}
	
			}
	
			return numRules;
	
		}
		// Mixed case with several join variables: concepts, attribute domains and roles are
		// generalised the same way as in the single-variable mixed case.
		Set<IBasicRole> sbr = dr.getRoleOfSetDatalogAtoms(sba, v);
		Set<IBasicConcept> sbc = dr.getConceptDR(v);
		if(att.size()!=0)
		{
			Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att,df);
			Iterator<IBasicConcept> it1 = app.iterator();
			while(it1.hasNext())
				sbc.add(it1.next());
	
		}
		
		Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
		Set<IBasicConcept> mgsConcept = Presto.getMGSconcepts(sbc, tboxExpanded);
		Set<IBasicRole> predecessorsMGSroles = Presto.getPredecessorsOfMGSroles(tboxExpanded,mgsRole);
		
		Set<Constant> sc = dr.getConstantsOfSetOfBinaryAtoms(sba);
		Iterator<Constant> itc = sc.iterator();
		Set<Variable> varDifferentFromV = dr.getVariablesDifferentFromV(sba,v);
		Iterator<Variable> itv = varDifferentFromV.iterator();
		ITerm t;
		if(sc.size()==1)
		{
			Constant c = itc.next(); 
			t= c;
		}
		else
		{
			Variable vnj = itv.next(); 
			t= vnj;
		}
		
		// array[0] holds the derived rules, array[1] the number of rules added by splitting
		Object[] array = Presto.getDRderivedByDRwithMoreJoinVars(tbox,tboxExpanded,df,dr,predecessorsMGSroles,mgsConcept,withoutV,varDifferentFromV,t,v,cont, tz,RoleInclusionOptimizationFlag, notInISA,bds,contractionFlag, allowDisjAndFunct);
		// array[1] is read through toString and parseInt, so it can be any object whose text is an
		// integer.
		List<IDatalogRule> setDR = (List<IDatalogRule>)array[0]; 
		int n =  Integer.parseInt(array[1].toString());
		numRules += n;
		
		Iterator<IDatalogRule> itSetDR = setDR.iterator();
		while(itSetDR.hasNext())
		{
			IDatalogRule r = itSetDR.next();
			// Each derived rule is classified before the duplicate check, just as in every other
			// branch.
			r.identifyEJVType(df, tbox, tboxExpanded, tz, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct); 
			if(!contains(r))
			{
				addRule(r);
				
			}
		}
		return numRules;
	
	 }

	}


	/** Add to the program all rule whose head is any predicate belonging 
	 * to the given <tt>Map</tt> <code>hm</code>. For each view of <code>hm</code>
	 * a corresponding rule is generated, with same name in the head of the rule
	 *  and respective body (in DataLog notation).
	 * @param hm given <tt>Map</tt>
	 * @param df the domain factory.
	 * @throws QuontoPrestoException 
	 * @throws QuontoDatalogException
	 */
	public void defineAtomView(IDomainFactory df, Map<String,IViewAsUCQ> hm) throws QuontoDatalogException, QuontoPrestoException {
	
		// The rules are copied first because new rules are appended to the live list during the
		// loop, and changing a LinkedList while iterating over it makes the iterator fail.
		List<IDatalogRule> 	listdr1 = getRules();
		List<IDatalogRule> 	listdr = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = listdr1.iterator(); 
		while(it1.hasNext())
			listdr.add(it1.next());
		Iterator<IDatalogRule> it2 = listdr.iterator();
		while(it2.hasNext())
		{
			IDatalogRule dr = it2.next();
			// Only rules whose body has an ontology-annotated predicate are expanded. Operator and
			// n-ary atoms in them are skipped.
			if(dr.containsOAPredicate()==false)
				continue;
			List<IDatalogAtom> listI = dr.getBody();
			Iterator<IDatalogAtom> itda = listI.iterator();
			while(itda.hasNext())
			{
				IDatalogAtom da = itda.next();
				if((da.getPredicate() instanceof OperatorPredicate ) ||
						(da.getPredicate() instanceof EnnaryPredicate))
					continue; 
				String name="";
				// The view key is picked in order, with later tests overriding earlier ones. It
				// starts as the ontology predicate's text, then the predicate's own text for
				// zero-arity atoms. Concept attributes use the bare name, while domains and ranges
				// use their text form.
				if(da.getPredicate() instanceof OntologyAnnotatedPredicate)
				{
					name = ((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate().toString();
					if(da.getArity()==0)
						name = ((OntologyAnnotatedPredicate)(da.getPredicate())).toString();
					if((((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate() instanceof ConceptAttributeDomain)
							||
							(((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate() instanceof ConceptAttribute) 
						)
						name = ((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate().getName();
					if((((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate() instanceof ConceptAttributeRange))
						name =  ((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate().toString();

					if((((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate() instanceof ConceptAttributeDomain))
						name =  ((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate().toString();

					
				}
				else if(da.getPredicate() instanceof SimplePredicate)
					name = ((SimplePredicate)(da.getPredicate())).getName();
				if(hm.containsKey(name))
				{
	
					IViewAsUCQ view = hm.get(name);
					List<IAtomView> setAV = view.getListAtomView();
					Iterator<IAtomView> itse = setAV.iterator();
					while(itse.hasNext())
					{
						IAtom atom = itse.next().getBody(); 
						List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
						List<ITerm> listterm = new LinkedList<ITerm>();
						Collection<ITerm> terms = atom.getTermCollection();
						Iterator<ITerm> itt = terms.iterator();
						while(itt.hasNext())
							listterm.add(itt.next());			
						// Each atom view becomes one rule whose body is a single extensional atom
						// over the view's atomic set, with the view's terms copied across.
						list.add(new DatalogAtom(new ExtensionalPredicate(atom.getAtomicSet().getName(),atom.getAtomicSet()), listterm));

						List<ITerm> listermsda = new LinkedList<ITerm>();
						List<ITerm> NewList = new LinkedList<ITerm>();
						listermsda = da.getTerms();
						Iterator<ITerm> it11 = listermsda.iterator();
						// The head keeps only the arity of the original atom, up to two: no terms
						// gives no arguments, one gives x, and two or more give x and y.
						if(it11.hasNext())
						{
							NewList.add(df.getVariable("x"));
							it11.next();
							if(it11.hasNext())
								NewList.add(df.getVariable("y"));
						}
						// The head predicate is named "p" and wraps the same ontology predicate as
						// the body atom, so it defines exactly that predicate.
						IDatalogAtom da1 = new DatalogAtom(new OntologyAnnotatedPredicate("p",NewList.size(),((OntologyAnnotatedPredicate)(da.getPredicate())).getOntologyPredicate()), NewList);
						IDatalogRule rule = new DatalogRule(da1,list);
						if(!contains(rule))
							addRule(rule);
					}
				}
			}
		}
	}

	
	/**
	 * If the program contains a rule that is equal to given <code>replaced</code>
	 * then the rule <code>replaced</code> will be removed and <code>replacing</code> 
	 * added in the same position of <code>replaced</code>. Otherwise no operation
	 * will be performed.
	 * @param replaced given Datalog rule.
	 * @param replacing given Datalog rule.
	 */
	public void replaceRuleInBody(IDatalogRule replaced, IDatalogRule replacing) {
		// indexOf and remove both find the first equal rule, so the replacement goes into exactly
		// the slot the removed rule held. Later equal copies are left in place.
		int index = rules.indexOf(replaced);
		if (index >= 0) {
				rules.remove(replaced);
				rules.add(index, replacing);
		}
	}
	
	public void replaceRule(List<IDatalogRule> list) {
		// The given list becomes the program's storage without being copied, so the caller and
		// this program share it from then on.
		rules = list;
	}

	/**
	 * Returns an <tt>UnionOfConjunctiveQueries</tt> having query predicate atom based on 
	 * constants and equal to rules heads in specified factory instance.
	 * @param df the domain factory.
	 * @return an <tt>UnionOfConjunctiveQueries</tt> having query predicate atom based on 
	 * constants and equal to rules heads in specified factory instance.
	 * @throws QuontoDatalogException if the Datalog program is not a 
	 * Union of Conjunctive Queries.
	 */
	public IUnionOfConjunctiveQueries getUCQ(IDomainFactory df) throws QuontoDatalogException {
		// Requires the structure checked by isUnionOfConjunctiveQueries; otherwise the checked
		// exception is thrown before any query is built.
		if (!isUnionOfConjunctiveQueries())
			throw new QuontoDatalogException("This Datalog program is not a union of conjunctive queries");
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		// Rules become queries in program order, each one converted through the same factory.
		for (int i=0; i<getRulesNumber(); i++) 
			ucq.addQuery(getRuleByIndex(i).getConjunctiveQuery(df));
		return ucq;
	}

	
	
	/**
	 * Returns the head arity of the first rule whose head predicate is named "Q", or 0 when no
	 * such rule exists.
	 */
	public int getHeadSize() {
		List<IDatalogRule> sdr = getRules(); // get the list of datalog rules
		Iterator<IDatalogRule> it1 = sdr.iterator(); // get the iterator of the list of datalog rules
		IDatalogRule dr;
		while(it1.hasNext())
		{
			dr = it1.next();
			if(dr.getHead().getPredicate().getName().equals("Q")) // first rule whose head predicate is Q
				return dr.getHead().getTerms().size();
		}
				
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		if (this == o) 
			return true;
		// Only objects of exactly this class can be equal, so subclasses never compare equal to a
		// DatalogProgram.
		if (!this.getClass().equals(o.getClass()))
			return false;
		DatalogProgram p = (DatalogProgram)o;
		// List equality depends on order, so the same rules in a different order are not equal.
		// The cleanup loops in eliminateJoinVar rely on this method to detect that a pass changed
		// nothing.
		if (!rules.equals(p.getRules()))
			return false;
		
		return true;
	}
	
}
