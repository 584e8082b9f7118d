/*
 * Holds a functor name and its argument strings; ObjMap uses it to describe an object term built
 * from SQL values.
 */
package mappingparser.utility.impl;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * 文件名：SqlObjVarList.java
 * </p>
 * <p>
 * 描述：SqlObjVarList
 * </p>
 */
public class SqlObjVarList {
    /**
     * Printed before the arguments in parentheses; a null functor prints as the text null.
     */
    String functor = null;
    Vector<String> sqlObjVar = null;
    public SqlObjVarList(String functor, Vector<String> sqlObjVar) {
        this.functor = functor;
        this.sqlObjVar = sqlObjVar;
    }

    public String getFunctor() {
        return this.functor;
    }

    public Vector<String> getSqlObjVar() {
        return sqlObjVar;
    }

    public void setFunctor(String functor) {
        this.functor = functor;
    }

    public void setSqlObjVar(Vector<String> sqlObjVar) {
        this.sqlObjVar = sqlObjVar;
    }

    /**
     * Adds a space after every argument, so functor f with a and b prints f(a b ), and an empty
     * list prints f().
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        Iterator i = sqlObjVar.iterator();

        while(i.hasNext()){
            String s = (String)i.next();
            sb.append(s + " ");

        }
        return functor + "(" + sb.toString() + ")";
    }

}
