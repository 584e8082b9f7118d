package it.uniroma1.dis.mfis.redia.verifint.control._dataTypes;

/**
 * Wrapper for data type containing what a prover program returned
 *
 */
public class ProverProgramOutput {
	/**
	 * Exit code of the prover process
	 */
	public final int rc;
	/**
	 * Standard output of the prover process
	 */
	public final String out;
	/**
	 * Standard error of the prover process
	 */
	public final String err;

	public ProverProgramOutput(int rc, String out, String err) {
		this.rc = rc;
		this.out = out;
		this.err = err;
	}
}
