/*
 * Wraps one ConnectionType value, stored as given by the constructor.
 */
package com.weibo.fm.data.event;

import com.weibo.fm.util.ConnectionType;

public class NetChangeEvent {

    public ConnectionType state;

    public NetChangeEvent(ConnectionType state) {
        this.state = state;
    }
}
