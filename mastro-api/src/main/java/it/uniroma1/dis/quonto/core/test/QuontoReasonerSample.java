package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;

/**
 * Example of how to use quonto-core.
 *
 */
public class QuontoReasonerSample
{
    /**
     * Builds a small ontology through the domain factory, reads the ABox from a MySQL database,
     * checks consistency and answers one query. It fails unless the MySQL server and the persons
     * database can be reached.
     */
    public static void main( String[] args ) throws Exception
    {
    	
        // First created the TBox signature with a domain factory
    	IDomainFactory df = DomainFactory.getFactory();
    	
    	AtomicConcept person = df.getAtomicConcept("person");
    	AtomicConcept man = df.getAtomicConcept("man");
    	AtomicConcept woman = df.getAtomicConcept("woman");
    	AtomicRole marriedWith = df.getAtomicRole("marriedWith");
    	// The flag picks the end of marriedWith. The assertions below use the false one as the
    	// domain and the true one as the range.
    	ExistentialRole domainOfMarried = df.getExistentialRole(marriedWith, false);
    	ExistentialRole rangeOfMarried = df.getExistentialRole(marriedWith, true); 
    	RoleAttribute date = df.getRoleAttribute("date");
    	// The results of the calls from here to the inverse marriedWith are dropped. None of these
    	// objects is added to the alphabet or the TBox.
    	df.getConceptAttribute("name");
    	df.getRoleAttributeDomain(date, false);
    	df.getAtomicRole("role");
    	AtomicConcept mgr = df.getAtomicConcept("manager");
    	AtomicRole manages = df.getAtomicRole("manages");
    	ExistentialRole domainOfManages = df.getExistentialRole(manages, false);
    	df.getInclusionAssertion(mgr, domainOfManages);
    	
    	df.getFunctionalityAssertion(manages);
    	
    	df.getFunctionalityAssertion(date);
    	
    	df.getAtomicRole("marriedWith", true);

    	// you can build the negation of a basic concept:
    	IConcept notAWoman = df.getNegatedBasicConcept(woman);
    	
    	// now you are ready to build the TBox assertions
    	ITBoxAssertion menArePersons = df.getInclusionAssertion(man, person);
    	ITBoxAssertion womenArePersons = df.getInclusionAssertion(woman, person);
    	ITBoxAssertion domainOfMarriedIsAMan = df.getInclusionAssertion(domainOfMarried, man);
    	ITBoxAssertion rangeOfMarriedIsAWoman = df.getInclusionAssertion(rangeOfMarried, woman);
    	ITBoxAssertion menAreNotWomen = df.getInclusionAssertion(man, notAWoman);
    	ITBoxAssertion aManCanMarryOnlyOneWoman = df.getFunctionalityAssertion(marriedWith);

    	
    	// now we build the ontology alphabet
    	OntologyAlphabet alphabet = df.getOntologyAlphabet();
    	
    	// we add the symbol string and the symbol type
    	alphabet.add(person.getName(), OntologyAlphabet.CONCEPT);
    	alphabet.add(man.getName(), OntologyAlphabet.CONCEPT);
    	alphabet.add(woman.getName(), OntologyAlphabet.CONCEPT);
    	alphabet.add(marriedWith.getName(), OntologyAlphabet.ROLE);

    	// after we have completed our ontology alphabet we can create the tbox
        ITBox tbox = df.getNewTBox();
        tbox.setAlphabet(alphabet);
        
        // now we add the assertions to the TBox
        tbox.addAssertion(menArePersons);
        tbox.addAssertion(womenArePersons);
        tbox.addAssertion(menAreNotWomen);
        tbox.addAssertion(domainOfMarriedIsAMan);
        tbox.addAssertion(rangeOfMarriedIsAWoman);
        tbox.addAssertion(aManCanMarryOnlyOneWoman);
        
        // if you typed a wrong assertion here you have a 
        // weapon to know where you made the mistake :-)
        System.out.println(tbox);
        
    	
        // careful, your MySql server must be on to run this!!
        AbstractDataSourceManager manager = new MySqlDataSourceManager(
        		df,
        		"com.mysql.jdbc.Driver",
        		"jdbc:mysql://localhost/",
        		"persons",
        		"quonto", 
        		"PASSWORD_PLACEHOLDER", false
        		);
        
        // the ABox with the assertions
        IABox abox = new DirectMappingABox(df);
        ((DirectMappingABox)abox).setDataSourceManager(manager);
        
        // variable and atom builders
        Variable x = df.getVariable("X");
        Variable y = df.getVariable("Y");
        
        UnaryAtom atom = df.getUnaryAtom(person, x);
        // This atom is never added to the query, so the query body is only person(X).
        df.getBinaryAtom(marriedWith, x, y);
        
        // let's get a conjunctive query builder
        IConjunctiveQuery cq = df.getConjunctiveQuery();
        // add the result term
        cq.addHeadTerm(x);
        // add the conjunct atom
        cq.addConjunctedQueryAtom(atom);
        
        // let's build a union of conjunctive queries with n (n=1 in this case) queries.
        IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
        // The union holds one query: head X, body person(X).
        ucq.addQuery(cq);
        
        // Let's build the ontology!
        IOntology life = df.getNewOntology(tbox, abox);
        
        // let's build the quonto instance
        QuontoCoreInstance quonto = new QuontoCoreInstance(life);
        
        // let's check if the ontology is consistent
        System.out.println(quonto.isConsistent());
        // let's print a consistency report
        ((Ontology)life).printReport();
        
        // Finally we can evaluate the UCQ with the quonto instance
        IEvaluationResult result = quonto.expandAndEvaluate(ucq);
        
        // Only column 1 is read, because the head has the single term X. Columns are numbered from
        // 1.
        if (!result.isEmpty()) {
	        while(result.nextRow()){
	        	System.out.println(result.getConstantFromColumn(1));
	        }
        }
        
        // After this call, printing ucq shows its rewriting against the TBox of life.
        ucq.expand(life);
        
        System.out.println("expansion: \n"+ucq);
        
        // Prints the query used to check each assertion against the data: disjointness for men and
        // women, functionality for marriedWith.
        System.out.println("checking men disjoint from women: \n"+menAreNotWomen.getConsistencyCheckUcq());
        System.out.println("checking functionality of marriedWith: \n"+aManCanMarryOnlyOneWoman.getConsistencyCheckUcq());
    }
}
