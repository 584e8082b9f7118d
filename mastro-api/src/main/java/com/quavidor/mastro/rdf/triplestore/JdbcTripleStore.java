/*
 * Implements the triple store interface without storing anything: every create method returns 0
 * and every lookup returns an empty array, whatever arguments it receives.
 */
package com.quavidor.mastro.rdf.triplestore;

@SuppressWarnings("javadoc")
public class JdbcTripleStore implements ITripleStore {

	@Override
	public int createResource(String IRI) {
		return 0;
	}

	@Override
	public int createProperty(String IRI) {
		return 0;
	}

	@Override
	public int createTriple(int subj, int pred, int obj) {
		return 0;
	}

	@Override
	public int[] getTriplesBySubject(int subj) {
		return new int[0];
	}

	@Override
	public int[] getTriplesBypredicate(int pred) {
		return new int[0];
	}

	@Override
	public int[] getTriplesByObject(int obj) {
		return new int[0];
	}

}
