/*
 * Loads a TBox and an ABox from XML files, combines them into an ontology, and asks the reasoner
 * for every constant that answers q(X) :- person(X). The query is built by hand as a one-atom
 * conjunctive query with X as its only head term, wrapped in a union, printed, expanded against
 * the ontology and printed again. That same union object is then passed to expandAndEvaluate, and
 * each answer row is printed from its first column.
 */
package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

public class QuontoSample {
	
	public static void main(String[] args) throws Exception
	{
		// Relative paths resolve against the working directory. This path starts there,
		// like the ABox path.
		ITBox tbox=new TBoxXMLParser("./resources/inputs/own ontologies/lavoroTBox.xml").getTBox();
        IABox abox=new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/lavoroABox.xml").getABox();
        // The factory is obtained only after both parsers have run, so they are not given it; the
        // Ontology, Variable, UnaryAtom and ConjunctiveQuery constructors below all receive it
        // explicitly.
        DomainFactory df=DomainFactory.getFactory();
        IOntology onto=new Ontology(df,tbox,abox);
        QuontoCoreInstance quonto=new QuontoCoreInstance(onto);
        
        Variable x=new Variable(df,"X");
        UnaryAtom atom=new UnaryAtom(df,df.getAtomicConcept("person"),x);
        
        IConjunctiveQuery cq=new ConjunctiveQuery(df);
        // X is both the single head term and the argument of the person atom, so each answer row
        // has one column, holding the constant bound to X.
        cq.addHeadTerm(x);
        cq.addConjunctedQueryAtom(atom);
        
        IUnionOfConjunctiveQueries ucq=df.getNewUnionOfConjunctiveQueries();
        ucq.addQuery(cq);
        System.out.println(ucq);

		// The second print shows the union after this call, so the two prints can be compared to
		// see what the expansion added.
		ucq.expand(onto);
        System.out.println("\n"+ucq);
        
        IEvaluationResult result = quonto.expandAndEvaluate(ucq);
        
        // Column 1 is the only column here, the single head term X; an empty result prints a fixed
        // message instead of rows.
        if (!result.isEmpty()){
        	while (result.nextRow())
        		System.out.println("    "+result.getConstantFromColumn(1));
        }
        else
        	System.out.println("    The result is empty!");
	}
}
