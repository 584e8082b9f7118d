/*
 * Describes a GraphOL diagram node as a mutable record of its label, geometry, type, colour and
 * identifier, each set and read through a matching accessor pair; GraphOLEdgeI refers to nodes by
 * this identifier.
 */
package it.uniroma1.dis.mastro.parsers.graphol;

import it.uniroma1.dis.mastro.parsers.graphol.impl.GraphOLNodeGeometry;
import it.uniroma1.dis.mastro.parsers.graphol.impl.GraphOLNodeLabel;

/**
 * An interface representing a single "node" of the "node-arc" model of GraphOL.
 * 
 */
public interface GraphOLNodeI {

	void setNodeLabel(GraphOLNodeLabel nodeLabel);
	void setNodeGeometry(GraphOLNodeGeometry nodeGeometry);
	void setNodeType(String nodeType);
	void setNodeColor(String nodeColor);
	void setNodeId(String nodeId);

	GraphOLNodeLabel getNodeLabel();
	GraphOLNodeGeometry getNodeGeometry();
	String getNodeType();
	String getNodeColor();
	String getNodeId();

}
