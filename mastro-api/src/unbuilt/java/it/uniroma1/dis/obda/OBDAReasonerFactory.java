/*
 * Hands out reasoners: every call builds a new MastroOntologyAPI behind the OBDAReasoner
 * interface.
 */
package it.uniroma1.dis.obda;

import it.uniroma1.dis.mastro.api.impl.MastroOntologyAPI;

public class OBDAReasonerFactory {

	private OBDAReasonerFactory() {
	}

	public static OBDAReasoner getReasoner() {
		return new MastroOntologyAPI();
	}
}
