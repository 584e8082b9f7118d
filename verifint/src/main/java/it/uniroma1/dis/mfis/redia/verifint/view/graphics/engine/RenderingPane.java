package it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram.PopupMenu;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * A rendering pane is the panel where all interaction with
 * drawable object takes place, thus it deals with redrawing them.
 * Some pre-configed fonts are provided as constants for easier reference.
 */
public class RenderingPane extends JPanel implements MouseListener, MouseMotionListener {
	
	public final static Font PLAIN_FONT = new Font("Sans Serif", Font.PLAIN, 12);
	public final static Font BOLD_FONT = new Font("Sans Serif", Font.BOLD, 12);
	public final static Font ITALIC_FONT = new Font("Sans Serif", Font.ITALIC, 12);
	
	/**
	 * The set of all objects that will be rendered by this pane
	 */
	private Set<Drawable> drawableObjects;
	
	/**
	 * The grid's spacing
	 */
	private int gridThickness = 1;
	
	/**
	 * Flag specifying if drawable objects should be snapped to grid
	 */
	private boolean snappedToGrid = true;
	
	public RenderingPane() {
		super();
		setBackground(Color.WHITE);
		addMouseListener(this);
		addMouseMotionListener(this);
		setDrawableObjects(new HashSet<Drawable>());
	}
	
	public Set<Drawable> getDrawableObjects() {
		return drawableObjects;
	}


	public void setDrawableObjects(Set<Drawable> drawableObjects) {
		this.drawableObjects = drawableObjects;
	}

	public boolean isSnappedToGrid() {
		return snappedToGrid;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D )g;
		// Antialiasing is set before any drawing so every object uses it.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.drawString("Please left click to update edge positions.", 2, 15);
		
		// Objects are drawn in HashSet iteration order, so which one ends up on top when they
		// overlap is not fixed.
		for(Drawable obj : drawableObjects)
			obj.draw(g2);
	}
	
	/**
	 * Draws a grid, like millimetred paper
	 * @param g2
	 */
	private void drawGrid(Graphics2D g2) {
		//store the old color
		Color hold = g2.getColor();
		g2.setColor(Color.GRAY);

		//compute how many units are needed to completely cover this panel
		int width = getWidth() / gridThickness;
		int height = getHeight() / gridThickness;

		//draw a point at each grid unit
		for(int j = 0; j <= height; j++) {
			for(int i = 0; i <= width; i++) {
				g2.fillRect(i * gridThickness, j * gridThickness, 1, 1);
			}
		}

		g2.setColor(hold);
	}
	
	public void snapObjectsToGrid() {
		if(snappedToGrid)
		for(Drawable obj : drawableObjects) {
			if(obj instanceof Figure) {
				Figure f = (Figure)obj;
				// Integer division rounds toward zero: with thickness 10, 47 becomes 40 and -47
				// becomes -40. With the default thickness of 1 nothing moves.
				int x = f.getPosition().x / gridThickness * gridThickness;
				int y = f.getPosition().y / gridThickness * gridThickness;
				f.setPosition(new Point(x, y));
			}
		}
	}
	
	public int getGridThickness() {
		return gridThickness;
	}

	/**
	 * Must be positive, because snapping and dragging divide by it.
	 */
	public void setGridThickness(int gridThickness) {
		this.gridThickness = gridThickness;
	}

	public void setSnappedToGrid(boolean snappedToGrid) {
		this.snappedToGrid = snappedToGrid;
	}

	public void mouseClicked(MouseEvent e) {
		// Snapping runs on every click, whatever the button.
		snapObjectsToGrid();
		if(e.getButton() == MouseEvent.BUTTON3) {
			int x = e.getX();
			int y = e.getY();
			for(Drawable obj : drawableObjects) {
				if (obj instanceof Frame) {
					Frame frame = (Frame)obj;
					// Every frame under the cursor opens its own popup.
					if(frame.getBoundingRect().contains(x, y)) {
						// The frame's first figure element must be a Label holding the class name.
						String className = ((Label)frame.getFigure().get(0)).getText();
						PopupMenu popUpMenu = new PopupMenu(this, className);
						this.add(popUpMenu);
						popUpMenu.show(this, x, y);
					}
				}
				// Edges are optimized only on a right click.
				if (obj instanceof Edge) {
					Edge associationEdge = ((Edge)obj);
					associationEdge.optimize();
					}
			}}
		repaint();
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		int lastIndex = -1;
		// HashSet order decides whether an edge's link point or a figure is grabbed first when
		// both lie under the cursor.
		for(Drawable obj : drawableObjects) {
			//if the selected object is an edge, check if any of it's link points is involved
			boolean lpFound = false;
			if(obj instanceof Edge) {
				Edge edge = (Edge)obj;
				for(int j = 0; j < edge.getLinkPointCount(); j++) {
					lastIndex = edge.getNearestLinkPoint(new Point(e.getX(), e.getY()));
					// A negative index means no link point is close enough.
					if(lastIndex >= 0) {
						lpFound = true;
						edge.setLinkPointPosition(lastIndex, e.getX(), e.getY());
						repaint();
					}
				}
			}
			if(lpFound)
				break;
			else if(obj instanceof Figure) {
				Figure figure = (Figure)obj;
				if(!figure.getBoundingRect().contains(e.getX(), e.getY()))
					continue;
				//center the selected object in the mouse's position
				Point position = new Point(e.getX() - figure.getDimension().width / 2, 
						e.getY() - figure.getDimension().height / 2);
				// The figure is centered on the cursor before rounding: a 100x40 figure with the
				// mouse at (300, 200) goes to (250, 180).
				if(snappedToGrid) {
					position.x = position.x / gridThickness * gridThickness;
					position.y = position.y / gridThickness * gridThickness;
				}
				//update position
				figure.setPosition(position);
				repaint();
				// Only the first figure found under the cursor moves.
				break;
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
	}
	
	
}
