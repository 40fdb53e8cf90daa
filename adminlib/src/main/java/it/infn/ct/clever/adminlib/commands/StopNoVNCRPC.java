/*
 * Asks the HyperVisorAgent on the given host to run "stopNoVNCWebProxy" for one domain name. It
 * addresses the host directly instead of searching for a cluster manager, and ignores any reply.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for stopping the web VNC proxy.
 *
 *
 */
public class StopNoVNCRPC {

    public static void execRPC(
            String host,
            String domainName) throws CleverException {

        ArrayList params = new ArrayList();

        params.add(domainName);

        CleverConnection.execAtomicSyncAdminCommand(host, "HyperVisorAgent", "stopNoVNCWebProxy", params);
    }
}
