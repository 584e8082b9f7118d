/*
 * Builds a small ontology scenario by hand and runs it end to end: a three-atom conjunctive query,
 * a four-assertion TBox, and four GAV mappings whose heads join several atoms over SQL SELECT
 * bodies. Each mapping is printed, then split into single mappings that are gathered in one list
 * in the order gm1 to gm4. That list is grouped by atomic set, and the query is unfolded against
 * the grouped mappings. All domain objects come from the one factory `df`, and the TBox must be
 * filled before it is handed to the mappings that use it.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PaperQuavidor {

	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, InterruptedException {
		
		IDomainFactory df = DomainFactory.getFactory();
		AtomicConcept C1 = df.getAtomicConcept("C1");
		AtomicConcept C2 = df.getAtomicConcept("C2");
		AtomicRole R1 = df.getAtomicRole("R1");
		AtomicRole R2 = df.getAtomicRole("R2");
		df.getAtomicRole("R3");
		ConceptAttribute A1 = df.getConceptAttribute("A1");
		ConceptAttribute A2 = df.getConceptAttribute("A2");
		Variable X1 = df.getVariable("X1");
		Variable X2 = df.getVariable("X2");
		Variable X3 = df.getVariable("X3");
		df.getValueConstant("500");
		
		//create the first conjunctive query
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		// The query answers (X1, X2, X3). The body below joins on X1, since X1 appears in the C1,
		// R1 and A1 atoms alike.
		cq.addHeadTerm(X1);
		cq.addHeadTerm(X2);
		cq.addHeadTerm(X3);
		
		UnaryAtom ua = df.getUnaryAtom(C1, X1);
		BinaryAtom ba = df.getBinaryAtom(R1, X1, X2);
		BinaryAtom ba1 = df.getBinaryAtom(A1, X1, X3);
		
		cq.addConjunctedQueryAtom(ua);
		cq.addConjunctedQueryAtom(ba);
		cq.addConjunctedQueryAtom(ba1);
		
		System.out.println("CQ :");
		System.out.println(cq);
		System.out.println("");
		
		
		//introduce elements containing into tbox active during our tests
		ITBoxAssertion isa = df.getInclusionAssertion(C1, C2);
		// The TBox states C1 ⊑ C2, ∃R1 ⊑ C2, domain(A1) ⊑ C2 and ∃R2 ⊑ domain(A2). Each
		// GeneralGAVMapping below receives this same tbox.
		ITBoxAssertion isa2 = df.getInclusionAssertion(df.getExistentialRole(R1), C2);
		ITBoxAssertion isa3= df.getInclusionAssertion(df.getConceptAttributeDomain(A1), C2);
		ITBoxAssertion isa4= df.getInclusionAssertion(df.getExistentialRole(R2), df.getConceptAttributeDomain(A2));
		ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa2);
		tbox.addAssertion(isa3);
		tbox.addAssertion(isa4);
		
		//constructing Postgres data source manager
		AbstractDataSourceManager manager = new PostgresDataSourceManager();
		
		//variables used in the mappings
		
		ITerm x1 = df.getVariable("X1");
		ITerm x2 = df.getVariable("X2");
		ITerm x3 = df.getVariable("X3");
		ITerm x4 = df.getVariable("X4");
		ITerm x41 = df.getVariable("X41");
		ITerm x5 = df.getVariable("X5");
		ITerm x6 = df.getVariable("X6");
		ITerm x7 = df.getVariable("X7");
		ITerm x8 = df.getVariable("X8");
		ITerm x9 = df.getVariable("X9");
		ITerm x10 = df.getVariable("X10");
		
		//forming head for first mapping
		IAtom atom1 = df.getUnaryAtom(C1, x1);
		IAtom atom2 = df.getBinaryAtom(R1, x2, x3);
		IAtom atom3 = df.getBinaryAtom(A1, x4, x41);
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
		head.addConjunctedAtom(atom1);
		head.addConjunctedAtom(atom2);
		head.addConjunctedAtom(atom3);
		
		// An object mapping builds a variable from the listed source columns plus the third string
		// argument. For example, x1 is formed from columns T1 and T2 with "p".
		TermMapping om1 = new ObjectMapping(x1, new String[]{"T1", "T2"}, "p");
		TermMapping om2 = new ObjectMapping(x2, new String[]{"T2", "T3"}, "p");
		TermMapping om3 = new ObjectMapping(x3, new String[]{"T3"}, "g");
		TermMapping om4 = new ObjectMapping(x4, new String[]{"T4"}, "g");
		// A value mapping binds x41 directly to column T5, typed xsd:int. This is the attribute
		// value of A1, as opposed to an object term.
		TermMapping vm = new ValueMapping(x41, "T5", "xsd:int");
		
		String body1 = "SELECT T1, T2, T3, T4, T5 FROM SQLTable1";
		// The term mapping array is passed as vm before om3 and om4, so its order does not follow
		// the head atoms. All columns it names (T1 to T5) are selected by body1.
		GeneralGAVMapping gm1 = new GeneralGAVMapping(df,head, new TermMapping[] {om1, om2, vm, om3, om4}, body1, tbox, manager);
		
		// The second head is C2(x5) ∧ R2(x6,x3). It reuses om3, so x3 is built from T3 with "g"
		// exactly as in the first mapping.
		IAtom atom4 = df.getUnaryAtom(C2, x5);
		IAtom atom5 = df.getBinaryAtom(R2, x6, x3);
		IConjunctiveQueryBody head1 = df.getConjunctiveQueryBody();
		head1.addConjunctedAtom(atom4);
		head1.addConjunctedAtom(atom5);
		
		TermMapping om5 = new ObjectMapping(x5, new String[]{"T1", "T2"}, "f");
		TermMapping om6 = new ObjectMapping(x6, new String[]{"T2", "T3"}, "f");
		
		String body2 = "SELECT T1, T2, T3 FROM SQLTable2";
		GeneralGAVMapping gm2 = new GeneralGAVMapping(df,head1, new TermMapping[] {om5, om6, om3}, body2, tbox, manager);

		// The third head repeats R1(x2,x3) from the first mapping and reuses om2 and om3 for it.
		// It then adds R2(x7,x8), built from T1 and T4.
		IAtom atom7 = df.getBinaryAtom(R1, x2, x3);
		IAtom atom8 = df.getBinaryAtom(R2, x7, x8);
		IConjunctiveQueryBody head2 = df.getConjunctiveQueryBody();
		head2.addConjunctedAtom(atom7);
		head2.addConjunctedAtom(atom8);
		
		TermMapping om7 = new ObjectMapping(x7,new String[]{"T1"}, "g" );
		TermMapping om8 = new ObjectMapping(x8,new String[]{"T4"}, "h" );
		
		String body3 = "SELECT T1, T2, T3, T4 FROM SQLTable3";
		GeneralGAVMapping gm3 = new GeneralGAVMapping(df,head2, new TermMapping[] {om2, om3, om7, om8}, body3, tbox, manager);

		// The fourth head reuses atom1, C1(x1), together with om1, and adds A1(x9,x10). Column T4
		// serves both inside the x9 object term and as the xsd:int value of x10.
		IAtom atom9 = df.getBinaryAtom(A1, x9, x10);
		IConjunctiveQueryBody head3 = df.getConjunctiveQueryBody();
		head3.addConjunctedAtom(atom1);
		head3.addConjunctedAtom(atom9);
		
		TermMapping om9 = new ObjectMapping(x9, new String[]{"T3", "T4"}, "p");
		TermMapping vm1 = new ValueMapping(x10, "T4", "xsd:int");
		
		String body4 = "SELECT T1, T2, T3, T4 FROM SQLTable4";
		GeneralGAVMapping gm4 = new GeneralGAVMapping(df,head3, new TermMapping[] {om1, om9, vm1}, body4, tbox, manager);
		
		System.out.println("MAPPING1");
		System.out.println(gm1.toString());
		System.out.println("");
		
		System.out.println("MAPPING2");
		System.out.println(gm2.toString());
		System.out.println("");

		System.out.println("MAPPING3");
		System.out.println(gm3.toString());
		System.out.println("");

		System.out.println("MAPPING4");
		System.out.println(gm4.toString());
		System.out.println("");
		
		System.out.println("SPLITTED");
		// The split results are appended in mapping order gm1, gm2, gm3, gm4. This order is kept
		// by the LinkedList handed to the grouping step.
		List<AbstractSingleGAVMapping> simple = new LinkedList<AbstractSingleGAVMapping>();
		simple.addAll(gm1.split());
		simple.addAll(gm2.split());
		simple.addAll(gm3.split());
		simple.addAll(gm4.split());
		
		for (Iterator<AbstractSingleGAVMapping> its = simple.iterator(); its.hasNext();) {
			AbstractSingleGAVMapping single = its.next();
			System.out.println(" --> " + single);
		}
		System.out.println("");
		
		//prova a fare una riscrittura
		AbstractDataSourceManager adsm = new MySqlDataSourceManager();
		
		// Groups the single mappings into a map keyed by IAtomicSet. Each key holds the list of
		// single mappings filed under it.
		Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);
		
		// Unfolding is given a separate MySqlDataSourceManager, not the Postgres manager stored in
		// the mappings. The returned value is not used here.
		Unfolder.unfold(map, cq,adsm, true, false, true, true);

	}

}
