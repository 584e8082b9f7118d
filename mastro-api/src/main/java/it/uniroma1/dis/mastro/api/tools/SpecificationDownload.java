/*
 * On systems whose name contains Mac, starts three curl processes that save the ontology, mappings
 * and constraints files from fixed addresses into a fixed folder. The three files share one stem
 * built from the current date and differ only in extension. On other systems main does nothing.
 */
package it.uniroma1.dis.mastro.api.tools;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SpecificationDownload {
	
	static String tstamp = "_mef";
	
	static {
		// Static initializers run in textual order, so tstamp already holds its prefix here. The
		// suffix is computed once when the class loads and does not change afterwards.
		final Calendar date = new GregorianCalendar();
		
		tstamp = tstamp.concat("_" + date.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, hence the +1, and months and days below 10 get a
		// leading zero: month index 2 yields _03, while day 15 stays _15.
		tstamp = tstamp.concat("_" + ((date.get(Calendar.MONTH) + 1) > 9 ? (date.get(Calendar.MONTH) + 1) : ("0" + (date.get(Calendar.MONTH) + 1)) ));
		tstamp = tstamp.concat("_" + ((date.get(Calendar.DATE)) > 9 ? (date.get(Calendar.DATE)) : ("0" + date.get(Calendar.DATE)) ));
	}
	
	static String onto_url = "http://svn.example/wiki_ontodeb/images/ontology.owl";
	static String mappings_url = "http://svn.example/wiki_ontodeb/images/DIS_mapping.mappings";
	static String constraints_url = "http://svn.example/wiki_ontodeb/images/vincoli.constraints";
	
	public static void main(String[] args) throws IOException {
		// A plain substring test on os.name, so any system name containing Mac passes.
		if (System.getProperties().get("os.name").toString().contains("Mac")) {
			final String cmd1 = "curl -o /Users/exampleuser/Desktop/" + tstamp + ".owl -O " + onto_url;
			final String cmd2 = "curl -o /Users/exampleuser/Desktop/" + tstamp + ".mappings -O " + mappings_url;
			final String cmd3 = "curl -o /Users/exampleuser/Desktop/" + tstamp + ".constraints -O " + constraints_url;
			
			System.out.println(cmd1);
			
			// start launches each curl without waiting for it to finish, so the three downloads may
			// overlap and main can return first.
			new ProcessBuilder(cmd1.split(" ")).inheritIO().start();
			new ProcessBuilder(cmd2.split(" ")).inheritIO().start();
			new ProcessBuilder(cmd3.split(" ")).inheritIO().start();
		}
	}

}
