/*
 * Displays the concept hierarchy of an ontology as a Swing tree in a window. main creates a
 * MastroAPI instance and passes it to showTree, which builds the tree model through buildTree and
 * addChildren, then expands and shows it. buildTree adds one node per root atomic concept, sorted
 * by name. addChildren recursively hangs the sorted inferred subconcepts of each node beneath it,
 * down to a fixed depth.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroIntensionalReasoner;
import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

public class MastroMef2Test {

	public static void main(String[] args) throws InterruptedException, IOException, OWLOntologyCreationException, OWLOntologyStorageException, OntologyAlphabetException {

		IMastroOntologyAPI mastro = new MastroAPI();

		showTree(mastro);
	}

	/**
	 * Maximum depth below each root concept; addChildren receives it as a parameter and lowers it
	 * by one per level.
	 */
	static int level = 30;

	public static void showTree(IMastroOntologyAPI mastro) {

		// create the root node
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Concepts");

		// recursively build tree
		buildTree(root, mastro);

		// create the tree by passing in the root node
		JTree tree = new JTree(root);

		// expand everything
		for (int i = 0; i < tree.getRowCount(); i++) {
			// Expanding a row inserts its children as new rows, so the loop re-reads getRowCount
			// on each pass and thereby reaches and expands every row.
			tree.expandRow(i);
		}

		int rows = tree.getRowCount();
		System.out.println(rows);
		for (int i = 0; i < rows; i++) {
		}

		// add the tree to a JFrame to display it
		JFrame f = new JFrame("TEST");
		f.getContentPane().add(new JScrollPane(tree));
		f.setSize(800, 600);
		f.setVisible(true);

		// make sure the JFrame is closed when the close button is pressed
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	private static void buildTree(DefaultMutableTreeNode root, IMastroOntologyAPI mastro) {

		List<String> roots = mastro.getRootAtomicConcepts();
		Collections.sort(roots);
		for (String r : roots) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(r);
			addChildren(node,mastro, level);
			root.add(node);
		}
	}

	private static void addChildren(DefaultMutableTreeNode node, IMastroOntologyAPI mastro, int level) {


		// At depth zero the branch is cut and the node's full path is logged to standard error.
		// This keeps recursion finite even if the subconcept relation leads back to an ancestor.
		if (level == 0) {
			System.err.println("LIMIT REACHED: " + Arrays.toString(node.getPath()));
			return;
		}
		
		// The user object is the concept name string given when the node was created, so the cast
		// holds for every node built here.
		String str = (String) node.getUserObject();
		List<String> children = mastro.getInferredSubConcepts(str, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX);
		// The concept is removed from its own subconcept list so it is not added as a child of
		// itself. The list is then sorted in place for a stable display order.
		children.remove(str);
		Collections.sort(children);
		for (String r : children) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(r);
			// Each child's subtree is filled in before the child is attached, so it is complete
			// when added.
			addChildren(child,mastro, level -1);
			node.add(child);
		}
	}

	public static boolean ciclying(String concept, IMastroOntologyAPI mastro) {

		List<String> queue = new LinkedList<String>();
		queue.addAll(mastro.getAssertedSubAtomicConcepts(concept, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX));
		
		
		
		return false;
	}
}
