/*
 * Opens a short-lived socket to a dispatcher host, sends a ConnectMessage handshake built from the
 * stored preferences, and hands the parsed reply to the session. execute tries up to retryCount
 * times to build a SocketManager, sends one request, closes the socket, and returns the code from
 * session.handleAuthResponse after reporting timing stats when the reply is an AuthPacket. A reply
 * of any other packet type moves the session to idle and returns 49. Each handshake exception
 * closes the socket, moves the session to idle and returns 48, while a failed socket build only
 * returns 48.
 */
package com.sina.push.task.state;

import com.sina.push.transport.PushPacket;
import com.sina.push.transport.SocketManager;
import com.sina.push.error.ProtocolException;
import com.sina.push.error.PushException;
import com.sina.push.message.ConnectMessage;
import com.sina.push.model.ConnectionStats;
import com.sina.push.parser.PacketParser;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.BasePacket;
import com.sina.push.socket.SocketPushTask;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * <p>
 * Push Connection with Socket Server
 * </p>
 * 
 */
public class ConnectionState implements PushState {

    private SocketPushTask session;

    private AppLogger reporter;

    private PushPreferences networkInfo;

    private int retryCount = 3;
    /**
     * All three entries read the same system property with the same default, so the loop below
     * tries one host up to three times unless the internal-app branch replaces the array.
     */
    private String[] hosts = {System.getProperty("fm.push.dispatcher.host", "push-gateway.example"),
            System.getProperty("fm.push.dispatcher.host", "push-gateway.example"),
            System.getProperty("fm.push.dispatcher.host", "push-gateway.example")};
    /**
     * Integer.getInteger falls back to 4828 when the property is missing or is not a valid
     * integer.
     */
    private int port = Integer.getInteger("fm.push.dispatcher.port", 4828);

    private ConnectionStats stats;

    public ConnectionState(SocketPushTask session) {
        super();
        this.session = session;
        this.networkInfo = this.session.getSettings();
        this.reporter = this.session.getErrorReporter();
        // Ties the number of connect tries to the length of the host list, here 3.
        retryCount = hosts.length;
        stats = new ConnectionStats();
    }

    private void closeQuietly(SocketManager socket) {
        if (socket != null) {
            socket.closeConnection();
        }
    }

    @Override
    public int execute() {
        Logger.info("PushTask.ConnectionState");
        stats.setType("3");
        long startTime = System.nanoTime();

        // 内部应用连接固定的 IP
        if (PushUtils.isInternalApp(this.session.getService())) {
            // The replacement is stored in the fields, so later calls to execute keep using it.
            hosts = new String[] {"203.0.113.10", "203.0.113.10", "203.0.113.10"};
            port = 4828;
        }


        Logger.info("mConnDNS:" + Arrays.toString(hosts));
        Logger.info("mConnPort:" + port);

        // 建立socket连接
        SocketManager socket = null;
        // A failing last try returns before the handshake, so the code after this loop only runs
        // once a socket has been built.
        for (int i = 0; i < retryCount; i++) {
            try {
                String conn_dns = hosts[i];
                int conn_port = port;
                socket = new SocketManager(
                    conn_dns, 
                    conn_port,
                    session.getService(),
                    SocketPushTask.isSocketEnabled()
                );
                break;
            } catch (IOException e) {
                Logger.error("Conn IOException:" + e.getMessage());
                this.reporter.logError(e, "ConnectionState");
                // Only the last try returns; earlier failures fall through to the next index. With
                // 3 hosts, failures at i = 0 and 1 continue, and a failure at i = 2 returns 48.
                if (i >= (retryCount - 1)) {
                    Logger.logException("ConnectionState: io Error", e);
                    // 直接返回失败, 等待下一次请求
                    return 48;
                }
            } catch (PushException e) {
                Logger.error("Conn IOException:" + e.getMessage());
                if (i >= (retryCount - 1)) {
                    Logger.logException("ConnectionState: Data Error", e);
                    // 直接返回失败, 等待下一次请求
                    return 48;
                }
            }
        }

        try {
            // 生成握手包
            String aid = networkInfo.getDeviceKey();
            String appId = networkInfo.getAppId();
            ConnectMessage connMsg = new ConnectMessage(
                    networkInfo.getAid(), aid, networkInfo.getAppVersionCode(),
                    Integer.parseInt(appId), networkInfo.getGsid(), networkInfo.getUid(),
                    "", 0);
            PushPacket request = connMsg.toPacket();
            stats.setRequestHeader(request.readHeaderValue());

            Logger.info("发送连接信息::" + connMsg);
            // 发送握手包
            PushPacket reply = socket.sendRequest(request);

            // 关闭连接
            socket.closeConnection();

            // The handshake socket was already closed just above, once its one reply was read;
            // LoginState opens the long connection separately.
            stats.setResponseHeader(reply.readHeaderValue());

            // 处理回执
            BasePacket ack = PacketParser.parse(reply);

            Logger.info("接收到连接信息::" + ack);
            if (ack instanceof AuthPacket) {
                int code = session.handleAuthResponse((AuthPacket) ack);
                // Elapsed time is nanoseconds divided by 1000000, so 250000000 ns gives 250 ms.
                stats.setElapsedMs((System.nanoTime() - startTime) / 1000000);
                // 上报数据成功
                this.reporter.writeLogAsync(stats.getType(), networkInfo.getAid(),
                        PushPreferences.getInstance(this.session.getService())
                                .getNetworkType().toString(),
                        String.valueOf(stats.getRequestHeader()), String.valueOf(stats.getResponseHeader()),
                        String.valueOf(stats.getElapsedMs()));
                return code;
            } else {
                closeQuietly(socket);
                // 连接失败，进入等待状态
                session.setCurrentState(session.getIdleState());
                // 49 is one of the codes SocketPushTaskThread.run treats as a stop rather than a
                // retry.
                return 49;
            }

        } catch (ProtocolException e) {
            closeQuietly(socket);
            Logger.logException("CoonnetionState: msg purse Error", e);
            this.reporter.writeLogAsync(
                String.valueOf(14),
                ConnectionState.class.getName(), "request", e.getMessage()
            );
            session.setCurrentState(session.getIdleState());
            // 直接返回失败, 等待下一次请求
            return 48;
        } catch (IOException e) {
            closeQuietly(socket);
            Logger.logException("CoonnetionState: io Error:", e);
            reporter.logError(e, "ConnectionState");
            session.setCurrentState(session.getIdleState());
            // 直接返回失败, 等待下一次请求
            return 48;
        } catch (PushException e) {
            closeQuietly(socket);
            Logger.logException("ConnetionState: Data Error:", e);
            session.setCurrentState(session.getIdleState());
            // 直接返回失败, 等待下一次请求
            return 48;
        }
    }

}
