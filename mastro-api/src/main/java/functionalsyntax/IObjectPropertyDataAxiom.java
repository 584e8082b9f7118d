package functionalsyntax;

/**
 * An axiom on object-property-data (role attributes): SubObjectPropertyDataOf, EquivalentObjectPropertyData, DisjointObjectPropertyData, FunctionalObjectPropertyData, ObjectPropertyDataDomain, ObjectPropertyDataRange
 */
public interface IObjectPropertyDataAxiom {}
