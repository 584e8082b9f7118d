package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that rename variables in Datalog rules, combine the rules derived for each body
 * atom into new rules, and drop rules whose body includes another rule's body.
 */
public class Presto
{

	// Appends the rule index to every variable name; "_" variables keep their name
	private static IDatalogRule renameVarible(IDatalogRule d, int index) throws QuontoDatalogException, QuontoPrestoException

	{
		String nome = null;
		
		IDatalogAtom head = d.getHead();
		List<ITerm> headTerm = head.getTerms();
		Iterator<ITerm> it1 = headTerm.iterator();
		List<ITerm> not = new LinkedList<ITerm>();
		while (it1.hasNext()) 
			not.add(it1.next());
		ITerm t = null;
		Iterator<ITerm> ith = not.iterator();
		int i = 0;
		List<ITerm> list = new LinkedList<ITerm>();
		while (ith.hasNext())
		{
			t = ith.next();
			// Head variables get the suffix even when named "_"; only body atoms keep "_" as it
			// is.
			if (t instanceof Variable)
			{
				nome = t.getName();
				nome += Integer.toString(index);
				if (head.getTerm(i) instanceof Constant) 
					i++;
				Variable v = new Variable(new DomainFactory(), nome);
				list.add(v);
			}
			else
				list.add(t);
			i++;
		}
		IDatalogAtom head1 = new DatalogAtom(head.getPredicate(),list);
		List<IDatalogAtom> body = d.getBody();
		Iterator<IDatalogAtom> bodyit = body.iterator();
		
		t=null;
		nome=null;
		List<IDatalogAtom> body1 = new LinkedList<IDatalogAtom>();
		
		while (bodyit.hasNext()){
			IDatalogAtom bd = bodyit.next();
			List<ITerm> bodybdTerm = bd.getTerms(); 
			Iterator<ITerm> itb = bodybdTerm.iterator();
			List<ITerm> notb = new LinkedList<ITerm>();
			while (itb.hasNext()) 
				notb.add(itb.next());
			
			List<ITerm> listb = new LinkedList<ITerm>();
			Iterator<ITerm> ithb = notb.iterator();
			i=0;
			while (ithb.hasNext()){
					t = ithb.next();
					if (t instanceof Variable){
						nome = t.getName();
						if(!(nome.equals("_"))){
							nome += Integer.toString(index);
							if (bd.getTerm(i) instanceof Constant) 
								i++;
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
							i++;
						}
						else
						{
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
							i++;
						}
					}
					else
						listb.add(t);
			}
			IDatalogAtom bodyatom = new DatalogAtom(bd.getPredicate(),listb);
			body1.add(bodyatom);
		}
		IDatalogRule r =  new DatalogRule(head1, body1, d.getContractionState());
		return r;
	}
	
	/**
	 * The suffix is the rule's position in the program, so X in the third rule becomes X2. The
	 * program's rules are replaced in place, and the same object is returned.
	 */
	private static IDatalogProgram renameVariable(IDatalogProgram d) throws QuontoDatalogException, QuontoPrestoException
	{
		List<IDatalogRule> list = d.getRules();
		List<IDatalogRule> listnew = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = list.iterator();
		int i=0;
		while(it1.hasNext())
		{
			IDatalogRule r = it1.next();
			r = renameVarible(r,i);
			listnew.add(r);
			i++;
		}
		d.replaceRule(listnew);
		return d;
	}
	
	/**
	 * Precondition: map must hold every head variable and every body variable not named "_". A
	 * missing key makes map.get return null, and toString then throws a NullPointerException.
	 */
	private static IDatalogRule uniformVariablesName(IDatalogRule d, Map<Variable, Variable> map) throws QuontoDatalogException, QuontoPrestoException
	{
		String nome = null;
		
		IDatalogAtom head = d.getHead();
		List<ITerm> headTerm = head.getTerms();
		
		ITerm t = null;
		Iterator<ITerm> ith = headTerm.iterator();
		List<ITerm> list = new LinkedList<ITerm>();
		while (ith.hasNext())
		{
			t = ith.next();
			if (t instanceof Variable)
			{
				Variable oldv = (Variable) t;
				nome = map.get(oldv).toString();
				Variable v = new Variable(new DomainFactory(), nome);
				list.add(v);
			}
			else
				list.add(t);
		}
		IDatalogAtom head1 = new DatalogAtom(head.getPredicate(),list);
		List<IDatalogAtom> body = d.getBody();
		Iterator<IDatalogAtom> bodyit = body.iterator();
		
		t=null;
		nome=null;
		List<IDatalogAtom> body1 = new LinkedList<IDatalogAtom>();
		
		while (bodyit.hasNext()){
			IDatalogAtom bd = bodyit.next();
			List<ITerm> bodybdTerm = bd.getTerms(); 
			List<ITerm> listb = new LinkedList<ITerm>();
			
			Iterator<ITerm> ithb = bodybdTerm.iterator();
			while (ithb.hasNext()){
					t = ithb.next();
					if (t instanceof Variable){
						nome = t.getName();
						if(!(nome.equals("_")))
						{
							Variable oldv = (Variable) t;
							nome = map.get(oldv).toString();
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
						}
						else
						{	
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
						}
					}
					else
						listb.add(t);
			}
			IDatalogAtom bodyatom = new DatalogAtom(bd.getPredicate(),listb);
			body1.add(bodyatom);
		}
		IDatalogRule r =  new DatalogRule(head1, body1, d.getContractionState());
		return r;
	}
	
	
	/**
	 * Numbers variables x0, x1, ... in order of first appearance, head first and then body atoms
	 * left to right. For q(Y,X) :- r(X,Z), s(Y,_) this gives Y->x0, X->x1, Z->x2. "_" in the body
	 * gets no entry.
	 */
	private static Map<Variable, Variable> computeVariableSubstitution(IDatalogRule rule)
	{
		Map<Variable, Variable> out = new HashMap<Variable, Variable>();
		int i=0;
		IDatalogAtom head = rule.getHead();
		List<ITerm> headTerm = head.getTerms();
		
		ITerm t = null;
		Iterator<ITerm> ith = headTerm.iterator();
		while (ith.hasNext())
		{
			t = ith.next();
			if (t instanceof Variable)
			{
				Variable v = (Variable)t;
				if(!out.containsKey(v)){
				String newName = "x"+i;
				i++;
				Variable newv = new Variable(new DomainFactory(), newName);
				out.put(v, newv);
				}
			}
		}
		List<IDatalogAtom> body = rule.getBody();
		Iterator<IDatalogAtom> bodyit = body.iterator();
		while (bodyit.hasNext()){
			IDatalogAtom bd = bodyit.next();
			List<ITerm> bodybdTerm = bd.getTerms(); 
			Iterator<ITerm> ithb = bodybdTerm.iterator();
			while (ithb.hasNext()){
					t = ithb.next();
					if (t instanceof Variable)
					{
						Variable v = (Variable)t;
						
						// "_" is left out of the map, which is why uniformVariablesName copies "_"
						// without looking it up.
						if(!((v).getName()).equals("_")){
						
						if(!out.containsKey(v)){
						String newName = "x"+i;
						i++;
						Variable newv = new Variable(new DomainFactory(), newName);
						out.put(v, newv);
						}
					}
				}
			}
		}
		
		return out;
	}
	
	/**
	 * Each rule gets its own map, so numbering restarts at x0 for every rule. Rules that differ
	 * only in variable names come out with the same names.
	 */
	private static List<IDatalogRule> uniformVariablesName(List<IDatalogRule> list) throws QuontoDatalogException, QuontoPrestoException
	{
		List<IDatalogRule> listnew = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = list.iterator();
		while(it1.hasNext())
		{
			IDatalogRule rule = it1.next();
			Map<Variable, Variable> map = new HashMap<Variable, Variable>();
			map = computeVariableSubstitution(rule);
			IDatalogRule newrule = uniformVariablesName(rule,map);
			listnew.add(newrule);
		}
		return listnew;
	}
	
	
											
	/**
	 * Maps each term of the derived rule's head to the term in the same position of the atom. For
	 * atom p(a,y) and head p(x0,x1) it gives x0->a, x1->y. The head must have at least as many
	 * terms as the atom, or get(cont) throws.
	 */
	private static Map<ITerm, ITerm> computeCorrectSubstitution(List<ITerm> listTermsa, List<ITerm> listTermhead) {
		Map<ITerm, ITerm> mapVar = new HashMap<ITerm, ITerm>();
		for (int cont = 0; cont < listTermsa.size(); cont++) {
			ITerm sat = listTermsa.get(cont);
			ITerm head = listTermhead.get(cont);
				// If a head term repeats, its first position wins. Head p(x0,x0) with atom p(a,b)
				// maps only x0->a.
				if (!mapVar.containsKey(head))
					mapVar.put(head, sat);
				
		}
		return mapVar;
	}
	
	
	/**
	 * One pass with no chaining. A replacement term is never looked up again, and terms not in the
	 * map are kept as they are.
	 */
	private static IDatalogAtom renameExtensionalPredicateVarForSimplePredicate(Map<ITerm, ITerm> mapVar, IDatalogAtom atom) throws QuontoPrestoException
	{	
		List<ITerm> atomterm = atom.getTerms();
		List<ITerm> newterm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = atomterm.iterator();
		while(it1.hasNext())
		{
			ITerm t = it1.next();
			if(mapVar.containsKey(t))
			{
				newterm.add(mapVar.get(t));
			}
			else newterm.add(t);
		}
		DatalogAtom atomout = new DatalogAtom(atom.getPredicate(),newterm);
		return atomout;
	}
	
	
	
	
	/**
	 * Builds one rule for each combination of choices over the body atoms, from position K onward.
	 * derived.get(K) lists the rules that can replace body atom K. Atoms chosen at earlier
	 * positions arrive in toAdd. With list sizes 2 and 3 this gives up to 6 rules. An empty list
	 * at any ontology or simple position gives no rules for that branch. Operator and n-ary atoms
	 * are copied unchanged.
	 */
	private static List<IDatalogRule> cartesianProduct(IDatalogRule rule, int K, LinkedList<IDatalogAtom> toAdd, List<List<IDatalogRule>> derived) throws QuontoDatalogException, QuontoPrestoException
	{
		List<IDatalogRule> out = new LinkedList<IDatalogRule>();
		if(K == (rule.getBody().size()-1))
		{
			List<IDatalogRule> lastlist = derived.get(K);
			// && binds tighter than ||, so an ontology-annotated atom enters even with an empty
			// list. Its loop then adds nothing.
			if((((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate))||((rule.getBody().get(K).getPredicate())instanceof SimplePredicate)&&lastlist.size()>0){
				Iterator<IDatalogRule> itlast = lastlist.iterator();
				while(itlast.hasNext())
				{
					List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
					IDatalogRule r = itlast.next();
					List<IDatalogAtom> bodyr = new LinkedList<IDatalogAtom>();
					bodyr = r.getBody();
					Map<ITerm, ITerm> mapVar = null;
					if(!((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate)){
						IDatalogAtom sa = rule.getBody().get(K);
						List<ITerm> listTermsa = sa.getTerms();
						List<ITerm> listTermhead = r.getHead().getTerms();
						mapVar = computeCorrectSubstitution(listTermsa,listTermhead);
					}
					Iterator<IDatalogAtom> bodyrit = bodyr.iterator();
					while(bodyrit.hasNext())
					{
						IDatalogAtom atom = bodyrit.next();
						if(rule.getBody().get(K).getPredicate()instanceof OntologyAnnotatedPredicate)
						{
							boolean inverted = isInverted(r.getHead(),atom);
							IDatalogAtom atom1 = renameExtensionalPredicateVar(rule.getBody().get(K), atom, inverted);
							if(!body.contains(atom1))
								body.add(atom1);
						}	
						else 
						{
							IDatalogAtom atom1 = renameExtensionalPredicateVarForSimplePredicate(mapVar,atom);
							if(!body.contains(atom1))
								body.add(atom1);
						}
					}
					
					// Atoms from earlier positions are appended after this position's atoms. The
					// body order is therefore last position first.
					for(int cont=0; cont<toAdd.size(); cont++)
					{
						IDatalogAtom atom = toAdd.get(cont);
						if(!body.contains(atom))
							body.add(atom);
					}
					
					IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
					if(!out.contains(news))
						out.add(news);
				}	
			}
			else if(((rule.getBody().get(K).getPredicate())instanceof OperatorPredicate)||((rule.getBody().get(K).getPredicate())instanceof EnnaryPredicate))
			{
				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				
				body.add(rule.getBody().get(K));
				
				for(int cont=0; cont<toAdd.size(); cont++)
				{
					IDatalogAtom atom = toAdd.get(cont);
					if(!body.contains(atom))
						body.add(atom);
				}
				
				IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
				if(!out.contains(news))
					out.add(news);
			}
		}
		else
		{
			List<IDatalogRule> currentlist = new LinkedList<IDatalogRule>();
			currentlist = derived.get(K);
			if((((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate))||((rule.getBody().get(K).getPredicate())instanceof SimplePredicate)&&(currentlist.size()>0))
			{
				Iterator<IDatalogRule> currentlistIt = currentlist.iterator();
				while(currentlistIt.hasNext())
				{
					IDatalogRule rulel = currentlistIt.next();
					List<IDatalogAtom> bodyl = new LinkedList<IDatalogAtom>();;
					bodyl = rulel.getBody();
					Map<ITerm, ITerm> mapVar = null;
					if(!((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate)){
						IDatalogAtom sa = rule.getBody().get(K);
						List<ITerm> listTermsa = sa.getTerms();
						List<ITerm> listTermhead = rulel.getHead().getTerms();
						mapVar = computeCorrectSubstitution(listTermsa,listTermhead);
					}
					
					int n = 0;
					for(int conta = 0; conta < K; conta++)
					{
						List<IDatalogRule> currentl = derived.get(conta);
						if(currentl.size()>0)
							n = n + currentl.get(0).getBody().size();
						else
							n++;
					}
					// Each alternative at this position needs its own copy. Without it, atoms from
					// one derived rule would carry into the next alternative's branch.
					LinkedList<IDatalogAtom> tempToAdd = (LinkedList<IDatalogAtom>) toAdd.clone(); //copy of the list toAdd
					Iterator<IDatalogAtom> bodylIt = bodyl.iterator();
					while(bodylIt.hasNext())
					{
						IDatalogAtom da = bodylIt.next();
						//controllo se l'atomo e' gia presente nel rule originale
						if((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate)
						{
							boolean inverted = isInverted(rulel.getHead(),da);
							IDatalogAtom da1 = renameExtensionalPredicateVar(rule.getBody().get(K), da, inverted); 
							
							boolean trovato=false;
							// Only atoms gathered from earlier positions are checked. Atoms added
							// from this same body are not compared with each other.
							for(int cont1=0; cont1 < toAdd.size(); cont1++)
							{
								if(toAdd.get(cont1)!=null && toAdd.get(cont1).equals(da1))
									trovato = true;
							}
							if(!trovato)
								tempToAdd.add(da1);
						}
						else{
							IDatalogAtom da1 = renameExtensionalPredicateVarForSimplePredicate(mapVar,da);
							boolean trovato=false;
							for(int cont1=0; cont1 < toAdd.size(); cont1++)
							{
								if(toAdd.get(cont1)!=null && toAdd.get(cont1).equals(da1))
									trovato = true;
							}
							if(!trovato)
								tempToAdd.add(da1);
							}
					}

					List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
					temp = cartesianProduct(rule,K+1,tempToAdd,derived);
					Iterator<IDatalogRule> tempit = temp.iterator();
					while(tempit.hasNext())
					{
						IDatalogRule temprule = tempit.next();
						if(!out.contains(temprule))
							out.add(temprule);
					}
				}
			}
			else if(((rule.getBody().get(K).getPredicate())instanceof OperatorPredicate)||((rule.getBody().get(K).getPredicate())instanceof EnnaryPredicate))
			{
				// A copy again, so the caller's toAdd is left unchanged for its other
				// alternatives.
				LinkedList<IDatalogAtom> tempToAdd = (LinkedList<IDatalogAtom>) toAdd.clone(); //copy of the list toAdd
				
				boolean trovato=false;
				int cont1=0;
				int n = 0;
				for(int conta = 0; conta < K; conta++)
				{
					List<IDatalogRule> currentl = derived.get(conta);
					if(currentl.size()>0)
						n = n + currentl.get(0).getBody().size();
					else
						n++;
				}
				while(cont1 < toAdd.size()){
					if(toAdd.get(cont1)!=null && toAdd.get(cont1).equals(rule.getBody().get(K)))
						trovato = true;
					cont1++;
				}
				if(!trovato)
					tempToAdd.add(rule.getBody().get(K));
				List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
				temp = cartesianProduct(rule,K+1,tempToAdd,derived);
				Iterator<IDatalogRule> tempit = temp.iterator();
				while(tempit.hasNext())
				{
					IDatalogRule temprule = tempit.next();
					if(!out.contains(temprule))
						out.add(temprule);
				}
			}
		}	
	return out;
	}
	
	/**
	 * Matches "_" anywhere in a term name, so a name like x_1 also counts.
	 */
	private static boolean atomContainsTermWith_(IDatalogAtom atom) {
		Iterator<ITerm> listit = atom.getTerms().iterator();
		while(listit.hasNext()){
			ITerm term = listit.next();
			if(term.getName().contains("_"))
				return true;
		}
		return false;
	}
	
	/**
	 * The predicate names must match. Beyond that, "_" in a's binary terms matches anything, but
	 * "_" in b does not, so isEqual(p(_,y), p(x,y)) is true and isEqual(p(x,y), p(_,y)) is false.
	 * Any other case gives true, including atoms of different arity and unary atoms containing
	 * "_".
	 */
	private static boolean isEqual(IDatalogAtom a, IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
		
		if(!(a.getPredicate().getName().equals(b.getPredicate().getName())))
			return false;
		else
			if((termsa.size()==2)&&(termsb.size()==2)&&!(contain_))
				{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
				else 
					if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
						return false;
				}
			if((termsa.size()==2)&&(termsb.size()==2)&&(contain_))
			{
			if(!(termsa.get(0).getName().contains("_"))){
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
						return false;}
			if(!(termsa.get(1).getName().contains("_"))){
				if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
				return false;}
			}
			 if((termsa.size()==1&&termsb.size()==1)&&!(contain_))
			{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
			}
			 else if((termsa.size()>2&&termsb.size()>2)&&(termsb.size()==termsa.size())){
				 for(int cont = 0; cont < termsa.size(); cont ++){
					 if(!(termsa.get(cont).getName().equals(termsb.get(cont).getName())))
						 return false;
				 }
			 }
			 else
				return true;
		return true;
	}
	
	/**
	 * Same matching rules as isEqual.
	 */
	private static boolean isEqualForCQDeleteRedundantAtom(IDatalogAtom a, IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
		
		if(!(a.getPredicate().getName().equals(b.getPredicate().getName())))
			return false;
		else
			if((termsa.size()==2)&&(termsb.size()==2)&&!(contain_))
				{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
				else 
					if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
						return false;
				}
			if((termsa.size()==2)&&(termsb.size()==2)&&(contain_))
			{
			if(!(termsa.get(0).getName().contains("_"))){
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
						return false;}
			if(!(termsa.get(1).getName().contains("_"))){
				if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
				return false;}
			}
			 if((termsa.size()==1&&termsb.size()==1)&&!(contain_))
			{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
			}
			 else if((termsa.size()>2&&termsb.size()>2)&&(termsb.size()==termsa.size())){
				 for(int cont = 0; cont < termsa.size(); cont ++){
					 if(!(termsa.get(cont).getName().equals(termsb.get(cont).getName())))
						 return false;
				 }
			 }
			 else
				return true;
		return true;
	}
	
	/**
	 * True when every atom of containing matches some atom of contained through isEqual(containing
	 * atom, contained atom). A containing rule with an empty body always gives true. Heads are not
	 * compared.
	 */
	private static boolean isContained(IDatalogRule containing, IDatalogRule contained)
	{
		List<IDatalogAtom> containingbody = containing.getBody();
		List<IDatalogAtom> containedbody = contained.getBody();
		Iterator<IDatalogAtom> itb = containingbody.iterator();
		while(itb.hasNext()){
			boolean trovato = false;
			IDatalogAtom atom = itb.next();
			Iterator<IDatalogAtom> it2 = containedbody.iterator();
			while(it2.hasNext())
			{
				IDatalogAtom atom2 = it2.next();
				if(isEqual(atom,atom2))
					trovato = true;
			}
			if(!trovato)
				return false;
		}
		return true;
	}
		
	/**
	 * Removes every rule whose body includes all atoms of another rule's body. For p(x0) and
	 * p(x0), q(x0), the second rule is dropped. lt is read by index and never changed; only the
	 * copy shrinks.
	 */
	private static List<IDatalogRule> cleanFromContained(List<IDatalogRule> lt)
	{
		List<IDatalogRule> listapp = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> itt = lt.iterator();
		while(itt.hasNext())
			listapp.add(itt.next());
		
		int size = lt.size();
		for(int i=0; i<size; i++)
		{
			IDatalogRule containing = lt.get(i);
			// A rule already removed can no longer remove others. Of two rules with matching
			// bodies, the earlier one therefore survives.
			if(listapp.contains(containing)){
			IDatalogRule contained=null;
			for(int j=0; j<size; j++)
			{
				if(j!=i){
					contained = lt.get(j);
				if(containing.getBody().size()<=contained.getBody().size())
					if(isContained(containing, contained))
					{
						// The size check keeps at least one rule in the result.
						if(listapp.contains(contained))
							if(listapp.size()>=2)
								listapp.remove(contained);
							
					}
				}
			}
		}
	}
		return listapp;
	}
	
	/**
	 * Returns the atoms whose term list contains a "_" variable built by DomainFactory.
	 * List.contains compares terms with equals.
	 */
	private static List<IDatalogAtom> getAllAtomWithUndescoredVariables(List<IDatalogAtom> l)
	{
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = l.iterator();
		while(it1.hasNext()){
			IDatalogAtom currentatom = it1.next();
			if(currentatom.getTerms().contains(new DomainFactory().getVariable("_")))
				out.add(currentatom);
		}
		return out;
	}
	
	
}
