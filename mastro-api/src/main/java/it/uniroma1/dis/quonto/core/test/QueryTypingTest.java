/*
 * Checks how typed values come back from a query over concept attributes. CA1 and CA2 are declared
 * sub-attributes of CA, with CA1 ranging over xs:string and CA2 over xs:int. The ABox stores two
 * CA1 pairs and one CA2 pair in an in-memory H2 database. A query on CA alone is expanded against
 * the TBox and evaluated, and each returned constant is printed with its Java class and reported
 * type, so values from the two ranges can be compared.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;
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

import java.sql.SQLException;

public class QueryTypingTest {
    public static void main(String[] args) throws OntologyAlphabetException, SQLException, ClassNotFoundException, InclusionAssertionException, UnsupportedLanguageException, QuontoSystemErrorException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, ConstraintMalformedException, ValueTypeMismatchException {
        IDomainFactory df = DomainFactory.getFactory();
        
        // All three attribute names go into the alphabet before the TBox is created from it with
        // getNewTBox(a).
        OntologyAlphabet a = df.getOntologyAlphabet();
        a.add("CA", OntologyAlphabet.CONCEPT_ATTRIBUTE);
        a.add("CA1", OntologyAlphabet.CONCEPT_ATTRIBUTE);
        a.add("CA2", OntologyAlphabet.CONCEPT_ATTRIBUTE);

        ConceptAttribute ca = df.getConceptAttribute("CA");
        ConceptAttribute ca1 = df.getConceptAttribute("CA1");
        ConceptAttribute ca2 = df.getConceptAttribute("CA2");


        // These typing assertions include the range of each sub-attribute in an atomic value set
        // named by its XML Schema type.
        ITBoxAssertion typing1 = df.getInclusionAssertion(df.getConceptAttributeRange(ca1), df.getAtomicValueSet("xs:string"));
        ITBoxAssertion typing2 = df.getInclusionAssertion(df.getConceptAttributeRange(ca2), df.getAtomicValueSet("xs:int"));

        ITBoxAssertion isa1 = df.getInclusionAssertion(ca1,ca);
        ITBoxAssertion isa2 = df.getInclusionAssertion(ca2,ca);

        ITBox tbox = df.getNewTBox(a);

        tbox.addAssertion(typing1);
        tbox.addAssertion(typing2);

        tbox.addAssertion(isa1);
        tbox.addAssertion(isa2);

        System.out.println(tbox);

        // The ABox comes from the factory and is later cast to DirectMappingABox for
        // createDirectMappingABoxDB. The TBox and the data source manager are set first, and facts
        // are added only afterwards.
        IABox abox = df.getNewABox();
        abox.setTBox(tbox);

        abox.setDataSourceManager(new H2InMemoryDataSourceManager(df));
        ((DirectMappingABox)abox).createDirectMappingABoxDB();

        abox.addMembershipAssertion(ca1, new String[] {"a1","b1"});
        abox.addMembershipAssertion(ca1, new String[] {"a2","b2"});

        // The value "3" is passed as a string like every other value, while CA2 ranges over
        // xs:int.
        abox.addMembershipAssertion(ca2, new String[] {"a3","3"});

        IOntology ontology = df.getNewOntology(tbox, abox);

        System.out.println(ontology);

        QuontoCoreInstance quonto = new QuontoCoreInstance(ontology);

        Variable x = df.getVariable("X");
        Variable y = df.getVariable("Y");

        // The query is q(X,Y) :- CA(X,Y). No fact names CA directly, so any answers must come from
        // the CA1 and CA2 pairs through the inclusions, for example (a1,b1), (a2,b2) and (a3,3).
        IAtom atom = df.getBinaryAtom(ca, x, y);

        IConjunctiveQuery cq = df.getConjunctiveQuery();
        cq.addConjunctedQueryAtom(atom);
        // Head terms are added in this order, so X becomes result column 1 and Y column 2.
        cq.addHeadTerm(x);
        cq.addHeadTerm(y);

        IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
        ucq.addQuery(cq);

        System.out.println(ucq);

        IEvaluationResult result = quonto.expandAndEvaluate(ucq);

       // Rows are read only when the result is not empty. Columns are numbered from 1, matching
       // the two head terms.
       if (! result.isEmpty())
       {
           while (result.nextRow())
           {
               Constant c1 = result.getConstantFromColumn(1);
               Constant c2 = result.getConstantFromColumn(2);

               System.out.println(c1.getClass() + " - " + c1 + " - " + c1.getType());
               System.out.println(c2.getClass() + " - " + c2 + " - " + c2.getType());
           }
       }
    }
}
