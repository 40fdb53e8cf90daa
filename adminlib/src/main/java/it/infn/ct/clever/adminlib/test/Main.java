/*
 * Interactive console client that reads connection and VM settings from an XML file named on the
 * command line and configures CleverConnection. It then loops over a numbered menu whose entries
 * call VM and Info operations on those fixed settings. Each choice is read as an integer from
 * standard input. Option 0 ends the loop, and any CleverException raised by a choice prints its
 * stack trace and also ends it. The static listing helpers are reused by TestThread to run the
 * same queries from several threads at once.
 */
package it.infn.ct.clever.adminlib.test;

import it.infn.ct.clever.adminlib.CleverConnection;
import it.infn.ct.clever.adminlib.Info;
import it.infn.ct.clever.adminlib.VM;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.Shared.HostEntityInfo;
import org.clever.Common.VEInfo.NoVNCInfo;
import org.clever.Common.XMLTools.FileStreamer;
import org.clever.Common.XMLTools.ParserXML;

public class Main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // Exactly one argument, the config file path, is accepted; anything else exits with status
        // 1 before any file is opened.
        if (args.length != 1) {
            System.err.println("Usage: cleveradministrationAPI config.xml");
            System.exit(1);
        }

        // Declared outside the try so the finally block can close it; it stays null if the file
        // cannot be opened, which the null check there handles.
        FileInputStream inxml = null;
        try {
            FileStreamer fs = new FileStreamer();
            inxml = new FileInputStream(args[0]);
            // The whole file is read into a string and parsed once; every setting below is a
            // direct child of the root element, looked up by name.
            ParserXML pXML = new ParserXML(fs.xmlToString(inxml));
            String host = pXML.getRootElement().getChild("host").getValue();
            String vmid = pXML.getRootElement().getChild("vmid").getValue();
            String image = pXML.getRootElement().getChild("image").getValue();
            String arch = pXML.getRootElement().getChild("arch").getValue();
            String mac = pXML.getRootElement().getChild("mac").getValue();
            String adminuser = pXML.getRootElement().getChild("adminuser").getValue();
            String password = pXML.getRootElement().getChild("password").getValue();
            String room = pXML.getRootElement().getChild("room").getValue();
            String storagepath = pXML.getRootElement().getChild("storagepath").getValue();
            String server = pXML.getRootElement().getChild("server").getValue();

            Scanner in = new Scanner(System.in);

            System.out.println("MENU ");
            System.out.println("1 listhostmanager");
            System.out.println("2 listclustermanager");
            System.out.println("3 listvms on host " + host);
            System.out.println("4 register new ve with name" + vmid);
            System.out.println("5 create new instance of " + vmid + " on host " + host);
            System.out.println("6 start ve " + vmid);
            System.out.println("7 stop ve " + vmid);
            System.out.println("8 delete ve " + vmid);
            System.out.println("9 unregister ve " + vmid);
            System.out.println("10 test multithreading");
            System.out.println("11 list " + storagepath + " inside image repository ");
            System.out.println("12 add bridged interface to ve " + vmid);
            System.out.println("13 list only running vms on host " + host);
            System.out.println("14 start noVNC proxy for new ve " + vmid + " on host " + host);
            System.out.println("15 stop noVNC proxy for new ve " + vmid + " on host " + host);
            System.out.println("16 get domain ip of ve " + vmid + " on host " + host);
            System.out.println("17 attach NAT interface to ve " + vmid);
            System.out.println("18 generate VNC passwd");
            System.out.println("0 Quit");

            boolean quit = false;
            int menuItem;

            // Configuration happens once, before the loop, so every menu action runs against this
            // server on fixed port 5222 with the admin account and the room name suffixed with
            // "@conference.xmpp-srv".
            CleverConnection.configure(server, 5222, adminuser, password, adminuser, room + "@conference.xmpp-srv");
            do {
                System.out.print("Choose menu item: ");
                // Reads the next integer token; numbers matched by no case print "Invalid choice."
                // and the loop asks again.
                menuItem = in.nextInt();
                try {
                    switch (menuItem) {
                        case 2:
                            testListClusterManager();
                            break;
                        case 3:
                            testListVMs(host);
                            break;
                        case 4:

                            // The image path is joined with a slash, e.g. storagepath "/images"
                            // and image "vm.img" give "/images/vm.img"; the last two arguments are
                            // passed as fixed string literals.
                            VM.registerVM(vmid, storagepath + "/" + image, arch, "1", "1024288");
                            break;
                        case 5:
                            VM.createVM(vmid, host);
                            break;
                        case 6:
                            VM.startVM(vmid);
                            break;
                        case 7:
                            VM.stopVM(vmid);
                            break;
                        case 8:
                            VM.deleteVM(vmid);
                            break;
                        case 9:
                            VM.unregisterVM(vmid);
                            break;
                        case 0:
                            quit = true;
                            break;
                        case 1:
                            testListHostManager();
                            break;
                        case 10:
                            // Starts five threads that list host managers and five that list
                            // cluster managers, all running at the same time, then waits for every
                            // one of them before printing the summary line.
                            List<Thread> threads = new ArrayList<>();
                            for (int x = 0; x < 5; x++) {
                                TestThread t = new TestThread("listhm");
                                threads.add(t);
                                t.start();
                                System.out.println("Thread t" + x + " started!");

                            }
                            for (int x = 5; x < 10; x++) {
                                TestThread t = new TestThread("listcm");
                                threads.add(t);
                                t.start();
                                System.out.println("Thread t" + x + " started!");

                            }
                            // Wait for all threads to finish
                            for (int x = 0; x < 10; x++) {
                                try {
                                    threads.get(x).join();
                                } catch (InterruptedException ex) {
                                    // If a wait is interrupted, the thread's id is printed and
                                    // joining moves on to the next thread, so the loop still
                                    // visits all ten.
                                    System.out.println("Ended thread " + threads.get(x).getId());
                                }

                            }
                            System.out.println("All thread ended");
                            break;
                        case 11:
                            List<String> imageList = Info.listImageRepository(storagepath);
                            for (int i = 0; i < imageList.size(); i++) {
                                System.out.println(imageList.get(i));
                            }
                            break;
                        case 12:
                            // Attaches the interface to the fixed bridge "br0", using the mac
                            // value read from the config file.
                            VM.attachBridgedInterface(vmid, "br0", mac);
                            break;
                        case 13:
                            List<String> VMlist = VM.listRunningVMs(host);
                            System.out.println("\n---------VMs----------");
                            for (int i = 0; i < VMlist.size(); i++) {
                                System.out.println(VMlist.get(i));
                            }
                            break;
                        case 14:
                            // The returned port and password are printed separately and then as a
                            // query string, e.g. host "h1", port 6080 and password "ab12" give
                            // "?host=h1&port=6080&passwd=ab12".
                            NoVNCInfo vncInfo = VM.startNoVNC(host, vmid);
                            System.out.println("Port: " + vncInfo.getPort());
                            System.out.println("Passwd: " + vncInfo.getPasswd());
                            System.out.println("?host=" + host + "&port=" + vncInfo.getPort() + "&passwd=" + vncInfo.getPasswd());
                            break;
                        case 15:
                            VM.stopNoVNC(host, vmid);
                            break;
                        case 16:
                            System.out.println("Domain IP: " + VM.getDomainIP(host, vmid));
                            break;
                        case 17:
                            VM.attachNATInterface(vmid);
                            break;
                        case 18:
                            // Draws a uniformly random value in [0, 2^40) and renders it in
                            // hexadecimal, so it has at most 10 digits; leading zeros are dropped,
                            // e.g. a value of 255 prints "ff".
                            String passwd = new BigInteger(40, new SecureRandom()).toString(16);
                            System.out.println(passwd);
                            break;
                        default:
                            System.out.println("Invalid choice.");
                            break;
                    }
                } catch (CleverException ex) {
                    // This break leaves the do-while loop, not just the switch, so any failing
                    // action ends the program after its stack trace is printed.
                    ex.printStackTrace();
                    break;
                }

            } while (!quit);
        } catch (IOException ex) {
            // Covers a missing config file as well as read errors while loading it; in either case
            // the menu never starts.
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (inxml != null) {
                    inxml.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Prints the cluster managers, marking the active one with (*).
     */
    public static void testListClusterManager() throws CleverException {
        List<HostEntityInfo> CMs;
        try {
            // A failed lookup is replaced by an empty list, so the header and footer still print
            // and the exception does not leave this method.
            CMs = Info.listClusterManager();
        }
        catch(CleverException ex) {
            CMs = new ArrayList<>();
        }
        System.out.println("\n---------ListCM----------");
        for (int i = 0; i < CMs.size(); i++) {
            HostEntityInfo CM = CMs.get(i);
            // The active cluster manager is marked by the " (*)" suffix after its nick.
            if (CM.isActive()) {
                System.out.println(CM.getNick() + " (*)");
            } else {
                System.out.println(CM.getNick());
            }
        }
        System.out.println("\n-------------------------");
    }

    /**
     * Prints the host managers.
     */
    public static void testListHostManager() throws CleverException {
        List<HostEntityInfo> HMs;
        try {
            // Same fallback as the cluster-manager listing: on failure only the header and footer
            // print.
            HMs = Info.listHostManager();
        } catch(CleverException ex) {
            HMs = new ArrayList<>();
        }
        System.out.println("\n---------ListHM----------");
        for (int i = 0; i < HMs.size(); i++) {
            HostEntityInfo HM = HMs.get(i);
            System.out.println(HM.getNick());
        }
        System.out.println("\n-------------------------");
    }

    /**
     * Prints the vms on the given host.
     *
     * @param host - name of the host
     */
    private static void testListVMs(String host) throws CleverException {
        // Unlike the two manager listings, an exception here is not caught, so it reaches main's
        // handler and ends the menu loop.
        List<String> VMlist = VM.listVMs(host, true, false);
        System.out.println("\n---------VMs----------");
        for (int i = 0; i < VMlist.size(); i++) {
            System.out.println(VMlist.get(i));
        }
    }

}
