package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.quavidor.unfold.model.Predicate;

/**
 * Class to represent the domain constraint of a key dependency on a view definition (like a key constraint). A key dependency
 * is an association between a view definition and a projection over that view definition, to be used as a key.
 * @see ViewDefinitionProjection
 *
 */

public class ViewKeyDependency extends AbstractViewDependency {

	
	private ViewDefinitionProjection key;

	
	public ViewKeyDependency(ViewDefinitionProjection k) { 
		if(k==null)
			throw new RuntimeException("View projection cannot be null when defining a view key dependency");
		this.key = k;
		setValid(true);
	}
	
	public ViewDefinitionProjection getKey() {
		return this.key;
	}
	/**
	 * Prefixed form for display. serialize returns the bare projection string.
	 */
	public String toString() { 
		return "Key := " + this.key.toString();
	}
	/**
	 * The predicate is reached through the key projection's view definition.
	 */
	public Predicate getPredicate() {
		return this.key.getViewDefinition().getViewPredicate();
	}
	public String serialize() {
		return getKey().toString();
	}
	
}
