package functionalsyntax;

/**
 * A data property axiom: SubDataPropertyOf, EquivalentDataProperties, DisjointDataProperties, FunctionalDataProperty, DataPropertyDomain, DataPropertyRange
 */
public interface IDataPropertyAxiom {}
