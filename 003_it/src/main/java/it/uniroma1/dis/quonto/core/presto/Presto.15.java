package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that expand rule bodies position by position and then clean the resulting union
 * of conjunctive queries.
 */
public class Presto {
	/**
	 * Logger
	 */
	static Logger logger = LoggerFactory.getLogger(Presto.class);
	
	/**
	 * Alias of logger, so both debug streams go to the same logger.
	 */
	static Logger loggerWrite = logger;		

	/**
	 * Checked between the cleaning stages; when set, queryContainementCleaning throws
	 * InterruptedException. Being static, it is shared by every caller.
	 */
	private static boolean stop = false;
	
	/**
	 * Starts empty; queryContainementCleaning does nothing unless the enable key has been put
	 * here.
	 */
	private static Properties props = new Properties();
	
	// Expands the body atoms from position K onward with the bodies of the rules derived for them;
	// toAdd holds the atoms already chosen for the positions before K.
	private static List<IDatalogRule> cartesianProduct(IDatalogRule rule , int K , LinkedList<IDatalogAtom> toAdd, List<List<IDatalogRule>> derived) throws QuontoDatalogException, QuontoPrestoException{
		List<IDatalogRule> out = new LinkedList<IDatalogRule>(); 
			// The last position builds the finished rules; earlier positions recurse with K+1.
			// derived needs an entry for every body position. An empty body never matches this
			// test, so derived.get(0) is read.
			if(K == rule.getBody().size()-1){
				List<IDatalogRule> lastlist = derived.get(K);
				// An ontology-annotated atom is expanded even when its list is empty, which yields
				// no rules. A simple atom is expanded only when it has derived rules.
				if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate || (rule.getBody().get(K).getPredicate() instanceof SimplePredicate && lastlist.size() > 0)){
					Iterator<IDatalogRule> itlast = lastlist.iterator();
					while(itlast.hasNext()){
						List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
						IDatalogRule r = itlast.next();
						List<IDatalogAtom> bodyr =new LinkedList<IDatalogAtom>();
						bodyr = r.getBody();
						Map<ITerm,ITerm> mapVar = null;
						if(! (rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate)){
							IDatalogAtom sa = rule.getBody().get(K);
							List<ITerm> listTermsa = sa.getTerms();
							List<ITerm> listTermhead = r.getHead().getTerms();
							
							// mapVar stays null for ontology-annotated atoms; only the
							// simple-predicate rename reads it.
							mapVar = computeCorrectSubstitution(listTermsa, listTermhead);
						}
							
						Iterator<IDatalogAtom> bodyrit = bodyr.iterator();
						while(bodyrit.hasNext()){
							IDatalogAtom atom = bodyrit.next();
							if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate){
								IDatalogAtom atemp = rule.getBody().get(K);
								
								boolean inverted=  isInverted(r.getHead(),atom);
								IDatalogAtom atom1 = renameExtensionalPredicateVar(rule.getBody().get(K),atom,inverted);
								// Atoms are deduplicated by equals. Expansion atoms come before
								// the atoms carried in toAdd.
								if(!body.contains(atom1)){
									body.add(atom1);
								}
							}else{
								IDatalogAtom atom1 = renameExtensionalPredicateVarForSimplePredicate(mapVar, atom);
								if(!body.contains(atom1)){
									body.add(atom1);
								}
							}
						}

			
						for(int cont = 0; cont < toAdd.size(); cont++){
							IDatalogAtom atom = toAdd.get(cont);
							if( !body.contains(atom)){
								body.add(atom);
							}
						}
						// Every produced rule keeps the original head and contraction state.
						IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
						if(!out.contains(news)){
							out.add(news);
						}
					}
					return out;
				}else{
					// Operator and Ennary atoms are copied unchanged, never expanded.
					if(rule.getBody().get(K).getPredicate() instanceof OperatorPredicate || rule.getBody().get(K).getPredicate() instanceof EnnaryPredicate ){
						List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
						body.add(rule.getBody().get(K));
						for(int cont = 0; cont < toAdd.size(); cont++){
							IDatalogAtom atom = toAdd.get(cont);
							if( !body.contains(atom)){
								body.add(atom);
							}
						}
						IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
						if(!out.contains(news)){
						out.add(news);
						}
						return out;
					}
				}
			}else{
				List<IDatalogRule> currentlist = new LinkedList<IDatalogRule>();
				currentlist = derived.get(K);
				if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate || (rule.getBody().get(K).getPredicate() instanceof SimplePredicate && currentlist.size() > 0)){
					Iterator<IDatalogRule> currentlistIt = currentlist.iterator();
					while(currentlistIt.hasNext()){
						IDatalogRule rulel = currentlistIt.next();
						List<IDatalogAtom> bodyl = new LinkedList<IDatalogAtom>();
						bodyl = rulel.getBody();
						
						Map<ITerm,ITerm> mapVar = null;
						if(! (rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate)){
							IDatalogAtom sa = rule.getBody().get(K);
							List<ITerm> listTermsa = sa.getTerms();
							List<ITerm> listTermhead = rulel.getHead().getTerms();
							
							mapVar = computeCorrectSubstitution(listTermsa, listTermhead);
						}
						
						int n = 0;
						for(int conta = 0; conta < K ; conta++){
							List<IDatalogRule> currentl = derived.get(conta);
							if(currentl.size()>0){
								n = n + currentl.get(0).getBody().size();
							}else{n++;}
							
						}
						// Each derived rule at K extends its own copy. Adding to toAdd directly
						// would leak atoms into the sibling combinations.
						LinkedList tempToAdd = (LinkedList)toAdd.clone();
						Iterator<IDatalogAtom> bodylIt = bodyl.iterator();
						while(bodylIt.hasNext()){
							IDatalogAtom da = bodylIt.next();
							if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate){
								boolean inverted = isInverted(rulel.getHead(),da);
								IDatalogAtom da1 = renameExtensionalPredicateVar(rule.getBody().get(K), da, inverted);
								boolean trovato = false;
								for(int cont1 = 0; cont1 < toAdd.size(); cont1++){
									if(toAdd.get(cont1)!=null){
										if(toAdd.get(cont1).equals(da1)){
											trovato = true;
										}
									}
								}
								if(!trovato){
									tempToAdd.add(da1);
								}
							}else{
								IDatalogAtom da1 =  renameExtensionalPredicateVarForSimplePredicate(mapVar, da);
								boolean trovato = false;
								for(int cont1 = 0; cont1 < toAdd.size(); cont1++){
									if(toAdd.get(cont1)!=null){
										if(toAdd.get(cont1).equals(da1)){
											trovato = true;
										}
									}
								}
								if(!trovato){
									tempToAdd.add(da1);
								}
								
								
							}
							
						}
						
						List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
						// Union over every choice at K, deduplicated. Sizes multiply: lists of 2
						// and 3 rules give up to 6 rules.
						temp = cartesianProduct(rule, K+1, tempToAdd,derived);
						Iterator<IDatalogRule> tempit = temp.iterator();
						while(tempit.hasNext()){
							IDatalogRule temprule = tempit.next();
							if(!out.contains(temprule)){
								out.add(temprule);
							}
						}
		
				}
					return out;
			}
			else{
				if(rule.getBody().get(K).getPredicate() instanceof OperatorPredicate || rule.getBody().get(K).getPredicate() instanceof EnnaryPredicate ){
					
					
					LinkedList tempToAdd = (LinkedList)toAdd.clone();
					boolean trovato = false;
					int cont1 = 0;
					while( cont1 < toAdd.size()){
						if(toAdd.get(cont1)!= null){
							if(toAdd.get(cont1).equals(rule.getBody().get(K))){
								trovato = true;
							}
						}
						cont1++;
					}
					int n = 0;
					for(int conta = 0; conta < K ; conta++){
						List<IDatalogRule> currentl = derived.get(conta);
						if(currentl.size()>0){
							n = n + currentl.get(0).getBody().size();
						}else{n++;}
						
					}
					if( ! trovato){
						tempToAdd.add(rule.getBody().get(K));
					}
					
					List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
					temp = cartesianProduct(rule, K+1, tempToAdd,derived);
					Iterator<IDatalogRule> tempit = temp.iterator();
					while(tempit.hasNext()){
						IDatalogRule temprule = tempit.next();
						if(!out.contains(temprule)){
							out.add(temprule);
						}
					}
					return out;
				}

				
			}	
		}	
		// Reached when position K is neither expandable nor an operator/Ennary atom, for example a
		// simple predicate with no derived rules. The empty list drops every combination passing
		// through it.
		return out;
	}
	
	/**
	 * Only the first character is tested; isEqual uses this to switch to wildcard matching.
	 */
	private static boolean atomContainsTermWith_(IDatalogAtom atom){
		List<ITerm> list = atom.getTerms();
		Iterator<ITerm> listit = list.iterator();
		while(listit.hasNext()){
			ITerm term = listit.next();
			if(term.getName().startsWith("_"))
					return true;
		}
		
		return false;
	}
	
	/**
	 * Requires the same predicate name. Only terms of a act as wildcards; terms of b are compared
	 * literally. P(x,_1) against P(x,y) is true, but P(x,y) against P(x,_1) is false.
	 */
	private static boolean isEqual(IDatalogAtom a , IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
	
		if(a.getPredicate().getName().equals(b.getPredicate().getName())){
				
				if(termsa.size() == 2 && termsb.size() == 2 && !contain_){
					if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
						return false;
					}
					if( ! termsa.get(1).getName().equals(termsb.get(1).getName())){
			
						return false;
					}
				}

				
				// In a binary atom, a position of a whose name contains "_" matches any term.
				if(termsa.size() == 2 && termsb.size() == 2 && contain_){
					if(! termsa.get(0).getName().contains("_")){
						if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
			
							return false;
						}
					}
					if( ! termsa.get(1).getName().contains("_")){
						if(! termsa.get(1).getName().equals(termsb.get(1).getName())){
			
							return false;
					
						}
					}
				}
			

				
				// A unary a with an underscore term matches any unary atom of the same predicate.
				if(termsa.size() == 1 && termsb.size() == 1 && !contain_){
					if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
						
						return false;
					}
				}

				// With more than two terms, names are compared position by position, and
				// underscores are not wildcards.
				if(termsa.size() > 2 && termsb.size() > 2 && termsb.size() == termsa.size()){
					for(int cont = 0; cont < termsa.size(); cont ++){
						if(! termsa.get(cont).getName().equals(termsb.get(cont).getName()) ){
							return false;
						}
					}
					return true;
				}
				// Any other pairing of sizes with the same predicate name counts as a match.
				return true;
		}
		return false;
	}
	/**
	 * Applies the same matching rules as isEqual.
	 */
	private static boolean isEqualForCQDeleteRedundantAtom(IDatalogAtom a,IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
		if(a.getPredicate().getName().equals(b.getPredicate().getName())){
			if(termsa.size() == 2 && termsb.size() == 2 && !contain_){
				if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
					return false;
				}
				if( ! termsa.get(1).getName().equals(termsb.get(1).getName())){
					return false;
				}
			}

			if(termsa.size() == 2 && termsb.size() == 2 && contain_){
				if(! termsa.get(0).getName().contains("_")){
					if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
						return false;
					}
				}
				if( ! termsa.get(1).getName().contains("_")){
					if(! termsa.get(1).getName().equals(termsb.get(1).getName())){
						return false;
					}
				}
			}
			
			if(termsa.size() == 1 && termsb.size() == 1 && !contain_){
				if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
					return false;
				}
			}
			
			if(termsa.size() > 2 && termsb.size() > 2 && termsb.size() == termsa.size()){
				for(int cont = 0; cont < termsa.size(); cont ++){
					if(! termsa.get(cont).getName().equals(termsb.get(cont).getName()) ){
						return false;
					}
				}
				return true;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * True when every atom of containing matches some atom of contained, with the containing atom
	 * as the pattern. An empty containing body gives true.
	 */
	private static boolean isContained(IDatalogRule containing , IDatalogRule contained){
		List<IDatalogAtom> containingbody = containing.getBody();
		List<IDatalogAtom> containedbody = contained.getBody();
		Iterator<IDatalogAtom> itb = containingbody.iterator();
		while(itb.hasNext()){
			boolean trovato = false;
			IDatalogAtom atom = itb.next();
			Iterator<IDatalogAtom> it2 = containedbody.iterator();
			while(it2.hasNext()){
				IDatalogAtom atom2 = it2.next();
				if(isEqual(atom,atom2)){
					trovato = true;
				}
			}
			if(!trovato){
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Drops every rule whose body covers another rule's body. Given q1 :- A(x) and q2 :-
	 * A(x),B(x,y), q2 is removed and q1 kept.
	 */
	private static List<IDatalogRule> cleanFromContained(List<IDatalogRule> lt){
		List<IDatalogRule> listapp = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> itt = lt.iterator();
		while(itt.hasNext()){
			listapp.add(itt.next());
		}
		int size = lt.size();
		// Indexes the original list and removes only from the copy. A rule already removed never
		// removes others, so of two equal-sized rules that contain each other, the earlier one
		// stays.
		for(int i = 0 ; i< size; i++){
			IDatalogRule containing = lt.get(i);
			if(listapp.contains(containing)){
				IDatalogRule contained = null;
				for(int j = 0; j<size; j++){
					if(j != i ){
						contained = lt.get(j);
						// Only rules with a body at least as large can be removed by containing.
						if(containing.getBody().size()<= contained.getBody().size()){
							if(isContained(containing,contained)){
							
						if(listapp.contains(contained)){
							// Keeps at least one rule in the result.
							if(listapp.size()>=2){
								listapp.remove(contained);
								
							}
						}
					}
						}
				}
			}
		}
	}
		return listapp;
	}
	
	/**
	 * Membership uses term equality with the variable named exactly "_", unlike
	 * atomContainsTermWith_, which matches any name starting with "_".
	 */
	private static List<IDatalogAtom> getAllAtomWithUndescoredVariables(List<IDatalogAtom> l){
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 =l.iterator();
		while(it1.hasNext()){
			IDatalogAtom currentatom = it1.next();
			if(currentatom.getTerms().contains(DomainFactory.getFactory().getVariable("_"))){
				out.add(currentatom);
			}
		}
		return out;
	}
	
	private static List<IDatalogAtom> getAllAtomWithouthUndescoredVariables(List<IDatalogAtom> l){
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 =l.iterator();
		while(it1.hasNext()){
			IDatalogAtom currentatom = it1.next();
			if(!currentatom.getTerms().contains(DomainFactory.getFactory().getVariable("_"))){
				out.add(currentatom);
			}
		}
		return out;
	}
	
	/**
	 * Within each predicate, drops atoms holding "_" that a "_"-free atom of the same predicate
	 * matches. R(x,_) is dropped when R(x,y) is present.
	 */
	private static IDatalogRule deleteRedundantAtomForCQ(IDatalogRule rule ) throws QuontoDatalogException{
		Map<String, List<IDatalogAtom>> map = new LinkedHashMap<String, List<IDatalogAtom>>();
		Iterator<IDatalogAtom> it1 = rule.getBody().iterator();
		while(it1.hasNext()){
			IDatalogAtom atom = it1.next();
			if(!(atom.getPredicate() instanceof OperatorPredicate) && !(atom.getPredicate() instanceof EnnaryPredicate)){
				// Every body atom that is not operator or Ennary must have an
				// ExtensionalPredicate, or the cast fails. LinkedHashMap keeps the groups in
				// first-seen order.
				if(!(map.containsKey(((ExtensionalPredicate)atom.getPredicate()).getName()))){
					List<IDatalogAtom> newlist = new LinkedList<IDatalogAtom>();
					newlist.add(atom);
					map.put(((ExtensionalPredicate)atom.getPredicate()).getName(),newlist);
				}else{
					List<IDatalogAtom> list = map.get(((ExtensionalPredicate)atom.getPredicate()).getName());
					if(!list.contains(atom)){
						list.add(atom);
					}
				}
			}
		}

		List<IDatalogAtom> toRemove = new LinkedList<IDatalogAtom>();
		
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		while(iter.hasNext()){
			List<IDatalogAtom> currentl = map.get(iter.next());
			// Single-atom groups are kept as they are.
			if(currentl.size() >1){
				// drop atoms with underscore variables when another atom of the same predicate matches them
				List<IDatalogAtom> undescoredatom = getAllAtomWithUndescoredVariables(currentl);
				List<IDatalogAtom> notundescoredatom = getAllAtomWithouthUndescoredVariables(currentl);
				Iterator<IDatalogAtom> undescoredit = undescoredatom.iterator();
				while(undescoredit.hasNext()){
					IDatalogAtom currentu = undescoredit.next();
					Iterator<IDatalogAtom> notundescoredit = notundescoredatom.iterator();
					while(notundescoredit.hasNext()){
						IDatalogAtom currentnotu = notundescoredit.next();
						if(isEqualForCQDeleteRedundantAtom(currentu, currentnotu)){
							toRemove.add(currentu);
						}
					}
				}
				
				
				
				
			}
		}
		
		List<IDatalogAtom> finalList = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> itnew = rule.getBody().iterator();
		while(itnew.hasNext()){
			IDatalogAtom current = itnew.next();
			// Removal goes by equals, so every occurrence of a redundant atom is dropped. Operator
			// and Ennary atoms always stay, and body order is kept.
			if(!toRemove.contains(current)){
				finalList.add(current);
			}
		}
		
		return new DatalogRule(rule.getHead(),finalList,rule.getContractionState());
		
	}
	
	/**
	 * One rule out per rule in, in the same order.
	 */
	private static List<IDatalogRule> DeleteRedundantAtomForUCQ(List<IDatalogRule> l) throws QuontoDatalogException{
		List<IDatalogRule> out = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = l.iterator();
		while(it1.hasNext()){
			IDatalogRule current = it1.next();
			IDatalogRule newr = deleteRedundantAtomForCQ(current);
			out.add(newr);
		}
		return out;
	}
	
/**
 * Stages: redundant atoms, containment, uniformVariablesName, then containment again. The stop
 * flag is checked before each stage.
 */
public static List<IDatalogRule> queryContainementCleaning(List<IDatalogRule> finalList) throws QuontoDatalogException, QuontoPrestoException, InterruptedException{
		
		if(props.containsKey("it.uniroma1.dis.presto.EnableQueryContainmentCleaning")){
			try { 
				// parseBoolean does not throw. Any value other than "true" (case ignored) returns
				// the input unchanged.
				boolean bEnable = Boolean.parseBoolean(props.getProperty("it.uniroma1.dis.presto.EnableQueryContainmentCleaning"));

				if (bEnable == false)
					return finalList;


			}
			catch(Exception e) { 
				logger.error("Cannot parse property 'it.uniroma1.dis.presto.EnableQueryContainmentCleaning': skipping query containment");
				return finalList;
			}
		}
		else {
			// A missing key also returns the input unchanged.
			logger.error("Cannot find property 'it.uniroma1.dis.presto.EnableQueryContainmentCleaning': skipping query containment");
			return finalList;
		}
		
		
	if(stop)
		throw new InterruptedException("The execution has been stopped!");
	List<IDatalogRule> out = DeleteRedundantAtomForUCQ(finalList);
	loggerWrite.debug("\nWithout redundant atoms");
	Iterator<IDatalogRule> it1 = out.iterator();
	while(it1.hasNext()){
		loggerWrite.debug(it1.next().toString());
	} 
	if(stop)
		throw new InterruptedException("The execution has been stopped!");
	List<IDatalogRule> out1 = cleanFromContained(out);
	loggerWrite.debug("\nCLEANED FROM CONTAINMENT");
	Iterator<IDatalogRule> it2 = out1.iterator();
	while(it2.hasNext()){
		loggerWrite.debug(it2.next().toString());
	}
	if(stop)
		throw new InterruptedException("The execution has been stopped!");
	List<IDatalogRule> out2 = uniformVariablesName(out1);
	loggerWrite.debug("\nUNIFORMED"); 
	Iterator<IDatalogRule> it3 = out2.iterator();
	 while(it3.hasNext()){ 
		loggerWrite.debug(it3.next().toString()); 
	}
	 if(stop)
			throw new InterruptedException("The execution has been stopped!");
	// isEqual compares term names, so this pass can remove rules that the first pass missed only
	// because of how their variables were named.
	List<IDatalogRule> out3 = cleanFromContained(out2);
	 
	 logger.debug("\nFinal UCQ:");
	 Iterator<IDatalogRule> it4 = out3.iterator();
	 while(it4.hasNext()){
		 logger.debug(it4.next().toString());
	 }
	 
	 logger.debug("\nFinal UCQ SIZE:" + out3.size());
	 loggerWrite.debug("\nFinal UCQ SIZE:" + out3.size());
	return out3;
}
}
