/*
 * Sends "startVm" with the VM id to the VirtualizationManagerAgent of the active cluster manager.
 * The reply is ignored, and errors surface as a CleverException.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for startup of VMs.
 *
 */
public class StartVMRPC {

    public static void execRPC(
            String id) throws CleverException {

        ArrayList params = new ArrayList();

        params.add(id);

        CleverConnection.execAtomicSyncAdminCommand("VirtualizationManagerAgent", "startVm", params);
    }
}
