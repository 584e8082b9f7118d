/*
 * Parses an OWL functional-style ontology into a DL-Lite TBox and saves it as text and as XML. It
 * then adds a few extra assertions and rewrites up to five fixed university-domain conjunctive
 * queries against the resulting ontology. Each query is built from atoms over the shared variables
 * x, y and z and wrapped in a one-member union. The union is rewritten by
 * FOLQuery.incRewritingIarUCQ, translated into text and written to a file named QnRew.sql in the
 * working directory. A query is attempted only when the concepts and roles its guard checks occur
 * in the parsed alphabet.
 */
package it.uniroma1.dis.quonto.iar.rewriting.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.iar.rewriting.FOLQuery;
import it.uniroma1.dis.quonto.xml.TBoxXMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

public class TestLUBM {

    /**
     * Runs every step in one pass. Parsing, serialization and rewriting exceptions propagate out
     * of main, while an IOException while writing a query file ends the process.
     */
    public static void main(String[] args) throws MalformedURLException, ParserConfigurationException, SAXException,
            IOException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
            InclusionAssertionException, ClassCastException, ClassNotFoundException, InstantiationException,
            IllegalAccessException, MalformedIdCException, OWLOntologyCreationException, IdCParserException,
            DCParserException, ConstraintMalformedException, ParsingException {
String inputPath = "C:/Ontologie/university2.owl" ;
		

		String outputPath = "C:/Ontologie/output/DLLiteUniversityVersion.xml";
		String outputTbox = "C:/Ontologie/output/UniversityTBox.txt.";
		String logPath = "C:/Ontologie/output/UniversityTranslationLog.html";
		
	    
		// This one factory builds every concept, role, variable and atom below. The membership
		// guards later compare these objects with the parsed alphabet through equals.
		DomainFactory df = DomainFactory.getFactory();
        
        
		File f = new File(outputTbox);
        // Opening this stream throws FileNotFoundException if the output directory is missing, and
        // that happens before any parsing is done.
        FileOutputStream fos = new FileOutputStream(f);
        PrintStream ps = new PrintStream(fos);

        // The translation log goes to logPath; the three trailing arguments are passed as null.
        ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, inputPath, logPath, null, null, null);
        TBoxXMLSerializer ser = new TBoxXMLSerializer(tbox);
        // The TBox is printed and serialized here, before the extra assertions below are added, so
        // neither output file contains them.
        ps.println(tbox);
        // Closing flushes the text copy before the XML serialization starts.
        ps.close();
        ser.serialize(outputPath);

        System.out.println("DoNe!!");
        

        AtomicConcept person = df.getAtomicConcept("Person");
        AtomicConcept man =    df.getAtomicConcept("Man");
        
        // Wrapping Man in a negation makes the next assertion a negative inclusion, stating that
        // Person is disjoint from Man.
        NegatedBasicConcept notMan = new NegatedBasicConcept(df, man);
        
        InclusionAssertion inc1 = df.getInclusionAssertion(person, notMan);
        
        AtomicRole worksFor = df.getAtomicRole("worksFor");
        // Functionality on worksFor, and on headOf below, states that each subject is related to
        // at most one object through that role.
        FunctionalityAssertion funct1 = df.getFunctionalityAssertion(worksFor);
        
        AtomicRole headOf = df.getAtomicRole("headOf");
        FunctionalityAssertion funct2 = df.getFunctionalityAssertion(headOf);
        
        // These calls change the TBox object itself, so the ontology built next and every
        // rewriting below see the added assertions.
        tbox.addAssertion(inc1);
        tbox.addAssertion(funct1);
        tbox.addAssertion(funct2);
        
        IOntology ontology = df.getNewOntology(tbox,null);
        
      //////PER LO STAMPATORE
        FOLQuery fol1 = new FOLQuery();
        // Each placeholder is replaced by the rewriting result when its query runs. A query whose
        // guard fails leaves its placeholder and result buffer untouched and writes no file.
        FOLQuery fol2 = new FOLQuery();
        FOLQuery fol3 = new FOLQuery();
        FOLQuery fol4 = new FOLQuery();
        FOLQuery fol5 = new FOLQuery();
        
        StringBuffer result1 = new StringBuffer();
        StringBuffer result2 = new StringBuffer();
        StringBuffer result3 = new StringBuffer();
        StringBuffer result4 = new StringBuffer();
        StringBuffer result5 = new StringBuffer();
  
        // The same three variables are reused across all queries. Sharing a variable between two
        // atoms is what joins them, and the head terms choose which variables are returned.
        Variable x = df.getVariable("x");
        Variable y = df.getVariable("y");
        Variable z = df.getVariable("z");
        
  //////PER LE QUERY
        
        
        
        Collection<AtomicConcept> concepts = tbox.getAlphabet().getConcepts();
        // These two collections feed the guards that decide which of the five queries are
        // attempted.
        Collection<AtomicRole> roles = tbox.getAlphabet().getRoles();
        
        AtomicRole affiliatedOrganizationOf = df.getAtomicRole("affiliatedOrganizationOf");
        
            //QUERY 1 Select x from worksFor(x,y) join affiliatedOrganizationOf(y,z)
            if(roles.contains(worksFor) && roles.contains(affiliatedOrganizationOf)){
                      	
                // worksFor(x,y) and affiliatedOrganizationOf(y,z) share y, so the query returns
                // each x that works for some y that is affiliated with some z.
                BinaryAtom bi1 = df.getBinaryAtom(worksFor, x, y);
            	BinaryAtom bi2 = df.getBinaryAtom(affiliatedOrganizationOf, y, z);
            	
            	IConjunctiveQuery cq1 = df.getConjunctiveQuery();
            	cq1.addHeadTerm(x);
            	cq1.addConjunctedQueryAtom(bi1);
            	cq1.addConjunctedQueryAtom(bi2);
            	
            	IUnionOfConjunctiveQueries ucq1 = df.getNewUnionOfConjunctiveQueries();
            	// The union holds this single query, which is the input form the rewriting takes.
            	ucq1.addQuery(cq1);
            	
            	// The rewriting runs against the ontology, including the negative inclusion and
            	// functionality assertions added above.
            	fol1 = FOLQuery.incRewritingIarUCQ(ucq1,ontology);
            	
            	// translateUCQ appends the translated text to result1, which is then written out
            	// unchanged.
            	fol1.translateUCQ(result1);
    			
            	try {
    				// The file is created relative to the working directory and overwritten on
    				// each run.
    				FileOutputStream file1 = new FileOutputStream("Q1rew.sql");
    				PrintStream Output1 = new PrintStream(file1);
    				Output1.println(result1);
    				Output1.close();
    				System.out.println("File1 scritto");
    				
    				}
    				catch (IOException ex) {
    					System.out.println("Errore: "+ex);
    					// A write failure ends the process with status 1, so the remaining queries
    					// are not attempted.
    					System.exit(1);	
    				}
            }
            
        
            AtomicConcept course = df.getAtomicConcept("Course");
            AtomicRole teacherOf = df.getAtomicRole("teacherOf");
            //QUERY 2 Select x,y from Person(x) join teacherOf(x,y) join Course(y)
            if(concepts.contains(person) && roles.contains(teacherOf) && concepts.contains(course)){
                // x is restricted to Person and y to Course, linked by teacherOf(x,y), and both x
                // and y are returned.
                UnaryAtom un1 = df.getUnaryAtom(person,x);
            	BinaryAtom bi1 = df.getBinaryAtom(teacherOf, x, y);
            	UnaryAtom un2 = df.getUnaryAtom(course, y);
            	         	
            	IConjunctiveQuery cq2 = df.getConjunctiveQuery();
            	cq2.addHeadTerm(x);
            	cq2.addHeadTerm(y);
            	cq2.addConjunctedQueryAtom(un1);
            	cq2.addConjunctedQueryAtom(bi1);
            	cq2.addConjunctedQueryAtom(un2);
            	
            	IUnionOfConjunctiveQueries ucq2 = df.getNewUnionOfConjunctiveQueries();
            	ucq2.addQuery(cq2);
            	
            	fol2 = FOLQuery.incRewritingIarUCQ(ucq2,ontology);
            	
            	fol2.translateUCQ(result2);
            	try {
    				FileOutputStream file2 = new FileOutputStream("Q2rew.sql");
    				PrintStream Output2 = new PrintStream(file2);
    				Output2.println(result2);
    				Output2.close();
    				System.out.println("File2 scritto");
    				}
    				catch (IOException ex) {
    					System.out.println("Errore: "+ex);
    					System.exit(1);	
    				}
            }
        
            AtomicConcept student = df.getAtomicConcept("Student");
            AtomicRole advisor = df.getAtomicRole("advisor");
            AtomicConcept faculty = df.getAtomicConcept("Faculty");
            AtomicRole takesCourse = df.getAtomicRole("takesCourse");
            //QUERY 3 Select x,y,z from Student(x) join advisor(x,y) join Faculty(y) join takesCourse(x,z) join teacherOf(y,z) join Course(z)
            if(concepts.contains(student) && roles.contains(advisor) && concepts.contains(faculty) && roles.contains(takesCourse)){
            	// The six atoms form a triangle over x, y and z: student x has advisor y, x takes
            	// course z, and y teaches z. All three variables are returned.
            	UnaryAtom un1 = df.getUnaryAtom(student, x);
            	BinaryAtom bi1 = df.getBinaryAtom(advisor, x, y);
            	UnaryAtom un2 = df.getUnaryAtom(faculty, y);
            	BinaryAtom bi2 = df.getBinaryAtom(takesCourse, x, z);
            	BinaryAtom bi3 = df.getBinaryAtom(teacherOf, y, z);
            	UnaryAtom un3 = df.getUnaryAtom(course, z);
            	
            	IConjunctiveQuery cq3 = df.getConjunctiveQuery();
            	cq3.addHeadTerm(x);
            	cq3.addHeadTerm(y);
            	cq3.addHeadTerm(z);
            	cq3.addConjunctedQueryAtom(un1);
            	cq3.addConjunctedQueryAtom(bi1);
            	cq3.addConjunctedQueryAtom(un2);
            	cq3.addConjunctedQueryAtom(bi2);
            	cq3.addConjunctedQueryAtom(bi3);
            	cq3.addConjunctedQueryAtom(un3);
            	
            	IUnionOfConjunctiveQueries ucq3 = df.getNewUnionOfConjunctiveQueries();
            	ucq3.addQuery(cq3);
            	
            	fol3 = FOLQuery.incRewritingIarUCQ(ucq3,ontology);
            	fol3.translateUCQ(result3);
            	try {
    				FileOutputStream file3 = new FileOutputStream("Q3rew.sql");
    				PrintStream Output3 = new PrintStream(file3);
    				Output3.println(result3);
    				Output3.close();
    				System.out.println("File3 scritto");
    				}
    				catch (IOException ex) {
    					System.out.println("Errore: "+ex);
    					System.exit(1);	
    				}
            }
        
            AtomicConcept organization = df.getAtomicConcept("Organization");
            //QUERY 4 Select x,y from Person(x) join worksFor(x,y) join Organization(y)
            if(concepts.contains(organization)){
            	// Person(x), worksFor(x,y) and Organization(y) return each person paired with an
            	// organization they work for.
            	UnaryAtom un1 = df.getUnaryAtom(person, x);
            	BinaryAtom bi1 = df.getBinaryAtom(worksFor, x, y);
            	UnaryAtom un2 = df.getUnaryAtom(organization, y);
            	
            	IConjunctiveQuery cq4 = df.getConjunctiveQuery();
            	cq4.addHeadTerm(x);
            	cq4.addHeadTerm(y);
            	cq4.addConjunctedQueryAtom(un1);
            	cq4.addConjunctedQueryAtom(bi1);
            	cq4.addConjunctedQueryAtom(un2);
            	
            	IUnionOfConjunctiveQueries ucq4 = df.getNewUnionOfConjunctiveQueries();
            	ucq4.addQuery(cq4);
            	
            	fol4 = FOLQuery.incRewritingIarUCQ(ucq4,ontology);
            	
            	fol4.translateUCQ(result4);
            	try {
    				FileOutputStream file4 = new FileOutputStream("Q4rew.sql");
    				PrintStream Output4 = new PrintStream(file4);
    				Output4.println(result4);
    				Output4.close();
    				System.out.println("File4 scritto");
    				}
    				catch (IOException ex) {
    					System.out.println("Errore: "+ex);
    					System.exit(1);	
    				}
            }
        
            AtomicConcept university = df.getAtomicConcept("University");
            AtomicRole hasAlumnus = df.getAtomicRole("hasAlumnus");
            //QUERY 5 Select x from Person(x) Join worksFor(x,y) join University(y) join hasAlumnus(y,x)
            if(concepts.contains(university) && roles.contains(hasAlumnus)){
            	UnaryAtom un1 = df.getUnaryAtom(person, x);
            	BinaryAtom bi1 = df.getBinaryAtom(worksFor, x, y);
            	UnaryAtom un2 = df.getUnaryAtom(university, y);
            	// hasAlumnus(y,x) reverses the argument order and closes a cycle back to x, so x
            	// must work for a university y that lists x as an alumnus.
            	BinaryAtom bi2 = df.getBinaryAtom(hasAlumnus, y, x);
            	
            	IConjunctiveQuery cq5 = df.getConjunctiveQuery();
            	// Only x is a head term, so y is existentially quantified and does not appear in
            	// the answers.
            	cq5.addHeadTerm(x);
            	cq5.addConjunctedQueryAtom(un1);
            	cq5.addConjunctedQueryAtom(bi1);
            	cq5.addConjunctedQueryAtom(un2);
            	cq5.addConjunctedQueryAtom(bi2);
            	
            	IUnionOfConjunctiveQueries ucq5 = df.getNewUnionOfConjunctiveQueries();
            	ucq5.addQuery(cq5);
            	
            	fol5 = FOLQuery.incRewritingIarUCQ(ucq5,ontology);
            	
            	fol5.translateUCQ(result5);
            	try {
    				FileOutputStream file5 = new FileOutputStream("Q5rew.sql");
    				PrintStream Output5 = new PrintStream(file5);
    				Output5.println(result5);
    				Output5.close();
    				System.out.println("File5 scritto");
    				}
    				catch (IOException ex) {
    					System.out.println("Errore: "+ex);
    					System.exit(1);	
    				}
            }
            
            // Printing the alphabet last shows which names the guards were checked against.
            System.out.println(tbox.getAlphabet().toString());
	}
}
