/*
 * Sends the attach request to the active cluster manager's VirtualizationManagerAgent under the
 * command name "attackInterface", with parameters in the order id, interface, MAC, type.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for attaching a network interface to a VM.
 *
 */
public class AttachInterfaceRPC {

    public static void execRPC(String id,
            String netinterface,
            String mac,
            String type)
            throws CleverException {

        ArrayList params = new ArrayList();

        params.add(id);
        params.add(netinterface);
        params.add(mac);
        params.add(type);

        // The reply is discarded, so only a thrown CleverException signals failure.
        CleverConnection.execAtomicSyncAdminCommand("VirtualizationManagerAgent", "attackInterface", params);
    }
}
