/*
 * Wraps a description so it can stand as a path element, and prints it as TestRole(description).
 */
package idcparser.utility.impl;

import idcparser.utility.IDescriptionForIC;
import idcparser.utility.IPath;

/**
 * Constructor for TestRoleExpression (IDescription)
 */
public class TestRoleExpression implements IPath {

	IDescriptionForIC des=null;
	
	public TestRoleExpression(IDescriptionForIC des) {
	   this.des=des;
	  }
	
	public void setIDescriptionForIC(IDescriptionForIC des){
		this.des=des;
	}
	
	public IDescriptionForIC getIDescriptionForIC(){
		return des;		
	}
	
	public String toString(){
		// Throws NullPointerException if des is null.
		return "TestRole("+des.toString()+")";
	}
}
