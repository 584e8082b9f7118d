package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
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
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;

/**
 * Builds a small TBox by hand through the domain factory, reads the ABox from a MySQL database,
 * checks consistency and answers the query "all persons X".
 */
public class QuontoReasonerSample {

    public static void main(String[] args) throws Exception {
    	IDomainFactory df = DomainFactory.getFactory(); // Creates a domain factory, used to obtain every symbol of the ontology
    	
    	// The following code section defines symbols of interest to create the terminology
    	// defines the concept person
    	AtomicConcept person = df.getAtomicConcept("person");
    	AtomicConcept man = df.getAtomicConcept("man");
    	AtomicConcept woman = df.getAtomicConcept("woman");
    	
    	// defines the role marriedWith
    	AtomicRole marriedWith = df.getAtomicRole("marriedWith");
    	// derives also its two existential roles
    	ExistentialRole domainOfMarried = df.getExistentialRole(marriedWith, false); // contains all persons who are married with someone
    	ExistentialRole rangeOfMarried = df.getExistentialRole(marriedWith, true); // contains all persons with whom someone is married
    	
    	// defines a role attribute
    	RoleAttribute date = df.getRoleAttribute("date");
    	// defines a concept attribute
    	df.getConceptAttribute("name");
    	// domain of the role attribute
    	df.getRoleAttributeDomain(date, false);
    	df.getAtomicRole("role");
    	
    	AtomicConcept mgr = df.getAtomicConcept("manager");
    	AtomicRole manages = df.getAtomicRole("manages");
    	ExistentialRole dom = df.getExistentialRole(manages, false);
    	// 1) inclusion assertion
    	df.getInclusionAssertion(mgr, dom);
    	// 2) role functionality assertion
    	df.getFunctionalityAssertion(manages);
    	df.getFunctionalityAssertion(date);
    	df.getAtomicRole("marriedWith", true);
    	
    	// defines the assertions of our domain of interest
    	IConcept notAWoman = df.getNegatedBasicConcept(woman);
    	// 1) inclusion assertion
    	ITBoxAssertion menArePersons = df.getInclusionAssertion(man, person);
    	// Each inclusion assertion is only an object until it is added to the TBox below. Only the
    	// assertions added there take part in reasoning.
    	ITBoxAssertion womenArePersons = df.getInclusionAssertion(woman, person);
    	// The domain of marriedWith is included in man: anyone married with someone is a man.
    	ITBoxAssertion domainOfMarriedIsAMan = df.getInclusionAssertion(domainOfMarried, man);
    	// The range of marriedWith is included in woman. Together with the line above, both sides
    	// of a marriage are persons.
    	ITBoxAssertion rangeOfMarriedIsAWoman = df.getInclusionAssertion(rangeOfMarried, woman);
    	// 2) negative assertion
    	ITBoxAssertion menAreNotWomen = df.getInclusionAssertion(man, notAWoman);
    	// 3) role functionality assertion
    	ITBoxAssertion aManCanMarryOnlyOneWoman = df.getFunctionalityAssertion(marriedWith);
    	
    	// now it is time to define a TBox with its alphabet
    	// 1) THE ALPHABET: the terms considered while defining the terminology
    	OntologyAlphabet alphabet = df.getOntologyAlphabet();
    	// The signature lists only person, man, woman and marriedWith. Any other symbol made above
    	// is not part of it.
    	alphabet.add(person.getName(),OntologyAlphabet.CONCEPT);
    	alphabet.add(man.getName(),OntologyAlphabet.CONCEPT);
    	alphabet.add(woman.getName(),OntologyAlphabet.CONCEPT);
    	alphabet.add(marriedWith.getName(),OntologyAlphabet.ROLE);
    	
    	// 2) lets add the created TBox assertions to a TBox whose signature is the above alphabet.
    	// dont forget to set the signature, which is not included in the TBox constructor.
    	
    	ITBox tbox = df.getNewTBox();
    	// The alphabet is set before any assertion is added, as the comment above asks.
    	tbox.setAlphabet(alphabet);
    	// 1)
    	tbox.addAssertion(menArePersons);
    	tbox.addAssertion(womenArePersons);
    	// 2)
    	tbox.addAssertion(menAreNotWomen);
    	// 3)
    	tbox.addAssertion(domainOfMarriedIsAMan);
    	tbox.addAssertion(rangeOfMarriedIsAWoman);
    	// 4)
    	tbox.addAssertion(aManCanMarryOnlyOneWoman);
    	
    	// if we print the previously created TBox we should be able to read its assertions :)
    	System.out.println(tbox);
    	
    	// after having created the TBox, lets connect the ABox to a DB
    	AbstractDataSourceManager manager = new MySqlDataSourceManager(df,"com.mysql.jdbc.Driver","jdbc:mysql://localhost/","persons","quonto","quonto",false);
    	// setDataSourceManager is reached through the concrete class, so abox must stay a
    	// DirectMappingABox for the cast below to succeed.
    	IABox abox = new DirectMappingABox(df);
    	((DirectMappingABox) abox).setDataSourceManager(manager);
    	
    	// then lets create a variable X:
    	Variable x = df.getVariable("X");
    	
    	Variable y = df.getVariable("Y");
    	
    	// lets create a unary atom w.r.t. person concept and a binary atom involving role marriedWith, by using corresponding factory also 
    	UnaryAtom person_x=df.getUnaryAtom(person,x);
    	
    	df.getBinaryAtom(marriedWith,x,y);
    	
    	// to build a conjunctive query we must firstly instantiate the query object with factory, setting the head formed by variable x and the single atom defined as above
    	IConjunctiveQuery cq = df.getConjunctiveQuery();
    	// X is the only head term, so each answer row has one column holding a binding of X.
    	cq.addHeadTerm(x);
    	cq.addConjunctedQueryAtom(person_x);
    	
    	// same stuff, now a UCQ object must be created
    	IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
    	ucq.addQuery(cq);
    	
    	// we create an ontology instance
    	IOntology life = df.getNewOntology(tbox,abox);
    	// The reasoner is built over the finished ontology, so the TBox and ABox must be complete
    	// at this point.
    	QuontoCoreInstance quonto = new QuontoCoreInstance(life);
    	
    	// and check if it is consistent! :)
    	System.out.println(quonto.isConsistent());
    	// finally, we print a report of its internal structures
        ((Ontology) life).printReport();
    	
        // now lets ask to evaluate our ucq! 
        IEvaluationResult result = quonto.expandAndEvaluate(ucq);
        
        // isEmpty is checked before stepping through the rows, so an empty answer prints nothing.
        if (!result.isEmpty()){
        while (result.nextRow()){
        	// Columns are numbered from 1. Column 1 is the head variable X.
        	System.out.println(result.getConstantFromColumn(1));
        }
        }
        
        // lets expand the ucq w.r.t. ontology, do not need to evaluate it
        ucq.expand(life);
        // This is printed after expand, so it shows the ucq as expand left it. No database access
        // takes part here.
        System.out.println("expansion: \n"+ucq);
        
        // lets create constraint checking queries manually with handy functions from assertions itself
        System.out.println("checking men disjoint from women: \n"+menAreNotWomen.getConsistencyCheckUcq());
        // Prints the query whose answers would break the functionality of marriedWith.
        System.out.println("checking functionality of marriedWith: \n"+aManCanMarryOnlyOneWoman.getConsistencyCheckUcq());
    }
    
}
