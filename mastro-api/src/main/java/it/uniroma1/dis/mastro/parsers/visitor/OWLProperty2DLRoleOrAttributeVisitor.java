/*
 * Maps OWL property expressions to domain sets through the factory given at construction. Object
 * properties become atomic roles, an inverse maps to its named property's role with the inverse
 * flag set, and data properties become concept attributes. Annotation properties have no mapping
 * here.
 */
package it.uniroma1.dis.mastro.parsers.visitor;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLPropertyExpressionVisitorEx;

public class OWLProperty2DLRoleOrAttributeVisitor implements OWLPropertyExpressionVisitorEx<ISet> {

	private IDomainFactory df;
	
	public OWLProperty2DLRoleOrAttributeVisitor(IDomainFactory df) {
		this.df = df;
	}
	
	
	public ISet visit(OWLObjectProperty property) {
		IRI propIri = property.getIRI();
		
		return df.getAtomicRole(propIri.getNamespace(), propIri.getShortForm(), false);
	}

	public ISet visit(OWLObjectInverseOf property) {
		IRI propIri = property.getNamedProperty().getIRI();
		// The inverse is resolved through its named property, so namespace and short form match
		// the plain role and only the flag differs.
		return df.getAtomicRole(propIri.getNamespace(), propIri.getShortForm(), true);
	}

	public ISet visit(OWLDataProperty property) {
		IRI propIri = property.getIRI();
		return df.getConceptAttribute(propIri.getNamespace(), propIri.getShortForm());
	}

	public ISet visit(OWLAnnotationProperty property) {
		// Reaching this case always throws, ending the conversion of that property.
		throw new OWL2DLLiteParsingExceptions("Thou should not be here...." + property.toString());
	}

}
