/*
 * Stand-in for CLEVER's shared library (org.clever.Common): turns objects into the XML text that
 * travels in XMPP messages and back, on XStream.
 */
package org.clever.Common.XMLTools;

import com.thoughtworks.xstream.XStream;

public class MessageFormatter {

    private static final XStream xstream = new XStream();

    static {
        xstream.allowTypesByWildcard(new String[]{"org.clever.Common.**"});
    }

    public static String messageFromObject(Object object) {
        return xstream.toXML(object);
    }

    public static Object objectFromMessage(String message) {
        return xstream.fromXML(message);
    }
}
