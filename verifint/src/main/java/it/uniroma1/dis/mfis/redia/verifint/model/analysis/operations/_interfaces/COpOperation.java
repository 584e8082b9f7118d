/*
 * Describes an operation as something that itself has a type and can carry constraints, and
 * exposes its ordered list of input parameters and its return type.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.operations._interfaces;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces.XConstrainable;

import java.util.List;

public interface COpOperation extends CTTypeDefined, XConstrainable {
	public  List<COpParameter> getInputParameters();
	public  CTType getReturnType();
}
