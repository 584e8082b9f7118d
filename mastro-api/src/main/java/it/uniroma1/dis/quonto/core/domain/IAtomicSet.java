package it.uniroma1.dis.quonto.core.domain;

/**
 * This interface represents an immutable pair (i.e. SET) identified by a specific NAME with a certain ARITY.
 */
public interface IAtomicSet extends ISet {
	
	/**
	 * @param atomicSetFullName
	 * @return a new {@link IAtomicSet} with the given atomic set name.
	 */
	public IAtomicSet changeAtomicSetName(String atomicSetFullName);
	

	/**
	 * @return the local name of the set, i.e. its name without the namespace
	 */
	public String getLocalName();

	/**
	 * @return the namespace of the set
	 */
	public String getNamespace();
}
