/*
 * Opens the album detail when an album card is tapped. It passes the album under "extra_album"
 * with "is_need_close" false and shows AlbumDetailFragment with animation, then shows a toast. The
 * holder's context must be a MainActivity or the cast fails.
 */
package com.weibo.fm.ui.holder;

import android.os.Bundle;
import android.view.View;

import com.weibo.fm.R;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.ui.fragment.AlbumDetailFragment;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.ResourceUtils;

class AlbumClickListener implements View.OnClickListener {
    final AlbumHolder holder;
    final Album album;

    AlbumClickListener(AlbumHolder albumHolder, Album album) {
        holder = albumHolder;
        this.album = album;
    }

    public void onClick(View view) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("is_need_close", false);
        bundle.putSerializable("extra_album", album);
        fragment.setArguments(bundle);
        ((MainActivity) holder.context).showFragmentWithAnim(fragment, true);
        ToastUtils.show(ResourceUtils.getString(R.string.hot_into_album_detail));
    }

}
