/*
 * A box that stacks its child figures top to bottom: Label children become text rows and any other
 * child becomes a horizontal separator across the full width. draw first sizes the box from the
 * current fonts, then paints a grey shadow, the fill and the border, and finally positions and
 * draws each child. The size is computed only inside draw, so getDimension and getCG reflect the
 * last draw.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class Frame extends Figure {

    private List<Figure> figures;

    private Color fillColor;
    private Color borderColor;
	
	/**
	 * Horizontal padding on each side of the text.
	 */
	private int xoffset = 5;
    /**
     * Vertical gap added around each row.
     */
    private int interline = 5;




    public Frame(Point p) {
        super(p);
        this.fillColor = new Color(248,240,186);
        this.borderColor = Color.BLACK;
        this.figures = new ArrayList<Figure>();
    }


    @Override
    public void draw(Graphics2D g2d) {
        // Height is interline, plus fontHeight+interline per label and 2*interline per other
        // child; width is the widest text plus 2*xoffset. Two labels of height 15 with widths 40
        // and 60 give a 70x45 box.
        int y = 0;
        dimension.height = interline;
        dimension.width = 0;

        for (Figure fig : figures) {
            if(fig instanceof Label) {
                Label item = (Label) fig;
                FontMetrics fm = g2d.getFontMetrics(item.getFont());
                dimension.height += fm.getHeight() + interline;
                if (fm.stringWidth(item.getText()) > dimension.width)
                    dimension.width = fm.stringWidth(item.getText());

            } else  dimension.height+= interline*2;
        }

        dimension.width += xoffset * 2;
        g2d.setColor(new Color(210,210,210));
        // Shadow offset 4 pixels down and right, drawn before the fill so the box covers all but
        // its edge.
        g2d.fillRect(position.x + 4, position.y + 4, dimension.width, dimension.height);
        g2d.setColor(getFillColor());
        g2d.fillRect(position.x, position.y, dimension.width, dimension.height);

        //Disegno il bordo
        g2d.setColor(getBorderColor());
        g2d.drawRect(position.x, position.y, dimension.width, dimension.height);

        int counter = 0;
        y = position.y;
        int x;
        for (Figure fig : figures) {
            if(fig instanceof Label) {

                Label item =(Label) fig;
                // y advances by the font height to the label's baseline; together with the
                // interline step below, this matches the height measured above.
                y += g2d.getFontMetrics(item.getFont()).getHeight();
                switch (item.getTextAlignment()) {
                    case Label.ALIGNMENT_CENTER:
                        // Centered: width 70 and text width 40 place x at position.x + 15.
                        x =  dimension.width/2-g2d.getFontMetrics(item.getFont()).stringWidth(item.getText())/2  + position.x ;
                        break;

                    case Label.ALIGNMENT_RIGHT:
                        x =  dimension.width-g2d.getFontMetrics(item.getFont()).stringWidth(item.getText()) + position.x -xoffset;
                        break;

                    case Label.ALIGNMENT_LEFT:
                    default:
                        x = position.x + xoffset;
                        break;
                }
                item.setPosition(new Point(x, y));
                item.draw(g2d);
            } else {
                y +=interline;
                g2d.setColor(this.borderColor);
                // The child's position and size are overwritten, and zero height makes its outline
                // a horizontal line across the frame.
                fig.position.x = position.x;
                fig.position.y=y;
                fig.dimension.width = this.dimension.width;
                fig.dimension.height = 0;
                fig.draw(g2d);
            }
            y=y+interline;
        }
    }




    /**
     * Returns the live list, so callers add children to it directly.
     */
    public List<Figure> getFigure() {
        return figures;
    }


    public void setFillColor(Color f) { this.fillColor = f; }

    public void setBorderColor(Color f) { this.borderColor = f; }

    public Color getFillColor() { return fillColor; }

    public Color getBorderColor() { return borderColor; }


    @Override
    public int compareTo(Object o) {
        return (this == o) ? 0 : 1;
    }

}
