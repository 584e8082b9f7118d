/*
 * Names a projection and lists its index positions. The array passed in is stored and returned as
 * is, so a caller that changes it also changes equals, hashCode and toString. Equality needs the
 * same name and the same indexes in the same order, and toString prints, for example, "p[1,2]", or
 * "p[]" for an empty array.
 */
package it.uniroma1.dis.mastro.probeElements;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ProbeResultProjection {

	private String pv;
	private int[] index;
	
	public ProbeResultProjection(String name, int[] indexes){
		if (name!=null && indexes!=null){
			pv = name;
			index = indexes;
		}else{
			throw new UnsupportedOperationException("ProbeResultProjection constructor exception: a parameter must not be null");
		}
	}
	
	public int[] getIndex(){
		return index;
	}
	
	public String getName(){
		return pv;
	}
	
	public boolean equals(Object o){
		if (o==this)
			return true;
		if (o==null)
			return false;
		if (!(this.getClass()==o.getClass()))
			return false;
		// Boxing both arrays into lists and comparing them gives the same result as Arrays.equals,
		// which keeps equals consistent with the Arrays.hashCode used below.
		ProbeResultProjection om = (ProbeResultProjection)o;
		if (!om.getName().equals(getName()))
			return false;
		if (!(om.getIndex().length==index.length))
			return false;
		List<Integer> oldlist = new LinkedList<Integer>();
		List<Integer> newlist = new LinkedList<Integer>();
		int oldi=0;
		for (; oldi<this.getIndex().length; oldi++){
			oldlist.add(this.getIndex()[oldi]);
		}
		int newi=0;
		for (; newi<om.getIndex().length; newi++){
			newlist.add(om.getIndex()[newi]);
		}
		if (!oldlist.equals(newlist))
			return false;
		return true;
	}
	
	public int hashCode(){
	    int hash = 7;
	    hash = hash * 37 + pv.hashCode();
	    hash = hash * 41 + Arrays.hashCode(index);
	    return hash;	
	}
	
	public String toString(){
		StringBuilder out = new StringBuilder("");
		out.append(getName());
		out.append("[");
		int i = 0;
		// The comma is added only while another index follows, so none comes after the last one.
		for (;i < index.length;){
			out.append(index[i]);
			i++;
			if (i < index.length){
				out.append(",");
			}
		}
		out.append("]");
		return out.toString();
	}
}
