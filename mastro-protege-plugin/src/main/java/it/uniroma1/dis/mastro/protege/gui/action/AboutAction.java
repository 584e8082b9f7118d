/*
 * Shows an about dialog with a logo, the API and plugin versions, credit lines and two buttons
 * that open a license window or the vendor site in the system browser. initialise reads both
 * versions from the plugin's own Maven pom.xml on the classpath and stores them in static fields,
 * which actionPerformed reads when it builds the version label. If initialise has not run or has
 * not found them, the label shows null. Each component goes on its own GridBagLayout row by
 * incrementing gridy. The license button hands the dialog to showLicense, which disposes it before
 * opening the license frame.
 */
package it.uniroma1.dis.mastro.protege.gui.action;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.apache.xerces.parsers.DOMParser;
import org.protege.editor.core.ui.action.ProtegeAction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Show the MASTRO plugin information and license
 *
 */

public class AboutAction extends ProtegeAction {

	/**
	 * Used only for the version label's text.
	 */
	private static final Color COLOR_RED = new Color(111, 10, 25);
	/**
	 * These fields are static, so values read by one instance's initialise are shared with every
	 * AboutAction, including one created in main.
	 */
	public static String mastroVersion;
	public static String pluginVersion;

	@Override
	public void initialise() throws Exception {
		DOMParser parser = new DOMParser();
		// If the pom.xml resource is absent, getResource returns null and the openStream call
		// throws, so initialise fails with that exception.
		parser.parse(new InputSource(getClass().getClassLoader().getResource("META-INF/maven/it.uniroma1.dis.mastro.protege/mastro-protege-plugin/pom.xml").openStream()));
		Document doc = parser.getDocument();
		// Every artifactId element is scanned in document order. Until both fields are set, a
		// later matching artifactId overwrites the value an earlier one set.
		NodeList artifactsId = doc.getElementsByTagName("artifactId");
		artifacts:
		for (int i = 0; i<artifactsId.getLength(); i++) {
			// This check runs before each element, so once both versions are known the rest of the
			// document is skipped. Because the fields are static, a repeat call on any instance
			// stops at the first element.
			if(mastroVersion!=null && pluginVersion!=null)
				break;
			else {
				Node artifactId = artifactsId.item(i);
				if(artifactId.getTextContent().trim().equals("mastro-api")) {
					// For an artifactId followed by a newline and then a version element, the
					// first sibling is the whitespace text node and the walk lands on the version
					// element. If the siblings run out first, continue artifacts moves on to the
					// next artifactId and leaves the field unset.
					Node version = artifactId.getNextSibling();
					// look for the following <version> element, skipping the node right after artifactId
					do {
						if (version == null)
							continue artifacts;
						version = version.getNextSibling();
					} while (!(version instanceof Element) || !version.getNodeName().equals("version"));
					// The version text is taken untrimmed, unlike the artifactId comparison, so
					// any whitespace inside the version element ends up in the label.
					mastroVersion = version.getTextContent();
				} else if (artifactId.getTextContent().trim().equals("mastro-protege-plugin")) {
					// The same sibling walk as above, for the plugin's own artifact.
					Node version = artifactId.getNextSibling();
					do {
						if (version == null)
							continue artifacts;
						version = version.getNextSibling();
					} while (!(version instanceof Element) || !version.getNodeName().equals("version"));
					pluginVersion = version.getTextContent();

				}
			}
		}
	}

	@Override
	public void dispose() throws Exception {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JPanel panel = new JPanel(new GridBagLayout());
		JDialog f = new JDialog();

		int gridy = 0;

		JButton b = new JButton();
		b.setBorder(BorderFactory.createEmptyBorder());
		b.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/mastro_logo.png")));
		b.setFocusPainted(false);
		// Only mouseClicked reacts; MouseListener requires the other handlers, so they are empty.
		b.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// getClickCount counts rapid successive clicks, so the message appears from the
				// fifth click of a quick series and again on each further click in that series.
				if (e.getClickCount() >= 5) {
					MastroDialog.showMessage("AYE!", "You clicked " + e.getClickCount() + " times a useless button: you won a free drink!", JOptionPane.INFORMATION_MESSAGE);
				}

			}
		});
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 10, 4, 10);
		constraints.weightx = 1D;
		constraints.weighty = 1D;

		panel.add(b, constraints);

		// String concatenation turns a version that was never set into the text null.
		JLabel mversion = new JLabel("Mastro version: "+ mastroVersion + "     Plug-in version: " + pluginVersion);
		mversion.setFont(new Font("Dialog", Font.BOLD, 16));
		mversion.setForeground(COLOR_RED);
		mversion.setHorizontalAlignment(SwingConstants.CENTER);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0D;
		constraints.weighty = 0D;
		panel.add(mversion, constraints);

		JLabel copiright = new JLabel("Copyright \u00a9 2017 Acme Labs");
		copiright.setHorizontalAlignment(SwingConstants.CENTER);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0D;
		constraints.weighty = 0D;
		panel.add(copiright, constraints);

		JLabel developers = new JLabel("Developed by Alice Example, Bob Example, Carol Example");
		developers.setFont(new Font("Dialog", Font.ITALIC, 11));
		developers.setHorizontalAlignment(SwingConstants.CENTER);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0D;
		constraints.weighty = 0D;
		panel.add(developers, constraints);

		JButton licenseButton = new JButton("License");
		// The Font constructor cannot set underline, so it is added through a TextAttribute map
		// and deriveFont. Together with the blue foreground, this gives the button a link-like
		// look.
		Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
		fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		Font boldUnderline = new Font(Font.SERIF, Font.BOLD, 12).deriveFont(fontAttributes);
		licenseButton.setFont(boldUnderline);
		licenseButton.setForeground(Color.BLUE);
		licenseButton.setBorder(BorderFactory.createEmptyBorder());
		licenseButton.setFocusPainted(false);
		// The lambda captures the about dialog so that showLicense can close it.
		licenseButton.addActionListener(l -> showLicense(f));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 1D;
		constraints.weighty = 1D;
		panel.add(licenseButton, constraints);

		JButton websiteButton = new JButton();
		websiteButton.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/obda_logo_t_small.png")));
		websiteButton.setBorder(BorderFactory.createEmptyBorder());
		websiteButton.setToolTipText("http://www.vendor.example/");
		websiteButton.setSelected(true);
		websiteButton.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// The browser is opened only where the platform supports Desktop. Any exception
				// from building the URI or from browse is discarded, so a click that cannot open
				// the browser has no visible effect.
				if (Desktop.isDesktopSupported()) {
					try {
						URI uri = new URI("http://www.vendor.example/");
						Desktop.getDesktop().browse(uri);
					} catch (Exception e1) {

					}
				}

			}
		});

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 1D;
		constraints.weighty = 1D;

		panel.add(websiteButton, constraints);

		f.setTitle("About Mastro Plugin");
		f.add(panel);
		// pack sizes the dialog to its components' preferred sizes before it is shown.
		// DISPOSE_ON_CLOSE releases the dialog when it is closed instead of only hiding it.
		f.pack();
		f.setVisible(true);
		f.setResizable(false);
		f.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Show the LICENSE (a text html page)
	 * 
	 * @param aboutDialog The parent JDIALOG
	 */
	private void showLicense(JDialog aboutDialog) {
		JEditorPane jep = new JEditorPane();
		jep.setEditable(false);
		jep.setContentType("text/html");
		jep.setFont(new Font("Dialog", Font.PLAIN, 12));
		// License.html is resolved relative to this class's package. If it is missing, url is
		// null, setPage throws, and the pane shows the fallback text with null as the location.
		URL url = AboutAction.class.getResource("License.html");
		try {
			jep.setPage(url);
		} catch (Exception e1) {
			jep.setText("File not found:\n" + url);
		}
		JScrollPane scrollPane = new JScrollPane(jep);
		JFrame f = new JFrame("License");
		f.getContentPane().add(scrollPane);
		f.setSize(800, 600);
		// The about dialog is disposed before the license frame appears, so only the license
		// window remains open.
		aboutDialog.dispose();
		f.setVisible(true);
	}

	/**
	 * Opens the dialog without the host application. initialise is not called, so both versions
	 * show null. Passing a null event works because actionPerformed never reads it.
	 */
	public static void main(String[] args) {
		AboutAction prova = new AboutAction();
		prova.actionPerformed(null);
	}

}
