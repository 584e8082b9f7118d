/*
 * Builds a small ontology, a set of SQL-backed views, mappings from concepts, roles, attributes
 * and one n-ary block predicate onto those views, and inclusions between view projections, then
 * unfolds one conjunctive query against all of it. Everything runs in main in a fixed order: the
 * factory creates the vocabulary, TBox, terms and atoms; the mappings and views are printed;
 * MappingRewriter's two precompute methods index the mappings and the view inclusions; and
 * MappingRewriter.unfold receives both the indexes and the lists they were built from. A run is
 * only a printed trace and returns nothing.
 */
package it.uniroma1.dis.quonto.mapping.test.rewriter;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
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
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMappingHead;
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

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MappingSampleUCQBlockMappingRewriter {

	/**
	 * The throws clause lists every checked exception the factory, the mapping constructors, the
	 * precompute methods and unfold can raise, so any failure simply ends the run with a stack
	 * trace.
	 */
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, InterruptedException {
		/*Ontologia: 
		 * A isa B
		 * exist role isa B
		 * exist attribute isa B
		 * exist role2 isa exists attribute2
		 */
		
		IMappingDomainFactory df=new MappingDomainFactory();
		
		// The MySQL data source manager is built with no settings here and is used only as an
		// argument to unfold at the end.
		AbstractDataSourceManager adsm=new MySqlDataSourceManager();
		
		AtomicConcept concept=df.getAtomicConcept("Concept");
		AtomicConcept concept2=df.getAtomicConcept("Concept2");
		AtomicRole role=df.getAtomicRole("role");
		AtomicRole role2=df.getAtomicRole("role2");
		ConceptAttribute attribute=df.getConceptAttribute("attribute");
		ConceptAttribute attribute2=df.getConceptAttribute("attribute2");
		
		// The four assertions give Concept ⊑ Concept2, ∃role ⊑ Concept2, domain(attribute) ⊑
		// Concept2 and ∃role2 ⊑ domain(attribute2).
		ITBoxAssertion isa= df.getInclusionAssertion(concept, concept2);
		ITBoxAssertion isa2= df.getInclusionAssertion(df.getExistentialRole(role), concept2);
		ITBoxAssertion isa3= df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), concept2);
		ITBoxAssertion isa4= df.getInclusionAssertion(df.getExistentialRole(role2), df.getConceptAttributeDomain(attribute2));
		
		ITBox tbox= df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa2);
		tbox.addAssertion(isa3);
		tbox.addAssertion(isa4);
		
		
		ITerm x1=df.getVariable("X1");
		ITerm x2=df.getVariable("X2");
		ITerm x3=df.getVariable("X3");
		ITerm x4=df.getVariable("X4");
		
		/*Creazione alcuni atomi ontologici*/
		IAtom atom1=df.getUnaryAtom(concept, x1);
		// atom1, atom6 and atom5 all use Concept; the mappings below read only their atomic set,
		// so the variable each one holds does not reach the mappings.
		IAtom atom6=df.getUnaryAtom(concept, x4);
		IAtom atom5=df.getUnaryAtom(concept, x2);
		
		// atom4 swaps the arguments of atom2; both pass only the role to their mapping heads, and
		// the argument order in the mapping comes from the object terms given there.
		IAtom atom2=df.getBinaryAtom(role, x1, x2);
		IAtom atom3=df.getBinaryAtom(attribute, x1, x3);
		IAtom atom8=df.getBinaryAtom(attribute, x2, x3);
		IAtom atom4=df.getBinaryAtom(role, x2, x1);
		
		/*Creo atomo per block mapping*/
		List<ITerm> headVarsq=new LinkedList<ITerm>();
		// atomq's three head variables are not used later: the block mappings take only its name,
		// and their argument list is listTermB.
		headVarsq.add(df.getVariable("x"));
		headVarsq.add(df.getVariable("y"));
		headVarsq.add(df.getVariable("z"));
		IAtom atomq=df.getEnnaryAtom("ENNARY",headVarsq);
		
		/* Creo le PrimitiveView*/
		List<ITerm> lx1 = new LinkedList<ITerm>();
		// The view heads name columns FIELD1 to FIELD5; each list's length is the arity of the
		// views built from it (lx1 has 2, lx2 has 3, lx3 has 1, lx4 has 4, lx5 has 5).
		lx1.add(new Variable(df,"FIELD1"));
		lx1.add(new Variable(df,"FIELD2"));
		List<ITerm> lx2 = new LinkedList<ITerm>();
		lx2.add(new Variable(df,"FIELD1"));
		lx2.add(new Variable(df,"FIELD2"));
		lx2.add(new Variable(df,"FIELD3"));
		List<ITerm> lx3 = new LinkedList<ITerm>();
		lx3.add(new Variable(df,"FIELD4"));
		List<ITerm> lx4 = new LinkedList<ITerm>();
		lx4.add(new Variable(df,"FIELD1"));
		lx4.add(new Variable(df,"FIELD2"));
		lx4.add(new Variable(df,"FIELD3"));
		lx4.add(new Variable(df,"FIELD4"));
		List<ITerm> lx5 = new LinkedList<ITerm>();
		lx5.add(new Variable(df,"FIELD1"));
		lx5.add(new Variable(df,"FIELD2"));
		lx5.add(new Variable(df,"FIELD3"));
		lx5.add(new Variable(df,"FIELD4"));
		lx5.add(new Variable(df,"FIELD5"));

		// Each view pairs a head (name plus column list) with an SQL string, and the mappings
		// below refer to a view by that head name, such as "x1".
		PrimitiveView px1 = new PrimitiveView(new PViewHead("x1",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px2 = new PrimitiveView(new PViewHead("x2",lx2),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px3 = new PrimitiveView(new PViewHead("x3",lx3),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		// px4 and px5 get the same lx1 list instance as px1, px6 and px7 share lx4, and px8 and
		// px9 share lx5.
		PrimitiveView px4 = new PrimitiveView(new PViewHead("x4",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px5 = new PrimitiveView(new PViewHead("x5",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px6 = new PrimitiveView(new PViewHead("x6",lx4),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px7 = new PrimitiveView(new PViewHead("x7",lx4),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px8 = new PrimitiveView(new PViewHead("x8",lx5),"SELECT FIELD1, FIELD2, FIELD3, FIELD4, FIELD5 FROM TABLE");
		PrimitiveView px9 = new PrimitiveView(new PViewHead("x9",lx5),"SELECT FIELD1, FIELD2, FIELD3, FIELD4, FIELD5 FROM TABLE");

		// These lists are the body variables of the mappings; each one's length matches the arity
		// of the view it is paired with, for example lx6n (X,Y,H,J) with the four-column x7.
		List<ITerm> lx1n = new LinkedList<ITerm>();
		lx1n.add(new Variable(df,"X"));
		lx1n.add(new Variable(df,"Y"));
		
		List<ITerm> lx2n = new LinkedList<ITerm>();
		lx2n.add(new Variable(df,"X"));
		lx2n.add(new Variable(df,"Y"));
		lx2n.add(new Variable(df,"Z"));
		
		List<ITerm> lx3n = new LinkedList<ITerm>();
		lx3n.add(new Variable(df,"X"));

		List<ITerm> lx4n = new LinkedList<ITerm>();
		lx4n.add(new Variable(df,"X"));
		lx4n.add(new Variable(df,"Y"));
		lx4n.add(new Variable(df,"Z"));
		lx4n.add(new Variable(df,"K"));

		List<ITerm> lx5n = new LinkedList<ITerm>();
		lx5n.add(new Variable(df,"H"));
		lx5n.add(new Variable(df,"J"));

		List<ITerm> lx6n = new LinkedList<ITerm>();
		lx6n.add(new Variable(df,"X"));
		lx6n.add(new Variable(df,"Y"));
		lx6n.add(new Variable(df,"H"));
		lx6n.add(new Variable(df,"J"));

		List<ITerm> lx7n = new LinkedList<ITerm>();
		lx7n.add(new Variable(df,"X"));
		lx7n.add(new Variable(df,"Y"));
		lx7n.add(new Variable(df,"H"));
		lx7n.add(new Variable(df,"J"));
		lx7n.add(new Variable(df,"K"));

		// lx8n has X and Y in reverse order compared with lx7n, so bm2 reads x9 with its first two
		// columns swapped compared with how bm reads x8.
		List<ITerm> lx8n = new LinkedList<ITerm>();
		lx8n.add(new Variable(df,"Y"));
		lx8n.add(new Variable(df,"X"));
		lx8n.add(new Variable(df,"H"));
		lx8n.add(new Variable(df,"J"));
		lx8n.add(new Variable(df,"K"));

		// v is the typed value term K (xsd:int); ob1 is f(X,Y), ob2 is g(X,Y,Z) and ob3 is f(H,J),
		// so f is used with two different variable pairs.
		PrimitiveValueTerm v =new PrimitiveValueTerm(new Variable(df,"K"),"xsd:int");
		PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f",lx1n);
		PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g",lx2n);
		PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f",lx5n);

		/*Costruiamo alcune mapping*/
		PrimitiveConceptMapping cm1=new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom1.getAtomicSet(), ob1), new PViewHead("x1",lx1n));
		// cm1 and cm2 build the same head Concept(f(X,Y)) over different views, x1 and x4, so
		// Concept has two mappings that differ only in the source view.
		PrimitiveConceptMapping cm2=new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom6.getAtomicSet(), ob1), new PViewHead("x4",lx1n));
		PrimitiveConceptMapping cm3=new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom5.getAtomicSet(), ob2), new PViewHead("x2",lx2n));
		// rm1 maps role(f(X,Y), f(H,J)) from x7(X,Y,H,J); rm2 uses the same view and reverses the
		// object terms, giving role(f(H,J), f(X,Y)).
		PrimitiveRoleMapping rm1=new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom2.getAtomicSet(), ob1, ob3), new PViewHead("x7",lx6n));
		PrimitiveRoleMapping rm2=new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom4.getAtomicSet(), ob3, ob1), new PViewHead("x7",lx6n));
		// am1 attaches the value K to f(X,Y) from x6(X,Y,Z,K); am2 reads the same view but builds
		// the subject as g(X,Y,Z).
		PrimitiveConceptAttributeMapping am1=new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(), ob1, v), new PViewHead("x6",lx4n));
		PrimitiveConceptAttributeMapping am2=new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(), ob2, v), new PViewHead("x6",lx4n));
		
		// The block head's arguments are, in order, f(H,J), f(X,Y) and the value K; the query atom
		// below is matched against this order.
		List<IPrimitiveTerm> listTermB=new LinkedList<IPrimitiveTerm>();
		listTermB.add(ob3);
		listTermB.add(ob1);
		listTermB.add(v);
		
		// bm and bm2 have the same head and differ only in the view they read, x8(X,Y,H,J,K) or
		// x9(Y,X,H,J,K).
		PrimitiveBlockMapping bm=new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom)atomq).getName(),listTermB), new PViewHead("x8",lx7n));
		PrimitiveBlockMapping bm2=new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom)atomq).getName(),listTermB), new PViewHead("x9",lx8n));

		System.out.println("Mappings:");
		System.out.println("ConceptMapping: "+cm1.toString());
		System.out.println("ConceptMapping: "+cm2.toString());
		System.out.println("ConceptMapping: "+cm3.toString());
		System.out.println("RoleMapping: "+rm1.toString());
		System.out.println("RoleMapping: "+rm2.toString());
		System.out.println("AttributeMapping: "+am1.toString());
		System.out.println("AttributeMapping: "+am2.toString());
		System.out.println("BlockMapping: "+bm.toString());
		System.out.println("BlockMapping: "+bm2.toString());
		
		/*Add list of predicateMapping*/
		List<IOntologyPredicateMapping> listm=new LinkedList<IOntologyPredicateMapping>();
		// All nine mappings go into one list, which is the input of
		// precomputeDividedOntologyPredicateMappingCollection.
		listm.add(cm1);
		listm.add(cm2);
		listm.add(cm3);
		listm.add(rm1);
		listm.add(rm2);
		listm.add(am1);
		listm.add(am2);
		listm.add(bm);
		listm.add(bm2);
		/*Creo lista primitiveView*/
		
		List<PrimitiveView> listpv=new LinkedList<PrimitiveView>();
		// px1 to px9 go into listpv, the view list passed to unfold.
		listpv.add(px1);
		listpv.add(px2);
		listpv.add(px3);
		listpv.add(px4);
		listpv.add(px5);
		listpv.add(px6);
		listpv.add(px7);
		listpv.add(px8);
		listpv.add(px9);
		
		System.out.println();
		System.out.println("PrimitiveView:");
		Iterator<PrimitiveView> it=listpv.iterator();
		while(it.hasNext())
			System.out.println(it.next());
		
		
		System.out.println();
		
		/* Creo le Assertions*/
		List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();		
		
		// Each ViewProjection picks column positions of a view; in this file the positions run
		// from 1 to the view's arity. pv says px1's columns 1,2 are included in px2's columns 1,2.
		ViewProjection first_vp = new ViewProjection(px1,new int[]{1,2});
		ViewProjection second_vp = new ViewProjection(px2,new int[]{1,2});
		PrimitiveViewInclusionAssertion pv = new PrimitiveViewInclusionAssertion(first_vp, second_vp);
		
		ViewProjection first_vp1 = new ViewProjection(px1,new int[]{1,2});
		ViewProjection second_vp1 = new ViewProjection(px6,new int[]{1,2});
		PrimitiveViewInclusionAssertion pv1 = new PrimitiveViewInclusionAssertion(first_vp1, second_vp1);
		
		ViewProjection first_vp2 = new ViewProjection(px2,new int[]{1,2});
		ViewProjection second_vp2 = new ViewProjection(px6,new int[]{1,2});
		PrimitiveViewInclusionAssertion pv2 = new PrimitiveViewInclusionAssertion(first_vp2, second_vp2);
		
		// pv3 projects px1's column 1 twice against columns 1,2 of the same view, so it asks that
		// the first column also appear paired with itself.
		ViewProjection first_vp3 = new ViewProjection(px1,new int[]{1,1});
		ViewProjection second_vp3 = new ViewProjection(px1,new int[]{1,2});
		PrimitiveViewInclusionAssertion pv3 = new PrimitiveViewInclusionAssertion(first_vp3, second_vp3);

		// pv4 swaps the first two columns of px6 and keeps columns 3 and 4 in place.
		ViewProjection first_vp4 = new ViewProjection(px6,new int[]{1,2,3,4});
		ViewProjection second_vp4 = new ViewProjection(px6,new int[]{2,1,3,4});
		PrimitiveViewInclusionAssertion pv4 = new PrimitiveViewInclusionAssertion(first_vp4, second_vp4);

		//Asserzione problematica
		ViewProjection first_vp5 = new ViewProjection(px6,new int[]{1,2,3,4});
		// Compared with pv4's single swap, pv5 rotates all four columns of px6, so position 1 maps
		// to 2, 2 to 3, 3 to 4 and 4 back to 1.
		ViewProjection second_vp5 = new ViewProjection(px6,new int[]{2,3,4,1});
		PrimitiveViewInclusionAssertion pv5 = new PrimitiveViewInclusionAssertion(first_vp5, second_vp5);
		
		System.out.println("ASS problematica:"+pv5);
		
		// pv6 rotates px2's three columns: position 1 on the left pairs with column 3 on the
		// right, 2 with 1, and 3 with 2.
		ViewProjection first_vp6 = new ViewProjection(px2,new int[]{1,2,3});
		ViewProjection second_vp6 = new ViewProjection(px2,new int[]{3,1,2});
		PrimitiveViewInclusionAssertion pv6 = new PrimitiveViewInclusionAssertion(first_vp6, second_vp6);

		// pv7 repeats column 1 on the left, (1,1,3), against (3,2,1) on the right of the same
		// view.
		ViewProjection first_vp7 = new ViewProjection(px2,new int[]{1,1,3});
		ViewProjection second_vp7 = new ViewProjection(px2,new int[]{3,2,1});
		PrimitiveViewInclusionAssertion pv7 = new PrimitiveViewInclusionAssertion(first_vp7, second_vp7);

		ViewProjection first_vp8 = new ViewProjection(px1,new int[]{1,2});
		// px1 and px4 have the same head list and the same SQL, so pv8 relates two views with
		// identical shape.
		ViewProjection second_vp8 = new ViewProjection(px4,new int[]{1,2});
		PrimitiveViewInclusionAssertion pv8 = new PrimitiveViewInclusionAssertion(first_vp8, second_vp8);

		// pv9 matches the two block mappings: px8's columns 1 to 5 are included in px9's columns
		// 2,1,3,4,5, the same swap of X and Y that separates lx7n from lx8n.
		ViewProjection first_vp9 = new ViewProjection(px8,new int[]{1,2,3,4,5});
		ViewProjection second_vp9 = new ViewProjection(px9,new int[]{2,1,3,4,5});
		PrimitiveViewInclusionAssertion pv9 = new PrimitiveViewInclusionAssertion(first_vp9, second_vp9);

		// Only the assertions added here reach the precompute step and unfold; pv4 and pv5 are not
		// in pvia.
		pvia.add(pv);
		pvia.add(pv1);
		pvia.add(pv2);
		pvia.add(pv3);
		pvia.add(pv6);
		pvia.add(pv7);
		pvia.add(pv8);
		pvia.add(pv9);

		
		System.out.println("Assertions:");
		Iterator<PrimitiveViewInclusionAssertion> itt=pvia.iterator();
		while(itt.hasNext())
			System.out.println(itt.next());
		
		System.out.println();
		
		
		/*FACCIO LE PRECOMPUTE*/
		Map<String,List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);
		// Both indexes group their input under string keys and are built from the same lists that
		// unfold also receives as arguments.
		Map<String,List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia);

		System.out.println("Precomputations:");
		System.out.println("HashMap OntologyPredicate "+map3.toString());
		System.out.println();
		System.out.println("HashMap PrimitiveViewInclusionAssertion"+mapPvia.toString());
		System.out.println();

		//Costruisco una query
		
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		Variable z = df.getVariable("z");
		Variable u = df.getVariable("u");
		Variable w = df.getVariable("w");
		
		// The three value constants fill the block atoms below; only h ends up in the query, as
		// atomq2's third argument.
		Constant h = df.getValueConstant("RIC");
		Constant h1 = df.getValueConstant("MARC");
		Constant h2 = df.getValueConstant("LUC");
		
		// The query has the single head term x, and its body is filled by the three atoms added
		// below.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		IAtom b1 = df.getBinaryAtom(attribute, x, h);
		IAtom b3 = df.getBinaryAtom(attribute, x, w);
		IAtom e = df.getBinaryAtom(role, x, y);
		IAtom b2 = df.getUnaryAtom(concept, y);
		UnaryAtom ua1 = df.getUnaryAtom(concept, x);
		df.getEqualAtom(z, df.getValueConstant("127"));
		
		List<ValueConstant> listc = new LinkedList<ValueConstant>();
		listc.add((ValueConstant) df.getValueConstant("COST1"));
		listc.add((ValueConstant) df.getValueConstant("COST2"));
		// d1t is the ground term f(COST1,COST2), with the same function name and two arguments as
		// ob1, which is the second argument of the block mapping head.
		DepthOneGroundTerm d1t = df.getDepthOneGroundTerm("f", listc);
		df.getBinaryAtom(role, x, d1t);
		df.getNotEqualAtom(x, d1t);
		
		List<ValueConstant> listd = new LinkedList<ValueConstant>();
		listd.add((ValueConstant) df.getValueConstant("COST3"));
		listd.add((ValueConstant) df.getValueConstant("COST4"));
		// d1t1 is f(COST3,COST4); oper2 is the only built here that joins the query, as the
		// condition x ≠ f(COST3,COST4).
		DepthOneGroundTerm d1t1 = df.getDepthOneGroundTerm("f", listd);
		OperatorAtom oper2 = df.getNotEqualAtom(x, d1t1);
		
		//Creo una UCQ
		IAtom atomq4;
		List<ITerm> headVarsq4=new LinkedList<ITerm>();
		headVarsq4.add(df.getVariable("x"));
		headVarsq4.add(df.getVariable("y"));
		headVarsq4.add(df.getVariable("z"));
		atomq4=df.getEnnaryAtom("ENNARY",headVarsq4);
		
		// The block atoms vary which positions hold variables and which hold constants or ground
		// terms; of them only atomq2, ENNARY(x, f(COST1,COST2), RIC), is added to the query.
		List<ITerm> headVarsq1=new LinkedList<ITerm>();
		headVarsq1.add(df.getVariable("x"));
		headVarsq1.add(d1t);
		headVarsq1.add(df.getVariable("z"));
		IAtom atomq1=df.getEnnaryAtom("ENNARY",headVarsq1);
		
		
		List<ITerm> headVarsq2=new LinkedList<ITerm>();
		headVarsq2.add(df.getVariable("x"));
		headVarsq2.add(d1t);
		headVarsq2.add(h);
		IAtom atomq2=df.getEnnaryAtom("ENNARY",headVarsq2);
		
		List<ITerm> headVarsq3=new LinkedList<ITerm>();
		headVarsq3.add(df.getVariable("x"));
		headVarsq3.add(h1);
		headVarsq3.add(h2);
		IAtom atomq3=df.getEnnaryAtom("ENNARY",headVarsq3);
		
		
		// The final query is q(x) :- Concept(x), ENNARY(x, f(COST1,COST2), RIC), x ≠
		// f(COST3,COST4), combining a concept atom, a block atom and an inequality.
		cq.addConjunctedQueryAtom(ua1);
		cq.addConjunctedQueryAtom(atomq2);
		cq.addConjunctedQueryAtom(oper2);
		// The union holds this one conjunctive query, so the unfolding covers a single disjunct.
		IUnionOfConjunctiveQueries ucq=df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		System.out.println("CQ :");
		System.out.println(cq);
		System.out.println("");
		
		// The arguments are, in order, the union, the views, an empty list, the inclusion
		// assertions, a second empty list, both precomputed indexes, the data source manager and
		// five fixed boolean flags whose meaning is set inside unfold.
		MappingRewriter.unfold(ucq, listpv, new LinkedList<>(), pvia, new LinkedList<>(), map3, mapPvia, adsm, true, false, false, true, true);
	}
}
