package functionalsyntax;

/**
 * An object property description: an object property URI, or the domain of an object-property-data (ObjectPropertyDataSomeValuesFrom, ObjectPropertyDataMinCardinality)
 */
public interface IObjectPropertyDescription extends IObjectPropertyExpression {}
