/*
 * A log4j appender that shows log messages in a Swing window, with one tab per logger name and the
 * newest message at the top of each tab. activateOptions must run before any event arrives,
 * because it creates the frame, the tabs and the lookup structures that append uses. append adds a
 * tab the first time a logger name is seen, and addMessage finds that tab's text area through the
 * name-to-index map. Closing the window exits the JVM.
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

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class VisualAppender extends AppenderSkeleton {

	private String Test;

	/**
	 * Maps each logger name to the index of its text area in areas. Area indexes are one less than
	 * tab indexes, since tab 0 is the fixed Main label: the first logger gets area 0 but tab 1.
	 */
	private Map<String, Integer> map;
	private JFrame frame; 
	private LinkedList<JTextArea> areas;
	private JTabbedPane tabs;

	public void setTest(String s) {
		System.out.println("SETTO TEST");
		this.Test = s;
	}

	public String getTest() {
		return Test;
	}

	public void activateOptions() {
		System.out.println("ATTIVAZIONE: " + this.getTest());
		map = new HashMap<String, Integer>();
		
		frame = new JFrame("LOG VIEWER");

		

		areas = new LinkedList<JTextArea>();


		tabs = new JTabbedPane();
		tabs.addTab("Main", new JLabel("Visual Appender v0.0.1 alpha"));

		frame.getContentPane().add(tabs);

		frame.setSize(1024, 768);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}

	/**
	 * Returns the index of the first tab whose title equals the argument, or -1 when none matches.
	 */
	private int getTabIndexByTitle(final String title) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabs.getTitleAt(i).equals(title))
				return i;
		}
		return -1;
	}
	
	private void addMessage(LoggingEvent event) {
		
		String name = event.getLoggerName();
		int tabIdx = map.get(name).intValue();
		JTextArea area = areas.get(tabIdx);
		// The whole text is rewritten with the new message in front, so the cost grows with the
		// tab's content; only the message's string form is shown, without level or time.
		area.setText(event.getMessage().toString() + "\n" + area.getText());	
		
	}

	protected void append(LoggingEvent event) {
		
		String name = event.getLoggerName();
		
		if (!map.containsKey(name)) {
		
			int areasNumber = areas.size();
		
			map.put(name, new Integer(areasNumber));
		
			JTextArea area = new JTextArea();
			
			areas.add(area);
			
			// The tab title is the part after the last dot, so loggers a.b.X and c.X both show the
			// title X but get separate tabs, and a name without a dot is used whole.
			tabs.addTab(name.substring(name.lastIndexOf(".") + 1), new JScrollPane(area));
		
			
		}
		
		addMessage(event);

	}

	public void close() {
	}

	public boolean requiresLayout() {
		return true;
	}

}
