package it.uniroma1.dis.mastro.parsers.graphol;

import it.uniroma1.dis.mastro.parsers.graphol.impl.GraphOLEdgePoint;

import java.util.List;

/**
 * An interface representing a single "edge" (arc or arch) of the node-arc-like model of GraphOL.
 * 
 */
public interface GraphOLEdgeI {
	
	/**
	 * Edges refer to their endpoints by node id strings, matched against GraphOLNodeI.getNodeId,
	 * not by node objects.
	 */
	List<GraphOLEdgePoint> getPoints();
	String getEdgeType();
	String getEdgeId();
	String getSourceNodeId();
	String getTargetNodeId();
	
	
	void setPoints(List<GraphOLEdgePoint> l);
	void setEdgeType(String t);
	void setEdgeId(String id);
	void setSourceNodeId(String id);
	void setTargetNodeId(String id);

}
