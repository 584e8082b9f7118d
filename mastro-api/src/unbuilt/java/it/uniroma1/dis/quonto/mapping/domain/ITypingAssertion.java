package it.uniroma1.dis.quonto.mapping.domain;

/**
 * Interface of a typing assertion for a term
 *
 */
public interface ITypingAssertion {

}
