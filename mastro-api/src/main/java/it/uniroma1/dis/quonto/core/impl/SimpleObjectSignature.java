/*
 * Describes a one-field object header: an empty function symbol, a one-element list holding the
 * given term's name, and a one-element array holding the constructor's position, with each getter
 * building a fresh collection on every call.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IObjectHeaderSignature;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.LinkedList;
import java.util.List;

public class SimpleObjectSignature implements IObjectHeaderSignature {

	private ITerm field;
	private int position;
	
	public SimpleObjectSignature(ITerm term, int position) {
		this.field = term;
		this.position = position;
	}
	
	public String getFunctionSymbol() {
		return "";
	}

	public List<String> getFieldNames() {
		LinkedList<String> names = new LinkedList<String>();
		names.add(this.field.getName());
		return names;
	}

	public int[] getFieldPositions() {
		int[] positions = new int[1];
		positions[0] = position;
		return positions;
	}

}
