package it.uniroma1.dis.quonto.datasourcemanager;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataTypeTools {
	
	
	/**
	 * Groups CQs by head type configuration. Array keys hash by identity, so lookup scans the keys
	 * with compareKeys instead of calling map.get. Every CQ must be a ConjunctiveQuery.
	 */
	public static HashMap<String[], IUnionOfConjunctiveQueries> splitByType(IDomainFactory df, IUnionOfConjunctiveQueries ucq, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		HashMap<String[], IUnionOfConjunctiveQueries> map = new HashMap<String[], IUnionOfConjunctiveQueries>();
		
		Collection<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		
		// For each CQ
		for (IConjunctiveQuery icq : cqs) {
			ConjunctiveQuery cq = (ConjunctiveQuery) icq;			
			String[] htc = cq.getHeadTypesConfiguration(ontology);
			
			// Scan the keys of the map
			Set<String[]> keys = map.keySet();
			boolean found = false;
			for (String[] key : keys) {
				// Check if the configuration of the key corresponds to the one of the CQ or not
				// If it is equal we have to add the CQ into the map
				if (compareKeys(key, htc)) {
					map.get(key).addQuery(icq);
					found = true;
					break;
				}
			}
			// If we could not find the configuration in keysets we have to create a new entry in the map, whose key is the configuration of the CQ
			if (!found) {				
				IUnionOfConjunctiveQueries newUcq = df.getNewUnionOfConjunctiveQueries();
				newUcq.addQuery(icq);					
				map.put(htc, newUcq);
			}
		}
				
		return map;	
	}
	
	
	/**
	 * Like splitByType, but adds into the given map, changes it in place and returns that same
	 * map.
	 */
	public static Map<String[], IUnionOfConjunctiveQueries> incrementalSplitByType(IDomainFactory df, IUnionOfConjunctiveQueries ucq, Map<String[], IUnionOfConjunctiveQueries> map, IOntology ontology) 
		throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		Collection<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		
		// For each CQ
		for (IConjunctiveQuery icq : cqs) {
			ConjunctiveQuery cq = (ConjunctiveQuery) icq;			
			String[] htc = cq.getHeadTypesConfiguration(ontology);
			
			// Scan the keys of the map
			Set<String[]> keys = map.keySet();
			boolean found = false;
			for (String[] key : keys) {
				// Check if the configuration of the key corresponds to the one of the CQ or not
				// If it is equal we have to add the CQ into the map
				if (compareKeys(key, htc)) {
					map.get(key).addQuery(icq);
					found = true;
					break;
				}
			}					
			// If we could not find the configuration in keysets we have to create a new entry in the map, whose key is the configuration of the CQ
			if (!found) {				
				IUnionOfConjunctiveQueries newUcq = df.getNewUnionOfConjunctiveQueries();
				newUcq.addQuery(icq);
				map.put(htc, newUcq);
			}
		}
		
		return map;
	}

	private static boolean compareKeys(String[] key, String[] htc) {
		if (key.length != htc.length) {
			return false;
		}
		for (int i = 0; i < key.length; i++) {
			if (key[i] == null ? htc[i] != null : !key[i].equals(htc[i])) {
				return false;
			}
		}
		return true;
	}

	
	/**
	 * For example, {"a","b"} gives "{ a, b}" and an empty array gives "{}".
	 */
	private static String arrayToString(String str[]){
		String descr = "{";
		if (str.length == 0) {
			return "{}";
		}
		else {
			descr = descr.concat(" "+str[0]);
			for (int i=1 ; i < str.length ; i++) {
				descr = descr.concat(", "+str[i]);
			}			
		}
		
		return descr.concat("}");
	}
	
	/**
	 * Prints each configuration followed by its CQs to standard output.
	 */
	public static void describeSplit(HashMap<String[], IUnionOfConjunctiveQueries> split ) {
		Set<String[]> keys = split.keySet();
	
		for (String[] key : keys) {
			System.out.println("");
			System.out.println(arrayToString(key));
		
			IUnionOfConjunctiveQueries ucq = split.get(key);
			for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
				System.out.println(" --> "+cq);
			}
		}
	
		
	}
	
	

}
