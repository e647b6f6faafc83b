/*
 * Shows collected albums and radio songs as groups of an expandable list, with a sticky header
 * (strokeView) that mirrors whichever group owns the top row while scrolling. Data comes from the
 * CollectManager singleton: initViews starts a fetch, and CollectEvent results delivered on the
 * main thread by EventBus drive the list, the empty view and the collect playlist. A SafeHandler
 * repeats a refresh every three minutes. Group clicks, header clicks and "more" child clicks all
 * flip the same albumExpanded/radioExpanded flags and push the opposite value to the adapter.
 * Touch and scroll callbacks share downY, pullingDown, stickyPosition and suppressScroll to decide
 * when the header is shown. collectManager is assigned in onCreate and read by initViews, so it
 * must be set first.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.event.CollectEvent;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CollectManager;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.ui.adapter.CollectAdapter;
import com.weibo.fm.ui.adapter.CollectGroupHolder;
import com.weibo.fm.ui.holder.AlbumDetailHolder;
import com.weibo.fm.ui.holder.BaseHolder;
import com.weibo.fm.ui.holder.SearchMoreHolder;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.SafeHandler;

import de.greenrobot.event.EventBus;

import java.util.List;
import com.weibo.fm.data.event.HolderEvent;

/**
 * 收藏Fragment
 */
public class CollectFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    // ********************************** 成员变量 ***********************************************

    // components
    private ExpandableListView listView;
    /**
     * Sticky header over the list; its tag holds 0 for the album group or 2 for the radio group,
     * written by onScroll and read by onClick.
     */
    private RelativeLayout strokeView;
    private ImageView strokeImage;
    /**
     * Toggle icon inside the header, made visible by onScroll only when the mirrored group has
     * many items.
     */
    private ImageView expandImage;
    private EmptyLoadingView emptyView;

    // adapter
    private CollectAdapter adapter;

    // data
    CollectManager collectManager;

    /**
     * Y position of the last ACTION_DOWN, compared with moveY in onTouch to tell drag direction.
     */
    private float downY;
    private float moveY;
    /**
     * True while the latest move is below the down point; onScroll uses it to hide the header near
     * the top.
     */
    private boolean pullingDown;
    /**
     * Starts true; every toggle flips it and passes the new opposite to adapter.setAlbumExpanded,
     * so it always equals the negation of the adapter's last value.
     */
    private boolean albumExpanded = true;
    private boolean radioExpanded = true;
    /**
     * First-visible position below which the header is hidden while pulling down; becomes 1 once
     * the first group is expanded and has children.
     */
    private int stickyPosition = 0;
    /**
     * Raised while the header toggles a group so onScroll leaves the header alone; cleared at the
     * end of onClick and on each touch down.
     */
    private boolean suppressScroll = false;

    /**
     * Message 0 is posted with a delay of 3 * 60 * 1000 = 180000 ms; CollectRefreshCallback
     * re-posts it each time it runs.
     */
    SafeHandler refreshTimer = new SafeHandler(new CollectRefreshCallback(this));

    // ********************************** 重写方法 ***********************************************

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.fg_collect, null);
    }

    /**
     * Binds the views, attaches the adapter, expands the groups, wires listeners, then starts the
     * first fetch and the refresh timer.
     */
    @Override
    protected void initViews() {

        listView = (ExpandableListView) rootView.findViewById(R.id.collect_list);
        strokeView = (RelativeLayout) rootView.findViewById(R.id.stroke_view);
        strokeImage = (ImageView) strokeView.findViewById(R.id.image);
        expandImage = (ImageView) strokeView.findViewById(R.id.expand_img);
        emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);

        adapter = new CollectAdapter(getActivity(), collectManager);

        resetState();
        listView.setAdapter(adapter);

        // Right after setAdapter all groups are collapsed, so the flat row count equals the group
        // count and the loop expands each group once.
        int groupCount = listView.getCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }

        // Hidden until onScroll finds a group under a non-zero top row.
        strokeView.setVisibility(View.GONE);
        strokeView.setOnClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);

        listView.setOnScrollListener(this);
        listView.setOnTouchListener(this);

        // The result arrives later as a CollectEvent handled by onEventMainThread.
        collectManager.fetchCollects(false);

        // First periodic refresh fires 180000 ms from now.
        refreshTimer.sendMessageDelayed(0, 3 * 60 * 1000);
    }

    @Override
    public String getLabel() {
        return "CollectFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; events arrive on the main thread through
        // the onEventMainThread overloads.
        EventBus.getDefault().register(this);
        collectManager = CollectManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Child rows are told apart by the holder type in the view tag; "more" rows toggle a group,
     * detail rows start playback. Returns true so the click is consumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {

        BaseHolder holder = (BaseHolder) v.getTag();
        Object data = adapter.getChild(groupPosition, childPosition);

        if (holder instanceof SearchMoreHolder) { // "expand" or "more"
            // The child's data type, Album or Song, selects which group's flag is flipped.
            if (data instanceof Album) { // album

                // Same flip as the header and group handlers: the flag goes false and the adapter
                // receives true.
                albumExpanded = false;
                adapter.setAlbumExpanded(true);

            } else if (data instanceof Song) { // radio

                radioExpanded = false;
                adapter.setRadioExpanded(true);
            }

            // Rebuilds the rows so the adapter's new expansion value takes effect.
            adapter.notifyDataSetChanged();

        } else if (holder instanceof AlbumDetailHolder) { // detail

            // Fills playlist 10001/-4001L with the collected songs and saves them in the
            // background; CollectSyncTask reads collectManager directly, so starting it before
            // addSongs does not change what it saves.
            SongPlaylist playlist = ContentManager.getInstance().getPlaylist(10001, -4001L);
            new Thread(new CollectSyncTask(this)).start();
            playlist.addSongs(collectManager.getSongs(), true);
            // The clicked child position is passed as the playlist position, so detail rows must
            // follow the order of collectManager.getSongs().
            WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, childPosition);
            WeiboFmApplication.getPlayer().skipToNext();

            ToastUtils.showMessage(ResourceUtils.getString(R.string.collect_play_radio));
        }

        return true;
    }

    /**
     * Header tap toggles the group named by strokeView's tag: 0 is the album group, 2 the radio
     * group; other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stroke_view:

                // Keeps onScroll from rewriting the header while notifyDataSetChanged relayouts
                // the list.
                suppressScroll = true;

                // The tag is written by onScroll in the same pass that makes the header visible,
                // so a visible header always carries a type.
                int type = (Integer) strokeView.getTag();

                if (type == 0) { // album
                    // After expanding, the icon matches what onScroll shows for albumExpanded
                    // true; after collapsing, it shows collipase_selector.
                    if (!albumExpanded) {

                        albumExpanded = true;
                        adapter.setAlbumExpanded(false);
                        adapter.notifyDataSetChanged();
                        expandImage.setImageResource(R.drawable.collect_expand_album_selector);

                    } else {

                        albumExpanded = false;
                        adapter.setAlbumExpanded(true);
                        adapter.notifyDataSetChanged();
                        expandImage.setImageResource(R.drawable.collipase_selector);
                    }
                } else if (2 == type) { // radio

                    // Mirrors the album branch for the radio group, with the radio expand icon.
                    if (!radioExpanded) {
                        radioExpanded = true;
                        adapter.setRadioExpanded(false);
                        adapter.notifyDataSetChanged();
                        expandImage.setImageResource(R.drawable.collect_expand_radio_selector);

                    } else {

                        radioExpanded = false;
                        adapter.setRadioExpanded(true);
                        adapter.notifyDataSetChanged();
                        expandImage.setImageResource(R.drawable.collipase_selector);
                    }
                }

                // Re-enables header tracking once the toggle is done.
                suppressScroll = false;
                break;
        }
    }

    /**
     * Loading, success and failure states of a collect fetch update the empty view, the list and
     * the collect playlist.
     */
    public void onEventMainThread(CollectEvent event) {

        switch (event.STATE) {
            case HolderEvent.State_Loading: {
                // The loading state 10002 is shown only when nothing is collected yet, so an
                // existing list stays on screen during refreshes.
                if (!collectManager.hasCollects()) {
                    emptyView.setState(10002, null);
                }
            }
                break;

            case HolderEvent.State_Load_Success: {

                // With collects the list is shown and each group expanded; without them the header
                // and list are hidden and the empty view shows no_collect.
                if (collectManager.hasCollects()) {

                    listView.setVisibility(View.VISIBLE);
                    emptyView.setState(10003, null);
                    resetState();
                    adapter.notifyDataSetChanged();
                    // Uses the adapter's group count because listView.getCount would count child
                    // rows of groups already expanded.
                    int groupNum = adapter.getGroupCount();
                    for (int i = 0; i < groupNum; i++) {
                        listView.expandGroup(i);
                    }
                } else {

                    strokeView.setVisibility(View.GONE);
                    emptyView.setState(10001,
                            ResourceUtils.getString(R.string.no_collect));
                    listView.setVisibility(View.GONE);
                }

                // Whenever songs exist the collect playlist is rebuilt from them and saved in the
                // background, even if the list has no albums.
                if (collectManager.getSongCount() > 0) {

                    SongPlaylist playlist = ContentManager.getInstance().getPlaylist(10001, -4001L);
                    new Thread(new CollectRefreshTask(this)).start();
                    playlist.addSongs(collectManager.getSongs(), true);

                    // When the queue is playing the playlist with cursor -4001L and the event was
                    // a delete, the queue index is stepped back by one, e.g. 3 becomes 2.
                    if (WeiboFmApplication.getPlayer().getQueue().getPlaylist().getCursor() == -4001L
                            && event.OPERATION == HolderEvent.OPERATION_DELETE) {
                        int index = WeiboFmApplication.getPlaybackQueue().getIndex() - 1;
                        WeiboFmApplication.getPlaybackQueue().setIndex(index);
                    }
                }
            }

                break;

            case HolderEvent.State_Load_Failed: {
                // With collects already shown a failure only toasts, choosing the text by network
                // state; otherwise the empty view shows state 10004 with the event's error.
                if (collectManager.hasCollects()) {

                    if (NetworkUtils.isConnected()) {

                        Toast.makeText(getActivity(), ResourceUtils.getString(R.string.load_fail),
                                Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(getActivity(),
                                ResourceUtils.getString(R.string.no_network),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {

                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setState(10004, event.ERROR);
                    // A new retry listener is set on each failure, replacing the previous one.
                    emptyView.setEmptyLoadListener(new CollectEmptyLoadListener(this));
                }
            }
                break;
        }
    }

    /**
     * Play state 1001 redraws the rows.
     */
    public void onEventMainThread(IPlayEvent event) {
        if (event.state == 1001) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Timer end redraws the rows.
     */
    public void onEventMainThread(TimerEvent event) {
        if (event.state == TimerEvent.END_TIMER) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles album or radio expansion from the group icon's tag (0 or 2) and shows a tip instead
     * of changing an icon. Returning true stops ExpandableListView's own collapse, so groups stay
     * expanded and only the adapter flags change.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        CollectGroupHolder holder = (CollectGroupHolder) v.getTag();
        if (holder != null) {

            ImageView iv = holder.getIcon();
            if (iv != null) {
                int type = (Integer) iv.getTag();
                if (type == 0) { // album
                    if (!albumExpanded) {

                        albumExpanded = true;
                        adapter.setAlbumExpanded(false);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showTip(ResourceUtils.getString(R.string.collect_collipase_album));

                    } else {

                        albumExpanded = false;
                        adapter.setAlbumExpanded(true);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showTip(ResourceUtils.getString(R.string.collect_expand_album));
                    }
                } else if (2 == type) { // radio

                    if (!radioExpanded) {

                        radioExpanded = true;
                        adapter.setRadioExpanded(false);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showTip(ResourceUtils.getString(R.string.collect_collipase_radio));

                    } else {

                        radioExpanded = false;
                        adapter.setRadioExpanded(true);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showTip(ResourceUtils.getString(R.string.collect_expand_radio));
                    }
                }
            }
        }

        return true;
    }

    /**
     * Walks the groups summing flat rows (one header row plus children if expanded); the first
     * group whose running total passes firstVisibleItem owns the top row and the header copies its
     * type.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (adapter == null) {
            return;
        }

        // we don't change it when expanding or collipsing
        if (suppressScroll) {
            return;
        }

        int count = adapter.getGroupCount();

        int temp = 0;
        // Example: group 0 expanded with 4 children gives 5, group 1 with 3 gives 9;
        // firstVisibleItem 6 fails at 5, hides the header, then matches group 1 at 9.
        item: for (int i = 0; i < count; i++) {

            int childNum = 0;
            if (listView.isGroupExpanded(i)) {
                childNum = adapter.getChildrenCount(i);
                if (childNum > 0) {
                    if (i == 0) {
                        stickyPosition = 1;
                    }
                }
            }

            temp += childNum + 1;

            // A top row of 0 never matches, so the header ends hidden when the list is at its very
            // top.
            if (firstVisibleItem < temp && firstVisibleItem != 0) {

                // Group data is a List; the type of its first element decides album or radio.
                Object t = ((List<?>) adapter.getGroup(i)).get(0);
                strokeView.setVisibility(View.VISIBLE);
                if (t instanceof Album) {

                    strokeImage.setImageResource(R.drawable.collect_program);
                    strokeView.setTag(0);

                    // The expand icon is only offered when the manager reports many albums;
                    // otherwise it keeps its space but is invisible.
                    if (collectManager.hasManyAlbums()) {

                        expandImage.setVisibility(View.VISIBLE);
                        if (albumExpanded) {
                            expandImage.setImageResource(R.drawable.collect_expand_album_selector);
                        } else {
                            expandImage.setImageResource(R.drawable.collipase_selector);
                        }
                    } else {
                        expandImage.setVisibility(View.INVISIBLE);
                    }

                } else if (t instanceof Song) {

                    strokeImage.setImageResource(R.drawable.collect_radio);
                    strokeView.setTag(2);

                    if (collectManager.hasManySongs()) {
                        expandImage.setVisibility(View.VISIBLE);
                        if (radioExpanded) {
                            expandImage.setImageResource(R.drawable.collect_expand_radio_selector);
                        } else {
                            expandImage.setImageResource(R.drawable.collipase_selector);
                        }
                    } else {
                        expandImage.setVisibility(View.INVISIBLE);
                    }
                }

                break item;
            }

            // Reached for each group before the matching one, and for all groups when none
            // matches.
            strokeView.setVisibility(View.GONE);
        }

        // While pulling down, the header is dropped once the top row is above stickyPosition, e.g.
        // row 0 with stickyPosition 1.
        if (pullingDown) {

            if (listView.getFirstVisiblePosition() < stickyPosition) {
                if (strokeView.getVisibility() == View.VISIBLE) {
                    strokeView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 最终停止滑动
                if (suppressScroll) {
                }
                break;
        }

    }

    /**
     * Tracks drag direction for onScroll; returns false so the list still receives the events and
     * scrolls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // A new gesture re-enables header tracking.
                suppressScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                // A positive difference means the finger moved down from the press point.
                if (moveY - downY > 0) { // 处理下拉事件
                    pullingDown = true;
                    // At row 0 the header is hidden at once instead of waiting for onScroll.
                    if (listView.getFirstVisiblePosition() == 0) {
                        if (strokeView.getVisibility() == View.VISIBLE) {
                            strokeView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    pullingDown = false;
                }
                break;
        }
        return false;
    }

    // ********************************** 私有方法 ***********************************************

    private void resetState() {
    }
}
