/*
 * Keeps an identifier and a set of group markers for a mapping. Duplicate markers collapse in the
 * HashSet, and gerGroupMarkers returns a fresh LinkedList copy, so callers cannot change the set
 * through it.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class AbstractOntologyPredicateMapping implements IOntologyPredicateMapping {
	/**
	 * A mapping may belong to different groups which can be used for querying purposes.
	 */
	private Set<String> markers;
	
	private String id;
	

	public AbstractOntologyPredicateMapping() {
		markers = new HashSet();
	}
	
	
	public void addGroupMarker(String marker) {
		this.markers.add(marker);
	}
	
	
	public List<String> gerGroupMarkers() {
		List<String> m = new LinkedList<String>();
		m.addAll(markers);
		return m;
	}
	
	public boolean belongsToGroup(String marker) {
		return this.markers.contains(marker);
	}


	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
