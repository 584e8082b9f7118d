/*
 * Builds GAV mapping objects by hand through MappingDomainFactory and prints each one, without
 * reading files or running a query. A concept C, a role R and an attribute A, together with
 * variables X1 to X3, feed a two-atom head C(X1) ∧ R(X1,X2) and three term mappings. A TBox whose
 * alphabet registers the same three names and a Postgres data source manager are then passed to
 * every mapping constructor. Three general mappings share one head, term list and SQL text and
 * differ only in their naming; concept, role and attribute mappings follow. The last step splits
 * the unnamed general mapping and the first named one and prints their pieces.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.util.Collection;

public class MappingDFTest
{

    public static void main(String[] args) throws TermMappingMalformedException, 
                                                  OntologyAlphabetException, 
                                                  MappingMalformedException, 
                                                  UnrecognizedTypeException, 
                                                  UnsupportedLanguageException
    {
        // Unlike DomainFactory.getFactory in MappingConceptEmpty, the factory here is a fresh
        // MappingDomainFactory, which also offers the mapping constructors used below.
        IMappingDomainFactory   df  = new MappingDomainFactory();
        
        AtomicConcept           c;
        AtomicRole              r;
        ConceptAttribute        a;
        Variable                x1,
                                x2,
                                x3;
        
        c   = df.getAtomicConcept("C");
        r   = df.getAtomicRole("R");
        a   = df.getConceptAttribute("A");

        x1  = df.getVariable("X1");
        x2  = df.getVariable("X2");
        x3  = df.getVariable("X3");
       
        IAtom                   atom,
                                atom2;

        // X1 appears in both atoms, joining concept C with the first argument of role R.
        atom    = df.getUnaryAtom(c,x1);
        atom2   = df.getBinaryAtom(r,x1,x2);

        IConjunctiveQueryBody           head;

        head    = df.getConjunctiveQueryBody();

        head.addConjunctedAtom(atom);
        head.addConjunctedAtom(atom2);

        System.out.println("head: "+head);

        ObjectMapping           om1,
                                om2;
        ValueMapping            vm;

        // Each object mapping ties a variable to a function name and the column names as given;
        // om1 and om2 cover X1 and X2, the two variables of the head.
        om1 = df.getObjectMapping(x1, "f", new String[] { "A", "B" });
        om2 = df.getObjectMapping(x2, "g", new String[] { "A", "B", "C" });
        // The value mapping gets X3, the string "g" and the type name "xs:int"; X3 is not in the
        // head, and vm only reaches the attribute mapping M3 below.
        vm  = df.getValueMapping(x3, "g", "xs:int");


        System.out.println("OM1:  "+om1);
        System.out.println("OM2:  "+om2);
        System.out.println("VM:   "+vm);

        ITBox                   tbox;
        
        tbox    = df.getNewTBox();

        // The alphabet entries use the same names as C, R and A above, each tagged with its kind
        // of symbol; every mapping below receives this TBox.
        tbox.getAlphabet().add("C", OntologyAlphabet.CONCEPT);
        tbox.getAlphabet().add("R", OntologyAlphabet.ROLE);
        tbox.getAlphabet().add("A", OntologyAlphabet.CONCEPT_ATTRIBUTE);

        System.out.println("TBOX: "+tbox);
        AbstractDataSourceManager          manager;

        // One Postgres manager is built without arguments and shared by every mapping constructed
        // below.
        manager = new PostgresDataSourceManager();
        
        IMapping                mapping;

        // The unnamed overload takes the same arguments as the two named calls that follow, minus
        // the leading name.
        mapping = df.getGeneralGAVMapping(head, new ITermMapping[] { om1, om2 }, "SELECT PO FROM PA", tbox, manager);
        
        System.out.println("MAP:  "+mapping);

        IMapping                mapping2;

        // GGM1 and GGM2 are built from an identical head, term mappings, SQL text, TBox and
        // manager, so any difference in their printed form comes from the name alone.
        mapping2 = df.getGeneralGAVMapping("GGM1", head, new ITermMapping[] { om1, om2 }, "SELECT PO FROM PA", tbox, manager);
        
        System.out.println("MAP:  "+mapping2);
        
        IMapping                mapping3;

        mapping3 = df.getGeneralGAVMapping("GGM2", head, new ITermMapping[] { om1, om2 }, "SELECT PO FROM PA", tbox, manager);
        
        System.out.println("MAP:  "+mapping3);

        IMapping                cm;

        // The single-symbol mappings take one term mapping per argument position: om1 for concept
        // C, om1 and om2 for role R, and om1 plus the value mapping vm for attribute A.
        cm = df.getConceptMapping("M1", c, om1, "SELECT A FROM B", tbox, manager);


        System.out.println("CM:   "+cm);
        
        IMapping                rm;

        rm = df.getRoleMapping("M2", r, om1, om2, "SELECT A2 FROM B3", tbox, manager);


        System.out.println("RM:   "+rm);
        
        IMapping                am;

        am = df.getConceptAttributeMapping("M3", a, om1, vm, "SELECT A3 FROM B1", tbox, manager);


        System.out.println("AM:   "+am);
        
        Collection<AbstractSingleGAVMapping>      maps;
        
        // split is reached through a cast to GeneralGAVMapping, which assumes the factory returns
        // that class; mapping3 and the single-symbol mappings are not split.
        maps    = ((GeneralGAVMapping) mapping).split();

        for (AbstractSingleGAVMapping m: maps)
        {
            System.out.println("SPLITTED: "+m);
        }
        
        maps    = ((GeneralGAVMapping) mapping2).split();

        for (AbstractSingleGAVMapping m: maps)
        {
            System.out.println("SPLITTED: "+m);
        }
    }

}
