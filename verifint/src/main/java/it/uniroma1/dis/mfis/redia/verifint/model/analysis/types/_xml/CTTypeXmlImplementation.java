/*
 * Represents a model type in XML as just its name, written as the element's text and marked as its
 * XML ID so other elements can refer to it. The nested Adapter turns any CTType into this form
 * when marshalling, using the identifier name for CCDClass values and getName for all others. On
 * unmarshalling it hands back the object that was read as the CTType itself.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._xml;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDClass;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class CTTypeXmlImplementation implements CTType {
    private static final long serialVersionUID = 8472458350224754191L;

    @XmlValue @XmlID private String name;


    /**
     * No-argument constructor for JAXB to create instances while reading XML; the name is then
     * filled from the element text.
     */
    private CTTypeXmlImplementation() {}


    private CTTypeXmlImplementation(String name) {
        super();
        this.name = name;
    }

    
    @Override
    public String getName() { return this.name; }

    @Override
    public void addTypeDefinedElement(CTType_isTypeOf_CTTypeDefined element) {}

    @Override
    public void removeTypeDefinedElement(CTType_isTypeOf_CTTypeDefined element) {}


    public static class Adapter extends XmlAdapter<CTTypeXmlImplementation, CTType> {

        @Override
        public CTTypeXmlImplementation marshal(CTType value) throws Exception {
            if (value==null) return null;
        
            if (value instanceof CCDClass)
                return new CTTypeXmlImplementation(((CCDClass) value).getIdentifierName());
            else
                return new CTTypeXmlImplementation(value.getName());
        }

        @Override
        public CTType unmarshal(CTTypeXmlImplementation value) throws Exception {
            return value;
        }
        
    }

}
