package functionalsyntax;

/**
 * An object property axiom: SubObjectPropertyOf, EquivalentObjectProperties, DisjointObjectProperties, InverseObjectProperties, ObjectPropertyDomain, ObjectPropertyRange, FunctionalObjectProperty, SymmetricObjectProperty, AsymmetricObjectProperty
 */
public interface IObjectPropertyAxiom {}
