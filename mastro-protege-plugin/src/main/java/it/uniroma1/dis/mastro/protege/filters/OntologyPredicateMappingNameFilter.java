package it.uniroma1.dis.mastro.protege.filters;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;

/**
 * Class that defines a textual filter for {@link MappingAssertion} objects based on their ID and on the
 * predicate names of their head and body atoms.
 */
public class OntologyPredicateMappingNameFilter implements Filter<MappingAssertion> {

    private String pattern;

    /**
     * Creates a filter for a textual pattern matched against the ID and the predicate names of any
     * {@link MappingAssertion}.
     * 
     * @param search the textual pattern that is used for filtering out MappingAssertions
     */
    public OntologyPredicateMappingNameFilter(String search) {
        // The pattern is upper-cased once so every comparison is case-insensitive. A null search
        // throws NullPointerException. An empty search accepts everything, because contains("") is
        // always true.
        this.pattern = search.toUpperCase();
    }

    @Override
    public boolean accept(MappingAssertion mapping) {
    	//we can filter not valid mapping with specific keyword "I" (Invalid)
    	boolean ret = false;
    	// Only the exact pattern "I" also accepts invalid mappings, so "ID" or "IS" match by name
    	// alone.
    	if (this.pattern.equals("I")) {
    		ret = !mapping.isValid();
    	}
    	ret |= mapping.getHead().getPredicate().getName().toUpperCase().contains(pattern) || mapping.getID().toUpperCase().contains(pattern);
        // A match on a body atom returns at once. Otherwise the head, the ID or the invalid check
        // decides.
        for (Atom atom : mapping.getBody()) {
            if (atom.getPredicate().getName().toUpperCase().contains(pattern))
                return true;
        }
        return ret;
    }

}
