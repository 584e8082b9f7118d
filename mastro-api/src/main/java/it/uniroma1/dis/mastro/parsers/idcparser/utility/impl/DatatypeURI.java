package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.ICommonInter;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IDescriptionForIC;

import java.net.URI;

/**
 * Datatype name kept only as a java.net.URI; equality and hash use that URI.
 */
public class DatatypeURI implements ICommonInter,IDescriptionForIC{

	private URI uri;
	private static String localPrefix="localHost";
	
	public DatatypeURI(String uri) {
		String urinew="";
		// A leading colon gets the localHost prefix, as in the other URI classes.
		if(uri.startsWith(":")) {
			urinew = localPrefix+uri;			
		}
		else {
			urinew = uri;
		}
		this.uri =	URI.create(urinew);
	}

	
	public URI getURI() {
		return uri;
	}
	
	/**
	 * Unlike the constructor, adds no prefix before URI.create; changing the URI also changes
	 * hashCode, so avoid this while the object sits in a hash set or map key.
	 */
	public void setURI(String uri) {
		this.uri = URI.create(uri);
	}
	

	@Override
	public String toString() {
		
		return uri.toString();
	}
	
	
	//override dell'equals
	
	
	
			@Override
			public boolean equals(Object o) {
				
				//per confermare l'uguaglianza
				if (o == this) return true;
				
				//se o == null voullio dire che non era cosi
				if (o == null) return false;
				
				//se il tipo di dato è differente sicuramente non sono della
				//stessa classe
				if (this.getClass() != o.getClass()) return false;
				
				//altrimemti castiamolo ad oggetto 
				
				DatatypeURI om = (DatatypeURI) o;
				
					
					if(!om.getURI().equals(this.getURI())) return false;
				
					
					//a questo puntoi soi uguali
					return true;
				}
				//fine dell'override di equals
				
				
				
				//override utility
				@Override
				public int hashCode() {
					
					 int hash = 7;
					 hash = hash * 37 + this.getURI().hashCode();
					
					 return hash;
				}	  
	
}
