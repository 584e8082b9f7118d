/*
 * Translates OWL API class expressions into DL concepts built by the domain factory. It accepts
 * only atomic classes, complements of basic concepts, existentials on object properties with
 * owl:Thing or basic-concept fillers, and existentials on data properties. Properties are mapped
 * by the injected property visitor and data ranges by the injected data-range visitor, while
 * nested class expressions recurse through this visitor itself. Every other constructor, and any
 * nested result that is not an IBasicConcept, ends in an OWL2DLLiteParsingExceptions that carries
 * the expression's text.
 */
package it.uniroma1.dis.mastro.parsers.visitor;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLClassExpressionVisitorEx;
import org.semanticweb.owlapi.model.OWLDataAllValuesFrom;
import org.semanticweb.owlapi.model.OWLDataExactCardinality;
import org.semanticweb.owlapi.model.OWLDataHasValue;
import org.semanticweb.owlapi.model.OWLDataMaxCardinality;
import org.semanticweb.owlapi.model.OWLDataMinCardinality;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectAllValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectExactCardinality;
import org.semanticweb.owlapi.model.OWLObjectHasSelf;
import org.semanticweb.owlapi.model.OWLObjectHasValue;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectMaxCardinality;
import org.semanticweb.owlapi.model.OWLObjectMinCardinality;
import org.semanticweb.owlapi.model.OWLObjectOneOf;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;

/**
 * OWLClassExpr2DLConceptVisitor
 * 
 * The class accepts an {@link OWLClassExpression} and returns a {@link IConcept}. 
 * If an unsupported expression is passed to the visitor an {@link OWL2DLLiteParsingExceptions} is thrown.
 */
public class OWLClassExpr2DLConceptVisitor implements OWLClassExpressionVisitorEx<IConcept>{

	/**
	 * Factory that creates every concept returned; atomic concepts are looked up by namespace and
	 * short name.
	 */
	private IDomainFactory df;
	/**
	 * Maps object properties to roles and data properties to concept attributes; its results are
	 * cast, so it must return AtomicRole for object properties and ConceptAttribute for data
	 * properties.
	 */
	private OWLProperty2DLRoleOrAttributeVisitor propVisitor;
	/**
	 * Used only for data fillers other than the top datatype; unsupported datatypes fail inside
	 * it.
	 */
	private OWLDataRange2DLValueSetVisitor dtRangeVisitor;

	/**
	 * 
	 * @param df
	 * @param propVis
	 * @param dtRangeVis
	 */
	public OWLClassExpr2DLConceptVisitor(IDomainFactory df, OWLProperty2DLRoleOrAttributeVisitor propVis, OWLDataRange2DLValueSetVisitor dtRangeVis) {
		super();
		this.df = df;
		this.propVisitor = propVis;
		this.dtRangeVisitor = dtRangeVis;
	}

	@Override
	public IConcept visit(OWLClass ce) {
		IRI iri = ce.getIRI();
		// The IRI is split into its namespace and its short form, and the pair identifies the
		// atomic concept.
		return df.getAtomicConcept(iri.getNamespace(), iri.getShortForm());
	}

	@Override
	public IConcept visit(OWLObjectIntersectionOf ce) {
		// This method and every other rejecting visit method throw with the offending expression's
		// text in the message, so the caller can see which part failed.
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectUnionOf ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectComplementOf ce) {
		OWLClassExpression operand = ce.getOperand();
		// The operand is translated first with this same visitor, so a nested unsupported
		// expression fails before the basic-concept check.
		IConcept dlOperand = operand.accept(this);
		// Only a result that implements IBasicConcept is negated; any other result throws.
		if(dlOperand instanceof IBasicConcept){
				IBasicConcept bc = (IBasicConcept) dlOperand;
				return df.getNegatedBasicConcept(bc);
		} else {
			throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
		}
	}

	@Override
	public IConcept visit(OWLObjectSomeValuesFrom ce) {
		
		OWLObjectPropertyExpression propExpr = ce.getProperty();
		// A property that the property visitor maps to something other than AtomicRole fails here
		// with ClassCastException rather than with a parsing exception.
		AtomicRole ar = (AtomicRole) propExpr.accept(propVisitor);
		
		OWLClassExpression clExpr = ce.getFiller();
		// An owl:Thing filler gives the plain existential on the role; any other filler is
		// translated recursively and must yield a basic concept to build a qualified existential.
		if(clExpr.isOWLThing()){
			 return df.getExistentialRole(ar);
		} else {
			IConcept conc = clExpr.accept(this);
			if(conc instanceof IBasicConcept){
				IBasicConcept bc = (IBasicConcept) conc;
				return df.getNewQualifiedExistentialConcept(ar, bc);
			} else {
				throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
			}
		}
	
	}
	
	@Override
	public IConcept visit(OWLObjectAllValuesFrom ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectHasValue ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectMinCardinality ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectExactCardinality ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectMaxCardinality ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectHasSelf ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLObjectOneOf ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLDataSomeValuesFrom ce) {
		OWLDataPropertyExpression dataProp = ce.getProperty();
		// As with object properties, the cast requires the property visitor to yield a
		// ConceptAttribute.
		ConceptAttribute ca = (ConceptAttribute) dataProp.accept(this.propVisitor);
		
		OWLDataRange range = ce.getFiller();
		// The top datatype gives the plain attribute domain; any other range is mapped to a value
		// set, so only supported named datatypes get through.
		if(range.isTopDatatype())
			return df.getConceptAttributeDomain(ca);
		else{
			AtomicValueSet vs = range.accept(dtRangeVisitor);
			return df.getNewQualifiedConceptAttributeDomain(ca, vs);
		}
	}

	@Override
	public IConcept visit(OWLDataAllValuesFrom ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLDataHasValue ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLDataMinCardinality ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLDataExactCardinality ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}

	@Override
	public IConcept visit(OWLDataMaxCardinality ce) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....["+ce.toString()+"]");
	}
}
