package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.ICommonInter;

import java.net.URI;

/**
 * Data property name kept as a string and a java.net.URI; equals requires the exact class, so a
 * ClassURI with the same text never matches.
 */
public class DataPropertyURI implements ICommonInter {
	
	private String uri;
	private URI urij;
	private static String localPrefix="localHost";
	
	public DataPropertyURI(String uri) {
		String urinew="";
		// A leading colon marks a local name: ":age" is stored as "localHost:age".
		if(uri.startsWith(":")) {
			urinew = localPrefix+uri;
		}
		else {
			urinew = uri;
		}
		// Malformed text makes URI.create throw IllegalArgumentException; null input already
		// throws at startsWith.
		urij = URI.create(urinew);
		this.uri=urinew;
	}
	
	
	public String getStringURI() {
		return uri;
	}
	
	public URI getURI() {
		return urij;
	}

	
	@Override
	public String toString() {
		
		return uri;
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
			
			DataPropertyURI om = (DataPropertyURI) o;
			
				
				if(!om.getURI().equals(this.getURI())) return false;
			
				if(!om.getStringURI().equals(this.getStringURI())) return false;
				
				//a questo puntoi soi uguali
				return true;
			}
			//fine dell'override di equals
			
			
			
			//override utility
			@Override
			public int hashCode() {
				
				 int hash = 7;
				 hash = hash * 37 + this.getStringURI().hashCode();
			     hash = hash * 41 + this.getURI().hashCode();
			     return hash;
			}
	
}
