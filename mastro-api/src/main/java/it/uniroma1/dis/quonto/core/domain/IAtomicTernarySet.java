package it.uniroma1.dis.quonto.core.domain;

/**
 * An {@link IAtomicSet} whose atoms are ternary (arity 3).
 */

public interface IAtomicTernarySet extends IAtomicSet {
}
