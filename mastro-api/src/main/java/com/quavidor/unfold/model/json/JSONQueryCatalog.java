/*
 * Keeps stored queries grouped per user as a list of JSONUserQueryCatalog, which starts empty, and
 * moves the whole catalog to and from JSON text with Jackson. Loading and writing are static and
 * work on a whole catalog at once. The instance methods find user catalogs by comparing the user
 * name and then hand the per-entry work to JSONUserQueryCatalog. Any failure during loading or
 * writing is rethrown as a RuntimeException that carries the path or content.
 */
package com.quavidor.unfold.model.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represent the catalog of stored queries.
 * The catalog is structured by users.
 * It defines may methods for manipulating the catalog and for persisting it.
 * 
 *
 */
public class JSONQueryCatalog {

	private List<JSONUserQueryCatalog> userCatalogs;
	
	public JSONQueryCatalog() {
		this.userCatalogs = new LinkedList<JSONUserQueryCatalog>();
	}
	
	public List<JSONUserQueryCatalog> getUserCatalogs() {
		return userCatalogs;
	}

	public void setUserCatalogs(List<JSONUserQueryCatalog> userCatalogs) {
		this.userCatalogs = userCatalogs;
	}
	
	/**
	 * Reads the whole file into memory and decodes it as UTF-8 before parsing. Any Throwable,
	 * including a missing file or malformed JSON, becomes a RuntimeException that names the path.
	 */
	public static JSONQueryCatalog loadFromFile(String filePath) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JSONQueryCatalog catalog = new JSONQueryCatalog();
			byte[] encoded = Files.readAllBytes(Paths.get(filePath));
			String content = new String(encoded, StandardCharsets.UTF_8);
			catalog = mapper.readValue(content, JSONQueryCatalog.class);
			return catalog;
		} catch (Throwable e) {
			throw new RuntimeException("Cannot load catalog from file "+filePath, e);
		}
	}
	
	/**
	 * Parses from a string instead of a file. On failure the exception message includes the entire
	 * content string, however large it is.
	 */
	public static JSONQueryCatalog load(String content) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JSONQueryCatalog catalog = new JSONQueryCatalog();
			catalog = mapper.readValue(content, JSONQueryCatalog.class);
			return catalog;
		} catch (Throwable e) {
			throw new RuntimeException("Cannot load catalog from content "+content, e);
		}
	}
	
	/**
	 * Pretty-prints the catalog with indentation. FileOutputStream creates the file or truncates
	 * an existing one, so its previous content is replaced.
	 */
	public static void writeToFile(JSONQueryCatalog catalog, String filePath) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.enable(SerializationFeature.INDENT_OUTPUT);
			FileOutputStream fileOut = new FileOutputStream(filePath);
			ObjectWriter writer = mapper.writer();
			writer.writeValue(fileOut, catalog);
		} catch (Throwable e) {
			throw new RuntimeException("Cannot write catalog to file "+filePath, e);
		}
	}
	
	/**
	 * Builds a fresh list that keeps every user catalog whose user differs, then swaps it in. A
	 * list obtained earlier from getUserCatalogs keeps its old contents. A user catalog whose user
	 * is null is kept.
	 */
	public synchronized void deleteUserCatalog(String user) {
		List<JSONUserQueryCatalog> newUserCatalogs = new LinkedList<JSONUserQueryCatalog>();
		for(JSONUserQueryCatalog ucat : userCatalogs) {
			if(!user.equals(ucat.getUser()))
				newUserCatalogs.add(ucat);
		}
		this.userCatalogs = newUserCatalogs;
	}
	
	/**
	 * The entry is added to every user catalog whose user matches, not just the first one. If no
	 * catalog matches, for example for a new user, a catalog holding only this entry is appended
	 * to the end of the list.
	 */
	public void saveQuery(String user, JSONQueryCatalogEntry entry) {
		boolean found = false;
		for(JSONUserQueryCatalog ucat : this.getUserCatalogs()) {
			if(user.equals(ucat.getUser())) {
				ucat.addJSONQueryCatalogEntry(entry);
				found = true;
			}
		}
		if(!found) {
			JSONUserQueryCatalog newUcat = new JSONUserQueryCatalog();
			List<JSONQueryCatalogEntry> entries = new LinkedList<JSONQueryCatalogEntry>();
			entries.add(entry);
			newUcat.setUser(user);
			newUcat.setQueries(entries);
			this.userCatalogs.add(newUcat);
		}
	}
	
	/**
	 * Removes the query id from every matching user catalog, and does nothing if no user matches.
	 */
	public void deleteQuery(String user, String queryID) {
		for(JSONUserQueryCatalog ucat : this.getUserCatalogs()) {
			if(user.equals(ucat.getUser())) {
				ucat.deleteQuery(queryID);
			}
		}
	}

	/**
	 * Returns true at the first entry in a matching user catalog whose id has the same characters
	 * as queryID; otherwise it checks every catalog and returns false.
	 */
	public boolean containsID(String name, String queryID) {
        for(JSONUserQueryCatalog cat :  userCatalogs){
            if(cat.getUser().contentEquals(name)){
                for(JSONQueryCatalogEntry q : cat.getQueries()){
                    if(q.getQueryID().contentEquals(queryID))
                        return true;
                }
            }
        }
		return false;
	}
}
