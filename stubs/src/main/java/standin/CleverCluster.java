/*
 * Stand-in for CLEVER's cluster and host managers, not CLEVER code: servers that command other
 * machines are not rebuilt here. This one program logs into the XMPP server and joins the shell
 * room as several occupants, the cluster managers (the first one active) and one host manager per
 * host name, and answers the admin commands from one in-memory model of registered and created VMs.
 * A wrong request gets an error reply, which the caller sees as a CleverException.
 */
package standin;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.clever.Common.Exceptions.CleverException;
import org.clever.Common.Shared.HostEntityInfo;
import org.clever.Common.VEInfo.NoVNCInfo;
import org.clever.Common.VEInfo.VEDescription;
import org.clever.Common.XMLTools.MessageFormatter;
import org.clever.Common.XMPPCommunicator.ConnectionXMPP;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StanzaBuilder;

public class CleverCluster {

    private static class Instance {

        final String host;
        final List<String> interfaces = new ArrayList<>();
        boolean running;
        String address;

        Instance(String host) {
            this.host = host;
        }
    }

    private final File storageRoot;
    private final List<String> clusterManagers;
    private final List<String> hosts;
    private final Map<String, VEDescription> registered = new HashMap<>();
    private final Map<String, Instance> instances = new LinkedHashMap<>();
    private final Map<String, NoVNCInfo> proxies = new HashMap<>();
    private final List<ConnectionXMPP> sessions = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int lastAddress = 1;
    private int nextProxyPort = 6080;

    public CleverCluster(File storageRoot, List<String> clusterManagers, List<String> hosts) {
        this.storageRoot = storageRoot;
        this.clusterManagers = clusterManagers;
        this.hosts = hosts;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 7) {
            System.err.println("Usage: CleverCluster server username password room storageroot cm1,cm2 host1,host2");
            System.exit(1);
        }
        new CleverCluster(new File(args[4]), Arrays.asList(args[5].split(",")), Arrays.asList(args[6].split(",")))
                .start(args[0], 5222, args[1], args[2], args[3]);
        System.out.println("Stand-in CLEVER cluster is in " + args[3]);
        Thread.currentThread().join();
    }

    /**
     * Joins the room as every manager; returns once all of them listen.
     */
    public void start(String server, int port, String username, String passwd, String room) throws CleverException {
        for (String nick : clusterManagers) {
            join(server, port, username, passwd, room, nick, nick.equals(clusterManagers.get(0)) ? ConnectionXMPP.ACTIVE_CC : null);
        }
        for (String nick : hosts) {
            join(server, port, username, passwd, room, nick, null);
        }
    }

    public void stop() {
        sessions.forEach(ConnectionXMPP::closeConnection);
    }

    private void join(String server, int port, String username, String passwd, String room,
            String nick, String status) throws CleverException {
        ConnectionXMPP session = new ConnectionXMPP();
        session.connect(server, port, username, passwd, room, nick, status);
        session.getXMPPConnection().addAsyncStanzaListener(stanza -> reply(session, nick, (Message) stanza), MessageTypeFilter.CHAT);
        sessions.add(session);
    }

    /**
     * Answers a request [agent, command, params] under its stanza id.
     */
    private void reply(ConnectionXMPP session, String nick, Message request) {
        MessageBuilder reply = StanzaBuilder.buildMessage(request.getStanzaId()).to(request.getFrom()).ofType(Message.Type.chat);
        try {
            List<?> body = (List<?>) MessageFormatter.objectFromMessage(request.getBody());
            System.out.println(nick + " <- " + body);
            reply.setBody(MessageFormatter.messageFromObject(answer(nick, (String) body.get(0), (String) body.get(1), (List<?>) body.get(2))));
        } catch (Exception e) {
            System.out.println(nick + " refused: " + e.getMessage());
            reply.setSubject("error").setBody(e.getMessage());
        }
        try {
            session.getXMPPConnection().sendStanza(reply.build());
        } catch (Exception e) {
            System.out.println(nick + " could not reply: " + e);
        }
    }

    private synchronized Object answer(String nick, String agent, String command, List<?> params) throws CleverException {
        if (hosts.contains(nick) != agent.equals("HyperVisorAgent")) {
            throw new CleverException(nick + " has no " + agent);
        }
        String id = params.isEmpty() ? null : (String) params.get(0);
        switch (agent + "." + command) {
            case "InfoAgent.listClusterManager":
                return managers(clusterManagers, clusterManagers.get(0));
            case "InfoAgent.listHostManager":
                return managers(hosts, null);
            case "StorageManagerAgent.ls":
                String[] names = new File(storageRoot, id).list();
                if (names == null) {
                    throw new CleverException("No such folder: " + id);
                }
                Arrays.sort(names);
                return String.join("\n", names);
            case "VirtualizationManagerAgent.register":
                VEDescription description = (VEDescription) params.get(1);
                if (registered.containsKey(description.getName())) {
                    throw new CleverException("VM " + description.getName() + " is already registered");
                }
                registered.put(description.getName(), description);
                return null;
            case "VirtualizationManagerAgent.unregisterVm":
                if (registered.remove(id) == null) {
                    throw new CleverException("VM " + id + " is not registered");
                }
                return null;
            case "VirtualizationManagerAgent.createVM":
                String host = (String) params.get(1);
                if (!registered.containsKey(id)) {
                    throw new CleverException("VM " + id + " is not registered");
                }
                if (!hosts.contains(host)) {
                    throw new CleverException("Host " + host + " is not known");
                }
                if (instances.containsKey(id)) {
                    throw new CleverException("VM " + id + " is already created");
                }
                instances.put(id, new Instance(host));
                return null;
            case "VirtualizationManagerAgent.deleteVm":
                instance(id);
                instances.remove(id);
                return null;
            case "VirtualizationManagerAgent.attackInterface":
                Instance vm = instance(id);
                vm.interfaces.add(params.get(3) + " " + params.get(1) + " " + params.get(2));
                System.out.println(id + " interfaces: " + vm.interfaces);
                return null;
            case "VirtualizationManagerAgent.startVm":
                vm = instance(id);
                if (vm.running) {
                    throw new CleverException("VM " + id + " is already running");
                }
                vm.running = true;
                vm.address = "192.168.122." + (++lastAddress);
                return null;
            case "VirtualizationManagerAgent.stopVm":
                running(id).running = false;
                return null;
            case "HyperVisorAgent.listVms":
            case "HyperVisorAgent.listHVms":
            case "HyperVisorAgent.listRunningVms":
            case "HyperVisorAgent.listRunningHVms":
                ArrayList<String> vms = new ArrayList<>();
                instances.forEach((name, instance) -> {
                    if (instance.host.equals(nick) && (instance.running || !command.startsWith("listRunning"))) {
                        vms.add(name);
                    }
                });
                return vms;
            case "HyperVisorAgent.startNoVNCWebProxy":
                onHost(nick, id);
                NoVNCInfo proxy = new NoVNCInfo(nextProxyPort++, new BigInteger(40, random).toString(16));
                proxies.put(id, proxy);
                return proxy;
            case "HyperVisorAgent.stopNoVNCWebProxy":
                if (proxies.remove(id) == null) {
                    throw new CleverException("No noVNC proxy for " + id);
                }
                return null;
            case "HyperVisorAgent.getDomainIP":
                return onHost(nick, id).address;
            default:
                throw new CleverException("Unknown command " + agent + "." + command);
        }
    }

    private static ArrayList<HostEntityInfo> managers(List<String> nicks, String active) {
        ArrayList<HostEntityInfo> list = new ArrayList<>();
        for (String nick : nicks) {
            list.add(new HostEntityInfo(nick, nick.equals(active)));
        }
        return list;
    }

    private Instance instance(String id) throws CleverException {
        Instance vm = instances.get(id);
        if (vm == null) {
            throw new CleverException("VM " + id + " is not created");
        }
        return vm;
    }

    private Instance running(String id) throws CleverException {
        Instance vm = instance(id);
        if (!vm.running) {
            throw new CleverException("VM " + id + " is not running");
        }
        return vm;
    }

    /**
     * The running VM id on the host nick.
     */
    private Instance onHost(String nick, String id) throws CleverException {
        Instance vm = running(id);
        if (!vm.host.equals(nick)) {
            throw new CleverException("VM " + id + " is not on " + nick);
        }
        return vm;
    }
}
