/*
 * Command-line check that every ontology predicate mapping built from the general GAV mappings of
 * a mapping file has a body matching the head of a primitive view built from those same mappings.
 * It parses the ontology into a TBox, loads the mapping ABox against that TBox, and asks the
 * translator for both the primitive views and the predicate mappings. It then compares each
 * mapping's body with the view heads, printing one line per mapping that matches none. Silence
 * means every mapping found a view.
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

public class GeneralGAVMapping2IOntologyPredicateMappingTest2 {

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException, MappingRewriterException, OWLParserException, OWLOntologyCreationException, DOMException, OntologyPredicateMappingMalformedException, PrimitiveViewMalformedException {
                
	// Relative paths, so the program must be started from the module root or the files will not be
	// found.
	String mappingFile ="./src/main/resources/mappingTranslators/_mef_2012_04_10.mappings";
		String ontoFile ="./src/main/resources/mappingTranslators/_mef_2012_04_10.owl";
                IMappingDomainFactory df = new MappingDomainFactory();

                
		// The same alphabet object is handed to the parser and then set on the TBox, so the
		// assertions and the TBox share one alphabet.
		OntologyAlphabet all = df.getOntologyAlphabet();
                
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontoFile, all);
                
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(all);
        
		// Assertions are added one by one after the alphabet is set.
		for(ITBoxAssertion a:ass){
			tbox.addAssertion(a);
		}
                
                // The mapping parser needs the filled TBox, so the ontology has to be loaded
                // before this call.
                NewGAVMappingABox abox = MappingParser.getABox(mappingFile, df, tbox, null, new LinkedList<>());
                // Primitive views are derived from the same general GAV mappings as the predicate
                // mappings below, so both lists come from one source.
                List<PrimitiveView> pv=GeneralGAVMapping2IOntologyPredicateMapping.createPrimitiveViewsFromGeneralGAVMappings(abox.getGeneralGAVMappings(), df, tbox);
                
		List<IOntologyPredicateMapping> opms=GeneralGAVMapping2IOntologyPredicateMapping.createIOntologyPredicateMappingFromGeneralGAVMappings(abox.getGeneralGAVMappings(), df,tbox);
                Iterator<IOntologyPredicateMapping> itt=opms.iterator();
                while(itt.hasNext()){
                    IOntologyPredicateMapping m=itt.next();
                    // The cast assumes each body is a PViewHead; any other body type stops the run
                    // with a ClassCastException.
                    PViewHead pvh=(PViewHead)m.getBody();
                    
                    Iterator<PrimitiveView> iterp=pv.iterator();
                    // The flag ends the inner scan at the first match, so later views are not
                    // compared once one is found.
                    boolean trovato=false;
                    while(iterp.hasNext()&&!trovato){
                        PrimitiveView mb=iterp.next();
                        PViewHead pvhFinded=mb.getPViewHead();
                        // Heads are compared with equalsForUnfolderLevelFour, not equals.
                        if(pvh.equalsForUnfolderLevelFour(pvhFinded))
                            trovato=true;
                    }
                    // Printed only after the whole view list was scanned without a match; the
                    // message gives the head name, its arity as the size of the head term list,
                    // and the mapping itself.
                    if(!trovato)
                        System.out.println("The PrimitiveView "+pvh.getHeadName()+" with arity "+pvh.getHeadTermList().size()+" in the mapping "+m+"  is not defined as PrimitiveView!");
                }


	}

}
