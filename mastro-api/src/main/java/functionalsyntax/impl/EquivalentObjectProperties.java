package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyExpression;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of axiom in Abox.
 * EquivalentObjectProperties class means "EquivalentObjectProperties(op1, op2, op3.Vector)", which declares the 
 * 	object properties op1 op2 and each inputted op3 as equivalent. That is, for any inputted op3.element and
 *  individual s, op1(s) if and only if op2(s) if and only if op3.element(s) i.e., "op1(s) =
 *  op2(s) = op3.element(s)".
 * 
 * @see IObjectPropertyAxiom
 * @see IObjectPropertyExpression
 */
public class EquivalentObjectProperties implements IObjectPropertyAxiom {
	
	/** An object property expression.*/
	IObjectPropertyExpression op1; 
	
	/** An object property expression. */
	IObjectPropertyExpression op2; 
	
	/** Vector of object property expression. */
	Vector<IObjectPropertyExpression> op3;
	
	public EquivalentObjectProperties(IObjectPropertyExpression op1, IObjectPropertyExpression op2, Vector<IObjectPropertyExpression> op3){
		this.op1 = op1;
		this.op2 = op2;
		// op3 is stored by reference, so the caller's later edits to the Vector show up here.
		this.op3 = op3;
	}
	
	public EquivalentObjectProperties(IObjectPropertyExpression op1, IObjectPropertyExpression op2){
		this.op1 = op1;
		this.op2 = op2;
		// Two-property form: op3 is null, and getVectorDes returns that null to callers.
		op3 = null;
	}
	
	public IObjectPropertyExpression getFirstDes(){
		return op1;
	}
	
	public IObjectPropertyExpression getSecondDes(){
		return op2;
	}
	
	public Vector<IObjectPropertyExpression> getVectorDes(){
		return op3;
	}
	
	/**
	 * Returns the string "EquivalentObjectProperties(op1 op2 op3.Vector)".
	 * @return string "EquivalentObjectProperties(op1 op2 op3.Vector)"
	 */
	public String toString(){
		String setOP = "";
		// A null op3 and an empty op3 both print nothing between op2 and the closing parenthesis.
		if (op3 != null)
		{	
		Iterator<IObjectPropertyExpression> i = op3.listIterator();
			while (i.hasNext()){
				IObjectPropertyExpression op = i.next();
				setOP = setOP + op.toString() + " ";
			}
		}
		// op3 = [r] gives "EquivalentObjectProperties(p q r )"; op1 and op2 must be non-null.
		return "EquivalentObjectProperties("+op1.toString()+" "+op2.toString()+" "+setOP+")";
		
	}
}
