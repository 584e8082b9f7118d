/*
 * Holds one row of aggregated constraint-check results: a label, violated, satisfied and total
 * counts, a verification time, and the child rows beneath it in the tree. Every field is set once
 * in a constructor and only read afterwards. The type code tells the tree renderer which icon to
 * draw.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

import java.util.Collections;
import java.util.List;

public class CCAggregateResultDataNode {

	private String constraintType;
	private Integer violatedCount;
	private Integer satisfiedCount;
	private Integer totalCount;
	private Long time;
	
	// type = 0 -> owl class
	// type = 1 -> object property
	// type = 2 -> data property
	
	private int type = 0;

	private List<CCAggregateResultDataNode> children;

	public CCAggregateResultDataNode(String constraintType,  Integer violated, Integer satisfied, Integer total, Long time, List<CCAggregateResultDataNode> children, int type) {
		this(constraintType, violated, satisfied, total, time, children);
		this.type = type;
	}
	
	
	/**
	 * Nothing checks that totalCount equals violatedCount plus satisfiedCount; the counts are
	 * stored as given and may be null.
	 */
	public CCAggregateResultDataNode(String constraintType, Integer violatedCount, Integer satisfiedCount, Integer totalCount,  Long time, List<CCAggregateResultDataNode> children) {
		this.constraintType = constraintType;
		this.violatedCount = violatedCount;
		this.satisfiedCount = satisfiedCount;
		this.totalCount = totalCount;
		this.children = children;
		this.time = time;
		// A null list becomes the immutable Collections.emptyList(), so the tree model can size
		// any node without a null check, but adding to a leaf's getChildren() list throws
		// UnsupportedOperationException.
		if (this.children == null)
			this.children = Collections.emptyList();
	}


	public String getConstraintType() {
		return constraintType;
	}
	

	public Integer getViolatedCount() {
		return violatedCount;
	}
	
	public Integer getSatisfiedCount() {
		return satisfiedCount;
	}

    public Integer getTotalCount() {
        return totalCount;
    }

    public Long getTime() {
        return time;
    }
	
	  
	public List<CCAggregateResultDataNode> getChildren() {
		return children;
	}

	public String toString() {
		 
		// Wraps the label in html markers so Swing draws it as HTML; a null label shows as the
		// text "null".
		return "<html>"+constraintType+"<html/>";
	}


	public int getType() {
		return type;
	}
}
