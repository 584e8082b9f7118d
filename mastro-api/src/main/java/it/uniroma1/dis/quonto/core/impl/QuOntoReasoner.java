package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQuOntoReasoner;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuOntoReasoner
				implements
								IQuOntoReasoner
		{
		Logger logger=LoggerFactory.getLogger(
						QuOntoReasoner.class);
		//
		// class fields
		//
		private String propertiesFileLocalPath=
						System.getProperty("user.dir")+
						java.io.File.separator+
						"quonto.properties";

		private String propertiesFileHomePath=
						System.getProperty("user.home")+
						java.io.File.separator+
						"quonto.properties";
		//
		// method(s) inherited from IQuOntoReasoner
		//

		/**
		 * Not supported by this reasoner.
		 *
		 * @throws UnsupportedOperationException always.
		 */
	public boolean consistencyCheck()
		{
		throw new java.lang.UnsupportedOperationException();
		}

		/**
		 * Not supported by this reasoner.
		 *
		 * @param ucq
		 * @throws UnsupportedOperationException always.
		 */
	public boolean evaluateBooleanQuery(
					IUnionOfConjunctiveQueries ucq)
		{
		throw new java.lang.UnsupportedOperationException();
		}

		/**
		 * Not supported by this reasoner.
		 *
		 * @param ucq
		 * @throws UnsupportedOperationException always.
		 */
	public IEvaluationResult evaluateQuery(
					IUnionOfConjunctiveQueries ucq)
		{
		throw new java.lang.UnsupportedOperationException();
		}

		/**
		 * Returns the configuration of this {@link IQuOntoReasoner} as a {@link Properties} instance,
		 * loaded from quonto.properties in the working directory or, failing that, in the user's home directory.
		 *
		 * @return a {@link Properties} instance.
		 */
	public Properties getConfiguration()
		{
		// Loaded once and cached; later calls return the same instance even if the file changes.
		if(reasonerProperties==null)
			{
			// The working-directory file wins; the home-directory file is tried only when no local
			// file exists.
			java.io.File propsFile=new java.io.File(propertiesFileLocalPath);
			// Only existence is checked: a local file that exists but fails to load raises an
			// error instead of falling back to the home file.
			if(propsFile.exists()==true)
				{
				try
					{
					Properties loadedProperties=new Properties();
					FileInputStream in=new FileInputStream(propsFile);
					try
						{
						loadedProperties.load(in);
						}
					finally
						{
						in.close();
						}
					reasonerProperties=loadedProperties;
					}
				catch(FileNotFoundException e)
					{
					throw new QuontoPreconditionException(e);
					}
				catch(
								IOException e)
							{
							throw new QuontoPreconditionException(e);
							}
				}
			else
							{
							propsFile=new java.io.File(propertiesFileHomePath);
							if(propsFile.exists()==true)
								{
								try
									{
									Properties loadedProperties=new Properties();
									FileInputStream in=new FileInputStream(
													propsFile);
									try
										{
										loadedProperties.load(
														in);
										}
									finally
										{
										in.close();
										}
									reasonerProperties=loadedProperties;
									}
								catch(
												FileNotFoundException e)
											{
											throw new QuontoPreconditionException(
															e);
											}
								catch(
												IOException e)
											{
											throw new QuontoPreconditionException(
															e);
											}
								}
							else
											{
											// With neither file present, configuration cannot be
											// obtained and init fails as well.
											throw new QuontoPreconditionException(
															"Cannot find QuOnto properties file");
											}
							}
			}
		return reasonerProperties;
		}

		/**
		 * Returns <code>true</code> if consistency checking provided by this {@link IQuOntoReasoner} is enabled, otherwise returns <code>false</code>.
		 *
		 * @return <code>true</code> if consistency checking is enabled, <code>false</code> otherwise.
		 */
	public boolean getConsistencyCheckEnabled()
		{
		return concistencyCheckEnabled;
		}

	private boolean concistencyCheckEnabled;

		/**
		 * Returns the {@link IOntology} describing the current {@link QuOntoReasoner}.
		 *
		 * @return the {@link IOntology} instance describing this {@link QuOntoReasoner}.
		 */
	public IOntology getOntology()
		{
		return ontology;
		}

	private IOntology ontology;

		/**
		 * Returns <code>true</code> if the reformulation provided by this {@link QuOntoReasoner} is enabled, otherwise returns <code>false</code>.
		 *
		 * @return <code>true</code> if the reformulation is enabled, <code>false</code> otherwise.
		 */
	public boolean getReformulatorEnabled()
		{
		return reformulatorEnabled;
		}

	private boolean reformulatorEnabled;

		/**
		 * Initializes the {@link QuOntoReasoner} to a functioning state based on the {@link java.util.Properties} instance returned by the method
		 * {@link QuOntoReasoner#getConfiguration()}.
		 */
	public void init()
		{
		// Every call to init takes the shared DomainFactory.
		df=
						DomainFactory.getFactory();
		ITBox tbox=df.getNewTBox();
		IABox abox=null;
		//inizializzo la abox
		try
			{
			// The property must name an IABox class with an accessible no-argument constructor,
			// since newInstance is used.
			abox=(
							IABox)Class.forName(
							getConfiguration().
											getProperty(
															"quonto.ontology.abox.class")).newInstance();
			// The ABox receives the same cached Properties instance as the reasoner.
			abox.configure(getConfiguration());
			}
		catch(InstantiationException e)
			{
			// Reflection failures become the unchecked QuontoPreconditionException; only the
			// original message is kept.
			throw new QuontoPreconditionException(
							"Cannot instantiate ABox: "+e.getMessage());
			}
		catch(
						IllegalAccessException e)
					{
					throw new QuontoPreconditionException(
									"Cannot instantiate ABox: "+e.getMessage());
					}
		catch(
						ClassNotFoundException e)
					{
					throw new QuontoPreconditionException(
									"Cannot find concrete ABox class: "+e.getMessage());
					}
		//inizializzo l'ontologia con la tbox creata e la abox configurata
		try
			{
			// The ontology combines a fresh TBox from the factory with the configured ABox.
			ontology=df.getNewOntology(tbox,abox);
			}
		catch(
						OntologyAlphabetException e)
					{
					throw new QuontoPreconditionException(
									"Ontology alphabet error: "+e.getMessage());
					}
		//inizializzo il reformulator
		{
		try
			{
			// Same rule as for the ABox: the class named by quonto.core.reformulator.class needs
			// an accessible no-argument constructor.
			reformulator=(IQueryReformulator)Class.forName(
							getConfiguration().
											getProperty(
															"quonto.core.reformulator.class")).newInstance();
			}
		catch(
						InstantiationException e)
					{
					throw new QuontoPreconditionException(
									"Cannot instantiate reformulator: "+e.getMessage());
					}
		catch(
						IllegalAccessException e)
					{
					throw new QuontoPreconditionException(
									"Cannot instantiate reformulator: "+e.getMessage());
					}
		catch(
						ClassNotFoundException e)
					{
					throw new QuontoPreconditionException(
									"Cannot find concrete reformulator class: "+e.getMessage());
					}
		}
		}

	/**
	 * Only stores the flag; consistencyCheck throws regardless of its value.
	 */
	public void setConsistencytCheckEnabled(
					boolean enabled)
		{
		this.concistencyCheckEnabled=enabled;
		}

	public void setReformulatorEnabled(
					boolean enabled)
		{
		this.reformulatorEnabled=enabled;
		}

	private IQueryReformulator reformulator;

	private IQueryUnfolder unfolder;

	private IUnfolderProcessor processor;

	private IDomainFactory df;

	private Properties reasonerProperties;
		}
