/*
 * Opens the long-lived socket to the session's host and port, stores it on the session, sends a
 * login message and reads the server's reply. A LoginPacket result of 0 moves the session to its
 * data state, reports timing stats and returns 0. Any other result closes the socket, moves the
 * session to idle and returns 33. Exceptions also close the socket and go idle, returning 49 for
 * an unresolved host and 48 for protocol, I/O and data errors.
 */
package com.sina.push.task.state;

import com.sina.push.transport.PushPacket;
import com.sina.push.transport.SocketManager;
import com.sina.push.error.ProtocolException;
import com.sina.push.error.PushException;
import com.sina.push.message.LoginMessage;
import com.sina.push.message.VersionedLoginMessage;
import com.sina.push.model.ConnectionStats;
import com.sina.push.parser.PacketParser;
import com.sina.push.response.BasePacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.socket.SocketPushTask;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * <p>
 * Login to Socket Server
 * </p>
 */
public class LoginState implements PushState {

    private SocketPushTask session;

    private PushPreferences networkInfo;

    private ConnectionStats stats;

    public LoginState(SocketPushTask session) {
        this.session = session;
        this.networkInfo = this.session.getSettings();

        // One stats object per state instance is reused across calls; the type and headers are set
        // again on each call, and the elapsed time only on success.
        stats = new ConnectionStats();
    }

    private void closeChannel() {
        if (session.getConnection() != null) {
            session.getConnection().closeConnection();
        }
    }

    @Override
    public int execute() {
        Logger.info("PushTask.LoginState");
        // Stays 0 on success; every failure branch overwrites it.
        int result = 0;
        stats.setType(String.valueOf(5));
        long startTime = System.nanoTime();
        // The new SocketManager replaces the session's connection, so DataState later reads from
        // this same socket.
        try {
            // 建立长连接
            session.setConnection(new SocketManager(
                session.getHost(),
                session.getPort(), 
                session.getService(), 
                SocketPushTask.isSocketEnabled()
            ));

            // 根据服务器返回授权消息进行授权
            String logUid = networkInfo.getDeviceKey();
            String pkgVer = networkInfo.getAppVersion();
            LoginMessage loginMsg;
            // 内部应用使用不带版本号的登录消息
            if (PushUtils.isInternalApp(session.getService())) {
                // Internal apps send the plain LoginMessage; all others send
                // VersionedLoginMessage, which also carries the app version string.
                loginMsg = new LoginMessage(logUid, Integer.parseInt(networkInfo.getAppId()), networkInfo.getAid(), 0);
            } else {
                loginMsg = new VersionedLoginMessage(logUid,
                    Integer.parseInt(networkInfo.getAppId()),
                    networkInfo.getAid(),
                    0,
                    pkgVer
                );
            }

            Logger.info("發出登錄消息::" + loginMsg);
            PushPacket request = loginMsg.toPacket();
            stats.setRequestHeader(request.readHeaderValue());

            PushPacket reply = session.getConnection().sendRequest(request);// 发送登录消息

            stats.setResponseHeader(reply.readHeaderValue());

            BasePacket ack = PacketParser.parse(reply);

            Logger.debug("接收登錄消息::" + reply);

            // Only result 0 counts as success. For example, a result of 3 closes the channel and
            // returns 33, which SocketPushTaskThread.run treats as a stop.
            if (0 == ((LoginPacket) ack).getResult()) {
                // 登录成功
                session.setCurrentState(session.getDataState());
                // Elapsed ms is (now - start) / 1000000, so 80000000 ns gives 80 ms.
                stats.setElapsedMs((System.nanoTime() - startTime) / 1000000);
                session.getErrorReporter().writeLogAsync(stats.getType(), networkInfo.getAid(),
                        PushPreferences.getInstance(session.getService())
                                .getNetworkType().toString(),
                        String.valueOf(stats.getRequestHeader()), String.valueOf(stats.getResponseHeader()),
                        String.valueOf(stats.getElapsedMs()));
            } else {
                // 关闭长连接
                closeChannel();
                // 登录失败，进入等待重新连接状态
                session.setCurrentState(session.getIdleState());

                result = 33;
            }
        } catch (UnknownHostException e) {
            // 关闭长连接
            closeChannel();

            // UnknownHostException is a subclass of IOException, so this handler must stay ahead
            // of the IOException one to return 49 instead of 48.
            session.getErrorReporter().logError(e, "LoginState");
            // 域名解析错误，进入等待重新连接状态
            session.setCurrentState(session.getIdleState());
            result = 49;
        } catch (ProtocolException ex) {
            // 关闭长连接
            closeChannel();
            Logger.logException("LoginState: msg purse Error", ex);
            session.getErrorReporter().writeLogAsync(String.valueOf(14), LoginState.class.getName(), "request", ex.getMessage());
            session.setCurrentState(session.getIdleState());
            // 返回重连错误码，如果循环连接次数大于预设值，则进入关闭休眠状态
            result = 48;
        } catch (IOException e) {
            closeChannel();
            Logger.logException("LoginState: io Error", e);
            session.getErrorReporter().logError(e, "LoginState");
            session.setCurrentState(session.getIdleState());
            // 48 tells run to wait and retry, and run's own counter stops the retries at ten.
            result = 48;
        } catch (PushException e) {
            closeChannel();
            Logger.logException("LoginState: Data Error", e);
            session.setCurrentState(session.getIdleState());
            result = 48;
        }

        return result;
    }

}
