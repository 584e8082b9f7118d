package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;

/**
 * Minimum-cardinality restriction on a data property; the count is stored as given, with no range
 * check.
 */
public class DataMinCardinality implements IClassExpression{

	private DataPropertyExpression dpExpression ;
	private int cardinality;
	private static final String dp_mincardinality="DataMinCardinality";
	
	public DataMinCardinality(DataPropertyExpression dpExpression , int card) {
		
		this.dpExpression = dpExpression;
		cardinality = card;
		
	}
	
	
	public DataPropertyExpression getDPExpression () {return dpExpression;}
	public int getCardinality() { return cardinality ;}
	
	
	@Override
	public String toString() {
		
		// The count comes first: 2 on ":age" prints DataMinCardinality(2 localHost:age).
		return dp_mincardinality+"("+cardinality+" "+dpExpression.toString()+")";
		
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
		
		DataMinCardinality om = (DataMinCardinality) o;
		
			
			if(!om.getDPExpression().equals(this.getDPExpression())) return false;
			
			// Same property with a different count is a different restriction.
			if(om.getCardinality()!=this.getCardinality()) return false;
		
		//a questo puntoi soi uguali
		return true;
	}
	//fine dell'override di equals
	
	
		
	//override utility
		@Override
		public int hashCode() {
			
			 int hash = 7;
			 hash = hash * 37 + this.getDPExpression().hashCode();
		     // The count is added directly; overflow only wraps the int, which still gives a
		     // usable hash.
		     hash = hash * 11 + this.getCardinality();
		     return hash;
		}

	
}
