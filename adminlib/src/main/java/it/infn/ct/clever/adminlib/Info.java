/*
 * Offers read-only queries over CLEVER. The cluster and host manager lists come straight from
 * their RPC wrappers, while the image list filters a remote directory listing down to disk image
 * files.
 */
package it.infn.ct.clever.adminlib;

import it.infn.ct.clever.adminlib.commands.ListClusterManagerRPC;
import it.infn.ct.clever.adminlib.commands.ListHostManagerRPC;
import it.infn.ct.clever.adminlib.commands.LsRPC;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.Shared.HostEntityInfo;

/**
 * This class manages the retrieval of some informations through CLEVER.
 *
 *
 */
public class Info {

    /**
     * Directory listed when the caller gives no path.
     */
    private static String default_repository_path = "/clever-repo";

    public static List<HostEntityInfo> listClusterManager() throws CleverException {

        return ListClusterManagerRPC.execRPC();
    }

    public static List<HostEntityInfo> listHostManager() throws CleverException {

        return ListHostManagerRPC.execRPC();
    }

    /**
     * Splits the listing on newlines and keeps entries ending in ".img", case-sensitively, so
     * "a.img\nnotes.txt\nb.img" yields [a.img, b.img]. StringTokenizer skips empty lines, and an
     * empty listing gives an empty list.
     */
    public static List<String> listImageRepository(String path) throws CleverException {

        String response = LsRPC.execRPC(path);

        StringTokenizer st = new StringTokenizer(response, "\n");
        List<String> imageList = new ArrayList<String>();

        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            if (token.endsWith(".img")) {
                imageList.add(token);
            }
        }

        return imageList;
    }

    public static List<String> listImageRepository() throws CleverException {
        return listImageRepository(default_repository_path);
    }
}
