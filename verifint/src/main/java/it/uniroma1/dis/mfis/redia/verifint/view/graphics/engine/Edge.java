/*
 * Draws a connector that joins one or more start figures to a single end figure through a shared
 * midpoint, with an end marker chosen by its style and a text label at the midpoint. Each figure
 * gets a LinkPoint; calculateLinkPoints places the midpoint at the average of all figure centers
 * and hooks every link point toward it, and optimize reruns that placement. draw instead averages
 * the link points' current absolute positions, so link points moved with setLinkPointPosition
 * shift the lines. Start points take indexes 0 to n-1 in list order and the end point takes n.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class Edge implements Drawable, Comparable {

    private List<LinkPoint> startLinkPoints;
    private LinkPoint endingLinkPoint;
    /**
     * Marker style, one of the STYLE_ constants; starts as STYLE_ISA, and a value outside those
     * constants draws a triangle filled in the current color.
     */
    private int stile = STYLE_ISA;
    public static final int STYLE_ISA = 0;
    public static final int STYLE_IMPLEMENTS = 1;
    public static final int STYLE_SIMPLEASSOCIATION = 2;
    public static final int STYLE_HAS = 3;
    public static final int STYLE_USES = 4;
    public static final int STYLE_AGGREGATION = 5;
    public static final int STYLE_COMPOSITION = 6;

    /**
     * Serves both as the hit radius in getNearestLinkPoint and as the marker length in
     * drawCuspide.
     */
    private static final int LINKPOINT_RADIUS = 15;
    private static final String DEFAULT_LABEL = "";

    private Label labelName = new Label(DEFAULT_LABEL);

    // Salvo il nome dell'associazione
    private String nomeAssociazione = null;
    // Salvo il nome delle 2 classi che hanno l'associazione
    private String nomeClassi = null;





    public Edge(Figure firstFigure, Figure secondFigure) {
        startLinkPoints = new ArrayList<LinkPoint>();
        startLinkPoints.add(new LinkPoint(firstFigure, null, DEFAULT_LABEL));
        endingLinkPoint = new LinkPoint(secondFigure, null, DEFAULT_LABEL);

        // An opaque label paints a white box behind its text, hiding the line under it at the
        // midpoint.
        this.labelName.setOpaque(true);

        calculateLinkPoints();
    }


    /**
     * With an empty list only the end link point exists and the midpoint is the end figure's
     * center.
     */
    public Edge(List<Figure> firstFigures, Figure secondFigure) {
        startLinkPoints = new ArrayList<LinkPoint>();
        for(Figure f : firstFigures)
            startLinkPoints.add(new LinkPoint(f, null, DEFAULT_LABEL));
        endingLinkPoint = new LinkPoint(secondFigure, null, DEFAULT_LABEL);

        this.labelName.setOpaque(true);

        calculateLinkPoints();
    }


    public void optimize() {
        calculateLinkPoints();
    }


    /**
     * Sums the centers of the end figure and every start figure and divides by their count with
     * truncation; one start centered at (0,0) and an end at (101,50) give a midpoint of (50,25).
     * Every link point is then hooked toward that point and the label is moved there.
     */
    private void calculateLinkPoints() {
        int midX = endingLinkPoint.getFigure().getCG().x;
        int midY = endingLinkPoint.getFigure().getCG().y;
        Point midP = new Point();

        for (LinkPoint lp : startLinkPoints) {
            midX += lp.getFigure().getCG().x;
            midY += lp.getFigure().getCG().y;
        }
        midP.x = midX / (startLinkPoints.size()+1);
        midP.y = midY / (startLinkPoints.size()+1);

        for (LinkPoint lp : startLinkPoints)
            lp.hookPoint(midP);
        endingLinkPoint.hookPoint(midP);

        this.labelName.setPosition(midP);
    }


    @Override
    public void draw(Graphics2D g2d) {
        // tratteggio per gli stili a linea spezzata
        float dash1[] = { 7.0f };

        Stroke previousStroke = g2d.getStroke();
        Stroke currentStroke = previousStroke;
        Stroke dashedStroke = new BasicStroke(1.0f,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER,
                10.0f, dash1, 0.0f);

        // STYLE_IMPLEMENTS falls through into STYLE_USES, so both of those styles get the dashed
        // stroke and every other style keeps the current one.
        switch (stile) {
            case STYLE_IMPLEMENTS:
                currentStroke = dashedStroke;

            case STYLE_USES:
                currentStroke = dashedStroke;

            default:
                break;
        }

        // This midpoint comes from the link points' absolute positions rather than the figure
        // centers, so it follows link points moved by hand.
        Point midP = new Point();
        int midX = 0, midY = 0;
        for (LinkPoint lp : startLinkPoints) {
            midX += lp.getAbsoluteX();
            midY += lp.getAbsoluteY();
        }

        midX += endingLinkPoint.getAbsoluteX();
        midY += endingLinkPoint.getAbsoluteY();

        midP.x = midX / (startLinkPoints.size()+1);
        midP.y = midY / (startLinkPoints.size()+1);

        for (LinkPoint lp : startLinkPoints) {
            g2d.setStroke(currentStroke);

            final Point start = new Point(lp.getAbsoluteX(),lp.getAbsoluteY());
            g2d.drawLine(start.x, start.y, midP.x, midP.y);
            lp.draw(g2d);
        }

        final Point end = new Point(endingLinkPoint.getAbsoluteX(), endingLinkPoint.getAbsoluteY());
        g2d.drawLine(midP.x, midP.y, end.x, end.y);

        // The caller's stroke is restored before the marker and label are drawn, so they are not
        // dashed.
        g2d.setStroke(previousStroke);

        // The marker sits at the end point, oriented along the segment from the midpoint.
        drawCuspide(g2d, midP, end);

        // Lifts the label one pixel above the midpoint; this overrides the position set by
        // calculateLinkPoints.
        midP.y--;
        this.labelName.setPosition(midP);
        this.labelName.draw(g2d);

        // Drawn after the line and marker so the end link point lies on top of them.
        endingLinkPoint.draw(g2d);
    }


    /**
     * @param g1 the {@link Graphics2D} object to be used to draw
     * @param start the starting point.
     * @param end the ending point.
     */
    private void drawCuspide(Graphics2D g1,Point start, Point end) {
        if(start==null || end==null) return;

        // calcola la lunghezza del vettore direzione
        double deltaX = start.x-end.x;
        double deltaY = start.y-end.y;
        // deltaX and deltaY point from end back toward start, so stepping along them from end
        // moves back up the edge.
        double vectorLength = Math.sqrt(deltaX*deltaX+deltaY*deltaY);
        // Marker length; the method returns before drawing when the segment is no longer than
        // this, which also keeps vectorLength nonzero in the divisions below.
        double l = LINKPOINT_RADIUS;
        double propX = 0.5;
        boolean fill = false;

        // ISA and IMPLEMENTS get a white triangle with a half-width of 0.7 of the length,
        // AGGREGATION a white diamond, COMPOSITION a diamond filled in the current color, HAS and
        // USES an open two-stroke arrow, and SIMPLEASSOCIATION no marker.
        switch (stile) {
            case STYLE_ISA:
            case STYLE_IMPLEMENTS:
                fill = true;
                propX = 0.7;
                break;

            case STYLE_HAS:
            case STYLE_USES:
                propX = 0.5;
                break;

            case STYLE_AGGREGATION:
                fill = true;
                break;

            // nessuna cuspide
            case STYLE_SIMPLEASSOCIATION:
                return;

            default:
                break;
        }

        // dimensione cuspide
        if(vectorLength<=l) return; // fuori dai casini
        // p1 starts l pixels back from end along the edge; p2 and p1 are then pushed to opposite
        // sides by l*propX along the perpendicular, and p3 lies 2l back. For start (0,0), end
        // (30,0) and ISA this gives p1 = (15,-10.5), p2 = (15,10.5) and p3 = (0,0).
        Point2D.Double p1 = new Point2D.Double(end.x,end.y);
        p1.x+=(l / vectorLength) * (deltaX);
        p1.y+=(l / vectorLength) * (deltaY);

        Point2D.Double p2 = new Point2D.Double(p1.x,p1.y);
        p2.x+=(l * propX / vectorLength) * deltaY;
        p2.y-=(l * propX / vectorLength) * deltaX;

        p1.x-=(l * propX / vectorLength) * deltaY;
        p1.y+=(l * propX / vectorLength) * deltaX;

        Point2D.Double p3 = new Point2D.Double(end.x,end.y);
        p3.x+=((l / vectorLength) * (deltaX))*2;
        p3.y+=((l / vectorLength) * (deltaY))*2;

        // disegna
        int[] xpoints = new int[4];
        // The order p2, end, p1, p3 traces the outline: the first three points make the triangle
        // and all four make the diamond.
        xpoints[0] = (int)p2.x;
        xpoints[1] = end.x;
        xpoints[2] = (int)p1.x;
        xpoints[3] = (int)p3.x;

        int[] ypoints = new int[4];
        ypoints[0] = (int)p2.y;
        ypoints[1] = end.y;
        ypoints[2] = (int)p1.y;
        ypoints[3] = (int)p3.y;

        if (stile == STYLE_HAS || stile == STYLE_USES) {
            g1.draw(new Line2D.Double(end.x, end.y, p2.x, p2.y));
            g1.draw(new Line2D.Double(end.x, end.y, p1.x, p1.y));

        } else if (stile == STYLE_COMPOSITION || stile == STYLE_AGGREGATION) {
            // Fills in white when fill is set and otherwise in the current color, then restores
            // the color so the outline below uses it.
            Color original = g1.getColor();
            if (fill) {
                g1.setColor(Color.WHITE);
            }
            g1.fillPolygon(xpoints, ypoints, 4);
            g1.setColor(original);

            g1.draw(new Line2D.Double(end.x, end.y, p2.x, p2.y));
            g1.draw(new Line2D.Double(end.x, end.y, p1.x, p1.y));
            g1.draw(new Line2D.Double(p1.x, p1.y, p3.x, p3.y));
            g1.draw(new Line2D.Double(p2.x, p2.y, p3.x, p3.y));

        } else {
            Color original = g1.getColor();
            if (fill) {
                g1.setColor(Color.WHITE);
            }
            g1.fillPolygon(xpoints, ypoints, 3);
            g1.setColor(original);

            g1.draw(new Line2D.Double(end.x, end.y, p2.x, p2.y));
            g1.draw(new Line2D.Double(end.x, end.y, p1.x, p1.y));
            g1.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
        }
    }


    /**
     * Returns the index of the first link point within LINKPOINT_RADIUS of p, checking start
     * points in order before the end point, or -1 if none is that close.
     */
    public int getNearestLinkPoint(Point p) {
        int point = 0;
        for (LinkPoint lp : startLinkPoints) {
            if (lp.getPoint().distance(p) <= LINKPOINT_RADIUS)
                return point;

            point++;
        }

        if (endingLinkPoint.getPoint().distance(p) <= LINKPOINT_RADIUS)
            return point;

        return -1;
    }


    /**
     * Index n, the start count, moves the end link point; larger indexes are ignored and a
     * negative index fails in List.get.
     */
    public void setLinkPointPosition(int pointNum, int x, int y) {
        if (pointNum > startLinkPoints.size())
            return;

        if (pointNum == startLinkPoints.size())
            endingLinkPoint.hookPoint(new Point(x,y));

        else {
            LinkPoint lp = startLinkPoints.get(pointNum);
            lp.hookPoint(new Point(x,y));
        }
    }


    /**
     * Uses the same indexing as setLinkPointPosition.
     */
    public void setMultiplicity(int pointNum, String multiName) {
        if (pointNum > startLinkPoints.size())
            return;

        if (pointNum == startLinkPoints.size())
            endingLinkPoint.setMultiplicity(multiName);

        else {
            LinkPoint lp = startLinkPoints.get(pointNum);
            lp.setMultiplicity(multiName);
        }
    }


    public String getNomeAss() { return this.nomeAssociazione; }

    public void setNomeAss(String n) {
        // An empty string leaves the stored name unchanged.
        if(!n.equals("")) nomeAssociazione = n;
    }


    public String getNomeClass() { return this.nomeClassi; }

    public void setNomeClass(String n) {
        if(!n.equals("")) nomeClassi = n;
    }


    public Label getLabelName() { return this.labelName; }

    public void setLabelName(String name) { this.labelName.setText(name); }


    /**
     * Returns 0 only for the same object and 1 for any other.
     */
    @Override
    public int compareTo(Object o) {
        return (this == o) ? 0 : 1;
    }


    public int getLinkPointCount() {
        return startLinkPoints.size()+1;
    }


    /**
     * Restituisce il tipo di cuspide dell'associazione, il quale puo' essere uno tra {@link #STYLE_ISA}, {@link #STYLE_IMPLEMENTS},
     * {@link #STYLE_HAS}, {@link #STYLE_USES}, {@link #STYLE_AGGREGATION}, {@link #STYLE_COMPOSITION}, oppure {@link #STYLE_SIMPLEASSOCIATION}.
     * @return uno dei valori che indicano il tipo di cuspide dell'associazione
     */
    public int getStyle() {
        return stile;
    }


    /**
     * Imposta il tipo di cuspide dell'associazione, il quale puo' essere {@link #STYLE_ISA}, {@link #STYLE_IMPLEMENTS},
     * {@link #STYLE_HAS}, {@link #STYLE_USES}, {@link #STYLE_AGGREGATION}, {@link #STYLE_COMPOSITION}, oppure {@link #STYLE_SIMPLEASSOCIATION}.
     * @param style uno degli altri valori di cuspide
     */
    public void setStyle(int style) {
        this.stile = style;
    }

}
