/*
 * Loads a TBox and a direct-mapping ABox from XML files, joins them into one ontology, and answers
 * the single-atom query q(X) :- person(X) against it. The union of conjunctive queries is printed
 * before and after expand(onto), so the rewriting can be compared with the input. It is then
 * passed to expandAndEvaluate, and the first column of each answer row is printed.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

/**
 * Example of how to use quonto-core.
 *
 */
public class QuontoSample
{
    public static void main( String[] args ) throws Exception
    {
    	ITBox tbox = new TBoxXMLParser("./resources/inputs/own ontologies/lavoroTBox.xml").getTBox();
        IABox abox = new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/lavoroABox.xml").getABox();
        
        // getFactory() is a static accessor, and the factory it returns is passed to every
        // constructor below, so the ontology, variable, atom and queries are all built through one
        // factory.
        DomainFactory df = DomainFactory.getFactory();
                
        IOntology onto = new Ontology(df, tbox, abox);
        
        QuontoCoreInstance quonto = new QuontoCoreInstance(onto);
        
        Variable x = new Variable(df, "X");
        
        // The atom person(X) uses the same Variable x that becomes the head term at 198, so the
        // single answer column is the binding of X.
        UnaryAtom atom = new UnaryAtom(df, df.getAtomicConcept("person"), x);
        
        IConjunctiveQuery cq = new ConjunctiveQuery(df);
        cq.addHeadTerm(x);
        cq.addConjunctedQueryAtom(atom);
        
        IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
        ucq.addQuery(cq);
        
        System.out.println(ucq);
        
        // expand(onto) works on ucq itself, so the printout at 208 shows the rewritten query, and
        // that same object is what expandAndEvaluate receives next.
        ucq.expand(onto);
        
        System.out.println("\n" + ucq);
        
        IEvaluationResult result = quonto.expandAndEvaluate(ucq);
        
        // nextRow() moves one row at a time and ends the loop by returning false. Columns are
        // numbered from 1, so column 1 is the lone head variable X.
        if (!result.isEmpty()) {
	        while(result.nextRow()){
	        	System.out.println("    "+result.getConstantFromColumn(1));
	        }
        } else {
        	System.out.println("    The result is empty!");
        }
    }
}
