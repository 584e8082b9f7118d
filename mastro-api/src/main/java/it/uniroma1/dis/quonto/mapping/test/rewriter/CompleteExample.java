/*
 * Builds a small ontology, SQL-backed primitive views, mappings from ontology predicates to those
 * views, a block definition and inclusion assertions between view projections, then runs two
 * stored queries through reformulation, contraction and mapping unfolding. One
 * MappingDomainFactory creates the concepts, atoms, TBox, ontology and query containers, and is
 * passed on to the reformulator, the contraction and the views' variables, so every stage works
 * with objects from the same factory. For each query the order is fixed: parse, reformulate
 * against the ontology, contract each conjunctive query against the block list, then unfold the
 * contracted union using the views, mappings and inclusion assertions built earlier. Mappings name
 * their views by the same strings, Pv1 to Pv9, that the PrimitiveView heads carry.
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
 * Implements the complete example
 *
 */
public class CompleteExample{

    /**
     * Declares every checked exception that the parser, reformulator, contraction and rewriter can
     * raise, so any failure ends the run at once and no query after it is processed.
     */
    public static void main(String [] args) throws TermMappingMalformedException, UnrecognizedTypeException,
               OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException,
               SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException,
               InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException,
               MappingRewriterException, QuontoPrestoException, QuontoDatalogException, ContractionException, InterruptedException, QuOntoReformulatorException {

       // This one factory instance is reused for the ontology, for the Variable constructors and
       // for the reformulator and contraction calls, so it must stay the same object throughout.
       IMappingDomainFactory df = new MappingDomainFactory();


       // Created without any configuration in this method and used only as an argument to
       // MappingRewriter.unfold at the end of each loop pass.
       AbstractDataSourceManager adsm = new MySqlDataSourceManager();



       //***** Building TBox *****
           AtomicConcept concept = df.getAtomicConcept("persona");
           // These three predicates, together with the concept above, are the only ontology
           // symbols; every atom, mapping head and block body below reuses these same objects.
           AtomicRole role = df.getAtomicRole("ama");
           ConceptAttribute attribute = df.getConceptAttribute("nataIl");

           //TERMINI
           ITerm x1 = df.getVariable("X1");
           // X1 and X2 are reused as the body and head variables of the block definition, so
           // changing them changes which positions the block head links to the body.
           ITerm x2 = df.getVariable("X2");
           ITerm x3 = df.getVariable("X3");
           ITerm x4 = df.getVariable ("X4");


           //ATOMI
           IAtom atom1 = df.getUnaryAtom(concept, x1);
           // Of these seven atoms only the predicate sets obtained through getAtomicSet() reach
           // the mappings; the variables they carry are not passed on from here.
           IAtom atom6 = df.getUnaryAtom(concept, x4);
           IAtom atom5 = df.getUnaryAtom(concept, x2);
           IAtom atom2 = df.getBinaryAtom(role, x1, x2);
           IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
           IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);
           IAtom atom4 = df.getBinaryAtom(role, x2, x1);

           // Each assertion includes a predicate in itself, so the TBox holds only these three
           // reflexive inclusions and no inclusion between different predicates.
           ITBoxAssertion isa = df.getInclusionAssertion(concept, concept);
           ITBoxAssertion isa1 = df.getInclusionAssertion(role, role);
           ITBoxAssertion isa2 = df.getInclusionAssertion(attribute, attribute);


           //TBox
           ITBox tbox = df.getNewTBox();

           tbox.addAssertion(isa);
           tbox.addAssertion(isa1);
           tbox.addAssertion(isa2);

           //define first ontology
           IOntology onto = df.getNewOntology(tbox, null);
           // Prints the TBox through its toString; the output has no other effect on the run.
           System.out.println("----TBox:----");
           System.out.println(tbox);
           System.out.println();

        //***** Building mappings and PrimitiveViews *****

           //Mapping Head  variables
           //LIST<TERM>
           List<ITerm> lx1 = new LinkedList<ITerm>();
           // Head variable lists for the views: lx1 is shared by Pv1, Pv4 and Pv5, lx2 by Pv2, lx3
           // by Pv3, lx4 by Pv6 and Pv7, lx5 by Pv8 and Pv9. The same list object is passed to
           // several heads.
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


           //PRIMITIVEVIEWS
           PrimitiveView px1 = new PrimitiveView(new PViewHead("Pv1", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Persona");
           // Each view pairs a named head with the SQL text it stands for; the names given here
           // are what the mapping bodies and projections refer to.
           PrimitiveView px2 = new PrimitiveView(new PViewHead("Pv2", lx2), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Persona_Nuova");
           PrimitiveView px3 = new PrimitiveView(new PViewHead("Pv3", lx3), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
           PrimitiveView px4 = new PrimitiveView(new PViewHead("Pv4", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
           PrimitiveView px5 = new PrimitiveView(new PViewHead("Pv5", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
           PrimitiveView px6 = new PrimitiveView(new PViewHead("Pv6", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_NataIl");
           PrimitiveView px7 = new PrimitiveView(new PViewHead("Pv7", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Ama");
           PrimitiveView px8 = new PrimitiveView(new PViewHead("Pv8", lx5), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Amanti");
           PrimitiveView px9 = new PrimitiveView(new PViewHead("Pv9", lx5), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Amanti_Nuova");


           //MAPPINGS
           //Primitive Object Term Variables
           // Head Variables
           List<ITerm> lx1n = new LinkedList<ITerm>();
           // Argument lists for the mapping bodies and object terms: lx1n (X, Y) feeds ob1 and the
           // Pv1/Pv4 bodies, lx2n (X, Y, Z) feeds ob2 and Pv2, lx4n ends in K, the variable of the
           // value term, and lx6n to lx8n join ob1's X, Y with ob3's H, J.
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

           //Primitive Object Terms
           PrimitiveValueTerm v = new PrimitiveValueTerm(new Variable(df, "K"), "xsd:int");

           // ob1 and ob3 both use the function symbol f, but over different variables, X, Y and H,
           // J, so one view row can yield two objects built by the same function. ob2 uses g over
           // three variables. The value term v just above binds K, the fourth argument of Pv6
           // through lx4n, with type xsd:int.
           PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);
           PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g", lx2n);
           PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f", lx5n);;

           //MAPPINGS

           PrimitiveConceptMapping cm1 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom1.getAtomicSet(), ob1) , new PViewHead("Pv1", lx1n));
           // cm1 and cm2 both build persona objects with ob1, from Pv1 and Pv4, while cm3 builds
           // them with ob2 from Pv2, so persona is fed by three views and two object-term shapes.
           PrimitiveConceptMapping cm2 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom6.getAtomicSet(), ob1) , new PViewHead("Pv4", lx1n));
           PrimitiveConceptMapping cm3 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom5.getAtomicSet(), ob2) , new PViewHead("Pv2", lx2n));

           // rm1 and rm2 both read Pv7 with arguments X, Y, H, J; rm1 puts the ob1 object first
           // and the ob3 object second, and rm2 swaps them, so a single Pv7 row feeds ama in both
           // directions.
           PrimitiveRoleMapping rm1 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom2.getAtomicSet(), ob1, ob3) , new PViewHead("Pv7", lx6n));
           PrimitiveRoleMapping rm2 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom4.getAtomicSet(), ob3, ob1) , new PViewHead("Pv7", lx6n));

           // Both attribute mappings read Pv6 and attach the same typed value v; they differ only
           // in which object term, ob1 or ob2, is the attribute's subject.
           PrimitiveConceptAttributeMapping am1 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(), ob1, v), new PViewHead("Pv6", lx4n));
           PrimitiveConceptAttributeMapping am2 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(), ob2, v), new PViewHead("Pv6", lx4n));

           //IPrimitiveBlockMapping
           IAtom atomq =  null;
           // These atoms start as null and are assigned below before their first use.
           IAtom atomb =  null;
           IAtom atomb1 =  null;
           IAtom atomb2 = null;
           IAtom atom = null;

           // The order ob3 then ob1 sets the order of the block head's terms in the block
           // mappings.
           List<IPrimitiveTerm> listTermB = new LinkedList<IPrimitiveTerm>();
           listTermB.add(ob3);
           listTermB.add(ob1);


                 // atomq provides only its predicate name, Amanti, for the block mapping heads at
                 // 266; its lowercase variables x and y are not used elsewhere.
                 List<ITerm> headVarsq = new LinkedList<ITerm>();
                 headVarsq.add(df.getVariable("x"));
                 headVarsq.add(df.getVariable("y"));
                 atomq = df.getEnnaryAtom("Amanti", headVarsq);

                 // Block body persona(X1), persona(X2), ama(X1, X2), with the head Amanti(X1, X2)
                 // built just below from the same X1 and X2, so the head's two positions match the
                 // body's two persons.
                 atomb = df.getUnaryAtom(concept, x1);
                 atomb1 = df.getUnaryAtom(concept, x2);
                 atomb2 = df.getBinaryAtom(role, x1, x2);

                 List<IAtom> body = new LinkedList<IAtom>();
                 body.add(atomb);
                 body.add(atomb1);
                 body.add(atomb2);

                 List<ITerm> headVars = new LinkedList<ITerm>();
                 headVars.add(x1);
                 headVars.add(x2);
                 atom = df.getEnnaryAtom("Amanti",headVars);

           // The casts to EnnaryAtom assume getEnnaryAtom returns that class; if it returned
           // another IAtom the cast would throw ClassCastException here.
           BlockDefinition bd = new BlockDefinition(df, "ID1", (EnnaryAtom)atom, body);

           List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
           blocks.add(bd);

           // bm and bm1 share the same Amanti head and term list and differ only in their body
           // view, Pv8 or Pv9; their argument lists lx7n and lx8n hold the same four names.
           PrimitiveBlockMapping bm = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom)atomq).getName(), listTermB), new PViewHead("Pv8", lx7n)) ;
           PrimitiveBlockMapping bm1 = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom)atomq).getName(), listTermB), new PViewHead("Pv9", lx8n)) ;



           System.out.println("----Mappings:----");
           System.out.println("ConceptMapping: "+cm1.toString());
           System.out.println("ConceptMapping: "+cm2.toString());
           System.out.println("ConceptMapping: "+cm3.toString());
           System.out.println("RoleMapping: "+rm1.toString());
           System.out.println("RoleMapping: "+rm2.toString());
           System.out.println("AttributeMapping: "+am1.toString());
           System.out.println("AttributeMapping: "+am2.toString());
           System.out.println();
           System.out.println("BlockDefinition: "+bd);
           System.out.println("BlockMapping: "+bm.toString());
           System.out.println("BlockMapping: "+bm1.toString());

           // All nine mappings, concept, role, attribute and block, go into one list that is later
           // split by MappingRewriter.precomputeDividedOntologyPredicateMappingCollection.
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

           // Every PrimitiveView built above is listed here and passed as a whole to unfold.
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
           for(Iterator<PrimitiveView> it1 = listpv.iterator(); it1.hasNext();){
               System.out.println(it1.next());
           }

           System.out.println();
           // Filled below with only some of the projection assertions that are built.
           List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();

        //***** ViewProjections *****
           ViewProjection first_vp = new ViewProjection(px1, new int [] {1, 2});
           // Each ViewProjection pairs a view with an array of column positions, and each
           // PrimitiveViewInclusionAssertion pairs two projections of the same length. Here both
           // arrays are {1, 2}, relating the first two positions of Pv1 and Pv2.
           ViewProjection second_vp = new ViewProjection(px2, new int [] {1, 2});
           PrimitiveViewInclusionAssertion pv = new PrimitiveViewInclusionAssertion(first_vp,  second_vp);

           ViewProjection first_vp1 = new ViewProjection(px1, new int [] {1, 2});
           ViewProjection second_vp1 = new ViewProjection(px6, new int [] {1, 2});
           PrimitiveViewInclusionAssertion pv1 = new PrimitiveViewInclusionAssertion(first_vp1,  second_vp1);

           ViewProjection first_vp2 = new ViewProjection(px2, new int [] {1, 2});
           ViewProjection second_vp2 = new ViewProjection(px6, new int [] {1, 2});
           PrimitiveViewInclusionAssertion pv2 = new PrimitiveViewInclusionAssertion(first_vp2,  second_vp2);

           // The first array repeats position 1, so this projection of Pv1 has two entries that
           // both come from the same position, set against positions 1 and 2 of Pv1 itself.
           ViewProjection first_vp3 = new ViewProjection(px1, new int [] {1, 1});
           ViewProjection second_vp3 = new ViewProjection(px1, new int [] {1, 2});
           PrimitiveViewInclusionAssertion pv3 = new PrimitiveViewInclusionAssertion(first_vp3,  second_vp3);

           // pv4 and pv5 relate Pv6 to itself under a swap of the first two positions {2, 1, 3, 4}
           // and under a rotation {2, 3, 4, 1}.
           ViewProjection first_vp4 = new ViewProjection(px6, new int [] {1, 2, 3, 4});
           ViewProjection second_vp4 = new ViewProjection(px6, new int [] {2, 1, 3, 4});
           PrimitiveViewInclusionAssertion pv4 = new PrimitiveViewInclusionAssertion(first_vp4,  second_vp4);

           ViewProjection first_vp5 = new ViewProjection(px6, new int [] {1, 2, 3, 4});
           ViewProjection second_vp5 = new ViewProjection(px6, new int [] {2, 3, 4, 1});
           PrimitiveViewInclusionAssertion pv5 = new PrimitiveViewInclusionAssertion(first_vp5,  second_vp5);

           // Relates Pv2 to itself under the rotation {3, 1, 2} of its three positions.
           ViewProjection first_vp6 = new ViewProjection(px2, new int [] {1, 2, 3});
           ViewProjection second_vp6 = new ViewProjection(px2, new int [] {3, 1, 2});
           PrimitiveViewInclusionAssertion pv6 = new PrimitiveViewInclusionAssertion(first_vp6,  second_vp6);

           // Mixes a repeated position {1, 1, 3} with a reversal {3, 2, 1}, both over Pv2.
           ViewProjection first_vp7 = new ViewProjection(px2, new int [] {1, 1, 3});
           ViewProjection second_vp7 = new ViewProjection(px2, new int [] {3, 2, 1});
           PrimitiveViewInclusionAssertion pv7 = new PrimitiveViewInclusionAssertion(first_vp7,  second_vp7);


           // Relates the first two positions of Pv1 and Pv4, the two views that cm1 and cm2 use
           // for persona.
           ViewProjection first_vp8 = new ViewProjection(px1, new int [] {1, 2});
           ViewProjection second_vp8 = new ViewProjection(px4, new int [] {1, 2});
           PrimitiveViewInclusionAssertion pv8 = new PrimitiveViewInclusionAssertion(first_vp8,  second_vp8);

           // Relates all four positions of Pv8 and Pv9, the two views behind the block mappings bm
           // and bm1.
           ViewProjection first_vp9 = new ViewProjection(px8, new int [] {1, 2, 3, 4});
           ViewProjection second_vp9 = new ViewProjection(px9, new int [] {1, 2, 3, 4});
           PrimitiveViewInclusionAssertion pv9 = new PrimitiveViewInclusionAssertion(first_vp9,  second_vp9);

        //***** Inclusion Assertions and queries *****

           pvia.add(pv);
           // The list receives pv, pv1, pv2, pv3, pv6, pv7, pv8 and pv9, eight assertions in this
           // order; pv4 and pv5 are not added.
           pvia.add(pv1);
           pvia.add(pv2);
           pvia.add(pv3);
           pvia.add(pv6);
           pvia.add(pv7);
           pvia.add(pv8);
           pvia.add(pv9);

           // Prints each inclusion assertion in list order.
           System.out.println("----Inclusion Assertions:----");
           for(Iterator<PrimitiveViewInclusionAssertion> itt = pvia.iterator(); itt.hasNext();){
               System.out.println(itt.next());
           }

           System.out.println();
           System.out.println();
           System.out.println("------------------------------Queries------------------------------");
           System.out.println();

           UCQXMLParserOld uxpo;

           // Runs the pipeline for q11 and q12 only; changing the bounds selects other files of
           // the same name pattern.
           for(int i = 11; i <= 12; i++){

               // The empty union is replaced at once by the parser's result, so the initial value
               // never reaches the reformulator.
               IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
               // The path is relative, so it resolves against the working directory; run from
               // another directory, the file is not found and the parser's exception ends main.
               uxpo = new UCQXMLParserOld("./resources/inputs/queries XML/MappingRewriterSimple/q"+i+".xml");
               ucq = uxpo.getUCQ();

               System.out.println();
               System.out.println();

               System.out.println("Q"+i+") "+ucq);
               System.out.println();


               //***** Presto Reformulation *****
               PrestoReformulator pr = new PrestoReformulator(df, onto, true);
               // A new PrestoReformulator is built on each pass from the shared factory and
               // ontology and applied to the parsed union.
               IUnionOfConjunctiveQueries reformulated = pr.reformulate(ucq);

               System.out.println("Presto Reformulation:"+reformulated);

               //***** Contraction *****
               IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();

               // Each conjunctive query of the reformulated union is contracted separately against
               // the single block in blocks, and the results are added in the same order to a
               // union that starts empty.
               for(IConjunctiveQuery cq : reformulated.getConjunctiveQueries()){
                   IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
                   contracted.addQuery(newCq);
               }

               // After printing, the pass builds the mapping collection divided by predicate and
               // the assertion map from listm and pvia, which stay the same on every pass, then
               // unfolds the contracted union with the views, two new empty lists, the assertions,
               // both maps, the data source manager and five boolean flags.
               System.out.println("Contracted:"+contracted);


               //***** Maps *****
           //-----Divide Ontology Predicate Mapping Collection-----
               Map<String, List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);

           //-----Compute the mapping to accelerate the execution-----
               Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia);

               //***** Mapping Rewriting *****//
               MappingRewriter.unfold(contracted, listpv, new LinkedList<>(), pvia, new LinkedList<>(), map3, mapPvia, adsm,true, false, false, true,true);

           }
   }
}
