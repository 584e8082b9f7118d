package it.uniroma1.dis.mfis.redia.verifint.control.provers;

import it.uniroma1.dis.mfis.redia.verifint.control.ExecutionProperties;
import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProverProgramOutput;
import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
import it.uniroma1.dis.mfis.redia.verifint.control._exceptions.ApplicationException;
import it.uniroma1.dis.mfis.redia.verifint.model.Diagram;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * All interface elements of interaction with provers, independently from 
 * the fact that several provers can (and would) be needed (e.g., verification of
 * specific syntactical constraints, graph analysis, graph transformations, etc...)
 * and also in spite of the physical localisation of prover itself.
 *
 */
public abstract class Prover {
	
	/**
	 * An empty string marks a value as not yet set. The private setters accept a value only while
	 * the field still equals its empty marker.
	 */
	public static final String EMPTY_PROVER_PROGRAM_PATH = "";
	public static final String EMPTY_COMMAND_STRING = "";
	public static final String EMPTY_XSLT_PATH = "";
	public static final String EXECUTION_PROPERTIES_NOT_SET_EXCEPTION_MESSAGE = 
			"All execution properties must be set before invoking any method";
	
	/**
	 * Data model.
	 */
	protected Diagram diagram; 
	
	private String commandString;
	private String proverProgramPath;
	private String xsltPath;
	
	protected Prover(Diagram model) {
		this.diagram = model;
		this.proverProgramPath = EMPTY_PROVER_PROGRAM_PATH;
		this.commandString = EMPTY_COMMAND_STRING;
		this.xsltPath = EMPTY_XSLT_PATH;
	}
	
	protected Diagram getDiagram() {
		return diagram;
	}
	protected void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Absolute path of prover program
	 */
	public String getProverProgramPath() {
		return proverProgramPath;
	}
	private boolean setProverProgramPath(String proverProgramPath) {
		// Write-once: once a non-empty path is stored, later calls return false and keep the old
		// value. Storing an empty string leaves the field open to another set.
		if (this.proverProgramPath.equals(EMPTY_PROVER_PROGRAM_PATH)) {
			this.proverProgramPath = proverProgramPath;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Optional string compound of the command invoked for prover program. 
	 * Arguments are separated with only one blank space.
	 */
	public String getCommandString() {
		return commandString;
	}
	private boolean setCommandString(String commandString) {
		if (this.commandString.equals(EMPTY_COMMAND_STRING)) {
			this.commandString = commandString;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Relative path of xslt file, placed inside the current, in order to
	 * accomplish the translation of UML2 diagram (serialised in xml) in an
	 * input format usable by prover (to be seen and evaluated in this work)
	 * 
	 * @return xslt local file path
	 */
	public String getXsltPath() {
		return xsltPath;
	}
	private boolean setXsltPath(String xsltPath) {
		if (this.xsltPath.equals(EMPTY_XSLT_PATH)) {
			this.xsltPath = xsltPath;
			return true;
		}
		else
			return false;
	}
	
	protected boolean setExecutionProperties(String proverProgramPathKey, String commandStringKey,
			String xsltPathKey) {
		ExecutionProperties properties = ExecutionProperties.getInstance();
		// The && short-circuits. If the program path is already set, the command and xslt path are
		// left untouched. The result is true only when all three were still empty.
		return this.setProverProgramPath(properties.getProperty(proverProgramPathKey)) &&	
		this.setCommandString(properties.getProperty(commandStringKey)) &&
		this.setXsltPath(properties.getProperty(xsltPathKey));
	}
	
	/**
	 * Root abstract method for each concrete prover. Offered method assumes 
	 * physical distribution of provers is guaranteed. 
	 * 
	 * @param modelInXml UML 2.0 diagram serialised in the xml format 
	 */
	public abstract ProvingResult prove(String modelInXml);
	
	/**
	 * Takes the xml representation of a UML2 diagram and converts it to the
	 * input format solicited by underlying prover
	 * 
	 * @param diagramInXml String containing the xml format serialisation of
	 * the UMLDiagram to be proven
	 * @return A String containing the input representation of the diagram
	 * that the prover needs
	 */
	protected String createProverProgramInput(String diagramInXml) {
		String result = "";
		
		try {
			
			StreamSource xmlSource = new StreamSource(new StringReader(diagramInXml));
			// The xslt path is resolved against the working directory: user.dir "dir" and path
			// "t.xsl" give "dir/t.xsl".
			StreamSource xsltSource = 
				new StreamSource(new FileReader(System.getProperty("user.dir") + "/" + getXsltPath() )); 
			
			Transformer transformer;
			try {
				transformer = TransformerFactory.newInstance().newTransformer(xsltSource);
			}
			finally {
				xsltSource.getReader().close();
			}
			
			StringWriter output = new StringWriter();
			transformer.transform(xmlSource, new StreamResult(output));
			
			// Splitting on \n leaves any \r on a line, but trim() removes it along with the other
			// edge whitespace.
			String[] lines = output.toString().split("\\n");			
			StringBuffer nonEmptyLines = new StringBuffer();
			
			//Remove empty lines (due to XSL annoyances) and return result
			for (String line : lines) {
				// Each kept line is trimmed and ends in \n. The result therefore ends in \n, or is
				// empty when the output held only blank lines.
				String trimmed = line.trim();
				if (!trimmed.equals(""))
					nonEmptyLines.append(trimmed+"\n");
			}
			result = nonEmptyLines.toString();		
		}
		catch (Exception e) {
			// Any failure, including a missing xslt file, is rethrown as ApplicationException
			// carrying only the cause's message.
			throw new ApplicationException(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Invocation and performance of any kind of program.
	 * 
	 * @param input string containing the representation of diagram as input of 
	 * the prover program
	 * @return exit code, standard output and standard error of the prover execution
	 */
	protected ProverProgramOutput proveByProgram(String input) {
		int rc = 0;
		String results = "";
		String errors = "";
		
		try {
			Process proc = 
				Runtime.getRuntime().exec(buildProcessCommand(getCommandString(), getProverProgramPath()));			
			
			final BufferedReader errorReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			final StringBuffer errorBuffer = new StringBuffer();
			Thread errorThread = new Thread() {
				public void run() {
					try {
						String errorLine = errorReader.readLine();
						while (errorLine != null) {
							errorBuffer.append("\n").append(errorLine);
							errorLine = errorReader.readLine();
						}
					}
					catch (IOException e) {
						System.err.println(e);
					}
				}
			};
			errorThread.start();
			
			PrintWriter writer = new PrintWriter(proc.getOutputStream());
			writer.println(input);
			writer.flush();
			// Closing standard input gives the prover end of input before its output is read.
			writer.close();
			
			BufferedReader reader = 
				new BufferedReader (new InputStreamReader(proc.getInputStream()));
			String line = reader.readLine();
			while (line != null) {
				// Each line is prefixed with \n, so lines "a" and "b" give "\na\nb".
				results += "\n" + line;
				line = reader.readLine();
			}
			
			errorThread.join();
			errors = errorBuffer.toString();
			
			// Standard error is drained on its own thread while standard output is read.
			reader.close();
			errorReader.close();
						
			// The exit code is taken only after both streams are drained. Any exception is
			// rethrown as ApplicationException carrying only the cause's message.
			rc = proc.waitFor();
		}
		catch (Exception e) {
			throw new ApplicationException(e.getMessage());
		}
		
		return new ProverProgramOutput(rc, results, errors);
	}

	/**
	 * Converting an homogeneous (only blank spaces between arguments) command string
	 * into an array of strings suitable to be used as process command. It also prefixes
	 * the first element with the given program path. 
	 * 
	 * @param commandString
	 * @param pathName
	 * @return The array of command arguments for the execution program
	 */
	protected static String[] buildProcessCommand(String commandString, String pathName) {
		// \s matches one whitespace character, so arguments must be separated by exactly one
		// space.
		String[] result = commandString.split("\\s");
		// The path is joined to the first word with no separator added: command "prove -v" with
		// path "bin/" gives ["bin/prove", "-v"]. An empty command yields just the path.
		result[0] = pathName + result[0];
		return result;
	}
}
