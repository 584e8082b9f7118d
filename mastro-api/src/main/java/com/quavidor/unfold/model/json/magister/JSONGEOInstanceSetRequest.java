/*
 * Carries a list of class IRIs together with a wkt string, each with its own getter and setter.
 */
package com.quavidor.unfold.model.json.magister;

import java.util.List;

public class JSONGEOInstanceSetRequest
{
	List<String> classIris;
	String wkt;

	public List<String> getClassIris() {
		return classIris;
	}

	public void setClassIris(List<String> classIris) {
		this.classIris = classIris;
	}

	public String getWkt() {
		return wkt;
	}

	public void setWkt(String wkt) {
		this.wkt = wkt;
	}
}
