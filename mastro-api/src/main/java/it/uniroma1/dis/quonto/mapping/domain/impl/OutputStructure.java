/*
 * Holds one result of unfolding a query: the SQL text, optionally the SpjQuery it was rendered
 * from, an optional list of IdentifierStructure header entries, the conjunctive query it came
 * from, and a query monitor element that is set later. Constructors that take an SpjQuery read its
 * SQL right away, while the string constructors leave the SpjQuery null. getType, getHeaderSize,
 * hashCode and toString all branch on whether the header list is null. Equality and hashing use
 * only the header list and the SQL text.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;

import it.uniroma1.dis.quonto.core.IHeaderSignature;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;

import java.util.List;
import java.util.Objects;

public class OutputStructure implements IUnfolderOutput {


	private List<IdentifierStructure> functor; // variabile, stringa tra apici, xxxx(variabile)
	private SpjQuery sql; // sql generato
	private String sqlstring;
	private IConjunctiveQuery origin;
	/**
	 * Labels returned by getType; hashCode and toString compare against NO_OI to decide whether
	 * the header list takes part.
	 */
	private final String OI = "with O.I";
	private final String NO_OI = "No O.I";
	private QueryInfoElement qie;

	public OutputStructure(){

	}
	
	
	/**
	 * The SQL text is read once here from getSQL, so sq must be non-null, and later getSQLString
	 * calls return this captured text.
	 */
	public OutputStructure(SpjQuery sq) {
		sql = sq;
		functor = null;
		sqlstring = sql.getSQL();
	}
	
	public OutputStructure(String sq) {
		sql = null;
		functor = null;
		sqlstring = sq;
	}

	public OutputStructure(SpjQuery sq, List<IdentifierStructure> f) {
		sql = sq;
		functor = f;
		sqlstring = sql.getSQL();
	}

	public OutputStructure(SpjQuery sq, IConjunctiveQuery o) {
		sql = sq;
		functor = null;
		sqlstring = sql.getSQL();
		origin = o;
	}

	public OutputStructure(String sq, IConjunctiveQuery o) {
		sql = null;
		functor = null;
		sqlstring = sq;
		origin = o;
	}

	public OutputStructure(SpjQuery sq, List<IdentifierStructure> f, IConjunctiveQuery o) {
		sql = sq;
		functor = f;
		sqlstring = sql.getSQL();
		origin = o;
	}

	
	public OutputStructure(String sq, List<IdentifierStructure> f, IConjunctiveQuery o) {
		sql = null;
		functor = f;
		sqlstring = sq;
		origin = o;
	}
	
	// if there is someone in functor, return NO_OI, OI otherwhise
	public String getType(){
		if(functor == null)
			return OI;
		else
			return NO_OI;
	}

	public List<IdentifierStructure> getFunctor() {
		return functor;
	}
	public SpjQuery getSpjQuery(){
		return sql;
	}
	public String getSQLString(){
		return sqlstring;
	}
	public IConjunctiveQuery getOriginQuery() {
		return origin;
	}
	public String getDataSourceString() {
		return getSQLString();
	}
	/**
	 * The header list takes precedence over the SpjQuery: with three header entries this returns
	 * 3, whatever the select list holds. Only objects built from a plain string without a header
	 * list reach the exception.
	 */
	public int getHeaderSize(){
		
		if (functor != null){
			return functor.size();
		} else if (sql != null){
		    return sql.getSelVarList().size();			
		} else {
			throw new UnsupportedOperationException("SingleStatementSQLFlag and GenerateObjectIdentifiersFlag ON: " +
					"HeaderSize not conputable!");
		}
	}

	public List<? extends IHeaderSignature> getResultSignature(){
		return getFunctor();
	}

	public boolean equals(Object o){
		if (o == this)									//self-reference?
			return true;

		if (o == null)									//null?
			return false;

		if (getClass() != o.getClass())					// same class?
			return false;

		// same fields?
		OutputStructure om = (OutputStructure)o;
		// Objects.equals lets two null header lists match; the SpjQuery, the origin query and the
		// monitor element play no part here.
		if (!Objects.equals(om.getFunctor(), functor))
			return false;
		if (!om.getSQLString().equals(sqlstring))
			return false;
		return true;
	}



	public int hashCode(){
		int hash = 7;
		hash = hash * 37 + sqlstring.hashCode();
		// The header list is mixed in only when it is non-null, which keeps hashes equal for any
		// two objects that equals accepts.
		if (getType().equals(NO_OI))
			hash = hash * 37 + getFunctor().hashCode();
		return hash;
	}

	public String toString(){
		String desc = "-- ";
		// With headers a and b and no SpjQuery, the text is "-- a,b", a newline, a space, the SQL,
		// then a newline, ";" and a newline.
		if (getType().equals(NO_OI))
		{
			int cont = 0;
			while (cont < getFunctor().size()){
				desc += getFunctor().get(cont).toString();
				cont++;
				if (cont < getFunctor().size())
					desc += ",";
			}
			desc += "\n";
			if (getSpjQuery() == null)
				desc += " " + getSQLString();
			else
			{
				desc += "\n";
				desc += " " + getSpjQuery().toString();
			}

		}
		else
		{
			if (getSpjQuery() == null)
				desc += " " + getSQLString();
			else
			{
				desc += "\n";
				desc += " " + getSpjQuery().toString();
			}
		}
		desc += "\n;\n";
		return desc;
	}


	public void setQueryMonitorInfoElement(QueryInfoElement qie) {
		this.qie = qie;		
	}


	public QueryInfoElement getQueryMonitorInfoElement() {
		return qie;
	}




}
