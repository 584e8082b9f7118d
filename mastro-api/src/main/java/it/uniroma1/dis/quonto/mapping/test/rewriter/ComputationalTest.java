/*
 * Builds a small ontology, two attribute mappings over one primitive SQL view, and two inclusion
 * assertions between reorderings of that view's columns, then times how long
 * MappingRewriter.unfold takes on queries read from XML. Data flows one way: the domain objects
 * are printed, the mappings and assertions are grouped into string-keyed maps by MappingRewriter's
 * precompute methods, and each parsed query is unfolded with the lists, the maps and a MySQL data
 * source manager. The precomputed maps are built from the same lists later passed to unfold, so
 * both must be built before the loop.
 */
package it.uniroma1.dis.quonto.mapping.test.rewriter;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.xml.UCQXMLParserOld;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Runnable harness with a single static entry point and no fields, so all of its state lives in
 * local variables of main.
 */
public class ComputationalTest {

	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, InterruptedException {
			   
			  // Every concept, role, attribute, variable, axiom, TBox and query container below is
			  // obtained from this one factory.
			  IMappingDomainFactory df = new MappingDomainFactory(); 
			  
			  // Passed unchanged to unfold; this method never configures or connects it.
			  AbstractDataSourceManager adsm = new MySqlDataSourceManager();
			 
			  //definiamo i concetti
			  AtomicConcept concept = df.getAtomicConcept("Concept");
			  AtomicConcept concept2 = df.getAtomicConcept("Concept2");
					  
			  //definiamo i ruoli
			  AtomicRole role = df.getAtomicRole("role");
			  AtomicRole role2 = df.getAtomicRole("role2");
			  
			  //definiamo gli attributi
			  ConceptAttribute attribute = df.getConceptAttribute("attribute");
			  ConceptAttribute attribute2 = df.getConceptAttribute("attribute2");
		
			  //creiamo gli assiomi
			  ITBoxAssertion isa = df.getInclusionAssertion(concept, concept2);
			  ITBoxAssertion isa2 = df.getInclusionAssertion(df.getExistentialRole(role), concept2);
			  ITBoxAssertion isa3 = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), concept2);
			  ITBoxAssertion isa4 = df.getInclusionAssertion(df.getExistentialRole(role2), df.getConceptAttributeDomain(attribute2));
					  
			  // The TBox collects the four axioms but is not handed to the precompute or unfold
			  // calls below.
			  ITBox tbox = df.getNewTBox();
			 
			  
			  tbox.addAssertion(isa);
			  tbox.addAssertion(isa2);
			  tbox.addAssertion(isa3);
			  tbox.addAssertion(isa4);
			  
			  //creiamo i termini X1, X2 e X3
			  ITerm x1 = df.getVariable("X1");
			  ITerm x2 = df.getVariable("X2");
			  ITerm x3 = df.getVariable("X3");
			  
			  //creiamo gli atomi sull'attributo
			  IAtom atom3 = df.getBinaryAtom(attribute,x1,x3);
			 
			  IAtom atom8 = df.getBinaryAtom(attribute,x2,x3);
			  //adesso creiamo la testa e la stringa sql della vista x6
			 
			 
			  List<ITerm> lx4 = new LinkedList<ITerm>();
			  //con Iterm posso creare nuove variabili e caricarle nella lista dei termini
			  lx4.add(new Variable(df,"FIELD1"));
			  lx4.add(new Variable(df,"FIELD2"));
			  lx4.add(new Variable(df,"FIELD3"));
			  lx4.add(new Variable(df,"FIELD4"));
			 
			  // The view x6 has four head variables named after the four columns its SQL selects,
			  // in the same order.
			  PrimitiveView px6 = new PrimitiveView(new PViewHead("x6", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE"); 
			  List<ITerm> lx1n = new LinkedList<ITerm>();
			 
			  // Shared argument list of the object term f(X, Y, Z); both ob1 and ob2 are built
			  // from this same list instance.
			  lx1n.add(new Variable(df,"X"));
			  lx1n.add(new Variable(df,"Y"));
			  lx1n.add(new Variable(df,"Z"));
			  
			  
			  // Head for the first mapping's view atom: X, Y, Z take x6's first three positions
			  // and K takes the fourth.
			  List<ITerm> lx4n = new LinkedList<ITerm>();
			  lx4n.add(new Variable(df,"X"));
			  lx4n.add(new Variable(df,"Y"));
			  lx4n.add(new Variable(df,"Z"));
			  lx4n.add(new Variable(df,"K"));
			  
			  // Holds the same four variables as lx4n, rotated so that K is first. In the second
			  // mapping, X, Y and Z therefore come from positions two to four.
			  List<ITerm> lx5n = new LinkedList<ITerm>();
			  
			  lx5n.add(new Variable(df,"K"));
			  lx5n.add(new Variable(df,"X"));
			  lx5n.add(new Variable(df,"Y"));
			  lx5n.add(new Variable(df,"Z"));
			
			   
			// Value term over K with datatype xsd:int, shared by both mappings. The attribute
			// value comes from x6's fourth position in am1 and its first position in am2.
			PrimitiveValueTerm v = new PrimitiveValueTerm(new Variable(df,"K"),"xsd:int");
			  
			PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);
			PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("f", lx1n);
		
			 
			// Maps attribute(f(X,Y,Z), K) onto x6(X,Y,Z,K).
			PrimitiveConceptAttributeMapping am1 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(), ob1,v), new PViewHead("x6",lx4n));
			// Maps the same attribute onto x6(K,X,Y,Z), which gives the rewriter a second,
			// column-rotated source for one predicate.
			PrimitiveConceptAttributeMapping am2= new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(), ob2, v),new PViewHead("x6",lx5n));
			 
			System.out.println("Mappings:");
			System.out.println("AttributeMapping: "+am1.toString());
			System.out.println("AttributeMapping: "+am2.toString());
			
			List<IOntologyPredicateMapping> listm = new LinkedList<IOntologyPredicateMapping>();
			listm.add(am1);
			listm.add(am2);
			
			// x6 is the only primitive view, and it is the target of every mapping and assertion.
			List<PrimitiveView> listpv = new LinkedList<PrimitiveView>();
			listpv.add(px6);
			
			
			
		  	 System.out.println();
		  	 System.out.println("PrimitiveView:");
		  	 //stampo a video la lista di primitive view
			  Iterator<PrimitiveView> it1 = listpv.iterator();
				while (it1.hasNext()) {
					System.out.println(it1.next());
				}
			System.out.println();
			
			List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();
			
			
			
			// Both sides project x6 with four-entry arrays, one entry per head field. The second
			// array swaps the first two entries of the first.
			ViewProjection first_vp4 = new ViewProjection(px6,new int[]{1,2,3,4});
			ViewProjection second_vp4 = new ViewProjection(px6,new int[]{2,1,3,4});
			PrimitiveViewInclusionAssertion pv4 = new PrimitiveViewInclusionAssertion(first_vp4, second_vp4);
			
			// Here the second array rotates the first by one step ({2,3,4,1}), while in pv4 it was
			// a swap.
			ViewProjection first_vp5 = new ViewProjection(px6,new int[]{1,2,3,4});
			ViewProjection second_vp5 = new ViewProjection(px6,new int[]{2,3,4,1});
			PrimitiveViewInclusionAssertion pv5 = new PrimitiveViewInclusionAssertion(first_vp5, second_vp5);
		
			
			
			
			pvia.add(pv4);
			pvia.add(pv5);
			
			
			//stampo a video le inclusion assertion 
			System.out.println("Assertions:");
			Iterator<PrimitiveViewInclusionAssertion> itt = pvia.iterator();
			while (itt.hasNext()) {
				System.out.println(itt.next());
			}
			System.out.println();
		  
			//precalcoliamo le mappe dei mapping e delle inclusion assertion
			  Map<String, List<IOntologyPredicateMapping>> map3 =  MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);
			 
			  // Same precomputation for the view inclusion assertions. Its result is passed to
			  // unfold together with pvia.
			  Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia);
				  
			 
			 System.out.println("Precomputations:");
			 System.out.println("HashMap OntologyPredicate "+map3.toString());
			
			System.out.println();
			System.out.println("HashMap PrimitiveViewInclusionAssertion"+mapPvia.toString());
			System.out.println();
			System.out.println("------------------------------Queries------------------------------");
			System.out.println();
			  IUnionOfConjunctiveQueries ucq;

				  // The bounds make this run exactly once, with i = 2. Widening them to 1..n would
				  // replay the files q1.xml to qn.xml.
				  for (int i=2;i<=2;i++){
					  
					  ucq = df.getNewUnionOfConjunctiveQueries();
					// With i = 2 the parser reads "./resources/inputs/queries
					// XML/MappingRewriterSimple/q2.xml", and the union of queries it returns
					// replaces the empty one made just above.
					ucq = new UCQXMLParserOld("./resources/inputs/queries XML/MappingRewriterSimple/q"+String.valueOf(i)+".xml").getUCQ();

					  System.out.println();
					  System.out.println("Q"+(i)+") "+ucq);
					  System.out.println();
					   
					 // Wall-clock milliseconds are taken around the unfold call only, so the
					 // reported time excludes the XML parsing and printing done earlier in the
					 // iteration.
					 long startS = System.currentTimeMillis();
					// Besides the query, the view list, the assertion list and the two precomputed
					// maps, two fresh empty lists and five boolean flags are passed; the flags'
					// meanings are defined inside unfold.
					MappingRewriter.unfold(ucq, listpv, new LinkedList<>(), 
							pvia, new LinkedList<>(), map3, mapPvia, adsm,
							true, false, false, true, true);
					 
					  long stopS = System.currentTimeMillis();
					  // Elapsed time is the difference of the two readings; for example, a start
					  // of 1000 ms and a stop of 1250 ms print TIME:250.
					  long time_SQL = stopS - startS;

					 System.out.println();
					 System.out.println("TIME:"+time_SQL);
					 System.out.println();	
					
						
					}
				
		
	}
}
