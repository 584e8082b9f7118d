/*
 * Builds a small ontology, mappings and view inclusions entirely in memory, then runs two stored
 * queries through the chain reformulate, contract, unfold to SQL and serialize. One mapping
 * factory creates nearly every domain object and is shared by the reformulator and the contraction
 * step. Primitive views are tied to mappings only through matching view names such as "Pv1". Block
 * definitions feed contraction, and the mapping, view and inclusion lists feed unfolding. The
 * results of each query are handed, with the first parsed conjunctive query, to the block mapping
 * serializer.
 */
package it.uniroma1.dis.mastro.api.test;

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
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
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
import it.uniroma1.dis.quonto.mapping.tool.BlockMappingSerializer;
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
 * Has no fields, so every object lives in locals of main and is rebuilt on each run.
 */
public class BlockMappingSerializerTest1 {
	
	/**
	 * Ignores its arguments; each checked exception from parsing, reformulation, contraction,
	 * unfolding or serialization is declared rather than caught, so the first failure ends the
	 * run.
	 */
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, QuontoPrestoException, QuontoDatalogException, ContractionException, InterruptedException, QuOntoReformulatorException {		
		
		//DIRECTORY FILE PER SALVATAGGI/CREAZIONE:
		String mappingFile, outFile;
		IUnionOfConjunctiveQueries ucq;
		
		
		//IDENTIFICATORI (Exp, Range, Var, ..)
		IMappingDomainFactory df = new MappingDomainFactory();
		// Created with no connection settings in this code; its only use is as an argument to the
		// unfolding call inside the query loop.
		AbstractDataSourceManager adsm = new MySqlDataSourceManager();
		// These three predicate names are reused by the atoms, the inclusion assertions and,
		// through their atomic sets, the mapping heads.
		AtomicConcept concept = df.getAtomicConcept("persona");
        AtomicRole role = df.getAtomicRole("ama");
        ConceptAttribute attribute = df.getConceptAttribute("nataIl");
        
        // x1 and x2 are reused later as the head and body variables of the block definition.
        ITerm x1 = df.getVariable("X1");
        ITerm x2 = df.getVariable("X2");
        ITerm x3 = df.getVariable("X3");
        ITerm x4 = df.getVariable("X4");
        
        //ATOMI
        IAtom atom1 = df.getUnaryAtom(concept, x1);
        // Only the atomic set of atom1, atom6 and atom5 is read later, as the predicate of a
        // concept mapping head.
        IAtom atom6 = df.getUnaryAtom(concept, x4);
        IAtom atom5 = df.getUnaryAtom(concept, x2);
        
        // atom2 and atom4 use the same role with arguments in opposite order; rm1 and rm2 mirror
        // this by swapping their two object terms.
        IAtom atom2 = df.getBinaryAtom(role, x1, x2);
        // atom3 and atom8 give the attribute predicate for am1 and am2.
        IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
        
        IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);
        IAtom atom4 = df.getBinaryAtom(role, x2, x1);        
        
        //INCLUSION ASSERTION
        ITBoxAssertion isa1 = df.getInclusionAssertion(concept, concept);
        // Each assertion includes a predicate in itself, so the TBox lists the three predicates
        // without relating any two of them.
        ITBoxAssertion isa2 = df.getInclusionAssertion(role, role);
        ITBoxAssertion isa3 = df.getInclusionAssertion(attribute, attribute);  
        
        
        //TBOX
        ITBox tbox = df.getNewTBox();
        // The TBox is filled before the ontology is built from it; the ontology gets null as its
        // second argument.
        tbox.addAssertion(isa1);
        tbox.addAssertion(isa2);
        tbox.addAssertion(isa3);        
        
        //ONTOLOGIA
        IOntology onto = df.getNewOntology(tbox, null);
        
        System.out.println("----TBox:----");
        System.out.println(tbox);
        System.out.println();
        
        
        //CREAZIONE PRIMITIVE VIEWS
        
        
        //LISTE DI VARIABILI
        
        List<ITerm> lx1 = new LinkedList<ITerm>();
        // Column variables for a view head are built with the Variable constructor, not
        // df.getVariable; lx1 holds two columns.
        lx1.add(new Variable(df, "FIELD1"));
        lx1.add(new Variable(df, "FIELD2"));
        
        // lx2, lx3, lx4 and lx5 hold three, one, four and four columns; lx4 and lx5 have equal
        // contents but are separate lists.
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
        
        
        
      //PRIMITIVE VIEWS
        PrimitiveView px1 = new PrimitiveView(
        		new PViewHead("Pv1", lx1), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Persona");
        
        // Each view pairs a named head with SQL text; mappings refer back to a view only by
        // repeating its name, for example cm3 names "Pv2".
        PrimitiveView px2 = new PrimitiveView(new PViewHead("Pv2", lx2), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Persona_Nuova");
        
        PrimitiveView px3 = new PrimitiveView(new PViewHead("Pv3", lx3), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        
        // Pv4 and Pv5 share the very same lx1 list object with Pv1.
        PrimitiveView px4 = new PrimitiveView(new PViewHead("Pv4", lx1), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        
        PrimitiveView px5 = new PrimitiveView(new PViewHead("Pv5", lx1), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        
        // Pv6 backs both attribute mappings, Pv7 both role mappings, and Pv8 and Pv9 the two block
        // mappings.
        PrimitiveView px6 = new PrimitiveView(new PViewHead("Pv6", lx4), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_NataIl");
        
        PrimitiveView px7 = new PrimitiveView(new PViewHead("Pv7", lx4), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Ama");
        
        PrimitiveView px8 = new PrimitiveView(new PViewHead("Pv8", lx5), 
        		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Amanti");
        
        PrimitiveView px9 = new PrimitiveView(new PViewHead("Pv9", lx5), 
    		"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Amanti_Nuova");
        
        
        
        
        //TERMINI NOMINALI (liste)
        List<ITerm> lx1n = new LinkedList<ITerm>();
        // Mapping bodies use these lists; each has as many variables as the head of the view it
        // names, for example lx1n has two for Pv1 and lx4n four for Pv6.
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
        // lx5n supplies the arguments of ob3, kept apart from the X and Y of ob1.
        lx5n.add(new Variable(df, "H"));
        lx5n.add(new Variable(df, "J"));
        
        // lx6n, lx7n and lx8n have the same contents, X, Y, H, J, so one four-column view row
        // yields the variables of both ob1 and ob3.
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
        
        //TERMINI NOMINALI (oggetti)
        
        //Variabile tipizzata
        PrimitiveValueTerm v = new PrimitiveValueTerm(new Variable(df, "K"), "xsd:int" );
        
      //costruttori funzionali con liste di variabili
        PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);
        // ob1 is f(X,Y), ob2 is g(X,Y,Z) and ob3 is f(H,J): ob1 and ob3 share the symbol f over
        // different variables. The typed value term v wraps K as xsd:int, and K is the last
        // variable of lx4n.
        PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g", lx2n);
        PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f", lx5n);
        
        //MAPPING ASSERTION
        
        PrimitiveConceptMapping cm1 = new PrimitiveConceptMapping(
        		new PrimitiveConceptMappingHead(atom1.getAtomicSet() , ob1), new PViewHead("Pv1", lx1n)); 
        // cm1 and cm2 build the same head term f(X,Y) for the concept from two different views,
        // Pv1 and Pv4.
        PrimitiveConceptMapping cm2 = new PrimitiveConceptMapping(
        		new PrimitiveConceptMappingHead(atom6.getAtomicSet() , ob1), new PViewHead("Pv4", lx1n)); 
        PrimitiveConceptMapping cm3 = new PrimitiveConceptMapping(
        		new PrimitiveConceptMappingHead(atom5.getAtomicSet() , ob2), new PViewHead("Pv2", lx2n));
        
        // Both role mappings read Pv7; rm1 puts f(X,Y) before f(H,J) and rm2 reverses them.
        PrimitiveRoleMapping rm1 = new PrimitiveRoleMapping(
        		new PrimitiveRoleMappingHead( atom2.getAtomicSet(), ob1 , ob3 ), new PViewHead("Pv7", lx6n) );
        PrimitiveRoleMapping rm2 = new PrimitiveRoleMapping(
        		new PrimitiveRoleMappingHead( atom4.getAtomicSet(), ob3 , ob1 ), new PViewHead("Pv7", lx6n) );
        
        // The attribute mappings pair an object term with the typed value v from Pv6; am2 uses the
        // three-argument g(X,Y,Z), whose Z is the third column of lx4n.
        PrimitiveConceptAttributeMapping am1 = new PrimitiveConceptAttributeMapping(
        		new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet() , ob1, v),new PViewHead("Pv6", lx4n));
        PrimitiveConceptAttributeMapping am2 = new PrimitiveConceptAttributeMapping(
        		new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet() , ob2, v),new PViewHead("Pv6", lx4n));
        
       		        
        // The order of this list gives the order of the block mapping head's terms: f(H,J) first,
        // then f(X,Y).
        List<IPrimitiveTerm> listTermB = new LinkedList<IPrimitiveTerm>();
        listTermB.add(ob3);
        listTermB.add(ob1);
        	        
        //qualunque query di mapping
        List<ITerm> headVarsq = new LinkedList<ITerm>();
        // atomq is read only for its name "Amanti" in the block mapping heads; its lowercase head
        // variables are not used anywhere else.
        headVarsq.add(df.getVariable("x"));
        headVarsq.add(df.getVariable("y"));        
        IAtom atomq = df.getEnnaryAtom("Amanti", headVarsq);
        
        
        
        // The block body is persona(X1), persona(X2), ama(X1,X2), and its head Amanti(X1,X2)
        // carries the same name as the block mapping heads.
        IAtom atomb = df.getUnaryAtom(concept, x1);
        IAtom atomb1= df.getUnaryAtom(concept, x2);
        IAtom atomb2= df.getBinaryAtom(role, x1, x2);
        
        List<IAtom> body = new LinkedList<IAtom>();
        body.add(atomb);
        body.add(atomb1);
        body.add(atomb2);
        
        List<ITerm> headVars = new LinkedList<ITerm>();
        headVars.add(x1);
        headVars.add(x2);
        
        IAtom atom = df.getEnnaryAtom("Amanti", headVars);
        
        // getEnnaryAtom returns the IAtom interface, so the cast is needed here and would throw
        // ClassCastException if another atom type came back.
        BlockDefinition bd = new BlockDefinition(df, "ID1", (EnnaryAtom) atom, body);
		

        
        // The single block definition goes to Contraction.contract once for every reformulated
        // query.
        List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
        blocks.add(bd);
        
        // bm and bm1 share one head name and the same listTermB object, and differ only in the
        // view they read, Pv8 or Pv9.
        PrimitiveBlockMapping bm = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom) atomq).getName(), listTermB), new PViewHead("Pv8", lx7n));
        PrimitiveBlockMapping bm1 = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom) atomq).getName(), listTermB), new PViewHead("Pv9", lx8n));
        
        
        
               
        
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
        
        // All nine mappings are put in one list, which the loop splits into a map keyed by String
        // before unfolding.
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
        
        // All nine views are put in one list, which goes directly to the unfolding call.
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
        // Printing uses the views' toString methods.
        for (Iterator<PrimitiveView> it1 = listpv.iterator(); it1.hasNext();) {
			System.out.println(it1.next());
		}
        System.out.println();
        
        
      //CREAZIONE PRIMITIVE VIEWS INCLUSION ASSERTION
        
        List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();
        
        // The projected positions run from 1 to the size of the view head, for example 1 to 4 for
        // the four-column Pv6; each assertion sets a first projection against a second.
        ViewProjection first_vp = new ViewProjection(px1, new int []{1 ,2});
        ViewProjection second_vp = new ViewProjection(px2, new int [] { 1, 2});
        PrimitiveViewInclusionAssertion pv = new PrimitiveViewInclusionAssertion(first_vp, second_vp );
               
        
        ViewProjection first_vp1 = new ViewProjection(px1, new int []{1,2});
        ViewProjection second_vp1 = new ViewProjection(px6, new int [] { 1, 2});
        PrimitiveViewInclusionAssertion pv1 = new PrimitiveViewInclusionAssertion(first_vp1, second_vp1 );
               
        
              
        ViewProjection first_vp2 = new ViewProjection(px2, new int []{1,2});
        ViewProjection second_vp2 = new ViewProjection(px6, new int [] { 1, 2 });
        PrimitiveViewInclusionAssertion pv2 = new PrimitiveViewInclusionAssertion(first_vp2, second_vp2 );
        
        
        // Repeated positions, such as {1,1} on Pv1 here, are accepted when the projection is
        // built.
        ViewProjection first_vp3 = new ViewProjection(px1, new int []{1,1});
        ViewProjection second_vp3 = new ViewProjection(px1, new int [] { 1, 2});
        PrimitiveViewInclusionAssertion pv3 = new PrimitiveViewInclusionAssertion(first_vp3, second_vp3 );
        
        
        // pv4 swaps the first two of Pv6's four columns, while pv5 rotates them so that column 1
        // moves to the end.
        ViewProjection first_vp4 = new ViewProjection(px6, new int []{1,2,3,4});
        ViewProjection second_vp4 = new ViewProjection(px6, new int [] { 2, 1,3,4});
        PrimitiveViewInclusionAssertion pv4 = new PrimitiveViewInclusionAssertion(first_vp4, second_vp4 );
        
        
        ViewProjection first_vp5 = new ViewProjection(px6, new int []{1,2,3,4});
        ViewProjection second_vp5 = new ViewProjection(px6, new int [] { 2,3,4,1});
        PrimitiveViewInclusionAssertion pv5 = new PrimitiveViewInclusionAssertion(first_vp5, second_vp5 );
        
              
        
        // pv6 rotates Pv2's three columns as 3,1,2; pv7 sets a projection that repeats column 1
        // against a reversed one.
        ViewProjection first_vp6 = new ViewProjection(px2, new int []{1,2,3});
        ViewProjection second_vp6 = new ViewProjection(px2, new int [] { 3,1,2});
        PrimitiveViewInclusionAssertion pv6 = new PrimitiveViewInclusionAssertion(first_vp6, second_vp6 );
               
        
        ViewProjection first_vp7 = new ViewProjection(px2, new int []{1,1,3});
        ViewProjection second_vp7 = new ViewProjection(px2, new int [] { 3,2,1});
        PrimitiveViewInclusionAssertion pv7 = new PrimitiveViewInclusionAssertion(first_vp7, second_vp7 );
        
        
       ViewProjection first_vp8 = new ViewProjection(px1, new int []{1,2});
       ViewProjection second_vp8 = new ViewProjection(px4, new int [] { 1,2});
       PrimitiveViewInclusionAssertion pv8 = new PrimitiveViewInclusionAssertion(first_vp8, second_vp8 );
       
       
       // pv9 links Pv8 and Pv9, the two views behind the block mappings bm and bm1.
       ViewProjection first_vp9 = new ViewProjection(px8, new int []{1,2,3,4});
       ViewProjection second_vp9 = new ViewProjection(px9, new int [] { 1,2,3,4});
       PrimitiveViewInclusionAssertion pv9 = new PrimitiveViewInclusionAssertion(first_vp9, second_vp9 );
               
        
        // This list of eight assertions is passed to unfolding twice, once directly and once
        // through the map built from it.
        pvia.add(pv);
        pvia.add(pv1);
        pvia.add(pv2);
        pvia.add(pv3);
        pvia.add(pv6);
        pvia.add(pv7);
        pvia.add(pv8);
        pvia.add(pv9);
              
       
        System.out.println("----Inclusion Assertions:----");
        for (Iterator<PrimitiveViewInclusionAssertion> itt = pvia.iterator(); itt.hasNext();) {
			System.out.println(itt.next());
		}
        System.out.println();
        
        
       //DIRECTORY FILE MAPPING
        mappingFile = "./src/main/resources/blockMappingSerializer/mappingTestSERIALIZED1.xml";
        // Both paths name the same file, and serialize receives that one path as its input and as
        // its output.
        outFile = "./src/main/resources/blockMappingSerializer/mappingTestSERIALIZED1.xml";       
        
        
       
        
       
        System.out.println();
        System.out.println("------------------------------Queries------------------------------");
        System.out.println();
        
        // Runs the chain for i = 11 and 12; apart from the shared file path, each pass builds its
        // own reformulator, maps and results.
        for (int i = 11; i <= 12; i++){
        	
        	ucq = df.getNewUnionOfConjunctiveQueries();
            // The file path comes from i; for example, i = 11 reads
            // ".../MappingRewriterSimpleQueries/q11.xml".
            ucq = new UCQXMLParserOld("./src/main/resources/MappingRewriterSimpleQueries/q"+ i +".xml").getUCQ();
            
            System.out.println();
    		System.out.println();
    		System.out.println("Q" + i + ") " + ucq);
            System.out.println();
            
         // Instance of PRESTO REFORMULATOR
            PrestoReformulator pr = new PrestoReformulator(df, onto, true);
            IUnionOfConjunctiveQueries reformulated = pr.reformulate(ucq);
            System.out.println("Presto Reformulation:" + reformulated);
            
          //CONTRACTION
            IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
            // Each reformulated conjunctive query is contracted on its own against the block list,
            // and its result is added to a fresh union.
            for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) 
            {
                    IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
                    contracted.addQuery(newCq);
            }
            System.out.println("Contracted:" + contracted);
            
          
         
    		// Both maps are rebuilt on each pass from the same unchanged lists, so both passes get
    		// the same maps.
    		Map<String, List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);        		
    		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia);
    		
    		// The contracted union is unfolded against the views, inclusion assertions,
    		// precomputed maps and data source manager; the three empty lists and five boolean
    		// flags are passed as they stand.
    		List<OutputStructure> sql =  MappingRewriter.unfold(contracted, listpv, new LinkedList<>(), pvia, new LinkedList<>(), map3, mapPvia, adsm,  true, false, false, true, true);
    		
    		System.out.println(sql);
    		      		
    		// The first conjunctive query is taken from the union as parsed, not from its
    		// reformulated or contracted form; get(0) needs the parsed union to hold at least one
    		// query.
    		BlockMappingSerializer.serialize(mappingFile, outFile, ucq.getConjunctiveQueries().get(0), sql);
        }        
	   }
}
