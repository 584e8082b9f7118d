package it.uniroma1.dis.quonto.mapping.translators.sql;

import it.uniroma1.dis.quonto.mapping.domain.impl.FromTable;
import it.uniroma1.dis.quonto.mapping.domain.impl.IdentifierStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.JoinCond;
import it.uniroma1.dis.quonto.mapping.domain.impl.SelVar;
import it.uniroma1.dis.quonto.mapping.domain.impl.SpjQuery;

import java.util.Iterator;

/**
 * This class represents an abstract generator of a SQL string from a SpjQuery object
 * For each specific DBMS must be defined a specific SqlTranslator that extends this class.
 *
 */
public abstract class AbstractSQLTranslator {
	
	/**
	 * All flags default to false and must be set before translate(SpjQuery) is called.
	 */
	public boolean distinctFlag;
	
	/**
	 * When true, the select list comes from the query's identifier structures instead of its plain
	 * select variables.
	 */
	public boolean generateObjectIdentifier;
	
	public boolean singleSQLStatementFlag;
	
	public final String SELECT = "SELECT ";
	public final String FROM = " FROM ";
	public final String WHERE = " WHERE ";
	public final String DISTINCT = "DISTINCT ";
	public final String AND = " AND ";
	/**
	 * Appended after clauses and separators, so the SQL puts one item per line.
	 */
	public final String A_CAPO = "\n\r";
	
	/**
	 * Default constructor
	 */
	public AbstractSQLTranslator ( ) {
		
	}
	
	
	/**
	 * For each DBMS is redefined this method that extract the correct table name of the related SQL select instruction.
	 * @param table
	 * @return
	 */
	public abstract String translate (FromTable table);
	

	
	/**
	 * This method returns a String that represents a SQL query represented by an instance of SpjQuery
	 * @param query
	 * @return
	 */
	public String translate (SpjQuery query) {
		
		StringBuilder out = new StringBuilder ();
		
		out.append(SELECT); 

		// An empty select list produces "SELECT *" and skips both distinctFlag and
		// generateObjectIdentifier.
		if (query.getSelVarList().size() != 0) { 
			
			if (distinctFlag)
				out.append(DISTINCT); 

			out.append(A_CAPO);
			
			//now the select part
			
			if (generateObjectIdentifier) {
				Iterator <IdentifierStructure> iterid = query.getIdentifierStructure().iterator();
				
				while (iterid.hasNext()) {
					
					IdentifierStructure id = iterid.next();
					String functor = id.getFunctor();
					
					// These are positions in the query's select variable list, and each one must
					// be a valid index there.
					int [] indexes = id.getFieldPosition();
					
					String [] vectorNew = new String [indexes.length];
					
					for (int cont = 0; cont < indexes.length; cont++) {
						vectorNew[cont] = query.getSelVarList().get(indexes[cont]).toString();
					}
					
					String complete = "";
					
					// If the functor contains ":", only the first field is written, as is.
					// Otherwise the data source manager writes its own concatenation of the
					// functor and all the fields.
					if (functor.contains(":")) {
						complete = vectorNew[0];
					} else {
						complete = query.getDataSourceManager().createFunctorConcatStatement(functor, vectorNew);
					}
					
					out.append(complete);
					
					if (iterid.hasNext()) { 
						out.append(", "); 
						out.append(A_CAPO);
					}
					
				}
			} else {

				Iterator <SelVar> itsv = query.getSelVarList().iterator();
				
				while (itsv.hasNext()) {
					
					SelVar var = itsv.next();
					
					out.append(var.toString());
					
					if (itsv.hasNext()) { 
						out.append(", "); 
						out.append(A_CAPO);
					}
					
				}
			}
		} else {
			out.append("* "); 
			out.append(A_CAPO);
		}
		
		out.append(A_CAPO); 
		
		//now the from part
		
		out.append(FROM);
		out.append(A_CAPO); 
		
		Iterator <FromTable> iterf = query.getFromTableList().iterator();
		
		while (iterf.hasNext()) {
			
			FromTable t = iterf.next();
			
			out.append(translate(t));
			
			if (iterf.hasNext()) { 
				out.append(", "); 
				out.append(A_CAPO);
			}
			
		}
		
		//NOW WHERE CONDITION
		if (query.getJoinConditionList().size() > 0 || query.getOtherConditionList().size() > 0) {
			
			//to check if i've already put the where statement
			boolean iveputwhere = false;
			
			// WHERE is written exactly once: before the first join condition, or before the first
			// other condition when there are no joins.
			Iterator <JoinCond> iterjc = query.getJoinConditionList().iterator();
			
			if (iterjc.hasNext()) { 
				out.append(A_CAPO);
				out.append(WHERE);
				out.append(A_CAPO);
				iveputwhere = true;
			}
			
			while (iterjc.hasNext()) {
				
				JoinCond j = iterjc.next();
				
				out.append(j.toString());
				
				if (iterjc.hasNext()) { 
					out.append(AND); 
					out.append(A_CAPO);
				}
				
			}
			
			Iterator <String> iters = query.getOtherConditionList().iterator();
			
			if (iters.hasNext()) {

				if (!iveputwhere) {
					out.append(A_CAPO);
					out.append(WHERE);
					out.append(A_CAPO);
				} else {
					String tmp = out.toString();
					
					// Other conditions follow the joins with AND, unless the text already ends
					// with AND or the first condition starts with " AND". A first condition of one
					// character or less gets no AND either. Example: join a.x=b.y and condition
					// c.z=1 give "WHERE a.x=b.y AND c.z=1", with line breaks in between.
					if (!tmp.endsWith(AND)) {
						
						Iterator <String> iters1 = query.getOtherConditionList().iterator();
						
						if (iters1.hasNext()) { 
							
							String first = iters1.next();
							
							if (first.length() > 1) {
								if (!first.startsWith(" AND")) {
									out.append(AND);
									out.append(A_CAPO);
								}
							}
							
						}
						
					} 
				} 
			} 
			
			while (iters.hasNext()) {
				
				String s = iters.next();
				
				out.append(s);
				
				if (iters.hasNext()) {
					
					out.append(AND);
					out.append(A_CAPO);
				
				}
			}
		}		
		return out.toString();
	}

}
