package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.ICommonInter;

import java.net.URI;

/**
 * Holds the class name as a string and as a java.net.URI, both built from the same text.
 */
public class ClassURI implements IClassExpression ,ICommonInter{

	private String uri;
	private URI urij;
	private static String localPrefix="localHost";
	
	public ClassURI(String uri) {
		String urinew="";
		// A leading colon marks a local name: ":Person" is stored as "localHost:Person".
		if(uri.startsWith(":")) {
			urinew = localPrefix+uri;			
		}
		else {
			urinew = uri;
		}
		// Malformed text makes URI.create throw IllegalArgumentException; a null argument already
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
	
	
		/**
		 * Requires the exact class, so this never equals a DataPropertyURI with the same text.
		 */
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
			
			ClassURI om = (ClassURI) o;
			
			//se le stringose non sono più uguale è inutili confrontare anche il Path
			if(!om.getStringURI().equals(this.getStringURI())) return false;
			
				
				if(!om.getURI().equals(this.getURI())) return false;
			
			
			//a questo puntoi soi uguali
			return true;
		}
		//fine dell'override di equals
		
		
		
		//override utility
		@Override
		public int hashCode() {
			
			 int hash = 7;
			 // Both fields come from the same string, so equal objects always get the same hash.
			 hash = hash * 37 + this.getURI().hashCode();
		     hash = hash * 41 + this.getStringURI().hashCode();
		     return hash;
		}
		
	
	
	
}
