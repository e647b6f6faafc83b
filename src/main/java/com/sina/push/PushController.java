/*
 * Sends push commands from the app to the push service as explicit start-service intents, keyed by
 * the app id that start() captures. start() must run first, with four or six parameters. It stores
 * the app id from the first parameter and a channel type derived from the second, then sends the
 * open-channel command with all parameters attached. refreshConnection() relies on that stored
 * state and forwards the refresh command only when the channel type is 0 and start() has been
 * called. scheduleRefresh() hands a RefreshTask to the shared executor, which closes the
 * connection field if one is set.
 */
package com.sina.push;

import android.content.Context;
import android.content.Intent;

import com.sina.push.datacenter.PushInfo;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.transport.SocketManager;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

import java.net.Socket;

public class PushController {
    private Context context;
    /**
     * Static, so the first context passed to getInstance stays bound for the life of the process.
     */
    private static PushController instance = null;
    /**
     * Static and set at the top of start(), so it is shared process-wide rather than per call.
     */
    private static boolean started = false;
    private int channelType = -1;
    private Socket socket = null;
    private String appId;
    SocketManager connection = null;

    private PushController(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance under the class lock; contexts passed on later calls are
     * ignored.
     */
    public synchronized static PushController getInstance(Context context) {
        if (null == instance) {
            instance = new PushController(context);
        }
        return instance;
    }


    private void sendCmd(Context context, int channelCode, int cmdCode,
                         String... cmdParams) {
        Logger.debug("sendCmd--->[channel=" + channelCode + ",cmdcode="
                + cmdCode + ",params="
                + PushUtils.arrayToString(cmdParams) + "]");
        // The action embeds appId, so the service that receives the command depends on the id
        // stored by start().
        String cmdAction = "sina.push.action.service." + appId;
        Intent cmdIntent = new Intent(cmdAction);
        cmdIntent.putExtra("key.command.channel", channelCode);
        cmdIntent.putExtra("key.command", cmdCode);
        // A single parameter goes under the singular key as a String, two or more go under the
        // plural key as an array, and an empty array adds neither extra.
        if (null != cmdParams && cmdParams.length > 0) {
            if (cmdParams.length == 1) {
                cmdIntent
                        .putExtra("key.command.param", cmdParams[0]);
            } else {
                cmdIntent.putExtra("key.command.params", cmdParams);
            }
        }
        context.startService(PushUtils.getExplicitIntent(context,
                cmdIntent));
    }


    public void refreshConnection() {
        Logger.debug("refresh Socket Connection");
        // 602: refresh command, only supported on the socket channel (0)
        if (channelType == 0 && started) {
            sendCmd(context, 0, 602);
        } else {
            Logger.warn("Don't support this function");

        }
    }

    public void start(String... cmdParams) {
        // This is set before the argument check, so a rejected call still lets refreshConnection
        // pass its started test.
        started = true;
        // Only four or six parameters are accepted; for example, start("a","b","c","d") proceeds,
        // while three or five parameters return without sending anything.
        if (null == cmdParams
                || (cmdParams != null && (cmdParams.length != 4 && cmdParams.length != 6))) {
            return;
        }

        appId = cmdParams[0];
        // refreshConnection acts only when the type derived here equals 0.
        channelType = PushInfo.networkTypeOf(cmdParams[1]);
        if (started) {
            // 500: open channel command
            sendCmd(context, channelType, 500,
                    cmdParams);
        }
    }

    public void scheduleRefresh() {
        TaskExecutor.getInstance().execute(new RefreshTask(this));
    }

}
