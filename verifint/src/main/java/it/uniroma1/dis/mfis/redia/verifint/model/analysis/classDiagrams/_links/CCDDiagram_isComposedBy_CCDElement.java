/*
 * Records that an element belongs to a diagram, in both directions. addLink gives a fresh link to
 * the diagram and then to the element. removeLink calls removeElement and unsetDiagram in that
 * same order.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDElement;

public class CCDDiagram_isComposedBy_CCDElement {
	protected CCDDiagram diagram;
	protected CCDElement element;
	
	/**
	 * Protected so that links are built only by addLink and removeLink, which update both ends.
	 */
	protected CCDDiagram_isComposedBy_CCDElement(CCDDiagram diagram, CCDElement element) {
		this.diagram = diagram;
		this.element = element;
	}

	public static void addLink(CCDDiagram diagram, CCDElement element) {
		CCDDiagram_isComposedBy_CCDElement link = new CCDDiagram_isComposedBy_CCDElement(diagram, element);
		
		diagram.addElement(link);
		element.setDiagram(link);
	}
	
	/**
	 * Does not reuse the link made by addLink. It builds a new one with the same pair, so both
	 * ends receive only the diagram and element this link carries.
	 */
	public static void removeLink(CCDDiagram diagram, CCDElement element) {
		CCDDiagram_isComposedBy_CCDElement link = new CCDDiagram_isComposedBy_CCDElement(diagram, element);
		
		diagram.removeElement(link);
		element.unsetDiagram(link);
	}
	
	public CCDDiagram getDiagram() {
		return diagram;
	}
	
	public CCDElement getElement() {
		return element;
	}
}
