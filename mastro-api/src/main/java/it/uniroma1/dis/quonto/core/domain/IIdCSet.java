package it.uniroma1.dis.quonto.core.domain;

/**
 * Marker interface for the sets that can take part in an identification constraint.
 */

public interface IIdCSet {

}
