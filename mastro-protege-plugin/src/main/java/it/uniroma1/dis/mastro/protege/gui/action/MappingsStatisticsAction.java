/*
 * Counts the mapping assertions, primitive views, templates, and key, inclusion and denial
 * dependencies held by MastroHub.mcvc. It shows them in a two-column table inside a modeless,
 * fixed-size dialog centered on screen. Nothing is cached: each invocation reads the current
 * collections and builds a new dialog. When no mapping controller is loaded, it shows an error
 * message instead.
 */
package it.uniroma1.dis.mastro.protege.gui.action;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.models.MastroTableModel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.protege.editor.core.ui.action.ProtegeAction;

/**
 * Show infos about loaded MappingAssertions: - number of mappingassertions -
 * number of views - number of templates - number of key dependencies - number
 * of inclusion dependencies - number denials dependencies
 */
public class MappingsStatisticsAction extends ProtegeAction {
	private static final long serialVersionUID = 7273509212696809358L;
	
	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(190, 190, 190);
	@SuppressWarnings("unused")
	private static final Color COLOR_RED = new Color(111, 10, 25);
	private static final Color COLOR_WHITE = new Color(255, 255, 255);

	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

	@Override
	public void initialise() throws Exception {}

	@Override
	public void dispose() throws Exception {}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This guard is needed because every count below dereferences mcvc.
		if (MastroHub.mcvc == null) {
			MastroDialog.showMessage("Mapping File Not Found", "Please open a valid mapping file", JOptionPane.ERROR_MESSAGE);
			return;
		}

		int mappings = 0;
		int views = 0;
		int templates = 0;
		int keyDependencies = 0;
		int inclusionDependencies = 0;
		int denialsDependencies = 0;

		// Each count is the collection's size at this moment; an already open dialog does not
		// reflect later changes.
		mappings = MastroHub.mcvc.getMappingAssertions().size();
		views = MastroHub.mcvc.getPrimitiveViews().size();
		templates = MastroHub.mcvc.getTemplates().size();
		keyDependencies = MastroHub.mcvc.getKeyDependencies().size();
		inclusionDependencies = MastroHub.mcvc.getInclusionDependencies().size();
		denialsDependencies = MastroHub.mcvc.getDenials().size();

		final JPanel panel = new JPanel(new GridBagLayout());
		// Overriding getBorderInsets replaces the default insets with fixed ones: 14 pixels above
		// for the title, 8 below and none at the sides.
		TitledBorder border = new TitledBorder("Satistics") {
			@Override
			public Insets getBorderInsets(Component c) {
				return new Insets(14, 0, 8, 0);
			}
		};

		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);

		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);

		panel.setBorder(border);

		GridBagConstraints constraints = new GridBagConstraints();
		JTable jtable = new JTable();
		MastroTableModel infoTableModel = new MastroTableModel();
		// Each of the six rows pairs a label in column 0 with its count as text in column 1, in
		// the same order as the counts above.
		String dataVector[][] = new String[6][2];
		dataVector[0][0] = "Number of mappings";
		dataVector[1][0] = "Number of views";
		dataVector[2][0] = "Number of templates";
		dataVector[3][0] = "Number of keyDependencies";
		dataVector[4][0] = "Number of inclusionDependencies";
		dataVector[5][0] = "Number of denialsDependencies";
		dataVector[0][1] = mappings + "";
		dataVector[1][1] = views + "";
		dataVector[2][1] = templates + "";
		dataVector[3][1] = keyDependencies + "";
		dataVector[4][1] = inclusionDependencies + "";
		dataVector[5][1] = denialsDependencies + "";
		// The two empty header strings still give the model one name per column, which makes it a
		// two-column table.
		String cols[] = {"",""};
		infoTableModel.setDataVector(dataVector, cols);
		jtable.setModel(infoTableModel);
		jtable.setAutoCreateRowSorter(true);
		jtable.setAlignmentX(Component.LEFT_ALIGNMENT);

		JScrollPane pmScrollPane = new JScrollPane(jtable);
		// This fixes the viewport size that pack builds the dialog around. Since the dialog is not
		// resizable, this stays its content size.
		pmScrollPane.setPreferredSize(new Dimension(500, 105));
		
		constraints.gridy = 0;
		panel.add(pmScrollPane, constraints);


		final JDialog dialog = new JDialog();
		// The dialog is modeless, so other windows stay usable while it is open.
		dialog.setModalityType(Dialog.ModalityType.MODELESS);
		dialog.setTitle("Mappings statistics");
		dialog.add(panel);
		dialog.setFont(new Font("Dialog", Font.PLAIN, 12));
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// A null reference component centers the dialog on the screen.
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		dialog.setVisible(true);
	}

	/**
	 * Runs the action without the host application; unless MastroHub.mcvc has been set, it only
	 * shows the error message.
	 */
	public static void main(String[] args) {
		new MappingsStatisticsAction().actionPerformed(null);
	}

}
