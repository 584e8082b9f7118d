package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MastroWSWrapperAxis {

	private MastroAPI mastro;
	private boolean ready = false;

	/**
	 * Fetch the equivalent attributes of the children of a given concept
	 *
	 * @param father
	 *            name of the parent concept
	 * @return sorted attribute names
	 */
	public String[] getChildrenEquivalentAttributes(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentAttributes");
		if (ready) { // if ready!
			try {
				List<String> rel = mastro.getChildrenEquivalentConceptAttributes(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for a concept in the TBox
	 *
	 * @param conceptName
	 *            concept name
	 */
	public boolean isEmptyConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "isEmptyConcept");
		if (ready) { // if ready!
			try {
				boolean rel = mastro.isEmptyConcept(conceptName);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for a role in the TBox
	 *
	 * @param roleName
	 *            role name
	 */
	public boolean isEmptyRole(String roleName) {
		addLogMessage("MWS", "CALL", "isEmptyRole");
		if (ready) { // if ready!
			try {
				boolean rel = mastro.isEmptyRole(roleName);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for an attribute in the TBox
	 *
	 * @param attributeName
	 *            attribute name
	 */
	public boolean isEmptyAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "isEmptyAttribute");
		if (ready) { // if ready!
			try {
				boolean rel = mastro.isEmptyAttribute(attributeName);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for all concepts in the TBox
	 *
	 * @return sorted names of the empty concepts
	 */
	public String[] getEmptyConcepts() {
		addLogMessage("MWS", "CALL", "getEmptyConcepts");
		if (ready) { // if ready!
			try {
				List<String> rel = mastro.getEmptyConcepts();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for all roles in the TBox
	 *
	 * @return sorted names of the empty roles
	 */
	public String[] getEmptyRoles() {
		addLogMessage("MWS", "CALL", "getEmptyRoles");
		if (ready) { // if ready!
			try {
				List<String> rel = mastro.getEmptyRoles();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for all attributes in the TBox
	 *
	 * @return sorted names of the empty attributes
	 */
	public String[] getEmptyAttributes() {
		addLogMessage("MWS", "CALL", "getEmptyAttributes");
		if (ready) { // if ready!
			try {
				List<String> rel = mastro.getEmptyAttributes();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * log-related API
	 */
	// **** log
	// ***************************************************************************************************************************
	/**
	 * Return the size (number of statements) of the current log file
	 *
	 */
	public int getLogSize() {
		try {
			int ls = mastro.getLogSize();
			return ls;
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

	/**
	 * Return a set of log lines, starting from a given line of the log.
	 *
	 * @param start
	 *            first line to be read
	 * @param size
	 *            max number of lines to be read
	 */
	public String[] getLogLines(int start, int size) {
		try {
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		} catch (Throwable t) {
			t.printStackTrace();
			return new String[] { "Some errors occurred!" };
		}
	}

	/** Reads all data concerning the setting of the system **/
	public int loadProject(String path) {
		addLogMessage("MWS", "CALL", "loading project from folder " + path);
		File spec = new File(path);
		if (spec.exists() && spec.isDirectory()) {
			String fileWithPath = path;
			if (fileWithPath.endsWith(File.separator)) {
				fileWithPath += "mastro.properties";
			} else {
				fileWithPath += File.separator + "mastro.properties";
			}
			File fileSpec = new File(fileWithPath);
			if (fileSpec.exists()) {
				addLogMessage("MWS", "CALL", "loading project from specification file " + fileWithPath);
				boolean loaded = init(fileWithPath);
				addLogMessage("MWS", "RESULT", loaded + "");
				ready = loaded;
				return 1;
			} else {
				addLogMessage("MWS", "RESULT", "Cannot find specification file " + fileWithPath);
				throw new MastroRuntimeException("Cannot find specification file " + fileWithPath);
			}
		} else {
			addLogMessage("MWS", "RESULT", "Cannot find specification directory " + path);
			throw new MastroRuntimeException("Cannot find specification directory " + path);
		}
	}

	/** Reads all data concerning the setting of the system **/
	public int loadProjectFromFile(String mastroPropFilePath) {
		addLogMessage("MWS", "CALL", "loading project from folder " + mastroPropFilePath);
		File spec = new File(mastroPropFilePath);
		if (spec.exists()) {
			addLogMessage("MWS", "CALL", "loading project from specification file " + mastroPropFilePath);
			boolean loaded = init(mastroPropFilePath);
			addLogMessage("MWS", "RESULT", loaded + "");
			ready = loaded;
			return 1;
		} else {
			addLogMessage("MWS", "RESULT", "Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException("Cannot find specification file " + mastroPropFilePath);
		}
	}

	public boolean loadFile(String name, String content) {
		addLogMessage("MWS", "CALL", "loadFile " + name);

		boolean res = mastro.loadFile(name, content);

		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	/**
	 * Revise the TBoxFileManager chain of files:
	 *
	 * If filepath is the last file in the chain, then refresh the content of
	 * the TBox object, otherwise create a new TBoxFileManager for filepath and
	 * load the TBox object with its content.
	 *
	 * In both cases update the entailments calculated on the TBox
	 *
	 * @return the result reported by the underlying API.
	 */
	public boolean updateTBoxFile(String name) {
		addLogMessage("MWS", "CALL", "updateTBoxFile " + name);

		boolean res = mastro.updateTBoxFile(name);

		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	/** Reset the system **/
	public int reset() {
		addLogMessage("MWS", "CONFIG", "Resetting system");
		if (mastro != null) {
			mastro.reset();
		}
		ready = false;
		return 1;
	}

	/** Test if the system is ready or not */
	public boolean isReady() {
		addLogMessage("MWS", "CONFIG", "System is ready? " + ready);
		return ready;
	}

	public boolean areOWLFilesDifferent(String file1, String file2) {

		addLogMessage("MWS", "CALL", "areOWLFileDifferent " + file1 + ", " + file2);

		if (ready) { // if ready!
			try {
				boolean res = mastro.areOWLFilesDifferent(file1, file2);
				addLogMessage("MWS", "RESULT", res + "");
				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}

	}

	/**
	 * Test if a concept has changed between the currently loaded ontology and
	 * the ontology file selected by the user.
	 *
	 * The file is supposed to have been saved as NEW_TBOX
	 *
	 * @param concept
	 *            Absolute concept's URI
	 * @return true if the concept has changed, false otherwise.
	 */
	public boolean hasConceptChanged(String concept) {

		addLogMessage("MWS", "CALL", "hasConceptChanged " + concept);

		if (ready) { // if ready!
			try {
				boolean res = mastro.hasConceptChanged(concept);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test if a role has changed between the currently loaded ontology and the
	 * ontology file selected by the user.
	 *
	 * The file is supposed to have been saved as NEW_TBOX
	 *
	 * @param role
	 *            Absolute role's URI
	 * @return true if the role has changed, false otherwise.
	 */
	public boolean hasRoleChanged(String role) {

		addLogMessage("MWS", "CALL", "hasRoleChanged " + role);

		if (ready) { // if ready!
			try {
				boolean res = mastro.hasRoleChanged(role);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test if an attribute has changed between the currently loaded ontology
	 * and the ontology file selected by the user.
	 *
	 * The file is supposed to have been saved as NEW_TBOX
	 *
	 * @param attribute
	 *            Absolute attribute's URI
	 * @return true if the attribute has changed, false otherwise.
	 */
	public boolean hasAttributeChanged(String attribute) {

		addLogMessage("MWS", "CALL", "hasAttributeChanged " + attribute);

		if (ready) { // if ready!
			try {
				boolean res = mastro.hasAttributeChanged(attribute);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	// **** utils
	// ***************************************************************************************************************************
	/**
	 * Create a time stamp for a file
	 */
	public String createTimeStamp() {

		addLogMessage("MWS", "CALL", "createTimeStamp ");

		String ts = mastro.createTimeStamp();
		addLogMessage("MWS", "RESULT", ts + "");
		return ts;

	}

	/**
	 * Create a folder to store a file stamp
	 */
	public boolean createFolder(String path) {

		addLogMessage("MWS", "CALL", "createFolder " + path);
		boolean res = mastro.createFolder(path);
		addLogMessage("MWS", "RESULT", res + "");
		return res;

	}

	/**
	 * Move a file from its current path to a new absolute path. It works also
	 * when a file is moved from a folder to another one (e.g., to move an
	 * uploaded file to its time stamp folder).
	 *
	 * @param source
	 *            Absolute path of the file to be moved
	 * @param target
	 *            New Absolute path for the file
	 */
	public boolean moveFile(String source, String target) {

		addLogMessage("MWS", "CALL", "moveFile " + source + " -> " + target);

		boolean res = mastro.moveFile(source, target);

		addLogMessage("MWS", "RESULT", res + "");
		return res;

	}

	/**
	 * Return the absolute path of the "mastrowebgui/data/upload/" folder.
	 *
	 * The path depends on the specific instance of the application.
	 *
	 * @return the absolute path of the upload folder
	 */
	public String getUploadFilePath() {
		addLogMessage("MWS", "CALL", "getUploadFilePath ");

		String res = mastro.getUploadFilePath();

		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	/**
	 * Return the status of a channel on which a set of queries are being
	 * evaluated. Possible values are: FAILED (or exception occurred), PENDING
	 * (still in the pipeline; no answer yet), CANCELLED (by user), COMPUTATION
	 * (answers being computed), READY (answers computed for all queries in the
	 * set), RETRIEVING (some answers have been retrieved).
	 *
	 * @param channel
	 *            index of a currently assigned channel.
	 *
	 * @return the status of the channel
	 */
	public String getQueryChannelStatus(int channel) {

		addLogMessage("MWS", "CALL", "getQueryChannelStatus " + channel);
		if (ready) { // if ready!
			try {
				String res = mastro.getQueryThread(channel).getStatus();
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Return the error message added to a channel on which a set of queries are
	 * being evaluated.
	 *
	 * @param channel
	 *            index of a currently assigned channel.
	 *
	 * @return empty String is no error occurred, the reason why the query was
	 *         not evaluated otherwise
	 */
	public String getQueryChannelErrorMessage(int channel) {
		addLogMessage("MWS", "CALL", "getQueryChannelErrorMessage " + channel);
		if (ready) { // if ready!
			try {
				String res = mastro.getQueryThread(channel).getErrorMessage();
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Reload the mapping manager by loading a new set of mappings from
	 * the given file
	 *
	 * @param path
	 *            path of the mapping file
	 *
	 * @return true if it succeeds, false otherwise.
	 */
	public boolean reloadMappings(String path) {
		addLogMessage("MWS", "CALL", "reloadMappings from file " + path);

		if (ready) { // if ready!
			try {
				boolean res = mastro.reloadMappings(path);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Reload the references to GraphML file by loading a new set of references
	 * from the given path
	 *
	 * @param path
	 *            Relative path of the reference file, starting from
	 *            "graphml/references/".
	 *
	 * @return true if it succeeds, false otherwise.
	 */
	public boolean reloadGraphMLReferences(String path) {
		addLogMessage("MWS", "CALL", "reloadGraphMLReferences from file " + path);

		if (ready) { // if ready!
			try {
				boolean res = mastro.reloadGraphMLReferences(path);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

    /**
     * Fetch the asserted axioms of a given type involving a given concept
     *
     * @param conceptName
     *            name of concept
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroAxiomsByConcept(String conceptName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroAxiomsByConcept " + conceptName + ", axiom type " + axiomType + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getMastroAxiomsByConcept(conceptName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the asserted axioms of a given type involving a given role
     *
     * @param roleName
     *            name of role
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroAxiomsByRole(String roleName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroAxiomsByRole " + roleName + ", axiom type " + axiomType + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the asserted axioms of a given type involving a given
     * attribute
     *
     * @param attributeName
     *            name of attribute
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroAxiomsByAttribute(String attributeName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroAxiomsByAttribute " + attributeName + ", axiom type " + axiomType + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getMastroAxiomsByAttribute(attributeName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the DL-Lite axioms of a given type involving a given concept
     *
     * @param conceptName
     *            name of concept
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroDLLiteAxiomsByConcept(String conceptName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByConcept " + conceptName + ", axiom type " + axiomType
                + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getMastroDLLiteAxiomsByConcept(conceptName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the DL-Lite axioms of a given type involving a given role
     *
     * @param roleName
     *            name of role
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroDLLiteAxiomsByRole(String roleName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByRole " + roleName + ", axiom type " + axiomType + ", format "
                + format);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the DL-Lite axioms of a given type involving a given
     * attribute
     *
     * @param attributeName
     *            name of attribute
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroDLLiteAxiomsByAttribute(String attributeName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByAttribute " + attributeName + ", axiom type " + axiomType
                + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(attributeName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the mandatory roles for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of roles, as a list of strings
     */
    public String[] getRelevantMandatoryRoles(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantMandatoryRoles " + conceptName);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the mandatory attributes for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of attributes, as a list of strings
     */
    public String[] getRelevantMandatoryAttributes(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantMandatoryAttributes " + conceptName);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getRelevantMandatoryAttributes(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the optional attributes for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of attributes, as a list of strings
     */
    public String[] getRelevantOptionalAttributes(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantOptionalAttributes " + conceptName);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the optional roles for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of roles, as a list of strings
     */
    public String[] getRelevantOptionalRoles(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantOptionalRoles " + conceptName);
        if (ready) {
            // if ready!
            try {
            	List<String> res = mastro.getRelevantOptionalRoles(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    // *** GRAPHML ********************************************************************************************************
    /**
     * Fetch the links to phisical locations charaterizing a concept in the
     * Conceptual layer
     *
     * @param concept
     *            Name of the concept
     * @return An empty array if there's no link, or one or more links
     */
    public String[] getConceptGraphMLLinks(String concept) {
        addLogMessage("MWS", "CALL", "getConceptGraphMLLinks " + concept);
        if (ready) {
            // if ready!
            try {
                List<String> rel = mastro.getConceptGraphMLLinks(concept);
                Collections.sort(rel);
                addLogMessage("MWS", "RESULT", rel + "");
                return rel.toArray(new String[rel.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the links to phisical locations charaterizing an attribute in the
     * Conceptual layer
     *
     * @param attribute
     *            Name of the attribute
     * @return An empty array if there's no link, or one or more links
     */
    public String[] getAttributeGraphMLLinks(String attribute) {
        addLogMessage("MWS", "CALL", "getAttributeGraphMLLinks " + attribute);
        if (ready) {
            // if ready!
            try {
                List<String> rel = mastro.getAttributeGraphMLLinks(attribute);
                Collections.sort(rel);
                addLogMessage("MWS", "RESULT", rel + "");
                return rel.toArray(new String[rel.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the links to phisical locations charaterizing a role in the
     * Conceptual layer
     *
     * @param role
     *            Name of the role
     * @return An empty array if there's no link, or one or more links
     */
    public String[] getRoleGraphMLLinks(String role) {
        addLogMessage("MWS", "CALL", "getRoleGraphMLLinks " + role);
        if (ready) {
            // if ready!
            try {
                List<String> rel = mastro.getRoleGraphMLLinks(role);
                Collections.sort(rel);
                addLogMessage("MWS", "RESULT", rel + "");
                return rel.toArray(new String[rel.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    // ********************************
    // error management
    // ** errors
    // ****************************************************************************************************************************
    public boolean hasError() {
        addLogMessage("MWS", "CALL", "hasError()");
        if (ready) {
            // if ready!
            try {
                boolean res = mastro.hasError();
                addLogMessage("MWS", "RESULT", res + "");
                return res;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int resetError() {
        addLogMessage("MWS", "CALL", "resetError()");
        if (ready) {
            // if ready!
            try {
                mastro.resetError();
                return 1;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
}
