/*
 * Holds one tree-table row: a label, violated, not-violated and total counts, a time, and child
 * rows. Every field is fixed at construction. A null child list is replaced by an empty one. The
 * type code picks the icon MyTreeCellRenderer draws.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

import java.util.Collections;
import java.util.List;

public class MyDataNode {

	private String treeCell;
	private Integer violated;
	private Integer notViolated;
	private Integer total;
	private Long time;
	
	// type = 0 -> owl class
	// type = 1 -> object property
	// type = 2 -> data property
	
	private int type = 0;

	private List<MyDataNode> children;

	public MyDataNode(String treeCell,  Integer violated, Integer notViolated, Integer total, Long time, List<MyDataNode> children, int type) {
		this(treeCell, violated, notViolated, total, time, children);
		this.type = type;
	}
	
	
	public MyDataNode(String treeCell,  Integer violated, Integer notViolated, Integer total, Long time, List<MyDataNode> children) {
		this.treeCell = treeCell;
		this.violated = violated;
		this.notViolated = notViolated;
		this.total = total;
		this.children = children;
		this.time = time;
		// Collections.emptyList() is immutable, so a leaf built with null children cannot gain
		// children later.
		if (this.children == null)
			this.children = Collections.emptyList();
	}


	public String getTreeCell() {
		return treeCell;
	}
	

	public Integer getViolated() {
		return violated;
	}
	
	public Integer getNotViolated() {
		return notViolated;
	}

    public Integer getTotal() {
        return total;
    }

    public Long getTime() {
        return time;
    }
	
	  
	public List<MyDataNode> getChildren() {
		return children;
	}

	public String toString() {
		 
		// A null label appears as "null" between the html markers.
		return "<html>"+treeCell+"<html/>";
	}


	public int getType() {
		return type;
	}
}
