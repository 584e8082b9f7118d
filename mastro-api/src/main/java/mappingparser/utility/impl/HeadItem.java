/*
 * Holds a mapping head as a list of FSAtom objects and prints it as Head (...), taking the text of
 * each atom from FSAtom.toString.
 */
package mappingparser.utility.impl;

import java.util.Vector;

/**
 * <p>
 * 文件名：HeadItem.java
 * </p>
 * <p>
 * 描述：Head
 * </p>
 */
public class HeadItem {

    Vector<FSAtom> cqBody = null;

    public HeadItem(Vector<FSAtom> atoms) {
        this.cqBody = atoms;
    }

    public Vector<FSAtom> getCQBody() {
        return cqBody;
    }

    public void setCQBody(Vector<FSAtom> cqBody) {
        this.cqBody = cqBody;
    }

    /**
     * Puts a comma with no space between atoms, so A(x) and B(x,y) give Head (A(x),B(x,y)).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        for(int j = 0; j < cqBody.size(); j++) {
            FSAtom atom = cqBody.get(j);
            if (j + 1 < cqBody.size()) {
                sb.append(atom.toString() + ",");
            }
            else {
                sb.append(atom.toString());
            }
        }
        return "Head (" + sb.toString() + ")";
    }
}
