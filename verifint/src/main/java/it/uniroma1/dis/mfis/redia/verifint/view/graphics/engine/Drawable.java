package it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine;

import java.awt.Graphics2D;

/**
 * Un oggetto che puo' essere disegnato su un contesto grafico.
 * <p>
 * Tutti gli oggetti che possono essere disegnati su un contesto grafico devono implementare questa interfaccia.
 * </p>
 */
public interface Drawable {

    /**
     * Stampa a schermo l'oggetto sul contesto grafico specificato.
     * @param g2d il contesto grafico 2D sul quale stampare
     */
    public void draw(Graphics2D g2d);

}
