package it.uniroma1.dis.quonto.abox.jods.dependencies;

/**
 * This interfacee represent a generic Constraint. For each kind of constraint
 * this interface MUST be implemented
 * 
 * 
 */
public interface IConstraint {

}
