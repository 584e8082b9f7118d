/*
 * Holds a view head together with the SQL text that defines it. Construction rejects nulls, takes
 * the first comment-delimited block of the SQL as a hint, and checks that each head term's text
 * appears in the SQL. The types array has one slot per head term and is filled from JDBC metadata
 * by loadDataTypes. Indexes are collected through addIndex, which drops repeats by content.
 * Equality and hashing use only the head and the SQL.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PrimitiveView implements Serializable {
	
	private PViewHead pvh;
	private String sql_query;
	/**
	 * A HashSet of arrays compares them by identity, so addIndex checks contents itself before
	 * adding.
	 */
	private Set<String[]> indexes = new HashSet<String[]>();
	private String id;
	
	private boolean containsHint;
	private String sqlHint;
	
	private String description;
	
	/**
	 * Each slot stays null until loadDataTypes fills it.
	 */
	private String[] types;
	
	/**
	 * @param p
	 * @param sql
	 * @throws MappingRewriterStructureException 
	 */
	public PrimitiveView( PViewHead p, String sql ) throws MappingRewriterStructureException {
		if( p != null && sql != null ) {
			pvh = p;
			sql_query = sql;
			types = new String[p.getHeadTermList().size()];
			// sql_query must be set before this call, since ectractHint reads the field rather
			// than a parameter.
			ectractHint();
			checkSafeness(p,sql);
		} else 
			throw new MappingRewriterStructureException("PrimitiveView constructor exception: a parameter must not be null");
	}
	
	
	
	/**
	 * reads the Java class names of the columns returned by the view query
	 * 
	 * @param man
	 * @return the column class names
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * @throws DataLevelSQLError
	 */
	public String[] loadDataTypes(AbstractDataSourceManager man) throws SQLException, ClassNotFoundException, DataLevelSQLError {
		Connection conn = man.getConnection();
		if(!conn.isClosed()) {
			// The statement is only prepared, never executed, because its metadata alone gives the
			// column classes.
			PreparedStatement ps = conn.prepareStatement(sql_query);
			try {
				ResultSetMetaData rsmd = ps.getMetaData();
				for (int i=1; i<=rsmd.getColumnCount(); i++) {
					// JDBC columns count from 1, so column i goes into slot i-1.
					types[i-1]=rsmd.getColumnClassName(i);
				}
			} finally {
				ps.close();
			}
		}
		// If the connection was closed, the array comes back unchanged, which means null slots if
		// it was never loaded before.
		return types;
	}
	
	
	
	
	private void ectractHint() {
		if(sql_query!=null) {
			int start = sql_query.indexOf("/*");
			int end = sql_query.indexOf("*/");
			if(start!=-1 && end!=-1) {
				if(start<end){
					containsHint = true;
					sqlHint=sql_query.substring(start, end+2);
				}
			}
		}
	}
	
	
	public boolean getContainsHint() {
		return containsHint;
	}
	
	
	public String getSqlHint() {
		return sqlHint;
	}

	/**
	 * Same checks as the other constructor; id is stored as given and may be null.
	 */
	public PrimitiveView(String id, PViewHead p, String sql) throws MappingRewriterStructureException {
		if( p != null && sql != null ) {
			pvh = p;
			sql_query = sql;
			this.id=id;
			types = new String[p.getHeadTermList().size()];
			ectractHint();
			checkSafeness(p,sql);
		} else 
			throw new MappingRewriterStructureException("PrimitiveView constructor exception: a parameter must not be null");	
	}
	
	public String getId(){
		return id; 
	}
	
	public void addIndex(String[] index){
		for(String[] act : indexes){
			// An array that matches an existing one under _equals is skipped, so the first one
			// stored is kept.
			if(_equals(act,index)) return;
		}
		indexes.add(index);
	}
	
	/**
	 * if elements are null then anyway they are equal 
	 */
	private boolean _equals(String[] act , String[] index){
		// Arrays of different lengths never match. At equal length, a position that is null on
		// either side matches anything, so {"a",null} matches {"a","b"}.
		if(act.length!=index.length) return false;
		else{
			for(int i=0;i<act.length;i++){
				if(act[i]!=null && index[i]!=null){
					if(!act[i].equals(index[i])){
						return false;
					}
				}
			}
		}
		return true;
	}

	public void addAllIndexes(Set<String[]> indexes){
		for(String[] act : indexes) addIndex(act);
	}
	
	public Set<String[]> getIndexes(){
		// The live set is returned, so callers can change it without going through addIndex.
		return indexes;
	}
	
	/**
	 * it controls that the query contains the attributes in the head
	 * 
	 * @param p
	 * @param sql
	 * @throws MappingRewriterStructureException 
	 */
	private void checkSafeness(PViewHead p, String sql) throws MappingRewriterStructureException {
		for(ITerm headTerm : p.getHeadTermList()){
			//if the query doesn't contain the same name of the field we don't have safeness
			if(!sql.toLowerCase().contains(headTerm.toString().toLowerCase())){
				throw new MappingRewriterStructureException("PrimitiveView safeness exception. Field "+headTerm.toString()+" do not appear in body. View: "+ p.getHeadName());
			}
		}
	}
	
	
	public PViewHead getPViewHead() {
		return pvh;
	}
	
	public String getSqlQuery() {
		return sql_query;
	}
	
	
	@Override
    public boolean equals(Object o) 
    {
        if ( o == this ) 
        {
            return true;
        }
        if ( o == null ) 
        {
            return false;
        }
        if ( getClass() != o.getClass() ) 
        {
            return false;
        }
        
		// The id, indexes, hint, types and description are not compared.
		PrimitiveView om = (PrimitiveView) o;
		if (!om.getPViewHead().equals(pvh)) 
		{
			return false;
		}
		if (!om.getSqlQuery().equals(sql_query)) 
		{
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public int hashCode() 
	{
		int hash = 7;
		hash = 37 * hash + pvh.hashCode();
		hash = 41 * hash + sql_query.hashCode();
		return hash;
	}

	
	
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(pvh.toString());
		out.append(" := ");
		out.append(sql_query);
		out.append(" {INDEXES: ");
		for(String[] index : indexes){
			// With one index {a,b} the output ends "{INDEXES: <[a, b]>}".
			out.append("<"+Arrays.toString(index)+">");
		}
		out.append("}");
		return out.toString();
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
