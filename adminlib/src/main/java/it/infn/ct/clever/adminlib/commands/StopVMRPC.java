/*
 * Sends "stopVm" to the active cluster manager's VirtualizationManagerAgent with the VM id
 * followed by the poweroff flag, which is autoboxed to Boolean in the raw list.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for the stop of VMs.
 *
 */
public class StopVMRPC {

    public static void execRPC(String id, boolean poweroff) throws CleverException {
        ArrayList params = new ArrayList();

        params.add(id);
        params.add(poweroff);

        CleverConnection.execAtomicSyncAdminCommand("VirtualizationManagerAgent", "stopVm", params);
    }
}
