package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;

/**
 * Existential restriction on a data property; no filler is stored.
 */
public class DataSomeValueFrom implements IClassExpression {

	private DataPropertyExpression dpExpression = null;
	private static final String dp_somevaluesfrom="DataSomeValuesFrom";
	
	
	public DataSomeValueFrom(DataPropertyExpression dpExpression) {
		this.dpExpression = dpExpression;
	}
	
	public DataPropertyExpression getDPExpression () { return dpExpression; }
	
	@Override
	public String toString() {
		// The filler is always printed as xsd:anyType: ":age" gives
		// DataSomeValuesFrom(localHost:age xsd:anyType ).
		return dp_somevaluesfrom+"("+dpExpression.toString()+" xsd:anyType )";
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
		
		DataSomeValueFrom om = (DataSomeValueFrom) o;
		
			
			// Only the property decides equality, since no filler is kept.
			if(!om.getDPExpression().equals(this.getDPExpression())) return false;
		
		//a questo puntoi soi uguali
		return true;
	}
	//fine dell'override di equals
	
	
		
	//override utility
		@Override
		public int hashCode() {
			
			 int hash = 7;
			 hash = hash * 37 + this.getDPExpression().hashCode();
		   
		     return hash;
		}
	
	
}
