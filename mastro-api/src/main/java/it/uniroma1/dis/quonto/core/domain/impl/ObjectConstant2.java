package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 * Classe ObjectConstant2: 
 * costante composta da un funtore applicato a una lista di termini.
 */
public class ObjectConstant2 extends Constant {	
	
	/*
	 * functor -> è il nome del funtore
	 */
	private String functor = null;
	/*
	 * arity -> è il numero di variabili/termini con cui è parametrizzato il funtore
	 */
	private int arity = 0;
	
	private ITerm[] variables = null;
	
	private boolean object = false;
	
	private int c = 0;

	/**
	 * Crea un objectConstant
	 * @param domainFactory
	 * @param functor è il nome del funtore
	 * @param arity è il numero di variabili/termini con cui è parametrizzato il funtore
	 * @param parameters i termini del funtore
	 * @param object
	 */
	public ObjectConstant2(IDomainFactory domainFactory, String functor, int arity, ITerm[] parameters, boolean object) {
		// The name passed up is empty. getName and equals use the functor form built in toString.
		super(domainFactory,"",object);
		this.functor = functor;
		// arity is stored as given and is never checked against parameters.length. toString and
		// copy use the array length.
		this.arity = arity;
		this.variables = parameters;
		this.object = object;
	}

	
	/**
	 * Deep copy. Each non-null term is copied, and each null slot gets a new variable.
	 */
	public ITerm copy(){
		ITerm s[] = new ITerm[variables.length];
		for (int i=0; i<s.length; i++){
			if (variables[i] != null)
				s[i] = variables[i].copy();
			else {
				// The variable name comes from functor and index: functor "f" at index 1 gives
				// "nullf1".
				s[i] = getDomainFactory().getVariable("null"+functor+i);
			}
				
		}
		return new ObjectConstant2(getDomainFactory(), new String(functor), new Integer(arity), s, object);
		
		
	}
	
	/**
	 * Equality compares the printed form. With terms a and b, f(a,b) equals any ObjectConstant2
	 * printing as "f(a,b)".
	 */
	public boolean equals(Object o){
		if (o instanceof ObjectConstant2){
			return o.toString().equals(this.toString());
		}
		return false;
	}
	
	/**
	 * Prints functor(t1,...,tn). With no terms this is "f()".
	 */
	public String toString(){
		StringBuilder s = new StringBuilder();
		s.append(functor);
		StringBuilder aux = new StringBuilder();
		for (int i=0; i<variables.length; i++){
			if (aux.length()>0){
				aux.append(",");
			}
			aux.append(variables[i]);
		}
		s.append("(");
		s.append(aux.toString());
		s.append(")");
		return s.toString();
	}
	
	/**
	 * Restituisce il nome della costante. Equivale a invocare 
	 * toString().
	 * 
	 * @return
	 */
	public String getName() {
		return toString();
	}


	public String getFunctor() {
		return functor;
	}
	
	public int getArity() {
		return arity;
	}

	/**
	 * Returns the live array. Changing its entries changes toString and equality.
	 */
	public ITerm[] getVariables() {
		return variables;
	}
	/**
	 * Replacing the terms changes the printed form and therefore equality.
	 */
	public void setVariables(ITerm[] vars) {
		this.variables = vars;
	}
	

}
