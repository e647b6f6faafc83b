package com.sina.push.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the socket for the proxy path. No proxy host is configured anywhere, so the socket goes
 * straight to the given address; the user name is kept for the proxy login.
 */
class ProxySocketFactory {
    private InetSocketAddress address;
    private String username;

    ProxySocketFactory(InetSocketAddress address) {
        this.address = address;
    }

    void setUsername(String username) {
        this.username = username;
    }

    Socket createSocket(int timeout) throws IOException {
        Socket socket = new Socket();
        socket.connect(address, timeout);
        return socket;
    }
}
