/*
 * Holds one row of per-constraint check results: the constraint text, a witness string, whether it
 * was violated, the time taken, and child rows. Fields are set once in a constructor. The type
 * code selects the renderer's icon.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

import java.util.Collections;
import java.util.List;

public class CCWitnessesResultDataNode {

	private String constraint;
	private String witness;
	private Boolean violated;
	private Long time;
	
	// type = 0 -> owl class
	// type = 1 -> object property
	// type = 2 -> data property
	
	private int type = 0;

	private List<CCWitnessesResultDataNode> children;

	public CCWitnessesResultDataNode(String constraint, String witness, Boolean violated, Long time, List<CCWitnessesResultDataNode> children, int type) {
		this(constraint, witness, violated, time, children);
		this.type = type;
	}
	
	
	public CCWitnessesResultDataNode(String constraint, String witness, Boolean violated,  Long time, List<CCWitnessesResultDataNode> children) {
		this.constraint = constraint;
		this.witness = witness;
		this.violated = violated;
		this.children = children;
		this.time = time;
		// A null list becomes the immutable Collections.emptyList(), so leaves can be sized and
		// iterated but not added to.
		if (this.children == null)
			this.children = Collections.emptyList();
	}


	public String getConstraint() {
		return constraint;
	}
	

	public String getWitness() {
		return witness;
	}
	
	public Boolean getViolated() {
		return violated;
	}

    public Long getTime() {
        return time;
    }
	
	  
	public List<CCWitnessesResultDataNode> getChildren() {
		return children;
	}

	public String toString() {
		 
		// A null constraint shows as the text "null" inside the html markers.
		return "<html>"+constraint+"<html/>";
	}


	public int getType() {
		return type;
	}
}
