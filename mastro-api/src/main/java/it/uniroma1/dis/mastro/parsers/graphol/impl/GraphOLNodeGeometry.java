package it.uniroma1.dis.mastro.parsers.graphol.impl;

/**
 * Position (centre) and size of a node in the diagram, as read from a node's geometry element.
 */
public class GraphOLNodeGeometry {

	private final double x;
	private final double y;
	private final double width;
	private final double height;

	public GraphOLNodeGeometry(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
