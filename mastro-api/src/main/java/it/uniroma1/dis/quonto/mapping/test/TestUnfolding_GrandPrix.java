/*
 * Loads the GrandPrix TBox and mapping ABox, groups and prints the split mappings, then unfolds
 * the first conjunctive query of each file from q1.xml through q18.xml against a MySQL data source
 * manager. The mapping file is parsed twice. The older parser's result supplies the mappings, and
 * the newer parser's result is used only to print the data source manager it declares. Unfolding
 * uses a separately created MySqlDataSourceManager, not the one read from the file. The grouped
 * map and that manager are shared across all eighteen unfold calls.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParser;
import it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParserOld;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;
import it.uniroma1.dis.quonto.xml.UCQXMLParserOld;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TestUnfolding_GrandPrix {

	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, InterruptedException{
		
		DomainFactory df= DomainFactory.getFactory();
		//TBox:
		ITBox tboxNew;
		
		tboxNew = new TBoxXMLParser("./resources/inputs/own ontologies/GrandPrix.xml").getTBox();
		System.out.println(tboxNew);
		// This older-parser result is the one whose split mappings are grouped and unfolded below.
		GAVMappingABox ga = (GAVMappingABox) GAVMappingABoxXMLParserOld.getABox("./resources/inputs/own ontologies/GrandPrixABoxNew.xml",DomainFactory.getFactory(),tboxNew);
		// The newer parser reads the same file again just for this line. Its ABox is thrown away
		// once its data source manager's text has been printed after the NAME prefix.
		System.out.println("NAME"+GAVMappingABoxXMLParser.getABox("./resources/inputs/own ontologies/GrandPrixABoxNew.xml",DomainFactory.getFactory(),tboxNew).getDataSourceManager().toString());
		Collection<AbstractSingleGAVMapping> mappings=ga.getSplittedMapping();
		
		AbstractDataSourceManager adsm;
		// This manager, not the one printed above, is what every unfold call below receives.
		adsm = new MySqlDataSourceManager();
		// The map is built once, before the loop, so all eighteen queries are unfolded over the
		// same grouping.
		Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings); 
		
		Set<IAtomicSet> set= map.keySet();
		System.out.println();
		System.out.println("MAPPINGS");
		System.out.println();
		Iterator<IAtomicSet> its = set.iterator();
		// Each atomic set key is printed with its mappings beneath it and a blank line after.
		while(its.hasNext()){
			IAtomicSet atomicSet = its.next();
			System.out.println("ELEMENT :"+atomicSet.toString());
			List<AbstractSingleGAVMapping> list= map.get(atomicSet);
			Iterator<AbstractSingleGAVMapping> its1 = list.iterator();
			while(its1.hasNext()){
				System.out.println(its1.next());
			}
			System.out.println();
		
		}
		
	
		//QUERY
		IUnionOfConjunctiveQueries ucq;	
		
		// The bound of 18 is inclusive and each path is built from i, so the last pass reads
		// GrandPrix/q18.xml.
		for(int i=1;i<=18;i++){
			
			ucq=df.getNewUnionOfConjunctiveQueries();
			ucq = new UCQXMLParserOld("./resources/inputs/queries XML/GrandPrix/q"+i+".xml").getUCQ();
			// Only the first conjunctive query is taken, and an empty union would make next()
			// throw NoSuchElementException.
			IConjunctiveQuery cq = ucq.getConjunctiveQueries().iterator().next();
			// The whole union is printed, but only cq, its first conjunctive query, is unfolded on
			// the next line.
			System.out.println("Q"+i+") "+ucq);
			// Any exception from an unfold call ends main, so the later query numbers are never
			// run.
			Unfolder.unfold(map,cq,adsm,true,true,false,true);
		}

	}

}
