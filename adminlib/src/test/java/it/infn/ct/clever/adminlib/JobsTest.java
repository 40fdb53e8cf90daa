/*
 * Runs Info, VM and Main jobs against a CleverCluster that joins the room jobs-test as cluster
 * managers cm1 and cm2 and hosts host1 and host2, serving a storage tree in a temporary directory.
 * CleverConnection is then pointed at the same room with the admin account. The cluster keeps one
 * model of registered and created VMs for the whole class, so each test works on VM names of its
 * own.
 */
package it.infn.ct.clever.adminlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import it.infn.ct.clever.adminlib.test.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.Shared.HostEntityInfo;
import org.clever.Common.VEInfo.NoVNCInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.CleverCluster;

/**
 * The jobs of Info, VM and Main against prosody and the stand-in CLEVER cluster, in a room of
 * their own.
 */
public class JobsTest {

    private static final String ROOM = "jobs-test@conference.xmpp-srv";
    private static Path storage;
    private static CleverCluster cluster;

    @BeforeClass
    public static void startCluster() throws Exception {
        storage = Files.createTempDirectory("clever-storage");
        for (String file : List.of("images/debian.img", "images/centos.img", "images/notes.txt", "clever-repo/base.img")) {
            Files.createDirectories(storage.resolve(file).getParent());
            Files.createFile(storage.resolve(file));
        }
        // CleverCluster.start gives the active-manager status to the first nick only, so cm1 is
        // the active one.
        cluster = new CleverCluster(storage.toFile(), List.of("cm1", "cm2"), List.of("host1", "host2"));
        cluster.start("localhost", 5222, "clever", "cleverpass", ROOM);
        CleverConnection.configure("localhost", 5222, "admin", "adminpass", "admin", ROOM);
    }

    @AfterClass
    public static void stopCluster() {
        cluster.stop();
    }

    private static List<String> nicks(List<HostEntityInfo> managers) {
        return managers.stream().map(m -> m.getNick() + (m.isActive() ? "*" : "")).collect(Collectors.toList());
    }

    @Test
    public void managerListsMarkTheActiveClusterManager() throws CleverException {
        assertEquals(List.of("cm1*", "cm2"), nicks(Info.listClusterManager()));
        // Hosts come back with none active, since the cluster builds that list with no active
        // nick.
        assertEquals(List.of("host1", "host2"), nicks(Info.listHostManager()));
    }

    @Test
    public void imageRepositoryListsOnlyImgFiles() throws CleverException {
        // The cluster's ls sorts the names, and notes.txt, created beside the two images, is
        // expected to be left out; the call with no folder is expected to list clever-repo, the
        // only folder holding base.img.
        assertEquals(List.of("centos.img", "debian.img"), Info.listImageRepository("/images"));
        assertEquals(List.of("base.img"), Info.listImageRepository());
    }

    @Test
    public void vmLifecycle() throws CleverException {
        // The steps must keep this order: the cluster refuses to create an unregistered VM, to
        // start an uncreated one and to stop one that is not running.
        VM.registerVM("vm-a", "/images/debian.img", "x86_64", "1", "1024288");
        VM.createVM("vm-a", "host1");
        assertEquals(List.of("vm-a"), VM.listVMs("host1", true, false));
        assertEquals(List.of(), VM.listRunningVMs("host1"));
        VM.startVM("vm-a");
        assertEquals(List.of("vm-a"), VM.listRunningVMs("host1"));
        VM.stopVM("vm-a");
        assertEquals(List.of(), VM.listRunningVMs("host1"));
        VM.deleteVM("vm-a");
        // Deleting drops the created VM but keeps the registration, so the unregister below still
        // succeeds and the last create fails as not registered.
        assertEquals(List.of(), VM.listVMs("host1", false, false));
        VM.unregisterVM("vm-a");
        assertThrows(CleverException.class, () -> VM.createVM("vm-a", "host1"));
    }

    @Test
    public void networkAndConsoleOfARunningVM() throws CleverException {
        VM.registerVM("vm-b", "/images/centos.img", "x86_64", "2", "2048");
        VM.createVM("vm-b", "host2");
        VM.attachBridgedInterface("vm-b", "br0", "52:54:00:00:00:01");
        VM.attachNATInterface("vm-b");
        VM.startVM("vm-b");
        // Each start gets the address 192.168.122.N with N counting up from 2; the query goes to
        // host2 since the cluster answers only for a running VM on the host asked.
        assertTrue(VM.getDomainIP("host2", "vm-b").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        NoVNCInfo vnc = VM.startNoVNC("host2", "vm-b");
        // Ports count up from 6080 and the password is a random hex number, which never prints as
        // an empty string.
        assertTrue(vnc.getPort() > 0);
        assertFalse(vnc.getPasswd().isEmpty());
        VM.stopNoVNC("host2", "vm-b");
        assertThrows(CleverException.class, () -> VM.stopNoVNC("host2", "vm-b"));
    }

    @Test
    public void errorRepliesSurfaceAsCleverException() throws CleverException {
        // The error reply's body becomes the exception message unchanged, so the cluster's text
        // can be compared exactly.
        assertEquals("VM never-created is not created",
                assertThrows(CleverException.class, () -> VM.startVM("never-created")).getMessage());
        VM.registerVM("vm-c", "/images/debian.img", "x86_64", "1", "512");
        assertEquals("VM vm-c is already registered",
                assertThrows(CleverException.class, () -> VM.registerVM("vm-c", "/images/debian.img", "x86_64", "1", "512")).getMessage());
    }

    @Test
    public void mainMenuRunsItsItems() throws Exception {
        File config = File.createTempFile("config", ".xml");
        // Copies config.xml from the working directory with the room switched from shell to
        // jobs-test, so Main talks to this test's cluster.
        Files.writeString(config.toPath(), Files.readString(Path.of("config.xml")).replace("<room>shell<", "<room>jobs-test<"));
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // One menu choice per line; 99 is the one expected to print Invalid choice.
        System.setIn(new ByteArrayInputStream("2\n10\n11\n99\n0\n".getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[]{config.getPath()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String menu = printed.toString();
        assertTrue(menu, menu.contains("cm1 (*)\ncm2\n"));
        assertTrue(menu, menu.contains("All thread ended"));
        // The image list must be followed directly by the next prompt, so notes.txt is not
        // printed.
        assertTrue(menu, menu.contains("centos.img\ndebian.img\nChoose"));
        assertTrue(menu, menu.contains("Invalid choice."));
    }
}
