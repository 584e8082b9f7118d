package functionalsyntax;

/**
 * A class description: a class URI, ObjectSomeValuesFrom, ObjectMinCardinality, DataSomeValuesFrom or DataMinCardinality
 */
public interface IDescription extends ISubClass, ISuperClass {}
