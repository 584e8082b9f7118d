package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.protege.filters.OntologyPredicateMappingNameFilter;
import it.uniroma1.dis.mastro.protege.gui.ViewDenialConstraintListCellRenderer;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.Document;
import javax.swing.text.View;

import org.junit.Test;

import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.tools.Parser;

/**
 * The plug-in's list, search and text field helpers, on plain input.
 */
public class GuiUtilsTest {

	private final SymbolManager sm = SymbolManager.getSymbolManager("GuiUtilsTest");
	private final Parser parser = new Parser(sm);

	@Test
	public void searchStartingWithIMatchesInvalidMappingsByNameOnly() {
		MappingAssertion m = sm.createMappingAssertion("m1", parser.parseOntologyAtom("Person(x)"),
				parser.parseMappingAssertionBody("w(x)"));
		m.setIsValid(false);
		assertFalse(new OntologyPredicateMappingNameFilter("Item").accept(m));
		assertTrue(new OntologyPredicateMappingNameFilter("i").accept(m));
	}

	@Test
	public void denialBodyWithAngleBracketsIsShownAsText() throws Exception {
		ViewDenialConstraint den = new ViewDenialConstraint(parser.parseViewQuery("d(x) :- v(x, '<none>'^^xsd:string)"));
		String[] shown = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			JLabel label = (JLabel) new ViewDenialConstraintListCellRenderer()
					.getListCellRendererComponent(new JList<ViewDenialConstraint>(), den, 0, false, false);
			Document doc = ((View) label.getClientProperty(BasicHTML.propertyKey)).getDocument();
			try {
				shown[0] = doc.getText(0, doc.getLength());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(shown[0], shown[0].contains("v(x, <none>)"));
	}
}
