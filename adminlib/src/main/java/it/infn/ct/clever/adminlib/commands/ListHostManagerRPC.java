/*
 * Requests "listHostManager" from the InfoAgent of the active cluster manager with an empty
 * parameter list, and returns the reply typed as host entries.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;
import java.util.List;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.Shared.HostEntityInfo;

/**
 * This class provides support for the retrieval of the list of active Host
 * Manager.
 *
 *
 */
public class ListHostManagerRPC {

    @SuppressWarnings("unchecked")
    public static List<HostEntityInfo> execRPC() throws CleverException {

        List<HostEntityInfo> returnResponse = null;
        ArrayList params = new ArrayList();

        returnResponse = (List<HostEntityInfo>) CleverConnection
                .execAtomicSyncAdminCommand("InfoAgent", "listHostManager", params);

        // An empty list stands in for a null reply. Because the cast is unchecked, elements of
        // another type fail only when a caller reads them.
        return returnResponse == null
                ? new ArrayList() : returnResponse;
    }
}
