/*
 * Builds one shared StyleContext when the class is initialized and registers named text styles in
 * it, all in the Courier new family. The styles cover SQL tables, columns, keywords and
 * identifiers, functors, concepts, roles, attributes and generic text, and callers fetch them by
 * name. The static block runs before any static method can execute, so it always reads size 16 and
 * non-bold, and the setters never rebuild registered styles. The colored style factories are
 * separate from this: each call builds a fresh style from its own size and bold arguments.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class StyleProvider {
	
	/**
	 * Base point size for the registered styles. Concept, role and attribute styles use size+2,
	 * which is 18 with the default, while the two OWL_STYLE entries are fixed at 12.
	 */
	static int size = 16;
	static boolean bold = false;
	/**
	 * Shared context that holds every named style; getStyle and the SQL getters look names up
	 * here.
	 */
	static StyleContext sc = new StyleContext();
	
	static {
		
		Style SQL_TABLE_STYLE = sc.addStyle("SQL_TABLE_STYLE", null);
		// The Font is built only to read its family name, so its style and size arguments have no
		// effect on the Style. getFamily reports the family Java actually resolved, which can
		// differ from the requested name when that font is not installed.
		Font font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(SQL_TABLE_STYLE, Color.MAGENTA);
		StyleConstants.setFontFamily(SQL_TABLE_STYLE, font.getFamily());
		StyleConstants.setFontSize(SQL_TABLE_STYLE, size);
		// Weight is set from a literal here, not from the bold field. As a result, only the
		// keyword, blue, identifier, functor, concept, role and attribute styles are bold.
		StyleConstants.setBold(SQL_TABLE_STYLE, false);

		Style SQL_TABLE_COLUMN_STYLE = sc.addStyle("SQL_TABLE_COLUMN_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(SQL_TABLE_COLUMN_STYLE, Color.RED);
		StyleConstants.setFontFamily(SQL_TABLE_COLUMN_STYLE, font.getFamily());
		StyleConstants.setFontSize(SQL_TABLE_COLUMN_STYLE, size);
		StyleConstants.setBold(SQL_TABLE_COLUMN_STYLE, false);
			
		Style SQL_KEYWORD_STYLE = sc.addStyle("SQL_KEYWORD_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(SQL_KEYWORD_STYLE, Color.BLUE);
		StyleConstants.setFontFamily(SQL_KEYWORD_STYLE, font.getFamily());
		StyleConstants.setFontSize(SQL_KEYWORD_STYLE, size);
		StyleConstants.setBold(SQL_KEYWORD_STYLE, true);
		
		Style GENERIC_STYLE = sc.addStyle("GENERIC_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(GENERIC_STYLE, Color.BLACK);
		StyleConstants.setFontFamily(GENERIC_STYLE, font.getFamily());
		StyleConstants.setFontSize(GENERIC_STYLE, size);
		StyleConstants.setBold(GENERIC_STYLE, false);
		
		Style GENERIC_BLUE_STYLE = sc.addStyle("GENERIC_BLUE_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		// This style renders cyan, bold and italic.
		StyleConstants.setForeground(GENERIC_BLUE_STYLE, Color.CYAN);
		StyleConstants.setFontFamily(GENERIC_BLUE_STYLE, font.getFamily());
		StyleConstants.setFontSize(GENERIC_BLUE_STYLE, size);
		StyleConstants.setBold(GENERIC_BLUE_STYLE, true);
		StyleConstants.setItalic(GENERIC_BLUE_STYLE, true);
		
		Style SQL_ID_STYLE = sc.addStyle("SQL_ID_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(SQL_ID_STYLE, Color.BLACK);
		StyleConstants.setFontFamily(SQL_ID_STYLE, font.getFamily());
		StyleConstants.setFontSize(SQL_ID_STYLE, size);
		StyleConstants.setBold(SQL_ID_STYLE, true);
		
		Style FUNCTOR_STYLE = sc.addStyle("FUNCTOR_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(FUNCTOR_STYLE, Color.BLACK);
		StyleConstants.setFontFamily(FUNCTOR_STYLE, font.getFamily());
		StyleConstants.setFontSize(FUNCTOR_STYLE, size);
		StyleConstants.setBold(FUNCTOR_STYLE, true);
		StyleConstants.setItalic(FUNCTOR_STYLE, true);
		
		Style CONCEPT_STYLE = sc.addStyle("CONCEPT_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(CONCEPT_STYLE, Color.BLUE);
		StyleConstants.setFontFamily(CONCEPT_STYLE, font.getFamily());
		StyleConstants.setFontSize(CONCEPT_STYLE, size+2);
		StyleConstants.setBold(CONCEPT_STYLE, true);
		
		Style ROLE_STYLE = sc.addStyle("ROLE_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(ROLE_STYLE, Color.GREEN);
		StyleConstants.setFontFamily(ROLE_STYLE, font.getFamily());
		StyleConstants.setFontSize(ROLE_STYLE, size+2);
		StyleConstants.setBold(ROLE_STYLE, true);
		
		Style ATTRIBUTE_STYLE = sc.addStyle("ATTRIBUTE_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(ATTRIBUTE_STYLE, Color.MAGENTA);
		StyleConstants.setFontFamily(ATTRIBUTE_STYLE, font.getFamily());
		StyleConstants.setFontSize(ATTRIBUTE_STYLE, size+2);
		StyleConstants.setBold(ATTRIBUTE_STYLE, true);
		
		// Registered under "OWL_STYLE", not under its variable's name.
		Style TBOX_STYLE = sc.addStyle("OWL_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(TBOX_STYLE, Color.BLACK);
		StyleConstants.setFontFamily(TBOX_STYLE, font.getFamily());
		StyleConstants.setFontSize(TBOX_STYLE, 12);
		StyleConstants.setBold(TBOX_STYLE, false);
		
		// This uses the same name as the previous style, so addStyle replaces that entry and
		// getStyle("OWL_STYLE") returns this one. Both carry identical attributes: 12 pt, black,
		// plain.
		Style MAPPINGS_STYLE = sc.addStyle("OWL_STYLE", null);
		font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(MAPPINGS_STYLE, Color.BLACK);
		StyleConstants.setFontFamily(MAPPINGS_STYLE, font.getFamily());
		StyleConstants.setFontSize(MAPPINGS_STYLE, 12);
		StyleConstants.setBold(MAPPINGS_STYLE, false);
	}
	
	
	
	/**
	 * Changes the stored value, but no registered style reads it again, since all of them were
	 * built when the class loaded.
	 */
	public static void setCurrentFontSize(final int s){
		size = s;
	}

	public static void setCurrentBoldEnabled(final boolean b){
		bold = b;
	}
	
	/**
	 * Looks the name up in the shared context; a name that was never registered gives null.
	 */
	public static Style getStyle(final String sty){
		return sc.getStyle(sty);
	}
	
	public static Style getSQLTableStyle(){
		return sc.getStyle("SQL_TABLE_STYLE");
	}
	
	public static Style getSQLTableColumnStyle(){
		return sc.getStyle("SQL_TABLE_COLUMN_STYLE");
	}

	public static Style getSQLKeywordStyle(){
		return sc.getStyle("SQL_KEYWORD_STYLE");
	}
	
	private static boolean isBoldCurrentlyEnabled(){
		return bold;
	}
	
	private static int getCurrentFontSize(){
		return size;
	}
	
	
	/**
	 * Each call builds a new, unregistered blue style. The parameters shadow the static fields, so
	 * getBlueStyle(14, true) gives blue 14 pt bold text whatever setCurrentFontSize received.
	 */
	public static Style getBlueStyle(final int size, final boolean bold){


		// This local context shadows the shared one, so the style never appears among the names
		// getStyle can find.
		StyleContext sc = new StyleContext();
		Style style = sc.addStyle("blueStyle", null);
		Font font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(style, Color.BLUE);
		StyleConstants.setFontFamily(style, font.getFamily());
		StyleConstants.setFontSize(style, size);
		StyleConstants.setBold(style, bold);
		return style;
	}
	
	/**
	 * Same construction as getBlueStyle, with a green foreground.
	 */
	public static Style getGreenStyle(final int size, final boolean bold){


		StyleContext sc = new StyleContext();
		Style style = sc.addStyle("greenStyle", null);
		Font font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(style, Color.GREEN);
		StyleConstants.setFontFamily(style, font.getFamily());
		StyleConstants.setFontSize(style, size);
		StyleConstants.setBold(style, bold);
		return style;
	}
	
	/**
	 * Same construction as getBlueStyle, with a pink foreground.
	 */
	public static Style getPinkStyle(final int size, final boolean bold){


		StyleContext sc = new StyleContext();
		Style style = sc.addStyle("pinkStyle", null);
		Font font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(style, Color.PINK);
		StyleConstants.setFontFamily(style, font.getFamily());
		StyleConstants.setFontSize(style, size);
		StyleConstants.setBold(style, bold);
		return style;
	}
	
	/**
	 * Same construction as getBlueStyle, with a red foreground.
	 */
	public static Style getRedStyle(final int size, final boolean bold){


		StyleContext sc = new StyleContext();
		Style style = sc.addStyle("redStyle", null);
		Font font = new Font("Courier new", (bold ? Font.BOLD : Font.PLAIN), size);
		StyleConstants.setForeground(style, Color.RED);
		StyleConstants.setFontFamily(style, font.getFamily());
		StyleConstants.setFontSize(style, size);
		StyleConstants.setBold(style, bold);
		return style;
	}

}
