/*
 * Stand-in for CLEVER's shared library (org.clever.Common): the description of a VM that the
 * VirtualizationManagerAgent registers. Its fields carry the element names of the XML that
 * MessageFormatter turns into this object.
 */
package org.clever.Common.VEInfo;

import java.util.List;

public class VEDescription {

    private String os_guest_id;
    private String name;
    private List<StorageSettings> storage;
    private CpuSettings cpu;
    private MemorySettings mem;
    private List<NetworkSettings> network;
    private DesktopSettings desktop;

    public String getName() {
        return name;
    }

    public static class CpuSettings {

        private int numCpu;
        private int coresXCpu;
        private double frequency;
        private String architecture;
    }

    public static class MemorySettings {

        private long size;
    }

    public static class DesktopSettings {

        private String username;
        private String password_user;
        private String password_vnc_vm;
        private String ip_vnc;
        private String port;
    }
}
