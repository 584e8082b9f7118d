/*
 * Turns an OWL API class expression into a tree of JSON expression objects by double dispatch.
 * Each visit method builds the node that matches the expression's kind, tags it with a short type
 * string and a complex flag, and calls accept(this) on nested class expressions, so the whole tree
 * is converted depth first. Property parts go through the object or data property visitor and data
 * fillers go through the data range visitor, so a restriction node ends up holding results from
 * two visitors. Apart from those three helpers the visitor keeps no state between calls, so one
 * instance can convert any number of expressions in turn.
 */
package it.uniroma1.dis.mastro.serializers.json.visitors;

import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLClass;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLClassExpression;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataAllValuesFrom;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataExactCardinality;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataMaxCardinality;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataMinCardinality;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataProperty;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataRange;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLDataSomeValuesFrom;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectAllValuesFrom;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectComplementOf;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectExactCardinality;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectHasSelf;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectIntersectionOf;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectMaxCardinality;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectMinCardinality;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectPropertyExpression;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectSomeValuesFrom;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLObjectUnionOf;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLClassExpressionVisitorEx;
import org.semanticweb.owlapi.model.OWLDataAllValuesFrom;
import org.semanticweb.owlapi.model.OWLDataExactCardinality;
import org.semanticweb.owlapi.model.OWLDataHasValue;
import org.semanticweb.owlapi.model.OWLDataMaxCardinality;
import org.semanticweb.owlapi.model.OWLDataMinCardinality;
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
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;

public class JSONClassExpressionVisitor implements OWLClassExpressionVisitorEx<JSONOWLClassExpression> {
    /**
     * The three helper visitors hold no fields, so a single instance of each serves every nested
     * call this visitor makes.
     */
    private JSONObjectPropertyVisitor objPropVisitor = new JSONObjectPropertyVisitor();
    private JSONDataPropertyVisitor dataPropVisitor = new JSONDataPropertyVisitor();
    private JSONDataRangeVisitor dataRangeVisitor = new JSONDataRangeVisitor();

    @Override
    public JSONOWLClassExpression visit(OWLClass owlClass) {
        // A named class is the only node this visitor marks as not complex; it carries just its
        // IRI string and no child expressions.
        JSONOWLClass json = new JSONOWLClass();
        json.setClassExpressionType("CLASS");
        json.setComplex(false);
        json.setIri(owlClass.getIRI().toString());
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectIntersectionOf intersection) {
        JSONOWLObjectIntersectionOf json = new JSONOWLObjectIntersectionOf();
        json.setClassExpressionType("AND");
        json.setComplex(true);
        // Each operand is converted recursively and appended in the order getOperands yields it;
        // for ObjectIntersectionOf(A, ObjectSomeValuesFrom(p, B)) the result is an AND node
        // holding a CLASS node for A and an OSVF node whose filler is a CLASS node for B and whose
        // property is p with inverse false.
        intersection.getOperands().forEach(exp -> json.addExpression(exp.accept(this)));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectUnionOf union) {
        JSONOWLObjectUnionOf json = new JSONOWLObjectUnionOf();
        json.setClassExpressionType("OR");
        json.setComplex(true);
        // Same recursion as the intersection case, differing only in the node class and the OR
        // tag.
        union.getOperands().forEach(exp -> json.addExpression(exp.accept(this)));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectComplementOf complement) {
        JSONOWLObjectComplementOf json = new JSONOWLObjectComplementOf();
        json.setClassExpressionType("NOT");
        json.setComplex(true);
        // A complement has one operand, so it is set as a single child rather than added to a
        // list.
        json.setClassExpression(complement.getOperand().accept(this));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectSomeValuesFrom someValuesFrom) {
        JSONOWLObjectSomeValuesFrom json = new JSONOWLObjectSomeValuesFrom();
        json.setClassExpressionType("OSVF");
        json.setComplex(true);
        // The filler is converted by this visitor and the property by the object property visitor;
        // an inverse property such as ObjectInverseOf(p) arrives as the IRI of p with inverse
        // true.
        json.setClassExpression(someValuesFrom.getFiller().accept(this));
        json.setPropertyExpression(someValuesFrom.getProperty().accept(objPropVisitor));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectAllValuesFrom allValuesFrom) {
        JSONOWLObjectAllValuesFrom json = new JSONOWLObjectAllValuesFrom();
        json.setClassExpressionType("OAVF");
        json.setComplex(true);
        // Built exactly like the existential case apart from the node class and the OAVF tag.
        json.setClassExpression(allValuesFrom.getFiller().accept(this));
        json.setPropertyExpression(allValuesFrom.getProperty().accept(objPropVisitor));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectHasValue hasValue) {
        return null;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectMinCardinality minCardinality) {
        JSONOWLObjectMinCardinality json = new JSONOWLObjectMinCardinality();
        json.setClassExpressionType("ObjMinCard");
        json.setComplex(true);
        json.setClassExpression(minCardinality.getFiller().accept(this));
        json.setPropertyExpression(minCardinality.getProperty().accept(objPropVisitor));
        // The cardinality number is copied as is; for ObjectMinCardinality(2, p, B) the node holds
        // 2, the CLASS node for B and the node for p.
        json.setCardinality(minCardinality.getCardinality());
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectExactCardinality exactCardinality) {
        JSONOWLObjectExactCardinality json = new JSONOWLObjectExactCardinality();
        // Same layout as the minimum case; only the node class and the tag tell exact apart from
        // minimum or maximum.
        json.setClassExpressionType("ObjExactCard");
        json.setComplex(true);
        json.setClassExpression(exactCardinality.getFiller().accept(this));
        json.setPropertyExpression(exactCardinality.getProperty().accept(objPropVisitor));
        json.setCardinality(exactCardinality.getCardinality());
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectMaxCardinality maxCardinality) {
        JSONOWLObjectMaxCardinality json = new JSONOWLObjectMaxCardinality();
        // ObjMaxCard shares the minimum and exact layout: filler, property and number.
        json.setClassExpressionType("ObjMaxCard");
        json.setComplex(true);
        json.setClassExpression(maxCardinality.getFiller().accept(this));
        json.setPropertyExpression(maxCardinality.getProperty().accept(objPropVisitor));
        json.setCardinality(maxCardinality.getCardinality());
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectHasSelf hasSelf) {
        JSONOWLObjectHasSelf json = new JSONOWLObjectHasSelf();
        json.setClassExpressionType("ObjHasSelf");
        json.setComplex(true);
        // A self restriction has no filler, so only the property is converted and no class child
        // is set.
        json.setPropertyExpression(hasSelf.getProperty().accept(objPropVisitor));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLObjectOneOf oneOf) {
        return null;
    }

    @Override
    public JSONOWLClassExpression visit(OWLDataSomeValuesFrom dataSomeValuesFrom) {
        JSONOWLDataSomeValuesFrom json = new JSONOWLDataSomeValuesFrom();
        json.setClassExpressionType("DSVF");
        json.setComplex(true);
        // Data restrictions use setProperty and setRange instead of the object-side setters: the
        // property comes from the data property visitor and the filler from the data range
        // visitor, so nothing below this node recurses back into this visitor.
        json.setProperty(dataSomeValuesFrom.getProperty().accept(dataPropVisitor));
        json.setRange(dataSomeValuesFrom.getFiller().accept(dataRangeVisitor));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLDataAllValuesFrom dataAllValuesFrom) {
        JSONOWLDataAllValuesFrom json = new JSONOWLDataAllValuesFrom();
        // Same as the data existential case except for the node class and the DAVF tag.
        json.setClassExpressionType("DAVF");
        json.setComplex(true);
        json.setProperty(dataAllValuesFrom.getProperty().accept(dataPropVisitor));
        json.setRange(dataAllValuesFrom.getFiller().accept(dataRangeVisitor));
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLDataHasValue dataHasValue) {
        return null;
    }

    @Override
    public JSONOWLClassExpression visit(OWLDataMinCardinality dataMinCardinality) {
        JSONOWLDataMinCardinality json = new JSONOWLDataMinCardinality();
        json.setClassExpressionType("DataMinCard");
        json.setComplex(true);
        json.setProperty(dataMinCardinality.getProperty().accept(dataPropVisitor));
        json.setRange(dataMinCardinality.getFiller().accept(dataRangeVisitor));
        // For DataMinCardinality(1, d, xsd:string) the node holds 1, the IRI of d and a DATATYPE
        // range node for xsd:string.
        json.setCardinality(dataMinCardinality.getCardinality());
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLDataExactCardinality dataExactCardinality) {
        JSONOWLDataExactCardinality json = new JSONOWLDataExactCardinality();
        // DataExactCard and DataMaxCard follow the same layout as the data minimum case, differing
        // only in node class and tag.
        json.setClassExpressionType("DataExactCard");
        json.setComplex(true);
        json.setProperty(dataExactCardinality.getProperty().accept(dataPropVisitor));
        json.setRange(dataExactCardinality.getFiller().accept(dataRangeVisitor));
        json.setCardinality(dataExactCardinality.getCardinality());
        return json;
    }

    @Override
    public JSONOWLClassExpression visit(OWLDataMaxCardinality dataMaxCardinality) {
        JSONOWLDataMaxCardinality json = new JSONOWLDataMaxCardinality();
        json.setClassExpressionType("DataMaxCard");
        json.setComplex(true);
        json.setProperty(dataMaxCardinality.getProperty().accept(dataPropVisitor));
        json.setRange(dataMaxCardinality.getFiller().accept(dataRangeVisitor));
        json.setCardinality(dataMaxCardinality.getCardinality());
        return json;
    }
}
