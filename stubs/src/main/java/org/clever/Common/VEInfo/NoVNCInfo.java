/*
 * Stand-in for CLEVER's shared library (org.clever.Common): the port and password of a noVNC web
 * proxy that a host manager started for a VM.
 */
package org.clever.Common.VEInfo;

public class NoVNCInfo {

    private final int port;
    private final String passwd;

    public NoVNCInfo(int port, String passwd) {
        this.port = port;
        this.passwd = passwd;
    }

    public int getPort() {
        return port;
    }

    public String getPasswd() {
        return passwd;
    }
}
