/*
 * Builds a small mapping scenario by hand, in memory, and runs MappingRewriter over it on two
 * stored queries. It creates one concept, one role and one attribute. It also creates seven
 * primitive views, each described by column variables and a SQL text, and seven mappings that tie
 * atoms over those predicates to views through functor object terms and a typed value term. It
 * then declares inclusion assertions between projections of the views and has MappingRewriter
 * precompute two lookup maps from the mapping list and the assertion list. For each query it
 * passes the views, assertions, both maps and a MySQL data source manager to
 * MappingRewriter.unfold, printing every structure and the milliseconds each unfold call took.
 */
package it.uniroma1.dis.quonto.mapping.test.rewriter;

import it.uniroma1.dis.quonto.core.domain.IAtom;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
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
 * Holds only a static entry point; no instance is created and nothing is kept between runs.
 */
public class RenamedMappingSampleUCQMappingRewriter {
	
	
	/**
	 * The arguments are not read. Every checked exception from view building, mapping building,
	 * XML parsing, data-level setup and rewriting is declared rather than caught, so any failure
	 * ends the run and leaves the remaining queries unprocessed.
	 */
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, InterruptedException
	{
// df builds every predicate, atom and variable here, and the Variable constructors below also take
// it, so all terms come from this one factory.
IMappingDomainFactory df = new MappingDomainFactory();
		
		//inizializzazione connessione mysql
		AbstractDataSourceManager adsm = new  MySqlDataSourceManager();
		
		// persona is used only in unary atoms, while ama and nataIl are used only in binary atoms,
		// matching the getUnaryAtom and getBinaryAtom calls below.
		AtomicConcept concept = df.getAtomicConcept("persona");
		AtomicRole role = df.getAtomicRole("ama");

		ConceptAttribute attribute = df.getConceptAttribute("nataIl");
		
		// X1 to X4 are used only as arguments of the atoms below, not in the view or mapping
		// heads.
		ITerm x1 = df.getVariable("X1");
		ITerm x2 = df.getVariable("X2");
		ITerm x3 = df.getVariable("X3");
		ITerm x4 = df.getVariable("X4");
		
		// The mapping heads below take only atom.getAtomicSet() from these atoms, so atom1, atom6
		// and atom5 all use the same concept and differ only in their variable.
		IAtom atom1 = df.getUnaryAtom(concept, x1);
		IAtom atom6 = df.getUnaryAtom(concept, x4);
		IAtom atom5 = df.getUnaryAtom(concept, x2);
		IAtom atom2 = df.getBinaryAtom(role, x1, x2);
		IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
		
		IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);
		// atom4 uses the same role as atom2 with the arguments in the opposite order.
		IAtom atom4 = df.getBinaryAtom(role, x2, x1);
		
		// These lists become the view heads, and their lengths give each view's arity: Pv1, Pv4
		// and Pv5 have 2, Pv2 has 3, Pv3 has 1, and Pv6 and Pv7 have 4.
		List<ITerm> lx1 = new LinkedList<ITerm>();
		lx1.add(new Variable(df, "FIELD1"));
		lx1.add(new Variable(df, "FIELD2"));
		
		List<ITerm> lx2 = new LinkedList<ITerm>();
		lx2.add(new Variable(df, "FIELD1"));
		lx2.add(new Variable(df, "FIELD2"));
		lx2.add(new Variable(df, "FIELD3"));
		
		List<ITerm> lx3 = new LinkedList<ITerm>();
		lx3.add(new Variable(df, "FIELD4"));
		
		List<ITerm> lx4 = new LinkedList<ITerm>();
		lx4.add(new Variable(df, "FIELD1"));
		lx4.add(new Variable(df, "FIELD2"));
		lx4.add(new Variable(df, "FIELD3"));
		lx4.add(new Variable(df, "FIELD4"));
		
		List<ITerm> lx5 = new LinkedList<ITerm>();
		lx5.add(new Variable(df, "FIELD1"));
		lx5.add(new Variable(df, "FIELD2"));
		lx5.add(new Variable(df, "FIELD3"));
		lx5.add(new Variable(df, "FIELD4"));
		lx5.add(new Variable(df, "FIELD5"));
		
		// Pv1, Pv4 and Pv5 are built from the same lx1 list object, and Pv6 and Pv7 from the same
		// lx4 list object.
		PrimitiveView px1 = new PrimitiveView(new PViewHead("Pv1",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px2 = new PrimitiveView(new PViewHead("Pv2",lx2),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px3 = new PrimitiveView(new PViewHead("Pv3",lx3),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px4 = new PrimitiveView(new PViewHead("Pv4",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px5 = new PrimitiveView(new PViewHead("Pv5",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px6 = new PrimitiveView(new PViewHead("Pv6",lx4),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px7 = new PrimitiveView(new PViewHead("Pv7",lx4),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		
		//mapping
		List<ITerm> lx1n = new LinkedList<ITerm>();
		// Each mapping pairs a view name with one of these lists of the same length: lx1n (2) with
		// Pv1 and Pv4, lx2n (3) with Pv2, lx4n (4) with Pv6 and lx6n (4) with Pv7.
		lx1n.add(new Variable(df, "X"));
		lx1n.add(new Variable(df, "Y"));
		
		List<ITerm> lx2n = new LinkedList<ITerm>();
		lx2n.add(new Variable(df, "X"));
		lx2n.add(new Variable(df, "Y"));
		lx2n.add(new Variable(df, "Z"));
		
		List<ITerm> lx3n = new LinkedList<ITerm>();
		lx3n.add(new Variable(df, "X"));
		
		List<ITerm> lx4n = new LinkedList<ITerm>();
		lx4n.add(new Variable(df, "X"));
		lx4n.add(new Variable(df, "Y"));
		lx4n.add(new Variable(df, "Z"));
		lx4n.add(new Variable(df, "K"));
		
		List<ITerm> lx5n = new LinkedList<ITerm>();
		lx5n.add(new Variable(df, "H"));
		lx5n.add(new Variable(df, "J"));
		
		List<ITerm> lx6n = new LinkedList<ITerm>();
		lx6n.add(new Variable(df, "X"));
		lx6n.add(new Variable(df, "Y"));
		lx6n.add(new Variable(df, "H"));
		lx6n.add(new Variable(df, "J"));
		
		// The attribute value is the variable K typed xsd:int; in Pv6's mapping head X, Y, Z, K it
		// is the fourth column.
		PrimitiveValueTerm v = new  PrimitiveValueTerm(new Variable(df,"K"), "xsd:int");
		
		// ob1 and ob3 share the functor f but read different variables, while ob2 uses g over
		// three variables. So cm3 and am2 build objects with g, and cm1, cm2, am1 and both role
		// mappings build them with f.
		PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);
		PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g", lx2n);
		PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f", lx5n);
		
		// cm1 and cm2 both map persona through f(X,Y), from Pv1 and Pv4 respectively, so the
		// concept has two view sources with the same object shape.
		PrimitiveConceptMapping cm1 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom1.getAtomicSet(),ob1),new PViewHead("Pv1",lx1n) );
		PrimitiveConceptMapping cm2 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom6.getAtomicSet(),ob1),new PViewHead("Pv4",lx1n) );
		PrimitiveConceptMapping cm3= new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom5.getAtomicSet(),ob2),new PViewHead("Pv2",lx2n) );
		
		// The Pv7 head here is X, Y, H, J, so ob1 = f(X,Y) reads the first two columns and ob3 =
		// f(H,J) reads the last two. rm1 puts f(X,Y) first, and rm2 puts f(H,J) first using
		// atom4's predicate.
		PrimitiveRoleMapping rm1 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom2.getAtomicSet(),ob1,ob3), new PViewHead("Pv7",lx6n));
		PrimitiveRoleMapping rm2 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom4.getAtomicSet(),ob3,ob1), new PViewHead("Pv7",lx6n));
		
		// am1 pairs f(X,Y) with K from Pv6, and am2 pairs g(X,Y,Z) with the same value term v from
		// the same view.
		PrimitiveConceptAttributeMapping am1 =  new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(),ob1,v) , new PViewHead("Pv6",lx4n));	
		PrimitiveConceptAttributeMapping am2 =  new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(),ob2,v) , new PViewHead("Pv6",lx4n));
		
		System.out.println("Mappings:");
		System.out.println("ConceptMapping: "+cm1.toString());
		System.out.println("ConceptMapping: "+cm2.toString());
		System.out.println("ConceptMapping: "+cm3.toString());
		System.out.println("RoleMapping: "+rm1.toString());
		System.out.println("RoleMapping: "+rm2.toString());
		System.out.println("AttributeMapping: "+am1.toString());	
		System.out.println("AttributeMapping: "+am2.toString());
		
		
		//lista delle ontology predicate mappings
		List<IOntologyPredicateMapping> listm = new LinkedList<IOntologyPredicateMapping>();
		// All seven mappings of the three kinds go into one list, which is what
		// precomputeDividedOntologyPredicateMappingCollection receives.
		listm.add(cm1);
		listm.add(cm2);
		listm.add(cm3);
		
		listm.add(rm1);
		listm.add(rm2);
		
		listm.add(am1);
		listm.add(am2);
		
		//Insert primive views
		
		List<PrimitiveView> listpv = new LinkedList<PrimitiveView>();
		// listpv holds all seven views; it is printed below and passed unchanged to every unfold
		// call.
		listpv.add(px1);
		listpv.add(px2);
		listpv.add(px3);
		
		listpv.add(px4);
		listpv.add(px5);
		listpv.add(px6);
		listpv.add(px7);
		
		System.out.println();
		System.out.println("PrimitiveView:");
		Iterator<PrimitiveView> it1 = listpv.iterator();
		while (it1.hasNext()){
			System.out.println(it1.next());
		}
		System.out.println();
		
		//Primitive Assertions
		
		List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();
		
		// ViewProjection positions count from 1, as the four-column px6 is projected on 1 to 4. pv
		// pairs Pv1 on columns 1,2 with Pv2 on columns 1,2.
		ViewProjection first_vp = new ViewProjection(px1, new int[]{1,2});
		ViewProjection second_vp =new ViewProjection(px2, new int[]{1,2});
		PrimitiveViewInclusionAssertion pv = new PrimitiveViewInclusionAssertion(first_vp, second_vp);
		
		ViewProjection first_vp1 = new ViewProjection(px1, new int[]{1,2});
		ViewProjection second_vp1 =new ViewProjection(px6, new int[]{1,2});
		PrimitiveViewInclusionAssertion pv1 = new PrimitiveViewInclusionAssertion(first_vp1, second_vp1);
		
		ViewProjection first_vp2 = new ViewProjection(px2, new int[]{1,2});
		ViewProjection second_vp2 =new ViewProjection(px6, new int[]{1,2});
		PrimitiveViewInclusionAssertion pv2 = new PrimitiveViewInclusionAssertion(first_vp2, second_vp2);
		
		// pv3 repeats position 1 on its first side and compares it with columns 1,2 of the same
		// view.
		ViewProjection first_vp3 = new ViewProjection(px1, new int[]{1,1});
		ViewProjection second_vp3 =new ViewProjection(px1, new int[]{1,2});
		PrimitiveViewInclusionAssertion pv3 = new PrimitiveViewInclusionAssertion(first_vp3, second_vp3);
		
		ViewProjection first_vp4 = new ViewProjection(px6, new int[]{1,2,3,4});
		ViewProjection second_vp4 =new ViewProjection(px6, new int[]{2,1,3,4});
		PrimitiveViewInclusionAssertion pv4 = new PrimitiveViewInclusionAssertion(first_vp4, second_vp4);
		
		ViewProjection first_vp5 = new ViewProjection(px6, new int[]{1,2,3,4});
		ViewProjection second_vp5 =new ViewProjection(px6, new int[]{2,3,4,1});
		PrimitiveViewInclusionAssertion pv5 = new PrimitiveViewInclusionAssertion(first_vp5, second_vp5);
		
		// pv6 compares Pv2's columns 1,2,3 with the rotated order 3,1,2 of the same view.
		ViewProjection first_vp6 = new ViewProjection(px2, new int[]{1,2,3});
		ViewProjection second_vp6 =new ViewProjection(px2, new int[]{3,1,2});
		PrimitiveViewInclusionAssertion pv6 = new PrimitiveViewInclusionAssertion(first_vp6, second_vp6);
		
		// pv7 repeats position 1 ({1,1,3}) against the reversed order {3,2,1}.
		ViewProjection first_vp7 = new ViewProjection(px2, new int[]{1,1,3});
		ViewProjection second_vp7 =new ViewProjection(px2, new int[]{3,2,1});
		PrimitiveViewInclusionAssertion pv7 = new PrimitiveViewInclusionAssertion(first_vp7, second_vp7);
		
		ViewProjection first_vp8 = new ViewProjection(px1, new int[]{1,2});
		ViewProjection second_vp8 =new ViewProjection(px4, new int[]{1,2});
		PrimitiveViewInclusionAssertion pv8 = new PrimitiveViewInclusionAssertion(first_vp8, second_vp8);
		
		// pvia receives pv, pv1, pv2, pv3, pv6, pv7 and pv8; these seven are what the assertion
		// map and unfold see.
		pvia.add(pv);
		pvia.add(pv1);
		pvia.add(pv2);
		pvia.add(pv3);
		pvia.add(pv6);
		pvia.add(pv7);
		pvia.add(pv8);
		
		
		System.out.println("Assertions:");
		Iterator<PrimitiveViewInclusionAssertion> itt = pvia.iterator();
		while (itt.hasNext()){
			System.out.println(itt.next());
		}
		
		System.out.println();
		
		//precomputation map 1
		Map<String,List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);
		
		//precomputation map 2
		Map<String,List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia);
		
		// map3 groups listm's mappings and mapPvia groups pvia's assertions under String keys.
		// Both are built once before the loop and reused by every unfold call.
		System.out.println("Precomputations:");
		System.out.println("HashMap OntologyPredicate "+map3.toString());
		System.out.println();
		System.out.println("HashMap PrimitiveViewInclusionAssertion"+mapPvia.toString());
		
			
		System.out.println();
		System.out.println("------------------------------Queries------------------------------");
		System.out.println();
		
		// Runs q11 and q12. Each is read from an XML file at a path relative to the working
		// directory, so the program must be started where ./resources is reachable.
		for(int i=11;i<=12;i++){
			   IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			   ucq=new UCQXMLParserOld("./resources/inputs/queries XML/MappingRewriterSimple/q"+i+".xml").getUCQ();
		       System.out.println();
		       System.out.println("Q"+i+")"+" "+ucq);
		       System.out.println();
			
		      // time_SQL measures only the unfold call, in wall-clock milliseconds; parsing and
		      // printing fall outside the measured span.
		      long startS = System.currentTimeMillis();	
	          // The third and fifth arguments are new empty lists of mappings and assertions. The
	          // scenario reaches unfold through listpv, pvia, map3 and mapPvia, together with adsm
	          // and five boolean flags.
	          MappingRewriter.unfold(ucq, listpv, new LinkedList<IOntologyPredicateMapping>(), pvia, new LinkedList<PrimitiveViewInclusionAssertion>(), map3, mapPvia,adsm, true,false,false,true,true);
	          long stopS = System.currentTimeMillis() - (long) 0;
	          long time_SQL =stopS-startS;
	          System.out.println();
	          // One timing is printed after each query's unfold output, so each figure belongs to
	          // the query printed just above it.
	          System.out.println("TIME:"+time_SQL);
	          System.out.println();
		}
	}
}
