package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.ARQConstants;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.Statement;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a query
 */
public class EqlQuery implements Statement, IExp{
    
    private static final long serialVersionUID = 1L;

/** list of expression in the SELECT clause */
    private Vector<EqlSelectItem> select;

    /** list of expressions with associations in the FROM clause */
    private Vector<EqlFromItem> from;

	/** the logical expressions in the WHERE clause */
    private Vector<IExp> vectorwhere = new Vector<IExp>();
    
    private boolean booleanquery;

    /** the logical expression in the GROUP BY clause */
    private EqlGroupBy groupby;

    /** the logical expression in the SET clause */
    private EqlExpression setclause;
   
    /** list of expression in the ORDER BY clause */
    private Vector<EqlOrderBy> orderby;

    /** flag for the ALL clause */
    private boolean all;

    /** flag for the DISTINCT clause */
    public boolean distinct;

    /** flag for FOR UPDATE clause */
    public boolean forupdate;

    /**
     * GROUP BY, SET and ORDER BY start absent, and getSqlQuery leaves out each clause whose field
     * stays null. SELECT and FROM stay null until addSelect and addFrom are called.
     */
    public EqlQuery() {
        all = false;
        distinct = false;
        groupby = null;
        setclause = null;
        orderby = null;
        forupdate = false;
    }



    /**
     * The flag is always stored as false, whatever value is passed.
     */
    @Override
    public void setFlagBoolean(boolean booleanquery){
        this.booleanquery = false;
    }

 
    
    /**
     * Sets the expressions of the SELECT clause
     */
    public void addSelect(Vector<EqlSelectItem> select_item) {
        this.select = select_item;
    }

    /**
     * Sets the associations of the FROM clause
     */
    public void addFrom(Vector<EqlFromItem> from_item) {
        this.from = from_item;
    }

    /**
     * Add a logical expression to WHERE clause
     */
    public void addWhere(IExp exp) {
    	// Null expressions are dropped, so the WHERE list never holds a null conjunct.
    	if(exp!=null){	
    		vectorwhere.add(exp);
		}
    }

    /**
     * Sets the GROUP BY clause
     */
    public void addGroupBy(EqlGroupBy exp) {
        this.groupby = exp;
    }

    /**
     * Sets the logical expression of the SET clause
     */
    public void addSet(EqlExpression exp) {
        this.setclause = exp;
    }
    
    
    /**
     * Sets the expressions of the ORDER BY clause
     */
    public void addOrderBy(Vector<EqlOrderBy> orderby_item) {
        this.orderby = orderby_item;
    }
    
 
    /**
     * @return    list of expressions of the SELECT clause
     */
    public Vector<EqlSelectItem> getSelect() {
        return this.select;
    }

    /**
     * @return     list of associations of the FROM clause
     */
    public Vector<EqlFromItem> getFrom() {
        return this.from;
    }

    /**
     * @return     Vector of logical expressions of the WHERE clause
     */
    public Vector<IExp> getWhere() {
    	return vectorwhere;
    }

    /**
     * @return     logical expression of the GROUP BY clause
     */
    public EqlGroupBy getGroupBy() {
        return groupby;
    }

    /**
     * @return     logical expression of the SET clause
     */
    public EqlExpression getSet() {
        return setclause;
    }
    
    
    /**
     * @return     list of expressions of the ORDER BY clause
     */
    public Vector getOrderBy() {
        return orderby;
    }

    /**
     * @param flag DISTINCT clause value
     */
    public void setDistinct(boolean flag) {
        distinct = flag;
    }

    /**
     * @param flag ALL clause value
     */
    public void setAll(boolean flag) {
        all = flag;
    }

    /**
     * @return    DISTINCT clause value
     */
    public boolean isDistinct() {
        return distinct;
    }

    /**
     * @return    ALL clause value
     */
    public boolean isAll() {
        return all;
    }

    public boolean isForUpdate(){
        return forupdate;
    }
    
    public int getArity(){
        int arity = 0;
        // Only the first SELECT item is checked for a wildcard. The list must be non-empty, or
        // get(0) throws.
        if(getSelect().get(0).isWildcard()){
            Iterator it = getFrom().iterator();
            //Iterate the FROM atoms
            while(it.hasNext()){
                EqlFromItem fromitem = (EqlFromItem)it.next();
                // Each FROM item is parsed as a SPARQL query with the prefix and rdf prefixes
                // declared. Its result variables count toward the arity, so two items with 2 and 3
                // variables give an arity of 5.
                String query = "PREFIX prefix:<> PREFIX rdf:<" + ARQConstants.rdfPrefix + ">" + fromitem.toStringWithoutAlias(); 
                
                Query sparqlQuery = QueryFactory.create(query);
                arity += sparqlQuery.getResultVars().size();
             }
        } else {
            // Without a wildcard, the arity is simply the number of SELECT items.
            arity = this.select.size();
        }
        return arity;
    }

    /**
     * @return    a string representation of the query
     */
    public String getSqlQuery() {
        // SELECT and FROM must be set and non-empty, since the first element of each is read
        // without a check.
        StringBuffer stringbuffer = new StringBuffer("select ");
        // select clause
        if (distinct)
            stringbuffer.append("distinct ");
        if (all)
            stringbuffer.append("all ");

        // each select_item is the expression to be selected
        stringbuffer.append((select.elementAt(0)).toString());
        // Each item after the first is preceded by ", ", so the list has no trailing separator.
        for (int i = 1; i < select.size(); i++) {
            EqlSelectItem element = select.elementAt(i);
            stringbuffer.append(", " + element.toString());
        }

        stringbuffer.append("\n from ");
        // each from_item the expression to be selected
        stringbuffer.append((from.elementAt(0)).toString());
        for (int j = 1; j < from.size(); j++) {
            EqlFromItem element = from.elementAt(j);
            stringbuffer.append(", " + element.toString());
        }
        
        // where clause
        if (vectorwhere.size() != 0) {
            stringbuffer.append("\n where ");            
            // Conditions are joined with AND, with none after the last: items a, b, c render as "a
            // AND b AND c".
            for(int k=0; k<vectorwhere.size(); k++){
            	IExp exp = vectorwhere.get(k);
            	if((k+1)<vectorwhere.size())
            		stringbuffer.append(exp+" AND ");
            	else
            		stringbuffer.append(exp);
            }
        }

        // group by clause
        if (groupby != null) {
            stringbuffer.append("\n " + groupby.toString());
        }

        // set clause
        if (setclause != null) {
            // The SET text follows the GROUP BY text on the same line, separated by one space.
            stringbuffer.append(" " + setclause.toString());
        }        

        // order by clause
        if (orderby != null) {
            stringbuffer.append("\n order by ");
            // A null ORDER BY list skips the clause entirely, but a non-null empty list throws
            // here.
            stringbuffer.append((orderby.elementAt(0)).toString());
            for (int k = 1; k < orderby.size(); k++) {
                EqlOrderBy element = orderby.elementAt(k);
                stringbuffer.append(", " + element.toString());
            }
        }

        // for update clause
        if (forupdate)
            stringbuffer.append(" for update");

        return stringbuffer.toString();
      
    }

}
