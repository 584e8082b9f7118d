package it.uniroma1.dis.quonto.core;

import java.util.List;

/**
 * This interface represents the reformulated queries produced by the unfolder.
 * 
 *
 */

public interface IUnfolderOutput {

	/*
	 * Returns the String representation of the data source where the query will be
	 * executed.
	 */
	public String getDataSourceString();

	/**
	 * @return The size of the header list for this unfolding of a given reformulated query
	 */
	public int getHeaderSize();

	/*
	 * Returns a list of IHeaderSignature objects.
	 */
	public List<? extends IHeaderSignature> getResultSignature();

}
