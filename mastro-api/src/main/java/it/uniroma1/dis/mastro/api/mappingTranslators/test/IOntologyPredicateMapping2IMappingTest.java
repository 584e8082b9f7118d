/*
 * Builds a small TBox and seven primitive views by hand. Then it builds three concept, two role
 * and two attribute mappings whose bodies name those views through PViewHead, and prints each
 * mapping before and after translation. Every translate call gets the same factory, TBox, data
 * source manager and view list, so all four are finished before the first call. In each mapping,
 * the object and value terms of the head take their variables from the term list of the body.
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
import it.uniroma1.dis.quonto.mapping.translators.IOntologyPredicateMapping2IMapping;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Builds a small TBox, seven primitive views and hand-made concept, role and attribute mappings.
 * It prints each mapping before and after translation against those views.
 */
public class IOntologyPredicateMapping2IMappingTest {
 


	/**
	 * Every checked exception from parsing, the data layer and the translators is declared rather
	 * than caught, so any failure ends the run with its stack trace. The args array is never read.
	 */
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException {
	
		//Definition of mapping domain factory
		IMappingDomainFactory df = new MappingDomainFactory();
		// The same manager is passed to every translate call, and no connection settings are given
		// here.
		AbstractDataSourceManager  adsm = new MySqlDataSourceManager();
		
		//Creation ontology tbox
		AtomicConcept concept = df.getAtomicConcept("Concept");
		AtomicConcept concept2 = df.getAtomicConcept("Concept2");

		AtomicRole role = df.getAtomicRole("role");
		AtomicRole role2 = df.getAtomicRole("role2");

		ConceptAttribute attribute = df.getConceptAttribute("attribute");
		ConceptAttribute attribute2 = df.getConceptAttribute("attribute2");
		


		// The TBox holds four inclusions. Concept, the existential of role and the domain of
		// attribute each fall under Concept2, and the existential of role2 falls under the domain
		// of attribute2.
		ITBoxAssertion isa = df.getInclusionAssertion(concept, concept2);

		ITBoxAssertion isa2 = df.getInclusionAssertion(df.getExistentialRole(role), concept2);
		ITBoxAssertion isa3 = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), concept2);

		ITBoxAssertion isa4 = df.getInclusionAssertion(df.getExistentialRole(role2), df.getConceptAttributeDomain(attribute2));
						
		
		
		ITBox tbox=df.getNewTBox();
		
		tbox.addAssertion(isa);
		tbox.addAssertion(isa2);
		tbox.addAssertion(isa3);
		tbox.addAssertion(isa4);
		
		
		//create atom
		ITerm x1=df.getVariable("X1");
		ITerm x2=df.getVariable("X2");
		ITerm x3=df.getVariable("X3");
		ITerm x4=df.getVariable("X4");

		// Only getAtomicSet() of these atoms is used below. Their variables X1 to X4 are never
		// passed to a mapping.
		IAtom atom1=df.getUnaryAtom(concept,x1);
		// atom6 and atom5 use the same concept as atom1 and differ only in their variable. Since
		// only getAtomicSet() is used, the heads of cm1, cm2 and cm3 all refer to Concept.
		IAtom atom6=df.getUnaryAtom(concept,x4);
		IAtom atom5=df.getUnaryAtom(concept,x2);
		
		// atom2 and atom4 both use role with their arguments swapped. Only the atomic set is used,
		// so rm1 and rm2 differ in the order of their object terms and not in their predicate.
		IAtom atom2=df.getBinaryAtom(role,x1,x2);
		IAtom atom3=df.getBinaryAtom(attribute,x1,x3);

		// atom8 uses attribute just as atom3 does, so am1 and am2 share a predicate and differ
		// only in their subject term.
		IAtom atom8=df.getBinaryAtom(attribute,x2,x3);

		
		IAtom atom4=df.getBinaryAtom(role,x2,x1);
		
		

		List<ITerm> headVarsq=new LinkedList<ITerm>();
		
		headVarsq.add(df.getVariable("x"));
		headVarsq.add(df.getVariable("y"));
		headVarsq.add(df.getVariable("z"));
		
		
		
		List<ITerm> headVarsx1=new LinkedList<ITerm>();
		// px1, px4 and px5 all share this one headVarsx1 list instance.
		Variable v11= new Variable(df,"FIELD1");
		Variable v12= new Variable(df,"FIELD2");
		headVarsx1.add(v11);
		headVarsx1.add(v12);
		
		// These three fields give view x2 arity 3, which matches the three terms X, Y, Z in cm3's
		// body x2nhtl.
		List<ITerm> headVarsx2=new LinkedList<ITerm>();
		
		headVarsx2.add(new Variable(df,"FIELD1"));
		headVarsx2.add(new Variable(df,"FIELD2"));
		headVarsx2.add(new Variable(df,"FIELD3"));
		
		List<ITerm> headVarsx3=new LinkedList<ITerm>();
		headVarsx3.add(new Variable(df,"FIELD4"));

		
		// This four-field list is the head of both x6 and x7. That matches the four-term bodies
		// x4nhtl of the attribute mappings and x6nhtl of the role mappings.
		List<ITerm> headVarsx4=new LinkedList<ITerm>();
		headVarsx4.add(new Variable(df,"FIELD1"));
		headVarsx4.add(new Variable(df,"FIELD2"));
		headVarsx4.add(new Variable(df,"FIELD3"));
		headVarsx4.add(new Variable(df,"FIELD4"));
		
		List<ITerm> headVarsx5=new LinkedList<ITerm>();
		headVarsx5.add(new Variable(df,"FIELD1"));
		headVarsx5.add(new Variable(df,"FIELD2"));
		headVarsx5.add(new Variable(df,"FIELD3"));
		headVarsx5.add(new Variable(df,"FIELD4"));
		headVarsx5.add(new Variable(df,"FIELD5"));
		
		// Every view uses the same four-column SELECT whatever its head arity. The head arities
		// are x1, x4 and x5 with 2, x2 with 3, x3 with 1, and x6 and x7 with 4.
		PrimitiveView px1= new PrimitiveView(new PViewHead("x1",headVarsx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px2= new PrimitiveView(new PViewHead("x2",headVarsx2), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px3= new PrimitiveView(new PViewHead("x3",headVarsx3), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px4= new PrimitiveView(new PViewHead("x4",headVarsx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px5= new PrimitiveView(new PViewHead("x5",headVarsx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px6= new PrimitiveView(new PViewHead("x6",headVarsx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
		PrimitiveView px7= new PrimitiveView(new PViewHead("x7",headVarsx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");

		
		
		// The views are added in order x1 to x7, and this one list is passed unchanged to all
		// seven translate calls.
		List<PrimitiveView> listpv=new LinkedList<PrimitiveView>();
		listpv.add(px1);
		listpv.add(px2);
		listpv.add(px3);
		listpv.add(px4);
		listpv.add(px5);
		listpv.add(px6);
		listpv.add(px7);

		
		// x1nhtl serves both as ob1's term list and as the body of cm1 and cm2, so all of them
		// share one list instance.
		List<ITerm> x1nhtl=new LinkedList<ITerm>();
		// With two terms, X and Y, this list matches the arity 2 of views x1 and x4, which are the
		// views cm1 and cm2 name.
		x1nhtl.add(new Variable(df,"X"));
		x1nhtl.add(new Variable(df,"Y"));

		List<ITerm> x2nhtl=new LinkedList<ITerm>();
		x2nhtl.add(new Variable(df,"X"));
		x2nhtl.add(new Variable(df,"Y"));
		x2nhtl.add(new Variable(df,"Z"));
		
		
		List<ITerm> x3nhtl=new LinkedList<ITerm>();
		x3nhtl.add(new Variable(df,"X"));

		// X, Y, Z and K form the body of both attribute mappings on view x6. ob1 uses X and Y, ob2
		// uses X, Y and Z, and the value term v uses K, so every head variable of am1 and am2
		// occurs in this body.
		List<ITerm> x4nhtl=new LinkedList<ITerm>();
		x4nhtl.add(new Variable(df,"X"));
		x4nhtl.add(new Variable(df,"Y"));
		x4nhtl.add(new Variable(df,"Z"));
		x4nhtl.add(new Variable(df,"K"));

                // H and J are the variables of ob3, the second functor-f term. They keep it apart
                // from ob1's X and Y.
                List<ITerm> x5nhtl=new LinkedList<ITerm>();
		x5nhtl.add(new Variable(df,"H"));
		x5nhtl.add(new Variable(df,"J"));

                // This list is the body of both role mappings on view x7. Its four terms cover X
                // and Y from ob1 and H and J from ob3, so each head variable of rm1 and rm2
                // appears in the body.
                List<ITerm> x6nhtl=new LinkedList<ITerm>();
		x6nhtl.add(new Variable(df,"X"));
		x6nhtl.add(new Variable(df,"Y"));
		x6nhtl.add(new Variable(df,"H"));
                x6nhtl.add(new Variable(df,"J"));

                
                List<ITerm> x7nhtl=new LinkedList<ITerm>();
		x7nhtl.add(new Variable(df,"X"));
		x7nhtl.add(new Variable(df,"Y"));
                x7nhtl.add(new Variable(df,"H"));
                x7nhtl.add(new Variable(df,"J"));
                x7nhtl.add(new Variable(df,"K"));
		
		// v wraps variable K with type "xsd:int" and is the value term of both attribute mappings.
		// K is the fourth term of their body x4nhtl.
		PrimitiveValueTerm v =new PrimitiveValueTerm(new Variable(df,"K"), "xsd:int");
                // ob1 and ob3 share the functor "f" but range over different variables, X, Y and
                // H, J. ob2 uses "g" over three variables.
                PrimitiveObjectTerm ob1= new PrimitiveObjectTerm("f",x1nhtl);
                // ob2 ranges over X, Y and Z, the same names as in x2nhtl, so cm3's head variables
                // match its body.
                PrimitiveObjectTerm ob2= new PrimitiveObjectTerm("g",x2nhtl);
                PrimitiveObjectTerm ob3= new PrimitiveObjectTerm("f",x5nhtl);

                //CONCEPT MAPPING
		PrimitiveConceptMapping cm1=new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom1.getAtomicSet(),ob1),new PViewHead("x1",x1nhtl));
		// cm2 has the same head term ob1 and the same body list as cm1, but names view x4. Because
		// x1 and x4 share the head list headVarsx1, the two translations differ only in which view
		// they name.
		PrimitiveConceptMapping cm2=new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom6.getAtomicSet(),ob1),new PViewHead("x4",x1nhtl));
		PrimitiveConceptMapping cm3=new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom5.getAtomicSet(),ob2),new PViewHead("x2",x2nhtl));

                // Any translation that throws ends main, so the cases after it are never printed.
                System.out.println("Original CM "+cm1);
                // The result is printed through string concatenation, so its toString() is shown,
                // and a null result would print as "null".
                System.out.println("Translated CM "+IOntologyPredicateMapping2IMapping.translatePrimitiveConceptMapping(df, tbox, adsm, cm1, listpv)+"\n");
                System.out.println("Original CM "+cm2);
                System.out.println("Translated CM "+IOntologyPredicateMapping2IMapping.translatePrimitiveConceptMapping(df, tbox, adsm, cm2, listpv)+"\n");
		System.out.println("Original CM "+cm3);
                System.out.println("Translated CM "+IOntologyPredicateMapping2IMapping.translatePrimitiveConceptMapping(df, tbox, adsm, cm3, listpv)+"\n");



                //ROLE MAPPING
                PrimitiveRoleMapping rm1=new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom2.getAtomicSet(),ob1,ob3),new PViewHead("x7",x6nhtl));
                // rm2 keeps rm1's body but swaps its object terms to ob3 first and ob1 second.
                // Printing both shows how the order of the head arguments carries into the
                // translation.
                PrimitiveRoleMapping rm2=new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom4.getAtomicSet(),ob3,ob1),new PViewHead("x7",x6nhtl));

                System.out.println("Original RM "+rm1);
                System.out.println("Translated RM "+IOntologyPredicateMapping2IMapping.translatePrimitiveRoleMapping(df, tbox, adsm, rm1, listpv)+"\n");
                System.out.println("Original RM "+rm2);
                System.out.println("Translated RM "+IOntologyPredicateMapping2IMapping.translatePrimitiveRoleMapping(df, tbox, adsm, rm2, listpv)+"\n");

                //ATTRIBUTE MAPPING
                PrimitiveConceptAttributeMapping am1=new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(),ob1,v),new PViewHead("x6",x4nhtl));
		// am2 swaps ob1 for ob2, whose three variables X, Y, Z all occur in x4nhtl. The body stays
		// on view x6, as in am1.
		PrimitiveConceptAttributeMapping am2=new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(),ob2,v),new PViewHead("x6",x4nhtl));

		System.out.println("Original CAM "+am1);
                System.out.println("Translated CAM "+IOntologyPredicateMapping2IMapping.translatePrimitiveConceptAttributeMapping(df, tbox, adsm, am1, listpv)+"\n");
                System.out.println("Original CAM "+am2);
                // This is the last translation, so it prints only if all six earlier calls
                // returned without throwing.
                System.out.println("Translated CAM "+IOntologyPredicateMapping2IMapping.translatePrimitiveConceptAttributeMapping(df, tbox, adsm, am2, listpv)+"\n");

		


	
	}

}
