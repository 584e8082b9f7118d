/*
 * Names an object property by its URI text and keeps both the string and its parsed java.net.URI
 * form. Equality requires both forms to match and the hash mixes both, so two instances built from
 * the same input are always equal.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.ICommonInter;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyDescription;

import java.net.URI;

public class ObjectPropertyURI implements ICommonInter, IObjectPropertyDescription{
	
	private String uri;
	private URI urij;
	private static String localPrefix="localHost";
	
	/**
	 * A leading colon, as in ":worksFor", becomes "localHost:worksFor" before parsing; URI.create
	 * throws IllegalArgumentException if the result is not valid URI syntax, and a null argument
	 * throws NullPointerException.
	 */
	public ObjectPropertyURI(String uri){
		String urinew="";
		
		//Add the localPrefix in order to create a legal URI
		if(uri.startsWith(":"))
			urinew=localPrefix+uri;
		else
			urinew=uri;		
			
		urij = URI.create(urinew);
		this.uri=urinew;
	}
	
	public String getStringURI(){
		return uri;
	}
	
	public URI getURI(){
		return urij;
	}
	
	public String toString (){
		return uri;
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

		ObjectPropertyURI om = (ObjectPropertyURI) o;
		
		if ( !om.getStringURI().equals(getStringURI()) ) {
		    return false;
		}

		if ( !om.getURI().equals(getURI()) ) {
		    return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
	
		hash = 37 * hash + this.getURI().hashCode();
		hash = 41 * hash + this.getStringURI().hashCode();
		
		return hash;
	}

}
