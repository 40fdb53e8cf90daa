/*
 * Asks the VirtualizationManagerAgent on the active cluster manager to run "deleteVm" with the VM
 * id as its only parameter. The reply is ignored, and failures arrive as a CleverException.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for the removal of VMs.
 *
 */
public class DeleteVMRPC {

    public static void execRPC(
            String id) throws CleverException {

        ArrayList params = new ArrayList();

        params.add(id);

        CleverConnection.execAtomicSyncAdminCommand("VirtualizationManagerAgent", "deleteVm", params);
    }
}
