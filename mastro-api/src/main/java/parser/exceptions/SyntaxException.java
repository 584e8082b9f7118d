/*
 * Checked exception for syntax errors, optional message, serialVersionUID fixed.
 */
package parser.exceptions;

public class SyntaxException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SyntaxException() {
    }

	public SyntaxException(String msg) {
        super(msg);
    }

}
