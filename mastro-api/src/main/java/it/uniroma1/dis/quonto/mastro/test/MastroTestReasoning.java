/*
 * Runs reasoning calls on named Mastro instances and prints the results. Ancestors and descendants
 * of a concept come back as evaluation-result rows, and includedIn gives a yes/no subsumption
 * check. The "New" variants answer the same kinds of question over a TBox parsed from XML, using
 * getAncestors and getDescendants on its expansion and IncludedIn2 on the unexpanded TBox.
 */
package it.uniroma1.dis.quonto.mastro.test;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.impl.MastroInstance;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

import java.util.Collection;
import java.util.Iterator;

public class MastroTestReasoning 
{
/**
 * One static factory is shared by every method, so all value constants used here come from the
 * same factory.
 */
static IDomainFactory  df = DomainFactory.getFactory();	
 public static void ancestors() throws Exception
    {
      	IMastroInstance mastro = 
			new MastroInstance("pizzanew");
			
		// The kind is passed as "Concept". Each result row has one column, printed from column 1.
		IEvaluationResult result = mastro.ancestors("Concept",df.getValueConstant("TunaTopping"));
		while(result.nextRow()) {	
            System.out.println(" --> "+result.getConstantFromColumn(1));
        }	
    }
    
    
    public static void subsumption() throws Exception{
			IMastroInstance mastro = new MastroInstance("time");	
											
			// The constants are passed included first, then including. One of two messages is
			// printed, chosen by the boolean result.
			if (mastro.includedIn("Concept",
										df.getValueConstant("Prehistoric"),
										df.getValueConstant("TemporalEntity")))
				System.out.println("\u00cb corretta");
			else System.out.println("non \u00cb corretta");
					
	}
	
	public static void descendants() throws Exception{
			IMastroInstance mastro = new MastroInstance("family3");
			IEvaluationResult result = mastro.descendants("Concept", df.getValueConstant("Person"));
			while(result.nextRow()) {
				System.out.println(" --> "+result.getConstantFromColumn(1));
			}
          
	}
	
	public static void ancestorsNew() throws Exception{
		IMastroInstance mastro = new MastroInstance("government2");
	    ITBox tbox = 
			new TBoxXMLParser("./resources/inputs/own ontologies/Government.xml").getTBox();	
		// The TBox is expanded first, and only the expanded TBox is passed to getAncestors,
		// together with the constant for "Entity".
		ITBox expandedTBox = tbox.getExpansion();
		Collection<IIncluding> ancestors= mastro.getAncestors(expandedTBox,df.getValueConstant("Entity"));
		Iterator it1 = ancestors.iterator();
        while (it1.hasNext()) {
           System.out.println("  -->  " +  it1.next());
          }
	}
	
	public static void descendantsNew() throws Exception{
			IMastroInstance mastro = new MastroInstance("family");
		
	    ITBox tbox = 
			new TBoxXMLParser("./resources/inputs/own ontologies/family.xml").getTBox();	
		ITBox expandedTBox = tbox.getExpansion();
		System.out.println(new StringBuilder("Now : ").append(MastroSample.now()));
		// Like ancestorsNew, this passes the expanded TBox. The "Now : " lines before and after
		// are printed from MastroSample.now.
		Collection<IIncluded> descendants= mastro.getDescendants(expandedTBox,df.getValueConstant("Person"));
		Iterator it1 = descendants.iterator();
          while (it1.hasNext()) {
           System.out.println("  -->  " +  it1.next());
          }
        System.out.println(new StringBuilder("Now : ").append(MastroSample.now()));
	}

    public static void SubsumptionNew() throws Exception{
			IMastroInstance mastro = new MastroInstance("peoplenew");
		
	    ITBox tbox = 
			new TBoxXMLParser("./resources/inputs/own ontologies/peopleTBox.xml").getTBox();	
		System.out.println(new StringBuilder("Now : ").append(MastroSample.now()));										
			// Unlike ancestorsNew and descendantsNew, the parsed TBox is passed here without
			// expansion. The check asks whether has_father is included in has_parent.
			if (mastro.IncludedIn2(tbox,df.getValueConstant("has_father"),
										df.getValueConstant("has_parent")))
				System.out.println("l'inclusione \u00cb corretta");
			else System.out.println("non \u00cb corretta");
		System.out.println(new StringBuilder("Now : ").append(MastroSample.now()));							
	} 
	
	public static void main(String[] args) throws Exception {
      // Only SubsumptionNew runs. Any other method must be called here to run.
      SubsumptionNew();
	}
}
