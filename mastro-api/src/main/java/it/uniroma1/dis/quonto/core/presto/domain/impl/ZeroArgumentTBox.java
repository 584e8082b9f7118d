package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the zero-argument approximation of a TBox as a list of boolean implications, one per
 * included and including name pair.
 */
public class ZeroArgumentTBox extends AbstractZeroArgumentTBox{
	
	static Logger logger = LoggerFactory.getLogger(ZeroArgumentTBox.class);
	private List<IBooleanImplication> implication;
	
	public ZeroArgumentTBox() throws QuontoPrestoException{
		implication = new LinkedList<IBooleanImplication>();
	}
	/**
	 * The given list is stored as is, so later changes made through either reference show in both.
	 */
	public ZeroArgumentTBox(List<IBooleanImplication> implication) throws QuontoPrestoException {
		this.implication = implication;
	}
	/**
	 * Built from the TBox expansion; an InclusionAssertionException is rethrown wrapped in a
	 * QuontoPrestoException.
	 */
	public ZeroArgumentTBox(ITBox tbox) throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		try {
			this.implication = createBooleanImplication(computeTBoxZeroArg(tbox.getExpansion()));
		} catch (InclusionAssertionException e){throw new QuontoPrestoException(e);}
	}
	/**
	 * The cast means any implementation other than BooleanImplication throws ClassCastException
	 * here.
	 */
	public  void addImplication(IBooleanImplication b){
		this.implication.add((BooleanImplication)b);
	}
	/**
	 * The arity is the number of stored implications, not the arity of any predicate.
	 */
	public int getArity(){
		return this.implication.size(); 
	}
	/**
	 * Returns the internal list itself, so changes made by the caller alter this TBox.
	 */
	public List<IBooleanImplication> getImplications(){
		return this.implication;
	}
	/**
	 * Linear search with equals; the argument is cast to BooleanImplication, so other
	 * implementations throw ClassCastException.
	 */
	public boolean contains(IBooleanImplication b){
		Iterator<IBooleanImplication> it = this.implication.iterator();
		IBooleanImplication now;
		do{
			if(!it.hasNext())
				return false;
			now = it.next();
		} while(!now.equals((BooleanImplication)b));
		return true;
	}
	
	/**
	 * Derived from the list alone, matching equals, which compares only the list.
	 */
	@Override
	public int hashCode() {
		return 31*this.implication.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if (o==null)
			return false;
		if (this==o)
			return true;
		// Requires the exact same class, so a subclass instance is never equal to a
		// ZeroArgumentTBox.
		if (!this.getClass().equals(o.getClass()))
			return false;
		ZeroArgumentTBox atom = (ZeroArgumentTBox) o;
		if(!this.implication.equals(atom.implication))
			return false;
		return true;
	}
	
	public String toString(){
		String desc ="";
		Iterator<IBooleanImplication> it = this.implication.iterator();
		while(it.hasNext()){
			IBooleanImplication b = it.next();
			desc=desc.concat(b.toString()+"\n"); 
		}
		return desc;
	}
	
	/**
	 * function used to select the first argument associated to a concept or role (two arguments) 
	 */
	public static String SelectFirstArgument(String name){
		// Precondition: name contains a "(" followed later by a ")"; otherwise substring throws
		// StringIndexOutOfBoundsException. Example: "R(A)" gives "A", and any name containing
		// "Negated" gets a leading "NOT ".
		String newName="";
		if(name.contains("Negated"))
			newName = newName.concat("NOT ");
		int i=0;
		while (!name.substring(i, i+1).equals("(")){
			i++;
		}
		i++;
		while (!name.substring(i, i+1).equals(")")){
			newName=newName.concat(name.substring(i, i+1));
			i++;
		}
		return newName;
	}

	/**
	 * function used to select the second argument associated to a concept or role (two arguments)
	 */
	public static String SelectSecondArgument(String name){
		// Skips to the first ")", then returns the text inside the next "(...)". Example:
		// "R(A)(B)" gives "B"; "R(A)" or a name without ")" gives "".
		String newName = "";
		int i=0;
		while (!name.substring(i, i+1).equals(")")){
			i++;
			if(i==name.length())
				break;
		}
		i++;
		if(i<name.length()){
			while (!name.substring(i, i+1).equals("(")){
				i++;
			}
			i++;
			while (!name.substring(i, i+1).equals(")")){
				newName=newName.concat(name.substring(i, i+1));
				i++;
			}
			return newName;
		}
		else return newName;
	}
	
	/**
	 * Function used in the calculation of the zero-argument approximation
	 * @param T: the zero-argument TBox already elaborated
	 * @return an object array containing: a Map<String,List<String>> associating to a String representing a predicate the list of including predicates coming from the zero-argument approximation
	 *	and an Integer representing the number of inclusions added in the current TBox expansion
	 * @throws QuontoPrestoException 
	 */
	private static Object[] computeTBoxZeroArgExpansion(Map<String,List<String>> T) throws QuontoPrestoException{
		
		//counter used to count possible new inclusions entering the map
		int count=0;
		
		//included and including data nodes
		String firstIncluded = "";
		String SecondIncluded = "";
		String SecondIncluding="";
		
		//iterate over the zero-argument TBox map
		Iterator<String> it = T.keySet().iterator();
		while(it.hasNext()){

			//first add new inclusions to the list
			firstIncluded = it.next();
			List<String> includingFirstList = T.get(firstIncluded);
			Iterator<String> includingFirstListIt = includingFirstList.iterator();
			// Seeded with the names already listed, so count only grows for names not yet present
			// for this key.
			Set<String> commodity = new HashSet<String>();

			//avoiding concurrent modification of the map
			while(includingFirstListIt.hasNext()){
				commodity.add(includingFirstListIt.next());
			}
			includingFirstListIt = includingFirstList.iterator();
			while(includingFirstListIt.hasNext()){

				SecondIncluded = includingFirstListIt.next();
				if(T.containsKey(SecondIncluded)){
					List<String> includingSecondList = T.get(SecondIncluded);
					Iterator<String> includingSecondListIt = includingSecondList.iterator();
					while(includingSecondListIt.hasNext()){
						SecondIncluding = includingSecondListIt.next();
						if(!commodity.contains(SecondIncluding)){
							commodity.add(SecondIncluding);
							count++;
						}
					}
				}
			}
			for(String s:commodity)
				if(!T.get(firstIncluded).contains(s))
					T.get(firstIncluded).add(s);
		}
		//return the output as an Object array, the Map and a counter
		Object[] output = new Object[2];
		output[0] = T;
		output[1] = (Integer)count;
		return output;
	}
	
	/**
	 * Function used to elaborate the zero-argument approximation and to expand it until a fix point is found
	 * @param tbox the TBox whose inclusion assertions are elaborated
	 * @return the expanded zero-argument TBox map
	 * @throws QuontoPrestoException 
	 */
	private static Map<String,List<String>> computeTBoxZeroArg(ITBox tbox) throws QuontoPrestoException{

		logger.debug("Building the Zero-argument TBox");
		long tb = System.currentTimeMillis();
		
		//Map of elaborated TBox
		Map<String,List<String>> T = new HashMap<String, List<String>>();
		
		//included and including data nodes
		IIncluded included;
		IIncluding including;
		
		//included and including data nodes names
		String includingName="";
		String includedName="";
		
		//collection of all the inclusion assertions of the TBox
		Collection<IInclusionAssertion> cia = tbox.getInclusionAssertions();
		Iterator<IInclusionAssertion> it1 = cia.iterator();

		while(it1.hasNext()){

			//get included and including nodes's names
			IInclusionAssertion ia = it1.next();
			included = ia.getIncluded();
			including = ia.getIncluding();
			includingName="";
			// A negated including node is recorded with a "NOT " prefix so it stays distinct from
			// the positive name.
			if(including.toString().contains("Negated"))
				includingName = "NOT ".concat(including.getName());
			else includingName = including.getName();
			includedName = included.getName();
			
			//If the including node is associated with a predicate with two arguments, push the second argument in the map too
			if(including.getName().contains("(")){

				//store first argument of the predicate
				includingName=SelectFirstArgument(includingName);

				//store the second argument of the predicate
				String includingSecondName =SelectSecondArgument(including.getName());

				//if present
				if(!includingSecondName.equals("")){

					//if the included node is still not present
					List<String> temp = new LinkedList<String>();
					if(!(T.containsKey(includedName))){
						temp.add(includingSecondName);
						T.put(includedName, temp);
					}
					else{

						//if the node is already present but not the second argument
						if(!(T.get(includedName).contains(includingSecondName)))
							T.get(includedName).add(includingSecondName);
					}
				}
			}
			List<String> temp = new LinkedList<String>();
			//if the node is still not present
			if(!(T.containsKey(includedName))){
				temp.add(includingName);
				T.put(includedName, temp);
			}
			else{ 
				//if the node is already present but not the relative argument
				if(!(T.get(includedName).contains(includingName)))
					T.get(includedName).add(includingName);
			}
		}

		tb = System.currentTimeMillis()-tb;
		logger.debug("...done!");
		logger.debug("Zero-arguments TBox building time: "+tb+" ms");
		logger.debug("Zero-arguments TBox map size: "+T.keySet().size()+" keys");

		logger.debug("Computing Zero-argument TBox expansion");
		long tcz = System.currentTimeMillis();

		Object[] fromExpansion = new Object[2];
		long tf = System.currentTimeMillis();
		
		//first iteration of the Zero-argument TBox expansion
		fromExpansion = computeTBoxZeroArgExpansion(T);
		tf = System.currentTimeMillis()-tf;
		logger.debug("First iteration time "+tf);
		//each iteration repeatable until the Zero-argument TBox expansion reach a FIXED POINT 
		Map<String,List<String>> TExpanded = new HashMap<String, List<String>>();
		logger.debug("(entering fix-point algorithm)");
		int numberOfIteration = 0;
		long sumIterationTimes = 0;
		//start of the Zero-argument TBox expansion (fix point algorithm)
		while((Integer)fromExpansion[1]>0){
			long curIterTime = System.currentTimeMillis();
			fromExpansion = computeTBoxZeroArgExpansion((Map<String,List<String>>)fromExpansion[0]);
			curIterTime = System.currentTimeMillis()-curIterTime;
			numberOfIteration++;
			sumIterationTimes+=curIterTime;
		}
		// The average is printed only when at least one loop iteration ran, which avoids dividing
		// by zero.
		logger.debug("(exiting fix-point algorithm: "+numberOfIteration+(numberOfIteration>0?(", average iteration time: "+(sumIterationTimes/numberOfIteration)):"")+" )");
		TExpanded = (Map<String,List<String>>)fromExpansion[0];

		tcz = System.currentTimeMillis()-tcz;
		logger.debug("...done!");
		logger.debug("Zero-arguments TBox expansion time: "+tcz+" ms");

		return TExpanded;
	}
	
	/**
	 * Construction of a List of boolean implication from the Zero-argument TBox, an expanded version of the Zero-argument Approximation
	 * @throws QuontoPrestoException 
	 */
	private List<IBooleanImplication> createBooleanImplication(Map<String,List<String>> elaborated) throws QuontoPrestoException{
		logger.debug("Creating boolean implication...");
		int msize = elaborated.keySet().size();
		int total = msize*msize;
		logger.debug("Search space size: "+msize+" x "+msize+" = "+total);
		long t = System.currentTimeMillis();
		List<IBooleanImplication> out1 = new LinkedList<IBooleanImplication>();
		Set<IBooleanImplication> out = new HashSet<IBooleanImplication>();
		Set<String> allIncluded = elaborated.keySet();
		Iterator<String> it = allIncluded.iterator();
		int iterations=0;
		//iterate over all the elements of the elaborated map
		while(it.hasNext()){
			String included = it.next();	
			List<String>  listIncluding = elaborated.get(included);
			Iterator<String> iting = listIncluding.iterator();
			while(iting.hasNext()){
				iterations++;
				String including = iting.next();
				IBooleanImplication b = new BooleanImplication(included,including);
				if(out.add(b)){
					out1.add(b);
	             }
            }
         }
		t = System.currentTimeMillis()-t;
		logger.debug("... done! (iterations "+iterations+")");
		logger.debug("Creating boolean implication time: "+t+" ms");
		return out1;
	}
}
