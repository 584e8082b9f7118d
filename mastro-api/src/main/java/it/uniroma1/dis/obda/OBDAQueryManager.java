/*
 * Serializable store of queries, each with a description and code, listed by id. The store can be
 * loaded from and exported to a named file.
 */
package it.uniroma1.dis.obda;

import java.io.Serializable;
import java.util.List;

public interface OBDAQueryManager  extends Serializable {

	public boolean addQuery(String filter, String description, String code);

	public String getQueryDescription(String currentQueryId);

	public String getQueryCode(String queryId);

	public List<String> getQueryIds();

	public void loadQueries(String fileName);

	public void exportQueries(String fileName);

	public void removeQuery(String selectedQueryId);

	public void removeAllQueries();	
	
	public boolean isQueryIDSaved(String id);
	
}
