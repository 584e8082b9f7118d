package it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces;

import it.uniroma1.dis.mfis.redia.verifint.model.constraints._links.XConstrainable_satisfies_XConstraint;

import java.util.SortedSet;

/**
 * Un {@link XConstrainable} e' qualsiasi elemento del modello a cui puo' essere associato un {@link XConstraint}.
 */
public interface XConstrainable {

    /**
     * Restituisce l'elenco dei vincoli collegati all'elemento attuale.
     * @return l'elenco dei vincoli collegati all'elemento attuale
     */
    SortedSet<XConstraint> getConstraints();

    /**
     * Aggiunge un vincolo all'elenco dei vincoli gia' collegati all'elemento attuale.
     * @param constraint il vincolo da aggiungere
     */
    void addConstraint(XConstrainable_satisfies_XConstraint constraint);


    /**
     * Rimuove un vincolo dall'elenco dei vincoli gia' collegati all'elemento attuale.
     * @param constraint il vincolo da rimuovere
     */
    void removeConstraint(XConstrainable_satisfies_XConstraint constraint);

}
