/*
 * Reformulates a union of conjunctive queries by duplicating it and expanding the duplicate
 * against the ontology stored earlier through setOntology. Because configure and init do nothing,
 * the only order the code needs is setOntology before reformulate. Block-definition computation is
 * not supported.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Properties;

/**
 * Query reformulator that expands a copy of the input UCQ against the ontology.
 */
public class PerfectRef	implements
								IQueryReformulator
				{
				//
				// method(s) inherited from IQueryReformulator
				//
			public void configure(
							Properties props)
							throws
								QuOntoConfigurationException
					{
					}

			/**
			 * Does nothing, like configure, so the reformulator is ready once setOntology has been
			 * called.
			 */
			public void init()
							throws
								QuOntoReformulatorException,
								InterruptedException
					{
					}

			public IUnionOfConjunctiveQueries reformulate(
							IUnionOfConjunctiveQueries ucq)
							throws
								QuOntoReformulatorException,
								InterruptedException
					{
					try
						{
						// The duplicate, not the argument, is expanded, so the caller's union is
						// not expanded in place.
						IUnionOfConjunctiveQueries ucq2=ucq.duplicate();
						ucq2.expand(ontology);
						return ucq2;
						}
					catch(
							UnrecognizedTypeException e)
						{
						// Both checked exceptions raised during expansion are wrapped, so callers
						// see only the reformulator's own exception type.
						throw new QuOntoReformulatorException(e);
						}
					catch(
							OntologyAlphabetException e)
						{
						throw new QuOntoReformulatorException(e);
						}
					}

			public void setOntology(
							IOntology ontology)
							throws
								QuOntoReformulatorException
					{
					this.ontology=ontology;
					}

				/**
				 * Null until setOntology is called; reformulate passes it straight to expand.
				 */
				private IOntology ontology;

			public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IUnionOfConjunctiveQueries ucq)
					throws QuOntoReformulatorException,
							InterruptedException {

				// Always throws, whatever the argument.
				throw new UnsupportedOperationException("The method computeUCQForBlockDefinition is implemented only for the reformulator PrestoMapQueryReformulator!");
			}



	}
