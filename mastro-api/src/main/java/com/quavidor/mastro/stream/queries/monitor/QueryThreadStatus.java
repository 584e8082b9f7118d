/*
 * Holds one stage's run state plus its info and error element arrays, with size and indexed
 * accessors over them; the concrete subclasses only give each stage its own type.
 */
package com.quavidor.mastro.stream.queries.monitor;

public abstract class QueryThreadStatus {
	/**
	 * A new status has state 0, equal to RUNNING_STATE, until setState is called.
	 */
	public static final int RUNNING_STATE = 0;
	public static final int FINISHED_STATE = 1;
	
	private int state;
	private QueryInfoElement[] elements;
	private QueryErrorElement[] errors;
	
	public QueryThreadStatus(){
		
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public QueryInfoElement[] getElements() {
		return elements;
	}

	public void setElements(QueryInfoElement[] elements) {
		this.elements = elements;
	}

	public QueryErrorElement[] getErrors() {
		return errors;
	}

	public void setErrors(QueryErrorElement[] errors) {
		this.errors = errors;
	}
	
	/**
	 * Unlike getErrorsSize, there is no null check here, so setElements must have been called
	 * first or this throws NullPointerException.
	 */
	public int getInfoSize(){
		return this.elements.length;
	}
	
	public QueryInfoElement getInfoElement(int idx){
		return this.elements[idx];
	}	
	
	public int getErrorsSize(){
		return this.errors == null ? 0 : this.errors.length;
	}
	
	/**
	 * idx must be below getErrorsSize(); when errors is null that size is 0, yet this call throws
	 * NullPointerException.
	 */
	public QueryErrorElement getErrorsElement(int idx){
		return this.errors[idx];
	}	
}
