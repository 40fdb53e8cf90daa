/*
 * Asks the StorageManagerAgent of the active cluster manager to run "ls" on one path, and returns
 * the listing text.
 */
package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;

/**
 * This class provides support for remote directory listing.
 *
 */
public class LsRPC {

    public static String execRPC(String path) throws CleverException {

        String returnResponse;
        ArrayList params = new ArrayList();

        params.add(path);

        returnResponse = (String) CleverConnection.execAtomicSyncAdminCommand("StorageManagerAgent", "ls", params);

        // A null reply becomes "", which Info turns into an empty image list.
        return returnResponse == null
                ? "" : returnResponse;
    }
}
