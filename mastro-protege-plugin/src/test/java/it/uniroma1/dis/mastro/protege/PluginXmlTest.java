/*
 * Reads the plugin.xml found on the test class path and checks each extension that names a class.
 * The class must load without being initialised and must extend or implement the type that its
 * extension point requires. Each registered class is recorded by its short name against the last
 * segment of its point. The resulting map must equal the expected thirteen entries: one reasoner
 * factory, six views and six menu actions.
 */
package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.protege.editor.core.ui.action.ProtegeAction;
import org.protege.editor.owl.model.inference.ProtegeOWLReasonerInfo;
import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The plugin.xml that Protégé reads registers the reasoner, the six views and the six menu actions,
 * each class loadable and of the type its extension point asks for.
 */
public class PluginXmlTest {

	@Test
	public void everyRegisteredClassLoadsAndHasItsExtensionPointType() throws Exception {
		// Maps each accepted extension point to the supertype its class must have; any other point
		// fails the test.
		Map<String, Class<?>> pointTypes = new HashMap<String, Class<?>>();
		pointTypes.put("org.protege.editor.owl.inference_reasonerfactory", ProtegeOWLReasonerInfo.class);
		pointTypes.put("org.protege.editor.core.application.ViewComponent", AbstractOWLViewComponent.class);
		pointTypes.put("org.protege.editor.core.application.EditorKitMenuAction", ProtegeAction.class);

		Document doc;
		// getResourceAsStream gives null when the file is missing, which the assertion reports
		// before parsing is tried.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.xml")) {
			assertNotNull("plugin.xml is not on the class path", in);
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}

		Map<String, String> registered = new TreeMap<String, String>();
		NodeList extensions = doc.getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			NodeList classes = extension.getElementsByTagName("class");
			if (classes.getLength() == 0)
				continue; // the Mastro menu itself
			String point = extension.getAttribute("point");
			// Only the value of the first class element in an extension is checked.
			String className = ((Element) classes.item(0)).getAttribute("value");
			Class<?> type = pointTypes.get(point);
			assertNotNull("unknown extension point " + point, type);
			// Passing false loads the class without running its static initialisers; a class that
			// cannot be found throws here.
			Class<?> cls = Class.forName(className, false, getClass().getClassLoader());
			assertTrue(className + " is not a " + type.getSimpleName(), type.isAssignableFrom(cls));
			// For example, point org.protege.editor.owl.inference_reasonerfactory is recorded as
			// inference_reasonerfactory. Two registrations with the same short name would fill a
			// single entry.
			registered.put(className.substring(className.lastIndexOf('.') + 1), point.substring(point.lastIndexOf('.') + 1));
		}

		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("MastroReasonerInfo", "inference_reasonerfactory");
		for (String view : new String[] { "MastroConfigurationViewComponent", "MastroMappingsViewComponent", "MastroViewsViewComponent",
				"MastroQueryViewComponent", "MastroQueryCatalogViewComponent", "MastroConsistencyCheckViewComponent" })
			expected.put(view, "ViewComponent");
		for (String action : new String[] { "AboutAction", "HelpAction", "MastroPropertiesAction", "MappingsStatisticsAction",
				"ApproximationAction", "ExportR2RMLAction" })
			expected.put(action, "EditorKitMenuAction");
		// Map equality means one extra, missing or misfiled registration fails the test. The
		// TreeMaps keep the failure message in sorted order.
		assertEquals(expected, registered);
	}
}
