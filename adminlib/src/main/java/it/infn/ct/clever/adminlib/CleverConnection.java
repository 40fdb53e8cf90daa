package it.infn.ct.clever.adminlib;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.XMPPCommunicator.ConnectionXMPP;

/**
 * This class manages the CLEVER connection.
 * 
 * 
 */
public class CleverConnection {

    /**
     * Every method shares this one client instance, so only one CLEVER session is open at a time.
     * The exec methods are synchronized so that calls cannot interleave their open and close
     * steps.
     */
    private static final ClusterManagerAdministrationTools conn = ClusterManagerAdministrationTools.instance();
    private static String _XMPPServer;
    private static String _username;
    private static String _passwd;
    private static int _port;
    private static String _room;
    private static String _nickname;
    /**
     * Only configure sets this, and open refuses to connect until it is true.
     */
    private static boolean _isConfigured = false;

    /**
     * Configure connection with the given parameters. Note: all parameters are
     * mandatory.
     *
     *
     * @param XMPPServer XMPP server
     * @param port XMPP port
     * @param username XMPP username
     * @param passwd XMPP password
     * @param nickname XMPP nickname
     * @param room Room to log into
     */
    public static void configure(String XMPPServer, int port, String username,
            String passwd, String nickname, String room) {
        _XMPPServer = XMPPServer;
        _username = username;
        _passwd = passwd;
        _port = port;
        _room = room;
        _nickname = nickname;

        // No value is checked here. A null or empty parameter only shows up when open tries to
        // connect.
        _isConfigured = true;
    }

    /**
     * It opens a connection with the configured parameters.
     *
     * @return <code>true</code> once the connection is established.
     *
     * @throws CleverException If an internal error occurs when the mandatory
     * parameters are not set (not configured yet), or if the connection fails.
     */
    private static boolean open() throws CleverException {
        if (!isConfigured()) {
            throw new CleverException("Connection not configured yet");
        }

        if (!conn.connect(_XMPPServer, _username, _passwd, _port, _room, _nickname)) {
            throw new CleverException("Connection to " + _XMPPServer + " failed");
        }
        return true;
    }

    public static boolean isConfigured() {
        return _isConfigured;
    }

    /**
     * Probes the settings by opening a session and closing it right away. Returns false if the
     * connection is not configured or if open throws a CleverException.
     */
    public static boolean checkConfiguration() {
        if (!isConfigured()) {
            return false;
        }

        try {
            open();
        } catch (CleverException e) {
            return false;
        }

        close();

        return true;
    }

    private static void close() {
        conn.getConnectionXMPP().closeConnection();
    }

    /**
     *
     * Execute a synchronous command through CLEVER. This method manages
     * connections to open and close a CLEVER session, to reach all the
     * components of the CLEVER system.
     *
     * @param target The recipient.
     * @param agent The agent to reach.
     * @param command The command to execute.
     * @param params Command parameters.
     * @return This method returns generic responses.
     * @throws CleverException It is thrown if some errors occur during the
     * exchange of messages in CLEVER.
     */
    public static synchronized Object execAtomicSyncAdminCommand(String target,
            String agent,
            String command, ArrayList params)
            throws CleverException {

        Object response;

        // This call sits outside the try. If it throws, no session was opened, so close is
        // skipped.
        open();

        try {
            response = conn.execSyncAdminCommand(null, target, agent, command, params, false);
        } catch (CleverException e) {
            throw e;
        } finally {
            // The session is closed on success and on failure, so every call starts with a fresh
            // connection.
            close();
        }

        return response;
    }

    /**
     *
     * Execute a synchronous command through CLEVER. This method manages
     * connections to open and close a CLEVER session, to reach all the
     * components of the CLEVER system. Target is not set explicitly: the primary
     * recipient will be the active Cluster Manager.
     *
     * @param agent The agent to reach.
     * @param command The command to execute.
     * @param params Command parameters.
     * @return This method returns generic responses.
     * @throws CleverException It is thrown if some errors occur during the
     * exchange of messages in CLEVER.
     */
    public static synchronized Object execAtomicSyncAdminCommand(String agent,
            String command, ArrayList params)
            throws CleverException {

        Object response = null;

        try {
            // This call sits inside the try, so close also runs when opening fails.
            open();

            String target = "";

            // Polls up to 5 times, one second apart. The caller waits about 5 seconds before
            // getting "No Cluster Manager found".
            int retryCount = 5;
            boolean foundCM = false;
            for (int i = 0; i < retryCount; i++) {
                // An empty string means no Cluster Manager is active in the shell room yet.
                target = conn.getConnectionXMPP().getActiveCC(ConnectionXMPP.ROOM.SHELL);
                if (target.compareTo("") != 0) {
                    foundCM = true;
                    break;
                }
                try {
                    System.out.println("Attempt to reach CM #" + (i + 1) + "...");
                    // An interrupt cuts the wait short and stays set on the thread, so the
                    // remaining polls don't wait and the caller can still see it.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
            if (!foundCM) {
                throw new CleverException("No Cluster Manager found");
            }

            response = conn.execSyncAdminCommand(null, target, agent, command, params, false);

        } catch (CleverException e) {
            throw e;
        } finally {
            close();
        }

        return response;
    }
}
