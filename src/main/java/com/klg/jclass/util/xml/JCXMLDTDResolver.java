package com.klg.jclass.util.xml;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves a DTD named by a document to the resource of the same name beside a class.
 */
public class JCXMLDTDResolver implements EntityResolver {

    protected String dtdName;
    protected Class anchor;

    /**
     * Constructs a resolver that serves <code>dtdName</code> from the package of
     * <code>anchor</code> (or of its nearest superclass that has it).
     */
    public JCXMLDTDResolver(String dtdName, Class anchor) {
        this.dtdName = dtdName;
        this.anchor = anchor;
    }

    /**
     * Returns the DTD resource when the system id names the DTD, otherwise null.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId == null
            || !(systemId.equals(dtdName) || systemId.endsWith("/" + dtdName))) {
            // Null tells the SAX parser to resolve the entity in its usual way.
            return null;
        }
        // Walks up the superclasses so a subclass in another package still finds the DTD beside
        // its parent.
        for (Class c = anchor; c != null; c = c.getSuperclass()) {
            InputStream is = c.getResourceAsStream(dtdName);
            if (is != null) {
                InputSource source = new InputSource(is);
                // Keeps the system id so relative references inside the DTD resolve against it.
                source.setSystemId(systemId);
                return source;
            }
        }
        return null;
    }
}
