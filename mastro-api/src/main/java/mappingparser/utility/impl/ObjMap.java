/*
 * Pairs a variable name with a SqlObjVarList, a functor over SQL values, and serves as one
 * ITypeMap entry of a MapClass.
 */
package mappingparser.utility.impl;

import mappingparser.utility.ITypeMap;

/**
 * <p>
 * 文件名：ObjMap.java
 * </p>
 * <p>
 * 描述：ObjMap
 * </p>
 */
public class ObjMap implements ITypeMap {

    /**
     * toString calls toString on this field, so it has to be non-null before the object is
     * printed.
     */
    private String var = null;

    private SqlObjVarList sqlobjvarlist = null;

    public ObjMap(String var, SqlObjVarList sqlobjvarlist) {
        this.var = var;
        this.sqlobjvarlist = sqlobjvarlist;
    }

    public SqlObjVarList getSqlObjVarList() {
        return sqlobjvarlist;
    }

    public String getVar() {
        return var;
    }

    public void setSqlObjVarList(SqlObjVarList sqlobjvarlist) {
        this.sqlobjvarlist = sqlobjvarlist;
    }

    public void setVar(String var) {
        this.var = var;
    }

    /**
     * Prints ObjMap(var,functor(args )) and takes the second part from SqlObjVarList.toString.
     */
    public String toString() {
        return "ObjMap(" + var.toString() + "," + sqlobjvarlist.toString() +
                ")";
    }
}
