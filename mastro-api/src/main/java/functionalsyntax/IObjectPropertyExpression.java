package functionalsyntax;

/**
 * An object property expression: an object property description or its inverse (InverseObjectPropertyOf)
 */
public interface IObjectPropertyExpression extends ISubObjectProperty, ISuperObjectProperty {}
