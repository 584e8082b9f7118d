package it.uniroma1.dis.quonto.core;

/**
 * Implementations of this interface represents the signature of the query results.
 * Query evaluation components can return a list of IHeaderSignature.
 * 
 *
 */
public interface IHeaderSignature {

}
