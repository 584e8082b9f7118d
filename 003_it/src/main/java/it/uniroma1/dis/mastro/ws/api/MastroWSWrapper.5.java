package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MastroWSWrapper implements IMastroWSWrapper {

	public static IMastroOntologyAPI mastro;

	static boolean ready = false;

	@Override
	public String[] getChildrenEquivalentAttributes(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentAttributes");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> rel = mastro
					.getChildrenEquivalentConceptAttributes(father);
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "isEmptyConcept");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean rel = mastro.isEmptyConcept(conceptName);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyRole(String roleName) {
		addLogMessage("MWS", "CALL", "isEmptyRole");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean rel = mastro.isEmptyRole(roleName);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "isEmptyAttribute");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean rel = mastro.isEmptyAttribute(attributeName);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public String[] getEmptyConcepts() {
		addLogMessage("MWS", "CALL", "getEmptyConcepts");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> rel = mastro.getEmptyConcepts();
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public String[] getEmptyRoles() {
		addLogMessage("MWS", "CALL", "getEmptyRoles");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> rel = mastro.getEmptyRoles();
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getEmptyAttributes() {
		addLogMessage("MWS", "CALL", "getEmptyAttributes");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> rel = mastro.getEmptyAttributes();
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	/*
	 * LOGGING
	 */

	@Override
	public int getLogSize() {
		try {
			int ls = mastro.getLogSize();
			return ls;
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public String[] getLogLines(int start, int size) {
		try {
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		} catch (Throwable e) {
			e.printStackTrace();
			return new String[] { "Some errors occurred!" };
		}
	}

	/**
	 *
	 * This method throws an exception in case the specification folder or the
	 * specification file is not found.
	 *
	 * @param path
	 *            Directory name (absolute or relative) of the specification
	 *            folder of the project to be loaded. It must contain the
	 *            mastro.properties file.
	 * @return 1 once the project loading has been attempted (check the status
	 *         of the system for more details in case some problem occurs)
	 */
	@Override
	public int loadProject(String path) {

		addLogMessage("MWS", "CALL", "loading project from folder " + path);

		File spec = new File(path);
		if (!spec.exists() || !spec.isDirectory()) {
			addLogMessage("MWS", "RESULT",
					"Cannot find specification directory " + path);
			throw new MastroRuntimeException(
					"Cannot find specification directory " + path);
		}
		String fileWithPath = path;
		if (fileWithPath.endsWith(File.separator))
			fileWithPath += "mastro.properties";
		else
			fileWithPath += File.separator + "mastro.properties";

		File fileSpec = new File(fileWithPath);
		if (fileSpec.exists()) {
			addLogMessage("MWS", "CALL",
					"loading project from specification file " + fileWithPath);
			boolean loaded = init(fileWithPath);
			addLogMessage("MWS", "RESULT", loaded + "");
			ready = loaded;
			return 1;
		} else {
			addLogMessage("MWS", "RESULT",
					"Cannot find specification file " + fileWithPath);
			throw new MastroRuntimeException(
					"Cannot find specification file " + fileWithPath);
		}
	}

	@Override
	public int loadProjectFromFile(String mastroPropFilePath) {

		addLogMessage("MWS", "CALL", "loading project from folder "
				+ mastroPropFilePath);

		File spec = new File(mastroPropFilePath);
		if (!spec.exists()) {
			addLogMessage("MWS", "RESULT",
					"Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException(
					"Cannot find specification file " + mastroPropFilePath);
		}
		addLogMessage("MWS", "CALL", "loading project from specification file "
				+ mastroPropFilePath);
		boolean loaded = init(mastroPropFilePath);
		addLogMessage("MWS", "RESULT", loaded + "");
		ready = loaded;
		return 1;

	}

	@Override
	public boolean loadFile(String name, String content) {

		addLogMessage("MWS", "CALL", "loadFile " + name);
		boolean res = mastro.loadFile(name, content);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public boolean updateTBoxFile(String name) {

		addLogMessage("MWS", "CALL", "updateTBoxFile " + name);
		boolean res = mastro.updateTBoxFile(name);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public int reset() {
		addLogMessage("MWS", "CONFIG", "Resetting system");
		if (mastro != null)
			mastro.reset();
		ready = false;
		return 1;
	}

	@Override
	public boolean isReady() {
		addLogMessage("MWS", "CONFIG", "System is ready? " + ready);
		return ready;
	}

	@Override
	public boolean areOWLFilesDifferent(String file1, String file2) {
		addLogMessage("MWS", "CALL", "areOWLFileDifferent " + file1 + ", "
				+ file2);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean res = mastro.areOWLFilesDifferent(file1, file2);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasConceptChanged(String concept) {
		addLogMessage("MWS", "CALL", "hasConceptChanged " + concept);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean res = mastro.hasConceptChanged(concept);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasRoleChanged(String role) {
		addLogMessage("MWS", "CALL", "hasRoleChanged " + role);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean res = mastro.hasRoleChanged(role);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasAttributeChanged(String attribute) {
		addLogMessage("MWS", "CALL", "hasAttributeChanged " + attribute);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean res = mastro.hasAttributeChanged(attribute);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String createTimeStamp() {
		addLogMessage("MWS", "CALL", "createTimeStamp ");
		String ts = mastro.createTimeStamp();
		addLogMessage("MWS", "RESULT", ts + "");
		return ts;
	}

	@Override
	public boolean createFolder(String path) {
		addLogMessage("MWS", "CALL", "createFolder " + path);
		boolean res = mastro.createFolder(path);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public boolean moveFile(String source, String target) {
		addLogMessage("MWS", "CALL", "moveFile " + source + " -> " + target);
		boolean res = mastro.moveFile(source, target);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public String getUploadFilePath() {
		addLogMessage("MWS", "CALL", "getUploadFilePath ");
		String res = mastro.getUploadFilePath();
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public String getQueryChannelStatus(int channel) {
		addLogMessage("MWS", "CALL", "getQueryChannelStatus " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			String res = mastro.getQueryThread(channel).getStatus();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getQueryChannelErrorMessage(int channel) {

		addLogMessage("MWS", "CALL", "getQueryChannelErrorMessage " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			String res = mastro.getQueryThread(channel).getErrorMessage();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean reloadMappings(String path) {

		addLogMessage("MWS", "CALL", "reloadMappings from file " + path);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean res = mastro.reloadMappings(path);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean reloadGraphMLReferences(String path) {

		addLogMessage("MWS", "CALL", "reloadGraphMLReferences from file "
				+ path);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean res = mastro.reloadGraphMLReferences(path);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroAxiomsByConcept(String conceptName, int axiomType,
			boolean format) {

		addLogMessage("MWS", "CALL", "getMastroAxiomsByConcept " + conceptName
				+ ", axiom type " + axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getMastroAxiomsByConcept(conceptName,
					axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroAxiomsByRole(String roleName, int axiomType,
			boolean format) {

		addLogMessage("MWS", "CALL",
				"getMastroAxiomsByRole " + roleName + ", axiom type "
						+ axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType,
					format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroAxiomsByAttribute(String attributeName,
			int axiomType, boolean format) {

		addLogMessage("MWS", "CALL",
				"getMastroAxiomsByAttribute " + attributeName + ", axiom type "
						+ axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getMastroAxiomsByAttribute(attributeName,
					axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroDLLiteAxiomsByConcept(String conceptName,
			int axiomType, boolean format) {

		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByConcept "
				+ conceptName + ", axiom type " + axiomType + ", format "
				+ format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByConcept(
					conceptName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroDLLiteAxiomsByRole(String roleName, int axiomType,
			boolean format) {

		addLogMessage("MWS", "CALL",
				"getMastroDLLiteAxiomsByRole " + roleName + ", axiom type "
						+ axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName,
					axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroDLLiteAxiomsByAttribute(String attributeName,
			int axiomType, boolean format) {

		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByAttribute "
				+ attributeName + ", axiom type " + axiomType + ", format "
				+ format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(
					attributeName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantMandatoryRoles(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryRoles " + conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantMandatoryAttributes(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryAttributes "
				+ conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro
					.getRelevantMandatoryAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantOptionalAttributes(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantOptionalAttributes "
				+ conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantOptionalRoles(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantOptionalRoles " + conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getRelevantOptionalRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getConceptGraphMLLinks(String concept) {

		addLogMessage("MWS", "CALL", "getConceptGraphMLLinks " + concept);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getConceptGraphMLLinks(concept);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getAttributeGraphMLLinks(String attribute) {

		addLogMessage("MWS", "CALL", "getAttributeGraphMLLinks " + attribute);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getAttributeGraphMLLinks(attribute);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRoleGraphMLLinks(String role) {

		addLogMessage("MWS", "CALL", "getRoleGraphMLLinks " + role);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			List<String> res = mastro.getRoleGraphMLLinks(role);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasError() {

		addLogMessage("MWS", "CALL", "hasError()");
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			boolean res = mastro.hasError();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public int resetError() {

		addLogMessage("MWS", "CALL", "resetError()");
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			mastro.resetError();
			return 1;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

}
