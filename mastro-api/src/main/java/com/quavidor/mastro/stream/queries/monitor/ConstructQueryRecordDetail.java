/*
 * A mutable bean linking the query cqid to another id, selqid, with that entry's state and error
 * flag as ints and its own id cqdetid.
 */
package com.quavidor.mastro.stream.queries.monitor;

public class ConstructQueryRecordDetail {
	 int           cqdetid;
	 int           cqid;
	 int           selqid;
 	 /**
 	  * All five fields are package-private ints that default to 0, so an unset detail reads as ids
 	  * 0.
 	  */
 	 int 	       selQueryState;
	 int           selQueryHasErrors;
	public int getCqdetid() {
		return cqdetid;
	}
	public void setCqdetid(int cqdetid) {
		this.cqdetid = cqdetid;
	}
	public int getCqid() {
		return cqid;
	}
	public void setCqid(int cqid) {
		this.cqid = cqid;
	}
	public int getSelqid() {
		return selqid;
	}
	public void setSelqid(int selqid) {
		this.selqid = selqid;
	}
	public int getSelQueryState() {
		return selQueryState;
	}
	public void setSelQueryState(int selQueryState) {
		this.selQueryState = selQueryState;
	}
	public int getSelQueryHasErrors() {
		return selQueryHasErrors;
	}
	public void setSelQueryHasErrors(int selQueryHasErrors) {
		this.selQueryHasErrors = selQueryHasErrors;
	}
	 		
}
