// Stand-in for the push server of the bundled push client (see the class comment below).
package standin;

import com.sina.push.error.ProtocolException;
import com.sina.push.message.MessageType;
import com.sina.push.parser.PacketReader;
import com.sina.push.transport.PacketBuilder;
import com.sina.push.transport.PushPacket;
import com.sina.push.transport.Rc4Cipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the push server (dispatcher and gateway) of the bundled push client com.sina.push.
 * It speaks the client's own protocol with the client's own classes: frames are built with
 * transport.PacketBuilder and read as transport.PushPacket, bodies are read with
 * parser.PacketReader, the type codes and layouts are message.MessageType's, and the bodies are
 * encrypted with transport.Rc4Cipher after the RC4 key exchange. One port serves both roles: the
 * connect answer names this server (127.0.0.1, its own port) as the gateway.
 *
 * Besides start/port/stop/sendPush, tests use: sendAction, setHeartbeatInterval,
 * dropConnections, and the record of what clients sent - count/events/await by name: "connect"
 * (device key), "login" (aid), "heartbeat" (aid), "ack", "click", "delete", "upload" (message id),
 * "actionAck" ("type,value,fail"), "business" (the data as text), "closed" (the aid of a logged-in
 * client whose connection ended).
 */
public class PushServer {

    private final ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final Map<String, List<String>> events = new HashMap<String, List<String>>();
    private final Map<String, String> aids = new HashMap<String, String>();
    private volatile int heartbeatInterval = 270;
    private int heartbeatSequence;
    private int pushCount;

    private PushServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "PushServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Listens on 127.0.0.1; port 0 takes any free port. */
    public static PushServer start(int port) {
        try {
            return new PushServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("push stand-in cannot listen on " + port, e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        dropConnections();
    }

    /** Sends the push message JSON to every logged-in client; false when none is logged in. */
    public boolean sendPush(String json) {
        String msgId;
        synchronized (this) {
            msgId = "msg" + (++pushCount);
        }
        return sendToLoggedIn(builder(MessageType.PUSH).writeString(msgId).writeIntOfSize(1, 4).writeString(json));
    }

    /** Sends an action (control) packet to every logged-in client. */
    public boolean sendAction(int type, int value) {
        return sendToLoggedIn(builder(MessageType.ACTION).writeIntOfSize(type, 4).writeIntOfSize(value, 4));
    }

    /** The interval, in seconds, given in heartbeat answers. */
    public void setHeartbeatInterval(int seconds) {
        heartbeatInterval = seconds;
    }

    /** Closes every client connection, as a network drop would. */
    public void dropConnections() {
        for (Session session : sessions) {
            session.close();
        }
    }

    public synchronized int count(String event) {
        return events(event).size();
    }

    public synchronized List<String> events(String event) {
        List<String> list = events.get(event);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /** Waits until at least n events of the name have been recorded. */
    public synchronized boolean await(String event, int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (count(event) < n) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private synchronized void record(String event, String detail) {
        List<String> list = events.get(event);
        if (list == null) {
            list = new ArrayList<String>();
            events.put(event, list);
        }
        list.add(detail);
        notifyAll();
    }

    private static PacketBuilder builder(int type) {
        return new PacketBuilder((byte) MessageType.VERSION_NUMBER, (byte) type, (byte) 0);
    }

    private boolean sendToLoggedIn(PacketBuilder builder) {
        PushPacket packet = builder.build();
        boolean sent = false;
        for (Session session : sessions) {
            if (session.loggedIn && session.send(packet)) {
                sent = true;
            }
        }
        return sent;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                sessions.add(session);
                Thread thread = new Thread(session, "PushServer-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** The aid of a device: kept across connections, the client's own one taken when new. */
    private synchronized String aidFor(String deviceKey, String clientAid) {
        String aid = aids.get(deviceKey);
        if (aid == null) {
            aid = clientAid == null || clientAid.length() == 0 ? "aid" + (aids.size() + 1) : clientAid;
            aids.put(deviceKey, aid);
        }
        return aid;
    }

    private synchronized boolean knownAid(String aid) {
        return aids.containsValue(aid);
    }

    private synchronized int nextHeartbeatSequence() {
        return ++heartbeatSequence;
    }

    /** One client connection: handshake, then requests answered in order. */
    private class Session implements Runnable {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private Rc4Cipher rc4;
        private String aid;
        volatile boolean loggedIn;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    handle(readFrame());
                }
            } catch (Exception e) {
                // connection closed or a frame the protocol does not know
            } finally {
                close();
            }
        }

        /** LEN (its first two bits give its size) then VER, TYPE, FLAG and the body. */
        private PushPacket readFrame() throws IOException {
            int first = in.readUnsignedByte();
            int size = ((first & 0xc0) >> 6) + 1;
            byte[] head = new byte[size];
            head[0] = (byte) first;
            int length = first & 0x3f;
            for (int i = 1; i < size; i++) {
                head[i] = in.readByte();
                length = (length << 8) | (head[i] & 0xff);
            }
            byte[] frame = new byte[size + length];
            System.arraycopy(head, 0, frame, 0, size);
            in.readFully(frame, size, length);
            return new PushPacket(frame, size, length);
        }

        private void handle(PushPacket packet) throws IOException, ProtocolException {
            byte[] body = packet.getPayload();
            if (rc4 != null) {
                rc4.decrypt(body, body);
            }
            PacketReader reader = new PacketReader(body);
            switch (packet.getMsgType()) {
            case MessageType.VERSION:
                reader.readInt();
                reply(builder(MessageType.HANDSHAKE_ACCEPT).writeIntOfSize(MessageType.VERSION_NUMBER, 4)
                        .writeIntOfSize(MessageType.ENCRYPT_RC4, 1).writeIntOfSize(0, 1));
                break;
            case MessageType.RC4_KEY:
                byte[] key = reader.readBytes();
                // the acknowledgement still goes in clear; encryption starts after it
                reply(builder(MessageType.RC4_KEY).writeIntOfSize(0, 1));
                rc4 = new Rc4Cipher(key);
                break;
            case MessageType.CONNECT:
                String clientAid = reader.readString();
                String deviceKey = reader.readString();
                String aid = aidFor(deviceKey, clientAid);
                reply(builder(MessageType.AUTH).writeIntOfSize(0, 4).writeString(aid).writeString("127.0.0.1")
                        .writeIntOfSize(port(), 4).writeIntOfSize(0, 4));
                record("connect", deviceKey);
                break;
            case MessageType.LOGIN:
            case MessageType.LOGIN_VERSIONED:
                reader.readString();
                reader.readInt();
                String loginAid = reader.readString();
                boolean accepted = knownAid(loginAid);
                synchronized (this) {
                    // logged in before the answer goes out, and no push can overtake the answer
                    loggedIn = accepted;
                    this.aid = loginAid;
                    reply(builder(MessageType.LOGIN_ACK).writeIntOfSize(accepted ? 0 : 1, 4));
                }
                if (accepted) {
                    record("login", loginAid);
                }
                break;
            case MessageType.HEARTBEAT:
                String heartbeatAid = reader.readString();
                reply(builder(MessageType.HEARTBEAT_ACK).writeIntOfSize(heartbeatInterval, 4)
                        .writeIntOfSize(nextHeartbeatSequence(), 4));
                record("heartbeat", heartbeatAid);
                break;
            case MessageType.MSG_ACK:
                record("ack", reader.readString());
                break;
            case MessageType.ACTION_ACK:
                record("actionAck", reader.readInt() + "," + reader.readInt() + "," + reader.readInt());
                break;
            case MessageType.CLICK_FEEDBACK:
                String clicked = reader.readString();
                reply(builder(MessageType.CLICK_ACK).writeString(clicked).writeIntOfSize(0, 4));
                record("click", clicked);
                break;
            case MessageType.DELETE_FEEDBACK:
                record("delete", reader.readString());
                break;
            case MessageType.UPLOAD:
                record("upload", reader.readString());
                break;
            case MessageType.BUSINESS:
                byte[] data = reader.readBytes();
                record("business", data == null ? "" : new String(data, "UTF-8"));
                break;
            default:
                throw new ProtocolException("unknown message type " + packet.getMsgType());
            }
        }

        private void reply(PacketBuilder builder) throws IOException {
            if (!send(builder.build())) {
                throw new IOException("connection closed");
            }
        }

        /** Writes one frame in one write, its body encrypted once the key is exchanged. */
        synchronized boolean send(PushPacket packet) {
            byte[] buffer = packet.getBuffer().clone();
            if (rc4 != null) {
                byte[] body = packet.getPayload();
                rc4.encrypt(body, body);
                System.arraycopy(body, 0, buffer, packet.getPayloadOffset(), body.length);
            }
            try {
                out.write(buffer);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            boolean wasLoggedIn = loggedIn;
            loggedIn = false;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            if (sessions.remove(this) && wasLoggedIn) {
                record("closed", aid);
            }
        }
    }
}
