/*
 * Holds one atom: a URI applied to a list of argument strings, printed in functional form;
 * HeadItem builds its head from these.
 */
package mappingparser.utility.impl;

import java.util.Vector;

/**
 * <p>
 * 文件名：FSAtom.java
 * </p>
 * <p>
 * 描述：FSAtom
 * </p>
 */
public class FSAtom {

    String uri = null;

    Vector<String> atoms = null;

    public FSAtom(String uri, Vector<String> atoms) {
        this.uri = uri;
        this.atoms = atoms;
    }

    public String getURI() {
        return uri;
    }

    public Vector<String> getAtoms() {
        return atoms;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public void setAtoms(Vector<String> atoms) {
        this.atoms = atoms;
    }

    /**
     * Puts a comma between arguments with no spaces, so uri p with x and y prints p(x,y), and an
     * empty list prints p().
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        for (int j = 0; j < atoms.size(); j++) {
            String atom = atoms.get(j);
            if (j + 1 < atoms.size()) {
                sb.append(atom + ",");
            }
            else {
                sb.append(atom);
            }
        }
        return uri + "(" + sb.toString() + ")";
    }
}
