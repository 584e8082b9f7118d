package functionalsyntax;

/**
 * A class axiom: SubClassOf, EquivalentClasses, DisjointClasses
 */
public interface IClassAxiom {}
