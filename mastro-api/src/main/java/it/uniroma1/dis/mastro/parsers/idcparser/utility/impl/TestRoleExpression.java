/*
 * Wraps one IDescriptionForIC as a path step rendered as TestRole(description), and delegates
 * equality and hash to that description.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IDescriptionForIC;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;

public class TestRoleExpression implements IPath{

	private IDescriptionForIC des=null;
	private static final String testrole = "TestRole";
	
	public TestRoleExpression(IDescriptionForIC des) {
		this.des = des;
	}
	
	/**
	 * Replacing the description changes both equals and hashCode, so an instance already stored in
	 * a hash-based set or map cannot be found under its new hash.
	 */
	public void setIDescriptionForIC(IDescriptionForIC des){
		this.des=des;
	}
	
	public IDescriptionForIC getIDescriptionForIC(){
		return des;
	}
	
	public String toString() {
		return new StringBuilder(testrole).append("(").append(des.toString()).append(")").toString();
	}

	public boolean equals(Object o) {

		if (o == this) {
		    return true;
		}

		if (o == null) {
		    return false;
		}

		if (getClass() != o.getClass()) {
		    return false;
		}

		TestRoleExpression om = (TestRoleExpression) o;
		
		if (!om.getIDescriptionForIC().equals(this.getIDescriptionForIC())) {
		    return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
	
		// The result is 259 plus the description's hash.
		hash = 37 * hash + this.getIDescriptionForIC().hashCode();
			
		return hash;
	}

	
}
