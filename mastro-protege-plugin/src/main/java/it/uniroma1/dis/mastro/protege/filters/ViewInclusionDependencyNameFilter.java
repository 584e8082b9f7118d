package it.uniroma1.dis.mastro.protege.filters;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;

/**
 * Class that defines a textual filter for {@link ViewInclusionDependency} objects based on their string representation.
 */
public class ViewInclusionDependencyNameFilter implements Filter<ViewInclusionDependency> {

    private String pattern;

    /**
     * Creates a filter for a textual pattern matched against the string representation of any
     * {@link ViewInclusionDependency}.
     * 
     * @param search the textual pattern that is used for filtering out ViewInclusionDependencies
     */
    public ViewInclusionDependencyNameFilter(String search) {
        // The pattern is upper-cased here, so matching ignores case. An empty search accepts every
        // dependency.
        this.pattern = search.toUpperCase();
    }

    @Override
    public boolean accept(ViewInclusionDependency view) {
    	// Matching runs on toString(), so only text that appears in that string can be found by a
    	// search.
        return view.toString().toUpperCase().contains(pattern);
    }

}
