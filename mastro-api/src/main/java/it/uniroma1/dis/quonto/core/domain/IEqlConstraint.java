/*
 * Extends IConstraint with one accessor that returns the constraint as a String.
 */
package it.uniroma1.dis.quonto.core.domain;

public interface IEqlConstraint extends IConstraint
{
	public String getEqlConstraint();
}
