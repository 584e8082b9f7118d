package it.uniroma1.dis.quonto.mastro.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * OntologyMaker opens a window with the Concept, Role and TBox tabs (needs a display: run under
 * Xvfb).
 */
public class OntologyMakerTest {

	@Test
	public void opensTheThreeTabs() throws Exception {
		OntologyMaker.main(new String[0]);
		OntologyMaker frame = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof OntologyMaker && f.isVisible())
				frame = (OntologyMaker) f;
		assertNotNull(frame);
		try {
			JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
			assertEquals(3, tabs.getTabCount());
			assertEquals("Concept", tabs.getTitleAt(0));
			assertEquals("Role", tabs.getTitleAt(1));
			assertEquals("TBox", tabs.getTitleAt(2));
		} finally {
			frame.dispose();
		}
	}
}
