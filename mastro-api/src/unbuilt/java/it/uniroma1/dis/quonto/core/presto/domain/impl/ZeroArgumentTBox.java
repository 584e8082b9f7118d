package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A zero-argument TBox holds one implication per pair of names. When it is built from an ITBox,
 * the inclusions are first closed transitively.
 */
public class ZeroArgumentTBox extends AbstractZeroArgumentTBox {

	private List<IBooleanImplication> implication;
		

	public ZeroArgumentTBox() throws QuontoPrestoException
	{
		this.implication = new LinkedList<IBooleanImplication>();	
	}
	
	/**
	 * Keeps the given list itself, not a copy, so later changes made through either reference are
	 * shared.
	 */
	public ZeroArgumentTBox(List<IBooleanImplication> implication) throws QuontoPrestoException
	{
		this.implication = implication;	
	}
	
	/**
	 * Works on tbox.getExpansion(). An InclusionAssertionException is rethrown wrapped in a
	 * QuontoPrestoException.
	 */
	public ZeroArgumentTBox(ITBox tbox) throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException
	{
		// Compute the boolean TBox
		try {
			this.implication=createBooleanImplication(computeTBoxZeroArg(tbox.getExpansion()));
		} catch (InclusionAssertionException e) {
			throw new QuontoPrestoException(e);
		}
	}

	@Override
	public void addImplication(IBooleanImplication b) {
		// Only BooleanImplication instances are accepted; any other IBooleanImplication fails with
		// a ClassCastException.
		implication.add((BooleanImplication) b);
	}

	@Override
	public int getArity() {
		return implication.size();
	}
		
	@Override
	public List<IBooleanImplication> getImplications() {
		// Returns the live list, so changes made through it alter this TBox.
		return implication;
	}

	@Override
	public boolean contains(IBooleanImplication b) {
		
		Iterator<IBooleanImplication> it=implication.iterator();
		IBooleanImplication now;

		while(it.hasNext()){
			
			now=it.next();
			// Applies the same cast rule as addImplication.
			if(now.equals((BooleanImplication) b))
				return true;
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		
		// The hash follows the list, so it agrees with equals, and both are sensitive to the order
		// of implications.
		return 31 * implication.hashCode();
	}
	
	@Override
    public boolean equals(final Object o)
    {
		
		 if(o == null)
	            return false;
	        if(this == o)
	            return true;
	        if(!getClass().equals(o.getClass()))
	            return false;
	        ZeroArgumentTBox atom = (ZeroArgumentTBox)o;
	        if(!implication.equals(atom.implication))
	            return false;
	        return true;
    }
	
	@Override
	public String toString(){
		
		String desc="";
		Iterator<IBooleanImplication> it=implication.iterator();
		IBooleanImplication b;
		
		while(it.hasNext()){
			b=it.next();
			// Each implication is followed by a newline; an empty TBox gives "".
			desc=desc.concat(b.toString()+"\n");
		}
		
		return desc;
		
	}

	/**
	 * Returns the text inside the first parentheses, prefixed by "NOT " when the name contains
	 * "Negated". For example, "P(a)" gives "a" and "NegatedP(a)" gives "NOT a". The name must hold
	 * a "(" with a later ")", otherwise substring runs past the end.
	 */
	public static String SelectFirstArgument(String name){
		String newName="";
		
		if(name.contains("Negated")){
			newName=newName.concat("NOT ");
			
		}
		
		// Copy the text between the first "(" and the following ")"
		int i=0;
		while(!name.substring(i, i+1).equals("(")){
			i++;
		}
		i++;
		while(!name.substring(i, i+1).equals(")")){
			newName=newName.concat(name.substring(i, i+1));
			i++;
			}
		return newName;
	}
	
	/**
	 * Returns the text of the second parenthesised group, or "" when there is none. For example,
	 * "P(a)(b)" gives "b" and "P(a)" gives "". If anything follows the first ")", it must contain
	 * a complete "(...)" group.
	 */
	public  static String SelectSecondArgument(String name){
		
		String newName="";
		
		// Skip past the first ")", then copy the text of the next parenthesised group, if any
		int i=0;
		while(!name.substring(i, i+1).equals(")")){
			i++;
			// When there is no ")" at all, i ends past the length and the method returns "".
			if(i==name.length()){
				break;
			}
		}
		i++;
		if(i<name.length()){
			while(!name.substring(i, i+1).equals("(")){
				i++;
			}
			i++;
			while(!name.substring(i, i+1).equals(")")){
				newName=newName.concat(name.substring(i, i+1));
				i++;
				
			}
			return newName;
		}		
		return newName;
	}
	
	/**
	 * Runs one pass: for every key, appends to its list the includings of each name already in
	 * that list. T is changed in place. The result is {T, number of entries added}. For example,
	 * A->[B] and B->[C] give A->[B,C] with count 1.
	 */
	private static Object[] computeTBoxZeroArgExpansion(Map<String, List<String>> T) throws QuontoPrestoException 
	{
		
		String firstIncluded="", SecondIncluded="", SecondIncluding="";
		int count=0;
		
		Iterator<String> it=T.keySet().iterator();
		
		// For each included
		while(it.hasNext())
		{

			// Select the first included
			firstIncluded=it.next();
			
			//including List of the set
			List<String> includingFirstList=T.get(firstIncluded);
			Iterator<String> includingFirstListIt=includingFirstList.iterator();
			
			// Iterating over a copy lets the loop append to the first list without disturbing this
			// iterator.
			Set<String> commodity=new HashSet<String>();
			
			
			while(includingFirstListIt.hasNext())
			{
			commodity.add(includingFirstListIt.next());
			}
			
			Iterator<String> includingFirstListSet=commodity.iterator();
			
			//scan the list of first including
			while(includingFirstListSet.hasNext())
			{
				// the included of the including concept
				SecondIncluded=includingFirstListSet.next();
				
				// if the first included include a second (it must be an immediate not negated/ qualified exist including)
				if(T.containsKey(SecondIncluded)) 
				{
					List<String> includingSecondList=T.get(SecondIncluded);
					Iterator<String> includingSecondListIt=includingSecondList.iterator();
					
					while(includingSecondListIt.hasNext())
					{
						SecondIncluding=includingSecondListIt.next();

						// Names already present are skipped, so count drops to zero once a pass
						// finds nothing new.
						if(!T.get(firstIncluded).contains(SecondIncluding))
						{
							(T.get(firstIncluded)).add(SecondIncluding);
							
							count++;
						}
					}
				}
			}
		}
		
		Object[] output=new Object[2];
		output[0]=T;
		output[1]=count;
		
		return output;
	}
	
	/**
	 * Builds a map from each included name to its including names, then closes it by repeated
	 * expansion passes.
	 */
	private static Map<String, List<String>> computeTBoxZeroArg(ITBox tbox) throws QuontoPrestoException 
	{
		// Variables
		String includingName="";
		
		Map<String, List<String>> T=new HashMap<String, List<String>>();
		
		String includingSecondName;
		
		// Scan all inclusion assertions
		Collection<IInclusionAssertion> cia=tbox.getInclusionAssertions();
		
		Iterator<IInclusionAssertion> it=cia.iterator();
		while(it.hasNext())
		{
			IInclusionAssertion ia=it.next();
			
			IIncluded included=ia.getIncluded();
			// Use the including
			IIncluding including=ia.getIncluding();

			// From the including select the concept/role name
			if(including.toString().contains("Negated")){
				includingName="NOT ".concat(including.getName());
				
			}
			else{
				includingName=including.getName();
			}
			String includedName=included.getName();
			
			// From the including select the two, which can be there in case of axioms -with implies queries in the body
			if(including.getName().contains("(")){
				includingName=SelectFirstArgument(includingName);
				
				includingSecondName=SelectSecondArgument(including.getName());
				if(!includingSecondName.equals("")){
					List<String> temp=new LinkedList<String>();
					
					if(!T.containsKey(includedName))
					{
						temp.add(includingSecondName);
						T.put(includedName, temp);
					}
					else{
						if(!(T.get(includedName)).contains(includingSecondName))
						{
							(T.get(includedName)).add(includingSecondName);
						}
					}
				}
			}
			// when the included is not yet in T

				List<String> temp=new LinkedList<String>();
				if(!T.containsKey(includedName))
				{
					//NB, here including name is a function (atomic concept) the return value is already the name of the concept
					temp.add(includingName);
					T.put(includedName, temp);
				}
				// when included is in the assertion but with different including there
				else
				{
					// if the including is not already in the list add the includingName to the list
					if(!(T.get(includedName)).contains(includingName))
					{
						(T.get(includedName)).add(includingName);
					}
				}
			}
		
		//TExpanded
		Object[] fromExpansion=new Object[2];
		fromExpansion=computeTBoxZeroArgExpansion(T);
		Map<String, List<String>> TExpanded=new HashMap<String, List<String>>();
		
		// Repeat the expansion until no new including is added
		int numberOfIteration=0;
		// Stops at the first pass that adds nothing. Passes only add names already in the map, so
		// the loop ends.
		while ((Integer)(fromExpansion[1])>0){
			fromExpansion=computeTBoxZeroArgExpansion((Map<String, List<String>>) fromExpansion[0]);
			numberOfIteration++;
		}
		
		TExpanded=(Map<String, List<String>>) fromExpansion[0];
		
		return TExpanded;
	}
	
	
	/**
	 * Creates one implication per (included, including) pair, ordered by HashMap key order.
	 * Duplicates are skipped using contains.
	 */
	private List<IBooleanImplication> createBooleanImplication(Map<String, List<String>> elaborated) throws QuontoPrestoException{
		List<IBooleanImplication> out=new LinkedList<IBooleanImplication>();
		
		String included, including;
		List<String> listIncluding;
		
		Set<String> allIncluded=elaborated.keySet();
		Iterator<String> it=allIncluded.iterator();
		
		while(it.hasNext()){
			
			included=it.next();
			listIncluding=elaborated.get(included);
			Iterator<String> iting=listIncluding.iterator();
			
			while(iting.hasNext())
			{
				including=iting.next();
				
				IBooleanImplication b =new BooleanImplication(included, including);
				
				if(!out.contains(b))
					out.add(b);
			}
		}
		return out;
	}

}
