package it.uniroma1.dis.mastro.api.tools;

/**
 * Where an ontology predicate is drawn in a GraphML file: the file name and the box
 * (x, y, width, height) of its node, as written by GraphMLReferencesGenerator.
 */
public class GraphMLReference {

	private String name;
	private String fileName;
	private int x;
	private int y;
	private int w;
	private int h;

	public GraphMLReference(String name, String fileName, int x, int y, int w, int h) {
		this.name = name;
		this.fileName = fileName;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	/**
	 * The link to the node: the GraphML file name followed by the node's box as query
	 * parameters, e.g. "university.graphml?x=10&y=20&w=90&h=30".
	 */
	public String toStringUrl() {
		return fileName + "?x=" + x + "&y=" + y + "&w=" + w + "&h=" + h;
	}

	@Override
	public String toString() {
		return name + " -> " + toStringUrl();
	}
}
