/*
 * Uses the CBox domain factory to build an identification constraint on atomic concept C, then
 * builds two atomic paths over role R, the second from getAtomicRole with the true flag, passes
 * them to composeVectorOfPath and prints the constraint.
 */
package it.uniroma1.dis.quonto.core.cboxtest;

import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.CBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.exception.QuontoCBoxPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Vector;

public class ProvaCBox {

	public static void main(String[] args) throws OntologyAlphabetException, QuontoCBoxPreconditionException, UnrecognizedTypeException {
		ICBoxDomainFactory df = new CBoxDomainFactory();
		// Only idC is printed below, and the path vector is built apart from it, so the output
		// shows what was set on idC here.
		IIdConstraint idC = df.getNewIdentificationConstraint();
		idC.setIdConcept(df.getAtomicConcept("C"));
		
		Vector<Path> vecComposedPath = new Vector<Path>();
		vecComposedPath.add(df.getNewAtomicPath(df.getAtomicRole("R")));
		vecComposedPath.add(df.getNewAtomicPath(df.getAtomicRole("R", true)));
		
		df.composeVectorOfPath(vecComposedPath);
		
		System.out.println(idC);
	}

}
