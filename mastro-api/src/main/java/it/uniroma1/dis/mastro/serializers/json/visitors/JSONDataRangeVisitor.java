/*
 * Converts the filler of a data restriction into a JSON data range node; the class expression
 * visitor sends every data filler here, and a plain datatype becomes a leaf node tagged DATATYPE.
 */
package it.uniroma1.dis.mastro.serializers.json.visitors;

import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataRange;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDatatype;

import org.semanticweb.owlapi.model.OWLDataComplementOf;
import org.semanticweb.owlapi.model.OWLDataIntersectionOf;
import org.semanticweb.owlapi.model.OWLDataOneOf;
import org.semanticweb.owlapi.model.OWLDataRangeVisitorEx;
import org.semanticweb.owlapi.model.OWLDataUnionOf;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLDatatypeRestriction;

public class JSONDataRangeVisitor implements OWLDataRangeVisitorEx<JSONOWLDataRange> {
    @Override
    public JSONOWLDataRange visit(OWLDatatype datatype) {
        // The datatype node mirrors the named-class node of the class expression visitor: it is
        // not complex, has no children, and keeps only its IRI as a string, so xsd:integer comes
        // out as a DATATYPE leaf with that full IRI.
        JSONOWLDatatype json = new JSONOWLDatatype();
        json.setDataRangeType("DATATYPE");
        json.setComplex(false);
        json.setIri(datatype.getIRI().toString());
        return json;
    }

    @Override
    public JSONOWLDataRange visit(OWLDataOneOf oneOf) {
        return null;
    }

    @Override
    public JSONOWLDataRange visit(OWLDataComplementOf complementOf) {
        return null;
    }

    @Override
    public JSONOWLDataRange visit(OWLDataIntersectionOf intersectionOf) {
        return null;
    }

    @Override
    public JSONOWLDataRange visit(OWLDataUnionOf unionOf) {
        return null;
    }

    @Override
    public JSONOWLDataRange visit(OWLDatatypeRestriction datatypeRestriction) {
        return null;
    }
}
