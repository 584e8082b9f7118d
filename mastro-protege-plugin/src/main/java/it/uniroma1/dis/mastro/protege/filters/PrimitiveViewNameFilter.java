package it.uniroma1.dis.mastro.protege.filters;

import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

/**
 * Class that defines a textual filter for {@link PrimitiveView} objects based on their head name.
 */
public class PrimitiveViewNameFilter implements Filter<PrimitiveView> {

    private String pattern;

    /**
     * Creates a filter for a textual pattern matched against the head name of any
     * {@link PrimitiveView}.
     * 
     * @param search the textual pattern that is used for filtering out PrimitiveViews
     */
    public PrimitiveViewNameFilter(String search) {
        // The pattern is stored upper-cased. An empty search matches every view, because
        // contains("") is always true.
        this.pattern = search.toUpperCase();
    }

    @Override
    public boolean accept(PrimitiveView view) {
        // This is a case-insensitive substring match on the head name only.
        return view.getPViewHead().getHeadName().toUpperCase().contains(pattern);
    }

}
