/*
 * Stand-in for CLEVER's shared library (org.clever.Common): what the InfoAgent tells of one
 * cluster or host manager, its room nick and whether it is the active one.
 */
package org.clever.Common.Shared;

public class HostEntityInfo {

    private final String nick;
    private final boolean active;

    public HostEntityInfo(String nick, boolean active) {
        this.nick = nick;
        this.active = active;
    }

    public String getNick() {
        return nick;
    }

    public boolean isActive() {
        return active;
    }
}
