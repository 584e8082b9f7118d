package it.uniroma1.dis.mastro.parsers.graphol.impl;

/**
 * The text of a node (an entity name such as ex:Person, or an operator such as exists) and where
 * the diagram draws it.
 */
public class GraphOLNodeLabel {

	private final String text;
	private final double x;
	private final double y;

	public GraphOLNodeLabel(String text, double x, double y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public String getText() {
		return text;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return text;
	}
}
