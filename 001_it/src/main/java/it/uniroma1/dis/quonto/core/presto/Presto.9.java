package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Presto {

	static Logger logger = LoggerFactory.getLogger("PrestoAlgorithm");
	
	
	
	
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag)
	throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException
	{
		logger.debug("UCQ originale:"+ucq);
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp=rename(ucq,"Q","p");
		logger.debug("RENAMED:"+dp);
		
		// Runs once before cleaning so that rules which skip the cleaning loop are still stripped
		// of unbound variables.
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl=new DatalogProgram();
		// Only the first rule's body size decides whether cleaning runs, and at least one rule
		// must exist. With a single-atom body there is nothing redundant to drop, so only the
		// unbound-variable step applies.
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			// Fixpoint: dpEll starts as an empty program, so at least one pass always runs; passes
			// repeat until a pass of redundant-atom removal plus unbound-variable removal leaves
			// the program equal to the previous one.
			while(!dpEl.equals(dpEll)){
				dpEll=dpEl;
				dpEl=deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl=dpElred;
		}

		logger.debug("CLEANED:"+dpEl);




		IDatalogProgram out = null;
		// Collects every contracted rule across all iterations; it is returned when no split is
		// needed and contraction is on.
		IDatalogProgram contractedDp = new DatalogProgram();
		
		
		
		//split program
		int cont=1;
		// dpEl contiene il programma restituito da cleaning
		for(int pp=0;pp<dpEl.getRulesNumber();pp++){
			IDatalogRule rule=dpEl.getRuleByIndex(pp);
			
			//if ulteriore vincolo per contraction 
			if (contractionFlag && bds != null)
			{
				rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);
				
				// call contraction module with contraction definitions 
				rule = replaceSubquery(rule, bds);
				
				
				// The body has just been rewritten by replaceSubquery, so the join-variable
				// classification is computed again on the new body.
				rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);
				contractedDp.addRule(rule);
				
				logger.debug("CONTRACTED:"+rule);
			}
			
			Set<Set<IDatalogAtom>> afterPreliminary=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(1° step) 
			//su contracted
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			Set<Set<IDatalogAtom>> realconnected=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(2° step)
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+realconnected);
			//genera Datalog dei subprogram. split
			if(isNecessarySplitting(realconnected,rule)){
				out=split(df,"dr",realconnected,rule,cont);
				// Keeps the "dr" numbering running: after a split that produced, say, 3 dr
				// predicates starting from cont=1, cont becomes 3, and that is the starting point
				// passed to the next split.
				cont=cont+out.getNumDR()-1;
			}
			else
			{
				// no subquery split
				if (contractionFlag && bds != null)
					// return program with subquery replaced
					out=contractedDp;
				else
					out=dpEl;
			}
		}
		
		// Classify join variables on every rule of out before the elimination loop reads the
		// eliminable ones.
		for(int ii=0;ii<out.getRulesNumber();ii++){
			IDatalogRule rule=out.getRuleByIndex(ii);
			//individua variabili di join
			rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);
			logger.debug("EL:"+rule.getAllEliminableExistentialJoinVariables());
			logger.debug("NOT EL:"+rule.getAllNotEliminableExistentialJoinVariables());

		}
	
		//una volta elimina una variabile la possibilità che
		//si crei una nuova regola senza eliminable EJV
		//ma con altri EJV
		//quindi per questo uso il costrutto seguente.
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		while(!rulewithoutEJV.isEmpty()){
			//predendo la lista di regole con EJV eliminabili,
			//complete reduce
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable> eliminableJoinVariables=data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv=eliminableJoinVariables.iterator();
			while(itv.hasNext()){
				Variable v=itv.next();
				int num=out.eliminateJoinVar(data,v,df,tbox,tboxExpanded,cont,TZ, RoleInclusionOptimizationFlag, notInISA, 0, bds, contractionFlag);
				// cont grows by the count eliminateJoinVar returns, so it is the next starting
				// number for the following elimination.
				cont=cont+num;
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();			
		}
		// Views are attached only after no rule has eliminable join variables left.
		out.defineAtomView(df,hm);
		
		logger.debug("DATALOG PROGRAM:"+out);
		return out; 
	}
	
	
	
	/**
	 * Same renaming and cleaning as prestoAlgorithm, but with no splitting or join-variable
	 * elimination. Each cleaned rule is turned back into a conjunctive query in its form before
	 * contraction.
	 */
	public static IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IDomainFactory df,ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ) throws QuontoPrestoException, QuontoDatalogException, InclusionAssertionException
	{
		
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp = rename(ucq, "Q", "p");
		
		IDatalogProgram dpElred = deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl = new DatalogProgram();
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll = new DatalogProgram();
			dpEl = dpElred;
			while(!dpEl.equals(dpEll)){
				dpEll = dpEl;
				dpEl = deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl = deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl = dpElred;
		}
		
		//convert datalogProgam to UCQ (before contraction)
		IUnionOfConjunctiveQueries out = df.getNewUnionOfConjunctiveQueries();
		
		Iterator<IDatalogRule> iter = dpEl.getRules().iterator();
		
		while (iter.hasNext())
		{
			IDatalogRule rule = iter.next();
			IConjunctiveQuery cqnew = rule.getConjunctiveQueryBeforeContraction(df);
			out.addQuery(cqnew);
		}
		
		return out; 
	}

	/**
	 * Variant without contraction: eliminations always receive null block definitions and a false
	 * contraction flag.
	 */
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA)
	throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException
	{
		logger.debug("UCQ originale:"+ucq);
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp=rename(ucq,"Q","p");
		logger.debug("RENAMED:"+dp);
		
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl=new DatalogProgram();
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			while(!dpEl.equals(dpEll)){
				dpEll=dpEl;
				dpEl=deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl=dpElred;
		}

		logger.debug("CLEANED:"+dpEl);




		IDatalogProgram out=null;
		//split program
		int cont=1;
		// dpEl contiene il programma restituito da cleaning
		for(int pp=0;pp<dpEl.getRulesNumber();pp++){
			IDatalogRule rule=dpEl.getRuleByIndex(pp);

			Set<Set<IDatalogAtom>> afterPreliminary=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(1° step) 
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			Set<Set<IDatalogAtom>> realconnected=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(2° step)
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+realconnected);
			//genera Datalog dei subprogram. split
			if(isNecessarySplitting(realconnected,rule)){
				out=split(df,"dr",realconnected,rule,cont);
				cont=cont+out.getNumDR()-1;
			}
			else
				out=dpEl;
		}
		for(int ii=0;ii<out.getRulesNumber();ii++){
			IDatalogRule rule=out.getRuleByIndex(ii);
			//individua variabili di join
			rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);

		}
	
		//una volta elimina una variabile la possibilità che
		//si crei una nuova regola senza eliminable EJV
		//ma con altri EJV
		//quindi per questo uso il costrutto seguente.
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		while(!rulewithoutEJV.isEmpty()){
			//predendo la lista di regole con EJV eliminabili,
			//complete reduce
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable> eliminableJoinVariables=data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv=eliminableJoinVariables.iterator();
			while(itv.hasNext()){
				Variable v=itv.next();
				int num=0;
				// ContractionException is part of eliminateJoinVar's signature, so it is rethrown
				// as QuontoPrestoException to keep this method's throws list.
				try {
					num=out.eliminateJoinVar(data,v,df,tbox,tboxExpanded,cont,TZ, RoleInclusionOptimizationFlag, notInISA, 0, null, false);
				} catch (ContractionException e) {
					throw new QuontoPrestoException("ContractionException into Presto:"+e.getMessage());
				}
				cont=cont+num;
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		out.defineAtomView(df,hm);
		logger.debug("DATALOG PROGRAM:"+out);
		return out; 
	}
	
	
	
	
	
	/**
	 * Same pipeline as the overload above, without logging and without defineAtomView, so the
	 * result carries no views.
	 */
	public static IDatalogProgram prestoAlgorithmTest(IDomainFactory df, ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA)
	throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException
	{
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp=rename(ucq,"Q","p");
		
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl=new DatalogProgram();
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			while(!dpEl.equals(dpEll)){
				dpEll=dpEl;
				dpEl=deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl=dpElred;
		}

		IDatalogProgram out=null;
		//split program
		int cont=1;
		// dpEl contiene il programma restituito da cleaning
		for(int pp=0;pp<dpEl.getRulesNumber();pp++){
			IDatalogRule rule=dpEl.getRuleByIndex(pp);

			Set<Set<IDatalogAtom>> afterPreliminary=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(1° step) 
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			Set<Set<IDatalogAtom>> realconnected=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(2° step)
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			//genera Datalog dei subprogram. split
			if(isNecessarySplitting(realconnected,rule)){
				out=split(df,"dr",realconnected,rule,cont);
				cont=cont+out.getNumDR()-1;
			}
			else
				out=dpEl;
		}
		for(int ii=0;ii<out.getRulesNumber();ii++){
			IDatalogRule rule=out.getRuleByIndex(ii);
			//individua variabili di join
			rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);

		}
	
		//una volta elimina una variabile la possibilità che
		//si crei una nuova regola senza eliminable EJV
		//ma con altri EJV
		//quindi per questo uso il costrutto seguente.
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		while(!rulewithoutEJV.isEmpty()){
			//predendo la lista di regole con EJV eliminabili,
			//complete reduce
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable> eliminableJoinVariables=data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv=eliminableJoinVariables.iterator();
			while(itv.hasNext()){
				Variable v=itv.next();
				int num=0;
				try {
					num=out.eliminateJoinVar(data,v,df,tbox,tboxExpanded,cont,TZ, RoleInclusionOptimizationFlag, notInISA, 0, null, false);
				} catch (ContractionException e) {
					throw new QuontoPrestoException("ContractionException into Presto:"+e.getMessage());
				}
				cont=cont+num;
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		return out; 
	}
	
	
	/**
	 * Reorders rules so that a rule using a predicate comes before the earlier rule that defines
	 * it. An annotated head matches a body atom through an equal ontology predicate; any other
	 * SimplePredicate head matches a non-extensional SimplePredicate atom by name.
	 */
	public static IDatalogProgram orderRule(IDatalogProgram p){
		List<IDatalogRule> lt=p.getRules();
		int size=lt.size();
		
		for(int i=0;i<size;i++){
			
			IDatalogRule t1=lt.get(i);
			List<IDatalogAtom> body=t1.getBody();
			Iterator<IDatalogAtom> itb=body.iterator();
			
			int minindex=Integer.MAX_VALUE;
			IDatalogRule sost=null;
			while(itb.hasNext()){
				IDatalogAtom b=itb.next();
				// Only rules placed before position i are searched, and the smallest matching
				// index wins.
				for(int j=i;j>0;j--){
					IDatalogRule t2=lt.get(j-1);
					if(t2.getHead().getPredicate() instanceof OntologyAnnotatedPredicate){
						if((b.getPredicate() instanceof OntologyAnnotatedPredicate) &&
								(((OntologyAnnotatedPredicate)t2.getHead().getPredicate()).getOntologyPredicate().equals(((OntologyAnnotatedPredicate)b.getPredicate()).getOntologyPredicate()))
								&& j-1<minindex){
							minindex=j-1;
							sost=t2;
						}
					}
					else{
						//HA UN NOME
						if (t2.getHead().getPredicate() instanceof SimplePredicate && !( t2.getHead().getPredicate() instanceof OntologyAnnotatedPredicate)){
							//b è ontologia
							if((b.getPredicate() instanceof SimplePredicate) && !(b.getPredicate() instanceof ExtensionalPredicate)){
								if ((((SimplePredicate)t2.getHead().getPredicate()).getName().equals(((SimplePredicate)b.getPredicate()).getName()))
										&& j-1<minindex){
									minindex=j-1;
									sost=t2;
								}
							}
						}
					}
				}
			}
			
			if(minindex!=Integer.MAX_VALUE){
				
				IDatalogRule t3=t1;
				
				// Swap: rule i moves to minindex and the defining rule moves to i. Then i--
				// re-examines position i, which now holds the moved rule.
				lt.remove(minindex);
				lt.add(minindex, t3);
				lt.remove(i);
				lt.add(i,sost);
				i--;
			}
		}
		DatalogProgram out=new DatalogProgram();
		Iterator<IDatalogRule> it1=lt.iterator();
		while(it1.hasNext()){
			out.addRule(it1.next());
		}
		
		
		return out;
		
	}
	
	
	/**
	 * Keeps, in order, the rules for which containsOnlyExtensionalPredicate holds.
	 */
	private static List<IDatalogRule> createListOnto(IDatalogProgram p){
		List<IDatalogRule> list=p.getRules();
		Iterator<IDatalogRule> it1=list.iterator();
		List<IDatalogRule> out=new LinkedList<IDatalogRule>();
		while(it1.hasNext()){
			IDatalogRule rule=it1.next();
			if(rule.containsOnlyExtensionalPredicate()){
				out.add(rule);
			}
			
		}
		
		
		return out;
		
	}
	
	/**
	 * Returns one inner list per body atom, in body order. A non-n-ary atom gets every listOnto
	 * rule whose head contains it, which may be an empty list. An n-ary atom gets the single rule
	 * a :- a.
	 */
	private static List<List<IDatalogRule>> getRulewithIntensionalePredicateinTheHead(IDatalogRule rule,List<IDatalogRule> listOnto) throws QuontoDatalogException{
		List<IDatalogAtom> body=rule.getBody();
		Iterator<IDatalogAtom> it1=body.iterator();
		List<List<IDatalogRule>> out=new LinkedList<List<IDatalogRule>>();
		while(it1.hasNext()){
			IDatalogAtom a=it1.next();
			List<IDatalogRule> sub=new LinkedList<IDatalogRule>();
			//Ottengo tutte le regole che hanno nella testa l'atomo a
			if (!a.isEnnary()){
				Iterator<IDatalogRule> itListOnto=listOnto.iterator();
				while(itListOnto.hasNext()){
					IDatalogRule ruleOnto=itListOnto.next();
					if(ruleOnto.containsInHead(a)){
						sub.add(ruleOnto);
					}
				}
			}
			else{
				List<IDatalogAtom> l=new LinkedList<IDatalogAtom>();
				l.add(a);
				IDatalogRule rr=new DatalogRule(a,l);
				sub.add(rr);
			}
			out.add(sub);
		}	
		return out;
	}
	
	
	/**
	 * True only when both atoms are binary and the terms are swapped by name. For example, head
	 * (x,y) with extensional (y,x) gives true; (x,x) with (x,x) also gives true.
	 */
	private static boolean isInverted(IDatalogAtom head, IDatalogAtom extensional){
		List<ITerm> listHead=head.getTerms();
		List<ITerm> listex=extensional.getTerms();
		if(listHead.size()==2 && extensional.getTerms().size()==2){ //Head è binario
			if( (listHead.get(0).getName().equals(listex.get(1).getName())) && (listHead.get(1).getName().equals(listex.get(0).getName()))){
				return true;
			}
			else 
				return false;
		}
		return false;

	}
	
	

	/**
	 * Builds the extensional atom's term list from the head's terms. Any extensional term whose
	 * name contains "_" is kept in place of the head term. Example: head P(x) with ext(_a,y) gives
	 * ext(_a,x); P(x) with ext(y,_b) gives ext(x,_b).
	 */
	private static IDatalogAtom renameExtensionalPredicateVar(IDatalogAtom head, IDatalogAtom extensional,boolean inverted) throws QuontoDatalogException, QuontoPrestoException{
		//1.Se l'atomo ha 0 arità
		if(head.getTerms().size()==0){
			return extensional;
		}
		List<ITerm> listHead=head.getTerms();
		Iterator<ITerm> ith=listHead.iterator();
		int termnumHea=listHead.size();
		boolean contains_=false;
		List<ITerm> newlist=new LinkedList<ITerm>();
		List<ITerm> listex=extensional.getTerms();
		Iterator<ITerm> itt=listex.iterator();
		//ITERO SULLA LISTA PER VEDERE COME è COMPOSTA
		while(itt.hasNext()){
			// contains_ is set if any term, not only the current one, has "_". This flag selects
			// which case below applies.
			if(itt.next().getName().contains("_")){
				contains_=true;
			}
		}
		int i=0;
		while (ith.hasNext()){
			ITerm headTerm=ith.next();
			
			// Caso testa binaria ed estensionale unario: resta il primo termine della testa
			if((termnumHea==2) && (extensional.getTerms().size()==1) ){
				if(i==0){
					newlist.add(i,headTerm);
				}
			}
			
			// Caso P(x1,x2) --> ext(x1,x2)
			if(   (termnumHea==2) && (extensional.getTerms().size()==2) && (!contains_) && (!inverted)   )
			{
				newlist.add(i,headTerm);
			}
			// Caso P(x1,x2) --> ext(_,x2): i termini con _ restano
			if((termnumHea==2) && (extensional.getTerms().size()==2) && (contains_) && (!inverted)   ){
				//se l'i-esimo elemento atomo extensional contiene _
				if(extensional.getTerm(i).getName().contains("_")){
					newlist.add(i,extensional.getTerm(i));
				}
				else{
					newlist.add(i, headTerm);
				}
			}
			
			// Caso DI P(x) ---> ts_item(_,x)
			if((termnumHea==1) && (contains_)){
				//se l'i-esimo elemento dell'atomo extensional contiene _
				if(extensional.getTerm(i).getName().contains("_")){
					newlist.add(i, extensional.getTerm(i));
					newlist.add(i+1, headTerm);
				}
				else{
					//Caso DI P(x)-->gs_hasFood(x,_)
					newlist.add(i, headTerm);
					// Reads position i+1, so this case requires a binary extensional atom.
					newlist.add(i+1, extensional.getTerm(i+1));
				}
			}
			
			// Caso P(x) --> ext(x,_)
			if((termnumHea==1) && ((extensional.getTerms().size()==2) && (!contains_))){
				newlist.add(i,headTerm);
				// A unary head against a binary extensional atom with no "_" term is padded with a
				// fresh variable named "_".
				newlist.add(i+1, new Variable(new DomainFactory(),"_"));
			}
			// Caso P(x) --> ext(x)
			if((termnumHea==1) && ( extensional.getTerms().size()==1) && (!contains_) ){
				newlist.add(i,headTerm);
			}
			
			i++;
		}
		
		// Caso invertito: P(x1,x2) --> ext(x2,x1)
		if( (termnumHea==2) && (extensional.getTerms().size()==2) && (inverted)   ){
			newlist.add(0,listHead.get(1));
			newlist.add(1,listHead.get(0));
		}
		
		
		return new DatalogAtom(extensional.getPredicate(),newlist);
	}
	
		
}
