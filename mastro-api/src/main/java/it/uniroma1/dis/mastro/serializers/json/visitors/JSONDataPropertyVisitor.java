/*
 * Converts a data property into a JSON node holding the property's IRI string, for use by the
 * class expression visitor when it builds data restrictions.
 */
package it.uniroma1.dis.mastro.serializers.json.visitors;

import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataProperty;

import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLPropertyExpressionVisitorEx;

public class JSONDataPropertyVisitor implements OWLPropertyExpressionVisitorEx<JSONOWLDataProperty> {
    @Override
    public JSONOWLDataProperty visit(OWLObjectProperty objectProperty) {
        return null;
    }

    @Override
    public JSONOWLDataProperty visit(OWLObjectInverseOf inverseOf) {
        return null;
    }

    @Override
    public JSONOWLDataProperty visit(OWLDataProperty dataProperty) {
        // A new node is built on every call, so converting the same property twice yields two
        // separate objects with equal IRIs.
        JSONOWLDataProperty json = new JSONOWLDataProperty();
        json.setIri(dataProperty.getIRI().toString());
        return json;
    }

    @Override
    public JSONOWLDataProperty visit(OWLAnnotationProperty annotationProperty) {
        return null;
    }
}
