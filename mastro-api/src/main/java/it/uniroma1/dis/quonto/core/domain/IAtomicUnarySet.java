package it.uniroma1.dis.quonto.core.domain;

/**
 * An {@link IAtomicSet} whose atoms are unary (arity 1).
 */

public interface IAtomicUnarySet extends IAtomicSet {
}
