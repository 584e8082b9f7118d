package it.uniroma1.dis.mastro.protege.gui;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitution;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.tools.Parser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

// Draws query mapping rewritings in a list: it parses each query text,
// renames its variables to a uniform scheme, and formats it as HTML or plain text for display.
public class QueryMappingRewritingListCellRenderer extends JLabel implements ListCellRenderer<String> {

	private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	
	private static final Color BACKGROUND_SELECTED_COLOR = new Color(111, 10, 25);

	private static final Color FOREGROUND_SEPARATOR_COLOR = new Color(0, 0, 0);
	
	private static final Color FOREGROUND_SEPARATOR_SELECTED_COLOR = new Color(255, 255, 255);

	private static final Color FOREGROUND_QUERY_COLOR = new Color(0, 0, 0);

	private static final Color FOREGROUND_QUERY_SELECTED_COLOR = new Color(255, 255, 255);
	
	private static final Color FOREGROUND_VIEW_COLOR = new Color(124, 124, 124);

	private static final Color FOREGROUND_VIEW_SELECTED_COLOR = new Color(166, 166, 166);

	private static final Color FOREGROUND_ID_SELECTED_COLOR = new Color(255, 255, 255);
	
	private static final Color FOREGROUND_ID_COLOR = new Color(111, 10, 25);
	
	private static final String SEPARATOR = "  &larr;  ";
	
	private static final String VARIABLE = "x";
	
	private Parser parser;
	
	private SymbolManager sm = SymbolManager.getSymbolManager("protegeRenderer");


	public QueryMappingRewritingListCellRenderer() {
		
		parser = new Parser(sm);	
		this.setHorizontalAlignment(LEFT);
        this.setVerticalAlignment(CENTER);
        // A JLabel paints its background only when opaque.
        this.setOpaque(true);
	}
	
	public String getText(String query, boolean isSelected) {
		
		Color queryColor = isSelected ? FOREGROUND_QUERY_SELECTED_COLOR : FOREGROUND_QUERY_COLOR;
		
		String toShow = parseAndFormatQueryHtml(query);
		
		// The wide fixed body width keeps long rewritings from wrapping. The color is written as
		// #RRGGBB, so (255, 255, 255) gives #FFFFFF.
		return String.format("<html> <body style='width: 6000px;'><font color='%s'>%s</font></body></html>",
			String.format("#%02X%02X%02X", 
			queryColor.getRed(), 
			queryColor.getGreen(), 
			queryColor.getBlue()),
			toShow);
	}
	
	// Renames the query's variables to x0, x1, ... in order of first appearance.
	private Query beautifyVariables(Query q) {
		
		Set<Term> substituted = new HashSet<>();
		TermSubstitutionSet tss = new TermSubstitutionSet();
		int i = 0;
		
	
		for (Term t : q.getHead().getTerms()) {
			// add() returns false for a variable already seen, so each variable keeps one name.
			// The counter i is shared across head, body and builtin loops, so head q(y) with body
			// r(z, y) gives y to x0 and z to x1.
			if (t instanceof Variable && substituted.add(t)) {
				tss = tss.addSub(new TermSubstitution(t, 
						sm.createVariable(VARIABLE + i++)));
			}
			else if ((Object) t instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm) (Object) t;
				for (Term t1 : ft.getTerms()) {
					if (t1 instanceof Variable && substituted.add(t1)) {
						tss = tss.addSub(new TermSubstitution(t1, 
								sm.createVariable(VARIABLE + i++)));
					}
				}
			}
		}
		
		for (Atom a : q.getBody()) {
			for (Term t : a.getTerms()) {
				if (t instanceof Variable && substituted.add(t)) {
					tss = tss.addSub(new TermSubstitution(t, 
							sm.createVariable(VARIABLE + i++)));
				}
				else if ((Object) t instanceof FunctionTerm) {
					FunctionTerm ft = (FunctionTerm) (Object) t;
					for (Term t1 : ft.getTerms()) {
						if (t1 instanceof Variable && substituted.add(t1)) {
							tss = tss.addSub(new TermSubstitution(t1, 
									sm.createVariable(VARIABLE + i++)));
						}
					}
				}
			}
		}
		
		// Builtin atoms affect the numbering but are never printed by the formatters below.
		for (Atom a : q.getBuiltinPredicateBody()) {
			for (Term t : a.getTerms()) {
				if (t instanceof Variable && substituted.add(t)) {
					tss = tss.addSub(new TermSubstitution(t, 
							sm.createVariable(VARIABLE + i++)));
				}
				else if ((Object) t instanceof FunctionTerm) {
					FunctionTerm ft = (FunctionTerm) (Object) t;
					for (Term t1 : ft.getTerms()) {
						if (t1 instanceof Variable && substituted.add(t1)) {
							tss = tss.addSub(new TermSubstitution(t1, 
									sm.createVariable(VARIABLE + i++)));
						}
					}
				}
			}
		}
		
		// The same symbol manager as the parser is passed, so the new x-variables share its symbol
		// space.
		return tss.applyTo(q, sm);

	}
	
	public String parseAndFormatQueryHtml(String query) {
		
		
		// The greedy pattern removes everything from the first "{" to the last "} ", so "{a} {b}
		// q(x)" becomes "q(x)". Slashes become commas before parsing.
		String toParse = query.replaceAll("\\{(.*)\\} ", "");
		toParse = toParse.replace("/", ",");
		Query q = parser.parseViewQuery(toParse);	
		q = beautifyVariables(q);
		
		// The term list prints as "[x0, x1]", and its brackets are swapped for bold parentheses to
		// read "(x0, x1)".
		String toShow = "<b>" + q.getHead().getPredicate().getName().toString() + "</b>" + 
				q.getHead().getTerms().toString().replace("[", "<b>(</b>").replace("]", "<b>)</b>") + 
				SEPARATOR + "<br>";
		
		for (int index = 0; index < q.getBody().size(); index++) {
			Atom a = q.getBody().get(index);
			toShow = toShow + "&#9;<b>" + a.getPredicate().getName().toString() + "</b>" + 
					a.getTerms().toString().replace("[", "<b>(</b>").replace("]", "<b>)</b>");
			// Atoms are comma-separated with none after the last. An empty body leaves only the
			// head and separator.
			if (index != q.getBody().size() - 1) toShow = toShow + ",<br>";
		}
		
		return toShow;
	}
	
	
	
	public String parseAndFormatQuery(String query) {
		
		
		String toParse = query.replaceAll("\\{(.*)\\} ", "");
		toParse = toParse.replace("/", ",");
		Query q = parser.parseViewQuery(toParse);	
		q = beautifyVariables(q);
		
		String toShow = q.getHead().getPredicate().getName().toString() + 
				q.getHead().getTerms().toString().replace("[", "(").replace("]", ")") + 
				" :- \n";
		
		for (int index = 0; index < q.getBody().size(); index++) {
			Atom a = q.getBody().get(index);
			toShow = toShow + "\t" + a.getPredicate().getName().toString() + 
					a.getTerms().toString().replace("[", "(").replace("]", ")");
			if (index != q.getBody().size() - 1) toShow = toShow + ",\n";
		}
		
		return toShow;
	}
	

	@Override
	public Component getListCellRendererComponent(JList<? extends String> list, String query,
			int index, boolean isSelected, boolean cellHasFocus) {


		if (query != null) {

			// Rows alternate white and light grey, and selection overrides both.
			if (index % 2 == 0) this.setBackground(Color.WHITE);
	        else this.setBackground(new Color(240,240,240));

			if (isSelected) {
				this.setBackground(BACKGROUND_SELECTED_COLOR);
			}
			// Monospaced text keeps the tab-indented atoms aligned.
			setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			setText(getText(query, isSelected));
			
		}
		else {
			// This one label is reused for every cell, so a null entry clears its text but keeps
			// the previous background.
			setIcon(null);
			setText("");
		}

		return this;
	}

}
