/*
 * Keeps a one-way map from prefixes to namespaces. It answers lookups in both directions, reverse
 * lookup being a linear scan over the entries. The static helpers use a manager to turn an IRI
 * into its short or extended string form. addPrefix is the only way entries are added, and copy
 * rebuilds a new manager through it.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;

public class PrefixManager implements Serializable {

	private Map<String, String> prefix2namespace = new  HashMap<String, String>();
	private Set<String> namespaces = new HashSet<String>();
	
	public PrefixManager() {
	}
	
	public PrefixManager(String defaultNamespace) {
		namespaces.add(defaultNamespace);
		namespaces = new HashSet<String>();
	}
	
	/**
	 * Adds an ontology namespace and a prefix spelling. Throws exception if
	 * prefix already in use for other namespaces.
	 * @param namespace
	 * @param prefix
	 */
	public void addPrefix (String namespace, String prefix) throws PrefixManagerException {
		// A blank namespace is rejected; a null namespace fails with NullPointerException from
		// trim(). Re-adding an existing prefix with the same namespace is a silent no-op.
		if (namespace.trim().length() == 0) {
			throw new PrefixManagerException("Prefixes cannot be empty!");
		} else if (prefix2namespace.containsKey(prefix)) {
			if (!prefix2namespace.get(prefix).equals(namespace)) {
				throw new PrefixManagerException("Prefix " + prefix + " already added with different namespace definition: " + prefix2namespace.get(prefix));
			}
		} else {
			prefix2namespace.put(prefix, namespace);
		}
	}
	
	public String getNamespace (String prefix) throws PrefixManagerException {
		if (prefix2namespace.containsKey(prefix)) {
			return prefix2namespace.get(prefix);
		} else {
			throw new PrefixManagerException("Prefix " + prefix + " is not defined!");
		}
	}
	
	public String getPrefix (String namespace) throws PrefixManagerException {
		// When several prefixes share one namespace, the one returned depends on HashMap iteration
		// order.
		Set<String> prefixes = prefix2namespace.keySet();
		for (Iterator<String> iterator = prefixes.iterator(); iterator.hasNext();) {
			String prefix = iterator.next();
			if (prefix2namespace.get(prefix).equals(namespace)) {
				return prefix;
			}
		}
		throw new PrefixManagerException("Namespace " + namespace + " is not defined!");
	}
	
	public boolean containsNamespace(String namespace) throws PrefixManagerException {
		Set<String> prefixes = prefix2namespace.keySet();
		for (Iterator<String> iterator = prefixes.iterator(); iterator.hasNext();) {
			String prefix = iterator.next();
			if (prefix2namespace.get(prefix).equals(namespace)) {
				return true;
			}
		}
		return false;
	}
	
	public Set<String> getPrefixes() {
		// Returns the live key view of the current map, so later additions show through it. After
		// reset() it no longer tracks this manager, because reset installs a new map.
		return prefix2namespace.keySet();
	}
	
	@Override
	public String toString() {
		String m = "Prefix Manager {";
		Iterator<String> keys = prefix2namespace.keySet().iterator();
		while (keys.hasNext()) {
			String k = keys.next();
			m = m.concat("\n  " + k + " -> " + prefix2namespace.get(k));
		}
		m = m.concat("\n}");
		return m;
	}

	public PrefixManager copy() {
		// Each entry is re-added through addPrefix, so the copy has its own map. The source map
		// never holds a conflicting pair, so the catch is not reached by these inputs.
		PrefixManager pm = new PrefixManager();
		Set<String> prefixes = prefix2namespace.keySet();
		for (Iterator<String> iterator = prefixes.iterator(); iterator.hasNext();) {
			String prefix = iterator.next();
			try {
				pm.addPrefix(prefix2namespace.get(prefix), prefix);
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}
		}
		return pm;
	}
	
	public void reset() {
		prefix2namespace = new HashMap<String, String>();
		namespaces = new HashSet<String>();
	}
	
	public static String getExtendedIRI(IRI iri, PrefixManager pm) throws PrefixManagerException {
		String ns = iri.getNamespace();
		String n = iri.getShortForm();
		// The IRI's namespace is looked up among the prefix keys. When found, the mapped namespace
		// is joined with the short form; otherwise the full IRI string is returned unchanged.
		if (!pm.getPrefixes().contains(ns)) {
			return iri.toString();
		} else {
			String resolved = pm.getNamespace(ns);
			return resolved + n;
		}
	}
	
	public static String getShortIRI(IRI iri, PrefixManager pm) throws PrefixManagerException {
		String ns = iri.getNamespace();
		String n = iri.getShortForm();
		// A namespace ending in ':' is returned as the whole IRI string without prefix lookup.
		if (ns.endsWith(":")) {
			// no namespace here
			return iri.toString();
		} else {
			if (pm.containsNamespace(ns)) {
				String prefix = pm.getPrefix(ns);
				// Example: if namespace N is bound to prefix "ex:" and the short form is "Person",
				// the result is "ex:Person"; the prefix string is used exactly as stored.
				return prefix+n;
			} else {
				return iri.toString();
			}
		}
	}

	
}
