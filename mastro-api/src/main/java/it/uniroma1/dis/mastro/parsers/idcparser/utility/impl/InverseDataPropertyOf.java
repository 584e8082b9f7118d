package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IKeyDataPropertyExpression;

/**
 * Inverse of a data property; as an IKeyDataPropertyExpression it goes where a plain data property
 * expression can.
 */
public class InverseDataPropertyOf implements IKeyDataPropertyExpression {

	private DataPropertyExpression dpe;
	private static final String inverse_dp="InverseDataPropertyOf";

	public InverseDataPropertyOf(DataPropertyExpression dpe) {

		this.dpe = dpe;

	}

	public DataPropertyExpression getDataPropertyDescription() {return dpe;}	



	public String toString() {

		// ":age" prints InverseDataPropertyOf(localHost:age).
		return inverse_dp+"("+dpe.toString()+")";
	}

	// fine toString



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

		InverseDataPropertyOf om = (InverseDataPropertyOf) o;


		// Requires the same class, so this never equals the plain DataPropertyExpression it wraps.
		if(!om.getDataPropertyDescription().equals(this.getDataPropertyDescription())) return false;

		//a questo puntoi soi uguali
		return true;
	}
	//fine dell'override di equals



	//override utility
	@Override
	public int hashCode() {

		int hash = 7;
		hash = hash * 37 + this.getDataPropertyDescription().hashCode();

		return hash;
	}



}
