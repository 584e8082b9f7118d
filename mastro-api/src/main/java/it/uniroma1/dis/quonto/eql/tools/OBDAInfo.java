/*
 * Holds four file paths, for the ontology, full ontology, constraints and mappings, set once in
 * the constructor with no null checks; EQLSerializer writes them into the sourceOntology element.
 */
package it.uniroma1.dis.quonto.eql.tools;

public class OBDAInfo {

	private String ontologyFile;
	private String ontologyFullFile;
	private String constraintsFile;
	private String mappingsFile;

	public OBDAInfo(String onto, String ontoFull, String constr, String mapps) {
		this.ontologyFile=onto;
		this.ontologyFullFile=ontoFull;
		this.constraintsFile=constr;
		this.mappingsFile=mapps;
	}

	public String getOntologyFile() {
		return this.ontologyFile;
	}

	public String getOntologyFullFile() {
		return this.ontologyFullFile;
	}
	
	public String getConstraintsFile() {
		return this.constraintsFile;
	}
	
	public String getMappingsFile() {
		return this.mappingsFile;
	}
	
}
