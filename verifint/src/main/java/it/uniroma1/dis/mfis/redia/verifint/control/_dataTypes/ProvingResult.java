package it.uniroma1.dis.mfis.redia.verifint.control._dataTypes;

/**
 * Wrapper for data type containing the result of a proving process
 *
 */
public class ProvingResult {
	/**
	 * Final result of a proving process
	 */
	public final Boolean proven;
	/**
	 * String containing a (optional) proof of the verification. This proof is
	 * dependent from the underlying prover.
	 */
	public final String proof;

	/**
	 * Both values are stored as given; proven is a Boolean, so it may be null as well as true or
	 * false.
	 */
	public ProvingResult(Boolean result, String justification) {
		this.proven = result;
		this.proof = justification;
	}
}
