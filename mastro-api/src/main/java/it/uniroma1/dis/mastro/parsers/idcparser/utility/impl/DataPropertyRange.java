package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IDescriptionForIC;

/**
 * Pairs a data property with its range; it is an IDescriptionForIC but not a class expression.
 */
public class DataPropertyRange implements IDescriptionForIC {

	private DataPropertyExpression dpe ;
	private DataRange datarange;
	private static final String dp_range="DataPropertyRange";
	
	public DataPropertyRange(DataPropertyExpression dpe, 
			DataRange datarange ) {
		this.dpe = dpe;
		this.datarange = datarange;
	}
	
	
	public DataPropertyExpression getDataPropertyExpression () { return dpe;}
	public DataRange getDataRange () { return datarange;}
	
	@Override
	public String toString() {
		
		// ":age" with range "xsd:integer" prints DataPropertyRange(localHost:age xsd:integer).
		return dp_range+"("+dpe.toString()+" "+datarange.toString()+")";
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
			
			DataPropertyRange om = (DataPropertyRange) o;
			
				
				if(!om.getDataPropertyExpression().equals(this.getDataPropertyExpression())) return false;
			
				if(!om.getDataRange().equals(this.getDataRange())) return false;
					
			
			//a questo puntoi soi uguali
			return true;
		}
		//fine dell'override di equals
		
		
		
		//override utility
		@Override
		public int hashCode() {
			
			 int hash = 7;
			 hash = hash * 37 + this.getDataPropertyExpression().hashCode();
		     // Reusing 37 still keeps order in the hash: it works out to 9583 + 37*h(property) +
		     // h(range).
		     hash = hash * 37 + this.getDataRange().hashCode(); 
		     return hash;
		}

	
	
	
	
}
