package it.infn.ct.clever.adminlib.commands;

import it.infn.ct.clever.adminlib.CleverConnection;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.VEInfo.VEDescription;
import org.clever.Common.XMLTools.MessageFormatter;

/**
 * This class provides support for the registration of VMs.
 *
 */
public class RegisterVMRPC {

    public static void execRPC(String name, String diskPath,
            String architecture,
            String numCpu, String memsize) throws CleverException {

        // "owners" is sent as the first parameter, ahead of the description.
        String info = "owners";

        // The description is built before any connection is opened.
        VEDescription veD = generateVEDescription(name, diskPath, architecture, numCpu, memsize);

        ArrayList params = new ArrayList();

        params.add(info);
        params.add(veD);

        CleverConnection.execAtomicSyncAdminCommand("VirtualizationManagerAgent", "register", params);
    }

    /**
     * Generates a VEDescription instance from raw values.
     *
     * @return The VEDescription instance containing all data about the requested
     * VM creation.
     */
    private static VEDescription generateVEDescription(String name,
            String diskPath, String architecture, String numCpu, String memsize) {

        // Element names follow the VEDescription class and its nested settings classes so that
        // MessageFormatter can rebuild the object. The name fills both os_guest_id and name. Cores
        // per CPU is fixed at 1 and frequency at 0.0. The network and desktop sections are left
        // empty. Every caller value is escaped, so "a<b" becomes "a&lt;b".
        String veD = new StringBuilder()
                .append("<?xml version='1.0' encoding='UTF-8'?>")
                .append("<org.clever.Common.VEInfo.VEDescription>")
                .append("<os_guest_id>").append(escapeXml(name)).append("</os_guest_id>")
                .append("<name>").append(escapeXml(name)).append("</name>")
                .append("<storage>")
                .append("<org.clever.Common.VEInfo.StorageSettings>")
                .append("<diskPath>").append(escapeXml(diskPath)).append("</diskPath>")
                .append("</org.clever.Common.VEInfo.StorageSettings>")
                .append("</storage>")
                .append("<cpu>")
                .append("<numCpu>").append(escapeXml(numCpu)).append("</numCpu>")
                .append("<coresXCpu>1</coresXCpu>")
                .append("<frequency>0.0</frequency>")
                .append("<architecture>").append(escapeXml(architecture)).append("</architecture>")
                .append("</cpu>")
                .append("<mem>")
                .append("<size>").append(escapeXml(memsize)).append("</size>")
                .append("</mem>")
                .append("<network>")
                .append("<org.clever.Common.VEInfo.NetworkSettings>")
                .append("</org.clever.Common.VEInfo.NetworkSettings>")
                .append("</network>")
                .append("<desktop>")
                .append("<username></username>")
                .append("<password_user></password_user>")
                .append("<password_vnc_vm></password_vnc_vm>")
                .append("<ip_vnc></ip_vnc>")
                .append("<port></port>")
                .append("</desktop>")
                .append("</org.clever.Common.VEInfo.VEDescription>")
                .toString();

        // The cast assumes the XML maps back to a VEDescription.
        return (VEDescription) MessageFormatter.objectFromMessage(veD);
    }

    /**
     * Escapes XML special characters so raw values cannot alter the document
     * structure.
     */
    private static String escapeXml(String value) {
        // Null passes through, and StringBuilder.append writes it as the text "null".
        if (value == null) {
            return null;
        }
        // "&" must be replaced first. Otherwise the "&" of "&lt;" would turn into "&amp;lt;". For
        // example, "a&<b" becomes "a&amp;&lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
