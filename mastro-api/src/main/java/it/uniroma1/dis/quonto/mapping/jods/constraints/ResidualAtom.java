/*
 * Common view of residual atoms, giving their head atom, body atom and key positions.
 */
package it.uniroma1.dis.quonto.mapping.jods.constraints;

import it.uniroma1.dis.quonto.core.domain.IAtom;

import java.util.Vector;

public interface ResidualAtom{
	public IAtom getHead();
	public IAtom getBody();
	public Vector<Integer> getKeyPositions();
}
