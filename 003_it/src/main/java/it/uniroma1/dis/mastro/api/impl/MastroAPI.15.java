package it.uniroma1.dis.mastro.api.impl;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.semanticweb.owlapi.model.IRI;

/**
 * Holds the reasoner configuration, the loaded TBox and ABox state, and per-name maps of the axiom
 * lines that mention each concept, role or attribute. Each map has its own key set, built from the
 * OWL, the DL-Lite and the constraints source.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable
{

	private String uploadFilePath;
	private Properties reasonerProperties = new Properties();
	private String propertiesFilePath;
	private IQueryUnfolder unfolder;
	private ITBox externalTBox;
	private List<String> translatedAxioms;
	private List<String> rejectedAxioms;
	private List<String> approximatedAxioms;
	private OBDALogger logger;
	private Collection<EQLQuery> eqlc;
	private Collection<IInclusionAssertion> closure;
	private String schema;
	private String aboxFilePathLoaded;
	private String tboxFilePathLoaded;
	/**
	 * Keyed by extended IRI. Each value list keeps the lines in file order and may repeat a line.
	 */
	private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> conceptDLLiteAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleDLLiteAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeDLLiteAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeNonOwlAxiom = new HashMap<String, List<String>>();
	private boolean externalTboxProvided;
	private IOBDAQueryMonitor obdaQueryMonitor;

	/**
	 * Logs every loaded property between start and end markers, each tagged with the current
	 * properties file path.
	 */
	void printProps()
	{

		addLogMessage("MASTRO", "CONFIG", "[PROPS-START]\u00A0" + propertiesFilePath);
		for (Object item : reasonerProperties.keySet())
		{
			// The cast assumes every key is a String, which holds for keys read by
			// Properties.load.
			addLogMessage("MASTRO", "CONFIG", item + " -> " + reasonerProperties.getProperty((String) item));
		}
		addLogMessage("MASTRO", "CONFIG", "[PROPS-END]\u00A0" + propertiesFilePath);
	}

	/**
	 * Loads the reasoner properties from the first existing file among the configured path, the
	 * fixed system path, the working directory and the home directory. Returns true only if one of
	 * them loaded, even when the upload folder is unusable.
	 */
	boolean loadPropertiesFile()
	{
		File attempt = null;
		boolean found = false;
		// lookup order: configured path, fixed system path, working directory, home directory
		if (propertiesFilePath != null)
		{

			attempt = new File(propertiesFilePath);

			if (attempt.exists())
			{
				try
				{
					// load merges keys into reasonerProperties and does not clear it. If a load
					// fails partway, keys already read stay in place, found stays false, and the
					// next place is still tried.
					reasonerProperties.load(new FileInputStream(attempt));
					// propertiesFilePath is replaced by the absolute path of the file actually
					// loaded, which printProps later reports.
					propertiesFilePath = attempt.getAbsolutePath();
					addLogMessage("MASTRO", "CONFIG", "CUSTOM PROPERTIES FILE LOADED!");
					addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
					found = true;
				}
				catch (FileNotFoundException e)
				{
					setError(e);
					addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
				}
				catch (IOException e)
				{
					setError(e);

					addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());

				}
			}

		}

		attempt = new File("/home/quonto/mastro.properties");
		// The found flag makes the first success win. Later places are still built and logged, but
		// they are not loaded.
		if (!found && attempt.exists())
		{
			addLogMessage("MASTRO", "CONFIG",
					"searching for configuration file at " + attempt.getAbsolutePath());
			try
			{
				reasonerProperties.load(new FileInputStream(attempt));
				propertiesFilePath = attempt.getAbsolutePath();
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
				addLogMessage("MASTRO", "CONFIG", "ASSUMING HYPER MACHINE RUNNING MASTRO!");
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
				found = true;
			}
			catch (FileNotFoundException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
			catch (IOException e)
			{
				setError(e);

				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());

			}
		}
		addLogMessage("MASTRO", "CONFIG", "Cannot find file " + attempt.getAbsolutePath() + "!");

		attempt = new File(System.getProperty("user.dir") + File.separator + "mastro.properties");
		if (!found && attempt.exists())
		{
			try
			{
				addLogMessage("MASTRO", "CONFIG",
						"searching for configuration file at " + attempt.getAbsolutePath());

				reasonerProperties.load(new FileInputStream(attempt));
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());

				propertiesFilePath = attempt.getAbsolutePath();
				found = true;
			}
			catch (FileNotFoundException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
			catch (IOException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
		}

		addLogMessage("MASTRO", "CONFIG", "Cannot find file " + attempt.getAbsolutePath() + "!");

		attempt = new File(System.getProperty("user.home") + File.separator + "mastro.properties");
		if (!found && attempt.exists())
		{
			try
			{
				addLogMessage("MASTRO", "CONFIG",
						"searching for configuration file at " + attempt.getAbsolutePath());

				reasonerProperties.load(new FileInputStream(attempt));
				propertiesFilePath = attempt.getAbsolutePath();
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
				found = true;

			}
			catch (FileNotFoundException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
			catch (IOException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
		}

		addLogMessage("MASTRO", "CONFIG", "Cannot find file " + attempt.getAbsolutePath() + "!");
		if (found)
		{

			// A missing or empty value only warns and leaves uploadFilePath as it was. A bad
			// directory also only warns, and the path is still stored.
			String ufp = reasonerProperties.getProperty("mastro.system.upload.folder");
			if (ufp == null || ufp.equals(""))
			{
				addLogMessage("MASTRO", "WARNING",
						"cannot find \"mastro.system.upload.folder\" property in properties file!");
			}
			else
			{
				uploadFilePath = ufp;
				File f = new File(uploadFilePath);
				if (!f.exists())
				{
					addLogMessage("MASTRO", "WARNING", "cannot find directory: " + uploadFilePath
							+ "; cannot upload new files");
				}
				if (!f.isDirectory())
				{
					addLogMessage("MASTRO", "WARNING", uploadFilePath
							+ " must be a directory path; cannot upload new files");
				}
			}
			return true;
		}

		else
		{
			addLogMessage("MASTRO", "CONFIG", "searching for configuration file at "
					+ attempt.getAbsolutePath() + "... missing!");
		}
		addLogMessage("MASTRO", "WARNING", "Cannot load properties file!");
		return false;

	}

	/**
	 * Builds a local-time stamp in braces with zero-padded fields. Calendar.MONTH counts from 0,
	 * so its value 2 is printed as "03", and minute 7 is printed as "07".
	 */
	private String ts()
	{
		Calendar c = Calendar.getInstance();

		// All fields come from one Calendar instance, so they stay consistent even if a second
		// boundary passes while the string is built.
		String YYYY = c.get(Calendar.YEAR) + "";
		String MM = c.get(Calendar.MONTH) + 1 <= 9 ? "0" + (c.get(Calendar.MONTH) + 1) : (c
				.get(Calendar.MONTH) + 1) + "";
		String DD = c.get(Calendar.DAY_OF_MONTH) <= 9 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c
				.get(Calendar.DAY_OF_MONTH) + "";

		String hh = c.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c
				.get(Calendar.HOUR_OF_DAY) + "";
		String mm = c.get(Calendar.MINUTE) <= 9 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE)
				+ "";
		String ss = c.get(Calendar.SECOND) <= 9 ? "0" + c.get(Calendar.SECOND) : c.get(Calendar.SECOND)
				+ "";
		return "{" + YYYY + "-" + MM + "-" + DD + " " + hh + ":" + mm + ":" + ss + "}";

	}

	protected OBDALogger getOBDALogger()
	{
		return logger;
	}

	/**
	 * Scans up to three text files line by line and, for every concept, role and attribute name,
	 * stores each line that mentions it. Keys are always the extended IRI. Maps are never cleared
	 * here, so a second call adds lines on top of the first call's. The scans stop at the first
	 * read error, and the map entries already stored stay.
	 */
	protected void loadAxiomMaps(String tboxFileName, String constraintsFileName) throws IOException,
			PrefixManagerException
	{

		addLogMessage("MASTRO", "INIT", "loading OWL full axioms maps");
		long t = System.currentTimeMillis();

		// Every occurrence of "tbox.owl" is replaced. A name without it maps to itself, so both
		// scans then read the same file.
		String tboxFullFileName = tboxFileName.replace("tbox.owl", "tbox-full.owl");
		File sourceOwlAxiomsFile = new File(tboxFullFileName);
		if (!sourceOwlAxiomsFile.exists())
		{
			sourceOwlAxiomsFile = new File(tboxFileName);
			addLogMessage("MASTRO", "WARNING", "Cannot find tbox-full.owl file!");
		}
		File sourceOwlDLLiteAxiomsFile = new File(tboxFileName);
		File sourceNonOwlAxiomsFile = null;
		// A null or blank constraints name means no third scan. A name for a missing file is
		// skipped at the scan below, with no warning.
		if (constraintsFileName != null && constraintsFileName.trim().length() > 0)
		{
			sourceNonOwlAxiomsFile = new File(constraintsFileName);
		}

		// The OWL-file scan goes first. A missing file throws here, before any map is touched and
		// before the DL-Lite scan.
		BufferedReader reader = new BufferedReader(new FileReader(sourceOwlAxiomsFile));
		String line = reader.readLine();
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		while (line != null)
		{

			for (String conceptName : getConcepts())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(conceptName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(conceptName), pm);
				if (line.contains(extendedIri))
				{
					if (conceptOwlAxiom.containsKey(extendedIri))
					{
						conceptOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						conceptOwlAxiom.put(extendedIri, add);
					}
				}
				// A short-form match is still filed under the extended IRI, so each name has one
				// entry whatever form the line uses. A line holding both forms is added twice.
				if (line.contains(shortIri))
				{
					if (conceptOwlAxiom.containsKey(extendedIri))
					{
						conceptOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						conceptOwlAxiom.put(extendedIri, add);
					}
				}
			}

			for (String roleName : getRoles())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(roleName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(roleName), pm);
				if (line.contains(extendedIri))
				{
					if (roleOwlAxiom.containsKey(extendedIri))
					{
						roleOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						roleOwlAxiom.put(extendedIri, add);
					}
				}
				if (line.contains(shortIri))
				{
					if (roleOwlAxiom.containsKey(extendedIri))
					{
						roleOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						roleOwlAxiom.put(extendedIri, add);
					}
				}
			}

			for (String attributeName : getConceptAttributes())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(attributeName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(attributeName), pm);
				if (line.contains(extendedIri))
				{
					if (attributeOwlAxiom.containsKey(extendedIri))
					{
						attributeOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						attributeOwlAxiom.put(extendedIri, add);
					}
				}
				if (line.contains(shortIri))
				{
					if (attributeOwlAxiom.containsKey(extendedIri))
					{
						attributeOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						attributeOwlAxiom.put(extendedIri, add);
					}
				}
			}

			line = reader.readLine();
		}

		addLogMessage("MASTRO", "INIT", "loading DLLite axioms maps");
		BufferedReader readerB = new BufferedReader(new FileReader(sourceOwlDLLiteAxiomsFile));
		String lineB = readerB.readLine();
		while (lineB != null)
		{
			for (String conceptName : getConcepts())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(conceptName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(conceptName), pm);
				if (lineB.contains(extendedIri))
				{
					if (conceptDLLiteAxiom.containsKey(extendedIri))
					{
						conceptDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						conceptDLLiteAxiom.put(extendedIri, add);
					}
				}
				if (lineB.contains(shortIri))
				{
					if (conceptDLLiteAxiom.containsKey(extendedIri))
					{
						conceptDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						conceptDLLiteAxiom.put(extendedIri, add);
					}
				}
			}

			for (String roleName : getRoles())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(roleName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(roleName), pm);
				if (lineB.contains(extendedIri))
				{
					if (roleDLLiteAxiom.containsKey(extendedIri))
					{
						roleDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						roleDLLiteAxiom.put(extendedIri, add);
					}
				}
				if (lineB.contains(shortIri))
				{
					if (roleDLLiteAxiom.containsKey(extendedIri))
					{
						roleDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						roleDLLiteAxiom.put(extendedIri, add);
					}
				}
			}

			for (String attributeName : getConceptAttributes())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(attributeName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(attributeName), pm);
				if (lineB.contains(extendedIri))
				{
					if (attributeDLLiteAxiom.containsKey(extendedIri))
					{
						attributeDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						attributeDLLiteAxiom.put(extendedIri, add);
					}
				}
				if (lineB.contains(shortIri))
				{
					if (attributeDLLiteAxiom.containsKey(extendedIri))
					{
						attributeDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						attributeDLLiteAxiom.put(extendedIri, add);
					}
				}
			}

			lineB = readerB.readLine();
		}

		addLogMessage("MASTRO", "INIT", "loading non-OWL axioms maps");

		if (sourceNonOwlAxiomsFile != null && sourceNonOwlAxiomsFile.exists())
		{
			BufferedReader reader2 = new BufferedReader(new FileReader(sourceNonOwlAxiomsFile));
			line = reader2.readLine();
			while (line != null)
			{
				for (String conceptName : getConcepts())
				{
					String extendedIri = PrefixManager.getExtendedIRI(IRI.create(conceptName), pm);
					String shortIri = PrefixManager.getShortIRI(IRI.create(conceptName), pm);
					if (line.contains(extendedIri))
					{
						if (conceptNonOwlAxiom.containsKey(extendedIri))
						{
							conceptNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							conceptNonOwlAxiom.put(extendedIri, add);
						}
					}
					if (line.contains(shortIri))
					{
						if (conceptNonOwlAxiom.containsKey(extendedIri))
						{
							conceptNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							conceptNonOwlAxiom.put(extendedIri, add);
						}
					}
				}

				for (String roleName : getRoles())
				{
					String extendedIri = PrefixManager.getExtendedIRI(IRI.create(roleName), pm);
					String shortIri = PrefixManager.getShortIRI(IRI.create(roleName), pm);
					if (line.contains(extendedIri))
					{
						if (roleNonOwlAxiom.containsKey(extendedIri))
						{
							roleNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							roleNonOwlAxiom.put(extendedIri, add);
						}
					}
					if (line.contains(shortIri))
					{
						if (roleNonOwlAxiom.containsKey(extendedIri))
						{
							roleNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							roleNonOwlAxiom.put(extendedIri, add);
						}
					}
				}

				for (String attributeName : getConceptAttributes())
				{
					String extendedIri = PrefixManager.getExtendedIRI(IRI.create(attributeName), pm);
					String shortIri = PrefixManager.getShortIRI(IRI.create(attributeName), pm);
					if (line.contains(extendedIri))
					{
						if (attributeNonOwlAxiom.containsKey(extendedIri))
						{
							attributeNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							attributeNonOwlAxiom.put(extendedIri, add);
						}
					}
					if (line.contains(shortIri))
					{
						if (attributeNonOwlAxiom.containsKey(extendedIri))
						{
							attributeNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							attributeNonOwlAxiom.put(extendedIri, add);
						}
					}
				}

				line = reader2.readLine();
			}
			reader2.close();
		}
		reader.close();
		readerB.close();
		t = System.currentTimeMillis() - t;
		addLogMessage("MASTRO", "INIT", "axioms maps loaded (" + t + " ms)");

	}

	protected ITBox getExternalTBox()
	{

		return externalTBox;
	}

	protected IQueryUnfolder getUnfolder()
	{

		return unfolder;
	}

	protected String getAboxFilePathLoaded()
	{

		return aboxFilePathLoaded;
	}

	protected String getTboxFilePathLoaded()
	{

		return tboxFilePathLoaded;
	}

	protected List<String> getApproximatedAxioms()
	{

		return approximatedAxioms;
	}

	protected List<String> getRejectedAxioms()
	{

		return rejectedAxioms;
	}

	protected List<String> getTranslatedAxioms()
	{

		return translatedAxioms;
	}

	protected String getSchema()
	{

		return schema;
	}

	protected Collection<EQLQuery> getEqlc()
	{

		return eqlc;
	}

	protected Collection<IInclusionAssertion> getClosure()
	{

		return closure;
	}

	protected boolean isExternalTboxProvided()
	{

		return externalTboxProvided;
	}

	/**
	 * Builds an id for re-running a query that the query monitor does not yet report as
	 * duplicated, and calls that monitor, so obdaQueryMonitor must be set. An id without "___" is
	 * returned as is when free, otherwise it becomes "q1___1", "q1___2" and so on. An id ending in
	 * "___" plus a number always moves past that number: "q1___3" gives at least "q1___4".
	 */
	protected String getReexecuteNewId(String selectedQueryId)
	{

		String newId = selectedQueryId;
		int idx = newId.lastIndexOf("___");
		if (idx == -1)
		{
			int i = 0;
			while (obdaQueryMonitor.isSelectIdDuplicated(newId))
			{
				newId = selectedQueryId + "___" + (++i);
			}
			return newId;
		}
		// numeric suffix after the "___" separator
		String suff = newId.substring(idx + 3, newId.length());
		try
		{
			int i = Integer.parseInt(suff);
			// The first increment happens before any duplicate check, so a numeric suffix is never
			// returned unchanged, even when that id is free.
			newId = newId.substring(0, idx + 3) + ++i;
			while (obdaQueryMonitor.isSelectIdDuplicated(newId))
			{
				newId = newId.substring(0, idx + 3) + ++i;
			}
			return newId;
		}
		catch (NumberFormatException e1)
		{
			// A suffix that is not a number counts as part of the base name: "q___x" is returned
			// unchanged when free, otherwise "q___x___1", "q___x___2" and so on. An empty suffix,
			// as in "q___", also lands here.
			int i = 0;
			while (obdaQueryMonitor.isSelectIdDuplicated(newId))
			{
				newId = selectedQueryId + "___" + (++i);
			}
			return newId;
		}
	}
}
