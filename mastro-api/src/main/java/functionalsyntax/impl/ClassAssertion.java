package functionalsyntax.impl;

import functionalsyntax.IAssertion;

/**
 * A data type of assertion in Abox.
 * ClassAssertion class means "ClassAssertion(individual class)": the individual is an instance of
 * the class.
 */
public class ClassAssertion implements IAssertion {

	ObjectConstant objectconstant;
	ClassURI classURI;

	public ClassAssertion(ObjectConstant objectconstant, ClassURI classURI){
		this.objectconstant = objectconstant;
		this.classURI = classURI;
	}

	public ObjectConstant getObjectConstant(){
		return objectconstant;
	}

	public ClassURI getClassURI(){
		return classURI;
	}

	public String toString(){
		return "ClassAssertion("+objectconstant.toString()+" "+classURI.toString()+")";
	}
}
