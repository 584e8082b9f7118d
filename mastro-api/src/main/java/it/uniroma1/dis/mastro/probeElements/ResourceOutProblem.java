package it.uniroma1.dis.mastro.probeElements;

public class ResourceOutProblem {

	private int id_query1;
	private int id_query2;
	private int id_proj1;
	private int id_proj2;

	/**
	 * Arguments come in (query1, proj1, query2, proj2) order, which differs from the field order,
	 * so callers must pair each query id with its own project id.
	 */
	public ResourceOutProblem(int id_query1, int id_proj1, int id_query2,
			int id_proj2) {
		this.id_query1 = id_query1;
		this.id_query2 = id_query2;
		this.id_proj1 = id_proj1;
		this.id_proj2 = id_proj2;
	}

	public int getId_query1() {
		return id_query1;
	}

	public int getId_query2() {
		return id_query2;
	}

	public int getId_proj1() {
		return id_proj1;
	}

	public int getId_proj2() {
		return id_proj2;
	}

	/*
	 * OVER RIDING METHODS
	 */

	/**
	 * ritorna vero solo se i due oggetti rappresentano la stessa interrogazione
	 */
	public boolean equals(Object o) {

		// controllo se o Ã¨ il riferimento all'oggetto this
		if (o == this) {
			return true;
		}

		// controllo l'identita' del tipo-classe
		if (o == null ) {
			return false;
		}
		
		// Exact class comparison, so a subclass instance is never equal to a ResourceOutProblem.
		if(getClass()!=o.getClass()){
			return false;
		}
		
		ResourceOutProblem om = (ResourceOutProblem) o;

		if(om.getId_query1() != id_query1){
			return false;
		}
		if(om.getId_query2() != id_query2){
			return false;
		}
		if(om.getId_proj1() != id_proj1){
			return false;
		}
		if(om.getId_proj2() != id_proj2){
			return false;
		}

		return true;

	}

	/**
	 * genera l'hash code
	 */
	public int hashCode() {
		// Uses the same four fields as equals, and the pairs are weighted differently, so swapping
		// the two pairs usually changes the hash. Overflow wraps silently; with all ids zero the
		// result is 817663.
		int hash = 7;
		hash = hash * 37 + this.id_query1;
		hash = hash * 41 + this.id_proj1;
		hash = hash * 11 + this.id_query2;		
		hash = hash * 7 + this.id_proj2;
		return hash;

	}
	
	/**
	 * stampa usando le parentesi quadre per indicare il progetto
	 */
  public String toString() {
	  
	 StringBuilder out = new StringBuilder("");
	 
	 // Ids 3, 1, 5, 2 print as ROUT(P3[1],P5[2]).
	 out.append("ROUT(");
	 out.append("P" + this.id_query1 + "[" +this.id_proj1 + "]");
	 out.append(",");
	 out.append("P" + this.id_query2 + "[" +this.id_proj2 + "]");
	 out.append(")");	 
	 
	 return out.toString();

		
		
	} 
	
}
