package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;

import java.util.Properties;

/**
 * Only configure declares a checked exception. check() declares none, so any failure while
 * checking must be folded into its boolean result or thrown unchecked.
 */
public interface IOntologyConsistencyChecker {

	/**
	 * Initializes the consistency checker.
	 */
	public void init();

	/**
	 * Sets the ontology to be checked.
	 * @param ontology the ontology to be checked.
	 */
	public void setOntology(IOntology ontology);

	/**
	 * Configures the consistency checker with the given properties.
	 * @param properties the properties for the configuration of the consistency checker.
	 * @throws QuOntoConfigurationException if some error occurs while configuring the consistency checker.
	 */
	public void configure (Properties properties) throws QuOntoConfigurationException;

	/**
	 * Checks the consistency of the configured ontology.
	 * @return <b>true</b> if the ontology is consistent, <b>false</b> otherwise.
	 */
	public boolean check();
}
