package com.sina.push.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the socket for the proxy path. No proxy host is configured anywhere, so the socket goes
 * straight to the given address and no proxy login takes place.
 */
class ProxySocketFactory {
    private InetSocketAddress address;

    ProxySocketFactory(InetSocketAddress address) {
        this.address = address;
    }

    /**
     * The name is for a proxy login, which the direct socket does not make.
     */
    void setUsername(String username) {
    }

    Socket createSocket(int timeout) throws IOException {
        // Creates an unconnected socket first so that connect can apply the timeout. The
        // Socket(host, port) constructor would connect without one.
        Socket socket = new Socket();
        // The timeout is in milliseconds and 0 waits indefinitely. Running out of time throws
        // SocketTimeoutException.
        socket.connect(address, timeout);
        return socket;
    }
}
