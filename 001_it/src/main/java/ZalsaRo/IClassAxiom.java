package ZalsaRo;

/**
 * A class axiom: SubClassOf, EquivalentClasses, DisjointClasses
 */
public interface IClassAxiom {}
