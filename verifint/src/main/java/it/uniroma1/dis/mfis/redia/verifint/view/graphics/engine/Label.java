/*
 * One line of text drawn in its own font and color, with position as the left end of the baseline.
 * draw recomputes the size from the string bounds, so the size is valid only after a draw. When
 * opaque, a white box of that size is painted behind the text. The previous color is restored, but
 * the label's font stays set on the context.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;

public class Label extends Figure {
	
	public static final int ALIGNMENT_CENTER = 0;
	public static final int ALIGNMENT_LEFT = 1;
	public static final int ALIGNMENT_RIGHT = 2;
    private boolean opaque = false;

	
	private String text;
	private Font font;
	private Color color;
	private int textAlign;



	
	/**
	 * Defaults are plain 12-point Sans Serif, black, left aligned, not opaque.
	 */
	public Label(String text) {
		super(new Point(0,0));
        this.text = text;
        this.font = new Font("Sans Serif", Font.PLAIN, 12);
        this.color = Color.BLACK;
        this.textAlign = ALIGNMENT_LEFT;
	}

	
	public String getText() { return text; }

    public void setText(String text) { this.text = text; }

	
	public Font getFont() { return font; }

    public void setFont(Font font) { this.font = font; }

	
	@Override
	public void draw(Graphics2D g2d) {
        Color cur = g2d.getColor();
        FontMetrics fm = g2d.getFontMetrics(font);
        dimension = fm.getStringBounds(text, g2d).getBounds().getSize();
        g2d.setFont(font);
        if(opaque) {
            g2d.setColor(Color.WHITE);
            g2d.fillRect(position.x, position.y - fm.getHeight(), dimension.width, dimension.height);
        }

        g2d.setColor(this.color);
        g2d.drawString(text, position.x, position.y);
        g2d.setColor(cur);
	}



	@Override
	public String toString() {
		return getText();
	}


	public int getTextAlignment() { return textAlign; }

    public void setTextAlignment(int textAlign) { this.textAlign=textAlign; }


	public void setOpaque(boolean opaque) { this.opaque = opaque; }

	public void setColor(Color color) { this.color = color; }
	
	
	/**
	 * Returns 0 only for the same object and -1 for any other.
	 */
	@Override
	public int compareTo(Object o) {
		return (this == o) ? 0 : -1;
	}

}
