/*
 * Builds a small ontology-based data access setup by hand and runs a query through it. It creates
 * a TBox over one concept, one role and one attribute, nine SQL-backed primitive views, and
 * concept, role, attribute and block mappings. It also builds inclusion assertions between
 * projections of those views. For each query number in the loop, the query is parsed from an XML
 * file and reformulated against the ontology. Each conjunctive query of the parsed union is
 * separately contracted with the block definitions. The contracted union then goes to
 * MappingRewriter.unfold together with the views, the assertions, the precomputed mapping maps and
 * the MySQL data source manager, and each stage is printed to standard output.
 */
package it.uniroma1.dis.quonto.mapping.test.rewriter;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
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
 * Holds only the main method and keeps no fields, so every object it uses lives in local variables
 * of main.
 */
public class UnboundTest  {

	/**
	 * Ignores args. The long throws clause lets any checked failure, from building mappings to
	 * parsing XML or unfolding, escape main and end the run with a stack trace.
	 */
	public static void main(String args[])throws TermMappingMalformedException,
	UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
	InclusionAssertionException, MappingMalformedException, SAXException, IOException,
	ParserConfigurationException,ConstraintMalformedException,DataLevelConfigurationException,
	InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException,
	MappingRewriterStructureException, MappingRewriterException, QuontoPrestoException, QuontoDatalogException,
	ContractionException, InterruptedException, QuOntoReformulatorException{

		// The single factory that creates every predicate, variable, atom, TBox and ontology
		// below, and the Variable constructors also receive it.
		IMappingDomainFactory df = new MappingDomainFactory();
		// Created up front but used only as the data-source argument of the final unfold call.
		AbstractDataSourceManager adsm = new MySqlDataSourceManager();


		/*
		 * main predicates
		 */
		AtomicConcept concept = df.getAtomicConcept("persona");
		// The same three predicate objects appear both in the TBox assertions and in the atoms
		// whose atomic sets head the mappings.
		AtomicRole role = df.getAtomicRole("ama");
		ConceptAttribute attribute = df.getConceptAttribute("nataIl");
		/*
		 * main variables
		 */
		ITerm x1 = df.getVariable("X1");
		ITerm x2 = df.getVariable("X2");
		ITerm x3 = df.getVariable("X3");
		ITerm x4 = df.getVariable("X4");
		// These atoms differ only in their variables: persona(X1), persona(X4), persona(X2),
		// ama(X1,X2), nataIl(X1,X3), nataIl(X2,X3) and ama(X2,X1), whose arguments are swapped.
		// Their atomic sets become the heads of cm1, cm2, cm3, rm1, am1, am2 and rm2.
		IAtom atom1 = df.getUnaryAtom(concept, x1);
		IAtom atom6 = df.getUnaryAtom(concept, x4);
		IAtom atom5 = df.getUnaryAtom(concept, x2);
		IAtom atom2 =df.getBinaryAtom(role, x1, x2);
		IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
		IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);
		IAtom atom4 = df.getBinaryAtom(role, x2, x1);
		
		/*
		 * the TBox/Ontology
		 * simple inclusions, no functional assertions
		 */
		ITBoxAssertion isa = df.getInclusionAssertion(concept, concept);
		// Each assertion includes a predicate in itself, so the TBox holds no inclusion between
		// two different predicates.
		ITBoxAssertion isa1 = df.getInclusionAssertion(role, role);
		ITBoxAssertion isa2 = df.getInclusionAssertion(attribute, attribute);
		ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa1);
		tbox.addAssertion(isa2);
		IOntology onto = df.getNewOntology(tbox, null);
		System.out.println("----TBox:----");
		System.out.println(tbox);
		System.out.println();
		/*
		 * the primitive Views
		 */
		
		List<ITerm> lx1 = new LinkedList<ITerm>();
		// Each list is the column signature of one view head. lx4 and lx5 hold the same four names
		// but are separate lists: lx4 serves Pv6 and Pv7, and lx5 serves Pv8 and Pv9.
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

		// Pairs a named head with the SQL that supplies its rows. The mappings below name a view
		// only through a new PViewHead with the same string, such as "Pv1", plus their own
		// variable list, never through the px objects.
		PrimitiveView px1 = new PrimitiveView(new PViewHead("Pv1", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE_Persona");


		PrimitiveView px2 = new PrimitiveView(new PViewHead("Pv2", lx2), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE_Persona_Nuova");

		PrimitiveView px3 = new PrimitiveView(new PViewHead("Pv3", lx3), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE");

		// Pv4 reuses lx1, so it shares its two-column signature with Pv1 and Pv5 while reading a
		// different table. cm2 and the assertion pv8 refer to it.
		PrimitiveView px4 = new PrimitiveView(new PViewHead("Pv4", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE");

		PrimitiveView px5 = new PrimitiveView(new PViewHead("Pv5", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE");

		PrimitiveView px6 = new PrimitiveView(new PViewHead("Pv6", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE_NataIl");

		PrimitiveView px7 = new PrimitiveView(new PViewHead("Pv7", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE_Ama");

		PrimitiveView px8 = new PrimitiveView(new PViewHead("Pv8", lx5), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE_Amanti");
		
		PrimitiveView px9 = new PrimitiveView(new PViewHead("Pv9", lx5), "SELECT FIELD1, FIELD2, FIELD3, FIELD4" +
		" FROM TABLE_Amanti_Nuova");

		
		/*
		 * term lists for object terms and view heads
		 */
		
		List<ITerm> lx1n = new LinkedList<ITerm>();
		// These variables read view columns by position in mapping bodies. For cm1, Pv1's head
		// (FIELD1, FIELD2) is read as (X, Y), and ob1 = f(X, Y) builds the object from those two
		// values.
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
		// lx5n uses H and J, so ob3 = f(H, J) applies the same function symbol f as ob1 to
		// different columns. With Pv7 read as (X, Y, H, J) in lx6n, a single row yields both f(X,
		// Y) and f(H, J).
		lx5n.add(new Variable(df, "H"));
		lx5n.add(new Variable(df, "J"));

		List<ITerm> lx6n = new LinkedList<ITerm>();
		lx6n.add(new Variable(df, "X"));
		lx6n.add(new Variable(df, "Y"));
		lx6n.add(new Variable(df, "H"));
		lx6n.add(new Variable(df, "J"));
		
		List<ITerm> lx7n = new LinkedList<ITerm>();
		lx7n.add(new Variable(df, "X"));
		lx7n.add(new Variable(df, "Y"));
		lx7n.add(new Variable(df, "H"));
		lx7n.add(new Variable(df, "J"));
		
		List<ITerm> lx8n = new LinkedList<ITerm>();
		lx8n.add(new Variable(df, "X"));
		lx8n.add(new Variable(df, "Y"));
		lx8n.add(new Variable(df, "H"));
		lx8n.add(new Variable(df, "J"));
		
		/*
		 * PrimitiveValueTerm
		 */
		
		PrimitiveValueTerm v = new PrimitiveValueTerm
		(new Variable(df, "K"), "xsd:int");


		//mappings:

		PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);
		// ob2 applies g to three columns, so objects built from Pv2 rows use a different function
		// symbol and arity than those built with f.
		PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g", lx2n);
		PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f", lx5n);
		
		
		// cm1 and cm2 both map persona to f(X, Y), drawn from Pv1 and Pv4, so the concept gets
		// objects from two views. cm3 adds g(X, Y, Z) objects from Pv2.
		PrimitiveConceptMapping cm1 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom1.getAtomicSet(), ob1), 
				new PViewHead("Pv1",lx1n));
		PrimitiveConceptMapping cm2 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom6.getAtomicSet(), ob1), 
				new PViewHead("Pv4",lx1n));
		PrimitiveConceptMapping cm3 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom5.getAtomicSet(), ob2), 
				new PViewHead("Pv2",lx2n));
		// rm1 and rm2 read the same Pv7 row as (X, Y, H, J) but swap both the head variables and
		// the object terms. rm1 gives ama(f(X,Y), f(H,J)) through ama(X1,X2), and rm2 gives the
		// same pair through ama(X2,X1).
		PrimitiveRoleMapping rm1= new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom2.getAtomicSet(), ob1, ob3), 
				new PViewHead("Pv7", lx6n));
		PrimitiveRoleMapping rm2= new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom4.getAtomicSet(), ob3, ob1), 
				new PViewHead("Pv7", lx6n));
		// Pv6 is read as (X, Y, Z, K). am1 takes f(X, Y) as subject and K, typed xsd:int through
		// v, as the value. am2 uses the same view and value but takes g(X, Y, Z) as subject.
		PrimitiveConceptAttributeMapping am1 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead
				(atom3.getAtomicSet(), ob1, v), new PViewHead("Pv6",lx4n));
		PrimitiveConceptAttributeMapping am2 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead
				(atom8.getAtomicSet(), ob2, v), new PViewHead("Pv6",lx4n));
		
		/*
		 * PrimitiveBlockMapping, block definitions and all the else
		 */
		List<IPrimitiveTerm> listTermB = new LinkedList<IPrimitiveTerm>();
		// The order sets the block head's arguments: f(H, J) first, then f(X, Y).
		listTermB.add(ob3);
		listTermB.add(ob1);
		 
		List<ITerm> headVarsq=new LinkedList<ITerm>();
		// atomq is built with lowercase x and y, and below it supplies only its name "Amanti" to
		// the block mapping heads.
		headVarsq.add(df.getVariable("x"));
		headVarsq.add(df.getVariable("y"));
		IAtom atomq = df.getEnnaryAtom("Amanti", headVarsq);
		
		// The block body is persona(X1), persona(X2), ama(X1,X2), and the head below is Amanti(X1,
		// X2). Contraction receives this definition, labelled ID1, through the blocks list.
		IAtom atomb = df.getUnaryAtom(concept, x1);
		IAtom atomb1 = df.getUnaryAtom(concept, x2);
		IAtom atomb2 = df.getBinaryAtom(role, x1, x2);
		List<IAtom> body = new LinkedList<IAtom>();
		body.add(atomb); body.add(atomb1); body.add(atomb2);

		List<ITerm> headVars = new LinkedList<ITerm>();
		headVars.add(x1); headVars.add(x2);

		IAtom atom = df.getEnnaryAtom("Amanti", headVars);
		// The cast needs getEnnaryAtom to return an EnnaryAtom; any other type throws
		// ClassCastException here.
		BlockDefinition bd = new BlockDefinition(df, "ID1", (EnnaryAtom)atom, body);
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		blocks.add(bd);

		// bm and bm1 share the head name and the same listTermB object and differ only in their
		// source view, Pv8 against Pv9.
		PrimitiveBlockMapping bm = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom)atomq).getName(), 
				listTermB), new PViewHead("Pv8", lx7n));
		PrimitiveBlockMapping bm1 = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom)atomq).getName(), 
				listTermB), new PViewHead("Pv9", lx8n));

		System.out.println("----Mappings:----");
		System.out.println("ConceptMapping: " + cm1.toString());
		System.out.println("ConceptMapping: " + cm2.toString());
		System.out.println("ConceptMapping: " + cm3.toString());
		System.out.println("RoleMapping: " + rm1.toString());
		System.out.println("RoleMapping: " + rm2.toString());
		System.out.println("AttributeMapping: " + am1.toString());
		System.out.println("AttributeMapping: " + am2.toString());
		System.out.println();
		System.out.println("BlockDefinition: " + bd);
		System.out.println("BlockMapping: " + bm.toString());
		System.out.println("BlockMapping: " + bm1.toString());
		
		List<IOntologyPredicateMapping> listm = new LinkedList<IOntologyPredicateMapping>();
		listm.add(cm1);
		listm.add(cm2);
		listm.add(cm3);
		listm.add(rm1);
		listm.add(rm2);
		listm.add(am1);
		listm.add(am2);
		listm.add(bm);
		listm.add(bm1);
		
		// The full view list that unfold receives, in the same order as it is printed.
		List<PrimitiveView> listpv = new LinkedList<PrimitiveView>();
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
		System.out.println("----PrimitiveViews----:");
		Iterator<PrimitiveView> it = listpv.iterator();
		while(it.hasNext()){
			System.out.println(it.next());
		}
		
		System.out.println();
		
		List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();
		// Each projection pairs a view with column positions. The arrays here run from 1 up to the
		// view's column count, for example {3,1,2} on three-column Pv2. The assertion pv reads as
		// Pv1's columns 1 and 2 being contained in Pv2's columns 1 and 2.
		ViewProjection first_vp=new ViewProjection(px1, new int[] {1,2}),
		second_vp=new ViewProjection(px2,new int[] {1,2});
		PrimitiveViewInclusionAssertion pv = new PrimitiveViewInclusionAssertion(first_vp,second_vp);

		ViewProjection first_vp1=new ViewProjection(px1, new int[] {1,2}),
		second_vp1=new ViewProjection(px6,new int[] {1,2});
		PrimitiveViewInclusionAssertion pv1 = new PrimitiveViewInclusionAssertion(first_vp1, second_vp1);

		ViewProjection first_vp2=new ViewProjection(px2, new int[] {1,2}),
		second_vp2=new ViewProjection(px6,new int[] {1,2});
		PrimitiveViewInclusionAssertion pv2 = new PrimitiveViewInclusionAssertion(first_vp2, second_vp2);

		// The left projection repeats position 1, so pv3 relates Pv1's (col1, col1) to its own
		// (col1, col2). pv7 likewise repeats a position on Pv2.
		ViewProjection first_vp3=new ViewProjection(px1, new int[] {1,1}),
		second_vp3=new ViewProjection(px1,new int[] {1,2});
		PrimitiveViewInclusionAssertion pv3 = new PrimitiveViewInclusionAssertion(first_vp3, second_vp3);
		
		ViewProjection first_vp4=new ViewProjection(px6, new int[] {1,2,3,4}),
		second_vp4=new ViewProjection(px6,new int[] {2,1,3,4});
		PrimitiveViewInclusionAssertion pv4 = new PrimitiveViewInclusionAssertion(first_vp4, second_vp4);

		ViewProjection first_vp5=new ViewProjection(px6, new int[] {1,2,3,4}),
		second_vp5=new ViewProjection(px6,new int[] {2,3,4,1});
		PrimitiveViewInclusionAssertion pv5 = new PrimitiveViewInclusionAssertion(first_vp5, second_vp5);
		
		// pv6 compares Pv2 with a rotated copy of itself, (1,2,3) against (3,1,2).
		ViewProjection first_vp6=new ViewProjection(px2, new int[] {1,2,3}),
		second_vp6=new ViewProjection(px2,new int[] {3,1,2});
		PrimitiveViewInclusionAssertion pv6 = new PrimitiveViewInclusionAssertion(first_vp6, second_vp6);
		
		ViewProjection first_vp7=new ViewProjection(px2, new int[] {1,1,3}),
		second_vp7=new ViewProjection(px2,new int[] {3,2,1});
		PrimitiveViewInclusionAssertion pv7 = new PrimitiveViewInclusionAssertion(first_vp7, second_vp7);
		
		
		ViewProjection first_vp8=new ViewProjection(px1, new int[] {1,2}),
		second_vp8=new ViewProjection(px4,new int[] {1,2});
		PrimitiveViewInclusionAssertion pv8 = new PrimitiveViewInclusionAssertion(first_vp8, second_vp8);
		
		
		// pv9 relates all four columns of Pv8 to those of Pv9, the two views behind the block
		// mappings bm and bm1.
		ViewProjection first_vp9=new ViewProjection(px8, new int[] {1,2,3,4}),
		second_vp9=new ViewProjection(px9,new int[] {1,2,3,4});
		PrimitiveViewInclusionAssertion pv9 = new PrimitiveViewInclusionAssertion(first_vp9, second_vp9);
		
		pvia.add(pv);	
		pvia.add(pv1);
		pvia.add(pv2);	
		pvia.add(pv3);
		pvia.add(pv6);	
		pvia.add(pv7);
		pvia.add(pv8);
		pvia.add(pv9);
		
		System.out.println("----Inclusion Assertions:----");
		Iterator<PrimitiveViewInclusionAssertion> itt = pvia.iterator();
		while(itt.hasNext()){
			System.out.println(itt.next());
		}
		

		System.out.println(); System.out.println();
		System.out.println("------------------------------Queries------------------------------");
		System.out.println();
		
		/*
		 * load each query from its XML file and rewrite it
		 */
		for(int daje=13; daje<=13; daje++){
			
			/*
			 * DEFINE THE UNION OF CONJUNCTIVE QUERIES
			 */

			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			// Replaces the empty union just created with the parsed one. The path is built from
			// the loop counter, so daje = 13 reads ".../MappingRewriterSimple/q13.xml", resolved
			// against the working directory.
			ucq = new UCQXMLParserOld("./resources/inputs/queries XML/MappingRewriterSimple/q"+daje+".xml").getUCQ();
			System.out.println();
			System.out.println();
			System.out.println("Q" + daje + ") " + ucq);
			System.out.println();
		
			// A new reformulator is built on every pass, over the same ontology and with the flag
			// true.
			PrestoReformulator pr = new PrestoReformulator(df, onto, true);
			IUnionOfConjunctiveQueries reformulated = pr.reformulate(ucq);
			System.out.println("Presto Reformulation:" + reformulated);
			IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
			// Contracts each conjunctive query of the parsed union against the block list. The
			// results are added to contracted in the same order, one per input query.
			for(IConjunctiveQuery cq: ucq.getConjunctiveQueries()){
				IConjunctiveQuery newCq= Contraction.contract(df,cq, blocks);
				contracted.addQuery(newCq);
			}
			System.out.println("Contracted:" + contracted);
			// Both maps are rebuilt on each pass from the same lists built above the loop.
			Map<String, List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);
			Map<String,List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia);
			// Unfolds the contracted union over the views and inclusion assertions, using both
			// precomputed maps and adsm. Two fresh empty lists fill the second and fourth
			// arguments, and five boolean flags complete the call.
			MappingRewriter.unfold(contracted, listpv, new LinkedList<>(), pvia, 
									new LinkedList<>(), map3, mapPvia, adsm, true, false, false, true, true);
		}

	}


}
