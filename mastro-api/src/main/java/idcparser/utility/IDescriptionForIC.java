package idcparser.utility;

/**
 * Interface for ObjectSomeValuesFrom, DataSomValuesFrom, ObjectMinCardinality,
 * DataMinCardinality that is used in KeyFor and TestRole
 */
public interface IDescriptionForIC {}
