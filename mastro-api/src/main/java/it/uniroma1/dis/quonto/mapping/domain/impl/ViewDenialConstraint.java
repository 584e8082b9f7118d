/*
 * Wraps a non-null query whose body denotes a denial constraint, marked valid on creation; it
 * prints as the body followed by "implies bottom." and compares by exact class and query.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.quavidor.unfold.model.Query;

public class ViewDenialConstraint extends AbstractViewDependency{
	private Query denial;
	
	public ViewDenialConstraint(Query den){
		if(den==null){
			throw new RuntimeException("The query that defines the Denial Constraint cannot be null.");
		}
		this.denial=den;
		this.setValid(true);
	}

	public Query getDenial() {
		return denial;
	}
	
	public String toString(){
		// Square brackets in the body's text are stripped before the suffix is appended.
		return denial.getBody().toString().replace("[","").replace("]","")+" implies bottom.";
	}
	
	public boolean equals(Object obj){
		if(obj == null){
			return false;	
		}
		else if(obj == this){
			return true;
		}
		else if(! obj.getClass().equals(this.getClass())){
			return false;
		}
		
		ViewDenialConstraint v = (ViewDenialConstraint)obj;
		return this.denial.equals(v.getDenial());
	}
}
