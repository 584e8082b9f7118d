/*
 * Keeps the list of configured data sources as a JSON document in the file mastro.datasources. The
 * file sits inside the directory named by the MASTRO_HOME environment variable and is read and
 * written with Jackson as a DataSourceInfo object. Each public operation re-reads the whole file,
 * changes the list in memory and writes the whole list back. The static synchronized methods share
 * the class lock, so these read-modify-write cycles do not interleave within one JVM. Failures are
 * printed and swallowed, and callers get an empty list or null instead of an exception.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.quavidor.unfold.mastro.MappingManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

public class DataSourceInfo {

	/**
	 * Jackson maps this list through its getter and setter, so the file holds an object with a
	 * dataSourceInfoEntries array.
	 */
	private List<DataSourceInfoEntry> dataSourceInfoEntries;

	public List<DataSourceInfoEntry> getDataSourceInfoEntries() {
		return dataSourceInfoEntries;
	}

	public void setDataSourceInfoEntries(List<DataSourceInfoEntry> dataSourceInfoEntries) {
		this.dataSourceInfoEntries = dataSourceInfoEntries;
	}
	
	/**
	 * Yields an empty list when MASTRO_HOME is unset, when the file is missing, or when reading
	 * fails.
	 */
	public static synchronized List<DataSourceInfoEntry> getDataSources(){
		
		List<DataSourceInfoEntry> entries = new LinkedList<>(); 
		try {
			
			String env_path = System.getenv("MASTRO_HOME") ;
			if(env_path == null){
				return entries;
			}
			return readEntries(env_path);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return entries;
	}
	
	public static synchronized List<DataSourceInfoEntry> getDataSourcesbyUsername(String username) throws JsonParseException, JsonMappingException, IOException{
		
		List<DataSourceInfoEntry> entries = new LinkedList<>(); 
		try {
			String env_path = System.getenv("MASTRO_HOME") ;
			if(env_path == null){
				return entries;
			}
			for(DataSourceInfoEntry entry :readEntries(env_path)){
				
				// Exact, case-sensitive match on the entry's data source user name.
				if(username.equals(entry.getDataSourceUsername())){
					entries.add(entry);
				}
			}
			
			return entries;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return entries;
	}
	
	public static synchronized DataSourceInfoEntry updateDataSource(DataSourceInfoEntry info){
		try{
			String env_path = System.getenv("MASTRO_HOME") ;
			if(env_path == null){
				return null;
			}
			boolean found = false;
			DataSourceInfoEntry modified = null;
			//Get all and update the one specified by id
			List<DataSourceInfoEntry> entries = DataSourceInfo.getDataSources();
			for(DataSourceInfoEntry entry : entries){
				// Only the first entry with the id is changed. Its id is kept, and the six other
				// fields are copied from the argument.
				if(info.getId().equals(entry.getId())){
					entry.setDataSourceUsername(info.getDataSourceUsername());
					entry.setDescription(info.getDescription());
					entry.setJdbcDriver(info.getJdbcDriver());
					entry.setJdbcPassword(info.getJdbcPassword());
					entry.setJdbcUrl(info.getJdbcUrl());
					entry.setJdbcUsername(info.getJdbcUsername());
					found = true;
					modified = entry;
					break;
				}
			}
			if(found){
				//Write all entries
				writeToFile(entries);
				return modified;
			}
			// Reached when no entry had the id; nothing is written in that case.
			return null;
		}catch(Throwable e){
			e.printStackTrace();
		}
		return null;
	}

	private static List<DataSourceInfoEntry> readEntries(String env_path) throws IOException {
		Path dsFile = Paths.get(env_path + File.separator + "mastro.datasources");
		// A missing file counts as no data sources, so the first create writes a fresh file.
		if(Files.notExists(dsFile)){
			return new LinkedList<>();
		}
		return new ObjectMapper().readValue(Files.readAllBytes(dsFile), DataSourceInfo.class).getDataSourceInfoEntries();
	}

	private static synchronized void writeToFile(List<DataSourceInfoEntry> entries) throws JsonGenerationException, JsonMappingException, IOException {
		String env_path = System.getenv("MASTRO_HOME") ;
		if(env_path != null){
			 
			Path path = Paths.get(new StringBuilder(env_path).append(File.separator).append("/mastro.datasources").toString());
			DataSourceInfo info = new DataSourceInfo();
			info.setDataSourceInfoEntries(entries);

			ObjectMapper om = new ObjectMapper();
			om.enable(SerializationFeature.INDENT_OUTPUT);
			// newOutputStream truncates any existing file and Jackson closes the stream after
			// writing, so the file is replaced with exactly the given list.
			om.writeValue(java.nio.file.Files.newOutputStream(path), info);
		}
	}
	
	public static synchronized DataSourceInfoEntry createDataSource(DataSourceInfoEntry info) {
		try{
			String env_path = System.getenv("MASTRO_HOME") ;
			if(env_path == null){
				return null;
			}
			//Get all and reject the new one if its id is already taken
			List<DataSourceInfoEntry> entries = readEntries(env_path);
			for(DataSourceInfoEntry entry : entries){
				if(info.getId().equals(entry.getId())){
					// Thrown inside the try, so a duplicate id ends in the catch and the method
					// returns null. That is the same result as a missing MASTRO_HOME or an I/O
					// error.
					throw new RuntimeException("Cannot create data source info with id "+info.getId()+": id already exists!");
				}
			}
			entries.add(info);
			//Write all entries
			DataSourceInfo.writeToFile(entries);
			return info; 
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized DataSourceInfoEntry deleteDataSource(String id) {
		try {
			
			String env_path = System.getenv("MASTRO_HOME") ;
			if(env_path == null){
				return null;
			}
			//Get all and delete the one specified by id
			List<DataSourceInfoEntry> entries = readEntries(env_path);
			List<DataSourceInfoEntry> mod = new LinkedList<>();
			DataSourceInfoEntry removed = null;
			for(DataSourceInfoEntry entry : entries){
				if(!id.equals(entry.getId())){
					mod.add(entry);
				}else{
					removed = entry;
				}
			}
			//Update the file
			writeToFile( mod);
			return removed;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<String> getDataSourceDrivers(){
		
		List<String> available = new LinkedList<String>();

		for(String driver :MappingManager.getSupportedJdbcDriversList()){
			try{
				// Class.forName loads and initializes the class and never returns null, so every
				// name that loads is added. Only ClassNotFoundException is caught; other loading
				// errors propagate to the caller.
				Class<?> clazz = Class.forName(driver);
				if(clazz != null){
					available.add(driver);
				}
			}catch(ClassNotFoundException e){
				// driver not on the classpath: not available
			}
		}

		return available;
	}


}
