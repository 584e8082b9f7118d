/*
 * Opens a JDBC connection from the ABox properties and creates SQL views named after ontology
 * atoms. buildViewAtom rewrites an atom so that it uses a view name: the atom name is cut to fit
 * the DBMS limit, then "_VIEW" is appended, plus a per-name counter when any term is a constant.
 * creaVista rebuilds that same name from the same atom and issues CREATE OR REPLACE VIEW with the
 * caller's query. The counters and the set of views already created are state shared by these
 * calls, so for an atom with constants buildViewAtom must run before creaVista; resetViewsState
 * clears both, and close releases the statement and the connection.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 
 * VIEW
 * 
 * Questa classe è stata realizzata per poter gestire le query dinamiche usate nelle ottimizzazioni.
 *
 */
class ViewManager{
	
	private Statement stmt=null;
	private Connection con=null;
	private boolean printInfo=false;
	/**
	 * Value from DatabaseMetaData.getMaxTableNameLength; under JDBC 0 means no limit or unknown,
	 * and name truncation is then skipped.
	 */
	private int maxTableLength; //lunghezza massima del nome di una tabella/vista

	private String DBMSname;
	/**
	 * Keys are atom names already truncated as in buildViewAtom; values are the last counter as a
	 * decimal string, which creaVista reads back to rebuild the same view name.
	 */
	private Map<String,String> statoViste=new HashMap<String, String>(); //keeps tracks of atoms whose views are already created 
	/**
	 * Holds unsuffixed view names already created; creaVista skips a second CREATE for these when
	 * the atom has no constant.
	 */
	private HashSet<String> listOfUnmodifiableViews=new HashSet<String>(); //lista delle viste senza indice (la vista originaria non presenta valori costanti)

	
	
	/**
	 * Reads the connection settings from the ABox properties. When dbName is set and not empty it
	 * is appended to dbJdbcUrl after a slash, rejoining the url that the ABox split at its last
	 * slash; an empty dbName leaves dbJdbcUrl whole. Any exception here, including the MySQL
	 * rejection, is printed, the connection is closed and the exception is rethrown unchecked.
	 */
	public ViewManager(IABox abox)
	{
		String mySqlName="mysql";
		
		CharSequence mysql=mySqlName.subSequence(0,mySqlName.length());
		
		DatabaseMetaData dbmd = null;
		
		Connection localConnection = null;
		String dbName = abox.getProperties().getProperty("dbName");
		String dbmsPassword = abox.getProperties().getProperty("dbmsPassword");
		String dbmsUser = abox.getProperties().getProperty("dbmsUser");
		
		String dbJdbcUrl = abox.getProperties().getProperty("dbJdbcUrl");
		
		String dbmsJdbcDriverClassName = abox.getProperties().getProperty("dbmsJdbcDriverClassName");		
		try {
			Class.forName(dbmsJdbcDriverClassName).newInstance();
			
			if (dbName!=null && dbName.length()>0){
				localConnection = DriverManager.getConnection(dbJdbcUrl + "/" + dbName, dbmsUser, dbmsPassword);
			}else{
				localConnection = DriverManager.getConnection(dbJdbcUrl, dbmsUser, dbmsPassword);
			}
			
			// Views are created through this connection, so it must accept writes; with autocommit
			// each CREATE VIEW takes effect at once.
			localConnection.setReadOnly(false);
			localConnection.setAutoCommit(true);
			dbmd = localConnection.getMetaData();
			maxTableLength=dbmd.getMaxTableNameLength();
			
			DBMSname=dbmd.getDatabaseProductName();
			String DBMSnameToLowerCase=DBMSname.toLowerCase();
			
			// The lowercased product name is searched, so MySQL in any casing is rejected before
			// the statement is created, and the catch below closes the connection.
			if (DBMSnameToLowerCase.contains(mysql))
				throw new QuontoPreconditionException("MySql non è idoneo all'uso delle viste");
			
			stmt = localConnection.createStatement();
		}
		
		
		catch(Exception e){
			e.printStackTrace();
			if (localConnection!=null)
				try { localConnection.close(); } catch (Exception ce) { }
			throw new RuntimeException(e);
		}
		
		
		// Reached only when setup succeeded, so con is never set to a connection that the catch
		// has closed.
		con=localConnection;
		
	}
	
	/**
	 * Closes the statement and the connection opened by the constructor.
	 */
	public void close()
	{
		try
		{
			stmt.close();
			con.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Bumps the counter of nomeAtomo and returns its new value: absent gives "1", then "2", "3"
	 * and so on, so each call yields a fresh suffix.
	 */
	private String aggiornaContatoreViste(String nomeAtomo)
	{
		String contValue=statoViste.get(nomeAtomo);
		
		if (contValue==null)
		{
			statoViste.put(nomeAtomo, "1");
			return "1";
		}
		
		else
		{
			int tempInt=Integer.valueOf(contValue);
			tempInt++;
			String result=Integer.toString(tempInt);
			statoViste.put(nomeAtomo, result);
			return result;
		}
		
	}
	
	/**
	 * Reads the counter without changing it; gives "" when buildViewAtom never counted this name,
	 * which leaves the view name without a suffix.
	 */
	private String leggiContatoreViste(String nomeAtomo)
	{
		String contValue=statoViste.get(nomeAtomo);
		
		if (contValue!=null)
			return contValue;
		else
			return "";
	}
	
	/**
	 * After this the counters restart at "1", and views without constants are created again,
	 * replacing the old ones through OR REPLACE.
	 */
	public void resetViewsState()
	{
		statoViste.clear();
		listOfUnmodifiableViews.clear();
	}
	
	
	//costruisco un nuovo atomo sui cui creare la vista
	public IAtom buildViewAtom(IAtom input,DomainFactory df)
	{
		String nomeAtomo=null;
		IAtom result=null;
		String indice="";
		
		if (input instanceof UnaryAtom)
		{
			UnaryAtom concept=(UnaryAtom)input;
			nomeAtomo=concept.getAtomicSet().getName();
			
			// Cuts the name to maxTableLength-8 characters, leaving room for "_VIEW" and up to
			// three counter digits. Example: with a limit of 30, a 25-character name becomes 22
			// characters, and adding "_VIEW12" gives 29.
			if (maxTableLength>0 && nomeAtomo.length()>=maxTableLength-8)
				nomeAtomo=nomeAtomo.substring(0, maxTableLength-8);
			
			ITerm term=concept.getTerm();
			
			// Only an atom with a constant term takes a counter value, so two such atoms over one
			// name get _VIEW1 and _VIEW2, while variable-only atoms share the plain _VIEW name.
			if (term instanceof Constant)
				indice=aggiornaContatoreViste(nomeAtomo);			
			
			// Terms are kept and only the predicate changes; DomainFactory splits the combined
			// name into namespace and local name.
			result=new UnaryAtom(df, df.getAtomicConcept(DomainFactory.extractNamespace(nomeAtomo+"_VIEW"+indice), DomainFactory.extractLocalName(nomeAtomo+"_VIEW"+indice)), term);
		}
		
		else
			if (input instanceof BinaryAtom)
			{
				BinaryAtom role=(BinaryAtom)input;
				
				nomeAtomo=role.getAtomicSet().getName();
				
				if (maxTableLength>0 && nomeAtomo.length()>=maxTableLength-8)
					nomeAtomo=nomeAtomo.substring(0, maxTableLength-8);
				
				ITerm term1=role.getFirstTerm();
				ITerm term2=role.getSecondTerm();
				
				if (term1 instanceof Constant || term2 instanceof Constant)
					indice=aggiornaContatoreViste(nomeAtomo);
				
				
				result=new BinaryAtom(df, df.getAtomicRole(DomainFactory.extractNamespace(nomeAtomo+"_VIEW"+indice), DomainFactory.extractLocalName(nomeAtomo+"_VIEW"+indice)), term1, term2);
			}
		
			else
				if (input instanceof TernaryAtom)
				{
					TernaryAtom ternary=(TernaryAtom)input;
					
					nomeAtomo=ternary.getAtomicSet().getName();
					
					if (maxTableLength>0 && nomeAtomo.length()>=maxTableLength-8)
						nomeAtomo=nomeAtomo.substring(0, maxTableLength-8);
					
					if (ternary.getFirstTerm() instanceof Constant || ternary.getSecondTerm() instanceof Constant || ternary.getThirdTerm() instanceof Constant)
						indice=aggiornaContatoreViste(nomeAtomo);
					
					// Ternary atoms use a role attribute built from the whole view name, unlike
					// the concept and role branches.
					result=new TernaryAtom(df, df.getRoleAttribute(nomeAtomo+"_VIEW"+indice), ternary.getFirstTerm(), ternary.getSecondTerm(), ternary.getThirdTerm());
				}
		
		
		// null when input is none of the three atom classes.
		return result;
	}
	
	public void creaVista(String queryView,IAtom atom,boolean isConceptNotRole)
	{
		String nomeView=null;
		boolean isThereAConstant=false;
		boolean isTernary=false;
		
		if (atom instanceof UnaryAtom)
		{
			UnaryAtom concept=(UnaryAtom)atom;
			nomeView=concept.getAtomicSet().getName();
			
			if (concept.getTerm() instanceof Constant)
				isThereAConstant=true;
		}
		
		else
			if (atom instanceof BinaryAtom)
			{
				BinaryAtom role=(BinaryAtom)atom;
				nomeView=role.getAtomicSet().getName();
				
				if (role.getFirstTerm() instanceof Constant || role.getSecondTerm() instanceof Constant)
					isThereAConstant=true;
				
			}
		
			else
				if (atom instanceof TernaryAtom)
				{
					isTernary=true;
					TernaryAtom ternary=(TernaryAtom)atom;
					nomeView=ternary.getAtomicSet().getName();

					if (ternary.getFirstTerm() instanceof Constant || ternary.getSecondTerm() instanceof Constant || ternary.getThirdTerm() instanceof Constant)
						isThereAConstant=true;
				
				}
		
		// Same truncation as in buildViewAtom, so the counter key here matches the one incremented
		// there.
		if (maxTableLength>0 && nomeView.length()>=maxTableLength-8)
			nomeView=nomeView.substring(0, maxTableLength-8);
		
		String indiceVista="";
		
		// The counter is only read, so the suffix is the one the latest buildViewAtom call gave
		// this name.
		if (isThereAConstant)
			indiceVista=leggiContatoreViste(nomeView);
		
		nomeView=nomeView+"_VIEW";
		
		String replace=" OR REPLACE ";
		String noReplace=" ";
		
		String isReplace=replace;
		
		try
		{
			nomeView+=indiceVista;
			
			if (!isThereAConstant)
			{
				// A view without constants is created once per name until resetViewsState; later
				// calls with another query for the same name do nothing.
				if (!listOfUnmodifiableViews.contains(nomeView))
				{

					// The column list follows the caller's flag, not the atom class: one column
					// for a concept, three for a ternary atom, two otherwise; queryView must
					// return that many columns.
					if (isConceptNotRole)
						stmt.executeUpdate("CREATE" + isReplace + "VIEW "+ nomeView + " (term)" + " AS " +queryView);
					else
						if (isTernary)
							stmt.executeUpdate("CREATE" + isReplace + "VIEW "+ nomeView + " (term1,term2,term3)" + " AS "+queryView);
						else
							stmt.executeUpdate("CREATE" + isReplace + "VIEW "+ nomeView + " (term1,term2)" + " AS "+queryView);
	
					// indiceVista is always empty in this branch, so the created name is always
					// recorded.
					if (indiceVista.equals(""))
						listOfUnmodifiableViews.add(nomeView);
				}
			}
			else
			{
				// Views with a constant are issued on every call, replacing any existing view of
				// that name.
				if (isConceptNotRole)
					stmt.executeUpdate("CREATE" + isReplace + "VIEW "+ nomeView + " (term)" + " AS " +queryView);
				else
					if (isTernary)
						stmt.executeUpdate("CREATE" + isReplace + "VIEW "+ nomeView + " (term1,term2,term3)" + " AS " +queryView);
					else
						stmt.executeUpdate("CREATE" + isReplace + "VIEW "+ nomeView + " (term1,term2)" + " AS " +queryView);	
				
				// Only a name with no counter stored is recorded here.
				if (indiceVista.equals(""))
					listOfUnmodifiableViews.add(nomeView);
			}
		}
		
		catch (Exception e)
		{
			// SQL errors are printed and rethrown unchecked, so the caller learns the view was not created.
			System.out.println(e.getMessage());
			throw new RuntimeException(e);
		}
		
		
	}

}
