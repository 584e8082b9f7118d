/*
 * Pairs a complex view head with its view body, read as head :- body, and rejects a null for
 * either part at construction.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

public class ComplexView {
	
	private CViewHead cvh;
	private ViewBody vb;
	
	public ComplexView(CViewHead c, ViewBody v) throws MappingRewriterStructureException {
		if(c==null || v==null){
			throw new MappingRewriterStructureException("ComplexView constructor exception: a parameter must not be null");
		}
		cvh = c;
		vb = v;
	}
	
	public CViewHead getCViewHead(){
		return this.cvh;
	}
	
	public ViewBody getViewBody(){
		return this.vb;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }
        ComplexView om = (ComplexView) o;
        if (!om.getCViewHead().equals(this.cvh)) {
            return false;
        }
        if (!om.getViewBody().equals(this.vb)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = hash * 37 + this.cvh.hashCode();
        hash = hash * 41 + this.vb.hashCode();
        return hash;
    }
    
    @Override
	public String toString() {
    	// Prints the head, then :- with no spaces around it, then the body.
    	StringBuilder out = new StringBuilder("");
    	out.append(this.cvh.toString());
    	out.append(":-");
    	out.append(this.vb.toString());
    	return out.toString();
    }

}
