/*
 * Wraps a list of ITypeMap entries, such as ObjMap and ValueMap, and prints them together inside
 * Map(...).
 */
package mappingparser.utility.impl;

import mappingparser.utility.ITypeMap;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * 文件名：MapClass.java
 * </p>
 * <p>
 * 描述：Maps
 * </p>
 */
public class MapClass {

    Vector<ITypeMap> maps = null;

    public MapClass(Vector<ITypeMap> maps) {
        this.maps = maps;
    }

    public void setMaps(Vector<ITypeMap> maps) {
        this.maps = maps;
    }

    public Vector<ITypeMap> getMaps() {
        return this.maps;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator i = maps.iterator();


            // Adds a space after every entry, so the output ends with a space before the closing
            // parenthesis, e.g. Map(ObjMap(...) ValueMap(...) ).
            while(i.hasNext()) {
            ITypeMap typemap = (ITypeMap)i.next();
            sb.append(typemap.toString() + " ");
        }
        return "Map(" + sb.toString() + ")";
    }
}
