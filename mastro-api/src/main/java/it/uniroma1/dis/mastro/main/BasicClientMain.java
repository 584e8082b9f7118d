/*
 * Command-line demo of BasicClient. It first probes the query monitor database by counting the
 * rows of one table. It then builds the seven required settings, configures the client, runs one
 * SPARQL query and prints each metric as key => value, logging every step with a timestamp.
 */
package it.uniroma1.dis.mastro.main;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Properties;

public class BasicClientMain {
	
	/**
	 * Prints "[*] ", then the line, then the current date, for example "[*] start - " followed by
	 * the date.
	 */
	static void log(String line){
		Date d = new Date(System.currentTimeMillis());
		System.out.println("[*] "+line+" - "+d.toString());
	}
	
	public static void main(String[] args) throws NumberFormatException, IOException, InterruptedException {
		log("start");
		/* prova connessione */
		Connection c1 = null;
		try{
			Class.forName("com.mysql.jdbc.Driver");
			log("for name");
			c1 = DriverManager.getConnection("jdbc:mysql://localhost:3306/qm", "root", "<password>");
			log("connection");
			ResultSet s = c1.createStatement().executeQuery("select * from OBDA_QUERY_MONITOR");
			log("result set");
			int count = 0;
			// Prints a running index for each row: three rows print 0, 1 and 2, followed by
			// "scroll 3".
			while(s.next()){
				System.out.println(count++);
			}
			log("scroll "+count);
			s.close();
		}catch(Throwable t){
			// Any failure in the probe is printed and ignored, so the client run below still takes
			// place.
			t.printStackTrace();
		}finally{
			if(c1 != null){
				try{
					c1.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		/* creazione propriete' */
		Properties config = new Properties();
		config.setProperty("test.folder.path", 			"/home/user/eclipse-workspace/mastro-gui-api/src/test/resources/distribution/");
		config.setProperty("input.file.tbox", 			"sample1.owl");
		config.setProperty("input.file.mappings", 		"mapping-sample1.xml");
		config.setProperty("output.file.results", 		"output_file.csv");
		config.setProperty("mastro.obda.stream.query.db.url", "jdbc:mysql://localhost:3306/qm");
		config.setProperty("mastro.obda.stream.query.db.username", "root");
		config.setProperty("mastro.obda.stream.query.db.password", "<password>");
		
		log("create properties");
		// config must come before runQuery, which relies on the paths and the properties file it
		// sets up.
		BasicClient.config(config);
		log("set properties");
		/* esecuzione query */
		String query = "SELECT $X WHERE {$X a <http://www.mastro.example/sample1/#CLASS1>}";

		BasicClient.runQuery(query);
		log("run query");
		/* Dettagli query  --> stampa */
		Properties metrics = BasicClient.getMetrics();
		log("retrieve metrics");
		for(Object key : metrics.keySet())
			System.out.println(key+" => "+metrics.getProperty(String.valueOf(key)));
		log("metrics printout");
	}	

}
