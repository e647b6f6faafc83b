package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

/**
 * Keeps the stored language in step with the device's configuration.
 */
public class LangChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores the intent's contents and rereads the language from the current configuration,
        // so any trigger refreshes it.
        PushPreferences.getInstance(context).setLang(PushUtils.getLocaleLanguage(context));
    }
}
