/*
 * Static Swing helpers that open windows about one query or about the ontology approximation. The
 * rewriting, mapping and unfolding viewers each turn a list of strings into a MastroListModel, put
 * it in a scroll pane and bind the platform copy shortcut. The log window pulls rows from a
 * ProtegeQueryMonitor through refreshLog, and its refresh button repeats that pull. The
 * approximation window translates a DL-Lite TBox for its first tab, and a right-click there leads
 * to exportTBox, which writes the shared MastroHub TBox to an .owl file. Failures are reported
 * through MastroDialog.showDetailedMessage with the formatted stack trace.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import com.hp.hpl.jena.sparql.lib.org.json.JSONException;
import com.hp.hpl.jena.sparql.lib.org.json.JSONObject;
import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecordDetail;

import it.uniroma1.dis.mastro.api.r2rml.impl.sql.SQLUtils;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.AxiomListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.OWLAxiomListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.QueryMappingRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.QueryOntologyRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.QueryViewRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.models.MastroTableModel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.utils.MastroSwingUtilities;
import it.uniroma1.dis.mastro.protege.utils.TableColumnAdjuster;
import it.uniroma1.dis.mastro.serializers.DLLiteToOWLTranslator;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.protege.editor.core.ui.view.ViewComponent;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

/**
 * Holds no state of its own; every method is static and builds a new dialog each call, so opening
 * the same query twice yields two independent windows.
 */
public class ResultsDialog {

    

    public static void showQueryReportDialog(String queryId, String sparql, List<QueryRecordDetail> details, List<String> sqlJsonInfos, List<String> rewritings, List<String> mappings, List<String> unfoldings) {
    		
    		LocalDateTime ldtReport= LocalDateTime.now();
    		ldtReport.getYear();
    		ldtReport.getMonthValue();
    		ldtReport.getDayOfMonth();
    		ldtReport.getHour();
    		ldtReport.getMinute();
    		ldtReport.getSecond();
    		
    		
    		JPanel content = new JPanel();
    		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
			
		}


	/**
	 * Shows each rewriting string as one list entry, in the order given, drawn by
	 * QueryOntologyRewritingListCellRenderer; an empty list gives an empty scrollable window.
	 */
	public static void showRewritingDialog(String queryId, List<String> rewritings){
		
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

		// JOptionPane supplies the frame and an OK button that closes the dialog; with a null
		// parent the dialog is not tied to any Protégé window.
		JOptionPane op = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
		final JDialog dialog = op.createDialog(null, queryId+" ontology rewriting");

		dialog.setFont(new Font("Dialog",Font.PLAIN,12));
		
		final JList<String> jrewritings = new JList<String>();
		MastroListModel<String> lm = new MastroListModel<String>();
		for(String rewriting : rewritings){
			lm.addElement(rewriting);
		}
		jrewritings.setModel(lm);
		jrewritings.setAlignmentX(Component.LEFT_ALIGNMENT);
		jrewritings.setCellRenderer(new QueryOntologyRewritingListCellRenderer());
		InputMap im = jrewritings.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = jrewritings.getActionMap();
		// Copies every selected entry, each followed by a blank line, so selecting "a" and "b"
		// puts "a\n\nb\n\n" on the clipboard; with nothing selected the clipboard is set to an
		// empty string.
		Action copyAction = new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
		            List<String> selectedValues = jrewritings.getSelectedValuesList();
		            String copiedText = "";
		            for (String s : selectedValues) {
		               copiedText += s+"\n\n";
		            }
		            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		            cb.setContents(new StringSelection(copiedText), null);
		        }
		 };
		 // The menu shortcut mask is Ctrl on most platforms and Command on macOS, and the binding
		 // applies only while the list has focus.
		 im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		 am.put("Copy", copyAction);
		 JScrollPane pmScrollPane = new JScrollPane(jrewritings);
		 pmScrollPane.setPreferredSize(new Dimension(800, 500));
		 content.add(pmScrollPane);
		
		dialog.pack();
		// createDialog returns a modal dialog, so the modality must be switched to modeless before
		// setVisible, otherwise setVisible would block the caller until the window closed.
		dialog.setModalityType(Dialog.ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(true);
		dialog.setVisible(true);
		return;
	}
	
	/**
	 * Same construction as showRewritingDialog, but entries are drawn by
	 * QueryMappingRewritingListCellRenderer and the title names the mapping rewriting.
	 */
	public static void showMappingDialog(String queryId, List<String> mappings){
		
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

		JOptionPane op = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
		final JDialog dialog = op.createDialog(null, queryId+" mapping rewriting");

		dialog.setFont(new Font("Dialog",Font.PLAIN,12));
		
		final JList<String> jmappings = new JList<String>();
		MastroListModel<String> lm = new MastroListModel<String>();
		for(String mapping : mappings){
			lm.addElement(mapping);
		}
		jmappings.setModel(lm);
		jmappings.setAlignmentX(Component.LEFT_ALIGNMENT);
		jmappings.setCellRenderer(new QueryMappingRewritingListCellRenderer());
		InputMap im = jmappings.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = jmappings.getActionMap();
		Action copyAction = new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
		            List<String> selectedValues = jmappings.getSelectedValuesList();
		            String copiedText = "";
		            for (String s : selectedValues) {
		               copiedText += s+"\n\n";
		            }
		            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		            cb.setContents(new StringSelection(copiedText), null);
		        }
		 };
		 im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		 am.put("Copy", copyAction);
		 JScrollPane pmScrollPane = new JScrollPane(jmappings);
		 pmScrollPane.setPreferredSize(new Dimension(800, 500));
		 content.add(pmScrollPane);
		
		dialog.pack();
		dialog.setModalityType(Dialog.ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(true);
		dialog.setVisible(true);
		return;
		
	}
	
	/**
	 * Unlike the other two list viewers, each entry is rewritten before display: it is passed
	 * through SQLUtils.prettify and prefixed with a numbered id line.
	 */
	public static void showUnfoldingDialog(String queryId, List<String> unfoldings){
		
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

		JOptionPane op = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
		final JDialog dialog = op.createDialog(null, queryId + " view rewriting");

		dialog.setFont(new Font("Dialog",Font.PLAIN,12));
		
		final JList<String> junfoldings = new JList<String>();
		MastroListModel<String> lm = new MastroListModel<String>();
		// The post-increment numbers entries from zero in list order, so three unfoldings become
		// entries headed "--id 0", "--id 1" and "--id 2", each on its own line above the
		// prettified SQL.
		int i = 0;
		for(String unfolding : unfoldings){
			lm.addElement("--id "+i++ +"\n"+SQLUtils.prettify(unfolding));
		}
		junfoldings.setModel(lm);
		junfoldings.setAlignmentX(Component.LEFT_ALIGNMENT);
		junfoldings.setCellRenderer(new QueryViewRewritingListCellRenderer());
		InputMap im = junfoldings.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = junfoldings.getActionMap();
		// The copy action copies the decorated entries, id line included, not the raw strings
		// passed in.
		Action copyAction = new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
		            List<String> selectedValues = junfoldings.getSelectedValuesList();
		            String copiedText = "";
		            for (String s : selectedValues) {
		               copiedText += s+"\n\n";
		            }
		            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		            cb.setContents(new StringSelection(copiedText), null);
		        }
		 };
		 im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		 am.put("Copy", copyAction);
		 JScrollPane pmScrollPane = new JScrollPane(junfoldings);
		 pmScrollPane.setPreferredSize(new Dimension(800, 500));
		 content.add(pmScrollPane);
		
		dialog.pack();
		dialog.setModalityType(Dialog.ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(true);
		dialog.setVisible(true);
		return;
	}


	/**
	 * Opens a non-resizable, modeless log window for one query, with the table on the first grid
	 * row and a refresh button right-aligned beneath it.
	 */
	public static void showLogDialog(String queryId, ProtegeQueryMonitor monitor) {
		JPanel content = new JPanel();
		content.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();


		final JTable jlog = new JTable();
		// With automatic row sorting, every setModel done in refreshLog installs a fresh sorter,
		// so a refresh resets any sort the user picked.
		jlog.setAutoCreateRowSorter(true);

		// The first fill happens before the scroll pane is sized and the dialog packed, so the
		// packed layout already reflects the adjusted column widths.
		refreshLog(jlog, monitor, queryId);

		jlog.setAlignmentX(Component.LEFT_ALIGNMENT);
		JScrollPane pmScrollPane = new JScrollPane(jlog);
		pmScrollPane.setPreferredSize(new Dimension(800, 600));

		constraints.gridy = 0;
		content.add(pmScrollPane, constraints);

		JButton refreshBtn = new JButton();
		refreshBtn= new JButton();
		refreshBtn.setToolTipText("Refresh");
		refreshBtn.setBorder(BorderFactory.createEmptyBorder());
		refreshBtn.setContentAreaFilled(false);
		refreshBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		refreshBtn.setIcon(new ImageIcon(ResultsDialog.class.getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_refresh_black_24dp_1x.png")));
		refreshBtn.setMargin(new Insets(2, 0, 2, 0));
		refreshBtn.setMaximumSize(new Dimension(28, 28));
		refreshBtn.setMinimumSize(new Dimension(28, 28));
		refreshBtn.setPreferredSize(new Dimension(28, 28));
		// Each click re-reads the full log from the monitor and replaces the table model, so new
		// log rows appear only on refresh.
		refreshBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshLog(jlog, monitor, queryId);
			}
		});


		// A fresh constraints object keeps the table's settings from carrying over; EAST pushes
		// the button to the right edge of its cell.
		constraints = new GridBagConstraints();
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.EAST;
		content.add(refreshBtn, constraints);

		JDialog dialog = new JDialog();
		dialog.setModalityType(Dialog.ModalityType.MODELESS);

		dialog.setTitle(queryId+" log");
		dialog.add(content);
		dialog.setFont(new Font("Dialog",Font.PLAIN,12));
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		dialog.setVisible(true);


	}

	/**
	 * Rebuilds the table from the monitor's log and rebinds the copy action, so it serves both the
	 * first fill and every later refresh.
	 */
	private static void refreshLog(final JTable jlog, ProtegeQueryMonitor monitor, String queryId) {
		// Asks for the range starting at 0 with the current log count as the third argument, read
		// just before the fetch.
		List<String> queryLog = monitor.mtq_getQueryLog(queryId, 0, monitor.mtq_getQueryLogCount(queryId));
		final MastroTableModel mtm = new MastroTableModel();
		final String[] columnIdentifiers = {"ts","message","thread_type","moreText"};
		// One row per log entry and one column per key in columnIdentifiers; with an empty log the
		// array has no rows, the inner loop never runs and the table shows only headers.
		String[][] dataVector = new String[queryLog.size()][columnIdentifiers.length];
		for (int i = 0; i < dataVector.length; i++) {
			String logRow = queryLog.get(i);
			try {
				JSONObject jsonObject = new JSONObject(logRow);
				// For a row such as {"ts":"t1","message":"start","thread_type":2}, the cells
				// become "t1", "start", the name threadName gives for 2, and "" for moreText.
				for (int j = 0; j < dataVector[0].length; j++) {
					// A column key missing from a log row (moreText often is) gives "". thread_type
					// is read as a string first, then replaced by the name that threadName maps its
					// integer value to.
					String value = jsonObject.optString(columnIdentifiers[j]);
					if (columnIdentifiers[j].equals("thread_type")) {
						value=MastroSwingUtilities.threadName(jsonObject.getInt(columnIdentifiers[j]));
					}
					dataVector[i][j] = value;
				}
			} catch (JSONException e) {
				// Any unreadable row, or a thread_type that is missing or not an integer, aborts
				// the whole refresh before setModel, so the table keeps whatever model it had.
				MastroDialog.showDetailedMessage("ERROR!", "Error reading query log", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// The copy action must be rebound after each new model because it captures this refresh's
		// mtm; the put calls replace the action bound on the previous refresh.
		mtm.setDataVector(dataVector,columnIdentifiers);
		jlog.setModel(mtm);
		InputMap im = jlog.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = jlog.getActionMap();
		// Copies only the first selected row, as its four cell values each followed by a space.
		Action copyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int viewRow = jlog.getSelectedRow();
				// With no selection the clipboard is left unchanged, unlike the list viewers,
				// which copy an empty string.
				if (viewRow < 0) {
					return;
				}
				// the table may be sorted, so map the selected view row to the model row
				int modelRow = jlog.convertRowIndexToModel(viewRow);
				String copiedText = "";
				for (int i = 0; i < columnIdentifiers.length; i++) {
					copiedText += mtm.getValueAt(modelRow, i)+" ";
				}
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}
		};
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		am.put("Copy", copyAction);
		// Column widths are recomputed from the new data on every refresh.
		TableColumnAdjuster tca = new TableColumnAdjuster(jlog);
		tca.adjustColumns();
	}
    
    
    
    

	/**
	 * Shows the name/value pairs of a query record as a two-column table, one row per detail in
	 * list order.
	 */
	public static void showDetailsDialog(ViewComponent queryView, String selectedQueryId, List<QueryRecordDetail> queryDetails) {
		JPanel content = new JPanel();
		content.setLayout(new GridBagLayout());

		JOptionPane op = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
		final JDialog dialog = op.createDialog(queryView, selectedQueryId+" details");
		dialog.setFont(new Font("Dialog",Font.PLAIN,12));
		GridBagConstraints constraints = new GridBagConstraints();
		int row = 0;
		// The row and column counts given here are discarded when setModel installs infoTableModel
		// below.
		final JTable table = new JTable(queryDetails.size(), 2);
		MastroTableModel infoTableModel=new MastroTableModel();
		String[][] dataVector = new String[queryDetails.size()][2];
		for (QueryRecordDetail qrd : queryDetails) {
			dataVector[row][0]=qrd.getName();
			dataVector[row][1]=qrd.getValue();
			row++;
		}
		// Blank column names, and since the table is added without a scroll pane, no header row is
		// shown in any case.
		String[] cols = {"",""};
		infoTableModel.setDataVector(dataVector, cols);
		table.setModel(infoTableModel);
		TableColumnAdjuster tca = new TableColumnAdjuster(table);
		tca.adjustColumns();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		content.add(table, constraints);
		dialog.pack();
		// The fixed 400 by 300 size replaces the packed size, and setLocationRelativeTo(null) then
		// centers on the screen rather than on queryView.
		dialog.setSize(400, 300);
		dialog.setModalityType(Dialog.ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		dialog.setVisible(true);


	}
	
	

	
    /**
     * Builds four tabs: the DL-Lite axioms translated from tbox, then rejected, translated and
     * approximated axioms from the rej, trans and app string lists.
     */
    public static void showApproximationDialog(ITBox tbox, List<String> rej, List<String> app, List<String> trans){

		JTabbedPane content = new JTabbedPane();

        DLLiteToOWLTranslator translator = new DLLiteToOWLTranslator(tbox);
		final MastroListModel<OWLAxiom> usedModel = new MastroListModel<OWLAxiom>();
        try {
			// The current ontology in MastroHub must have an IRI, since get() is called on it
			// without a check.
			OWLOntology owltbox = translator.translator(MastroHub.owlOntology.getOntologyID().getOntologyIRI().get());

            for (OWLAxiom s : owltbox.getAxioms()) {
                usedModel.addElement(s);
            }
		} catch (OWLOntologyCreationException | OWLOntologyStorageException | OntologyAlphabetException | PrefixManagerException e) {
			// On a translation error the message is shown and the method goes on, so the dialog
			// still opens with an empty first tab.
			MastroDialog.showDetailedMessage("ERROR!",
					"Error translating Mastro tbox in OWLOntology...", ExceptionManager.formatStackTrace(e),
					JOptionPane.ERROR_MESSAGE);
		}
        final JList<OWLAxiom> usedAxiomsList = new JList<OWLAxiom>();
        usedAxiomsList.setModel(usedModel);
        usedAxiomsList.setAlignmentX(Component.LEFT_ALIGNMENT);
        usedAxiomsList.setCellRenderer(new OWLAxiomListCellRenderer());
        usedAxiomsList.setToolTipText("The following DL-Lite axioms of the ontology are the ones that Mastro is using for reasoning and query answering purposes.");

        // Only mousePressed does anything; the other callbacks are required by MouseListener.
        usedAxiomsList.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				// The press is passed straight to showPopupMenu, which itself ignores every button
				// but the third.
				showPopupMenu(e);
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
        
        InputMap usedInputMap = usedAxiomsList.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap usedActionMap = usedAxiomsList.getActionMap();
        // Same copy behaviour as the string lists, using each axiom's toString form.
        Action usedCopyAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                List<OWLAxiom> selectedValues = usedAxiomsList.getSelectedValuesList();
                String copiedText = "";
                for (OWLAxiom s : selectedValues) {
                   copiedText += s+"\n\n";
                }
                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                cb.setContents(new StringSelection(copiedText), null);
            }
         };
         usedInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
         usedActionMap.put("Copy", usedCopyAction);
         JScrollPane usedAxiomsScrollPane = new JScrollPane(usedAxiomsList);

		content.addTab("DL-Lite Ontology Axioms", usedAxiomsScrollPane);

		// The three remaining tabs share one pattern and differ only in their source list and
		// tooltip.
		final JList<String> rejectedAxiomsList = new JList<String>();
		final MastroListModel<String> rejectedModel = new MastroListModel<String>();
		for(String s : rej){
			rejectedModel.addElement(s);
		}
		rejectedAxiomsList.setModel(rejectedModel);
		rejectedAxiomsList.setAlignmentX(Component.LEFT_ALIGNMENT);
		rejectedAxiomsList.setCellRenderer(new AxiomListCellRenderer());
		rejectedAxiomsList.setToolTipText("The following axioms of the ontology are completely outside of DL-Lite, "
				+ "and the approximation has not been able to preserve any of their entailments " + 
				"for Mastro's DL-Lite ontology.");
		InputMap rejectedInputMap = rejectedAxiomsList.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap rejectedActionMap = rejectedAxiomsList.getActionMap();
		Action rejectedCopyAction = new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
		            List<String> selectedValues = rejectedAxiomsList.getSelectedValuesList();
		            String copiedText = "";
		            for (String s : selectedValues) {
		               copiedText += s+"\n\n";
		            }
		            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		            cb.setContents(new StringSelection(copiedText), null);
		        }
		 };
		 rejectedInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		 rejectedActionMap.put("Copy", rejectedCopyAction);
		 JScrollPane rejectedAxiomsScrollPane = new JScrollPane(rejectedAxiomsList);
		 content.addTab("Rejected Axioms", rejectedAxiomsScrollPane);

		final JList<String> translatedAxiomsList = new JList<String>();
		final MastroListModel<String> translatedModel = new MastroListModel<String>();
		for(String s : trans){
			translatedModel.addElement(s);
		}
		translatedAxiomsList.setModel(translatedModel);
		translatedAxiomsList.setAlignmentX(Component.LEFT_ALIGNMENT);
		translatedAxiomsList.setCellRenderer(new AxiomListCellRenderer());
		translatedAxiomsList.setToolTipText("The following axioms of the ontology are expressed in a form that is outside of DL-Lite, but they " + 
		"have been completely translated into DL-Lite to capture all their entailmentes for Mastro's DL-Lite ontology.");
		InputMap translatedInputMap = translatedAxiomsList.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap translatedActionMap = translatedAxiomsList.getActionMap();
		Action translatedCopyAction = new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
		            List<String> selectedValues = translatedAxiomsList.getSelectedValuesList();
		            String copiedText = "";
		            for (String s : selectedValues) {
		               copiedText += s+"\n\n";
		            }
		            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		            cb.setContents(new StringSelection(copiedText), null);
		        }
		 };
		translatedInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		translatedActionMap.put("Copy", translatedCopyAction);
		JScrollPane translatedAxiomsScrollPane = new JScrollPane(translatedAxiomsList);
		content.addTab("Translated Axioms", translatedAxiomsScrollPane);

		final JList<String> approximatedAxiomsList = new JList<String>();
		final MastroListModel<String> approximatedModel = new MastroListModel<String>();
		for(String s : app){
			approximatedModel.addElement(s);
		}
		approximatedAxiomsList.setModel(approximatedModel);
		approximatedAxiomsList.setAlignmentX(Component.LEFT_ALIGNMENT);
		approximatedAxiomsList.setCellRenderer(new AxiomListCellRenderer());
		approximatedAxiomsList.setToolTipText("The following axioms of the ontology are outside of DL-Lite, "
				+ "and have been approximated to preserve a portion of their entailments " + 
				"for Mastro's DL-Lite ontology.");
		InputMap approximatedInputMap = approximatedAxiomsList.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap approximatedActionMap = approximatedAxiomsList.getActionMap();
		Action approximatedCopyAction = new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
		            List<String> selectedValues = approximatedAxiomsList.getSelectedValuesList();
		            String copiedText = "";
		            for (String s : selectedValues) {
		               copiedText += s+"\n\n";
		            }
		            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		            cb.setContents(new StringSelection(copiedText), null);
		        }
		 };
		 approximatedInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		 approximatedActionMap.put("Copy", approximatedCopyAction);
		 JScrollPane approximatedAxiomsScrollPane = new JScrollPane(approximatedAxiomsList);
		 content.addTab("Approximated Axioms", approximatedAxiomsScrollPane);

		// A plain JDialog, not a JOptionPane one, so there is no OK button and the dialog keeps
		// JDialog's default modality and close behaviour.
		final JDialog dialog = new JDialog();
		dialog.setTitle("Approximation Details");
		dialog.add(content);
		dialog.pack();
		// Set after pack, so the window opens at 800 by 600 whatever the packed size was.
		dialog.setSize(800, 600);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(true);
		dialog.setVisible(true);
    }

    /**
     * Shows, at the pointer, a one-item menu for the third mouse button, whose item starts
     * exportTBox.
     */
    protected static void showPopupMenu(MouseEvent e) {
    	if (e.getButton() == MouseEvent.BUTTON3){
    		JPopupMenu menu = new JPopupMenu();
    		String rewritingS = "Export the TBox used by Mastro";
    		JMenuItem rewriting = new JMenuItem(rewritingS);
    		rewriting.addActionListener(new ActionListener() {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				// A JMenuItem's action command defaults to its label, so this test passes for
    				// clicks on the item.
    				if (!e.getActionCommand().equals(rewritingS)){
    					return;
    				}
    				exportTBox();
    			}

    		});
    		menu.add(rewriting);

    		menu.show(e.getComponent(), e.getX(), e.getY());	

    	}
    }


	/**
	 * Exports MastroHub.tbox, the shared TBox, not the tbox passed to showApproximationDialog,
	 * using the IRI of the current MastroHub ontology.
	 */
	protected static void exportTBox(){
		FileNameExtensionFilter filter = new FileNameExtensionFilter("OWL File", "owl");
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		// showSaveDialog blocks until the chooser closes; a cancel or error result skips the
		// export.
		int result = chooser.showSaveDialog(null);

		chooser.setDialogType(JFileChooser.SAVE_DIALOG);


		if (result == JFileChooser.APPROVE_OPTION) {
			DLLiteToOWLTranslator translator = new DLLiteToOWLTranslator(MastroHub.tbox);
			try{
				String path=chooser.getSelectedFile().getAbsolutePath();
				// The suffix test is case-sensitive: "/tmp/out" becomes "/tmp/out.owl", while
				// "model.OWL" becomes "model.OWL.owl".
				if (!path.endsWith(".owl")){
					path+=".owl";
				}			

				// Translation and writing both happen in this one call, and its failures,
				// including IO errors, are all reported by the same message below.
				translator.translator(MastroHub.owlOntology.getOntologyID().getOntologyIRI().get().toString(), new File(path),true);

			} catch (OWLOntologyCreationException | OWLOntologyStorageException | IOException |OntologyAlphabetException|PrefixManagerException e) {
				MastroDialog.showDetailedMessage("ERROR!",
						"Error saving file owl!", ExceptionManager.formatStackTrace(e),
						JOptionPane.ERROR_MESSAGE);
			}

		}
	}

    
}
