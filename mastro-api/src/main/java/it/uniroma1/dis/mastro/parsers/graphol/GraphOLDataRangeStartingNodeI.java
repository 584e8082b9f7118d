package it.uniroma1.dis.mastro.parsers.graphol;

/**
 * An interface implemented by {@link GraphOLNodeI} instances which can start a data range, but are
 * themselves not of built-in data range type (like {@link GraphOLDatatypeNode}).
 * 
 */
public interface GraphOLDataRangeStartingNodeI {
	
}
