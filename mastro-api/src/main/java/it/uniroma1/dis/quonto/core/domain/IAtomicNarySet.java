package it.uniroma1.dis.quonto.core.domain;

/**
 * An {@link IAtomicSet} whose atoms are n-ary (arity n).
 */

public interface IAtomicNarySet extends IAtomicSet {
}
