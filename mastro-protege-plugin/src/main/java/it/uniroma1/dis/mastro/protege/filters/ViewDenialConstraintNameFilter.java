package it.uniroma1.dis.mastro.protege.filters;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;

/**
 * Class that defines a textual filter for {@link ViewDenialConstraint} objects based on their string representation.
 */
public class ViewDenialConstraintNameFilter implements Filter<ViewDenialConstraint> {

    private String pattern;

    /**
     * Creates a filter for a textual pattern matched against the string representation of any
     * {@link ViewDenialConstraint}.
     * 
     * @param search the textual pattern that is used for filtering out ViewDenialConstraints
     */
    public ViewDenialConstraintNameFilter(String search) {
        // The pattern is upper-cased here, so matching ignores case. An empty search accepts every
        // constraint.
        this.pattern = search.toUpperCase();
    }

    @Override
    public boolean accept(ViewDenialConstraint view) {
    	// Matching runs on toString(), so only text that appears in that string can be found.
        return view.toString().toUpperCase().contains(pattern);
    }

}
