/*
 * Singleton project store holding the diagrams and the conceptual data types, saved and loaded as
 * one Java-serialized object. save writes the static instance to a path prefixed by the
 * saving_project_path setting and clears the unsaved flag. load reads a file back through a stream
 * that only resolves JDK and application classes, advances the element id counters past every
 * loaded id, then replaces the instance. Changes made through addDiagram and removeDiagram set the
 * unsaved flag.
 */
package it.uniroma1.dis.mfis.redia.verifint.control;

import it.uniroma1.dis.mfis.redia.verifint.control._exceptions.ApplicationException;
import it.uniroma1.dis.mfis.redia.verifint.model.Diagram;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDElement;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTDataType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class Archive implements Serializable
{
    /**
     * Kept fixed so that saved project files stay readable after this class is recompiled.
     */
    private static final long serialVersionUID = -4621459021708555168L;
    public static final String FILE_LOADING_EXCEPTION_MESSAGE_TEMPLATE =
            "Error in loading file %1s:"+"\n"+"%2s";
    public static final String FILE_SAVING_EXCEPTION_MESSAGE_TEMPLATE =
            "Error in saving file %1s:"+"\n"+"%2s";
    public static final String SAVING_PATH_KEY = "saving_project_path";

    protected static Archive instance;
    /**
     * Boxed; set by the constructor and carried in the serialized form, so isUnsaved has a value
     * to unbox for archives built or loaded here.
     */
    private Boolean unsaved;

    public static final String DEFAULT_FILE_SYSTEM_STORAGE_PATH = "temp.mfis";

    //==== Diagrams objects collection
    private ArrayList<Diagram> diagrams = new ArrayList<Diagram>();
    //==== Types objects collection
    private SortedSet<CTDataType> conceptuaDataTypes = new TreeSet<CTDataType>();


    protected Archive(){
        setUnsaved(false);
    }

    public void save(String filePathName) throws ApplicationException
    {
		try {
			// The configured prefix is concatenated directly, so it must end with a path separator
			// for the file to land inside that directory.
			filePathName = ExecutionProperties.getInstance().getProperty(SAVING_PATH_KEY) + filePathName;
			// A substring test: "proj" becomes "proj.mfis", while a name with ".mfis" anywhere,
			// such as "a.mfis.bak", is kept as is.
			if(!filePathName.contains(".mfis"))
				filePathName = filePathName + ".mfis";
			FileOutputStream fileOut = new FileOutputStream(filePathName);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fileOut);
				// Writes the static instance rather than this, so the saved state is whatever
				// getInstance currently returns.
				out.writeObject(instance);
				out.close();
			} finally {
				fileOut.close();
			}
			instance.setUnsaved(false);
		} 
		catch (IOException e) { 
			e.printStackTrace(System.err); 
			// The message carries the full path that was tried, prefix included.
			throw new ApplicationException (String.format (FILE_SAVING_EXCEPTION_MESSAGE_TEMPLATE, filePathName, e));
		}
		setUnsaved(false);
    }

    public void save() throws ApplicationException {
        save(DEFAULT_FILE_SYSTEM_STORAGE_PATH);
    }

    public boolean load(String fileSystemStoragePathName) throws ApplicationException{
		try {
			fileSystemStoragePathName = ExecutionProperties.getInstance().getProperty(SAVING_PATH_KEY) + fileSystemStoragePathName;
			FileInputStream fileIn = new FileInputStream(fileSystemStoragePathName);
			try {
			// Anonymous subclass that limits which classes may be deserialized and updates the id
			// counters as each object is read.
			ObjectInputStream in = new ObjectInputStream(fileIn) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isArchiveClassName(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not allowed in project file");
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					for (String name : interfaces) {
						if (!isArchiveClassName(name))
							throw new InvalidClassException(name, "class not allowed in project file");
					}
					return super.resolveProxyClass(interfaces);
				}

				{ enableResolveObject(true); }

				// Only called because the initializer above enables object resolution. For
				// example, an element whose id after the prefix is 41 lifts the counter to at
				// least 42; a smaller loaded id leaves it unchanged.
				@Override
				protected Object resolveObject(Object obj) {
					// The id counters restart at 1 in each run: they continue after every id loaded.
					if (obj instanceof CCDElement)
						CCDElement.id_assigner = Math.max(CCDElement.id_assigner, 1 + Long.parseLong(
								((CCDElement) obj).getId().toString().substring(CCDElement.ID_PREFIX.length())));
					if (obj instanceof CTDataType)
						CTDataType.id_assigner = Math.max(CTDataType.id_assigner, 1 + Long.parseLong(
								((CTDataType) obj).getId().toString().substring(CTDataType.ID_PREFIX.length())));
					return obj;
				}
			};
			// The loaded archive replaces the singleton; references obtained earlier keep pointing
			// at the old archive.
			instance = (Archive) in.readObject();
			in.close();
			} finally {
				fileIn.close();
			}
			instance.setUnsaved(false);
			return true;
		} catch (FileNotFoundException e){
			// A missing file is not an error: load returns false and the current instance stays.
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace(System.err);
			throw new ApplicationException (String.format (FILE_LOADING_EXCEPTION_MESSAGE_TEMPLATE, fileSystemStoragePathName, e));
		} catch (InvalidClassException e){
			e.printStackTrace(System.err);
			throw new ApplicationException (String.format (FILE_LOADING_EXCEPTION_MESSAGE_TEMPLATE, fileSystemStoragePathName, e));
		} catch (IOException e) {
			e.printStackTrace(System.err);
			throw new ApplicationException (String.format (FILE_LOADING_EXCEPTION_MESSAGE_TEMPLATE, fileSystemStoragePathName, e));
		}
    }

    public boolean load () throws ApplicationException {
        return load (DEFAULT_FILE_SYSTEM_STORAGE_PATH);
    }

    /**
     * Strips leading '[' array markers before checking the name. "[[I" gives dims 2 and the
     * one-character primitive code "I", so it is allowed. "[Ljava.lang.String;" is unwrapped to
     * "java.lang.String" and allowed. "[Qab" is rejected. Names without markers pass only with one
     * of the two prefixes.
     */
    private static boolean isArchiveClassName(String name) {
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[')
            dims++;
        String element = name.substring(dims);
        if (dims > 0) {
            if (element.length() == 1)
                return true;
            if (element.startsWith("L") && element.endsWith(";"))
                element = element.substring(1, element.length() - 1);
            else
                return false;
        }
        return element.startsWith("java.")
                || element.startsWith("it.uniroma1.dis.mfis.redia.verifint.");
    }

    /////Singleton
    public static Archive getInstance()
    {
        // Created on first use; a successful load later replaces it.
        if (instance == null){
            instance = new Archive();
            return instance;
        }
        else
            return instance;
    }

    public void setUnsaved (boolean mod){
        unsaved = mod;
    }

    public boolean isUnsaved (){
        return unsaved;
    }



    //// GETTER E SETTER


    /////// TYPES
    SortedSet<CTDataType> getConceptuaDataTypes() {
        // Returns the live set, so callers' changes alter the archive without setting the unsaved
        // flag.
        return conceptuaDataTypes;
    }

    protected void setConceptuaDataTypes(SortedSet<CTDataType> conceptuaDataTypes) {
        this.conceptuaDataTypes = conceptuaDataTypes;
    }

    //////// GESTIONE DEI DIAGRAMMI

    /**
     * Aggiunge un nuovo diagramma
     */
    public boolean addDiagram(Diagram diagram){
        // ArrayList.add always returns true, so the diagram is appended even if one with the same
        // name exists, and the archive is marked unsaved.
        if(diagrams.add(diagram)) {
            setUnsaved(true);
            return true;
        }
        return false;
    }
    
    public boolean removeDiagram(String diagramName){
        Diagram toBeRemoved = findDiagram(diagramName);
        // Only the first diagram with that name is removed, because findDiagram stops at the first
        // match.
        if(toBeRemoved != null) {
            setUnsaved(true);
            return diagrams.remove(toBeRemoved);
        }
        else
            return false;
    }


    public Diagram getDiagram(String diagramName){
        return findDiagram(diagramName);
    }


    /**
     * Trova e restituisce il diagramma con quel nome
     */
    private Diagram findDiagram(String diagrammeName){
        // Linear scan by exact name; a null argument matches no diagram.
        for (Diagram diagram : diagrams) {
            if(diagram.getName().equals(diagrammeName))
                return diagram;
        }
        return null;
    }

    /**
     * restituisce l'array_list di diagrammi
     */
    public ArrayList<Diagram> getDiagrams() {
        // The live list, not a copy; direct edits to it leave the unsaved flag untouched.
        return diagrams;
    }

    /**
     * Raw ArrayList; the unsaved flag is not changed.
     */
    public void setDiagrams(ArrayList diagrams) {
        this.diagrams = diagrams;
    }


}
