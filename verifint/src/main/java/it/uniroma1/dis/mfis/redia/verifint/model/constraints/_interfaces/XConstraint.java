package it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces;

import it.uniroma1.dis.mfis.redia.verifint.model.constraints._links.XConstrainable_satisfies_XConstraint;

import java.util.SortedSet;

/**
 * Un {@link XConstraint} e' un vincolo verificabile su un elementi del modello.
 */
public interface XConstraint {

    /**
     * Restituisce l'elenco degli elementi in relazione con il vincolo in questione.
     * @return l'elenco degli elementi in relazione con il vincolo in questione
     */
    SortedSet<XConstrainable> getConstrainedElements();

    /**
     * Aggiunge un elemento all'elenco degli elementi in relazione con il vincolo in questione.
     * @param element l'elemento da aggiungere
     */
    void addConstrainedElement(XConstrainable_satisfies_XConstraint element);

    /**
     * Rimuove un elemento dall'elenco degli elementi in relazione con il vincolo in questione.
     * @param element l'elemento da rimuovere
     */
    void removeConstrainedElement(XConstrainable_satisfies_XConstraint element);

}
