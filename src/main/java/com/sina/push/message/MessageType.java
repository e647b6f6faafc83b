package com.sina.push.message;

/**
 * The push protocol's frame types, the one table both sides use: the client's messages in this
 * package write these bodies, parser.PacketParser reads the server's. A frame is
 * LEN (1-4 bytes, see transport.ByteEncoder) | VER | TYPE | FLAG (0) | BODY, built by
 * transport.PacketBuilder: int = 4 bytes big-endian, long = 8 bytes, string and bytes = LEN-style
 * length and the raw bytes (an empty string is the single byte 0).
 */
public final class MessageType {

    /** The VER byte of every frame and the protocol version the client announces. */
    public static final int VERSION_NUMBER = 1;

    /**
     * Handshake reply, fixed by transport.SocketManager (type 1 means incompatible): int version,
     * byte encrypt mode, byte compress mode.
     */
    public static final int HANDSHAKE_ACCEPT = 2;
    /**
     * Encrypt mode: the client sends its RC4 key in clear, the server acknowledges with any frame.
     * Mode 0 has the server send an RSA key (bytes n, bytes e) first; mode 2 encrypts nothing.
     */
    public static final int ENCRYPT_RC4 = 1;

    // client -> server
    /** int version. */
    public static final int VERSION = 0x01;
    /** bytes key. */
    public static final int RC4_KEY = 0x02;
    /** string aid, string deviceKey, string ua, int appId, string gsid, long uid, string, int. */
    public static final int CONNECT = 0x03;
    /** string deviceKey, int appId, string aid, int. */
    public static final int LOGIN = 0x04;
    /** LOGIN's fields, then string appVersion. */
    public static final int LOGIN_VERSIONED = 0x05;
    /** string aid, int appId. */
    public static final int HEARTBEAT = 0x06;
    /** string msgId, string aid. */
    public static final int MSG_ACK = 0x07;
    /** int type, int value, int fail. */
    public static final int ACTION_ACK = 0x08;
    /** string msgId, string aid, int time (seconds). */
    public static final int CLICK_FEEDBACK = 0x09;
    /** string msgId, string aid, int time (seconds). */
    public static final int DELETE_FEEDBACK = 0x0A;
    /** string msgId, bytes data. */
    public static final int UPLOAD = 0x0B;
    /** bytes data. */
    public static final int BUSINESS = 0x0C;

    // server -> client
    /** int result (0 ok, 0x11 re-register), string aid, string gatewayIp, int gatewayPort, int close. */
    public static final int AUTH = 0x10;
    /** int result (0 ok). */
    public static final int LOGIN_ACK = 0x11;
    /** int heartbeat interval (seconds), int sequence. */
    public static final int HEARTBEAT_ACK = 0x12;
    /** string msgId, int feedBack (1 = ack wanted), string msgData (the message JSON). */
    public static final int PUSH = 0x13;
    /** string msgId, int result (0 received, 1 send again). */
    public static final int CLICK_ACK = 0x14;
    /** int type, int value. */
    public static final int ACTION = 0x15;
    /** int type, int disconnect delay, int reconnect delay (seconds, -1 = stay off). */
    public static final int OFFLINE = 0x16;
    /** string logId, bytes data. */
    public static final int WESYNC = 0x17;

    /**
     * Holds only constants and is never instantiated. Every type value is written as a single TYPE
     * byte, so a new one must stay within 0-255.
     */
    private MessageType() {
    }
}
