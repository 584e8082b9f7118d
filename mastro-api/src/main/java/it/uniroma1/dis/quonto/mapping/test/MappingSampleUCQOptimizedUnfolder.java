/*
 * Builds a sample union of conjunctive queries, a small TBox, one general GAV mapping and four
 * blocked GAV mappings, all through a single MappingDomainFactory, and then runs them through
 * OptimizedUnfolder. The general mapping is split into single mappings, and the blocked mappings
 * are appended to that same collection. The collection is then grouped by a String key and
 * printed. The union is unfolded against that grouping with a MySQL data source manager. The steps
 * must run in this order: unfold consumes the map built from the split collection, and the split
 * needs the general mapping built first.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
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
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OptimizedUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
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

public class MappingSampleUCQOptimizedUnfolder {
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, InterruptedException {
		// Every concept, role, attribute, variable, constant and atom below comes from this one
		// factory, and variables are requested by name, as with "X1" at both 139 and 182.
		IMappingDomainFactory df = new MappingDomainFactory();
		
		AtomicConcept concept = df.getAtomicConcept("Concept");
		AtomicConcept concept2 = df.getAtomicConcept("Concept2");
		AtomicRole role = df.getAtomicRole("role");
		AtomicRole role2 = df.getAtomicRole("role2");
		ConceptAttribute attribute = df.getConceptAttribute("attribute");
		ConceptAttribute attribute2 = df.getConceptAttribute("attribute2");
		IConjunctiveQuery cq = df.getConjunctiveQuery(); 
		
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		df.getVariable("z");
		df.getVariable("u");
		Variable w = df.getVariable("w");
		Constant h = df.getValueConstant("RIC");
		Constant h1 = df.getValueConstant("MARC");
		Constant h2 = df.getValueConstant("LUC");
		// The head terms x and y, added in this order, fix the query's answer tuple as two
		// positions: x first, then y.
		cq.addHeadTerm(x);
		cq.addHeadTerm(y);
		df.getBinaryAtom(attribute, x, h);
		df.getBinaryAtom(attribute, x, w);
		BinaryAtom ba3 = df.getBinaryAtom(role, x, y);
		df.getUnaryAtom(concept, y);
		df.getUnaryAtom(concept, x);
		
		List<ValueConstant> listc = new LinkedList<ValueConstant>();
		listc.add((ValueConstant) df.getValueConstant("COST1"));
		listc.add((ValueConstant) df.getValueConstant("COST2"));
		// Builds a ground term of depth one from the function symbol "f" applied to COST1 and
		// COST2, in list order. The same term is then used as an argument in later atoms.
		DepthOneGroundTerm d1t = df.getDepthOneGroundTerm("f", listc);
		df.getBinaryAtom(role, x, d1t);
		
		df.getNotEqualAtom(x, d1t);
		List<ITerm> headVarsq = new LinkedList<ITerm>();
		headVarsq.add(df.getVariable("x"));
		headVarsq.add(df.getVariable("y"));
		headVarsq.add(df.getVariable("z"));
		// The n-ary atom "AUX" over x, y and z is one of the four conjuncts added to cq at
		// 114-117.
		IAtom atomq = df.getEnnaryAtom("AUX", headVarsq);
		
		List<ITerm> headVarsq1 = new LinkedList<ITerm>();
		headVarsq1.add(d1t);
		headVarsq1.add(df.getVariable("y"));
		headVarsq1.add(df.getVariable("z"));
		// "AUX1" here takes the ground term d1t in its first position, where "AUX" takes the
		// variable x.
		IAtom atomq1 = df.getEnnaryAtom("AUX1", headVarsq1);		

		List<ITerm> headVarsq2 = new LinkedList<ITerm>();
		headVarsq2.add(d1t);
		headVarsq2.add(h);
		headVarsq2.add(df.getVariable("z"));
		df.getEnnaryAtom("AUX1", headVarsq2);		
		
		List<ITerm> headVarsq3 = new LinkedList<ITerm>();
		headVarsq3.add(df.getVariable("x"));
		headVarsq3.add(h1);
		headVarsq3.add(h2);
		IAtom atomq3 = df.getEnnaryAtom("AUX1", headVarsq3);

		// The body of cq is role(x, y), AUX(x, y, z), AUX1(d1t, y, z) and AUX1(x, "MARC", "LUC"),
		// added in this order.
		cq.addConjunctedQueryAtom(ba3);
		cq.addConjunctedQueryAtom(atomq);
		cq.addConjunctedQueryAtom(atomq1);
		cq.addConjunctedQueryAtom(atomq3);
		
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		ucq.addQuery(cq);
		System.out.println("CQ :");
		System.out.println(cq);
		System.out.println("");	
		
		// Each assertion pairs a left-hand expression with a right-hand one. Three of them have
		// Concept2 on the right; the fourth links the existential of role2 to the domain of
		// attribute2.
		ITBoxAssertion isa = df.getInclusionAssertion(concept, concept2);
		ITBoxAssertion isa2 = df.getInclusionAssertion(df.getExistentialRole(role), concept2);
		ITBoxAssertion isa3 = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), concept2);
		ITBoxAssertion isa4 = df.getInclusionAssertion(df.getExistentialRole(role2), df.getConceptAttributeDomain(attribute2));
		
		ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa2);
		tbox.addAssertion(isa3);
		tbox.addAssertion(isa4);
		
		// This Postgres manager is built with no connection details and is handed to the general
		// mapping at 180 and to every blocked mapping.
		AbstractDataSourceManager manager = new PostgresDataSourceManager();
		
		ITerm x1 = df.getVariable("X1");
		ITerm x2 = df.getVariable("X2");
		ITerm x3 = df.getVariable("X3");
		ITerm x4 = df.getVariable("X4");
		ITerm x5 = df.getVariable("X5");
		ITerm x6 = df.getVariable("X6");
		
		IAtom atom1 = df.getUnaryAtom(concept, x1);
		IAtom atom6 = df.getUnaryAtom(concept, x4);
		IAtom atom5 = df.getUnaryAtom(concept, x2);
		
		IAtom atom2 = df.getBinaryAtom(role, x1,x2);
		IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
		IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);
		IAtom atom10 = df.getBinaryAtom(attribute, x2, x6);
		IAtom atom9 = df.getBinaryAtom(attribute, x4, x3);
		
		IAtom atom4 = df.getBinaryAtom(role,x2,x1);
		IAtom atom7 = df.getBinaryAtom(role,x1,x1);
		
		// Despite its type, this body is the mapping's head: ten atoms over X1, X2, X3, X4 and X6.
		// X5 gets a term mapping at 176 but occurs in none of these atoms.
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
		head.addConjunctedAtom(atom1);
		head.addConjunctedAtom(atom2);
		head.addConjunctedAtom(atom3);
		head.addConjunctedAtom(atom4);
		head.addConjunctedAtom(atom5);
		head.addConjunctedAtom(atom6);
		head.addConjunctedAtom(atom7);
		head.addConjunctedAtom(atom8);
		head.addConjunctedAtom(atom9);
		head.addConjunctedAtom(atom10);
		
		// The factory call takes the variable, then the function symbol, then the source columns.
		// For example, X1 is built by "f" over FIELD1 and FIELD2, and X2 by "g" over three
		// columns.
		TermMapping om1 = df.getObjectMapping(x1, "f", new String[] {"FIELD1", "FIELD2"});
		TermMapping om2 = df.getObjectMapping(x2, "g", new String[] {"FIELD1", "FIELD2", "FIELD3"});
		// X3 and X6 both read column FIELD4, typed xsd:int for X3 and xsd:string for X6.
		TermMapping vm = df.getValueMapping(x3, "FIELD4", "xsd:int");
		TermMapping vm1 = df.getValueMapping(x6, "FIELD4", "xsd:string");
		TermMapping om3 = df.getObjectMapping(x4, "f", new String[] {"FIELD1", "FIELD2"});
		TermMapping om4 = df.getObjectMapping(x5, "f", new String[] {"FIELD1", "FIELD2"});
		
		// This source SQL selects FIELD1 to FIELD4, which are the columns named by the term
		// mappings above.
		String body = "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE";
		
		// Binds the head atoms, the six term mappings, the SQL body, the TBox and the manager into
		// one general GAV mapping.
		IMapping mapping = df.getGeneralGAVMapping(head, new TermMapping[] {om1, om2, vm, vm1, om3, om4}, body, tbox, manager);
		
		Variable x11 = df.getVariable("X1");
		Variable x22 = df.getVariable("X2");
		Variable x33 = df.getVariable("X3");
		df.getVariable("X4");
		IAtom atom101 = df.getUnaryAtom(df.getAtomicConcept("A"), x11);
		IAtom atom20 = df.getBinaryAtom(df.getAtomicRole("R"), x11, x22);
		IAtom atom30 = df.getBinaryAtom(df.getAtomicRole("P"), x22, x33);
		IAtom atom40 = df.getUnaryAtom(df.getAtomicConcept("B"), x33);
		List<IAtom> bodyy = new LinkedList<IAtom>();
		bodyy.add(atom101);
		bodyy.add(atom20);
		bodyy.add(atom30);
		bodyy.add(atom40);
		List<ITerm> headVars = new LinkedList<ITerm>();
		headVars.add(x11);
		headVars.add(x22);
		headVars.add(x33);
		// "AUX" over X1, X2 and X3 is the head that block "ID1" defines through the four body
		// atoms A(X1), R(X1, X2), P(X2, X3) and B(X3).
		IAtom atom = df.getEnnaryAtom("AUX", headVars);
		BlockDefinition bd = new BlockDefinition(df, "ID1", (EnnaryAtom) atom, bodyy);
		System.out.println("BlockDefinition: " + bd);
		// atom22 uses the same head variables as atom, but under the name "AUX1".
		IAtom atom22 = df.getEnnaryAtom("AUX1", headVars);
		new BlockDefinition(df, "ID1", (EnnaryAtom) atom, bodyy);
		
		// The ObjectMapping constructor takes its arguments in a different order from
		// df.getObjectMapping at 171: variable, then columns, then function symbol.
		ObjectMapping om11 = new ObjectMapping(df, x11, new String[] {"a","b"}, "f");
		ObjectMapping om21 = new ObjectMapping(df, x22, new String[] {"a","b","c"}, "g");
		ObjectMapping om31 = new ObjectMapping(df, x33, new String[] {"a"}, "f3");
		TermMapping[] tms = new TermMapping[] {om11, om21, om31};
		// bgm and bgm22 share their term mappings and SQL, and differ only in the head atom: "AUX"
		// for bgm, "AUX1" for bgm22.
		BlockedGAVMapping bgm = new BlockedGAVMapping(df, "ID", atom, tms, "SELECT a,b,c FROM T", manager);
		BlockedGAVMapping bgm22 = new BlockedGAVMapping(df, "ID", atom22, tms, "SELECT a,b,c FROM T", manager);
		
		// In bgm33, X2 becomes a string value read from column c instead of an object term built
		// by "g" over a, b and c.
		ValueMapping vmNew = df.getValueMapping(x22, "c", "xsd:string");
		TermMapping[] tms1 = new TermMapping[] {om11, vmNew, om31};
		BlockedGAVMapping bgm33 = new BlockedGAVMapping(df, "ID", atom22, tms1, "SELECT a,b,c FROM T", manager);
		
		// In bgm44, both X2 and X3 are value mappings. The SQL also selects d so that the column
		// named by vmNew1 is present.
		ValueMapping vmNew1 = df.getValueMapping(x33, "d", "xsd:string");
		TermMapping[] tms11 = new TermMapping[] {om11, vmNew, vmNew1};
		BlockedGAVMapping bgm44 = new BlockedGAVMapping(df, "ID", atom22, tms11, "SELECT a,b,c,d FROM T", manager);
		
		/** PRINT MAPPING */
		System.out.println("MAPPING");
		System.out.println(mapping);
		System.out.println("");
		
		/** SPLIT MAPPING */
		System.out.println("SPLITTED");
		// The cast needs the factory call at 180 to return a GeneralGAVMapping, because split is
		// called on that class. Appending at 228-231 also needs split to return a collection that
		// accepts add.
		Collection<AbstractSingleGAVMapping> simple = ((GeneralGAVMapping) mapping).split();
		simple.add(bgm);
		simple.add(bgm22);
		simple.add(bgm33);
		simple.add(bgm44);
		for(AbstractSingleGAVMapping single: simple) {
			System.out.println(" --> " + single);
		}
		System.out.println("");
		
		/** UNFOLDING */
		AbstractDataSourceManager adsm = new MySqlDataSourceManager();
		// Groups the single mappings, both split and blocked, under String keys, and prints the
		// grouping before it is used for unfolding.
		Map<String, List<AbstractSingleGAVMapping>> map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);
		System.out.println("MAP");
		System.out.println(map.toString());
		OptimizedUnfolder.unfold(map, ucq, adsm, true, false, false, true);
	}

}
