/*
 * Holds one unfolding result: the SQL text produced for a conjunctive query, together with that
 * query. DirectMappingUnfolder creates one of these for each conjunctive query in a union. The SQL
 * string is returned as the data source string, and the query's head supplies the header size and
 * the per-column signatures. A query-monitor element can be attached later and read back. Equality
 * and hashing use only the SQL string and the origin query.
 */
package it.uniroma1.dis.quonto.core.impl;

import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;

import it.uniroma1.dis.quonto.core.IHeaderSignature;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectMappingOutputStructure implements IUnfolderOutput {

	private String sqlstring;
	private IConjunctiveQuery origin;
	
	
	static Logger logger = LoggerFactory.getLogger(DirectMappingOutputStructure.class);
	/**
	 * Set only through setQueryMonitorInfoElement, so it is null until then; equals and hashCode
	 * ignore it.
	 */
	private QueryInfoElement qie;
	
	public DirectMappingOutputStructure(String sqlString, IConjunctiveQuery origin){
		this.sqlstring=sqlString;
		this.origin=origin;
	}
	
	
	public String getSQLString(){
		return this.sqlstring;
	}
	
	public IConjunctiveQuery getOriginQuery(){
		return origin;
	}


	@Override
	public String getDataSourceString() {
		return getSQLString();
	}


	@Override
	public int getHeaderSize() {
		return origin.getArity();
	}


	@Override
	public List<? extends IHeaderSignature> getResultSignature() {
		List<SimpleObjectSignature> head = new LinkedList<SimpleObjectSignature>();
		int count = 0;
		// Columns are numbered from 0 in head order, so a head (x, y) yields signatures at
		// positions 0 and 1.
		for( ITerm t : this.origin.getHead() ) {
			SimpleObjectSignature sign = new SimpleObjectSignature(t,count);
			count++;
			head.add(sign);
		}
		return head;
	}
	  
	public boolean equals(Object o)
	  {
	    if (o == this) {
	      return true;
	    }
	    if (o == null) {
	      return false;
	    }
	    if (getClass() != o.getClass()) {
	      return false;
	    }
	    DirectMappingOutputStructure om = (DirectMappingOutputStructure)o;
	    
	    if(om.getSQLString().equals(this.sqlstring)== false) {
	      return false;
	    }
	    if(om.getOriginQuery().equals(this.origin)== false) {
		      return false;
	    }
	    return true;
	  }
	
	  public int hashCode()
	  {
	    int hash = 7;
	    // Both fields are dereferenced here, so the constructor must receive a non-null SQL string
	    // and a non-null query for hashing to work.
	    hash = hash * 37 + this.sqlstring.hashCode();
	    hash = hash * 41 + this.origin.hashCode();
	        
	    return hash;
	  }
	  
	  public String toString() {
	    String desc = "";
	    desc += "SQL: ";
	    desc += this.sqlstring;
	    desc += "CQ:  ";
	    desc += this.origin.toString();
	    return desc;
	  }


	@Override
	public void setQueryMonitorInfoElement(QueryInfoElement qie) {
		this.qie = qie;
	}


	@Override
	public QueryInfoElement getQueryMonitorInfoElement() {
		return qie;
	}
	
}
