/*
 * Builds the push channel; the channel code is ignored and a new MpsChannel is returned every
 * time.
 */
package com.sina.push.channel;

import android.content.Context;

import com.sina.push.util.Logger;

/**
 * 创建MPS通道对象
 *
 */
public class ChannelFactory {
    public static Channel create(Context context, int channel) {
        MpsChannel mpsChannel = new MpsChannel(context);
        Logger.debug("Channel create:" + mpsChannel);
        return mpsChannel;
    }
}
