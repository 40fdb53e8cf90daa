/*
 * Gives a flat static API for the VM lifecycle, where each method hands its arguments to one RPC
 * wrapper and adds only fixed flags. Listing, VNC and IP calls address the given host's hypervisor
 * agent directly; the rest go to the virtualization agent of whichever cluster manager is active.
 * Each call opens and closes its own connection, so a register, create, attach, start sequence
 * runs as several separate sessions.
 */
package it.infn.ct.clever.adminlib;

import it.infn.ct.clever.adminlib.commands.AttachInterfaceRPC;
import it.infn.ct.clever.adminlib.commands.CreateVMRPC;
import it.infn.ct.clever.adminlib.commands.DeleteVMRPC;
import it.infn.ct.clever.adminlib.commands.GetDomainIPRPC;
import it.infn.ct.clever.adminlib.commands.ListVMsRPC;
import it.infn.ct.clever.adminlib.commands.RegisterVMRPC;
import it.infn.ct.clever.adminlib.commands.StartNoVNCRPC;
import it.infn.ct.clever.adminlib.commands.StartVMRPC;
import it.infn.ct.clever.adminlib.commands.StopNoVNCRPC;
import it.infn.ct.clever.adminlib.commands.StopVMRPC;
import it.infn.ct.clever.adminlib.commands.UnregisterVMRPC;

import java.util.List;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.VEInfo.NoVNCInfo;

/**
 * This class manages the VM lifecycle using CLEVER admin capabilities.
 *
 *
 */
public class VM {

    public static List<String> listVMs(String host, boolean queryhypvr, boolean listonlyrunning)
            throws CleverException {
        return ListVMsRPC.execRPC(host, queryhypvr, listonlyrunning);
    }

    /**
     * Same request as listVMs(host, true, true): it asks the hypervisor and keeps only running
     * machines.
     */
    public static List<String> listRunningVMs(String host)
            throws CleverException {
        boolean queryhypvr = true;
        boolean listonlyrunning = true;

        return ListVMsRPC.execRPC(host, queryhypvr, listonlyrunning);
    }

    public static void registerVM(String id, String diskPath,
            String architecture,
            String cpunum, String memsize) throws CleverException {

        RegisterVMRPC.execRPC(id, diskPath, architecture, cpunum, memsize);
    }

    public static void createVM(String id, String host) throws CleverException {

        CreateVMRPC.execRPC(id, host);
    }

    public static void attachBridgedInterface(String id, String bridge_interface, String mac)
            throws CleverException {

        // The literal "bridge" selects the attach mode and is sent as the fourth parameter.
        AttachInterfaceRPC.execRPC(id, bridge_interface, mac, "bridge");
    }

    public static void attachNATInterface(String id)
            throws CleverException {

        // NAT needs no bridge or MAC, so both slots are sent as empty strings to keep the
        // four-parameter layout.
        AttachInterfaceRPC.execRPC(id, "", "", "nat");
    }

    public static void startVM(String id) throws CleverException {

        StartVMRPC.execRPC(id);
    }

    public static void stopVM(String id) throws CleverException {
        // Always requests a power-off, which StopVMRPC sends as the second parameter.
        boolean poweroff = true;

        StopVMRPC.execRPC(id, poweroff);
    }

    public static void deleteVM(String id) throws CleverException {

        DeleteVMRPC.execRPC(id);
    }

    public static void unregisterVM(String id) throws CleverException {

        UnregisterVMRPC.execRPC(id);
    }

    /**
     * Returns the hypervisor agent's reply as is, including null.
     */
    public static NoVNCInfo startNoVNC(String host,
            String id) throws CleverException {

        return StartNoVNCRPC.execRPC(host, id);
    }

    public static void stopNoVNC(String host,
            String id) throws CleverException {

        StopNoVNCRPC.execRPC(host, id);
    }

    /**
     * The reply is cast to String with no null check.
     */
    public static String getDomainIP(String host,
            String id) throws CleverException {

        return GetDomainIPRPC.execRPC(host, id);
    }

}
