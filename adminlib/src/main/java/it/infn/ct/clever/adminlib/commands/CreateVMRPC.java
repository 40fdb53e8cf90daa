/*
 * Asks the active cluster manager's VirtualizationManagerAgent to run "createVM" for a VM id on a
 * given host.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for the creation of VMs.
 *
 */
public class CreateVMRPC {

    public static void execRPC(String id, String host) throws CleverException {

        ArrayList params = new ArrayList();
        // Sent as the third parameter, after id and host, and autoboxed to an Integer in the raw
        // list.
        int lock = 5;

        params.add(id);
        params.add(host);
        params.add(lock);

        CleverConnection.execAtomicSyncAdminCommand("VirtualizationManagerAgent", "createVM", params);
    }
}
