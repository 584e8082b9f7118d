/*
 * Wraps a list of JSONPrefix entries. As the samples show, the list may be empty, and each entry
 * also carries the termType it inherits from JSONTerm.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

/*
 *  {"prefixes":[]}

 *  {"prefixes":[{"termType":"Prefix","prefix":"o1","namespace":"<namespace IRI>"},
           			{"termType":"Prefix","prefix":"o2","namespace":"<namespace IRI>"}]}
 *
 *
 */
public class JSONPrefixList {
	List<JSONPrefix> prefixes;

	public List<JSONPrefix> getPrefixes() {
		return prefixes;
	}

	public void setPrefixes(List<JSONPrefix> prefixes) {
		this.prefixes = prefixes;
	}
}
