/*
 * Parses the LUBM ontology from two files with the same parser and factory, then prints each
 * TBox's counts of concepts, roles, attributes and inclusion assertions. It then lists concepts
 * and roles found in one alphabet but not the other, checking in both directions, and finally
 * prints every inclusion assertion of each TBox so they can be compared by eye.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.IOException;
import java.util.Collection;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

/*
 * This class compares an Mastro ontology stored in XML format with the same ontology stored in FSS format.
 */

public class OwlComparisonTest {

	public static void main(String[] args) throws OWLParserException, OWLOntologyCreationException, ParsingException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QueryLanguageException, SparqlUCQLanguageException, IdCParserException, DCParserException, ConstraintMalformedException {
		
    // One factory serves both parses, so symbols from either file are built the same way and can
    // be compared with contains.
    IDomainFactory df = DomainFactory.getFactory();
    String uri_xml = "./src/main/resources/lubm-xml.owl";
    String uri_fss = "./src/main/resources/lubm-fss.owl";
    
    // All optional inputs after the file path are passed as null; both TBoxes are built with
    // identical calls.
    ITBox tbox_xml =  DLLiteAOwlFunctionalStyleParser.getTBox(df, uri_xml, null, null, null, null);
    ITBox tbox_fss =  DLLiteAOwlFunctionalStyleParser.getTBox(df, uri_fss, null, null, null, null);
    
    Collection<AtomicConcept>  xml_c = tbox_xml.getAlphabet().getConcepts();
    Collection<AtomicRole>     xml_r = tbox_xml.getAlphabet().getRoles();
    // Attributes appear only in the printed counts; the name comparison below covers just concepts
    // and roles.
    Collection<ConceptAttribute>  xml_a = tbox_xml.getAlphabet().getConceptAttributes();
    
    Collection<AtomicConcept>  fss_c = tbox_fss.getAlphabet().getConcepts();
    Collection<AtomicRole>     fss_r = tbox_fss.getAlphabet().getRoles();
    Collection<ConceptAttribute>  fss_a = tbox_fss.getAlphabet().getConceptAttributes();    
    
    System.out.println("------------ XML Ontology metrics --------------");
    System.out.println("CONCEPTS:   " + xml_c.size());
    System.out.println("ROLES:      " + xml_r.size());
    System.out.println("ATTRIBUTES: " + xml_a.size());
  	// The axiom count is the size of the inclusion-assertion collection, so it counts inclusions
  	// only.
  	System.out.println("AXIOMS:     " + tbox_xml.getInclusionAssertions().size());
    
    System.out.println("------------ FSS Ontology metrics --------------");
    System.out.println("CONCEPTS:   " + fss_c.size());
    System.out.println("ROLES:      " + fss_r.size());
    System.out.println("ATTRIBUTES: " + fss_a.size());
  	System.out.println("AXIOMS:     " + tbox_fss.getInclusionAssertions().size());
    
    
    
    System.out.println("------------ Alphabet comparison --------------");

    // Whether a concept counts as missing depends on contains, and so on the equality defined for
    // AtomicConcept.
    for (AtomicConcept c : xml_c) {
    	if(!fss_c.contains(c)) System.out.println("XML concept missing in FSS ontology: " + c);
    }
    
    for (AtomicRole c : xml_r) {
    	if(!fss_r.contains(c)) System.out.println("XML role missing in FSS ontology: " + c);
    }

    System.out.println("--------------------------");

    // The reverse pass catches names present only in the second file, which the first pass cannot
    // see.
    for (AtomicConcept c : fss_c) {
    	if(!xml_c.contains(c)) System.out.println("FSS concept in missing XML ontology concept: " + c);
    }
    
    for (AtomicRole c : fss_r) {
    	if(!xml_r.contains(c)) System.out.println("FSS role missing in XML ontology: " + c);
    }
    
    
    // Assertions print in the collection's iteration order, so the two lists may not line up even
    // when their contents match.
    System.out.println("------------ DLLite-TBox parsed from XML file --------------");
    for(IInclusionAssertion inc:tbox_xml.getInclusionAssertions())
    	System.out.println(inc);
    
    System.out.println("------------ DLLite-TBox parsed from FSS file --------------");
    for(IInclusionAssertion inc:tbox_fss.getInclusionAssertions())
    	System.out.println(inc);

	}




}
