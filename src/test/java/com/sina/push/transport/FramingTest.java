/*
 * One Robolectric test that drives the client's SocketManager directly against the test push
 * server, without the push service. It connects, parses the auth answer for the gateway, logs in
 * with the aid from that answer, then has the server push a long note and reads it back on the
 * same connection. tearDown clears the push singletons again so later tests start from fresh
 * instances.
 */
package com.sina.push.transport;

import android.app.Application;

import com.sina.push.PushHost;
import com.sina.push.message.ConnectMessage;
import com.sina.push.message.VersionedLoginMessage;
import com.sina.push.network.NetStatus;
import com.sina.push.parser.PacketParser;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.PushMsgPacket;
import com.weibo.fm.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The client's socket layer against the stand-in: version handshake, RC4 key exchange, then
 * encrypted frames both ways, one of them with a two-byte length field.
 */
@RunWith(RobolectricTestRunner.class)
public class FramingTest {

    @After
    public void tearDown() {
        PushHost.clearSingletons();
    }

    @Test
    public void connectLoginAndPushRoundTripEncrypted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.device();
        PushHost.clearSingletons();
        // NetStatus is refreshed only after device() has set up the Wi-Fi network, so the refresh
        // reads that network.
        NetStatus.refresh(app);
        PushServer server = TestHost.push;

        SocketManager connection = new SocketManager("127.0.0.1", server.port(), app, false);
        AuthPacket auth = (AuthPacket) PacketParser.parse(connection.sendRequest(
                new ConnectMessage("", "framing-device", "ua", 7312, "", 0L, "", 0).toPacket()));
        // Result 0 is success; the gateway named in the answer must be this same local server, so
        // the login can go on over the same connection.
        assertEquals(0, auth.getResult());
        assertEquals("127.0.0.1", auth.getGatewayIp());
        assertEquals(server.port(), auth.getGatewayPort());
        LoginPacket login = (LoginPacket) PacketParser.parse(connection.sendRequest(
                new VersionedLoginMessage("framing-device", 7312, auth.getAid(), 0, "1.0").toPacket()));
        assertEquals(0, login.getResult());

        // Thirty-six runs through a..z give 300 letters, making a body of 18 + 300 + 3 = 321
        // characters, longer than 255, so its frame needs the two-byte length field.
        StringBuilder json = new StringBuilder("{\"extra\":{\"note\":\"");
        for (int i = 0; i < 300; i++) {
            json.append((char) ('a' + i % 26));
        }
        json.append("\"}}");
        assertTrue(server.sendPush(json.toString()));
        PushMsgPacket push = (PushMsgPacket) PacketParser.parse(connection.readMessage());
        assertEquals(json.toString(), push.getMsgData());
        connection.closeConnection();
    }
}
