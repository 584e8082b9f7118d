/*
 * Keeps a mapping body as a list of SQL tokens and joins them back into one query string, which
 * toString wraps as Body(...).
 */
package mappingparser.utility.impl;

import java.util.Vector;

/**
 * <p>
 * 文件名：BodyItem.java
 * </p>
 * <p>
 * 描述：Body
 * </p>
 */
public class BodyItem {

    Vector<String> query = null;

    String bodyconstant = "";

    public BodyItem(Vector<String> query) {
        this.query = query;
    }

    /**
     * Joins the tokens with single spaces; a "." or "," takes the place of the space before it,
     * and SUM, AVG, MAX, MIN and COUNT get no space after them.
     */
    public String getQuery() {

        // Example: SELECT, t, ., a gives "SELECT t.a ", which keeps a trailing space, and COUNT,
        // (, x, ) gives "COUNT( x ) ".
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < query.size(); i++){
            String s = query.get(i);
            if(s.equals(".") || s.equals(","))
                {sb.deleteCharAt(sb.length() - 1);
                sb.append(s);}
            else if(s.equals("SUM") || s.equals("AVG") || s.equals("MAX") || s.equals("MIN") || s.equals("COUNT")){
                sb.append(s) ;
            }
            else{
                sb.append(s + " ");
            }
        }

        return sb.toString();

    }

    public void setQuery(Vector<String> query) {
        this.query = query;
    }

    public String toString() {
        return "Body(" + getQuery() + ")";
    }
}
