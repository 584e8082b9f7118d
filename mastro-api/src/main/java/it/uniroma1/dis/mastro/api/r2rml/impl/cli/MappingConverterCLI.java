package it.uniroma1.dis.mastro.api.r2rml.impl.cli;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLExportException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLImportException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLRDFFormat;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLUtils;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;

import java.io.IOException;

public class MappingConverterCLI {

    public static void main(String[] args) {
        // Prints a notice and returns; any command-line arguments are ignored.
        System.out.println("Utility disabled"); 
    }

    /**
     * Converts the R2RML mapping in r2rmlFileName (in the given RDF format) into a mapping file
     * of the XML format, written to xmlFileName with the given data source. A failed conversion
     * is reported as an IOException.
     */
    public static void toXML(ITBox tbox, String r2rmlFileName, String xmlFileName, R2RMLRDFFormat format,
            AbstractDataSourceManager dataSource) throws IOException {
        try {
            R2RMLUtils.toXML(tbox, r2rmlFileName, xmlFileName, format, dataSource);
        } catch (R2RMLImportException e) {
            throw new IOException("Cannot convert " + r2rmlFileName + " to XML: " + e.getMessage(), e);
        }
    }

    /**
     * Converts the XML mapping file xmlFileName into R2RML in the given RDF format, written to
     * r2rmlFileName. A failed conversion is thrown as a MastroRuntimeException.
     */
    public static void toR2RML(ITBox tbox, String xmlFileName, String r2rmlFileName, R2RMLRDFFormat format) {
        try {
            R2RMLUtils.toR2RML(tbox, xmlFileName, r2rmlFileName, format);
        } catch (R2RMLExportException e) {
            throw new MastroRuntimeException(e);
        }
    }
}
