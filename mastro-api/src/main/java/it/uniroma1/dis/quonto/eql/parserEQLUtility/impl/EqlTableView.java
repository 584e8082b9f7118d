package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import java.util.Iterator;
import java.util.Vector;

public class EqlTableView {
    
    private String nameView = null;
    
    private Vector<String> listattributes = null;
    
    private EqlQuery querySql = null;
    
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        nameView = name;
    }
    
    /**
     * @return Returns the name.
     */
    public String getName() {
        return nameView;
    }
    
    /**
     * @param attributes The attributes to set.
     */
    public void setListAttributes(Vector<String> attributes) {
        listattributes = attributes;
    }
    
    /**
     * @return Returns the attributes.
     */
    public Vector<String> getListAttributes() {
        return listattributes;
    }
    
    /**
     * @param query The query to set.
     */
    public void setQuerySql(EqlQuery query) {
        querySql = query;
    }
    
    /**
     * @return Returns the QuerySql.
     */
    public EqlQuery getQuerySql() {
        return querySql;
    }
    
     
    @Override
    public String toString() {
        // Name, attributes and query must all be set first, because a null list or query throws
        // NullPointerException.
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE VIEW ");
        buffer.append(nameView);
        buffer.append("(");
        Iterator it = listattributes.iterator();
        while(it.hasNext()){
            String str = (String) it.next();
            buffer.append(str);
            // Attributes are separated by a comma and a space with none trailing. For view v with ["a", "b"]
            // this gives "CREATE VIEW v(a, b)", followed by the query text.
            if(it.hasNext())
                buffer.append(", ");   
        }
        buffer.append(")");
        buffer.append(querySql.getSqlQuery());
        return buffer.toString();
    }
    

    
 }
