package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;

import java.util.Comparator;

/**
 * Orders mapping blocks by the number of atoms in their body, smallest first.
 */
public class Comp implements Comparator<BlockDefinition> {

	public int compare(BlockDefinition b1, BlockDefinition b2) {
		int s1 = b1.getBody().size();
		int s2 = b2.getBody().size();
		return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
	}
}
