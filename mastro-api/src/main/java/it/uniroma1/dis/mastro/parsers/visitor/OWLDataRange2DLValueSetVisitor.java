/*
 * Maps an OWL data range to an atomic value set and accepts only a named datatype whose text is
 * one of five xsd names. checkSupportedType runs before the factory is asked for the value set,
 * and a factory rejection is rewrapped as OWL2DLLiteParsingExceptions. Enumerations, complements,
 * intersections, unions and restrictions always throw, naming the node's class in the message.
 */
package it.uniroma1.dis.mastro.parsers.visitor;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;

import org.semanticweb.owlapi.model.OWLDataComplementOf;
import org.semanticweb.owlapi.model.OWLDataIntersectionOf;
import org.semanticweb.owlapi.model.OWLDataOneOf;
import org.semanticweb.owlapi.model.OWLDataRangeVisitorEx;
import org.semanticweb.owlapi.model.OWLDataUnionOf;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLDatatypeRestriction;

/**
 * OWLDataRange2DLValueSetVisitor
 * 
 *
 *This class accepts an OWL data range and returns a {@link AtomicValueSet}. 
 *Only supported datatypes are accepted; any other data range raises an {@link OWL2DLLiteParsingExceptions}.
 */
public class OWLDataRange2DLValueSetVisitor implements OWLDataRangeVisitorEx<AtomicValueSet>{

	/**
	 * Factory asked for the value set of each accepted datatype.
	 */
	private IDomainFactory df;

	/**
	 * 
	 * @param df
	 */
	public OWLDataRange2DLValueSetVisitor(IDomainFactory df) {
		super();
		this.df = df;
	}

	/**
	 * Compares the datatype's toString text exactly, so it matches only when the datatype renders
	 * as xsd:dateTime, xsd:float, xsd:int, xsd:integer or xsd:string; being static, it needs no
	 * instance.
	 */
	public static boolean checkSupportedType(OWLDatatype test) {
				if (test.toString().equals("xsd:dateTime") ) return true;
		else 	if (test.toString().equals("xsd:float") ) return true;
		else 	if (test.toString().equals("xsd:int") ) return true;
		else 	if (test.toString().equals("xsd:integer") ) return true;
		else 	if (test.toString().equals("xsd:string") ) return true;
		return false;
	}
	
	@Override
	public AtomicValueSet visit(OWLDatatype node) {
				
		if ( checkSupportedType(node) ){
			try {
				// The same toString text that passed the check names the type for the factory.
				return df.getAtomicValueSet(node.toString(), true);		
			} catch (UnrecognizedTypeException e) {
				// The factory's checked UnrecognizedTypeException is kept as the cause of the
				// runtime parsing exception, so callers need no throws clause.
				throw new OWL2DLLiteParsingExceptions(e);
			}
		}
		else {
			//Throw an exception informing about the supported types
			throw new OWL2DLLiteParsingExceptions("The set of datatypes accepted by Mastro is as follows " +
					"{xsd:dateTime, xsd:float, xsd:int, xsd:integer, xsd:string}  (found" +node.toString()+")");
		}		
	}

	@Override
	public AtomicValueSet visit(OWLDataOneOf node) {
		// The message reports the node's Java class, not its content.
		throw new OWL2DLLiteParsingExceptions("Only datatypes are accepted as datarange for a given DataProperty in order to be parsed" +
				" (found" +node.getClass()+")");
	}

	@Override
	public AtomicValueSet visit(OWLDataComplementOf node) {
		throw new OWL2DLLiteParsingExceptions("Only datatypes are accepted as datarange for a given DataProperty in order to be parsed" +
				" (found" +node.getClass()+")");
	}

	@Override
	public AtomicValueSet visit(OWLDataIntersectionOf node) {
		throw new OWL2DLLiteParsingExceptions("Only datatypes are accepted as datarange for a given DataProperty in order to be parsed" +
				" (found" +node.getClass()+")");
	}

	@Override
	public AtomicValueSet visit(OWLDataUnionOf node) {
		throw new OWL2DLLiteParsingExceptions("Only datatypes are accepted as datarange for a given DataProperty in order to be parsed" +
				" (found" +node.getClass()+")");
	}

	@Override
	public AtomicValueSet visit(OWLDatatypeRestriction node) {
		throw new OWL2DLLiteParsingExceptions("Only datatypes are accepted as datarange for a given DataProperty in order to be parsed" +
				" (found" +node.getClass()+")");
	}

}
