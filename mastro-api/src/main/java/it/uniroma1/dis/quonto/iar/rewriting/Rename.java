/*
 * Renames the variables of a union of conjunctive queries to one shared scheme x1, x2, ..., xn,
 * numbered across all member queries. It keeps a counter so that later fresh variables continue
 * the sequence as x(n+1), x(n+2) and so on. renameVariable first collects the distinct variables
 * of every query, then rebuilds each query with renamed head terms and atoms, and sets the counter
 * along the way. getVariableWithName and addCont then draw on or advance that counter.
 */
package it.uniroma1.dis.quonto.iar.rewriting;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Rename {

    /**
     * Number used for the next fresh variable name; getVariableWithName reads it and then
     * increments it.
     */
    private int cont;
    
    public Rename(){
        this.cont=1;
    }
    
    /**
     * Lets numbering of fresh names start from i instead of 1.
     */
    public Rename(int i){
        this.cont=i;
    }
        
    public int getCont(){
        return cont;
    }
    
    public IUnionOfConjunctiveQueries renameVariable(IUnionOfConjunctiveQueries ucq, DomainFactory dmf) throws UnsupportedLanguageException{
        IUnionOfConjunctiveQueries result = dmf.getNewUnionOfConjunctiveQueries();
        List<IConjunctiveQuery> tempList = ucq.getConjunctiveQueries();
        Iterator<IConjunctiveQuery> itList = tempList.iterator();
        
        /*creo un array con le variabili di tutta la query*/
        Set<Variable> varSet = new HashSet<Variable>();
        while(itList.hasNext()){
            varSet.addAll(itList.next().getVariableList());
        }
        // The position in this array fixes each variable's new name: index i becomes x(i+1). The
        // order comes from HashSet iteration, so which variable receives x1 does not follow the
        // order of the query.
        Variable[] varList = new Variable[varSet.size()];
        varSet.toArray(varList);
        
        // Moves the counter past the renamed names. Example: two distinct variables give cont = 3,
        // so the next getVariableWithName yields x3. With no variables, both branches give 1.
        cont=(varList.length==0)? 1 : varList.length+1;
        
        itList = tempList.iterator();
        while(itList.hasNext()){
            IConjunctiveQuery tempCq= dmf.getConjunctiveQuery();
            IConjunctiveQuery tempQuery= itList.next();
            Collection<ITerm> tempHeadList=tempQuery.getHead();
            List<IAtom> tempAtomList=tempQuery.getConjunctedAtoms();
            Iterator<IAtom> itAtomList=tempAtomList.iterator();
            
            // Head terms are re-added in their original head order.
            for (ITerm headTerm : tempHeadList){
                ITerm newHeadTerm = headTerm;
                // There is no break, so the whole array is scanned, but its entries come from a
                // Set, so at most one matches. Constants and unmatched terms are added as they
                // are.
                for (int i=0;i<varList.length;i++){
                    if(headTerm.equals(varList[i])){
                        newHeadTerm = dmf.getVariable("x"+(i+1));
                    }
                }
                tempCq.addHeadTerm(newHeadTerm);
            }
            
            while(itAtomList.hasNext()){
                IAtom tempAtom=itAtomList.next();
                if(tempAtom instanceof UnaryAtom){
                    UnaryAtom un = (UnaryAtom) (tempAtom);
                    ITerm term = un.getTerm();
                    if(term instanceof Variable){
                        for (int i=0;i<varList.length;i++){
                            if(term.equals(varList[i])&&(term instanceof Variable)){
                                ((UnaryAtom) (tempAtom)).setTerm(dmf.getVariable("x"+(i+1)));
                            }
                        }
                    }
                    // The original atom object, now changed in place, is what gets added, so the
                    // input UCQ also sees the renamed terms.
                    tempCq.addConjunctedQueryAtom(un);
                    continue;
                }
                // Any atom that is neither unary nor binary ends the call with
                // UnsupportedLanguageException, and no partial result is returned.
                if(tempAtom instanceof BinaryAtom){
                    BinaryAtom bi = (BinaryAtom) (tempAtom); //var fresche
                    ITerm firstTerm = bi.getFirstTerm();
                    ITerm secondTerm = bi.getSecondTerm();
                    // Three cases: both terms are variables, only the first is, or only the second
                    // is. A binary atom with no variable term is added unchanged.
                    if((firstTerm instanceof Variable) && (secondTerm instanceof Variable)){
                        for (int i=0;i<varList.length;i++){
                            if(firstTerm.equals(varList[i])){
                                bi.setFirstTerm(dmf.getVariable("x"+(i+1))); //var fresche in costruzione
                            }
                            if(secondTerm.equals(varList[i])){
                                bi.setSecondTerm(dmf.getVariable("x"+(i+1)));
                            }

                        }
                    }
                    else if((firstTerm instanceof Variable)){
                        for (int i=0;i<varList.length;i++){
                            if(firstTerm.equals(varList[i])){
                                bi.setFirstTerm(dmf.getVariable("x"+(i+1)));
                            }
                        }
                    }
                    else if((secondTerm instanceof Variable)){
                        for (int i=0;i<varList.length;i++){
                            if(secondTerm.equals(varList[i])){
                                bi.setSecondTerm(dmf.getVariable("x"+(i+1)));
                            }
                        }
                    }
                    tempCq.addConjunctedQueryAtom(bi);
                    continue;
                }
                else
                    throw new UnsupportedLanguageException("Tipo di atomo non supportato");
            }
            result.addQuery(tempCq);
        }
        return result;
    }
    
    /**
     * Uses the singleton factory, not a passed DomainFactory. It returns x followed by cont, for
     * example x3 after renaming two variables, and then moves cont to 4.
     */
    public Variable getVariableWithName(){
        DomainFactory df=DomainFactory.getFactory();
        Variable var=df.getVariable("x"+cont);
        cont++;
        return var;
    }
    
    /**
     * Skips one number, so the next fresh name lands one step further on.
     */
    public void addCont(){
        cont=cont+1;
    }
}
