/*
 * Asks the HyperVisorAgent of the given host to start the web VNC proxy for one domain, and
 * returns the reply as NoVNCInfo.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.VEInfo.NoVNCInfo;

/**
 * This class provides support for starting the VNC web proxy.
 *
 *
 */
public class StartNoVNCRPC {

    public static NoVNCInfo execRPC(String host, String domainName)
            throws CleverException {

        NoVNCInfo returnResponse;
        ArrayList params = new ArrayList();

        params.add(domainName);

        // A null reply comes back as null, and a reply of another type throws ClassCastException
        // here.
        returnResponse = (NoVNCInfo) CleverConnection
                .execAtomicSyncAdminCommand(host, "HyperVisorAgent", "startNoVNCWebProxy", params);

        return returnResponse;
    }
}
