/*
 * Turns per-assertion consistency-check results into tree-table node hierarchies: a detailed tree
 * with witness leaves and counts, an aggregate tree with counts only, and a witnesses tree with
 * boolean violation flags. Each builder walks the assertions, sorts them by concrete type (denial,
 * functionality, inclusion, identification) into four group nodes under one root, and sums
 * violated and non-violated counts and execution times from the leaves up. Matching empty root
 * nodes serve as placeholders for each tree kind. A small frame with a main method opens an empty
 * window on the Swing event thread.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.protege.editor.owl.model.OWLModelManager;

public class TreeTableMain extends JFrame {

	private static final long serialVersionUID = -1205061288899840083L;
	
	/**
	 * Used as the only witness text when an assertion is reported violated but has no witness
	 * strings; it is wrapped in double quotes before display.
	 */
	private final static String INFERRED_DISJOINT_WITNESS_STRING_DENIAL = "In the domain of every model there exists an object without identifier that is a witness of the violation";
	

	public TreeTableMain() {
		super("Tree Table Demo");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Zero rows with one column lets any number of added components stack vertically.
		setLayout(new GridLayout(0, 1));
		setSize(1000, 800);
		// Passing null centres the window on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Iterates the keys of map, whose values are the witness strings per assertion. timeMap must
	 * hold a time for every key of a handled type, because that time is unboxed when added to the
	 * group total.
	 */
	public static MyDataNode createDataStructure(
			Map<ITBoxAssertion, List<String>> map, Map<ITBoxAssertion, Long> timeMap, OWLModelManager man) {

		List<MyDataNode> rootNodes = new ArrayList<MyDataNode>();

		List<MyDataNode> denials = new LinkedList<MyDataNode>();
		List<MyDataNode> functionalities = new LinkedList<MyDataNode>();
		List<MyDataNode> identifications = new LinkedList<MyDataNode>();
		List<MyDataNode> inclusions = new LinkedList<MyDataNode>();

		int violatedDens = 0;
		int violatedFun = 0;
		int violatedInc = 0;
		int violatedId = 0;

		int notviolatedDens = 0;
		int notviolatedFun = 0;
		int notviolatedInc = 0;
		int notviolatedId = 0;

		Long execTimeDens = 0L;
		Long execTimeFun = 0L;
		Long execTimeInc = 0L;
		Long execTimeId = 0L;

		// Assertions of any other type are skipped: their witness children are built but never
		// attached.
		for (ITBoxAssertion ass : map.keySet()) {
			List<MyDataNode> children = new LinkedList<MyDataNode>();
			
			Long execTime = timeMap.get(ass);
			
			// Each witness string becomes a leaf with all numeric fields null.
			for (String w : map.get(ass)) {
				children.add(new MyDataNode(w, null, null, null, null, null));
			}

			if (ass instanceof DenialConstraint) {

				boolean violated = false;

				// An assertion counts as violated exactly when it has at least one witness. Its
				// own node then reads violated 1, not violated 0, total 1; with no witnesses it
				// reads 0, 1, 1.
				if (map.get(ass).size() > 0) {
					violatedDens++;
					violated = true;
				} else {
					notviolatedDens++;
				}
				
				execTimeDens += execTime;

				denials.add(new MyDataNode(MyTreeCellRenderer
						.renderITBoxAssertion(ass, man),
						violated ? 1 : 0, !violated ? 1 : 0, 1,
						execTime, children));

			} else if (ass instanceof FunctionalityAssertion) {
				boolean violated = false;

				if (map.get(ass).size() > 0) {
					violatedFun++;
					violated = true;
				} else {
					notviolatedFun++;
				}

				// Type code 0 is the default, 1 marks a functional atomic role and 2 a functional
				// concept attribute; it is passed only to functionality nodes.
				int type = 0;
				FunctionalityAssertion f = (FunctionalityAssertion) ass;
				if (f.getFuncArgument() instanceof AtomicRole) {
					type = 1;
				}

				if (f.getFuncArgument() instanceof ConceptAttribute) {
					type = 2;
				}
				
				execTimeFun += execTime;

				functionalities.add(new MyDataNode(MyTreeCellRenderer
						.renderITBoxAssertion(ass, man),
						violated ? 1 : 0, !violated ? 1 : 0, 1,
						execTime, children, type));

			} else if (ass instanceof InclusionAssertion) {
				boolean violated = false;
				if (map.get(ass).size() > 0) {
					violatedInc++;
					violated = true;
				} else {
					notviolatedInc++;
				}
				
				execTimeInc += execTime;

				inclusions.add(new MyDataNode(MyTreeCellRenderer
						.renderITBoxAssertion(ass, man),
						violated ? 1 : 0, !violated ? 1 : 0, 1,
						execTime, children));

			} else if (ass instanceof IdConstraint) {

				boolean violated = false;

				if (map.get(ass).size() > 0) {
					violatedId++;
					violated = true;
				} else {
					notviolatedId++;
				}
				
				execTimeId += execTime;

				identifications.add(new MyDataNode(MyTreeCellRenderer
						.renderITBoxAssertion(ass, man),
						violated ? 1 : 0, !violated ? 1 : 0, 1,
						execTime, children));

			}
		}

		// Groups are added in the fixed order Denials, Functionalities, Identifications,
		// Disjointnesses; inclusion assertions are listed under Disjointnesses.
		rootNodes.add(new MyDataNode("Denials", violatedDens,
				notviolatedDens, violatedDens + notviolatedDens, execTimeDens, denials));

		rootNodes.add(new MyDataNode("Functionalities",
				violatedFun, notviolatedFun, violatedFun + notviolatedFun,
				execTimeFun, functionalities));
		
		rootNodes.add(new MyDataNode("Identifications",
				violatedId, notviolatedId, violatedId + notviolatedId,
				execTimeId, identifications));
		
		rootNodes.add(new MyDataNode("Disjointnesses",
				violatedInc, notviolatedInc, violatedInc + notviolatedInc,
				execTimeInc, inclusions));

		

		// Root values are sums over the four groups; for example two violated denials plus one
		// non-violated functionality give violated 2, not violated 1, total 3.
		MyDataNode root = new MyDataNode("Results",
				violatedDens + violatedFun + violatedInc + violatedId,
				notviolatedDens + notviolatedFun + notviolatedInc + notviolatedId,
				violatedDens + violatedFun + violatedInc + violatedId + notviolatedDens + notviolatedFun + notviolatedInc + notviolatedId,
				execTimeDens + execTimeFun + execTimeId + execTimeInc, rootNodes);

		return root;
	}
	
	/**
	 * Placeholder root with zero counts and no children, usable before any results exist.
	 */
	public static MyDataNode getRootDataNode() {
		return new MyDataNode("Results", 0, 0, 0, 0L, null);
	}
	
	/**
	 * Unlike createDataStructure, this iterates the keys of timeMap. ccResultMap decides violation
	 * when given; when it is null, violation means a non-empty witness list, so witnessMap must
	 * then map every timed assertion.
	 */
	public static CCAggregateResultDataNode createAggregateDataStructure( 
																	Map<ITBoxAssertion, Boolean> ccResultMap ,
																	Map<ITBoxAssertion, List<String>> witnessMap ,
																	Map<ITBoxAssertion, Long> timeMap, OWLModelManager man) {

		List<CCAggregateResultDataNode> rootNodes = new ArrayList<CCAggregateResultDataNode>();

		int violatedDens = 0;
		int violatedFun = 0;
		int violatedInc = 0;
		int violatedId = 0;

		int notviolatedDens = 0;
		int notviolatedFun = 0;
		int notviolatedInc = 0;
		int notviolatedId = 0;

		Long execTimeDens = 0L;
		Long execTimeFun = 0L;
		Long execTimeInc = 0L;
		Long execTimeId = 0L;

		for (ITBoxAssertion ass : timeMap.keySet()) {		
			
			Long execTime = timeMap.get(ass);
			// A missing time counts as zero here, so absent timings do not break the sums.
			if(execTime==null) execTime = 0L;
						
			Boolean ccRes;
			if (ccResultMap != null){
				ccRes = ccResultMap.get(ass);
			} else {
				if (witnessMap.get(ass).size() > 0) {
					ccRes = true;
				} else {
					ccRes = false;
				}
			}

			if (ass instanceof DenialConstraint) {

				// ccRes is unboxed, so a non-null ccResultMap needs an entry for every timed
				// assertion.
				if (ccRes) {
					violatedDens++;
				} else {
					notviolatedDens++;
				}
				
				execTimeDens += execTime;

			} else if (ass instanceof FunctionalityAssertion) {
				if (ccRes) {
					violatedFun++;
				} else {
					notviolatedFun++;
				}
				
				execTimeFun += execTime;

			} else if (ass instanceof InclusionAssertion) {
				if (ccRes) {
					violatedInc++;
				} else {
					notviolatedInc++;
				}
				
				execTimeInc += execTime;

			} else if (ass instanceof IdConstraint) {

				if (ccRes) {
					violatedId++;
				} else {
					notviolatedId++;
				}
				
				execTimeId += execTime;

			}
		}

		// Group nodes carry counts and times only; no per-assertion children are attached in this
		// view.
		rootNodes.add(new CCAggregateResultDataNode("Denials", violatedDens,
				notviolatedDens, violatedDens + notviolatedDens, execTimeDens, null));

		rootNodes.add(new CCAggregateResultDataNode("Functionalities",
				violatedFun, notviolatedFun, violatedFun + notviolatedFun,
				execTimeFun, null));
		
		rootNodes.add(new CCAggregateResultDataNode("Identifications",
				violatedId, notviolatedId, violatedId + notviolatedId,
				execTimeId, null));
		
		rootNodes.add(new CCAggregateResultDataNode("Disjointnesses",
				violatedInc, notviolatedInc, violatedInc + notviolatedInc,
				execTimeInc, null));

		

		// Root totals are the sums over the four groups, under the label Count(*).
		CCAggregateResultDataNode root = new CCAggregateResultDataNode("Count(*)",
				violatedDens + violatedFun + violatedInc + violatedId,
				notviolatedDens + notviolatedFun + notviolatedInc + notviolatedId,
				violatedDens + violatedFun + violatedInc + violatedId + notviolatedDens + notviolatedFun + notviolatedInc + notviolatedId,
				execTimeDens + execTimeFun + execTimeId + execTimeInc, rootNodes);

		return root;
	}
	
	/**
	 * Placeholder root with every field null.
	 */
	public static CCAggregateResultDataNode getAggregateRootBaseDataNode() {
		return new CCAggregateResultDataNode("", null,
				null, null, null, null);
	}
	
	/**
	 * Builds a tree of boolean flags instead of counts: each assertion node carries its violation
	 * result and time, and violated assertions get witness leaves.
	 */
	public static CCWitnessesResultDataNode createWitnessesDataStructure( 
																	Map<ITBoxAssertion, Boolean> ccResultMap ,
																	Map<ITBoxAssertion, List<String>> witnessMap,
																	Map<ITBoxAssertion, Long> timeMap, OWLModelManager man){
		
		List<CCWitnessesResultDataNode> rootNodes = new ArrayList<CCWitnessesResultDataNode>();

		List<CCWitnessesResultDataNode> denials = new LinkedList<CCWitnessesResultDataNode>();
		List<CCWitnessesResultDataNode> functionalities = new LinkedList<CCWitnessesResultDataNode>();
		List<CCWitnessesResultDataNode> identifications = new LinkedList<CCWitnessesResultDataNode>();
		List<CCWitnessesResultDataNode> inclusions = new LinkedList<CCWitnessesResultDataNode>();
		
		boolean denialInconsistency = false;
		boolean funcInconsistency = false;
		boolean identInconsistency = false;
		boolean inclInconsistency = false;

		for (ITBoxAssertion ass : timeMap.keySet()) {		
			
			List<CCWitnessesResultDataNode> children = new LinkedList<CCWitnessesResultDataNode>();
			
			// The time is passed to the node as stored, with no zero default as in the aggregate
			// builder.
			Long execTime = timeMap.get(ass);
			
			Boolean ccRes;
			if (ccResultMap != null) {
				ccRes = ccResultMap.get(ass);
			} else {
				if (witnessMap.get(ass).size() > 0) {
					ccRes = true;
				} else {
					ccRes = false;
				}
			} 
			
			// Only violated assertions get leaves. If a violation is reported with an empty
			// witness list, which can happen only when ccResultMap is supplied, a single leaf with
			// the quoted constant text stands in its place.
			if (ccRes) {
				// For a violated assertion witnessMap must hold a list, since isEmpty is called on
				// it directly.
				List<String> witnesses = witnessMap.get(ass);
				if ( !witnesses.isEmpty()) {
					for (String w : witnesses) {
						children.add(new CCWitnessesResultDataNode("", w, null, null, null));
					}
				} else {
					// witness special for inferred disjointnesses 
					children.add(new CCWitnessesResultDataNode("", "\""+INFERRED_DISJOINT_WITNESS_STRING_DENIAL+"\"", null, null, null));
				}				
			}

			if (ass instanceof DenialConstraint) {

				CCWitnessesResultDataNode currNode = new CCWitnessesResultDataNode(MyTreeCellRenderer.renderITBoxAssertion(ass,
						man), null, ccRes, execTime, children);
				
				denials.add(currNode);
				
				// A group flag turns true as soon as one of its assertions is violated and is
				// never reset, making it the OR of its children.
				if (ccRes) {
					denialInconsistency = true;
				}

			} else if (ass instanceof FunctionalityAssertion) {
			
				int type = 0;
				FunctionalityAssertion f = (FunctionalityAssertion) ass;
				if (f.getFuncArgument() instanceof AtomicRole) {
					type = 1;
				}

				if (f.getFuncArgument() instanceof ConceptAttribute) {
					type = 2;
				}
				
				CCWitnessesResultDataNode currNode = new CCWitnessesResultDataNode(MyTreeCellRenderer
						.renderITBoxAssertion(ass, man),null, ccRes, execTime, children, type);
				
				functionalities.add(currNode);
				
				if (ccRes) {
					funcInconsistency = true;
				}	
				

			} else if (ass instanceof InclusionAssertion) {

				CCWitnessesResultDataNode currNode = new CCWitnessesResultDataNode(MyTreeCellRenderer
						.renderITBoxAssertion(ass, man),null, ccRes, execTime, children);
				
				inclusions.add(currNode);
				
				if (ccRes) {
					inclInconsistency = true;
				}	
				

			} else if (ass instanceof IdConstraint) {

				CCWitnessesResultDataNode currNode = new CCWitnessesResultDataNode(MyTreeCellRenderer
						.renderITBoxAssertion(ass, man),null, ccRes, execTime, children);
				
				identifications.add(currNode);
				
				if (ccRes) {
					identInconsistency = true;
				}	
			}
		}

		// Groups use the same fixed order and labels as the other builders, with no time value.
		rootNodes.add(new CCWitnessesResultDataNode("Denials", null, denialInconsistency, null, denials));

		rootNodes.add(new CCWitnessesResultDataNode("Functionalities",
				null, funcInconsistency, null, functionalities));
		
		rootNodes.add(new CCWitnessesResultDataNode("Identifications",
				null, identInconsistency, null, identifications));
		
		rootNodes.add(new CCWitnessesResultDataNode("Disjointnesses",
				null, inclInconsistency, null, inclusions));

		
		// The root is flagged when any group is, so one violated assertion anywhere marks the
		// whole result.
		boolean rootBoolean = denialInconsistency || funcInconsistency || identInconsistency || inclInconsistency;
		
		
		CCWitnessesResultDataNode root = new CCWitnessesResultDataNode("", null, rootBoolean, null, rootNodes);
		
		return root;
	
	}
	
	/**
	 * Placeholder root with every field null.
	 */
	public static CCWitnessesResultDataNode getWitnessesRootBaseDataNode() {
		return new CCWitnessesResultDataNode("", null,
				null, null, null);
	}

	/**
	 * Builds the frame on the event dispatch thread through invokeLater.
	 */
	public static void main(String[] args) {
		Runnable gui = new Runnable() {
			public void run() {
				// A failure to set the system look and feel is printed and ignored, so the window
				// still opens with the default look.
				try {
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				new TreeTableMain().setVisible(true);
			}
		};
		SwingUtilities.invokeLater(gui);
	}
}
