/*
 * Builds a small ontology and seven hand-made primitive mappings, turns each into a
 * GeneralGAVMapping, then sends them back through
 * GeneralGAVMapping2IOntologyPredicateMapping.translateMappings and prints each original next to
 * what came back. One factory df creates every concept, role, attribute, variable and atom. A TBox
 * of four inclusion assertions and a list of seven primitive views are shared by all forward
 * translations. Three concept, two role and two attribute mappings go forward, and their results
 * are gathered in a fixed order. The printout reads opms and pv by index 0 to 6, so it relies on
 * the call filling both lists in that same order.
 */
package it.uniroma1.dis.mastro.api.mappingTranslators.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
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
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.translators.GeneralGAVMapping2IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.translators.IOntologyPredicateMapping2IMapping;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GeneralGAVMapping2IOntologyPredicateMappingTest {

	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException {
		IMappingDomainFactory df = new MappingDomainFactory();
		// Built with no further setup here and only handed to the forward translation calls.
		AbstractDataSourceManager adsm = new MySqlDataSourceManager();
		
		AtomicConcept concept = df.getAtomicConcept("Concept");
		AtomicConcept concept2 = df.getAtomicConcept("Concept2");
		AtomicRole role = df.getAtomicRole("role");
		AtomicRole role2 = df.getAtomicRole("role2");
		ConceptAttribute attribute = df.getConceptAttribute("attribute");
		ConceptAttribute attribute2 = df.getConceptAttribute("attribute2");

		// The four assertions state that Concept is included in Concept2, that the existential of
		// role is too, that the domain of attribute is too, and that the existential of role2 is
		// included in the domain of attribute2. Only concept, role and attribute are used by the
		// mappings below.
		ITBoxAssertion isa = df.getInclusionAssertion(concept, concept2);
		ITBoxAssertion isa2 = df.getInclusionAssertion(df.getExistentialRole(role), concept2);
		ITBoxAssertion isa3 = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), concept2);
		ITBoxAssertion isa4 = df.getInclusionAssertion(df.getExistentialRole(role2), df.getConceptAttributeDomain(attribute2));

		ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa2);
		tbox.addAssertion(isa3);
		tbox.addAssertion(isa4);

		ITerm x1 = df.getVariable("X1");
		ITerm x2 = df.getVariable("X2");
		ITerm x3 = df.getVariable("X3");
		ITerm x4 = df.getVariable("X4");

		// Below, only getAtomicSet() of these atoms is used. atom1, atom5 and atom6 all carry
		// Concept, atom2 and atom4 carry role with their arguments swapped, and atom3 and atom8
		// carry attribute.
		IAtom atom1 = df.getUnaryAtom(concept, x1);
		IAtom atom6 = df.getUnaryAtom(concept, x4);
		IAtom atom5 = df.getUnaryAtom(concept, x2);
		IAtom atom2 = df.getBinaryAtom(role, x1, x2);
		IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
		IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);
		IAtom atom4 = df.getBinaryAtom(role, x2, x1);
		
		List<ITerm> headVarsq = new LinkedList<ITerm>();
		headVarsq.add(df.getVariable("x"));
		headVarsq.add(df.getVariable("y"));
		headVarsq.add(df.getVariable("z"));

		
		// creo le variabili per le primitive view
		List<ITerm>  lx1= new LinkedList<ITerm>();
		// Field variables for the view heads, one list per arity: lx1 has 2 fields, lx2 has 3, lx3
		// has 1 and lx4 has 4.
		lx1.add(new Variable (df, "FIELD1"));
		lx1.add(new Variable (df, "FIELD2"));
		List<ITerm>  lx2= new LinkedList<ITerm>();
		lx2.add(new Variable (df, "FIELD1"));
		lx2.add(new Variable (df, "FIELD2"));
		lx2.add(new Variable (df, "FIELD3"));
		List<ITerm>  lx3= new LinkedList<ITerm>();
		lx3.add(new Variable (df, "FIELD4"));
		List<ITerm>  lx4= new LinkedList<ITerm>();
		lx4.add(new Variable (df, "FIELD1"));
		lx4.add(new Variable (df, "FIELD2"));
		lx4.add(new Variable (df, "FIELD3"));
		lx4.add(new Variable (df, "FIELD4"));
		List<ITerm>  lx5= new LinkedList<ITerm>();
		lx5.add(new Variable (df, "FIELD1"));
		lx5.add(new Variable (df, "FIELD2"));
		lx5.add(new Variable (df, "FIELD3"));
		lx5.add(new Variable (df, "FIELD4"));
		lx5.add(new Variable (df, "FIELD5"));
		
		// costruisco le primitive view
		PrimitiveView px1 = new PrimitiveView(new PViewHead ("x1", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		// All seven views share one SQL text and differ only by head name and arity. x1, x4 and x5
		// take 2 fields, x2 takes 3, x3 takes 1, and x6 and x7 take 4.
		PrimitiveView px2 = new PrimitiveView(new PViewHead ("x2", lx2), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px3 = new PrimitiveView(new PViewHead ("x3", lx3), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		// px4 and px5 are built from the same lx1 list as px1, not from a list of their own.
		PrimitiveView px4 = new PrimitiveView(new PViewHead ("x4", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px5 = new PrimitiveView(new PViewHead ("x5", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px6 = new PrimitiveView(new PViewHead ("x6", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px7 = new PrimitiveView(new PViewHead ("x7", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
				
		// The view list given to every forward translation. Mapping bodies below name x1, x2, x4,
		// x6 and x7 with the same arities as here, while x3 and x5 are listed but used by no body.
		List <PrimitiveView> listpv = new LinkedList<PrimitiveView> ();	
		listpv.add(px1);
		listpv.add(px2);
		listpv.add(px3);
		listpv.add(px4);
		listpv.add(px5);
		listpv.add(px6);
		listpv.add(px7);
		// creo le variabili per gli oggetti termini
		List<ITerm>  lx1n= new LinkedList<ITerm>();
		// Body variables for the mappings. A body whose variable names match those inside a head
		// term is what ties the term to view columns, as X and Y link ob1 to x1(X,Y) in cm1.
		lx1n.add(new Variable (df, "X"));
		lx1n.add(new Variable (df, "Y"));
		List<ITerm>  lx2n= new LinkedList<ITerm>();
		lx2n.add(new Variable (df, "X"));
		lx2n.add(new Variable (df, "Y"));
		lx2n.add(new Variable (df, "Z"));
		List<ITerm>  lx3n= new LinkedList<ITerm>();
		lx3n.add(new Variable (df, "X"));
		List<ITerm>  lx4n= new LinkedList<ITerm>();
		lx4n.add(new Variable (df, "X"));
		lx4n.add(new Variable (df, "Y"));
		lx4n.add(new Variable (df, "Z"));
		lx4n.add(new Variable (df, "K"));
		List<ITerm>  lx5n= new LinkedList<ITerm>();
		lx5n.add(new Variable (df, "H"));
		lx5n.add(new Variable (df, "J"));
		List<ITerm>  lx6n= new LinkedList<ITerm>();
		lx6n.add(new Variable (df, "X"));
		lx6n.add(new Variable (df, "Y"));
		lx6n.add(new Variable (df, "H"));
		lx6n.add(new Variable (df, "J"));
		List<ITerm>  lx7n= new LinkedList<ITerm>();
		lx7n.add(new Variable (df, "X"));
		lx7n.add(new Variable (df, "Y"));
		lx7n.add(new Variable (df, "H"));
		lx7n.add(new Variable (df, "J"));
		lx7n.add(new Variable (df, "K"));
		
		// creo i termini
		PrimitiveValueTerm v = new PrimitiveValueTerm(new Variable (df, "K"), "xsd:int");
		// ob1 builds objects with f over X,Y, ob2 with g over X,Y,Z, and ob3 with f again but over
		// H,J. In the role mappings the two ends therefore come from different column pairs of one
		// four-field body.
		PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);	
		PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g", lx2n);	
		PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f", lx5n);	
		
		
		//creo le primitive concept mapping
		PrimitiveConceptMapping cm1 = new PrimitiveConceptMapping
		(new PrimitiveConceptMappingHead (atom1.getAtomicSet(), ob1), new PViewHead("x1", lx1n));
		// cm2 differs from cm1 only in its body view, x4 instead of x1. Both map Concept with
		// f(X,Y), so two sources feed the same concept through the same term.
		PrimitiveConceptMapping cm2 = new PrimitiveConceptMapping
				(new PrimitiveConceptMappingHead (atom6.getAtomicSet(), ob1), new PViewHead("x4", lx1n));
		PrimitiveConceptMapping cm3 = new PrimitiveConceptMapping
		(new PrimitiveConceptMappingHead (atom5.getAtomicSet(), ob2), new PViewHead("x2", lx2n));
		// Each translate call returns a more general type; the cast throws ClassCastException if
		// the result is not a GeneralGAVMapping.
		GeneralGAVMapping a = (GeneralGAVMapping)IOntologyPredicateMapping2IMapping.translatePrimitiveConceptMapping(df, tbox, adsm, cm1,listpv);
		GeneralGAVMapping b = (GeneralGAVMapping)IOntologyPredicateMapping2IMapping.translatePrimitiveConceptMapping(df, tbox, adsm, cm2,listpv);
		GeneralGAVMapping c = (GeneralGAVMapping)IOntologyPredicateMapping2IMapping.translatePrimitiveConceptMapping(df, tbox, adsm, cm3,listpv);
		
		//creo la primitive role mapping
		PrimitiveRoleMapping rm1 = new PrimitiveRoleMapping
		(new PrimitiveRoleMappingHead(atom2.getAtomicSet(), ob1, ob3), new PViewHead("x7", lx6n));
		// rm2 uses the reversed role atom and swaps ob1 and ob3 over the same x7(X,Y,H,J) body, so
		// it states role from f(H,J) to f(X,Y).
		PrimitiveRoleMapping rm2 = new PrimitiveRoleMapping
		(new PrimitiveRoleMappingHead(atom4.getAtomicSet(), ob3, ob1), new PViewHead("x7", lx6n));
		GeneralGAVMapping d = (GeneralGAVMapping)IOntologyPredicateMapping2IMapping.translatePrimitiveRoleMapping(df, tbox, adsm, rm1,listpv);
		GeneralGAVMapping e = (GeneralGAVMapping)IOntologyPredicateMapping2IMapping.translatePrimitiveRoleMapping(df, tbox, adsm, rm2,listpv);
		
		//creo la primitive concept attribute mapping
		PrimitiveConceptAttributeMapping am1 = new PrimitiveConceptAttributeMapping
		(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(), ob1,v), new PViewHead("x6", lx4n));
		// am1 and am2 share value term v, K typed as xsd:int, and the body x6(X,Y,Z,K). They
		// differ in the subject: am1 uses f(X,Y), leaving Z unused in its head, while am2 uses
		// g(X,Y,Z).
		PrimitiveConceptAttributeMapping am2 = new PrimitiveConceptAttributeMapping
		(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(), ob2,v), new PViewHead("x6", lx4n));
		GeneralGAVMapping f = (GeneralGAVMapping)IOntologyPredicateMapping2IMapping.translatePrimitiveConceptAttributeMapping(df, tbox, adsm, am1,listpv);
		GeneralGAVMapping g = (GeneralGAVMapping)IOntologyPredicateMapping2IMapping.translatePrimitiveConceptAttributeMapping(df, tbox, adsm, am2,listpv);

		
		// Insertion order a to g fixes which printed original each index 0 to 6 is paired with
		// below.
		Collection<GeneralGAVMapping> coll = new LinkedList<GeneralGAVMapping>();
		coll.add(a);
		coll.add(b);
		coll.add(c);
		coll.add(d);
		coll.add(e);
		coll.add(f);
		coll.add(g);
		
		List<PrimitiveView> pv = new LinkedList<PrimitiveView>();
		List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
		// An empty blocked-mapping list is passed, so only the seven general mappings take part.
		// pv and opms start empty and are read back afterwards as the call's outputs.
		GeneralGAVMapping2IOntologyPredicateMapping.translateMappings(coll, new LinkedList<BlockedGAVMapping>(), df, tbox, opms, pv);
		
		// Each pair prints a source mapping, then the predicate mapping and primitive view at the
		// matching index. It throws IndexOutOfBoundsException if the call yielded fewer than seven
		// entries.
		System.out.println("Original CM "+cm1);
		System.out.println("New "+opms.get(0)+"--> "+pv.get(0));
		System.out.println("Original CM "+cm2);
		System.out.println("New "+opms.get(1)+"--> "+pv.get(1));
		System.out.println("Original CM "+cm3);
		System.out.println("New "+opms.get(2)+"--> "+pv.get(2));
		
		// Indexes 3 and 4 belong to the role mappings d and e.
		System.out.println("Original RM "+rm1);
		System.out.println("New "+opms.get(3)+"--> "+pv.get(3));
		System.out.println("Original RM "+rm2);
		System.out.println("New "+opms.get(4)+"--> "+pv.get(4));
		
		// Indexes 5 and 6 belong to the attribute mappings f and g.
		System.out.println("Original CAM "+am1);
		System.out.println("New "+opms.get(5)+"--> "+pv.get(5));
		System.out.println("Original CAM "+am2);
		System.out.println("New "+opms.get(6)+"--> "+pv.get(6));

	}

}
