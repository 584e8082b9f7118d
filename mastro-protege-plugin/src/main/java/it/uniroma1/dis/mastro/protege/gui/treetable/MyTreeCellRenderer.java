/*
 * Holds two independent pieces. The first is a tree cell renderer for MyDataNode rows: it picks an
 * icon from the node's type code and bolds nodes that have children. The second is a static helper
 * that turns a TBox assertion into display text. For denial constraints the helper uses the
 * consistency-check query text. For functionality, inclusion and id assertions it looks up the
 * named entities through the OWL model manager and uses the manager's rendering. The helper reads
 * no renderer state and can be called without an instance.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.awt.Component;
import java.awt.Font;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.protege.editor.owl.model.OWLModelManager;
import org.protege.editor.owl.ui.renderer.OWLDataPropertyIcon;
import org.protege.editor.owl.ui.renderer.OWLObjectPropertyIcon;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLEntity;

public class MyTreeCellRenderer extends DefaultTreeCellRenderer implements
TreeCellRenderer {
	
	

	public MyTreeCellRenderer() {
		
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {

		Component ret  = super.getTreeCellRendererComponent(tree, value, sel,expanded, leaf, row,hasFocus);
		
		
		// Every value must be a MyDataNode; any other object makes this cast throw
		// ClassCastException.
		MyDataNode dn = (MyDataNode) value;
		// Type codes other than 0, 1 and 2 keep the icon the superclass call chose.
		if (dn.getType() == 0)
			this.setIcon(null);
		else if (dn.getType() == 1)
			this.setIcon(new OWLObjectPropertyIcon());
		else if (dn.getType() == 2)
			this.setIcon(new OWLDataPropertyIcon());
		// This component is reused for every cell, so the font must be set on both branches or
		// bold would carry over to later leaves.
		if (dn.getChildren().size() != 0)
			this.setFont(this.getFont().deriveFont(Font.BOLD));
		else 
			this.setFont(this.getFont().deriveFont(Font.PLAIN));
		return ret;
		
		
		
		
		
	}
	
	
	
	
	

	  /**
	 * Renders a TBox assertion using the entity names known to the model manager,
	 * falling back to the raw names when no matching entity is found.
	 */ 
		public static  String renderITBoxAssertion(ITBoxAssertion ass,  OWLModelManager man) {
			// toString() is the result when man is null or the assertion is none of the four kinds
			// tested below.
			String ret = ass.toString();
			
			if (man == null)
				return ret;
			
			if (ass instanceof DenialConstraint) {
				DenialConstraint d = (DenialConstraint) ass;
				// Every occurrence of the "q() :-" head is removed. For example "q() :- A(x),
				// B(x)" becomes " A(x), B(x)", keeping the leading space.
				ret = d.getConsistencyCheckUcq().toString().replace("q() :-", "");
			}
			else if (ass instanceof FunctionalityAssertion) {
				FunctionalityAssertion f = (FunctionalityAssertion) ass;
				// The argument's name is turned into an IRI and looked up. If several entities
				// share that IRI, the one shown is whichever the set's iterator returns first.
				Set<OWLEntity> entities = man.getOWLEntityFinder().getEntities(IRI.create(f.getFuncArgument().getName()));
				// A null or empty result falls back to the raw argument name, so a name that
				// matches no entity IRI still shows something.
				if ((entities != null) && (entities.iterator() != null) && (entities.iterator().hasNext()) )  
					ret = man.getOWLEntityRenderer().render(entities.iterator().next());
				else 
					ret = f.getFuncArgument().getName();		
					
			}
			else if (ass instanceof InclusionAssertion) {
				InclusionAssertion ia = (InclusionAssertion) ass;
				// The included and the including side are each looked up separately, with the same
				// first-entity-or-raw-name rule.
				Set<OWLEntity> includedEntities = man.getOWLEntityFinder().getEntities(IRI.create(ia.getIncluded().getName()));
				String includedName;
				if ((includedEntities != null) && (includedEntities.iterator() != null) && (includedEntities.iterator().hasNext()))
					includedName = man.getOWLEntityRenderer().render(includedEntities.iterator().next());
				else 
					includedName = ia.getIncluded().getName();
				Set<OWLEntity> includingEntities = man.getOWLEntityFinder().getEntities(IRI.create(ia.getIncluding().getName()));
				String includingName;
				if ((includingEntities != null)  && (includingEntities.iterator() != null) && (includingEntities.iterator().hasNext()))
					includingName = man.getOWLEntityRenderer().render(includingEntities.iterator().next());
				else 
					includingName = ia.getIncluding().getName();
				// The result is the two names joined by a comma. For example, Student and Person
				// give "Student, Person".
				ret =  includedName + ", " + includingName;
			}
			else if (ass instanceof IdConstraint) {
				IdConstraint id = (IdConstraint) ass;
				// Only the id concept's name is resolved and shown; nothing else in the constraint
				// reaches the text.
				Set<OWLEntity> entities = man.getOWLEntityFinder().getEntities(IRI.create(id.getIdConcept().getName()));
				if ((entities != null) && (entities.iterator() != null) && (entities.iterator().hasNext()))
					ret = man.getOWLEntityRenderer().render(entities.iterator().next());
				else 
					ret = id.getIdConcept().getName();
			}
			
			// Each branch replaces ret entirely, so nothing from toString() survives once a kind
			// matches.
			return ret;
		}


	
}
