/*
 * Declares a triple store whose resources, properties and triples are int handles, with triple
 * lookups by subject, predicate or object.
 */
package com.quavidor.mastro.rdf.triplestore;

//TODO: move to mastro-core
@SuppressWarnings("javadoc")
public interface ITripleStore {

	public  int createResource(String IRI);
	public  int createProperty(String IRI);
	public  int createTriple(int subj, int pred, int obj);
	
	public  int[] getTriplesBySubject(int subj);
	public  int[] getTriplesBypredicate(int pred);
	public  int[] getTriplesByObject(int obj);
	
}
