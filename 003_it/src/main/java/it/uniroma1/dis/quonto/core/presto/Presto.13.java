package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.core.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Presto {
	//INIZIO ATTRIBUTES UTILI PER USARE I LOGGER PER STAMPARE LOG
	static Logger logger = LoggerFactory.getLogger(Presto.class);
	/**
	 * loggerWrite is the same instance as logger, so messages sent through it follow the same
	 * level and output.
	 */
	static Logger loggerWrite = logger;
	//FINE ATTRIBUTES UTILI PER USARE I LOGGER PER STAMPARE LOG
	
	//ISTANZIO IL FACTORY
	private static final IDomainFactory df = DomainFactory.getFactory();
	
	
	/* 
	 * Replace contraction subqueries 
	 */
	public static IDatalogRule replaceSubquery(IDatalogRule rule, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException, ContractionException{
		// Three kinds of input pass through unchanged: rules with no OA predicate, rules already
		// contracted, and an empty block list. The flag is still set, so a later call skips the
		// rule at once. bds must not be null here, and the callers in this class check that before
		// calling.
		if(rule.containsOAPredicate()==false || rule.getContractionState() || bds.size()<=0){
			rule.setContractionFlag(true);//AGGIORNO IL FLAG
			return rule;
		}
			
		// The simple-predicate atoms are taken from the original rule before contraction and
		// appended to the rebuilt rule, so they appear in the result.
		List<IDatalogAtom> listSimpleAtoms = rule.getAllAtomsWithSimplePredicate();//SALVO TUTTI I CONCEPT ASSERTION DENTRO UNA LISTA
		//Importazione nel IConjunctiveQuery
		IConjunctiveQuery cqnew = rule.getConjunctiveQueryBeforeContraction(df);
		
		IConjunctiveQuery contracted = Contraction.contract(df, cqnew, bds,rule.getEjvTypeMap());//UTILIZZO LA CLASSE CONTRACTION
		
		// The rebuilt rule keeps the head predicate name of the original rule.
		IDatalogRule modifiedDR = renameSingleCQAfterContraction(contracted,rule.getHead().getPredicate().getName(),"p");//CREO UNA NUOVA IDATALOGRULE
		modifiedDR.addAllAtomToBody(listSimpleAtoms);//AGGIUNGO I  CONCEPT ASSERTION
		return modifiedDR;
	}
	
	
	
	
	/** ALGORITHM 6: FUNCTION Presto(Q)
	 * 
	 *  @param df
	 *  @param tbox
	 *  @param tboxExpanded
	 *  @param ucq
	 *  @param TZ
	 *  @param hm
	 *  @param RoleInclusionOptimizationFlag
	 *  @param notInISA
	 *  @param bds
	 *  @param contractionFlag
	 *  @return Datalog Program P
	 *  @throws QuontoDatalogException 
	 *  @throws QuontoPrestoException 
	 *  @throws InclusionAssertionException 
	 *  @throws ContractionException 
	 */
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		logger.debug("UCQ originale:"+ ucq);
		IDatalogProgram dp =rename(ucq,"Q","p");

		logger.debug("RENAMED:"+ dp);

		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		// Whether the cleaning loop runs depends only on the body size of the first rule. If the
		// first rule has a single atom, redundant-atom deletion is skipped for every rule.
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			// dpEll starts as a new, empty program, so the first comparison differs from any
			// program with rules and at least one pass runs. The loop stops once a
			// delete-then-recompute pass leaves the program equal to the one before it.
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,false);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		logger.debug("CLEANED:"+ dpEl);
		
		// out is assigned only inside the per-rule loop below. If dpEl has no rules, it is still
		// null when the typing loop reads it.
		IDatalogProgram out=null;
		Set<Set<IDatalogAtom>> realconnected =null;
		
		IDatalogProgram contractedDp=new DatalogProgram();
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			if(contractionFlag && bds!=null){
				// EJV types are computed before contraction because replaceSubquery hands
				// rule.getEjvTypeMap() to Contraction.contract. They are computed again afterwards
				// because the contracted rule has a different body. Dropping either call leaves
				// that map out of step with the rule.
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
				rule = replaceSubquery(rule,bds);
				/* AGGIORNO: EJV(Existential Join Variable) */ 
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
				contractedDp.addRule(rule);
				logger.debug("CONTRACTED:" + rule);
			}
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			// When the rule needs splitting, split receives cont. cont then advances by the number
			// of rules split produced minus one. For example, starting from 1, a split into 3
			// rules leaves it at 3.
			logger.debug("CONNECTED:"+ realconnected);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			 /** Control: split existential join variables: START **/
			
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				out=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+out.getNumDR()-1;
			}
			else {
				// contractedDp gathers every rule contracted so far, not only the current one.
				// When contraction did not run, the cleaned program is used as it stands.
				if (contractionFlag && bds!=null){
					out=contractedDp;
				}
				else {
					out=dpEl;
				
				}
			}
		}
			
			// 6.6 {Identify query answering preserving transformations}
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule rule = out.getRuleByIndex(ii);
			rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
			logger.debug("EL:"+ rule.getAllEliminableExistentialJoinVariables());
			logger.debug("NOT EL:"+ rule.getAllNotEliminableExistentialJoinVariables());
			
		}
		// 6.7 {Transform the datalog program |P| to the program P'}
		// 6.8 {Modify the set R by replacing |R| by R', and add new rules}
		// 6.9 {Identify new GU-redundant atoms due to new class and property inclusions}
		// 6.10 {Identify query answering preserving transformations until a fixpoint is reached}
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		
		// eliminateJoinVar changes out, so the list of rules with eliminable EJVs is fetched again
		// after each rule is handled. The loop ends only when no rule of out has any left. cont
		// grows by the count each call returns, so every later call starts from the updated value.
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
				int num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA,0,bds,contractionFlag,false);
				
				cont+=num;
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
		}
		// 6.12 return the program |P'|
		
		//DEFINE THE ANSWER VIEWS
			out.defineAtomView(df, hm);
			
			return out;
	}
	
	/**
	 * This follows the same steps as prestoAlgorithm, with two differences. activatePrexto is
	 * passed through to redundant-atom deletion and EJV typing. Views come from
	 * PrextoTools.definePrextoAtomViews and are added as rules, in place of defineAtomView.
	 */
	public static IDatalogProgram prextoAlgorithm(IDomainFactory df, ITBox tbox, ITBox tboxExpanded,ITBox ebox,ITBox eboxExpanded, IUnionOfConjunctiveQueries ucq,
			ZeroArgumentTBox TZ, ZeroArgumentTBox EZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag, boolean activatePrexto) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException, OntologyAlphabetException{
		
		logger.debug("UCQ originale:"+ ucq);
		IDatalogProgram dp =rename(ucq,"Q","p");
		
		logger.debug("RENAMED:"+ dp);
		
		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,activatePrexto);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		logger.debug("CLEANED:"+ dpEl);
		
		// Unlike prestoAlgorithm, out starts as a new program rather than null.
		IDatalogProgram out=new DatalogProgram();;
		Set<Set<IDatalogAtom>> realconnected =null;
		
		IDatalogProgram contractedDp=new DatalogProgram();
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			if(contractionFlag && bds!=null){
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,activatePrexto);
				rule = replaceSubquery(rule,bds);
				/* AGGIORNO: EJV(Existential Join Variable) */ 
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,activatePrexto);
				contractedDp.addRule(rule);
				logger.debug("CONTRACTED:" + rule);
			}
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+ realconnected);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			 /** Control: split existential join variables: START **/
			
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				out=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+out.getNumDR()-1;
			}
			else {
				if (contractionFlag && bds!=null){
					out=contractedDp;
				}
				else {
					out=dpEl;
				
				}
			}
			
		}
		
		loggerWrite.debug("SPLITTED:" + out);
		
		// 6.6 {Identify query answering preserving transformations}
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule rule = out.getRuleByIndex(ii);
			logger.debug("RULE: "+ rule);
			rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,activatePrexto);
			logger.debug("EL:"+ rule.getAllEliminableExistentialJoinVariables());
			logger.debug("NOT EL:"+ rule.getAllNotEliminableExistentialJoinVariables());
			
		}
		
		// 6.7 {Transform the datalog program |P| to the program P'}
		// 6.8 {Modify the set R by replacing |R| by R', and add new rules}
		// 6.9 {Identify new GU-redundant atoms due to new class and property inclusions}
		// 6.10 {Identify query answering preserving transformations until a fixpoint is reached}
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			logger.debug("\nRULE: "+ data);
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			logger.debug("EJVARS: "+ eliminableJoinVariables);
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
				logger.debug(" TO ELIMINATE VAR: "+v);
				int num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA, 0, bds, contractionFlag, activatePrexto);
				logger.debug("ELIMINED:"+out);
				cont+=num;
				
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		
		//DEFINE PREXTO VIEW
		
		if(!activatePrexto) eboxExpanded = df.getNewTBox();
		
		
		// When activatePrexto is false, eboxExpanded has just been replaced with a new TBox. In
		// that case the views are defined without the expanded ebox passed in.
		IDatalogProgram views=PrextoTools.definePrextoAtomViews(df,out,TZ, EZ,tboxExpanded,eboxExpanded);
		Iterator<IDatalogRule> itrules = views.getRules().iterator();
		while(itrules.hasNext()){
			IDatalogRule r = itrules.next();
			logger.debug("NEW RULE: " + r);
			// The view rules are appended to out itself, so the returned program holds both the
			// rewritten rules and the view rules.
			out.addRule(r);
			//assegna le views!
		}
		
		logger.debug("DATALOG PROGRAM:"+ out);
		
		return out;
	}
	
	
	/**
	 * This runs only the clean phase: unbound variables and redundant atoms. Each cleaned rule is
	 * then turned back into a conjunctive query, with no splitting or join-variable elimination.
	 * allowDisjAndFunct goes to deleteRedundantAtoms in the position where the other methods pass
	 * activatePrexto or false.
	 */
	public static IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IDomainFactory df,ITBox tbox,ITBox tboxExpanded,
														 IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ,boolean allowDisjAndFunct) throws QuontoPrestoException, QuontoDatalogException, InclusionAssertionException{
		
		//FASE DI INIZIALIZZAZIONE
		//Importazione nel IDatalogProgram
		IDatalogProgram dp =rename(ucq,"Q","p");
				
		//*CLEAN: ATOMS & VARIABLES*//
		//CHIAMO IL METODO DeleteUnbound Variabiles
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
				    
		IDatalogProgram dpEl=new DatalogProgram();
		
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,allowDisjAndFunct);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else { dpEl=dpElred;	}
		/** END CLEAN **/
			
		IUnionOfConjunctiveQueries out = df.getNewUnionOfConjunctiveQueries();
			
		Iterator<IDatalogRule> iter =dpEl.getRules().iterator();
		
		while(iter.hasNext()){
			
			IDatalogRule rule = iter.next();
			
			/*Importazione nel IConjunctiveQuery*/
			IConjunctiveQuery cqnew = rule.getConjunctiveQueryBeforeContraction(df);
			
			out.addQuery(cqnew);			
		}
			
		return out;	
	}
	
	
	/**
	 * This overload has no contraction. eliminateJoinVar receives null block definitions and the
	 * contraction flag set to false.
	 */
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA ) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		logger.debug("UCQ originale:"+ ucq);
		IDatalogProgram dp =rename(ucq,"Q","p");

		logger.debug("RENAMED:"+ dp);

		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,false);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		logger.debug("CLEANED:"+ dpEl);
		
		IDatalogProgram out=null;
		Set<Set<IDatalogAtom>> realconnected =null;
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+ realconnected);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			
			
			
			 /** Control: split existential join variables: START **/
			
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				out=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+out.getNumDR()-1;
			}
			else {
				
				out=dpEl;
				
			}
		}
		
		
		
			// 6.6 {Identify query answering preserving transformations}
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule Rule = out.getRuleByIndex(ii);
			Rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
			
		}
		// 6.7 {Transform the datalog program |P| to the program P'}
		// 6.8 {Modify the set R by replacing |R| by R', and add new rules}
		// 6.9 {Identify new GU-redundant atoms due to new class and property inclusions}
		// 6.10 {Identify query answering preserving transformations until a fixpoint is reached}
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
				
				//utilizzo di try & catch
				int num =0;
				try {   
					num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA,0,null,false,false);
					cont+=num;
					
				} catch (ContractionException e) {
					// Only the message of the ContractionException is kept, so this method's
					// throws clause does not list it. The cause and its stack trace are not
					// carried into the new exception.
					throw new QuontoPrestoException ("ContractionException into Presto:"+e.getMessage());
				}
				
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		// 6.12 return the program |P'|
		
			//DEFINE THE ANSWER VIEWS
			out.defineAtomView(df, hm);
			logger.debug("DATALOG PROGRAM:"+ out);
			
			return out;
	}
	
	
	
	/**
	 * This takes the same steps as the overload without contraction, but with no logging and no
	 * answer views. The returned program therefore contains no views built from a map.
	 */
	public static IDatalogProgram prestoAlgorithmTest(IDomainFactory df, ITBox tbox, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ,
			boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA ) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		
		IDatalogProgram dp =rename(ucq,"Q","p");

		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,false);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		
		IDatalogProgram out=null;
		Set<Set<IDatalogAtom>> realconnected =null;
		
		
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			 /** Control: split existential join variables: START **/
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				out=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+out.getNumDR()-1;
			}
			else {
				
				out=dpEl;
				
			}
			
		}
		
		
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule Rule = out.getRuleByIndex(ii);
			Rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
			
		}
		
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
			
				
				//utilizzo di try & catch
				int num =0;
				try {   
					num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA,0,null,false,false);
					cont+=num;  
				} catch (ContractionException e) {
					throw new QuontoPrestoException ("ContractionException into Presto:"+e.getMessage());
				}
				
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		
		return out;
	}
	
	

	

}
