/*
 * Holds the JGraphX style strings used to draw the graph panes: swimlane containers, translucent
 * overlays, vertices for objects, data, concepts, roles and attributes, and edges with fixed exit
 * and entry ports. Each value is built at class initialisation by joining mxConstants keys and
 * literal values into the semicolon-separated key=value text that mxGraph parses, so a cell styled
 * with one of these strings gets every listed property. The PRED-prefixed group repeats the
 * container, vertex and edge styles with their own stroke widths, opacities and font sizes. Most
 * entries begin with editable, connect-handle and resizable set to false.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes;

import java.awt.Font;

import com.mxgraph.util.mxConstants;

/**
 * Only static final String fields and no instance state, so callers read the values straight from
 * the class by name.
 */
public class VisualizationConstants {


	/**
	 * Outermost swimlane: horizontal=true lays the title across a 30-pixel header band
	 * (startSize=30), and the literal fontStyle=1 is the same bold flag other constants get by
	 * concatenating Font.BOLD. foldable=false removes the collapse control, and autosize=1 lets
	 * mxGraph size the cell to its label.
	 */
	public static final String OVERALL_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"foldable=false;"+
			"shape=swimlane;" +
			"fontSize=15;" +
			"fontStyle=1;" +
			"startSize=30;" +
			"horizontal=true;" +
			"autosize=1;" +
			"strokeColor=black;" +
			"strokeWidth=0.5;" +
			mxConstants.STYLE_FONTCOLOR+"=black;";

	/**
	 * Inner swimlane with a vertical title (horizontal=false), so its 20-pixel startSize band runs
	 * down the left edge instead of across the top; the 0.1 stroke is thinner than the 0.5 outer
	 * border.
	 */
	public static final String ONTO_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"foldable=false;"+
			"shape=swimlane;" +
			"fontSize=11;" +
			"startSize=20;" +
			"horizontal=false;" +
			"autosize=1;" +
			"strokeColor=black;" +
			"strokeWidth=0.1;" +
			mxConstants.STYLE_FONTCOLOR+"=black;";

	/**
	 * Holds exactly the same key=value pairs, in the same order, as ONTO_CONTAINER_STYLE, so the
	 * two render alike; they are separate fields, so editing one leaves the other unchanged.
	 */
	public static final String COND_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"foldable=false;"+
			"shape=swimlane;" +
			"fontSize=11;" +
			"startSize=20;" +
			"horizontal=false;" +
			"autosize=1;" +
			"strokeColor=black;" +
			"strokeWidth=0.1;" +
			mxConstants.STYLE_FONTCOLOR+"=black;";
	/**
	 * Same swimlane layout as ONTO_CONTAINER_STYLE plus a fill colour and opacity=75, which
	 * mxGraph reads as a percentage, so the fill stays partly see-through.
	 */
	public static final String ONTOLOGY_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"opacity=75;"+
			"foldable=false;"+
			"shape=swimlane;" +
			"fontSize=11;" +
			"startSize=20;" +
			"fillColor=#00979C;" +
			"horizontal=false;" +
			"autosize=1;" +
			"strokeColor=black;" +
			"strokeWidth=0.1;" +
			mxConstants.STYLE_FONTCOLOR+"=black;";

	/**
	 * Matches ONTOLOGY_CONTAINER_STYLE key for key except the fill value, which is shared with
	 * CONDITIONS_VERTEX_STYLE, TABLE_STYLE, TAB_CONTAINER_STYLE and the coloured conditions
	 * overlays, keeping the conditions parts of the view in one colour.
	 */
	public static final String CONDITIONS_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"opacity=75;"+
			"foldable=false;"+
			"shape=swimlane;" +
			"fontSize=11;" +
			"startSize=20;" +
			"horizontal=false;" +
			"autosize=1;" +
			"fillColor=#64C99C;" +
			"strokeColor=black;" +
			"strokeWidth=0.1;" +
			mxConstants.STYLE_FONTCOLOR+"=black;";
	/**
	 * Swimlane whose fill value is shared with ONTOLOGY_CONTAINER_STYLE and MAP_VERTEX_STYLE; it
	 * has no opacity entry, so the fill is drawn fully opaque.
	 */
	public static final String MAPPING_CONTAINER_STYLE =mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"foldable=false;"+
			"shape=swimlane;" +
			"strokeColor=white;"+
			"fontSize=11;" +
			"startSize=20;" +
			"horizontal=false;" +
			"fillColor=#00979C;"+
			"autosize=1;" +
			"strokeColor=black;" +
			"strokeWidth=0.1;" +
			mxConstants.STYLE_FONTCOLOR+"=black;";

	/**
	 * Borderless overlay: strokeWidth=0 draws no outline and opacity=50 makes the fill half
	 * transparent; no shape key is given, so mxGraph's default rectangle applies.
	 */
	public static final String COLOURED_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"opacity=50;" +
			"foldable=false;" +
			"fillColor=#00979C;"+
			"strokeWidth=0;";

	/**
	 * Same overlay as COLOURED_CONTAINER_STYLE, carrying the conditions fill value instead.
	 */
	public static final String COLOURED_CONDITIONS_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"opacity=50;" +
			"foldable=false;" +
			"fillColor=#64C99C;"+
			"strokeWidth=0;";	



	/**
	 * White rectangle with startSize=0 and autosize=0, so it keeps the size it is given rather
	 * than fitting its label; strokeWidth=0 leaves no visible border even though a stroke colour
	 * is listed.
	 */
	public static final String HEADCONTAINER = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"fillColor=white;"+
			"foldable=false;"+
			"shape=rectangle;" +
			"fontSize=11;" +
			"fontStyle=1;" +
			"startSize=0;" +
			"horizontal=false;" +
			"autosize=0;" +
			"strokeWidth=0;" +
			"strokeColor=black;";

	/**
	 * Concatenating Font.BOLD yields fontStyle=1, and ALIGN_BOTTOM puts the label at the bottom of
	 * the rounded vertex. The string has no trailing semicolon, so text appended to it must begin
	 * with one to keep the pairs separated.
	 */
	public static final String MAP_VERTEX_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			"fillColor=#00979C;" +
			"strokeColor=black;" +
			"opacity=75;" +
			mxConstants.STYLE_ROUNDED+"=true;"+
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_FONTSIZE+"=16;"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM;


	/**
	 * The same keys as MAP_VERTEX_STYLE in a different order, differing only in the fill value;
	 * since each key occurs once, the order has no effect on how mxGraph reads it.
	 */
	public static final String CONDITIONS_VERTEX_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			"fillColor=#64C99C;" +
			"opacity=75;" +
			"strokeColor=black;" +
			mxConstants.STYLE_ROUNDED+"=true;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTSIZE+"=16;"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM;


	/**
	 * Unlike most neighbours it has no editable=false entry, so label editing follows the graph's
	 * own setting; ALIGN_TOP pins the label to the top. fontColor is written as a literal key, the
	 * same one STYLE_FONTCOLOR supplies elsewhere.
	 */
	public static final String TABLE_STYLE = mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			mxConstants.STYLE_FONTSIZE+"=15;"+
			"fillColor=#64C99C;" +
			"strokeColor=black;" +
			"fontColor=black;" +
			mxConstants.STYLE_ROUNDED+"=true;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_TOP+";";

	/**
	 * Pins the edge's source end to the middle of the source cell's top side: exitX=0.5 is half
	 * the width and exitY=0 the top edge, both as fractions of the cell bounds; the target end is
	 * left for mxGraph to place.
	 */
	public static final String TABLE_TO_CONDITIONS = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeColor=black;" +
			"strokeWidth=1;"+
			"exitY=0;"+
			"exitX=0.5;";

	/**
	 * Uses Courier New, a monospaced face, at 13 points with a bold weight, and opacity=50 so the
	 * fill is half transparent; the label sits at the bottom of the rounded box.
	 */
	public static final String DATA_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"opacity=50;"+
			"strokeWidth=1;"+
			"fillColor=#6B8E23;" +
			"strokeColor=black;" +
			mxConstants.STYLE_ROUNDED+"=true;"+
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTFAMILY+"=Courier New;"+
			mxConstants.STYLE_FONTSIZE+"=13;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM;

	/**
	 * Its fill value is shared with EXPANDED_CONCEPT, PRED_OBJECT_STYLE, PRED_TARGET_VERTEX and
	 * the stroke of EXPANDED_OBJECT_TO_CONCEPT; the label sits at the top (ALIGN_TOP), unlike the
	 * bottom-aligned map and data vertices.
	 */
	public static final String OBJECT_STYLE = 	mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"opacity=50;" +
			"fillColor=#CC9F2A;" +
			"strokeWidth=1;"+
			"strokeColor=black;" +
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTSIZE+"=15;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_ROUNDED+"=true;"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_TOP;

	/**
	 * Shadowed ellipse; the int 1 is concatenated into the text, producing strokeWidth=1 just as a
	 * literal would, and the font family pair still reads as sans-serif.
	 */
	public static final String EXPANDED_CONCEPT = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"shape=ellipse;" +
			"strokeWidth=" + 1 + ";" +
			"strokeColor=black;" +
			"fillColor=#CC9F2A;" +
			mxConstants.STYLE_SHADOW+"=true;"+
			mxConstants.STYLE_FONTFAMILY+""+"=sans-serif;" +
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTSIZE+"=15;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM;

	/**
	 * Rectangle shape, but rounded=true softens the corners; white label text on the role fill
	 * value, which the role-related triangle, edge and PRED styles reuse.
	 */
	public static final String EXPANDED_ROLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"shape=rectangle;" +
			"strokeWidth=" + 1 + ";" +
			"strokeColor=black;" +
			"fillColor=#306FA2;" +
			mxConstants.STYLE_SHADOW+"=true;"+
			mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";" +
			mxConstants.STYLE_FONTCOLOR+"=white;"+
			mxConstants.STYLE_FONTSIZE+"=15;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_TOP+";"+
			mxConstants.STYLE_ROUNDED+"=true;";

	/**
	 * Identical to EXPANDED_ROLE except for the fill value and black label text; the fill matches
	 * DATA_STYLE and the attribute edge colours.
	 */
	public static final String EXPANDED_ATTRIBUTE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"shape=rectangle;" +
			"strokeWidth=" + 1 + ";" +
			"strokeColor=black;" +
			"fillColor=#6B8E23;" +
			mxConstants.STYLE_SHADOW+"=true;"+
			mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";" +
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTSIZE+"=15;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
			mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_TOP+";"+
			mxConstants.STYLE_ROUNDED+"=true;";


	/**
	 * Italic label: Font.ITALIC is 2, so the pair reads fontStyle=2, giving a 12-point italic
	 * label inside the ellipse.
	 */
	public static final String TARGET_VERTEX = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"shape=ellipse;" +
			"fillColor=#50B4A8;"+
			mxConstants.STYLE_FONTSTYLE+"="+Font.ITALIC+";" +
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTSIZE+"=12;";


	/**
	 * Only fixes the interaction flags and an 8-point black label; shape, fill and border come
	 * from mxGraph defaults.
	 */
	public static final String COLLAPSED_DR = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" + 
			mxConstants.STYLE_FONTCOLOR+"=black;"+
			mxConstants.STYLE_FONTSIZE+"=8;";

	/**
	 * EDGESTYLE_ELBOW routes the edge as an elbow connector of horizontal and vertical segments
	 * rather than a straight line.
	 */
	public static final String SIMPLE_EDGE_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeWidth=1;"+
			"edgeStyle=" + mxConstants.EDGESTYLE_ELBOW;


	/**
	 * entryX=0 and entryY=1 pin the target end to the bottom-left corner of the target cell.
	 */
	public static final String COLLAPSED_OBJECT_TO_DRDOMAIN = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"strokeWidth=1;"+
			"entryX=0;" +
			"entryY=1;";	

	/**
	 * Mirror of the domain edge: entryX=1, entryY=1 is the bottom-right corner, so domain and
	 * range edges reach the same target at opposite corners.
	 */
	public static final String COLLAPSED_OBJECT_TO_DRRANGE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"strokeWidth=1;"+
			"entryX=1;" +
			"entryY=1;";	

	/**
	 * Fixes the source end at the top-centre of the source cell (exitX=0.5, exitY=0), leaving the
	 * target end free.
	 */
	public static final String OBJECT_TO_CONCEPT = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"strokeWidth=1;"+
			"exitX=0.5;" +
			"exitY=0;" ;

	//EXPANDED GRAPH MODE

	public static final String ROLE_STYLE = 
			"shape=rectangle;" +
					"fillColor=cyan;"+
					mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";"+
					mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
					mxConstants.STYLE_FONTCOLOR+"=black;"+
					mxConstants.STYLE_FONTSIZE+"=12";

	/**
	 * Like ROLE_STYLE with only the fill changed; neither sets editable, resizable or
	 * connect-handle entries, so those behaviours follow the graph's own settings.
	 */
	public static final String ATTRIBUTE_STYLE = 
			"shape=rectangle;" +
					"fillColor=yellow;"+
					mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";"+
					mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
					mxConstants.STYLE_FONTCOLOR+"=black;"+
					mxConstants.STYLE_FONTSIZE+"=12";

	/**
	 * Shadowed magenta ellipse; its pairs match PRED_CONCEPT_STYLE exactly.
	 */
	public static final String CONCEPT_STYLE = 
			mxConstants.STYLE_SHADOW+"=true;"+
					mxConstants.SHADOW_OFFSETX+"=5;"+
					mxConstants.SHADOW_OFFSETY+"=5;"+
					"shape=ellipse;" +
					"fillColor=magenta;"+
					mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";"+
					mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
					mxConstants.STYLE_FONTCOLOR+"=black;"+
					mxConstants.STYLE_FONTSIZE+"=12";

	/**
	 * Gives a 7-point black label with resize and connect handles switched off; like COLLAPSED_DR
	 * it sets no shape or fill.
	 */
	public static final String EXPANDED_DR = 
			mxConstants.SHADOW_OFFSETY+"=3;"+
					mxConstants.CONNECT_HANDLE_ENABLED+"=false;"+
					mxConstants.STYLE_RESIZABLE+"=false;"+
					mxConstants.STYLE_FONTCOLOR+"=black;"+
					mxConstants.STYLE_FONTSIZE+"=7";

	/**
	 * Shadowed triangle with a left-aligned label (ALIGN_LEFT) and the attribute fill value; the
	 * interaction flags come after the visual pairs, which is harmless as each of them occurs
	 * once.
	 */
	public static final String EXPANDED_ATTRIBUTE_DR = 
			mxConstants.STYLE_SHADOW+"=true;"+
					mxConstants.STYLE_ALIGN+"="+mxConstants.ALIGN_LEFT+";"+
					"shape=triangle;"+
					"strokeColor=black;"+
					"strokeWidth=1;"+
					"fillColor=#6B8E23;"+
					mxConstants.STYLE_EDITABLE+"=false;"+
					mxConstants.CONNECT_HANDLE_ENABLED+"=false;"+
					mxConstants.STYLE_RESIZABLE+"=false;"+
					mxConstants.STYLE_FONTCOLOR+"=black;"+
					mxConstants.STYLE_FONTSIZE+"=10";

	/**
	 * Same triangle layout as EXPANDED_ATTRIBUTE_DR, carrying the role fill value instead.
	 */
	public static final String EXPANDED_ROLE_DR = 
			mxConstants.STYLE_SHADOW+"=true;"+
					mxConstants.STYLE_ALIGN+"="+mxConstants.ALIGN_LEFT+";"+
					"shape=triangle;"+
					"strokeColor=black;"+
					"strokeWidth=1;"+
					"fillColor=#306FA2;"+
					mxConstants.STYLE_EDITABLE+"=false;"+
					mxConstants.CONNECT_HANDLE_ENABLED+"=false;"+
					mxConstants.STYLE_RESIZABLE+"=false;"+
					mxConstants.STYLE_FONTCOLOR+"=black;"+
					mxConstants.STYLE_FONTCOLOR+"=white;"+
					mxConstants.STYLE_FONTSIZE+"=10";



	/**
	 * Edge stroked with the object fill value so it reads as part of the object vertex; no ports
	 * are fixed, so mxGraph places both ends.
	 */
	public static final String EXPANDED_OBJECT_TO_CONCEPT = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeWidth=1;" +
			"strokeColor=#CC9F2A";

	/**
	 * entryX=0, entryY=0.5 attaches the target end at the middle of the target's left side, with a
	 * stroke in the role colour value.
	 */
	public static final String EXPANDED_OBJECT_TO_ROLEDOMAIN = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.STYLE_RESIZABLE + "=false;"+
			"strokeWidth=1;" +
			"strokeColor=#306FA2;" +
			"entryX=0;"+
			"entryY=0.5";

	/**
	 * entryX=1, entryY=0.5 is the middle of the right side, opposite the entry point of the role
	 * domain edge.
	 */
	public static final String EXPANDED_OBJECT_TO_ROLERANGE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"strokeWidth=1;" +
			"strokeColor=cyan;" +
			"entryX=1;"+
			"entryY=0.5";

	/**
	 * Left-middle entry point (entryX=0, entryY=0.5) like the role domain edge, stroked with the
	 * attribute colour value.
	 */
	public static final String EXPANDED_OBJECT_TO_ATTRIBUTEDOMAIN = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeWidth=1;" +
			"strokeColor=#6B8E23;" +
			"entryX=0;"+
			"entryY=0.5";

	/**
	 * Right-middle entry point (entryX=1, entryY=0.5), the attribute counterpart of
	 * EXPANDED_OBJECT_TO_ROLERANGE, stroked green.
	 */
	public static final String EXPANDED_OBJECT_TO_ATTRIBUTERANGE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeWidth=1;" +
			"strokeColor=green;" +
			"entryX=1;"+
			"entryY=0.5";

	/**
	 * Only shadow, handle flags and a 1-pixel stroke; colour and routing use defaults, and the
	 * trailing semicolon lets further pairs be appended directly.
	 */
	public static final String EXPANDED_DR_EDGE = mxConstants.STYLE_SHADOW+"=true;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeWidth=1;";

	/**
	 * endArrow=false removes the arrowhead; exitX=0, exitY=0.25 starts the edge on the source's
	 * left side a quarter of the way down, and the elbow edge style routes it in right-angled
	 * segments at opacity 75.
	 */
	public static final String EXPANDED_DR_TO_ROLE = mxConstants.STYLE_SHADOW+"=true;"+
			mxConstants.STYLE_ENDARROW+"=false;"+
			mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeWidth=1;" +
			"strokeColor=#3F48CC;" +
			"exitX=0;"+
			"exitY=0.25;"+
			"opacity=75;"+
			"edgeStyle=" + mxConstants.EDGESTYLE_ELBOW;

	/**
	 * Same as EXPANDED_DR_TO_ROLE, stroked in the attribute colour value.
	 */
	public static final String EXPANDED_DR_TO_ATTRIBUTE = mxConstants.STYLE_SHADOW+"=true;"+
			mxConstants.STYLE_ENDARROW+"=false;"+
			mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"strokeWidth=1;" +
			"strokeColor=#6B8E23;" +
			"exitX=0;"+
			"exitY=0.25;"+
			"opacity=75;"+
			"edgeStyle=" + mxConstants.EDGESTYLE_ELBOW;

	/**
	 * opacity=20 leaves the overlay 80 percent transparent; it has no fill colour entry of its own
	 * and no border (strokeWidth=0).
	 */
	public static final String COLOURED_OBJECTS_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"opacity=20;" +
			"foldable=false;"+
			"strokeWidth=0;"; 

	/**
	 * Adds fillColor=yellow to the same 20 percent, borderless overlay.
	 */
	public static final String COLOURED_DATA_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
			"opacity=20;" +
			"foldable=false;"+
			"fillColor=yellow;"+
			"strokeWidth=0;"; 

	/**
	 * Adds movable=false, so the cell cannot be dragged, on top of the no-edit, no-resize and
	 * no-connect entries; it sets nothing visual.
	 */
	public static final String FINAL_STATE = mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			mxConstants.STYLE_MOVABLE+"=false;";


	/**
	 * Same keys as OVERALL_CONTAINER_STYLE, with strokeWidth=1 in place of 0.5 for a heavier
	 * border.
	 */
	public static final String PRED_OVERALL_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"foldable=false;"+"strokeColor=black;"+
	"shape=swimlane;" +
	"fontSize=15;" +
	"fontStyle=1;" +
	"startSize=30;" +"horizontal=true;" +"autosize=1;" +	"strokeWidth=1;"	+mxConstants.STYLE_FONTCOLOR+"=black;";

	/**
	 * Vertical-title swimlane whose title is bold (concatenated Font.BOLD gives fontStyle=1), with
	 * opacity=50 on the mapping fill value.
	 */
	public static final String PRED_MAPPING_CONTAINER_STYLE =
		mxConstants.STYLE_EDITABLE+"=false;"+
		mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
		"foldable=false;"+
		"shape=swimlane;" +
		"fontSize=11;" +
		"startSize=20;" +
		"horizontal=false;" + "strokeColor=black;"+
		"autosize=1;" +
		"strokeWidth=1;" +
		mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
		"opacity=50;"+"fillColor=#00979C;" +mxConstants.STYLE_FONTCOLOR+"=black;";

	/**
	 * Conditions counterpart of PRED_MAPPING_CONTAINER_STYLE: same keys, the conditions fill
	 * value.
	 */
	public static final String PRED_CONDITIONS_CONTAINER_STYLE =
		mxConstants.STYLE_EDITABLE+"=false;"+
		mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
		"foldable=false;"+
		"shape=swimlane;" +
		"fontSize=11;" +
		"startSize=20;" +
		"horizontal=false;" +
		"autosize=1;" +
		"strokeWidth=1;" +
		"strokeColor=black;"+
		mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
		"opacity=50;"+
		"fillColor=#64C99C;" +
		mxConstants.STYLE_FONTCOLOR+"=black;";

	/**
	 * Opaque variant: the same fill as PRED_MAPPING_CONTAINER_STYLE but no opacity entry and no
	 * bold title.
	 */
	public static final String PRED_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"foldable=false;"+
	"shape=swimlane;" +
	"strokeColor=black;"+
	"fontSize=11;" +
	"startSize=20;" +
	"horizontal=false;" +
	"fillColor=#00979C;" +
	"autosize=1;" +
	"strokeWidth=1;" +
	mxConstants.STYLE_FONTCOLOR+"=black;";


	/**
	 * Same pairs as PRED_CONTAINER_STYLE apart from the conditions fill value.
	 */
	public static final String TAB_CONTAINER_STYLE =
			mxConstants.STYLE_EDITABLE+"=false;"+
			mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
			"foldable=false;"+
			"shape=swimlane;" +
			"strokeColor=black;"+
			"fontSize=11;" +
			"startSize=20;" +
			"horizontal=false;" +
			"fillColor=#64C99C;" +
			"autosize=1;" +
			"strokeWidth=1;" +
			mxConstants.STYLE_FONTCOLOR+"=black;";	

	/**
	 * Holds the same pairs as CONCEPT_STYLE; they are separate fields, so editing one leaves the
	 * other as it is.
	 */
	public static final String PRED_CONCEPT_STYLE = 
		mxConstants.STYLE_SHADOW+"=true;"+
		mxConstants.SHADOW_OFFSETX+"=5;"+
		mxConstants.SHADOW_OFFSETY+"=5;"+
		"shape=ellipse;" +
		"fillColor=magenta;"+
		mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";"+
		mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
		mxConstants.STYLE_FONTCOLOR+"=black;"+
		mxConstants.STYLE_FONTSIZE+"=12";

	/**
	 * Character for character the same text as COLOURED_CONTAINER_STYLE.
	 */
	public static final String PRED_COLOURED_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"opacity=50;" +
	"foldable=false;" +
	"fillColor=#00979C;"+
	"strokeWidth=0;";


	/**
	 * Character for character the same text as COLOURED_CONDITIONS_CONTAINER_STYLE.
	 */
	public static final String PRED_COLOURED_CONDITIONS_CONTAINER_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"opacity=50;" +
	"foldable=false;" +
	"fillColor=#64C99C;"+
	"strokeWidth=0;";	

	/**
	 * Differs from TABLE_STYLE by opacity=75 and by having no rounded entry, so its corners stay
	 * square.
	 */
	public static final String PRED_TABLE_STYLE = 
		mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
		mxConstants.STYLE_FONTSIZE+"=15;"+
		"opacity=75;"+
		"fillColor=#64C99C;" +
		"strokeColor=black;" +
		"fontColor=black;" +
		mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
		mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_TOP+";";

	/**
	 * The keys of MAP_VERTEX_STYLE plus strokeWidth=1; it also ends without a semicolon, so
	 * appended text needs a leading one.
	 */
	public static final String PRED_MAP_VERTEX_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	"opacity=75;"+
	"fillColor=#00979C;" +
	"strokeWidth=1;"+
	"strokeColor=black;" +
	mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
	mxConstants.STYLE_FONTCOLOR+"=black;"+
	mxConstants.STYLE_FONTSIZE+"=16;"+
	mxConstants.STYLE_ROUNDED+"=true;"+
	mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM;

	/**
	 * Conditions counterpart of PRED_MAP_VERTEX_STYLE, differing only in the fill value.
	 */
	public static final String PRED_CONDITIONS_VERTEX_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	"opacity=75;"+
	"fillColor=#64C99C;" +
	"strokeWidth=1;"+
	"strokeColor=black;" +
	mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
	mxConstants.STYLE_FONTCOLOR+"=black;"+
	mxConstants.STYLE_FONTSIZE+"=16;"+
	mxConstants.STYLE_ROUNDED+"=true;"+
	mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM;


	/**
	 * Compared with OBJECT_STYLE it adds a shadow and raises opacity from 50 to 75, keeping the
	 * top-aligned label.
	 */
	public static final String PRED_OBJECT_STYLE = 	mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +

	"fillColor=#CC9F2A;" +
	"strokeWidth=1;"+
	"strokeColor=black;" +
	"opacity=75;" +
	"strokeWidth=1;" +

	mxConstants.STYLE_FONTCOLOR+"=black;"+
	mxConstants.STYLE_SHADOW+"=true;"+
	mxConstants.STYLE_FONTSIZE+"=15;"+
	mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
	mxConstants.STYLE_ROUNDED+"=true;"+
	mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_TOP;

	/**
	 * The same text as SIMPLE_EDGE_STYLE: a 1-pixel elbow-routed edge.
	 */
	public static final String PRED_SIMPLE_EDGE_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"strokeWidth=1;"+
	"edgeStyle=" + mxConstants.EDGESTYLE_ELBOW;

	/**
	 * Unlike DATA_STYLE it keeps the default font family and weight, raises opacity to 75 and
	 * aligns the label at the top.
	 */
	public static final String PRED_DATA_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"opacity=75;"+
	"strokeWidth=1;"+
	"fillColor=#6B8E23;" +
	"strokeColor=black;" +
	mxConstants.STYLE_FONTCOLOR+"=black;"+
	mxConstants.STYLE_FONTSIZE+"=13;"+
	mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_TOP;

	/**
	 * Adds entryY=1 to TABLE_TO_CONDITIONS, so the edge leaves the top-centre of the source and
	 * arrives on the bottom side of the target, with the horizontal entry point left to mxGraph.
	 */
	public static final String PRED_TABLE_TO_CONDITIONS = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"strokeColor=black;" +
	"strokeWidth=1;"+
	"exitY=0;"+
	"exitX=0.5;"+
	"entryY=1;";

	/**
	 * Shadowed ellipse in the object fill value with an 18-point bold label at the bottom.
	 */
	public static final String PRED_TARGET_VERTEX = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"strokeColor=black;" +
	"shape=ellipse;" +
	"fillColor=#CC9F2A;"+
	mxConstants.STYLE_SHADOW+"=true;"+
	mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
	mxConstants.STYLE_FONTCOLOR+"=black;"+
	mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM+";"+
	mxConstants.STYLE_FONTSIZE+"=18;";


	/**
	 * Only a 1-pixel stroke and the handle and resize flags; ports, colour and routing use
	 * defaults.
	 */
	public static final String PRED_OBJECT_TO_CONCEPT = mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"strokeWidth=1;";


	/**
	 * Rectangle in the role fill value; like ROLE_STYLE it sets no interaction flags.
	 */
	public static final String PRED_ROLE_STYLE = 
							"shape=rectangle;" +
	"fillColor=#306FA2;"+
	mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";"+
	mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
	mxConstants.STYLE_FONTCOLOR+"=black;"+
	mxConstants.STYLE_FONTSIZE+"=12";



	/**
	 * Left-aligned 8-point white label on a shadowed triangle in the role fill value.
	 */
	public static final String PRED_COLLAPSED_DR =
		mxConstants.STYLE_EDITABLE+"=false;"+
		mxConstants.STYLE_ALIGN+"="+mxConstants.ALIGN_LEFT+";"+
		mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + 
		mxConstants.STYLE_RESIZABLE + "=false;" +
		mxConstants.STYLE_FONTCOLOR+"=white;"+
		mxConstants.STYLE_SHADOW+"=true;"+
		mxConstants.STYLE_FONTSIZE+"=8;"+
		"shape=triangle;"+
		"strokeColor=black;"+
		"fillColor=#306FA2;";



	/**
	 * entryX=0, entryY=0.5 meets the target at the middle of its left side, stroked in the role
	 * colour value.
	 */
	public static final String PRED_COLLAPSED_OBJECT_TO_DRDOMAIN = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"strokeColor=#306FA2;"+
	"strokeWidth=1;"+
	"entryX=0;" +
	"entryY=0.5;";	

	/**
	 * Right-side middle (entryX=1, entryY=0.5) stroked cyan, the counterpart of
	 * PRED_COLLAPSED_OBJECT_TO_DRDOMAIN.
	 */
	public static final String PRED_COLLAPSED_OBJECT_TO_DRRANGE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"strokeColor=cyan;"+
	"strokeWidth=1;"+
	"entryX=1;" +
	"entryY=0.5;";	

	//expanded graph mode

	public static final String PRED_EXPANDED_ROLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"shape=rectangle;" +
	"strokeWidth=" + 0 + ";" +
	"strokeColor=black;" +
	"fillColor=#306FA2;" +
	mxConstants.STYLE_SHADOW+"=true;"+
	mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";" +
	mxConstants.STYLE_FONTCOLOR+"=white;"+
	mxConstants.STYLE_FONTSIZE+"=18;"+
	mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
	mxConstants.STYLE_VERTICAL_ALIGN+"="+mxConstants.ALIGN_BOTTOM+";"+
	mxConstants.STYLE_ROUNDED+"=true;";

	/**
	 * Shadowed rectangle in the attribute fill value with a black border and 18-point bold label;
	 * it sets no interaction flags.
	 */
	public static final String PRED_ATTRIBUTE_STYLE = 
							"shape=rectangle;" +
	"fillColor=#6B8E23;"+
	"strokeColor=black;" +
	mxConstants.STYLE_SHADOW+"=true;"+
	mxConstants.STYLE_FONTFAMILY+"=" +"sans-serif"+";"+
	mxConstants.STYLE_FONTSTYLE+"="+Font.BOLD+";"+
	mxConstants.STYLE_FONTCOLOR+"=black;"+
	mxConstants.STYLE_FONTSIZE+"=18";


	/**
	 * exitX=0, exitY=0 starts the edge at the source's top-left corner, stroked in the role colour
	 * value.
	 */
	public static final String PRED_DR_TO_CONCEPT = mxConstants.STYLE_SHADOW+"=true;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"strokeColor=#306FA2;"+
	"strokeWidth=1;"+
	"exitX=0;" +
	"exitY=0;";

	/**
	 * Both ends fixed: source top-centre (exitX=0.5, exitY=0) and target bottom-centre
	 * (entryX=0.5, entryY=1), so the edge runs between the facing midpoints of the two cells; no
	 * stroke colour is set.
	 */
	public static final String TAB_TABLE_TO_CONDITIONS = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"strokeWidth=1;"+
	"exitY=0;"+
	"exitX=0.5;"+
	"entryY=1;"+
	"entryX=0.5;";

	/**
	 * PRED_SIMPLE_EDGE_STYLE with strokeColor=black added.
	 */
	public static final String PRED_CONDITIONS_TO_DATA_EDGE_STYLE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"strokeColor=black;"+
	"strokeWidth=1;"+
	"edgeStyle=" + mxConstants.EDGESTYLE_ELBOW;

	/**
	 * PRED_COLLAPSED_DR with black label text and the attribute fill value.
	 */
	public static final String PRED_ATTR_COLLAPSED_DR =
		mxConstants.STYLE_EDITABLE+"=false;"+
		mxConstants.STYLE_ALIGN+"="+mxConstants.ALIGN_LEFT+";"+
		mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + 
		mxConstants.STYLE_RESIZABLE + "=false;" +
		mxConstants.STYLE_FONTCOLOR+"=black;"+
		mxConstants.STYLE_SHADOW+"=true;"+
		mxConstants.STYLE_FONTSIZE+"=8;"+
		"shape=triangle;"+
		"strokeColor=black;"+
		"fillColor=#6B8E23;";

	/**
	 * Right-middle entry point (entryX=1, entryY=0.5) stroked green, the attribute form of
	 * PRED_COLLAPSED_OBJECT_TO_DRRANGE.
	 */
	public static final String PRED_ATTR_COLLAPSED_OBJECT_TO_DRRANGE = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"strokeColor=green;"+
	"strokeWidth=1;"+
	"entryX=1;" +
	"entryY=0.5;";	

	/**
	 * Starts at the source's top-left corner like PRED_DR_TO_CONCEPT, stroked in the attribute
	 * colour value.
	 */
	public static final String PRED_ATTR_DR_TO_CONCEPT = mxConstants.STYLE_SHADOW+"=true;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"strokeColor=#6B8E23;"+
	"strokeWidth=1;"+
	"exitX=0;" +
	"exitY=0;";

	/**
	 * Left-middle entry point (entryX=0, entryY=0.5) stroked in the attribute colour value.
	 */
	public static final String PRED_ATTR_COLLAPSED_OBJECT_TO_DRDOMAIN = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;"+
	"strokeColor=#6B8E23;"+
	"strokeWidth=1;"+
	"entryX=0;" +
	"entryY=0.5;";	
	
	/**
	 * Written as a single literal; elbowEdgeStyle is the value that EDGESTYLE_ELBOW supplies in
	 * the other elbow edges, and no interaction flags are set.
	 */
	public static final String CONDITIONS_TO_DATA_STYLE = "edgeStyle=elbowEdgeStyle;strokeColor=#6B8E23;";
	/**
	 * Same port settings as TABLE_TO_CONDITIONS but a red 2-pixel stroke, so switching an edge
	 * between the two changes only colour and width while it stays attached at the top-centre of
	 * its source.
	 */
	public static final String TABLE_TO_CONDITIONS_HIGHLGTHED = mxConstants.STYLE_EDITABLE+"=false;"+
	mxConstants.CONNECT_HANDLE_ENABLED + "=false;" + mxConstants.STYLE_RESIZABLE + "=false;" +
	"strokeColor=red;" +
	"strokeWidth=2;"+
	"exitY=0;"+
	"exitX=0.5;";
	
}
