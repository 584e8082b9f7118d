/*
 * Holds a mapping head and body as strings behind the OBDAPrimitiveView getters; the constructor
 * overwrites the empty-string defaults with its arguments as given.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAPrimitiveView;

/**
 * Bean
 */
public class PrimitiveViewBean implements OBDAPrimitiveView {
    
    private String head = "";
    private String body = "";

    public PrimitiveViewBean ( String mappingHead, String mappingBody ) {
        this.head = mappingHead;
        this.body = mappingBody;
    }

    public String getBody() { return this.body; }
    public String getHead() { return this.head; }
    
    public int hashCode() {
        return this.body.hashCode()*32 + super.hashCode()*15;
    }
    
    /**
     * With head h and body b, the result is PV, then HEAD h and BODY b on their own lines, ending
     * with a newline.
     */
    public String toString() {
        String descr = "PV ";
        descr = descr.concat("\nHEAD " + this.head);
        descr = descr.concat("\nBODY " + this.body);
        return descr.concat("\n");
    }
}
