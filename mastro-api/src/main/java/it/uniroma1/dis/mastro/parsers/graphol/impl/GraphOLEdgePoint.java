package it.uniroma1.dis.mastro.parsers.graphol.impl;

/**
 * A bend point of an edge in the diagram, as read from an edge's point element.
 */
public class GraphOLEdgePoint {

	private final double x;
	private final double y;

	public GraphOLEdgePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
