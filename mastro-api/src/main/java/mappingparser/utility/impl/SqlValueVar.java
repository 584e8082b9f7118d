/*
 * Describes one typed SQL value for ValueMap, which may be qualified by a relation; the two
 * constructors differ only in whether a relation is given.
 */
package mappingparser.utility.impl;

/**
 * <p>
 * 文件名：SqlValueVar.java
 * </p>
 * <p>
 * 描述：SqlValueVar
 * </p>
 */
public class SqlValueVar {
    String type = null;
    String relation = null;
    String value = null;

    public SqlValueVar(String type, String relation, String value){
        this.type = type;
        this.relation = relation;
        this.value = value;
    }

    /**
     * Leaves relation null, so toString leaves out the relation prefix.
     */
    public SqlValueVar(String type, String value){
        this.type = type;
        this.value = value;
    }

    public String getType(){
        return type;
    }

    public String getRelation(){
        return relation;
    }

    public String getValue(){
        return value;
    }

    public void setType(String type){
        this.type = type;
    }

    public void setRelation(String relation){
        this.relation = relation;
    }

    public void setValue(String value){
        this.value = value;
    }

    /**
     * With type string, relation t and value a, this prints string,t.a; without a relation it
     * prints string,a.
     */
    public String toString(){
        if(relation == null){
            return type + "," + value;
        }else{
            return type + "," + relation + "." + value;
        }
    }
}
