/*
 * Pairs a variable name with a SqlValueVar as one ITypeMap entry of a MapClass; it is the value
 * counterpart of ObjMap.
 */
package mappingparser.utility.impl;

import mappingparser.utility.ITypeMap;

/**
 * <p>
 * 文件名：ValueMap.java
 * </p>
 * <p>
 * 描述：ValueMap
 * </p>
 */
public class ValueMap implements ITypeMap {

    private String var = null;

    private SqlValueVar sqlvaluevar = null;

    public ValueMap(String var, SqlValueVar sqlvaluevar){
        this.var = var;
        this.sqlvaluevar = sqlvaluevar;
    }

    public String getVar(){
        return var;
    }

    public SqlValueVar getSqlValueVar(){
        return sqlvaluevar;
    }

    public void setVar(String var){
        this.var = var;
    }

    public void setSqlValueVar(SqlValueVar sqlvaluevar){
        this.sqlvaluevar = sqlvaluevar;
    }

    /**
     * Prints ValueMap(var,type,value) or ValueMap(var,type,relation.value), taking the inner text
     * from SqlValueVar.toString, so sqlvaluevar has to be set first.
     */
    public String toString() {
        return "ValueMap(" + var + "," +  sqlvaluevar.toString() + ")";
    }

}
