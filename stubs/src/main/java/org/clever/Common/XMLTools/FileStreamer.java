/*
 * Stand-in for CLEVER's shared library (org.clever.Common): reads an XML file into a string.
 */
package org.clever.Common.XMLTools;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileStreamer {

    public String xmlToString(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
