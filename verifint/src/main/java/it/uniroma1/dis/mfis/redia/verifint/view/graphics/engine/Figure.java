/*
 * A rectangle given by a top-left position and a size, used as the base shape for drawable items.
 * It draws its outline and reports its center and bounds. hookPoint finds where a line from an
 * outside point toward the center crosses the border, and falls back to the top-left corner when
 * no side is crossed.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class Figure implements Drawable, Comparable {

    protected Point position;
    protected Dimension dimension;


    public Figure() {
        this.position = new Point(0,0);
        this.dimension = new Dimension(0,0);
    }


    /**
     * Keeps the given Point itself, as setPosition does, while getPosition returns a copy;
     * changing a shared Point moves the figure.
     */
    public Figure(Point position) {
        this.position = position;
        this.dimension = new Dimension(0,0);
    }


    public Point getPosition() { return (Point)this.position.clone(); }

    public void setPosition(Point p) { this.position = p; }


    public Dimension getDimension() { return (Dimension)this.dimension.clone(); }

    public void setDimension(Dimension d) { this.dimension = d; }


    /**
     * Integer center: position (10,20) and size (31,40) give (25,40).
     */
    public Point getCG() { return new Point(dimension.width / 2 + position.x, dimension.height / 2 + position.y); }

    public Rectangle getBoundingRect() { return new Rectangle(position,dimension); }

    /**
     * Passes the left, top, right and bottom edges rather than width and height.
     */
    public SimpleRect getBoundingSimpleRect(){ return new SimpleRect(position.x,position.y,position.x+dimension.width,position.y+dimension.height); }




    @Override
    public void draw(Graphics2D g2d) {
        g2d.drawRect(position.x, position.y, dimension.width, dimension.height);
    }




    private double det(double a, double b, double c, double d) {
        return a * d - b * c;
    }


    /**
     * Returns null when the segments do not cross; otherwise solves the two infinite lines with
     * 2x2 determinants and truncates the result to int.
     */
    private Point lineIntersection(Line2D l1, Line2D l2) {
        Point intersectPoint = new Point();
        if (!l1.intersectsLine(l2)) return null;

        double x1 = l1.getX1();
        double y1 = l1.getY1();
        double x2 = l1.getX2();
        double y2 = l1.getY2();
        double x3= l2.getX1();
        double y3 = l2.getY1();
        double x4 = l2.getX2();
        double y4= l2.getY2();

        intersectPoint.x = (int)(det( det(x1,y1,x2,y2), x1 - x2, det(x3,y3,x4,y4), x3 - x4) / det(x1 - x2, y1 - y2, x3 - x4, y3 - y4));
        intersectPoint.y = (int)(det( det(x1,y1,x2,y2), y1 - y2, det(x3,y3,x4,y4), y3 - y4) / det(x1 - x2, y1 - y2, x3 - x4, y3 - y4));

        return intersectPoint;
    }




    /**
     * Sides are tried in the order top, left, bottom, right and the first crossing wins, so a line
     * through a corner reports the side checked first.
     */
    public Point getLineIntersection(Line2D l) {
        Rectangle r = getBoundingRect();
        Point intersectPoint = new Point();

        // escogito le mie 4 linee
        Line2D.Float topside = new Line2D.Float(new Point(r.x, r.y), new Point(r.x + r.width, r.y));
        Line2D.Float leftside = new Line2D.Float(new Point(r.x, r.y), new Point(r.x, r.y + r.height));
        Line2D.Float bottomside = new Line2D.Float(new Point(r.x, r.y + r.height), new Point(r.x
                + r.width, r.y + r.height));
        Line2D.Float rightside = new Line2D.Float(new Point(r.x + r.width, r.y + r.height),
                new Point(r.x + r.width, r.y));

        Point i = lineIntersection(l, topside);
        if (i != null) return i;

        i = lineIntersection(l, leftside);
        if (i != null) return i;

        i = lineIntersection(l, bottomside);
        if (i != null) return i;

        i = lineIntersection(l, rightside);
        if (i != null) return i;

        return null;
    }


    /**
     * For a figure at (0,0) sized 100x50, external (200,25) gives a segment to the center (50,25)
     * that crosses only the right side, at (100,25). An external point inside the rectangle
     * crosses no side, so the top-left corner is returned.
     */
    public Point hookPoint(Point external) {
        Line2D.Float l = new Line2D.Float(external,getCG());
        Point intersectPoint = getLineIntersection(l);

        if (intersectPoint == null)
            return new Point(position.x,position.y);

        return intersectPoint;
    }


    @Override
    public int compareTo(Object o) {
        return (this == o) ? 0 : 1;
    }

}
