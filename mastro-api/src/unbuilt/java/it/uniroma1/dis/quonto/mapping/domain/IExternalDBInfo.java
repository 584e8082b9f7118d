package it.uniroma1.dis.quonto.mapping.domain;

/**
 * Marker interface for external database information regarding a mapping.
 *
 */
public interface IExternalDBInfo {
	
}
