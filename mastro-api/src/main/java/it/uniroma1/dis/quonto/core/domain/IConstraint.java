package it.uniroma1.dis.quonto.core.domain;

/**
 * Represents a logical constraint over an ontology.
 * In particular, it represents statements of the form:
 * 
 * ATOMS => ATOM (with ATOM=FALSE encoding denial constraints)
 * 
 * where ATOM and ATOMS<sub>i</sub> are atoms with the same arity
 * and ATOMS= ATOMS<sub>1</sub> &and; ... &and; ATOMS<sub>n</sub>
 */
public interface IConstraint {

}
