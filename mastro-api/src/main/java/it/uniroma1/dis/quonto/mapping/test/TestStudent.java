/*
 * Loads the LUBM TBox and its mapping ABox with the newer mapping parser, then groups the split
 * mappings by atomic set and prints them. For each query file q1.xml through q10.xml it unfolds
 * the first conjunctive query against a MySQL data source manager. The grouped map and the data
 * source manager are built once and shared by all ten unfolding calls, so every query is unfolded
 * over the same mappings. Queries run in file-number order. Because main declares its exceptions
 * rather than catching them, a failure on one query stops all the remaining ones.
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
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParser;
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

public class TestStudent {
	
	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, InterruptedException{
		
		IMappingDomainFactory df= new MappingDomainFactory();
		//TBox:
		ITBox tboxNew;
		
		tboxNew = new TBoxXMLParser("./resources/inputs/own ontologies/LUBM.xml").getTBox();
		System.out.println(tboxNew);
		
		// This calls GAVMappingABoxXMLParser rather than the older parser used by the other
		// drivers. The cast requires the parser to return a GAVMappingABox.
		GAVMappingABox ga = (GAVMappingABox) GAVMappingABoxXMLParser.getABox("./resources/inputs/own ontologies/LUBMABoxRic.xml",DomainFactory.getFactory(),tboxNew);
		
		Collection<AbstractSingleGAVMapping> mappings=ga.getSplittedMapping();
		
		AbstractDataSourceManager adsm;
		adsm = new MySqlDataSourceManager();
		// The map is built once, outside the query loop, so mappings are grouped a single time for
		// all ten queries.
		Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings); 
		
		Set<IAtomicSet> set= map.keySet();
		System.out.println();
		System.out.println("MAPPINGS");
		System.out.println();
		Iterator<IAtomicSet> its = set.iterator();
		// This uses the same printout pattern as the other drivers: an atomic set header, its
		// mappings, then a blank line.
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
			
		IUnionOfConjunctiveQueries ucq;	
		// The bound is inclusive, so files q1.xml to q10.xml must all exist. For example, when i
		// is 3 the path ends in LUBM/q3.xml.
		for(int i=1;i<=10;i++){
			
			
			ucq=df.getNewUnionOfConjunctiveQueries();
			ucq = new UCQXMLParserOld("./resources/inputs/queries XML/LUBM/q"+i+".xml").getUCQ();
			
			// get(0) picks the first conjunctive query of the union, and only that disjunct is
			// printed and unfolded.
			System.out.println("Q"+i+") "+ucq.getConjunctiveQueries().get(0));
			
			// The same map and manager are reused on every iteration, and the flag literals match
			// those in the other test drivers.
			Unfolder.unfold(map,ucq.getConjunctiveQueries().get(0),adsm,true,true,false,true);
		}
		
	}

}
