package it.uniroma1.dis.quonto.mapping.domain.impl;

/**
 * A dependency holding on view definitions (inclusion, key, join or denial), used by the semantic
 * query optimizer. A dependency can be marked as not valid, so that it is no longer used.
 */
public interface IViewDependency {

	public boolean isValid();

	public void setValid(boolean valid);
}
