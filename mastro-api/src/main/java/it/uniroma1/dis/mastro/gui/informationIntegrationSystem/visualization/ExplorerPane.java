/*
 * Builds a three-tab explorer panel (ontology alphabet, mappings, DB tables), each tab a JTree
 * whose branches are named vectors. The constructor fills every tree with a placeholder. Each
 * update method rebuilds one tree from loaded data and attaches a selection listener. The listener
 * passes the chosen leaf's text to the HomeFrame found ten getParent() levels above the tree, then
 * puts the new tree into its tab. The select methods search a tree by name, select the match and
 * switch to its tab. All methods share the three tree fields and tabPane, and the update methods
 * replace those trees.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position.Bias;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ExplorerPane extends JPanel {
	
	/**
	 * These fields are reassigned by the update methods, and the listeners and select methods read
	 * them at call time, so they act on whichever tree is current.
	 */
	JTree alphabetTree;
	JTree mappingsTree;
	JTree tablesTree;
	JTabbedPane tabPane;
	
	public ExplorerPane() {
		
		// Default Ontology & Mappings.
		String loadOntologyStringArray[] = {"No ontology loaded"};
		// Listeners compare leaf text with these strings to ignore the placeholder. The DB tree
		// also uses the "No mappings loaded" text, and its listener checks that same string.
		String loadMappingsStringArray[] = {"No mappings loaded"};
		
		// Terminal Vectors.
		Vector<String> vConcepts = new TreeNodeVector<String>("CONCEPTS", loadOntologyStringArray);
		Vector<String> vRoles = new TreeNodeVector<String>("ROLES", loadOntologyStringArray);
		Vector<String> vAttributes = new TreeNodeVector<String>("ATTRIBUTES", loadOntologyStringArray);
		Vector<String> vMappingsIDs = new TreeNodeVector<String>("MAPPINGS", loadMappingsStringArray);
		Vector<String> vTables = new TreeNodeVector<String>("DB", loadMappingsStringArray);
		
		// Not Terminal Vectors.
		Object[] alphabetRootNodes = {vConcepts, vRoles, vAttributes};
		Object[] mappingsRootNodes = {vMappingsIDs};
		Object[] tablesRootNodes = {vTables};
		
		// JTree(Vector) builds a hidden, non-displayed root whose children are this vector's
		// elements, so the visible top rows are the category branches and this "Root" name never
		// appears.
		Vector<Object> alphabetRootVector = new TreeNodeVector<Object>("Root", alphabetRootNodes);
		Vector<Object> mappingsRootVector = new TreeNodeVector<Object>("Root", mappingsRootNodes);
		Vector<Object> tablesRootVector = new TreeNodeVector<Object>("Root", tablesRootNodes);
			
		// Creating the trees and setting them JScrollPanes.
		alphabetTree = new JTree(alphabetRootVector);
		// Single selection means each listener's evt.getPath() is the one node the user picked.
		alphabetTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		mappingsTree = new JTree(mappingsRootVector);
		mappingsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tablesTree = new JTree(tablesRootVector);
		tablesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		tabPane = new JTabbedPane();
		
		tabPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		
		tabPane.addTab("Ontology", new JScrollPane(alphabetTree) );
		tabPane.addTab("Mappings", new JScrollPane(mappingsTree) );
		tabPane.addTab("DB", new JScrollPane(tablesTree) );
		// Switching tabs clears every tree's selection, so picking the same item again later fires
		// a fresh added-path event.
		tabPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				alphabetTree.clearSelection();
				tablesTree.clearSelection();
				mappingsTree.clearSelection();
			}
			
		});
		
		// Only the ontology tree is expanded at start, and none of these placeholder trees has a
		// selection listener yet.
		expandAll(alphabetTree);
		
		// Settaggio Container.
		JScrollPane treeContainer = new JScrollPane(tabPane);
		// The scroll container asks for 650 px height while the panel itself asks for 600, so the
		// tabs can scroll inside the panel.
		treeContainer.setPreferredSize(new Dimension (200, 650));
		this.setLayout(new BorderLayout());
		this.add(treeContainer, BorderLayout.CENTER);
		this.setPreferredSize(new Dimension (200, 600));
		
	}
	
	public void updateOntologyTree(OntologyAlphabet alphabet){
		
		// A null alphabet goes to the else branch, which disables the tab pane and all three trees
		// until restore or a later update re-enables them.
		if (alphabet != null) {
					
			// Caricamento Ontologia.
			Collection<String> concepts = alphabet.getConceptNames();
			// The names "date" and "string" are removed from the collection returned by
			// getConceptNames before it is shown, so they never appear under CONCEPTS.
			concepts.remove("date");
			concepts.remove("string");
			String[] conceptsArray = new String[concepts.size()];
			conceptsArray = concepts.toArray(conceptsArray);
			// Case-insensitive order puts e.g. "apple", "Banana", "cherry" in that sequence
			// instead of placing capitals first.
			Arrays.sort(conceptsArray, new Comparator<String>()
			{
				public int compare(String one, String other) {
					return one.compareToIgnoreCase(other);
					}
			}
			);
			
			Collection<String> roles = alphabet.getRoleNames();
			String[] rolesArray = new String[roles.size()];
            rolesArray = roles.toArray(rolesArray);
            Arrays.sort(rolesArray, new Comparator<String>()
			{
				public int compare(String one, String other) {
					return one.compareToIgnoreCase(other);
					}
			}
			);
			
			Collection<String> attributes = alphabet.getConceptAttributeNames();
            String[] attributesArray = new String[attributes.size()];
            attributesArray = attributes.toArray(attributesArray);
            Arrays.sort(attributesArray, new Comparator<String>()
			{
				public int compare(String one, String other) {
					return one.compareToIgnoreCase(other);
					}
			}
			);
			
			// Terminal Vectors.
			Vector<String> vConcepts = new TreeNodeVector<String>("CONCEPTS", conceptsArray);
			Vector<String> vRoles = new TreeNodeVector<String>("ROLES", rolesArray);
			Vector<String> vAttributes = new TreeNodeVector<String>("ATTRIBUTES", attributesArray);
			
			// Not Terminal Vectors.
			Object[] alphabetRootNodes = {vConcepts, vRoles, vAttributes};
			Vector<Object> alphabetRootVector = new TreeNodeVector<Object>("Root", alphabetRootNodes);
			
			// Creating the tree.
			alphabetTree = new JTree(alphabetRootVector);
			alphabetTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			
			// Aggiunta eventi al Tree.
			alphabetTree.addTreeSelectionListener(new TreeSelectionListener() {
		    	
		    	@Override
				public void valueChanged(TreeSelectionEvent evt){
		    		TreePath path = evt.getPath();
		    		// Deselection events also reach this method, and they are ignored.
		    		if (!evt.isAddedPath()) return;
		    		
		    		// Collapsing the other two trees keeps the explorer showing only the tree the
		    		// user is working in.
		    		collapseAll(mappingsTree);
		    		collapseAll(tablesTree);
		    		
		    		// Path count 3 means hidden root, category, leaf, so only leaves under
		    		// CONCEPTS reach the HomeFrame call, not the category row itself.
		    		if (path.getPathComponent(1).toString().equals("CONCEPTS") &&  path.getPathCount() == 3 ) {
		    			// Placeholder leaves are skipped. A real leaf's name goes to HomeFrame,
		    			// which is found as the ancestor ten getParent() calls up from the tree,
		    			// so the depth of the containing components must match that count for the
		    			// cast to hold.
		    			if (!path.getLastPathComponent().toString().equals("No ontology loaded") ) {
		    				((HomeFrame)(alphabetTree.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent())).showConceptGraphInt(evt.getPath().getLastPathComponent().toString());
							alphabetTree.setSelectionPath(path);
		    			}
					}
					else if (path.getPathComponent(1).toString().equals("ATTRIBUTES") &&  path.getPathCount() == 3 ) {
						if (!path.getLastPathComponent().toString().equals("No ontology loaded") ) {
		    				((HomeFrame)(alphabetTree.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent())).showAttributeGraphInt(evt.getPath().getLastPathComponent().toString());
							alphabetTree.setSelectionPath(path);
		    			}
					}
					else if (path.getPathComponent(1).toString().equals("ROLES") &&  path.getPathCount() == 3 ) {
						if (!path.getLastPathComponent().toString().equals("No ontology loaded") ) {
		    				((HomeFrame)(alphabetTree.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent())).showRoleGraphInt(evt.getPath().getLastPathComponent().toString());
							alphabetTree.setSelectionPath(path);
		    			}
					}
					else if (path.getLastPathComponent().toString().equals("CONCEPTS") ||
				    		path.getLastPathComponent().toString().equals("ROLES") ||
				    		path.getLastPathComponent().toString().equals("ATTRIBUTES")) {
				    	// Clicking a category row (path count 2) expands it instead of opening a
				    	// graph.
				    	alphabetTree.expandRow(alphabetTree.getRowForPath(path));
				    }
		    	}
		    	
			});
			
		    // A successful load re-enables everything that an earlier null update may have
		    // disabled.
		    tabPane.setEnabled(true);
		    alphabetTree.setEnabled(true);
		    mappingsTree.setEnabled(true);
		    tablesTree.setEnabled(true);
			
		    expandAll(alphabetTree);
		    collapseAll(mappingsTree);
		    collapseAll(tablesTree);
		    
		    // The tree is set as tab 0's component directly, replacing the JScrollPane the
		    // constructor placed there.
		    tabPane.setComponentAt(0, alphabetTree );
		}
		
		else {
			tabPane.setEnabled(false);
		    alphabetTree.setEnabled(false);
		    mappingsTree.setEnabled(false);
		    tablesTree.setEnabled(false);
		}
		
	}
	
	public void updateMappingsTree(Collection<GeneralGAVMapping> mappingsSet){
	
		if (mappingsSet != null) {
			// Caricamento Mappings.
			String[] mappingsArray = new String[mappingsSet.size()];
			Iterator<GeneralGAVMapping> it = mappingsSet.iterator();
			GeneralGAVMapping tmpGGM;
			int i = 0;
			
			while (it.hasNext()) {
				tmpGGM = it.next();
				mappingsArray[i] = tmpGGM.getId();
				i++;
			}
			
			Arrays.sort(mappingsArray, new Comparator<String>()
			{
				public int compare(String one, String other) {
					return one.compareToIgnoreCase(other);
					}
			}
			);
			
			// Terminal Vectors.
			Vector<String> vMappingsIDs = new TreeNodeVector<String>("MAPPINGS", mappingsArray);

			// Not Terminal Vectors.
			Object[] mappingsRootNodes = {vMappingsIDs};
			Vector<Object> mappingsRootVector = new TreeNodeVector<Object>("Root", mappingsRootNodes);
			
			// Creating the tree.
			mappingsTree = new JTree(mappingsRootVector);
			mappingsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			
			// Aggiunta eventi al Tree.
			mappingsTree.addTreeSelectionListener(new TreeSelectionListener() {
		    	
		    	@Override
				public void valueChanged(TreeSelectionEvent evt){
		    		TreePath path = evt.getPath();
		    		if (!evt.isAddedPath()) return;
		    		collapseAll(alphabetTree);
		    		collapseAll(tablesTree);
		    		
		    		// The MAPPINGS branch is row 0 because the root is hidden, so clicking it
		    		// expands that row. The placeholder leaf does nothing.
		    		if(path.getLastPathComponent().toString().equals("No mappings loaded") || path.getLastPathComponent().toString().equals("MAPPINGS")) {
				    	if (path.getLastPathComponent().toString().equals("MAPPINGS")) {
				    		mappingsTree.expandRow(0);
				    	}	    		
				    }
		    		else {
		    			((HomeFrame)(mappingsTree.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent())).showSingleMapGraphInt(evt.getPath().getLastPathComponent().toString());
						mappingsTree.setSelectionPath(path);
		    		}
		    	}
		    	
			});
			
			tabPane.setEnabled(true);
		    alphabetTree.setEnabled(true);
		    mappingsTree.setEnabled(true);
		    tablesTree.setEnabled(true);
			
		    collapseAll(alphabetTree);
		    collapseAll(tablesTree);
		    
		    // The new tree replaces tab 1's component before expandAll opens its rows.
		    tabPane.setComponentAt(1, mappingsTree );
		    
		    expandAll(mappingsTree);
		}
		
		else {
			tabPane.setEnabled(false);
			alphabetTree.setEnabled(false);
			mappingsTree.setEnabled(false);
			tablesTree.setEnabled(false);
		}
		
	}
	
	public void updateTablesTree(Collection<String> tablesInDB) {
		
		// A null or an empty collection both take the else branch. That branch disables the tab
		// pane and the other two trees but does not change tablesTree's enabled state.
		if (tablesInDB != null && tablesInDB.size() > 0) {
			String[] tabsArray = new String[tablesInDB.size()];
			tabsArray = tablesInDB.toArray(tabsArray);
			
			Arrays.sort(tabsArray, new Comparator<String>()
			{
				public int compare(String one, String other) {
					return one.compareToIgnoreCase(other);
					}
			}
			);
					
			// Terminal Vectors.
			Vector<String> vTables = new TreeNodeVector<String>("DB", tabsArray);

			// Not Terminal Vectors.
			Object[] tablesRootNodes = {vTables};

			Vector<Object> tablesRootVector = new TreeNodeVector<Object>("Root", tablesRootNodes);
			
			// Creating the tree.
			tablesTree = new JTree(tablesRootVector);
			tablesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			
			// Aggiunta eventi al Tree.
			tablesTree.addTreeSelectionListener(new TreeSelectionListener() {
		    	
		    	@Override
				public void valueChanged(TreeSelectionEvent evt){
		    		TreePath path = evt.getPath();
		    		if (!evt.isAddedPath()) return;
		    		collapseAll(alphabetTree);
		    		collapseAll(mappingsTree);
		    		
		    		// "DB" is row 0, the only branch, so clicking it expands that row. The
		    		// placeholder leaf is ignored.
		    		if(path.getLastPathComponent().toString().equals("No mappings loaded") || path.getLastPathComponent().toString().equals("DB")) {
				    	if (path.getLastPathComponent().toString().equals("DB")) {
				    		tablesTree.expandRow(0);
				    	}	    		
				    }
		    		else {
		    			((HomeFrame)(tablesTree.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent())).showTabMapGraphInt(evt.getPath().getLastPathComponent().toString());
						tablesTree.setSelectionPath(path);
		    		}
		    	}
		    	
			});
			
			tabPane.setEnabled(true);
		    alphabetTree.setEnabled(true);
		    mappingsTree.setEnabled(true);
		    tablesTree.setEnabled(true);
			
		    collapseAll(alphabetTree);
		    collapseAll(mappingsTree);
		    
		    expandAll(tablesTree);
		    
		    // The new tree replaces the DB tab's component at index 2.
		    tabPane.setComponentAt(2, tablesTree );
		}
	
		else {
			tabPane.setEnabled(false);
			alphabetTree.setEnabled(false);
			mappingsTree.setEnabled(false);
		}
	}
		
	public void selectTable(String table) {
		TreePath path;
		collapseAll(alphabetTree);
		collapseAll(mappingsTree);
		alphabetTree.clearSelection();
		mappingsTree.clearSelection();
		// The last row is the DB branch while it is collapsed, so this expands it. The search
		// starts there and getNextMatch wraps around the rows.
		tablesTree.expandRow(tablesTree.getRowCount() - 1);
		path = tablesTree.getNextMatch(table, tablesTree.getRowCount() - 1, Bias.Forward);
		
		// getNextMatch matches by prefix, ignoring case, so "ORDER" may first land on "ORDERS".
		// The loop restarts one row past each wrong hit, with the modulo wrapping to row 0, until
		// the text equals the name exactly.
		while(!path.getLastPathComponent().toString().equals(table)) {
	    	path = tablesTree.getNextMatch(table, (tablesTree.getRowForPath(path) + 1) % tablesTree.getRowCount(), Bias.Forward);
	    }
		tablesTree.setSelectionPath(path);
		tablesTree.scrollPathToVisible(path);
		// Index 2 is the DB tab, in the order the constructor added the tabs.
		tabPane.setSelectedIndex(2);
	}
	
	public void selectMapping(String mapID) {
		TreePath path;

		collapseAll(alphabetTree);
		collapseAll(tablesTree);
		alphabetTree.clearSelection();
		tablesTree.clearSelection();
		// As in selectTable, the last row is the MAPPINGS branch while collapsed, and the same
		// prefix-then-exact search follows.
		mappingsTree.expandRow(mappingsTree.getRowCount() - 1);
		path = mappingsTree.getNextMatch(mapID, mappingsTree.getRowCount() - 1, Bias.Forward);
		
		while(!path.getLastPathComponent().toString().equals(mapID)) {
	    	path = mappingsTree.getNextMatch(mapID, (mappingsTree.getRowForPath(path) + 1) % mappingsTree.getRowCount(), Bias.Forward);
	    }
		mappingsTree.setSelectionPath(path);
		mappingsTree.scrollPathToVisible(path);
		tabPane.setSelectedIndex(1);
	}
	
	public void selectConcept(String conc) {
		TreePath path;
		int i = 0;
		
		collapseAll(tablesTree);
		collapseAll(mappingsTree);
		tablesTree.clearSelection();
		mappingsTree.clearSelection();
		// With the three categories collapsed there are 3 rows, so 3 - 3 = 0 is CONCEPTS and the
		// search starts there. If rows are already expanded, this points elsewhere.
		alphabetTree.expandRow(alphabetTree.getRowCount() - 3);
		path = alphabetTree.getNextMatch(conc, alphabetTree.getRowCount() - 3, Bias.Forward);
		
		// At most six extra prefix hits are tried. After that, whatever path was last found is
		// selected even if it is not an exact match.
		while(!path.getLastPathComponent().toString().equals(conc) && i < 6) {
	    	path = alphabetTree.getNextMatch(conc, (alphabetTree.getRowForPath(path) + 1) % alphabetTree.getRowCount(), Bias.Forward);
	    	i = i + 1;
	    }
		alphabetTree.setSelectionPath(path);
		alphabetTree.scrollPathToVisible(path);
		
		tabPane.setSelectedIndex(0);
	}
	
	public void selectAttribute(String conc) {
		TreePath path;
		int i = 0;
		
		collapseAll(tablesTree);
		collapseAll(mappingsTree);
		tablesTree.clearSelection();
		mappingsTree.clearSelection();
		// With categories collapsed, the last row is ATTRIBUTES, so the search starts in that
		// branch. The same six-retry limit applies as in selectConcept.
		alphabetTree.expandRow(alphabetTree.getRowCount() - 1);
		path = alphabetTree.getNextMatch(conc, alphabetTree.getRowCount() - 1, Bias.Forward);
		
		while(!path.getLastPathComponent().toString().equals(conc) && i < 6) {
	    	path = alphabetTree.getNextMatch(conc, (alphabetTree.getRowForPath(path) + 1) % alphabetTree.getRowCount(), Bias.Forward);
	    	i = i + 1;
	    }
		
		alphabetTree.setSelectionPath(path);
		alphabetTree.scrollPathToVisible(path);
		
		tabPane.setSelectedIndex(0);
	}
	
	public void selectRole(String conc) {
		TreePath path;
		
		collapseAll(tablesTree);
		collapseAll(mappingsTree);
		tablesTree.clearSelection();
		mappingsTree.clearSelection();
		// Row count minus 2 is ROLES when the three categories are collapsed, for example 3 - 2 =
		// 1. This loop has no retry limit and runs until an exact match.
		alphabetTree.expandRow(alphabetTree.getRowCount() - 2);
		path = alphabetTree.getNextMatch(conc, alphabetTree.getRowCount() - 2, Bias.Forward);
		
		while(!path.getLastPathComponent().toString().equals(conc)) {
	    	path = alphabetTree.getNextMatch(conc, (alphabetTree.getRowForPath(path) + 1) % alphabetTree.getRowCount(), Bias.Forward);
	    }
		
		alphabetTree.setSelectionPath(path);
		alphabetTree.scrollPathToVisible(path);
		
		tabPane.setSelectedIndex(0);
	}
	
	/**
	 * Re-enables the pane and the trees after a null or empty update has disabled them, without
	 * rebuilding any tree.
	 */
	public void restore() {
		tabPane.setEnabled(true);
	    alphabetTree.setEnabled(true);
	    mappingsTree.setEnabled(true);
	    tablesTree.setEnabled(true);
	}
	
	/**
	 * Rows are collapsed from the bottom up so that each collapse cannot shift the indices of rows
	 * still to be visited.
	 */
	public void collapseAll(JTree tree) {
		for (int row = tree.getRowCount() -1; row >= 0; --row) {
			tree.collapseRow(row);
		}
	}
	
	/**
	 * The row count is re-read on each pass, so rows revealed by an expansion are expanded too.
	 * For example, 3 collapsed categories holding 2 leaves each end as 9 rows.
	 */
	public void expandAll(JTree tree) {
		for (int row = 0; row < tree.getRowCount(); ++row) {
			tree.expandRow(row);
		}
	}
	
	/**
	 * A tree branch for JTree(Vector): its elements are the children and toString gives the
	 * name shown for the branch, which the selection listener compares ("CONCEPTS", "ROLES"...).
	 */
	static class TreeNodeVector<E> extends Vector<E> {
		private static final long serialVersionUID = 1L;
		private String name;

		/**
		 * Children are added in array order, so a sorted array gives sorted tree rows.
		 */
		TreeNodeVector(String name, E elements[]) {
			this.name = name;
			for (int i = 0; i < elements.length; i++) {
				add(elements[i]);
			}
		}

		@Override
		public synchronized String toString() {
			return name;
		}
	}

}
