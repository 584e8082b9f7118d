package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;

import java.util.Arrays;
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

public class Contraction 
{
  static Logger logger = LoggerFactory.getLogger(Contraction.class);
  
  /**
   * Codes stored as values of the ejvType map. In this class only NOT_ELIMINABLE_EJV is tested;
   * any key at all marks a variable as existential.
   */
  static final int ELIMINABLE_EJV           = 3;
  static final int NOT_ELIMINABLE_EJV       = 4;
  static final int DOUBT_ELIMINABLE_EJV     = 5;
  
	/**
	 * Returns a new list in the reverse of the order given by Comp; the input list itself is not
	 * reordered.
	 */
	public static List<BlockDefinition> orderByBodySize(List<BlockDefinition> blocks)
	{
		Comp c=new Comp();
		BlockDefinition[] bdarr = blocks.toArray(new BlockDefinition[0]);
		Arrays.sort(bdarr,c);
		List<BlockDefinition> ordered= new LinkedList<BlockDefinition>();
		for(int i=bdarr.length-1;i>=0;i--)
			ordered.add(bdarr[i]);
		return ordered;
	}
	/**
	 * 
	 * @param df The domain factory to be used
	 * @param cq The query to be contracted
	 * @param blocks The set of mapping blocks
	 * @return A Conjunctive query that is the result of the contraction of the input query
	 */
	public static IConjunctiveQuery contract(IDomainFactory df,IConjunctiveQuery cq,List<BlockDefinition> blocks) throws ContractionException{
	  
	    logger.debug("Query contraction algorithm: "+cq);
	  
		boolean contracted=true;
		List<EnnaryAtom> contract=new LinkedList<EnnaryAtom>();
		for( IAtom op: cq.getConjunctedAtoms() )
		{
		  if( op instanceof EnnaryAtom )
			  contract.add( (EnnaryAtom)op );
		}
        List<OperatorAtom> separate=new LinkedList<OperatorAtom>();
        logger.debug("Caching operator atoms:    "+cq);
        for( IAtom op: cq.getConjunctedAtoms() )
        {
          if( op instanceof OperatorAtom )
            separate.add( (OperatorAtom)op );
        }
		// Blocks are tried in this fixed order on every pass, so when several blocks match, the
		// first in this order wins.
		blocks=Contraction.orderByBodySize(blocks);
		
		// After each contraction the block list is scanned again from the start on the new query.
		// The loop ends only when a full pass contracts nothing.
		while(contracted)
		{
			contracted=false;
			for(BlockDefinition bd:blocks)
			{
				// Rebuilt on every attempt because cq is replaced after each contraction.
				QueryPattern qp=new QueryPattern(df, cq.getConjunctedAtoms());
				QueryPattern act=new QueryPattern(df,bd.getBody());
				
				logger.debug("Trying to contract:    "+cq);
              	logger.debug("by means of the block: "+bd);
              	logger.debug("Calculating atom index map...");

				
				Map<Integer,Integer> map=qp.containsPattern(act);
              	logger.debug("\tIndex map found: "+map);
				
				// Contraction needs every block body atom to be matched; a partial match is
				// rejected.
				if(map.keySet().size()==bd.getBody().size())
				{
					logger.debug("Contraction is possible!");
					contracted= true;
						
					IConjunctiveQuery cq1=Contraction.performContraction(df, bd, cq, qp, act, map,contract);
					
					logger.debug("Query contracted (ontology atoms only): "+cq1);
					
					
					cq=cq1;
					if(contracted)
						break;//if new contractions are possible, restart
				}
				else
            		logger.debug("Contraction is NOT possible!");
			}
		
		}
		
        logger.debug("Adding contracted auxiliary atoms!");
		// Block heads are added only now, after all matching, so they never take part in matching
		// against other blocks.
		for(EnnaryAtom nary:contract)	
        {
          if(!cq.getBody().getConjunctedAtoms().contains(nary))
            cq.addConjunctedQueryAtom(nary);
        }
		// Operator atoms are added back only if they are missing from the final body, so none is
		// duplicated.
		for(OperatorAtom sep:separate)
		{
			if(!cq.getBody().getConjunctedAtoms().contains(sep))
            {
              cq.addConjunctedQueryAtom(sep);
            }
		}
		return cq;
	}
	
	
	/**
	 * 
	 * @param df The domain factory to be used
	 * @param cq The query to be contracted
	 * @param blocks The set of mapping blocks
	 * @param ejvType Variables of the query functional in the whole system
	 * @return A Conjunctive query that is the result of the contraction of the input query
	 */
	public static IConjunctiveQuery contract(IDomainFactory df,IConjunctiveQuery cq,List<BlockDefinition> blocks, Map<Variable,Integer> ejvType) throws ContractionException
	{
	  
	    logger.debug("Query contraction algorithm: "+cq);
	  
	  
		boolean contracted=true;
        List<OperatorAtom> separate=new LinkedList<OperatorAtom>();
        logger.debug("Caching operator atoms:    "+cq);
        for( IAtom op: cq.getConjunctedAtoms() )
        {
          if( op instanceof OperatorAtom )
            separate.add( (OperatorAtom)op );
        }
		// Existing n-ary atoms of the query are preloaded so the check of where an existential
		// variable occurs also sees them. They are added to the query along with the new heads at
		// the end.
		List<EnnaryAtom> contract=new LinkedList<EnnaryAtom>();
		for( IAtom op: cq.getConjunctedAtoms() )
		{
		  if( op instanceof EnnaryAtom )
			  contract.add( (EnnaryAtom)op );
		}
		blocks=Contraction.orderByBodySize(blocks);
		
		while(contracted)
		{
			contracted=false;
			for(BlockDefinition bd:blocks)
			{
				QueryPattern qp=new QueryPattern(df, cq.getConjunctedAtoms());
				QueryPattern act=new QueryPattern(df,bd.getBody());
				
				logger.debug("Trying to contract:    "+cq);
              	logger.debug("by means of the block: "+bd);
              	logger.debug("Calculating atom index map...");

				
				Map<Integer,Integer> map=qp.containsPattern(act);
              	logger.debug("\tIndex map found: "+map);
				
				if(map.keySet().size()==bd.getBody().size())
				{
				  // Beyond the full atom match, the existential variables on both sides must line
				  // up; otherwise this block is skipped and the next one is tried.
				  if(Contraction.hasTheCorrectExistentialVariables(cq, bd,ejvType, map, qp, act,contract))
				  {
				    
					logger.debug("Contraction is possible!");
					contracted= true;
						
					IConjunctiveQuery cq1=Contraction.performContraction(df, bd, cq, qp, act, map,contract);
					
					logger.debug("Query contracted (ontology atoms only): "+cq1);
					
					
					cq=cq1;
					if(contracted)
						break;//if new contractions are possible, restart
				  }
				  else
					{
					  logger.debug("Contraction is NOT possible!");
					}
				}
				else
            		logger.debug("Contraction is NOT possible!");
			}
		
		}
        logger.debug("Adding contracted auxiliary atoms!");
		for(EnnaryAtom nary:contract)	
        {
          if(!cq.getBody().getConjunctedAtoms().contains(nary))
            cq.addConjunctedQueryAtom(nary);
        }		
		for(OperatorAtom sep:separate)
		{
			if(!cq.getBody().getConjunctedAtoms().contains(sep))
            {
              cq.addConjunctedQueryAtom(sep);
            }
		}
		return cq;
	}
	

	
	/**
	 * Counts as existential any matched-atom variable that has an entry in ejvType, whatever its
	 * code, plus every variable named "_".
	 */
	private static Set<Variable> getExistentialVariablesOfTheSubQuery(QueryPattern qp,Map<Variable,Integer> ejvType, Map<Integer,Integer> indexMap)
	{
	  //Variable type:
	  //note: it is important to use the IAtoms and not the IndexedAtoms, because it must
	  //      be used the classes which implements hashcode and equals method, from the opposit point of view
	  //      of the block.
	  //      ******ATTENTION******
	  Set<Variable> out=new HashSet<Variable>();
	  
	  //create a list of sub query mapped atoms
	  List<IAtom> subQueryAtoms=new LinkedList<IAtom>();
	  Iterator<Integer> itIn= indexMap.keySet().iterator();
	  while(itIn.hasNext())
	  {
	    subQueryAtoms.add(qp.getIndexedOntologyAtoms().get(indexMap.get(itIn.next())).getAtom());
	  }
	  //collect the existential variables of the sub query atoms
	  Iterator<IAtom> iterAtom= subQueryAtoms.iterator();
	  while(iterAtom.hasNext())
	  {
	    IAtom current=iterAtom.next();
	    Iterator<ITerm> iterT=current.getTermCollection().iterator();
	    while(iterT.hasNext())
	    {
	      ITerm currentTerm=iterT.next();
	      if(currentTerm instanceof Variable)
	      {//test if is in the functional association
	        Variable v=(Variable)currentTerm;
	        if ( (ejvType.containsKey(v)) )
	          out.add(v);
	        //the variable "_" is always existential
	        if( (v.getName().equals("_")) )
	          out.add(v);  
	      }
	    }
	  }
	  
	  return out;
	}
	
	
	/**
	 * Unlike the method above, keeps only variables whose code is NOT_ELIMINABLE_EJV and gives "_"
	 * no special treatment.
	 */
	private static Set<Variable> getNotEliminableExistentialVariablesOfTheSubQuery(QueryPattern qp,Map<Variable,Integer> ejvType, Map<Integer,Integer> indexMap)
	{
	  //Variable type:
	  //note: it is important to use the IAtoms and not the IndexedAtoms, because it must
	  //      be used the classes which implements hashcode and equals method, from the opposit point of view
	  //      of the block.
	  //      ******ATTENTION******
	  Set<Variable> out=new HashSet<Variable>();
	  
	  //create a list of sub query mapped atoms
	  List<IAtom> subQueryAtoms=new LinkedList<IAtom>();
	  Iterator<Integer> itIn= indexMap.keySet().iterator();
	  while(itIn.hasNext())
	  {
	    subQueryAtoms.add(qp.getIndexedOntologyAtoms().get(indexMap.get(itIn.next())).getAtom());
	  }
	  //collect the not eliminable existential variables of the sub query atoms
	  Iterator<IAtom> iterAtom= subQueryAtoms.iterator();
	  while(iterAtom.hasNext())
	  {
	    IAtom current=iterAtom.next();
	    Iterator<ITerm> iterT=current.getTermCollection().iterator();
	    while(iterT.hasNext())
	    {
	      ITerm currentTerm=iterT.next();
	      if(currentTerm instanceof Variable)
	      {//test if is in the functional association
	        Variable v=(Variable)currentTerm;
	        // The containsKey check comes first so the Integer from get is never null when unboxed
	        // for the comparison.
	        if ( (ejvType.containsKey(v)) && (ejvType.get(v)==NOT_ELIMINABLE_EJV ) )
	          out.add(v);
	      }
	    }
	  }

	  return out;
	}
	
	/**
	 * A block variable is existential when it occurs in the body but not among the head terms;
	 * constants are never included.
	 */
	private static Set<Variable> getExistentialVariablesOfTheBlock(BlockDefinition block)
	{
	  Set<Variable> out=new HashSet<Variable>();  
	  //get distinguished variables
	  List<ITerm> headTerms=block.getHead().getITermList();
	  //get all others variables
	  Iterator<IAtom> it1= block.getBody().iterator();
	  while(it1.hasNext())
	  {
	    IAtom currentAtom=it1.next();
	    Iterator<ITerm> termIt=currentAtom.getTermCollection().iterator();
	    while(termIt.hasNext())
	    {
	      ITerm currentT=termIt.next();
	      if( !(headTerms.contains(currentT)) && (currentT instanceof Variable) )
	      {
	        out.add((Variable)currentT);
	      }
	    }
	  }
	  
	  return out;
	 
	}
	
	
	
	/**
	 * Maps each block variable to the set of query variables found at the same argument position
	 * across all matched atom pairs. Positions holding a non-variable on either side are skipped.
	 * Example: block atoms R(x,y) and S(x) matched to R(a,b) and S(c) give x -> {a,c}, y -> {b}.
	 */
	private static Map<Variable,Set<Variable>> computeSubstitutionMap(QueryPattern qp, QueryPattern act, Map<Integer,Integer> indexMap)
	{//index1=block atom; index2= sub query atom
	  //Variable type:
	  //note: it is important to use the IAtoms and not the IndexedAtoms, because it must
	  //      be used the classes which implements hashcode and equals method, from the opposit point of view
	  //      of the block.
	  //      ******ATTENTION******
	  Map<Variable,Set<Variable>> out=new HashMap<Variable,Set<Variable>>();
	  
	  Iterator<Integer> it1=indexMap.keySet().iterator();

	  while(it1.hasNext())
	  {
	    Integer current=it1.next();
	    int indexBlock=current;
	    int indexSubQuery=indexMap.get(current);
	    //get the atom that must to be compared	    
	    IAtom blockAtom= act.getIndexedOntologyAtoms().get(indexBlock).getAtom();
	    IAtom subQueryAtom= qp.getIndexedOntologyAtoms().get(indexSubQuery).getAtom();
	    //their terms must to have a correspondence one by one with the same order
	    if(blockAtom.getTermCollection().size() != subQueryAtom.getTermCollection().size())
	    {
	      // Positions are paired in iteration order, so the arities must agree or the match cannot
	      // become a substitution.
	      throw new UnsupportedOperationException("computeSubstitutionMap method exception: the atoms substituted by the contraction not have the same arity!");
	    }
	    else
	    {
	      //read all terms and add the substitution
	      Iterator<ITerm> iterTb=blockAtom.getTermCollection().iterator();
	      Iterator<ITerm> iterTsq=subQueryAtom.getTermCollection().iterator();
	      
	      while( (iterTb.hasNext() && iterTsq.hasNext()) )
	      {
	        ITerm blockTerm=iterTb.next();
	        ITerm subqTerm=iterTsq.next();
	        if( (blockTerm instanceof Variable) && (subqTerm instanceof Variable) )
	        {
	          Variable blockV=(Variable)blockTerm;
	          Variable subqV=(Variable)subqTerm;
	          if ( out.keySet().contains(blockV) )
	          {//only add the substitute to the current substitution set
	            out.get(blockV).add(subqV);
	          }
	          else
	          {
	            //new substitution key
	            Set<Variable> newList= new HashSet<Variable>();
	            newList.add(subqV);
	            out.put(blockV,newList);
	          }
	        }
	      }
	    }
	  }	  
	  return out;
	}
	
	/**
	 * Same pairing as computeSubstitutionMap, keyed the other way: each query variable maps to the
	 * block variables it was paired with. For the example there this gives a -> {x}, b -> {y}, c
	 * -> {x}.
	 */
	private static Map<Variable,Set<Variable>> computeInverseSubstitutionMap(QueryPattern qp, QueryPattern act, Map<Integer,Integer> indexMap)
	{//index1=block atom; index2= sub query atom
	  //Variable type:
	  //note: it is important to use the IAtoms and not the IndexedAtoms, because it must
	  //      be used the classes which implements hashcode and equals method, from the opposit point of view
	  //      of the block.
	  //      ******ATTENTION******
	  Map<Variable,Set<Variable>> out=new HashMap<Variable,Set<Variable>>();
	  Iterator<Integer> it1=indexMap.keySet().iterator();

	  while(it1.hasNext())
	  {
	    Integer current=it1.next();
	    int indexBlock=current;
	    int indexSubQuery=indexMap.get(current);
	    //get the atom that must to be compared	    
	    IAtom blockAtom= act.getIndexedOntologyAtoms().get(indexBlock).getAtom();
	    IAtom subQueryAtom= qp.getIndexedOntologyAtoms().get(indexSubQuery).getAtom();
	    //their terms must to have a correspondence one by one with the same order
	    if(blockAtom.getTermCollection().size() != subQueryAtom.getTermCollection().size())
	    {
	      throw new UnsupportedOperationException("computeInverseSubstitutionMap method exception: the atoms substituted by the contraction not have the same arity!");
	    }
	    else
	    {
	      //read all terms and add the substitution
	      Iterator<ITerm> iterTb=blockAtom.getTermCollection().iterator();
	      Iterator<ITerm> iterTsq=subQueryAtom.getTermCollection().iterator();
	      
	      while( (iterTb.hasNext() && iterTsq.hasNext()) )
          {
	        ITerm blockTerm=iterTb.next();
	        ITerm subqTerm=iterTsq.next();
	        if( (blockTerm instanceof Variable) && (subqTerm instanceof Variable) )
	        {
	          Variable blockV=(Variable)blockTerm;
	          Variable subqV=(Variable)subqTerm;
	          if ( out.keySet().contains(subqV) )
	          {//only add the substitute to the current substitution set
	            out.get(subqV).add(blockV);
	          }
	          else
	          {
	            //new substitution key
	            Set<Variable> newList= new HashSet<Variable>();
	            newList.add(blockV);
	            out.put(subqV,newList);
	          }
	        }
	      }
	    }
	  }	  
	  return out;
	}


	
	
	
	
	/**
	 * Accepts the match only if every block variable passes. The loop stops at the first one that
	 * fails, and an empty map yields true. A block existential variable must map to exactly one
	 * existential query variable. That variable must either be named "_" or be paired back only
	 * with that block variable and occur in no atom outside the matched ones. A block
	 * distinguished variable must map to exactly one query variable that is in the query head or
	 * is a not-eliminable existential join variable.
	 */
	private static boolean analyzeSubstitutionMaps(IConjunctiveQuery cq, Set<IAtom> subQueryAtoms,Map<Variable,Set<Variable>> map,Map<Variable,Set<Variable>> inverseMap,Map<Variable,Integer> ejvType,
	    Set<Variable> blockEV,Set<Variable> subQueryEV,Set<Variable> subQueryNotElEJV,List<EnnaryAtom> contracted)
	{
	  logger.debug("\t--- METHOD: analyzeSubstitutionMaps ---");
	  
	  //initial stuff
	  Collection<ITerm> subQueryHead= cq.getHead();
	  boolean ok=true;
	  //check if exist one mapping from a distinguish variable to an existential variables of the sub query
	  //check if exist one mapping from an existential variables to a distinguish variables of the sub query
	  Iterator<Variable> it1= map.keySet().iterator();
	  while( ( it1.hasNext() && ok ) )
	  {
	    // Reset for each variable, so each one must earn its own acceptance.
	    ok=false;
	    Variable originalBlockVar=it1.next();
	    //get the corrispondent substitutes of the variable v
	    if( blockEV.contains(originalBlockVar) )
	    {//I have an existential variable of the block that maps to a variable of the sub query
	     //test if is it a simple map: simple here means most similar to that one of the combinatory problem of maximal matchings in bipartite graphs.
	      if(map.get(originalBlockVar).size()==1)
	      {//I have just the simple map:

	        Variable subQueryV=map.get(originalBlockVar).iterator().next();//get the unique element
	        //now test if the sub query the variable is an existential one or not
	        if( subQueryEV.contains(subQueryV) )
	        {
	          if(inverseMap.keySet().contains(subQueryV))
	          {
	            //the sub query variable could be of the sub mapping or not
	            if ( 
	                (subQueryV.getName().equals("_"))  
	                )
	            {
	              // A "_" variable is accepted here; the checks below can only set ok to true,
	              // never back to false.
	              logger.debug("----> Block Existential Variable:"+originalBlockVar+" mapped to the subquery Existential Variable:"+subQueryV+" !");
	              ok=true;
	            }
	            //Substitution set test
	            if(inverseMap.get(subQueryV).size()==1)
	            {//mapped only with originalBlockVar
	               //get the originalBlockVar
	               Variable blockVar=inverseMap.get(subQueryV).iterator().next();
	               // Also requires every atom mentioning subQueryV to be among the matched atoms.
	               // That includes the n-ary atoms from earlier contractions, which are kept in
	               // contracted rather than in the query body.
	               if(blockVar.equals(originalBlockVar))
	               {
	                 //get all the atoms of the original query where the variable subQueryV appears
	                 Set<IAtom> setOriginalAtoms=getAllAtomsOfTheQueryThatContainTheVariableV(cq,subQueryV,contracted);
	                 //test if are all in the sub query
	                 if(subQueryAtoms.containsAll(setOriginalAtoms))
	                 {
	                   logger.debug("----> Block Existential Variable:"+originalBlockVar+" mapped to the subquery Existential Variable:"+subQueryV+" that is only in the subquery!");
		               ok=true;
	                 }	              
	               }
	            }
	          }
	        }
	      }
	      if(!ok) logger.debug("----> Block Existential Variable:"+originalBlockVar+" not satisfy the conditions!");
	    }
	    else
	    {//I have a distinguish variable of the block and the existential variable of the sub query are yet checked
	     //test if is it a simple map: simple here means most similar to that one of the combinatory problem of maximal matchings in bipartite graphs.
	     //where existential variables in the sub query have already been controlled
	     if(map.get(originalBlockVar).size()==1)
	      {//I have just the simple map:

	        // The head checked is that of the whole query, compared by ITerm equality.
	        Variable subQueryV=map.get(originalBlockVar).iterator().next();//get the unique element
	        //now test if the sub query the variable is a distinguish one--> a distinguish variable can map to everything
  	        if( subQueryHead.contains(subQueryV) )
	        {//is a distinguish var
	          logger.debug("----> Block distinguished Variable:"+originalBlockVar+" mapped to the subquery distinguished Variable:"+subQueryV);
	          ok=true;
	        }
	        else
	        {//check is the subquery var is a non eliminable existential join variable
	          if( subQueryNotElEJV.contains(subQueryV) )
	          {
	            logger.debug("----> Block distinguished Variable:"+originalBlockVar+" mapped to the subquery NOT ELIMINABLE EJV:"+subQueryV);
	            ok=true;
	          }
	        }
	        
	      }
	      if(!ok) logger.debug("----> Block distinguished Variable:"+originalBlockVar+" not satisfy the conditions!");
	    }    
	  }
	  return ok;
	}
	
	
	/**
	 * Builds both substitution directions from the same atom match and returns the verdict of
	 * analyzeSubstitutionMaps.
	 */
	private static boolean controlVariablesConditions(IConjunctiveQuery cq,Set<IAtom> subqueryAtoms,QueryPattern qp, QueryPattern act, Map<Integer,Integer> indexMap,Map<Variable,Integer> ejvType,Set<Variable> blockEV,Set<Variable> subQueryEV,Set<Variable> subQueryNotElEJV,List<EnnaryAtom> contracted)
    {
      logger.debug("\t--- METHOD: controlVariablesConditions ---");
      Map<Variable,Set<Variable>> mapVar=Contraction.computeSubstitutionMap(qp,act,indexMap);
      Map<Variable,Set<Variable>> inverseMapVar=Contraction.computeInverseSubstitutionMap(qp,act,indexMap);
      logger.debug("---->mapVar:"+mapVar);
      logger.debug("---->inverseMapVar:"+inverseMapVar);
      boolean control;
      control=Contraction.analyzeSubstitutionMaps(cq,subqueryAtoms,mapVar,inverseMapVar,ejvType,blockEV,subQueryEV,subQueryNotElEJV,contracted);
      if(!control)
    {
      return false;
    }
      return true;
    }
	  
	 
	/**
	 * Collects, by term-collection membership, the body atoms and the already contracted n-ary
	 * atoms that mention v.
	 */
	private static Set<IAtom> getAllAtomsOfTheQueryThatContainTheVariableV(IConjunctiveQuery cq,Variable v,List<EnnaryAtom> contracted)
	{
	 
	  Set<IAtom> out=new HashSet<IAtom>();
	  Iterator<IAtom> it1= cq.getBody().getConjunctedAtoms().iterator();
	  while(it1.hasNext())
	  {
	    IAtom current=it1.next();
	    if(current.getTermCollection().contains(v))
	      out.add(current);
	  }
	  //search in the atoms that appear in the head of the contracted blocks
	  Iterator<EnnaryAtom> itEnnary= contracted.iterator();
	  
	  while(itEnnary.hasNext())
	  {
	    
	    IAtom current= itEnnary.next();
	    if(current.getTermCollection().contains(v))
		  out.add(current);
	  }
	  
	  return out;
	}
	
	private static Set<IAtom> getSubqueryAtoms(IConjunctiveQuery cq,QueryPattern qp, Map<Integer,Integer> indexMap,Set<Variable> subQueryEV)
	{
	  Set<IAtom> subQueryAtoms=new HashSet<IAtom>();
	  Iterator<Integer> itIn= indexMap.keySet().iterator();
	  while(itIn.hasNext())
	  {
	    subQueryAtoms.add(qp.getIndexedOntologyAtoms().get(indexMap.get(itIn.next())).getAtom());
	  }
	  return subQueryAtoms;
	}
	
	/**
	 * Matches with no existential variable on either side pass without further checks.
	 */
	private static boolean hasTheCorrectExistentialVariables(IConjunctiveQuery cq,BlockDefinition block,Map<Variable,Integer> ejvType,Map<Integer,Integer> indexMap,QueryPattern qp, QueryPattern act,List<EnnaryAtom> contracted)
	{
	  logger.debug("\t--- METHOD: hasTheCorrectExistentialVariables ---");
	  //extract all the existential variables of the block block
	  Set<Variable> blockEV=getExistentialVariablesOfTheBlock(block);
	  //extract all the existential variables of the body of the query that must to be contracted.
	  Set<Variable> subQueryEV=getExistentialVariablesOfTheSubQuery(qp,ejvType,indexMap);
	  //the system recognize the key of the DB as "_" 
	  if( (subQueryEV.size()==0) && (blockEV.size()==0) )
	  {
	    logger.debug("---->NO EJVAR: normal contraction!");
	    return true;
	  }
	  else
	  {
	    Set<Variable> subQueryNotElEJV=getNotEliminableExistentialVariablesOfTheSubQuery(qp,ejvType,indexMap);
	    Set<IAtom> subqueryAtoms= getSubqueryAtoms(cq,qp,indexMap,subQueryEV);	    	    
	    logger.debug("---->blockEJV:"+blockEV);
		logger.debug("---->subQueryEJV:"+subQueryEV);
		logger.debug("---->subQueryNotElEJV:"+subQueryNotElEJV);
		logger.debug("---->subqueryAtoms:"+subqueryAtoms);
		
		//controls
		boolean controls=controlVariablesConditions(cq, subqueryAtoms, qp, act, indexMap, ejvType, blockEV, subQueryEV, subQueryNotElEJV,contracted);
		
		logger.debug("");
		logger.debug("---->controlVariablesConditions: "+controls);
		
		if(controls)
	    {
		  logger.debug("---->Ok, all new controls are OK!!!");
		  return true;
	    }
		return false;
	  }
	}
	

	
	/**
	 * Builds a new query from the query atoms not matched by the block, plus the original head
	 * terms. The block head, with its terms renamed through the atom match, goes into contract
	 * rather than into the query, so later matching sees only the remaining atoms.
	 */
	private static IConjunctiveQuery performContraction(IDomainFactory df,BlockDefinition bd, IConjunctiveQuery inCq,QueryPattern qp,QueryPattern act,Map<Integer,Integer> map,List<EnnaryAtom> contract) throws ContractionException
	{
		//terms on head & body
		logger.debug("####\u00caQP: "+qp.getIndexedAtoms());
		logger.debug("####\u00caACT: "+act.getIndexedAtoms());
		logger.debug("####\u00caMAP: "+map);

		IConjunctiveQuery cq=df.getConjunctiveQuery();
		Collection<ITerm> head= inCq.getHead();
		
		//Actual map between old and new variables
		Map<ITerm,ITerm> varMap=new HashMap<ITerm,ITerm>();
		
		//Actual mapped atoms pairs
		List<IndexedOntologyAtom> src= act.getIndexedOntologyAtoms();
		
		List<IndexedOntologyAtom> tgt= qp.getIndexedOntologyAtoms();
		
		//iterate over the map between atoms in order to create the HashMap to
		//perform the correct variables substitution on the head terms
		Set<Integer> keys=map.keySet();
		Iterator<Integer> iter=keys.iterator();
				
		// Maps each block term to the query term at the same position of its matched atom. Only
		// unary and binary atoms contribute, and when a block term recurs, the last matched atom
		// processed wins.
		while(iter.hasNext()) {
			Integer srcIdx=iter.next();
			
			IAtom srcAtom=src.get(srcIdx).getAtom();
			
			Integer tgtIdx=map.get(srcIdx);
			
			IAtom tgtAtom=tgt.get(tgtIdx).getAtom();
			
			if(srcAtom instanceof UnaryAtom) {
				UnaryAtom srcUnary=(UnaryAtom)srcAtom;
				UnaryAtom tgtUnary=(UnaryAtom)tgtAtom;
				varMap.put(srcUnary.getTerm(),tgtUnary.getTerm());
			}
			if(srcAtom instanceof BinaryAtom) {
				BinaryAtom srcBinary=(BinaryAtom)srcAtom;
				BinaryAtom tgtBinary=(BinaryAtom)tgtAtom;
				varMap.put(srcBinary.getFirstTerm(),tgtBinary.getFirstTerm());
				varMap.put(srcBinary.getSecondTerm(),tgtBinary.getSecondTerm());
			}
		}
		
		logger.debug("####\u00caVAR-MAP: "+varMap);
		
		//keep the target atoms that are not mapped by the block
		Collection<IAtom> newPattern = new HashSet<IAtom>();	
		int count = 0;
		logger.debug("####\u00caTARGET: "+tgt);
		for (IndexedOntologyAtom atom : tgt) 
		{
			// count is the position in tgt, so an atom is dropped exactly when its index is a
			// target of the atom match. newPattern is a HashSet, so equal atoms collapse into one
			// and the order is not kept.
			if ( !map.values().contains(new Integer(count)) ) 
				newPattern.add( atom.getAtom() );
			count++;
		}
		logger.debug("####\u00caNEW-PATTERN (not contracted atoms): "+newPattern);

		//Add the not contracted atoms to the new query
		for(IAtom atom:newPattern){
			cq.addConjunctedQueryAtom(atom);
		}

		//Keep the operator atoms, so later checks on variables still see them
		for(IAtom atom:inCq.getConjunctedAtoms()){
			if(atom instanceof OperatorAtom)
				cq.addConjunctedQueryAtom(atom);
		}

		//Head update
		cq.addHeadTerms(head);
		
		//Contraction
		EnnaryAtom nary = bd.getHead();
		List<ITerm> terms = nary.getITermList();
		List<ITerm> newTerms = new LinkedList<ITerm>();
		
		// Each block head term is replaced by the query term it was matched to.
		for (ITerm t : terms)
		{
		  newTerms.add( varMap.get(t) );
		}
		
		EnnaryAtom nuovo = (EnnaryAtom) df.getEnnaryAtom( nary.getName(), newTerms );
		contract.add(nuovo);
		
		logger.debug("#### CONTRACTED QUERY: "+cq);
		logger.debug("#### CONTRACTED ATOM:  "+contract);
		
		return cq;
	}


		/**
		 * Keys are the terms of to and values the terms of from, in the same positions. from must
		 * be the same atom kind as to, or the cast throws ClassCastException. Any other atom kind
		 * gives an empty map.
		 */
		private static Map<ITerm,ITerm> getRenameMap(IAtom from,IAtom to) {		
			Map<ITerm,ITerm> map= new HashMap<ITerm,ITerm>();		
			if(to instanceof UnaryAtom) {
				UnaryAtom f=(UnaryAtom)to;
				UnaryAtom t=(UnaryAtom)from;
				map.put(f.getTerm(),t.getTerm());
			}		
			if(to instanceof BinaryAtom) {
				BinaryAtom f=(BinaryAtom)to;
				BinaryAtom t=(BinaryAtom)from;
				map.put(f.getFirstTerm(),t.getFirstTerm());
				map.put(f.getSecondTerm(),t.getSecondTerm());
			}		
			return map;
		}
		
		/**
		 * Rewrites the first atom of pattern equal to to with the terms of from, renames head in
		 * place with the same map, and adds the result to newPattern. Returns false when no atom
		 * equals to.
		 */
		private static boolean renameVars(IDomainFactory df,Collection<IAtom> pattern,Collection<IAtom> newPattern, IAtom to, IAtom from,EnnaryAtom head) throws ContractionException
		{
			IAtom renamed=null;
			for(IAtom a:pattern) {
				if(!a.equals(to))
					continue;
				if(a instanceof UnaryAtom) {
					Map<ITerm,ITerm> map=getRenameMap(from,to);
					renamed=df.getUnaryAtom((IAtomicUnarySet)a.getAtomicSet(), map.get(((UnaryAtom)a).getTerm()));
					renameHeadVars(head,map);
					break;
				}			
				if(a instanceof BinaryAtom) {
					Map<ITerm,ITerm> map=getRenameMap(from,to);
					renamed=df.getBinaryAtom((IAtomicBinarySet)a.getAtomicSet(), map.get(((BinaryAtom)a).getFirstTerm()),map.get(((BinaryAtom)a).getSecondTerm()));
					renameHeadVars(head,map);
					break;
				}
			}		
			if(renamed!=null) {
				newPattern.add(renamed);
				return true;
			}		
			return false;
		}
		
		/**
		 * Terms without an entry in map are kept as they are. The head atom passed in is changed
		 * in place.
		 */
		private static void renameHeadVars(EnnaryAtom head,Map<ITerm,ITerm> map) {
			List<ITerm> list=head.getITermList();
			List<ITerm> renamed=new LinkedList<ITerm>();
			for(ITerm t:list) {
				ITerm ren=map.get(t);
				if(ren!=null)
					renamed.add(ren);
				else
					renamed.add(t);
			}
			head.substituteListOfITerm(renamed);
		}

}
