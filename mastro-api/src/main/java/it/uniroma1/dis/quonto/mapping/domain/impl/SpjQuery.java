package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.translators.sql.AbstractSQLTranslator;
import it.uniroma1.dis.quonto.mapping.translators.sql.SQLTranslatorFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Internal representation of conjunctive queries on the DB schema.
 * 
 */
public class SpjQuery {
	
	protected List<SelVar> selvar;			// list of selected variables
	protected List<FromTable> fromtab;		// list of database tables
	protected List<JoinCond> joincond;		// list of equate joins
	protected List<String> othercond;		// list of other conditions  ex. "A1.f1='ciao'"
	protected AbstractDataSourceManager adsm;			// Defines the DBMS specific sintax used to translate this query in an SQL string.
	protected List<IdentifierStructure> listIdStructure;
	protected boolean distinctFlag;
	protected boolean generateObjectIdentifier;
	protected boolean singleSQLStatementFlag;
	
	protected final String SELECT = "SELECT ";
	protected final String FROM = " FROM ";
	protected final String WHERE = " WHERE ";
	protected final String DISTINCT = "DISTINCT ";
	protected final String AND = " AND ";
	protected final String A_CAPO = "\n\r";
	
	/**
	 * All clause lists start empty, and the data source manager stays null until setParameters is
	 * called.
	 */
	public SpjQuery(){
		selvar = new LinkedList<SelVar>();
		fromtab = new LinkedList<FromTable>();
		joincond = new LinkedList<JoinCond>();
		othercond = new LinkedList<String>();
		listIdStructure = new LinkedList<IdentifierStructure>();
		distinctFlag = false;
		generateObjectIdentifier = false;
		singleSQLStatementFlag = false;
		adsm = null;
	}
	
	/**
	 * Sets the setting parameters used to translate this query in an SQL string
	 * @param ad 						Defines the DBMS specific sintax used to translate this query in an SQL string.
	 * @param listId 					Defines the structure of the identifier used in the returned ResultSet 
	 * @param distinct 					If true the returned query must contains the 'DISTINCT' statement
	 * @param generateObjectIdentifier 	If true the identifier used in the ResultSet as variable binding is the one
	 * 									indicated with 'listId', otherwise it is the first term in the mapping description.
	 * @param singleSQL					If true all the (constant, functor) used in this query are packed in one SQL string, 
	 * 									otherwise one query with all constant but many sql query, one for each functor.
	 */
	public void setParameters(AbstractDataSourceManager ad,  List<IdentifierStructure> listId, boolean distinct, boolean generateObjectId, boolean singleSQL){
		// The identifier list is kept by reference, not copied.
		this.distinctFlag = distinct;
		this.generateObjectIdentifier = generateObjectId;
		this.singleSQLStatementFlag = singleSQL;
		this.adsm = ad;
		this.listIdStructure = listId;
	}
	
	/**
	 * Returns the SQL engine defined in this query
	 * @return SQL engine Driver 
	 */
	public AbstractDataSourceManager getDataSourceManager(){
		return this.adsm;
	}
	
	/**
	 * Returns the list of identifier description. This is used in the JODSResultSet 
	 * to encap the value ResultSet row.
	 * @return listIdentifier description
	 */
	public List<IdentifierStructure> getIdentifierStructure(){
		return this.listIdStructure;
	}
	
	/**
	 * Each list setter keeps the caller's list itself, so later add calls also change that list.
	 */
	public void setSelVarList(List<SelVar> sel){		
		this.selvar=sel;
	}
	
	public void setFromTableList(List<FromTable> f){
		this.fromtab=f;
	}
	
	
	public void setJoinCondList(List<JoinCond> sel){
		this.joincond=sel;
	}

	
	public void setOtherCondList(List<String> nsel){
		this.othercond=nsel;
	}
	
	public void addSelVar(SelVar sel){
		selvar.add(sel);
	}
	
	public void addFromTable(FromTable f){
		fromtab.add(f);
	}
	
	public void addJoinCond(JoinCond s){
		joincond.add(s);
	}
	
	public void addOtherCond(String nsel){
		othercond.add(nsel);
	}
	
	/**
	 * Getters return the live lists, so changes made through them alter this query.
	 */
	public List<SelVar> getSelVarList(){
		return this.selvar;
	}
	
	public List<FromTable> getFromTableList(){
		return this.fromtab;
	}
	
	
	public List<JoinCond> getJoinConditionList(){
		return this.joincond;
	}
	
	public List<String> getOtherConditionList(){
		return this.othercond;
	}
	

	/**
	 * Only the four clause lists take part, and their order matters; the data source manager,
	 * flags and identifier structures are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==this){
			return true;
		}
		else if(o==null){
			return false;
		}
		else if(getClass()!=o.getClass()){
			return false;
		}
		else{
			SpjQuery om = (SpjQuery) o;
			if (!om.getSelVarList().equals(this.selvar)){
				return false;
			}
			else if (!om.getFromTableList().equals(this.fromtab)){
				return false;
			}
			else if (!om.getJoinConditionList().equals(this.joincond)){
				return false;
			}
			else if (!om.getOtherConditionList().equals(this.othercond)){
				return false;
			}			
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same four lists as equals, so queries that differ only in settings hash alike.
		int hash=7;

        hash=hash*37+this.selvar.hashCode();
        hash=hash*37+this.fromtab.hashCode();
        hash=hash*37+this.joincond.hashCode();
        hash=hash*37+this.othercond.hashCode();
		
		return hash;
	}
	
	@Override
	public String toString() {
		// Translates again on every call, with the translator chosen from the current data source
		// manager.
		AbstractSQLTranslator translator = SQLTranslatorFactory.getTranslator(adsm);
		translator.distinctFlag = distinctFlag;
		translator.generateObjectIdentifier = generateObjectIdentifier;
		translator.singleSQLStatementFlag = singleSQLStatementFlag;
		return translator.translate(this);
	}
	
	public String getSQL(){
		return toString();
	}

}
