/*
 * Groups the conjunctive queries of a union into smaller unions whose queries share the same head
 * types configuration, a String[] computed for each query against the ontology. Java arrays use
 * identity for equals and hashCode, so the map cannot find a matching key by itself. Every lookup
 * therefore scans all keys with compareKeys, and the first query's array becomes the key for its
 * group. splitByType builds a new map, incrementalSplitByType extends one supplied by the caller,
 * and describeSplit prints a grouping to standard output.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//TODO: check whether the two functions can be conflated...
public class DataTypeTools {
	
	/**
	 * Groups the queries of the union by the types configuration of their heads.
	 */
	public static HashMap<String[], IUnionOfConjunctiveQueries> splitByType(IDomainFactory df, IUnionOfConjunctiveQueries ucq, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		
		HashMap<String[], IUnionOfConjunctiveQueries> map = new HashMap<String[], IUnionOfConjunctiveQueries>();
		Collection<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		Iterator<IConjunctiveQuery> iterator = cqs.iterator();
		
		while(iterator.hasNext()){
			// Each query must be the concrete ConjunctiveQuery class, which provides
			// getHeadTypesConfiguration. Any other IConjunctiveQuery implementation fails here
			// with ClassCastException.
			ConjunctiveQuery icq = (ConjunctiveQuery) iterator.next();
			String[] htc = icq.getHeadTypesConfiguration(ontology);
			Set<String[]> keys = map.keySet();
			boolean found = false;
			Iterator<String[]> it2 = keys.iterator();
			// No break is needed: a key is only added when no existing key matches, so at most one
			// key can match.
			while(it2.hasNext()){
				String[] key = it2.next();
				if(compareKeys(key, htc)){
					map.get(key).addQuery(icq);
					found = true;
				}
			}
			if(!found){
				IUnionOfConjunctiveQueries newUcq = df.getNewUnionOfConjunctiveQueries();
				newUcq.addQuery(icq);
				// Example: heads typed {xs:string, xs:int}, {xs:string, xs:int} and {xs:int} give
				// two groups. The first group holds two queries under the first query's array.
				map.put(htc, newUcq);
			}			
		}
		
		return map;
	}	
	
	/**
	 * Adds the queries of the union to the given grouping by head types configuration.
	 */
	public static Map<String[], IUnionOfConjunctiveQueries> incrementalSplitByType(IDomainFactory df, IUnionOfConjunctiveQueries ucq, Map<String[], IUnionOfConjunctiveQueries> map, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		
		// The caller's map must be non-null and is changed in place and returned. It may already
		// hold equal keys built elsewhere, so the scan stops at the first match.
		Collection<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		Iterator<IConjunctiveQuery> iterator = cqs.iterator();
		
		while(iterator.hasNext()){
			ConjunctiveQuery icq = (ConjunctiveQuery) iterator.next();
			String[] htc = icq.getHeadTypesConfiguration(ontology);
			Set<String[]> keys = map.keySet();
			boolean found = false;
			for(String[] key : keys){
				if(compareKeys(key, htc)){
					map.get(key).addQuery(icq);
					found = true;
					break;
				}
			}
			if(!found){
				IUnionOfConjunctiveQueries newUcq = df.getNewUnionOfConjunctiveQueries();
				newUcq.addQuery(icq);
				map.put(htc, newUcq);
			}			
		}
		
		return map;
	}
	
	private static boolean compareKeys(String[] key, String[] htc) {
		if(key.length!=htc.length) return false;
		for(int i=0;i<key.length;i++){
			// Null-aware element comparison: {"a", null} equals {"a", null}, while arrays of
			// different lengths never match.
			if(key[i]==null ? htc[i]!=null : !key[i].equals(htc[i])) return false;
		}
		return true;
	}

	/**
	 * Example: {"x", "y"} becomes "{ x, y}", with a space after the opening brace and none before
	 * the closing one. An empty array gives "{}".
	 */
	private static String arrayToString(String [] str){
		String descr="{";
		if(str.length == 0) return  "{}"; 
		
        descr=descr.concat(" "+str[0]);
		for(int i=1; i<str.length;i++)
			descr=descr.concat(", "+str[i]);
		return descr.concat("}");
		
	}

	/**
	 * Accepts only a HashMap. Groups print in the map's iteration order, which for array keys
	 * follows identity hash codes and is not predictable.
	 */
	public static void describeSplit(HashMap<String[], IUnionOfConjunctiveQueries> split){
		Set<String[]> keys = split.keySet();
		
		Iterator<String[]> it = keys.iterator();
		while(it.hasNext()){
			String[] key = it.next();
			System.out.println("");
			System.out.println(arrayToString(key));
			IUnionOfConjunctiveQueries ucq = split.get(key);
			
			Iterator<IConjunctiveQuery> it2 = ucq.getConjunctiveQueries().iterator();
			while(it2.hasNext()){
				IConjunctiveQuery cq = it2.next();
				System.out.println(" --> "+cq);
			}
		}
	}
	
}
