/*
 * Declares the meta-query operations that add to IMastroOntologyAPI: parsing query text, opening
 * and starting a query, then reading its state, errors, available row count, result pages and
 * column headers by query id.
 */
package it.uniroma1.dis.mastro.api.mms;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;

import java.util.List;

public interface IMastroMMSOntologyAPI extends IMastroOntologyAPI{

	public int mtq_MMSParseQuery(final String queryCode) throws MastroException;
	
	/**
	 * Only the parse method declares MastroException. This method and the others declare no
	 * checked exception at all.
	 */
	public int  mtq_MMSOpenQueryChannel
		(final String queryCode, final String lab, final String isS, final int maxIS, final int maxES, final int doD, final int irf, final int sps,
				final String user);
	
	public int mtq_MMSStartQuery(final String queryID);
	
	public String mtq_MMSGetQueryState(final String qid);
	
	public int mtq_MMSHasErrors(final String qid);
	public List<String> mtq_MMSGetQueryErrors(final String qid, int position, int maxPositions);
	
	public int mtq_MMSGetAvailableRowsCount(final String qid);
	public List<String> mtq_MMSGetRows(final String qid, int page);
	public List<String> mtq_MMSGetQueryHead(final String qid);
	
}
