package it.uniroma1.dis.quonto.core.presto.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A TBox built only from boolean implications between predicates, each of which can appear here or
 * be looked up with contains.
 */
public interface IZeroArgumentTBox extends Serializable {

	public void addImplication(IBooleanImplication implication);

	public int getArity();

	/**
	    * Returns the TBox boolean implications.
	    *
	    * @return The TBox.
	    */
	public List<IBooleanImplication> getImplications();

	/**
	    * Tells whether the specified boolean implication belongs to the TBox.
	    *
	    * @param   implication     boolean implication to be checked for.
	    * @return  <code>true</code> if the boolean implication is found in the TBox,
	    *          <code>false</code> otherwise.
	    */
	public boolean contains(IBooleanImplication implication);

}
