package it.uniroma1.dis.mfis.redia.verifint.model._interfaces;

/**
 * Interfaccia marker per denotare gli oggetti che possono essere serializzati in XML
 */

public interface XmlSerializable {

}
