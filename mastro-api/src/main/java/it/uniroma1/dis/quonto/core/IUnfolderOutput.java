package it.uniroma1.dis.quonto.core;

import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;

import java.io.Serializable;
import java.util.List;

/**
 * One target query produced by unfolding, linked to the conjunctive query it came from. It extends
 * Serializable, so a stored QueryInfoElement must be serializable or kept transient.
 */
public interface IUnfolderOutput extends Serializable {

    public String getDataSourceString();
    public int    getHeaderSize();
    public List<? extends IHeaderSignature> getResultSignature();
    public IConjunctiveQuery getOriginQuery();
    
	/**
	 * Sets the element of a queryMonitor that is created at each execution of a query.
	 * 
	 * @param elt Query Info Element that is saved in the Query Monitor Table.
	 */
	public void setQueryMonitorInfoElement(QueryInfoElement elt);
	
	/**
	 * Returns the element of a queryMonitor that is created at each execution of a query.
	 * 
	 * @return an Query Info Element that is saved in the Query Monitor Table.
	 */
	public QueryInfoElement getQueryMonitorInfoElement();
}
