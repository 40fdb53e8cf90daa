/*
 * Stand-in for CLEVER's shared library (org.clever.Common): parses an XML document held in a
 * string, on JDOM 1. A malformed document ends in an IOException.
 */
package org.clever.Common.XMLTools;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ParserXML {

    private final Document document;

    public ParserXML(String xml) throws IOException {
        try {
            document = new SAXBuilder().build(new StringReader(xml));
        } catch (JDOMException e) {
            throw new IOException("Malformed XML: " + e.getMessage(), e);
        }
    }

    public Element getRootElement() {
        return document.getRootElement();
    }
}
