package it.uniroma1.dis.mastro.api.mms.stream.model.impl;

import com.hp.hpl.jena.sparql.core.Var;

import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;

import java.util.Map;

/**
 * This buffer object contains a sub map which assigns to a variable a value coming from a message.
 * Use case: it is needed to store for a variable of a query plan at depth l the incoming value  
 * 
 *
 */
public class MMSIntraQueryPlanBufferObject implements IMMSBufferObject{

	/**
	 * This intermediate map has the following structure:
	 * key =&gt; variable in the query plan at a certain depth 
	 * value =&gt; value from a message wrt the particular query plan
	 */
	private Map<Var,String> subMap;

	/**
	 * The given map is stored as is, not copied, so changes the caller makes later are visible
	 * through getSubMap.
	 */
	public MMSIntraQueryPlanBufferObject(Map<Var, String> subMap) {
		this.subMap=subMap;
	}
	
	public Map<Var,String> getSubMap() {
		return subMap;
	}
}
