/*
 * Runs the library against a live XMPP server on localhost port 5222. Before any test, a plain
 * ConnectionXMPP session joins the room as occupant echo and answers each chat request by echoing
 * it back, and CleverConnection is then configured with the admin account for the same room. The
 * echo session and the CleverConnection settings are static and shared by every test, so a test
 * that changes the settings puts them back.
 */
package it.infn.ct.clever.adminlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.XMLTools.MessageFormatter;
import org.clever.Common.XMPPCommunicator.ConnectionXMPP;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against the prosody that stubs/xmpp-server.sh starts. An occupant "echo" answers every command
 * with the command's name, so the tests see what the library sent.
 */
public class CleverConnectionTest {

    private static final String ROOM = "echo-test@conference.xmpp-srv";
    private static final ConnectionXMPP echo = new ConnectionXMPP();

    @BeforeClass
    public static void joinEcho() throws CleverException {
        // The null status keeps echo from carrying the active-manager status that
        // ConnectionXMPP.getActiveCC looks for.
        echo.connect("localhost", 5222, "clever", "cleverpass", ROOM, "echo", null);
        echo.getXMPPConnection().addAsyncStanzaListener(stanza -> {
            Message request = (Message) stanza;
            List<?> body = (List<?>) MessageFormatter.objectFromMessage(request.getBody());
            // The agent is dropped, so a request [StorageManagerAgent, ls, [/images]] is answered
            // with [ls, /images].
            ArrayList<Object> answer = new ArrayList<>(List.of(body.get(1)));
            answer.addAll((List<?>) body.get(2));
            try {
                // Reusing the request's stanza id and replying to its full room address lets a
                // sender waiting on that id pick the answer up.
                echo.getXMPPConnection().sendStanza(StanzaBuilder.buildMessage(request.getStanzaId())
                        .to(request.getFrom()).ofType(Message.Type.chat)
                        .setBody(MessageFormatter.messageFromObject(answer)).build());
            } catch (Exception e) {
                // Thrown on the listener thread, so no reply is sent and the waiting test gets
                // none.
                throw new IllegalStateException(e);
            }
        }, MessageTypeFilter.CHAT);
        CleverConnection.configure("localhost", 5222, "admin", "adminpass", "admin", ROOM);
    }

    @AfterClass
    public static void leaveEcho() {
        echo.closeConnection();
    }

    @Test
    public void checkConfigurationTriesTheAccount() {
        assertTrue(CleverConnection.checkConfiguration());
        CleverConnection.configure("localhost", 5222, "admin", "wrong", "admin", ROOM);
        try {
            assertFalse(CleverConnection.checkConfiguration());
        } finally {
            // Restored in finally because the settings are static and the other tests need the
            // right password.
            CleverConnection.configure("localhost", 5222, "admin", "adminpass", "admin", ROOM);
        }
    }

    @Test
    public void commandComesBackWithTheOccupantsReply() throws CleverException {
        ArrayList params = new ArrayList();
        params.add("/images");
        assertEquals(List.of("ls", "/images"),
                CleverConnection.execAtomicSyncAdminCommand("echo", "StorageManagerAgent", "ls", params));
    }

    @Test
    public void listVMsMapsItsFlagsToTheListingCommand() throws CleverException {
        assertEquals(List.of("listVms"), VM.listVMs("echo", false, false));
        assertEquals(List.of("listRunningVms"), VM.listVMs("echo", false, true));
        assertEquals(List.of("listHVms"), VM.listVMs("echo", true, false));
        assertEquals(List.of("listRunningHVms"), VM.listVMs("echo", true, true));
        assertEquals(List.of("listRunningHVms"), VM.listRunningVMs("echo"));
    }

    @Test
    public void commandToAnAbsentOccupantFails() {
        // No occupant named nobody is in the room, so the command can only fail.
        assertThrows(CleverException.class, () -> VM.getDomainIP("nobody", "vm1"));
    }

    @Test
    public void noActiveClusterManagerInTheRoom() {
        // Echo joined with a null status, so no occupant is marked as the active cluster manager.
        CleverException e = assertThrows(CleverException.class, () -> Info.listClusterManager());
        assertEquals("No Cluster Manager found", e.getMessage());
    }
}
