/*
 * Loads an ontology file and a mapping file, runs all parsed GAV mappings through
 * translateMappings, and reports each resulting predicate mapping whose body names no primitive
 * view produced by that same call. The parsed assertions fill a TBox that shares the factory's
 * alphabet. The mapping parser then builds, against that TBox, an ABox holding both general and
 * blocked GAV mappings. Results go only to the console.
 */
package it.uniroma1.dis.mastro.api.mappingTranslators.test;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.translators.GeneralGAVMapping2IOntologyPredicateMapping;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Questa classe accede ad un file owl e ad uno di mapping
 * Il file di mapping viene passato al mappingParser che restituisce un collezione di mappature generiche
 * 
 * @call mappingParser
 * @call GeneralGAVMapping2IOntologyPredicateMapping
 *
 */
public class GeneralGAVMapping2IOntologyPredicateMappingTest1 {

	/**
	 * Test di prova di GeneralGAVMapping2IOntologyPredicateMapping.translateMappings
	 */
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, OWLParserException, OWLOntologyCreationException, DOMException, OntologyPredicateMappingMalformedException, PrimitiveViewMalformedException {
		// Both paths are relative, so they resolve against the working directory and the run must
		// start from the module root.
		String mappingFile = "./src/main/resources/mappingTranslators/_mef_2012_04_10.mappings";
		String ontoFile = "./src/main/resources/mappingTranslators/_mef_2012_04_10.owl";
		IMappingDomainFactory df = new MappingDomainFactory();
		// The same alphabet object goes to the ontology parser and then to the TBox, so both refer
		// to one set of predicate names.
		OntologyAlphabet all = df.getOntologyAlphabet();
				
		Set <ITBoxAssertion> ass =  DLLiteAOwlFunctionalStyleParser.parse(ontoFile, all);
		
		ITBox tbox = df.getNewTBox();
		// The alphabet is set before the assertions are added, so the TBox has it from its first
		// assertion on.
		tbox.setAlphabet(all);
		for (ITBoxAssertion a: ass){		
			tbox.addAssertion(a);
		}
		
		
		// The ABox comes from the mapping file checked against the TBox just built, and it
		// supplies both the general and the blocked mappings passed on below.
		NewGAVMappingABox abox = MappingParser.getABox(mappingFile, df, tbox,null,new LinkedList<>()); //PRENDO LA MAPPATURA E LA TRASFORMO IN ABOX DI GAV MAPPING
				
		List<PrimitiveView> pv = new LinkedList<PrimitiveView>();
		List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
		// Unlike the hand-built test, blocked mappings are passed too. pv and opms are read only
		// after this call returns.
		GeneralGAVMapping2IOntologyPredicateMapping.translateMappings(  abox.getGeneralGAVMappings(), abox.getBlockedMappings(), df, tbox, opms, pv);
		Iterator<IOntologyPredicateMapping> itt = opms.iterator();
		
		//inizio ad individuare quale mappatura è stata tratta in maniera eroneamente. Confronto le primitive view ritornate per ogni mappatura.
		while (itt.hasNext()){
			IOntologyPredicateMapping m= itt.next();
			// The cast assumes every produced body is a PViewHead and throws ClassCastException
			// otherwise.
			PViewHead  pvh =  (PViewHead ) m.getBody() ;
			
			// Linear search over all produced views for each mapping, ending at the first head
			// that passes equalsForUnfolderLevelFour.
			boolean trovato = false;
			Iterator<PrimitiveView> iterp = pv.iterator();
			while (iterp.hasNext() && !trovato){
				PrimitiveView mb= iterp.next();
				PViewHead pvhFinded = mb.getPViewHead() ;
				
				if (pvh.equalsForUnfolderLevelFour(pvhFinded) ) {
					trovato = true;
				} 
			}
			
			// A mapping is reported only when no view matched. The message gives the head name and
			// arity, e.g. a body view with 3 terms is reported as arity 3.
			if (!trovato){
				System.out.println("The PrimitiveView "+pvh.getHeadName()+ " with arity "+pvh.getHeadTermList().size()+" in the mapping "+m+"  is not defined as PrimitiveView!");
			}
			
		}
		
		
	}

}
