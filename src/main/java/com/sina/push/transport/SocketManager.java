/*
 * Opens a TCP connection to the push server and negotiates encryption at once, before any other
 * use. It connects directly, or through ProxySocketFactory when a socks username is stored and
 * proxyConnect is set. The handshake sends a version message, reads the reply, and then receives
 * an RSA key and sends an RSA-encrypted RC4 key, sends the RC4 key in the clear, or leaves traffic
 * plain. Afterwards, when encryptMode is 2 or 3, sendMessage encrypts each outgoing payload in
 * place and parseMessage decrypts each incoming one. Request and reply pairs run under a 10-second
 * timer that closes the socket.
 */
package com.sina.push.transport;

import android.content.Context;

import com.sina.push.network.NetStatus;
import com.sina.push.network.NetworkType;
import com.sina.push.error.PushException;
import com.sina.push.message.Rc4KeyMessage;
import com.sina.push.message.VersionMessage;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PublicKey;
import java.util.Timer;

/**
 * Socket操作相关
 */
public class SocketManager {
    /**
     * Set by handshake and passed to the CryptoHelper RC4 calls, which actually use the static
     * cipher created together with this key.
     */
    private byte[] rc4Key; // 用来记录RC4密钥
    /**
     * Stays 1 after a handshake that picks no encryption or sends values it does not recognise.
     * Only 2 and 3 turn on payload encryption and decryption, and 0 makes handleControlMessage
     * throw.
     */
    private int encryptMode = 1; // 0 = no encrypt 1 = encrypt handshaking 2 =
                                 // rsa
                                 // encrypt 3 = default rc4 encrypt
    protected Socket socket = null;
    private OutputStream outputStream = null;
    private BufferedInputStream inputStream = null;
    private Context context;

    /**
     * Static, so these are shared by every instance and reset each time a new SocketManager is
     * constructed.
     */
    public static int requestCount = 0;
    /** 0=normal 1=encrypted */
    public static int encryptedFlag = 0;

    public SocketManager(String remoteServer, int port, Context ctx,
            boolean proxyConnect) throws PushException, IOException {
        Logger.debug("SocketManager init,host:" + remoteServer + ",port:" + port);
        NetStatus.currentType = PushPreferences.getInstance(ctx)
                .getNetworkType();

        // The network type is read from preferences, and UNKNOW fails before any socket is opened.
        if (NetStatus.currentType == NetworkType.UNKNOW) {
            Logger.debug("socket's connection is unopen");
            throw new IOException("NoSignalException");
        }

        requestCount = 0;
        encryptedFlag = 0;

        String socksName = PushPreferences.getInstance(ctx).getSocksUsername();
        Logger.debug("SocketManager usrname:" + socksName);
        Logger.debug("SocketManager isProxy:" + proxyConnect);
        if (null != socksName && proxyConnect) {
            socket = this.createProxySocket(remoteServer, port, socksName, 0);
            Logger.info("Establish proxy socket: host=" + remoteServer + ", port="
                    + port);

            outputStream = this.socket.getOutputStream();
            inputStream = new BufferedInputStream(this.socket.getInputStream());

        } else {
            socket = new Socket();
            Logger.info("Establish normal socket.");
            // A read timeout of 0 blocks forever. Only the 10-second timer in sendAndReceive
            // breaks a stalled exchange, and readMessage has no such limit.
            socket.setSoTimeout(0);
            InetSocketAddress socketAddress = new InetSocketAddress(remoteServer,
                    port);
            // Connect waits at most 5000 ms and throws on timeout or refusal.
            socket.connect(socketAddress, 5000);
            Logger.info("Establish socket: host=" + remoteServer + ", port="
                    + port);
            outputStream = socket.getOutputStream();
            inputStream = new BufferedInputStream(socket.getInputStream());
        }

        context = ctx;

        performHandshake();
    }

    /**
     * 返回HEADER字节长度
     */
    private int headerLengthOf(byte b) {
        // The top two bits plus one give the field size: 0x00–0x3F → 1, 0x40 → 2, 0x80 → 3, 0xC0 →
        // 4 bytes, matching ByteEncoder.encodeVarInt.
        return ((b & 0xc0) >> 6 & 0x03) + 1;
    }

    /**
     * 解析包头中的长度信息对应的值
     */
    private int decodeLength(byte[] buf, int pos, int length) {
        // Reads length bytes from pos as big-endian, dropping the two tag bits of the first byte;
        // e.g. 0x81 0x02 0x03 with length 3 gives 0x010203 = 66051.
        int size = 0;
        for (int i = pos; i < (pos + length); i++) {
            if (i == pos) {
                size = (buf[i] & 0x3F); // 获取实际size信息
            } else {
                size <<= 8;
                size |= (buf[i] & 0xFF);
            }
        }
        return size;
    }

    /**
     * 返回完整包
     */
    private PushPacket parseMessage(byte[] raw) {
        if (raw != null && raw.length > 0) {
            // 使用新的封包类型
            int headerLength = headerLengthOf(raw[0]);
            int allLengthValue = decodeLength(raw, 0, headerLength);
            PushPacket pushPacket = new PushPacket(raw, headerLength,
                    allLengthValue);
            // Decrypts in place, so the returned packet's buffer holds plaintext. During the
            // handshake encryptMode is 1 and nothing is decrypted.
            if (encryptMode == 2 || encryptMode == 3) {
                decryptPayload(pushPacket);
                PushUtils.logBytes("decrytData", pushPacket.getBuffer());
            }
            return pushPacket;
        }
        return null;
    }

    private void cancelTimer(Timer timer) {
        Logger.verbose("cancelTimer");
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Generates a new RC4 key, which also replaces the static cipher in CryptoHelper. It then
     * sends the key RSA-encrypted when both n and e are given, or raw otherwise. It runs while
     * encryptMode is still 1, so this packet goes out unencrypted; the reply is only checked for
     * null and is not parsed.
     */
    private boolean handshake(byte[] nBuf, byte[] eBuf) throws PushException,
            IOException {
        byte[] sendBuf = null;
        rc4Key = CryptoHelper.generateRc4Key();
        sendBuf = rc4Key;
        if (null != nBuf && null != eBuf) {
            PublicKey publicKey = CryptoHelper.createRsaPublicKey(nBuf, eBuf);
            sendBuf = CryptoHelper.encryptWithRsa(rc4Key, publicKey);
            PushUtils.logBytes("rc4key", sendBuf);
        }
        Rc4KeyMessage rc4KeyMessage = new Rc4KeyMessage(sendBuf);
        Logger.debug("握手发送RC4码::" + rc4KeyMessage);
        PushPacket pushPacket = rc4KeyMessage.toPacket();
        PushUtils.logBytes("握手发送RC4码:", pushPacket.getBuffer());
        boolean result = true;
        byte[] responseData = this.sendAndReceive(pushPacket);
        if (responseData == null) {
            Logger.error("send rc4key Err!");
            result = false;
        } else {
            Logger.debug("接收到消息::rc4key ok");
        }
        return result;
    }

    /**
     * 连接确认后的反馈信息
     * 
     * @param responseData
     */
    private void processHandshakeResponse(byte[] responseData)
            throws PushException, IOException {
        // 使用新的封包类型
        byte[] raw = responseData;
        // No decryption here: the reply to the version message arrives before any key exists.
        int headerLength = headerLengthOf(raw[0]);
        int allLengthValue = decodeLength(raw, 0, headerLength);
        PushPacket pushPacket = new PushPacket(raw, headerLength,
                allLengthValue);
        // 根据 pushPacket 的内容进行处理
        handleControlMessage(pushPacket);
    }

    /**
     * 从服务器接收数据
     */
    private byte[] readResponse() throws PushException, IOException {
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
        // Four bytes hold the longest length field.
        byte[] firstBuf = new byte[4];
        Logger.verbose("得到服务器反馈数据前");
        // Reads one byte first, because its top bits decide how many more length bytes follow.
        int c = inputStream.read(firstBuf, 0, 1);
        if (-1 == c) {
            throw new IOException("getResponseData reach end");
        }
        int sizeLength = headerLengthOf(firstBuf[0]);
        // read may return fewer bytes than asked for, so this loops until the whole length field
        // is in.
        while (c < sizeLength) {
            int n = inputStream.read(firstBuf, c, sizeLength - c);
            if (-1 == n) {
                throw new IOException("getResponseData reach end");
            }
            c += n;
        }
        Logger.verbose("得到服务器反馈数据后");
        responseStream.write(firstBuf, 0, c);
        int dataLength = decodeLength(firstBuf, 0, sizeLength);
        // After the loop c equals sizeLength, so this is just dataLength, the body size without
        // the length field.
        int bufferSize = sizeLength + dataLength - c;
        Logger.verbose("getResponseData------sizeLength=" + sizeLength);
        Logger.verbose("getResponseData------dataLength=" + dataLength);
        Logger.verbose("getResponseData------buffer Length=" + bufferSize);

        // Bodies over 102400 bytes are refused before any allocation.
        if (bufferSize > (1024 * 100)) {
            throw new IOException("getResponseData overload");
        }
        byte[] lastBuf = new byte[bufferSize];

        int offset = 0;
        int remaining = bufferSize;

        while (remaining > 0) {
            Logger.info("remaining=" + remaining);
            c = inputStream.read(lastBuf, offset, remaining);
            // End of stream inside the body throws PushException, while end of stream inside the
            // length field throws IOException.
            if (c == -1) {
                Logger.info("c==" + c);
                throw new PushException("getResponseData.read error");
            }
            Logger.verbose("getResponseData.read------offset=" + offset);
            Logger.verbose("getResponseData.read------read size=" + c);
            responseStream.write(lastBuf, offset, c);
            offset = offset + c;
            remaining = bufferSize - offset;
            Logger.verbose("getResponseData.read------remaining size=" + remaining);
            Logger.debug("当前接收消息大小::" + responseStream.size());
            PushUtils.logBytes("当前接收消息内容:", responseStream.toByteArray());
        }

        responseStream.flush();
        Logger.debug("接收消息大小::" + responseStream.size());
        byte[] returnData = responseStream.toByteArray();
        responseStream.close();
        PushUtils.logBytes("接收消息内容:", returnData);
        // Returns the length field followed by the body, ready for parseMessage or a PushPacket.
        return returnData;
    }

    /**
     * 发送数据并接收服务器反馈数据
     */
    private byte[] sendAndReceive(PushPacket raw) throws PushException,
            IOException {
        byte[] returnResult = null;
        Timer timeOutTimer = null;
        try {
            // The timer starts before sending, so the 10 seconds cover both the write and the full
            // read. When it fires, TimeoutTask closes the socket and the blocked read fails.
            timeOutTimer = this.startTimeoutTimer();
            this.sendMessage(raw);
            returnResult = this.readResponse();
        } catch (PushException e) {
            Logger.info("sendMessageWithResp PushException", e);
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            Logger.info("sendMessageWithResp IOException", e);
            e.printStackTrace();
            throw new IOException("sendMessageWithResp IOException");
        } catch (Exception e) {
            Logger.info("sendMessageWithResp Exception", e);
            e.printStackTrace();
            throw new IOException("sendMessageWithResp IOException");
        } finally {
            Logger.debug("CancelTimer");
            // Cancelling in finally stops the timer thread whether the exchange succeeded or
            // failed.
            this.cancelTimer(timeOutTimer);
        }
        return returnResult;
    }

    private void performHandshake() throws PushException, IOException {
        try {
            // 初始化默认的加密方式
            encryptMode = 1;
            byte[] responseData = null;
            // 发送通讯协议支持版本
            responseData = sendVersionHandshake();
            // An empty reply only logs an error, and the connection then stays in mode 1.
            if (responseData != null && responseData.length > 0) {
                // 连接确认后的反馈信息(解析服务器返回数据)
                processHandshakeResponse(responseData);
                Logger.debug("握手成功");
            } else {
                Logger.error("handshake responseData Null");
            }

        } catch (PushException e) {
            // PushException keeps its type, while every other failure becomes
            // IOException("HandShakeException") without the original cause.
            throw e;
        } catch (Exception e) {
            // 其他异常
            throw new IOException("HandShakeException");
        }
    }

    /**
     * 处理反馈包体里的公钥等数据
     * 
     * @param push
     */
    private void handleControlMessage(PushPacket push) throws PushException,
            IOException {
        // Type 1 means the protocol version is not compatible. Type 2 carries a 6-byte payload: a
        // 4-byte version, an encryption-mode byte and a compression-mode byte. Any other type, or
        // a type-2 payload of another length, changes nothing, and the handshake passes with
        // encryptMode 1.
        int msgType = push.getMsgType();
        Logger.verbose("通知协议版本 MsgType = " + msgType);
        switch (msgType) {
        case 1:
            Logger.warn("通知协议不兼容 ");
            encryptMode = 0;
            break;
        case 2:
            byte[] payloadBuf = push.getPayloadSlice();
            if (payloadBuf.length == 6) {
                byte[] versionByte = new byte[4];
                System.arraycopy(payloadBuf, 0, versionByte, 0, 4);
                int version = PushUtils.bytesToInt(versionByte);
                byte encrytmode = payloadBuf[4];
                byte compressmode = payloadBuf[5];
                Logger.debug("通知协议版本、加密方式::[version=" + version + " encrytmode="
                        + encrytmode + " compressmode=" + compressmode + "]");
                switch (encrytmode) {
                case 0: { // 服务器下发RSA公钥
                    // Mode 0: the server follows with a second packet whose payload holds n, then
                    // e, each as a varint length and its bytes. This read runs without the timeout
                    // timer.
                    byte[] result = readResponse();
                    // 使用新的封包类型
                    int sizeLength1 = headerLengthOf(result[0]);
                    int allLengthValue1 = decodeLength(result, 0, sizeLength1);
                    PushPacket pushPacket1 = new PushPacket(result,
                            sizeLength1, allLengthValue1);
                    byte[] allPacketValue1 = pushPacket1.getPayloadSlice();

                    // 获取公钥n值
                    byte[] nBuf = null;
                    int i = 0;
                    // Example: a first byte 0x41 gives a 2-byte length field, and with 0x00 next,
                    // n spans 256 bytes starting at offset 2.
                    int sizeLength2 = headerLengthOf(allPacketValue1[i]);
                    int dataLength = decodeLength(allPacketValue1, i,
                            sizeLength2);

                    if (dataLength > 0) {
                        nBuf = new byte[dataLength];
                        System.arraycopy(allPacketValue1, i + sizeLength2,
                                nBuf, 0, dataLength);
                        PushUtils.logBytes("rsakey n", nBuf);
                    }
                    // 获取公钥e值
                    byte[] eBuf = null;
                    // Skips past n's length field and bytes to reach e's length field.
                    i += sizeLength2 + dataLength;
                    int sizeLength3 = headerLengthOf(allPacketValue1[i]);
                    int eLength = decodeLength(allPacketValue1, i, sizeLength3);
                    if (eLength > 0) {
                        eBuf = new byte[eLength];
                        System.arraycopy(allPacketValue1, i + sizeLength3,
                                eBuf, 0, eLength);
                        PushUtils.logBytes("rsakey e", eBuf);
                    }
                    // A zero-length n or e stays null, and handshake then sends the RC4 key
                    // without RSA.
                    boolean isSuccess = this.handshake(nBuf, eBuf);
                    if (isSuccess) {
                        // From here on, encryptMode 2 makes sendMessage and parseMessage apply RC4
                        // to every payload.
                        encryptedFlag = 1;
                        encryptMode = 2;
                    } else {
                        encryptMode = 0;
                    }
                }

                    break;
                case 1: { // 使用默认RC4密钥
                    // Mode 1: the RC4 key goes to the server unencrypted.
                    boolean isSuccess = this.handshake(null, null);
                    if (isSuccess) {
                        encryptedFlag = 1;
                        encryptMode = 3;
                    } else {
                        encryptMode = 0;
                    }
                }
                    break;
                case 2: { // 不加密
                    // Mode 2: encryptMode stays 1, so payloads are sent and read as plain bytes.
                    encryptedFlag = 0;
                }
                    break;
                default:
                    break;
                }
            }
            break;
        }
        // Mode 0, set by an incompatible version or a failed key send, ends the connection
        // attempt.
        if (encryptMode == 0) {
            throw new IOException("handshake failed");
        }
    }

    /**
     * 加密包体
     * 
     * @param pushPacket
     */
    private void encryptPayload(PushPacket pushPacket) {
        // Only the bytes after the length field and the three header bytes are encrypted. They
        // overwrite the packet's own buffer, so sending the same packet twice would encrypt it
        // twice.
        byte[] payload = pushPacket.getPayload();
        byte[] data = CryptoHelper.rc4Encrypt(payload, rc4Key);
        int offset = pushPacket.getPayloadOffset();
        byte[] message = pushPacket.getBuffer();
        if (message.length == (offset + data.length)) {
            System.arraycopy(data, 0, message, offset, data.length);
        }
    }

    /**
     * 发送版本信息给服务器
     */
    private byte[] sendVersionHandshake() throws PushException, IOException {
        VersionMessage versionMessage = new VersionMessage();
        Logger.debug("握手发送版本::" + versionMessage);
        PushPacket pushPacket = versionMessage.toPacket();
        byte[] responseData = sendAndReceive(pushPacket);
        return responseData;
    }

    private Timer startTimeoutTimer() {
        Timer timeOutTimer = null;
        try {
            // Each call creates a new Timer with its own background thread, which runs the task
            // once after 10000 ms.
            timeOutTimer = new Timer();
            timeOutTimer.schedule(new TimeoutTask(this), 10000);
        } catch (Exception e) {
            Logger.error("timeOutTimer error");
            throw e;
        }
        return timeOutTimer;
    }

    /**
     * 解密包体
     * 
     * @param pushPacket
     */
    private void decryptPayload(PushPacket pushPacket) {
        // Mirrors encryptPayload with the decrypt state, so incoming packets must be decrypted in
        // the order they arrive.
        byte[] payload = pushPacket.getPayload();
        byte[] data = CryptoHelper.rc4Decrypt(payload, rc4Key);
        int offset = pushPacket.getPayloadOffset();
        byte[] message = pushPacket.getBuffer();
        if (message.length == offset + data.length) {
            System.arraycopy(data, 0, message, offset, data.length);
        }
    }

    /**
     * 按照新的协议从服务器接收数据
     */
    public PushPacket readMessage() throws PushException, IOException {
        PushPacket pushPacket = null;
        // Blocks with no timer until a full packet arrives or the stream ends.
        byte[] raw = readResponse();
        if (raw.length > 0) {
            PushUtils.logBytes("接收到消息::", raw);
            pushPacket = parseMessage(raw);
        } else {
            Throwable e = new IOException("readBinMessage raw is null");
            AppLogger.getInstance(context).logError(e,
                    "readBinMessage raw is null");
            throw (IOException) e;
        }
        return pushPacket;
    }

    /**
     * 发送结构化数据给服务器,并返回解析好的PushPacket
     * 
     * @param pushPacket 请求包
     * @return 返回PushPacket
     */
    public PushPacket sendRequest(PushPacket pushPacket) throws PushException,
            IOException {
        PushPacket responsePacket = null;
        // When encryption is active, sendMessage encrypts the request in place before writing it.
        byte[] responseData = sendAndReceive(pushPacket);
        if (responseData == null || responseData.length <= 0) {
            Throwable throwable = new IOException(
                    "sendMessageWithResponse raw is null");
            throw (IOException) throwable;
        } else {
            // 解析包头长度
            PushUtils.logBytes("sendMessageWithResponse 接收数据:", responseData);
            responsePacket = parseMessage(responseData);
        }
        return responsePacket;
    }

    /**
     * 通过socket连接（代理）
     * 
     * @param address
     * @param port
     * @param user
     * @param timeout
     * @throws IOException
     */
    protected Socket createProxySocket(String address, int port, String user,
            int timeout) throws IOException {

        InetSocketAddress socketaddr = new InetSocketAddress(address, port);
        ProxySocketFactory proxySocketFactory = new ProxySocketFactory(
                socketaddr);
        proxySocketFactory.setUsername(user);
        // The constructor passes 0 as timeout, and the value goes straight to ProxySocketFactory.
        return proxySocketFactory.createSocket(timeout);
    }

    /**
     * Synchronized because TimeoutTask calls it from the timer thread, and setting socket to null
     * makes later calls return at once. Shutdown errors are logged and skipped so that close still
     * runs.
     */
    public synchronized void closeConnection() {
        if (socket == null)
            return;
        try {
            socket.shutdownInput();
        } catch (Exception e) {
            Logger.logException("shutDownConnection shutdownInput error", e);
        }
        try {
            socket.shutdownOutput();
        } catch (Exception e) {
            Logger.logException("shutDownConnection shutdownOutput error", e);
        }
        try {
            socket.close();
        } catch (IOException e) {
            Logger.logException("shutDownConnection close error", e);
        }
        socket = null;
    }

    /**
     * 发送请求
     * 
     * @param packet 发送数据
     */
    public void sendMessage(PushPacket packet) throws IOException {
        PushUtils.logBytes("sendMessageOnly pre encrypt",
                packet.getBuffer());
        if (2 == encryptMode || encryptMode == 3) {
            encryptPayload(packet);
            PushUtils.logBytes("sendMessageOnly after encrypt",
                    packet.getBuffer());
        }
        byte[] data = packet.getBuffer();
        // An empty buffer is not written and raises no error.
        if (data != null && data.length > 0) {
            Logger.debug("数据发送大小::" + data.length);
            outputStream.write(data);
            outputStream.flush();
            Logger.debug("数据发送成功");
        }
    }
}
