/*
 * Holds the data gathered for one instance page: its name, description, most specific concept and
 * three lists of property entries, each reached through a plain getter and setter pair.
 */
package com.quavidor.unfold.model.json.magister;

import java.util.List;

public  class JSONGEOInstancePage
{
	String name;
	String description;
	String mostSpecificConcept; // IRI
	List<JSONGEOPropertyObject> objects;
	List<JSONGEOPropertyValue> values;
	List<JSONGEOPropertySubject> subjects;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMostSpecificConcept() {
		return mostSpecificConcept;
	}
	public void setMostSpecificConcept(String mostSpecificConcept) {
		this.mostSpecificConcept = mostSpecificConcept;
	}
	public List<JSONGEOPropertyObject> getObjects() {
		return objects;
	}
	public void setObjects(List<JSONGEOPropertyObject> objects) {
		this.objects = objects;
	}
	public List<JSONGEOPropertyValue> getValues() {
		return values;
	}
	/**
	 * Replaces the list reference; DataPropertyThread and DataPropertySmartThread each call this
	 * once, at the end of run, with the list they built.
	 */
	public void setValues(List<JSONGEOPropertyValue> values) {
		this.values = values;
	}
	public List<JSONGEOPropertySubject> getSubjects() {
		return subjects;
	}
	public void setSubjects(List<JSONGEOPropertySubject> subjects) {
		this.subjects = subjects;
	}
}
