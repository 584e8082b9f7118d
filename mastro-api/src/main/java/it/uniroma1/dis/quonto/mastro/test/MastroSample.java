/*
 * Runnable examples of the Mastro instance API. They build an ontology from XML TBox and ABox
 * files and list its concept names and empty concepts, run data-level and meta-level unions of
 * conjunctive queries, and ask for a concept's ancestors. Each example builds or opens a
 * MastroInstance by ontology name, makes one or two calls and prints result rows to standard
 * output.
 */
package it.uniroma1.dis.quonto.mastro.test;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.TBox;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.impl.MastroInstance;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;
import it.uniroma1.dis.quonto.xml.UCQXMLParser;

import java.util.Collection;
import java.util.Iterator;

public class MastroSample
{
    public static void example1() throws Exception
    {
  	
        TBoxXMLParser tBoxXMLParser = new TBoxXMLParser("./resources/inputs/own ontologies/emptyTBox.xml");
        ITBox tbox = tBoxXMLParser.getTBox(); 
        DirectMappingABoxXMLParser aBoxXMLParser = new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/emptyABox.xml");
        IABox abox = aBoxXMLParser.getABox();
        DomainFactory df = DomainFactory.getFactory();
        // The ABox database is removed and then filled again from the same XML file, in that
        // order, before the ontology is built on top of it.
        XMLABox2DB.removeABoxDB((DirectMappingABox)abox);
        XMLABox2DB.storeXMLABoxToDb("./resources/inputs/own ontologies/emptyABox.xml",(TBox) tbox,(DirectMappingABox)abox,df);
        
        // The ontology joins the factory, TBox and stored ABox. Its consistency result is printed
        // before the instance named "emptiness" wraps it.
        IOntology onto = new Ontology(df, tbox, abox);   
        System.out.println(onto.consistent());
       	IMastroInstance mastro = new MastroInstance(onto, "emptiness");
        Collection concepts = mastro.getAllConceptNames();
        Iterator it1 = concepts.iterator();
      while (it1.hasNext()) {
        System.out.println("  -->  " +  it1.next());
        		}
        Collection empty = mastro.getEmpties();
        it1 = empty.iterator();	      
      while (it1.hasNext()) {
         System.out.println(" EMPTY -->  " +  it1.next());
      }
   
       // Deletion comes last, after both the concept names and the empty concepts have been
       // printed.
       mastro.deleteOntology(); 

       }
    public static void example2() throws Exception
    {
			IMastroInstance mastro = new MastroInstance("pizza");
			IUnionOfConjunctiveQueries ucq = new UCQXMLParser(DomainFactory.getFactory(), "./resources/inputs/queries XML/springfieldQuery.xml").getUCQ();
			IEvaluationResult result = mastro.execDataLevelQuery(ucq);			
			// The head size sets how many columns each row has. Columns are read 1-based, so a
			// head of two terms reads columns 1 and 2, each printed on its own line.
			int size = ucq.getHead().size();
			while(result.nextRow()) {
				for(int i=1; i<=size; i++){
					System.out.print(" --> "+result.getConstantFromColumn(i));
					System.out.println();
				}			
			}
        
     
    }
    public static void example3() throws Exception
    {
			IMastroInstance mastro = new MastroInstance("music7");
			IDomainFactory df = DomainFactory.getFactory();
			// The first argument gives the kind as a string. The result has a single column, read
			// at column 1 for each row.
			IEvaluationResult result = mastro.ancestors("concept",df.getValueConstant("singer"));
     
     while(result.nextRow()) {
				System.out.println(" --> "+result.getConstantFromColumn(1));     
			}
        
     
    }
    
    public static void example4() throws Exception
    {
			IMastroInstance mastro = new MastroInstance("pizza");
			DomainFactory df = DomainFactory.getFactory();
			// The query is built by hand: X is both the only head term and the atom's argument, so
			// each answer row has exactly one column. It goes through execMetaLevelQuery, not
			// execDataLevelQuery.
			Variable x = new Variable(df, "X");
			UnaryAtom atom = new UnaryAtom(df,df.getAtomicConcept("AtomicConcept"),x);
			IConjunctiveQuery cq = new ConjunctiveQuery(df);
			cq.addHeadTerm(x);
			cq.addConjunctedQueryAtom(atom);
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			IEvaluationResult result = mastro.execMetaLevelQuery(ucq);
			int size = ucq.getHead().size();
			while(result.nextRow()) {
				for(int i=1; i<=size; i++){
					System.out.print(" --> "+result.getConstantFromColumn(i));
					System.out.println();
				}			
			}
        
     
    }
    public static void example5() throws Exception
    {
			IMastroInstance mastro = new MastroInstance("pizza");
			DomainFactory df = DomainFactory.getFactory();
			Variable x = new Variable(df, "X");
			UnaryAtom atom = new UnaryAtom(df,df.getAtomicConcept("Pizza"),x);
			IConjunctiveQuery cq = new ConjunctiveQuery(df);
			cq.addHeadTerm(x);
			cq.addConjunctedQueryAtom(atom);
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			// The union is expanded against the instance's ontology before evaluation. The
			// printout shows the union after expansion.
			ucq.expand(mastro.getOntology());
			System.out.println(ucq);
			
			IEvaluationResult result = mastro.execDataLevelQuery(ucq);
			int size = ucq.getHead().size();
			while(result.nextRow()) {
				for(int i=1; i<=size; i++){
					System.out.print(" --> "+result.getConstantFromColumn(i));
					System.out.println();
				}			
			}
        
     
    }
    
    /**
     * Returns a fixed string. MastroTestReasoning prints it in its "Now : " lines.
     */
    public static String now(){
    	return "ciao";
    }
    
    public static void main(String[] args) throws Exception
    {
    	// Only example1 runs. Any other example must be called here to run.
    	example1();
    }
}
