package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;

import java.io.File;
import java.util.Collections;
import java.util.List;

/*
 * Static wrapper methods that forward calls to the MastroAPI instance, log each
 * call and result, and rethrow failures.
 */
public class MastroWSWrapperStatic {
	public static MastroAPI mastro;
	static boolean ready=false;



	public static boolean isEmptyConcept(String conceptName){
    	addLogMessage("MWS","CALL", "isEmptyConcept");
    	if(ready){
	    	try {
				boolean rel = mastro.isEmptyConcept(conceptName);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    	
    }
	
	public static boolean isEmptyRole(String roleName){
    	addLogMessage("MWS","CALL", "isEmptyRole");
    	if(ready){
	    	try {
				boolean rel = mastro.isEmptyRole(roleName);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    	
    }
	
	public static boolean isEmptyAttribute(String attributeName){
    	addLogMessage("MWS","CALL", "isEmptyAttribute");
    	if(ready){
	    	try {
				boolean rel = mastro.isEmptyAttribute(attributeName);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    	
    }

	public static String[] getEmptyConcepts(){
    	addLogMessage("MWS","CALL", "getEmptyConcepts");
    	if(ready){
	    	try {
				List<String> rel = mastro.getEmptyConcepts();
				Collections.sort(rel);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    }
	
	public static String[] getEmptyRoles(){
    	addLogMessage("MWS","CALL", "getEmptyRoles");
    	if(ready){
	    	try {
				List<String> rel = mastro.getEmptyRoles();
				Collections.sort(rel);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    }
	
	public static String[] getEmptyAttributes(){
    	addLogMessage("MWS","CALL", "getEmptyAttributes");
    	if(ready){
	    	try {
				List<String> rel = mastro.getEmptyAttributes();
				Collections.sort(rel);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    }

	
	public static int getLogSize(){
		try{
			int ls = mastro.getLogSize();
			return ls;
		}catch(Throwable t){
			t.printStackTrace();
			return 0;
		}
	}
	
	public static String[] getLogLines(int start, int size){
		try{
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		}catch(Throwable t){
			t.printStackTrace();
			return new String[]{"Some errors occurred!"};
		}
	}
	
	public static int loadProject(String path){
		addLogMessage("MWS","CALL","loading project from folder " + path);
		
		//check project path
		File spec = new File(path);
		if(!spec.exists() || !spec.isDirectory()){
			addLogMessage("MWS","RESULT","Cannot find specification directory " + path);
			throw new MastroRuntimeException("Cannot find specification directory " + path);
		}
		
		String fileWithPath = path;
		if(fileWithPath.endsWith(File.separator)){
			fileWithPath += "mastro.properties";
		}else{
			fileWithPath += File.separator + "mastro.properties";
		}
		
		//check mastro file
		File fileSpec = new File(fileWithPath);
		if(!fileSpec.exists()){
			addLogMessage("MWS","RESULT","Cannot find specification file " + fileWithPath);
			throw new MastroRuntimeException("Cannot find specification file " + fileWithPath);
		}
		
		addLogMessage("MWS","CALL","loading project from specification file " + fileWithPath);
		boolean loaded = init(fileWithPath);
		addLogMessage("MWS","RESULT",loaded+"");
		
		ready=loaded;
			
		return 1;
	}
	
	public static int loadProjectFromFile(String mastroPropFilePath){
		addLogMessage("MWS","CALL","loading project from folder " + mastroPropFilePath);
		
		File spec = new File(mastroPropFilePath);
		if(!spec.exists()){
			addLogMessage("MWS","RESULT","Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException("Cannot find specification file " + mastroPropFilePath);
		}
		
		addLogMessage("MWS","CALL","loading project from specification file " + mastroPropFilePath);
		boolean loaded = init(mastroPropFilePath);
		addLogMessage("MWS","RESULT",loaded+"");
		
		ready=loaded;
			
		return 1;
	}

	public static boolean loadFile(String name, String content){
		addLogMessage("MWS","CALL","loadFile " + name);
		boolean res=mastro.loadFile(name, content);
		addLogMessage("MWS","RESULT", res+"");
		return res;
	}

	public static boolean updateTBoxFile(String name){
		addLogMessage("MWS","CALL","updateTBoxFile " + name);
		boolean res=mastro.updateTBoxFile(name);
		addLogMessage("MWS","RESULT", res+"");
		return res;
	}

	public static int reset(){
		addLogMessage("MWS","CONFIG", "Resetting system");
		if(mastro!=null){
			mastro.reset();
		}
		ready=false;
		return 1;
	}

	public static boolean isReady(){
		addLogMessage("MWS","CONFIG", "System is ready? "+ready);
		return ready;
	}

	public static boolean areOWLFilesDifferent(String f1, String f2 ){
		addLogMessage("MWS","CALL","areOWLFileDifferent " + f1 + ", " + f2);
		if(ready){
			try{
				boolean res=mastro.areOWLFilesDifferent(f1, f2);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public static boolean hasConceptChanged(String concept){
		addLogMessage("MWS","CALL","hasConceptChanged " + concept);
		if(ready){
			try{
				boolean res= mastro.hasConceptChanged(concept);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean hasRoleChanged(String role){
		addLogMessage("MWS","CALL","hasRoleChanged " + role);
		if(ready){
			try{
				boolean res= mastro.hasRoleChanged(role);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean hasAttributeChanged(String attribute){
		addLogMessage("MWS","CALL","hasAttributeChanged " + attribute);
		if(ready){
			try{
				boolean res=mastro.hasAttributeChanged(attribute);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public static String createTimeStamp(){
		addLogMessage("MWS","CALL","createTimeStamp ");
		String ts=mastro.createTimeStamp();
		addLogMessage("MWS","RESULT",ts+"");
		return ts;
	}
	
	public static boolean createFolder(String path){
		addLogMessage("MWS","CALL","createFolder " + path);
		boolean res=mastro.createFolder(path);
		addLogMessage("MWS","RESULT",res+"");
		return res;
	}
	
	public static boolean moveFile(String source, String target){
		addLogMessage("MWS","CALL","moveFile " + source + " -> " + target);
		boolean res=mastro.moveFile(source, target);
		addLogMessage("MWS","RESULT",res+"");
		return res;
	}
	
	public static String getUploadFilePath(){
		addLogMessage("MWS","CALL","getUploadFilePath ");
		String res=mastro.getUploadFilePath();
		addLogMessage("MWS","RESULT",res+"");
		return res;
	}
	
	public static String getQueryChannelStatus(int channel) {
		addLogMessage("MWS","CALL","getQueryChannelStatus " + channel);
		if(ready){
			try{
				String res = mastro.getQueryThread(channel).getStatus(); 
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String getQueryChannelErrorMessage(int channel) {
		addLogMessage("MWS","CALL","getQueryChannelErrorMessage " + channel);
		if(ready){
			try{
				String res = mastro.getQueryThread(channel).getErrorMessage(); 
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean reloadMappings(String path){
		addLogMessage("MWS","CALL","reloadMappings from file " + path);
		if(ready){
			try{
				boolean res=mastro.reloadMappings(path);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean reloadGraphMLReferences(String path){
		addLogMessage("MWS","CALL","reloadGraphMLReferences from file " + path);
		if(ready){
			try{
				boolean res=mastro.reloadGraphMLReferences(path);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroAxiomsByConcept(String conceptName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroAxiomsByConcept " + conceptName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroAxiomsByConcept(conceptName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroAxiomsByRole(String roleName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroAxiomsByRole " + roleName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroAxiomsByAttribute(String attributeName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroAxiomsByAttribute " + attributeName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroAxiomsByAttribute(attributeName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroDLLiteAxiomsByConcept(String conceptName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroDLLiteAxiomsByConcept " + conceptName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroDLLiteAxiomsByConcept(conceptName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroDLLiteAxiomsByRole(String roleName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroDLLiteAxiomsByRole " + roleName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroDLLiteAxiomsByAttribute(String attributeName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroDLLiteAxiomsByAttribute " + attributeName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(attributeName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantMandatoryRoles(String conceptName){
		addLogMessage("MWS","CALL","getRelevantMandatoryRoles " + conceptName);
		if(ready){
			try{
				List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantMandatoryAttributes(String conceptName){
		addLogMessage("MWS","CALL","getRelevantMandatoryAttributes "+ conceptName);
		if(ready){
			try{
				List<String> res = mastro.getRelevantMandatoryAttributes(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantOptionalAttributes(String conceptName){
		addLogMessage("MWS","CALL","getRelevantOptionalAttributes "+ conceptName);
		if(ready){
			try{
				List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantOptionalRoles(String conceptName){
		addLogMessage("MWS","CALL","getRelevantOptionalRoles "+ conceptName);
		if(ready){
			try{
				List<String> res = mastro.getRelevantOptionalRoles(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getConceptGraphMLLinks(String concept){
		addLogMessage("MWS","CALL","getConceptGraphMLLinks "+ concept);
		if(ready){
			try{
				List<String> res = mastro.getConceptGraphMLLinks(concept);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getAttributeGraphMLLinks(String attribute){
		addLogMessage("MWS","CALL","getAttributeGraphMLLinks "+ attribute);
		if(ready){
			try{
				List<String> res = mastro.getAttributeGraphMLLinks(attribute);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRoleGraphMLLinks(String role){
		addLogMessage("MWS","CALL","getRoleGraphMLLinks "+ role);
		if(ready){
			try{
				List<String> res = mastro.getRoleGraphMLLinks(role);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean hasError(){
		addLogMessage("MWS","CALL","hasError()");
		if(ready){
			try{
				boolean res =mastro.hasError();
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static int resetError(){
		addLogMessage("MWS","CALL","resetError()");
		if(ready){
			try{
				mastro.resetError();
				return 1;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static int getPredicateType(String name){
		addLogMessage("MWS","CALL","getPredicateType "+ name);
		if(ready){
			try{
				return mastro.getPredicateType(name);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean addQuery(String id, String description, String code){
		addLogMessage("MWS","CALL","addQuery " + id + " / " + description + " / " + code );
		if(ready){
			try{
				boolean res = mastro.addQuery(id, description, code);
				addLogMessage("MWS","RESULT", " add query "+id+": "+res+"" );
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
}
