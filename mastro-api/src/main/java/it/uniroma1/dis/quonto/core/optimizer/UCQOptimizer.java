package it.uniroma1.dis.quonto.core.optimizer;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used in order to optimize input UCQ queries.
 * The optimization is based on some assumptions on the original ontology:
 * - there is not the unique name assumption
 * - we have only Unary and Binary attributes (with their inverse), and roles (with their inverse) that does not contain attributes.
 * - There are not equality assertions (EGDs).
 * - There cannot be participation assertions on attributes and their inverse.
 */
public class UCQOptimizer 
{
    /**
     * The CQs are deleted by removing them from the collection returned by
     * instancedUCQ.getConjunctiveQueries(); every method here reads that collection again rather
     * than keeping a copy.
     */
    private IUnionOfConjunctiveQueries instancedUCQ;

    /**
     * The constructor.
     * @param inputUCQ the UCQ in input
     */
    public UCQOptimizer(IUnionOfConjunctiveQueries inputUCQ)
    {
        // The reference is stored unchecked, so a null UCQ fails with a NullPointerException only
        // at the first method call.
        instancedUCQ = inputUCQ;
    }
    
    /** 
     * Utility method used to delete all the CQs in the input UCQ that are not necessary for the 
     * query answering (they are all redundant, and then useless). They are determined
     * by comparing each pair of conjunctive queries. A CQ is evaluated as redundant if
     * exists a mapping from a CQ cj (different from ci, with i!=j) to another CQ ci through a substitution theta (the substitution involves
     * the variables of "ci") that is able to map all the variables of the body of ci to all the variables of the body of cj, 
     * such that the result of the mapping is the overall body of ci.
     * For example, if we have two conjunctive queries (CQ1 ^ Professor(X1) and  q2 ^ FemaleProfessor(X2) and the
     * ontology has the following inclusion assertion:
     * FemaleProfessor -> Professor, then CQ1 can be deleted because it is equivalent to q1!!!
     * @param ontology the instance of the ontology associated to the UCQ
     * @throws UnrecognizedTypeException 
     * @throws OntologyAlphabetException 
     */
    public void deleteNonNecessaryCQs(IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException
    {
        /*We get the list of CQs*/
        Collection listCQs = instancedUCQ.getConjunctiveQueries();
        /*We get an iterator on the list of CQs*/
        Iterator<ConjunctiveQuery> it1 = listCQs.iterator();
        
        /*While the iterator does not finish*/
        while(it1.hasNext()) 
        { 
            /*We get the current CQ*/
            ConjunctiveQuery cq = it1.next();
            
            /*If it is not necessary to be expanded*/
            if(cq.getConjunctiveQueryManager().isUselessToExpand(ontology))
            {
                /*If it is redundant we delete the CQ from the UCQ*/
                it1.remove();
            }   
        }
    } 
    
    /** 
     * Utility method used to delete all the CQs in the input UCQ that involve aux roles.
     * @throws UnrecognizedTypeException 
     * @throws OntologyAlphabetException 
     */
    public void deleteCQsWithAuxRoles() throws UnrecognizedTypeException, OntologyAlphabetException
    {
        /*We get the list of CQs*/
        Collection listCQs = instancedUCQ.getConjunctiveQueries();
        /*We get an iterator on the list of CQs*/
        Iterator<ConjunctiveQuery> it1 = listCQs.iterator();
        
        /*While the iterator does not finish*/
        while(it1.hasNext()) 
        { 
            /*We get the current CQ*/
            ConjunctiveQuery cq = it1.next();
            
            /*If it involves aux roles*/
            if(cq.getConjunctiveQueryManager().involvesAuxRoles())
            {
                /*We delete the CQ from the UCQ*/
                it1.remove();
            }   
        }
    } 
    
    /** 
     * Utility method used to delete all the CQs in the input UCQ that involve couples of atoms having constants of different type.
     * For example,
     * Uni(dis) and Uni(100) can't have the same answers and then if such a CQ is maintained, it affects the answer set of the all UCQ!!
     * @throws UnrecognizedTypeException 
     * @throws OntologyAlphabetException 
     */
    public void deleteCQsWithPredefinedType() throws UnrecognizedTypeException, OntologyAlphabetException
    {
        /*We get the list of CQs*/
        List<IConjunctiveQuery> listCQs = instancedUCQ.getConjunctiveQueries();
        /*We get an iterator on the list of CQs*/
        Iterator<IConjunctiveQuery> it1 = listCQs.iterator();
        
        /*While the iterator does not finish*/
        while(it1.hasNext()) 
        { 
            /*We get the current CQ*/
            IConjunctiveQuery cq = it1.next();
            
            /*If it involves predefined types*/
            if(cq.getConjunctiveQueryManager().involvesPredefinedTypes())
            {
                /*We delete the CQ from the UCQ*/
                it1.remove();
            }   
        }
    }
    
    /** 
     * Utility method used to delete all the CQs in the input UCQ that violate functional assertions on constants.
     * A Conjunctive Query violates functional assertions according to an ontology only if it is possible to discover
     * a unifier between a functional assertion and two atoms of the CQ that lead to assign a couple of constants
     * to a same constant. In this case the CQ is deleted because it has void answers set.
     * @param tbox the instance of the T-Box associated to the UCQ
     */
    public void deleteCQsViolatingFunctRules(ITBox tbox)
    {
        /*We get the list of CQs from the UCQ*/
        Collection<IConjunctiveQuery> thisColl = instancedUCQ.getConjunctiveQueries();
        /*Init of the array of IConjunctiveQuery*/
        IConjunctiveQuery[] arrayCQ =  new IConjunctiveQuery[thisColl.size()];
        /*Init of the array of IConjunctiveQuery*/
        arrayCQ = thisColl.toArray(arrayCQ);
        /*Array of functional assertions*/
        FunctionalityAssertion[] funcArray = tbox.getFunctionalityAssertions();
        
        /*If there aren't functional assertions*/
        if(funcArray.length==0)
        {
            // Without functionality assertions no CQ can violate one, so the per-CQ check is
            // skipped entirely.
            return;
        }
        /*If there are no CQs*/
        else if(arrayCQ.length == 0)
        {
            // Without CQs there is nothing to check.
            return;
        }

        /*For all Conjunctive Queries*/
        for(int i = 0; i < arrayCQ.length; i++)
        {
            /*Get the current Conjunctive Query*/
            IConjunctiveQuery temp = arrayCQ[i];
                
            /*If the current Conjunctive Query violates functional assertions*/
            if( temp.getConjunctiveQueryManager().violatesFuncRules(funcArray) )
            {
                /*Delete from the UCQ the CQ*/
                thisColl.remove(temp);
            }
            
        }
    }
    
    /** 
     * Utility method used to replace each CQ in the input UCQ with its minimal equivalent query (query core).
     * @throws UnrecognizedTypeException 
     */
    public void minimalEquivalentCQsInUCQ() throws UnrecognizedTypeException
    {
        /*We get an iterator on the list of CQs*/
        Iterator<IConjunctiveQuery> myIt = instancedUCQ.getConjunctiveQueries().iterator();       
        
        /*While the iterator is not finished*/
        while(myIt.hasNext())
        {
            /*We get the current CQ*/
            ConjunctiveQuery temp = (ConjunctiveQuery)myIt.next();
            /*We compute the minimal equivalent CQ (or query core).*/
            temp.getConjunctiveQueryOptimizer().computeMinimalEquivalentQuery();
        }
    } 
    
    /** 
     * Utility method used to delete all the CQs in the input UCQ that involve empty entities.
     * The CQ that involve empty entities can be cancelled because are necessary, for the query answering task,
     * that are used always empty sets (so even using them for the query answering process, the query answerer
     * can't find correct answers!!!).
     * @param tbox the instance of the TBox
     * @throws UnrecognizedTypeException 
     * @throws OntologyAlphabetException 
     */
    public void deleteCQsInvolvingEmptyRelations(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException
    {
        /*We get the list of empty entities*/
        Collection<IAtomicSet> listOfEmptyRelations = tbox.getEmptyIAtomicSet();
        
        /*If there aren't empty entities*/
        if(listOfEmptyRelations.size()==0)
        {
            // Without empty entities no CQ can involve one, so the per-CQ check is skipped.
            return;
        }
        
        /*We get the list of CQs from the UCQ*/
        Collection<IConjunctiveQuery> thisColl = instancedUCQ.getConjunctiveQueries();
        /*Init of the array of IConjunctiveQuery*/
        IConjunctiveQuery[] arrayCQ =  new IConjunctiveQuery[thisColl.size()];
        /*Init of the array of IConjunctiveQuery*/
        arrayCQ = thisColl.toArray(arrayCQ);

        /*For all Conjunctive Queries*/
        for(int i = 0; i < arrayCQ.length; i++)
        {
            /*Get the current Conjunctive Query*/
            IConjunctiveQuery temp = arrayCQ[i];  
                
            /*If the current Conjunctive Query involves empty entities*/
            if( temp.getConjunctiveQueryManager().involvesEmptyRelations(tbox) )
            {
                /*Delete from the UCQ the CQ*/
                thisColl.remove(temp);
            }
            
        }
    }
    
    /** 
     * Utility method used to delete all the CQs in the input UCQ that are not necessary for 
     * the CQs contained in another UCQ (the query answering over the input UCQ is always a subset of the
     * one obtained over the other UCQ)!!!
     * @param otherUcq the other UCQ
     * @throws UnrecognizedTypeException 
     */
    public void semplifyByComputingQueryContainmentWRT(IUnionOfConjunctiveQueries otherUcq) throws UnrecognizedTypeException
    {
        /*Init of the array of IConjunctiveQuery of the UCQ passed to the constructor of the class*/
        Object[] thisListOfCQs = instancedUCQ.getConjunctiveQueries().toArray();
  
        /*Init of the array of IConjunctiveQuery of the UCQ passed as parameter*/
        Object[] otherListOfCQs = otherUcq.getConjunctiveQueries().toArray();
  
        /*We get the list of CQs from the UCQ*/
        Collection<IConjunctiveQuery> thisColl = instancedUCQ.getConjunctiveQueries();
              
        // The loop walks arrays taken by toArray(), so removing from thisColl inside it neither
        // disturbs the walk nor throws ConcurrentModificationException.
        for(int i=0; i<thisListOfCQs.length; i++)
        {
            /*Get the current Conjunctive Query*/
            IConjunctiveQuery temp = (IConjunctiveQuery) thisListOfCQs[i];
              
            // Each CQ of this UCQ is tested against every CQ of otherUcq. The cheap atom-count
            // test comes first and && short-circuits, so the containment check runs only when it
            // passes.
            for(int j=0; j<otherListOfCQs.length; j++)
            {
                /*Get the current Conjunctive Query*/
                IConjunctiveQuery otherTemp = (IConjunctiveQuery) otherListOfCQs[j];
              
                /*We get the CQ manager*/
                CQManager cqm = temp.getConjunctiveQueryManager();
                
                /*If the first CQ is more Specific than the second one, and the first one is contained in the other one... WARNING
                 *"More Specific" means that the first CQ contains more atoms than the second one!*/
                if(cqm.isMoreSpecificThan(otherTemp) && cqm.queryContainedIn(otherTemp))
                {
                    /*Delete from the UCQ the CQ*/
                    thisColl.remove(temp);
                    // Once temp is removed there is nothing left to test it for, so the remaining
                    // CQs of otherUcq are skipped.
                    break;
                }
            }
        }   
    }
    
    /** 
     * Utility method used to delete all the CQs in the input UCQ that are contained in
     * other CQs of the same UCQ!!!
     * @throws UnrecognizedTypeException 
     */
    public void semplifyByComputingQueryContainment() throws UnrecognizedTypeException
    {
        int contDeleted = 0;
        int contTotale = 0;
        // Set to true to write every containment test and its result to the file opened below.
        boolean writeInfoOnFile = false;
        PrintWriter pw = null;
        if(writeInfoOnFile)
        {  
            try
            {
                pw = new PrintWriter("C:\\out1.txt");
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
      
        // Holds indices into iResult of CQs already deleted. They are skipped as containers, so a
        // removed CQ is never the reason another CQ is removed. Of two CQs that contain each
        // other, at least one therefore survives.
        HashSet<Integer> eliminate = new HashSet<Integer>();
        
        /*We get the list of CQs from the UCQ*/
        Collection<IConjunctiveQuery> thisColl = instancedUCQ.getConjunctiveQueries();
        // Snapshot of the CQs: i and j always index this array, while deletions happen only on
        // thisColl.
        Object[] iResult = thisColl.toArray();
              
        for(int i=0; i<iResult.length; i++)
        {
              /*Get the current Conjunctive Query*/
              IConjunctiveQuery temp = (IConjunctiveQuery) iResult[i];
              
              for(int j=0; j<iResult.length; j++)
              {
                  // A CQ is not compared with itself, nor with a CQ that has already been removed.
                  if(j==i || eliminate.contains(j))
                  {
                      continue;
                  }
                  
                  IConjunctiveQuery temp2 = (IConjunctiveQuery) iResult[j];
                  
                  // With j != i this only holds when the same object appears twice in the
                  // collection; such a pair is skipped like a self-comparison.
                  if(temp == temp2)
                  {
                      continue;
                  }
                  
                  /*We get the CQ manager*/
                  CQManager cqm = temp.getConjunctiveQueryManager();
                
                  /*If the first CQ is more Specific than the second one, and the first one is contained in the other one...WARNING
                   *"More Specific" means that the first CQ contains more atoms than the second one!*/
                  if(cqm.isMoreSpecificThan(temp2))
                  {
                      // Counts only the pairs that passed the atom-count test and reach the
                      // containment check.
                      contTotale++;
                      // Containment is checked only after the cheaper atom-count test has passed.
                      boolean response = cqm.queryContainedIn(temp2);
                      if(writeInfoOnFile)
                      {
                          pw.write("\n"+temp+"\n"+temp2+" "+response+"\n");
                      }
                      if(response)
                      {
                          contDeleted++;
                          /*Delete from the UCQ the CQ*/
                          thisColl.remove(temp);
                          // The index is recorded before leaving the inner loop, so later
                          // iterations of i will not use this CQ as a container.
                          eliminate.add(i);
                          // temp has been removed, so it is not tested against any further CQ.
                          break;
                      }
                  }
              }
          }
          if(writeInfoOnFile)
          {
              // pw is opened and closed under the same flag.
              pw.close();
          }
      }
}
