/*
 * A log4j appender that opens a Swing window in activateOptions and gives each distinct logger
 * name its own tab with a text area, showing the newest message at the top. activateOptions
 * creates map, areas and tabs, so append depends on it having run. map stores a position in areas;
 * the matching tab sits one position later because of the initial "Main" tab.
 */
package it.uniroma1.dis.mastro.api.tools;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender con interfaccia grafica che mostra un'area di testo diversa per
 * ogni logger in tabs differenti
 */
public class VisualAppender extends AppenderSkeleton {

	private String Test;

	/**
	 * Maps a logger name to its index in areas, not to its tab index.
	 */
	private Map<String, Integer> map;

	private JFrame frame;

	private LinkedList<JTextArea> areas;

	private JTabbedPane tabs;

	public void setTest(String test) {
		System.out.println("SETTO TEST");
		Test = test;
	}

	public String getTest() {
		return Test;
	}

	@Override
	public void activateOptions() {
		System.out.println("ATTIVAZIONE: " + getTest());

		map = new HashMap<String, Integer>();

		frame = new JFrame("LOG VIEWER");

		areas = new LinkedList<JTextArea>();

		tabs = new JTabbedPane();

		tabs.addTab("Main", new JLabel("Visual Appender v0.0.1 alpha"));

		frame.getContentPane().add(tabs);

		frame.setSize(1024, 768);
		frame.setVisible(true);
		// Closing the window terminates the JVM.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	private int getTabIndexByTitle(String title) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabs.getTitleAt(i).equals(title))
				return i;
		}
		return -1;
	}

	private void addMessage(LoggingEvent event) {
		String name = event.getLoggerName();
		// append registers the name before calling this method, so the lookup is never null here.
		int tabIdx = map.get(name);
		JTextArea area = areas.get(tabIdx);
		// Prepends the new message, rewriting the whole text each time, so the newest message
		// appears first.
		area.setText(event.getMessage().toString() + "\n"
				+ area.getText());
	}

	@Override
	protected void append(LoggingEvent event) {
		String name = event.getLoggerName();
		if (!map.containsKey(name)) {
			// The size before adding equals the index the new area will take; for example, the
			// first logger seen gets 0.
			int areasNumber = areas.size();
			map.put(name, new Integer(areasNumber));
			JTextArea area = new JTextArea();
			areas.add(area);
			// The tab title is the text after the last dot, so "a.b.Foo" becomes "Foo"; with no
			// dot, lastIndexOf returns -1 and the full name is kept.
			tabs.addTab(name.substring(name.lastIndexOf(".") + 1),
					new JScrollPane(area));
		}
		addMessage(event);

	}

	@Override
	public void close() {
		System.out.println("CHIUSURA!!!");
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}
}
