package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for the retrieval of the IP address of a running
 * VM.
 *
 */
public class GetDomainIPRPC {

    public static String execRPC(String host,
            String domainName) throws CleverException {

        String returnResponse;
        ArrayList params = new ArrayList();

        params.add(domainName);

        // This is sent directly to the given host. A null response is returned as null, and any
        // non-String response fails the cast.
        returnResponse = (String) CleverConnection.execAtomicSyncAdminCommand(host, "HyperVisorAgent", "getDomainIP", params);

        return returnResponse;
    }
}
