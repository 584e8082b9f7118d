package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IKeyDataPropertyExpression;

/**
 * Wraps one DataPropertyURI; text, equality and hash all come from that URI alone.
 */
public class DataPropertyExpression implements IKeyDataPropertyExpression {

	private DataPropertyURI dpURI;
	
	
	/**
	 * The URI is not checked; a null one makes toString, equals and hashCode throw
	 * NullPointerException.
	 */
	public DataPropertyExpression(DataPropertyURI dpURI) {
		this.dpURI=dpURI;
	}
	
	
	public DataPropertyURI getDataPropertyURI () {
		
		return dpURI;
	}
	
	public String toString() {
		
		return dpURI.toString();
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
				
				DataPropertyExpression om = (DataPropertyExpression) o;
				
					
					if(!om.getDataPropertyURI().equals(this.getDataPropertyURI())) return false;
				
				//a questo puntoi soi uguali
				return true;
			}
			//fine dell'override di equals
			
			
			
			//override utility
			@Override
			public int hashCode() {
				
				 int hash = 7;
				 hash = hash * 37 + this.getDataPropertyURI().hashCode();
			     return hash;
			}

	

	
}
