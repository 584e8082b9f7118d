package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Presto {
	public static String translateInSQL(IDatalogProgram dp, ITBox tbox, IDomainFactory df, ZeroArgumentTBox tboxISA0Arg) throws QuontoDatalogException
	{
		List<IDatalogRule> setDR = dp.getRules();
		
		// Checked before anything is translated, so a program with such rules yields no partial
		// SQL.
		for(IDatalogRule dr : setDR)
			if(dr.containsEnnaryPredicate())
				throw new UnsupportedOperationException("translateInSQL method exception: " +
						"the DatalogProgram contains rules with EnnaryPredicates, used in the contraction step: " +
						"so mappings are necessary to query the DBMS, and the direct translation of the DatalogProgram in SQL is not possible!");
		
		//get num of DR in DP 
		int numDRtoTranslate = countDRtoTranslate(dp);
		
		//get Datalog rules to be translate and order them in the list
		List<List<IDatalogRule>> drToTranslate = new LinkedList<List<IDatalogRule>>();
		// Position 0 holds the "Q" rules and position i the "dr"+i rules; the backward loop below
		// depends on this order.
		drToTranslate.add(Presto.getDRwithName(setDR, "Q"));
		int numDR = countDRtoTranslate(dp);
		for(int i=1; i<numDR; i++)
			drToTranslate.add(Presto.getDRwithName(setDR, "dr"+i));
		
		//init a translation, to save the Queries
		String[] translation = new String[numDRtoTranslate];
		
		// Translated from last to first so that each list can use the queries already stored in
		// translation at higher indexes; translation[0], the Q query, is filled last.
		for(int i=numDRtoTranslate; i>0; i--)
		{		
			List<IDatalogRule> ldr = drToTranslate.get(i-1);	
			//compute the SQLQuery for each rule and set the translation
			translation[i-1] = translateListOfDRNew(df, dp, ldr, translation, tbox, tboxISA0Arg);
		}
		
		return translation[0];
	}
	
	private static IDatalogRule replaceVariable(Variable original, Variable toReplace, IDatalogRule dr) throws QuontoPrestoException, QuontoDatalogException
	{
		List<IDatalogAtom> cloneBody =  new LinkedList<IDatalogAtom>();
		// The body is copied first because substituteAtomFromBody changes dr's body while this
		// loop walks it.
		for(Iterator<IDatalogAtom> it = dr.getBody().iterator(); it.hasNext();)
			cloneBody.add(it.next());
		int i=0;
		for(Iterator<IDatalogAtom> it = cloneBody.iterator(); it.hasNext();)
		{
			IDatalogAtom currentAtom = it.next();
			IDatalogAtom clone = new DatalogAtom(currentAtom.getPredicate(), currentAtom.getTerms());
			
			ITerm toReplaceTerm = original;
			
			// only atoms that contain the original variable are substituted in the rule body
			if(currentAtom.getTerms().contains(toReplaceTerm))
			{
				for(Iterator<ITerm> iter = currentAtom.getTerms().iterator(); iter.hasNext();)
				{
					ITerm term = iter.next();
					if(term.equals(toReplaceTerm))
						clone.substituteTerm(original, toReplace);
				}
				// dr itself is changed and returned; callers that need the input rule intact pass
				// a copy, as replaceAllVariableInTheList does.
				dr.substituteAtomFromBody(currentAtom, clone);
			}
			i++;
		}
		return dr;
	}
	
	/***
	 * Replaces variables in a copy of a rule. In input:
	 * 	-a list of variable to substitute
	 * 	-the variable to put in their place
	 * 	-the rule where operate
	 * @param variables list of variable is to substitute
	 * @param toReplace the variable to put in their place
	 * @param dr rule where operate
	 * @return a copy of dr where every listed variable is replaced
	 * @throws QuontoPrestoException
	 * @throws QuontoDatalogException
	 */
	public static IDatalogRule replaceAllVariableInTheList(List<Variable> variables, Variable toReplace, IDatalogRule dr) throws QuontoPrestoException, QuontoDatalogException
	{
		List<IDatalogAtom> cloneBody =  new LinkedList<IDatalogAtom>();
		for(Iterator<IDatalogAtom> it = dr.getBody().iterator(); it.hasNext();)
			cloneBody.add(it.next());
		// A new rule over a copied body list, so replacing atoms never touches dr's own body list.
		IDatalogRule result = new DatalogRule(dr.getHead(), cloneBody, dr.getContractionState());
		for(Iterator<Variable> it = variables.iterator(); it.hasNext();)
		{
			Variable v = it.next();
			// Each replacement works on the result of the previous one; an empty list returns an
			// unchanged copy.
			result = replaceVariable(v, toReplace, result);
		}
		return result;
	}
	
	/***
	 *  compute the list of sublists of toSubstitute, from the given length up to the whole list.<br>
	 *  Each sublist is added only once.
	 * @param toSubstitute
	 * @param length
	 * @return
	 */
	public static List<List<Variable>> combinatoryProduct(List<Variable> toSubstitute, int length) 
	{
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		
		// Recursion stops here: each call raises length by one until it equals the list size, so
		// length must not exceed the size at the start.
		if(length==toSubstitute.size())
		{
			List<Variable> sublist = new LinkedList<Variable>();
			for(Iterator<Variable> it = toSubstitute.iterator(); it.hasNext();)
			{
				Variable v = it.next();
				sublist.add(v);
			}
			if(!out.contains(sublist))
				out.add(sublist);
			return out;
		}
		else
		{
			for(int i=0; i<toSubstitute.size(); i++)
			{
				List<Variable> sublist = new LinkedList<Variable>();
				//adding up to length elements starting at i, fewer near the end of the list
				int k;
				// Example with [a,b,c] and length 1: this call gives
				// [a],[a,b],[a,c],[b],[b,c],[c]; the recursive calls add only [a,b,c].
				for(k=i; k<length+i && k<toSubstitute.size(); k++)
					sublist.add(toSubstitute.get(k));
				// contains compares lists in order with Variable.equals, so [a,b] and [b,a] count
				// as different.
				if(!out.contains(sublist))
					out.add(sublist);
				for(; k<toSubstitute.size();k++)
				{
				List<Variable> sublist2 = new LinkedList<Variable>();
				sublist2.addAll(sublist);
				sublist2.add(toSubstitute.get(k));
				if(!out.contains(sublist2))
					out.add(sublist2);
				}
			}
		}
		
		List<List<Variable>> cpInt = combinatoryProduct(toSubstitute, length+1);
		for(Iterator<List<Variable>> i = cpInt.iterator(); i.hasNext();)
		{
			List<Variable> listVar = i.next();
			if(!out.contains(listVar))
				out.add(listVar);
		}
		return out;
	}
	
	/**
	 * order this cp list by ascending sublist size<br>
	 * Sublists of the same size keep their order in the input.
	 * @param toOrder
	 * @return
	 */
	public static List<List<Variable>> orderCombinatoryProductList(List<List<Variable>> toOrder)
	{
		// Sublists are not copied; out holds the same list objects as toOrder.
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		//get the size of the biggest one
		int size = 0;
		for(Iterator<List<Variable>> i = toOrder.iterator(); i.hasNext();)
		{
			List<Variable> current = i.next();;
			if(size<current.size())
				size=current.size();
		}
		//adding in the beginning all sublist with size 0, all with size 1, etc.
		for(int j=0; j<=size; j++)
		{
			// One pass over toOrder per size, so sublists of equal size stay in input order.
			for(Iterator<List<Variable>> i = toOrder.iterator(); i.hasNext();)
			{
				List<Variable> current = i.next();;
				if(current.size()==j)
					out.add(current);
			}
		}
		return out;
	}
}
