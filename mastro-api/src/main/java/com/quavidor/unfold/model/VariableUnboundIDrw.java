/*
 * A Variable subtype whose package-private constructor limits creation to this package.
 */
package com.quavidor.unfold.model;

public class VariableUnboundIDrw extends Variable {

	VariableUnboundIDrw(String n) {
		super(n);
	}

}
