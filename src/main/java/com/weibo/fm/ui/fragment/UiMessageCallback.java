/*
 * Turns the integer codes sent to the fragment's SafeHandler by DeleteDialogListener, DeleteTask
 * and ItemActionTask into UI changes: redrawing the start/pause-all control, swapping the delete
 * and cancel buttons, and showing network toasts. Returning true for every message, unknown codes
 * included, marks it as handled.
 */
package com.weibo.fm.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.util.ResourceUtils;

class UiMessageCallback implements Handler.Callback {
    final DownloadFragment fragment;

    UiMessageCallback(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DownloadFragment.MSG_INDIVIDUAL_PAUSE:
            // Both codes only redraw the control from flags the sender has already recomputed with
            // refreshTaskStates.
            case DownloadFragment.MSG_INDIVIDUAL_START:
                fragment.updateButtons();
                break;

            case DownloadFragment.MSG_HAS_HAD_DELETED:
                fragment.updateButtons();
                // showCancelButton is followed by the opposite visibility changes, so the end
                // result is the delete button shown, the cancel button hidden and the selection
                // bar closed.
                fragment.showCancelButton();
                fragment.chooseLayout.setVisibility(View.GONE);
                fragment.cancelButton.setVisibility(View.GONE);
                fragment.deleteButton.setVisibility(View.VISIBLE);
                break;

            case DownloadFragment.MSG_SHOW_CANCEL_BUTTON:
                fragment.cancelButton.setVisibility(View.VISIBLE);
                fragment.deleteButton.setVisibility(View.GONE);
                break;

            case DownloadFragment.MSG_NO_NETWORK:
                Toast.makeText(fragment.getActivity(), ResourceUtils.getString(R.string.download_no_network),
                        Toast.LENGTH_SHORT).show();
                break;

            case DownloadFragment.MSG_DOWNLOAD_NET_NOTIFICATION:
                Toast.makeText(fragment.getActivity(), ResourceUtils.getString(R.string.download_net_notification),
                        Toast.LENGTH_SHORT).show();
                break;

            case DownloadFragment.MSG_USE_GPRS:
                Toast.makeText(fragment.getActivity(), ResourceUtils.getString(R.string.download_use_GPRS),
                        Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }
}
