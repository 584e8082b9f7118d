package it.uniroma1.dis.quonto.mapping.domain;

/**
 * Interface that represents a primitive term
 * 
 */
public interface IPrimitiveTerm {
	
}
