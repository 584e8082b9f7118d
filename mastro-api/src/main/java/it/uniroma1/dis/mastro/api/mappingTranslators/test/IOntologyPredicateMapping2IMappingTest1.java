/*
 * Command-line run that loads an ontology into a TBox and translates a mapping file into a list of
 * mappings, printing each one. The ontology's assertions are parsed against the factory's alphabet
 * and added to a fresh TBox. The TBox, the factory, a MySQL data source manager and the mapping
 * file path are then passed together to the translator. Each resulting mapping is printed,
 * followed by a blank line.
 */
package it.uniroma1.dis.mastro.api.mappingTranslators.test;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.translators.IOntologyPredicateMapping2IMapping;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class IOntologyPredicateMapping2IMappingTest1 {
 


	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, OWLParserException, OWLOntologyCreationException, DOMException, OntologyPredicateMappingMalformedException, PrimitiveViewMalformedException {
                
		// Relative paths resolved from the working directory; the mapping file here is XML, unlike
		// the other test's mapping format.
		String mappingFile ="./src/main/resources/mappingTranslators/mappingkr20120312.xml";
		String ontoFile ="./src/main/resources/mappingTranslators/ontologykr1212.owl";
              
                IMappingDomainFactory df = new MappingDomainFactory();
		// The data source manager is only constructed and passed to the translator; nothing in
		// this method configures or connects it.
		AbstractDataSourceManager  adsm = new MySqlDataSourceManager();

		// Parser and TBox share this one alphabet, so the alphabet is obtained before parsing.
		OntologyAlphabet all = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontoFile, all);
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(all);
        
		// The TBox is filled before translation because the translator receives it already
		// populated.
		for(ITBoxAssertion a:ass){
			tbox.addAssertion(a);
		}
                
		// The translator takes the mapping file path and reads it itself, rather than getting an
		// ABox parsed here.
		List<IMapping> listm=IOntologyPredicateMapping2IMapping.translateMappings(df, tbox, adsm, mappingFile);
		Iterator<IMapping> it=listm.iterator();
	
		// The extra newline separates mappings whose text spans several lines.
		while(it.hasNext()){
		System.out.println(it.next()+"\n");
		}
		
	
	}

}
