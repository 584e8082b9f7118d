package it.uniroma1.dis.quonto.mapping.jods.dependencies;

/**
 * This interface just groups all the data dependencies object used to create the integrity constraints.
 */
public interface IConstraint {

}
