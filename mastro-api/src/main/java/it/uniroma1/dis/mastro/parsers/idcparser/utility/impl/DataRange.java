package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

/**
 * Wraps one DatatypeURI and implements none of the marker interfaces; DataPropertyRange holds it
 * as the range.
 */
public class DataRange {

	private DatatypeURI datatypeURI;
	
	
	
	public DataRange(DatatypeURI datatypeURI) {
		this.datatypeURI = datatypeURI;
	}
	
	
	public DatatypeURI getDataTypeURI () {return datatypeURI ;}
	
	@Override
	public String toString() {
		
		// Prints exactly like its DatatypeURI, with nothing added.
		return datatypeURI.toString();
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
		
		DataRange om = (DataRange) o;
		
			
			if(!om.getDataTypeURI().equals(this.getDataTypeURI())) return false;
		
		
		//a questo puntoi soi uguali
		return true;
	}
	//fine dell'override di equals
	
	
	
	//override utility
	@Override
	public int hashCode() {
		
		 int hash = 7;
		 hash = hash * 37 + this.getDataTypeURI().hashCode();
		 return hash;
		 }
	
}
