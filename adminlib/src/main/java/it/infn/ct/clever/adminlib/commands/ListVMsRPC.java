/*
 * Picks one of four HyperVisorAgent listing commands from two flags and sends it, with no
 * parameters, straight to the given host rather than to a cluster manager.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;
import java.util.List;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for the retrieval of the list of VMs.
 *
 *
 */
public class ListVMsRPC {

    @SuppressWarnings("unchecked")
    public static List<String> execRPC(String host, boolean queryhypvr, boolean listonlyrunning)
            throws CleverException {

        List<String> returnResponse;

        String listingmode = "listVms";

        // queryhypvr selects the "H" variants and listonlyrunning the "Running" ones. For example,
        // true and false gives "listHVms", while false and true gives "listRunningVms".
        if (queryhypvr) {
            if (listonlyrunning) {
                listingmode = "listRunningHVms";
            } else {
                listingmode = "listHVms";
            }
        } else {
            if (listonlyrunning) {
                listingmode = "listRunningVms";
            } else {
                listingmode = "listVms";
            }
        }

        returnResponse = (List<String>) CleverConnection
                .execAtomicSyncAdminCommand(host, "HyperVisorAgent", listingmode, new ArrayList());

        // A null reply becomes an empty list.
        return returnResponse == null
                ? new ArrayList() : returnResponse;
    }
}
