/*
 * Stand-in for CLEVER's shared library (org.clever.Common): one XMPP session, logged in and joined
 * to the shell room, on Smack 4.4.
 */
package org.clever.Common.XMPPCommunicator;

import org.clever.Common.Exceptions.CleverException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class ConnectionXMPP {

    /**
     * The shell room is the only room this replacement joins.
     */
    public enum ROOM {
        SHELL
    }

    /**
     * The presence status by which the active cluster manager marks itself in the room.
     */
    public static final String ACTIVE_CC = "CC_ACTIVE";

    private XMPPTCPConnection connection;
    private MultiUserChat shell;

    /**
     * Logs in and joins the room under the nickname, announcing the given presence status (null
     * for none). On any failure the session is closed again and a CleverException tells why.
     */
    public void connect(String server, int port, String username, String passwd,
            String room, String nickname, String status) throws CleverException {
        try {
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(server)
                    .setHost(server)
                    .setPort(port)
                    .setUsernameAndPassword(username, passwd)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .build());
            connection.connect().login();
            shell = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(room));
            shell.join(shell.getEnterConfigurationBuilder(Resourcepart.from(nickname))
                    .withPresence(presence -> presence.setStatus(status))
                    .requestNoHistory()
                    .build());
        } catch (Exception e) {
            closeConnection();
            throw new CleverException("XMPP connection to " + server + " failed: " + e, e);
        }
    }

    public XMPPTCPConnection getXMPPConnection() {
        return connection;
    }

    public MultiUserChat getMultiUserChat(ROOM room) {
        return shell;
    }

    /**
     * The nick of the occupant whose presence status marks it as the active cluster manager, or
     * "" when there is none.
     */
    public String getActiveCC(ROOM room) {
        if (shell != null) {
            for (EntityFullJid occupant : shell.getOccupants()) {
                Presence presence = shell.getOccupantPresence(occupant);
                if (presence != null && ACTIVE_CC.equals(presence.getStatus())) {
                    return occupant.getResourceOrEmpty().toString();
                }
            }
        }
        return "";
    }

    /**
     * Leaves the room and logs out; safe to call when no session is open.
     */
    public void closeConnection() {
        // Smack's disconnect clears the thread's interrupt flag, so it is set again at the end.
        boolean interrupted = Thread.interrupted();
        try {
            if (shell != null && shell.isJoined()) {
                shell.leave();
            }
        } catch (Exception e) {
            // The disconnect below takes the occupant out of the room all the same.
        }
        if (connection != null) {
            connection.disconnect();
        }
        connection = null;
        shell = null;
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
