/*
 * Asks the InfoAgent of the active cluster manager for "listClusterManager" with no parameters,
 * and returns the reply as a list of host entries.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;
import java.util.List;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.Shared.HostEntityInfo;

/**
 * This class provides support for the retrieval of the list of active Cluster
 * Manager.
 *
 */
public class ListClusterManagerRPC {

    @SuppressWarnings("unchecked")
    public static List<HostEntityInfo> execRPC() throws CleverException {

        List<HostEntityInfo> returnResponse = null;
        ArrayList params = new ArrayList();

        returnResponse = (List<HostEntityInfo>) CleverConnection
                .execAtomicSyncAdminCommand("InfoAgent", "listClusterManager", params);

        // A null reply becomes an empty list, so callers can iterate without a check. The
        // unchecked cast means a wrongly typed element fails only when it is read.
        return returnResponse == null
                ? new ArrayList() : returnResponse;
    }
}
