/*
 * Checks how the typing of attribute values shows up in query answers. It declares CA with
 * sub-attributes CA1 and CA2, types the range of CA1 as xs:string and of CA2 as xs:int, and stores
 * CA1 and CA2 facts in an H2-backed direct-mapping ABox. It then asks for all CA pairs; since no
 * fact is stored under CA itself, any answer has to come through the inclusions. Each returned
 * constant is printed with its class and type.
 */
package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;

import java.sql.SQLException;

/**
 * Questo test serve a verificare che la gestione del typing DLR funziona.
 * 
 */
public class QueryTypingTest {

	/**
	 * @param args
	 * @throws ConstraintMalformedException 
	 * @throws ValueTypeMismatchException 
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 * @throws UnrecognizedTypeException 
	 * @throws QuontoSystemErrorException 
	 * @throws UnsupportedLanguageException 
	 * @throws InclusionAssertionException 
	 * @throws ClassNotFoundException 
	 * @throws SQLException 
	 * @throws OntologyAlphabetException 
	 */
	public static void main(String[] args) throws OntologyAlphabetException, SQLException, ClassNotFoundException, InclusionAssertionException, UnsupportedLanguageException, QuontoSystemErrorException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, ConstraintMalformedException, ValueTypeMismatchException {
		
		
		IDomainFactory df = DomainFactory.getFactory();
		
		OntologyAlphabet a = df.getOntologyAlphabet();
		
		// Registering the names with kind CONCEPT_ATTRIBUTE lets the alphabet later passed to
		// getNewTBox cover every attribute the assertions use.
		a.add("CA", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		a.add("CA1", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		a.add("CA2", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		
		ConceptAttribute ca = df.getConceptAttribute("CA");
		ConceptAttribute ca1 = df.getConceptAttribute("CA1");
		ConceptAttribute ca2 = df.getConceptAttribute("CA2");
		
		
		// These inclusions bound the values of CA1 to xs:string and of CA2 to xs:int, so b1 and b2
		// fall under string and 3 under int.
		ITBoxAssertion typing1 = df.getInclusionAssertion(df.getConceptAttributeRange(ca1), df.getAtomicValueSet("xs:string"));
		ITBoxAssertion typing2 = df.getInclusionAssertion(df.getConceptAttributeRange(ca2), df.getAtomicValueSet("xs:int"));
		// CA1 and CA2 are included in CA, which is what lets a query on CA reach their pairs.
		ITBoxAssertion isa1 = df.getInclusionAssertion(ca1, ca);
		ITBoxAssertion isa2 = df.getInclusionAssertion(ca2, ca);
		
		
		// The alphabet is given at construction, so it is in place before the first addAssertion.
		ITBox tbox = df.getNewTBox(a);
		tbox.addAssertion(typing1);
		
		tbox.addAssertion(typing2);
		tbox.addAssertion(isa1);
		tbox.addAssertion(isa2);
		
		System.out.println(tbox);
		
		IABox abox = df.getNewABox();
		abox.setTBox(tbox);
		
		// The cast below holds only if getNewABox returned a DirectMappingABox; otherwise it
		// throws ClassCastException. The store is created after the TBox and H2 manager are set
		// and before any fact is added.
		abox.setDataSourceManager(new H2InMemoryDataSourceManager(df));
		
		((DirectMappingABox) abox).createDirectMappingABoxDB();
		
		
		
		abox.addMembershipAssertion(ca1, new String[]{"a1","b1"});
		abox.addMembershipAssertion(ca1, new String[]{"a2","b2"});
		
		// 3 is given as text like every other value; the xs:int range of CA2 is the only place the
		// test states its type.
		abox.addMembershipAssertion(ca2, new String[]{"a3","3"});
		
		
		IOntology ontology = df.getNewOntology(tbox, abox);
		
		System.out.println(ontology);
		
		
		QuontoCoreInstance quonto = new QuontoCoreInstance(ontology);
		
		Variable x = df.getVariable("X");
		Variable y = df.getVariable("Y");
		
		// The query is q(X, Y) :- CA(X, Y), with X and Y added as head terms in that order. Each
		// answer row thus pairs an individual with its attribute value, e.g. a1 with b1, or a3
		// with 3.
		IAtom atom = df.getBinaryAtom(ca, x, y);
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addConjunctedQueryAtom(atom);
		
		cq.addHeadTerm(x);
		cq.addHeadTerm(y);
		
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		
		ucq.addQuery(cq);
		
		System.out.println(ucq);
		
		IEvaluationResult result = quonto.expandAndEvaluate(ucq);
		
		// Rows are read only when the result is not empty. nextRow advances one row per loop, and
		// columns 1 and 2 match the two head terms X and Y.
		if(result.isEmpty()==false) {
			
			while(result.nextRow()) {
				
				
				Constant c1 = result.getConstantFromColumn(1);
				Constant c2 = result.getConstantFromColumn(2);
				System.out.println(c1.getClass() + " - " + c1 + " - " + c1.getType());
				System.out.println(c2.getClass() + " - " + c2 + " - " + c2.getType());
				
			}
			
		}

		
	}

}
