package it.uniroma1.dis.mastro.protege.filters;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;

/**
 * Class that defines a textual filter for {@link ViewKeyDependency} objects based on their string representation.
 */
public class ViewKeyDependencyNameFilter implements Filter<ViewKeyDependency> {

    private String pattern;

    /**
     * Creates a filter for a textual pattern matched against the string representation of any
     * {@link ViewKeyDependency}.
     * 
     * @param search the textual pattern that is used for filtering out ViewKeyDependencies
     */
    public ViewKeyDependencyNameFilter(String search) {
        // The pattern is upper-cased here, so matching ignores case. An empty search accepts every
        // dependency.
        this.pattern = search.toUpperCase();
    }

    @Override
    public boolean accept(ViewKeyDependency view) {
    	// Matching runs on toString(), so only text in that string can be found.
        return view.toString().toUpperCase().contains(pattern);
    }

}
