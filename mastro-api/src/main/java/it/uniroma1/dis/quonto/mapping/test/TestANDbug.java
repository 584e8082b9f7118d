/*
 * Loads a TBox and a GAV mapping ABox from XML files, splits the ABox into single mappings and
 * groups them by atomic set. It prints every group, then parses a UCQ file and unfolds its first
 * conjunctive query against the grouped mappings through a MySQL data source manager. The TBox
 * must be parsed first, because the mapping parser receives it.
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
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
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

public class TestANDbug {

	public static void main(String[] args)
			throws TermMappingMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			InclusionAssertionException, MappingMalformedException,
			SAXException, IOException, ParserConfigurationException,
			ConstraintMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, SQLException, InterruptedException {

		// A MappingDomainFactory is constructed and discarded. The mapping parser below is handed
		// DomainFactory.getFactory() instead.
		new MappingDomainFactory();

		// CREATING AND PARSING TBOX
		ITBox tboxNew = new TBoxXMLParser(
				"./resources/inputs/own ontologies/TboxTest1.xml").getTBox();
		System.out.println(tboxNew);

		// CREATING AND PARSING MAPPINGS
		GAVMappingABox ga = (GAVMappingABox) GAVMappingABoxXMLParserOld
				.getABox(
						"./resources/inputs/own ontologies/UnfoldingTest1.xml",
						DomainFactory.getFactory(), tboxNew);
		// getSplittedMapping yields the single mappings, like the split() results in
		// PaperQuavidor. These single mappings are the input the grouping step expects.
		Collection<AbstractSingleGAVMapping> mappings = ga.getSplittedMapping();

		// MySQL manager
		
		AbstractDataSourceManager adsm = new MySqlDataSourceManager();

		 // Keys are atomic sets, and each value lists the single mappings filed under that key.
		 // The same map is printed below and later passed to unfold.
		 Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
	 	
		
		Set<IAtomicSet> set = map.keySet();
		System.out.println();
		System.out.println("MAPPINGS");
		System.out.println();
		
		
		// The order of keys printed follows the map's keySet iteration, which depends on the map
		// implementation returned by the Unfolder.
		for (Iterator<IAtomicSet> its = set.iterator(); its.hasNext();) {
			IAtomicSet atomicSet = its.next();
			System.out.println("ELEMENT :" + atomicSet.toString());
			List<AbstractSingleGAVMapping> list = map.get(atomicSet);
			Iterator<AbstractSingleGAVMapping> its1 = list.iterator();
			while (its1.hasNext()) {
				System.out.println(its1.next());
			}
			System.out.println();

		}

		UCQXMLParserOld parser = new UCQXMLParserOld(
				"./resources/inputs/queries XML/BugUCQ2.xml");
		// Only the first conjunctive query of the union is taken. iterator().next() throws
		// NoSuchElementException if the parsed UCQ holds none.
		IConjunctiveQuery cq = parser.getUCQ().getConjunctiveQueries()
				.iterator().next();
		System.out.println("Q1) " + cq);
		// The four flags here differ from PaperQuavidor's call in the third and fourth positions.
		// The result of the unfolding is discarded.
		Unfolder.unfold(map, cq, adsm, true, true, false, true);

	}

}
