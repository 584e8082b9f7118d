package it.uniroma1.dis.mfis.redia.verifint.control.io;

import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.XmlSerializable;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Helper for converting to string representations of objects in xml format (marshalling)
 *
 */
public class XmlMarshaller {
	
	public String marshal(XmlSerializable object) {
		StringWriter writer = new StringWriter();
		
		try {
			// A JAXB context is built on each call, for the runtime class of the given object.
			Marshaller m = JAXBContext.newInstance(object.getClass()).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(object, writer);
		}
		catch (Exception e) {
			// On any failure the stack trace goes to standard output, and the failure is
			// rethrown unchecked, so no partial xml is returned.
			e.printStackTrace(System.out);
			throw new RuntimeException("Unable to marshal object to xml", e);
		}
		
		return writer.toString();
	}
}
