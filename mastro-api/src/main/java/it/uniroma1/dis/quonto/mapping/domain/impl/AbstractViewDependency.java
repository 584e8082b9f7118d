package it.uniroma1.dis.quonto.mapping.domain.impl;

/**
 * Holds the validity flag shared by all view dependencies.
 */
public abstract class AbstractViewDependency implements IViewDependency {

	private boolean valid;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
