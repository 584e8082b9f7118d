/*
 * Builds a Swing dialog for viewing and editing Mastro engine settings kept in a
 * java.util.Properties object, and writes them back to a mastro.properties file. The constructor
 * first reads every key into locals, falling back to built-in values. It then builds three titled
 * groups (optimization check boxes, integer performance fields and format combo boxes) and an
 * embedded DatasourceManagerPanel, and lays them all out with GridBagLayout. Action listeners on
 * some check boxes couple pairs of options, but only on user clicks. Save copies every control
 * back into the same Properties object, adds JDBC settings from MastroHub.qsm when it is set,
 * stores the file under the user's home directory, and disposes the dialog only if the write
 * succeeds.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.JComboBoxUI;
import it.uniroma1.dis.mastro.protege.models.MastroComboBoxModel;
import it.uniroma1.dis.mastro.protege.panels.DatasourceManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

/**
 * The implicit no-argument JDialog super constructor makes a modeless dialog with no explicit
 * owner, so showing it does not block other windows. A caller that needs to wait for the user must
 * set the modality itself before calling setVisible.
 */
public class PropertiesDialog extends JDialog {

	/**
	 * Holds the Properties object read at construction and written into on save. It is the
	 * caller's instance (or the defaults), not a copy, so a save changes the caller's object too,
	 * even when writing the file fails afterwards.
	 */
	Properties properties;

	/**
	 * optimizationPanel, performancePanel and formatsPanel are the three titled groups.
	 * editorFormPanel arranges them, and editorActionsPanel holds the two buttons.
	 */
	private JPanel optimizationPanel;
	private JPanel editorActionsPanel;
	private JPanel editorFormPanel;

	private JCheckBox containmentIDrw;
	private JCheckBox newRedundant;
	private JCheckBox oldRedundant;
	private JCheckBox empty;
	private JCheckBox emptyUnfolder;
	private JCheckBox minimizationWithInclusionDependencies;
	private JCheckBox minimizationWithKeyDependencies;
	private JCheckBox minimizationWithJoinDependencies;
	private JCheckBox syntacticMinimization;
	private JCheckBox pushWhere;
	private JLabel idRewriteThreshold;
	private JLabel distinctAnswers;
	private TitledBorder optimizationBorder;

	/**
	 * Text fields for the two thresholds. Save reads their text with getText, not their committed
	 * value, so whatever text is shown at save time is what gets parsed.
	 */
	private JTextField idRewriteThresholdText;

	private JPanel performancePanel;
	private TitledBorder performanceBorder;

	private JTextField distinctAnswersText;

	private JPanel panel;

	/**
	 * Formatter of the ID-rewrite field only. The distinct-answers and connection fields each get
	 * their own instance from createIntegerFormatter.
	 */
	private NumberFormatter formatter;

	private JButton btnCancel;
	private JButton btnSave;

	/**
	 * Embedded panel placed under the formats group. It is built with hideButtons applied and is
	 * not read by either save method.
	 */
	private DatasourceManagerPanel queryManagerPanel;

	private JPanel formatsPanel;

	private TitledBorder formatsBorder;
	private JComboBox<String> dateFormat;
	/**
	 * Each combo box has its own model filled with a fixed list of strings. The chosen string is
	 * saved exactly as listed.
	 */
	private MastroComboBoxModel<String> dateFormatModel;
	private JLabel dateFormatLabel;
	private JLabel dateTimeFormatLabel;
	private MastroComboBoxModel<String> dateTimeFormatModel;
	private JComboBox dateTimeFormat;
	private JLabel localeFormatLabel;
	private MastroComboBoxModel<String> localeFormatModel;
	private JComboBox localeFormat;
	private JCheckBox pushFrom;
	private JCheckBox blockingOpt;
	private JLabel numberConnections;
	/**
	 * Field for the connection count. It follows the same integer and minimum rules as the two
	 * threshold fields.
	 */
	private JFormattedTextField numberConnectionsText;

	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(190, 190, 190);
	private static final Color COLOR_RED = new Color(111, 10, 25);
	private static final Color COLOR_WHITE = new Color(255, 255, 255);
	/**
	 * One shared one-pixel grey line border, drawn around each of the three combo boxes. Swing
	 * borders may be shared between components, so a single static instance serves them all.
	 */
	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final long serialVersionUID = 7273509212696809358L;

	/**
	 * Loads the stored properties through MastroConfiguration and delegates to the other
	 * constructor. If the lookup yields null, that constructor's fallback to the default
	 * properties applies.
	 */
	public PropertiesDialog() {
		this(MastroConfiguration.getPropertiesFromFile());
	}

	/**
	 * All values are read into locals before any widget exists, so each widget is created already
	 * in its loaded state. Widgets are built group by group. The listeners refer to fields built
	 * later, which works because they run only on clicks, after construction ends.
	 */
	public PropertiesDialog(Properties props) {
		if (props == null) {
			props = MastroConfiguration.getDefaultProperties();
		}
		properties = props;
		// Built-in starting values used when no Properties object is present: every flag off, both
		// thresholds at 100 and one connection.
		boolean blockingOptimizer = false;
		boolean containmentIDrwBoolean = false;
		boolean newRedundantBoolean = false;
		boolean oldRedundantBoolean = false;
		boolean emptyBoolean = false;
		boolean emptyUnfolderBoolean = false;
		boolean minimizationWithInclusionDependenciesBoolean = false;
		boolean minimizationWithKeyDependenciesBoolean = false;
		boolean minimizationWithJoinDependenciesBoolean = false;
		boolean syntacticMinimizationBoolean = false;
		boolean pushWhereBoolean = false;
		boolean pushFromBoolean = false;
		int idRewriteThreshInt = 100;
		int distinctAnswersInt = 100;
		int numberConnectionsInt = 1;

		if (properties != null) {
			// Boolean.parseBoolean returns true only for the text "true", ignoring case. A missing
			// key (null) or any other text reads as false, so an absent flag opens unticked.
			blockingOptimizer = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.block"));
			containmentIDrwBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.containmentidrw"));
			newRedundantBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.newredundant"));
			oldRedundantBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.oldredundant"));
			emptyBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.empty"));
			emptyUnfolderBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.emptyunf"));
			minimizationWithInclusionDependenciesBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.minid"));
			minimizationWithKeyDependenciesBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.minkd"));
			minimizationWithJoinDependenciesBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.minjd"));
			syntacticMinimizationBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.minsy"));
			pushWhereBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.sql.pushwhere"));
			pushFromBoolean = Boolean.parseBoolean(properties.getProperty("mastro.system.optimize.sql.pushfrom"));
			// The two thresholds have no fallback. Each key must be present and hold a plain
			// decimal int, or Integer.parseInt throws NumberFormatException and the constructor
			// ends without building the dialog.
			idRewriteThreshInt = Integer.parseInt(properties.getProperty("mastro.system.optimize.idrwthreshold"));
			distinctAnswersInt = Integer.parseInt(properties.getProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold"));
			// The connection count is optional: a missing key keeps the value 1. A key that is
			// present but not numeric still makes parseInt throw.
			if (properties.getProperty("it.uniroma1.dis.mapping.evaluation.NumberOfConnections") == null) {
				numberConnectionsInt = 1;
			} else {
				numberConnectionsInt = Integer
						.parseInt(properties.getProperty("it.uniroma1.dis.mapping.evaluation.NumberOfConnections"));
			}
		}

		// panel becomes the content pane. It stacks editorFormPanel (the three groups and the
		// datasource panel) above editorActionsPanel (the buttons).
		this.panel = new JPanel(new GridBagLayout());
		this.optimizationPanel = new JPanel(new GridBagLayout());
		this.performancePanel = new JPanel(new GridBagLayout());
		this.formatsPanel = new JPanel(new GridBagLayout());
		this.editorFormPanel = new JPanel(new GridBagLayout());
		this.editorActionsPanel = new JPanel(new GridBagLayout());

		// OPTIMIZATION PROPERTIES
		this.optimizationBorder = new TitledBorder("Optimization Properties") {
			// The override returns fixed insets instead of the computed ones: 14 px on top for the
			// title text, 8 px below and none at the sides. The horizontal gap therefore comes
			// only from each child's GridBagConstraints insets. The other two groups repeat the
			// same override so their edges line up.
			@Override
			public Insets getBorderInsets(final Component c) {
				return new Insets(14, 0, 8, 0);
			}
		};
		// Default justification and position put the title at the leading edge of the border's top
		// line.
		this.optimizationBorder.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		this.optimizationBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		this.optimizationBorder.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		this.optimizationBorder.setTitleColor(COLOR_BLACK);
		this.optimizationPanel.setBorder(this.optimizationBorder);

		// PERFORMANCE PROPERTIES
		this.performanceBorder = new TitledBorder("Performance Properties") {
			// Same fixed insets as the optimization border, so the performance group's rows start
			// at the same vertical offset.
			@Override
			public Insets getBorderInsets(final Component c) {
				return new Insets(14, 0, 8, 0);
			}
		};
		this.performanceBorder.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		this.performanceBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		this.performanceBorder.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		this.performanceBorder.setTitleColor(COLOR_BLACK);
		this.performancePanel.setBorder(this.performanceBorder);

		// FORMATS PROPERTIES
		this.formatsBorder = new TitledBorder("Formats Properties") {
			// Same fixed insets again, for the formats group.
			@Override
			public Insets getBorderInsets(final Component c) {
				return new Insets(14, 0, 8, 0);
			}
		};
		this.formatsBorder.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		this.formatsBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		this.formatsBorder.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		this.formatsBorder.setTitleColor(COLOR_BLACK);
		this.formatsPanel.setBorder(this.formatsBorder);

		// OPTIMIZATION PANEL
		int gridy = 0;

		{
			// Each check box lives in its own brace block, so every block can declare a local
			// named constraints without a clash. Rows come from the shared gridy counter, which
			// each block post-increments. The twelve boxes therefore land in rows 0 to 11 in the
			// order the blocks run, and moving a block moves its row.
			this.blockingOpt = new JCheckBox();
			this.blockingOpt.setText("Blocking Optimizer");
			this.blockingOpt.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.blockingOpt.setVisible(true);
			this.blockingOpt.setForeground(COLOR_RED);
			// With focus disabled, the box cannot be reached with Tab, so it is toggled only with
			// the mouse.
			this.blockingOpt.setFocusTraversalKeysEnabled(false);
			this.blockingOpt.setFocusable(false);
			// Giving the same 300 by 24 px as minimum and preferred size fixes the width
			// GridBagLayout gives each row, so long labels do not widen the column.
			this.blockingOpt.setMaximumSize(new Dimension(300, 24));
			this.blockingOpt.setMinimumSize(new Dimension(300, 24));
			this.blockingOpt.setPreferredSize(new Dimension(300, 24));
			// Ticking Blocking Optimizer also ticks the old-redundancy check, so blocking is never
			// left on without it; unticking it changes nothing. The lambda reads the oldRedundant field at
			// click time, which is why it can refer to a checkbox built further down.
			this.blockingOpt.addActionListener(e -> {
				if (blockingOpt.isSelected()) {
					oldRedundant.setSelected(true);
				}
			});
			// setSelected fires no ActionEvent, so loading the stored value does not run the
			// listener above. A file with block set to true and oldredundant set to false
			// therefore opens showing exactly that, and the coupling applies only to later clicks.
			this.blockingOpt.setSelected(blockingOptimizer);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			// The 8 px left inset indents the boxes from the group's edge, since the border itself
			// has no side inset. Zero weights keep spare space out of these cells.
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.blockingOpt, constraints);
		}

		{
			this.containmentIDrw = new JCheckBox();
			this.containmentIDrw.setText("Containment with ID-rewriting");
			this.containmentIDrw.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.containmentIDrw.setVisible(true);
			this.containmentIDrw.setForeground(COLOR_RED);
			this.containmentIDrw.setFocusTraversalKeysEnabled(false);
			this.containmentIDrw.setFocusable(false);
			this.containmentIDrw.setMaximumSize(new Dimension(300, 24));
			this.containmentIDrw.setMinimumSize(new Dimension(300, 24));
			this.containmentIDrw.setPreferredSize(new Dimension(300, 24));
			// Plain option with no listener. Its state is saved under
			// mastro.system.optimize.containmentidrw.
			this.containmentIDrw.setSelected(containmentIDrwBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.containmentIDrw, constraints);
		}

		{
			this.newRedundant = new JCheckBox();
			this.newRedundant.setText("Check if new queries are redundant");
			this.newRedundant.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.newRedundant.setVisible(true);
			this.newRedundant.setForeground(COLOR_RED);
			this.newRedundant.setFocusTraversalKeysEnabled(false);
			this.newRedundant.setFocusable(false);
			this.newRedundant.setMaximumSize(new Dimension(300, 24));
			this.newRedundant.setMinimumSize(new Dimension(300, 24));
			this.newRedundant.setPreferredSize(new Dimension(300, 24));
			this.newRedundant.setSelected(newRedundantBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.newRedundant, constraints);
		}

		{
			this.oldRedundant = new JCheckBox();
			this.oldRedundant.setText("Check if old queries are redundant");
			this.oldRedundant.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.oldRedundant.setVisible(true);
			this.oldRedundant.setForeground(COLOR_RED);
			this.oldRedundant.setFocusTraversalKeysEnabled(false);
			this.oldRedundant.setFocusable(false);
			this.oldRedundant.setMaximumSize(new Dimension(300, 24));
			this.oldRedundant.setMinimumSize(new Dimension(300, 24));
			this.oldRedundant.setPreferredSize(new Dimension(300, 24));
			// Counterpart of the blocking listener: unticking the old-redundancy check also
			// unticks Blocking Optimizer, and ticking it leaves blocking as it is. Together the
			// two listeners ensure that after any click, blocking is never on while this box is
			// off. Programmatic setSelected fires no action, so the two listeners never trigger
			// each other.
			this.oldRedundant.addActionListener(e -> {
				if (oldRedundant.isSelected()) {
					return;
				}
				blockingOpt.setSelected(false);
			});
			// As with the other boxes, the stored value is applied without running the listener
			// just added.
			this.oldRedundant.setSelected(oldRedundantBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.oldRedundant, constraints);
		}

		{
			this.empty = new JCheckBox();
			this.empty.setText("Check if queries are empty");
			this.empty.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.empty.setVisible(true);
			this.empty.setForeground(COLOR_RED);
			this.empty.setFocusTraversalKeysEnabled(false);
			this.empty.setFocusable(false);
			this.empty.setMaximumSize(new Dimension(300, 24));
			this.empty.setMinimumSize(new Dimension(300, 24));
			this.empty.setPreferredSize(new Dimension(300, 24));
			// The empty check and the during-unfolder variant below are independent options, saved
			// under the keys empty and emptyunf.
			this.empty.setSelected(emptyBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.empty, constraints);
		}

		{
			this.emptyUnfolder = new JCheckBox();
			this.emptyUnfolder.setText("Check if queries are empty during unfolder");
			this.emptyUnfolder.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.emptyUnfolder.setVisible(true);
			this.emptyUnfolder.setForeground(COLOR_RED);
			this.emptyUnfolder.setFocusTraversalKeysEnabled(false);
			this.emptyUnfolder.setFocusable(false);
			this.emptyUnfolder.setMaximumSize(new Dimension(300, 24));
			this.emptyUnfolder.setMinimumSize(new Dimension(300, 24));
			this.emptyUnfolder.setPreferredSize(new Dimension(300, 24));
			this.emptyUnfolder.setSelected(emptyUnfolderBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.emptyUnfolder, constraints);
		}

		{
			this.minimizationWithKeyDependencies = new JCheckBox();
			this.minimizationWithKeyDependencies.setText("Minimize using KeyDependencies");
			this.minimizationWithKeyDependencies.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.minimizationWithKeyDependencies.setVisible(true);
			this.minimizationWithKeyDependencies.setForeground(COLOR_RED);
			this.minimizationWithKeyDependencies.setFocusTraversalKeysEnabled(false);
			this.minimizationWithKeyDependencies.setFocusable(false);
			this.minimizationWithKeyDependencies.setMaximumSize(new Dimension(300, 24));
			this.minimizationWithKeyDependencies.setMinimumSize(new Dimension(300, 24));
			this.minimizationWithKeyDependencies.setPreferredSize(new Dimension(300, 24));
			// The three dependency options are read and saved under minkd, minid and minjd. Their
			// on-screen rows follow this block order, not the order of the keys.
			this.minimizationWithKeyDependencies.setSelected(minimizationWithKeyDependenciesBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.minimizationWithKeyDependencies, constraints);
		}

		{
			this.minimizationWithInclusionDependencies = new JCheckBox();
			this.minimizationWithInclusionDependencies.setText("Minimize using InclusionDependencies");
			this.minimizationWithInclusionDependencies.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.minimizationWithInclusionDependencies.setVisible(true);
			this.minimizationWithInclusionDependencies.setForeground(COLOR_RED);
			this.minimizationWithInclusionDependencies.setFocusTraversalKeysEnabled(false);
			this.minimizationWithInclusionDependencies.setFocusable(false);
			this.minimizationWithInclusionDependencies.setMaximumSize(new Dimension(300, 24));
			this.minimizationWithInclusionDependencies.setMinimumSize(new Dimension(300, 24));
			this.minimizationWithInclusionDependencies.setPreferredSize(new Dimension(300, 24));
			this.minimizationWithInclusionDependencies.setSelected(minimizationWithInclusionDependenciesBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.minimizationWithInclusionDependencies, constraints);
		}

		{
			this.minimizationWithJoinDependencies = new JCheckBox();
			this.minimizationWithJoinDependencies.setText("Minimize using JoinDependencies");
			this.minimizationWithJoinDependencies.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.minimizationWithJoinDependencies.setVisible(true);
			this.minimizationWithJoinDependencies.setForeground(COLOR_RED);
			this.minimizationWithJoinDependencies.setFocusTraversalKeysEnabled(false);
			this.minimizationWithJoinDependencies.setFocusable(false);
			this.minimizationWithJoinDependencies.setMaximumSize(new Dimension(300, 24));
			this.minimizationWithJoinDependencies.setMinimumSize(new Dimension(300, 24));
			this.minimizationWithJoinDependencies.setPreferredSize(new Dimension(300, 24));
			this.minimizationWithJoinDependencies.setSelected(minimizationWithJoinDependenciesBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.minimizationWithJoinDependencies, constraints);
		}

		{
			this.syntacticMinimization = new JCheckBox();
			this.syntacticMinimization.setText("Minimize syntactically");
			this.syntacticMinimization.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.syntacticMinimization.setVisible(true);
			this.syntacticMinimization.setForeground(COLOR_RED);
			this.syntacticMinimization.setFocusTraversalKeysEnabled(false);
			this.syntacticMinimization.setFocusable(false);
			this.syntacticMinimization.setMaximumSize(new Dimension(300, 24));
			this.syntacticMinimization.setMinimumSize(new Dimension(300, 24));
			this.syntacticMinimization.setPreferredSize(new Dimension(300, 24));
			this.syntacticMinimization.setSelected(syntacticMinimizationBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.syntacticMinimization, constraints);
		}

		{
			this.pushWhere = new JCheckBox();
			this.pushWhere.setText("Push WHERE in SQL queries");
			this.pushWhere.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.pushWhere.setVisible(true);
			this.pushWhere.setForeground(COLOR_RED);
			this.pushWhere.setFocusTraversalKeysEnabled(false);
			this.pushWhere.setFocusable(false);
			this.pushWhere.setMaximumSize(new Dimension(300, 24));
			this.pushWhere.setMinimumSize(new Dimension(300, 24));
			this.pushWhere.setPreferredSize(new Dimension(300, 24));
			// Push WHERE and Push FROM are kept exclusive on click. Any click on this box, ticking
			// or unticking, clears Push FROM. Example: with both off, ticking WHERE gives WHERE on
			// and FROM off; then ticking FROM turns FROM on and clears WHERE.
			this.pushWhere.addActionListener(e -> pushFrom.setSelected(false));
			// A file holding true for both pushwhere and pushfrom opens with both boxes ticked,
			// since setSelected runs no action listener. Only the next click on either box
			// restores the exclusion.
			this.pushWhere.setSelected(pushWhereBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.pushWhere, constraints);
		}

		{
			this.pushFrom = new JCheckBox();
			this.pushFrom.setText("Push FROM in SQL queries");
			this.pushFrom.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.pushFrom.setVisible(true);
			this.pushFrom.setForeground(COLOR_RED);
			this.pushFrom.setFocusTraversalKeysEnabled(false);
			this.pushFrom.setFocusable(false);
			this.pushFrom.setMaximumSize(new Dimension(300, 24));
			this.pushFrom.setMinimumSize(new Dimension(300, 24));
			this.pushFrom.setPreferredSize(new Dimension(300, 24));
			// The same rule from the other side. Any click here clears Push WHERE, whatever the
			// new state of this box.
			this.pushFrom.addActionListener(e -> pushWhere.setSelected(false));
			this.pushFrom.setSelected(pushFromBoolean);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = gridy++; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.optimizationPanel.add(this.pushFrom, constraints);
		}

		// PERFORMANCE PANEL

		{
			// Performance rows use fixed gridy values 0 to 2 instead of the counter. Each label
			// sits in column 0 and its field in column 1 of the same row.
			this.idRewriteThreshold = new JLabel();
			this.idRewriteThreshold.setText("ID-Rewrite Threshold:");
			this.idRewriteThreshold.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.idRewriteThreshold.setVisible(true);
			this.idRewriteThreshold.setForeground(COLOR_RED);
			this.idRewriteThreshold.setFocusTraversalKeysEnabled(false);
			this.idRewriteThreshold.setFocusable(false);
			// Only a preferred size is set. Its 200 px width sets the width of column 0 in this
			// group.
			this.idRewriteThreshold.setPreferredSize(new Dimension(200, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 0; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.performancePanel.add(this.idRewriteThreshold, constraints);
		}

		{
			// NumberFormat.getInstance follows the default locale, so grouping separators and
			// digits in the field follow it too. Both save methods parse the field text with a
			// formatter from the same call, so display and parsing agree.
			final NumberFormat format = NumberFormat.getInstance();
			this.formatter = new NumberFormatter(format);
			// Value class Integer makes the committed value an Integer, and the minimum of 1
			// rejects zero and negatives. Because invalid edits are not allowed, a keystroke that
			// would leave text that is not a number, or a number under 1, is refused. Without
			// commit on valid edit, the value is committed only when the field commits, for
			// example on Enter or when focus leaves it.
			this.formatter.setValueClass(Integer.class);
			this.formatter.setMinimum(1);
			this.formatter.setAllowsInvalid(false);
			this.formatter.setCommitsOnValidEdit(false);
			this.idRewriteThresholdText = new JFormattedTextField(this.formatter);
			this.idRewriteThresholdText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			this.idRewriteThresholdText.setFont(new Font("Monospaced", Font.PLAIN, 12));
			this.idRewriteThresholdText.setPreferredSize(new Dimension(100, 24));
			// The initial text is the plain digits from the int, for example "1500" with no
			// grouping. Once the field commits, the formatter may show it as "1,500" in a locale
			// with comma grouping; both forms parse back to 1500 on save.
			this.idRewriteThresholdText.setText(idRewriteThreshInt + "");

			GridBagConstraints constraints = new GridBagConstraints();
			// Column 1 of row 0, beside its label. This keeps each field aligned with the label on
			// its left.
			constraints.gridx = 1;
			constraints.gridy = 0; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.performancePanel.add(this.idRewriteThresholdText, constraints);
		}

		{
			this.distinctAnswers = new JLabel();
			this.distinctAnswers.setText("Distinct Answers:");
			this.distinctAnswers.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.distinctAnswers.setVisible(true);
			this.distinctAnswers.setForeground(COLOR_RED);
			this.distinctAnswers.setFocusTraversalKeysEnabled(false);
			this.distinctAnswers.setFocusable(false);
			this.distinctAnswers.setPreferredSize(new Dimension(200, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 1; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.performancePanel.add(this.distinctAnswers, constraints);
		}

		{
			// Own NumberFormatter with the same settings as the ID-rewrite field, so the integer-only
			// rule and the minimum of 1 hold here and for the connection count too. A formatter is
			// bound to one field, so each field gets its own.
			this.distinctAnswersText = new JFormattedTextField(createIntegerFormatter());
			this.distinctAnswersText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			this.distinctAnswersText.setFont(new Font("Monospaced", Font.PLAIN, 12));
			this.distinctAnswersText.setPreferredSize(new Dimension(100, 24));
			// Starts from the value read from DistinctAnswersThreshold, or 100 when no Properties
			// object was available.
			this.distinctAnswersText.setText(distinctAnswersInt + "");

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 1; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.performancePanel.add(this.distinctAnswersText, constraints);
		}

		{
			this.numberConnections = new JLabel();
			this.numberConnections.setText("Number Of JDBC Connections:");
			this.numberConnections.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.numberConnections.setVisible(true);
			this.numberConnections.setForeground(COLOR_RED);
			this.numberConnections.setFocusTraversalKeysEnabled(false);
			this.numberConnections.setFocusable(false);
			// Same 200 px preferred width as the other labels, so all three labels in column 0
			// line up.
			this.numberConnections.setPreferredSize(new Dimension(200, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 2; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.performancePanel.add(this.numberConnections, constraints);
		}

		{
			this.numberConnectionsText = new JFormattedTextField(createIntegerFormatter());
			this.numberConnectionsText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			this.numberConnectionsText.setFont(new Font("Monospaced", Font.PLAIN, 12));
			this.numberConnectionsText.setPreferredSize(new Dimension(100, 24));
			// Starts at 1 when the NumberOfConnections key was absent, or from the stored value
			// otherwise.
			this.numberConnectionsText.setText(numberConnectionsInt + "");

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 2; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.performancePanel.add(this.numberConnectionsText, constraints);
		}

		// FORMAT PANEL
		{
			// Each format row puts a label in column 0 with gridwidth 1, and a combo box in column
			// 1 spanning five columns. The 15 px outer insets on the left of the labels and the
			// right of the combo boxes frame the group.
			this.dateFormatLabel = new JLabel();
			this.dateFormatLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.dateFormatLabel.setForeground(COLOR_RED);
			this.dateFormatLabel.setText("Date format:");
			this.dateFormatLabel.setFocusTraversalKeysEnabled(false);
			this.dateFormatLabel.setFocusable(false);
			this.dateFormatLabel.setMaximumSize(new Dimension(80, 24));
			this.dateFormatLabel.setMinimumSize(new Dimension(80, 24));
			this.dateFormatLabel.setPreferredSize(new Dimension(80, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 0; // one row for each component
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 15, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.formatsPanel.add(this.dateFormatLabel, constraints);
		}

		{
			// Fixed list of date patterns, stored verbatim under mastro.sql.date.format. Adding an
			// entry here is the only way a new pattern can be chosen, since the combo box is not
			// editable.
			this.dateFormatModel = new MastroComboBoxModel<String>();
			this.dateFormatModel.addElement("dd-MMM-yyyy");
			this.dateFormatModel.addElement("MMM-dd-yyyy");
			this.dateFormatModel.addElement("yyyy-MMM-dd");
			this.dateFormatModel.addElement("dd-MM-yyyy");
			this.dateFormatModel.addElement("MM-dd-yyyy");
			this.dateFormatModel.addElement("yyyy-MM-dd");

			this.dateFormat = new JComboBox<String>();
			dateFormat.setBorder(BORDER_OUTER);
			dateFormat.setBackground(COLOR_WHITE);
			dateFormat.setForeground(COLOR_BLACK);
			dateFormat.setEditable(false);
			dateFormat.setFont(new Font("Dialog", Font.PLAIN, 12));
			// The UI delegate receives the combo box it draws. Setting it replaces the default
			// look-and-feel delegate for this combo box only.
			dateFormat.setUI(new JComboBoxUI(dateFormat));
			dateFormat.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			dateFormat.setMinimumSize(new Dimension(80, 24));
			dateFormat.setPreferredSize(new Dimension(80, 24));
			// The model is installed before any selection is made, because setSelectedIndex and
			// setSelectedItem act on whatever model is current.
			dateFormat.setModel(this.dateFormatModel);
			// Each format combo opens on the stored mastro.sql.* value when it is one of its
			// entries, else on its first entry. Save writes whatever entry is shown.
			dateFormat.setSelectedIndex(0);
			// A non-editable JComboBox rejects a setSelectedItem value that is not in its list, so
			// the earlier first-entry selection stays. Example: a stored "dd/MM/yyyy" matches no
			// entry, so "dd-MMM-yyyy" stays selected and is the value Save writes back.
			if (properties.getProperty("mastro.sql.date.format") != null) {
				dateFormat.setSelectedItem(properties.getProperty("mastro.sql.date.format"));
			}

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0; // one row for each component
			constraints.gridwidth = 5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 15);
			// Weight 1 gives this column all the spare width in the group, so the combo boxes
			// stretch while the labels keep their fixed size.
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			this.formatsPanel.add(this.dateFormat, constraints);
		}

		{
			this.dateTimeFormatLabel = new JLabel();
			this.dateTimeFormatLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.dateTimeFormatLabel.setForeground(COLOR_RED);
			this.dateTimeFormatLabel.setText("Date Time format:");
			this.dateTimeFormatLabel.setFocusTraversalKeysEnabled(false);
			this.dateTimeFormatLabel.setFocusable(false);
			this.dateTimeFormatLabel.setMaximumSize(new Dimension(120, 24));
			this.dateTimeFormatLabel.setMinimumSize(new Dimension(120, 24));
			this.dateTimeFormatLabel.setPreferredSize(new Dimension(120, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 1; // one row for each component
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 15, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.formatsPanel.add(this.dateTimeFormatLabel, constraints);
		}

		{
			// Three fixed date-time patterns, saved verbatim under mastro.sql.datetime.format.
			this.dateTimeFormatModel = new MastroComboBoxModel<String>();
			this.dateTimeFormatModel.addElement("dd-MMM-yy HH:mm:ss");
			this.dateTimeFormatModel.addElement("yyyy.MM.dd G 'at' HH:mm:ss z");
			this.dateTimeFormatModel.addElement("yyyyy.MMMMM.dd GGG hh:mm aaa");

			this.dateTimeFormat = new JComboBox<String>();
			dateTimeFormat.setBorder(BORDER_OUTER);
			dateTimeFormat.setBackground(COLOR_WHITE);
			dateTimeFormat.setForeground(COLOR_BLACK);
			dateTimeFormat.setEditable(false);
			dateTimeFormat.setFont(new Font("Dialog", Font.PLAIN, 12));
			dateTimeFormat.setUI(new JComboBoxUI(dateTimeFormat));
			dateTimeFormat.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			dateTimeFormat.setMinimumSize(new Dimension(80, 24));
			dateTimeFormat.setPreferredSize(new Dimension(80, 24));
			dateTimeFormat.setModel(this.dateTimeFormatModel);
			dateTimeFormat.setSelectedIndex(0);
			// Same rule as the date combo box: a stored value outside the three entries leaves the
			// first one selected.
			if (properties.getProperty("mastro.sql.datetime.format") != null) {
				dateTimeFormat.setSelectedItem(properties.getProperty("mastro.sql.datetime.format"));
			}

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 1; // one row for each component
			constraints.gridwidth = 5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 15);
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			this.formatsPanel.add(this.dateTimeFormat, constraints);
		}

		{
			this.localeFormatLabel = new JLabel();
			this.localeFormatLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.localeFormatLabel.setForeground(COLOR_RED);
			this.localeFormatLabel.setText("Locale:");
			this.localeFormatLabel.setFocusTraversalKeysEnabled(false);
			this.localeFormatLabel.setFocusable(false);
			this.localeFormatLabel.setMaximumSize(new Dimension(80, 24));
			this.localeFormatLabel.setMinimumSize(new Dimension(80, 24));
			this.localeFormatLabel.setPreferredSize(new Dimension(80, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 2; // one row for each component
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 15, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			this.formatsPanel.add(this.localeFormatLabel, constraints);
		}

		{
			this.localeFormatModel = new MastroComboBoxModel<String>();
			// Locale choices are language and country tags joined by a hyphen. They are saved as
			// the bare string under mastro.sql.locale.
			this.localeFormatModel.addElement("it-IT");
			this.localeFormatModel.addElement("en-US");
			this.localeFormatModel.addElement("en-GB");

			this.localeFormat = new JComboBox<String>();
			localeFormat.setBorder(BORDER_OUTER);
			localeFormat.setBackground(COLOR_WHITE);
			localeFormat.setForeground(COLOR_BLACK);
			localeFormat.setEditable(false);
			localeFormat.setFont(new Font("Dialog", Font.PLAIN, 12));
			localeFormat.setUI(new JComboBoxUI(localeFormat));
			localeFormat.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			localeFormat.setMinimumSize(new Dimension(80, 24));
			localeFormat.setPreferredSize(new Dimension(80, 24));
			localeFormat.setModel(this.localeFormatModel);
			localeFormat.setSelectedIndex(0);
			// A stored locale outside the three entries leaves "it-IT" selected, and that is what
			// Save then writes.
			if (properties.getProperty("mastro.sql.locale") != null) {
				localeFormat.setSelectedItem(properties.getProperty("mastro.sql.locale"));
			}

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 2; // one row for each component
			constraints.gridwidth = 5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 15);
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			this.formatsPanel.add(this.localeFormat, constraints);
		}

		// EDITOR ACTIONS MASTRO

		// button cancel

		{
			// Cancel discards every edit: it disposes the dialog without touching the Properties
			// object, the same as closing the window.
			this.btnCancel = new JButton();
			this.btnCancel.setVerticalAlignment(SwingConstants.CENTER);
			this.btnCancel.setBorder(BorderFactory.createEtchedBorder());
			this.btnCancel.setContentAreaFilled(false);
			this.btnCancel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.btnCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
			// The icon is looked up on the class path through this class's loader, with a path
			// relative to the class-path root, so the image must ship inside the plugin's
			// resources.
			this.btnCancel.setIcon(
					new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_cancel_black_18dp_1x.png")));
			this.btnCancel.setIconTextGap(4);
			this.btnCancel.setMaximumSize(new Dimension(80, 28));
			this.btnCancel.setMinimumSize(new Dimension(80, 28));
			this.btnCancel.setPreferredSize(new Dimension(80, 28));
			this.btnCancel.setText("Cancel");
			// dispose releases the dialog's native resources. Nothing is written, so the file on
			// disk keeps its previous contents.
			this.btnCancel.addActionListener(e -> this.dispose());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 0; // one row for each component
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 0, 0, 0);

			this.editorActionsPanel.add(this.btnCancel, constraints);
		}

		// button save
		{
			this.btnSave = new JButton();
			this.btnSave.setVerticalAlignment(SwingConstants.CENTER);
			this.btnSave.setBorder(BorderFactory.createEtchedBorder());
			this.btnSave.setContentAreaFilled(false);
			this.btnSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.btnSave.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.btnSave.setIcon(
					new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
			this.btnSave.setIconTextGap(4);
			this.btnSave.setMaximumSize(new Dimension(80, 28));
			this.btnSave.setMinimumSize(new Dimension(80, 28));
			this.btnSave.setPreferredSize(new Dimension(80, 28));
			this.btnSave.setText("Save");
			// Save runs saveProperties. That method closes the dialog only after the file has been
			// written.
			this.btnSave.addActionListener(e -> saveProperties());

			GridBagConstraints constraints = new GridBagConstraints();
			// Save sits at gridx 2 and Cancel at gridx 0. Column 1 holds no component and so has
			// zero width, leaving the 4 px left inset as the only gap between the buttons.
			constraints.gridx = 2;
			constraints.gridy = 0; // one row for each component
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 0);

			this.editorActionsPanel.add(this.btnSave, constraints);
		}

		// EDITOR FORM MASTRO

		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 0; // one row for each component
			// The optimization group spans three rows of column 0, so it stands beside the
			// performance, formats and datasource panels stacked in column 1.
			constraints.gridheight = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 1.0;
			// Weights of 1 share any spare space between the groups. With resizing turned off and
			// the dialog packed, there is normally none to share.
			constraints.weighty = 1.0;
			this.editorFormPanel.add(this.optimizationPanel, constraints);
		}

		// right panel
		// rewrite threshold
		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			this.editorFormPanel.add(this.performancePanel, constraints);
		}

		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 1; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			this.editorFormPanel.add(this.formatsPanel, constraints);
		}

		{
			// Built with null and true, then hideButtons is called on it before it is added to
			// column 1, row 2, below the formats group.
			this.queryManagerPanel = new DatasourceManagerPanel(null, true);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 2; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			this.queryManagerPanel.hideButtons();
			this.editorFormPanel.add(this.queryManagerPanel, constraints);
		}
		// MAIN PANEL

		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 0; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			// Row 0 of the content pane holds the form. The action buttons go in row 1 below it.
			this.panel.add(this.editorFormPanel, constraints);
		}

		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0; // start from column 0 on each new line
			constraints.gridy = 1; // one row for each component
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 8, 4, 4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			// The buttons panel fills the width but anchors its buttons to the east, so they sit
			// at the right edge under the form.
			this.panel.add(this.editorActionsPanel, constraints);
		}
		// editor

		{
			this.setTitle("Mastro Properties");
			// The content pane is replaced by the GridBag panel, so everything the dialog shows
			// lives in panel.
			this.setContentPane(this.panel);
			// Closing the window disposes the dialog without saving, like Cancel.
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setResizable(false);
			// pack runs last, after every component is added, because it sizes the dialog from
			// their preferred sizes. With resizing off, that packed size is final.
			this.pack();
		}
	}

	/**
	 * Writes the same keys as saveProperties, but to mastro.properties in the directory of the
	 * loaded mapping file instead of the home folder. While MastroHub.mappingFilePath is null it
	 * only shows a warning and returns, leaving the Properties object untouched.
	 */
	private void savePropertiesMapping() {
		if (MastroHub.mappingFilePath == null) {
			MastroDialog.showMessage("WARNING", "Please load a valid mapping file in order to save mastro properties",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			String propertiesPath = "";
			// The separator is chosen from the OS name. On Windows the path is cut at its last
			// backslash, elsewhere at its last slash. Example: /data/maps/m.xml gives
			// /data/maps/mastro.properties, and C:\maps\m.xml gives C:\maps\mastro.properties.
			if (System.getProperty("os.name").startsWith("Win")) {
				propertiesPath = MastroHub.mappingFilePath.substring(0, MastroHub.mappingFilePath.lastIndexOf("\\"))
						+ "\\" + "mastro.properties";
			} else {
				propertiesPath = MastroHub.mappingFilePath.substring(0, MastroHub.mappingFilePath.lastIndexOf("/"))
						+ "/" + "mastro.properties";

			}

			// Each flag is written as "true" or "false", exactly the text Boolean.parseBoolean
			// reads back when the dialog is built again.
			this.properties.setProperty("mastro.system.optimize.block", "" + this.blockingOpt.isSelected());
			this.properties.setProperty("mastro.system.optimize.containmentidrw", "" + this.containmentIDrw.isSelected());
			this.properties.setProperty("mastro.system.optimize.newredundant", "" + this.newRedundant.isSelected());
			this.properties.setProperty("mastro.system.optimize.oldredundant", "" + this.oldRedundant.isSelected());
			this.properties.setProperty("mastro.system.optimize.empty", "" + this.empty.isSelected());
			this.properties.setProperty("mastro.system.optimize.emptyunf", "" + this.emptyUnfolder.isSelected());
			this.properties.setProperty("mastro.system.optimize.minid",
					"" + this.minimizationWithInclusionDependencies.isSelected());
			this.properties.setProperty("mastro.system.optimize.minjd", "" + this.minimizationWithJoinDependencies.isSelected());
			this.properties.setProperty("mastro.system.optimize.minkd", "" + this.minimizationWithKeyDependencies.isSelected());
			this.properties.setProperty("mastro.system.optimize.minsy", "" + this.syntacticMinimization.isSelected());
			this.properties.setProperty("mastro.system.optimize.sql.pushwhere", "" + this.pushWhere.isSelected());
			this.properties.setProperty("mastro.system.optimize.sql.pushfrom", "" + this.pushFrom.isSelected());

			// NumberFormat.parse reads the longest number at the start of the text, using the
			// default locale's grouping. "1,500" therefore gives 1500 in a comma-grouping locale.
			// Text that does not start with a number, such as an empty field, throws
			// ParseException.
			NumberFormat nf = NumberFormat.getInstance();
			this.properties.setProperty("mastro.system.optimize.idrwthreshold",
					nf.parse(this.idRewriteThresholdText.getText()).intValue() + "");
			this.properties.setProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold",
					nf.parse(this.distinctAnswersText.getText()).intValue() + "");
			this.properties.setProperty("it.uniroma1.dis.mapping.evaluation.NumberOfConnections",
					nf.parse(this.numberConnectionsText.getText()).intValue() + "");

			// The JDBC keys are overwritten only when MastroHub.qsm is set. Otherwise any values
			// already in the Properties object are written unchanged.
			if (MastroHub.qsm != null) {
				this.properties.setProperty("mastro.obda.stream.query.db.url", MastroHub.qsm.getJDBCUrl());

				this.properties.setProperty("mastro.obda.stream.query.db.driver", MastroHub.qsm.getJDBCDriver());

				this.properties.setProperty("mastro.obda.stream.query.db.username", MastroHub.qsm.getJDBCUsername());

				this.properties.setProperty("mastro.obda.stream.query.db.password", MastroHub.qsm.getJDBCPassword());
			}

			// Each combo box always holds one of its entries, so the selected item's text is one
			// of the listed strings.
			this.properties.setProperty("mastro.sql.date.format", this.dateFormat.getSelectedItem().toString());
			this.properties.setProperty("mastro.sql.datetime.format",
					this.dateTimeFormat.getSelectedItem().toString());
			this.properties.setProperty("mastro.sql.locale", this.localeFormat.getSelectedItem().toString());


			// try-with-resources closes the stream even when store throws. An existing file at
			// this path is replaced.
			try (FileOutputStream out = new FileOutputStream(new File(propertiesPath))) {
				this.properties.store(out, "Serialized by Mastro Plugin Protege");
			}
			MastroDialog.showMessage("Properties file saved", "Properties file saved in: \n" + propertiesPath,
					JOptionPane.INFORMATION_MESSAGE);
			// The dialog closes only after a successful write. On an error it stays open with the
			// user's edits.
			this.dispose();
		} catch (IOException | ParseException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Cannot save properties file.", ExceptionManager.formatStackTrace(e),
					JOptionPane.ERROR_MESSAGE);

		}
	}

	/**
	 * Save action: copies every control into properties and stores them in mastro.properties
	 * inside a Mastro-Protege-plugin folder under user.home. Example: with home /home/u the file
	 * is /home/u/Mastro-Protege-plugin/mastro.properties. Writing happens only after all values
	 * are set, so a parse failure leaves the file on disk as it was, while keys already set on the
	 * object stay changed.
	 */
	private void saveProperties() {
		try {
			String userPath = System.getProperty("user.home");
			File dir = new File(userPath + File.separator + "Mastro-Protege-plugin");
			// mkdir creates only this last folder level. If the folder cannot be made, opening the
			// output stream below fails with FileNotFoundException, an IOException handled by the
			// catch at the end.
			if (!dir.exists()) {
				dir.mkdir();
			}
			// Concatenating the File uses its path string. For example,
			// /home/u/Mastro-Protege-plugin plus the separator plus the file name.
			String propertiesPath = dir + File.separator + "mastro.properties";

			// The order of these calls does not matter: Properties is a hash table, so the order
			// of keys in the stored file is not the order they were set here.
			this.properties.setProperty("mastro.system.optimize.block", "" + this.blockingOpt.isSelected());
			this.properties.setProperty("mastro.system.optimize.containmentidrw", "" + this.containmentIDrw.isSelected());
			this.properties.setProperty("mastro.system.optimize.newredundant", "" + this.newRedundant.isSelected());
			this.properties.setProperty("mastro.system.optimize.oldredundant", "" + this.oldRedundant.isSelected());
			this.properties.setProperty("mastro.system.optimize.empty", "" + this.empty.isSelected());
			this.properties.setProperty("mastro.system.optimize.emptyunf", "" + this.emptyUnfolder.isSelected());
			this.properties.setProperty("mastro.system.optimize.minid",
					"" + this.minimizationWithInclusionDependencies.isSelected());
			this.properties.setProperty("mastro.system.optimize.minjd", "" + this.minimizationWithJoinDependencies.isSelected());
			this.properties.setProperty("mastro.system.optimize.minkd", "" + this.minimizationWithKeyDependencies.isSelected());
			this.properties.setProperty("mastro.system.optimize.minsy", "" + this.syntacticMinimization.isSelected());
			this.properties.setProperty("mastro.system.optimize.sql.pushwhere", "" + this.pushWhere.isSelected());
			this.properties.setProperty("mastro.system.optimize.sql.pushfrom", "" + this.pushFrom.isSelected());

			// The three integer fields are parsed in turn. The first one that fails throws
			// ParseException, and the fields after it are not read. NumberFormat.parse returns a
			// Long for whole numbers, and intValue turns it into an int for the text stored under
			// each key.
			NumberFormat nf = NumberFormat.getInstance();
			this.properties.setProperty("mastro.system.optimize.idrwthreshold",
					nf.parse(this.idRewriteThresholdText.getText()).intValue() + "");
			this.properties.setProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold",
					nf.parse(this.distinctAnswersText.getText()).intValue() + "");
			this.properties.setProperty("it.uniroma1.dis.mapping.evaluation.NumberOfConnections",
					nf.parse(this.numberConnectionsText.getText()).intValue() + "");

			// Copies the four JDBC getters of MastroHub.qsm into the stream query keys,
			// overwriting what the loaded file held for them.
			if (MastroHub.qsm != null) {
				this.properties.setProperty("mastro.obda.stream.query.db.url", MastroHub.qsm.getJDBCUrl());

				this.properties.setProperty("mastro.obda.stream.query.db.driver", MastroHub.qsm.getJDBCDriver());

				this.properties.setProperty("mastro.obda.stream.query.db.username", MastroHub.qsm.getJDBCUsername());

				this.properties.setProperty("mastro.obda.stream.query.db.password", MastroHub.qsm.getJDBCPassword());
			}

			// getSelectedItem is never null here: each combo is non-editable, has a fixed
			// non-empty model and always has one of its entries selected.
			this.properties.setProperty("mastro.sql.date.format", this.dateFormat.getSelectedItem().toString());
			this.properties.setProperty("mastro.sql.datetime.format",
					this.dateTimeFormat.getSelectedItem().toString());
			this.properties.setProperty("mastro.sql.locale", this.localeFormat.getSelectedItem().toString());


			// Properties.store writes the given comment line and a timestamp comment, then each
			// key and value with special characters escaped, so the file loads back through
			// Properties.load.
			try (FileOutputStream out = new FileOutputStream(new File(propertiesPath))) {
				this.properties.store(out, "Serialized by Mastro Plugin Protege");
			}
			MastroDialog.showMessage("Properties file saved", "Properties file saved in: \n" + propertiesPath,
					JOptionPane.INFORMATION_MESSAGE);
			// Closing follows the information message. The user therefore sees the saved path
			// before the dialog disappears.
			this.dispose();
		} catch (IOException | ParseException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Cannot save properties file.", ExceptionManager.formatStackTrace(e),
					JOptionPane.ERROR_MESSAGE);
		}

	}


	private static NumberFormatter createIntegerFormatter() {
		NumberFormatter f = new NumberFormatter(NumberFormat.getInstance());
		f.setValueClass(Integer.class);
		f.setMinimum(1);
		f.setAllowsInvalid(false);
		f.setCommitsOnValidEdit(false);
		return f;
	}

	/**
	 * Opens the dialog directly. Passing null makes the constructor use MastroConfiguration's
	 * default properties, after which the dialog is shown. Save here still writes to the
	 * home-folder file.
	 */
	public static void main(String args[]) {
		PropertiesDialog pd = new PropertiesDialog(null);
		pd.setVisible(true);
	}
}
