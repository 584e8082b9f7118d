/*
 * Builds an EQL XML specification from per-query variable sets, SPARQL graph-pattern strings and a
 * final SQL query, and writes it to disk. The constructor stores the three inputs, and
 * createXMLfile appends one sparqlTable per index to a fixed header, using createCode for a SELECT
 * over that set's variables, then adds the escaped SQL and an output file element. vars and bgps
 * are read by the same index, so bgps needs at least as many entries as vars.
 */
package it.uniroma1.dis.quonto.eql.tools.sparql;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Set;

import org.apache.jena.sparql.core.Var;

public class XMLEQLCreator {

	// Each bgp becomes a <sparqlTable> whose head terms are the variables of the matching set

	private ArrayList<Set<Var>> vars ;

	private ArrayList<String> bgps ;

	private String finalQuery ;

	private String ontologyFile = "/Users/alice/Downloads/specificaimdbmovieontology/movieontology.owl";
	private String mappingFile = "/Users/alice/Downloads/specificaimdbmovieontology/mappings.xml";
	private String db = "imdb";

	/**
	 * Field initializers run in declaration order, so ontologyFile, mappingFile and db must stay
	 * declared above this header that splices them in.
	 */
	private String init = """
<?xml version="1.0"?>
<!DOCTYPE eql SYSTEM "eql.dtd">
<eql id="test-specification">
	<description>
		Test EQLQuery specification
	</description>
	<author>
		Jane Doe
	</author>
	<sourceOntology>
		<properties>/Users/alice/Desktop/Tesi/mastro.properties</properties>
        <ontology>""" + ontologyFile + """
</ontology>
        <constraints/>
        <mapping>"""+ mappingFile + """
</mapping>
	</sourceOntology>
    <sourceDatabase>
		<driver>com.mysql.jdbc.Driver</driver>
		<url>jdbc:mysql://localhost:3306/"""+ db + """
</url>
		<username>DB_USER</username>
		<password>DB_PASSWORD</password>
	</sourceDatabase>
	<defaultSourceDatabase>
		<driver>com.mysql.jdbc.Driver</driver>
		<url>jdbc:mysql://localhost:3306/"""+ db +"""
</url>
		<username>DB_USER</username>
		<password>DB_PASSWORD</password>
	</defaultSourceDatabase>
	<temporaryDatabase>
		<driver>com.mysql.jdbc.Driver</driver>
		<url>jdbc:mysql://localhost:3306/"""+ db +"""
</url>
		<username>DB_USER</username>
		<password>DB_PASSWORD</password>
	</temporaryDatabase>
""";

	public XMLEQLCreator(ArrayList<Set<Var>> vars,
						 ArrayList<String> bgps,String finalQuery)
	{
		this.vars=vars;
		this.bgps = bgps;
		this.finalQuery = finalQuery;
	}

	/**
	 * Create an XML File which represent an EQL Query
	 * @param filename -> name of the file with the data query
	 * @throws IOException
	 */
	public void createXMLfile(String filename) throws IOException {

		// A null name falls back to a fixed path, and ".xml" is appended when the file is written.
		if(filename==null) filename = "/Users/bob/Desktop/testeql";
		String singleQueries = init;
		for(int i=0;i<vars.size();i++)
		{
			String query = "<sparqlTable id=\"V" + (i + 1) + "\">\n\t";
			Set<Var> vl = vars.get(i);
			// Head-term positions and the SELECT variable order both come from this one array, so
			// they match: an array [x, y] gives positions 1 and 2 and "SELECT ?x ?y WHERE { bgp
			// }".
			Object[] vll = vl.toArray();
			for(int j=0;j<vl.size();j++)
			{
				query+="<headTerm name=\""+((Var)vll[j]).getVarName()+"\" position=\""+(j+1)+"\"/>\n\t";
			}
			query+="<implClass>it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableMaterializer</implClass>\n\t";
			query+="<code language=\"SPARQL\">\n\t";
			// Escaping keeps operators such as < in SPARQL filters from breaking the XML.
			query+= escapeXml(createCode(vll, bgps.get(i)));
			query+="\t</code>\n";
			query+="</sparqlTable>\n";
			singleQueries+=query;
		}
		singleQueries+="<code language=\"SQL\">";
		singleQueries+=escapeXml(finalQuery)+"\n";
		singleQueries+="</code>";
		// Only the last path segment is used, so "dir/q1" yields outputFile_q1.csv.
		singleQueries+=" <outputFile>/Users/alice/Downloads/books/outputFile_"+new File(filename).getName()+".csv</outputFile>\n";
		singleQueries+="</eql>";
		FileWriter fw = new FileWriter(filename +".xml");
		PrintWriter out = new PrintWriter(fw);
		out.println(singleQueries);
		out.close();
	}
	
	
	private String createCode(Object[] ht,String bgp){
		String code = "SELECT ";
		for(int j=0;j<ht.length;j++)
			code+="?"+((Var)ht[j]).getVarName()+" ";
		code+="WHERE { "+bgp+" }";
		return code;
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped again.
	 */
	private static String escapeXml(String s){
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
}
