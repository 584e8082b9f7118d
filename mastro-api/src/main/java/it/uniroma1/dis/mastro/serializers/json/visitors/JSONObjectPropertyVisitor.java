/*
 * Converts an object property expression into a single JSON node that pairs a property IRI with an
 * inverse flag, used for the property part of every object restriction.
 */
package it.uniroma1.dis.mastro.serializers.json.visitors;

import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectPropertyExpression;

import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLPropertyExpressionVisitorEx;

public class JSONObjectPropertyVisitor implements OWLPropertyExpressionVisitorEx<JSONOWLObjectPropertyExpression> {
    @Override
    public JSONOWLObjectPropertyExpression visit(OWLObjectProperty objectProperty) {
        JSONOWLObjectPropertyExpression json = new JSONOWLObjectPropertyExpression();
        // A named property is stored as itself, with inverse false.
        json.setInverse(false);
        json.setIri(objectProperty.getIRI().toString());
        return json;
    }

    @Override
    public JSONOWLObjectPropertyExpression visit(OWLObjectInverseOf inverseOf) {
        JSONOWLObjectPropertyExpression json = new JSONOWLObjectPropertyExpression();
        // An inverse is not nested: the node takes the IRI of the named property inside it and
        // sets inverse true, so ObjectInverseOf(p) and p differ only in that flag.
        json.setInverse(true);
        json.setIri(inverseOf.getNamedProperty().getIRI().toString());
        return json;
    }

    @Override
    public JSONOWLObjectPropertyExpression visit(OWLDataProperty dataProperty) {
        return null;
    }

    @Override
    public JSONOWLObjectPropertyExpression visit(OWLAnnotationProperty annotationProperty) {
        return null;
    }
}
