/*
 * Loads an ontology TBox and a GAV mapping ABox from XML files, then groups the split single
 * mappings by atomic set and prints each group. It then reads one query file and unfolds that
 * file's first conjunctive query against a PostgreSQL data source manager. The TBox must be parsed
 * first because the mapping parser receives it. The grouped map must be built before unfolding,
 * since unfold takes it as its first argument. All paths are relative, so the program has to be
 * started from the directory that holds the resources folder.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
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

public class TestDBMappingStructure {

	public static void main(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, InterruptedException{
		
		MappingDomainFactory df= new MappingDomainFactory();
		ITBox tboxNew;
		tboxNew = new TBoxXMLParser("./resources/inputs/own ontologies/TboxTest4.xml").getTBox();
		System.out.println(tboxNew);
		// The older mapping parser is used here. Its result is cast to GAVMappingABox, so a parser
		// that returned another ABox type would throw ClassCastException on this line.
		GAVMappingABox ga = (GAVMappingABox) it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParserOld.getABox("./resources/inputs/own ontologies/UnfoldingTest4.xml",DomainFactory.getFactory(),tboxNew);
		
		Collection<AbstractSingleGAVMapping> mappings=ga.getSplittedMapping();
		
		AbstractDataSourceManager adsm;
		adsm = new PostgresDataSourceManager();
		// The same map instance feeds both the printout below and the unfold call at the end.
		Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings); 
		
		Set<IAtomicSet> set= map.keySet();
		System.out.println();
		System.out.println("MAPPINGS");
		System.out.println();
		Iterator<IAtomicSet> its = set.iterator();
		// Each key is printed as an ELEMENT header, followed by its mappings one per line and then
		// a blank line. Key order is whatever the map's key set iteration gives.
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
		
		UCQXMLParserOld parser;
		IConjunctiveQuery cq;
		
		
		parser =new UCQXMLParserOld("./resources/inputs/queries XML/TestUCQ43.xml");
		// Only the first conjunctive query of the parsed union is unfolded, and any further
		// disjuncts are ignored. An empty union makes next() throw NoSuchElementException.
		cq = parser.getUCQ().getConjunctiveQueries().iterator().next();
		
		System.out.println("Q1) "+cq);
		
		// The four boolean switches are fixed literals whose meaning is defined inside Unfolder,
		// not here.
		Unfolder.unfold(map,cq,adsm,true,true,false,true);
		
	}

}
