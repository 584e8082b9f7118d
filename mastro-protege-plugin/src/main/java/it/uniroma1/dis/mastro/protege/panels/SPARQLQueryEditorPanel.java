/*
 * Builds a Swing form for viewing and editing one named SPARQL query: an ID field, a description
 * area and a syntax-aware code editor, plus icon buttons to import from a .sparql file, export to
 * one, save and reset. Edits and focus changes in the inputs call updateForm, which enables the
 * save button only when the code is not blank, the ID is a valid identifier and the
 * SPARQLQueryManagerPanel does not report it as duplicated. saveQuery runs from the save button or
 * the platform save shortcut. It asks that manager to check the query text, reads the JSON reply,
 * and on success hands ID, description and code to the manager for storage. The manager must be
 * attached through setManagerPanel before any of these paths run, because they all dereference it.
 * When MastroHub.tbox is loaded, the code editor is seeded with PREFIX lines built from its prefix
 * manager.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.hp.hpl.jena.sparql.lib.org.json.JSONObject;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroQueryViewComponent;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns every widget of the form; the outer panel uses a GridBagLayout with the editor grid in row
 * 0.
 */
public class SPARQLQueryEditorPanel extends JPanel {

  /**
   * View used as the parent of the import file chooser.
   */
  private MastroQueryViewComponent queryView;

  /**
   * Titled border whose insets are fixed by the override in the constructor.
   */
  private TitledBorder border;

  /**
   * Grid holding, in rows 0 to 4, the ID label and field, the description label, the description
   * area, the code label and the code editor.
   */
  private JPanel queryEditorPanel;
  /**
   * Row of the four icon buttons in grid columns 0 to 3: import, export, save, reset.
   */
  private JPanel queryActionPanel;
  private JLabel idLabel;
  private JTextField idField;
  private JLabel descriptionLabel;
  private JTextArea descriptionArea;
  private JScrollPane descriptionScrollPane;
  private JLabel codeLabel;
  private RSyntaxTextArea codeArea;
  private RTextScrollPane pvSPARQLQueryScrollPane;

  /**
   * Its enabled state is the save gate: updateForm sets it, saveQuery reads it, and a successful
   * save clears it.
   */
  private JButton btnSaveQuery;
  private JButton btnResetQuery;
  private JButton btnImportQuery;
  private JButton btnExportQuery;

    /** Color used for the border title. */
  private static final Color COLOR_BLACK = new Color(0, 0, 0);
    /** Color used for the labels and the panel foreground. */
  private static final Color COLOR_RED = new Color(111, 10, 25);

  /**
   * Supplies syntax checking, duplicate-ID lookup and query storage; it stays null until
   * setManagerPanel is called.
   */
  private SPARQLQueryManagerPanel manager;

  private static final Logger LOGGER = LoggerFactory.getLogger(SPARQLQueryEditorPanel.class);

  /**
   * Builds and lays out all widgets, wires their listeners, and finally makes the three inputs
   * read-only; import, reset, clear and showSelectedQuery still change their text
   * programmatically.
   */
  public SPARQLQueryEditorPanel(final MastroQueryViewComponent view) {

    super();
    this.queryView = view;
    this.queryEditorPanel = new JPanel(new GridBagLayout());
    this.queryActionPanel = new JPanel(new GridBagLayout());
    // The override ignores the component and title size, so the border always reserves 14 pixels
    // above and 8 below, with no side margin.
    this.border = new TitledBorder("Query Details") {
      @Override
      public Insets getBorderInsets(final Component c) {

        return new Insets(14, 0, 8, 0);
      }
    };
    this.border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
    this.border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
    this.border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
    this.border.setTitleColor(COLOR_BLACK);
    setAutoscrolls(true);
    setAlignmentX(5f);
    setAlignmentY(5f);
    setBorder(this.border);
    setFocusable(false);
    setForeground(COLOR_RED);
    setLayout(new GridBagLayout());

    this.idLabel = new JLabel();
    this.idLabel = new JLabel();
    this.idLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.idLabel.setForeground(COLOR_RED);
    this.idLabel.setText("Query ID:");
    this.idLabel.setFocusTraversalKeysEnabled(false);
    this.idLabel.setFocusable(false);
    this.idLabel.setMaximumSize(new Dimension(70, 28));
    this.idLabel.setMinimumSize(new Dimension(70, 28));
    this.idLabel.setPreferredSize(new Dimension(70, 28));
    // Labels go in column 0 with 10 pixels of horizontal padding; inputs go in column 1 or span
    // both columns with no insets.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(2, 10, 2, 10);
    this.queryEditorPanel.add(this.idLabel, constraints);

    this.idField = new JTextField();
    this.idField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    this.idField.setFont(new Font("Monospaced", Font.PLAIN, 12));
    this.idField.setMinimumSize(new Dimension(200, 30));
    this.idField.setPreferredSize(new Dimension(200, 30));
    this.idField.setMaximumSize(new Dimension(200, 30));
    this.idField.setFocusable(false);
    this.idField.addFocusListener(new FocusListener() {

      @Override
      public void focusLost(final FocusEvent e) {
      }

      @Override
      public void focusGained(final FocusEvent e) {

        updateForm();
      }
    });
    // Key and focus listeners re-run updateForm so the save button tracks typing; the ID field and
    // description area have no document listener, so a programmatic setText on them alone does not
    // refresh the gate.
    this.idField.addKeyListener(new KeyListener() {

      @Override
      public void keyTyped(final KeyEvent e) {
      }

      @Override
      public void keyReleased(final KeyEvent e) {

        updateForm();
      }

      @Override
      public void keyPressed(final KeyEvent e) {
      }
    });
    InputMap im = this.idField.getInputMap(JComponent.WHEN_FOCUSED);
    ActionMap am = this.idField.getActionMap();
    // One action instance is shared by the ID field, the description area and the code editor.
    // Each binds it under the key "Save" in its own WHEN_FOCUSED map, so the shortcut works only
    // while one of them has focus.
    final Action saveAction = new AbstractAction() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        saveQuery();
      }
    };
    // Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() is the OS's shortcut key.
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Save");
    am.put("Save", saveAction);
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    this.queryEditorPanel.add(this.idField, constraints);

    this.descriptionLabel = new JLabel();
    this.descriptionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.descriptionLabel.setForeground(COLOR_RED);
    this.descriptionLabel.setText("Query Description:");
    this.descriptionLabel.setFocusTraversalKeysEnabled(false);
    this.descriptionLabel.setFocusable(false);
    this.descriptionLabel.setMaximumSize(new Dimension(105, 28));
    this.descriptionLabel.setMinimumSize(new Dimension(105, 28));
    this.descriptionLabel.setPreferredSize(new Dimension(105, 28));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(2, 10, 2, 10);
    this.queryEditorPanel.add(this.descriptionLabel, constraints);

    this.descriptionArea = new JTextArea();
    this.descriptionArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    this.descriptionArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    this.descriptionArea.setLineWrap(true);
    this.descriptionArea.setWrapStyleWord(true);
    this.descriptionArea.addFocusListener(new FocusListener() {

      @Override
      public void focusLost(final FocusEvent e) {
      }

      @Override
      public void focusGained(final FocusEvent e) {

        updateForm();
      }
    });
    this.descriptionArea.addKeyListener(new KeyListener() {

      @Override
      public void keyTyped(final KeyEvent e) {
      }

      @Override
      public void keyReleased(final KeyEvent e) {

        updateForm();
      }

      @Override
      public void keyPressed(final KeyEvent e) {
      }
    });
    im = this.descriptionArea.getInputMap(JComponent.WHEN_FOCUSED);
    am = this.descriptionArea.getActionMap();
    // Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() is the OS's shortcut key.
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Save");
    am.put("Save", saveAction);
    this.descriptionScrollPane = new JScrollPane(this.descriptionArea);
    this.descriptionScrollPane.setMinimumSize(new Dimension(200, 90));
    this.descriptionScrollPane.setPreferredSize(new Dimension(200, 90));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    // Spans both columns and stretches horizontally. weighty 0 keeps its height at the preferred
    // 90 pixels, so the code editor absorbs any extra height.
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 1;
    constraints.weighty = 0;
    this.queryEditorPanel.add(this.descriptionScrollPane, constraints);

    this.codeLabel = new JLabel();
    this.codeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.codeLabel.setForeground(COLOR_RED);
    this.codeLabel.setText("Query Code:");
    this.codeLabel.setFocusTraversalKeysEnabled(false);
    this.codeLabel.setFocusable(false);
    this.codeLabel.setMinimumSize(new Dimension(70, 28));
    this.codeLabel.setPreferredSize(new Dimension(70, 28));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(2, 10, 2, 10);
    this.queryEditorPanel.add(this.codeLabel, constraints);

    this.codeArea = new RSyntaxTextArea();
    this.codeArea.setCodeFoldingEnabled(true);
    this.codeArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    this.codeArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    this.codeArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_NONE);
    // Builds one line per known prefix: prefix p with namespace N yields "PREFIX p <N>" plus a
    // newline. With no tbox loaded the editor starts empty. A prefix whose namespace lookup throws
    // is reported in a dialog and skipped, and the loop continues with the rest.
    String prefixes = "";
    if (MastroHub.tbox != null) {

      PrefixManager m = MastroHub.tbox.getAlphabet().getPrefixManager();

      for (String prefix : m.getPrefixes()) {

        try {

          prefixes += "PREFIX " + prefix + " <" + m.getNamespace(prefix) + ">\n";

        } catch (PrefixManagerException e2) {

          MastroDialog.showDetailedMessage("ERROR!", "Error parsing query", ExceptionManager.formatStackTrace(e2),
              MastroDialog.ERROR_MESSAGE);
        }
      }
    }
    // The text is set before the document listener below is attached, so this initial fill does
    // not call updateForm while manager is still null.
    this.codeArea.setText(prefixes);
    this.codeArea.addFocusListener(new FocusListener() {

      @Override
      public void focusLost(final FocusEvent e) {
      }

      @Override
      public void focusGained(final FocusEvent e) {

        updateForm();
      }
    });
    // Catches every change to the code, including setText from import, reset, clear and
    // showSelectedQuery. The save gate is therefore recomputed after each of them, and each needs
    // manager to be set.
    this.codeArea.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void changedUpdate(final DocumentEvent e) {
        updateForm();
      }

      @Override
      public void insertUpdate(final DocumentEvent e) {
        updateForm();
      }

      @Override
      public void removeUpdate(final DocumentEvent e) {
        updateForm();
      }
    });
    im = this.codeArea.getInputMap(JComponent.WHEN_FOCUSED);
    am = this.codeArea.getActionMap();
    // Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() is the OS's shortcut key.
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Save");
    am.put("Save", saveAction);
    this.pvSPARQLQueryScrollPane = new RTextScrollPane(this.codeArea);
    this.pvSPARQLQueryScrollPane.setMinimumSize(new Dimension(180, 190));
    this.pvSPARQLQueryScrollPane.setPreferredSize(new Dimension(180, 190));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 4;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 1;
    // weighty 1 gives the code editor all spare vertical space in the grid.
    constraints.weighty = 1;
    this.queryEditorPanel.add(this.pvSPARQLQueryScrollPane, constraints);

    this.btnImportQuery = new JButton();
    this.btnImportQuery.setVerticalAlignment(SwingConstants.CENTER);
    this.btnImportQuery.setBorder(BorderFactory.createEmptyBorder());
    this.btnImportQuery.setContentAreaFilled(false);
    this.btnImportQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
    this.btnImportQuery.setEnabled(true);
    this.btnImportQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.btnImportQuery.setIcon(
        new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_folder_open_black_18dp_1x.png")));
    this.btnImportQuery.setIconTextGap(4);
    this.btnImportQuery.setMaximumSize(new Dimension(25, 25));
    this.btnImportQuery.setMinimumSize(new Dimension(25, 25));
    this.btnImportQuery.setPreferredSize(new Dimension(25, 25));
    this.btnImportQuery.setToolTipText("Import query");
    this.btnImportQuery.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mousePressed(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseExited(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseEntered(final MouseEvent e) {
        // Nothing to do
      }

      // Only mouseClicked acts; AWT fires it after a press and release at the same spot.
      @Override
      public void mouseClicked(final MouseEvent e) {

        importQuery();
      }
    });
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 4, 0, 4);
    this.queryActionPanel.add(this.btnImportQuery, constraints);

    this.btnExportQuery = new JButton();
    this.btnExportQuery.setVerticalAlignment(SwingConstants.CENTER);
    this.btnExportQuery.setBorder(BorderFactory.createEmptyBorder());
    this.btnExportQuery.setContentAreaFilled(false);
    this.btnExportQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
    this.btnExportQuery.setEnabled(true);
    this.btnExportQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.btnExportQuery.setIcon(
        new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_forward_black_18dp_1x.png")));
    this.btnExportQuery.setIconTextGap(4);
    this.btnExportQuery.setMaximumSize(new Dimension(25, 25));
    this.btnExportQuery.setMinimumSize(new Dimension(25, 25));
    this.btnExportQuery.setPreferredSize(new Dimension(25, 25));
    this.btnExportQuery.setToolTipText("Export query");
    this.btnExportQuery.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mousePressed(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseExited(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseEntered(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseClicked(final MouseEvent e) {

        exportQuery();
      }
    });
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 4, 0, 4);
    this.queryActionPanel.add(this.btnExportQuery, constraints);

    this.btnSaveQuery = new JButton();
    this.btnSaveQuery.setVerticalAlignment(SwingConstants.CENTER);
    this.btnSaveQuery.setBorder(BorderFactory.createEmptyBorder());
    this.btnSaveQuery.setContentAreaFilled(false);
    this.btnSaveQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
    // Starts disabled; only updateForm turns it on.
    this.btnSaveQuery.setEnabled(false);
    this.btnSaveQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.btnSaveQuery.setIcon(
        new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
    this.btnSaveQuery.setIconTextGap(4);
    this.btnSaveQuery.setMaximumSize(new Dimension(25, 25));
    this.btnSaveQuery.setMinimumSize(new Dimension(25, 25));
    this.btnSaveQuery.setPreferredSize(new Dimension(25, 25));
    this.btnSaveQuery.setToolTipText("Save");
    this.btnSaveQuery.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mousePressed(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseExited(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseEntered(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseClicked(final MouseEvent e) {

        // saveQuery re-checks the enabled state, so a click and the keyboard shortcut pass through
        // the same gate.
        saveQuery();
      }
    });
    constraints = new GridBagConstraints();
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 4, 0, 4);
    this.queryActionPanel.add(this.btnSaveQuery, constraints);

    this.btnResetQuery = new JButton();
    this.btnResetQuery.setVerticalAlignment(SwingConstants.CENTER);
    this.btnResetQuery.setBorder(BorderFactory.createEmptyBorder());
    this.btnResetQuery.setContentAreaFilled(false);
    this.btnResetQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
    this.btnResetQuery.setEnabled(true);
    this.btnResetQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.btnResetQuery.setIcon(
        new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_undo_black_18dp_1x.png")));
    this.btnResetQuery.setIconTextGap(4);
    this.btnResetQuery.setMaximumSize(new Dimension(25, 25));
    this.btnResetQuery.setMinimumSize(new Dimension(25, 25));
    this.btnResetQuery.setPreferredSize(new Dimension(25, 25));
    this.btnResetQuery.setToolTipText("Reset form");
    this.btnResetQuery.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mousePressed(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseExited(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseEntered(final MouseEvent e) {
        // Nothing to do
      }

      @Override
      public void mouseClicked(final MouseEvent e) {

        // With no tbox loaded, reset does nothing and the current text stays in place.
        if (MastroHub.tbox == null) {
          return;
        }
        // Clears the ID and description and restores the same prefix header the constructor
        // builds, so the code area stays non-empty whenever prefixes exist.
        SPARQLQueryEditorPanel.this.idField.setText("");
        SPARQLQueryEditorPanel.this.descriptionArea.setText("");
        String prefixes = "";
        PrefixManager m = MastroHub.tbox.getAlphabet().getPrefixManager();
        for (String prefix : m.getPrefixes()) {

          try {

            prefixes += "PREFIX " + prefix + " <" + m.getNamespace(prefix) + ">\n";

          } catch (PrefixManagerException e2) {

            MastroDialog.showDetailedMessage("ERROR!", "Error parsing query", ExceptionManager.formatStackTrace(e2),
                MastroDialog.ERROR_MESSAGE);
          }
        }
        SPARQLQueryEditorPanel.this.codeArea.setText(prefixes);
      }
    });
    constraints = new GridBagConstraints();
    constraints.gridx = 3;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 4, 0, 4);
    this.queryActionPanel.add(this.btnResetQuery, constraints);

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(4, 10, 4, 10);
    constraints.weightx = 1;
    constraints.weighty = 1;
    // Weights of 1 let the editor grid take all the space in the outer panel.
    add(this.queryEditorPanel, constraints);

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(4, 4, 4, 10);
    constraints.weightx = 0;
    constraints.weighty = 0;

    // All three inputs end up read-only; their text still changes through the methods below.
    this.idField.setEditable(false);
    this.descriptionArea.setEditable(false);
    this.codeArea.setEditable(false);
  }

  /**
   * Lets the user pick a file and replaces only the code area with its content, leaving the ID and
   * description untouched. The filter only narrows the list shown. Cancelling does nothing, and a
   * missing file or read error shows a dialog and leaves the editor as it was.
   */
  protected void importQuery() {

    FileNameExtensionFilter filter = new FileNameExtensionFilter("Query File", "sparql");
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(filter);
    if (chooser.showOpenDialog(this.queryView) == JFileChooser.APPROVE_OPTION) {

      String filePath = chooser.getSelectedFile().getAbsolutePath();
      File qFile = new File(filePath);
      if (!qFile.exists()) {
        MastroDialog.showMessage("ERROR!", "Cannot find file!!!", MastroDialog.ERROR_MESSAGE);
        return;
      }
      try {

        // FileReader decodes the file with the platform default charset.
        BufferedReader br = new BufferedReader(new FileReader(filePath));

        try {

          StringBuilder sb = new StringBuilder();
          String line = br.readLine();

          // readLine strips line terminators, and one LF is appended after every line, so "a\r\nb"
          // becomes "a\nb\n" and an empty file yields an empty editor.
          while (line != null) {

            sb.append(line);
            sb.append("\n");
            line = br.readLine();
          }
          codeArea.setText(sb.toString());

        } finally {

          // Closed in finally so the reader is released even when reading fails midway.
          br.close();
        }

      } catch (IOException e) {

        MastroDialog.showMessage("ERROR!", "Cannot read file!", MastroDialog.ERROR_MESSAGE);
        return;
      }
    }
  }

  /**
   * Writes the code area text to a new file chosen in a save dialog. Existing files are never
   * overwritten: when createNewFile returns false, the export stops with a message.
   */
  protected void exportQuery() {

    FileNameExtensionFilter filter = new FileNameExtensionFilter("Query file", "sparql");
    JFileChooser c = new JFileChooser();
    c.setFileFilter(filter);
    int rVal = c.showSaveDialog(this);
    c.setDialogType(JFileChooser.SAVE_DIALOG);
    if (rVal == JFileChooser.APPROVE_OPTION) {

      String filePath = c.getSelectedFile().getAbsolutePath();
      // Appends the extension only when missing: "q1" becomes "q1.sparql", while "q1.sparql" is
      // kept as is.
      File exp = new File(filePath.endsWith(".sparql") ? filePath : filePath + ".sparql");
      try {

        if (!exp.createNewFile()) {

          MastroDialog.showMessage("ERROR!", "File Already Exists", MastroDialog.ERROR_MESSAGE);
          return;
        }

      } catch (IOException e) {

        MastroDialog.showDetailedMessage("ERROR!", "Error creating file", ExceptionManager.formatStackTrace(e),
            MastroDialog.ERROR_MESSAGE);
        return;
      }
      try {

        // println adds the platform line separator after the text, so the file ends with one line
        // break beyond the editor content.
        PrintWriter pw = new PrintWriter(exp);
        pw.println(this.codeArea.getText());
        pw.close();

      } catch (FileNotFoundException e) {

        MastroDialog.showDetailedMessage("ERROR!", "Error writing results", ExceptionManager.formatStackTrace(e),
            MastroDialog.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Aborts unless the save button is enabled, then validates the code through manager.checkSPARQL
   * and parses its string reply as JSON. A "result" of 1 shows its "message" and aborts. Any
   * exception during the check, including a malformed reply or a missing key, is shown with its
   * stack trace and also aborts. Only on success is the query passed to manager.addQuery.
   */
  protected void saveQuery() {

    if (!this.btnSaveQuery.isEnabled()) {
      return;
    }

    // Query syntax check
    try {

      JSONObject json = new JSONObject(manager.checkSPARQL(this.codeArea.getText()));
      // Only the value 1 counts as failure; any other integer lets the save go ahead.
      int res = json.getInt("result");
      if (res == 1) {

        MastroDialog.showMessage("ERROR!", "Error parsing query: " + json.getString("message"),
            MastroDialog.ERROR_MESSAGE);
        return;
      }

    } catch (Exception e1) {

      MastroDialog.showDetailedMessage("ERROR!", "Error parsing query", ExceptionManager.formatStackTrace(e1),
          MastroDialog.ERROR_MESSAGE);
      return;
    }

    // Saving
    LOGGER.info("New query saved: " + this.idField.getText());
    manager.addQuery(this.idField.getText(), this.descriptionArea.getText(), this.codeArea.getText());
    // Prevents saving the same form again, by button or shortcut, until another edit re-runs
    // updateForm.
    this.btnSaveQuery.setEnabled(false);
  }

  private void executeSPARQLQuery() {}

  /**
   * Recomputes the save gate from the current form. The ID must start with a letter or underscore,
   * followed only by letters, digits or underscores: "q_1" and "_x" pass, while "1q", "my-query"
   * and "" fail. Code counts as empty only when it is blank after trim, so a prefix header alone
   * counts as code. isIdDuplicated is called even for an invalid ID, so manager must already be
   * set.
   */
  private void updateForm() {

    boolean emptyCode = getSPARQLQuery().trim().isEmpty();
    String id = this.idField.getText();
    boolean idOk = (id != null && !id.isEmpty() && id.matches("^[a-zA-Z_][a-zA-Z_0-9]*"));
    boolean duplicated = this.manager.isIdDuplicated(id);
    this.btnSaveQuery.setEnabled(!emptyCode && idOk && !duplicated);
  }

  /**
   * Returns the full editor text, prefix header included.
   */
  public String getSPARQLQuery() {

    return this.codeArea.getText();
  }

  /**
   * Replaces all three inputs. Only the code change fires updateForm, through the document
   * listener, and because the ID is set first, that run sees the new ID.
   */
  public void showSelectedQuery(final String queryId, final String queryDescription, final String queryCode) {

    this.idField.setText(queryId);
    this.descriptionArea.setText(queryDescription);
    this.codeArea.setText(queryCode);
  }

  /**
   * Must be called before any edit, save or programmatic change to the code, because updateForm
   * and saveQuery dereference manager.
   */
  public void setManagerPanel(final SPARQLQueryManagerPanel managerPanel) {

    this.manager = managerPanel;
  }

  /**
   * Empties all three inputs, prefix header included, unlike the reset button. If the code was
   * non-empty, the resulting document event runs updateForm, which disables save because the code
   * is now blank.
   */
  public void clear() {

    this.idField.setText("");
    this.descriptionArea.setText("");
    this.codeArea.setText("");
  }
}
