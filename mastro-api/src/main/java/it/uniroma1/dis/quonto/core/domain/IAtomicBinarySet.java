package it.uniroma1.dis.quonto.core.domain;

/**
 * An {@link IAtomicSet} whose atoms are binary (arity 2).
 */

public interface IAtomicBinarySet extends IAtomicSet {
}
