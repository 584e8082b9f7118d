/*
 * Defines a TBox over persons, cities, universities and graduates, and two general GAV mappings
 * that read the Persona and Citta SQL tables through a Postgres data source manager. Both mappings
 * are also wrapped in a GAVMappingABox. Each mapping is then split, and the single mappings of the
 * first are merged into the collection of the second, skipping any already contained. The merged
 * set is grouped by Unfolder under IAtomicSet keys. After a connection is requested from the
 * manager, a three-atom conjunctive query is unfolded over the grouping, and each resulting
 * OutputStructure is printed.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MappingToDB {
	public static void main(String[] args) throws InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, SQLException, ClassNotFoundException, DataLevelConfigurationException, IOException, DataLevelSQLError, QuontoSystemErrorException,
			ConstraintMalformedException, InterruptedException {
		// The factory comes from a static accessor and is not constructed here; every domain
		// object below is created through it.
		IDomainFactory df = DomainFactory.getFactory();

		AtomicConcept persona = df.getAtomicConcept("Persona");
		AtomicConcept citta = df.getAtomicConcept("Citta");
		AtomicConcept universita = df.getAtomicConcept("Universita");
		AtomicConcept laureato = df.getAtomicConcept("Graduated");
		AtomicRole livesIn = df.getAtomicRole("livesIn");
		AtomicRole hasStudent = df.getAtomicRole("hasStudent");
		ConceptAttribute dateOfBirth = df.getConceptAttribute("dateOfBirth");
		ConceptAttribute dateOfBirth2 = df.getConceptAttribute("dateOfBirth2");
		AtomicRole cityAttr = df.getAtomicRole("cityAttr");
		
		
		ITBoxAssertion isa1 = df.getInclusionAssertion(laureato, persona);
		// The boolean argument selects one of two existential forms of livesIn. Here the false
		// form is included in Persona and the true form in Citta, and hasStudent follows the same
		// pattern at 314-315.
		ITBoxAssertion isa2 = df.getInclusionAssertion(df.getExistentialRole(livesIn, false), persona);
		ITBoxAssertion isa3 = df.getInclusionAssertion(df.getExistentialRole(livesIn, true), citta);
		ITBoxAssertion isa4 = df.getInclusionAssertion(df.getConceptAttributeDomain(dateOfBirth), persona);
		// These range assertions tie dateOfBirth to the value set xs:date and dateOfBirth2 to
		// xs:int. The mapping at 350 reads dateOfBirth2 values as xs:int.
		ITBoxAssertion isa5 = df.getInclusionAssertion(df.getConceptAttributeRange(dateOfBirth), df.getAtomicValueSet("xs:date"));
		ITBoxAssertion isa51 = df.getInclusionAssertion(df.getConceptAttributeRange(dateOfBirth2), df.getAtomicValueSet("xs:int"));
		ITBoxAssertion isa6 = df.getInclusionAssertion(df.getExistentialRole(hasStudent, false), universita);
		ITBoxAssertion isa7 = df.getInclusionAssertion(df.getExistentialRole(hasStudent, true), laureato);
		
		
		ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa1);
		tbox.addAssertion(isa2);
		tbox.addAssertion(isa3);
		tbox.addAssertion(isa4);
		tbox.addAssertion(isa5);
		tbox.addAssertion(isa51);
		tbox.addAssertion(isa6);
		tbox.addAssertion(isa7);
		// cityAttr occurs in none of the assertions above, so it is registered in the TBox
		// alphabet as a ROLE directly. This happens before the mappings and the query that use it
		// are built.
		tbox.getAlphabet().add("cityAttr", OntologyAlphabet.ROLE);
		System.out.println(tbox);

		// Data Source Manager
		AbstractDataSourceManager dataSourceManager = new PostgresDataSourceManager(df, "org.postgresql.Driver", "jdbc:postgresql://localhost/mapping", "postgres", "password");
		Variable k1 =df.getVariable("K1");
		Variable k2 =df.getVariable("K2");
		Variable k3 =df.getVariable("K3");
		
		// The first mapping's head is Persona(K1), dateOfBirth2(K1, K2) and cityAttr(K1, K3), over
		// the three variables just created.
		IAtom personAtom2 = df.getUnaryAtom(persona, k1);
		IAtom dateOfBirthAtom2 = df.getBinaryAtom(dateOfBirth2, k1, k2);
		IAtom cityAttrAtom2 = df.getBinaryAtom(cityAttr, k1,k3);
		
		IConjunctiveQueryBody headK1 = df.getConjunctiveQueryBody();
		headK1.addConjunctedAtom(personAtom2);
		headK1.addConjunctedAtom(dateOfBirthAtom2);
		headK1.addConjunctedAtom(cityAttrAtom2);
		
		// The columns cf, ddn and citta selected here are the ones the three term mappings read.
		String bodyEx = "SELECT cf,ddn,citta FROM Persona";
		
		
		// Constructor order is variable, columns, function symbol. K1 is built by "pers" over cf,
		// K3 by "cit" over citta, and K2 is the raw ddn value typed xs:int.
		ObjectMapping mapK1 = new ObjectMapping(k1, new String[] {"cf"}, "pers");
		ObjectMapping mapK3 = new ObjectMapping(k3, new String[] {"citta"}, "cit");
		ValueMapping mapK2 = new ValueMapping(k2,"ddn","xs:int");
		
	    GeneralGAVMapping mappingK1 = new GeneralGAVMapping(df, headK1, new TermMapping[] {mapK1, mapK2, mapK3}, bodyEx, tbox,dataSourceManager);
	    System.out.println(mappingK1);
	    
	    // The second mapping reuses K1 and K2, but here K2 fills the city position of cityAttr.
	    IAtom personAtom21 = df.getUnaryAtom(persona, k1);
	    IAtom cityAttrAtom21 = df.getBinaryAtom(cityAttr, k1,k2);
	    
	    IConjunctiveQueryBody headK2 = df.getConjunctiveQueryBody();
		headK2.addConjunctedAtom(personAtom21);
		headK2.addConjunctedAtom(cityAttrAtom21);
		
		String bodyEx2 = "SELECT cf,citta FROM Citta";
		ObjectMapping mapK21 = new ObjectMapping(k1, new String[] {"cf"}, "pers");
		// K2 is built as "cit" over citta, the same as K3 in the first mapping. Cities from both
		// tables are therefore represented the same way.
		ObjectMapping mapK23 = new ObjectMapping(k2, new String[] {"citta"}, "cit");
		
		GeneralGAVMapping mappingK2 = new GeneralGAVMapping(df, headK2, new TermMapping[] {mapK21, mapK23}, bodyEx2, tbox, dataSourceManager);
		System.out.println(mappingK2);
	    
		// The set keeps the two mappings apart only if their equals and hashCode treat them as
		// distinct.
		Collection<GeneralGAVMapping> mappings = new HashSet<GeneralGAVMapping>();
		mappings.add(mappingK1);
		mappings.add(mappingK2);
		new GAVMappingABox(df, mappings, dataSourceManager,tbox);
		
	    Variable x1 =df.getVariable("X1");
		Variable x2 =df.getVariable("X2");
		Variable x3 =df.getVariable("X3");
		
		// The query head is X1, X2 and X3. Its body, Persona(X1), dateOfBirth2(X1, X2) and
		// cityAttr(X1, X3), mirrors the head of the first mapping.
		IConjunctiveQuery cq = df.getConjunctiveQuery(); 
		cq.addHeadTerm(x1);
		cq.addHeadTerm(x2);
		cq.addHeadTerm(x3);
		
		
		IAtom atom1 = df.getUnaryAtom(persona, x1);
		IAtom atom2 = df.getBinaryAtom(dateOfBirth2, x1, x2);
		IAtom atom3 = df.getBinaryAtom(cityAttr, x1, x3); 
		
		cq.addConjunctedQueryAtom(atom1);
		cq.addConjunctedQueryAtom(atom2);
		cq.addConjunctedQueryAtom(atom3);
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		
		
		System.out.println(ucq);
		
		
		
		// The merge copies into mappingsk12 each single mapping of the first split that contains()
		// does not already find there. This uses mappingsk12 itself as the result, so the
		// collection returned by split must accept add.
		Collection<AbstractSingleGAVMapping> mappingsk11 = mappingK1.split();
		Collection<AbstractSingleGAVMapping> mappingsk12 = mappingK2.split();
		Iterator<AbstractSingleGAVMapping> iter = mappingsk11.iterator();
		while(iter.hasNext()) {
			AbstractSingleGAVMapping map = iter.next();
			if(!mappingsk12.contains(map)) {
				mappingsk12.add(map);
			}
		}
		// The merged single mappings are grouped under IAtomicSet keys, and that map is what
		// unfold reads.
		Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappingsk12);
		// Asks the manager for its connection before unfold runs; the returned connection is not
		// held in a variable here.
		dataSourceManager.getConnection();
		// unfold receives the single query cq, with the manager and four boolean flags, and
		// returns a list of OutputStructure; the union built at 391 is only printed.
		List<OutputStructure> sql = Unfolder.unfold(map, cq, dataSourceManager, true, true, false, true);
		for(OutputStructure s : sql) {
			System.out.println(" --> " + s);
		}
	}
}
