package functionalsyntax;

/**
 * An ABox assertion in functional syntax (ClassAssertion, ObjectPropertyAssertion, DataPropertyAssertion, ObjectPropertyDataAssertion)
 */
public interface IAssertion {}
