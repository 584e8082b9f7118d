/*
 * Builds by hand a conjunctive query, a TBox of four inclusion assertions and one general GAV
 * mapping with a nine-atom head over a single SQL body. It then splits the mapping and unfolds the
 * query against the resulting single mappings. Everything is created through one
 * MappingDomainFactory and printed as it is made. The query and the TBox share the concept, role
 * and attribute symbols created first, and the mapping head reuses those symbols with its own
 * variables X1 to X5. The split pieces are grouped by IAtomicSet and passed to the Unfolder
 * together with a MySQL data source manager, separate from the Postgres manager the mapping was
 * built with.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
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
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MappingSample
{

    public static void main(String[] args) throws TermMappingMalformedException, 
                                                  UnrecognizedTypeException, 
                                                  OntologyAlphabetException, 
                                                  UnsupportedLanguageException, 
                                                  InclusionAssertionException, 
                                                  MappingMalformedException, 
                                                  SAXException, 
                                                  IOException, 
                                                  ParserConfigurationException, 
                                                  ConstraintMalformedException,
                                                  DataLevelConfigurationException, 
                                                  InstantiationException, 
                                                  IllegalAccessException, 
                                                  ClassNotFoundException, 
                                                  DataLevelSQLError, 
                                                  SQLException, 
                                                  InterruptedException
    {
        IMappingDomainFactory   df  = new MappingDomainFactory();

        AtomicConcept           concept, concept2;
        AtomicRole              role, role2;
        ConceptAttribute        attribute, attribute2;
        Variable                x, z, u, w;
        
        concept     = df.getAtomicConcept("Concept");
        concept2    = df.getAtomicConcept("Concept2");
        role        = df.getAtomicRole("role");
        role2       = df.getAtomicRole("role2");
        attribute   = df.getConceptAttribute("attribute");
        attribute2  = df.getConceptAttribute("attribute2");
        x           = df.getVariable("x");
        df.getVariable("y");
        z           = df.getVariable("z");
        u           = df.getVariable("u");
        w           = df.getVariable("w");
        df.getValueConstant("RIC");
        df.getValueConstant("MARC");

        IConjunctiveQuery       cq;

        cq  = df.getConjunctiveQuery();

        // The head is q(x, z); both variables also occur in the body atoms added below.
        cq.addHeadTerm(x);
        cq.addHeadTerm(z);

        BinaryAtom              ba1,
                                ba2;
        UnaryAtom               ua,
                                ua1;

        // Each attribute atom has a second variable (u or w) that is not in the head, so those
        // positions only require some attribute value to exist.
        ba1 = df.getBinaryAtom(attribute, x, u);
        ba2 = df.getBinaryAtom(attribute, z, w);
        ua  = df.getUnaryAtom(concept, z);
        ua1 = df.getUnaryAtom(concept, x);

        List<ValueConstant>     listc;
        
        listc = new LinkedList<ValueConstant>();
        
        listc.add((ValueConstant)df.getValueConstant("COST1"));
        listc.add((ValueConstant)df.getValueConstant("COST2"));
        
        DepthOneGroundTerm          d1t;

        // d1t is a ground term of depth one: the function name "f" applied to the constants COST1
        // and COST2, in list order.
        d1t         = df.getDepthOneGroundTerm("f",listc);

        BinaryAtom              ba;
     
        // The role atom puts the ground term, not a variable, in its second position, fixing that
        // argument to f(COST1, COST2) instead of leaving it open.
        ba  = df.getBinaryAtom(role, x, d1t);

        OperatorAtom            oper;

        // The operator atom is built by getNotEqualAtom from x and the same ground term used in
        // the role atom.
        oper    = df.getNotEqualAtom(x,d1t);

        // In order of addition, the body becomes attribute(z,w), Concept(x), role(x,
        // f(COST1,COST2)), Concept(z), attribute(x,u) and the operator atom.
        cq.addConjunctedQueryAtom(ba2);
        cq.addConjunctedQueryAtom(ua1);
        cq.addConjunctedQueryAtom(ba);
        cq.addConjunctedQueryAtom(ua);
        cq.addConjunctedQueryAtom(ba1);
        cq.addConjunctedQueryAtom(oper);

        System.out.println("CQ :");
        System.out.println(cq);
        System.out.println("");

        ITBoxAssertion          isa,
                                isa2,
                                isa3,
                                isa4;

        // The assertions read Concept included in Concept2, ∃role included in Concept2, domain of
        // attribute included in Concept2, and ∃role2 included in domain of attribute2; the first
        // three all conclude in Concept2.
        isa     = df.getInclusionAssertion(concept, concept2);
        isa2    = df.getInclusionAssertion(df.getExistentialRole(role), concept2);
        isa3    = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute) , concept2);
        isa4    = df.getInclusionAssertion(df.getExistentialRole(role2), df.getConceptAttributeDomain(attribute2));

        ITBox                   tbox;

        tbox    = df.getNewTBox();

        tbox.addAssertion(isa);
        tbox.addAssertion(isa2);
        tbox.addAssertion(isa3);
        tbox.addAssertion(isa4);

        AbstractDataSourceManager          manager;

        // This Postgres manager goes to the mapping only; the unfolding at the end uses a separate
        // MySQL manager.
        manager = new PostgresDataSourceManager();
        
        ITerm                   x1, x2, x3, x4, x5;
        
        x1  = df.getVariable("X1");
        x2  = df.getVariable("X2");
        x3  = df.getVariable("X3");
        x4  = df.getVariable("X4");
        x5  = df.getVariable("X5");
       
        IAtom                   atom1, atom2, atom3, atom4, atom5, atom6,
                                atom7, atom8, atom9;
        
        // The mapping head joins nine atoms over X1 to X4: Concept on X1, X2 and X4; role on
        // (X1,X2), (X2,X1) and (X1,X1); and attribute from X1, X2 and X4 to the shared value X3.
        atom1   = df.getUnaryAtom(concept,x1);
        atom6   = df.getUnaryAtom(concept,x4);
        atom5   = df.getUnaryAtom(concept,x2);
        atom2   = df.getBinaryAtom(role, x1, x2);
        atom3   = df.getBinaryAtom(attribute,x1,x3);
        atom8   = df.getBinaryAtom(attribute,x2,x3);
        atom9   = df.getBinaryAtom(attribute,x4,x3);
        atom4   = df.getBinaryAtom(role,x2,x1);
        atom7   = df.getBinaryAtom(role,x1,x1);
        
        IConjunctiveQueryBody           head;
        
        head   = df.getConjunctiveQueryBody();
        
        head.addConjunctedAtom(atom1);
        head.addConjunctedAtom(atom2);
        head.addConjunctedAtom(atom3);
        head.addConjunctedAtom(atom4);
        head.addConjunctedAtom(atom5);
        head.addConjunctedAtom(atom6);
        head.addConjunctedAtom(atom7);
        head.addConjunctedAtom(atom8);
        head.addConjunctedAtom(atom9);
        
        TermMapping          om1,    om2,    vm,
                                om3,    om4;
        
        // om1, om3 and om4 share the function name "f" and the columns FIELD1 and FIELD2,
        // differing only in their variable; om2 uses "g" with FIELD3 as well.
        om1 = df.getObjectMapping(x1, "f", new String[] { "FIELD1", "FIELD2" });
        om2 = df.getObjectMapping(x2, "g", new String[] { "FIELD1", "FIELD2", "FIELD3" });
        // X3, the value position of every attribute atom in the head, is mapped to FIELD4 with the
        // type name xsd:int.
        vm  = df.getValueMapping(x3, "FIELD4", "xsd:int");
        om3 = df.getObjectMapping(x4, "f", new String[] { "FIELD1", "FIELD2" });
        om4 = df.getObjectMapping(x5, "f", new String[] { "FIELD1", "FIELD2" });
        
        
        String                  body;
        
        // The SQL body selects FIELD1 to FIELD4, which are all the columns the term mappings name.
        body = "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE";
        
        IMapping                mapping;
        
        // The term mapping array is passed in variable order X1, X2, X3, X4, X5.
        mapping = df.getGeneralGAVMapping(head, new TermMapping[] { om1, om2, vm, om3, om4 }, body, tbox, manager);
        
        System.out.println("MAPPING");
        System.out.println(mapping);
        System.out.println("");
        
        System.out.println("SPLITTED");
        
        Collection<AbstractSingleGAVMapping>    simple;
        
        // The cast assumes getGeneralGAVMapping returned a GeneralGAVMapping; split yields the
        // single mappings that are printed and then handed to the Unfolder.
        simple    = ((GeneralGAVMapping)mapping).split();
        
        for (AbstractSingleGAVMapping single: simple)
            System.out.println(" --> "+single);
        
        System.out.println("");
        
        AbstractDataSourceManager   adsm;
        
        adsm    = new MySqlDataSourceManager();
        
        Map<IAtomicSet,List<AbstractSingleGAVMapping>>  map;
        
        // The mappings are grouped once into lists keyed by IAtomicSet, and unfold reads that map
        // together with the query built at the top.
        map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);

        // Here the first boolean flag is true where MappingConceptEmpty passes false; the other
        // three flags match that call.
        Unfolder.unfold(map,cq,adsm,true, false ,false,true);

    }

}
