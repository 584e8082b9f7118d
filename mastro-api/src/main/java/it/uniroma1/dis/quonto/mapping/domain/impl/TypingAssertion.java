/*
 * Holds a head and a body string as a fixed pair, printed as body-->head and compared by both
 * values.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.domain.ITypingAssertion;

public class TypingAssertion implements ITypingAssertion{
	
	private String head = "";
	private String body = "";

	public TypingAssertion(String head, String body){
		this.head = head;
		this.body = body;
	}

	public String getHead(){
		return this.head;
	}
	
	public String getBody(){
		return this.body;
	}
	
	public String toString(){
		return body+"-->"+head;
	}
	public int hashCode(){
		// A null part hashes as zero.
		int result = (body == null) ? 0 : body.hashCode();
		return 31 * result + ((head == null) ? 0 : head.hashCode());
	}
	public boolean equals(Object obj){
		
		// instanceof also rejects null, so no separate null check is needed; body is compared
		// before head.
		if(!(obj instanceof TypingAssertion))return false;
		
		TypingAssertion other = (TypingAssertion) obj;
		
		if(!this.body.equals(other.getBody()))return false;
		
		if(!this.head.equals(other.getHead()))return false;
		
		return true;
		
	
	}
}
