package it.uniroma1.dis.quonto.core.presto;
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
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Presto {
	/**Given a datalog program returns the datalog program ordering rules*/
	public static IDatalogProgram orderRule(IDatalogProgram program){
			List<IDatalogRule> rules=program.getRules();
			int size=rules.size();
			int i=0;
			while(i<size){
				IDatalogRule rule=rules.get(i);
				List<IDatalogAtom> body=rule.getBody();
				Iterator<IDatalogAtom> bodyIterator=body.iterator();
				int minindex=Integer.MAX_VALUE;
				IDatalogRule candidate=null;
				while(bodyIterator.hasNext()){
					IDatalogAtom b=bodyIterator.next();
					// Only rules before position i are scanned, so a rule is never compared with
					// itself or with later rules.
					for(int j=i;j>0;j--){
						IDatalogRule other=rules.get(j-1);
						if(other.getHead().getPredicate() instanceof OntologyAnnotatedPredicate){
							if(b.getPredicate() instanceof OntologyAnnotatedPredicate){
								if(((OntologyAnnotatedPredicate)other.getHead().getPredicate()).getOntologyPredicate().equals(((OntologyAnnotatedPredicate)b.getPredicate()).getOntologyPredicate()))
								if(j-1<minindex){
									minindex=j-1;
									candidate=other;
								}
							}
						}else if(other.getHead().getPredicate() instanceof SimplePredicate && 
								!(((other.getHead().getPredicate()) instanceof OntologyAnnotatedPredicate)))
								{if((b.getPredicate() instanceof SimplePredicate)&& 
								!(b.getPredicate() instanceof ExtensionalPredicate)){
									// Simple predicates match by name, and extensional body atoms
									// are never matched here.
									if(((SimplePredicate)other.getHead().getPredicate()).getName().equals(((SimplePredicate)b.getPredicate()).getName()))
										if(j-1<minindex){
											minindex=j-1;
											candidate=other;
										}
								}
						}
						}
				}
				// A match was found in an earlier rule. The current rule takes the earliest
				// matching position, and that earlier rule moves to position i. This places a rule
				// before the rules whose heads define its body predicates, and the list size never
				// changes. For example, [q :- r, p :- q] becomes [p :- q, q :- r].
				if(minindex!=Integer.MAX_VALUE){
					IDatalogRule temp=rule;
					rules.remove(minindex);
					rules.add(minindex, temp);
					rules.remove(i);
					rules.add(i, candidate);
					// Cancels the increment below, so the rule just moved into position i is
					// checked again.
					i--;
				}
				i++;
			}
			// The result is a new program holding the rules in their new order.
			DatalogProgram out=new DatalogProgram();
			Iterator<IDatalogRule> ruleIterator=rules.iterator();
			while(ruleIterator.hasNext())
				out.addRule(ruleIterator.next());
			return out;
		}
		

		/*create a subList of a datalog program with only the rules that have only a extensional predicate */
	private static List<IDatalogRule> createListOnto(IDatalogProgram program){
		// Returns a new list, and the program's rules are only read.
		List<IDatalogRule> list=program.getRules();
		Iterator<IDatalogRule> ruleIterator=list.iterator();
		List<IDatalogRule> out=new LinkedList<IDatalogRule>();
		while(ruleIterator.hasNext()){
			IDatalogRule rule=ruleIterator.next();
			if(rule.containsOnlyExtensionalPredicate())
				out.add(rule);
			
		}
		return out;
		
	}
	/*Given a rule and a list of rule creates a list of list each sublist represents all rule with each literal in the body of the input rule
	 * */
	private static List<List<IDatalogRule>> getRulewithIntensionalePredicateinTheHead(IDatalogRule rule, List<IDatalogRule> listOnto) throws QuontoDatalogException {
			// Produces one sublist per body atom, in body order, and a sublist is empty when no
			// rule's head matches that atom.
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			List<List<IDatalogRule>> out=new LinkedList<List<IDatalogRule>>();
			while(bodyIterator.hasNext()){
				IDatalogAtom a = bodyIterator.next();
			    List<IDatalogRule> sub=new LinkedList<IDatalogRule>();
			    if(a.isEnnary()==false){
			    	Iterator<IDatalogRule> itListOnto=listOnto.iterator();
			    	while(itListOnto.hasNext()){
			    		IDatalogRule ruleOnto=itListOnto.next();
			    		if(ruleOnto.containsInHead(a)){
			    			sub.add(ruleOnto);
			    			}
			    
			    	}
			    }else{
			    	List<IDatalogAtom> l=new LinkedList<IDatalogAtom>();
			    	l.add(a);
			    	// An n-ary atom gets a single rule with that atom as both head and sole body
			    	// atom.
			    	IDatalogRule rr=new DatalogRule(a,l);
			    	sub.add(rr);
			    }
			    out.add(sub);
			}		
			return out;
		}
		
		/**
		 * True only when both atoms are binary and the head's term names are the extensional ones
		 * in reverse, as with head (x,y) against (y,x). The pair (x,x) against (x,x) also counts.
		 */
		private static boolean isInverted(IDatalogAtom head, IDatalogAtom extensional){
			List<ITerm> listHead=head.getTerms();
			List<ITerm> extTerms=extensional.getTerms();
			if(listHead.size()==2 && extensional.getTerms().size()==2){
				if(listHead.get(0).getName().equals(extTerms.get(1).getName())
						&& listHead.get(1).getName().equals(extTerms.get(0).getName()))
					return true;
				else return false;
			}else return false;
		}
		/**
		 * Builds the extensional atom's term list from the head terms, depending on both arities.
		 * For example, q(x) with r(_,z) gives r(_,x), q(x) with r(z,w) gives r(x,_), p(x,y) with
		 * r(_,z) gives r(_,y), and p(x,y) with r(y,x) when inverted gives r(y,x).
		 */
		private static IDatalogAtom renameExtensionalPredicateVar(IDatalogAtom head, IDatalogAtom extensional, boolean inverted) throws QuontoDatalogException, QuontoPrestoException{
			// A head with no terms leaves the extensional atom unchanged.
			if(head.getTerms().size()==0)return extensional;
			List<ITerm> listHead=head.getTerms();
			Iterator<ITerm> headIterator=listHead.iterator();
			int headTermCount=listHead.size();
			boolean containsUnderscore=false;
			List<ITerm> newlist=new LinkedList<ITerm>();
			List<ITerm> extTerms=extensional.getTerms();
			Iterator<ITerm> extIterator=extTerms.iterator();
			while(extIterator.hasNext()){
				// A name only has to contain an underscore, not equal it, to count here.
				if(extIterator.next().getName().contains("_"))
					containsUnderscore=true;
			}
			int i=0;
			while(headIterator.hasNext()){
				ITerm headTerm=headIterator.next();
				if(headTermCount==2 && extensional.getTerms().size()==1 && i==0){
					newlist.add(i, headTerm);
				}
				if(headTermCount==2 && extensional.getTerms().size()==2 && containsUnderscore==false && inverted==false){
					newlist.add(i,headTerm);
				}
				if(headTermCount==2 && extensional.getTerms().size()==2 && containsUnderscore==true && inverted==false)
				{
					if(extensional.getTerm(i).getName().contains("_"))
						newlist.add(i, extensional.getTerm(i));
					else newlist.add(i, headTerm);
				}
				if(headTermCount==1 && containsUnderscore==true){
					if(extensional.getTerm(i).getName().contains("_")){
						newlist.add(i, extensional.getTerm(i));
						newlist.add(i+1, headTerm);
					}
					else {
							newlist.add(i, headTerm);
							newlist.add(i+1, extensional.getTerm(i+1));
						}
					}
				if(headTermCount==1 && containsUnderscore==false){
					if(extensional.getTerms().size()==2){
							newlist.add(i, headTerm);
							newlist.add(i+1, new  Variable(DomainFactory.getFactory(), "_"));
						}
				else if(extensional.getTerms().size()==1)
						newlist.add(i, headTerm);
				} 
				i++;
			}
			// For an inverted binary pair the loop above adds nothing, and the head terms are used
			// in swapped order.
			if(headTermCount==2 && extensional.getTerms().size()==2 && inverted==true)
			{
				newlist.add(0, listHead.get(1));
				newlist.add(1, listHead.get(0));
			}
			return new DatalogAtom(extensional.getPredicate(), newlist);
		
		}
		/**
		 * Appends the rule's index to every variable name, so x in rule 3 becomes x3. A "_" in the
		 * head is renamed too, but a body "_" stays as it is, constants are kept, and the
		 * contraction state is carried over.
		 */
		private static IDatalogRule renameVarible(IDatalogRule rule, int index) throws QuontoDatalogException, QuontoPrestoException{
			/*Ridenominare le variabili in modo che ciascuna regola della lista abbia delle variabili con un nome differente per ogni regola
			 * */
			String name=null;
			IDatalogAtom head=rule.getHead();
			List<ITerm> headTerm=head.getTerms();
			Iterator<ITerm> headIterator=headTerm.iterator();
			List<ITerm> headTerms=new LinkedList<ITerm>();
			while(headIterator.hasNext())
				headTerms.add(headIterator.next());
			ITerm term=null;
			Iterator<ITerm> termIterator=headTerms.iterator();
			int i=0;
			List<ITerm> list=new LinkedList<ITerm>();
			while(termIterator.hasNext()){
				term=termIterator.next();
				if(term instanceof Variable){
					name=term.getName();
					name=name+Integer.toString(index);
					if(head.getTerm(i) instanceof Constant)i++;
					Variable v=new Variable(DomainFactory.getFactory(), name);
					list.add(v);
				}else list.add(term);
				i++;
			}		
			IDatalogAtom head1=new DatalogAtom(head.getPredicate(), list);
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			term=null;
			name=null;
			List<IDatalogAtom> body1=new LinkedList<IDatalogAtom>();
			while(bodyIterator.hasNext()){
				IDatalogAtom bodyAtom=bodyIterator.next();
				List<ITerm> bodyAtomTerms=bodyAtom.getTerms();
				Iterator<ITerm> bodyTermIterator=bodyAtomTerms.iterator();
				List<ITerm> bodyTerms= new LinkedList<ITerm>();
				while(bodyTermIterator.hasNext())
					bodyTerms.add(bodyTermIterator.next());
				List<ITerm> listb=new LinkedList<ITerm>();
				Iterator<ITerm> bodyTermsIterator=bodyTerms.iterator();
				int j=0;
				while(bodyTermsIterator.hasNext()){
					term=bodyTermsIterator.next();
					if(term instanceof Variable){
						name=term.getName();
						if(!(name.equals("_"))){
							name=name+Integer.toString(index);
							if(bodyAtom.getTerm(j) instanceof Constant)j++;
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
							j++;
						}else{
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
							j++;
						}
						
					}else listb.add(term);
				}
				body1.add(new DatalogAtom(bodyAtom.getPredicate(), listb));
			}
			return new DatalogRule(head1, body1, rule.getContractionState());
		}
		/**
		 * Rule k is renamed with index k, then the program's rules are replaced and the same
		 * program object is returned.
		 */
		private static IDatalogProgram renameVariable(IDatalogProgram program) throws QuontoDatalogException, QuontoPrestoException{
			List<IDatalogRule> list=program.getRules();
			List<IDatalogRule> listnew=new LinkedList<IDatalogRule>();
			Iterator<IDatalogRule> ruleIterator=list.iterator();
			int i=0;
			while(ruleIterator.hasNext()){
				IDatalogRule rule=ruleIterator.next();
				rule=renameVarible(rule, i);
				listnew.add(rule);
				i++;
			}
			program.replaceRule(listnew);
			return program;
		}
		private static IDatalogRule uniformVariablesName(IDatalogRule rule,Map<Variable, Variable> map) throws QuontoDatalogException, QuontoPrestoException{
			String name=null;
			IDatalogAtom head=rule.getHead();
			List<ITerm> headTerm=head.getTerms();
			ITerm term=null;
			Iterator<ITerm> headIterator=headTerm.iterator();
			List<ITerm> list=new LinkedList<ITerm>();
			while(headIterator.hasNext()){
				term=headIterator.next();
				if(term instanceof Variable){
					Variable oldv=(Variable)term;
					// Every head variable is a key of the map built by
					// computeVariableSubstitution, so this lookup finds a value when that map is
					// passed in.
					name=map.get(oldv).toString();
					Variable v=new Variable(DomainFactory.getFactory(), name);
					list.add(v);
				}else list.add(term);
			}		
			IDatalogAtom head1=new DatalogAtom(head.getPredicate(), list);
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			term=null;
			name=null;
			List<IDatalogAtom> body1=new LinkedList<IDatalogAtom>();
			while(bodyIterator.hasNext()){
				IDatalogAtom bodyAtom=bodyIterator.next();
				List<ITerm> bodyAtomTerms=bodyAtom.getTerms();
				List<ITerm> listb=new LinkedList<ITerm>();
				Iterator<ITerm> bodyTermIterator=bodyAtomTerms.iterator();
				while(bodyTermIterator.hasNext()){
					term=bodyTermIterator.next();
		
					if(term instanceof Variable){
						name=term.getName();
						if(!(name.equals("_"))){
							Variable oldv=(Variable)term;
							name=map.get(oldv).toString();
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
						}else{
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
						}
					}else listb.add(term);
				}
				body1.add(new DatalogAtom(bodyAtom.getPredicate(), listb));
			}
			return new DatalogRule(head1, body1, rule.getContractionState());
		}
		/*This method assigns to the variables of the head and to the non-existential variables of the body 
		 * the variables x0, x1, x2, x3, etc. 
		 * and creates a map between the old variable and the new one.
		 * For a given variable does the same replacement in all the rule.
		 */
		private static Map<Variable, Variable> computeVariableSubstitution(IDatalogRule rule){
			// Head variables are numbered first, then body variables other than "_", in order of
			// first appearance, and a repeated variable keeps its first number. For example, head
			// q(y,z) with body r(z,w), s(w,_) maps y to x0, z to x1 and w to x2.
			Map<Variable,Variable> out=new LinkedHashMap<Variable, Variable>();
			int i=0;
			IDatalogAtom head=rule.getHead();
			List<ITerm> headTerm=head.getTerms();
			Iterator<ITerm> headIterator=headTerm.iterator();
			while(headIterator.hasNext()){
				ITerm t=headIterator.next();
				if(t instanceof Variable){
					Variable v=(Variable)t;
					if(!out.containsKey(v)){
					String newName="x"+i;
					i++;
					Variable newv=new Variable(DomainFactory.getFactory(), newName);
					out.put(v, newv);
					}
				}
			}
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			while(bodyIterator.hasNext()){
				IDatalogAtom bodyAtom=bodyIterator.next();
				List<ITerm> bodyAtomTerms=bodyAtom.getTerms();
				Iterator<ITerm> bodyTermIterator=bodyAtomTerms.iterator();
				while(bodyTermIterator.hasNext()){
					ITerm t=bodyTermIterator.next();
					if(t instanceof Variable){
						Variable v=(Variable)t;
						// "_" is excluded only in the body, so a "_" in the head is numbered like
						// any other variable.
						if(!v.getName().equals("_") && !out.containsKey(v)){
							String newName="x"+i;
							i++;
							Variable newv=new Variable(DomainFactory.getFactory(), newName);
							out.put(v, newv);
						}
					}
				}
			}
			return out;
		}
		//Returns new rules; the rules in list are not modified.
		private static List<IDatalogRule> uniformVariablesName(List<IDatalogRule> list) throws QuontoDatalogException, QuontoPrestoException{
			List<IDatalogRule> listnew=new LinkedList<IDatalogRule>();
			Iterator<IDatalogRule> ruleIterator=list.iterator();
			while(ruleIterator.hasNext()){
				IDatalogRule rule=ruleIterator.next();
				Map<Variable,Variable> map=new LinkedHashMap<Variable, Variable>();
				// Each rule gets its own substitution, so numbering starts again from x0 for every
				// rule.
				map=computeVariableSubstitution(rule);
				IDatalogRule newrule=uniformVariablesName(rule,map);
				listnew.add(newrule);
			}	
			return listnew;
		}
		
		//listTermhead: le variabili nella head
		//listTermsa: le variabili nel body
		//Nella restituzione le variabili presenti nella lista del body devono essere le stesse variabile della head
		private static Map<ITerm,ITerm> computeCorrectSubstitution(List<ITerm> listTermsa,List<ITerm> listTermhead){

			// Keys are head terms and values are the body terms at the same position. For a
			// repeated head term the first position wins, so body [a,b] with head [x,x] maps x to
			// a. The head list must be at least as long as the body list.
			Map<ITerm,ITerm> mapVar = new LinkedHashMap<ITerm, ITerm>();
			for (int cont=0;cont<listTermsa.size();cont++) {

				ITerm bodyTerm = listTermsa.get(cont);
				ITerm head = listTermhead.get(cont);
				if (!mapVar.containsKey(head))
				mapVar.put(head, bodyTerm);
					
			}


			return mapVar;

		}
		
		/**
		 * Terms found as keys are replaced by their mapped term, while all other terms and the
		 * predicate are kept.
		 */
		private static IDatalogAtom renameExtensionalPredicateVarForSimplePredicate(Map<ITerm,ITerm> mapVar, IDatalogAtom atom) throws QuontoPrestoException{
			List<ITerm> atomterm=atom.getTerms();
			List<ITerm> newterm=new LinkedList<ITerm>();
			Iterator<ITerm> termIterator=atomterm.iterator();
			while(termIterator.hasNext()){
				ITerm t=termIterator.next();
				if(mapVar.containsKey(t)){
					newterm.add(mapVar.get(t));
				}else newterm.add(t);
			}
			return new DatalogAtom(atom.getPredicate(), newterm);
		}
	
}
