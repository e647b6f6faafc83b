/*
 * Holds the single push client and turns push messages into notifications and network requests.
 * onPushMessage parses a JSON payload; when both the album id and the program id are positive, it
 * fetches that program list through the task scheduler, and PushProgramCallback shows a
 * notification for a non-empty result. requestPushTask and sendPushRecord each send a request
 * whose callback stores a string as the push id in AppPrefs on success. signParams signs a URL's
 * query parameters.
 */
package com.weibo.fm.actions;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.sina.push.PushController;
import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.model.ProgramList;
import com.weibo.fm.data.model.PushModel;
import com.weibo.fm.data.parser.GsonUtil;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.AlbumProgramListRequest;
import com.weibo.fm.data.request.FormattedUrlAltRequest;
import com.weibo.fm.data.request.FormattedUrlRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.SignUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PushManager {

    private static PushManager instance = null;
    /**
     * Static, but set only in the private constructor, so it exists only after the first
     * getInstance call; registerDevice and unregisterDevice rely on that.
     */
    private static PushController pushClient = null;

    private PushManager() {
        pushClient = PushController.getInstance(WeiboFmApplication.getContext());
    }

    public synchronized static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * A tap opens an ACTION_VIEW intent on the app's own URI scheme, with the program list as an
     * extra. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any earlier pending
     * intent. The fixed notification id 1 makes each new push replace the previous notification.
     */
    void showProgramNotification(PushModel pushModel, ProgramList programList) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ext_data", programList);
        Uri content = Uri.parse("weibofm://");
        intent.setData(content);
        NotificationManager mNM;
        mNM = (NotificationManager) WeiboFmApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(WeiboFmApplication.getContext()).setAutoCancel(true).setContentIntent(PendingIntent
                .getActivity(WeiboFmApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setOngoing(false);
        RemoteViews remoteViews = new RemoteViews
                (WeiboFmApplication.getContext().getPackageName(), R.layout.view_notification);
        remoteViews.setImageViewResource(R.id.app_icon, R.drawable.icon);
        remoteViews.setTextViewText(R.id.title, pushModel.getTitle());
        remoteViews.setTextViewText(R.id.time,
                AppUtils.formatTime(System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.content, pushModel.getContent());
        nBuilder.setContent(remoteViews);
        // API levels above 20 get the transparent small icon, since from that level the system
        // draws small icons as single-colour silhouettes.
        if (Build.VERSION.SDK_INT > 20) {
            nBuilder.setSmallIcon(R.drawable.icon_transparent);
        } else {
            nBuilder.setSmallIcon(R.drawable.icon);
        }
        mNM.notify(1, nBuilder.build());
    }

    public void onPushMessage(String message) {
        PushModel pushModel = GsonUtil.fromJson(message, PushModel.class);
        // A payload that does not parse, or an album or program id of 0 or below, is dropped
        // without a request.
        if (null != pushModel && pushModel.getAlbumId() > 0 && pushModel.getProgramId() > 0) {
            ApiTask task = new ApiTask(new AlbumProgramListRequest(pushModel.getAlbumId(), pushModel.getProgramId()), new JsonParser(ProgramList.class));
            task.setTaskFinishListener(new PushProgramCallback(this, pushModel));
            TaskScheduler.getInstance().execute(task);
        }
    }

    public void requestPushTask(String url, String from) {
        // The callback's tag is the URL, so a success stores the URL as the push id.
        ApiTask task = new ApiTask(new FormattedUrlRequest(url, from), new JsonParser());
        task.setTaskFinishListener(new PushRecordCallback(this, url));
        TaskScheduler.getInstance().execute(task);
    }

    // Sorted query parameters joined as name=value& and followed by the signing secret
    public String signParams(String url) {
        // Example: ?b=2&a=1 becomes a=1&b=2& before the fixed suffix, so the signature does not
        // depend on parameter order. Each name appears once, with its first value.
        Uri uri = Uri.parse(url);
        ArrayList<String> queryParameterNames = new ArrayList(uri.getQueryParameterNames());
        Collections.sort(queryParameterNames);
        StringBuilder sb = new StringBuilder();
        for (String queryParameterName : queryParameterNames) {
            sb.append(queryParameterName).append("=").append(uri.getQueryParameter(queryParameterName)).append("&");
        }
        sb.append("YOUR_SIGN_SECRET");
        return SignUtils.sign(sb.toString());
    }

    public void registerDevice() {
        pushClient.start("7312", "7312", "100", "100");
    }

    public void sendPushRecord(String url, String from) {
        // Here the tag is the from argument, so a success stores from, not the URL.
        ApiTask task = new ApiTask(new FormattedUrlAltRequest(url, from), new JsonParser());
        task.setTaskFinishListener(new PushRecordCallbackAlt(this, from));
        TaskScheduler.getInstance().execute(task);
    }

    public void unregisterDevice() {
        // Only refreshes the push client's connection; nothing here stops the client.
        pushClient.refreshConnection();
    }
}
