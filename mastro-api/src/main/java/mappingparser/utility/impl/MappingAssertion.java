/*
 * Holds one parsed mapping assertion (head atoms, map of term mappings and SQL body), which
 * MappingParser builds and OWL2QuontoMapping reads back through the getters to make a GAV mapping.
 */
package mappingparser.utility.impl;

/**
 * <p>
 * 文件名：MappingAssertion.java
 * </p>
 * <p>
 * 描述：Mapping Assertion
 * </p>
 */
public class MappingAssertion {

    HeadItem head = null;

    MapClass mapclass = null;

    BodyItem body = null;



    public MappingAssertion(HeadItem head, MapClass mapclass,
                            BodyItem body){
        this.head = head;
        this.mapclass = mapclass;
        this.body = body;

    }

    public HeadItem getHead(){
        return this.head;
    }

    public MapClass getMapClass(){
        return mapclass;
    }

    public BodyItem getBody(){
        return body;
    }

    public void setHead(HeadItem head){
        this.head = head;
    }

    /**
     * Replaces the map that getMapClass returns.
     */
    public void setVectorMap(MapClass mapclass){
        this.mapclass = mapclass;
    }

    public void setBody(BodyItem body){
        this.body = body;
    }
    /**
     * Each part's toString is called, so a part left null makes this throw a NullPointerException.
     */
    public String toString(){
        return "MappingAssertion("+head.toString() +
                ",\n" +
                "                                   "+mapclass.toString() +
                ",\n" +
                "                                   "+body.toString() +
                ")";
    }
}
