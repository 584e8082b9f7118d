package it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * A point, belonging to a drawable's edge, in which links are attached.
 */
public class LinkPoint implements Drawable {
	
	/**
	 * The position of the link.
	 */
	private Point position;
	
	/**
	 * The figure this point belongs to.
	 */
	private Figure figure;
	
	/**
	 * The label showing this link point's multiplicity.
	 */
	private Label multiplicityLabel;
	
	/**
	 * A constant denoting the up side.
	 * @see #side
	 */
	private final int UP = 0;
	
	/**
	 * A constant denoting the left side.
	 * @see #side
	 */
	private final int LEFT = 1;
	
	/**
	 * A constant denoting the right side.
	 * @see #side
	 */
	private final int RIGHT = 2;
	
	/**
	 * A constant denoting the down side.
	 * @see #side
	 */
	private final int DOWN = 3;
	
	/**
	 * The side the multiplicity label should be on.
	 */
	private int side = UP;
	
	/**
	 * The offset between a link point and its label's border
	 */
	private final int labelOffset = 6;
	
	/**
	 * Constructs a link point given the associated 
	 * figure and the point in which it may hook, and the text to be displayed near it.
	 * @param figure
	 * @param position
	 * @param multiplicityText the text displayed near this link point, showing its multiplicity.
	 */
	public LinkPoint(Figure figure, Point position, String multiplicityText) {
		// The figure is set first because hookPoint reads it through getFigure().
		this.figure = figure;
		// With a null position the point stays unhooked, and getAbsoluteX, getAbsoluteY, getPoint
		// and draw all need a hooked position.
		if(position != null)
			hookPoint(position);
		multiplicityLabel = new Label(multiplicityText);
		multiplicityLabel.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		multiplicityLabel.setOpaque(true);
	}
	
	/**
	 * Updates this link point's position taken as relative to the associated figure
	 */
	private void makeRelativePosition() {
		// Turns an absolute position into one relative to the figure, so the point follows the
		// figure when it moves. Example: point (120, 80) on a figure at (100, 50) is stored as
		// (20, 30).
		if(position != null) {
			position.x -= figure.getPosition().x;
			position.y -= figure.getPosition().y;
		}
	}

	/**
	 * Returns the link point's absolute X, obtained by adding the associated figure's position
	 * @return the link point's absolute X
	 */
	public int getAbsoluteX() {
		// Example: relative x 20 on a figure at x 100 gives 120.
		return position.x + getFigure().getPosition().x;
	}
	
	/**
	 * Returns the link point's absolute Y, obtained by adding the associated figure's position
	 * @return the absolute Y of this link point. 
	 */
	public int getAbsoluteY() {
		return position.y + getFigure().getPosition().y;
	}
	
	/**
	 * Set's this link point's coordinates, taken from the specified point, which will
	 * be arranged to match the figure's bounding rect.
	 * @param position
	 */
	public void hookPoint(Point position) {
		this.position = getFigure().hookPoint(position);
		
		//update the side this link point will be on
		Rectangle rect = figure.getBoundingRect();
		Line2D up = new Line2D.Float(new Point(rect.x, rect.y), new Point(rect.x + rect.width, rect.y));
		Line2D left  = new Line2D.Float(new Point(rect.x, rect.y), new Point(rect.x, rect.y + rect.height));
		Line2D down = new Line2D.Float(new Point(rect.x, rect.y + rect.height), new Point(rect.x + rect.width, rect.y + rect.height));
		Line2D right = new Line2D.Float(new Point(rect.x + rect.width, rect.y + rect.height), new Point(rect.x + rect.width, rect.y));
		
		// ptLineDist measures to the infinite line through each edge, not to the segment itself.
		double dUP = up.ptLineDist(this.position.x, this.position.y);
		double dDOWN = down.ptLineDist(this.position.x, this.position.y);
		double dLEFT = left.ptLineDist(this.position.x, this.position.y);
		double dRIGHT = right.ptLineDist(this.position.x, this.position.y);
		
		// Ties go to the first test in the order UP, DOWN, RIGHT, LEFT, so a corner point gets UP
		// or DOWN.
		if(dUP <= dDOWN && dUP <= dLEFT && (dUP <= dRIGHT))
			side = UP;
		else if(dDOWN <= dUP && dDOWN <= dLEFT && (dDOWN <= dRIGHT))
			side = DOWN;
		else if (dRIGHT <= dDOWN && dRIGHT <= dLEFT && (dRIGHT <= dUP))
			side = RIGHT;
		else if (dLEFT <= dDOWN && dLEFT <= dUP && (dLEFT <= dRIGHT))
			side = LEFT;
		
		makeRelativePosition();
	}
	
	public Point getPoint() {
		return new Point(getAbsoluteX(), getAbsoluteY());
	}
	
	public Figure getFigure() {
		return figure;
	}
	
	/**
	 * Sets the multiplicity text to be displayed near this link point.
	 * @param multiplicity
	 */
	public void setMultiplicity(String multiplicity) {
		multiplicityLabel.setText(multiplicity);
	}
	
	/**
	 * Updates the multiplicity label's position, according to its side.
	 */
	private void calculateMultiplicityLabelPosition() {
		// Recomputed at each draw from the absolute position, so the label follows the figure. For
		// LEFT, a 20 px wide label is moved 26 px left of the point.
		Point position = new Point(getAbsoluteX(), getAbsoluteY());
		switch(side) {
		case UP:
			position.y -= labelOffset;
			break;
		case LEFT:
			position.x -= multiplicityLabel.getDimension().width + labelOffset;
			position.y--;
			break;
		case RIGHT:
			position.x += labelOffset;
			position.y--;
			break;
		case DOWN:
			position.y += multiplicityLabel.getDimension().height + labelOffset;
			break;
		}
		//set the updated position
		multiplicityLabel.setPosition(position);
	}
	
	public void draw(Graphics2D g2) {
		calculateMultiplicityLabelPosition();
		multiplicityLabel.draw(g2);
	}
}
