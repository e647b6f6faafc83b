/*
 * Applies download results to a PlayCardView. Codes 0 to 2 set the card's download icon to
 * waiting, paused or loading. Codes 3 to 5 show a short toast in the card's activity about having
 * no network, about the mobile-network notice, or about using mobile data.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.util.ResourceUtils;

class DownloadStateHandler implements Handler.Callback {
    static final int DOWNLOAD_WAITING = 0;
    static final int DOWNLOAD_PAUSE = 1;
    static final int DOWNLOAD_START = 2;
    static final int NETWORK_ERROR = 3;
    static final int NETWORK_NOTIFICATION = 4;
    static final int USE_MOBILE_GPRS = 5;
    final PlayCardView playCard;

    DownloadStateHandler(PlayCardView playCard) {
        this.playCard = playCard;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD_WAITING:
                playCard.downloadIcon.setImageResource(R.drawable.download_waiting_selector);
                break;
            case DOWNLOAD_PAUSE:
                playCard.downloadIcon.setImageResource(R.drawable.download_pause_selector);
                break;
            case DOWNLOAD_START:
                playCard.downloadIcon.setImageResource(R.drawable.download_loading_selector);
                break;
            case NETWORK_ERROR:
                Toast.makeText(playCard.getActivity(), ResourceUtils.getString(R.string.download_no_network), Toast.LENGTH_SHORT).show();
                break;
            case NETWORK_NOTIFICATION:
                Toast.makeText(playCard.getActivity(), ResourceUtils.getString(R.string.download_net_notification), Toast.LENGTH_SHORT).show();
                break;
            case USE_MOBILE_GPRS:
                Toast.makeText(playCard.getActivity(), ResourceUtils.getString(R.string.download_use_GPRS), Toast.LENGTH_SHORT).show();
                break;
        }
        // Always reports the message as handled, including unknown codes, which change nothing.
        return true;
    }
}
