package it.infn.ct.clever.adminlib;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.XMLTools.MessageFormatter;
import org.clever.Common.XMPPCommunicator.ConnectionXMPP;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * The administration client of a CLEVER cluster: it keeps one XMPP session in the shell room and
 * sends admin commands to the room's occupants.
 *
 * A command travels as a private room message whose body is the XML of the list [agent, command,
 * params]. The occupant answers with the same stanza id and the XML of the result in the body, or
 * with the subject "error" and the reason in the body.
 */
public class ClusterManagerAdministrationTools {

    private static final ClusterManagerAdministrationTools INSTANCE = new ClusterManagerAdministrationTools();

    /**
     * How long a command waits for its reply, in milliseconds.
     */
    private static final long REPLY_TIMEOUT = 30000;

    private final ConnectionXMPP connectionXMPP = new ConnectionXMPP();

    private ClusterManagerAdministrationTools() {
    }

    public static ClusterManagerAdministrationTools instance() {
        return INSTANCE;
    }

    /**
     * Logs in and joins the room under the nickname.
     *
     * @throws CleverException if the server can't be reached, the login fails or the room can't
     * be joined.
     */
    public boolean connect(String server, String username, String passwd, int port,
            String room, String nickname) throws CleverException {
        connectionXMPP.connect(server, port, username, passwd, room, nickname, null);
        return true;
    }

    public ConnectionXMPP getConnectionXMPP() {
        return connectionXMPP;
    }

    /**
     * Sends the command to the room occupant target and blocks until its reply.
     *
     * @param requester Who asks; every caller passes null.
     * @param checkTarget Whether the target is looked up first; every caller passes false.
     * @return The object in the reply.
     * @throws CleverException with the remote error text, or when no reply comes in time.
     */
    public Object execSyncAdminCommand(Object requester, String target, String agent,
            String command, ArrayList params, boolean checkTarget) throws CleverException {
        ArrayList<Object> request = new ArrayList<>();
        request.add(agent);
        request.add(command);
        request.add(params);

        XMPPConnection connection = connectionXMPP.getXMPPConnection();
        Message reply;
        try {
            Message message = connection.getStanzaFactory().buildMessageStanza()
                    .to(JidCreate.entityFullFrom(connectionXMPP.getMultiUserChat(ConnectionXMPP.ROOM.SHELL).getRoom(),
                            Resourcepart.from(target)))
                    .ofType(Message.Type.chat)
                    .setBody(MessageFormatter.messageFromObject(request))
                    .build();
            try (StanzaCollector collector = connection.createStanzaCollectorAndSend(new StanzaIdFilter(message), message)) {
                reply = collector.nextResult(REPLY_TIMEOUT);
            }
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new CleverException("Sending " + command + " to " + target + " failed: " + e, e);
        }
        if (reply == null) {
            throw new CleverException("No reply from " + target + " to " + command);
        }
        if (reply.getType() == Message.Type.error) {
            throw new CleverException(target + " is not reachable: " + reply.getError());
        }
        if ("error".equals(reply.getSubject())) {
            throw new CleverException(reply.getBody());
        }
        return MessageFormatter.objectFromMessage(reply.getBody());
    }
}
