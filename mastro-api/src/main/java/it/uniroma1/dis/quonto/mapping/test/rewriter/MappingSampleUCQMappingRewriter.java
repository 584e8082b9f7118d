/*
 * Builds a small in-memory ontology, its mappings to SQL views and inclusions between those views,
 * then runs the mapping rewriter over ten stored queries. Concepts, roles and attributes come from
 * one domain factory, which also builds the TBox axioms and the query atoms whose atomic sets head
 * the mappings. Each mapping pairs an ontology predicate with object or value terms over a named
 * view head, and the view inclusions compare projections of the primitive views. The mappings and
 * the inclusions are indexed once by the MappingRewriter precompute methods. Each parsed query,
 * the views, the inclusions, both maps and a MySQL data source manager then go to
 * MappingRewriter.unfold, and each call is timed.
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
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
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
import it.uniroma1.dis.quonto.xml.UCQXMLParserOld;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MappingSampleUCQMappingRewriter {

    /**
     * Nothing here is caught, so any checked exception from the factory, the XML parser, the data
     * layer or the rewriter ends the run in main with the JVM's default stack trace.
     */
    public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, InterruptedException {

        // The single factory used for every domain object; even the Variable instances built
        // directly below are given df.
        IMappingDomainFactory df = new MappingDomainFactory();
        // The data source manager is built with its no-argument constructor and is passed
        // unchanged into every unfold call below.
        AbstractDataSourceManager adsm = new MySqlDataSourceManager();
        
        AtomicConcept concept = df.getAtomicConcept("Concept");
        AtomicConcept concept2 = df.getAtomicConcept("Concept2");
        AtomicRole role = df.getAtomicRole("role");
        AtomicRole role2 = df.getAtomicRole("role2");
        ConceptAttribute attribute = df.getConceptAttribute("attribute");
        ConceptAttribute attribute2 = df.getConceptAttribute("attribute2");
        
        // Four inclusion axioms: Concept is under Concept2, the existential of role is under
        // Concept2, the domain of attribute is under Concept2, and the existential of role2 is
        // under the domain of attribute2.
        ITBoxAssertion isa = df.getInclusionAssertion(concept,concept2);
        ITBoxAssertion isa2 = df.getInclusionAssertion(df.getExistentialRole(role),concept2);
        ITBoxAssertion isa3 = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute),concept2);
        ITBoxAssertion isa4 = df.getInclusionAssertion(df.getExistentialRole(role2),df.getConceptAttributeDomain(attribute2));
        
        ITBox tbox = df.getNewTBox();
        tbox.addAssertion(isa);
        tbox.addAssertion(isa2);
        tbox.addAssertion(isa3);
        tbox.addAssertion(isa4);
        // Query-side variables; X3 appears only as the second argument of the two attribute atoms.
        ITerm x1 = df.getVariable("X1");
        ITerm x2 = df.getVariable("X2");
        
        ITerm x3 = df.getVariable("X3");
        ITerm x4 = df.getVariable("X4");
        // Three unary atoms over the same Concept but different variables, each used only through
        // getAtomicSet() as the predicate of a concept mapping head.
        IAtom atom1 = df.getUnaryAtom(concept, x1);
        IAtom atom6 = df.getUnaryAtom(concept, x4);
        IAtom atom5 = df.getUnaryAtom(concept, x2);
        
        IAtom atom2 = df.getBinaryAtom(role, x1, x2);
        IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
        IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);
        
        // Same role as atom2 with the arguments reversed, giving rm2 a predicate for the inverse
        // direction.
        IAtom atom4 = df.getBinaryAtom(role, x2, x1);
        
        List<ITerm> headVarsq = new LinkedList<ITerm>();
        headVarsq.add( df.getVariable("x") );
        headVarsq.add( df.getVariable("y") );
        headVarsq.add( df.getVariable("z") );
        // Only the name of this n-ary atom is read later, for the block mapping head; its x, y, z
        // variables go no further.
        IAtom atomq = df.getEnnaryAtom("ENNARY", headVarsq);
        
        //PRIMITIVEVIEW WITH HEAD
        
        List<ITerm> lx1 = new LinkedList<ITerm>();
        // Head field lists for the primitive views; each list builds fresh Variable objects, so
        // equal names in different lists are distinct instances.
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
        
        // Every view carries the same SQL text and differs only in head name and field list: x1
        // has two fields, x2 three, x3 one, x4 and x5 two, x6 and x7 four, and x8 five.
        PrimitiveView px1 = new PrimitiveView(new PViewHead("x1",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        PrimitiveView px2 = new PrimitiveView(new PViewHead("x2",lx2),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        PrimitiveView px3 = new PrimitiveView(new PViewHead("x3",lx3),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        // px4 and px5 are given the very same lx1 list object as px1, so any change made to that
        // list through one head is seen by the others.
        PrimitiveView px4 = new PrimitiveView(new PViewHead("x4",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        PrimitiveView px5 = new PrimitiveView(new PViewHead("x5",lx1),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        PrimitiveView px6 = new PrimitiveView(new PViewHead("x6",lx4),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        PrimitiveView px7 = new PrimitiveView(new PViewHead("x7",lx4),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        PrimitiveView px8 = new PrimitiveView(new PViewHead("x8",lx5),"SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
        
        
        // Mapping-side variable lists; their names (X, Y, Z, K, H, J) are the ones the object and
        // value terms below refer to.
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
        
        // Value term over K typed xsd:int; the same object is reused by am1, am2 and the block
        // mapping.
        PrimitiveValueTerm v = new PrimitiveValueTerm(new Variable(df,"K"),"xsd:int");
        // ob1 and ob3 share the function symbol f but take different arguments, (X,Y) and (H,J),
        // while ob2 is g over (X,Y,Z).
        PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);
        PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g", lx2n);
        PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f", lx5n);
        
        // The name string in each mapping's view head repeats the name given to a primitive view
        // above; cm1 and cm2 both map Concept through f(X,Y), but from views x1 and x4.
        PrimitiveConceptMapping cm1 = new PrimitiveConceptMapping( new PrimitiveConceptMappingHead(atom1.getAtomicSet(),ob1),new PViewHead("x1",lx1n));
        PrimitiveConceptMapping cm2 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom6.getAtomicSet(),ob1),new PViewHead("x4",lx1n));
        PrimitiveConceptMapping cm3 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom5.getAtomicSet(),ob2),new PViewHead("x2",lx2n));
        
        // Both role mappings read view x7 over X, Y, H, J; rm1 sends role(X1,X2) to f(X,Y), f(H,J)
        // and rm2 sends role(X2,X1) to the same terms swapped.
        PrimitiveRoleMapping rm1 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom2.getAtomicSet(),ob1,ob3),new PViewHead("x7",lx6n));
        PrimitiveRoleMapping rm2 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom4.getAtomicSet(),ob3,ob1),new PViewHead("x7",lx6n));
         
        // Attribute mappings over view x6 with X, Y, Z, K: am1 links f(X,Y) to K and am2 links
        // g(X,Y,Z) to K.
        PrimitiveConceptAttributeMapping am1 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(),ob1,v),new PViewHead("x6",lx4n));
        PrimitiveConceptAttributeMapping am2 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(),ob2,v),new PViewHead("x6",lx4n));
         
        // Term order in the block head is f(H,J), f(X,Y), then the value K, all drawn from the
        // five variables of the x8 view head.
        List<IPrimitiveTerm> listTermB = new LinkedList<IPrimitiveTerm>(); 
        listTermB.add(ob3);
        listTermB.add(ob1);
        listTermB.add(v);
        // The cast relies on getEnnaryAtom returning an EnnaryAtom; any other IAtom type would
        // throw ClassCastException here.
        PrimitiveBlockMapping bm = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom)atomq).getName(),listTermB),new PViewHead("x8",lx7n));

        // Prints each mapping through its toString before any rewriting happens.
        System.out.println("Mappings:");
        System.out.println("ConceptMapping: " + cm1.toString());
        System.out.println("ConceptMapping: " + cm2.toString());
        System.out.println("ConceptMapping: " + cm3.toString());
        System.out.println("RoleMapping: " + rm1.toString());
        System.out.println("RoleMapping: " + rm2.toString());
        System.out.println("AttributeMapping: " + am1.toString());
        System.out.println("AttributeMapping: " + am2.toString());
        System.out.println("BlockMapping: " + bm.toString());
        
        // Eight mappings of four kinds in one list, all typed as IOntologyPredicateMapping; this
        // list feeds the precomputed predicate map.
        List<IOntologyPredicateMapping> listm = new LinkedList<IOntologyPredicateMapping>();
      
        listm.add(cm1); 
        listm.add(cm2);
        listm.add(cm3);
        listm.add(rm1);
        listm.add(rm2);
        listm.add(am1);
        listm.add(am2);
        listm.add(bm);
        
        // All eight primitive views, passed whole to every unfold call.
        List<PrimitiveView> listpv = new LinkedList<PrimitiveView>();
        listpv.add(px1);
        listpv.add(px2);
        listpv.add(px3);
        listpv.add(px4);
        listpv.add(px5);
        listpv.add(px6);
        listpv.add(px7);
        listpv.add(px8);

        System.out.println("");
        System.out.println("PrimitiveView:");
        
         
        // Prints each view in insertion order.
        Iterator<PrimitiveView> it1 = listpv.iterator();
        while(it1.hasNext()) {
           System.out.println(it1.next());
        }
        System.out.println(""); 
         
        List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();
        
        // Each ViewProjection picks head positions of a view by index; the values run from 1 up to
        // the number of head fields, as in {1,2,3,4} for the four-field px6.
        ViewProjection first_vp = new ViewProjection(px1,new int[] {1,2});
        ViewProjection second_vp = new ViewProjection(px2,new int[] {1,2});
        PrimitiveViewInclusionAssertion pv = new PrimitiveViewInclusionAssertion(first_vp,second_vp);
         
        ViewProjection first_vp1 = new ViewProjection(px1,new int[] {1,2});
        ViewProjection second_vp1 = new ViewProjection(px6,new int[] {1,2});
        PrimitiveViewInclusionAssertion pv1 = new PrimitiveViewInclusionAssertion(first_vp1,second_vp1);
         
        ViewProjection first_vp2 = new ViewProjection(px2,new int[] {1,2});
        ViewProjection second_vp2 = new ViewProjection(px6,new int[] {1,2});
        PrimitiveViewInclusionAssertion pv2 = new PrimitiveViewInclusionAssertion(first_vp2,second_vp2);
         
        ViewProjection first_vp3 = new ViewProjection(px1,new int[] {1,1});
        ViewProjection second_vp3 = new ViewProjection(px1,new int[] {1,2});
        PrimitiveViewInclusionAssertion pv3 = new PrimitiveViewInclusionAssertion(first_vp3,second_vp3);
        
        ViewProjection first_vp4 =  new ViewProjection(px6,new int[] {1,2,3,4});
        ViewProjection second_vp4 = new ViewProjection(px6,new int[] {2,1,3,4});
        PrimitiveViewInclusionAssertion pv4 = new PrimitiveViewInclusionAssertion(first_vp4,second_vp4);
        
        // pv5 compares px6's fields in order with their rotation {2,3,4,1} and is only printed on
        // its own line.
        ViewProjection first_vp5 =  new ViewProjection(px6,new int[] {1,2,3,4});
        ViewProjection second_vp5 = new ViewProjection(px6,new int[] {2,3,4,1});
        PrimitiveViewInclusionAssertion pv5 = new PrimitiveViewInclusionAssertion(first_vp5,second_vp5);
        System.out.println("ASS problematica:"+pv5);
        
        // Compares px2's three fields in order with the rotation {3,1,2} of the same view.
        ViewProjection first_vp6 =  new ViewProjection(px2,new int[] {1,2,3});
        ViewProjection second_vp6 = new ViewProjection(px2,new int[] {3,1,2});
        PrimitiveViewInclusionAssertion pv6 = new PrimitiveViewInclusionAssertion(first_vp6,second_vp6);
        
        ViewProjection first_vp7 =  new ViewProjection(px2,new int[] {1,1,3});
        ViewProjection second_vp7 = new ViewProjection(px2,new int[] {3,2,1});
        PrimitiveViewInclusionAssertion pv7 = new PrimitiveViewInclusionAssertion(first_vp7,second_vp7);
        
        // px1 and px4 share the same head list object, so this assertion projects the same field
        // instances on both sides.
        ViewProjection first_vp8 =  new ViewProjection(px1,new int[] {1,2});
        ViewProjection second_vp8 = new ViewProjection(px4,new int[] {1,2});
        PrimitiveViewInclusionAssertion pv8 = new PrimitiveViewInclusionAssertion(first_vp8,second_vp8);
        
        // Five assertions in this order; the same list is used both to build mapPvia and in each
        // unfold call.
        pvia.add(pv);
        pvia.add(pv1);
        pvia.add(pv2);
        pvia.add(pv6);
        pvia.add(pv8);
        System.out.println("Assertions:");
        Iterator<PrimitiveViewInclusionAssertion> itt = pvia.iterator();
        while(itt.hasNext()) {
           System.out.println(itt.next());
        }
        System.out.println("");
                
        // Both maps are computed once, before the query loop, and reused for every query, so listm
        // and pvia must not change after this point.
        Map<String,List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);
        Map<String,List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia);
       
        System.out.println("Precomputations:");
        System.out.println("HashMap OntologyPredicate " + map3.toString());
        System.out.println();       
        System.out.println("HashMap PrimitiveViewInclusionAssertion"+mapPvia.toString());
        System.out.println();
        
        System.out.println("------------------------------Queries------------------------------");        
        System.out.println();
        // Runs queries q1 to q10; each file is parsed, printed, unfolded and timed in turn.
        for(int i=1;i<=10;i++){
            IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
            // The path is relative, so the program has to start from a directory that holds
            // resources/inputs/queries XML/MappingRewriterSimple with files q1.xml to q10.xml.
            ucq = new UCQXMLParserOld("./resources/inputs/queries XML/MappingRewriterSimple/q"+i+".xml").getUCQ();
            System.out.println();
            System.out.println("Q"+i+") "+ucq);
            System.out.println();
            // Only the unfold call sits between the two clock reads, so the printed time in
            // milliseconds excludes parsing and printing the query.
            long startS = System.currentTimeMillis();
            // Passes the query, all views, a fresh empty list, the assertions, another fresh empty
            // list, both precomputed maps and the data source manager, followed by five boolean
            // flags.
            MappingRewriter.unfold(ucq, listpv, new LinkedList<>(), pvia, new LinkedList<>(), map3, mapPvia, adsm, true, false, false , true, true);
            long stopS = System.currentTimeMillis();
            long time_SQL = stopS-startS;
            System.out.println();
            System.out.println("TIME:" + time_SQL);
            System.out.println();
        }       
            
        }
        
    
}
