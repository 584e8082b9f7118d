package it.uniroma1.dis.mfis.redia.verifint.control;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram.PrincipaleFrame;

public class Main {

    /**
     * The archive is loaded before the window is built, so the view sees the stored project. The
     * result of start() is not checked.
     */
    public static void main(String[] args){
        //il main non deve fare altro che inizializzare/invocare l'applicazione e mostrare la finestra

      	Application.getInstance().start();

      	new PrincipaleFrame();
    }

}
